package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class QcPpvMessageBean implements IJson {
    private boolean qc,ppv;

    public boolean isPpv() {
        return ppv;
    }
    public boolean isQc() {
        return qc;
    }

    @Override
    public void parse(JSONObject jsonData) {
        this.qc=jsonData.getBooleanValue("qc");
        this.ppv=jsonData.getBooleanValue("ppv");
    }

    public void setPpv(boolean ppv) {
        this.ppv = ppv;
    }
    public void setQc(boolean qc) {
        this.qc = qc;
    }
}
