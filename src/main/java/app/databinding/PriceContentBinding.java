/*
 * Exposes the views of the dialog_price_content layout as final typed fields, so dialog code can
 * read the input fields, labels and list without looking them up by id. The static inflate methods
 * inflate that layout with no parent and return the binding. A concrete subclass from the data
 * binding runtime must supply each view to the protected constructor. The fields are assigned once
 * and then stay fixed for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

public abstract class PriceContentBinding extends ViewDataBinding {
    @NonNull
    public final EditText editFirst;
    @NonNull
    public final EditText editSecond;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView thirdLabel;
    @NonNull
    public final TextView fourthLabel;

    /**
     * Stores each view in its field. The arguments are positional and several share a type, so a
     * caller passing them in another order would silently swap the labels or the edit fields.
     */
    protected PriceContentBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editFirst,
                                  EditText editSecond, ImageView imageView, RelativeLayout containerLayout,
                                  RecyclerView recyclerView, TextView firstLabel, TextView secondLabel,
                                  TextView thirdLabel, TextView fourthLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editFirst = editFirst;
        this.editSecond = editSecond;
        this.imageView = imageView;
        this.containerLayout = containerLayout;
        this.recyclerView = recyclerView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    /**
     * Uses DataBindingUtil's default component for the inflation.
     */
    @NonNull
    public static PriceContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PriceContentBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_price_content, null, false, component);
    }
}
