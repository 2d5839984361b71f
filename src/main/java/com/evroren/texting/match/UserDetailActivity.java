/*
 * Shows another user's profile and lets the viewer follow, pass, unfollow or open more options for
 * that user. onCreate injects the intent extras, binds the views and, if the intent carries a
 * "data" JSON extra, fills the screen from it at once with source 1. Every onResume then fetches
 * "ct/users/{uid}" and rebinds with source 0, and rebuilds the cover banner only when the intent
 * data had no covers. The bio can be toggled between original and translated text through the
 * translating and showingTranslation flags, which refreshTranslateButton turns into button, colour
 * and spinner state. A collapsing app bar swaps the icon colours, the status bar colour and the
 * top-bar alpha.
 */
package com.evroren.texting.match;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.bean.CarAvatarData;
import com.evroren.common.libs.bean.UserDetailBean;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.utils.ViewHelper;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.widget.AppBarStateChangeListener;
import com.evroren.common.libs.widget.SpacingItemDecoration;
import com.evroren.common.libs.widget.MoreOptionsDialog;
import com.evroren.texting.R;
import com.google.android.material.appbar.AppBarLayout;
import com.shuyu.gsyvideoplayer.c_2;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import screen.ScreenUtils2;
import prefs.PrefsHelper;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.OptionsAdapter;
import io.rong.imkit.utils.StatusBarUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.lifestyle.LifestyleSelectAdapter;
import app.lifestyle.TagAdapter;

import eventbus_events.UnmatchEvent;

import router.ARouterManager;

@Route(path = "/match/userdetail_activity")
public class UserDetailActivity extends BaseActivity {


    /**
     * When empty at the moment the more button is tapped, this is filled from the "lastModelId"
     * preference before the options dialog is built.
     */
    @Autowired(name = "modelid")
    String modelId;
    @Autowired(name = "uid")
    String uid;
    /**
     * Sent as the conversation_id argument of the profile request; it starts as "" and keeps that
     * value when the intent has no extras bundle.
     */
    @Autowired(name = "conversation_id")
    String conversationId = "";
    @Autowired
    boolean comeFromMatch;
    /**
     * Index of the cover the banner opens on; onCreate builds the banner only when this is a valid
     * index into the intent's covers.
     */
    @Autowired(name = "position")
    int position;
    /**
     * Chooses what the ll_1 button does: 1 unfollows, any other value passes.
     */
    @Autowired(name = "comeType")
    int comeType;
    /**
     * Replaced by the covers of whichever UserDetailBean is bound, from the intent data or from
     * the network response.
     */
    List<CarAvatarData> covers = new ArrayList<>();

    AppBarLayout appBar;
    BGABanner banner;
    TextView nameView, activeView, sexView, sexualityView, heightView, constellationView, recentlyActiveView,topNameView, ageView, addressView, aboutMeView, hometownView;

    ImageView sexImageView, moreButton, backButton, sexualityImageView, vipTag,constellationIcon;

    RecyclerView lookingRecycler, professionRecycler, interestsRecycler, featuresRecycler, favoriteFeaturesRecycler, lifestyleRecycler, fantasiesRecycler;
    RelativeLayout topLayout;
    LinearLayout addressLayout, fantasiesLayout, likeLayout,aboutLayout;
    View viewUd, flashChatView;
    TextView fantasiesEmptyView, myFeatureView;
    TextView bioTranslateView;
    ImageView translatingView;

    OptionsAdapter lookingAdapter, professionAdapter, interestsAdapter;
    TagAdapter myFeaturesAdapter,favoriteFeaturesAdapter;
    OptionsAdapter fantasiesAdapter;
    LifestyleSelectAdapter lifestyleAdapter;
    /**
     * Created lazily on the first startRotation and reused afterwards; onDestroy cancels it
     * through stopRotation.
     */
    ObjectAnimator rotateAnimator;
    /**
     * Original bio text, kept so the translate toggle can switch back to it.
     */
    String aboutMe;
    /**
     * Cached translation; once set, toggling back to the translation needs no new request.
     */
    String aboutMeTranslated;
    /**
     * True only while a translate request is in flight; it disables the translate button and shows
     * the spinner.
     */
    boolean translating;
    /**
     * True when aboutMeView currently shows translated text rather than aboutMe.
     */
    boolean showingTranslation;


    // day of each month on which the next sign begins
    private int[] zodiacCutoffs = new int[]{
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };
    /**
     * Holds 13 entries with "Cap" at both ends, so index month (1 to 12) is valid for a date on or
     * after that month's cutoff; for 25 December, day 25 is not below cutoff 22, so index 12 gives
     * "Cap".
     */
    private List<String> zodiacNames = Arrays.asList("Cap", "Aqr", "Psc", "Ari", "Tau",
            "Gem", "Cnc", "Leo", "Vir", "Lib", "Sco", "Sgr", "Cap");

