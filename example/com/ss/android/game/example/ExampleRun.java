/*
 * Drives ExampleGameActivity through login, one payment and logout by clicking its buttons.
 * Robolectric records each screen started for result but runs no other app, so the run answers
 * each one itself with receiveResult. The pay server is started first with the game's key and
 * secret and hands out the login token. Each receiveResult answers the latest started screen, so
 * it must come after the click that started that screen.
 */
package com.ss.android.game.example;

import static com.ss.android.game.sdk.SdkTestSupport.settle;
import static com.ss.android.game.sdk.SdkTestSupport.trackTasks;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.login.sdk.LoginSdk;
import com.ss.android.stubs.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric, the Android host here, against the pay stand-in, as a
 * player would: log in, pay with Alipay, log out. It prints what the game's screen shows and
 * asserts nothing. Start it with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        trackTasks();
        PayServer server = PayServer.start(ExampleGameActivity.APP_KEY, ExampleGameActivity.SECRET);
        // setup() takes the activity through create, start and resume, so SsGameApi.init and
        // onResume have run before any click.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        settle();

        game.loginButton.performClick();
        // the sign-in service is not rebuilt: its answer is handed back here
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // The answer carries RESULT_OK, a token and uid 1001, the three things
        // LoginSdk.onActivityResult requires before it records a login.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginSdk.EXTRA_TOKEN, server.issueToken(1001)).putExtra(LoginSdk.EXTRA_UID, 1001L));

        game.payButton.performClick();
        settle();
        // The list of pay ways is found in the newest dialog by the resource name "pay_lv";
        // getIdentifier gives 0 if that name is missing.
        ListView ways = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getInstance().getIdentifier("id", "pay_lv"));
        for (int i = 0; i < ways.getCount(); i++) {
            // Each item is a pay type held as an Integer; only the item equal to 2, the type
            // AliPaySession handles, is clicked.
            if ((Integer) ways.getItemAtPosition(i) == 2) {
                ways.performItemClick(null, i, i);
            }
        }
        settle();
        // the Alipay app is not rebuilt: its answer, unpaid, is handed back here
        ShadowActivity.IntentForResult alipay = shadowOf(game).getNextStartedActivityForResult();
        // Code 2 is neither 0 nor -1, so SSPaySession.handleResult passes it to the callback as a
        // failure, together with its message.
        shadowOf(game).receiveResult(alipay.intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "{\"code\":2,\"message\":\"not paid in the Alipay app\"}"));

        game.logoutButton.performClick();
        // Prints the whole log that the game's callbacks appended, one result per line.
        System.out.println("The example game's screen shows:\n" + game.resultView.getText());
    }
}
