/*
 * Robolectric tests of the wallet screens: home, withdrawal form, bills, withdrawal orders with
 * their date filter, GCash linking, submit errors and the face check, each compared with the test
 * server's answers to direct get calls. A test either makes an account with newChatter or logs in
 * the demo account, then clicks through the main screen's me tab and takes each started activity
 * from AppDriver.follow. Delayed work on the main looper runs only when Robolectric's clock moves,
 * so waits go through passUntil, which moves it in 250 ms steps; passUntil with an always-false
 * condition is a plain timed pause. backTo does what the system does when a started activity
 * finishes, and allowNetwork must run before MainActivity launches.
 */
package com.evroren.texting.wallet;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.widget.wheel.custom.WheelDatePicker;
import com.evroren.texting.AppDriver;
import com.evroren.texting.BodyVerActivity;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.GCashCenterActivity;
import com.evroren.texting.me.NewGCashActivity;
import com.evroren.texting.me.wallet.WalletActivity;
import com.evroren.texting.me.wallet.WithdrawActivity;
import com.evroren.texting.me.wallet.WithdrawOrderDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.Locale;

import prefs.PrefsHelper;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** Later tests start logged out. */
    @After
    public void logOut() {
        // The stored token and public_id and the static AppState.token are cleared separately;
        // unlike the other test classes, the rest of the preferences are kept.
        PrefsHelper.remove("token");
        PrefsHelper.remove("public_id");
        AppState.token = "";
    }

    /**
     * Counts the accounts made in this JVM; together with nanoTime it keeps each new chatter's
     * e-mail unique.
     */
    private static int chatters;

    /** A new chatter account with a balance (its GCash account linked if a number is given); logs it in and answers its e-mail. */
    private static String newChatter(String gcashNumber, boolean faceChecked) {
        // The third account in a run gets "wallet3." followed by the current nanoTime before the
        // domain.
        String email = "wallet" + (++chatters) + "." + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "wallet123", gcashNumber, faceChecked);
        // The account is registered first, so addPaidWeek and the login that follow both name an
        // account that exists.
        AppDriver.server().addPaidWeek(email);
        AppDriver.login(email, "wallet123");
        return email;
    }

    /** Logs the demo account in, opens the main screen's me tab and its wallet entry; the wallet home it starts. */
    private static Activity openWallet() {
        AppDriver.login("demo@kita.test", "demo1234");
        return openWalletLoggedIn();
    }

    /** Opens the main screen's me tab and its wallet entry as the logged-in account; the wallet home it starts. */
    private static Activity openWalletLoggedIn() {
        MainActivity main = openMeTab();
        main.findViewById(R.id.ll_wallet).performClick();
        // The activity the click started is taken, then given 1000 ms to load.
        Activity wallet = AppDriver.follow();
        AppDriver.idle(1000);
        return wallet;
    }

    /** The main screen with its me tab open, as the logged-in account. */
    private static MainActivity openMeTab() {
        // The INTERNET capability is set before launch, so every network check on this screen sees
        // it.
        allowNetwork();
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idle(1500);
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(1500);
        // Clears the application's record of started activities, so that only activities started
        // by later clicks remain in it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static String usd(String amount) {
        // With Locale.US, usd("1234.5") gives "$1,234.50"; peso formats the same way with the peso
        // sign, so peso("7") gives "₱7.00".
        return String.format(Locale.US, "$%,.2f", new BigDecimal(amount));
    }

    private static String peso(String amount) {
        return String.format(Locale.US, "₱%,.2f", new BigDecimal(amount));
    }

    /** The me tab's wallet entry opens the wallet home, which shows the server's available balance and recent withdrawals. */
    @Test
    public void walletHomeShowsTheServersBalanceAndRecentWithdrawals() {
        newChatter("09175550005", true);
        // The withdrawal is posted before the wallet opens, so the home screen's first load
        // already includes it.
        String tradeNo = postWithdrawal("7.00");
        Activity wallet = openWalletLoggedIn();
        assertTrue(String.valueOf(wallet), wallet instanceof WalletActivity);
        String text = AppDriver.text(wallet);
        assertTrue(text, text.contains(usd(get("ct/wallet").getString("available_balance"))));
        // The balance is looked for with a dollar sign, and the withdrawal, at the amount the
        // server reports for its trade number, with a peso sign.
        assertTrue(text, text.contains(peso(get("ct/wallet/withdrawals/" + tradeNo).getString("withdrawal_amount"))));
    }

    /** A withdrawal within the rules lowers the server's balance by its amount, opens its order, and shows in the order list. */
    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheOrderList() {
        Activity wallet = openWallet();
        // Read before the form opens; the balance must drop by exactly the 10 entered.
        BigDecimal before = new BigDecimal(get("ct/wallet").getString("available_balance"));
        Activity withdraw = openWithdraw(wallet);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("10");
        withdraw.findViewById(R.id.btn_primary).performClick();
        // The withdraw screen finishes once the submit succeeds; the result of passUntil is not
        // asserted, so a submit that never finishes fails at the next assertion instead.
        passUntil(() -> withdraw.isFinishing(), 10000);
        Activity order = AppDriver.follow();
        assertTrue(String.valueOf(order), order instanceof WithdrawOrderDetailActivity);
        String tradeNo = order.getIntent().getStringExtra("trade_no");
        // BigDecimal.equals also compares scale, so 25.00 minus 10 gives 15.00, which matches
        // "15.00" from the server but not "15".
        assertEquals(before.subtract(BigDecimal.TEN), new BigDecimal(get("ct/wallet").getString("available_balance")));
        Activity list = openOrderList(wallet);
        String payout = get("ct/wallet/withdrawals/" + tradeNo).getString("withdrawal_amount");
        assertTrue(AppDriver.text(list), AppDriver.text(list).contains(peso(payout)));
    }

    /** An amount under the minimum is refused: the amount is marked with the rule's limits and it can't be submitted. */
    @Test
    public void amountUnderTheMinimumIsRefused() {
        Activity withdraw = openWithdraw(openWallet());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("4.99");
        TextView hint = withdraw.findViewById(R.id.tv_limit_hint);
        assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("You can withdraw $5.00 to"));
        assertEquals(withdraw.getColor(R.color.text_wallet_amount_error), hint.getCurrentTextColor());
        assertFalse(withdraw.findViewById(R.id.btn_primary).isEnabled());
    }

    private static Activity openWithdraw(Activity wallet) {
        wallet.findViewById(R.id.btn_withdraw).performClick();
        Activity withdraw = AppDriver.follow();
        assertTrue(String.valueOf(withdraw), withdraw instanceof WithdrawActivity);
        // Pauses 1 s of looper time so that the form's start-up requests can complete before the
        // caller fills it in.
        passUntil(() -> false, 1000);
        return withdraw;
    }

    /** The bills page lists the last 7 days' bills and no older ones; "All" brings the older ones in. */
    @Test
    public void billsListOnlyTheChosenRange() {
        Activity wallet = openWallet();
        // Fetched with q[last_7_days] set to 0 and q[max] empty; the loop below treats the result
        // as every bill, older ones included.
        JSONArray all = get("ct/wallet/bills", "q[last_7_days]", "0", "q[max]", "").getJSONArray("items");
        // Seconds, like created_at_timestamp: a now of 1,000,000 s gives 1,000,000 - 604,800 =
        // 395,200, and a bill at or after that counts as recent.
        long weekAgo = System.currentTimeMillis() / 1000 - 7 * 86400L;
        wallet.findViewById(R.id.ll_activity_card).performClick();
        Activity bills = AppDriver.follow();
        passUntil(() -> false, 1500);
        String older = null;
        for (int i = 0; i < all.size(); i++) {
            JSONObject bill = all.getJSONObject(i);
            boolean recent = bill.getLongValue("created_at_timestamp") >= weekAgo;
            // The screen must show each bill's trade number exactly when the bill is recent; the
            // trade number is the failure message.
            assertEquals(bill.getString("trade_no"), recent, AppDriver.text(bills).contains(bill.getString("trade_no")));
            // Keeps the first older bill seen, to look for once All is chosen.
            if (!recent && older == null) older = bill.getString("trade_no");
        }
        assertTrue("the demo has bills older than a week", older != null);
        bills.findViewById(R.id.tv_filter_all).performClick();
        passUntil(() -> false, 1500);
        assertTrue(AppDriver.text(bills), AppDriver.text(bills).contains(older));
    }

    /** An order in the order list opens its detail, which shows its timeline with the server's times. */
    @Test
    public void orderListOpensAnOrderWithItsTimeline() {
        Activity wallet = openWallet();
        String tradeNo = postWithdrawal("5.00");
        Activity list = openOrderList(wallet);
        // findViewById searches depth first and finds the first row's amount view; the loop climbs
        // its parents to the first one with a click listener, which is taken to be the row.
        View row = list.findViewById(R.id.rv_orders).findViewById(R.id.tv_order_amount);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Activity detail = AppDriver.follow();
        // The first row must be the order just posted, so the list is expected to put the newest
        // order first.
        assertEquals(tradeNo, detail.getIntent().getStringExtra("trade_no"));
        passUntil(() -> false, 1500);
        // The server's seconds are multiplied by 1000 for Date and formatted in the JVM's default
        // time zone; the result must follow "Request submitted" on the next line of the timeline.
        String submitted = new SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.US)
                .format(new Date(get("ct/wallet/withdrawals/" + tradeNo).getLongValue("submitted_at_timestamp") * 1000L));
        String timeline = AppDriver.text(detail);
        // All three stages must appear, but only the first is checked together with its time.
        assertTrue(timeline, timeline.contains("Request submitted\n" + submitted) && timeline.contains("Processing") && timeline.contains("Sent to GCash"));
    }

    /** The order list's date range (WalletDateRangeDialog): a range without orders lists none. */
    @Test
    public void ordersForADateRangeListOnlyThatRange() {
        Activity wallet = openWallet();
        postWithdrawal("5.00");
        Activity list = openOrderList(wallet);
        RecyclerView orders = list.findViewById(R.id.rv_orders);
        // The list starts visible, since the posted withdrawal gives it at least one order.
        assertEquals(View.VISIBLE, orders.getVisibility());
        list.findViewById(R.id.ll_date_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelDatePicker picker = dialog.findViewById(R.id.wheel_date_picker);
        Calendar day = Calendar.getInstance();
        // With today as day 0, the end is set to day -1 and the start to day -7, so the chosen
        // range excludes the withdrawal posted today.
        day.add(Calendar.DATE, -1);
        // Each end is chosen by first clicking its side of the dialog and then turning the wheel.
        dialog.findViewById(R.id.ll_pick_end).performClick();
        pick(picker, day);
        dialog.findViewById(R.id.ll_pick_start).performClick();
        // The same Calendar is moved six more days back, to seven days before today.
        day.add(Calendar.DATE, -6);
        pick(picker, day);
        dialog.findViewById(R.id.tv_sequence_confirm).performClick();
        passUntil(() -> false, 1500);
        assertEquals(AppDriver.text(list), View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        // With no orders in the range, the empty view shows and the list is hidden.
        assertEquals(View.GONE, orders.getVisibility());
    }

    /** Turns the date wheel to the day as a user would: the wheel reports its selection when it stops. */
    private static void pick(WheelDatePicker picker, Calendar day) {
        // Calendar months start at 0, so 1 is added: March, which Calendar gives as 2, is passed
        // as 3.
        picker.setYearAndMonth(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        picker.setSelectedDay(day.get(Calendar.DAY_OF_MONTH));
        // After the year, month and day are set, the selection is reported by calling
        // onItemSelected on the day wheel directly, with a null item and position 0.
        picker.onItemSelected(picker.getWheelDayPicker(), null, 0);
    }

    private static Activity openOrderList(Activity wallet) {
        // View all on the wallet home opens the order list, which then gets 1500 ms of looper time
        // to load.
        wallet.findViewById(R.id.tv_view_all).performClick();
        Activity list = AppDriver.follow();
        passUntil(() -> false, 1500);
        return list;
    }

    /** A withdrawal made through the app's HTTP layer at the quoted rate; its trade number. */
    private static String postWithdrawal(String amount) {
        // The rate the server currently quotes is read first and sent with the amount;
        // submitErrorCodesShownAsMapped shows what happens when the rate has moved.
        String rate = get("ct/wallet/withdrawals/preview").getString("exchange_rate");
        return post("ct/wallet/withdrawals", "withdrawal_amount", amount, "exchange_rate", rate).getString("trade_no");
    }

    /**
     * The me tab's GCash entry opens the account center; with no account linked, Update (after the account
     * password) opens the GCash form: a number the server refuses shows its message; a good one goes through
     * the face check, and the center then shows the account the server now holds.
     */
    @Test
    public void gcashCenterAndLoginLinkTheAccount() {
        // With no GCash number and no face check, the center opens with no account linked, and
        // linking later leads into the face check.
        newChatter(null, false);
        MainActivity main = openMeTab();
        main.findViewById(R.id.ll_gcash).performClick();
        Activity center = AppDriver.follow();
        assertTrue(String.valueOf(center), center instanceof GCashCenterActivity);
        center.findViewById(R.id.tv_report_submit).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_psd)).setText("wallet123");
        verify.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle(1500);
        Activity form = AppDriver.follow();
        assertTrue(String.valueOf(form), form instanceof NewGCashActivity);
        ((EditText) form.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) form.findViewById(R.id.et_psd)).setText("Wallet Tester");
        form.findViewById(R.id.tv_login).performClick();
        AppDriver.idle(1500);
        // The first number is one the server refuses, and its error text must appear on the form.
        assertTrue(AppDriver.text(form), AppDriver.text(form).contains("Invalid GCash account format. Please try again."));
        ((EditText) form.findViewById(R.id.et_phone)).setText("09175550002");
        form.findViewById(R.id.tv_login).performClick();
        AppDriver.idle(1500);
        // The valid number starts the face check; its result is delivered to the form, which must
        // then finish.
        backTo(form, runFaceCheck());
        assertTrue(form.isFinishing());
        // The form's result goes back to the center, which on resume must show the number the
        // server now holds.
        backTo(center, form);
        assertEquals("09175550002", get("ct/account").getString("account_number"));
        assertTrue(AppDriver.text(center), AppDriver.text(center).contains("09175550002"));
    }

    /** Submit errors are shown as their codes map: 31009 the new rate is fetched, 31013 the face check, 31010 GCash managed. */
    @Test
    public void submitErrorCodesShownAsMapped() {
        // A linked account with a passed face check, so the only thing in the way of the first
        // submit is the rate moved just before it.
        String email = newChatter("09175550003", true);
        Activity withdraw = openWithdraw(openWalletLoggedIn());
        TextView primary = withdraw.findViewById(R.id.btn_primary);
        TextView rate = withdraw.findViewById(R.id.tv_rate_value);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("10");
        String oldRate = rate.getText().toString();
        // The rate on screen is kept first, then the server's rate is moved, so the submit is made
        // at a rate the server no longer quotes.
        AppDriver.server().moveExchangeRate();
        primary.performClick();
        passUntil(() -> false, 1500);
        assertEquals("The exchange rate has been updated. Please confirm the new rate.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldRate, rate.getText().toString());
        // The form must have fetched and shown the new rate: its text must differ from the old one
        // and contain the preview's exchange_rate.
        assertTrue(rate.getText().toString().contains(get("ct/wallet/withdrawals/preview").getString("exchange_rate")));
        // With the account's face checks expired, the same submit must turn the primary button
        // into the face-check label.
        AppDriver.server().expireFaceChecks(email);
        primary.performClick();
        passUntil(() -> false, 1500);
        assertEquals(withdraw.getString(R.string.wallet_withdraw_go_face_verify), primary.getText().toString());

        // A second account is used because the first one's face checks are now expired; GCash is
        // unlinked only after its form has loaded with the account still linked.
        email = newChatter("09175550004", true);
        withdraw = openWithdraw(openWalletLoggedIn());
        primary = withdraw.findViewById(R.id.btn_primary);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("10");
        AppDriver.server().unlinkGcash(email);
        primary.performClick();
        passUntil(() -> false, 1500);
        assertEquals(withdraw.getString(R.string.wallet_withdraw_manage_gcash), primary.getText().toString());
    }

    /** Runs the face check the app started (camera allowed, the liveness stand-in does the actions) to the server's verdict and confirms it. */
    private static Activity runFaceCheck() {
        // The camera permission and a front camera at index 0 are set up before Start is pressed,
        // so the check finds both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity face = AppDriver.follow();
        assertTrue(String.valueOf(face), face instanceof BodyVerActivity);
        face.findViewById(R.id.tv_start).performClick();
        // Waits up to 40 s of real time while the looper's clock moves, so the check's delayed
        // steps run; if cl_success never shows, the screen's text is the failure message.
        assertTrue(AppDriver.text(face), passUntil(() -> face.findViewById(R.id.cl_success).getVisibility() == View.VISIBLE, 40000));
        face.findViewById(R.id.tv_success_ok).performClick();
        // OK must finish the face activity, so that backTo can then deliver its result.
        assertTrue(face.isFinishing());
        return face;
    }

    /** The withdrawal asks for the face check when none passed; it runs to the server's verdict and the withdrawal then shows it verified. */
    @Test
    public void withdrawalAsksForTheFaceCheckAndShowsTheVerdict() {
        // faceChecked is false, so the withdraw button first offers the face check.
        newChatter("09175550001", false);
        Activity wallet = openWalletLoggedIn();
        Activity withdraw = openWithdraw(wallet);
        TextView primary = withdraw.findViewById(R.id.btn_primary);
        assertEquals(withdraw.getString(R.string.wallet_withdraw_go_face_verify), primary.getText().toString());
        primary.performClick();
        Activity face = runFaceCheck();
        backTo(withdraw, face);
        // After the result and onResume, the server must report liveness_verified and the form
        // must show the verified label.
        assertTrue(get("ct/wallet/withdrawals/preview").getBooleanValue("liveness_verified"));
        assertEquals(withdraw.getString(R.string.wallet_withdraw_check_verified),
                ((TextView) withdraw.findViewById(R.id.tv_check_face_status)).getText().toString());
    }

    /** Robolectric's active network lacks the INTERNET capability that the wallet's network check asks for. */
    private static void allowNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // A capabilities object with only INTERNET added is attached to the active network through
        // Robolectric's shadows.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Like AppDriver.until, but the looper's clock moves on too, so delayed posts (the detector's steps, the polls) run. */
    private static boolean passUntil(BooleanSupplier condition, long millis) {
        // The limit is wall-clock time: a condition that is already true returns at once without
        // moving the looper, and one that never holds returns false once the time passes, which
        // makes () -> false a timed pause.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Runs every task posted to the main looper whose time falls within the next 250 ms of
            // its clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            AppDriver.idle(20);
        }
        return true;
    }

    /** Returns to the caller as the system does when the activity it started for a result finishes: the result, then onResume. */
    private static void backTo(Activity caller, Activity started) {
        // The started activity's own intent is passed as the request, with the result code and
        // data that Robolectric recorded from its setResult call.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        // onResume is called by hand after the result, so that code in onResume sees whatever
        // onActivityResult stored.
        new Instrumentation().callActivityOnResume(caller);
        passUntil(() -> false, 1500);
    }
}
