/*
 * Shows a single message with one confirm button that only dismisses the dialog; no callback
 * reports the tap. onCreate hides the divider and fixes the confirm view at 140 by 38 dp.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.UIUtils;

import java.lang.ref.WeakReference;

public class PromptDialog extends Dialog implements View.OnClickListener {

	private WeakReference<Activity> activityRef;
	private String message;
	private TextView messageView;
	private TextView confirmView;
	private View dividerView;

	public PromptDialog(Activity activity, String message) {
		super(activity, ResourceHelper.getInstance().getIdentifier("style", "pay_dlg"));
		activityRef = new WeakReference<Activity>(activity);
		this.message = message;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getInstance().getIdentifier("layout", "pay_prompt_dialog_layout"));

		messageView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "content"));
		confirmView = (TextView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "confirm"));
		dividerView = findViewById(ResourceHelper.getInstance().getIdentifier("id", "divider"));
		dividerView.setVisibility(View.GONE);
		// The cast requires the confirm view's parent in pay_prompt_dialog_layout to be a
		// LinearLayout; both dp sizes are converted by UIUtils.dip2Px and truncated to int.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)confirmView.getLayoutParams();
		params.height = (int) UIUtils.dip2Px(getContext(), 38.0f);
		params.width = (int) UIUtils.dip2Px(getContext(), 140.0f);
		confirmView.setLayoutParams(params);

		// A null message leaves the text view empty.
		messageView.setText(message);
		confirmView.setOnClickListener(this);
		confirmView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_prompt_confirm"));
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
