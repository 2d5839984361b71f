/*
 * Shows a target user's public photos in a paged grid and opens a tapped photo in the big-image
 * screen. onCreate inflates the layout, binds the views, lets ARouter fill targetId from the
 * intent, subscribes to events and then calls initView, which builds the grid and its listeners
 * and loads page one. targetId must be injected before that, because every request and every click
 * sends it. The page field is shared between the refresh and load-more listeners and the request
 * callbacks: refresh resets it to 1, load-more increments it, and a failed request steps it back.
 * A SendFinishPhotoEvent closes the screen.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.PhotoResponseBean;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.ToastUtils;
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

import io.rong.imkit.event.SendFinishPhotoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**  目标用户的公开照片页面   */
@Route(path = "/me/public_photo_activity")
public class PublicPhotoActivity extends BaseActivity {

    /**
     * Filled by ARouter injection from the "mTargetId" extra; sent as user_id in each request and
     * passed on when a photo is opened.
     */
    @Autowired(name = "mTargetId")
    String targetId;
    SmartRefreshLayout refreshLayout;
    AlbumPhotoAdapter adapter;
    /**
     * Page number of the most recent request, starting at 1; the request callbacks compare it with
     * 1 to decide whether to replace or append the grid contents.
     */
    int page;
    RecyclerView recyclerView;
    View coverView;
    LinearLayout emptyView;

    @Override
    @RequiresApi(api = 23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_photo);
        findView();
        // Must run before initView, since initView issues the first request, which reads targetId.
        ARouter.getInstance().inject(this);
        // Subscribes through EventBusHelper so sendFinishPhotoEvent can receive events; onDestroy
        // unregisters.
        EventBusHelper.getInstance().toggleRegister(this);
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        initView();
    }

    private void findView() {
        refreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.rv_photo);
        coverView = findViewById(R.id.view);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_photo);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void initView() {
        // Makes the cover view a square whose side is the screen width, e.g. 1080 × 1080 px on a
        // screen 1080 px wide.
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth();
        layoutParams.width = ScreenUtils.getScreenWidth();
        coverView.setLayoutParams(layoutParams);
        refreshLayout.setEnableLoadMore(true);
        page = 1;

        int span_count = 3;
        // Uses five columns when the activity is embedded in a split beside another activity in
        // the same task, three otherwise.
        if (androidx.window.embedding.ActivityEmbeddingController.getInstance(coverView.getContext()).isActivityEmbedded(this)) {
            span_count = 5;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(PublicPhotoActivity.this, span_count));
        adapter = new AlbumPhotoAdapter(getApplicationContext(), 0);
        // Adds the 3 dp spacing decoration only when none is attached, so spacing is not applied
        // twice to the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spanSpacing = ScreenUtils.dp2px(PublicPhotoActivity.this, 3);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(span_count, spanSpacing, false));
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType) {
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                // The big-image screen receives a one-element list, so currentPosition is 0; the
                // copy carries only the fields set below, serialized to JSON as "urls".
                List<AlbumMediaBean> itemList = new ArrayList<>();
                // 从当前列表中获取相应的Bean
                AlbumMediaBean photoBean = adapter.getData().get(viewType);
                AlbumMediaBean savePhotoBean = new AlbumMediaBean();
                savePhotoBean.setPreview_url(photoBean.getPreview_url());
                savePhotoBean.setSigned_id(photoBean.getSigned_id());
                savePhotoBean.setPrivate_url(photoBean.getPrivate_url());
                savePhotoBean.setPublic_url(photoBean.getPublic_url());
                savePhotoBean.setMedia_type(photoBean.getMedia_type());
                savePhotoBean.setDuration(photoBean.getDuration());
                savePhotoBean.setPrivate_flag(photoBean.getPrivate_flag());
                itemList.add(savePhotoBean);

                ARouter.getInstance().build("/me/bigimage_activity")
                        .withBoolean("comeFromMessage", true)
                        .withInt("currentPosition", 0)
                        .withString("mTargetId", targetId)
                        .withBoolean("goneSend", false)
                        .withString("urls", new Gson().toJson(itemList))
                        .navigation();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the pull animation at once; the grid is replaced later, when the page-1
                // response arrives.
                PublicPhotoActivity.this.refreshLayout.finishRefresh();
                page = 1;
                loadPhotos();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                PublicPhotoActivity.this.refreshLayout.finishLoadMore();
                // Moves to the next page; onFailure steps it back, e.g. a failed page 3 leaves
                // page at 2, so the next load-more asks for 3 again.
                page++;
                loadPhotos();
            }
        });
        loadPhotos();
    }

    /**
     * 加载公共照片
     */
    private void loadPhotos() {
        // The path uses the model id stored under "lastModelId", while the user is selected by the
        // query arguments page, user_id and scope=public.
        String modelId = PrefsHelper.getStringWithContext(this, "lastModelId", "");
        HttpFacade.getWithArgs("ct/models/" + modelId + "/albums",
                new SilentCallback<JSONObject>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.toString());
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastUtils.showToast(msg);
                        // Keeps page at 1 or more.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject data, String msg) {
                        super.onSuccess(data, msg);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        PhotoResponseBean photoResponseBean = JsonParser.parseObject(data, PhotoResponseBean.class);
                        // A page-1 response replaces the grid contents; later pages are appended.
                        if (page == 1) {
                            adapter.clearAndNotify();
                        }
                        adapter.addAll(photoResponseBean.getItems());
                        //设置empty view
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        // An empty or null item list on a later page turns off further load-more;
                        // a page-1 response never sets this flag.
                        if (page > 1) {
                            if (photoResponseBean.getItems() == null || photoResponseBean.getItems().isEmpty()) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }
                },
                "page", page,
                "user_id", targetId,
                "scope", "public");
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the subscription made in onCreate.
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Runs on the main thread when a SendFinishPhotoEvent is posted, closing this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendFinishPhotoEvent(SendFinishPhotoEvent event) {
        this.finish();
    }
}
