/*
 * A ViewPager meant to sit inside another pager: on touch down it asks its parent not to
 * intercept, and on each move it hands the gesture back only when the drag pulls past the first or
 * last page by more than 50 pixels.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 嵌套使用的 ViewPager ，不和外层的 ViewPager 滑动事件冲突
 */
public class ChildViewPager extends ViewPager {

    private float startX;

    public ChildViewPager(@NonNull Context context) {
        super(context);
    }

    public ChildViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //请求父亲不要拦截我的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean requestDisallow;
                int currentItem = getCurrentItem();
                float diff = ev.getX();
                if (currentItem == 0) {//请求父亲拦截事件
                    // On page 0 only a rightward drag over 50px, such as x 100 to 160, frees the
                    // parent.
                    requestDisallow = (diff - startX > 50);
                } else if (currentItem == getAdapter().getCount() - 1) {
                    // On the last page the same holds for a leftward drag; an adapter must be set.
                    requestDisallow = (startX - diff > 50);
                } else {//请求父亲不要拦截我的事件
                    requestDisallow = false;
                }
                getParent().requestDisallowInterceptTouchEvent(!requestDisallow);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
