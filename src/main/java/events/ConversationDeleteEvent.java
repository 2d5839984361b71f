package events;

/** The open conversation was deleted (its user blocked): the chat screen closes. */
public class ConversationDeleteEvent {
}
