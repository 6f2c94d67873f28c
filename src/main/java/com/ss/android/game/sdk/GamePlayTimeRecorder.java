/*
 * Measures play time on its own looper thread, which checks about every 5 seconds whether this
 * app's task is on top. The first message reports an onResume event. The first poll that finds the
 * app in the background reports an onPause event with the time played since the last measuring
 * point. After more than an hour in the background the looper is quit and the instance dropped, so
 * a later startRecorder builds a new thread.
 */
package com.ss.android.game.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.CallbackHandler;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.common.stats.EventReporter;

import java.util.List;

public class GamePlayTimeRecorder extends Thread implements CallbackHandler.Callback {

    private static final String GAME_PLAY_TIME_TAG = "GamePlayTimeRecorder";

    private static GamePlayTimeRecorder instance;

    private Context appContext;
    private ActivityManager activityManager;

    private static CallbackHandler looperHandler;

    private long sessionStartTime;  // ms
    private long lastEventTime; // ms
    private long pauseStartTime; // ms，首次检测到进入后台的时间，0 表示在前台

    private GamePlayTimeRecorder(Context context) {
        // Keeps the application context, since the instance lives as long as the thread.
        this.appContext = context.getApplicationContext();
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static GamePlayTimeRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (GamePlayTimeRecorder.class) {
                if (instance == null) {
                    instance = new GamePlayTimeRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * A second call while the instance still exists calls Thread.start again, which throws
     * IllegalThreadStateException.
     */
    public static void startRecorder(Context context) {
        getInstance(context).start();
    }

    /**
     * Quitting the looper lets Looper.loop in run return, so the thread ends. Clearing instance
     * allows a new recorder to be built.
     */
    public void stopRecorder() {
        if (looperHandler != null) {
            try {
                looperHandler.getLooper().quit();
                instance = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        if (Logger.debug()) {
            Logger.d(GAME_PLAY_TIME_TAG, "onStart");
        }
        Looper.prepare(); // 为一个线程开启一个Looper对象，并保存在ThreadLocal中
        // The handler is bound to this thread's looper with this object as callback. Message 0
        // carries the start time as a Long.
        looperHandler = new CallbackHandler(Looper.myLooper(), this);
        if (looperHandler != null) {
            Message msg = looperHandler.obtainMessage();
            msg.what = 0;
            msg.obj = System.currentTimeMillis();
            looperHandler.sendMessage(msg);
        }
        Looper.loop(); // 循环处理消息队列，直到 Looper 退出
        if (Logger.debug()) {
            Logger.d(GAME_PLAY_TIME_TAG, "onEnd");
        }
    }

    /**
     * Game 打开/暂停 事件上报
     */
    private void reportEvent(String label, long key1, long key2) {
        EventReporter.onEvent(appContext, "umeng", "game_play_time", label, key1, key2);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        try {
            switch (msg.what) {
                case 0: {
                    // Timing starts at the time sent from run, and the first poll follows 5 s
                    // later.
                    sessionStartTime = (Long) msg.obj;
                    pauseStartTime = 0;
                    if (Logger.debug()) {
                        Logger.d(GAME_PLAY_TIME_TAG, "onResume");
                    }
                    reportEvent("onResume", 0, sessionStartTime);

                    if (looperHandler != null) {
                        Message msg2 = looperHandler.obtainMessage();
                        msg2.what = 1;
                        looperHandler.sendMessageDelayed(msg2, 5000);
                    }
                }
                break;

                case 1: {
                    long curTime = System.currentTimeMillis();
                    lastEventTime = curTime;
                    boolean inForeground = isAppInForeground();
                    if (!inForeground) {
                        // On the first background poll this is the time played. For example, a
                        // session started at time 0 and polled at 15000 gives 15000.
                        long duration = lastEventTime - sessionStartTime; // ms
                        if (pauseStartTime == 0) {
                            pauseStartTime = curTime;
                            if (Logger.debug()) {
                                Logger.d(GAME_PLAY_TIME_TAG, "onPause");
                            }
                            reportEvent("onPause", duration, lastEventTime);
                        } else {
                            // 60m
                            long pausedDuration = curTime - pauseStartTime;
                            // Stops at the first poll more than 3,600,000 ms after pauseStartTime.
                            // With a pause at 15,000, the poll at 3,615,000 gives exactly
                            // 3,600,000 and continues, and the poll at 3,620,000 stops. Breaking
                            // out of the switch skips rescheduling.
                            if (pausedDuration > 60 * 60 * 1000) {
                                if (Logger.debug()) {
                                    Logger.d(GAME_PLAY_TIME_TAG, "end");
                                }
                                stopRecorder();
                                break;
                            }
                        }
                        // Every background poll moves the measuring point to now, so after a
                        // return to the foreground the next played time counts from the last
                        // background poll.
                        sessionStartTime = curTime;
                    } else {
                        if (Logger.debug()) {
                            Logger.d(GAME_PLAY_TIME_TAG, "onResume");
                        }
                        // A return to the foreground reports no event; only the pause marker is
                        // cleared.
                        pauseStartTime = 0;
                    }
                    if (looperHandler != null) {
                        Message msg2 = looperHandler.obtainMessage();
                        msg2.what = 1;
                        looperHandler.sendMessageDelayed(msg2, 5000);
                    }
                }
                break;
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isAppInForeground() {
        boolean inForeground = false;
        try {
            // 这个方法虽然过时了,但是却能够让我们检测到app是否在后台
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            // Any failure, such as an empty list making get(0) throw, is caught and counts as
            // background.
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            String packageName = runningTaskInfo.topActivity.getPackageName();
            if (packageName == null) {
                return false;
            }
            // 没有运行在后台
            if (packageName.equals(appContext.getPackageName())) {
                inForeground = true;
            }
        } catch (Exception ignored) {
        }
        return inForeground;
    }
}
