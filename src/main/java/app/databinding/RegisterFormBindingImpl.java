/*
 * Builds the registration-form holder from an inflated root view and tracks whether a rebind is
 * pending. The public constructor calls mapBindings with fourteen slots: the root at 0 and
 * thirteen ids at 1 to 13. The private constructor casts each slot to its view type and passes it
 * to the superclass. No private root field is declared here; the inherited rootLayout is used
 * instead. With no layout variables, dirtyFlags is the only state, set by invalidateAll and
 * cleared by executeBindings.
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

public class RegisterFormBindingImpl extends RegisterFormBinding  {

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Slot numbers follow the ids' order in this table; for example, et_invite at 11 becomes
        // etInvite, the first view argument of the super call.
        viewIds.put(R.id.img_back, 1);
        viewIds.put(R.id.tv_register_title, 2);
        viewIds.put(R.id.et_phone, 3);
        viewIds.put(R.id.tv_email_tip, 4);
        viewIds.put(R.id.et_psd, 5);
        viewIds.put(R.id.img_psd, 6);
        viewIds.put(R.id.tv_password_tip, 7);
        viewIds.put(R.id.et_password, 8);
        viewIds.put(R.id.img_password, 9);
        viewIds.put(R.id.tv_pass_err, 10);
        viewIds.put(R.id.et_invite, 11);
        viewIds.put(R.id.tv_invite_err, 12);
        viewIds.put(R.id.tv_login, 13);
    }
    private long dirtyFlags = -1L;

    public RegisterFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIds));
    }
    private RegisterFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[11]
            , (EditText) bindings[8]
            , (EditText) bindings[3]
            , (EditText) bindings[5]
            , (ImageView) bindings[1]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[10]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            );
        // Runs after super so the inherited rootLayout is already set; it clears the root's tag
        // before setRootTag stores this binding on root.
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
