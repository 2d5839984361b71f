/*
 * Carries a guide change for a user and target pair. Every field is kept as given, with no check,
 * so a field may be null when a type does not use it.
 */
package eventbus_events;

/** A guide change for a conversation (type unlock, deep_conversation, active_level_update, honey_level_update...). */
public class GuidEvent {
    private String uid;
    private String targetId;
    private String type;
    /**
     * The levels are kept as strings, exactly as received.
     */
    private String activeLevel;
    private String honeyLevel;

    public GuidEvent(String uid, String targetId, String type, String activeLevel, String honeyLevel) {
        this.uid = uid;
        this.targetId = targetId;
        this.type = type;
        this.activeLevel = activeLevel;
        this.honeyLevel = honeyLevel;
    }

    public String getUid() {
        return uid;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }

    public String getActiveLevel() {
        return activeLevel;
    }

    public String getHoneyLevel() {
        return honeyLevel;
    }
}
