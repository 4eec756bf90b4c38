/*
 * Carries one carousel image record in which the ids, position type, link target and sort value
 * are all Strings. The constructor sets five fields, leaving show_position at 0 and url_address
 * null until their setters run.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 轮播图
 */
public class Top_Images implements Serializable{
	
	public Top_Images(String top_id, String top_image, String top_nav_type_id,
			String top_address_id, String sort_order) {
		super();
		this.top_id = top_id;
		this.top_image = top_image;
		this.top_nav_type_id = top_nav_type_id;
		this.top_address_id = top_address_id;
		this.sort_order = sort_order;
	}

	
	
	private String top_id;
	
	public String getTop_id() {
		return top_id;
	}
	public void setTop_id(String top_id) {
		this.top_id = top_id;
	}
	public String getTop_image() {
		return top_image;
	}
	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}
	public String getTop_nav_type_id() {
		return top_nav_type_id;
	}
	public void setTop_nav_type_id(String top_nav_type_id) {
		this.top_nav_type_id = top_nav_type_id;
	}
	public String getTop_address_id() {
		return top_address_id;
	}
	public void setTop_address_id(String top_address_id) {
		this.top_address_id = top_address_id;
	}
	public String getSort_order() {
		return sort_order;
	}
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	private String top_image;
	private String top_nav_type_id;//轮播图位置 超市1 秒杀的2 降价3
	private String top_address_id;//被连接的地址
	/**
	 * Held as a String, so a text comparison puts 10 before 9. Numeric ordering needs parsing
	 * first.
	 */
	private String sort_order;//排序值
	private int  show_position;//上下对齐
	/**
	 * Neither the constructor nor Shop_Top_Nav has this field, and it reads null until set.
	 */
	private String url_address;
	
	public int getShow_position() {
		return show_position;
	}


	public void setShow_position(int show_position) {
		this.show_position = show_position;
	}


	public String getUrl_address() {
		return url_address;
	}


	public void setUrl_address(String url_address) {
		this.url_address = url_address;
	}

}
