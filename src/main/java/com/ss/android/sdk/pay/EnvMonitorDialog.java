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
		void onEnvChosen(Activity activity, int envType, PayRequestData data);
		void onEnvCancelled(Activity activity);
	}

	private WeakReference<Activity> activityRef;
	private int envType;
	private PayRequestData payData;
	private EnvMonitorListener listener;

	public EnvMonitorDialog(Activity activity, int envType, PayRequestData data,
			EnvMonitorListener listener) {
		super(activity, ResourceHelper.getInstance().getIdentifier("style", "pay_dlg"));
		activityRef = new WeakReference<Activity>(activity);
		this.envType = envType;
		this.payData = data;
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();

		if (listener != null && activityRef.get() != null) {
			listener.onEnvChosen(activityRef.get(), envType, payData);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayEnvMonitorDialog", "onCreate");
		if (getContext() == null
				|| (envType != 2 && envType != 1)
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
