package com.evroren.texting.wallet;

import android.app.Activity;
import android.Manifest;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.BodyVerActivity;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.wallet.WalletActivity;
import com.evroren.texting.me.wallet.WithdrawActivity;
import com.evroren.texting.me.wallet.WithdrawOrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    private static int chatters;

    /** A new chatter account (its GCash account linked if a number is given); logs it in and answers its e-mail. */
    private static String newChatter(String gcashNumber) {
        String email = "wallet" + (++chatters) + "." + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "wallet123", gcashNumber);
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
        allowNetwork();
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idle(1500);
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.ll_wallet).performClick();
        Activity wallet = AppDriver.follow();
        AppDriver.idle(1000);
        return wallet;
    }

    /** What the server answers on a GET path, read through the app's HTTP layer. */
    private static JSONObject get(String path, String... args) {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        HttpFacade.getWithArgs(path, new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        }, (Object[]) args);
        assertTrue(path, AppDriver.until(() -> data.get() != null, 10000));
        return data.get();
    }

    private static String usd(String amount) {
        return String.format(Locale.US, "$%,.2f", new BigDecimal(amount));
    }

    /** The me tab's wallet entry opens the wallet home, which shows the server's available balance. */
    @Test
    public void walletHomeShowsTheServersBalance() {
        Activity wallet = openWallet();
        assertTrue(String.valueOf(wallet), wallet instanceof WalletActivity);
        String balance = get("ct/wallet").getString("available_balance");
        String text = AppDriver.text(wallet);
        assertTrue(text, text.contains(usd(balance)));
    }

    /** A withdrawal within the rules lowers the server's balance by its amount, opens its order, and shows in the order list. */
    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheOrderList() {
        Activity wallet = openWallet();
        BigDecimal before = new BigDecimal(get("ct/wallet").getString("available_balance"));
        Activity withdraw = openWithdraw(wallet);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("10");
        withdraw.findViewById(R.id.btn_primary).performClick();
        passUntil(() -> withdraw.isFinishing(), 10000);
        Activity order = AppDriver.follow();
        assertTrue(String.valueOf(order), order instanceof WithdrawOrderDetailActivity);
        String tradeNo = order.getIntent().getStringExtra("trade_no");
        assertEquals(before.subtract(BigDecimal.TEN), new BigDecimal(get("ct/wallet").getString("available_balance")));
        wallet.findViewById(R.id.tv_view_all).performClick();
        Activity list = AppDriver.follow();
        passUntil(() -> false, 1500);
        String payout = get("ct/wallet/withdrawals/" + tradeNo).getString("withdrawal_amount");
        assertTrue(AppDriver.text(list), AppDriver.text(list).contains(String.format(Locale.US, "₱%,.2f", new BigDecimal(payout))));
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
        passUntil(() -> false, 1000);
        return withdraw;
    }

    /** The bills page lists the last 7 days' bills and no older ones; "All" brings the older ones in. */
    @Test
    public void billsListOnlyTheChosenRange() {
        Activity wallet = openWallet();
        JSONArray all = get("ct/wallet/bills", "q[last_7_days]", "0", "q[max]", "").getJSONArray("items");
        long weekAgo = System.currentTimeMillis() / 1000 - 7 * 86400L;
        wallet.findViewById(R.id.ll_activity_card).performClick();
        Activity bills = AppDriver.follow();
        passUntil(() -> false, 1500);
        String older = null;
        for (int i = 0; i < all.size(); i++) {
            JSONObject bill = all.getJSONObject(i);
            boolean recent = bill.getLongValue("created_at_timestamp") >= weekAgo;
            assertEquals(bill.getString("trade_no"), recent, AppDriver.text(bills).contains(bill.getString("trade_no")));
            if (!recent && older == null) older = bill.getString("trade_no");
        }
        assertTrue("the demo has bills older than a week", older != null);
        bills.findViewById(R.id.tv_filter_all).performClick();
        passUntil(() -> false, 1500);
        assertTrue(AppDriver.text(bills), AppDriver.text(bills).contains(older));
    }

    /** Runs the face check the app started (camera allowed, the liveness stand-in does the actions) to the server's verdict and confirms it. */
    private static Activity runFaceCheck() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity face = AppDriver.follow();
        assertTrue(String.valueOf(face), face instanceof BodyVerActivity);
        face.findViewById(R.id.tv_start).performClick();
        assertTrue(AppDriver.text(face), passUntil(() -> face.findViewById(R.id.cl_success).getVisibility() == View.VISIBLE, 40000));
        face.findViewById(R.id.tv_success_ok).performClick();
        assertTrue(face.isFinishing());
        return face;
    }

    /** The withdrawal asks for the face check when none passed; it runs to the server's verdict and the withdrawal then shows it verified. */
    @Test
    public void withdrawalAsksForTheFaceCheckAndShowsTheVerdict() {
        newChatter("09175550001");
        Activity wallet = openWalletLoggedIn();
        Activity withdraw = openWithdraw(wallet);
        TextView primary = withdraw.findViewById(R.id.btn_primary);
        assertEquals(withdraw.getString(R.string.wallet_withdraw_go_face_verify), primary.getText().toString());
        primary.performClick();
        Activity face = runFaceCheck();
        backTo(withdraw, face);
        assertTrue(get("ct/wallet/withdrawals/preview").getBooleanValue("liveness_verified"));
        assertEquals(withdraw.getString(R.string.wallet_withdraw_check_verified),
                ((TextView) withdraw.findViewById(R.id.tv_check_face_status)).getText().toString());
    }

    /** Robolectric's active network lacks the INTERNET capability that the wallet's network check asks for. */
    private static void allowNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Like AppDriver.until, but the looper's clock moves on too, so delayed posts (the detector's steps, the polls) run. */
    private static boolean passUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            AppDriver.idle(20);
        }
        return true;
    }

    /** Returns to the caller as the system does when the activity it started for a result finishes: the result, then onResume. */
    private static void backTo(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        new Instrumentation().callActivityOnResume(caller);
        passUntil(() -> false, 1500);
    }
}
