/*
 * Extends the payment summary dialog with a card number and password form. onCreate lets the base
 * fill the summary, then finds two rows of a shared input sub-layout, labels them, and calls
 * setupInputs, which must assign confirmButton before the click listener is attached to it. A
 * confirm click with both fields filled copies them into the PayRequestData, where fillCreateOrder
 * later signs them, and reports onCardConfirm; other clicks keep the base close behaviour.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.UIUtils;

public class CardPayDialog extends BasePayDialog {

	/**
	 * The constructor demands this type, so the instanceof check in onClick holds for listeners
	 * passed through it; onConfirm still serves close and cancel.
	 */
	protected interface CardPayListener extends PayConfirmListener {
		void onCardConfirm(Activity activity, PayRequestData data);
	}

	private View numberRow;
	private View passwordRow;

	protected TextView numberLabel;
	protected EditText numberInput;
	protected TextView passwordLabel;
	protected EditText passwordInput;
	protected TextView confirmButton;

	public CardPayDialog(Activity activity, PayRequestData payData, CardPayListener listener) {
		super(activity, payData, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both rows reuse the ids input_label and input, so each lookup is scoped to its own row
		// view rather than to the whole dialog.
		numberRow = findViewById(ResourceHelper.getInstance().getIdentifier("id", "number"));
		numberLabel = (TextView) numberRow.findViewById(ResourceHelper.getInstance().getIdentifier("id", "input_label"));
		numberInput = (EditText) numberRow.findViewById(ResourceHelper.getInstance().getIdentifier("id", "input"));
		passwordRow = findViewById(ResourceHelper.getInstance().getIdentifier("id", "password"));
		passwordLabel = (TextView) passwordRow.findViewById(ResourceHelper.getInstance().getIdentifier("id", "input_label"));
		passwordInput = (EditText) passwordRow.findViewById(ResourceHelper.getInstance().getIdentifier("id", "input"));
		numberLabel.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_input_card_number_label"));
		passwordLabel.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_input_card_password_label"));

		setupInputs();
		confirmButton.setOnClickListener(this);
	}

	protected void setupInputs() {
		numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberInput.setHint("");
		// Combining the number class with the password variation gives a digit keypad whose
		// entered text is masked.
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		passwordInput.setHint("");
		confirmButton = (TextView) this.findViewById(ResourceHelper.getInstance().getIdentifier("id", "confirm_tv"));
	}

	@Override
	public void onClick(View v) {
		// Matches by id rather than by reference; the close icon also routes here and takes the
		// else branch.
		if (confirmButton.getId() == v.getId()) {
			String number = numberInput.getEditableText().toString();
			String password = passwordInput.getEditableText().toString();
			boolean isNumberValid = !TextUtils.isEmpty(number);
			boolean isPwdValid = !TextUtils.isEmpty(password);
			// If either field is empty, a toast is shown and the dialog stays open with the
			// entered text intact.
			if (isNumberValid && isPwdValid) {
				dismiss();
				payData.setNumber(number);
				payData.setPassword(password);
				if (listener != null && listener instanceof CardPayListener && activityRef.get() != null) {
					((CardPayListener) listener).onCardConfirm(activityRef.get(), payData);
				}
			} else {
				UIUtils.showToast(getContext(), ResourceHelper.getInstance().getIdentifier("string", "pay_card_input_empty"));
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected int getLayoutId() {
		return ResourceHelper.getInstance().getIdentifier("layout", "pay_card_dialog_layout");
	}

	@Override
	protected int getTitleId() {
		return ResourceHelper.getInstance().getIdentifier("string", "pay_card_dialog_title");
	}

}
