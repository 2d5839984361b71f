// Stand-in for the IM cloud SDK's UI kit base screen (io.rong.imkit.activity.RongBaseActivity),
// which is not served: a title bar on top, the screen's own layout below it (mContentView, in a
// RelativeLayout) and a close button over the title bar's left end (imageViewClose).
package io.rong.imkit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imkit.widget.TitleBar;

public class RongBaseActivity extends AppCompatActivity {
    protected TitleBar mTitleBar;
    protected ImageView imageViewClose;
    protected View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        mTitleBar = new TitleBar(this);
        mTitleBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(mTitleBar, titleParams);

        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        root.addView(content, contentParams);
        mContentView = content;

        imageViewClose = new ImageView(this);
        imageViewClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        root.addView(imageViewClose, closeParams);

        super.setContentView(root);
    }

    /** The screen's layout goes below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        if (mContentView instanceof FrameLayout) {
            ((FrameLayout) mContentView).removeAllViews();
            LayoutInflater.from(this).inflate(layoutResID, (FrameLayout) mContentView, true);
        } else {
            super.setContentView(layoutResID);
        }
    }
}
