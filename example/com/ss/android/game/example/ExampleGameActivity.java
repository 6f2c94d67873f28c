/*
 * A one-screen game that starts the SDK through SsGameApi and builds three buttons and a text view
 * in code. Each click turns into an SsGameApi call, with this activity as the callback. Login, pay
 * and logout answers arrive on the callback methods, and each one appends a line to resultView, so
 * the screen becomes a running log of results. onCreate calls init before it builds any button, so
 * no click can reach SsGameApi first. Activity results, resume and pause are all forwarded to
 * SsGameApi.
 */
package com.ss.android.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.game.sdk.SsGameApi;
import com.ss.android.login.sdk.LogoutCallback;
import com.ss.android.login.sdk.StatusCallback;
import com.ss.android.sdk.pay.PayRequestData;
import com.ss.android.sdk.pay.SSPayCallback;

/**
 * An example game: it starts the SDK, offers Log in, Pay and Log out, and shows each result.
 */
public class ExampleGameActivity extends Activity implements View.OnClickListener, StatusCallback,
        SSPayCallback, LogoutCallback {

    /**
     * APP_KEY and SECRET are package-visible so that ExampleRun can start its pay server with the
     * same pair.
     */
    static final String APP_KEY = "example-app-key";
    static final String CHANNEL = "example";
    static final String SECRET = "example-secret";

    Button loginButton;
    Button payButton;
    Button logoutButton;
    TextView resultView;
    /**
     * Counts Pay clicks in this activity instance; each click takes the next number for its order
     * id.
     */
    private int orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SsGameApi.init(this, APP_KEY, CHANNEL, SECRET);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        loginButton = addButton(layout, "Log in");
        payButton = addButton(layout, "Pay");
        logoutButton = addButton(layout, "Log out");
        resultView = new TextView(this);
        layout.addView(resultView);
        setContentView(layout);
    }

    /**
     * Creates a button labelled word, makes this activity its click listener and appends it to the
     * layout, so the buttons stack in call order.
     */
    private Button addButton(LinearLayout layout, String word) {
        Button button = new Button(this);
        button.setText(word);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the fields set in onCreate; a click from any
        // other view does nothing.
        if (v == loginButton) {
            // Passes 1 as the request code; the answer comes back through onActivityResult below.
            SsGameApi.tryLogin(this, 1, this);
        } else if (v == payButton) {
            // Incremented before use, so the first order id is "example-order-1" and ids never
            // repeat within one instance.
            orders++;
            SsGameApi.tryPay(this, new PayRequestData("example-order-" + orders, "60 gems", 600), this);
        } else if (v == logoutButton) {
            // Passes false as the second argument; in LoginSdk.tryLogout a false flag means
            // logging out without a dialog.
            SsGameApi.tryLogout(this, false);
        }
    }

    private void show(String result) {
        resultView.append(result + "\n");
    }

    @Override
    public void onSuccess(String token, long uid) {
        show("Logged in as user " + uid);
    }

    @Override
    public void onException(Exception ex) {
        show("Login failed: " + ex.getMessage());
    }

    /**
     * Shows the raw code and the channel's message, e.g. "Pay result 2: ..." for a failed payment.
     */
    @Override
    public void onPayResult(int code, String payChannelMsg) {
        show("Pay result " + code + ": " + payChannelMsg);
    }

    /**
     * Logout answer; this no-argument overload is separate from the login onSuccess(String, long).
     */
    @Override
    public void onSuccess() {
        show("Logged out");
    }

    @Override
    public void onCancel() {
        show("Logout cancelled");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, after the platform's own handling.
        SsGameApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super, so SsGameApi sees each resume and pause of this activity.
        SsGameApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsGameApi.onPause(this);
    }
}
