/*
 * Drives the profile tab: it binds the header, tier card, shortcut rows and badges, refreshes them
 * from the server on every resume, and routes taps to other screens or to the logout flow.
 * initView must run first, from onViewCreated, because every loader and click handler writes to
 * the view fields it assigns. onResume fires loadMe, loadCharm and loadConfigs with no ordering
 * between their replies, and each callback updates only its own part of the screen. loadMe also
 * replaces chaterData, which the red dots and several click branches read. Dot state that must
 * survive restarts lives in PrefsHelper keys, and most row listeners funnel into handleClick,
 * which switches on view id.
 */
package com.evroren.texting.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.badge.BadgeManager;
import app.http.HttpFacade;
import app.ui.InterEmployeeDialog;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.evroren.texting.BooleanConstants;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.MyApplication;
import com.evroren.texting.PlaceholderActivity;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.bean.CharmBean;
import com.evroren.texting.me.bean.ChaterDataBean;
import com.evroren.texting.me.bean.ModelListBean;
import com.evroren.texting.widget.SegmentedProgressBar;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.qiyukf.unicorn.api.Unicorn;

import face.config.FaceCache;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.im.ImSessionRuntime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import router.ARouterManager;

/**
 * Extends BaseFragment, which supplies the findView helpers, the getContentView layout hook and
 * the lazyLoad hook used below.
 */
public class MeFragment extends BaseFragment {
    private LinearLayout qiYuView;
    private LinearLayout tutorialView;
    private LinearLayout payrollView;
    private LinearLayout quizzesView;
    private LinearLayout modalView;
    private View clockStateView;
    private View infoCenterView;
    private TextView emailView;
    private TextView versionView;
    private TextView logoutView;
    private View inviteView;
    private TextView myDotView;
    private TextView scheduleView;
    private View settingView;
    /**
     * Five fixed avatar slots that loadModels fills in model order, so at most the first five
     * models are ever shown.
     */
    private ShapeImageView avatarView1;
    private ShapeImageView avatarView2;
    private ShapeImageView avatarView3;
    private ShapeImageView avatarView4;
    private ShapeImageView avatarView5;
    /**
     * Shown when the server reports an unfinished quiz; its visibility is also forwarded to the
     * quizzes screen as the has_unFinish extra.
     */
    private View quizDotView;
    private View payrollDotView;
    private View changeShiftView;
    private TextView tierView;
    private TextView tierLevelView;
    private TextView tierPpvView;
    private TextView tierTipView;
    /**
     * Empty-state bar shown when the charm request fails; bindTierProgress hides it again once
     * data arrives.
     */
    private View emptyProgressView;
    private TextView unreadCountView;
    private View inviteDotView;
    private View walletView;
    private View walletNewView;
    /**
     * Red dot driven by the wallet timestamp, separate from walletNewView, which is the one-time
     * "new" badge from BadgeManager.
     */
    private View walletDotView;

    /**
     * Both start as empty beans rather than null, so dot updates and click handlers can read them
     * before the first response; loadModels and loadMe replace them with parsed replies.
     */
    private ModelListBean modelList = new ModelListBean();
    private ChaterDataBean chaterData = new ChaterDataBean();
    /**
     * True when the last loadMe reported working_seconds above zero; a reply of 0 gives false.
     */
    private boolean working = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    long timestamp0 = 0;

