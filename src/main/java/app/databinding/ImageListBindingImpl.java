/*
 * Connects an inflated layout with a back image, a title text and a recycler to the fields of
 * ImageListBinding. The public constructor has mapBindings collect the views into a four-slot
 * array using the ids in viewIds. The private constructor casts those slots into the superclass
 * fields, keeps the root LinearLayout and marks everything dirty. No variables are bound, so
 * executeBindings only clears dirtyFlags, and the flag just records whether a rebind is still
 * pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

public class ImageListBindingImpl extends ImageListBinding  {

    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 holds the root, so the
     * mapped slots start at 1.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.img_back, 1);
        viewIds.put(R.id.tv_register_title, 2);
        viewIds.put(R.id.recycler, 3);
    }
    /**
     * Nonzero means a rebind is pending. The -1 keeps it pending from field setup until the
     * constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public ImageListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers the root plus the three mapped views. A new id in viewIds needs this
        // raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
    }
    private ImageListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order, so each cast must
        // match both the view type in that slot and the parameter it fills.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so the root ends
        // up holding only the binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and asks for a rebind, so executeBindings runs once after construction.
        invalidateAll();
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
            return !(dirtyFlags == 0);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The local field count passed to super is 0, so nothing is observed and no field change ever
     * marks this binding dirty.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

}
