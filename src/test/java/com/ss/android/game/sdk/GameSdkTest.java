/*
 * Robolectric tests of SsGameApi's lifecycle against a PayServer started for each test: init and
 * its argument checks, login through the sign-in screen's activity result, logout with and without
 * a confirm dialog, the resume and pause event reports, and the setting that turns on the
 * play-time recorder. setUp clears the SDK singletons before every test, so each one starts
 * uninitialised while saved preferences carry over, and the restart test relies on exactly that.
 * Reported events are read back from the log through SdkTestSupport.events.
 */
package com.ss.android.game.sdk;

import static com.ss.android.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.login.sdk.LoginSdk;
import com.ss.android.sdk.SdkType;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.stubs.PayServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    private Application app;
    private Activity activity;
    private PayServer server;
    private final Results results = new Results();

    @Before
    public void setUp() throws Exception {
        // resetSdk also installs the counting AsyncTask executor that settle() waits on, so it
        // must run before any SDK call starts a task.
        resetSdk();
        server = PayServer.start(APP_KEY, SECRET);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSetsUpTheSdkAndARestartRestoresTheSavedLogin() throws Exception {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        assertNotNull(PayManager.getInstance());
        assertFalse(GameSettings.getInstance().isOpenGamePlayRecorder());
        assertFalse(SsGameApi.isLogin());
        String token = server.issueToken(42);
        login(activity, token, 42, results);

        // The second init, given SdkType.TEST explicitly, must reload the saved login: isLogin and
        // the PayManager token come back without a new sign-in.
        resetSdk();
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET, SdkType.TEST);
        assertTrue(SsGameApi.isLogin());
        assertEquals(token, PayManager.getInstance().getToken());
        SsGameApi.onResume(activity);
        assertTrue(events("onResume").get(0).contains("\"user_id\":42"));
    }

    @Test
    public void initWithAnEmptyArgumentLeavesTheSdkUninitialised() {
        // An empty channel and a null SdkType are each rejected without initialising anything; the
        // IllegalArgumentException from isLogin shows that neither call took effect.
        SsGameApi.init(app, APP_KEY, "", SECRET);
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET, null);
        try {
            SsGameApi.isLogin();
            fail("the SDK was initialised");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loginStartsTheSignInScreenAndSavesItsAnswer() {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        // 7 is the game's own request code; the sign-in intent carries the app key, and the answer
        // only counts when it comes back under the same code.
        SsGameApi.tryLogin(activity, 7, results);
        Intent signIn = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(APP_KEY, signIn.getStringExtra(LoginSdk.EXTRA_APP_KEY));
        answerLogin(activity, 7, Activity.RESULT_OK, "token-1", 42);
        assertEquals(Collections.singletonList("login 42"), results.lines);
        assertTrue(SsGameApi.isLogin());
    }

    @Test
    public void aCancelledLoginReachesOnExceptionAndOtherResultsPassUntouched() {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        SsGameApi.tryLogin(activity, 7, results);
        // A result under request code 8 is not the pending login's, so it must produce no callback
        // even though it carries a token and uid.
        SsGameApi.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra(LoginSdk.EXTRA_TOKEN, "t").putExtra(LoginSdk.EXTRA_UID, 1L));
        assertTrue(results.lines.isEmpty());
        // A cancelled sign-in reaches StatusCallback.onException, recorded as "login failed", and
        // leaves no account.
        answerLogin(activity, 7, Activity.RESULT_CANCELED, null, 0);
        assertEquals(Collections.singletonList("login failed"), results.lines);
        assertFalse(SsGameApi.isLogin());
    }

    @Test
    public void logoutClearsTheAccountAndItsDialogCanBeDeclined() {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        login(activity, "token-1", 42, results);
        // false skips the confirm dialog and logs out at once.
        SsGameApi.tryLogout(results, false);
        assertEquals("logout", results.last());
        assertFalse(SsGameApi.isLogin());

        login(activity, "token-2", 42, results);
        SsGameApi.tryLogout(results, true);
        // Idling the main looper lets whatever the click posted run before the result is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout cancelled", results.last());
        assertTrue(SsGameApi.isLogin());

        SsGameApi.tryLogout(results, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", results.last());
        assertFalse(SsGameApi.isLogin());
    }

    @Test
    public void resumeAndPauseReportTheActivityAndTheUser() {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        login(activity, "token-1", 42, results);
        SsGameApi.onResume(activity);
        SsGameApi.onPause(activity);
        for (String event : new String[]{"onResume", "onPause"}) {
            String line = events(event).get(0);
            // Both events must name the activity class and carry the logged-in user id 42.
            assertTrue(line, line.contains("\"activity\":\"" + Activity.class.getName() + "\"") && line.contains("\"user_id\":42"));
        }
    }

    @Test
    public void settingsOnlyTakePositiveRecorderValues() throws Exception {
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        GameSettings settings = GameSettings.getInstance();
        // updateSettings returns true only when it accepts the value: 0 and -1 are refused, the
        // earlier 2 stays, so the recorder is still on.
        assertFalse(settings.updateSettings(new JSONObject().put("open_game_play_recorder", 0)));
        assertTrue(settings.updateSettings(new JSONObject().put("open_game_play_recorder", 2)));
        assertFalse(settings.updateSettings(new JSONObject().put("open_game_play_recorder", -1)));
        assertTrue(settings.isOpenGamePlayRecorder());
    }

    @Test
    public void fetchedRecorderSettingStartsThePlayTimeRecorderOnTheNextInit() throws Exception {
        // This first init fetches the flag from the server and saves it, but the recorder does not
        // start in the same run, so no game_play_time event exists yet.
        server.setOpenGamePlayRecorder(1);
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        settle();
        assertTrue(GameSettings.getInstance().isOpenGamePlayRecorder());
        assertTrue(events("game_play_time").isEmpty());

        // The recorder looks at the top running task; making this app's component the top one lets
        // it report an onResume.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app.getPackageName(), "Game");
        shadowOf(am).setTasks(Collections.singletonList(top));
        // The second init starts the recorder from the setting saved earlier, even though the
        // server now answers 0.
        server.setOpenGamePlayRecorder(0);
        resetSdk();
        SsGameApi.init(app, APP_KEY, CHANNEL, SECRET);
        Looper looper = recorderLooper();
        shadowOf(looper).idle();
        assertEquals(1, events("\"label\":\"onResume\"").size());

        // Putting another app on top between ticks makes the recorder report an onPause; the extra
        // idle confirms that it is reported exactly once.
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        top.topActivity = new ComponentName("com.other.app", "Other");
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        assertEquals(1, events("\"label\":\"onPause\"").size());

        // Idling past an hour must end the recorder's thread; join waits up to five seconds for
        // that.
        shadowOf(looper).idleFor(Duration.ofMinutes(61));
        looper.getThread().join(5000);
        assertFalse(looper.getThread().isAlive());
    }

    /**
     * Polls every 10 ms for up to 500 tries, about five seconds, for a live GamePlayTimeRecorder
     * thread among Robolectric's loopers, because it may not exist yet when init returns.
     */
    private static Looper recorderLooper() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread() instanceof GamePlayTimeRecorder && looper.getThread().isAlive()) {
                    return looper;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the play-time recorder did not start");
    }
}
