/*
 * Drives the SDK payment flow as a process-wide singleton that also acts as listener for the
 * dialogs it opens. startPay validates the input and the token, shows a waiting alert and runs
 * UnifiedOrderTask. That task's result opens PaySelectDialog, and the chosen way leads either
 * straight to EnvMonitorDialog (2, 1, 4) or first through CardPayDialog (6) or TopUpDialog (5),
 * whose listeners then open EnvMonitorDialog. onEnvChosen starts CreateOrderTask, which calls back
 * into openSession to build the session kept in currentSession until onSessionFinished clears it,
 * and onActivityResult forwards pay results to that session. Dialogs are held weakly, and the
 * callback from the latest startPay receives the results.
 */
package com.ss.android.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.pay.Session.AliPaySession;
import com.ss.android.sdk.pay.Session.DirectPaySession;
import com.ss.android.sdk.pay.Session.InvalidPayTypeException;
import com.ss.android.sdk.pay.Session.SSPaySession;
import com.ss.android.sdk.pay.Session.SessionInfo;
import com.ss.android.sdk.pay.Session.UnionPaySession;
import com.ss.android.sdk.pay.Session.WebPaySession;
import com.ss.android.sdk.pay.Session.WxPaySession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 由整个App共享的支付SDK入口类，支付相关开发从这里开始
 *
 * <pre>
 * 注意：
 * 1、对同一前台进程，PayManager 为 Singleton 模式。
 * 2、一次支付有多个阶段，如获取订单等，会有不同的Activity，或直接参与支付流程。
 * 3、为了保证多Activity之间的共享，使用Session机制。
 * 4、对SSPaySession的持有对象及持有状态要慎重考虑，避免内存泄露。
 * </pre>
 */
public final class PayManager implements PayAlertDialog.PayAlertListener, PaySelectDialog.PaySelectListener, EnvMonitorDialog.EnvMonitorListener {

    /**
     * 指定用户的token
     */
    private String token;

    /**
     * appId and appSecret are fixed for the life of the singleton.
     */
    private String appId;
    private String appSecret;
    /**
     * Set by each startPay call. It receives the startPay check results and every cancel result
     * (-1). The tasks report mostly through callbackRef, which points at the same object.
     */
    private SSPayCallback payCallback;

    /**
     * The most recently started tasks, kept so the cancel handlers can stop whichever one is still
     * running.
     */
    private UnifiedOrderTask orderTask;
    private CreateOrderTask createOrderTask;

    /**
     * 当前的支付Session
     */
    private SSPaySession currentSession;

    /**
     * 可提供微信支付服务的App包名列表
     */
    public static final Set<String> supportedPackages = new LinkedHashSet<String>();

    /**
     * 虚拟货币面值列表
     */
    private List<Integer> topupAmounts;

    /**
     * 可用的支付方式列表
     */
    private List<Integer> payTypes;

    /**
     * Assigned after executeAsyncTask returns. When startPay runs on the main thread, this still
     * happens before the task's onPostExecute, which is posted to that thread.
     */
    private WeakReference<SSPayCallback> callbackRef;
    /**
     * One reference per dialog kind, replaced whenever such a dialog is created. They are used to
     * dismiss the current dialog or, for envDialogRef, to hand it to CreateOrderTask. A cleared
     * reference is treated as a dialog that is already gone.
     */
    private WeakReference<AlertDialog> alertDialogRef;
    private WeakReference<PayAlertDialog> confirmDialogRef;
    private WeakReference<PaySelectDialog> orderDialogRef;
    private WeakReference<CardPayDialog> cardDialogRef;
    private WeakReference<TopUpDialog> topupDialogRef;
    private WeakReference<EnvMonitorDialog> envDialogRef;

    static {
        // Candidate packages passed to PackageUtils.checkServiceSupport in UnifiedOrderTask.
        // LinkedHashSet keeps them in this insertion order.
        supportedPackages.add("com.ss.android.article.news");
        supportedPackages.add("com.ss.android.essay.joke");
    }

