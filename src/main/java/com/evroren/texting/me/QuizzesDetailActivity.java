/*
 * Shows quizzes on two pages, unfinished at index 0 and finished at index 1, switched only by two
 * tab labels. hasUnfinished, read from the intent, picks the opening page. initView builds the
 * pager, selects the page and styles the tabs through updateTabs, and each tab click restyles the
 * tabs and then jumps to its page. Style and pager index are changed together, so the highlighted
 * tab matches the page shown.
 */
package com.evroren.texting.me;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.texting.R;

import app.register.ui.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情列表
 */
@Route(path = "/me/quizzes_detail_activity")
public class QuizzesDetailActivity extends BaseActivity {

    private ViewPager2 tabPager;
    private TextView unfinishTab, finishTab;
    private View finishIndicator, unfinishIndicator;
    /**
     * Defaults to false, so without the extra the finished page opens first.
     */
    @Autowired(name = "has_unFinish")
    boolean hasUnfinished;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_detail);
        ARouter.getInstance().inject(this);
        // When the extra is present, its value replaces whatever injection set.
        if (getIntent().hasExtra("has_unFinish")) {
            hasUnfinished = getIntent().getBooleanExtra("has_unFinish", false);
        }
        // Drops the translucent bars and lets the window draw the bar backgrounds, so the
        // transparent status bar color set below takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Requests dark status and navigation bar icons with content laid out behind the
            // status bar; the light navigation bar flag needs API 26.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        initView();
    }

    private void initView() {
        tabPager = findViewById(R.id.tabPager);
        unfinishTab = findViewById(R.id.tab_unfinish);
        finishTab = findViewById(R.id.tab_finish);
        finishIndicator = findViewById(R.id.shape_finish);
        unfinishIndicator = findViewById(R.id.shape_un_finish);

        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new UnfinishedQuizzesFragment());
        fragmentList.add(new FinishedQuizzesFragment());
        PageFragmentAdapter adapter = new PageFragmentAdapter(this, fragmentList);
        tabPager.setAdapter(adapter);
        // With state saving off, a recreated pager does not restore its page, so the opening page
        // comes from hasUnfinished.
        tabPager.setSaveEnabled(false);
        // Swiping is disabled, so only the tab clicks change pages.
        tabPager.setUserInputEnabled(false);
        // Keeps both pages (count 2) attached, so switching tabs does not recreate their
        // fragments.
        tabPager.setOffscreenPageLimit(adapter.getItemCount());
        if (!hasUnfinished) {
            // Page 0 is the pager's default, so only the finished case needs setCurrentItem.
            tabPager.setCurrentItem(1);
            updateTabs(false);
        } else {
            updateTabs(true);
        }
        findViewById(R.id.iv_ed_close).setOnClickListener(this::onCloseClick);
        unfinishTab.setOnClickListener(this::onUnfinishTabClick);
        finishTab.setOnClickListener(this::onFinishTabClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onUnfinishTabClick(View view) {
        // Ignores a click on the tab that is already selected.
        if (tabPager.getCurrentItem() == 0) {
            return;
        }
        updateTabs(true);
        // Switches pages without the scroll animation.
        tabPager.setCurrentItem(0, false);
    }

    private void onFinishTabClick(View view) {
        if (tabPager.getCurrentItem() == 1) {
            return;
        }
        updateTabs(false);
        tabPager.setCurrentItem(1, false);
    }

    /**
     * true styles the unfinished tab as selected (black, bold, indicator visible) and the finished
     * tab as unselected (black_ad, normal, indicator hidden); false does the opposite.
     */
    private void updateTabs(boolean isUnfinishChoose) {
        unfinishTab.setTextColor(isUnfinishChoose? ContextCompat.getColor(this, R.color.black) : ContextCompat.getColor(this, R.color.black_ad));
        finishTab.setTextColor(isUnfinishChoose? ContextCompat.getColor(this, R.color.black_ad) : ContextCompat.getColor(this, R.color.black));
        unfinishTab.setTypeface(Typeface.create(unfinishTab.getTypeface(), isUnfinishChoose ? Typeface.BOLD : Typeface.NORMAL));
        finishTab.setTypeface(Typeface.create(unfinishTab.getTypeface(), !isUnfinishChoose ? Typeface.BOLD : Typeface.NORMAL));
        unfinishIndicator.setVisibility(isUnfinishChoose ? View.VISIBLE : View.INVISIBLE);
        finishIndicator.setVisibility(!isUnfinishChoose ? View.VISIBLE : View.INVISIBLE);
    }
}
