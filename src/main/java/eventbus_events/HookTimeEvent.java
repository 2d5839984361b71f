/*
 * Carries a single flag telling watchdog screens to start or stop.
 */
package eventbus_events;

/** Starts (enabled) or stops the idle watchdog of the screens that receive it: a screen sends false when it is created and true when it is destroyed. */
public class HookTimeEvent {
    private final boolean enabled;

    public HookTimeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
