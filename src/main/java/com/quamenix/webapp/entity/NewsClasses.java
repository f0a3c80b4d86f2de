/*
 * Serializable pair of an info class id and name, with a public key string.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class NewsClasses implements Serializable {
    /**
     * Constant key; nothing in this class reads it.
     */
    public static final String KEY = "NewsClassesKey";
    private static final long serialVersionUID = 5358110582597448455L;
    private String infoclassid;
    private String infoclassname;

    public String getInfoclassid() {
        return infoclassid;
    }

    public void setInfoclassid(String infoclassid) {
        this.infoclassid = infoclassid;
    }

    public String getInfoclassname() {
        return infoclassname;
    }

    public void setInfoclassname(String infoclassname) {
        this.infoclassname = infoclassname;
    }
}
