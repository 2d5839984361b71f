/*
 * Builds a gift panel with a horizontal strip of tab labels above a ViewPager of IGiftTab pages,
 * plus the diamond balance, connection level and help links. setGiftTabs receives tabs grouped
 * under keys and flattens them in map iteration order. That one index sequence is shared by the
 * label strip, TabPagerAdapter and getTab, so label i and page i are always the same tab. Page
 * changes go through onPageChanged, which restyles the old and new labels, centres the new label,
 * notifies the tab and clears gift selections when GiftManager's selected tab differs.
 * selectGiftInTab switches to a tab by id and passes a gift id to it.
 */
package io.rong.imkit.conversation.extension.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.widget.AppDialogs;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import router.ARouterManager;

public class GiftBoard {
    private static final String TAG = "GiftBoard";
    
    private final Fragment mFragment;
    private final ViewGroup mRoot;
    private View mContainer;
    private TextView tvGiftWork, tvDiamondCount, tvLevel, tvMask;
    private View llLevel;
    private ViewPager mViewPager;
    private ViewGroup mScrollTab;
    private HorizontalScrollView scroll_view;
    private View llDiamond;
    private TabPagerAdapter mAdapter;
    private IGiftClickListener mGiftClickListener;
    /**
     * Last page index reported by the pager. It is passed as the old position on the next change
     * so the previous label can be restyled.
     */
    private int mSelected = 0;
    /**
     * Tabs grouped by key; iterating the groups in order gives each tab its page index.
     */
    private Map<String, List<IGiftTab>> mGiftTabs = new LinkedHashMap<>();
    private View viewMask;
    /**
     * Finds the clicked label's index among the strip's children and opens that page. This works
     * because labels are added in the same order as getAllTabs.
     */
    private final View.OnClickListener tabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int childCount = mScrollTab.getChildCount();
                    if (childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            if (view.equals(mScrollTab.getChildAt(i))) {
                                mViewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                }
            };
    /**
     * Shown as "Conn Lv.0" until updateFriendLevel supplies a level.
     */
    private String friendLevel = "0";
    private String workUrl = "";
    private String LevelUrl = "";

    public GiftBoard(Fragment fragment, ViewGroup root) {
        mFragment = fragment;
        mRoot = root;
        initView(fragment.getContext(), root);
    }

    /**
     * Builds a new flattened list on every call and skips null groups. For example, groups
     * A:[t1,t2], B:null and C:[t3] give [t1,t2,t3], so t3 has index 2.
     */
    private List<IGiftTab> getAllTabs() {
        List<IGiftTab> tabs = new ArrayList<>();
        for (List<IGiftTab> tabList : mGiftTabs.values()) {
            if (tabList != null) {
                tabs.addAll(tabList);
            }
        }
        return tabs;
    }

    private int getIndex(IGiftTab tag) {
        return getAllTabs().indexOf(tag);
    }

    /**
     * List.get throws IndexOutOfBoundsException for an out-of-range index, so callers check the
     * index against the label or page count first.
     */
    private IGiftTab getTab(int index) {
        return getAllTabs().get(index);
    }

    /**
     * Each label starts in the unselected style; onPageChanged later applies the selected style to
     * the current one.
     */
    private View getTabIcon(Context context, IGiftTab tab) {
        View tabView =
                LayoutInflater.from(context).inflate(R.layout.rc_ext_gift_tab_item, null);
        TextView view = tabView.findViewById(R.id.rc_gift_tab_iv);
        if (view != null) {
            view.setText(tab.obtainTabText(context));
            view.setTextColor(ContextCompat.getColor(context, R.color.ps_color_33));
            view.setTypeface(null, Typeface.NORMAL);

        }
        tabView.setOnClickListener(tabClickListener);
        return tabView;
    }

