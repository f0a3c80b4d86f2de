/*
 * Mutable item with public fields; the constructor starts it unset, with id -1, unchecked and a
 * null path.
 */
package com.quamenix.webapp.entity;

public class GalleryModel {
	public long id;
	public String path;
	public boolean checked;


	public GalleryModel() {
		super();
		// -1 stands apart from any id of 0 or more.
		this.id = -1;
		this.checked = false;
	}

}
