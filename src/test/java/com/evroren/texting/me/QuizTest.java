/*
 * Robolectric tests for the quiz list screen and the quiz web page, run against the test server
 * and reset after each test by clearing the token and preferences. The first test signs up a new
 * account, opens the quiz list from the Me tab through the MeTabTest helpers, and checks that a
 * quiz moves from the unfinished list to the finished one once answers are posted to the quiz's
 * URL. The second opens NewWebActivity directly and calls its JsUtils bridge by reflection,
 * checking when it returns the token, that the cache clear reloads the page, and what a refused
 * file chooser yields.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import prefs.PrefsHelper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * Clears the token and stored preferences after each test, so one test's login does not carry
     * into the next.
     */
    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** The text of the rows a quiz list fragment shows. */
    static String rows(Activity a, Class<? extends Fragment> type) {
        // Walks the rv_model list of every attached fragment of the given type and joins the text
        // of its TextViews, one per line; with no such fragment the result is "".
        StringBuilder out = new StringBuilder();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) collect(f.requireView().findViewById(R.id.rv_model), out);
        }
        return out.toString();
    }

    static void collect(View v, StringBuilder out) {
        // Depth-first walk over the views already in the tree; only laid-out rows are reached, so
        // callers lay the screen out before reading.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Go opens an unfinished quiz's page; once its form is submitted, the quiz shows among the finished ones. */
    @Test
    public void aFinishedQuizMovesToTheFinishedList() {
        // nanoTime makes the address unique per run, so the new account starts with all of its
        // quizzes unfinished.
        String email = "quiz" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "pass1234", null, false);
        Activity quizzes = open(meTab(email, "pass1234"), R.id.ll_quizzes);
        assertTrue(String.valueOf(quizzes), quizzes instanceof QuizzesDetailActivity);
        // The first unfinished quiz on the server must show in the unfinished list and not yet in
        // the finished one.
        JSONObject quiz = get("ct/quizzes/unfinished").getJSONArray("items").getJSONObject(0);
        assertTrue(rows(quizzes, UnfinishedQuizzesFragment.class).contains(quiz.getString("title")));
        assertFalse(rows(quizzes, FinishedQuizzesFragment.class).contains(quiz.getString("title")));
        Fragment unfinished = null;
        for (Fragment f : ((FragmentActivity) quizzes).getSupportFragmentManager().getFragments()) if (f instanceof UnfinishedQuizzesFragment) unfinished = f;
        // Clicks Go on the first unfinished row; the page it opens must be NewWebActivity with the
        // quiz URL as its url extra.
        Activity page = open(quizzes, ((ViewGroup) unfinished.requireView().findViewById(R.id.rv_model)).getChildAt(0).findViewById(R.id.ll_go));
        assertTrue(String.valueOf(page), page instanceof NewWebActivity);
        assertEquals(quiz.getString("quiz_url"), page.getIntent().getStringExtra("url"));
        // The page's form posts its answers back to its own URL (its script does not run here).
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        // HttpFacade takes a path, so the server base URL is cut off the quiz URL; the answers go
        // as fields q0 to q2.
        HttpFacade.postWithArgs(quiz.getString("quiz_url").substring(AppDriver.server().baseUrl().length()), new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                sent.set(result);
            }
        }, "q0", "0", "q1", "1", "q2", "1");
        // Only onSuccess sets the result, so a failed post shows up as this 10-second wait timing
        // out.
        assertTrue(AppDriver.until(() -> sent.get() != null, 10000));
        page.finish();
        quizzes.finish();
        // A fresh sign-in and screen reload the lists from the server, so the change is read from
        // the server and not from the old screen.
        Activity again = open(meTab(email, "pass1234"), R.id.ll_quizzes);
        assertFalse(rows(again, UnfinishedQuizzesFragment.class).contains(quiz.getString("title")));
        again.findViewById(R.id.tab_finish).performClick();
        AppDriver.idle(1500);
        // The finished tab's rows must be laid out before rows can read them, since collect
        // reaches only the views already in the tree.
        MeTabTest.layout(again);
        assertTrue(rows(again, FinishedQuizzesFragment.class).contains(quiz.getString("title")));
    }

    /**
     * The quiz page's bridge gives the account's token only to a page on the host the screen opened;
     * a tapped link loads once; the page's cache clear, called on the bridge's own thread, reloads it;
     * a refused photo permission closes the page's file input.
     */
    @Test
    public void quizPageBridge() throws Exception {
        // Logging in sets AppState.token, the value the bridge must return to a page on the opened
        // host.
        AppDriver.login("demo@kita.test", "demo1234");
        String url = AppDriver.server().baseUrl() + "quiz";
        Activity page = AppDriver.launch(NewWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewWebActivity.class).putExtra("url", url));
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The bridge is the object registered under the name JsUtils; its methods are reached by
        // reflection with setAccessible, so it is called without a compile-time reference to its
        // class.
        Object bridge = shadow.getJavascriptInterface("JsUtils");
        Method token = bridge.getClass().getDeclaredMethod("getMsg");
        Method clearCache = bridge.getClass().getDeclaredMethod("clearCache");
        token.setAccessible(true);
        clearCache.setAccessible(true);
        // the WebView reports each load to the page's client from here on
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        AppDriver.idle(100);
        // With the page on the opened URL's host, getMsg returns the account's token.
        assertEquals(AppState.token, token.invoke(bridge));
        // For a link to another host, shouldOverrideUrlLoading must return true, and afterwards
        // getMsg must return null.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/offer"));
        AppDriver.idle(100);
        assertNull(token.invoke(bridge));
        // The cache clear is called from a separate thread, as the bridge's calls are made;
        // joining and then running the main looper for 600 ms lets the reload it posts happen, and
        // exactly one reload must be counted.
        Thread bridgeThread = new Thread(() -> {
            try {
                clearCache.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, shadow.getReloadInvocations());
        // Starts with a non-null empty array, so a null afterwards shows the chooser callback was
        // called with null; the photo permission is never granted in this test, so the request is
        // refused.
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        shadow.getWebChromeClient().onShowFileChooser(web, chosen::set, null);
        AppDriver.idle(300);
        assertNull(chosen.get());
    }
}
