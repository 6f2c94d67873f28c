/*
 * Shows a payment summary dialog built from a PayRequestData: onCreate inflates the layout the
 * subclass names, then fills the commodity name, price, currency and a consult telephone, and
 * wires close and cancel. Tapping the close icon and cancelling the dialog both end in
 * PayConfirmListener.onConfirm with the same data object, and subclasses add their own confirm
 * paths on top. The activity is held weakly, so every callback is skipped once it has been
 * collected.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.AppUtils;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.ResourceHelper;

import java.lang.ref.WeakReference;

public abstract class BasePayDialog extends Dialog implements View.OnClickListener {

	protected WeakReference<Activity> activityRef;
	protected PayRequestData payData;
	protected PayConfirmListener listener;

	protected ImageView closeIcon;
	protected TextView titleView;
	protected TextView commodityNameView;
	protected TextView commodityPriceView;
	protected TextView currencyView;
	protected TextView telephoneView;

	protected abstract int getLayoutId();

	protected abstract int getTitleId();

	public interface PayConfirmListener {
		void onConfirm(Activity activity, PayRequestData data);
	}

	public BasePayDialog(Activity activity, PayRequestData payData, PayConfirmListener listener) {
		super(activity, ResourceHelper.getInstance().getIdentifier("style", "pay_dlg"));
		activityRef = new WeakReference<Activity>(activity);
		this.payData = payData;
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("AdsPayDialog", "onCreate");
		// Without a context, data or listener the method returns before setContentView, so no view
		// field is assigned and no listener is set.
		if (getContext() == null || payData == null || listener == null) {
			return;
		}
		setContentView(getLayoutId());

		closeIcon = (ImageView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "close"));
		titleView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "title"));
		commodityNameView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "commodity_name"));
		commodityPriceView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "commodity_price"));
		currencyView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "currency"));

		titleView.setText(getTitleId());

		if (!TextUtils.isEmpty(payData.getSubjectName())) {
			commodityNameView.setText(payData.getSubjectName());
		} else {
			commodityNameView.setText("");
		}
		// e.g. a parsed total_fee of 1999 gives 19.99, which is passed through
		// NumberUtils.formatDecimal with the argument 2; zero or a negative amount shows the fixed
		// text 0.00.
		if (payData.getTotalFeeYuan() > 0) {
			commodityPriceView.setText(NumberUtils.formatDecimal(String.valueOf(payData.getTotalFeeYuan()), 2));
		} else {
			commodityPriceView.setText("0.00");
		}
		// parsePrepayData sets state 1, so parsed data shows the RMB string; 2 selects the US
		// string, and any other value, including the initial 0, leaves the field blank.
		switch (payData.getDataState()) {
		case 1:
			currencyView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_currency_rmb"));
			break;
		case 2:
			currencyView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_currency_us"));
			break;
		default:
			currencyView.setText("");
			break;
		}

		closeIcon.setOnClickListener(this);
		// A back press or outside touch reports through onConfirm, the same callback as the close
		// icon; cancelling already dismisses the dialog, so no dismiss call is needed here.
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null && activityRef.get() != null) {
					listener.onConfirm(activityRef.get(), payData);
				}
			}
		});

		telephoneView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "telephone"));
		if (!TextUtils.isEmpty(payData.getConsultTelephone())) {
			telephoneView.setText(payData.getConsultTelephone());
		} else {
			// Falls back to the pay_consult_telephone string resource when no number was parsed;
			// the click handler dials whichever text is shown.
			telephoneView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_consult_telephone"));
		}
		telephoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure from AppUtils.callPhone is swallowed, so a failed call attempt
				// leaves the dialog as it was and shows nothing.
				try {
					AppUtils.callPhone(getContext(), telephoneView.getText().toString());
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so the listener runs with the dialog already closed;
		// CardPayDialog sends every click other than its confirm button here.
		dismiss();
		if (listener != null && activityRef.get() != null) {
			listener.onConfirm(activityRef.get(), payData);
		}
	}

}
