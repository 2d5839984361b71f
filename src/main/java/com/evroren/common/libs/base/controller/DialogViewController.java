/*
 * Caches views looked up by id inside a dialog, so repeated lookups skip the hierarchy search. The
 * typed helpers and touchableView all resolve through findView, which fills a lazily created
 * SparseArray and stores only views that were found.
 */
package com.evroren.common.libs.base.controller;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evroren.common.libs.utils.ViewHelper;

public abstract class DialogViewController extends Dialog {

    private SparseArray<View> views = null;

    public DialogViewController(@NonNull Context context) {
        super(context);
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    /**
     * The first findView call searches and caches; the next two are cache hits. An id with no view
     * makes setClickable throw NullPointerException.
     */
    public View touchableView(int id) {
        findView(id).setClickable(true);
        ViewHelper.applyTouchEffect(findView(id));
        return findView(id);
    }

    public <T extends View> T findView(int id) {
        View view = null;
        if (views != null) {
            view = views.get(id);
        }
        if (view == null) {
            // A miss that finds nothing is not stored, so the id is searched again on the next
            // call.
            view = super.findViewById(id);
            if (view != null) {
                if (views == null) {
                    views = new SparseArray<>();
                }
                views.put(id, view);
            }
        }
        return view == null ? null : (T) view;
    }

}
