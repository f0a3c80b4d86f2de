/*
 * Read-only holder for a reception area or department: all four fields have getters only, and sub
 * nests the same type so one class forms the whole area-to-department tree.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 预约接待部门. 区域与部门同用此类: 区域的 sub 列出它下面的部门.
 */
public class Appointment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deptid;// 接待部门编号
	private String deptname;// 区域或部门名称
	private String address;// 部门详细地址
	private List<Appointment> sub;// 区域下的部门

	public String getDeptid() {
		return deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public String getAddress() {
		return address;
	}

	public List<Appointment> getSub() {
		return sub;
	}

}