    private void initView(Context context, ViewGroup root) {
        mContainer =
                LayoutInflater.from(context)
                        .inflate(R.layout.rc_ext_gift_tab_container, root, false);
        scroll_view = mContainer.findViewById(R.id.scroll_view);
        mViewPager = mContainer.findViewById(R.id.rc_gift_view_pager);
        mScrollTab = mContainer.findViewById(R.id.rc_gift_scroll_tab);
        tvGiftWork = mContainer.findViewById(R.id.tv_gift_work);
        viewMask = mContainer.findViewById(R.id.view_mask);
        tvMask = mContainer.findViewById(R.id.tv_mask);
        llLevel = mContainer.findViewById(R.id.ll_level);
        tvLevel = mContainer.findViewById(R.id.tv_level);
        llDiamond = mContainer.findViewById(R.id.ll_diamond);
        View imgDiamondHow = mContainer.findViewById(R.id.img_diamond_how);
        tvDiamondCount = mContainer.findViewById(R.id.tv_diamond);
        // Reads the balance from GiftManager once here; setGiftTabs and updateDiamondCount refresh
        // it later.
        tvDiamondCount.setText(String.format("%d", GiftManager.getInstance().getUserDiamondAmount()));
        tvLevel.setText(String.format("Conn Lv.%s", friendLevel));
        // Field initializers leave workUrl and LevelUrl empty before the constructor calls
        // initView, so this listener and the level one below are not attached here.
        // updateFriendLevel attaches them once URLs are known.
        if (tvGiftWork != null && !TextUtils.isEmpty(workUrl)) {
            tvGiftWork.setOnClickListener(view ->
                    AppDialogs.showDiamondHowWorkDialog(context, new AppDialogs.ResultListener() {
                        @Override
                        public void onResult(@Nullable String result) {
                            Intent intent = new Intent(tvGiftWork.getContext(), NewWebActivity.class);
                            intent.putExtra("url", workUrl);
                            llLevel.getContext().startActivity(intent);
                        }
                    }));
        }
        if (llDiamond != null) {
            llDiamond.setOnClickListener(view ->
                    ARouterManager.getInstance().build("/me/diamond_record").navigation());
        }
        if (imgDiamondHow != null) {
            imgDiamondHow.setOnClickListener(view ->
                    AppDialogs.showDiamondQuestionDialog(context));
        }
       
        if (llLevel != null && !TextUtils.isEmpty(LevelUrl)) {
            llLevel.setOnClickListener(view -> {
                Intent intent = new Intent(llLevel.getContext(), NewWebActivity.class);
                intent.putExtra("url", LevelUrl);
                llLevel.getContext().startActivity(intent);
            });
        }
        // Keeps up to six pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Called before mSelected is updated, so onPageChanged receives the
                        // previous index as oldPosition.
                        onPageChanged(mSelected, position);
                        mSelected = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // The strip has no labels yet, so both guarded blocks in onPageChanged are skipped.
        // setGiftTabs makes the same call after filling the strip.
        onPageChanged(-1, 0);
    }

    /**
     * An oldPosition of -1 means there is nothing to unselect. Every index is checked against the
     * label count before use, so it also stays valid for getTab.
     */
    private void onPageChanged(int oldPosition, int newPosition) {
        final int childCount = mScrollTab.getChildCount();
        if (childCount > 0 && newPosition < childCount) {
            if (oldPosition >= 0 && oldPosition < childCount) {
                ViewGroup oldChild = (ViewGroup) mScrollTab.getChildAt(oldPosition);
                oldChild.setBackgroundColor(Color.TRANSPARENT);
                updateTabTextStyle(oldChild, false);
            }

            if (newPosition >= 0) {
                updateTabTextStyle((ViewGroup) mScrollTab.getChildAt(newPosition), true);
                scrollToSelectedTab(newPosition);
            }
        }


        // The new tab is told it was selected. If GiftManager reports a different selected tab id,
        // selections in all GiftTabs are cleared so a gift chosen on another tab does not stay
        // marked; a null id skips the clearing.
        if (newPosition >= 0 && newPosition < childCount) {
            IGiftTab tab = getTab(newPosition);
            if (tab != null) {
                tab.onTableSelected(newPosition);
            }
            String selectedTabId = GiftManager.getInstance().getSelectedTabId();
            if (selectedTabId != null && !selectedTabId.equals(tab.getTabId())) {
                clearAllGiftsSelection();
            }
        }
    }
    
