/*
 * Serializable bean with sign-in counters and point totals as longs, plus one name string. It has
 * only the default constructor, so every number starts at 0 and drawname starts at null. Each
 * setter stores its value alone and never checks or recomputes another field.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Signindata implements Serializable {
    /**
     * Declared explicitly so the runtime does not derive one from the class structure.
     */
    private static final long serialVersionUID = 1L;

    private long totaltimes;
    private long alltimes;
    private long pointnum;
    private String drawname;
    private long maxsignintimes;
    private long allsigninpoint;

    public long getTotaltimes() {
        return totaltimes;
    }

    public void setTotaltimes(long totaltimes) {
        this.totaltimes = totaltimes;
    }

    public long getAlltimes() {
        return alltimes;
    }

    public void setAlltimes(long alltimes) {
        this.alltimes = alltimes;
    }

    public long getPointnum() {
        return pointnum;
    }

    public void setPointnum(long pointnum) {
        this.pointnum = pointnum;
    }

    public String getDrawname() {
        return drawname;
    }

    public void setDrawname(String drawname) {
        this.drawname = drawname;
    }

    public long getMaxsignintimes() {
        return maxsignintimes;
    }

    public void setMaxsignintimes(long maxsignintimes) {
        this.maxsignintimes = maxsignintimes;
    }

    public long getAllsigninpoint() {
        return allsigninpoint;
    }

    public void setAllsigninpoint(long allsigninpoint) {
        this.allsigninpoint = allsigninpoint;
    }
}
