/*
 * A game SDK singleton built on LoginSdk that adds payment and play-time recording. init creates
 * the instance once, registers it with LoginSdk and reads a display name from resources.
 * Construction also initializes PayManager and copies a logged-in user's token and id to
 * PayManager and EventReporter. It starts GamePlayTimeRecorder when GameSettings enables it. pay
 * logs the user in first if needed, and it wraps the caller's callback so that result code 1
 * triggers one login and a retried payment through PayLoginCallback. getInstance must follow init,
 * otherwise it throws.
 */
package com.ss.android.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.UiUtils;
import com.ss.android.login.sdk.LoginSdk;
import com.ss.android.login.sdk.StatusCallback;
import com.ss.android.login.sdk.account.UserAccount;
import com.ss.android.sdk.SdkResources;
import com.ss.android.sdk.SdkType;
import com.ss.android.sdk.article.base.AbsAppData;
import com.ss.android.sdk.common.stats.EventReporter;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.sdk.pay.PayRequestData;
import com.ss.android.sdk.pay.SSPayCallback;

public class GameSdk extends LoginSdk {

    /**
     * Defaults to "GameSdk" and is replaced by the "sdk_name" string resource when that lookup
     * succeeds.
     */
    private static String sdkName = "GameSdk";
    private final int sdkId = 306;
    /**
     * Declared volatile so the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile GameSdk instance;

    /**
     * 第一次使用全局参数初始化SDK时调用
     *
     * @param context      上下文
     * @param appKey       应用配置参数
     * @param channel      渠道信息
     * @param clientSecret 支付使用的密钥
     */
    public static void init(Context context, String appKey, String channel, String clientSecret) {
        // Only the first init call takes effect, and later calls leave the existing instance
        // whatever their arguments.
        if (instance == null) {
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new GameSdk(context, appKey, channel, clientSecret);
                    initSdkName(context);
                }
            }
        }
    }

    /**
     * 第一次使用全局参数初始化SDK时调用
     *
     * @param context      上下文
     * @param appKey       应用配置参数
     * @param channel      渠道信息
     * @param clientSecret 支付使用的密钥
     * @param sdkType      SDK 环境类型
     */
    public static void init(Context context, String appKey, String channel,
                            String clientSecret, SdkType sdkType) {
        // As with the other overload, only the first init of either overload creates the instance.
        if (instance == null) {
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new GameSdk(context, appKey, channel, clientSecret, sdkType);
                    initSdkName(context);
                }
            }
        }
    }

    private static void initSdkName(Context context) {
        // Registration happens even when context is null; only the name lookup needs the context.
        LoginSdk.setInstance(instance);
        if (context == null) {
            return;
        }
        try {
            int id = SdkResources.getStringId("sdk_name");
            // A missing resource or any other Throwable keeps the previous name.
            sdkName = context.getResources().getString(id);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取SDK实例
     */
    public static GameSdk getInstance() {
        if (instance == null) {
            // Thrown for any call made before init.
            throw new IllegalArgumentException("GameSdk not init");
        }
        return instance;
    }

    @Override
    public String getSdkName() {
        return sdkName;
    }

    @Override
    public int getSdkId() {
        return sdkId;
    }

    protected GameSdk(Context context, String appKey, String channel, String clientSecret) {
        super(context, appKey, channel);
        initComponents(context, appKey, channel, clientSecret);
    }

    protected GameSdk(Context context, String appKey, String channel, String clientSecret,
                      SdkType sdkType) {
        super(context, appKey, channel, sdkType);
        initComponents(context, appKey, channel, clientSecret);
    }

    /**
     * Runs inside both constructors, after the LoginSdk constructor has finished.
     */
    private void initComponents(Context context, String appKey, String channel, String clientSecret) {
        //初始化支付sdk
        PayManager.init(context, appKey, clientSecret);

        //初始化token和uid
        UserAccount user = UserAccount.getInstance();
        // Copies an existing login to the payment and reporting layers, so a payment can start
        // without a new login.
        if (user.isLogin()) {
            PayManager.getInstance().setToken(user.getToken());
            EventReporter.setUserId(user.getUserId());
        }
        // GameSettings.getInstance throws IllegalStateException unless the app data is a
        // GameSettings, the type that createAppData returns.
        if (GameSettings.getInstance().isOpenGamePlayRecorder()) {
            GamePlayTimeRecorder.startRecorder(context);
        }
    }

    @Override
    protected AbsAppData createAppData() {
        return new GameSettings(this);
    }

    private SSPayCallback createPayCallback(final Activity activity, final PayRequestData data,
                                            final SSPayCallback callback) {
        return new SSPayCallback() {
            @Override
            public void onPayResult(int code, String payChannelMsg) {
                // Codes 0, -1 and -2 show no message; every other code shows payChannelMsg.
                if (code != 0 && code != -1 && code != -2) {
                    UiUtils.showMessage(activity, payChannelMsg);
                }
                // Code 1 starts a login with request code 2, and after that login succeeds
                // PayLoginCallback starts the payment again. The caller's callback is still told
                // of code 1 below, and later of the retried result.
                if (code == 1) {
                    tryLogin(
                        activity,
                        2,
                        createLoginCallback(activity, data, callback)
                    );
                }

                if (callback != null) {
                    callback.onPayResult(code, payChannelMsg);
                }
            }
        };
    }

    private StatusCallback createLoginCallback(final Activity activity, final PayRequestData data,
                                               final SSPayCallback callback) {
        return new PayLoginCallback(this, activity, callback, data);
    }

    /**
     * 发起支付
     *
     * @param activity 必传项，激活支付的上下文
     * @param data     必传，发起支付的参数信息
     * @param callback 支付结果的回调
     */
    public void pay(final Activity activity, final PayRequestData data,
                    final SSPayCallback callback) {
        // payCallback wraps callback on both the direct path and the login-first path.
        final SSPayCallback payCallback = createPayCallback(activity, data, callback);

        UserAccount user = UserAccount.getInstance();
        if (user.isLogin()) {
            PayManager.getInstance().setToken(user.getToken());
            EventReporter.setUserId(user.getUserId());
            PayManager.getInstance().startPay(activity, data, payCallback);
        } else {
            tryLogin(
                activity,
                2,
                new StatusCallback() {
                    @Override
                    public void onSuccess(String token, long uid) {
                        PayManager.getInstance().setToken(token);
                        EventReporter.setUserId(uid);
                        PayManager.getInstance().startPay(activity, data, payCallback);
                    }

                    @Override
                    public void onException(Exception ex) {
                        // With a null activity nothing is shown and callback is not called.
                        if (activity != null) {
                            int id = ResourceHelper.getInstance().getIdentifier("string", "pay_result_login_fail");
                            String message = activity.getResources().getString(id);
                            UiUtils.showMessage(activity, message);
                            if (callback != null) {
                                // -2 reports the failed login to the caller.
                                callback.onPayResult(-2, message);
                            }
                        }
                    }

                }
            );
        }
    }


    public void reportResume(Activity activity) {
        if (activity != null) {
            EventReporter.onResume(activity);
        }
    }

    public void reportPause(Activity activity) {
        if (activity != null) {
            EventReporter.onPause(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both LoginSdk and PayManager get the result, so the host must forward its activity
        // results here.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
