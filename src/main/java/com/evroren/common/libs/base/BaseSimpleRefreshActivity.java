/*
 * Generic list screen: it sets a layout with back button, title, action button and a root
 * container, then builds a PagedRecyclerLoader for items of type T shown by adapter A and adds its
 * content view to that container. Subclasses choose pull-to-refresh and load-more through the
 * abstract flags and can change the layout, navigation bar color, header and background. The
 * loader is in refreshHelper once onCreate has run.
 */
package com.evroren.common.libs.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.evroren.common.libs.R;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;

import list_item_adapter.BaseViewHolder;
import app.ui.PagedRecyclerLoader;

public abstract class BaseSimpleRefreshActivity<T extends IJson, A extends BaseListAdapter<T, BaseViewHolder>>
        extends BaseActivity implements View.OnClickListener {

    protected PagedRecyclerLoader<T, A> refreshHelper;

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.sy_activity_base_simple_refresh;
    }

    @ColorRes
    protected int getNavigationBarColorRes() {
        return R.color.sy_w_background;
    }

    @Override
    public void onClick(View v) {
        // Only mBackButton gets this listener in onCreate; a click on mActionButton reaches here
        // only if a subclass registers it. Other view ids are ignored.
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();

        } else if (v.getId() == R.id.mActionButton) {
            onActionButtonClick();

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate has already removed any restored fragments.
        setContentView(getLayoutResId());
        super.setStatusMode(false);
        super.setNavigationBarColor(getNavigationBarColorRes());

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);

        // The two flags are read once, here; values a subclass sets after calling super.onCreate
        // do not reach the loader.
        refreshHelper = new PagedRecyclerLoader<T, A>(this, isPullRefreshEnabled(), isLoadMoreEnabled());
        ViewGroup mRootView = (ViewGroup) $View(R.id.mRootView);
        mRootView.addView(refreshHelper.createContentView(isHeaderEnabled(), getBackgroundColorRes()));
    }

    protected abstract boolean isLoadMoreEnabled();

    protected abstract boolean isPullRefreshEnabled();

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and passes it to the CharSequence version, which writes to
        // mTitleView instead of the window title.
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitleView exists only once setContentView has run in onCreate, so calling setTitle
        // before that finds no view.
        $TextView(R.id.mTitleView).setText(title);
    }

    protected void onActionButtonClick() {
    }

    @ColorRes
    protected int getBackgroundColorRes() {
        return 0;
    }

    protected boolean isHeaderEnabled() {
        return true;
    }

}
