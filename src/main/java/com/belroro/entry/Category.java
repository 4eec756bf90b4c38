/*
 * Mutable holder for one category, filled through setters. CategoryAdapter shows cat_name, and
 * flag tells how to read the subdata entries, whose element type is the one DetailsAdapter
 * displays.
 */
package com.belroro.entry;

import java.util.ArrayList;

/**
 * 商品分类。flag "1"：子项是商品；"2"：子项是下级分类
 */
public class Category {

	private String cat_id;
	private String cat_name;
	private String flag;
	private ArrayList<Subdata> subdata;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Returns the stored list itself; it is null if setSubdata was never called.
	 */
	public ArrayList<Subdata> getSubdata() {
		return subdata;
	}

	public void setSubdata(ArrayList<Subdata> subdata) {
		this.subdata = subdata;
	}
}
