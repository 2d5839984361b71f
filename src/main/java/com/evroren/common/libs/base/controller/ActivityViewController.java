/*
 * Caches views looked up by id in an activity, so repeated lookups skip the hierarchy search, and
 * offers typed accessors that cast the cached view to one widget type. Every typed accessor and
 * the overridden findViewById go through $View, which fills a lazily created SparseArray on the
 * first successful lookup. Once an id is cached, the same view object is returned until onDestroy
 * drops the whole cache, even if the content view is replaced in between.
 */
package com.evroren.common.libs.base.controller;

import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evroren.common.libs.utils.ViewHelper;
import com.evroren.common.libs.widget.LimitedEditText;
import com.evroren.common.libs.widget.MarkGroup;
import com.evroren.common.libs.widget.TitleEditText;
import com.evroren.common.libs.widget.TitleHead;
import com.evroren.common.libs.widget.TitleValueText;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Subclasses inherit the cache: any code calling findViewById on this activity is served from it.
 */
public class ActivityViewController extends AppCompatActivity {

    /**
     * Maps view id to the view found for it; stays null until the first id that resolves to a
     * view.
     */
    private SparseArray<View> views = null;

    public AppBarLayout $AppBarLayout(int id) {
        return (AppBarLayout) $View(id);
    }

    public Button $Button(int id) {
        return (Button) $View(id);
    }

    public CheckBox $CheckBox(int id) {
        return (CheckBox) $View(id);
    }

    public EditText $EditText(int id) {
        return (EditText) $View(id);
    }

    public FrameLayout $FrameLayout(int id) {
        return (FrameLayout) $View(id);
    }

    public GridView $GridView(int id) {
        return (GridView) $View(id);
    }

    public ImageButton $ImageButton(int id) {
        return (ImageButton) $View(id);
    }

    public ImageView $ImageView(int id) {
        return (ImageView) $View(id);
    }

    public LimitedEditText $LimitedEditText(int id) {
        return (LimitedEditText) $View(id);
    }

    public LinearLayout $LinearLayout(int id) {
        return (LinearLayout) $View(id);
    }

    public MarkGroup $MarkGroup(int id) {
        return (MarkGroup) $View(id);
    }

    public NestedScrollView $NestedScrollView(int id) {
        return (NestedScrollView) $View(id);
    }

    public ProgressBar $ProgressBar(int id) {
        return (ProgressBar) $View(id);
    }

    public RadioButton $RadioButton(int id) {
        return (RadioButton) $View(id);
    }

    public RadioGroup $RadioGroup(int id) {
        return (RadioGroup) $View(id);
    }

    public RecyclerView $RecyclerView(int id) {
        return (RecyclerView) $View(id);
    }

    public RelativeLayout $RelativeLayout(int id) {
        return (RelativeLayout) $View(id);
    }

    public ScrollView $ScrollView(int id) {
        return (ScrollView) $View(id);
    }

    public Switch $Switch(int id) {
        return (Switch) $View(id);
    }

    public TextView $TextView(int id) {
        return (TextView) $View(id);
    }

    public TitleEditText $TitleEditText(int id) {
        return (TitleEditText) $View(id);
    }

    public TitleHead $TitleHead(int id) {
        return (TitleHead) $View(id);
    }

    public TitleValueText $TitleValueText(int id) {
        return (TitleValueText) $View(id);
    }

    /**
     * The first $View call does the search and caches the result; the next two hit the cache. If
     * the id matches no view, the first call returns null and setClickable throws
     * NullPointerException.
     */
    public View $TouchableButton(int id) {
        $View(id).setClickable(true);
        ViewHelper.applyTouchEffect($View(id));
        return $View(id);
    }

    /**
     * A cache hit returns at once; a miss searches the hierarchy and stores the result only when a
     * view was found, so an id that is absent now, for example before setContentView, is searched
     * again on the next call.
     */
    public <T extends View> T $View(int id) {
        View view = null;
        if (views != null) {
            view = views.get(id);
        }
        if (view == null) {
            // This must call super.findViewById, because this class's own findViewById calls $View
            // and would recurse without end.
            view = super.findViewById(id);
            if (view != null) {
                if (views == null) {
                    views = new SparseArray<>();
                }
                views.put(id, view);
            }
        }
        // The cast to T is unchecked, so a mismatched type fails with ClassCastException where the
        // caller assigns the result, not here.
        return view == null ? null : (T) view;
    }

    public ViewPager $ViewPager(int id) {
        return (ViewPager) $View(id);
    }

    public ViewPager2 $ViewPager2(int id) {
        return (ViewPager2) $View(id);
    }

    public WebView $WebView(int id) {
        return (WebView) $View(id);
    }

    /**
     * Redirects the platform lookup to the cache, so callers that use the standard method share
     * the same cached views.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return $View(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (views != null) {
            if (views.size() > 0) {
                views.clear();
            }
        }
        // Clearing and then nulling means a later lookup on this instance starts with a fresh
        // cache rather than returning views of the destroyed activity.
        views = null;
    }

}
