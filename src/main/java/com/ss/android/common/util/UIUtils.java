/*
 * Converts dip to pixels by the screen density without rounding (16 dip gives 32.0 at density 2.0
 * and 24.0 at 1.5), and forwards toasts to ToastUtils.
 */
package com.ss.android.common.util;

import android.content.Context;

public class UIUtils {

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static float dip2Px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
