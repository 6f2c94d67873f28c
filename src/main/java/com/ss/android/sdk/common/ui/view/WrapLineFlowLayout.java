/*
 * A ViewGroup that flows its children left to right and wraps to a new row when the next child
 * would overflow. Measuring and layout share one walk, placeChildren: it runs once to count the
 * height and once to position the children, so both see the same rows.
 */
package com.ss.android.sdk.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new line when a row is full.
 */
public class WrapLineFlowLayout extends ViewGroup {

    public WrapLineFlowLayout(Context context) {
        super(context);
    }

    public WrapLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the parent's full specs, not against the width left in a
        // row.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height comes from a dry run of the row walk plus vertical padding, and resolveSize
        // then caps it to the parent's limit.
        int height = placeChildren(width - getPaddingLeft() - getPaddingRight(), false)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the children in rows no wider than maxWidth, laying them out when layout is set.
     *
     * @return the height of all rows
     */
    private int placeChildren(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space; INVISIBLE ones still do.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wraps only if something is already on the row, so a child wider than
            // maxWidth sits alone on its own row. Example: maxWidth 100 with widths 60, 50, 30: 60
            // starts row one, 50 wraps to row two, and 30 joins it at x 50.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Rows stack by the tallest child of each row; the last row's height is added here.
        return y + lineHeight;
    }
}
