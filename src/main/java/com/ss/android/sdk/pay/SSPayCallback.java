/*
 * One answer per payment; SSPaySession.handleResult calls it with the parsed code and message.
 */
package com.ss.android.sdk.pay;

/**
 * The result of a payment: 0 paid, -1 cancelled, -2 login failed, any other code failed.
 */
public interface SSPayCallback {

    void onPayResult(int code, String payChannelMsg);
}
