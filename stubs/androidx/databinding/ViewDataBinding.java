// Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime
// (androidx.databinding:databinding-runtime, not served here): the base of the app's generated
// bindings. It finds the bound views of an inflated layout (by id, or by a "binding_N" tag),
// remembers which binding belongs to a root view, and runs pending bindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /** Root view to its binding; what the real runtime keeps in the root's R.id.dataBinding tag. */
    private static final Map<View, ViewDataBinding> sRootBindings = new WeakHashMap<>();

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private static Handler sUiHandler;

    protected final DataBindingComponent mBindingComponent;

    private final View mRoot;

    private boolean mPendingRebind;

    private boolean mIsExecutingPendingBindings;

    private ViewDataBinding mContainingBinding;

    private LifecycleOwner mLifecycleOwner;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // localFieldCount is ignored, whereas the library keeps one weak listener per observed
        // field; nothing here ever calls onFieldChange.
        mBindingComponent = checkAndCastToBindingComponent(bindingComponent);
        mRoot = root;
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object bindingComponent) {
        if (bindingComponent == null) {
            return null;
        }
        if (!(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("This binding component is not a DataBindingComponent: "
                    + bindingComponent.getClass());
        }
        return (DataBindingComponent) bindingComponent;
    }

    /** Sets the binding's variables and views from its current state. */
    protected abstract void executeBindings();

    /** Whether some variable changed since the last executeBindings. */
    public abstract boolean hasPendingBindings();

    /** Marks everything dirty and asks for a rebind. */
    public abstract void invalidateAll();

    /** Called when an observed field changes; true when that needs a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    @NonNull
    public View getRoot() {
        return mRoot;
    }

    /** Kept for callers; the app's bindings observe no LiveData, so nothing more follows. */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    protected void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /** Records this binding as the one for the root view. */
    protected void setRootTag(View view) {
        synchronized (sRootBindings) {
            sRootBindings.put(view, this);
        }
    }

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Runs the pending bindings of another binding, such as one inflated from a ViewStub. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Asks for executePendingBindings on the main thread, once until it has run. */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Posts to a main-looper Handler and ignores the lifecycle owner. The library waits for a
        // Choreographer frame on newer API levels and skips the rebind while the owner is below
        // STARTED.
        uiHandler().post(mRebindRunnable);
    }

    private static synchronized Handler uiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    /** The binding recorded for a root view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (sRootBindings) {
            return sRootBindings.get(view);
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
            int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCastToBindingComponent(bindingComponent));
    }

    /**
     * Collects the views of a layout into slots: the root (tagged "layout/NAME_0") at 0, a view
     * tagged "binding_N" at N, and any other view whose id is in viewsWithIds at that id's slot.
     * A view that already has a binding of its own is left to it, with its children.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // bindingComponent and includes are ignored, so views of included layouts are not bound
        // here as the library binds them.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            isBound = putBinding(bindings, view, parseTagIndex(tag, tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            isBound = putBinding(bindings, view, parseTagIndex(tag, BINDING_TAG_PREFIX.length()));
        }
        if (!isBound && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0) {
                    putBinding(bindings, view, index);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static boolean putBinding(Object[] bindings, View view, int index) {
        if (index < 0 || index >= bindings.length) {
            return false;
        }
        if (bindings[index] == null) {
            bindings[index] = view;
        }
        return true;
    }

    private static int parseTagIndex(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Layouts included with a binding of their own; none of the app's layouts has one. */
    protected static class IncludedLayouts {
    }
}
