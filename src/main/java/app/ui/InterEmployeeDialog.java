/*
 * Builds its own Dialog with the Comment_Dialog style and the popwindow_inter_employee layout,
 * with no title. The window is centred over a half-strength dim, with a transparent background and
 * a custom window animation, and the button's click goes to onUpdateClick.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evroren.common.libs.R;

/**
 * The single button only closes the dialog. Unlike the other dialogs here, an outside touch also
 * closes it and Back is not intercepted.
 */
@SuppressLint("ValidFragment")
public class InterEmployeeDialog extends DialogFragment {

    private Dialog dialog;
    private TextView updateButton;


    private void onUpdateClick(View view) {
        // DialogFragment.dismiss removes the fragment as well as closing the dialog.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This layout must contain btn_update, or the click listener cannot be set.
        View view = View.inflate(getActivity(), R.layout.popwindow_inter_employee, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // A Dialog has its window from construction, so these calls and the ones below run without
        // a null check.
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // 0.5 dims the screen only because FLAG_DIM_BEHIND is added below.
        layoutParams.dimAmount = 0.5f;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Writing the attributes back applies the gravity and dim; changing the returned object
        // alone does not.
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateButton = (TextView) view.findViewById(R.id.btn_update);

        updateButton.setOnClickListener(this::onUpdateClick);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
