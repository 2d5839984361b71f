/*
 * Shows a QCProgressBean.Popup as a title, a vertical RecyclerView of its items through
 * PopupAdapter, and one button whose only action is to close the dialog. Content is filled only
 * when both a context and a popup are present. A dialog built with the no-argument constructor
 * therefore shows the layout's own texts and an empty list. Unlike the message dialogs, it sets no
 * key listener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.bean.QCProgressBean;

import app.fragment.sequence.PopupAdapter;

@SuppressLint("ValidFragment")
public class QcProgressDialog extends DialogFragment {

    private Dialog dialog;
    PopupAdapter adapter;
    private TextView goButton, titleView;
    private RecyclerView contentList;

    /**
     * Set only by the one-argument constructor.
     */
    QCProgressBean.Popup popup;

    public QcProgressDialog() {

    }

    @SuppressLint("ValidFragment")
    public QcProgressDialog(QCProgressBean.Popup popup) {
        this.popup = popup;
    }

    private void onGoClick(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_msg_qc, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.7f;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        goButton = (TextView) view.findViewById(R.id.tv_go);
        contentList = (RecyclerView) view.findViewById(R.id.rv_content);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        // Without a popup, the list gets no layout manager or adapter at all.
        if (getContext() != null && popup != null) {
            contentList.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new PopupAdapter(getContext());
            contentList.setAdapter(adapter);
            // A null or empty item list leaves the adapter without items.
            if (popup.getItems() != null && popup.getItems().size() > 0) {
                adapter.setItems(popup.getItems());
            }

            // A null button text or title keeps whatever text the layout defines.
            if (popup.getBtn() != null) {
                goButton.setText(popup.getBtn());
            }
            if (popup.getTitle() != null) {
                titleView.setText(popup.getTitle());
            }
        }
        // Set outside the check, so the button closes the dialog even when there is no popup.
        goButton.setOnClickListener(this::onGoClick);

        return dialog;
    }


}
