/*
 * Holds two flags, qc and ppv, read from a fastjson object; getBooleanValue yields false for an
 * absent key, so on each parse a missing key reads as false.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MsgQcPpvBean implements IJson {
    private boolean ppv;
    private boolean qc;

    public boolean isPpv() {
        return this.ppv;
    }

    public boolean isQc() {
        return this.qc;
    }

    public void parse(JSONObject object) {
        this.qc = object.getBooleanValue("qc");
        this.ppv = object.getBooleanValue("ppv");
    }

    public void setPpv(boolean ppv) {
        this.ppv = ppv;
    }

    public void setQc(boolean qc) {
        this.qc = qc;
    }
}
