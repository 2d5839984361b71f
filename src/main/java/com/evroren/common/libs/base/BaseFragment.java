/*
 * Base fragment that inflates getContentView in onCreateView, keeps the root view for the
 * controller and tracks whether it is resumed. lazyLoad runs on the first onResume only, so work
 * placed there waits until the fragment is first shown.
 */
package com.evroren.common.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evroren.common.libs.base.controller.FragmentViewController;

public abstract class BaseFragment extends FragmentViewController {

    /**
     * Lives on the fragment instance, so when the view is recreated later lazyLoad does not run
     * again.
     */
    private boolean firstResume = true;
    protected boolean isResumed = false;
    private View rootView;

    @LayoutRes
    protected abstract int getContentView();

    @Override
    protected View getRootView() {
        return rootView;
    }

    protected abstract void lazyLoad();

    protected void onViewInflated() {
    }




    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater and a null parent, so layout_ attributes on the
        // root of the XML are not applied; getActivity must not be null at this point.
        rootView = LayoutInflater.from(getActivity()).inflate(getContentView(), null);
        // Called after rootView is assigned, so getRootView already returns the new view inside
        // onViewInflated.
        onViewInflated();
        return rootView;
    }

    @Override
    public void onPause() {
        this.isResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        this.isResumed = true;
        super.onResume();
        if (firstResume){
            firstResume=false;
            lazyLoad();
        }
    }

}
