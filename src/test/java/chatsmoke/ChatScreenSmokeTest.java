package chatsmoke;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import prefs.PrefsHelper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenSmokeTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    static java.util.List<View> all(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static View withText(View root, String text) {
        for (View v : all(root, new java.util.ArrayList<>())) if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        return null;
    }

    @Test
    public void chat() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev-1");
        AppState.deviceId = "";
        AtomicReference<JSONObject> data = new AtomicReference<>();
        HttpFacade.postWithArgs("ct/v2/chatter_login", new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        }, "account", "demo@kita.test", "password", "demo1234", "longitude", "null", "latitude", "null");
        assertTrue(AppDriver.until(() -> data.get() != null, 10000));
        String token = data.get().getString("access_token");
        PrefsHelper.put("token", token);
        AppState.token = token;
        PrefsHelper.putString("lastModelId", "90001");
        IMCenter.getInstance().connect(ImCloud.tokenFor("90001"), 5, null);
        AppDriver.idle(200);
        ImCloud.get().send("70001", Message.obtain("90001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi from Jack")));
        Intent intent = new Intent();
        intent.putExtra("targetId", "70001");
        intent.putExtra("mUid", "90001");
        intent.putExtra("ConversationType", "private");
        intent.putExtra("mUname", "Jack");
        RongConversationActivity a = AppDriver.launch(RongConversationActivity.class, intent);
        AppDriver.idle(1500);
        View root = a.getWindow().getDecorView();
        System.out.println("NAME=" + ((TextView) a.findViewById(io.rong.imkit.R.id.tv_msg_name)).getText());
        assertTrue(withText(root, "hi from Jack") != null);
        EditText input = null;
        for (View v : all(root, new java.util.ArrayList<>())) if (v instanceof EditText) input = (EditText) v;
        input.setText("hello Jack");
        withText(root, "Send").performClick();
        AppDriver.idle(500);
        assertTrue(withText(root, "hello Jack") != null);
        // gifts
        View gift = withText(root, "Gift");
        System.out.println("GIFT button " + gift);
        gift.performClick();
        AppDriver.idle(1500);
        View rose = withText(root, "Rose");
        System.out.println("ROSE " + rose);
        ((View) rose.getParent()).performClick();
        AppDriver.idle(300);
        View sendGift = null;
        for (View v : all(root, new java.util.ArrayList<>())) if (v.getId() == io.rong.imkit.R.id.tv_send && v.isShown()) sendGift = v;
        System.out.println("SEND GIFT " + sendGift);
        sendGift.performClick();
        AppDriver.idle(1500);
        RecyclerView list = null;
        for (View v : all(root, new java.util.ArrayList<>())) if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getClass().getName().contains("MessageList")) list = (RecyclerView) v;
        System.out.println("LIST items " + list.getAdapter().getItemCount());
        boolean giftRow = false;
        for (View v : all(list, new java.util.ArrayList<>())) if (v.getId() == io.rong.imkit.R.id.rc_gift) giftRow = true;
        System.out.println("GIFT ROW " + giftRow);
        assertTrue(giftRow);
    }
}
