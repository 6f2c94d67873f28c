/*
 * Helpers shared by the SDK's Robolectric tests: fixed game keys, a Results recorder that
 * implements the pay, login and logout callbacks, resetSdk to drop the singletons, a counting
 * AsyncTask executor with settle() to wait on it, and helpers that answer the sign-in screen and
 * read logged events. Tests call resetSdk first, because it installs the executor that settle()
 * depends on; without it the count never moves and settle returns too early.
 */
package com.ss.android.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.ss.android.login.sdk.LoginSdk;
import com.ss.android.login.sdk.LogoutCallback;
import com.ss.android.login.sdk.StatusCallback;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.sdk.pay.SSPayCallback;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the SDK's tests share: the game's keys, a fresh SDK, waiting for its tasks, login answers.
 */
public final class SdkTestSupport {

    public static final String APP_KEY = "game-app-key";
    public static final String CHANNEL = "test-channel";
    public static final String SECRET = "game-secret";

    /**
     * Records every callback as one line, e.g. "pay 0 paid", "login 42", "logout".
     */
    public static class Results implements SSPayCallback, StatusCallback, LogoutCallback {
        /**
         * One entry per callback in arrival order; tests compare the whole list or read last().
         */
        public final List<String> lines = new ArrayList<String>();

        @Override
        public void onPayResult(int code, String payChannelMsg) {
            lines.add("pay " + code + " " + payChannelMsg);
        }

        @Override
        public void onSuccess(String token, long uid) {
            lines.add("login " + uid);
        }

        @Override
        public void onException(Exception ex) {
            lines.add("login failed");
        }

        @Override
        public void onSuccess() {
            lines.add("logout");
        }

        @Override
        public void onCancel() {
            lines.add("logout cancelled");
        }

        /**
         * Returns null for an empty list instead of throwing, so a test that got no callback fails
         * on the comparison.
         */
        public String last() {
            return lines.isEmpty() ? null : lines.get(lines.size() - 1);
        }
    }

    /**
     * Tasks submitted but not yet finished; it goes up on submit and down in a finally, so a task
     * that throws still lowers it.
     */
    private static final AtomicInteger runningTasks = new AtomicInteger();

    /**
     * Forgets the SDK's singletons, as a restart of the game would; saved preferences stay.
     */
    public static void resetSdk() throws Exception {
        trackTasks();
        for (Class<?> c : new Class<?>[]{GameSdk.class, PayManager.class}) {
            // Clears each class's private static field named instance by reflection;
            // getDeclaredField throws NoSuchFieldException if a class lacks it.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Counts the AsyncTasks from here on, for settle().
     */
    public static void trackTasks() {
        // Each task still runs on the real thread pool but is counted while it runs; its result is
        // delivered later through the main looper, which settle() idles.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                runningTasks.incrementAndGet();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            runningTasks.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the main looper until no AsyncTask is left running and their results are delivered.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // The count is read both before and after idling, so a task started by a result that
            // the idle delivered is still caught; only two zeros end the wait, otherwise it sleeps
            // 10 ms, up to 1000 rounds, about ten seconds.
            boolean finished = runningTasks.get() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (finished && runningTasks.get() == 0) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the SDK's tasks did not finish");
    }

    /**
     * Answers the sign-in screen that the SDK started last, which must have the request code.
     */
    public static void answerLogin(Activity activity, int requestCode, int resultCode, String token, long uid) {
        // Takes and removes the next started activity-for-result, so each call uses up one sign-in
        // start; it must be LoginSdk.ACTION_LOGIN under the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginSdk.ACTION_LOGIN, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        // The answer goes through SsGameApi.onActivityResult as the game's activity would forward
        // it; token and uid are put even when the result is a cancel.
        Intent answer = new Intent().putExtra(LoginSdk.EXTRA_TOKEN, token).putExtra(LoginSdk.EXTRA_UID, uid);
        SsGameApi.onActivityResult(requestCode, resultCode, answer);
    }

    public static void login(Activity activity, String token, long uid, Results results) {
        // Request code 7 and an immediate RESULT_OK answer, so the login callback has fired by the
        // time this returns.
        SsGameApi.tryLogin(activity, 7, results);
        answerLogin(activity, 7, Activity.RESULT_OK, token, uid);
    }

    /**
     * The events logged since the test began that contain the text.
     */
    public static List<String> events(String text) {
        List<String> found = new ArrayList<String>();
        // Only messages under the EventReporter tag count, matched by substring, so a fragment
        // such as "user_id":42 can be searched for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }
}