    private void scrollToSelectedTab(int newPosition) {
        if (mScrollTab == null || scroll_view == null) {
            return;
        }
        
        if (newPosition < 0 || newPosition >= mScrollTab.getChildCount()) {
            return;
        }
        
        final View selectedTabView = mScrollTab.getChildAt(newPosition);
        if (selectedTabView == null) {
            return;
        }
        
        final HorizontalScrollView horizontalScrollView = scroll_view;

        // Posted so it runs after layout, when getLeft and the scroll view's width reflect actual
        // positions.
        selectedTabView.post(() -> {
            // measure(0, 0) uses UNSPECIFIED in both directions, which gives the label's natural
            // width.
            selectedTabView.measure(0, 0);
            int tabWidth = selectedTabView.getMeasuredWidth();
            int tabLeft = selectedTabView.getLeft();

            if (tabWidth <= 0) {
                return;
            }

            int currentScrollX = horizontalScrollView.getScrollX();
            int scrollViewWidth = horizontalScrollView.getWidth();

            // Example: tabLeft 300, tabWidth 100 and a 400-wide scroll view give a tab centre of
            // 350 and a target of 350 - 200 = 150. A strip 500 wide gives maxScrollX 100, so the
            // target is clamped to 100.
            int tabCenterX = tabLeft + tabWidth / 2;

            int scrollViewCenterX = scrollViewWidth / 2;

            int targetX = tabCenterX - scrollViewCenterX;

            int maxScrollX = mScrollTab.getWidth() - scrollViewWidth;

            // A negative target goes to 0. The upper clamp applies only when the strip is wider
            // than the scroll view, since maxScrollX is 0 or negative otherwise.
            if (targetX < 0) {
                targetX = 0;
            } else if (targetX > maxScrollX && maxScrollX > 0) {
                targetX = maxScrollX;
            }

            // smoothScrollBy takes a relative offset, so the current scroll position is subtracted
            // from the absolute target.
            int deltaX = targetX - currentScrollX;
            if (deltaX != 0) {
                horizontalScrollView.smoothScrollBy(deltaX, 0);
            }

            selectedTabView.setOnClickListener(tabClickListener);
        });
    }
    
