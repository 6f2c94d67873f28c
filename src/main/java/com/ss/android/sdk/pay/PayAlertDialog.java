/*
 * Asks the user whether to abandon or continue a payment. onCreate fills a fixed title, message
 * and two buttons from string resources. The cancel button and a dialog cancel both report
 * onAlertCancelled, while the continue button reports onAlertContinue with the stored
 * PayRequestData. The activity is held weakly, and each callback is skipped once it is gone.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourceHelper;

import java.lang.ref.WeakReference;

public class PayAlertDialog extends Dialog implements View.OnClickListener {

	public interface PayAlertListener {
		void onAlertCancelled(Activity activity);

		void onAlertContinue(Activity activity, PayRequestData data);
	}

	private WeakReference<Activity> activityRef;
	private PayAlertListener listener;
	private PayRequestData payData;
	private TextView titleView;
	private TextView contentView;
	private TextView cancelButton;
	private TextView continueButton;

	public PayAlertDialog(Activity activity, PayAlertListener listener, PayRequestData data) {
		super(activity, ResourceHelper.getInstance().getIdentifier("style", "pay_dlg"));
		activityRef = new WeakReference<Activity>(activity);
		this.listener = listener;
		payData = data;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayAlertDialog", "onCreate");
		// A null listener returns before setContentView, leaving an empty dialog with no buttons
		// wired.
		if (getContext() == null || listener == null) {
			return;
		}
		setContentView(ResourceHelper.getInstance().getIdentifier("layout", "pay_alert_dialog_layout"));

		titleView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "title"));
		contentView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "content"));
		cancelButton = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "button_cancle"));
		continueButton = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "button_continue"));

		titleView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_alert_dialog_title"));
		contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_alert_dialog_content"));
		cancelButton.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_alert_dialog_cancle"));
		cancelButton.setOnClickListener(this);
		continueButton.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_alert_dialog_continue"));
		continueButton.setOnClickListener(this);
		// A back press or outside touch reports the same onAlertCancelled as the cancel button, so
		// the listener cannot tell the two apart.
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null && activityRef.get() != null) {
					listener.onAlertCancelled(activityRef.get());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by id. Neither branch dismisses the dialog, so closing it after a
		// choice is left to the listener.
		if (v.getId() == cancelButton.getId()) {
			if (listener != null && activityRef.get() != null) {
				listener.onAlertCancelled(activityRef.get());
			}
		} else if (v.getId() == continueButton.getId()) {
			if (listener != null && activityRef.get() != null) {
				listener.onAlertContinue(activityRef.get(), payData);
			}
		}
	}

}
