package chatsmoke;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import io.rong.imkit.CustomGiftMessage;
import io.rong.imkit.CustomPublicpicTipMessage;
import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.CustomTipPublicVideoMessage;
import io.rong.imkit.CustomTipVideoMessage;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MatchSuccessMessage;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatRowsSmokeTest {
    public static class Host extends androidx.appcompat.app.AppCompatActivity {
        ConversationFragment fragment;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout box = new FrameLayout(this);
            box.setId(0x7f0a7777);
            setContentView(box);
            fragment = new ConversationFragment();
            getSupportFragmentManager().beginTransaction().add(0x7f0a7777, fragment).commitNow();
            fragment.bindPendingConversationIfNeeded();
        }
    }

    private static void send(String from, String to, io.rong.imlib.model.MessageContent c, HashMap<String, String> exp) {
        Message m = Message.obtain(to, Conversation.ConversationType.PRIVATE, c);
        if (exp != null) { m.setCanIncludeExpansion(true); m.setExpansion(exp); }
        ImCloud.get().send(from, m);
    }

    @Test
    public void rows() {
        IMCenter.getInstance().connect(ImCloud.tokenFor("A"), 5, null);
        shadowOf(getMainLooper()).idle();
        send("B", "A", TextMessage.obtain("hello"), null);
        CustomTipMessage tip = CustomTipMessage.obtain();
        tip.setRemoteUri(Uri.parse("http://127.0.0.1:1/x.png"));
        HashMap<String, String> e = new HashMap<>(); e.put("state", "1");
        send("B", "A", tip, e);
        CustomTipVideoMessage vid = CustomTipVideoMessage.obtain();
        vid.setRemoteUri(Uri.parse("http://127.0.0.1:1/x.mp4"));
        HashMap<String, String> e2 = new HashMap<>(); e2.put("state", "1"); e2.put("videotime", "5000");
        send("B", "A", vid, e2);
        CustomPublicpicTipMessage pub = CustomPublicpicTipMessage.obtain();
        pub.setRemoteUri(Uri.parse("http://127.0.0.1:1/p.png"));
        send("B", "A", pub, null);
        CustomTipPublicVideoMessage pv = CustomTipPublicVideoMessage.obtain();
        pv.setRemoteUri(Uri.parse("http://127.0.0.1:1/p.mp4"));
        send("B", "A", pv, null);
        HashMap<String, String> g = new HashMap<>(); g.put("display", "1"); g.put("cover_url", "http://127.0.0.1:1/g.png");
        send("B", "A", CustomGiftMessage.obtain(), g);
        Intent intent = new Intent();
        intent.putExtra("targetId", "B");
        intent.putExtra("ConversationType", "private");
        ActivityController<Host> c = Robolectric.buildActivity(Host.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = findList(c.get().getWindow().getDecorView());
        list.measure(1000, 2000); list.layout(0, 0, 1000, 2000);
        shadowOf(getMainLooper()).idle();
        System.out.println("ROWS adapter=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount());
        assertTrue(list.getAdapter().getItemCount() >= 6);
    }

    static RecyclerView findList(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { RecyclerView r = findList(g.getChildAt(i)); if (r != null) return r; }
        }
        return null;
    }
}
