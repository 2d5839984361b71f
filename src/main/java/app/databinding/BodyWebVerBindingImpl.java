/*
 * Builds the concrete binding for activity_body_web_ver. It finds the root and four views by id,
 * hands them to the parent constructor, and tracks one dirty flag that says whether a rebind is
 * pending. Nothing is bound to data, so running bindings only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public class BodyWebVerBindingImpl extends BodyWebVerBinding {

    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Each id maps to its slot in the bindings array, and slot 0 belongs to the root.
        viewIndexes.put(R.id.view, 1);
        viewIndexes.put(R.id.ll_top, 2);
        viewIndexes.put(R.id.iv_ed_close, 3);
        viewIndexes.put(R.id.webView, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts nonzero so a new binding reports pending work, and invalidateAll in the constructor
     * then sets it to 1.
     */
    private long dirtyFlags = -1L;

    public BodyWebVerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIndexes));
    }

    private BodyWebVerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match viewIndexes: slot 3 (iv_ed_close) becomes closeButton, slot 2
        // becomes topLayout, slot 1 becomes overlayView and slot 4 becomes webView.
        super(bindingComponent, root, 0,
                (ImageView) bindings[3],
                (RelativeLayout) bindings[2],
                (View) bindings[1],
                (WebView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll writes under, so a change made on another
        // thread is seen here.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
