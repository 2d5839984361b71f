/*
 * Shows an album's photos and videos in a full-screen pager, reached at route
 * "/me/bigimage_activity". onCreate binds the views, fills fields from the launch extras (item
 * JSON, start index, target id, mode flags) and registers on the event bus, then builds the pager
 * in initView. The current page index is shared state: it is set from the extras, updated on every
 * page change, and read by the delete, video-play and send handlers. In message mode a send bar
 * and a gift popup send the current item through SendPPVUtils. Outside it, a delete button posts a
 * PictureEvent. Any CloseEvent on the bus closes the screen.
 */
package com.evroren.texting.me;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.common.libs.widget.BindGiftPopup;
import com.evroren.common.libs.widget.PhotoViewPager;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.BigImageAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eventbus_events.CloseEvent;
import eventbus_events.PictureEvent;
import router.ARouterManager;
import utils.ScreenUtils;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.picture.tools.JumpUtils;
import io.rong.imkit.utils.SendPPVUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/me/bigimage_activity")
public class BigImageActivity extends BaseActivity {
    PhotoViewPager viewPager;
    @Autowired(name = "currentPosition")
    int currentPosition;
    @Autowired(name = "urls")
    String imageJson;
    ArrayList<AlbumMediaBean> photoList = new ArrayList<>();
    View contentView;
    ImageView deleteButton;
    ImageView videoPlayButton;
    ImageView sendImageButton;
    LinearLayout giftLayout;
    LinearLayout sendButtonLayout;
    TextView sendText;
    BigImageAdapter imageAdapter;
    BindGiftPopup bindPopup;
    @Autowired(name = "uid")
    String userId;

    @Autowired
    Boolean comeFromMessage = false;

    @Autowired(name = "mTargetId")
    String targetId;

    @Autowired(name = "goneSend")
    Boolean goneSend = false;

    private void onBackClick(View v) {
        finish();
    }

