/*
 * Mutable point class record with a nullable id and parent id, text times and four public int
 * constants.
 */
package com.quamenix.webapp.entity;

public class Pointclass {

	/**
	 * Class codes 1 to 4; no field or method in this class reads them.
	 */
	public final static int POINTCLASS_POSTBUS = 1;
	public final static int POINTCLASS_FARMINPUTS = 2;
	public final static int POINTCLASS_WEBCONSUME = 3;
	public final static int POINTCLASS_ADVERT = 4;

	/**
	 * Boxed Long, so id and parentid can be null, which is distinct from 0.
	 */
	private Long id;
	private String name;
	private String description;
	private Long parentid;
	private String createtime;
	private String lastupDatetime;
	private String remark;

	public Pointclass() {

	}

	public Pointclass(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setParentid(Long value) {
		this.parentid = value;
	}

	public Long getParentid() {
		return this.parentid;
	}

	public void setCreatetime(String value) {
		this.createtime = value;
	}

	public String getCreatetime() {
		return this.createtime;
	}

	/**
	 * setLastupStringtime/getLastupStringtime read and write lastupDatetime, so bean tools see a
	 * property named lastupStringtime.
	 */
	public void setLastupStringtime(String value) {
		this.lastupDatetime = value;
	}

	public String getLastupStringtime() {
		return this.lastupDatetime;
	}

	public void setRemark(String value) {
		this.remark = value;
	}

	public String getRemark() {
		return this.remark;
	}
}
