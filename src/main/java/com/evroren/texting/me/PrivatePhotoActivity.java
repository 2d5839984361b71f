/*
 * Shows the private album of the account in a grid with All, Photos and Videos tabs, lets the user
 * pick one item and send it with SendPPVUtils, with or without a gift chosen in a popup. The tab
 * sets mediaType, which chooses one of three cached lists and page counters. loadPhotos fills both
 * the adapter and the cache for the current tab. Item clicks either mark a single selection, which
 * enables the send controls, drop a failed upload, or open the preview screen. EventBus events
 * delete a photo by signed id or close the screen once a send finishes.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.PhotoResponseBean;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.common.libs.widget.BindGiftPopup;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.AlbumPhotoAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import decoration.GridSpacingItemDecoration;

import prefs.PrefsHelper;
import utils.ScreenUtils;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.event.SendFinishPhotoEvent;
import io.rong.imkit.utils.SendPPVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import eventbus_events.PictureEvent;

@Route(path = "/me/private_photo_activity")
public class PrivatePhotoActivity extends BaseActivity {
    /**
     * Injected by ARouter in onCreate; when true, previews open only the tapped item and pass the
     * conversation target id on.
     */
    @Autowired
    Boolean comeFromMessage = false;
    /**
     * Conversation target sent as user_id when loading albums and passed to the send call; it must
     * be injected before initView starts the first load.
     */
    @Autowired(name = "mTargetId")
    String mTargetId;
    /**
     * Only touched by the upload-error branch of onItemClicked, which removes the failed entry
     * from it.
     */
    List<AlbumMediaBean> mirrorList = new ArrayList<>();

    /**
     * Per-tab caches of loaded items, picked by currentList from mediaType, so switching tabs can
     * redisplay them without a new request.
     */
    List<AlbumMediaBean> allList = new ArrayList<>();
    List<AlbumMediaBean> onlyPhotoList = new ArrayList<>();
    List<AlbumMediaBean> onlyVideoList = new ArrayList<>();
    /**
     * Last parsed album response, overwritten on every successful load.
     */
    PhotoResponseBean response;
    /**
     * Item whose select box was tapped last; sendPPV sends it, and a tab switch clears it.
     */
    AlbumMediaBean selectedPhoto;

    /**
     * Last requested page for each tab; setCurrentPage and currentPage route to the counter that
     * matches mediaType.
     */
    int allPage;
    int photoPage;
    int videoPage;
    /**
     * Empty string means the All tab, and "image" and "video" mean the Photos and Videos tabs; it
     * is also sent as the media_type query value.
     */
    private String mediaType = "";

    TextView addText, bottomTipsText;
    SmartRefreshLayout refreshLayout;
    RelativeLayout bottomTipLayout;
    LinearLayout sendLayout, tipLayout, emptyLayout;
    RecyclerView photoRecycler;
    View anchorView, allTab, photosTab, videosTab;

    AlbumPhotoAdapter photoAdapter;
    TextView sendText, bindGiftText;
    ImageView bindGiftIcon;
    BindGiftPopup giftPopup;
    LinearLayout sendGiftLayout;

    /**
     * Mirror of disableSendButtons: it restores the active colours and backgrounds. It is only
     * called after a select box is tapped, so a selection exists before sending.
     */
    private void enableSendButtons() {
        sendText.setTextColor(Color.parseColor("#D9000000"));
        bindGiftText.setTextColor(Color.parseColor("#FFFFFFFF"));
        bindGiftIcon.setImageResource(R.drawable.ic_gift_send);
        sendText.setBackgroundResource(R.drawable.shape_private_send);
        sendGiftLayout.setBackgroundResource(R.drawable.shape_private_sendforgift);
        sendText.setEnabled(true);
        sendGiftLayout.setEnabled(true);
    }

    /**
     * Scans adapter entries from index 1 upward and returns true at the first one whose uploading
     * flag is 1; refresh, load-more and leaving the screen all check it.
     */
    private boolean hasUploading() {
        for (int i = 1; i < photoAdapter.getItemCount(); i++) {
            if (photoAdapter.getData().get(i).getUploading() == 1) {
                return true;
            }
        }
        return false;
    }

    private void deletePhoto(String photoId) {
        // On success, removes the adapter entry whose signed id matches photoId and stops at the
        // first match; the per-tab caches are left as they are.
        HttpFacade.delete("v1/privphotos/" + photoId, new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                for (int i = 0; i < photoAdapter.getData().size(); i++) {
                    if (photoId.equals(photoAdapter.getData().get(i).getSigned_id())) {
                        AlbumMediaBean model = photoAdapter.getData().get(i);
                        int index = photoAdapter.getData().indexOf(model);
                        photoAdapter.getData().remove(model);
                        // The removal is announced and then the range from that index onward is
                        // rebound, so positions shift down by one without a full redraw.
                        photoAdapter.notifyItemRemoved(index);
                        photoAdapter.notifyItemRangeChanged(index, photoAdapter.getItemCount());
                        // When the last item is gone, the add-photo prompt replaces the grid and
                        // bottom tip.
                        if (photoAdapter.getItemCount() == 0) { //全部删除后显示出空状态
                            showEmptyState();
                            refreshLayout.setVisibility(View.GONE);
                            bottomTipLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                setItemClickListener();
            }
        });
    }

    /**
     * Maps mediaType to the tab cache: "image" gives onlyPhotoList, "video" gives onlyVideoList,
     * and any other value, including "", gives allList.
     */
    private List<AlbumMediaBean> currentList() {
        if (mediaType.equals("image")) {
            return onlyPhotoList;
        } else if (mediaType.equals("video")) {
            return onlyVideoList;
        }
        return allList;
    }

    /**
     * Same mapping as currentList, returning the page counter for the current tab.
     */
    private int currentPage() {
        if (mediaType.equals("image")) {
            return photoPage;
        } else if (mediaType.equals("video")) {
            return videoPage;
        }
        return allPage;
    }

    /**
     * Requests one page of the private album for the model id saved under "lastModelId". The query
     * carries page, user_id, scope and media_type for the current tab. The loading dialog and the
     * refresh or load-more indicators are closed in each callback.
     */
    private void loadPhotos(int page) {
        LoadingUtils.showLoading();
        HttpFacade.getWithArgs("ct/models/" + PrefsHelper.getStringWithContext(PrivatePhotoActivity.this, "lastModelId", "") + "/albums", new SilentCallback<JSONObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                LoadingUtils.dismissDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                response = JsonParser.parseObject(data, PhotoResponseBean.class);
                // Later pages append to the adapter and tab cache; an empty or missing item list
                // marks the end so load-more stops.
                if (page > 1) {
                    if (response.getItems()!=null&&!response.getItems().isEmpty()) {
                        photoAdapter.addAll(response.getItems());
                        currentList().addAll(response.getItems());
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // Page 1 replaces the adapter and tab cache, but only when the response has an
                    // item list; a null list leaves the old content in place.
                    if (response.getItems() != null) {
                        photoAdapter.clearAndNotify();
                        currentList().clear();
                        tipLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        photoAdapter.addAll(response.getItems());
                        currentList().addAll(response.getItems());
                        if (!PrefsHelper.getBoolean(PrivatePhotoActivity.this, "isPrivateTip", false)) {
                            bottomTipLayout.setVisibility(View.GONE);
                        }
                    }

                    // After a first-page load the send controls are always turned off, because the
                    // replaced entries carry no selection.
                    disableSendButtons();
                }
                // The empty view depends on the adapter count after either branch, so a first page
                // with zero items shows it.
                if (photoAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    photoRecycler.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(msg);
                // Rolls back the counter that load-more already raised, e.g. a failed page 3 sets
                // it back to 2 so the next pull asks for page 3 again.
                if (page > 1) {
                    setCurrentPage(page - 1);
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(e.toString());
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        }, "page", page, "user_id", mTargetId, "scope", "private", "media_type", mediaType);
    }

    /**
     * Registers the adapter click listener, dropping taps that ClickThrottle reports as too quick
     * before handing them to onItemClicked.
     */
    private void setItemClickListener() {
        photoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickThrottle.isClickThrottled()) return;
                onItemClicked(view, position);
            }
        });
    }

    // Shows the cached list of the selected tab, or loads its first page when nothing is cached
    private void showCurrentList() {
        // A tab switch clears any earlier end-of-data mark so load-more works again for the new
        // tab.
        refreshLayout.setNoMoreData(false);
        List<AlbumMediaBean> list = currentList();
        if (list != null && list.size() > 0) {
            // Cached items keep their selected flag, so the flags are cleared before display and
            // the send controls are switched off to match.
            for (AlbumMediaBean item : list) {
                item.setSelected(0);
            }
            photoAdapter.clearAndNotify();
            photoAdapter.addAll(list);
            selectedPhoto = null;
            disableSendButtons();
            emptyLayout.setVisibility(View.GONE);
            photoRecycler.setVisibility(View.VISIBLE);
        } else {
            // With an empty cache, the tab starts from page 1 and fetches it; the pending
            // indicators are finished first.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            setCurrentPage(1);
            loadPhotos(1);
        }
    }

    /**
     * Greys out both send controls and disables them, so neither can send while nothing is
     * selected.
     */
    private void disableSendButtons() {
        sendText.setTextColor(Color.parseColor("#7AFFFFFF"));
        bindGiftText.setTextColor(Color.parseColor("#3D000000"));
        bindGiftIcon.setImageResource(R.drawable.ic_gift_send_df);
        sendText.setBackgroundResource(R.drawable.shape_private_send_df);
        sendGiftLayout.setBackgroundResource(R.drawable.shape_private_sendforgift_df);
        sendText.setEnabled(false);
        sendGiftLayout.setEnabled(false);
    }

    /**
     * Dispatches on the id of the tapped child view: the select box, the upload-error icon, or
     * anything else, which opens the preview.
     */
    private void onItemClicked(View view, int position) {
        AlbumMediaBean model = photoAdapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.iv_select) {
            // Selection is single and one-way: tapping an unselected item clears all flags and
            // marks it, and tapping the selected one again changes nothing.
            if (photoAdapter.getData().get(position).getSelected() == 0) {
                for (int i = 0; i < photoAdapter.getData().size(); i++) {
                    photoAdapter.getData().get(i).setSelected(0);
                }
                photoAdapter.getData().get(position).setSelected(1);
                photoAdapter.notifyDataSetChanged();
                enableSendButtons();
                selectedPhoto = photoAdapter.getData().get(position);
            }
        } else if (view.getId() == R.id.iv_upload_err) {
            // A failed upload is dropped from the adapter and mirrorList without any server call.
            int index = photoAdapter.getData().indexOf(model);
            photoAdapter.getData().remove(model);
            photoAdapter.notifyItemRemoved(index);
            photoAdapter.notifyItemRangeChanged(index, photoAdapter.getItemCount());
            mirrorList.remove(model);
        } else {
            List<AlbumMediaBean> urls;
            Postcard postcard;
            // From a conversation, items still uploading cannot be previewed, and the preview gets
            // a new bean holding only the copied fields of the tapped item, shown at index 0.
            if (comeFromMessage) {
                if (photoAdapter.getData().get(position).getUploading() == 1) {
                    return;
                }
                urls = new ArrayList<>();
                AlbumMediaBean copy = new AlbumMediaBean();
                copy.setPreview_url(model.getPreview_url());
                copy.setSigned_id(model.getSigned_id());
                copy.setPrivate_url(model.getPrivate_url());
                copy.setPublic_url(model.getPublic_url());
                copy.setMedia_type(model.getMedia_type());
                copy.setDuration(model.getDuration());
                copy.setPrivate_flag(model.getPrivate_flag());
                urls.add(copy);
                postcard = ARouter.getInstance().build("/me/bigimage_activity").withBoolean("comeFromMessage", true)
                        .withInt("currentPosition", 0).withString("mTargetId", mTargetId);
            } else {
                urls = new ArrayList<>();
                for (int i = 0; i < photoAdapter.getData().size(); i++) {
                    urls.add(photoAdapter.getData().get(i));
                }
                // The preview gets the whole adapter list with index position, and its send
                // action is hidden.
                postcard = ARouter.getInstance().build("/me/bigimage_activity").withBoolean("comeFromMessage", comeFromMessage)
                        .withInt("currentPosition", position).withBoolean("goneSend", true);
            }
            // The chosen list goes to the preview as a Gson JSON string under "urls".
            postcard.withString("urls", new Gson().toJson(urls)).navigation();
        }
    }

    /**
     * Stores the page for the tab chosen by mediaType, using the same mapping as currentPage.
     */
    private void setCurrentPage(int page) {
        if (mediaType.equals("image")) {
            photoPage = page;
        } else if (mediaType.equals("video")) {
            videoPage = page;
        } else {
            allPage = page;
        }
    }

    /**
     * Binds views and tab listeners. The send controls start disabled and the send bar is only
     * made visible when AppState.premium is set.
     */
    private void findView() {
        addText = $TextView(R.id.tv_add);
        bottomTipsText = $TextView(R.id.tv_bottom_tips);
        refreshLayout = findViewById(R.id.refreshlayout);
        bottomTipLayout = findViewById(R.id.rl_bottom_tip);
        sendLayout = findViewById(R.id.ll_send);
        tipLayout = findViewById(R.id.rl_tip);
        photoRecycler = findViewById(R.id.rv_photo);
        anchorView = findViewById(R.id.view);
        emptyLayout = findViewById(R.id.ll_empty);
        bindGiftIcon = findViewById(R.id.iv_bind_gift);
        sendText = findViewById(R.id.tv_send);
        bindGiftText = findViewById(R.id.tv_bind_gift);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        sendText.setEnabled(false);
        sendGiftLayout.setEnabled(false);
        addText.setOnClickListener(v -> onViewClicked(addText));
        View closeTip = findViewById(R.id.iv_close_tip);
        closeTip.setOnClickListener(v -> onViewClicked(closeTip));
        View back = findViewById(R.id.iv_back);
        back.setOnClickListener(v -> onViewClicked(back));
        allTab = findViewById(R.id.tv_all);
        photosTab = findViewById(R.id.tv_photos);
        videosTab = findViewById(R.id.tv_videos);
        if (AppState.premium) {
            sendLayout.setVisibility(View.VISIBLE);
        }
        // Each tab returns early when already active, so tapping it again does not reload.
        // Otherwise it sets mediaType, highlights itself, dims the other two and calls
        // showCurrentList.
        allTab.setOnClickListener(v -> {
            if (mediaType.equals("")) {
                return;
            }
            mediaType = "";
            allTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
            photosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            videosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            showCurrentList();
        });
        photosTab.setOnClickListener(v -> {
            if (mediaType.equals("image")) {
                return;
            }
            mediaType = "image";
            photosTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
            allTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            videosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            showCurrentList();
        });
        videosTab.setOnClickListener(v -> {
            if (mediaType.equals("video")) {
                return;
            }
            mediaType = "video";
            videosTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
            allTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            photosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
            showCurrentList();
        });
    }

    /**
     * Sizes the anchor, creates the gift popup, sets up the grid and refresh listeners, starts the
     * first load and wires both send controls.
     */
    private void initView() {
        // The anchor view is made a square of screen width; the gift popup is shown at the bottom
        // of it.
        ViewGroup.LayoutParams params = anchorView.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth();
        params.width = ScreenUtils.getScreenWidth();
        anchorView.setLayoutParams(params);


        refreshLayout.setEnableLoadMore(true);
        allPage = 1;
        // Picking a gift in the popup sends the selected item with that gift's id, coin value and
        // image url.
        giftPopup = new BindGiftPopup(this, new BindGiftPopup.BindClickListener() {
            @Override
            public void toBindClick(String giftId, String giftCoin, String giftUrl) {
                sendPPV(giftId, giftCoin, giftUrl);
            }
        });
        //pop完成后关闭蒙板
        giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(PrivatePhotoActivity.this, 1f);
            }
        });
        int photoAdapterSpanCount;
        // Five columns when the activity is shown embedded next to another activity, three
        // otherwise; the spacing decoration uses the same count.
        if (androidx.window.embedding.ActivityEmbeddingController.getInstance(anchorView.getContext()).isActivityEmbedded(this)) {
            photoAdapterSpanCount = 5;
        } else {
            photoAdapterSpanCount = 3;
        }
        photoRecycler.setLayoutManager(new GridLayoutManager(this, photoAdapterSpanCount));
        photoAdapter = new AlbumPhotoAdapter(getApplicationContext(), 1);
        // Added only when none exists, so spacing is not applied twice to the same RecyclerView.
        if (photoRecycler.getItemDecorationCount() == 0) {
            photoRecycler.addItemDecoration(new GridSpacingItemDecoration(photoAdapterSpanCount, ScreenUtils.dpToPx(this, 3f), false));
        }
        photoRecycler.setAdapter(photoAdapter);
        setItemClickListener();
        // The pull indicator is finished at once; page 1 is reloaded only when no upload is
        // running, so in-progress entries are not replaced.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PrivatePhotoActivity.this.refreshLayout.finishRefresh();
                if (!hasUploading()) {
                    setCurrentPage(1);
                    loadPhotos(1);
                }
            }
        });
        // Raises the current tab's counter before the request, e.g. 2 becomes 3 and page 3 is
        // fetched; a failed response in loadPhotos rolls it back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                PrivatePhotoActivity.this.refreshLayout.finishLoadMore();
                if (!hasUploading()) {
                    int page = currentPage();
                    page++;
                    setCurrentPage(page);
                    loadPhotos(page);
                }
            }
        });
        // The first load uses allPage because mediaType is still "", matching the All tab.
        loadPhotos(allPage);

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty gift fields mean a send without a gift; sendPPV then tracks gift_isbind as
                // "no".
                sendPPV("", "", "");
            }
        });

        sendGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dimmed to half alpha before the popup opens, and the popup's
                // dismiss listener restores full alpha.
                setBackgroundAlpha(PrivatePhotoActivity.this, 0.5f);
                if (giftPopup != null) {
                    giftPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Shows the tip block with the add-a-photo button styling and text, and hides the bottom tip
     * text.
     */
    private void showEmptyState() {
        tipLayout.setVisibility(View.VISIBLE);
        addText.setBackgroundResource(R.drawable.register_next_selected);
        bottomTipsText.setVisibility(View.GONE);
        addText.setText(R.string.add_a_photo);
    }

    /**
     * Records the click_ppv_send analytics event with the conversation and gift details, then
     * hands selectedPhoto, the target and gift values to SendPPVUtils.
     */
    private void sendPPV(String giftId, String giftCoin, String giftUrl) {
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_ppv_send", "conversation_id", String.valueOf(RongConversationActivity.mConversationId), "gift_id", giftId, "gift_coin", giftCoin, "gift_isbind", giftId.equals("") ? "no" : "yes");
        SendPPVUtils.sendPPV(this, selectedPhoto, mTargetId, giftId, giftUrl, giftCoin);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        // An alpha of exactly 1 clears the dim-behind flag, and any other value sets it, so the
        // screen only dims while the popup is open.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * ARouter injection runs before initView because the first loadPhotos call sends mTargetId;
     * EventBus registration enables the two subscriber methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_photo);
        findView();
        ARouter.getInstance().inject(this);
        EventBusHelper.getInstance().toggleRegister(this);
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so events are no longer delivered to this finished activity.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: with uploads in progress a dialog asks first, where the
        // right button closes and the left one keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUploading()) {
                AppDialogs.showPhotoUploadingDialog(PrivatePhotoActivity.this, true, new AppDialogs.DialogActionListener() {
                    @Override
                    public void onLeftBack() {

                    }

                    @Override
                    public void onRightBack() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shares the back behaviour of onKeyDown; closing the tip saves isPrivateTip so later
     * first-page loads leave the bottom tip hidden.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_tip) {
            PrefsHelper.putBoolean(PrivatePhotoActivity.this, "isPrivateTip", true);
            bottomTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_back) {
            if (hasUploading()) {
                AppDialogs.showPhotoUploadingDialog(PrivatePhotoActivity.this, true, new AppDialogs.DialogActionListener() {
                    @Override
                    public void onLeftBack() {
                    }

                    @Override
                    public void onRightBack() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Runs on the main thread, so deletePhoto's adapter updates happen on the UI thread; it
     * deletes by the event's signed id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pictureEvent(PictureEvent pictureEvent) throws Exception {
        String photoId = pictureEvent.getSignedId();
        deletePhoto(photoId);
    }

    /**
     * Closes the album once a send is reported finished, returning to the previous screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendFinishPhotoEvent(SendFinishPhotoEvent event) {
        finish();
    }
}
