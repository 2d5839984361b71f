/*
 * Shows a list of chat tags in a popup window that fits its content and forwards the tapped tag to
 * a listener. The constructor inflates the layout, fills a ChatTagSelectAdapter with the given
 * list and only then configures the window. A tap travels from the adapter's callback to this
 * class's lambda and then to clickListener. Touches outside the popup dismiss it.
 */
package io.rong.imkit.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.ChatTagData;
import com.evroren.common.libs.widget.SpacingItemDecoration;

import io.rong.imkit.R;
import io.rong.imkit.widget.adapter.ChatTagSelectAdapter;

import java.util.List;

public class TagSelectPopupWindow extends PopupWindow {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ChatTagSelectAdapter mImageFoldersAdapter;
    /**
     * Held by reference and handed to the adapter once in initView, so a later change to this list
     * is not pushed to the adapter here.
     */
    private List<ChatTagData> mlist;
    private TagSelectClickListener clickListener;

    public interface TagSelectClickListener {
        void onItemClick(ChatTagData label);
    }

    public TagSelectPopupWindow(Context context, List<ChatTagData> dataList) {
        mContext = context;
        mlist = dataList;
        // Runs before the constructor returns, so mContext and mlist must already be assigned.
        initView();
    }

    private void initPopupWindow(View rootView) {
        setContentView(rootView);
        //设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可点击
        setOutsideTouchable(true);
        // With focusable and outside-touchable both set, the window receives ACTION_OUTSIDE events
        // and the interceptor below sees them.
        setFocusable(true);
        //点击外部区域能够dismiss掉
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    TagSelectPopupWindow.this.dismiss();
                }
                // Returns false even after dismissing, so the PopupWindow's own touch handling
                // still runs for every event.
                return false;
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_choose_tag, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The lambda reads clickListener when a tap happens, not when it is created, so
        // setClickListener can be called after construction and still takes effect.
        mImageFoldersAdapter = new ChatTagSelectAdapter(mRecyclerView, label -> {
            if (clickListener != null) {
                clickListener.onItemClick(label);
            }
        });
        // Adds a spacing decoration sized by the qb_px_1 dimension, converted to whole pixels.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.qb_px_1)));
        mImageFoldersAdapter.setData(mlist);
        mRecyclerView.setAdapter(mImageFoldersAdapter);
        // Runs last so the content view is set only once the list inside it is filled.
        initPopupWindow(view);
    }

    public void setClickListener(TagSelectClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
