package events;

/** Reload the new-likes list. */
public class RefreshLikeEvent {
}
