/*
 * Shows a target user's scene albums in a paged grid and opens an album's detail screen on tap. It
 * reuses the public-photo layout with its title replaced and follows the same flow. onCreate binds
 * the views, lets ARouter fill targetId, subscribes to events and calls initView, which builds the
 * grid and its listeners and loads page one. The page field is shared by the refresh and load-more
 * listeners and the request callbacks. A SendFinishPhotoEvent closes the screen.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evroren.common.libs.bean.ScenesAlbumBean;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.SceneAlbumAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import decoration.GridSpacingItemDecoration;
import prefs.PrefsHelper;
import utils.ScreenUtils;

import io.rong.imkit.event.SendFinishPhotoEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**  场景相册列表页面   */
@Route(path = "/me/scenes_album_activity")
public class ScenesAlbumActivity extends BaseActivity {

    /**
     * Filled from the "mTargetId" extra; sent as the id query argument and passed to the album
     * detail screen.
     */
    @Autowired(name = "mTargetId")
    String targetId;
    SmartRefreshLayout refreshLayout;
    SceneAlbumAdapter adapter;
    int page;
    RecyclerView recyclerView;
    View coverView;
    LinearLayout emptyView;

    @Override
    @RequiresApi(api = 23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the public-photo screen; findView replaces its title with the
        // scenes-album string.
        setContentView(R.layout.activity_public_photo);
        findView();
        // Must precede initView, whose first request reads targetId.
        ARouter.getInstance().inject(this);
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
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.scenes_album));
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        // Makes the cover view a square whose side is the screen width.
        layoutParams.height = ScreenUtils.getScreenWidth();
        layoutParams.width = ScreenUtils.getScreenWidth();
        coverView.setLayoutParams(layoutParams);
        refreshLayout.setEnableLoadMore(true);
        page = 1;

        int span_count = 3;
        // Five columns when the activity is embedded in a split beside another activity, three
        // otherwise.
        if (androidx.window.embedding.ActivityEmbeddingController.getInstance(coverView.getContext()).isActivityEmbedded(this)) {
            span_count = 5;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(ScenesAlbumActivity.this, span_count));
        adapter = new SceneAlbumAdapter(getApplicationContext());
        // The guard keeps the 3 dp spacing from being added twice to the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spanSpacing = ScreenUtils.dp2px(ScenesAlbumActivity.this, 3);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(span_count, spanSpacing, false));
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType) {
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                // 从当前列表中获取相应的Bean
                ScenesAlbumBean albumBean = adapter.getData().get(viewType);

                // The detail screen receives the user id plus the album's tag id and tag name.
                ARouter.getInstance().build("/me/scenes_album_detail_activity")
                        .withString("mTargetId", targetId)
                        .withString("tag_id", albumBean.getTag_id())
                        .withString("albumName", albumBean.getTag_name())
                        .navigation();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the pull animation at once; page 1 replaces the grid when its response
                // arrives.
                ScenesAlbumActivity.this.refreshLayout.finishRefresh();
                page = 1;
                loadAlbums();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ScenesAlbumActivity.this.refreshLayout.finishLoadMore();
                // onFailure undoes this step, e.g. a failed page 2 returns page to 1, so the next
                // load-more requests 2 again.
                page++;
                loadAlbums();
            }
        });
        loadAlbums();
    }

    /**
     * 加载场景相册列表
     */
    private void loadAlbums() {
        String modelId = PrefsHelper.getStringWithContext(this, "lastModelId", "");
        // The path uses the model id stored under "lastModelId"; the user is selected by the query
        // arguments page and id.
        HttpFacade.getWithArgs("ct/models/" + modelId + "/scene_albums",
                new SilentCallback<JSONObject>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the error and stops both animations without rolling back page.
                        ToastUtils.showToast(e.toString());
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastUtils.showToast(msg);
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
                        // A response without an "items" key leaves the list and the no-more-data
                        // flag untouched, so the previous contents stay.
                        if (data.containsKey("items")) {
                            List<ScenesAlbumBean> list = JsonParser.parseList(data.getJSONArray("items"), ScenesAlbumBean.class);
                            // A page-1 response replaces the grid contents; later pages are
                            // appended.
                            if (page == 1) {
                                adapter.clearAndNotify();
                            }
                            if (page > 1) {
                                // An empty later page turns off further load-more; page 1 never
                                // sets this flag.
                                if (list.isEmpty()) {
                                    refreshLayout.setNoMoreData(true);
                                }
                            }
                            adapter.addAll(list);
                        }
                        //设置empty view
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                "page", page,
                "id", targetId);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
