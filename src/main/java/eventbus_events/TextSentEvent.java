package eventbus_events;

/** A text message was sent in the open chat. */
public class TextSentEvent {
}
