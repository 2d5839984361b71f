/*
 * Concrete binding for activity_register_read. It locates ten views by id plus the root, and wraps
 * the stub in a ViewStubProxy that knows this binding as its owner. It keeps a dirty flag under
 * the instance lock. When bindings run, it clears the flag and then runs the pending bindings of
 * the stub's layout, but only once that layout has been inflated with a binding of its own.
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
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.widget.CrushMatchProgressBar;
import com.moon.kita.R;

public class RegisterReadBindingImpl extends RegisterReadBinding {

    @Nullable
    private static final SparseIntArray viewIndexes;

    private long mDirtyFlags = -1L;

    static {
        // Slot numbers here must match the casts in the private constructor, and slot 0 is taken
        // by the root.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.ll_welcome, 1);
        viewIndexes.put(R.id.tv_step_next, 2);
        viewIndexes.put(R.id.view_stub, 3);
        viewIndexes.put(R.id.ll_top, 4);
        viewIndexes.put(R.id.tv_finish_count, 5);
        viewIndexes.put(R.id.progress, 6);
        viewIndexes.put(R.id.ll_contain, 7);
        viewIndexes.put(R.id.ll_list, 8);
        viewIndexes.put(R.id.recycler_view, 9);
        viewIndexes.put(R.id.tv_login_phone_next, 10);
    }

    public RegisterReadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexes));
    }

    private RegisterReadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, slot 7 (ll_contain) becomes llContain and slot 1 (ll_welcome) becomes
        // llWelcome. The raw ViewStub in slot 3 is wrapped so the field stays valid after the stub
        // replaces itself.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[8],
                (LinearLayout) bindings[4],
                (LinearLayout) bindings[1],
                (CrushMatchProgressBar) bindings[6],
                (RecyclerView) bindings[9],
                (TextView) bindings[5],
                (TextView) bindings[10],
                (TextView) bindings[2],
                (LinearLayout) bindings[0],
                new ViewStubProxy((ViewStub) bindings[3]));
        rootLayout.setTag(null);
        // Registering this binding as owner lets the proxy bind the stub's layout with the same
        // component when the stub inflates.
        this.viewStub.setContainingBinding(this);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        ViewStubProxy viewStub = this.viewStub;
        // getBinding is null until the stub inflates, and it stays null if the inflated layout has
        // no binding, so this step is skipped in both cases.
        if (viewStub.getBinding() != null) {
            executeBindingsOn(viewStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
