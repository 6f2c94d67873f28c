/*
 * Runs the create-order step of a payment after a pay way is chosen. A background POST creates the
 * order, and on the UI thread the reply becomes either an error report through SSPayCallback or a
 * pay session opened through PayManager.openSession. doInBackground records the outcome on the
 * PayRequestData itself: an error code and, on success, the raw response in extraInfo.
 * onPostExecute reads that back, maps the known codes to string resources, and dismisses the
 * EnvMonitorDialog on the null, error and launch paths. The activity, callback and dialog are held
 * only weakly, so any of them may be gone when the result arrives.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.pay.Session.InvalidPayTypeException;
import com.ss.android.sdk.pay.Session.PayException;
import com.ss.android.sdk.pay.Session.SSPaySession;
import com.ss.android.sdk.pay.Session.WxNotInstalledException;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 发起支付流程
 */
public class CreateOrderTask extends AsyncTask<PayRequestData, Void, PayRequestData>{

    /**
     * Weak references let a task that is still running not keep a closed activity, callback or
     * dialog alive. Every use goes through get(), which may return null by then.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<SSPayCallback> callbackRef;
    private WeakReference<EnvMonitorDialog> dialogRef;

    public CreateOrderTask(Activity activity, SSPayCallback callback, EnvMonitorDialog dialog) {
        activityRef = new WeakReference<Activity>(activity);
        callbackRef = new WeakReference<SSPayCallback>(callback);
        dialogRef = new WeakReference<EnvMonitorDialog>(dialog);
    }

    @Override
    protected PayRequestData doInBackground(PayRequestData... paramsList) {
        // Exactly one PayRequestData is expected. Any other count returns null, which
        // onPostExecute reports as 103 with the parameter-empty message.
        if (paramsList == null || paramsList.length != 1) {
            return null;
        }

        PayRequestData data = paramsList[0];
        // The data may still carry an error code and description from an earlier step. They are
        // reset so that hasError and the message reflect only this request.
        data.setErrorCode(0);
        data.setDescription("");

        // When isPayWayValid fails, the task stops with 103 and makes no network call.
        if (!data.isPayWayValid()) {
            data.setErrorCode(103);
            return data;
        }

        try {
            String orderUrl = "https://api.pay.example/pay/sdk/create_order/";
            UrlBuilder request = new UrlBuilder(orderUrl);

            // fillCreateOrder adds this order's parameters to the builder. The POST then sends
            // request.getUrl() together with request.getParams().
            data.fillCreateOrder(request);
            String response = NetworkUtils.executePost(-1, request.getUrl(), request.getParams());
            // An empty reply is reported as 106. Only a non-empty reply is parsed as JSON.
            if (StringUtils.isEmpty(response)) {
                data.setErrorCode(106);
                return data;
            }

            JSONObject resultJsonObject = new JSONObject(response);
            // Only a top-level message equal to "success" counts. The whole response string, not
            // just its data object, is then kept as extraInfo, because launchSession hands it to
            // openSession for SessionInfo.parse. Any other message lets parseError read the data
            // object, which optJSONObject returns as null when it is absent.
            if ("success".equals(resultJsonObject.optString("message"))) {
                data.setExtraInfo(response);
            } else {
                Logger.d("payRequestData", "get create order error: " + response);
                JSONObject jsonError = resultJsonObject.optJSONObject("data");
                data.parseError(jsonError);
            }

        } catch (Exception e) {
            // Any exception in this block, such as a reply that is not valid JSON, becomes 107.
            data.setErrorCode(107);

        }

        // A task cancelled during the request returns null. AsyncTask then calls onCancelled
        // instead of onPostExecute, so nothing is reported for it.
        if (isCancelled()) {
            return null;
        }

        return data;
    }

    @Override
    protected void onPostExecute(PayRequestData data) {
        super.onPostExecute(data);
        if (isCancelled()) {
            return;
        }

        if (data == null) {
            // Null here only comes from a wrong argument count. It is reported as 103, and the
            // dialog is closed.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onPayResult(103, PayManager.getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_param_empty")));
            }
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
            return;
        }

        if (data.hasError()) {
            int errorCode = data.getErrorCode();
            // Codes 1, 103, 106 and 107 get a localized message from string resources. Any other
            // code keeps whatever description parseError left, and the code itself goes to the
            // callback unchanged.
            switch (errorCode) {
                case 1:
                    data.setDescription(PayManager.getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_auth_fail")));
                    break;
                case 103:
                    data.setDescription(PayManager.getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_param_empty")));
                    break;
                case 106:
                    data.setDescription(PayManager.getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_request_error")));
                    break;
                case 107:
                    data.setDescription(PayManager.getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_exception_unknow")));
                    break;
            }
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onPayResult(data.getErrorCode(), data.getDescription());
            }
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
            return;
        }

        if (isCancelled()) {
            return;
        }

        String info = data.getExtraInfo();

        try {
            // Failures in launchSession other than the pay exceptions it handles itself are
            // dropped here, so the dialog below is still dismissed.
            launchSession(info);
        } catch (Exception e) {
            // IGNORE
        }

        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }
    }

    /**
     * Turns the create-order response into a pay session and starts it. Without an activity,
     * nothing happens and no callback fires. A null response only shows a toast.
     */
    private void launchSession(String info) {
        Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        if (info == null) {
            ToastUtils.showToast(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "error_param"));
            return;
        }

        try {
            if (isCancelled()) {
                return;
            }
            // openSession throws InvalidPayTypeException for a type outside 1, 2, 4, 5 and 6. The
            // callback given here is handed on to the new session.
            SSPaySession session = PayManager.getInstance().openSession(activity, info, callbackRef.get());
            if (session != null) {
                session.start();
            }
        } catch (WxNotInstalledException e) {
            // A missing WeChat app gets its own toast. An invalid type is reported as 107. Other pay
            // exceptions toast only when they carry a positive string resource id.
            ToastUtils.showToast(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "toast_weixin_not_install"));
        } catch (InvalidPayTypeException e) {
            e.printStackTrace();
            if (callbackRef.get() != null) {
                callbackRef.get().onPayResult(107, PayManager.getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_exception_unknow")));
            }
        } catch (PayException e) {
            if (e.getMessageResId() > 0) {
                ToastUtils.showToast(activityRef.get(), e.getMessageResId());
            }
        }
    }

}
