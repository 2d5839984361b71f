/*
 * Builds one page of a gift picker: a four-column grid of gifts from a tab model, where tapping a
 * gift selects it and reveals a send button that passes the gift to the click listener. Selection
 * is held in two places: the adapter's position index and each Gift's own selected flag. The outer
 * class keeps the gift list and grid so it can clear or select later, and the selected tab id and
 * gift id are also recorded with GiftManager. restoreSelectionState reads that record back each
 * time a page is built, so a choice survives the page being recreated.
 */
package io.rong.imkit.conversation.extension.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.Gift;
import com.evroren.common.libs.bean.GiftTabModel;
import com.evroren.common.libs.utils.ImageLoader;

import prefs.PrefsHelper;
import effects.ViewEffects;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.List;

/**
* @description 礼物表Tab
*/
public class GiftTab implements IGiftTab {

    private final GiftTabModel mTabModel;

    private final IGiftClickListener mListener;

    private RecyclerView mRecyclerView;

    /**
     * Same list object the adapter holds, so flags changed here are seen by the adapter too;
     * replaced on every obtainTabPager call.
     */
    private List<Gift> mAllGifts;

    public GiftTab(GiftTabModel tabModel,IGiftClickListener listener) {
        mTabModel = tabModel;
        mListener = listener;
    }

    /**
     * Each call inflates a fresh page and adapter and overwrites mRecyclerView and mAllGifts, so
     * later selectGift and clearAllSelection calls act only on the most recently built page.
     */
    private View initView(Context context, ViewGroup parent) {
        List<Gift> gifts = mTabModel.getGifts();
        // A null gift list becomes an empty one, giving an empty grid instead of a failure in
        // getItemCount.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        mAllGifts=gifts;
        View giftView = LayoutInflater.from(context).inflate(R.layout.rc_ext_gift_pager, parent, false);
        mRecyclerView = giftView.findViewById(R.id.rc_gift_view_pager);
        // If the layout has no view with that id, a full-size RecyclerView is created and added,
        // which relies on the inflated root being a ViewGroup.
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRecyclerView.setLayoutParams(params);
            ((ViewGroup) giftView).addView(mRecyclerView);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        GiftAdapter adapter = new GiftAdapter(context, gifts);
        mRecyclerView.setAdapter(adapter);
        // 恢复之前的选择状态
        restoreSelectionState(adapter, gifts);
        return giftView;
    }

