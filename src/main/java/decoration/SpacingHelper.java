/*
 * Turns a ListSpacing into an item decoration on a RecyclerView, or does nothing when there is
 * none.
 */
package decoration;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.widget.SpacingItemDecoration;

/**
 * Gives a list its item spacing.
 */
public class SpacingHelper {

    /** Adds the spacing to the list; a null spacing adds none. */
    public static void apply(RecyclerView recyclerView, ListSpacing spacing) {
        if (spacing == null) {
            return;
        }
        // Decorations accumulate, so applying twice to one list adds a second decoration rather
        // than replacing the first.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing.space));
    }
}
