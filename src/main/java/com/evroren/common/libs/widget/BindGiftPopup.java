/*
 * Popup window that lets the user pick one gift from a cached list and send it through
 * BindClickListener. Construction inflates the layout, fills a three-column grid from the
 * gift_list preference parsed as GiftBean JSON, preselects the first gift, and wires the close and
 * send buttons; setupContent then applies the window settings. selectedGift is the shared state:
 * the grid click handler writes it and the send handler reads it, so sending does nothing when the
 * list was empty or absent.
 */
package com.evroren.common.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evroren.common.libs.R;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.GiftBean;

import prefs.PrefsHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

import io.reactivex.rxjava3.functions.Consumer;

public class BindGiftPopup extends PopupWindow {
    private Context context;
    private RecyclerView recyclerView;
    private BindGiftAdapter giftAdapter;
    private List<GiftBean> giftList;
    private ImageView closeButton;
    private TextView sendButton;
    /**
     * Receives the chosen gift's id, coin text and cover URL; the send handler calls it without a
     * null check, so it must be set.
     */
    public BindClickListener listener;
    /**
     * Currently chosen gift; stays null when no list was loaded, which turns the send button into
     * a no-op.
     */
    GiftBean selectedGift;

    public BindGiftPopup(Context context, BindClickListener bindListener) {
        this.context = context;
        this.listener = bindListener;
        initViews();
    }

    @SuppressLint("MissingInflatedId")
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_bindgift, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        giftAdapter = new BindGiftAdapter(context);
        // The emptiness check reads the preference through PrefsHelper.get, while the parse reads
        // it with the popup's context; when the check fails, no adapter is attached and no click
        // handler is set.
        if (!TextUtils.isEmpty(PrefsHelper.get("gift_list"))) {
            giftList = JSON.parseArray(PrefsHelper.getStringWithContext(context, "gift_list", ""), GiftBean.class);
            if (!giftList.isEmpty()) {
                // The first gift starts selected with flag 1, the same value the click handler
                // writes.
                giftList.get(0).setSelect(1);
                selectedGift = giftList.get(0);
            }
            giftAdapter.addAll(giftList);
            recyclerView.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the gift that is already selected (flag 1) changes nothing.
                    // Otherwise every flag is reset to 0, the tapped one is set to 1, and the
                    // whole grid is redrawn; e.g. with gifts A(1), B(0), C(0), tapping C leaves
                    // A(0), B(0), C(1) and selectedGift is C.
                    if (giftAdapter.getData().get(position).getSelect() == 0) {
                        for (int i = 0; i < giftAdapter.getData().size(); i++) {
                            giftAdapter.getData().get(i).setSelect(0);
                        }
                        giftAdapter.getData().get(position).setSelect(1);
                        giftAdapter.notifyDataSetChanged();
                        selectedGift = giftAdapter.getData().get(position);
                    }
                }
            });
        }
        closeButton = view.findViewById(R.id.iv_gift_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendButton = view.findViewById(R.id.tv_bind_send);
        // throttleFirst passes the first tap and drops any further taps for one second, so a
        // double tap sends only once.
        RxView.clicks(sendButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Throwable {
                if (selectedGift == null) {
                    return;
                }
                // The coin is passed as text, and the popup closes only after the listener
                // returns.
                listener.toBindClick(selectedGift.getId(), selectedGift.getCoin() + "", selectedGift.getCover_url());
                dismiss();
            }
        });

        // 设置布局参数
        setupContent(view);
    }

    private void setupContent(View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.imageFolderAnimator);
        // ACTION_OUTSIDE touches close the popup; returning false leaves the event to the window's
        // normal handling.
        setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                }
                return false;
            }
        });

    }

    public interface BindClickListener {
        public void toBindClick(String id, String coin, String imgUrl);
    }
}
