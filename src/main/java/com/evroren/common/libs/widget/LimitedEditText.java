/*
 * Caps input at a maximum display length measured by StringUtils.getDisplayLength, rejecting any
 * edit that would pass it. beforeTextChanged saves the text and cursor, and onTextChanged checks
 * the new length and, on overflow, calls setText with the saved text. That call re-enters the
 * watcher, and the ignoreChange flag makes the nested pass restore the cursor instead of checking
 * again. After each accepted or restored change, the listener receives the formatted length ratio
 * and the content.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.utils.StringUtils;

public class LimitedEditText extends AppCompatEditText {

    private String lastText;
    /**
     * Zero or less means no limit.
     */
    private int maxLength = 0;
    /**
     * -1 means no cursor position is waiting to be restored.
     */
    private int savedSelection = 0;
    private boolean ignoreChange;
    private TextChangeListener listener = null;
    private boolean toastOnExceed = false;

    public LimitedEditText(Context context) {
        this(context, null);
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    private void notifyChanged(CharSequence s) {
        if (listener == null)
            return;
        String hit = null;
        if (maxLength > 0) {
            // hit stays null when there is no limit.
            hit = StringUtils.formatRatio(StringUtils.getDisplayLength(s.toString()), maxLength);
        }
        listener.onLimitChanged(this, hit, s.toString());
    }

    private void initWatcher() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipping during a revert keeps the snapshot from before the rejected edit.
                if (ignoreChange)
                    return;
                lastText = s.toString();
                savedSelection = getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {// 忽略还原文字时产生的改动
                    ignoreChange = false;
                    // savedSelection came from the text being restored, or is 0 after a clear, so
                    // it fits within the restored text.
                    if (savedSelection != -1) {// 有可能还原了字符串，所以光标也要还原。
                        setSelection(Math.max(savedSelection, 0));
                        savedSelection = -1;
                    }
                } else if (maxLength > 0 && StringUtils.getDisplayLength(s.toString()) > maxLength) {
                    // 已超过最大字数
                    ignoreChange = true;
                    // If the saved text is itself over the limit, for instance when the limit was
                    // lowered, restoring it would overflow again, so the field is cleared and the
                    // cursor goes to position 0.
                    if (StringUtils.getDisplayLength(lastText) > maxLength) {
                        savedSelection = 0;// 没有光标，通知光标到开头。
                        setText("");
                    } else {
                        setText(lastText);// 直接还原之前的。
                    }
                    if (toastOnExceed) {
                        ToastUtils.showToast(maxLength / 2 + "");
                    }
                    // The rejected text is not reported; the nested pass triggered by setText
                    // reaches notifyChanged with the restored text instead.
                    return;
                } else {
                    savedSelection = -1;
                }
                notifyChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setMaxLength(int max) {
        setMaxLength(max, false);
    }

    /**
     * @param max           最大长度
     * @param toastOnExceed 超过长度时提示
     */
    public void setMaxLength(int max, boolean toastOnExceed) {
        // Existing text is not trimmed; the limit is checked on the next edit.
        this.maxLength = max;
        this.toastOnExceed = toastOnExceed;
    }

    public void setOnChangedListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public interface TextChangeListener {
        void onLimitChanged(EditText et, String hit, String content);
    }
}
