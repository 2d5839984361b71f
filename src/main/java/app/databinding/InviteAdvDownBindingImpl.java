/*
 * Fills InviteAdvDownBinding with the views of its layout by walking the view tree with an
 * id-to-slot map and casting each slot to its widget type. The root lands in slot 0 and is handed
 * up as the public rootLayout field, so this class keeps no root field of its own. A single
 * dirty-flag word tracks pending work. Because no expressions are bound, executeBindings only
 * clears that word.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.moon.kita.R;

public class InviteAdvDownBindingImpl extends InviteAdvDownBinding {

    /**
     * Seven ids take slots 1 to 7, which is why mapBindings is given an array size of 8.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.ll_top, 2);
        viewIdMap.put(R.id.iv_close, 3);
        viewIdMap.put(R.id.tv_title, 4);
        viewIdMap.put(R.id.banner, 5);
        viewIdMap.put(R.id.tv_index, 6);
        viewIdMap.put(R.id.img_download, 7);
    }

    /**
     * All bits set means pending until the first executeBindings; invalidateAll narrows this to 1.
     */
    private long dirtyFlags = -1L;

    public InviteAdvDownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, null, viewIdMap));
    }

    private InviteAdvDownBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0, the root, is passed up as rootLayout, while slot 2 (ll_top) becomes topLayout
        // and slot 7 (img_download) becomes downloadLayout.
        super(bindingComponent, view, 0, (BGABanner) bindings[5], (FrameLayout) bindings[7], (ImageView) bindings[3],
                (RelativeLayout) bindings[2], (LinearLayout) bindings[0], (TextView) bindings[6], (TextView) bindings[4],
                (View) bindings[1]);

        // Reads the field the parent constructor just set from slot 0, clearing the root's layout
        // tag before setRootTag records this binding.
        this.rootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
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
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
