/*
 * Thrown by WxPaySession.start when no supported package holds the WXPayService.
 */
package com.ss.android.sdk.pay.Session;

public class WxNotInstalledException extends PayException {
}