    /**
     * This listener serves TopUpDialog. The confirm path opens EnvMonitorDialog with pay way 5,
     * the same value that opened TopUpDialog in onPayWaySelected. cardListener below does the
     * same with 6 for CardPayDialog.
     */
    private CardPayDialog.CardPayListener topupListener = new CardPayDialog.CardPayListener() {
        @Override
        public void onConfirm(Activity activity, PayRequestData data) {
            if (topupDialogRef != null && topupDialogRef.get() != null) {
                topupDialogRef.get().dismiss();
            }
            // Leaving the top-up form returns to the pay-way list with the same data, so another
            // way can be picked.
            showOrderDialog(activity, data);
        }

        @Override
        public void onCardConfirm(Activity activity, PayRequestData data) {
            if (topupDialogRef != null && topupDialogRef.get() != null) {
                topupDialogRef.get().dismiss();
            }

            EnvMonitorDialog dialog = new EnvMonitorDialog(activity, 5, data, PayManager.this);
            envDialogRef = new WeakReference<EnvMonitorDialog>(dialog);
            dialog.show();
        }
    };

    private CardPayDialog.CardPayListener cardListener = new CardPayDialog.CardPayListener() {
        @Override
        public void onConfirm(Activity activity, PayRequestData data) {
            if (cardDialogRef != null && cardDialogRef.get() != null) {
                cardDialogRef.get().dismiss();
            }
            showOrderDialog(activity, data);
        }

        @Override
        public void onCardConfirm(Activity activity, PayRequestData data) {
            if (cardDialogRef != null && cardDialogRef.get() != null) {
                cardDialogRef.get().dismiss();
            }

            EnvMonitorDialog dialog = new EnvMonitorDialog(activity, 6, data, PayManager.this);
            envDialogRef = new WeakReference<EnvMonitorDialog>(dialog);
            dialog.show();
        }
    };

    //--------------------------------------------------------------
    // 生命周期相关
    // 单例模式
    //--------------------------------------------------------------
    private static PayManager instance;

