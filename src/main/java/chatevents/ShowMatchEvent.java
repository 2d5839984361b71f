/*
 * Event that wraps one match object of any type; the constructor stores it and getMatch returns
 * that same reference.
 */
package chatevents;

/** Show a new match on the Msg tab (MainActivity selects the tab and hands the match on). */
public class ShowMatchEvent {
    private Object match;

    public ShowMatchEvent(Object match) {
        this.match = match;
    }

    public Object getMatch() {
        return match;
    }
}
