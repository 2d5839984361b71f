/*
 * Carries the text and the icon resource that a list shows when it has no rows.
 */
package emptyview;

import androidx.annotation.DrawableRes;

/** What a list shows when it has no rows: a text and an icon. */
public class EmptyView {
    private final String text;
    /**
     * A drawable resource id, as the annotation on the constructor requires.
     */
    private final int drawableRes;

    public EmptyView(String text, @DrawableRes int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }

    public String getText() {
        return text;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