    /**
     * 静态方法初始化App支付相关配置信息，初始化SDK
     *
     * @param appId   由当前App的所在进程传入，在PayManager及其相关对象一同在Application生命周期内存活。
     */
    public static void init(Context context, String appId, String appSecret) {
        // Double-checked creation: only the first call builds the instance. Later calls, whatever
        // appId or appSecret they pass, change nothing.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager(context, appId, appSecret);
                }
            }
        }
    }


    public static PayManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // Calling this before init throws IllegalArgumentException instead of returning null.
            throw new IllegalArgumentException("SSPayManager is not init!");
        }
    }

    private PayManager(Context context, String appId, String appSecret) {
        // 支付类型列表
        payTypes = new ArrayList<Integer>();
        // These five codes match the types buildSession accepts and the cases onPayWaySelected
        // handles. showOrderDialog passes a copy of this list, so this one keeps all five.
        payTypes.add(2);
        payTypes.add(1);
        payTypes.add(4);
        payTypes.add(5);
        payTypes.add(6);

        // 虚拟货币面值列表
        topupAmounts = new ArrayList<Integer>();
        // Top-up face values that TopUpDialog turns into selectable views, in this order.
        topupAmounts.add(10);
        topupAmounts.add(20);
        topupAmounts.add(30);
        topupAmounts.add(50);
        topupAmounts.add(100);
        topupAmounts.add(300);

        // 客户端应用信息
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 获取当前用户的token
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置指定token
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * SDK支付流程入口，App开发方使用。
     *
     * @param payData  订单信息
     * @param callback 支付结果回调
     */
    public void startPay(Activity activity, PayRequestData payData, SSPayCallback callback) {
        // The callback is stored before any check, so the early results below and later cancel
        // results all reach it.
        this.payCallback = callback;
        if (instance == null) {
            payCallback.onPayResult(102, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_no_init")));
            return;
        }

        // A null callback leaves nothing to report to, so the call just returns.
        if (activity == null || payData == null || !payData.isValid() || callback == null) {
            if (callback != null) {
                payCallback.onPayResult(103, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_param_empty")));
            }
            return;
        }

        // The checks run in order, so data that fails several of them reports only the first: 104,
        // then 105, then 1 for a missing token.
        if (payData.isDisabled()) {
            payCallback.onPayResult(104, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_trade_too_long")));
            return;
        }

        if (payData.isSubjectTooLong()) {
            payCallback.onPayResult(105, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_subject_too_long")));
            return;
        }

        if (TextUtils.isEmpty(token)) {
            payCallback.onPayResult(1, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_auth_fail")));
            return;
        }

        // The alert only shows a message while UnifiedOrderTask runs. showOrderDialog or the
        // task's error paths dismiss it.
        AlertDialog.Builder builder = CompatDialogs.createBuilder(activity);
        builder.setMessage(ResourceHelper.getInstance().getIdentifier("string", "pay_alert_content"));
        alertDialogRef = new WeakReference<AlertDialog>(builder.create());
        if (alertDialogRef != null && alertDialogRef.get() != null) {
            alertDialogRef.get().show();
            // Cancelling the waiting alert stops a running UnifiedOrderTask, so its onPostExecute
            // never runs, and reports -1 to payCallback.
            alertDialogRef.get().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        if (orderTask != null && orderTask.getStatus() != AsyncTask.Status.FINISHED) {
                            orderTask.cancel(true);
                        }
                        payCallback.onPayResult(-1, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_cancle")));
                    } catch (Exception e) {
                        // IGNORE
                    }
                }
            });
        }

        // A new task is created on each call. The previous orderTask reference is replaced, not
        // cancelled.
        orderTask = new UnifiedOrderTask(activity);
        AsyncTaskUtils.executeAsyncTask(orderTask, new PayRequestData[]{payData});
        callbackRef = new WeakReference<SSPayCallback>(payCallback);
    }

    //--------------------------------------------------------------
    // Session 相关
    //--------------------------------------------------------------

    /**
     * 根据订单信息创建支付Session
     */
    public SSPaySession openSession(Activity activity, String data, SSPayCallback callback) throws InvalidPayTypeException {
        return buildSession(activity, data, callback);
    }

    private SSPaySession buildSession(Activity activity, String data, SSPayCallback callback) throws InvalidPayTypeException {
        // currentSession is cleared first, so a throw or an unbuilt type leaves no session. The
        // previous session is dropped without onSessionFinished.
        currentSession = null;
        SessionInfo sessionInfo = SessionInfo.parse(data);
        // Example: a parsed payType of 3 fails all five comparisons and throws
        // InvalidPayTypeException, which CreateOrderTask reports as 107.
        if (sessionInfo.payType != 2 
        		&& sessionInfo.payType != 1 
        		&& sessionInfo.payType != 4 
        		&& sessionInfo.payType != 6 
        		&& sessionInfo.payType != 5) {
            throw new InvalidPayTypeException();
        }
        // Type 1 is built even with a null activity. For the other types a null activity leaves
        // currentSession null, and null is returned.
        if (sessionInfo.payType == 1) {
            currentSession = new WxPaySession(activity, sessionInfo, callback);
        } else if (sessionInfo.payType == 2) {
        	if(activity != null) {
                currentSession = new AliPaySession(activity, sessionInfo, callback);
        	}
        } else if (sessionInfo.payType == 4) {
            if(activity != null) {
                currentSession = new UnionPaySession(activity, sessionInfo, callback);
            }
        } else if (sessionInfo.payType == 6) {
            if(activity != null) {
                currentSession = new DirectPaySession(activity, sessionInfo, callback);
            }
        } else if (sessionInfo.payType == 5) {
            if(activity != null) {
                currentSession = new WebPaySession(activity, sessionInfo, callback);
            }
        }
        return currentSession;
    }

    /**
     * 获取正在进行中的支付Session
     */
    public SSPaySession getCurrentSession() {
        return currentSession;
    }

    /**
     * 支付流程结束时的回调
     */
    public void onSessionFinished(SSPaySession session) {
        // Only the current session clears currentSession. A finish from an older session is
        // ignored, so it cannot end a newer one.
        if (session == currentSession) {
            currentSession = null;
            if (Logger.debug()) {
                Logger.d("PaySession", "end session");
            }
        }
    }

    //--------------------------------------------------------------
    // 内部类-获取订单号
    //--------------------------------------------------------------
    class UnifiedOrderTask extends AsyncTask<PayRequestData, Void, PayRequestData> {

        /**
         * The starting activity, used for resource strings and the package checks. Its get() may
         * be null by the time the results arrive.
         */
        private WeakReference<Activity> activityRef;

        public UnifiedOrderTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected PayRequestData doInBackground(PayRequestData... paramsList) {
            if (paramsList == null || paramsList.length != 1) {
                return null;
            }

            PayRequestData data = paramsList[0];
            // A retry after a re-login passes the same PayRequestData again, so the earlier error
            // state is reset before this request.
            data.setErrorCode(0);
            data.setDescription("");
            // A failing isValid gives 103 and sends no request.
            if (!data.isValid()) {
                data.setErrorCode(103);
                return data;
            }

            try {
                String url = "https://api.pay.example/pay/sdk/unified_order/";
                UrlBuilder request = new UrlBuilder(url);

                // 判断微信是否支持
                Pair<Boolean, String> wxSupportPair = PackageUtils.checkServiceSupport(activityRef.get(), supportedPackages, "com.ss.android.newmedia.pay.WXPayService");
                // A null result is treated as not supported with no package, so the later reads of
                // first and second need no null checks.
                if (wxSupportPair == null) {
                    wxSupportPair = new Pair<Boolean, String>(false, null);
                }

                if (Logger.debug()) {
                    Logger.d("WXPaySession", "wxSupport = " + wxSupportPair.first);
                }

                // is wxapi installed
                request.addParam("wx_support", wxSupportPair.first ? 1 : 0);
                if (!TextUtils.isEmpty(wxSupportPair.second)) {
                    request.addParam("wx_package", wxSupportPair.second);
                }

                // Version fields are sent only when the service was found and its package version
                // could be read.
                if (wxSupportPair.first) {
                    // 获取微信支付版本信息
                    Pair<String, Integer> versionPair = PackageUtils.getVersionInfo(activityRef.get(), wxSupportPair.second);
                    if (Logger.debug() && versionPair != null) {
                        Logger.d("WXPaySession", "versionInfo = " + versionPair.first + " " + versionPair.second);
                    }

                    // add wxapi version info
                    if (versionPair != null) {
                        request.addParam("tt_version", versionPair.first);
                        request.addParam("tt_version_code", versionPair.second.intValue());
                    }
                }


                // Anything fillUnifiedOrder adds to request comes after build(). It can reach the
                // server only through request.getParams().
                String reqUrl = request.build();
                data.fillUnifiedOrder(request);

                String response = NetworkUtils.executePost(-1, reqUrl, request.getParams());
                if (StringUtils.isEmpty(response)) {
                    data.setErrorCode(106);
                    return data;
                }

                JSONObject resultJsonObject = new JSONObject(response);
                // On success only the data object goes to parsePrepayData. CreateOrderTask, by
                // contrast, keeps the whole response.
                if ("success".equals(resultJsonObject.optString("message"))) {
                    JSONObject jsonData = resultJsonObject.optJSONObject("data");
                    data.parsePrepayData(jsonData);
                } else {
                    Logger.d("UnifiedOrderTask", "get Unified order error: " + response);
                    JSONObject jsonError = resultJsonObject.optJSONObject("data");
                    data.parseError(jsonError);
                }
            } catch (Exception e) {
                // Any exception above, including a reply that is not valid JSON, becomes 107.
                data.setErrorCode(107);
            }

            // A cancel from the alert's cancel listener ends here. AsyncTask then calls
            // onCancelled, not onPostExecute.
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

            // Null here only comes from a wrong argument count, and it is reported as 103.
            if (data == null) {
                if (callbackRef != null) {
                    callbackRef.get().onPayResult(103, getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_param_empty")));
                }
                if (alertDialogRef != null && alertDialogRef.get() != null) {
                    alertDialogRef.get().dismiss();
                }
                return;
            }

            if (data.hasError()) {
                int errorCode = data.getErrorCode();
                // Same code-to-message mapping as CreateOrderTask: 1, 103, 106 and 107 get
                // resource strings, and any other code keeps the description parseError set.
                switch (errorCode) {
                    case 1:
                        data.setDescription(getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_auth_fail")));
                        break;
                    case 103:
                        data.setDescription(getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_param_empty")));
                        break;
                    case 106:
                        data.setDescription(getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_request_error")));
                        break;
                    case 107:
                        data.setDescription(getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_exception_unknow")));
                        break;
                }

                if (callbackRef != null) {
                    callbackRef.get().onPayResult(data.getErrorCode(), data.getDescription());
                }
                if (alertDialogRef != null && alertDialogRef.get() != null) {
                    alertDialogRef.get().dismiss();
                }
                return;
            }

            try {
                // This opens the pay-way selection, which also closes the waiting alert. When it
                // cannot be shown, the alert is closed and 107 is reported.
                showOrderDialog(activityRef.get(), data);
            } catch (Exception e) {
                if (alertDialogRef != null && alertDialogRef.get() != null) {
                    alertDialogRef.get().dismiss();
                }
                payCallback.onPayResult(107, getString(activityRef.get(), ResourceHelper.getInstance().getIdentifier("string", "pay_result_exception_unknow")));
            }

        }

    }

    //--------------------------------------------------------------
    // 回调函数
    //--------------------------------------------------------------
    @Override
    public void onPayWaySelected(Activity activity, int payWay, PayRequestData payData) {
        // The selection dialog is closed before the next dialog opens. An unknown payWay therefore
        // only closes it, and the flow stops there.
        if (orderDialogRef != null && orderDialogRef.get() != null) {
            orderDialogRef.get().dismiss();
        }

        switch (payWay) {
            case 2:
            case 1:
            case 4: {
                // Ways 2, 1 and 4 need no extra input and go straight to EnvMonitorDialog with the
                // chosen payWay.
                EnvMonitorDialog dialog = new EnvMonitorDialog(activity, payWay, payData, this);
                envDialogRef = new WeakReference<EnvMonitorDialog>(dialog);
                dialog.show();
                break;
            }
            case 6: {
                CardPayDialog dialog = new CardPayDialog(activity, payData, cardListener);
                cardDialogRef = new WeakReference<CardPayDialog>(dialog);
                dialog.show();
                break;
            }
            case 5: {
                // Way 5 also receives the top-up amounts. The same list object is passed, and
                // TopUpDialog only reads it.
                TopUpDialog dialog = new TopUpDialog(activity, payData, topupListener, topupAmounts);
                topupDialogRef = new WeakReference<TopUpDialog>(dialog);
                dialog.show();
                break;
            }
        }
    }

    /**
     * The selection dialog was closed or cancelled: ask whether to leave the payment.
     */
    @Override
    public void onConfirm(Activity activity, PayRequestData payData) {
        showConfirmDialog(activity, payData);
    }

    /**
     * The prompt reports back through onAlertCancelled or onAlertContinue, with this payData for
     * continuing.
     */
    public void showConfirmDialog(Activity activity, PayRequestData payData) {
        PayAlertDialog dialog = new PayAlertDialog(activity, this, payData);
        confirmDialogRef = new WeakReference<PayAlertDialog>(dialog);
        dialog.show();
    }

    @Override
    public void onAlertCancelled(Activity activity) {
        // Cancel is reported only when the prompt is still referenced and an activity is given.
        // Otherwise the call does nothing, not even a dismiss.
        if (confirmDialogRef != null && confirmDialogRef.get() != null) {
            if (activity != null) {
                confirmDialogRef.get().dismiss();
                payCallback.onPayResult(-1, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_cancle")));
            }
        }
    }

    @Override
    public void onAlertContinue(Activity activity, PayRequestData payData) {
        if (confirmDialogRef != null && confirmDialogRef.get() != null) {
            confirmDialogRef.get().dismiss();
        }
        // Continuing reopens the pay-way list with the same data.
        showOrderDialog(activity, payData);
    }

    @Override
    public void onEnvChosen(Activity activity, int payWay, PayRequestData data) {
        // envDialogRef must still hold the dialog that called this, because CreateOrderTask
        // dismisses it when done. The callback is the one stored by startPay.
        createOrderTask = new CreateOrderTask(activity, callbackRef.get(), envDialogRef.get());

        // The chosen way is written into the data before the task reads it through isPayWayValid
        // and fillCreateOrder.
        data.setPayWay(payWay);
        AsyncTaskUtils.executeAsyncTask(createOrderTask, new PayRequestData[]{data});
    }

    @Override
    public void onEnvCancelled(Activity activity) {
        // A running CreateOrderTask is stopped first, so its onPostExecute cannot start a session
        // after the user has left.
        if (createOrderTask != null && createOrderTask.getStatus() != AsyncTask.Status.FINISHED) {
            createOrderTask.cancel(true);
        }

        // Like onAlertCancelled, the -1 result is sent only when the dialog is still referenced
        // and an activity is given.
        if (envDialogRef != null && envDialogRef.get() != null) {
            if (activity != null) {
                envDialogRef.get().dismiss();
                payCallback.onPayResult(-1, getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_cancle")));
            }
        }
    }

    //--------------------------------------------------------------
    // 其他方法
    //--------------------------------------------------------------
    private void showOrderDialog(Activity activity, PayRequestData data) {
        // A null argument makes this a no-op, which also leaves the waiting alert open.
        if (data == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // PaySelectDialog drops the ways this order lacks from the list it gets, so it gets a copy.
        PaySelectDialog dialog = new PaySelectDialog(activity, data, this, new ArrayList<Integer>(payTypes));
        orderDialogRef = new WeakReference<PaySelectDialog>(dialog);
        dialog.show();
        // Dismissing the waiting alert here ends it on UnifiedOrderTask's success path. Later
        // calls repeat the dismiss while alertDialogRef still holds the alert.
        if (alertDialogRef != null && alertDialogRef.get() != null) {
            alertDialogRef.get().dismiss();
        }
    }

    /**
     * A null activity yields an empty string, so a code can be reported with an empty message once
     * the activity is gone.
     */
    public static String getString(Activity activity, int strId) {
    	if(activity != null)
    		return activity.getResources().getString(strId);
    	else {
    		return "";
    	}
    }

	/**
	 * A result arrives as a pay_result string extra and is passed to the current session.
	 * requestCode and resultCode are not checked. Without the extra or without a session nothing
	 * happens, and any exception is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null && data.hasExtra("pay_result")) {
			try {
				Bundle bundle = data.getExtras();
				String response = bundle.getString("pay_result");
				SSPaySession session = getCurrentSession();
				if(session != null) {
					session.handleResult(response);
				}
			} catch (Exception e) {
				// IGNORE
			}
		}
	}

}
