/*
 * Holds the pixel gap that SpacingHelper turns into a list decoration.
 */
package decoration;

/**
 * Spacing between the items of a list, in pixels.
 */
public class ListSpacing {
    public final int space;

    public ListSpacing(int space) {
        this.space = space;
    }
}
