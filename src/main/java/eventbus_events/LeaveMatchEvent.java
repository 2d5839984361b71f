package eventbus_events;

/** The chat page of a match is being left. */
public class LeaveMatchEvent {
}
