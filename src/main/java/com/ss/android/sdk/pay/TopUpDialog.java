/*
 * Extends the card-pay dialog with selectable top-up amounts next to its card number and password
 * inputs. onCreate turns each value of the given list into a tagged TextView inside a wrapping
 * flow layout. onClick treats a tagged view as an amount choice, the confirm button as a top-up
 * request, and the close icon as a return to pay-way selection. Choices are written straight into
 * the shared PayRequestData, which the listener receives on confirm or close.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.sdk.common.ui.view.WrapLineFlowLayout;

import java.util.List;

/**
 * 充值dialog，继承自{@link com.ss.android.sdk.pay.CardPayDialog CardPayDialog}
 */
public class TopUpDialog extends CardPayDialog {

    private LayoutInflater inflater;

    private View topupView;
    private WrapLineFlowLayout amountLayout;

    /**
     * 可充值面值列表
     */
    private List<Integer> topupAmounts;

    /**
     * @param payData      支付信息{@link com.ss.android.sdk.pay.PayRequestData PayRequestData}
     * @param listener     支付回调，会有以下几个方法
     *                     CardPayListener#onConfirm，返回选择支付方式
     *                     CardPayListener#onCardConfirm，去直接充值
     * @param topupAmounts 可充值面值列表
     */
    public TopUpDialog(Activity activity, PayRequestData payData, CardPayListener listener, List<Integer> topupAmounts) {
        // The list is kept as given, not copied, and is read when onCreate builds the amount
        // views.
        super(activity, payData, listener);
        inflater = LayoutInflater.from(activity);
        this.topupAmounts = topupAmounts;
    }

    @Override
    protected int getLayoutId() {
        // Replaces the parent's layout with the top-up layout, in which onCreate looks up the
        // views with ids topup and topup_line_wraplineflow.
        return ResourceHelper.getInstance().getIdentifier("layout", "pay_topup_dialog_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare top up view
        topupView = findViewById(ResourceHelper.getInstance().getIdentifier("id", "topup"));
        amountLayout = (WrapLineFlowLayout) topupView.findViewById(ResourceHelper.getInstance().getIdentifier("id", "topup_line_wraplineflow"));

        TextView textView;
        // Each amount view carries its value as an Integer tag. onClick uses that tag to tell
        // amount views apart from the buttons, which are matched by id.
        for (Integer item : topupAmounts) {
            // Passing amountLayout with attachToRoot false gives the item the parent's layout params
            // without adding it. The explicit addView below adds it exactly once.
            textView = (TextView) inflater.inflate(ResourceHelper.getInstance().getIdentifier("layout", "pay_topup_item_layout"), amountLayout, false);
            textView.setOnClickListener(this);
            textView.setTag(item);
            textView.setText(String.valueOf(item));
            amountLayout.addView(textView, WrapLineFlowLayout.LayoutParams.WRAP_CONTENT, WrapLineFlowLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected int getTitleId() {
        return ResourceHelper.getInstance().getIdentifier("string", "pay_topup_dialog_title");
    }

    @Override
    protected void setupInputs() {
        super.setupInputs();
        // Only the hint of the number input is changed after the parent's setup.
        numberInput.setHint(ResourceHelper.getInstance().getIdentifier("string", "pay_input_card_number_hint"));
    }

    /**
     * The dialog is dismissed only when it hands on: a valid confirm or the close icon.
     */
    @Override
    public void onClick(View v) {
        // 添加充值面值
        if (v.getTag() != null) {
            // Example: tapping the 50 view stores 50 as the top-up, disables that view and
            // re-enables the rest, so the disabled view marks the current choice and cannot be
            // tapped again.
            int amount = (Integer) v.getTag();
            payData.setTopup(amount);
            int count = amountLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = amountLayout.getChildAt(i);
                if (child == v) {
                    child.setEnabled(false);
                } else {
                    child.setEnabled(true);
                }
            }
        } else if (v.getId() == confirmButton.getId()) {
            int amount = payData.getTopup();
            String number = numberInput.getEditableText().toString();
            String password = passwordInput.getEditableText().toString();
            // An amount of 0 or less, or an empty number or password, only shows a toast and
            // leaves the dialog open.
            if (amount <= 0 || TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                ToastUtils.showToast(getContext(), ResourceHelper.getInstance().getIdentifier("string", "pay_topup_input_empty"));
                return;
            }

            // 关闭dialog
            dismiss();
            payData.setNumber(number);
            payData.setPassword(password);
            // listener is typed as the parent's listener, so the card callback is reached only
            // when it is a CardPayListener. PayManager's topupListener then opens EnvMonitorDialog
            // with way 5.
            if (listener != null && (listener instanceof CardPayListener) && activityRef.get() != null) {
                ((CardPayListener) listener).onCardConfirm(activityRef.get(), payData);
            }
        } else if (v.getId() == closeIcon.getId()) {
            // Closing returns through onConfirm, which in PayManager's topupListener reopens
            // PaySelectDialog with the same data.
            dismiss();
            if (listener != null && activityRef.get() != null) {
                listener.onConfirm(activityRef.get(), payData);
            }
        }
    }

}
