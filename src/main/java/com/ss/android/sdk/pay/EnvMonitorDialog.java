/*
 * Shows a waiting dialog while a chosen pay way runs. show() displays it and at once reports
 * onEnvChosen with the stored way and data, and cancelling it reports onEnvCancelled. The layout
 * and the cancel callback are set up only for ways 1 and 2 with a non-empty prepay id.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.util.ResourceHelper;

import java.lang.ref.WeakReference;

public class EnvMonitorDialog extends Dialog {

	public interface EnvMonitorListener {
		void onEnvChosen(Activity activity, int payWay, PayRequestData data);
		void onEnvCancelled(Activity activity);
	}

	private WeakReference<Activity> activityRef;
	private int payWay;
	private PayRequestData payData;
	private EnvMonitorListener listener;

	public EnvMonitorDialog(Activity activity, int payWay, PayRequestData data,
			EnvMonitorListener listener) {
		super(activity, ResourceHelper.getInstance().getIdentifier("style", "pay_dlg"));
		activityRef = new WeakReference<Activity>(activity);
		this.payWay = payWay;
		this.payData = data;
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		// The dialog is shown first, so the listener's work starts with it already on screen.
		super.show();

		if (listener != null && activityRef.get() != null) {
			listener.onEnvChosen(activityRef.get(), payWay, payData);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayEnvMonitorDialog", "onCreate");
		// Any other way, or an empty prepay id, leaves the dialog without content and without the
		// cancel callback, though onEnvChosen from show() still fires.
		if (getContext() == null
				|| (payWay != 2 && payWay != 1)
				|| TextUtils.isEmpty(payData.getPrepayId())) {
			return;
		}
		setContentView(ResourceHelper.getInstance().getIdentifier("layout", "pay_env_monitor_layout"));
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null && activityRef.get() != null) {
					listener.onEnvCancelled(activityRef.get());
				}
			}
		});
	}

}
