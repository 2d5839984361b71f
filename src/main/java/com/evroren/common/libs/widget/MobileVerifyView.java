/*
 * Shows a six-box verification code entry. An EditText from the inflated layout holds the typed
 * code. After each edit, refreshItems copies one character into each CodeVerifyItemView box and
 * moves the highlight to the next empty box, and then the whole text is passed to the
 * OnCodeChangedListener if one is set. Tapping any box, or attaching the view to a window, focuses
 * the EditText and asks the input method to show the keyboard; detaching clears the highlight on
 * every box.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evroren.common.libs.R;

import java.util.ArrayList;
import java.util.List;

public class MobileVerifyView extends RelativeLayout implements View.OnClickListener {
    /**
     * Filled in the constructor in on-screen order, so index i shows character i; refreshItems
     * relies on exactly six entries being present.
     */
    private List<CodeVerifyItemView> codeItems = new ArrayList<>();
    private EditText inputView;
    private OnCodeChangedListener textWatcher;

    /**
     * Box i gets character i of the text, or blank past the end, and only the box at index length,
     * capped at 5, keeps focus. Example: text "123" fills boxes 0 to 2 and focuses box 3; a full
     * six-character code keeps box 5 focused, as would any longer text.
     */
    private void refreshItems() {
        String text = inputView.getText().toString();
        int length = inputView.length();
        for (int i = 0; i < codeItems.size(); i++) {
            codeItems.get(i).setText(i < length ? text.substring(i, i + 1) : "");
            codeItems.get(i).setFocus(false);
        }
        codeItems.get(length < 6 ? length : 5).setFocus(true);
    }

    private void showKeyboard() {
        //需要调出键盘:事先得让输入框获得焦点
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0);
        }
    }

    public MobileVerifyView(Context context) {
        this(context, null);
    }

    public MobileVerifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain et_input and item_view1 to item_view6, since the ids are looked
        // up right after inflation.
        View.inflate(context, R.layout.view_mobile_verify, this);
        inputView = findViewById(R.id.et_input);
        codeItems.add(findViewById(R.id.item_view1));
        codeItems.add(findViewById(R.id.item_view2));
        codeItems.add(findViewById(R.id.item_view3));
        codeItems.add(findViewById(R.id.item_view4));
        codeItems.add(findViewById(R.id.item_view5));
        codeItems.add(findViewById(R.id.item_view6));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes are redrawn before the listener runs, so the listener sees them already
                // updated; clearText also comes through here and reports an empty string.
                refreshItems();
                if (textWatcher != null) {
                    textWatcher.onCodeChanged(inputView.getText().toString());
                }
            }
        });
        for (CodeVerifyItemView codeItem : codeItems) {
            codeItem.setOnClickListener(this);
        }
    }

    public void clearText() {
        inputView.setText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs the boxes with any text set before attachment, then opens the keyboard.
        refreshItems();
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Only the six code boxes react, and each is registered with this listener in the
        // constructor.
        if (v.getId() == R.id.item_view1
                || v.getId() == R.id.item_view2
                || v.getId() == R.id.item_view3
                || v.getId() == R.id.item_view4
                || v.getId() == R.id.item_view5
                || v.getId() == R.id.item_view6) {
            showKeyboard();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (CodeVerifyItemView codeItem : codeItems) {
            codeItem.setFocus(false);
        }
    }

    public void setTextWatcher(OnCodeChangedListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    public interface OnCodeChangedListener {
        void onCodeChanged(String code);
    }
}