    /**
     * Selected labels become bold, use txt_f09 and show the underline; unselected ones revert. The
     * line view is used whenever the text view is found, so the tab layout must contain both.
     */
    private void updateTabTextStyle(ViewGroup tabView, boolean selected) {
        TextView textView = tabView.findViewById(R.id.rc_gift_tab_iv);
        View line = tabView.findViewById(R.id.line);
        if (textView != null) {
            if (selected) {
                textView.setTextColor(Color.WHITE);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.txt_f09));
                textView.setTypeface(null, Typeface.BOLD);
                line.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.ps_color_33));
                textView.setTypeface(null, Typeface.NORMAL);
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only GiftTab implementations are cleared; other IGiftTab kinds are left as they are.
     */
    public void clearAllGiftsSelection() {
        if (mGiftTabs != null) {
            for (List<IGiftTab> tabList : mGiftTabs.values()) {
                if (tabList != null) {
                    for (IGiftTab tab : tabList) {
                        if (tab instanceof GiftTab) {
                            GiftTab tabImpl = (GiftTab) tab;
                            tabImpl.clearAllSelection();
                        }
                    }
                }
            }
        }
    }
    

    public View getView() {
        return mContainer;
    }

    public int getVisibility() {
        return mContainer != null ? mContainer.getVisibility() : View.GONE;
    }
    

    /**
     * Uses the first tab whose id equals tabId, which must be non-null because equals is called on
     * it. Returns false in four cases: no tab matches, the tab is not a GiftTab, or mAdapter is
     * still null. The last case holds until the callback posted by setGiftTabs has run. Otherwise
     * it returns selectGift's result.
     */
    public boolean selectGiftInTab(String tabId, String giftId) {
        if (mGiftTabs == null || mGiftTabs.isEmpty()) {
            return false;
        }

        int position = -1;
        IGiftTab targetTab = null;
        List<IGiftTab> allTabs = getAllTabs();
        for (int i = 0; i < allTabs.size(); i++) {
            IGiftTab tab = allTabs.get(i);
            if (tabId.equals(tab.getTabId())) {
                position = i;
                targetTab = tab;
                break;
            }
        }

        if (position == -1 || targetTab == null || mViewPager == null || mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return false;
        }
        
        // An animated switch; if the position changes, onPageSelected triggers onPageChanged,
        // which may clear other tabs' selections.
        mViewPager.setCurrentItem(position, true);
        if (targetTab instanceof GiftTab) {
            GiftTab tabImpl = (GiftTab) targetTab;
            return tabImpl.selectGift(giftId);
        }
        
        return false;
    }

    /**
     * Stores the caller's map reference, so later changes to that map affect getAllTabs and the
     * adapter count.
     */
    public void setGiftTabs(Map<String, List<IGiftTab>> tabs, String mask) {
        mGiftTabs = tabs;
        tvDiamondCount.setText(String.format("%d", GiftManager.getInstance().getUserDiamondAmount()));
        if (mScrollTab != null) {
            mScrollTab.removeAllViews();
        }
        // A non-empty mask shows the overlay with that text. Its empty click listener makes the
        // overlay consume taps so the panel underneath cannot be used. An empty mask leaves the
        // overlay's visibility unchanged.
        if (!TextUtils.isEmpty(mask)) {
            viewMask.setVisibility(View.VISIBLE);
            tvMask.setText(mask);
            viewMask.setOnClickListener(view -> {});
        }
        
        for (IGiftTab tab : getAllTabs()) {
            // Labels are added only while the fragment has a context. Without one the strip stays
            // empty, and onPageChanged then skips all its work.
            if (mFragment.getContext() != null) {
                View tabIcon = getTabIcon(mFragment.getContext(), tab);
                mScrollTab.addView(tabIcon);
            }
        }

        if (mViewPager != null) {
            // Runs on the next UI loop pass. Setting the adapter to null first makes the pager
            // drop pages built from the previous tabs before a fresh adapter is attached.
            mViewPager.post(() -> {
                if (mAdapter == null) {
                    mAdapter = new TabPagerAdapter();
                } else {
                    mViewPager.setAdapter(null);
                    mAdapter = new TabPagerAdapter();
                }
                
                mViewPager.setAdapter(mAdapter);
                if (mAdapter.getCount() > 0) {
                    mViewPager.setCurrentItem(0, false);
                }

                // Styles label 0 and notifies tab 0 directly, since setCurrentItem(0, false)
                // reports no page change when the pager is already at 0.
                onPageChanged(-1, 0);
            });
        }
    }

    public void setOnGiftClickListener(IGiftClickListener listener) {
        mGiftClickListener = listener;
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the panel as GONE.
     */
    public void setVisibility(int visibility) {
        if (mContainer != null) {
            mContainer.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void updateDiamondCount(int newCount) {
        if (tvDiamondCount != null) {
            tvDiamondCount.setText(String.format("%d", newCount));
        }
    }

    /**
     * Each URL replaces its click handler only when non-empty, so an empty argument keeps the
     * previous handler. The work dialog reads the workUrl field when its result arrives, so it
     * opens the latest stored URL; the level handler captures the levelUrl argument itself.
     */
    public void updateFriendLevel(String level, String url, String levelUrl) {
        
        if (tvLevel != null) {
            tvLevel.setText(String.format("Conn Lv.%s", level));
            friendLevel = level;
        }
        if (tvGiftWork != null && !TextUtils.isEmpty(url)) {
            tvGiftWork.setOnClickListener(view ->
                    AppDialogs.showDiamondHowWorkDialog(tvGiftWork.getContext(), new AppDialogs.ResultListener() {
                        @Override
                        public void onResult(@Nullable String result) {
                            Intent intent = new Intent(tvGiftWork.getContext(), NewWebActivity.class);
                            intent.putExtra("url", workUrl);
                            llLevel.getContext().startActivity(intent);
                        }
                    }));
            workUrl = url;
        }
        if (llLevel != null && !TextUtils.isEmpty(levelUrl)) {
            llLevel.setOnClickListener(view -> {
                Intent intent = new Intent(llLevel.getContext(), NewWebActivity.class);
                intent.putExtra("url", levelUrl);
                llLevel.getContext().startActivity(intent);
            });
            LevelUrl = levelUrl;
        }
    }

    /**
     * Page count is the total number of tabs across all non-null groups, matching the length of
     * getAllTabs.
     */
    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mGiftTabs == null || mGiftTabs.isEmpty()) {
                return 0;
            }
            int count = 0;
            for (List<IGiftTab> tabList : mGiftTabs.values()) {
                if (tabList != null) {
                    count += tabList.size();
                }
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed whenever it
            // checks positions, so all pages are rebuilt from the current tabs.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A null entry in a tab list yields an empty placeholder view, so the pager still gets
            // a page for that index.
            IGiftTab tab = GiftBoard.this.getTab(position);
            if (tab == null) {
                return new View(container.getContext());
            }
            View view = tab.obtainTabPager(container.getContext(), container);
            view.setTag(position);
            container.addView(view);
            return view;
        }
    }
}
