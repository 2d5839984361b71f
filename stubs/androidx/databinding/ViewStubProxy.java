// Stand-in for androidx.databinding.ViewStubProxy of the data-binding runtime
// (androidx.databinding:databinding-runtime, not served here): holds a layout's ViewStub until it
// inflates, then the inflated view and its binding.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewStubProxy {

    private ViewStub mViewStub;

    private ViewDataBinding mViewDataBinding;

    private View mRoot;

    private ViewDataBinding mContainingBinding;

    private final ViewStub.OnInflateListener mProxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mRoot = inflated;
            mViewDataBinding = DataBindingUtil.bind(
                    mContainingBinding == null ? null : mContainingBinding.mBindingComponent,
                    inflated, stub.getLayoutResource());
            // The library then calls any listener set on the proxy, and invalidates and re-runs
            // the containing binding. This stub stops here.
            mViewStub = null;
        }
    };

    public ViewStubProxy(@NonNull ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(mProxyListener);
    }

    public void setContainingBinding(@NonNull ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    /** The inflated view, or null before the stub inflates. */
    public View getRoot() {
        return mRoot;
    }

    /** The inflated view's binding, or null before the stub inflates. */
    @Nullable
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }

    /** The stub, or null once it has inflated. */
    @Nullable
    public ViewStub getViewStub() {
        return mViewStub;
    }
}
