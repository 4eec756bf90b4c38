/*
 * Carries one order as seen from the shop side: ids, time, delivery contact, money amounts,
 * payment, shipping and status flags, note, postage, shop name and phone, and the ordered goods.
 * The constructor fills every field except order_goods, which stays null until setOrder_goods is
 * called; the other fields can also be changed through setters. The class implements Serializable,
 * so writing it with Java serialization also writes the goods list, whose elements must themselves
 * be serializable.
 */
package com.belroro.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 商家订单对象
 *
 */
public class MerchantsOrder implements Serializable{
	private int order_id;
	private String shop_id;
	private String add_time;
	private String address;
	private String consignee;
	private String telephone;
	/**
	 * Money values are kept as strings exactly as given, so any sum or comparison needs parsing
	 * first.
	 */
	private String order_total_money;
	private String fact_total_fee;
	private String red_packet;
	/**
	 * Payment, shipping and status are plain ints; this class gives their values no meaning and
	 * checks no range.
	 */
	private int is_payment;
	private String shipments_type;
	private String tracking_number;
	private int is_shipments;
	private int order_status;
	/** 订单备注*/
	private String remark;
	/** 邮费*/
	private String postage;
	/** 店铺名称*/
	private String shop_name;
	/** 店铺电话*/
	private String shop_telephone;
	

	// 订单商品
	ArrayList<Order_good> order_goods;

	/**
	 * Returns the stored list itself, so adding or removing goods changes this order.
	 */
	public ArrayList<Order_good> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(ArrayList<Order_good> order_goods) {
		this.order_goods = order_goods;
	}

	/**
	 * Takes eighteen arguments by position, fourteen of them Strings, several side by side.
	 * Swapping telephone and shop_telephone, or two money fields, still compiles without
	 * complaint.
	 */
	public MerchantsOrder(int order_id, String shop_id, String add_time,
			String address, String consignee, String telephone,
			String order_total_money, String fact_total_fee,
			String red_packet, int is_payment, String shipments_type,
			String tracking_number, int is_shipments, int order_status,
			String remark, String postage, String shop_name,
			String shop_telephone) {
		super();
		this.order_id = order_id;
		this.shop_id = shop_id;
		this.add_time = add_time;
		this.address = address;
		this.consignee = consignee;
		this.telephone = telephone;
		this.order_total_money = order_total_money;
		this.fact_total_fee = fact_total_fee;
		this.red_packet = red_packet;
		this.is_payment = is_payment;
		this.shipments_type = shipments_type;
		this.tracking_number = tracking_number;
		this.is_shipments = is_shipments;
		this.order_status = order_status;
		this.remark = remark;
		this.postage = postage;
		this.shop_name = shop_name;
		this.shop_telephone = shop_telephone;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Returned as stored, with no formatting or currency added.
	 */
	public String getOrder_total_money() {
		return order_total_money;
	}

	public void setOrder_total_money(String order_total_money) {
		this.order_total_money = order_total_money;
	}

	public String getFact_total_fee() {
		return fact_total_fee;
	}

	public void setFact_total_fee(String fact_total_fee) {
		this.fact_total_fee = fact_total_fee;
	}

	public String getRed_packet() {
		return red_packet;
	}

	public void setRed_packet(String red_packet) {
		this.red_packet = red_packet;
	}

	public int getIs_payment() {
		return is_payment;
	}

	public void setIs_payment(int is_payment) {
		this.is_payment = is_payment;
	}

	public String getShipments_type() {
		return shipments_type;
	}

	public void setShipments_type(String shipments_type) {
		this.shipments_type = shipments_type;
	}

	public String getTracking_number() {
		return tracking_number;
	}

	public void setTracking_number(String tracking_number) {
		this.tracking_number = tracking_number;
	}

	public int getIs_shipments() {
		return is_shipments;
	}

	/**
	 * Does not touch order_status; keeping the flags consistent is up to the caller.
	 */
	public void setIs_shipments(int is_shipments) {
		this.is_shipments = is_shipments;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	/**
	 * Separate from telephone; each has its own constructor argument and setter.
	 */
	public String getShop_telephone() {
		return shop_telephone;
	}

	public void setShop_telephone(String shop_telephone) {
		this.shop_telephone = shop_telephone;
	}

}
