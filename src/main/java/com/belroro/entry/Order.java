/*
 * Holds one customer order: its id, time, address object, money amounts as strings, payment,
 * shipping and status ints, trade state, goods list, shipping details, postage, shop phone,
 * evaluation flag and a full_reduce value. The two full constructors fill different subsets. One
 * sets shop_telephone and keeps the empty goods list; the other sets the goods list and leaves
 * shop_telephone null. Everything else comes through setters, and toString prints only the first
 * group of fields.
 */
package com.belroro.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

	private int order_id;
	private String add_time;
	private My_Address my_Address;
	private String order_total_money;
	private String fact_total_fee;
	private String red_packet;
	private int is_payment;
	private int is_shipments; 
	private int order_status;
	private String trade_state;
	/**
	 * Starts as an empty list, so the no-argument and shop_telephone constructors give a non-null
	 * list from getOrder_Goods. The goods-list constructor replaces it with its argument, which
	 * may be null.
	 */
	private ArrayList<Order_Goods> order_Goods = new ArrayList<Order_Goods>();
	
	//物流单号
	String tracking_number;
	//物流名称
	String shipments_type;
	//配送时间
	String shipments_time;
	//邮费
	String postage;
	//店铺电话
	private String shop_telephone;
	/** 是否评价*/
	private String is_evaluate;
	/** 订单满减信息*/
	int full_reduce;

	/**
	 * Leaves every field at its default: null strings, 0 ints and the empty goods list.
	 */
	public Order() {
		super();
	}




	/**
	 * Tracking number, shipments type and time, postage, trade state, is_evaluate and full_reduce
	 * are not set here and start null or 0.
	 */
	public Order(int order_id, String add_time, My_Address my_Address,
				 String order_total_money, String fact_total_fee, String red_packet,
				 int is_payment, int is_shipments, int order_status, String shop_telephone) {
		super();
		this.order_id = order_id;
		this.add_time = add_time;
		this.my_Address = my_Address;
		this.order_total_money = order_total_money;
		this.fact_total_fee = fact_total_fee;
		this.red_packet = red_packet;
		this.is_payment = is_payment;
		this.is_shipments = is_shipments;
		this.order_status = order_status;
		this.shop_telephone = shop_telephone;
	}


	/**
	 * Unlike the other constructor, this one leaves shop_telephone null, and it keeps the passed
	 * list by reference rather than copying it.
	 */
	public Order(int order_id, String add_time, My_Address my_Address,
			String order_total_money, String fact_total_fee, String red_packet,
			int is_payment, int is_shipments, int order_status, ArrayList<Order_Goods> order_Goods) {
		super();
		this.order_id = order_id;
		this.add_time = add_time;
		this.my_Address = my_Address;
		this.order_total_money = order_total_money;
		this.fact_total_fee = fact_total_fee;
		this.red_packet = red_packet;
		this.is_payment = is_payment;
		this.is_shipments = is_shipments;
		this.order_status = order_status;
		this.order_Goods = order_Goods;
	}

	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public My_Address getMy_Address() {
		return my_Address;
	}
	public void setMy_Address(My_Address my_Address) {
		this.my_Address = my_Address;
	}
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
	public int getIs_shipments() {
		return is_shipments;
	}
	public void setIs_shipments(int is_shipments) {
		this.is_shipments = is_shipments;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	/**
	 * Returns the stored list itself, so callers that add goods change this order.
	 */
	public ArrayList<Order_Goods> getOrder_Goods() {
		return order_Goods;
	}

	public void setOrder_Goods(ArrayList<Order_Goods> order_Goods) {
		this.order_Goods = order_Goods;
	}

	public String getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}
	
	

	/**
	 * Leaves out shop_telephone, tracking number, shipments fields, postage, is_evaluate and
	 * full_reduce. my_Address and each goods entry are printed through their own toString.
	 */
	@Override
	public String toString() {
		return "Order [order_id=" + order_id + ", add_time=" + add_time
				+ ", my_Address=" + my_Address + ", order_total_money="
				+ order_total_money + ", fact_total_fee=" + fact_total_fee
				+ ", red_packet=" + red_packet + ", is_payment=" + is_payment
				+ ", is_shipments=" + is_shipments + ", order_status="
				+ order_status + ", trade_state=" + trade_state
				+ ", order_Goods=" + order_Goods + "]";
	}


	public String getShop_telephone() {
		return shop_telephone;
	}


	public void setShop_telephone(String shop_telephone) {
		this.shop_telephone = shop_telephone;
	}



	public String getTracking_number() {
		return tracking_number;
	}



	public void setTracking_number(String tracking_number) {
		this.tracking_number = tracking_number;
	}



	public String getShipments_type() {
		return shipments_type;
	}



	public void setShipments_type(String shipments_type) {
		this.shipments_type = shipments_type;
	}



	public String getShipments_time() {
		return shipments_time;
	}



	public void setShipments_time(String shipments_time) {
		this.shipments_time = shipments_time;
	}



	public String getPostage() {
		return postage;
	}



	public void setPostage(String postage) {
		this.postage = postage;
	}



	/**
	 * is_evaluate is a String, not a boolean, and this class does not check which values it holds.
	 */
	public String getIs_evaluate() {
		return is_evaluate;
	}



	public void setIs_evaluate(String is_evaluate) {
		this.is_evaluate = is_evaluate;
	}



	/**
	 * full_reduce is an int, so an order with no setter call reports 0.
	 */
	public int getFull_reduce() {
		return full_reduce;
	}



	public void setFull_reduce(int full_reduce) {
		this.full_reduce = full_reduce;
	}
	
	
}
