/*
 * Serializable pair of strings, a registration id and a type, set and read through plain accessors
 * with no parsing or checks.
 */
package com.evroren.texting.register.bean;

import java.io.Serializable;

public class VpnBean implements Serializable {

    private String registration_id;
    private String type;


    public String getRegistration_id() {
        return registration_id;
    }

    public String getType() {
        return type;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public void setType(String type) {
        this.type = type;
    }

}
