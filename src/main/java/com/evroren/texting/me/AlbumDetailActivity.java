/*
 * Shows one album's media in a grid and lets the user pick one item and send it, either plainly or
 * bound to a gift. Three tabs filter the grid, and the mediaType field drives all of them:
 * getCurrentPage, setCurrentPage and getCurrentList each map "image", "video" or anything else to
 * a separate page counter and cached list, and loadAlbums sends mediaType as the media_type query
 * value. Tab clicks go through refreshList, which reuses a tab's cached items or fetches page 1.
 * Pull-to-refresh and load-more call loadAlbums directly. A selection made in the grid is held in
 * selectedPhoto until sendPPV passes it on.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.evroren.common.libs.widget.BindGiftPopup;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.AlbumPhotoAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import prefs.PrefsHelper;
import screen.ScreenUtils2;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.event.SendFinishPhotoEvent;
import io.rong.imkit.utils.SendPPVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import decoration.GridSpacingItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import router.ARouterManager;

@Route(path = "/me/scenes_album_detail_activity")
public class AlbumDetailActivity extends BaseActivity {
    /**
     * Last page requested for each tab: allPage for the unfiltered tab, photoPage for "image",
     * videoPage for "video". Only allPage is set to 1 in initView; the other two start at 0 until
     * setCurrentPage writes them.
     */
    int allPage;
    int photoPage;
    int videoPage;

    /**
     * Any mediaType other than "image" or "video", including the default empty string, selects
     * allPage.
     */
    private int getCurrentPage() {
        if (mediaType.equals("image")) {
            return photoPage;
        } else if (mediaType.equals("video")) {
            return videoPage;
        }
        return allPage;
    }

    View rootView;
    View allTab, photosTab, videosTab;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    SmartRefreshLayout refreshLayout;
    AlbumPhotoAdapter adapter;
    LinearLayout sendLayout;
    TextView sendText, bindGiftText;
    LinearLayout sendGiftLayout;
    ImageView giftIcon;
    BindGiftPopup bindGiftPopup;
    AlbumMediaBean selectedPhoto;
    /**
     * Filled by the generated injector from the intent extras named in each annotation; all three
     * stay null when the caller passes none of them.
     */
    @Autowired(name = "mTargetId")
    String targetId;
    @Autowired(name = "tag_id")
    String tagId;
    @Autowired(name = "albumName")
    String albumName;
    /**
     * Only "", "image" or "video" are ever assigned; the empty string stands for the all tab and
     * is sent unchanged as media_type.
     */
    private String mediaType = "";
    /**
     * Handle of the in-flight request, kept so loadAlbums can dispose of it before starting
     * another.
     */
    private io.reactivex.rxjava3.subscribers.DisposableSubscriber loadRequest;
    /**
     * Per-tab caches of loaded items; refreshList shows them again when the user switches back to
     * a tab instead of fetching again.
     */
    List<AlbumMediaBean> allList = new ArrayList<>();
    List<AlbumMediaBean> photoList = new ArrayList<>();
    List<AlbumMediaBean> videoList = new ArrayList<>();

    /**
     * 加载相册列表
     */
    private void loadAlbums(int page) {
        // Cancels any earlier request still running, so only the newest request's callback updates
        // the adapter and lists.
        if (loadRequest != null && !loadRequest.isDisposed()) {
            loadRequest.dispose();
        }

        LoadingUtils.showLoading();
        // The path joins the stored "lastModelId" preference (empty when unset) with tagId; page,
        // tag_id, user_id and media_type follow as alternating name/value pairs at the end of the
        // call.
        loadRequest = HttpFacade.getWithArgs("ct/models/" + PrefsHelper.getStringWithContext(this, "lastModelId", "") + "/tags/" + tagId + "/albums",
                new SilentCallback<JSONObject>() {
                    // Both failure paths dismiss the loading dialog and stop both refresh
                    // indicators, so the list is not left spinning.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingUtils.dismissDialog();
                        ToastUtils.showToast(e.toString());
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        LoadingUtils.dismissDialog();
                        ToastUtils.showToast(message);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject model, String msg) {
                        super.onSuccess(model, msg);
                        LoadingUtils.dismissDialog();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        PhotoResponseBean response = JsonParser.parseObject(model, PhotoResponseBean.class);
                        // Later pages append to both the adapter and the active tab's cache. An
                        // empty or missing page marks the end, so the footer stops offering
                        // load-more.
                        if (page > 1) {
                            if (response.getItems() == null || response.getItems().isEmpty()) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                adapter.addAll(response.getItems());
                                getCurrentList().addAll(response.getItems());
                            }
                        } else {
                            // Page 1 replaces everything in the adapter and the active tab's
                            // cache, and dims the send controls because the items on screen
                            // changed.
                            adapter.clearAndNotify();
                            getCurrentList().clear();
                            if (response.getItems() != null && response.getItems().size() > 0) {
                                adapter.addAll(response.getItems());
                                getCurrentList().addAll(response.getItems());
                            }
                            setSendButtonDisabled();
                        }
                        // The empty state depends on the adapter's total count, so an empty later
                        // page never hides items already shown.
                        if (adapter.getItemCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }, "page", page, "tag_id", tagId, "user_id", targetId, "media_type", mediaType);
    }

    /**
     * Reads albumName only when called, so the delayed call from findView sees the value that
     * inject sets later in onCreate.
     */
    private void showAlbumName(TextView tvAlbumName) {
        tvAlbumName.setText(albumName);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Returns early when the tab is already active, so a repeated tap neither restyles nor
     * reloads.
     */
    private void onAllClick(View view) {
        if (mediaType.equals("")) {
            return;
        }
        mediaType = "";
        allTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
        photosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        videosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        refreshList();
    }

    /**
     * Same pattern as onAllClick: highlight this tab, dim the other two, then refreshList with the
     * new mediaType.
     */
    private void onPhotosClick(View view) {
        if (mediaType.equals("image")) {
            return;
        }
        mediaType = "image";
        photosTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
        allTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        videosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        refreshList();
    }

    /**
     * Same pattern for the video tab.
     */
    private void onVideosClick(View view) {
        if (mediaType.equals("video")) {
            return;
        }
        mediaType = "video";
        videosTab.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
        allTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        photosTab.setBackgroundResource(R.drawable.btn_bg_42444a_24);
        refreshList();
    }

    /**
     * A non-empty cache is shown again with every selection cleared, selectedPhoto reset and send
     * disabled. An empty cache resets that tab's page to 1 and fetches it. setNoMoreData(false)
     * runs first to re-enable load-more, which another tab may have ended.
     */
    private void refreshList() {
        refreshLayout.setNoMoreData(false);
        List<AlbumMediaBean> list = getCurrentList();
        if (list != null && list.size() > 0) {
            for (AlbumMediaBean item : list) {
                item.setSelected(0);
            }
            adapter.clearAndNotify();
            adapter.addAll(list);
            selectedPhoto = null;
            setSendButtonDisabled();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            setCurrentPage(1);
            loadAlbums(1);
        }
    }

    /**
     * Restores the dimmed look and disables both send controls; it leaves selectedPhoto as it is.
     */
    private void setSendButtonDisabled() {
        sendText.setTextColor(Color.parseColor("#7AFFFFFF"));
        bindGiftText.setTextColor(Color.parseColor("#3D000000"));
        giftIcon.setImageResource(R.drawable.ic_gift_send_df);
        sendText.setBackgroundResource(R.drawable.shape_private_send_df);
        sendGiftLayout.setBackgroundResource(R.drawable.shape_private_sendforgift_df);
        sendText.setEnabled(false);
        sendGiftLayout.setEnabled(false);
    }

    /**
     * Mirror of getCurrentPage: writes the counter that belongs to the active mediaType.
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
     * Looks up views, sets the initial disabled send state and attaches click handlers. Handlers
     * that use injected fields read them only when triggered, after inject has run.
     */
    private void findView() {
        refreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.rv_photo);
        rootView = findViewById(R.id.view);
        emptyLayout = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.rv_photo);
        allTab = findViewById(R.id.tv_all);
        photosTab = findViewById(R.id.tv_photos);
        videosTab = findViewById(R.id.tv_videos);
        sendLayout = findViewById(R.id.ll_send);
        sendText = findViewById(R.id.tv_send);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        giftIcon = findViewById(R.id.iv_bind_gift);
        bindGiftText = findViewById(R.id.tv_bind_gift);

        sendText.setEnabled(false);
        sendGiftLayout.setEnabled(false);

        // The send bar is shown only when AppState.premium is true at this moment; otherwise it
        // keeps the visibility from the layout.
        if (AppState.premium) {
            sendLayout.setVisibility(View.VISIBLE);
        }
        View backView = findViewById(R.id.iv_back);
        TextView tvAlbumName = findViewById(R.id.tv_title);
        tvAlbumName.postDelayed(() -> showAlbumName(tvAlbumName),
                200);
        backView.setOnClickListener(v -> onBackClick(v));
        allTab.setOnClickListener(v -> onAllClick(v));
        photosTab.setOnClickListener(v -> onPhotosClick(v));
        videosTab.setOnClickListener(v -> onVideosClick(v));
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain send: empty goodsId, price and currency, which sendPPV tracks as not
                // gift-bound.
                sendPPV("", "", "");
            }
        });
        sendGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window to half alpha behind the gift popup; the popup's dismiss
                // listener, set in initView, restores it to 1.
                PrivatePhotoActivity.setBackgroundAlpha(AlbumDetailActivity.this, 0.5f);
                if (bindGiftPopup != null) {
                    bindGiftPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Sizes the header, builds the gift popup, grid and listeners, then loads the first page; it
     * relies on findView and inject having already run.
     */
    private void initView() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Makes rootView a square as wide as the screen.
        layoutParams.height = ScreenUtils2.getScreenWidth();
        layoutParams.width = ScreenUtils2.getScreenWidth();
        rootView.setLayoutParams(layoutParams);
        refreshLayout.setEnableLoadMore(true);
        allPage = 1;

        // Choosing a gift in the popup sends the selected item bound to that gift's id, price and
        // currency.
        bindGiftPopup = new BindGiftPopup(this, new BindGiftPopup.BindClickListener() {
            @Override
            public void toBindClick(String goodsId, String price, String currency) {
                sendPPV(goodsId, price, currency);
            }
        });
        bindGiftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PrivatePhotoActivity.setBackgroundAlpha(AlbumDetailActivity.this, 1f);
            }
        });

        // wider grid when the activity is shown embedded
        int spanCount = androidx.window.embedding.ActivityEmbeddingController.getInstance(rootView.getContext()).isActivityEmbedded(this) ? 5 : 3;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new AlbumPhotoAdapter(getApplicationContext(), 1);
        // Adds the 3 dp spacing, with columns matching spanCount, only when none exists, so
        // decorations never stack.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils2.dp2px(this, 3), false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops rapid repeat taps before any selection or navigation.
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                // Tapping the select mark on an unselected item makes it the only selection: all
                // items are cleared, this one is set to 1, send is enabled and selectedPhoto keeps
                // it for sendPPV. Tapping a mark that is already selected changes nothing.
                if (view.getId() == R.id.iv_select) {
                    if (adapter.getData().get(position).getSelected() == 0) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).setSelected(0);
                        }
                        adapter.getData().get(position).setSelected(1);
                        adapter.notifyDataSetChanged();
                        setSendButtonEnabled();
                        selectedPhoto = adapter.getData().get(position);
                    }
                } else {
                    // Any other tap opens the viewer with a one-item list. The item is a fresh
                    // copy of this item's URLs, id, type, duration and private flag, serialized to
                    // JSON with Gson; currentPosition is 0 because the list holds only this item.
                    List<AlbumMediaBean> urls = new ArrayList<>();
                    AlbumMediaBean photo = adapter.getData().get(position);
                    AlbumMediaBean photoEntity = new AlbumMediaBean();
                    photoEntity.setPreview_url(photo.getPreview_url());
                    photoEntity.setSigned_id(photo.getSigned_id());
                    photoEntity.setPrivate_url(photo.getPrivate_url());
                    photoEntity.setPublic_url(photo.getPublic_url());
                    photoEntity.setMedia_type(photo.getMedia_type());
                    photoEntity.setDuration(photo.getDuration());
                    photoEntity.setPrivate_flag(photo.getPrivate_flag());
                    urls.add(photoEntity);
                    ARouterManager.getInstance().build("/me/bigimage_activity")
                            .withBoolean("comeFromMessage", true)
                            .withInt("currentPosition", 0)
                            .withString("mTargetId", targetId)
                            .withBoolean("goneSend", false)
                            .withString("urls", new Gson().toJson(urls))
                            .navigation();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Stops the pull indicator at once, then reloads page 1 of the active tab;
                // loadAlbums shows its own loading dialog.
                AlbumDetailActivity.this.refreshLayout.finishRefresh();
                setCurrentPage(1);
                loadAlbums(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is incremented before loading. For example, the photos tab at
                // photoPage 2 becomes 3, and page 3 is requested with media_type "image".
                AlbumDetailActivity.this.refreshLayout.finishLoadMore();
                int page = getCurrentPage() + 1;
                setCurrentPage(page);
                loadAlbums(page);
            }
        });

        // allPage is 1 and mediaType is empty here, so the first request is page 1 of the all tab.
        loadAlbums(allPage);
    }

    /**
     * Records a click_ppv_send analytics event, then hands the current selectedPhoto to
     * SendPPVUtils. An empty goodsId marks the send as not gift-bound.
     */
    private void sendPPV(String goodsId, String price, String currency) {
        //埋点
        EventTracker.instance.track(
                AnalyticsApplication.getInstance().getThinkingSdk(),
                "click_ppv_send",
                "conversation_id", String.valueOf(RongConversationActivity.mConversationId),
                "gift_id", goodsId,
                "gift_coin", price,
                "gift_isbind", goodsId.equals("") ? "no" : "yes"
        );

        SendPPVUtils.sendPPV(this, selectedPhoto, targetId, goodsId, currency, price);
    }

    /**
     * Inverse of setSendButtonDisabled: full-strength colors and drawables, with both controls
     * enabled.
     */
    private void setSendButtonEnabled() {
        sendText.setTextColor(Color.parseColor("#D9000000"));
        bindGiftText.setTextColor(Color.parseColor("#FFFFFFFF"));
        giftIcon.setImageResource(R.drawable.ic_gift_send);
        sendText.setBackgroundResource(R.drawable.shape_private_send);
        sendGiftLayout.setBackgroundResource(R.drawable.shape_private_sendforgift);
        sendText.setEnabled(true);
        sendGiftLayout.setEnabled(true);
    }

    /**
     * loadAlbums and refreshList both go through this method, so the items of a response land in
     * the list of whichever tab is active when the response arrives.
     */
    private List<AlbumMediaBean> getCurrentList(){
        if (mediaType.equals("image")) {
            return photoList;
        } else if (mediaType.equals("video")) {
            return videoList;
        }
        return allList;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView needs the content view set first so its ids resolve; inject must come before
        // initView, whose first request uses tagId and targetId.
        setContentView(R.layout.activity_scenes_album_detail);
        findView();
        ARouterManager.getInstance().inject(this);
        // Registers with the event bus so sendFinishPhotoEvent can receive events; onDestroy
        // unregisters.
        EventBusHelper.getInstance().toggleRegister(this);
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread; any SendFinishPhotoEvent closes this screen, whatever it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendFinishPhotoEvent(SendFinishPhotoEvent photoEntity) {
        finish();
    }
}
