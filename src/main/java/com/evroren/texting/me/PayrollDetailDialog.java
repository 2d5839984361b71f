/*
 * Shows one payroll period at a time in a dialog anchored to the bottom of the screen, with
 * previous and next controls to step through the list given at construction. onCreateDialog builds
 * and styles the window, looks up the views and sets up the detail list adapter. It then binds the
 * entry at the current position. bindBean fills the text fields, the gift rows and the detail
 * rows, and updateNavState restyles the two navigation buttons to show which directions are open.
 * The position field is the shared cursor: the click handlers move it only within the list bounds,
 * then call bindBean and updateNavState in that order. After recreation through the no-argument
 * constructor, beans is null, so nothing is bound and the navigation buttons get no listeners.
 */
package com.evroren.texting.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.utils.DateFormatter;
import com.evroren.common.libs.utils.SystemInfoUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.PayrollDetailAdapter;
import com.evroren.texting.me.bean.PayrollDateBean;

import java.util.List;

public class PayrollDetailDialog extends DialogFragment {

    private Dialog dialog;

    private TextView timeText;
    private TextView newPpvText;
    private TextView schedulePpvText;
    private TextView oldPpvText;
    private TextView qcPpvText;
    private RecyclerView recyclerView;
    private PayrollDetailAdapter adapter;
    private TextView totalText;
    private ImageView beforeImage;
    private ImageView nextImage;
    private TextView nextText;
    private TextView beforeText;
    private View containerView;
    private View endLayout;
    private View beforeLayout;
    /**
     * Index into beans of the entry on screen; it starts at 0 and the click handlers keep it
     * between 0 and size minus one.
     */
    private int position = 0;
    /**
     * Held by reference, so each navigation reads the caller's list as it is at that moment.
     */
    private List<PayrollDateBean> beans;
    private TextView newGiftText;
    private TextView newGiftCountText;
    private TextView oldGiftText;
    private TextView oldGiftCountText;

    /**
     * Fragments are expected to have a no-argument constructor; the list passed here is not saved
     * in arguments, so it is lost when the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public PayrollDetailDialog(List<PayrollDateBean> beans) {
        this.beans = beans;
    }

    /**
     * Used by the system when it recreates the fragment; the list is then not available.
     */
    public PayrollDetailDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.popwindow_payroll_detail, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // This writes into the window's attributes object; setAttributes below applies it together
        // with the other layout values.
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.6f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        containerView = view.findViewById(R.id.view_contain);
        // Cap the content area at 80% of the screen height.
        int maxHeight = Math.round(SystemInfoUtils.getScreenHeight(getActivity()) * 0.8f);
        // Posted so the check runs after layout, when getHeight returns the real measured height
        // instead of 0; for example a 2000 px screen gives a 1600 px cap.
        containerView.post(() -> limitContainerHeight(maxHeight));

        timeText = view.findViewById(R.id.tv_time);
        newPpvText = view.findViewById(R.id.tv_new_ppv);
        schedulePpvText = view.findViewById(R.id.tv_schedule_ppv);
        oldPpvText = view.findViewById(R.id.tv_old_ppv);
        qcPpvText = view.findViewById(R.id.tv_qc_ppv);
        recyclerView = view.findViewById(R.id.rv_item);
        totalText = view.findViewById(R.id.tv_total_num);
        beforeText = view.findViewById(R.id.tv_before);
        nextText = view.findViewById(R.id.tv_next);
        beforeLayout = view.findViewById(R.id.ll_before);
        endLayout = view.findViewById(R.id.ll_end);
        beforeImage = view.findViewById(R.id.img_before);
        nextImage = view.findViewById(R.id.img_next);
        newGiftText = view.findViewById(R.id.tv_new_gift);
        newGiftCountText = view.findViewById(R.id.tv_new_gift_count);
        oldGiftText = view.findViewById(R.id.tv_old_gift);
        oldGiftCountText = view.findViewById(R.id.tv_old_gift_count);

        adapter = new PayrollDetailAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(1);

        view.findViewById(R.id.img_close).setOnClickListener(this::onCloseClicked);

        // Binding and listeners are set only for a non-empty list; otherwise the buttons stay
        // inert with their layout styling, since updateNavState is not called.
        if (beans != null && beans.size() > 0) {
            bindBean(beans.get(position));
            updateNavState();
            beforeLayout.setOnClickListener(this::onPrevClicked);
            endLayout.setOnClickListener(this::onNextClicked);
        }

