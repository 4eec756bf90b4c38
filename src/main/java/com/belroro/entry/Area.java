/*
 * Mutable holder for one area, filled through setters. area_id can be set, but the class has no
 * getter for it.
 */
package com.belroro.entry;

/**
 * 区域（城市下的区县），parent_id 为所属城市 id
 */
public class Area {

	private String area_id;
	private String area_name;
	private String parent_id;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
