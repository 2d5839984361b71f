/*
 * Concrete binding for activity_register_work. It finds five views by id plus the root, wraps the
 * stub in a proxy owned by this binding, and tracks pending work with a dirty flag under the
 * instance lock. Running bindings clears the flag and then forwards to the stub layout's binding
 * once one exists.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

public class RegisterWorkBindingImpl extends RegisterWorkBinding {

    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.view_stub, 1);
        viewIndexes.put(R.id.tv_remind, 2);
        viewIndexes.put(R.id.recycler_view, 3);
        viewIndexes.put(R.id.tv_err, 4);
        viewIndexes.put(R.id.tv_login, 5);
    }

    private long dirtyFlags;

    public RegisterWorkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 for the root and 1 to 5 for the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIndexes));
    }

    private RegisterWorkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (recycler_view) becomes recyclerView, 4 becomes tvErr, 5 becomes tvLogin and 2
        // becomes tvRemind. These numbers must stay in step with viewIndexes.
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[2],
                (LinearLayout) bindings[0],
                new ViewStubProxy((ViewStub) bindings[1]));
        // Set after the parent constructor returns. Any nonzero value means pending, and
        // invalidateAll below replaces it with 1.
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.viewStub.setContainingBinding(this);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        ViewStubProxy viewStub = this.viewStub;
        if (viewStub.getBinding() != null) {
            // Skipped until the stub has inflated a layout that has its own binding.
            executeBindingsOn(viewStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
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

    /**
     * Always false, because the constructor registers zero local fields, so no observed change can
     * call for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
