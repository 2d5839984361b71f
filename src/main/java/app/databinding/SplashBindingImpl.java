/*
 * Creates the concrete SplashBinding by mapping four view ids into array slots, casting them into
 * the parent's fields, and keeping the root RelativeLayout privately. Its state is a single
 * dirty-flag word that invalidateAll sets and executeBindings clears. No expressions are bound to
 * the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class SplashBindingImpl extends SplashBinding {

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These ids fill slots 1 to 4, and the root takes slot 0, which gives the array size of 5
        // below.
        viewIdMap.put(R.id.iv_image, 1);
        viewIdMap.put(R.id.ll_login, 2);
        viewIdMap.put(R.id.tv_login, 3);
        viewIdMap.put(R.id.tv_join, 4);
    }

    /**
     * Starts with all bits set, so hasPendingBindings is true until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public SplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, null, viewIdMap));
    }

    private SplashBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 4 (tv_join) goes to joinText and slot 3 (tv_login) goes to loginText, the reverse
        // of the map order.
        super(bindingComponent, view, 0, (ImageView) bindings[1], (LinearLayout) bindings[2], (TextView) bindings[4], (TextView) bindings[3]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag before requestRebind keeps hasPendingBindings true until
            // executeBindings runs.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so there is never a field change that needs
        // a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
