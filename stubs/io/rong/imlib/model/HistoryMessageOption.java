// Stand-in for the IM cloud SDK (io.rong.imlib.model.HistoryMessageOption), which is not served.
package io.rong.imlib.model;

/** How many messages to read, older than dataTime (0 = from the newest). */
public class HistoryMessageOption {
    private long dataTime;
    private int count = 20;

    public HistoryMessageOption() {
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