    /**
     * Vertical offset recorded when the app bar last reached the collapsed state; while it is
     * still 0 the scroll listener skips the top-bar fade.
     */
    int collapsedOffset;
    /**
     * Null until the intent data is parsed or the profile request succeeds.
     */
    UserDetailBean userDetail;

    /**
     * Derives month and day from the birth date and sets the sign icon; it returns silently on an
     * empty or unparsable date, leaving the sign text and icon as they were.
     */
    private void showConstellation(final String birthDate) {
        if (TextUtils.isEmpty(birthDate)) {
            return;
        }
        Date date = DateUtils.parseDate(birthDate);
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are 0-based, so 1 is added to get the 1 to 12 month that getZodiacName
        // indexes with month - 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int iconRes = getZodiacDrawable(month, day);
        if (iconRes != -1) {
            constellationIcon.setImageResource(iconRes);
        }
    }

    private void showTranslation(String translated) {
        // The flag is set before refreshing so the button switches to its "show original" text.
        showingTranslation = true;
        aboutMeView.setText(translated);
        aboutMeView.setTextColor(Color.parseColor("#10131B"));
        refreshTranslateButton();
    }

    private void startRotation() {
        // Does nothing unless a translation is pending and the spinner is visible, so a late call
        // after the state changed does not start it.
        if (!translating || translatingView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Before layout the view has no size, so the pivot cannot be centred yet; the call is
        // re-posted to run after the view has been measured.
        if (translatingView.getWidth() <= 0 || translatingView.getHeight() <= 0) {
            translatingView.post(UserDetailActivity.this::startRotation);
            return;
        }
        translatingView.setPivotX(translatingView.getWidth() / 2f);
        translatingView.setPivotY(translatingView.getHeight() / 2f);
        // One full turn per second, repeated without end at constant speed.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(translatingView, View.ROTATION, 0f, 360f);
            rotateAnimator.setDuration(1000L);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // Guards against restarting an animator that is already running, which would make it jump
        // back to 0 degrees.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Resets the angle so the icon is upright the next time it is shown; translatingView must
        // already be bound by findView.
        translatingView.setRotation(0f);
    }

    private void unfollow() {
        // Deletes the follow relation for uid; on success it posts an UnmatchEvent of type 2 with
        // uid and the avatar URL, then closes the screen.
        HttpCallback request = HttpFacade.delete("v1/followings/" + uid, new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());

            }

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                EventBusHelper.getInstance().post(new UnmatchEvent(2, uid, userDetail == null ? null : userDetail.getAvatar().getUrl()));
                finish();
            }
        });

        // Registers the request under this activity's class name, which is the same key onDestroy
        // unregisters.
        ActivityRegistry.registry.register(request, getLocalClassName());
    }

    private void follow() {
        // Posts id=uid to the followings endpoint; success posts an UnmatchEvent of type 1 instead
        // of 2 and then closes the screen.
        HttpCallback request = HttpFacade.postWithArgs("v1/followings", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                EventBusHelper.getInstance().post(new UnmatchEvent(1, uid, userDetail == null ? null : userDetail.getAvatar().getUrl()));
                finish();
            }
        }, "id", uid);
        ActivityRegistry.registry.register(request, getLocalClassName());
    }


    private void pass() {
        // Same flow as unfollow, a type 2 UnmatchEvent followed by finish, but it posts the user
        // id to the passings endpoint.
        HttpCallback request = HttpFacade.postWithArgs("v1/passings", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());

            }

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                EventBusHelper.getInstance().post(new UnmatchEvent(2, uid, userDetail == null ? null : userDetail.getAvatar().getUrl()));
                finish();
            }
        }, "id", uid);
        ActivityRegistry.registry.register(request, getLocalClassName());
    }

    /**
     * Turns the translation flags into one of three looks: translating (grey text, spinner,
     * disabled button), showing the translation ("show original"), or showing the original
     * ("translate").
     */
    private void refreshTranslateButton() {
        // The button appears only when a detail is bound, uid is known, the bio is non-empty and
        // the server marks it translatable.
        boolean shouldShow = userDetail != null && !TextUtils.isEmpty(uid)
                && !TextUtils.isEmpty(aboutMe) && userDetail.isAbout_me_translatable();
        bioTranslateView.setVisibility(shouldShow?View.VISIBLE:View.GONE);
        // When hidden, any running spinner is stopped as well, so a bind during a pending request
        // does not leave it spinning.
        if (!shouldShow) {
            aboutMeView.setTextColor(Color.parseColor("#10131B"));
            translatingView.setVisibility(View.GONE);
            stopRotation();
            return;
        }
        // Disabling the button while translating blocks a second request; onTranslateClick also
        // checks the flag.
        bioTranslateView.setEnabled(!translating);
        if (translating) {
            aboutMeView.setTextColor(Color.parseColor("#918E99"));
            translatingView.setVisibility(View.VISIBLE);
            startRotation();
            bioTranslateView.setText(R.string.translating);
            bioTranslateView.setTextColor(Color.parseColor("#918E99"));
        } else if (showingTranslation) {
            aboutMeView.setTextColor(Color.parseColor("#10131B"));
            translatingView.setVisibility(View.GONE);
            stopRotation();
            bioTranslateView.setText(R.string.show_original);
            bioTranslateView.setTextColor(Color.parseColor("#3D50E2"));
        } else {
            aboutMeView.setTextColor(Color.parseColor("#10131B"));
            translatingView.setVisibility(View.GONE);
            stopRotation();
            bioTranslateView.setText(R.string.translate_in_english);
            bioTranslateView.setTextColor(Color.parseColor("#3D50E2"));
        }
    }

    /**
     * Binds every view field and routes clicks on back, more, translate, ll_1 and ll_2 to onClick;
     * it must run before initView and before any bind, because both use these fields.
     */
    private void findView() {
        activeView = findViewById(R.id.iv_user_online_active);
        recentlyActiveView = findViewById(R.id.iv_user_online_rencent);
        flashChatView = findViewById(R.id.ll_3);
        fantasiesEmptyView = findViewById(R.id.tv_fantasies);
        myFeatureView = findViewById(R.id.tv_myfeature);
        viewUd = findViewById(R.id.view_ud);
        likeLayout = findViewById(R.id.ll_like);
        fantasiesLayout = findViewById(R.id.ll_fantasies);
        aboutLayout = findViewById(R.id.ll_ud_about);
        sexualityImageView = findViewById(R.id.iv_ud_meseaking);
        sexImageView = findViewById(R.id.iv_ud_mesex);
        addressView = findViewById(R.id.tv_ud_address);
        aboutMeView = findViewById(R.id.tv_ud_aboutme);
        bioTranslateView = findViewById(R.id.tv_ud_bio_translate);
        translatingView = findViewById(R.id.iv_ud_bio_translating);
        ageView = findViewById(R.id.tv_ud_age);
        sexualityView = findViewById(R.id.tv_ud_sexuality);
        sexView = findViewById(R.id.tv_ud_sex);
        nameView = findViewById(R.id.tv_ud_name);
        topNameView = findViewById(R.id.tv_ud_top_name);
        lookingRecycler = findViewById(R.id.recycler_looking);
        fantasiesRecycler = findViewById(R.id.rv_fantasies);
        professionRecycler = findViewById(R.id.recycler_profession);
        interestsRecycler = findViewById(R.id.rv_interests);
        lifestyleRecycler = findViewById(R.id.recycler_lifestyle);
        favoriteFeaturesRecycler = findViewById(R.id.rv_ud_favorite_features);
        featuresRecycler = findViewById(R.id.rv_ud_features);
        topLayout = findViewById(R.id.ll_top);
        moreButton = findViewById(R.id.iv_ud_more);
        backButton = findViewById(R.id.iv_ud_back);
        appBar = findViewById(R.id.appbar);
        banner = findViewById(R.id.banner_ud);
        vipTag = findViewById(R.id.iv_detail_vip_tag);
        addressLayout=findViewById(R.id.ll_address);
        heightView=findViewById(R.id.tv_height);
        constellationView=findViewById(R.id.tv_constellation);
        hometownView=findViewById(R.id.tv_hometown);
        constellationIcon=findViewById(R.id.iv_constellation);

        backButton.setOnClickListener(this::onClick);
        moreButton.setOnClickListener(this::onClick);
        bioTranslateView.setOnClickListener(this::onClick);

        $View(R.id.ll_1).setOnClickListener(this::onClick);
        $View(R.id.ll_2).setOnClickListener(this::onClick);
    }

    /**
     * Sets up the top bar and the tag lists and attaches the app bar listener; it runs once from
     * onCreate before any data is bound.
     */
    private void initView() {
        // The top bar starts fully transparent over the banner; the scroll listener raises its
        // alpha after the first collapse.
        topLayout.getBackground().setAlpha(0);

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

        // The window lays content out under the status bar (see onCreate), so the top bar is
        // pushed down by the status bar height to stay below it.
        llp.topMargin = ScreenUtils2.getStatusBarHeight();

        topLayout.setLayoutParams(llp);


        fantasiesAdapter = new OptionsAdapter(fantasiesRecycler, false);
        interestsAdapter = new OptionsAdapter(interestsRecycler, true);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);

        // Nested scrolling is turned off so scroll gestures in these lists are left to the outer
        // scrolling container instead of scrolling the list on its own.
        fantasiesRecycler.setNestedScrollingEnabled(false);
        fantasiesRecycler.setLayoutManager(flowLayoutManager);
        fantasiesRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_12)));
        fantasiesRecycler.setAdapter(fantasiesAdapter);

        interestsRecycler.setNestedScrollingEnabled(false);
        interestsRecycler.setLayoutManager(flowLayoutManager2);
        interestsRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_12)));
        interestsRecycler.setAdapter(interestsAdapter);


        // The second argument is passed as 1 for the user's own features and 2 for favourite
        // features.
        myFeaturesAdapter = new TagAdapter(getApplicationContext(), 1);
        favoriteFeaturesAdapter=new TagAdapter(getApplicationContext(),2);
        FlowLayoutManager flowLayoutManager3 = new FlowLayoutManager();
        flowLayoutManager3.setAutoMeasureEnabled(true);
        featuresRecycler.setNestedScrollingEnabled(false);
        featuresRecycler.setLayoutManager(flowLayoutManager3);
        featuresRecycler.setAdapter(myFeaturesAdapter);

        FlowLayoutManager flowLayoutManager4 = new FlowLayoutManager();
        flowLayoutManager4.setAutoMeasureEnabled(true);
        favoriteFeaturesRecycler.setNestedScrollingEnabled(false);
        favoriteFeaturesRecycler.setLayoutManager(flowLayoutManager4);
        favoriteFeaturesRecycler.setAdapter(favoriteFeaturesAdapter);


        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onVerticalOffsetChanged(int verticalOffset, boolean isCollapsed) {

                // The fade only starts once a collapsed offset has been recorded, so it is
                // inactive until the app bar has collapsed once.
                if (Math.abs(collapsedOffset) > 0) {

                    // Offsets grow more negative as the bar collapses; for collapsedOffset -300
                    // and verticalOffset -350, offset is 50 and alpha 150, and from offset 155 on
                    // alpha stays at 255.
                    if (verticalOffset < collapsedOffset) {
                        int offset = Math.abs(collapsedOffset - verticalOffset);

                        topLayout.getBackground().setAlpha(100 + Math.min(offset, 155));

                    }
                }

            }


            @RequiresApi(23)
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {

                // On collapse it records the offset, switches to dark icons on a white status bar
                // and shows the name in the top bar; any other state restores transparent bars and
                // white icons.
                if (state == State.COLLAPSED) {
                    collapsedOffset = verticalOffset;

                    backButton.setImageResource(R.drawable.ud_black_back);
                    moreButton.setImageResource(R.drawable.ud_right_more_black);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarUtil.setStatusBarColor(UserDetailActivity.this, Color.parseColor("#ffffff"));
                    topNameView.setVisibility(View.VISIBLE);
                } else {
                    topNameView.setVisibility(View.GONE);
                    topLayout.getBackground().setAlpha(0);
                    backButton.setImageResource(R.drawable.ud_white_back);
                    moreButton.setImageResource(R.drawable.ud_right_more);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarUtil.setStatusBarColor(UserDetailActivity.this, Color.parseColor("#00000000"));

                }
            }
        });

        // Creates the looking, profession and lifestyle adapters, which bindUserDetail needs
        // before any data arrives.
        initLists();
    }

    /**
     * Every bind resets both translation flags, so a rebind from onResume shows the original bio
     * even if the translation was shown before.
     */
    private void bindAboutMe() {
        aboutMe = userDetail.getAbout_me();
        aboutMeTranslated = userDetail.getAbout_me_translated();
        showingTranslation = false;
        translating = false;
        if (!TextUtils.isEmpty(aboutMe)) {
            aboutMeView.setText(aboutMe);
            aboutMeView.setTextColor(Color.parseColor("#10131B"));
        } else {
            // The 0x66 alpha prefix draws the placeholder text as a translucent version of the
            // normal text colour.
            aboutMeView.setTextColor(Color.parseColor("#6610131B"));
            aboutMeView.setText("They kept it secret and revealed nothing.");
        }
        refreshTranslateButton();
    }

    /**
     * Expects month 1 to 12: for 10 March, 10 is below cutoff 21, so index 2 gives "Psc"; for 25
     * March the next name, "Ari", is returned.
     */
    private String getZodiacName(int month, int day) {
        if (day < zodiacCutoffs[month - 1]) {
            return zodiacNames.get(month - 1);
        } else {
            return zodiacNames.get(month);
        }
    }

    /**
     * Besides returning the icon, this sets the sign text, so the constellation label changes only
     * when a date parses.
     */
    private int getZodiacDrawable(int month, int day) {
        String zodiac = getZodiacName(month, day);
        constellationView.setText(zodiac);
        if (TextUtils.isEmpty(zodiac)) {
            return -1;
        }
        // indexOf returns the first match, so the trailing "Cap" also resolves to 0, and any index
        // without a case falls to the capricorn icon.
        int zodiacIndex = zodiacNames.indexOf(zodiac);
        switch (zodiacIndex) {
            case 0:
            default:
                return R.drawable.capricorn;
            case 1:
                return R.drawable.aquarius;
            case 2:
                return R.drawable.pisces;
            case 3:
                return R.drawable.aries;
            case 4:
                return R.drawable.taurus;
            case 5:
                return R.drawable.gemini;
            case 6:
                return R.drawable.cancer;
            case 7:
                return R.drawable.leo;
            case 8:
                return R.drawable.virgo;
            case 9:
                return R.drawable.libra;
            case 10:
                return R.drawable.scorpio;
            case 11:
                return R.drawable.sagittarius;
        }
    }

    private void loadUserDetail(boolean hasCovers) {
        // Requests the profile with conversation_id as an argument; a true hasCovers keeps the
        // banner built from the intent data, so its current page is not reset.
        HttpCallback request = HttpFacade.getWithArgs("ct/users/" + uid, new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                ToastUtils.showToast(message);
                // Code 10404 closes the screen if it is still alive; any other failure only shows
                // the message.
                if (code == 10404 && !isDestroyed() && getActivity() != null) {
                    finish();
                }
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                // A fresh bean replaces the one from the intent data, so every view is rebound
                // from server values.
                userDetail = new UserDetailBean();
                userDetail.parse(data);
                if (!hasCovers) {
                    covers = userDetail.getCovers();
                    initBanner();
                }
                // Source 0 also updates the online and recently-active labels, which are skipped
                // for intent data.
                bindUserDetail(0);
            }
        }, "conversation_id", conversationId);
        ActivityRegistry.registry.register(request, getLocalClassName());
    }

    private void initLists() {
        lookingAdapter = new OptionsAdapter(lookingRecycler, true);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        lookingRecycler.setNestedScrollingEnabled(false);
        lookingRecycler.setLayoutManager(flowLayoutManager);
        lookingRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_12), true));
        lookingRecycler.setAdapter(lookingAdapter);

        professionAdapter = new OptionsAdapter(professionRecycler, true);
        FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
        flowLayoutManager2.setAutoMeasureEnabled(true);
        professionRecycler.setNestedScrollingEnabled(false);
        professionRecycler.setLayoutManager(flowLayoutManager2);
        professionRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_12), true));
        professionRecycler.setAdapter(professionAdapter);


        lifestyleAdapter = new LifestyleSelectAdapter(lifestyleRecycler);
        FlowLayoutManager flowLayoutManager3 = new FlowLayoutManager();
        flowLayoutManager3.setAutoMeasureEnabled(true);
        lifestyleRecycler.setNestedScrollingEnabled(false);
        lifestyleRecycler.setLayoutManager(flowLayoutManager3);
        lifestyleRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_12), true));
        lifestyleRecycler.setAdapter(lifestyleAdapter);
    }

    /**
     * Each banner page loads its cover URL with a placeholder; an item with no model or no URL is
     * left as it is.
     */
    private void initBanner() {
        banner.setAdapter(new BGABanner.Adapter<ImageView, CarAvatarData>() {


            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable CarAvatarData model, int position) {
                if (model == null || TextUtils.isEmpty(model.getUrl())) {
                    return;
                }
                ImageLoader.loadUrlWithPlaceholders(UserDetailActivity.this, itemView, model.getUrl(),
                        R.drawable.ud_empty_user, 90);
            }
        });
        banner.setData(covers, null);
        // Opens the banner on the cover index passed in the intent.
        banner.setCurrentItem(position);
    }


    /**
     * Fills every profile section from userDetail, which must be non-null because its first line
     * dereferences it. Source 0 means server data and is the only case that updates online status.
     */
    @SuppressLint("SetTextI18n")
    private void bindUserDetail(int source) {
        vipTag.setVisibility(userDetail.getVip() ? View.VISIBLE : View.GONE);


        // The trailing ", " separates the name from the age, which is shown in its own view.
        nameView.setText(userDetail.getNick_name() + ", ");
        ageView.setText(userDetail.getAge());
        topNameView.setText(userDetail.getNick_name());

        // A height of 0 means none is given, so the whole height row is hidden.
        if (userDetail.getHeight() == 0) {
            findViewById(R.id.ll_height).setVisibility(View.GONE);
        } else {
            // approximate the height in centimetres as feet and inches, e.g. 5'5"
            int cmHeight = userDetail.getHeight();
            // For 170 cm: 170 - 93 = 77, 77 / 3 = 25, 25 + 30 = 55, and inserting a quote before
            // the last digit gives 5'5"; for 152 cm: 152 - 92 = 60, giving 50 and 5'0".
            if (cmHeight <= 152) {
                cmHeight = cmHeight - 92;
            } else {
                cmHeight = cmHeight - 93;
            }
            String tmpFootHeight = cmHeight / 3 + 30 + "";
            StringBuffer height = new StringBuffer(tmpFootHeight);
            // Inserting before the final character splits the number into a feet part and a
            // single-digit inches part.
            height.insert(tmpFootHeight.length() - 1, "\'");
            heightView.setText(height.toString() + "\"");
            findViewById(R.id.ll_height).setVisibility(View.VISIBLE);
        }

        showConstellation(userDetail.getBirthday());

        if (userDetail.getAddress() != null && !userDetail.getAddress().isEmpty()) {
            addressView.setText(userDetail.getAddress());
            addressView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_location).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
            findViewById(R.id.view_location).setVisibility(View.GONE);
        }

        // Only server data (source 0) changes the activity labels, so intent data leaves the
        // layout defaults in place.
        if (source == 0) {
            activeView.setVisibility(userDetail.getOnline() ? View.VISIBLE : View.GONE);
            // The bullet prefix is used only when an address is shown next to the label.
            activeView.setText(userDetail.getAddress() != null && !userDetail.getAddress().isEmpty()
                    ? "• Active Now" : "Active Now");

            // An offline user gets the address row and, if the server flags it, a "Recently
            // Active" label in place of "Active Now".
            if (!userDetail.getOnline()) {
                addressLayout.setVisibility(View.VISIBLE);
                recentlyActiveView.setVisibility(userDetail.getRecently_active() ? View.VISIBLE : View.GONE);
                recentlyActiveView.setText(userDetail.getAddress() != null && !userDetail.getAddress().isEmpty()
                        ? "• Recently Active" : "Recently Active");

            } else {
                recentlyActiveView.setVisibility(View.GONE);
            }
        }


        bindAboutMe();

        flashChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.isFastClick();
            }
        });
        // getFlashchatable is a nullable Boolean, so null is checked before unboxing; null counts
        // as not allowed.
        if (userDetail != null && userDetail.getCan() != null && userDetail.getCan().getFlashchatable() != null && userDetail.getCan().getFlashchatable()) {
            flashChatView.setVisibility(View.VISIBLE);
        } else {
            flashChatView.setVisibility(View.GONE);

        }

        // Accepts either the raw API value or the localized label; any other non-null value shows
        // the "Other" icon and text, and null leaves the view unchanged.
        if (userDetail.getGender() != null) {
            if (userDetail.getGender().equals("female") || userDetail.getGender().equals(getString(R.string.girl))) {
                sexImageView.setImageResource(R.drawable.ic_sexselect_woman);
                sexView.setText(getString(R.string.girl));
            } else if (userDetail.getGender().equals("male") || userDetail.getGender().equals(getString(R.string.boy))) {
                sexImageView.setImageResource(R.drawable.ic_sexselect_man);
                sexView.setText(getString(R.string.boy));
            } else {
                sexImageView.setImageResource(R.drawable.ic_sexselect_other);
                sexView.setText(getString(R.string.Other));
            }

        }

        // Maps the raw value, the localized label or the display word to Women, Men or Everyone;
        // null leaves the view unchanged.
        if (userDetail.getSexuality() != null) {
            if (userDetail.getSexuality().equals("female") || userDetail.getSexuality().equals(getString(R.string.girl)) || userDetail.getSexuality().equals("Women")) {
                sexualityImageView.setImageResource(R.drawable.ic_sexselect_woman);
                sexualityView.setText("Women");
            } else if (userDetail.getSexuality().equals("male") || userDetail.getSexuality().equals("Men") || userDetail.getSexuality().equals(getString(R.string.boy))) {
                sexualityImageView.setImageResource(R.drawable.ic_sexselect_man);
                sexualityView.setText("Men");
            } else {
                sexualityImageView.setImageResource(R.drawable.ic_sexselect_other);
                sexualityView.setText("Everyone");
            }
        }
        if(userDetail.getMyfeatures()!=null&&userDetail.getMyfeatures().size()>0){
            myFeaturesAdapter.setData(userDetail.getMyfeatures());
            findViewById(R.id.ll_mytag).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_mytag).setVisibility(View.GONE);
        }

        if(userDetail.getFavfeatures()!=null&&userDetail.getFavfeatures().size()>0){
            favoriteFeaturesAdapter.setData(userDetail.getFavfeatures());
            findViewById(R.id.view_ud_3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_favorite_feature).setVisibility(View.VISIBLE);
            favoriteFeaturesRecycler.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.view_ud_3).setVisibility(View.GONE);
            findViewById(R.id.tv_favorite_feature).setVisibility(View.GONE);
            favoriteFeaturesRecycler.setVisibility(View.GONE);

        }


        // The more-options button is hidden for model accounts.
        if(userDetail.getIs_model()){
            moreButton.setVisibility(View.GONE);
        }else {
            moreButton.setVisibility(View.VISIBLE);
        }

        if (userDetail.getExtra_profile() != null) {
            String hometown = userDetail.getExtra_profile().getHometown();
            if (TextUtils.isEmpty(hometown)) {
                findViewById(R.id.ll_hometown).setVisibility(View.GONE);
                findViewById(R.id.line_hometown).setVisibility(View.GONE);
            } else {
                hometownView.setText(hometown);
                findViewById(R.id.line_hometown).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_hometown).setVisibility(View.VISIBLE);

            }

            // The looking-for section is hidden when the user hides it or the list is null or
            // empty.
            if (userDetail.getExtra_profile().isHide_intention() || userDetail.getExtra_profile().getIntention() == null || userDetail.getExtra_profile().getIntention().size() <= 0) {
                findViewById(R.id.ll_looking).setVisibility(View.GONE);
            } else {
                lookingAdapter.setData(userDetail.getExtra_profile().getIntention());
               findViewById(R.id.ll_looking).setVisibility(View.VISIBLE);
            }


            // When fantasies are not hidden, the section stays visible and shows an empty-state
            // tip if the list is empty.
            if (!userDetail.getExtra_profile().isSystem_hide_fantasies() && !userDetail.getExtra_profile().isHide_fantasies() &&
                    !userDetail.getExtra_profile().isSystem_hide_fantasies()) {
                fantasiesLayout.setVisibility(View.VISIBLE);
                if (userDetail.getExtra_profile().getFantasies() != null && userDetail.getExtra_profile().getFantasies().size() > 0) {
                    fantasiesAdapter.setData(userDetail.getExtra_profile().getFantasies());
                    fantasiesRecycler.setVisibility(View.VISIBLE);
                    fantasiesEmptyView.setVisibility(View.GONE);
                } else {
                    fantasiesEmptyView.setText(R.string.fantasies_empty_tip);
                    fantasiesEmptyView.setVisibility(View.VISIBLE);
                    fantasiesRecycler.setVisibility(View.GONE);
                }

            } else {
                fantasiesLayout.setVisibility(View.GONE);
            }

            if (userDetail.getExtra_profile().getInterests() != null && userDetail.getExtra_profile().getInterests().size() > 0) {
                interestsAdapter.setData(userDetail.getExtra_profile().getInterests());
                findViewById(R.id.ll_interests).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_interests).setVisibility(View.GONE);
            }
            if (userDetail.getExtra_profile().getProfession() != null && userDetail.getExtra_profile().getProfession().size() > 0) {
                professionAdapter.setData(userDetail.getExtra_profile().getProfession());
                findViewById(R.id.ll_profession).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_profession).setVisibility(View.GONE);
            }
            if (userDetail.getExtra_profile().getLifestyleBeans() != null && userDetail.getExtra_profile().getLifestyleBeans().size() > 0) {
                lifestyleAdapter.setData(userDetail.getExtra_profile().getLifestyleBeans());
                findViewById(R.id.ll_lifestyle).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_lifestyle).setVisibility(View.GONE);
            }


            // Each hide flag removes both the row and its divider line.
            boolean hideGender = userDetail.getExtra_profile().isHide_gender();
            boolean hideOrientation = userDetail.getExtra_profile().isHide_orientation();
            findViewById(R.id.line_orientation).setVisibility(hideOrientation ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_orientation).setVisibility(hideOrientation ? View.GONE : View.VISIBLE);
            findViewById(R.id.line_left).setVisibility(hideGender ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_gender).setVisibility(hideGender ? View.GONE : View.VISIBLE);
        }else{
            // Without an extra profile every list section is hidden, while the fantasies tip is
            // still set.
            fantasiesEmptyView.setText(R.string.fantasies_empty_tip);
            fantasiesEmptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_looking).setVisibility(View.GONE);
            findViewById(R.id.ll_interests).setVisibility(View.GONE);
            findViewById(R.id.ll_profession).setVisibility(View.GONE);
            findViewById(R.id.ll_lifestyle).setVisibility(View.GONE);
        }
        // The like buttons appear only when the server marks the user likable.
        if( userDetail!=null&&userDetail.getCan()!=null&&userDetail.getCan().isLikable()){
            likeLayout.setVisibility(View.VISIBLE);

        }else {
            likeLayout.setVisibility(View.GONE);

        }

        if (flashChatView.getVisibility() == View.VISIBLE) {
            ViewHelper.show(flashChatView);
        }
    }

    /**
     * Ignores taps while a request is pending or the bio is empty; otherwise it switches back to
     * the original, shows the cached translation, or requests one.
     */
    private void onTranslateClick() {
        if (translating || TextUtils.isEmpty(aboutMe)) {
            return;
        }
        if (showingTranslation) {
            showingTranslation = false;
            aboutMeView.setText(aboutMe);
            refreshTranslateButton();
            return;
        }
        if (!TextUtils.isEmpty(aboutMeTranslated)) {
            showTranslation(aboutMeTranslated);
            return;
        }
        requestTranslation();
    }

    private void requestTranslation() {
        // The flag and refresh come before the request, so the button is disabled and the spinner
        // shows right away.
        translating = true;
        refreshTranslateButton();
        HttpCallback request = HttpFacade.postWithArgs("ct/users/" + uid + "/translate_bio", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                translating = false;
                // Uses the server message when there is one, otherwise the generic
                // translation-failed text; the original bio stays shown.
                ToastUtils.showToast(TextUtils.isEmpty(message) ? getString(R.string.translation_failed) : message);
                refreshTranslateButton();
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                translating = false;
                // A null payload is treated as an empty translation and handled as a failure.
                String translated = data == null ? "" : data.getString("translated_bio");
                if (TextUtils.isEmpty(translated)) {
                    ToastUtils.showToast(getString(R.string.translation_failed));
                    refreshTranslateButton();
                    return;
                }
                // Cached so later toggles show it without another request.
                aboutMeTranslated = translated;
                showTranslation(translated);
            }
        });
        ActivityRegistry.registry.register(request, getLocalClassName());
    }



    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_ud_back:
                // Closes through the window transition, so the fade set up in onCreate also runs
                // on exit.
                finishAfterTransition();
                break;
                case R.id.iv_ud_more:
                    // The dialog opens only when uid is known, because every action in it targets
                    // that user.
                    if (!TextUtils.isEmpty(uid)) {
                        if (TextUtils.isEmpty(modelId)) {
                            modelId = PrefsHelper.getString("lastModelId", "");
                        }
                        new MoreOptionsDialog(this, new MoreOptionsDialog.MessageListener() {
                            @Override
                            public void showMessage(String event) {
                                // Unmatch and block remove the private conversation and then close
                                // the screen, and block also posts a type 2 UnmatchEvent. Unblock
                                // marks the user blockable and stays, and every other choice just
                                // returns.
                                if (event.equals(getString(R.string.unmatch))) {
                                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, uid, null);
                                } else if(event.equals(getString(R.string.block))) {
                                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, uid, null);
                                    EventBusHelper.getInstance().post(new UnmatchEvent(2, uid, userDetail == null ? null : userDetail.getAvatar().getUrl()));
                                }else if(event.equals(getString(R.string.add_note))) {
                                    return;
                                }else if(event.equals(getString(R.string.invisible_mode))) {
                                    return;
                                }else if(event.equals(getString(R.string.unblock))) {
                                    if (userDetail != null) userDetail.getCan().setBlockable(true);
                                    return;
                                } else {
                                    return;
                                }
                                finish();
                            }


                        }, uid, modelId, "", "", getString(R.string.report), getString(R.string.block), false)

                                .setShowOptions(false).show(getFragmentManager(), "");
                    }
                    break;
            case R.id.ll_1:
                // Ignores a tap that comes too soon after the last one, so a double tap does not
                // send two requests.
                if (ViewHelper.isFastClick()) {
                    return;
                }
                if (comeType==1){
                    unfollow();

                }else {
                    pass();
                }
                break;
            case R.id.ll_2:
                if (ViewHelper.isFastClick()) {
                    return;
                }
                follow();
                break;
            case R.id.tv_ud_bio_translate:
                onTranslateClick();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the extras are injected before anything reads uid or position, and findView
     * runs before initView, which runs before any bind.
     */
    @Override
    @RequiresApi(23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);
        ARouterManager.getInstance().inject(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));

        // The layout-fullscreen flag lets content draw under the status bar, which is why initView
        // offsets the top bar; the light flags ask for dark bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
        findView();
        initView();


        // With a "data" extra the screen is drawn from it at once using a fade; the status and
        // navigation bar backgrounds are excluded from that fade.
        if (getIntent().getStringExtra("data") != null) {
            getWindow().setEnterTransition(new Fade());
            Transition enterTransition = getWindow().getEnterTransition();
            getWindow().getExitTransition();
            if (enterTransition != null) {
                enterTransition.excludeTarget("android:status:background", true);
                enterTransition.excludeTarget("android:navigation:background", true);
            }
            userDetail = JsonParser.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), UserDetailBean.class);
            if (userDetail != null) {
                covers = userDetail.getCovers();
                if (covers != null && covers.size() > 0) {
                    // Builds the banner only when position is a valid index: with 3 covers,
                    // position 2 passes (3 <= 3) and position 3 is skipped.
                    if (position + 1 <= covers.size()) {
                        initBanner();
                    }
                }
                bindUserDetail(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the spinner before the views go away.
        stopRotation();
        super.onDestroy();
        c_2.v();
        // Unregisters the requests stored under this class name in follow, pass, unfollow, load
        // and translate.
        ActivityRegistry.registry.unregister(getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True when the intent data has at least one cover; in that case the network result
        // rebinds the text but keeps the banner built in onCreate.
        boolean hasDetail = getIntent().getStringExtra("data") != null &&
                JsonParser.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), UserDetailBean.class).getCovers() != null &&
                JsonParser.parseObject(JSON.parseObject(getIntent().getStringExtra("data")), UserDetailBean.class).getCovers().size() > 0;
        // Runs on every resume, so returning to the screen always refetches and rebinds the
        // profile.
        loadUserDetail(hasDetail);
    }
}
