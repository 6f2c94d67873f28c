/*
 * A payment failure that may carry a string resource id for the message to show; the no-argument
 * form leaves that id at 0.
 */
package com.ss.android.sdk.pay.Session;

public class PayException extends Exception {

    private int messageResId;

    public PayException() {
    }

    public PayException(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * @return the string resource of the text to show, 0 when it carries no text
     */
    public int getMessageResId() {
        return messageResId;
    }
}
