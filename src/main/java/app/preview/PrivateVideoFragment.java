/*
 * Shows one private album video in a square player, with a cover image and play button until the
 * user starts playback. onCreate takes the media item from the arguments set by newInstance, and
 * onViewCreated calls initViews. initViews binds the views, loads the cover, routes http URLs
 * through a caching proxy with the stored token appended, and wires up mute, progress, error retry
 * and seeking. The fragment owns the proxy server and shuts it down in onDestroy together with all
 * GSY players, while onPause and onResume are forwarded to the player.
 */
package app.preview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.ImageLoader;
import com.moon.kita.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import prefs.PrefsHelper;
import screen.ScreenUtils2;

import io.rong.imkit.widget.MyVideoPlayer;
import io.rong.imkit.widget.rangeseekbar.OnRangeChangedListener;
import io.rong.imkit.widget.rangeseekbar.RangeSeekBar;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.HttpProxyCacheServer;

public class PrivateVideoFragment extends BaseFragment {
    MyVideoPlayer videoPlayer;
    private HttpProxyCacheServer player;
    String privateUrl;
    String playUrl;
    private AlbumMediaBean photoBean;
    private ImageView coverImage;
    ImageView muteButton;
    ImageView playButton;
    ImageView checkButton;
    ImageView deleteButton;
    ImageView closeButton;
    View container;
    TextView sendText;
    LinearLayout checkLayout;

