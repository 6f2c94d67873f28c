/*
 * Delivers each message to a Callback on the thread of the given Looper, so the callback's code
 * runs there, not on the sender's thread.
 */
package com.ss.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands each message to its Callback.
 */
public class CallbackHandler extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final Callback callback;

    public CallbackHandler(Looper looper, Callback callback) {
        super(looper);
        // Must not be null, since every delivered message calls it.
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
