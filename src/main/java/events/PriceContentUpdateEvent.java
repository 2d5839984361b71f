package events;

/** The paid-content draft changed. */
public class PriceContentUpdateEvent {
}
