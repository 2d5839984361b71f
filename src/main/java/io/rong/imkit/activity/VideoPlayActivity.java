/*
 * Plays one video handed over in the launching intent, looping, with a mute toggle, a one-thumb
 * seek bar and optional buttons that send the video as a paid media message. onCreate prepares the
 * window and then calls initView. initView reads the intent extras, sends http URLs through a
 * local caching proxy, sets up the shared GSYVideoManager player and its ExoPlayer buffering, and
 * wires every listener. Playback state lives in the GSYVideoManager singleton, so the lifecycle
 * methods forward pause and resume to it and onDestroy releases it. Playback errors are logged and
 * then either turn off a decoding preference and close, or retry once without the proxy.
 */
package io.rong.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.danikula.videocache.file.FileNameGenerator;

import com.bumptech.glide.Glide;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.DeviceInfoCache;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.BindGiftPopup;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import event.SendPpvEvent;

import imageload.ImageUrl;

import io.rong.imkit.R;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.utils.SendPPVUtils;
import io.rong.imkit.widget.MyVideoPlayer;
import io.rong.imkit.widget.rangeseekbar.OnRangeChangedListener;
import io.rong.imkit.widget.rangeseekbar.RangeSeekBar;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import com.shuyu.gsyvideoplayer.model.VideoModel;

import router.ARouterManager;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.functions.Consumer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

