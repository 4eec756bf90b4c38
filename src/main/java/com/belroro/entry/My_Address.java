/*
 * Shipping address that can be sent through an Intent. The three-argument constructor sets only
 * name, phone and the street address, leaving the region fields null. The seven-argument
 * constructor chains to it and then fills province, city, county and province id.
 */
package com.belroro.entry;

import java.io.Serializable;

/** 收货地址 */
public class My_Address implements Serializable {
	private String name;
	private String phone;
	private String provincial;
	private String municipality;
	private String county;
	private String address;
	private String provincial_id;

	public My_Address(String name, String phone, String address) {
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	public My_Address(String name, String phone, String provincial, String municipality,
			String county, String address, String provincial_id) {
		// Chaining keeps the assignment of the three shared fields in one place.
		this(name, phone, address);
		this.provincial = provincial;
		this.municipality = municipality;
		this.county = county;
		this.provincial_id = provincial_id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvincial() {
		return provincial;
	}

	public String getMunicipality() {
		return municipality;
	}

	public String getCounty() {
		return county;
	}

	public String getAddress() {
		return address;
	}

	public String getProvincial_id() {
		return provincial_id;
	}
}
