/*
 * Serializable holder for a request payload, with a nullable Boolean processed flag and a list of
 * signed_ids; it has plain getters and setters and no JSON parsing of its own.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoRequestBean implements Serializable {
    Boolean processed;
    ArrayList<String> signed_ids;

    public Boolean getProcessed() {
        return processed;
    }

    public ArrayList<String> getSigned_ids() {
        return signed_ids;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public void setSigned_ids(ArrayList<String> signed_ids) {
        this.signed_ids = signed_ids;
    }
}
