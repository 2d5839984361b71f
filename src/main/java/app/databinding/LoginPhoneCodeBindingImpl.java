/*
 * Binds the phone-code login layout. mapBindings gathers the view tree into a nine-slot array
 * using viewIdMap, and the private constructor casts each slot into the parent's fields and keeps
 * the RelativeLayout root. It then tags the root and requests a first rebind. With no variables or
 * observables, dirtyFlags only says whether that rebind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public class LoginPhoneCodeBindingImpl extends LoginPhoneCodeBinding  {

    private static final SparseIntArray viewIdMap;

    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Every bit is set at start, so hasPendingBindings is true until the first executeBindings.
     */
    private long dirtyFlags = -1L;


    public LoginPhoneCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root RelativeLayout at 0 plus the eight ids numbered 1 to 8 below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no bound expressions to evaluate.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0) {
                return true;
            }
            return false;

        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        // Runs after the lock is released; requestRebind schedules executeBindings instead of
        // calling it directly.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int boundField, Object object, int dirtyFlagId) {
        // Returns false because the constructor registers no observable fields, so nothing here
        // can mark the binding dirty.
        return false;
    }


    private LoginPhoneCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor and indices follow viewIdMap. For example,
        // backImage reads slot 2 because img_back is put at 2, and verifyView reads slot 5 from
        // mv, which must be a MobileVerifyView.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2]
                , (com.evroren.common.libs.widget.MobileVerifyView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[1]
                );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    static {
        // Each number must be distinct and within 1 to 8, since it indexes the nine-slot array
        // passed to mapBindings.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.img_back, 2);
        viewIdMap.put(R.id.tv_register_title, 3);
        viewIdMap.put(R.id.tv_email_tip, 4);
        viewIdMap.put(R.id.mv, 5);
        viewIdMap.put(R.id.tv_code_err, 6);
        viewIdMap.put(R.id.tv_login_phone_next, 7);
        viewIdMap.put(R.id.tv_login_phone_sendcode, 8);
    }
}
