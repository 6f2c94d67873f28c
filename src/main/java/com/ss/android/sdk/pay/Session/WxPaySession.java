/*
 * Starts pay type 1 only after PackageUtils.checkServiceSupport finds a package from
 * PayManager.supportedPackages that holds the WXPayService. The package name that check returns
 * becomes the intent's target, so the pay info goes to that app alone. When no such package
 * exists, start throws WxNotInstalledException before any activity is started, and the caller must
 * handle it.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.ss.android.common.util.PackageUtils;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.sdk.pay.SSPayCallback;

/**
 * WeChat (pay type 1), through the app that holds the WXPayService.
 */
public class WxPaySession extends SSPaySession {

    public static final String ACTION_PAY = "com.ss.android.newmedia.pay.action.WXPAY";

    public WxPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        super(activity, sessionInfo, callback);
    }

    @Override
    public void start() throws PayException {
        Pair<Boolean, String> support = PackageUtils.checkServiceSupport(activity, PayManager.supportedPackages,
                "com.ss.android.newmedia.pay.WXPayService");
        if (!support.first) {
            throw new WxNotInstalledException();
        }
        startForResult(new Intent(ACTION_PAY).setPackage(support.second).putExtra(EXTRA_PAY_INFO, sessionInfo.payInfo));
    }
}