import prefs.PrefsHelper;
import screen.ScreenUtils2;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoPlayActivity extends BaseActivity {

    MyVideoPlayer mPlayer;
    View mView;
    ImageView mIvClose;
    ImageView mIvDelete;
    ImageView mIvCheck;
    LinearLayout mllCheck;
    ImageView mIvMute;
    RangeSeekBar mSeekBar;
    ImageView mIvImageView;
    TextView mTvSend;
    ImageView mIvSend;
    LinearLayout mLlSendGift;
    LinearLayout llSendBtn;

    /**
     * Starts empty so analytics and sending get a non-null id when the "mTargetId" extra is
     * missing or empty.
     */
    String mTargetId = "";

    boolean isMute;//是否要静音，默认不要静音
    /**
     * Raw "video_path" extra; the error fallback rebuilds the direct URL from it, while urls may
     * hold the proxied form.
     */
    String mUrl;

    /**
     * Built in initView and shut down in onStop only when the activity is finishing.
     */
    private HttpProxyCacheServer proxy;

    BindGiftPopup mGiftPopWindow;

    /**
     * Read from the "isprivate" extra; it sets the message's private flag and helps decide which
     * send control is shown.
     */
    boolean isprivate;
    /**
     * The address actually given to the player: the proxy URL for http sources, otherwise the raw
     * path.
     */
    String urls;
    /**
     * Set on the first non-4001 playback error so the direct-URL retry happens at most once per
     * activity instance.
     */
    boolean mRetriedDirect;

    public class MyFileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            return Uri.parse(url).getPath() + ".mp4";
        }
    }

    /**
     * Order matters here: the extras are checked before any player work, the player factory and
     * init listener are set before startPlayLogic, and the listeners are attached to views found
     * from mPlayer's layout.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initView() {
        mPlayer = findViewById(R.id.player);
        mView=findViewById(R.id.view);
        mIvClose=mPlayer.findViewById(R.id.iv_closed);
        mIvDelete=mPlayer.findViewById(R.id.iv_delete);
        mIvCheck=mPlayer.findViewById(R.id.tvCheck);
        mllCheck=mPlayer.findViewById(R.id.ll_check);
        mIvMute=mPlayer.findViewById(R.id.iv_mute);
        mSeekBar=mPlayer.findViewById(R.id.myprogress);
        mIvImageView = mPlayer.findViewById(R.id.thumbImage);

        mTvSend=mPlayer.findViewById(R.id.tv_send);
        llSendBtn = mPlayer.findViewById(R.id.ll_send_btn);
        mLlSendGift=mPlayer.findViewById(R.id.ll_send_gift);
        mIvSend = mPlayer.findViewById(R.id.iv_msg_send_btn);

        // Makes mView a square as wide as the screen; it also serves as the anchor for the gift
        // popup.
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.height=ScreenUtils2.getScreenWidth();
        layoutParams.width=ScreenUtils2.getScreenWidth();
        mView.setLayoutParams(layoutParams);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing path closes the screen before the player is touched; the check below also
        // catches an empty string.
        if (getIntent().getStringExtra("video_path") == null) {
            finish();
            return;
        }

        // Only a non-empty extra replaces the empty default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("mTargetId"))) {
            mTargetId = getIntent().getStringExtra("mTargetId");
        }
        mUrl = getIntent().getStringExtra("video_path");

        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        // Must run before setUp and startPlayLogic so that the ExoPlayer-based manager creates the
        // player.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        proxy = new HttpProxyCacheServer.Builder(getApplicationContext())
                .fileNameGenerator(new MyFileNameGenerator())
                .build();
        urls = mUrl;
        // Only URLs starting with "http" go through the proxy with the device token appended;
        // local paths play unchanged.
        if (mUrl.startsWith("http")) {
            urls = proxy.getProxyUrl(mUrl.startsWith("http") ? mUrl + "?token=" + DeviceInfoCache.getToken() : mUrl);
        }


        //加载封面,创建封面
        if (getIntent().getStringExtra("image_url") != null) {
            // Glide loads the cover into a standalone ImageView, which then becomes the player's
            // thumbnail.
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(new ImageUrl(getIntent().getStringExtra("image_url"))).centerCrop().fitCenter().into(imageView);
            mPlayer.getThumbImageViewLayout().setVisibility(View.VISIBLE);
            mPlayer.setThumbImageView(imageView);
        }

        // The second argument turns on the player's cache, and looping restarts the video when it
        // ends.
        mPlayer.setUp(urls, true, "");
        mPlayer.setLooping(true);
        // Sets the player's timeout to 15000 ms, i.e. 15 seconds.
        GSYVideoManager.instance().setTimeOut(15 * 1000, true);
        // Buffer durations are, in order, min 1500 ms, max 10000 ms, 1500 ms before playback
        // starts and 1500 ms after a rebuffer; -1 leaves the byte target to ExoPlayer, and time
        // thresholds take priority over size.
        LoadControl loadControl =
                new DefaultLoadControl.Builder()
                        .setAllocator(new DefaultAllocator(true, 16))
                        .setBufferDurationsMs(1500,
                                10000,
                                1500,
                                1500)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();
        // Runs each time the manager creates a player, installing the track selector and load
        // control. The renderer factory with decoder fallback is added only when
        // "video_recode_soft" is false; it defaults to true and onPlayError writes false.
        GSYVideoManager.instance().setPlayerInitSuccessListener(new IPlayerInitSuccessListener() {

            @Override
            public void onPlayerInitSuccess(IMediaPlayer player, VideoModel model) {

                if (player instanceof IjkExo2MediaPlayer) {
                    ((IjkExo2MediaPlayer) player).setTrackSelector(new DefaultTrackSelector(VideoPlayActivity.this));
                    ((IjkExo2MediaPlayer) player).setLoadControl(loadControl);
                    if (!PrefsHelper.getBoolean("video_recode_soft", true)) {
                        ((IjkExo2MediaPlayer) player).setRendererFactory(new DefaultRenderersFactory(VideoPlayActivity.this).setEnableDecoderFallback(true));
                    }
                }
            }
        });


        // Starts loading and playing urls with everything configured above.
        mPlayer.startPlayLogic();
        mIvDelete.setVisibility(View.GONE);
        // A zero or missing "time" extra hides the send controls, but the "needsend" check further
        // down assigns both views again and its result is what remains.
        if (getIntent().getLongExtra("time",0) == 0){
            mIvSend.setVisibility(View.GONE);
            llSendBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.GONE);
        }
        // Hides the right thumb so the range bar acts as a single progress and seek bar.
        mSeekBar.getRightSeekBar().setVisible(false);//右边的不要
        mIvMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMute tracks the state pushed to GSYVideoManager, and the icon is switched to
                // match each press.
                if (isMute) {
                    isMute = false;
                    GSYVideoManager.instance().setNeedMute(false);
                    mIvMute.setImageResource(R.drawable.ic_videoplay_mute);
                } else {
                    mIvMute.setImageResource(R.drawable.ic_videoplay_muted);
                    GSYVideoManager.instance().setNeedMute(true);
                    isMute = true;
                }
            }
        });
        /***
         * 预览页发送的ppv
         */
        isprivate = getIntent().getBooleanExtra("isprivate",false);
        // Picking a gift in the popup sends the video bound to that gift's id, coin value and
        // name.
        mGiftPopWindow = new BindGiftPopup(VideoPlayActivity.this, new BindGiftPopup.BindClickListener() {
            @Override
            public void toBindClick(String giftId, String giftCoin, String giftName) {
                sendPPV(giftId,giftCoin,giftName);
            }
        });
        mGiftPopWindow.setAnimationStyle(R.style.imageFolderAnimator);
        // Restores full window alpha, undoing the dimming applied when the popup opened.
        mGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(VideoPlayActivity.this, 1f);
            }
        });
        // throttleFirst lets the first click through and drops further clicks for one second,
        // guarding against duplicate sends; both send controls send with no gift.
        RxView.clicks(mIvSend).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Throwable {
                        sendPPV("","","");
                    }
                });

        RxView.clicks(mTvSend).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Throwable {
                        sendPPV("","","");
                    }
                });

        // Dims the window to alpha 0.5 and then opens the gift popup at the bottom, anchored on
        // mView.
        RxView.clicks(mLlSendGift).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Throwable {
                        setBackgroundAlpha(VideoPlayActivity.this, 0.5f);
                        if (null != mGiftPopWindow) {
                            mGiftPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
        // With "needsend" set, a non-private video or a non-premium user gets the single send
        // icon; only a private video for a premium user shows the button row. Without "needsend",
        // both are hidden.
        if (getIntent().getBooleanExtra("needsend",false)){
            if (!isprivate || !AppState.premium){
                llSendBtn.setVisibility(View.GONE);
                mIvSend.setVisibility(View.VISIBLE);
            }else {
                llSendBtn.setVisibility(View.VISIBLE);
                mIvSend.setVisibility(View.GONE);
            }
        }else {
            llSendBtn.setVisibility(View.GONE);
            mIvSend.setVisibility(View.GONE);
        }
        //用来计算播放进度
        mPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                // progress is a percentage, so the label time is progress times duration over 100;
                // 25 with a 120000 ms video gives 30000 ms.
                mSeekBar.setProgress(progress);
                mSeekBar.setIndicatorText(CommonUtil.stringForTime(progress * duration / 100));
            }
        });
        // Only onPlayError acts; every other callback is left empty.
        mPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // Joins every error extra as text with "  :" separators; this string is both
                // logged and searched for "4001".
                StringBuilder sb = new StringBuilder();
                for (Object o : objects) {
                    sb.append(o.toString()).append("  :");
                }
                // Logs the target, the raw URL and the joined error text before any recovery is
                // chosen.
                EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "log_video_player_err","target_uid",mTargetId,"url",mUrl,"code",sb.toString());
                // An error text containing "4001" turns off "video_recode_soft" and closes the
                // screen. On the next open, the init listener installs a renderer factory with
                // decoder fallback. Any other error restarts playback once on the direct URL plus
                // token, without the cache proxy.
                if (!TextUtils.isEmpty(sb) && sb.toString().contains("4001")){
                    PrefsHelper.putBoolean("video_recode_soft",false);
                    ToastUtils.showToast("Video decoding failed, please try again");
                    VideoPlayActivity.this.finish();
                }else {
                    // Setting the flag before the restart means an error from the retried stream
                    // falls through here without a further restart.
                    if (mUrl != null && !mRetriedDirect) {
                        mRetriedDirect = true;
                        mPlayer.setUp(mUrl.startsWith("http") ? mUrl + "?token=" + DeviceInfoCache.getToken() : mUrl, true, "");
                        mPlayer.startPlayLogic();
                    }
                }
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }
        });

        // Seek bar values are percentages of the video length, converted to milliseconds for both
        // the label and the seek.
        mSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                mSeekBar.setIndicatorText(CommonUtil.stringForTime((int) (view.getLeftSeekBar().getProgress() * mPlayer.getDuration() / 100f)));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Pausing while the thumb is dragged stops progress callbacks from moving it under
                // the finger.
                GSYVideoManager.instance().pause();
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Example: a thumb at 40 on a 60000 ms video seeks to 24000 ms, and playback then
                // resumes.
                int seekbar = (int) (view.getLeftSeekBar().getProgress() * mPlayer.getDuration() / 100f);
                GSYVideoManager.instance().seekTo(seekbar);
                GSYVideoManager.instance().start();
            }
        });

    }

    /**
     * Logs the click, builds an AlbumMediaBean from the intent extras and this screen's state,
     * hands it to SendPPVUtils with the gift details, then posts a SendPpvEvent.
     */
    private void sendPPV(String giftId,String giftCoin, String giftName) {
        // An empty giftId is reported as "gift_isbind" "no"; any other id is reported as "yes".
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "click_ppv_send","conversation_id", String.valueOf(RongConversationActivity.mConversationId),
                "gift_id",giftId,"gift_coin",giftCoin,"gift_isbind",giftId.equals("") ? "no" : "yes");
        AlbumMediaBean message = new AlbumMediaBean();
        message.setPrivate_flag(isprivate ? "yes" : "no");
        message.setPublic_url(getIntent().getStringExtra("public_url"));
        message.setPrivate_url(getIntent().getStringExtra("video_path"));
        // Falls back to 1000 when the "time" extra is absent, and the long is narrowed to int.
        message.setDuration((int) getIntent().getLongExtra("time", 1 * 1000));//单视频的时长
        message.setMedia_type("video");
        SendPPVUtils.sendPPV(this,message,mTargetId,giftId,giftName,giftCoin);
        EventBusHelper.getInstance().post(new SendPpvEvent());
    }


    /**
     * 弹窗后，背景变暗
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // An alpha of exactly 1 clears the dim-behind flag; any other value sets it, so dimming
        // and its undo both pass through here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes apply only once they are written back to the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The layout must be set before initView looks up its views, and router injection runs before
     * initView reads intent data.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        ARouterManager.getInstance().inject(this);
        // Clearing the translucent flags lets the transparent status bar color apply;
        // layout-fullscreen draws content under the bar, and the light-bar flag makes its icons
        // dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
// 设置浅色状态栏时的界面显示
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getThinkingSdk(), "open_videoplay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared manager's players so playback does not outlive this screen.
        GSYVideoManager.releaseAllVideos();
        // The singleton would otherwise keep the listener, which holds this activity and its load
        // control.
        GSYVideoManager.instance().setPlayerInitSuccessListener(null);
        GSYVideoManager.instance().releaseMediaPlayer();

    }

    //跳转到后台也暂停
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player when the screen leaves the foreground, including when the app
        // goes to the background.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared player paused in onPause.
        GSYVideoManager.onResume();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused only by backgrounding keeps the proxy running for resume; it is shut down
        // only when the activity is finishing.
        if (isFinishing() && (proxy != null)) {
            proxy.shutdown();
        }
    }


}
