/*
 * Carries the target id and the model id of the chat that was left, both as strings.
 */
package events;

/** The chat with this target (of this model) was left. */
public class ConversationExitEvent {
    private String targetId;
    private String modelId;

    public ConversationExitEvent(String targetId, String modelId) {
        this.targetId = targetId;
        this.modelId = modelId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getModelId() {
        return modelId;
    }
}
