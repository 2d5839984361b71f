/*
 * Builds the dialog holder from an inflated root and records whether a rebind is pending.
 * mapBindings fills an eight-slot array, with the root at 0 and seven ids at 1 to 7. The private
 * constructor casts each slot into the superclass fields, and the root becomes the inherited
 * rootLayout. invalidateAll marks the binding dirty and asks for a rebind; executeBindings has no
 * expressions to evaluate, so it only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class ScoreDialogBindingImpl extends ScoreDialogBinding  {

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // For example, tv_ok is slot 7 and becomes tvOk, while view_contain at slot 1 is passed as
        // the plain viewContain.
        viewIds.put(R.id.view_contain, 1);
        viewIds.put(R.id.img_logo, 2);
        viewIds.put(R.id.tv_score, 3);
        viewIds.put(R.id.tv_tip_title, 4);
        viewIds.put(R.id.tv_tip_content, 5);
        viewIds.put(R.id.tv_cancel, 6);
        viewIds.put(R.id.tv_ok, 7);
    }
    private long dirtyFlags = -1L;

    public ScoreDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIds));
    }
    private ScoreDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (View) bindings[1]
            );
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
            // True from construction until the first executeBindings, since dirtyFlags starts at
            // -1 and invalidateAll sets it to 1.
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
