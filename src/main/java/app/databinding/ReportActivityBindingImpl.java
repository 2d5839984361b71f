/*
 * Builds the report-screen binding from an inflated layout. mapBindings puts the root in slot 0
 * and btn_submit, et_report, iv_back, tv_count and view_status_bar in slots 1 to 5. The private
 * constructor passes slots 1 to 5 in order to ReportActivityBinding, keeps the LinearLayout root
 * and requests the first rebind. The only state is a dirty flag guarded by the instance lock:
 * invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

/**
 * Binds me_report. It declares no variables, so the dirty flag only tracks whether a rebind was
 * requested.
 */
public class ReportActivityBindingImpl extends ReportActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow the superclass parameter order, so the private constructor can pass
        // bindings[1] through bindings[5] straight through.
        sViewsWithIds.put(R.id.btn_submit, 1);
        sViewsWithIds.put(R.id.et_report, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_count, 4);
        sViewsWithIds.put(R.id.view_status_bar, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ReportActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; the 5 ids take slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ReportActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is cast only to View, so any widget type with that id is accepted.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (EditText) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (View) bindings[5]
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
