/*
 * Holds one merchant list entry: its name, address, home image, id and distance. All five are
 * given to the single constructor and can be read or changed through plain getters and setters.
 */
package com.belroro.entry;

/**
 * 
 * 商家列表实体类
 *
 */
public class MerchantsList {

	/**
	 * These fields are package-private, so classes in com.belroro.entry can read and write them
	 * without the accessors.
	 */
	String seller_name;
	String address;
	String seller_home_img;
	String seller_id;
	// 商家距离
	int distance;



	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSeller_home_img() {
		return seller_home_img;
	}

	public void setSeller_home_img(String seller_home_img) {
		this.seller_home_img = seller_home_img;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * There is no no-argument constructor, so every instance needs all five values up front.
	 * Distance is an int, so a fractional value must be rounded before it reaches here.
	 */
	public MerchantsList(String seller_name, String address,
						 String seller_home_img, String seller_id, int distance) {
		super();
		this.seller_name = seller_name;
		this.address = address;
		this.seller_home_img = seller_home_img;
		this.seller_id = seller_id;
		this.distance = distance;
	}
}
