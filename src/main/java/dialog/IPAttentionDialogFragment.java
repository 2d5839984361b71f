/*
 * Shows a non-cancellable full-width notice. The frame comes from onCreateDialog and the layout
 * from onCreateView, and onStart sizes the window once it exists. Only the OK button closes it,
 * and that button then calls the optional listener.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evroren.texting.R;

/**
 * Notice that the account or network is blocked for the user's IP or region (server code 20110).
 * The button closes the notice and then runs the listener, when one was given.
 */
public class IPAttentionDialogFragment extends DialogFragment {
    /**
     * Not put into the fragment's arguments, so after the system recreates the fragment through
     * the empty constructor it is null and the button only closes the notice.
     */
    private View.OnClickListener confirmListener;

    /**
     * Kept so the fragment can be recreated by the framework.
     */
    public IPAttentionDialogFragment() {
    }

    public IPAttentionDialogFragment(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before any content is set, which DialogFragment does after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Blocks both the back key and outside taps, so the OK button is the only way out.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ip_attention, container, false);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // This form does not throw if the host has already saved its state. The listener
            // receives the button view, and it runs after the dismissal has started.
            dismissAllowingStateLoss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The transparent background lets the layout's own shape show, and the width matches
            // the screen while the height wraps the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
