package com.evroren.texting.wallet;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.wallet.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** Logs the demo account in, opens the main screen's me tab and its wallet entry; the wallet home it starts. */
    private static Activity openWallet() {
        AppDriver.login("demo@kita.test", "demo1234");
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
    private static JSONObject get(String path) {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        HttpFacade.getWithArgs(path, new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        });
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
}
