/*
 * Builds AlertDialog builders that use the Holo light or dark theme on API 11 and later and the
 * plain platform builder on older versions; createBuilder always asks for the light theme.
 */
package com.ss.android.sdk.pay;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class CompatDialogs {

	public static AlertDialog.Builder createBuilder(Context context) {
		return createBuilderWithTheme(context, false);
	}

	static AlertDialog.Builder createBuilderWithTheme(Context context, boolean darkTheme) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new CompatBuilder(context, darkTheme);
		} else {
			return new AlertDialog.Builder(context);
		}
	}

	static class CompatBuilder extends AlertDialog.Builder {

		@TargetApi(11)
		public CompatBuilder(Context context, boolean darkTheme) {
			super(context, darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		}

	}

}
