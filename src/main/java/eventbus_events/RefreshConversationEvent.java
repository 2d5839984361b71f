package eventbus_events;

/** Conversation data may have changed on the server (day change): screens reload it. */
public class RefreshConversationEvent {
}