    /**
     * Shift length converted from seconds in loadMe, e.g. 28800 s becomes 28,800,000 ms.
     */
    long workingPeriodMillis = 0;
    /**
     * Read only in onPause, which removes hideRunnable from it when a handler has been set.
     */
    private Handler handler;
    private Runnable hideRunnable;
    /**
     * Does nothing while the fragment is detached; commitAllowingStateLoss lets the transaction go
     * through even after the activity has saved its state, instead of throwing.
     */
    private void showInterEmployeeDialog() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                        .add(new InterEmployeeDialog(), "InterEmployeeDialogFragment")
                        .commitAllowingStateLoss();

        }
    }

    /**
     * Shows the payroll dot once per new server timestamp: the stored time is advanced as soon as
     * the dot is shown, so the next refresh with the same timestamp hides it. E.g. stored 100,
     * server 200 gives a visible dot and stores 200; a later reply of 200 gives GONE.
     */
    private void updatePayrollDot() {
        if (chaterData == null) return;
        long updatedTs = chaterData.getPayroll_updated_timestamp();
        // A timestamp of 0 means there is nothing to signal, and the stored time is left
        // untouched.
        if (updatedTs == 0) {
            payrollDotView.setVisibility(View.GONE);
            return;
        }
        long redTs = PrefsHelper.getLong("payroll_red_time", 0L);
        payrollDotView.setVisibility(redTs < updatedTs ? View.VISIBLE : View.GONE);
        if (redTs < updatedTs) {
            PrefsHelper.putLong("payroll_red_time", updatedTs);
        }
    }

    /**
     * Fills the tier card from a charm reply. The bar counts two units per tier, so tier
     * boundaries and the break point can fall on half steps. The title card and triangle are moved
     * by alignProgressTitle each time the bar finishes drawing.
     */
    private void bindTierProgress(CharmBean charmBean) {
        emptyProgressView.setVisibility(View.GONE);
        TextView tvMini = (TextView) findView(R.id.tv_mini);
        TextView tvSurge = (TextView) findView(R.id.tv_surge);
        TextView tvProgressTitle = (TextView) findView(R.id.tv_progress_title);
        CardView cardProgressTitle = (CardView) findView(R.id.card_progress_title);
        View viewTriangle = findView(R.id.view_triangle);
        SegmentedProgressBar progressBar = (SegmentedProgressBar) findView(R.id.progress);

        progressBar.setVisibility(View.VISIBLE);
        cardProgressTitle.setVisibility(View.VISIBLE);
        viewTriangle.setVisibility(View.VISIBLE);

        // Registered on every bind; the callback repositions the title once the bar knows where
        // the progress ends.
        progressBar.setOnDrawCompletedListener(percent -> {
            alignProgressTitle(cardProgressTitle, viewTriangle, percent);
        });

        String currentTier = charmBean.getFinal_traffic_tier();
        tierView.setText(currentTier);
        tierLevelView.setText(charmBean.getLevel());
        tierPpvView.setText(charmBean.getPpv_qc_cnt());
        List<String> trafficTiers = charmBean.getTraffics();

        // E.g. four tiers give a max of 8. With an empty list the max is 0 and the end labels keep
        // their layout visibility.
        progressBar.setMax(trafficTiers.size() * 2);
        if (trafficTiers.size() > 0) {
            tvMini.setVisibility(View.VISIBLE);
            tvSurge.setVisibility(View.VISIBLE);
            tvMini.setText(trafficTiers.get(0));
            tvSurge.setText(trafficTiers.get(trafficTiers.size() - 1));
        }

        String openTier = charmBean.getTraffic_tier();
        // indexOf returns -1 for an empty or unknown tier, so passedTiers becomes 0 and the bar
        // stays empty. E.g. tiers [A,B,C,D] with open tier C give index 2, passedTiers 3 and
        // progress 6 of 8.
        int passedTiers = trafficTiers.indexOf(openTier) + 1;
        if (charmBean.isIs_new()) {
            ImageView ivTierTag = (ImageView) findView(R.id.iv_tag);
            ivTierTag.setImageResource(R.drawable.ic_tier_tag_intern);
            cardProgressTitle.setCardBackgroundColor(Color.parseColor("#ffFD6AFF"));
            viewTriangle.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shap_tiger_triangle));
            // Scaled by two to match the bar units and truncated, e.g. an extra traffic of 1.5
            // gives a break point of 3 and 1.7 also gives 3.
            int breakPoint = (int) (charmBean.getExtra_traffic() * 2.0F);

            progressBar.setProgress(passedTiers * 2);
            progressBar.setBreakPoint(breakPoint);
            // New users see the bonus text as the title, but only when both the bonus and the open
            // tier are present; otherwise the card and triangle are hidden.
            if (!TextUtils.isEmpty(charmBean.getExtra_traffic_bonus()) && !TextUtils.isEmpty(openTier)) {
                tvProgressTitle.setText(charmBean.getExtra_traffic_bonus());
            } else {
                cardProgressTitle.setVisibility(View.GONE);
                viewTriangle.setVisibility(View.GONE);
            }
        } else {
            // Regular users get the same progress with a different colour and triangle, and the
            // title shows the open tier name itself.
            progressBar.setProgress(passedTiers * 2);
            cardProgressTitle.setCardBackgroundColor(Color.parseColor("#7BBDFF"));
            viewTriangle.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shap_tiger_triangle_low));

            if (!TextUtils.isEmpty(openTier)) {
                tvProgressTitle.setText(openTier);
            } else {
                cardProgressTitle.setVisibility(View.GONE);
                viewTriangle.setVisibility(View.GONE);
            }
        }
        tierTipView.setText(charmBean.getLevel_tip());
    }

    /**
     * Same once-per-timestamp scheme as updatePayrollDot, kept under its own preference key.
     */
    private void updateWalletDot() {
        if (chaterData == null) return;
        long updatedTs = chaterData.getWallet_updated_timestamp();
        if (updatedTs == 0) {
            walletDotView.setVisibility(View.GONE);
            return;
        }
        long redTs = PrefsHelper.getLong("wallet_red_time", 0L);
        walletDotView.setVisibility(redTs < updatedTs ? View.VISIBLE : View.GONE);
        if (redTs < updatedTs) {
            PrefsHelper.putLong("wallet_red_time", updatedTs);
        }
    }

    /**
     * Reads the tags that loadMe stored in UserManager, so it must run after setTags. The count
     * label and the MainActivity icon are shown or hidden together.
     */
    private void updateUnreadCount() {
        FragmentActivity activity = getActivity();
        List<?> unreadTags = UserManager.getInstance().getTags();
        if (unreadTags != null && !unreadTags.isEmpty()) {
            unreadCountView.setVisibility(View.VISIBLE);
            // The size is turned into a string because setText with a bare int would be taken as a
            // resource id.
            unreadCountView.setText("" + unreadTags.size());
            if (activity instanceof MainActivity) ((MainActivity) activity).setActivityIconVisible(true);
        } else {
            unreadCountView.setVisibility(View.GONE);
            if (activity instanceof MainActivity) ((MainActivity) activity).setActivityIconVisible(false);
        }
    }

    /**
     * The "new" badge can only show while the entry itself is visible, and only until BadgeManager
     * records the wallet as seen.
     */
    private void updateWalletEntry(boolean show) {
        walletView.setVisibility(show ? View.VISIBLE : View.GONE);
        walletNewView.setVisibility(show && BadgeManager.shouldShowBadge("wallet") ? View.VISIBLE : View.GONE);
    }

    /**
     * Local sign-out: clears the listed preference keys and the in-memory token, opens the login
     * screen and closes every other activity. "mydot" is not in the list, so the tutorial dot
     * state outlives a logout.
     */
    private void logout() {
        // Removing "invite_dot" brings the invite dot back on the next initView after signing in
        // again.
        String[] keysToClean = {
                "clock_pop_tip", "deep_conversation_guide:", "guid_wlm", "sls_udid", "isup_uuid",
                "adjust_adid", "login_email", "rebuild_history",
                "login_time_Str", "invite_dot", "chat_guid", "unlock_guide:"};
        PrefsHelper.remove(keysToClean);
        AppState.token = "";
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Resets the application-wide init flag so startup work runs again after the next login.
        MyApplication.initialized = false;
        intent.putExtra("logout", 1);
        startActivity(intent);
        // Runs after startActivity so LoginActivity is already started and is the one activity
        // kept.
        MyApplication.getInstance().getComponent().finishOtherActivities(LoginActivity.class);

        // 登出客服
        Unicorn.logout();
    }
    /**
     * 获取charm信息
     */
    private void loadCharm() {
        // On failure the tier card shows "--" placeholders and the server message; onError changes
        // nothing, so earlier values stay on screen.
        HttpFacade.getWithArgs("ct/charm", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onFailure(int code, String failureMessage) {
                super.onFailure(code, failureMessage);
                tierView.setText("--");
                tierLevelView.setText("--");
                tierPpvView.setText("--");
                tierTipView.setText(failureMessage);
                emptyProgressView.setVisibility(View.VISIBLE);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject content, String message) {
                super.onSuccess(content, message);
                // A successful reply is parsed and bound straight away; the layout views are
                // already assigned by initView.
                CharmBean charmBean = JsonParser.parseObject(content, CharmBean.class);
                bindTierProgress(charmBean);
            }
        });
    }

    /**
     * 获取当前chat信息
     */
    private void loadMe() {
        // Loads the user's profile; a success replaces chaterData and refreshes the header, shift,
        // entry rows and every dot that depends on it. Failure and error leave the previous data
        // in place.
        HttpFacade.getWithArgs("ct/me", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onFailure(int code, String failureMessage) {
                super.onFailure(code, failureMessage);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject content, String message) {
                super.onSuccess(content, message);
                chaterData = JsonParser.parseObject(content, ChaterDataBean.class);
                UserManager.getInstance().setUserInfo(content);
                // The tutorial row and its dot exist only when a training page URL is present; the
                // dot's own visibility otherwise comes from the "mydot" preference in initView.
                if (TextUtils.isEmpty(chaterData.getTrain_page_url())) {
                    tutorialView.setVisibility(View.GONE);
                    myDotView.setVisibility(View.GONE);
                } else {
                    tutorialView.setVisibility(View.VISIBLE);
                }

                emailView.setText(chaterData.getEmail());
                PrefsHelper.putString("email", chaterData.getEmail());
                // The label is built with no space after the colon.
                scheduleView.setText("Shift:" + chaterData.getSchedule());
                workingPeriodMillis = chaterData.getWorking_period_seconds() * 1000L;
                working = chaterData.getWorking_seconds() > 0;
                // Tags must be stored before updateUnreadCount, which reads them back from
                // UserManager; the two dot updates likewise need the new chaterData.
                UserManager.getInstance().setTags(chaterData.getUnread_campaigns());
                quizDotView.setVisibility(chaterData.isHas_unfinished_quiz() ? View.VISIBLE : View.GONE);
                changeShiftView.setVisibility(TextUtils.isEmpty(chaterData.getChange_shift_url()) ? View.GONE : View.VISIBLE);
                updateUnreadCount();
                updatePayrollDot();
                updateWalletDot();
            }
        });
    }

    /**
     * 获取当前chat详情
     */
    private void loadModels() {
        // Loads the model list and shows one avatar per model, up to five, each loaded at size 48.
        HttpFacade.getWithArgs("ct/models", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onFailure(int code, String failureMessage) {
                super.onFailure(code, failureMessage);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject content, String message) {
                super.onSuccess(content, message);
                modelList = JsonParser.parseObject(content, ModelListBean.class);
                // Slots beyond the list size are not touched, so they keep the visibility the
                // layout gives them.
                if (modelList.getModels().size() > 0) {
                    avatarView1.setVisibility(View.VISIBLE);
                    ImageLoader.loadAvatar(getContext(), avatarView1, modelList.getModels().get(0).getAvatar_url(), 48);
                }
                if (modelList.getModels().size() > 1) {
                    avatarView2.setVisibility(View.VISIBLE);
                    ImageLoader.loadAvatar(getContext(), avatarView2, modelList.getModels().get(1).getAvatar_url(), 48);
                }
                if (modelList.getModels().size() > 2) {
                    avatarView3.setVisibility(View.VISIBLE);
                    ImageLoader.loadAvatar(getContext(), avatarView3, modelList.getModels().get(2).getAvatar_url(), 48);
                }
                if (modelList.getModels().size() > 3) {
                    avatarView4.setVisibility(View.VISIBLE);
                    ImageLoader.loadAvatar(getContext(), avatarView4, modelList.getModels().get(3).getAvatar_url(), 48);
                }
                if (modelList.getModels().size() > 4) {
                    avatarView5.setVisibility(View.VISIBLE);
                    ImageLoader.loadAvatar(getContext(), avatarView5, modelList.getModels().get(4).getAvatar_url(), 48);
                }
            }
        });
    }

    /**
     * Binds every view field from the layout and wires its listener; it has to run before any
     * loader, because the callbacks write to these fields.
     */
    private void initView() {
        emailView = findTextView(R.id.tv_name);
        versionView = findTextView(R.id.tv_version);
        logoutView = findTextView(R.id.tv_logout);
        scheduleView = findTextView(R.id.tv_schedule);
        settingView = findView(R.id.img_setting);
        modalView = findLinearLayout(R.id.ll_modal);
        tutorialView = findLinearLayout(R.id.ll_tutorial);
        qiYuView = findLinearLayout(R.id.ll_qi_yu);
        quizzesView = findLinearLayout(R.id.ll_quizzes);
        payrollView = findLinearLayout(R.id.ll_payroll);
        avatarView1 = (ShapeImageView) findView(R.id.iv_image1);
        avatarView2 = (ShapeImageView) findView(R.id.iv_image2);
        avatarView3 = (ShapeImageView) findView(R.id.iv_image3);
        avatarView4 = (ShapeImageView) findView(R.id.iv_image4);
        avatarView5 = (ShapeImageView) findView(R.id.iv_image5);
        myDotView = (TextView) findView(R.id.tv_my_dot);
        quizDotView = findView(R.id.tv_quiz_dot);
        payrollDotView = findView(R.id.tv_payroll_dot);
        clockStateView = findView(R.id.view_clock_state);
        infoCenterView = findView(R.id.ll_info_center);
        changeShiftView = findView(R.id.change_shift);
        tierView = (TextView) findView(R.id.tv_tier);
        tierLevelView = (TextView) findView(R.id.tv_tier_level);
        tierPpvView = (TextView) findView(R.id.tv_tier_ppv);
        tierTipView = (TextView) findView(R.id.tv_tip);
        emptyProgressView = findView(R.id.view_empty_progress);
        unreadCountView = findTextView(R.id.tv_unread_count);
        inviteDotView = findView(R.id.tv_invite_dot);
        inviteView = findView(R.id.ll_invite);
        // These wrappers pass the field rather than the clicked view into handleClick; both refer
        // to the same view, so the id switch still matches.
        inviteView.setOnClickListener(this::onInviteClick);
        settingView.setOnClickListener(this::onSettingClick);
        logoutView.setOnClickListener(this::onLogoutClick);
        modalView.setOnClickListener(this::onModalClick);
        quizzesView.setOnClickListener(this::onQuizzesClick);
        payrollView.setOnClickListener(this::onPayrollClick);
        qiYuView.setOnClickListener(this::onQiYuClick);
        tutorialView.setOnClickListener(this::onTutorialClick);
        infoCenterView.setOnClickListener(this::onInfoCenterClick);
        // The build flag appends " Pad" to the version label; otherwise only the version name is
        // shown.
        if (BooleanConstants.DEFAULT) {
            versionView.setText(MessageFormat.format("Version: {0} Pad", AppUtils.getVersionName(getContext())));
        } else {
            versionView.setText(MessageFormat.format("Version: {0}", AppUtils.getVersionName(getContext())));
        }

        // The dot shows until the tutorial is opened, which stores "nodot"; a missing key counts
        // as "dot".
        if (PrefsHelper.getString("mydot", "dot").equals("dot")) {
            myDotView.setVisibility(View.VISIBLE);
        } else {
            myDotView.setVisibility(View.GONE);
        }
        // The invite dot shows while the key is missing or empty, and opening the invite centre
        // stores "1".
        if (PrefsHelper.getString("invite_dot", "").equals("")) {
            inviteDotView.setVisibility(View.VISIBLE);
        } else {
            inviteDotView.setVisibility(View.GONE);
        }

        findView(R.id.ll_gcash).setOnClickListener(this::onGcashClick);
        walletView = findView(R.id.ll_wallet);
        walletNewView = findView(R.id.tv_wallet_new);
        walletDotView = findView(R.id.tv_wallet_dot);
        walletView.setOnClickListener(this::onWalletClick);
        findView(R.id.iv_tag).setOnClickListener(this::onTagClick);
        // Static references are used because these two navigations need no fragment state.
        findView(R.id.view_card).setOnClickListener(MeFragment::onTierActivityClick);
        findView(R.id.activity_center).setOnClickListener(MeFragment::onActivityCenterClick);
        changeShiftView.setOnClickListener(this::onChangeShiftClick);
    }

    /**
     * Shows the wallet entry from the cached flag at once, then fetches the two named config keys
     * and re-evaluates the entry on success, failure or error alike. Only this request's handle is
     * added to disposables, which onDestroy disposes.
     */
    private void loadConfigs() {
        updateWalletEntry(FaceCache.isWalletEntryEnabled());
        disposables.add(HttpFacade.getWithArgs("ct/configs/", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                updateWalletEntry(FaceCache.isWalletEntryEnabled());
            }

            @Override
            protected void onFailure(int code, String failureMessage) {
                super.onFailure(code, failureMessage);
                updateWalletEntry(FaceCache.isWalletEntryEnabled());
            }

            @Override
            protected void onSuccess(JSONObject content, String message) {
                super.onSuccess(content, message);
                // The reply is cached before the flag is read again, so the entry reflects the new
                // config.
                FaceCache.cacheConfig(content);
                updateWalletEntry(FaceCache.isWalletEntryEnabled());
            }
        }, "keys", "wallet_entry_enabled,face_actions"));
    }

    private void onInviteClick(View view) {
        handleClick(inviteView);
    }

    private void onSettingClick(View view) {
        handleClick(settingView);
    }

    /**
     * Has its own throttle check because it does not go through handleClick.
     */
    private void onWalletClick(View view) {
        if (ClickThrottle.isClickThrottled()) return;
        // Marking the badge seen before navigating keeps it hidden on later updateWalletEntry
        // calls.
        BadgeManager.markSeen("wallet");
        walletNewView.setVisibility(View.GONE);
        ARouterManager.getInstance()
                .build("/me/wallet_home")
                .withTransition(0, 0)
                .navigation(getActivity());
    }

    private void onTagClick(View view) {
        showInterEmployeeDialog();
    }

    private static void onTierActivityClick(View view) {
        ARouterManager.getInstance().build("/me/tier_activity").navigation();
    }

    private static void onActivityCenterClick(View view) {
        ARouterManager.getInstance().build("/me/activity_center").navigation();

    }

    /**
     * Opens the shift change page in the web activity only when a URL is present; loadMe also
     * hides this row when the URL is empty.
     */
    private void onChangeShiftClick(View view) {
        if (chaterData != null && !TextUtils.isEmpty(chaterData.getChange_shift_url())) {
            ARouterManager.getInstance().
                    build("/main/web_activity")
                    .withString("url", chaterData.getChange_shift_url())
                    .navigation();
        }
    }

    private void onLogoutClick(View view) {
        handleClick(logoutView);
    }

    public void onUserVisibilityChanged(boolean isVisible) {
    }

    private void onModalClick(View view) {
        handleClick(modalView);
    }

    private void onQuizzesClick(View view) {
        handleClick(quizzesView);
    }

    private void onPayrollClick(View view) {
        handleClick(payrollView);
    }

    /**
     * The help centre event is tracked before the throttle in handleClick, so a throttled tap is
     * still recorded.
     */
    private void onQiYuClick(View view) {
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_helpcenter");
        handleClick(qiYuView);
    }

    private void onTutorialClick(View view) {
        handleClick(tutorialView);
    }

    private void onInfoCenterClick(View view) {
        handleClick(infoCenterView);
    }

    private void onGcashClick(View view) {
        ARouterManager.getInstance()
                .build("/me/g_cash_detail")
                .withTransition(0, 0)
                .navigation(getActivity());
    }

    @Override
    protected int getContentView() {
        return R.layout.my_fragment;
    }

    /** Whether the evaluations (eva tab) have unread messages; set by MainActivity with its badge. */
    private boolean evaUnread;

    public void setEvaUnread(boolean evaUnread) {
        this.evaUnread = evaUnread;
    }

    /**
     * Loads the avatars and sets the visibility of the help and info centre rows when BaseFragment
     * runs its lazy load.
     */
    @Override
    protected void lazyLoad() {
        loadModels();
        FragmentActivity activity = getActivity();
        // The help row shows only when the "im_config" preference is true, and is hidden when it
        // is missing.
        boolean chatInit = PrefsHelper.getBoolean(getContext(), "im_config", false);
        if (chatInit) {
            qiYuView.setVisibility(View.VISIBLE);
        } else {
            qiYuView.setVisibility(View.GONE);
        }

        // The info centre row shows only inside MainActivity while its right panel is visible.
        if (activity instanceof MainActivity && ((MainActivity) activity).isRightPanelVisible()) {
            infoCenterView.setVisibility(View.VISIBLE);
        } else {
            infoCenterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the config request if it is still running after the fragment is destroyed.
        disposables.dispose();
    }

    /**
     * Centres the title card and triangle on the x position reported by the bar. E.g. a card 120
     * px wide gives midX 60; a reported position of 300 moves both views by 240.
     */
    private static void alignProgressTitle(CardView cardProgressTitle
            , View viewTriangle, float percent) {
        int width = cardProgressTitle.getMeasuredWidth();
        int midX = width / 2;
        Log.e("TAG", midX + "   onGlobalLayout:  " + percent);
        float x = percent - midX;
        cardProgressTitle.setTranslationX(x);
        viewTriangle.setTranslationX(x);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending hide task so it cannot run while the fragment is paused.
        if (handler != null) handler.removeCallbacks(hideRunnable);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from settings, payroll or the wallet refreshes the
        // profile, tier card and wallet entry.
        loadMe();
        loadCharm();
        loadConfigs();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView assigns the view fields before onResume starts any request that writes to them.
        initView();
    }

    /**
     * Dispatches a row tap by view id. Each branch applies ClickThrottle on its own, and ids that
     * match no branch are ignored.
     */
    public void handleClick(View v) {
        int vId = v.getId();
        if (vId == R.id.img_setting) {
            if (ClickThrottle.isClickThrottled()) return;
            // The settings screen opens only when the loaded profile carries an id, i.e. after a
            // loadMe reply that includes one.
            if (chaterData.getId() != null) {
                ARouterManager.getInstance().
                        build("/me/settings_activity")
                        .withString("email", chaterData.getEmail())
                        .navigation();
            }
            List<String> tag = new ArrayList<>();
            tag.add("Star");
            tag.add("Unrich");
        } else if (vId == R.id.ll_qi_yu) {
            // The help row only asks MainActivity to refresh its IM session, and does nothing
            // inside any other activity.
            if (ClickThrottle.isClickThrottled()) return;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshImSession();
            }
        } else if (vId == R.id.ll_tutorial) {
            if (ClickThrottle.isClickThrottled()) return;
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_trainingcenter");
            // Opens the training page, then hides both the local dot and MainActivity's count, and
            // stores "nodot" so initView keeps the dot hidden later.
            if (chaterData != null && !TextUtils.isEmpty(chaterData.getTrain_page_url())) {
                Intent intent = new Intent(getContext(), NewWebActivity.class);
                intent.putExtra("url", chaterData.getTrain_page_url());
                startActivity(intent);
                myDotView.setVisibility(View.GONE);
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).hideWlmCount();
                }
                PrefsHelper.putString("mydot", "nodot");
            }
        } else if (vId == R.id.ll_modal) {
            if (ClickThrottle.isClickThrottled()) return;
            ARouterManager.getInstance().
                    build("/modal/list")
                    .navigation();

        } else if (vId == R.id.ll_quizzes) {
            if (ClickThrottle.isClickThrottled()) return;
            Intent intent = new Intent(getContext(), QuizzesDetailActivity.class);
            // Tells the quizzes screen whether the unfinished-quiz dot was showing at the time of
            // the tap.
            intent.putExtra("has_unFinish", quizDotView.getVisibility() == View.VISIBLE);
            startActivity(intent);

        } else if (vId == R.id.tv_logout) {
            if (ClickThrottle.isClickThrottled()) return;
            // The left button simply closes the dialog; the right button confirms the logout.
            AppDialogs.showLogoutDialog(getActivity(), false, new AppDialogs.DialogActionListener() {
                @Override
                public void onLeftBack() {}
                @Override
                public void onRightBack() {
                    // The server is told about the logout without waiting, and the local sign-out
                    // below goes ahead whatever the reply.
                    HttpFacade.get("ct/chatter_logout", new SilentCallback<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject content, String message) {
                            super.onSuccess(content, message);
                        }
                    });
                    Runnable r = () -> MeFragment.this.logout();
                    // logout runs directly only when this returns false, after the RongIM session
                    // is cleared. On the true path r is handed to clearUserSessionIfV2 and not
                    // called here.
                    if (!ImSessionRuntime.clearUserSessionIfV2(UserManager.getInstance().getId(), r)) {
                        RongIM.getInstance().logout(); // 清除融云本地session
                        r.run();
                    }

                }
            });
        } else if (vId == R.id.ll_invite) {
            if (ClickThrottle.isClickThrottled()) return;
            // The dot is cleared and persisted as soon as the invite centre starts, so it does not
            // return on the next initView.
            startActivity(new Intent(requireContext(), InviteCenterActivity.class));
            PrefsHelper.putString("invite_dot", "1");
            inviteDotView.setVisibility(View.GONE);
        } else if (vId == R.id.ll_payroll) {
            if (ClickThrottle.isClickThrottled()) return;
            startActivity(new Intent(getContext(), PayrollListActivity.class));
        } else if (vId == R.id.ll_info_center) {
            // Tracks the event, then closes PlaceholderActivity when the build flag is set, and
            // opens the info centre.
            if (ClickThrottle.isClickThrottled()) return;
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_workingdata");
            if (BooleanConstants.DEFAULT) {
                MyApplication.getInstance().getComponent().finishActivity(PlaceholderActivity.class, false);
            }
            Bundle bundle = new Bundle();
            bundle.putString("backBehavior", "back");
            bundle.putString("cb", "YES");

            MPNebula.startApp("YOUR_NEBULA_APP_ID", bundle);
            // The mini-app id above is a placeholder, so the entry opens the app's own info centre
            // (daily work stats), the screen registered for it.
            ARouterManager.getInstance().build("/me/info_center_activity").navigation();

            // Starts an update of every mini-app; the result is passed to the superclass only and
            // nothing on this screen depends on it.
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean b, boolean b1) {
                    super.onResult(b, b1);
                }
            });

        }
    }

}