    /**
     * 恢复之前的选择状态
     */
    private void restoreSelectionState(GiftAdapter adapter, List<Gift> gifts) {
        // Applies only when the recorded tab id equals this tab's id; e.g. record tab "A", gift
        // "g2" with gifts [g1, g2, g3] selects position 1, and only the first matching id is used.
        String selectedGiftId = GiftManager.getInstance().getSelectedGiftId();
        String currentTabId = mTabModel.getId();

        // 只有当当前tab包含选中的礼物时才设置选择状态
        if (selectedGiftId != null && currentTabId != null &&
                currentTabId.equals(GiftManager.getInstance().getSelectedTabId())) {
            for (int i = 0; i < gifts.size(); i++) {
                if (selectedGiftId.equals(gifts.get(i).getId())) {
                    adapter.selectPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * 清除当前Tab的所有选择
     */
    public void clearAllSelection() {
        // Resets the shared Gift flags even when no adapter exists yet, then lets the adapter
        // reset its index and redraw.
        if (mAllGifts != null) {
            for (Gift gift : mAllGifts) {
                gift.setSelected(false);
            }
        }
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof GiftAdapter) {
            ((GiftAdapter) mRecyclerView.getAdapter()).clearAllSelection();
        }
    }

    @Override
    public String getTabId() {
        return mTabModel.getId();
    }

    @Override
    public View obtainTabPager(Context context, ViewGroup parent) {
        return initView(context, parent);
    }

    @Override
    public String obtainTabText(Context context) {
        // Tab label order: the model's non-empty name, else the first gift's name, else "". A
        // nameless tab whose first gift is named "Rose" shows "Rose".
        if (mTabModel.getName() != null && !mTabModel.getName().isEmpty()) {
            return mTabModel.getName();
        }
        if (mTabModel.getGifts() == null || mTabModel.getGifts().isEmpty()) {
            return "";
        }
        return mTabModel.getGifts().get(0).getName();
    }

    @Override
    public void onTableSelected(int tabPosition) {

    }

    /**
     * 根据礼物ID选择礼物
     * @param giftId 礼物ID
     * @return true表示选择成功，false表示失败
     */
    public boolean selectGift(String giftId) {
        // Returns false before any page is built, for an empty list, or when no gift has the given
        // id.
        if (mAllGifts == null || mAllGifts.isEmpty() || mRecyclerView == null) {
            return false;
        }

        int position = -1;
        for (int i = 0; i < mAllGifts.size(); i++) {
            if (giftId.equals(mAllGifts.get(i).getId())) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            return false;
        }

        // 先清除所有选择状态
        GiftManager.getInstance().getGiftBoard().clearAllGiftsSelection();

        // 直接调用适配器的方法来选择礼物
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof GiftAdapter) {
            ((GiftAdapter) adapter).selectPosition(position);
        }

        // 确保该位置可见
        mRecyclerView.smoothScrollToPosition(position);

        return true;
    }


    /**
     * Inner class so that clicks can use the outer tab's listener and model id. mSelectedPosition
     * drives the highlight; -1 means nothing is selected.
     */
    public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftItemViewHolder> {

        private final List<Gift> mGifts;

        private final Context mContext;

        private int mSelectedPosition = -1;

        public GiftAdapter(Context context, List<Gift> gifts) {
            mContext = context;
            mGifts = gifts;
        }

        /**
         * 清除所有选择（重置所有礼物状态）
         */
        public void clearAllSelection() {
            for (Gift gift : mGifts) {
                gift.setSelected(false);
            }
            mSelectedPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * 清除当前Tab的选择
         */
        public void clearSelection() {
            // Clears only the flag at the stored index, with a bounds check in case the index is
            // outside the list.
            if (mSelectedPosition != -1 && mSelectedPosition < mGifts.size()) {
                mGifts.get(mSelectedPosition).setSelected(false);
            }
            mSelectedPosition = -1;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return mGifts.size();
        }

        public int getSelectedPosition() {
            return mSelectedPosition;
        }

        /**
         * Out-of-range positions are ignored with no change. The board-wide clear runs first, so
         * if it reaches this adapter it cannot wipe the position and flag set afterwards.
         */
        public void selectPosition(int position) {
            if (position >= 0 && position < mGifts.size()) {
                // 在设置新选择前，先清除所有选择
                GiftManager.getInstance().getGiftBoard().clearAllGiftsSelection();

                mSelectedPosition = position;
                mGifts.get(position).setSelected(true);

                // 刷新列表
                notifyDataSetChanged();
            }
        }
        @NonNull
        @Override
        public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.rc_ext_gift_item, parent, false);
            return new GiftItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GiftItemViewHolder holder, int position) {
            final Gift gift = mGifts.get(position);

            String currentImgUrl = gift.getCoverUrl();
            // Relative cover paths get the stored "GIFT_CDN_HOST" preference prefixed; e.g.
            // "/img/a.png" becomes that host plus "/img/a.png", while a value starting with "http"
            // is used as is.
            if (currentImgUrl != null && !currentImgUrl.startsWith("http")) {
                currentImgUrl = PrefsHelper.getString("GIFT_CDN_HOST") + currentImgUrl;
            }

            ImageLoader.INSTANCE.loadIfNotBlank(holder.giftImage, currentImgUrl, R.drawable.ic_gift_down_failed);
            holder.giftName.setText(gift.getName());
            holder.giftPrice.setText(String.valueOf(gift.getDiamondPrice()));
            if(TextUtils.isEmpty(gift.getLabel_text())){
                holder.tv_label.setVisibility(View.GONE);
            } else {
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.tv_label.setText(gift.getLabel_text());
            }

            // 设置选中状态
            boolean isSelected = (position == mSelectedPosition);
            holder.ll_contain.setSelected(isSelected);

            // The selected cell swaps the gift name for the send button; the other branch restores
            // both, which recycled views need.
            if (isSelected) {
                holder.ll_contain.setBackgroundResource(R.drawable.ic_gift_selected);
                holder.giftName.setVisibility(View.GONE);
                holder.tvSend.setVisibility(View.VISIBLE);
                holder.view_empty.setVisibility(View.GONE);
                // 添加脉冲动画
                ViewEffects.startPulse(holder.giftImage);
            } else {
                holder.giftName.setVisibility(View.VISIBLE);
                holder.view_empty.setVisibility(View.VISIBLE);
                holder.tvSend.setVisibility(View.GONE);
                holder.ll_contain.setBackgroundResource(R.drawable.shape_bg_line_8_fff);
            }
            holder.tv_earning.setText(gift.getEarning());
            // Paint flags are set or cleared in both branches because recycled views keep the
            // strike-through from the item they showed before.
            if(gift.isEarnable()){
                holder.tv_earning.setTextColor(Color.parseColor("#F0913A"));
                holder.tv_earning.setPaintFlags(holder.tv_earning.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tv_earning.setTextColor(Color.parseColor("#BAB2AB"));
                holder.tv_earning.setPaintFlags(holder.tv_earning.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.itemView.setOnClickListener(v -> {
                // Reads the position when the tap happens rather than using the bound one, and
                // does nothing when the holder no longer maps to an item.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) return;

                Gift currentGift = mGifts.get(currentPosition);

                // Tapping the selected gift again deselects it and clears the global record;
                // tapping another clears all, selects it and records this tab's id with its gift
                // id, which restoreSelectionState reads later.
                if (mSelectedPosition == currentPosition) {
                    // 取消选择
                    mSelectedPosition = -1;
                    currentGift.setSelected(false);
                    GiftManager.getInstance().clearAllSelectedGifts();
                } else {
                    // 清除所有选择（包括其他Tab的）
                    GiftManager.getInstance().getGiftBoard().clearAllGiftsSelection();
                    // 设置当前选择
                    mSelectedPosition = currentPosition;
                    currentGift.setSelected(true);
                    // 设置全局选择状态
                    GiftManager.getInstance().setSelectedGift(mTabModel.getId(), currentGift.getId());
                }

                // Rebinds every cell so the old highlight is removed and the new one drawn.
                notifyDataSetChanged();
            });

            // 发送按钮点击事件
            holder.tvSend.setOnClickListener(v -> {
                // Sends the gift captured at bind time; the button is only visible on the selected
                // cell.
                if (mListener != null) {
                    mListener.onGiftClick(gift);
                }
            });
        }

        /**
         * Looks up each cell's child views once when the holder is created, so binding does no
         * view searches.
         */
        class GiftItemViewHolder extends RecyclerView.ViewHolder {

            ImageView giftImage;

            TextView giftName;

            TextView giftPrice;

            TextView tvSend;

            View ll_contain;

            TextView tv_label;

            TextView tv_earning;

            View view_empty;

            GiftItemViewHolder(@NonNull View itemView) {
                super(itemView);
                giftImage = itemView.findViewById(R.id.rc_gift_image);
                giftName = itemView.findViewById(R.id.rc_gift_name);
                giftPrice = itemView.findViewById(R.id.rc_gift_price);
                tvSend = itemView.findViewById(R.id.tv_send);
                ll_contain = itemView.findViewById(R.id.ll_contain);
                tv_label = itemView.findViewById(R.id.tv_label);
                tv_earning = itemView.findViewById(R.id.tv_earning);
                view_empty = itemView.findViewById(R.id.view_empty);
            }
        }
    }
}
