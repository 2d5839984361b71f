package eventbus_events;

/** The partner unlocked a paid message in the open chat. */
public class PpvUnlockEvent {
}
