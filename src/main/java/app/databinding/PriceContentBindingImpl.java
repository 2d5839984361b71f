/*
 * Maps an inflated NestedScrollView layout onto the view fields of PriceContentBinding.
 * Construction runs in two steps: the public constructor has mapBindings collect nine ids from
 * viewIdMap into a ten-slot array, and the private one casts those slots into the superclass
 * parameters, then tags the root and requests the first rebind. viewIdMap is filled by the static
 * block at the end of the class, which runs when the class loads, before any constructor can read
 * it. The dirty flag is read and written only under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Binds the login layout onto the PriceContentBinding fields. No layout variables are bound, so
 * only view lookup happens here.
 */
public class PriceContentBindingImpl extends PriceContentBinding  {

    /**
     * Filled once in the static block below. Each value is the array slot that the private
     * constructor reads for that id.
     */
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final NestedScrollView rootLayout;

    /**
     * Starts at -1 so hasPendingBindings reports true until the first executeBindings clears it.
     */
    private long dirtyFlags = -1L;


    public PriceContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: index 0 holds the root scroll view, and indexes 1 to 9 come from viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
            if(dirtyFlags != 0) {
                return true;
            }
            return false;

        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This sets 1 rather than -1, but both are nonzero, so either keeps the binding
            // pending.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int boundField, Object object, int dirtyFlagId) {
        return false;
    }


    private PriceContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each array index must agree with viewIdMap, and the argument order must follow the base
        // constructor.
        super(bindingComponent, root, 0, (android.widget.EditText) bindings[5]
                , (android.widget.EditText) bindings[6]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.RelativeLayout) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                );
        this.rootLayout = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings, which here only clears the flag.
        invalidateAll();
    }
    static {
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.ll_top, 1);
        viewIdMap.put(R.id.tv_signin, 2);
        viewIdMap.put(R.id.iv_login_close, 3);
        viewIdMap.put(R.id.tv_money_sign, 4);
        viewIdMap.put(R.id.et_phone, 5);
        viewIdMap.put(R.id.et_psd, 6);
        viewIdMap.put(R.id.tv_count, 7);
        viewIdMap.put(R.id.recycler_pic, 8);
        viewIdMap.put(R.id.tv_login, 9);
    }

}
