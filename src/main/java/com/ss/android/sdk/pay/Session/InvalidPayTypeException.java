/*
 * A PayException that carries no text, so getMessageResId returns 0.
 */
package com.ss.android.sdk.pay.Session;

public class InvalidPayTypeException extends PayException {
}