        return dialog;
    }

    private void limitContainerHeight(int maxHeight) {
        // Only shrinks: with a 1600 px cap, 1800 px content is cut to 1600, while 1200 px content
        // keeps its own height.
        if (containerView.getHeight() > maxHeight) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            layoutParams.height = maxHeight;
            containerView.setLayoutParams(layoutParams);
        }
    }

    private void onCloseClicked(View view) {
        // Unlike dismiss, this does not throw if the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    private void onPrevClicked(View view) {
        // At the first entry a click does nothing, so position never goes negative.
        if (position > 0) {
            position--;
            bindBean(beans.get(position));
            updateNavState();
        }
    }

    private void onNextClicked(View view) {
        // beans is non-null here because this listener is attached only after the non-empty check
        // in onCreateDialog.
        if (position < beans.size() - 1) {
            position++;
            bindBean(beans.get(position));
            updateNavState();
        }
    }

    private void bindBean(PayrollDateBean bean) {
        timeText.setText(DateFormatter.formatDate(bean.getSalary_date()));
        newPpvText.setText(bean.getCnt_ppv_qc_new());
        schedulePpvText.setText(bean.getCnt_ppv_qc_schedule());
        oldPpvText.setText(bean.getCnt_ppv_qc_old());
        qcPpvText.setText(bean.getCnt_ppv_qc_23_05());
        // Gift rows use GONE rather than INVISIBLE, so a period without gifts leaves no empty
        // space.
        if(bean.isHas_gift()){
            newGiftText.setVisibility(View.VISIBLE);
            newGiftCountText.setVisibility(View.VISIBLE);
            oldGiftText.setVisibility(View.VISIBLE);
            oldGiftCountText.setVisibility(View.VISIBLE);
            newGiftCountText.setText(bean.getCnt_new_gift());
            oldGiftCountText.setText(bean.getCnt_old_gift());
        }else{
            newGiftText.setVisibility(View.GONE);
            newGiftCountText.setVisibility(View.GONE);
            oldGiftText.setVisibility(View.GONE);
            oldGiftCountText.setVisibility(View.GONE);
        }
        // Zero counts as non-negative and shows as "$0"; a positive value printing as 12.5 becomes
        // "$12.5".
        if (bean.getSalary() >= 0) {
            totalText.setText(String.format("$%s", bean.getSalary()));
        } else {
            // Negative amounts show the dollar sign after the minus sign.
            String str = String.valueOf(bean.getSalary());
            // A value printing as -12.5 becomes "-$12.5".
            str = str.replace("-",  "-$");
            totalText.setText(str);
        }

        // Cleared first so rows from the previously shown period do not pile up under the new one.
        adapter.clear();
        adapter.addAll(bean.getDetails());
    }

    private void updateNavState() {
        // With zero or one entry both directions are closed; checking size 1 here matters because
        // position 0 is then both first and last, and the branch below would wrongly style next as
        // open.
        if (beans == null || beans.isEmpty() || beans.size() == 1) {
            beforeLayout.setBackgroundResource(R.drawable.shape_payroll_detail_unable);
            endLayout.setBackgroundResource(R.drawable.shape_payroll_detail_unable);
            beforeImage.setImageResource(R.drawable.ic_payroll_before);
            nextImage.setImageResource(R.drawable.ic_payroll_next);
            beforeText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_40));
            nextText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_40));
            return;
        }

        // First of several entries: previous is greyed, and next gets the enabled background with
        // white icon and text.
        if (position == 0) {
            beforeLayout.setBackgroundResource(R.drawable.shape_payroll_detail_unable);
            endLayout.setBackgroundResource(R.drawable.shape_payroll_detail_able);
            beforeImage.setImageResource(R.drawable.ic_payroll_before);
            nextImage.setImageResource(R.drawable.ic_payroll_next_whilte);
            beforeText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_40));
            nextText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        } else if (position == beans.size() - 1) {
            beforeLayout.setBackgroundResource(R.drawable.shape_payroll_detail_able);
            endLayout.setBackgroundResource(R.drawable.shape_payroll_detail_unable);
            beforeImage.setImageResource(R.drawable.ic_payroll_before_whilte);
            nextImage.setImageResource(R.drawable.ic_payroll_next);
            beforeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            nextText.setTextColor(ContextCompat.getColor(getContext(),R.color.black_40));
        } else {
            beforeLayout.setBackgroundResource(R.drawable.shape_payroll_detail_able);
            endLayout.setBackgroundResource(R.drawable.shape_payroll_detail_able);
            beforeImage.setImageResource(R.drawable.ic_payroll_before_whilte);
            nextImage.setImageResource(R.drawable.ic_payroll_next_whilte);
            beforeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            nextText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }
}