    RangeSeekBar seekBar;
    boolean muted;
    /**
     * Must run after onCreate has read photoBean. The close button, delete button and other
     * controls are looked up on videoPlayer because they sit inside the player's own view
     * hierarchy.
     */
    private void initViews(View view) {
        videoPlayer = view.findViewById(R.id.player);
        container = view.findViewById(R.id.view);
        coverImage = view.findViewById(R.id.imageView);
        playButton = view.findViewById(R.id.iv_videoplay);

        closeButton = videoPlayer.findViewById(R.id.iv_closed);
        deleteButton = videoPlayer.findViewById(R.id.iv_delete);
        sendText = videoPlayer.findViewById(R.id.tv_send);
        checkButton = videoPlayer.findViewById(R.id.tvCheck);
        checkLayout = videoPlayer.findViewById(R.id.ll_check);
        muteButton = videoPlayer.findViewById(R.id.iv_mute);
        seekBar = videoPlayer.findViewById(R.id.myprogress);

        // Both sides are set to the screen width, so the container is a square as wide as the
        // screen.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ScreenUtils2.getScreenWidth();
        params.width = ScreenUtils2.getScreenWidth();
        container.setLayoutParams(params);

        closeButton.setVisibility(View.GONE);

        // Without a media item the player is never set up and no listeners are attached.
        if (photoBean == null) return;

        // A null preview url leaves the cover untouched, an empty one shows the add placeholder,
        // and any other value is loaded with the default image as error fallback.
        if (null != photoBean.getPreview_url()) {
            if (photoBean.getPreview_url().isEmpty()) {
                ImageLoader.loadResource(coverImage, R.drawable.ic_add_zensaza);
            } else {
                // The url is passed unchanged either way.
                ImageLoader.loadUrlWithError(getContext(), coverImage, photoBean.getPreview_url().startsWith("http") ? photoBean.getPreview_url() : photoBean.getPreview_url(), R.drawable.ic_zensaza_def);
            }
        }
        privateUrl = photoBean.getPrivate_url();

        // Selects the Exo2 backend globally before setUp, so the player prepared for this url uses
        // it.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // Shuts down a proxy left over from an earlier view of this fragment before building a new
        // one, so the field holds a single running server.
        if (player != null) player.shutdown();
        player = new HttpProxyCacheServer.Builder(view.getContext())
                .fileNameGenerator(new PathNameGenerator())
                .build();
        playUrl = privateUrl;
        // Only http urls go through the proxy; a local path, or null, is handed to the player
        // directly. For an http url the token query parameter is appended first, and the proxy
        // returns the url to play, which serves the video through its cache.
        if (privateUrl != null && privateUrl.startsWith("http")) {
            playUrl = player.getProxyUrl(playUrl.startsWith("http") ? playUrl + "?token=" + PrefsHelper.getString("token", "") : playUrl);
        }
        // The second argument asks the player to cache while playing; looping restarts the video
        // whenever it ends.
        videoPlayer.setUp(playUrl, true, "");
        videoPlayer.setLooping(true);
        deleteButton.setVisibility(View.GONE);
        sendText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        seekBar.getRightSeekBar().setVisible(true);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(view1 -> {
            startPlayback(view1);
        });
        // muted mirrors the mute state set on the global GSYVideoManager, and the icon is swapped
        // to match; it starts false, so the first tap mutes.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) {//当前是静音状态
                    muted = false;
                    GSYVideoManager.instance().setNeedMute(false);
                    muteButton.setImageResource(R.drawable.ic_videoplay_mute);
                } else {//当前是非静音状态
                    muteButton.setImageResource(R.drawable.ic_videoplay_muted);
                    GSYVideoManager.instance().setNeedMute(true);
                    muted = true;
                }
            }
        });
        // progress is a percentage of the duration: with a duration of 200000 ms and progress 25,
        // the indicator shows the time for 50000 ms.
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                seekBar.setProgress(progress);
                seekBar.setIndicatorText(CommonUtil.stringForTime((duration * progress) / 100));
            }
        });
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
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
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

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
            public void onPlayError(String url, Object... objects) {
                // Retry with the direct url instead of the cached proxy one
                if (privateUrl != null) {
                    // The direct url is built the same way as before proxying. If it equals the
                    // url that just failed, no retry happens, which keeps a failing direct url
                    // from restarting playback again and again. A failed proxied url differs, so
                    // it triggers one switch to the direct url.
                    String directUrl = privateUrl.startsWith("http") ? privateUrl + "?token=" + PrefsHelper.getString("token", "") : privateUrl;
                    if (!directUrl.equals(url)) {
                        videoPlayer.setUp(directUrl, true, "");
                        videoPlayer.startPlayLogic();
                    }
                }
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
        });


        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only the time label changes while the thumb moves; the actual seek waits for
                // onStopTrackingTouch.
                seekBar.setIndicatorText(CommonUtil.stringForTime((int) ((view.getLeftSeekBar().getProgress() * videoPlayer.getDuration()) / 100f)));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Playback is paused for the whole drag so the video does not run ahead of the
                // thumb.
                GSYVideoManager.instance().pause();
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // The left thumb is a 0–100 percentage of the duration: with a duration of 60000
                // ms and left progress 50, the seek goes to 30000 ms, and then playback resumes.
                int seekTime = (int) ((view.getLeftSeekBar().getProgress() * videoPlayer.getDuration()) / 100f);
                GSYVideoManager.instance().seekTo(seekTime);
                GSYVideoManager.instance().start();
            }
        });
    }

    /**
     * Hides the cover and play button before starting so the video surface is visible; the view
     * argument is not used.
     */
    private void startPlayback(View view) {
        coverImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoPlayer.startPlayLogic();
    }

    /**
     * The item is stored as a Serializable under the key "position", which onCreate reads back
     * with the same key.
     */
    public static PrivateVideoFragment newInstance(AlbumMediaBean bean) {
        PrivateVideoFragment fragment = new PrivateVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_videoplay;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoBean = (AlbumMediaBean) getArguments().getSerializable("position");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Names cache files by the url path plus ".mp4", dropping host and query. The same video
     * therefore keeps its cache entry when the token changes: a path /v/a with any token maps to
     * /v/a.mp4.
     */
    public class PathNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            return Uri.parse(url).getPath() + ".mp4";
        }
    }

    /**
     * The proxy lives until the fragment itself is destroyed; when the view is recreated,
     * initViews replaces the proxy instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.shutdown();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pauses both this player and the global manager whenever the fragment pauses; onResume
     * resumes both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.onVideoPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) videoPlayer.onVideoResume();
        GSYVideoManager.onResume();
    }
}
