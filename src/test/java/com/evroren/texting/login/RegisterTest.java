package com.evroren.texting.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.SplashActivity;
import com.evroren.texting.register.RegisterActivity;
import com.evroren.texting.register.RegisterInputFragment;
import com.evroren.texting.register.PhoneCodeFragment;
import com.evroren.texting.register.ChannelFragment;
import com.evroren.texting.register.RegisterReadActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Join on the splash: channel, email and password, the mailed code; the read screen opens and the server keeps the registration. */
    @Test
    public void joinFromTheSplashReachesTheTrainingMaterial() {
        String email = "join" + System.nanoTime() + "@kita.test";
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        splash.findViewById(R.id.tv_join).performClick();
        FragmentActivity register = (FragmentActivity) AppDriver.follow();
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        RecyclerView channels = page(register, ChannelFragment.class).findViewById(R.id.recycler);
        assertTrue(AppDriver.until(() -> channels.getChildCount() > 0, 5000));
        channels.getChildAt(0).findViewById(R.id.ll_contain).performClick();
        View form = page(register, RegisterInputFragment.class);
        ((EditText) form.findViewById(R.id.et_phone)).setText(email);
        form.findViewById(R.id.et_psd).requestFocus();
        AppDriver.idle(1000);
        ((EditText) form.findViewById(R.id.et_psd)).setText("secret12");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret12");
        assertTrue(form.findViewById(R.id.tv_login).isEnabled());
        form.findViewById(R.id.tv_login).performClick();
        assertTrue(AppDriver.until(() -> AppDriver.server().lastEmailCode(email) != null, 5000));
        View code = page(register, PhoneCodeFragment.class);
        ((EditText) code.findViewById(R.id.et_input)).setText(AppDriver.server().lastEmailCode(email));
        code.findViewById(R.id.tv_login_phone_next).performClick();
        AppDriver.idle(2000);
        Activity read = AppDriver.follow();
        assertTrue(String.valueOf(read), read instanceof RegisterReadActivity);
        assertTrue(AppDriver.text(read), AppDriver.text(read).contains("0/2 finished"));
        assertFalse(PrefsHelper.getString("register_id").isEmpty());
        assertEquals(email, PrefsHelper.getString("register_email"));
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        AppDriver.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
