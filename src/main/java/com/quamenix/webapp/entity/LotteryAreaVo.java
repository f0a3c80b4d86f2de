/*
 * Serializable pair of an id and a name, both Strings with plain accessors.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

//地区信息
public class LotteryAreaVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String tbdeptid; //pk
    private String tbdeptname; //城市/省/区域
    /**
     * Leaves both fields null.
     */
    public LotteryAreaVo() {
    }

    public String getTbdeptid() {
        return tbdeptid;
    }

    public void setTbdeptid(String tbdeptid) {
        this.tbdeptid = tbdeptid;
    }

    public String getTbdeptname() {
        return tbdeptname;
    }

    public void setTbdeptname(String tbdeptname) {
        this.tbdeptname = tbdeptname;
    }
}
