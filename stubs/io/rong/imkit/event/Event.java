// Stand-in for the IM cloud SDK's UI kit events (io.rong.imkit.event.Event), which is not served.
package io.rong.imkit.event;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public class Event {
    /** A list load finished: state is RefreshFinish or LoadFinish. */
    public static class RefreshEvent {
        public RefreshState state;

        public RefreshEvent(RefreshState state) {
            this.state = state;
        }
    }
}
