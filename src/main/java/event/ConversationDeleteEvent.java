package event;

/**
 * Posted when the open conversation goes away (blocked or unmatched).
 */
public class ConversationDeleteEvent {
}
