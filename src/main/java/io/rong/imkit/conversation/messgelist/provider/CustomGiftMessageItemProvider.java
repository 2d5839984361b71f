/*
 * Renders custom gift messages in a chat list and plays their SVGA animation full screen when an
 * unplayed gift is tapped. Binding reads the message's expansion map (cover_url, display, isPlay
 * or isReceive, earning_msg) to pick the cover image, the earning labels and the play indicators.
 * A tap passes the animation path to showSVGAAnimation, which opens a dialog and plays a preloaded
 * file, or first downloads the file on a background thread, then parses it and starts the
 * animation with any embedded audio. All playback state sits in instance fields used by one dialog
 * at a time, and a token that every dismissal bumps lets late async callbacks drop out. When
 * playback finishes, the played flag for the message's direction is written to the expansion and
 * synced through the core IM client.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.ThreadUtils;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.widget.AppDialogs;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.h_2;

import prefs.PrefsHelper;

import io.rong.imkit.CustomGiftMessage;
import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.gift.GiftManager;
import io.rong.imkit.event.MessageStateChangeEvent;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.dialog.FullScreenTransparentDialog;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One provider instance serves every gift row, so the SVGA fields below describe at most one
 * playing dialog; starting a new animation first dismisses the old one.
 */
public class CustomGiftMessageItemProvider extends BaseMessageItemProvider<CustomGiftMessage> {
    private FullScreenTransparentDialog mSVGADialog;
    private SVGAImageView mSVGAImageView;
    private SVGAParser mSVGAParser;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;
    private boolean isSVGADismissing = false; // 防止重复关闭
    /**
     * Compared against a token captured when playback starts; any mismatch makes decoding,
     * download and delayed-start callbacks return without touching the views.
     */
    private int mPlaybackToken = 0; // 播放令牌，用于防止重复触发
    /**
     * Kept so both dismissal and cleanup can remove the pending 100 ms start before the view is
     * dropped.
     */
    private Runnable mStartAnimationRunnable; // 保存startAnimation的Runnable，便于取消
    /**
     * Set from the parser's audio callback and only cleared on cleanup; playback itself goes
     * through mAudioPlayer.
     */
    private File mAudioFile = null; // SVGA 音频文件
    private MediaPlayer mAudioPlayer = null; // 音频播放器

    /**
     * Turns off the base provider's progress indicator and content bubble; the gift layout
     * supplies its own progress bar and background.
     */
    public CustomGiftMessageItemProvider() {
        mConfig.showProgress = false;
        mConfig.showContentBubble = false;
    }

