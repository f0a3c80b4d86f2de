/*
 * Holds one String value, rqcode, with a plain getter and setter.
 */
package com.quamenix.webapp.entity;

public class NewTicket {
    private String rqcode;
    public String getRqcode() {
        return rqcode;
    }

    public void setRqcode(String rqcode) {
        this.rqcode = rqcode;
    }
}
