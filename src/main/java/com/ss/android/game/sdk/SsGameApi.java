/*
 * A static entry point for games that checks arguments and forwards to the GameSdk singleton. init
 * must succeed before any other method, because every other method that passes its checks goes
 * through GameSdk.getInstance. That call throws IllegalArgumentException while the SDK is
 * uninitialized.
 */
package com.ss.android.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.login.sdk.LogoutCallback;
import com.ss.android.login.sdk.StatusCallback;
import com.ss.android.sdk.SdkType;
import com.ss.android.sdk.pay.PayRequestData;
import com.ss.android.sdk.pay.SSPayCallback;

public class SsGameApi {


    public static void init(Context context, String appKey, String platform, String clientSecret) {
        // A null context or an empty key, platform or secret returns silently without
        // initializing, so later calls throw.
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(platform) || TextUtils.isEmpty(clientSecret)) {
            return;
        }
        // platform is passed on as the channel.
        GameSdk.init(context, appKey, platform, clientSecret);
    }

    public static void init(Context context, String appKey, String platform, String clientSecret, SdkType sdkType) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(platform) || TextUtils.isEmpty(clientSecret) || sdkType == null) {
            return;
        }
        GameSdk.init(context, appKey, platform, clientSecret, sdkType);
    }

    /**
     * 尝试发起支付
     *
     * @param activity    发起支付的activity
     * @param payRequest  支付需要的参数
     * @param sdkCallback 支付结果回调
     */
    public static void tryPay(Activity activity, PayRequestData payRequest, SSPayCallback sdkCallback) {
        // A null activity or request returns without calling sdkCallback.
        if (activity == null || payRequest == null) {
            return;
        }
        GameSdk.getInstance().pay(activity, payRequest, sdkCallback);
    }

    /**
     * 获取登录状态
     *
     * @return true:已登录 false:未登录
     */
    public static boolean isLogin() {
        return GameSdk.getInstance().isLogin();
    }

    /**
     * 尝试调起登录
     *
     * @param activity    调起登录的activity
     * @param requestCode 请求码
     * @param callback    登录结果回调接口
     */
    public static void tryLogin(Activity activity, int requestCode, StatusCallback callback) {
        // A null activity returns without calling callback.
        if (activity == null) return;
        GameSdk.getInstance().tryLogin(activity, requestCode, callback);
    }

    /**
     * 尝试退出登录
     *
     * @param callback       退出结果回调接口
     * @param needShowDialog 是否需要弹出提示框
     */
    public static void tryLogout(LogoutCallback callback, boolean needShowDialog) {
        GameSdk.getInstance().tryLogout(callback, needShowDialog);
    }

    /**
     * Hosts must forward their activity results here so that login and payment both receive them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上报 Resume 事件
     *
     * @param activity 当前 Activity
     */
    public static void onResume(Activity activity) {
        // A null activity is ignored by both reportResume and reportPause.
        GameSdk.getInstance().reportResume(activity);
    }

    /**
     * 上报 Pause 事件
     *
     * @param activity 当前 Activity
     */
    public static void onPause(Activity activity) {
        GameSdk.getInstance().reportPause(activity);
    }

}
