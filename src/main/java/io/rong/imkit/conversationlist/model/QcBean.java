/*
 * Holds two boolean flags, isqc and isppv, with getters and setters; both start false.
 */
package io.rong.imkit.conversationlist.model;

public class QcBean {
    boolean isqc;
    boolean isppv;

    public boolean isIsppv() {
        return isppv;
    }

    public boolean isIsqc() {
        return isqc;
    }

    public void setIsppv(boolean isppv) {
        this.isppv = isppv;
    }

    public void setIsqc(boolean isqc) {
        this.isqc = isqc;
    }
}
