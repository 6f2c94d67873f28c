/*
 * Robolectric tests of the whole pay flow against a PayServer started for each test: tryPay, the
 * selection dialog of pay ways, each way's session or input dialog, the channel answer fed back
 * through SsGameApi.onActivityResult, and the codes the callback gets for cancels, login trouble,
 * bad input and server errors. setUp resets and initialises the SDK, waits for its startup tasks
 * and logs in user 42 with a token the server issued, then clears the recorded lines so each test
 * sees only its own callbacks. Helpers find views by resource name, read the offered ways and pick
 * one by its pay type.
 */
package com.ss.android.sdk.pay;

import static com.ss.android.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.ResourceHelper;
import com.ss.android.game.sdk.SsGameApi;
import com.ss.android.sdk.pay.Session.AliPaySession;
import com.ss.android.sdk.pay.Session.SSPaySession;
import com.ss.android.sdk.pay.Session.UnionPaySession;
import com.ss.android.sdk.pay.Session.WebPaySession;
import com.ss.android.sdk.pay.Session.WxPaySession;
import com.ss.android.stubs.PayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * A channel answer; its code and message reach the callback as "pay 0 paid".
     */
    private static final String PAID = "{\"code\":0,\"message\":\"paid\"}";

    private Activity activity;
    private PayServer server;
    private final Results results = new Results();

    @Before
    public void setUp() throws Exception {
        resetSdk();
        server = PayServer.start(APP_KEY, SECRET);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsGameApi.init(RuntimeEnvironment.getApplication(), APP_KEY, CHANNEL, SECRET);
        // Waits for the tasks init starts, such as the settings fetch, before logging in.
        settle();
        login(activity, server.issueToken(42), 42, results);
        results.lines.clear();
    }

    private static PayRequestData order() {
        // An amount of 600 shows as 6.00 on the selection dialog, so amounts are in hundredths.
        return new PayRequestData("trade-1", "100 gems", 600);
    }

    private static int id(String type, String name) {
        // Resource ids are looked up by type and name through ResourceHelper.
        return ResourceHelper.getInstance().getIdentifier(type, name);
    }

    private String text(String name) {
        return activity.getString(id("string", name));
    }

    /**
     * tryPay does background work before the selection appears; settle waits for it, so the latest
     * dialog is the selection.
     */
    private PaySelectDialog selection() throws Exception {
        SsGameApi.tryPay(activity, order(), results);
        settle();
        PaySelectDialog dialog = (PaySelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<Integer> ways(PaySelectDialog dialog) {
        ListView list = dialog.findViewById(id("id", "pay_lv"));
        List<Integer> ways = new ArrayList<Integer>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's item is an Integer pay type, in display order.
            ways.add((Integer) list.getItemAtPosition(i));
        }
        return ways;
    }

    private static void pick(PaySelectDialog dialog, int way) {
        ListView list = dialog.findViewById(id("id", "pay_lv"));
        // Clicks the row holding that pay type; indexOf gives -1 if the way is not offered.
        list.performItemClick(null, ways(dialog).indexOf(way), 0);
    }

    private Intent channel() {
        // Consumes the next activity-for-result the activity started, which is the one the session
        // opened.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void answer(String payResult) {
        // Answers as a channel would: RESULT_OK under SSPaySession.REQUEST_CODE_PAY with its JSON
        // under pay_result, whose code and message reach the callback.
        SsGameApi.onActivityResult(SSPaySession.REQUEST_CODE_PAY, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    /**
     * Registers a package whose services include the WXPayService name, which the type 1 session
     * checks for before it starts.
     */
    private void installWxPayService(String packageName) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = packageName;
        service.name = "com.ss.android.newmedia.pay.WXPayService";
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "6.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.services = new ServiceInfo[]{service};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatAlipayAndUnionPayStartTheirChannelAndReportItsAnswer() throws Exception {
        installWxPayService("com.ss.android.essay.joke");
        PaySelectDialog dialog = selection();
        // With the service installed, all five ways are offered in this display order, with 2
        // before 1.
        assertEquals(Arrays.asList(2, 1, 4, 5, 6), ways(dialog));
        assertEquals("6.00", ((TextView) dialog.findViewById(id("id", "commodity_price"))).getText().toString());
        pick(dialog, 1);
        settle();
        Intent wx = channel();
        assertEquals(WxPaySession.ACTION_PAY, wx.getAction());
        // The type 1 intent is aimed at the package holding the service, and its pay info comes
        // from the server's create_order answer.
        assertEquals("com.ss.android.essay.joke", wx.getPackage());
        assertTrue(wx.getStringExtra(SSPaySession.EXTRA_PAY_INFO).contains("prepay-"));
        answer(PAID);
        assertEquals("pay 0 paid", results.last());

        pick(selection(), 2);
        settle();
        assertEquals(AliPaySession.ACTION_PAY, channel().getAction());
        // Channel codes pass through unchanged, -1 and 3 here, each with its message.
        answer("{\"code\":-1,\"message\":\"cancelled\"}");
        assertEquals("pay -1 cancelled", results.last());

        pick(selection(), 4);
        settle();
        assertEquals(UnionPaySession.ACTION_PAY, channel().getAction());
        answer("{\"code\":3,\"message\":\"declined\"}");
        assertEquals("pay 3 declined", results.last());
    }

    @Test
    public void selectionOffersOnlyTheServersWaysAndNoWechatWithoutItsService() throws Exception {
        // The server's list limits the offered ways, and 1 is also dropped because no package
        // holds its service.
        server.setWays(1, 2, 6);
        PaySelectDialog dialog = selection();
        assertEquals(Arrays.asList(2, 6), ways(dialog));
        dialog.dismiss();
        server.setWays(4, 5);
        assertEquals(Arrays.asList(4, 5), ways(selection()));
    }

    @Test
    public void cardPaySendsNumberAndPasswordAndReportsTheCharge() throws Exception {
        pick(selection(), 6);
        CardPayDialog card = (CardPayDialog) ShadowDialog.getLatestDialog();
        // Confirming with both fields empty keeps the dialog open and shows the input-empty toast.
        card.confirmButton.performClick();
        assertTrue(card.isShowing());
        assertEquals(text("pay_card_input_empty"), ShadowToast.getTextOfLatestToast());
        // Number and password go into the create_order request, and the charge's result comes back
        // as pay_result with no channel app; code 2 while the server does not mark charges paid.
        card.numberInput.setText("6222000011112222");
        card.passwordInput.setText("123456");
        card.confirmButton.performClick();
        settle();
        assertFalse(card.isShowing());
        assertEquals("pay 2 card not charged", results.last());
        assertEquals("6222000011112222", server.getLastCreateOrder().getString("number"));
        assertEquals("123456", server.getLastCreateOrder().getString("password"));

        // Once the server marks charges paid, the same input reports code 0.
        server.setChargesPaid(true);
        pick(selection(), 6);
        card = (CardPayDialog) ShadowDialog.getLatestDialog();
        card.numberInput.setText("6222000011112222");
        card.passwordInput.setText("123456");
        card.confirmButton.performClick();
        settle();
        assertEquals("pay 0 paid", results.last());
    }

    @Test
    public void topUpKeepsItsDialogForTheAmountAndOpensThePayPage() throws Exception {
        pick(selection(), 5);
        TopUpDialog topUp = (TopUpDialog) ShadowDialog.getLatestDialog();
        ViewGroup amounts = topUp.findViewById(id("id", "topup_line_wraplineflow"));
        // The top-up dialog offers six amounts, and the third reads 30.
        assertEquals(6, amounts.getChildCount());
        TextView thirty = (TextView) amounts.getChildAt(2);
        assertEquals("30", thirty.getText().toString());
        // Choosing an amount keeps the dialog open and disables that amount's view; confirming
        // without number and password still leaves the dialog showing.
        thirty.performClick();
        assertTrue(topUp.isShowing());
        assertFalse(thirty.isEnabled());
        topUp.confirmButton.performClick();
        assertTrue(topUp.isShowing());
        topUp.numberInput.setText("8888");
        topUp.passwordInput.setText("4321");
        topUp.confirmButton.performClick();
        settle();
        Intent page = channel();
        assertEquals(WebPaySession.ACTION_PAY, page.getAction());
        // The pay page URL from create_order carries the chosen amount as topup=30, and the typed
        // number and password reached the server.
        assertTrue(page.getDataString().contains("topup=30"));
        assertEquals("8888", server.getLastCreateOrder().getString("number"));
        assertEquals("4321", server.getLastCreateOrder().getString("password"));
        answer(PAID);
        assertEquals("pay 0 paid", results.last());
    }

    @Test
    public void leavingAtEachStepReportsMinusOne() throws Exception {
        // pay_result_cancle is the text sent with code -1 whenever the player leaves.
        String cancelled = "pay -1 " + text("pay_result_cancle");
        SsGameApi.tryPay(activity, order(), results);
        // Cancelling the alert dialog that tryPay shows before its task finishes reports -1 once.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        assertEquals(Collections.singletonList(cancelled), results.lines);

        PaySelectDialog dialog = selection();
        // Closing the selection opens a confirm dialog: button_continue returns to the same
        // selection, while cancelling the selection and then choosing button_cancle reports -1.
        dialog.findViewById(id("id", "close")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("id", "button_continue")).performClick();
        dialog = (PaySelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id("id", "button_cancle")).performClick();
        assertEquals(Arrays.asList(cancelled, cancelled), results.lines);

        pick(selection(), 2);
        // Cancelling the latest dialog after picking type 2, with no channel answer, also reports
        // -1.
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertEquals(cancelled, results.last());
    }

    @Test
    public void payLogsInFirstWhenLoggedOutOrWhenTheServerRejectsTheToken() throws Exception {
        // Logged out, tryPay starts the sign-in under request code 2, and a successful answer
        // continues to the selection dialog.
        SsGameApi.tryLogout(null, false);
        SsGameApi.tryPay(activity, order(), results);
        answerLogin(activity, 2, Activity.RESULT_OK, server.issueToken(43), 43);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A token the server never issued passes the local login, but the server rejects it: the
        // callback gets code 1 with pay_result_auth_fail, and a new sign-in under code 2 then
        // leads to the selection.
        login(activity, "forged-token", 44, results);
        SsGameApi.tryPay(activity, order(), results);
        settle();
        assertEquals("pay 1 " + text("pay_result_auth_fail"), results.last());
        answerLogin(activity, 2, Activity.RESULT_OK, server.issueToken(44), 44);
        settle();
        assertTrue(((PaySelectDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void aFailedLoginBeforePayGivesMinusTwo() {
        SsGameApi.tryLogout(null, false);
        SsGameApi.tryPay(activity, order(), results);
        answerLogin(activity, 2, Activity.RESULT_CANCELED, null, 0);
        assertEquals(Collections.singletonList("pay -2 " + text("pay_result_login_fail")), results.lines);
    }

    @Test
    public void badInputAndServerErrorsReachTheCallback() throws Exception {
        // An empty trade id gives 103, a 129-character subject gives 105, and a null token passed
        // straight to startPay gives 1; all three arrive before any settle, so none waits on a
        // task.
        SsGameApi.tryPay(activity, new PayRequestData("", "100 gems", 600), results);
        SsGameApi.tryPay(activity, new PayRequestData("trade-1", new String(new char[129]).replace('\0', 'g'), 600), results);
        PayManager.getInstance().setToken(null);
        PayManager.getInstance().startPay(activity, order(), results);
        assertEquals(Arrays.asList("pay 103 " + text("pay_result_param_empty"), "pay 105 " + text("pay_result_subject_too_long"),
                "pay 1 " + text("pay_result_auth_fail")), results.lines);
        // a create_order failure whose callback is already gone reports to no one, and does not crash
        AsyncTaskUtils.executeAsyncTask(new CreateOrderTask(activity, null, null), order());
        settle();

        // Re-initialising with a different secret makes the server reject the signature, and its
        // message reaches the callback with code 2.
        resetSdk();
        SsGameApi.init(RuntimeEnvironment.getApplication(), APP_KEY, CHANNEL, "not-the-secret");
        SsGameApi.tryPay(activity, order(), results);
        settle();
        assertEquals("pay 2 sign mismatch", results.last());

        // With the server stopped, the failed request maps to code 107 with
        // pay_result_exception_unknow.
        PayServer.stop();
        SsGameApi.tryPay(activity, order(), results);
        settle();
        assertEquals("pay 107 " + text("pay_result_exception_unknow"), results.last());
    }

    @Test
    public void promptShowsItsMessageAndConfirmClosesIt() {
        // PromptDialog shows the given message in its content view, and its confirm button
        // dismisses it.
        PromptDialog prompt = new PromptDialog(activity, "Your gems have arrived");
        prompt.show();
        assertEquals("Your gems have arrived", ((TextView) prompt.findViewById(id("id", "content"))).getText().toString());
        TextView confirm = prompt.findViewById(id("id", "confirm"));
        assertEquals(text("pay_prompt_confirm"), confirm.getText().toString());
        confirm.performClick();
        assertFalse(prompt.isShowing());
    }
}
