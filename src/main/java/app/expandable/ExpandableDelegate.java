/*
 * Stores the expanded flag and an expanded-component id hint for a view that implements
 * ExpandableWidget. Whenever the flag changes, or is restored as true, it asks a parent
 * CoordinatorLayout to refresh the views that depend on it. saveState and restoreState round-trip
 * both values through a Bundle under fixed keys.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableDelegate {

    private boolean expanded = false;

    @IdRes
    private int expandedComponentIdHint = 0;

    @NonNull
    private final View view;

    public ExpandableDelegate(ExpandableWidget expandable) {
        // The cast assumes the widget is itself a View; any other ExpandableWidget implementation
        // fails here with ClassCastException.
        view = (View) expandable;
    }

    private void notifyDependents() {
        ViewParent parent = view.getParent();
        // Only the immediate parent is checked, so a view nested deeper inside a CoordinatorLayout
        // sends no notification.
        if (parent instanceof CoordinatorLayout) {
            // Let the CoordinatorLayout update the views that depend on this one
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint(){
        return expandedComponentIdHint;
    }

    public boolean isExpanded(){
        return expanded;
    }

    public void restoreState(@NonNull Bundle bundle){
        // Missing keys fall back to collapsed and hint 0, and restoring a collapsed state leaves
        // dependents unnotified.
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyDependents();
        }
    }

    @NonNull
    public Bundle saveState(){
        Bundle state = new Bundle();
        state.putBoolean("expanded", expanded);
        state.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return state;
    }

    public boolean setExpanded(boolean expanded) {
        // Returns true only on an actual change, so calling again with the same value neither
        // notifies dependents nor reports true.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyDependents();
            return true;
        }
        return false;
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint){
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
