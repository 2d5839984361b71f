/*
 * Builds the select-photo holder from an inflated root and tracks whether a rebind is pending. The
 * public constructor runs mapBindings with fifteen slots, the root at 0 and fourteen ids at 1 to
 * 14. The private constructor casts each slot to its declared type and passes it to the superclass
 * in parameter order. The root is kept in a private rootLayout field of this class. dirtyFlags is
 * the only state: invalidateAll sets it and requests a rebind, and executeBindings, having no
 * expressions, only clears it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelectPhotoBindingImpl extends SelectPhotoBinding  {

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.view, 1);
        viewIds.put(R.id.ll_top, 2);
        viewIds.put(R.id.iv_back, 3);
        viewIds.put(R.id.ll_top_select, 4);
        viewIds.put(R.id.tv_all, 5);
        viewIds.put(R.id.tv_photos, 6);
        viewIds.put(R.id.tv_videos, 7);
        // refreshlayout at slot 8 is cast to SmartRefreshLayout for the refreshLayout field; if
        // that id is on a view of another type, the cast in the private constructor throws when
        // the binding is built.
        viewIds.put(R.id.refreshlayout, 8);
        viewIds.put(R.id.rv_photo, 9);
        viewIds.put(R.id.ll_select_bottom, 10);
        viewIds.put(R.id.tv_select, 11);
        viewIds.put(R.id.tv_free, 12);
        viewIds.put(R.id.tv_set_price, 13);
        viewIds.put(R.id.tv_done, 14);
    }
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public SelectPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, viewIds));
    }
    private SelectPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[10]
            , (RelativeLayout) bindings[2]
            , (LinearLayout) bindings[4]
            , (SmartRefreshLayout) bindings[8]
            , (RecyclerView) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[12]
            , (TextView) bindings[6]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[7]
            , (View) bindings[1]
            );
        // Slot 0 is the root that mapBindings found; it is a LinearLayout here, and the cast fails
        // if the layout's root changes type.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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

    @Override protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

}
