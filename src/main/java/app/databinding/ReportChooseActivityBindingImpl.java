/*
 * Builds the report-reason binding from an inflated layout. The static table gives each of eight
 * ids a slot from 1 to 8, and the public constructor has mapBindings fill a nine-slot array with
 * the root at 0. The private constructor passes slots 1 to 8 in order to
 * ReportChooseActivityBinding, keeps the LinearLayout root, moves the binding tag onto it and
 * requests the first rebind. No variables are bound, so the synchronized dirty flag is the only
 * state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

/**
 * Binds me_report_choose. It declares no variables, so the dirty flag only tracks whether a rebind was
 * requested.
 */
public class ReportChooseActivityBindingImpl extends ReportChooseActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order matches the superclass parameter order. Because slots 1 to 6 are all
        // RelativeLayout, a wrong slot here would not fail a cast.
        sViewsWithIds.put(R.id.item_fake_profile, 1);
        sViewsWithIds.put(R.id.item_inappropriate_content, 2);
        sViewsWithIds.put(R.id.item_malicious_advertising, 3);
        sViewsWithIds.put(R.id.item_sale_drugs, 4);
        sViewsWithIds.put(R.id.item_scam, 5);
        sViewsWithIds.put(R.id.item_underage, 6);
        sViewsWithIds.put(R.id.iv_back, 7);
        sViewsWithIds.put(R.id.view_status_bar, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * The -1 at start keeps hasPendingBindings true until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ReportChooseActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; the 8 ids take slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ReportChooseActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[6]
                , (ImageView) bindings[7]
                , (View) bindings[8]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
