package eventbus_events;

/** Close the big-image viewer. */
public class CloseEvent {
}
