/*
 * Gives typed, non-null handles to seven views of the me_chat_note layout, so callers need no
 * findViewById lookups. A subclass constructor receives the views already located and stores each
 * in a final field. The static inflate methods build the whole layout and return it as this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class ChatNoteBinding extends ViewDataBinding {


    // views
    @NonNull
    public final android.widget.EditText etReport;
    @NonNull
    public final android.widget.ImageView ivEditClose;
    @NonNull
    public final android.widget.RelativeLayout llTop;
    @NonNull
    public final android.widget.TextView tvEditNum;
    @NonNull
    public final android.widget.TextView tvReportSubmit;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.view.View view;

    /**
     * Views are matched by parameter position, not by layout order. A subclass must pass each
     * matching widget, because the fields are final and are set only here.
     */
    protected ChatNoteBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText etReport
        , android.widget.ImageView ivEditClose
        , android.widget.RelativeLayout llTop
        , android.widget.TextView tvEditNum
        , android.widget.TextView tvReportSubmit
        , android.widget.TextView tvTip
        , android.view.View view
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etReport = etReport;
        this.ivEditClose = ivEditClose;
        this.llTop = llTop;
        this.tvEditNum = tvEditNum;
        this.tvReportSubmit = tvReportSubmit;
        this.tvTip = tvTip;
        this.view = view;
    }


    @NonNull
    public static ChatNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatNoteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // The parent is null and attaching is false, so the returned binding's root is detached.
        // The caller must add it to a hierarchy or set it as content.
        return (ChatNoteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.me_chat_note, null, false, bindingComponent);
    }
}
