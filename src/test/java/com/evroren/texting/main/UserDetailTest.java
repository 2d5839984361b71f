/*
 * Drives the user profile screen in a Robolectric-run app against a test server that is started
 * once per class. Each profile action is checked by reading the server's state back over HTTP, not
 * by trusting the screen. Tests reach the profile in one of two ways: by tapping a contact's
 * avatar or like button located through row, or by routing straight to it with openProfile. They
 * then tap Follow, Pass, Block or Unmatch and assert both the server's answer and that the profile
 * is finishing. The server is shared across tests, so lasting changes are undone in finally blocks
 * through delete, and the irreversible unmatch uses a freshly created account.
 */
package com.evroren.texting.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.match.UserDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import router.ARouterManager;

import static com.evroren.texting.main.MainScreenTest.openMain;
import static com.evroren.texting.AppDriver.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * Sends an HTTP DELETE and waits for its success callback. done stays null until onSuccess
     * runs, so a non-null value is the only thing the wait watches for. A failing response never
     * sets it, and the wait then ends on the limit passed to AppDriver.until.
     */
    private static void delete(String path) {
        // A holder object, because the anonymous callback can only capture effectively final
        // locals, yet it must still report back to this method.
        AtomicReference<Boolean> done = new AtomicReference<>();
        HttpFacade.delete(path, new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                done.set(true);
            }
        });
        AppDriver.until(() -> done.get() != null, 5000);
    }

    /** Whether the server's contacts hold the conversation of this user with this model. */
    private static boolean matched(String uid, String modelId) {
        // Only the first page of contacts is read, so a conversation that sits beyond page 1
        // counts as not matched.
        com.alibaba.fastjson.JSONArray items = get("ct/contacts", "page", 1).getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject c = items.getJSONObject(i);
            // Both ids must agree: the same user paired with another model is a different
            // conversation and does not count.
            if (c.getJSONObject("user").getString("id").equals(uid) && c.getJSONObject("model").getString("id").equals(modelId)) return true;
        }
        return false;
    }

    /** The row (a view holding the id) around the first text view showing the text. */
    private static View row(View view, String text, int id) {
        // A text view qualifies only if it shows exactly this text and is really on screen, so
        // hidden copies of the same nick are passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            // Climbs from the text view through its ancestors and returns the id's view found
            // under the nearest ancestor that holds one. The loop stops once the parent is no
            // longer a View, so the window's root is never searched.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.findViewById(id) != null) return v.findViewById(id);
            }
        }
        // Otherwise searches the children depth first in layout order. The first hit wins, so when
        // two rows show the same text, the earlier one is used.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        // Null when no shown text matches. Callers chain performClick on the result, so a missing
        // row fails the test with a NullPointerException.
        return null;
    }

    /**
     * Reaches the profile through the router with the uid and modelid extras instead of tapping
     * through the UI. The started activity is then taken from AppDriver.follow and given time to
     * load.
     */
    private static UserDetailActivity openProfile(String uid, String modelId) {
        ARouterManager.getInstance().build("/match/userdetail_activity").withString("uid", uid).withString("modelid", modelId)
                .navigation(RuntimeEnvironment.getApplication());
        UserDetailActivity detail = (UserDetailActivity) AppDriver.follow();
        AppDriver.idle(2000);
        return detail;
    }

    /** A contact's avatar opens the profile; Follow is kept by the server and closes the profile. */
    @Test
    public void followFromTheContactsTabIsKeptByTheServer() {
        MainActivity main = openMain();
        main.findViewById(R.id.tab_contact).performClick();
        AppDriver.idle(1500);
        // The first contact is read from the server. The contacts tab is expected to list this
        // same contact, and it is found there by nick name.
        JSONObject user = get("ct/contacts", "page", 1).getJSONArray("items").getJSONObject(0).getJSONObject("user");
        // The avatar is looked up inside that contact's row, so the click lands on this contact
        // rather than on whichever avatar comes first on screen.
        row(main.getWindow().getDecorView(), user.getString("nick_name"), R.id.iv_left).performClick();
        Activity detail = AppDriver.follow();
        assertTrue(String.valueOf(detail), detail instanceof UserDetailActivity);
        AppDriver.idle(2000);
        assertTrue(AppDriver.text(detail).contains(user.getString("nick_name")));
        try {
            detail.findViewById(R.id.ll_2).performClick();
            AppDriver.idle(1500);
            // Once the follow is stored, the server no longer offers the like action for this
            // user, which is the evidence that Follow reached it.
            assertFalse(get("ct/users/" + user.getString("id")).getJSONObject("can").getBooleanValue("likable"));
            assertTrue(detail.isFinishing());
        } finally {
            // Undoing the follow in finally keeps the shared server the same for later tests, even
            // when an assertion above fails.
            delete("v1/followings/" + user.getString("id"));
        }
    }

    /** Pass on someone who liked a model: the server drops the like from the likes list. */
    @Test
    public void passDropsTheLikeOnTheServer() {
        AppDriver.login("demo@kita.test", "demo1234");
        JSONObject like = get("ct/wlm", "page", 1).getJSONArray("items").getJSONObject(0);
        String uid = like.getJSONObject("user").getString("id");
        UserDetailActivity detail = openProfile(uid, like.getJSONObject("model").getString("id"));
        detail.findViewById(R.id.ll_1).performClick();
        AppDriver.idle(1500);
        // Searches the whole serialised page for the user's id as a JSON field. Any remaining
        // occurrence of that id on page 1 fails the check, not only one inside the like entry.
        assertFalse(get("ct/wlm", "page", 1).toJSONString().contains("\"id\":\"" + uid + "\""));
        assertTrue(detail.isFinishing());
    }

    /** Block from the profile's More menu is kept by the server for that conversation. */
    @Test
    public void blockFromTheMoreMenuIsKeptByTheServer() {
        MainActivity main = openMain();
        // The contact's own id is the conversation id that the server check below is scoped to.
        JSONObject contact = get("ct/contacts", "page", 1).getJSONArray("items").getJSONObject(0);
        String uid = contact.getJSONObject("user").getString("id");
        UserDetailActivity detail = openProfile(uid, contact.getJSONObject("model").getString("id"));
        try {
            detail.findViewById(R.id.iv_ud_more).performClick();
            AppDriver.idle(1000);
            android.app.DialogFragment menu = (android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("");
            menu.getDialog().findViewById(R.id.tv_3).performClick();
            AppDriver.idle(1500);
            // unblockable being true for this conversation shows that the block was stored.
            assertTrue(get("ct/users/" + uid, "conversation_id", contact.getString("id")).getJSONObject("can").getBooleanValue("unblockable"));
            assertTrue(detail.isFinishing());
        } finally {
            // Removes the block even on failure, so the contact stays usable for the other tests
            // that open it.
            delete("ct/blockings/" + uid);
        }
    }

    /** Liking back from the likes tab makes a match; Unmatch from the profile's More menu ends it on the server. */
    @Test
    public void aLikedBackUserIsUnmatchedFromTheProfile() {
        String email = "unmatch" + System.nanoTime() + "@kita.test";    // unmatching is for good: a fresh account
        AppDriver.server().addChatter(email, "pass1234", null, false);
        MainActivity main = openMain(email, "pass1234");
        main.findViewById(R.id.tabnewlike).performClick();
        AppDriver.idle(1500);
        com.alibaba.fastjson.JSONArray likes = get("ct/wlm", "page", 1).getJSONArray("items");
        JSONObject like = likes.getJSONObject(0);
        String uid = like.getJSONObject("user").getString("id");
        // Extra idle before the tap so the likes list has finished showing before row looks for
        // the nick.
        AppDriver.idle(900);
        row(main.getWindow().getDecorView(), like.getJSONObject("user").getString("nick_name"), R.id.iv_like).performClick();
        AppDriver.idle(1500);
        String model = like.getJSONObject("model").getString("id");
        // Liking back must have produced a match on the server before the profile is opened to end
        // it.
        assertTrue(matched(uid, model));
        UserDetailActivity detail = openProfile(uid, model);
        detail.findViewById(R.id.iv_ud_more).performClick();
        AppDriver.idle(1000);
        ((android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.tv_1).performClick();
        AppDriver.idle(500);
        // Unmatch asks for confirmation in a second dialog, reached as the latest dialog
        // Robolectric recorded.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_unmatch).performClick();
        AppDriver.idle(1500);
        assertFalse(matched(uid, model));
        assertTrue(detail.isFinishing());
    }
}
