/*
 * Runs an AsyncTask on the shared thread pool, so tasks may run side by side instead of one after
 * another as with execute().
 */
package com.ss.android.common.util;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
