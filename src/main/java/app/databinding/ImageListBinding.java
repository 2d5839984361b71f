/*
 * Holds final references to an image, a list and a text view that a subclass supplies through the
 * constructor. The class defines no inflate method, so instances come only from a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final TextView textView;

    protected ImageListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, RecyclerView recycler, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.recycler = recycler;
        this.textView = textView;
    }
}