    /**
     * Turns a relative gift path into a full URL using the host stored under GIFT_CDN_HOST in
     * prefs. Empty input, input already starting with "http", or an empty stored host all return
     * the input unchanged. Only a doubled slash is removed: host "cdn/" with "/a.svga" gives
     * "cdn/a.svga", while host "cdn" with "a.svga" gives "cdna.svga", since no slash is added.
     */
    private String buildGiftResourceUrl(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return remoteUrl;
        }
        if (remoteUrl.startsWith("http")) {
            return remoteUrl;
        }
        String baseHost = PrefsHelper.get("GIFT_CDN_HOST");
        if (TextUtils.isEmpty(baseHost)) {
            return remoteUrl;
        }
        String fullUrl = baseHost;
        if (baseHost.endsWith("/") && remoteUrl.startsWith("/")) {
            fullUrl = baseHost.substring(0, baseHost.length() - 1);
        }
        return fullUrl + remoteUrl;
    }

    @Override
    protected boolean isMessageViewType(MessageContent message) {
        // Gift messages marked for self-destruction are left to another provider.
        return message instanceof CustomGiftMessage && !message.isDestruct();
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.rc_item_custom_gift_message, group, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            final ViewHolder parentHolder,
            final CustomGiftMessage content,
            final UiMessage message,
            final int position,
            final List<UiMessage> list,
            final IViewProviderListener<UiMessage> listener) {
        // These views come from rc_item_custom_gift_message; the holder is recycled, so every
        // branch below must set the visibility it depends on.
        ImageView iv = holder.getView(R.id.rc_gift);
        ImageView ivErr = holder.getView(R.id.iv_err);
        ImageView iv_play_right = holder.getView(R.id.iv_play_right);
        ImageView iv_play_left = holder.getView(R.id.iv_play_left);
        TextView tvEarning = holder.getView(R.id.tv_earning);
        TextView tvNoBonus = holder.getView(R.id.tv_no_bonus);
        View clContain = holder.getView(R.id.view_contain);
        ProgressBar pbImg = holder.getView(R.id.rc_gif_progress);

        // 使用independent方法加载礼物图片
        String coverUrl = message.getExpansion().get("cover_url");
        displayGiftImage(iv, coverUrl);
        // Expansion values are strings; "1" means true for display, isPlay and isReceive, and any
        // other value or a missing key counts as false.
        String isPlay = message.getExpansion().get("isPlay");
        String isReceive = message.getExpansion().get("isReceive");
        String earningMsg = message.getExpansion().get("earning_msg");
        boolean send = message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND);
        // 消息发送失败是
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            ivErr.setVisibility(android.view.View.VISIBLE);
            iv_play_right.setVisibility(android.view.View.GONE);
            pbImg.setVisibility(android.view.View.GONE);
            parentHolder.setVisible(R.id.rc_warning, false);
            iv_play_left.setVisibility(android.view.View.GONE);
            return;
        }
        String display = message.getExpansion().get("display");
        ivErr.setVisibility(android.view.View.GONE);
        // The small progress bar stays visible until the expansion reports display as "1", which
        // is also the condition for a gift being playable.
        holder.setVisible(R.id.rc_gif_progress, display == null || !display.equals("1"));
        if (!send) {
            // Received gifts show the earning text unless it is empty or reads "no bonus" in any
            // letter case; in that case the no-bonus label is shown instead.
            if (!TextUtils.isEmpty(earningMsg) && !earningMsg.equalsIgnoreCase("no bonus")) {
                tvEarning.setVisibility(android.view.View.VISIBLE);
                tvEarning.setText(earningMsg);
                tvNoBonus.setVisibility(android.view.View.GONE);
            } else {
                tvEarning.setVisibility(android.view.View.GONE);
                tvNoBonus.setVisibility(android.view.View.VISIBLE);
                String nobonus = message.getExpansion().get("no_bonus_msg");
                // The click listener is set only when a no_bonus_msg exists; its dialog result
                // opens the friend-level page in the web container, and an empty page URL makes
                // the result do nothing.
                if (!TextUtils.isEmpty(nobonus)) {
                    tvNoBonus.setOnClickListener(v -> {
                        AppDialogs.showNoBonusDialog(tvNoBonus.getContext(), nobonus, new AppDialogs.ResultListener() {
                            @Override
                            public void onResult(String value) {
                                String url = GiftManager.getInstance().getFriendLevelPage();
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                                Intent intent = new Intent(tvNoBonus.getContext(), NewWebActivity.class);
                                intent.putExtra("url", url);
                                tvNoBonus.getContext().startActivity(intent);
                            }
                        });
                    });
                }
            }

            // Received gifts get a white rounded card, while sent ones sit on a transparent
            // background.
            clContain.setBackgroundResource(R.drawable.shape_bg_8_fff);
        } else {
            tvEarning.setVisibility(android.view.View.GONE);
            tvNoBonus.setVisibility(android.view.View.GONE);
            clContain.setBackgroundResource(R.color.picture_color_transparent);
        }
        // 我发送的不显示右侧播放的小三角
        if (send) {
            // A sent gift that is playable but not yet played shows the left indicator and returns
            // before the final line that would hide it again.
            if (display != null && display.equals("1")) {
                if (TextUtils.isEmpty(isPlay) || isPlay == null || !isPlay.equals("1")) {
                    iv_play_right.setVisibility(android.view.View.GONE);
                    iv_play_left.setVisibility(android.view.View.VISIBLE);
                    return;
                } else {
                    iv_play_right.setVisibility(android.view.View.GONE);
                }
            } else {
                iv_play_right.setVisibility(android.view.View.GONE);
            }
        } else {
            if (display != null && display.equals("1")) {
                // A received gift that is playable but not yet played shows the right indicator;
                // once isReceive is "1" it is hidden.
                if (TextUtils.isEmpty(isReceive) || isReceive == null || !isReceive.equals("1")) {
                    iv_play_right.setVisibility(android.view.View.VISIBLE);
                } else {
                    iv_play_right.setVisibility(android.view.View.GONE);
                }
            } else {
                iv_play_right.setVisibility(android.view.View.GONE);
            }
        }
        // Every path that reaches here hides the left indicator, so only the unplayed sent case
        // above keeps it.
        iv_play_left.setVisibility(android.view.View.GONE);
    }

    /**
     * 显示礼物图片
     */
    private void displayGiftImage(ImageView iv, String remoteUrl) {
        // 使用 tag 来防止异步回调时视图已被复用
        iv.setTag(R.id.rc_gift, remoteUrl);

        // When the URL resolves at once it is loaded with a failure placeholder; a relative path
        // with no stored host falls through to the retry.
        String displayUrl = buildGiftResourceUrl(remoteUrl);
        if (!TextUtils.isEmpty(displayUrl) && displayUrl.startsWith("http")) {
            ImageLoader.INSTANCE.loadIfNotBlank(iv, displayUrl, R.drawable.ic_gift_down_failed);
            return;
        }

        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        // Waits one second and rebuilds the URL, giving the stored host a chance to be written in
        // the meantime; if the tag changed because the view was rebound, or the host is still
        // missing, nothing is loaded.
        iv.postDelayed(() -> {
            Object latestTag = iv.getTag(R.id.rc_gift);
            if (!remoteUrl.equals(latestTag)) {
                return;
            }

            String delayedUrl = buildGiftResourceUrl(remoteUrl);
            if (!TextUtils.isEmpty(delayedUrl) && delayedUrl.startsWith("http")) {
                ImageLoader.loadResourceId(iv, delayedUrl);
            }
        }, 1000);

    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomGiftMessage messageContent) {
        // The conversation list shows the same fixed gift string for every gift message, whatever
        // its content.
        return new SpannableString(context.getString(R.string.rc_conversation_gift));
    }

    /**
     * 点击礼物消息时播放 SVGA 动画
     *
     * @param holder     视图持有者
     * @param content    礼物消息内容
     * @param message    会话消息
     * @param position   位置
     * @param list       消息列表
     * @param goneStatus 监听器
     * @return 是否已处理
     */
    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            CustomGiftMessage content,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> goneStatus) {
        // Only messages in state 0 with an expansion map can start playback.
        if (message.getState() != 0 || message.getExpansion() == null) {
            return false;
        }
        String display = message.getExpansion().get("display");

        // Outgoing messages check isPlay and incoming ones check isReceive; either way, a gift
        // must have display set to "1" and must not be played yet for its direction.
        if (message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND)) {// 发送消息
            String isPlay = message.getExpansion().get("isPlay");
            if (display == null || !display.equals("1")) {
                return false;
            }
            if (isPlay != null && isPlay.equals("1")) {
                return false;
            }
        } else {// 接受消息
            String isReceive = message.getExpansion().get("isReceive");
            if (display == null || !display.equals("1")) {
                return false;
            }
            if (isReceive != null && isReceive.equals("1")) {
                return false;
            }
        }
        String animationUrl = message.getExpansion().get("animation_url");
        String giftId = message.getExpansion().get("gift_id");
        // 显示 SVGA 动画
        showSVGAAnimation(holder.getContext(), animationUrl, giftId, true, message);
        // Returns false even after starting the animation, so the click is reported as not handled
        // whether or not playback began.
        return false;
    }

    /**
     * 显示 SVGA 动画
     *
     * @param context   上下文
     * @param svgaPath  SVGA 文件路径或 URL
     * @param giftId  礼物ID
     * @param autoDismiss 播放完成后是否自动关闭
     */
    private void showSVGAAnimation(Context context, String svgaPath, String giftId, boolean autoDismiss, UiMessage message) {
        if (TextUtils.isEmpty(svgaPath)) {
            return;
        }
        // A context whose Activity is finishing or destroyed cannot host a dialog, so playback is
        // skipped.
        if (!isContextAlive(context)) {
            return;
        }

        // 防止重复播放，先清理旧的视图
        dismissSVGAAnimation();

        // 更新播放令牌并保存当前令牌
        final int currentPlaybackToken = ++mPlaybackToken;
        // The parser and the download get the application context so they never hold the Activity;
        // the dialog needs the Activity context passed in.
        Context appContext = context.getApplicationContext();

        try {
            h_2.e.e(3);
        } catch (Exception e) {
        }

        // 初始化 SVGAParser
        if (mSVGAParser == null) {
            // Cleanup drops the parser, so after any dismissal a new one is created here.
            mSVGAParser = new SVGAParser(appContext);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_svga_player, null);
        mSVGADialog = new FullScreenTransparentDialog(context, dialogView);
        // Touches outside and normal cancel are blocked; closing goes only through the back key
        // handler, a tap on the animation, or the finish callback.
        mSVGADialog.setCancelable(false);
        mSVGADialog.setCanceledOnTouchOutside(false);

        mSVGADialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key is consumed on both down and up, and dismissal runs once, on the up
                // event or when no event is given.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    // 立即清理所有回调和资源
                    dismissSVGAAnimation();
                }
                return true;
            }
            return false;
        });

        // 设置Dialog的清理监听（在Dialog dismiss时）
        mSVGADialog.setOnDismissListener(dialog -> {
            // Dismissal driven by dismissSVGAAnimation sets the flag while it runs; any other
            // dismissal found without the flag still releases audio and view references here.
            if (!isSVGADismissing) {
                // 如果是异常情况下的dismiss，执行强制清理
                cleanupSVGAResources();
            }
        });

        mSVGAImageView = dialogView.findViewById(R.id.svga_image_view);
        mLoadingProgress = dialogView.findViewById(R.id.loading_progress);
        mLoadingText = dialogView.findViewById(R.id.loading_text);

        // 确保播放结束后可以正确关闭Dialog
        mSVGAImageView.setLoops(1);
        mSVGAImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 设置动画播放回调，播放结束后释放 MediaPlayer
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // 立即释放音频资源
                releaseAudioPlayer();
                // 动画播放完毕后关闭
                if (autoDismiss) {
                    dismissSVGAAnimation();
                }
                // This mutates the message's own expansion map in place, so the played flag is set
                // locally even if the server update below fails.
                Map<String, String> expansion = message.getExpansion();

                String key = "isReceive";
                if (message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND)) {// 发送消息
                    key = "isPlay";
                }

                expansion.put(key, "1");

                // The expansion is synced by message UId; on success an event carrying the UId is
                // posted, and the map is set back on the underlying message. That call takes a
                // HashMap, so the map from getExpansion must be one or the cast fails.
                RongCoreClient.getInstance().updateMessageExpansion(expansion, message.getMessage().getUId(), new IRongCoreCallback.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        EventBusHelper.getInstance().post(new MessageStateChangeEvent("" + message.getMessage().getUId()));
                        message.getMessage().setExpansion((HashMap<String, String>) expansion);
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {

                    }
                });
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });

        // 点击关闭
        mSVGAImageView.setOnClickListener(v -> {
            dismissSVGAAnimation();
        });

        mSVGADialog.show();

        File cacheFile = null;

        if (!TextUtils.isEmpty(svgaPath)) {
            String downloadUrl = buildGiftResourceUrl(svgaPath);
            // Preloaded files are looked up by the full URL, so the same host rules apply as for
            // the download; a file that no longer exists on disk is ignored.
            File preloaded = GiftManager.getInstance().getPreloadedSvgaFile(downloadUrl);
            if (preloaded != null && preloaded.exists()) {
                cacheFile = preloaded;
            }
        }

        String downloadUrl = buildGiftResourceUrl(svgaPath);

        // Falls back to downloading only for an http URL; a relative path with no stored host
        // closes the dialog just shown.
        if (cacheFile != null && cacheFile.exists()) {
            loadAndPlaySVGAFromFile(cacheFile, currentPlaybackToken);
        } else if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("http")) {
            loadAndPlaySVGAFromURL(appContext, downloadUrl, currentPlaybackToken);
        } else {
            // 如果无法确定URL，直接关闭
            dismissSVGAAnimation();
        }
    }

    /**
     * Walks the wrapper chain to find an Activity; a context with no Activity behind it, such as
     * the application context, counts as alive.
     */
    private boolean isContextAlive(Context context) {
        Activity activity = findActivity(context);
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }

    private Activity findActivity(Context context) {
        Context current = context;
        // Stops at the first Activity or at the first context that is not a wrapper, returning
        // null in the second case.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * All async playback steps check this: playback is current only if no dismissal is running,
     * the token has not moved on, and both the view and the dialog still exist.
     */
    private boolean isComponentValid(int expectedToken) {
        return !isSVGADismissing
                && expectedToken == mPlaybackToken
                && mSVGAImageView != null
                && mSVGADialog != null;
    }

    private void releaseAudioPlayer() {
        // The field is cleared before stopping, so the delayed start runnable and later calls see
        // no player even if stop or release throws.
        MediaPlayer pendingPlayer = mAudioPlayer;
        mAudioPlayer = null;
        if (pendingPlayer == null) {
            return;
        }
        try {
            // MediaPlayer.stop can throw for a player that was never started or prepared; release
            // is still attempted in the finally block.
            pendingPlayer.stop();
        } catch (Exception ignore) {
        } finally {
            try {
                pendingPlayer.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Drops every playback reference without dismissing the dialog itself; callers that need the
     * dialog closed must dismiss it first, as dismissSVGAAnimation does.
     */
    private void cleanupSVGAResources() {
        // 停止并释放音频播放器
        releaseAudioPlayer();

        // 停止并清理SVGAImageView
        if (mSVGAImageView != null) {
            // 取消延迟启动的Runnable
            if (mStartAnimationRunnable != null) {
                // The pending start runnable is removed before the view reference is lost,
                // otherwise it could start a cleared animation 100 ms later.
                mSVGAImageView.removeCallbacks(mStartAnimationRunnable);
                mStartAnimationRunnable = null;
            }
            mSVGAImageView.stopAnimation();
            mSVGAImageView.clear();
            mSVGAImageView.setCallback(null);
            mSVGAImageView = null;
        }

        // 清理Dialog
        if (mSVGADialog != null) {
            mSVGADialog = null;
        }

        // 清理Parser
        if (mSVGAParser != null) {
            mSVGAParser = null;
        }

        // 清理音频文件引用
        mAudioFile = null;
    }

    /**
     * 关闭 SVGA 动画
     */
    private void dismissSVGAAnimation() {
        // 防止重复调用
        if (isSVGADismissing) {
            // Re-entry guard: calls made while a dismissal is already running, from callbacks it
            // triggers, return at once.
            return;
        }

        try {
            isSVGADismissing = true;
            // Bumping the token invalidates every pending parse, download and start callback from
            // the current playback.
            mPlaybackToken++;

            if (mSVGAImageView != null) {
                // 取消延迟启动的Runnable
                if (mStartAnimationRunnable != null) {
                    mSVGAImageView.removeCallbacks(mStartAnimationRunnable);
                    mStartAnimationRunnable = null;
                }
                // 停止动画
                mSVGAImageView.stopAnimation();
                // 清除动画资源
                mSVGAImageView.clear();
                // 移除回调，防止继续触发
                mSVGAImageView.setCallback(null);
            }

            // 关闭Dialog
            if (mSVGADialog != null && mSVGADialog.isShowing()) {
                mSVGADialog.dismiss();
            }

            // 清理所有资源引用
            cleanupSVGAResources();

        } catch (Exception e) {
        } finally {
            // Reset in finally so a thrown exception above cannot leave dismissal blocked for all
            // later playbacks.
            isSVGADismissing = false;
        }
    }

    /**
     * 从本地文件加载并播放 SVGA
     *
     * @param svgaFile SVGA 文件
     */
    private void loadAndPlaySVGAFromFile(File svgaFile, int expectedToken) {
        // Expects mSVGAParser to have been set by showSVGAAnimation; a missing file closes the
        // dialog instead of parsing.
        if (svgaFile == null || !svgaFile.exists()) {
            dismissSVGAAnimation();
            return;
        }

        long parseStartTime = System.currentTimeMillis();

        // A one-slot array lets the callbacks and the catch block below reach the stream, since
        // the local declared inside try is out of scope in catch.
        InputStream[] streamWrapper = new InputStream[1];
        try {
            FileInputStream fis = new FileInputStream(svgaFile);
            streamWrapper[0] = fis;
            mSVGAParser.decodeFromInputStream(
                    fis,
                    svgaFile.getAbsolutePath(),
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The stream is closed in both parse callbacks and in the catch block,
                            // whichever path ends the parse.
                            closeQuietly(streamWrapper[0]);
                            long parseEndTime = System.currentTimeMillis();
                            // 确保回调在主线程执行
                            ThreadUtils.post(() -> {
                                if (!isComponentValid(expectedToken)) {
                                    return;
                                }
                                // 双重检查 mSVGAImageView 是否有效
                                if (mSVGAImageView == null || mSVGADialog == null || !mSVGADialog.isShowing()) {
                                    return;
                                }

                                // 隐藏加载提示
                                if (mLoadingProgress != null) {
                                    mLoadingProgress.setVisibility(android.view.View.GONE);
                                }
                                if (mLoadingText != null) {
                                    mLoadingText.setVisibility(android.view.View.GONE);
                                }

                                // The parsed item is attached now but started after a 100 ms
                                // delay; the view is captured in a local because the field can be
                                // nulled by dismissal before the runnable runs.
                                mSVGAImageView.setVideoItem(videoItem);
                                // 延迟100ms后开始播放
                                final SVGAImageView imageView = mSVGAImageView;
                                mStartAnimationRunnable = () -> {
                                    // The token is checked again when the delay expires, since a
                                    // dismissal may have happened during those 100 ms.
                                    if (isComponentValid(expectedToken) && imageView != null) {
                                        imageView.startAnimation();

                                        // 同时播放音频
                                        if (mAudioPlayer != null) {
                                            try {
                                                mAudioPlayer.start();
                                            } catch (Exception ex) {
                                                // 音频播放异常，静默处理
                                            }
                                        }
                                    }
                                };
                                imageView.postDelayed(mStartAnimationRunnable, 100);
                            });
                        }

                        @Override
                        public void onError() {
                            closeQuietly(streamWrapper[0]);
                            // 删除可能损坏的缓存文件
                            if (svgaFile != null && svgaFile.exists()) {
                                // The file is deleted even when the token is stale, so the next
                                // attempt misses the preloaded lookup and downloads a fresh copy.
                                svgaFile.delete();
                            }
                            // 确保回调在主线程执行
                            ThreadUtils.post(() -> {
                                if (!isComponentValid(expectedToken)) {
                                    return;
                                }
                                // 隐藏加载提示
                                if (mLoadingProgress != null) {
                                    mLoadingProgress.setVisibility(android.view.View.GONE);
                                }
                                if (mLoadingText != null) {
                                    mLoadingText.setVisibility(android.view.View.GONE);
                                }
                                dismissSVGAAnimation();
                            });
                        }
                    },
                    false,
                    audioList -> {
                        // 加载 SVGA 内嵌的音频
                        if (audioList != null && !audioList.isEmpty()) {
                            // Only the first file gets a player because the field is non-null
                            // after it; mAudioFile still ends up holding the last file in the
                            // list.
                            for (File audio : audioList) {
                                mAudioFile = audio;
                                try {
                                    if (mAudioPlayer == null) {
                                        mAudioPlayer = new MediaPlayer();
                                        mAudioPlayer.setDataSource(audio.getAbsolutePath());
                                        mAudioPlayer.prepare();
                                        mAudioPlayer.setLooping(false);
                                    }
                                } catch (Exception ex) {
                                    // 音频加载失败，静默处理
                                }
                            }
                        }
                    },
                    null
            );
        } catch (Exception e) {
            // Synchronous failures, such as opening the file, are treated like a parse error:
            // close, delete the file and dismiss.
            closeQuietly(streamWrapper[0]);
            if (svgaFile.exists()) {
                svgaFile.delete();
            }
            dismissSVGAAnimation();
        }
    }

    /**
     * 从 URL 加载并播放 SVGA
     *
     * @param context Android Context（应该使用Application Context防止内存泄漏）
     * @param svgaUrl SVGA 文件 URL
     */
    private void loadAndPlaySVGAFromURL(Context context, String svgaUrl, int expectedToken) {
        // The download blocks, so it runs on a background thread and every result is posted back
        // before touching views.
        ThreadUtils.execute(() -> {
            try {
                long downloadStartTime = System.currentTimeMillis();
                // 下载 SVGA 文件并缓存
                File cachedFile = GiftManager.getInstance()
                        .downloadAndCacheGift(context, svgaUrl);

                long downloadEndTime = System.currentTimeMillis();

                if (cachedFile != null && cachedFile.exists()) {
                    // 下载完成后，在主线程更新UI和播放动画
                    ThreadUtils.post(() -> {
                        // The download can outlast the dialog; a changed token means the user
                        // closed it or started another gift, so the file is kept but not played.
                        if (!isComponentValid(expectedToken)) {
                            return;
                        }
                        // 下载完成后开始播放
                        loadAndPlaySVGAFromFile(cachedFile, expectedToken);
                    });
                } else {
                    // A null or missing file closes the dialog, but only if this playback is still
                    // current.
                    ThreadUtils.post(() -> {
                        if (!isComponentValid(expectedToken)) {
                            return;
                        }
                        dismissSVGAAnimation();
                    });
                }
            } catch (Exception e) {
                // Download exceptions end the same way as a missing file.
                ThreadUtils.post(() -> {
                    if (!isComponentValid(expectedToken)) {
                        return;
                    }
                    dismissSVGAAnimation();
                });
            }
        });
    }

    /**
     * Ignores null streams and swallows close failures, so callers can call it on every exit path.
     */
    private void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception ignore) {
        }
    }
}
