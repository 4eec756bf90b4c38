/*
 * Holds one order line from the secondary order-goods table as a Serializable bean. Ids, status
 * and image are Strings, while quantity, the shipment flag, refund codes and money amounts are
 * numbers. Its one constructor takes all seventeen fields in declaration order, and the getters
 * and setters only read and assign. Unlike Order_Goods, none of the ids is an int, and it has no
 * toString and no seller fields; no code here converts between the two classes.
 */
package com.belroro.entry;

import java.io.Serializable;

/*
* @description 订单商品副表
*/
public class Order_good  implements Serializable {

	/**
	 * Ids are Strings here, so a missing id is null rather than 0, and comparing two of them needs
	 * equals rather than ==.
	 */
	private String order_goods_id;//订单商品id
	private String order_id;//订单id
	private String goods_id;//商品id
	private String goods_name;//商品名称
	private String goods_stock_id;//商品库存id
	private String goods_stock_name;//商品库存名称
	private String goods_img;//商品图片
	private int sales_number;//销售数量
	/**
	 * order_goods_status is a String in this class but an int in Order_Goods, so moving a value
	 * between the two needs a parse or a conversion.
	 */
	private String order_goods_status;//订单商品状态
	private double  sales_price;//销售价
	public double getSales_price() {
		return sales_price;
	}
	public void setSales_price(double sales_price) {
		this.sales_price = sales_price;
	}
	private double fact_pay_money;//实际支付金额
	private int is_shipments ;//是否是仓库配送（0不是1是）
	private double fact_red_packet;//实际抵扣红包金额
	private double refund_total_money;//退款总金额 如果为0，则代表没有退款
	private int refund_state;//0无任何退款，1退款中，2退款完成
	/**
	 * The codes documented here differ from those on the Order_Goods field, where 0 means not
	 * reviewed and 2 means refused. Check which class a value came from before reading it.
	 */
	private int agree_refund;//1同意退款 0不同意退款 2未审核 默认
	private double should_pay_money;//应付款金额 
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_goods_id() {
		return order_goods_id;
	}
	public void setOrder_goods_id(String order_goods_id) {
		this.order_goods_id = order_goods_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_stock_id() {
		return goods_stock_id;
	}
	public void setGoods_stock_id(String goods_stock_id) {
		this.goods_stock_id = goods_stock_id;
	}
	public String getGoods_stock_name() {
		return goods_stock_name;
	}
	public void setGoods_stock_name(String goods_stock_name) {
		this.goods_stock_name = goods_stock_name;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public int getSales_number() {
		return sales_number;
	}
	public void setSales_number(int sales_number) {
		this.sales_number = sales_number;
	}
	public String getOrder_goods_status() {
		return order_goods_status;
	}
	public void setOrder_goods_status(String order_goods_status) {
		this.order_goods_status = order_goods_status;
	}
	public double getFact_pay_money() {
		return fact_pay_money;
	}
	public void setFact_pay_money(double fact_pay_money) {
		this.fact_pay_money = fact_pay_money;
	}
	public int getIs_shipments() {
		return is_shipments;
	}
	public void setIs_shipments(int is_shipments) {
		this.is_shipments = is_shipments;
	}
	public double getFact_red_packet() {
		return fact_red_packet;
	}
	public void setFact_red_packet(double fact_red_packet) {
		this.fact_red_packet = fact_red_packet;
	}
	public double getRefund_total_money() {
		return refund_total_money;
	}
	public void setRefund_total_money(double refund_total_money) {
		this.refund_total_money = refund_total_money;
	}
	public int getRefund_state() {
		return refund_state;
	}
	public void setRefund_state(int refund_state) {
		this.refund_state = refund_state;
	}
	public int getAgree_refund() {
		return agree_refund;
	}
	public void setAgree_refund(int agree_refund) {
		this.agree_refund = agree_refund;
	}
	public double getShould_pay_money() {
		return should_pay_money;
	}
	public void setShould_pay_money(double should_pay_money) {
		this.should_pay_money = should_pay_money;
	}
	/**
	 * This is the only constructor, so every instance is built with all seventeen values at once.
	 * sales_price sits after order_goods_status and before fact_pay_money. The adjacent int codes
	 * refund_state and agree_refund can be swapped without any compile error.
	 */
	public Order_good(String order_goods_id,String order_id, String goods_id, String goods_name, String goods_stock_id,
			String goods_stock_name, String goods_img, int sales_number, String order_goods_status, double sales_price, double fact_pay_money,
			int is_shipments, double fact_red_packet, double refund_total_money, int refund_state, int agree_refund,
			double should_pay_money) {
		super();
		this.order_goods_id = order_goods_id;
		this.order_id = order_id;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_stock_id = goods_stock_id;
		this.goods_stock_name = goods_stock_name;
		this.goods_img = goods_img;
		this.sales_number = sales_number;
		this.order_goods_status = order_goods_status;
		this.sales_price = sales_price;
		this.fact_pay_money = fact_pay_money;
		this.is_shipments = is_shipments;
		this.fact_red_packet = fact_red_packet;
		this.refund_total_money = refund_total_money;
		this.refund_state = refund_state;
		this.agree_refund = agree_refund;
		this.should_pay_money = should_pay_money;
	}



}