    private void findView() {
        deleteButton = findViewById(R.id.iv_delete);
        videoPlayButton = findViewById(R.id.iv_videoplay);
        viewPager = findViewById(R.id.pv);
        contentView = findViewById(R.id.view);
        sendText = findViewById(R.id.tv_send);
        sendButtonLayout = findViewById(R.id.ll_send_btn);
        giftLayout = findViewById(R.id.ll_send_gift);
        sendImageButton = findViewById(R.id.iv_msg_send_btn);


        // The back control only finishes the activity.
        $View(R.id.iv_back).setOnClickListener(this::onBackClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

    }

    @SuppressLint("SuspiciousIndentation")
    private void initView() {
        // The spacer view is made as tall and as wide as the status bar, leaving room for the
        // transparent status bar that onCreate lets content draw under.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight();
        params.width = ScreenUtils.getStatusBarHeight();
        contentView.setLayoutParams(params);
        // The TypeToken keeps the element type, so each entry parses as AlbumMediaBean rather
        // than a map. This replaces the empty default list.
        photoList = new Gson().fromJson(imageJson, new TypeToken<ArrayList<AlbumMediaBean>>() {
        }.getType());
        imageAdapter = new BigImageAdapter(photoList, this, 0, comeFromMessage);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentPosition, false);
        // Out-of-range start indexes fall back to 0 so the photoList.get calls below stay in
        // bounds; for example, 5 with 3 items reads item 0.
        if (currentPosition < 0 || currentPosition >= photoList.size()) {
            currentPosition = 0;
        }

        // The starting item's delete button is hidden when its signed_id is null or empty, because
        // signed_id is what the delete event carries.
        if (photoList != null && photoList.get(currentPosition) != null && photoList.get(currentPosition).getSigned_id() == null || photoList.get(currentPosition).getSigned_id().isEmpty()) {
            deleteButton.setVisibility(View.GONE);
        }

        // Message mode shows the send bar and always hides delete, whatever the item.
        if (comeFromMessage) {
            sendButtonLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            // Choosing a gift in the popup sends the current item with that gift's id, coin value
            // and image URL.
            bindPopup = new BindGiftPopup(BigImageActivity.this, new BindGiftPopup.BindClickListener() {
                @Override
                public void toBindClick(String gift_id, String coin, String giftUrl) {
                    sendPPV(gift_id, coin, giftUrl);
                }
            });
            bindPopup.setAnimationStyle(R.style.imageFolderAnimator);
            // On dismiss the window alpha goes back to 1, undoing the 0.5 dim applied when the
            // gift row is tapped.
            bindPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    PrivatePhotoActivity.setBackgroundAlpha(BigImageActivity.this,1f);
                }
            });

            // A plain send passes empty gift fields, which the tracking event in sendPPV records
            // as gift_isbind "no".
            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPPV("", "", "");
                }
            });

            sendImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPPV("", "", "");
                }
            });

            giftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivatePhotoActivity.setBackgroundAlpha(BigImageActivity.this,0.5f);
                    if (bindPopup != null) {
                        bindPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        }
        // Video button visibility is set here for the starting item. onPageSelected below
        // updates it, with the delete button, for each page shown.
        if (photoList != null && photoList.get(currentPosition) != null && photoList.get(currentPosition).getMedia_type().equals("video")) {
            videoPlayButton.setVisibility(View.VISIBLE);
        }else {
            videoPlayButton.setVisibility(View.GONE);
        }
        //监听页面改变
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The index follows the visible page because the delete, video and send handlers
                // all read the item at currentPosition.
                currentPosition = position;
                AlbumMediaBean item = photoList.get(position);
                videoPlayButton.setVisibility(item != null && "video".equals(item.getMedia_type()) ? View.VISIBLE : View.GONE);
                // In message mode delete stays hidden on every page.
                if (!comeFromMessage) {
                    deleteButton.setVisibility(item == null || item.getSigned_id() == null || item.getSigned_id().isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });

        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoList != null && photoList.get(currentPosition) != null) {
                    // The player gets the private URL as the video path, plus the duration, the
                    // preview and public URLs, whether sending is offered (message mode) and an
                    // isprivate flag that is true only when private_flag is "yes".
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path",photoList.get(currentPosition).getPrivate_url());
                    bundle.putLong("time",photoList.get(currentPosition).getDuration());
                    bundle.putString("image_url",photoList.get(currentPosition).getPreview_url());
                    bundle.putString("public_url",photoList.get(currentPosition).getPublic_url());
                    bundle.putBoolean("needsend",comeFromMessage);
                    bundle.putBoolean("isprivate","yes".equals(photoList.get(currentPosition).getPrivate_flag()));
                    bundle.putString("mTargetId", targetId);
                    JumpUtils.startPictureVideoPlayActivity(BigImageActivity.this, bundle);
                }
            }
        });

        // This runs after the message-mode block, so it sets the final send controls. goneSend
        // hides the bar. Otherwise a starting item with private_flag "yes" and AppState.premium
        // keeps the bar and hides the single send button. Any other case hides the bar, shows the
        // single button and returns early.
        if (goneSend) {
            sendButtonLayout.setVisibility(View.GONE);
        } else {
            if (photoList == null || photoList.get(currentPosition) == null || !"yes".equals(photoList.get(currentPosition).getPrivate_flag()) || !AppState.premium) {
                sendButtonLayout.setVisibility(View.GONE);
                sendImageButton.setVisibility(View.VISIBLE);
                return;
            }
            sendButtonLayout.setVisibility(View.VISIBLE);
        }
        // Reached only when the bar is hidden by goneSend or kept for a premium private item.
        sendImageButton.setVisibility(View.GONE);
    }

    private void onDeleteClick(View v) {
        // Nothing opens when the current item or its media type is missing.
        if (photoList == null || photoList.get(currentPosition) == null || photoList.get(currentPosition).getMedia_type() == null) return;
        // The dialog is given 2 for a video and 1 for anything else; DeleteConfirmListener handles
        // the answer.
        AppDialogs.showDeletePhotoDialog(BigImageActivity.this, photoList.get(currentPosition).getMedia_type().equals("video")? 2 : 1,true,new DeleteConfirmListener());
    }

    private class DeleteConfirmListener extends AppDialogs.DialogActionListener {
        @Override
        public void onLeftBack() {}

        @Override
        public void onRightBack() {
            // On confirm, the PictureEvent carrying the item's signed_id is posted, then the screen
            // closes.
            EventBusHelper.getInstance().post(new PictureEvent(photoList.get(currentPosition).getSigned_id()));
            finish();
        }
    }

    private void sendPPV(String gift_id, String coin, String giftUrl) {
        // Each send tap is tracked with the conversation id and gift fields. gift_isbind is "no"
        // only for an empty gift id.
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_ppv_send", "conversation_id", String.valueOf(RongConversationActivity.mConversationId),"gift_id", gift_id,"gift_coin", coin,"gift_isbind",gift_id.equals("")?"no":"yes");
        if (photoList != null && photoList.size() > 0) {
            // The item sent is the one on the page currently showing.
            SendPPVUtils.sendPPV(BigImageActivity.this,photoList.get(currentPosition),targetId,gift_id,giftUrl,coin);
        }else {
            // An empty list only shows an error toast and sends nothing.
            new CustomToast(this,"AlbumMediaBean Data Exception", 2).show();
        }
    }

    /**
     * A CloseEvent posted anywhere on the bus finishes this screen, delivered on the main thread.
     * The toggleRegister call in onCreate subscribes it and onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(CloseEvent event) throws Exception {
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage);
        findView();
        // Fields are filled here, after findView and before initView, which reads imageJson,
        // currentPosition, targetId and the mode flags.
        ARouterManager.getInstance().inject(this);
        EventBusHelper.getInstance().toggleRegister(this);
        // Clearing the translucent flags, then using a transparent status bar colour with a
        // fullscreen layout, lets the pager draw behind the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        initView();
        // The open event is tracked only after the pager and controls are built.
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "open_bigimage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }
}
