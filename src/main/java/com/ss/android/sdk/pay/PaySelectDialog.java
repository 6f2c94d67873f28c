/*
 * Lets the user pick a pay way from a list. The constructor trims the caller's list to the ways
 * the server allowed in PayRequestData, and drops way 1 when its service check fails. onCreate
 * then shows the remaining ways through PayWayAdapter and sizes the list to fit every row. Tapping
 * a row reports onPayWaySelected with the chosen code, while the close icon and cancel keep the
 * base onConfirm path.
 */
package com.ss.android.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.AppUtils;
import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.UIUtils;

import java.util.Iterator;
import java.util.List;

public class PaySelectDialog extends BasePayDialog implements AdapterView.OnItemClickListener {

	/**
	 * The constructor takes this type, so the instanceof check in onItemClick holds for listeners
	 * passed through it.
	 */
	public interface PaySelectListener extends PayConfirmListener {
		public void onPayWaySelected(Activity activity, int way, PayRequestData data);
	}

	class PayWayAdapter extends BaseAdapter {

		class ItemHolder {
			public View rootView;
			public ImageView iconView;
			public TextView contentView;
		}

		private LayoutInflater inflater;

		public PayWayAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the dialog's filtered payWays list, so the row count is the number of ways
			// left after the constructor.
			return payWays == null ? 0 : payWays.size();
		}

		@Override
		public Object getItem(int position) {
			return payWays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// Reuses a recycled row only when it carries an ItemHolder tag; otherwise it inflates
			// a fresh row and tags it.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ItemHolder) convertView.getTag();
			} else {
				holder = new ItemHolder();
				convertView = inflater.inflate(ResourceHelper.getInstance().getIdentifier("layout", "pay_dialog_item_layout"), null, false);
				holder.rootView = convertView.findViewById(ResourceHelper.getInstance().getIdentifier("id", "root"));
				holder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getInstance().getIdentifier("id", "icon"));
				holder.contentView = (TextView) convertView.findViewById(ResourceHelper.getInstance().getIdentifier("id", "content"));
				convertView.setTag(holder);
			}
			int way = (Integer) getItem(position);
			// Each known way code picks its own icon and label resources; an unknown code leaves
			// whatever a recycled row last showed, or the layout's defaults for a new row.
			switch (way) {
			case 2:
				holder.iconView.setImageResource(ResourceHelper.getInstance().getIdentifier("drawable", "ic_alipay"));
				holder.contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_item_alipay"));
				break;
			case 1:
				holder.iconView.setImageResource(ResourceHelper.getInstance().getIdentifier("drawable", "ic_wechat"));
				holder.contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_item_wechat"));
				break;
			case 5:
				holder.iconView.setImageResource(ResourceHelper.getInstance().getIdentifier("drawable", "ic_topup"));
				holder.contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_item_topup"));
				break;
			case 4:
				holder.iconView.setImageResource(ResourceHelper.getInstance().getIdentifier("drawable", "ic_unionpay"));
				holder.contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_item_union"));
				break;
			case 6:
				holder.iconView.setImageResource(ResourceHelper.getInstance().getIdentifier("drawable", "ic_card"));
				holder.contentView.setText(ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_item_card"));
				break;
			default:
				break;
			}
			return convertView;
		}

	}

	private List<Integer> payWays;
	private ListView payWayList;

	public PaySelectDialog(Activity activity, PayRequestData payData, PaySelectListener listener, List<Integer> payWays) {
		super(activity, payData, listener);
		try {
			// Iterator.remove edits the list the caller passed in, not a copy; if removal throws,
			// the exception is swallowed and the list stays as far as it was trimmed.
			if (payWays != null && payData != null && payData.getPayWays() != null) {
				Iterator<Integer> it = payWays.iterator();
				while (it.hasNext()) {
					Integer way = it.next();
					if (!payData.getPayWays().contains(way)) {
						it.remove();
						continue;
					}
					// A null result from checkService keeps way 1; only an explicit false first
					// value removes it.
					if (way.intValue() == 1) {
						// 检测微信支付服务是否存在
						Pair<Boolean, ?> result = AppUtils.checkService(activity, PayManager.supportedPackages,
								"com.ss.android.newmedia.pay.WXPayService");
						if (result != null && !result.first.booleanValue()) {
							it.remove();
						}
					}
				}
			}
		} catch (Exception e) {

		}
		// Assigned even when the filtering above was skipped or stopped early.
		this.payWays = payWays;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayDialog", "onCreate");

		// With no list, the dialog shows only the base summary.
		if (payWays == null) {
			return;
		}

		payWayList = (ListView) findViewById(ResourceHelper.getInstance().getIdentifier("id", "pay_lv"));
		payWayList.setAdapter(new PayWayAdapter(getContext()));
		payWayList.setOnItemClickListener(this);

		ViewGroup.LayoutParams params = payWayList.getLayoutParams();
		// The height is the row count times the value UIUtils.dip2Px returns for 44.5, truncated
		// to int; e.g. 3 rows give three times that value and an empty list gives 0.
		params.height = (int) (payWayList.getCount() * UIUtils.dip2Px(getContext(), 44.5f));
		payWayList.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are boxed Integer way codes from the adapter's getItem; the dialog is not
		// dismissed here.
		int way = (Integer) parent.getItemAtPosition(position);
		if (listener != null && listener instanceof PaySelectListener && activityRef.get() != null) {
			((PaySelectListener)listener).onPayWaySelected(activityRef.get(), way, payData);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return ResourceHelper.getInstance().getIdentifier("layout", "pay_dialog_layout");
	}

	@Override
	protected int getTitleId() {
		return ResourceHelper.getInstance().getIdentifier("string", "pay_dialog_title");
	}

}
