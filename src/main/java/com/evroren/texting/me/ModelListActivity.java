/*
 * Lists models fetched from "ct/models" on route "/modal/list". Each pull-to-refresh fetches the
 * whole list again and replaces the adapter contents. Load-more only stops its spinner, so no
 * paging happens. setBar runs first in findView and pads the root view once for the navigation bar
 * inset.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.ModelAdapter;
import com.evroren.texting.me.bean.ModelListBean;

import router.ARouterManager;
import utils.ScreenUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

@Route(path = "/modal/list")
public class ModelListActivity extends BaseActivity {
    ImageView closeButton;

    SmartRefreshLayout refreshLayout;

    View contentView;

    RecyclerView recyclerView;

    /**
     * Starts as an empty bean and is replaced by each successful response.
     */
    ModelListBean modelData = new ModelListBean();

    ModelAdapter modelAdapter;

    private void findView() {
        setBar();
        closeButton = findViewById(R.id.iv_close);
        refreshLayout = findViewById(R.id.rc_refresh);
        recyclerView = findViewById(R.id.rv_model);
        contentView = findViewById(R.id.view);
    }

    private void initView() {
        // The spacer view is sized to the status bar height in both dimensions, leaving room for
        // the status bar drawn over the fullscreen layout.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight();
        params.width = ScreenUtils.getStatusBarHeight();
        contentView.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modelAdapter = new ModelAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(modelAdapter);

        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setRefreshHeader(new RongRefreshHeader(this));
        refreshLayout.setRefreshFooter(new RongRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner stops at once, before the request returns.
                ModelListActivity.this.refreshLayout.finishRefresh();
                loadModels();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no paging, load-more only ends its animation.
                ModelListActivity.this.refreshLayout.finishLoadMore();
            }
        });

        loadModels();
    }

    private void loadModels() {
        // No Disposable is kept, so this request is not cancelled when the screen closes.
        HttpFacade.getWithArgs("ct/models", new SilentCallback<JSONObject>() {

            @Override
            public void onError(Throwable throwable) {
                // Network errors show nothing beyond the base callback's handling.
                super.onError(throwable);
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                new CustomToast(ModelListActivity.this.getActivity(), message, 2).show();
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                // The parsed bean replaces modelData, and the adapter is cleared before the new
                // models are added, so a refresh never duplicates rows.
                modelData = JsonParser.parseObject(data, ModelListBean.class);
                modelAdapter.clearAndNotify();
                modelAdapter.addAll(modelData.getModels());
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);
        findView();
        ARouterManager.getInstance().inject(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // A white status bar with dark icons is requested, drawn over the fullscreen layout.
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        initView();
    }

    protected void setBar(){
        View rootView = findViewById(R.id.rootView);
        // rootView must exist in activity_modal, because the listener is attached to it.
        ViewCompat.setOnApplyWindowInsetsListener(rootView,ModelListActivity::onInsetsApplied);
    }

    @NonNull
    private static WindowInsetsCompat onInsetsApplied(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        // The padding is applied in a posted runnable, after this dispatch returns. The insets are
        // returned unchanged so child views still receive them.
        view.post(() -> {
            applyBottomInset(insets, view);
        });
        return insets;
    }

    // Pads the bottom once by the inset plus 20px, then removes the listener.
    private static void applyBottomInset(@NonNull WindowInsetsCompat insets, View bottomContainer){
        // For example, a 48px navigation bar gives 68px of bottom padding, and left, top and right
        // padding become 0.
        bottomContainer.setPadding(0,0,0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + 20);
        // Removing the listener makes the padding one-shot, so later inset changes leave it as
        // first set.
        ViewCompat.setOnApplyWindowInsetsListener(bottomContainer, null);
    }
}
