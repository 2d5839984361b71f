package zoom;

/**
 * A scrolling view whose header ZoomHelper stretches on pull-down.
 */
public interface ZoomHost {

    /** True while the content can still scroll toward its start, so no zoom begins. */
    boolean canScrollStart();

    /** Called when the zoomed view is back at its original size. */
    void reset();
}
