package eventbus_events;

/** The chat opened from a match was left: go back to the match list. */
public class BackToMatchEvent {
}
