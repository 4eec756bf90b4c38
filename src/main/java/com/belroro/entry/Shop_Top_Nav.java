/*
 * Describes one top navigation banner entry: its type, id, sort value, link-target id and image,
 * held as ints and a String. show_position is not a constructor parameter, so it starts at 0 until
 * set. Unlike Top_Images, this class does not implement Serializable.
 */
package com.belroro.entry;

public class Shop_Top_Nav {
	
	private int top_nav_type_id;
	private int top_id;
	private int sort_order;
	private int top_address_id;
	private String top_image;
	public Shop_Top_Nav(int top_nav_type_id, int top_id,
			int sort_order, int top_address_id, String top_image) {
		super();
		this.top_nav_type_id = top_nav_type_id;
		this.top_id = top_id;
		this.sort_order = sort_order;
		this.top_address_id = top_address_id;
		this.top_image = top_image;
	}
	public int getTop_nav_type_id() {
		return top_nav_type_id;
	}
	public void setTop_nav_type_id(int top_nav_type_id) {
		this.top_nav_type_id = top_nav_type_id;
	}
	public int getTop_id() {
		return top_id;
	}
	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}
	public int getSort_order() {
		return sort_order;
	}
	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}
	public int getTop_address_id() {
		return top_address_id;
	}
	public void setTop_address_id(int top_address_id) {
		this.top_address_id = top_address_id;
	}
	public String getTop_image() {
		return top_image;
	}
	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}
	//上下对齐方式
	private int  show_position;

	public int getShow_position() {
		return show_position;
	}
	public void setShow_position(int show_position) {
		this.show_position = show_position;
	}

	/**
	 * Leaves out show_position and prints top_image only when it is non-null. A missing image
	 * therefore ends the text as top_address_id=4, ] with a trailing comma.
	 */
	@Override
	public String toString() {
		return "Shop_Top_Nav [top_nav_type_id=" + top_nav_type_id
				+ ", top_id=" + top_id + ", sort_order=" + sort_order
				+ ", top_address_id=" + top_address_id + ", "
				+ (top_image != null ? "top_image=" + top_image : "") + "]";
	}
}
