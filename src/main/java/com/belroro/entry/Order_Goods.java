/*
 * Holds one line item of an order as a mutable Serializable bean. It carries the goods identity
 * and stock variant, sale price and quantity, per-line payment, red-packet and refund figures, and
 * seller and shop details kept as strings. All state lives in private fields reached through
 * getters and setters that only read and assign, so no method checks or derives a value. Four
 * constructors fill different subsets, and any field a constructor skips stays at 0 or null until
 * a setter runs. toString reports only goods fields, so order, refund and seller data never appear
 * in its output.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * @description 订单商品
 */
public class Order_Goods implements Serializable{

	/**
	 * Fixed at 1 so that instances serialized earlier still read back after a recompile, as long
	 * as the fields stay compatible. Without it, the JVM derives an id from the class shape, and
	 * any member change would break deserialization.
	 */
	private static final long serialVersionUID = 1L;


	private String shop_id;
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	private String Seller__number;
	public String getSeller__number() {
		return Seller__number;
	}
	public void setSeller__number(String seller__number) {
		Seller__number = seller__number;
	}
	/**
	 * Like ex_price and market_price, the seller price is kept as a String rather than a number,
	 * so any arithmetic on it needs parsing first. By contrast, sales_price and the payment fields
	 * are doubles.
	 */
	private String Seller__price;
	public String getSeller__price() {
		return Seller__price;
	}
	public void setSeller__price(String seller__price) {
		Seller__price = seller__price;
	}
	private String seller_id;
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	private String seller_name;
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * A primitive int, so an unset value reads 0 and cannot be told apart from a stored 0.
	 */
	private int scare_buying_id;
	public int getScare_buying_id() {
		return scare_buying_id;
	}
	public void setScare_buying_id(int scare_buying_id) {
		this.scare_buying_id = scare_buying_id;
	}
	private String ex_price;
	public String getEx_price() {
		return ex_price;
	}
	public void setEx_price(String ex_price) {
		this.ex_price = ex_price;
	}

	//订单商品id
	private int order_goods_id;
	//0无任何退款，1退款中 2退款完成',
	private int refund_state;
	//0未审核 默认  1同意退款  2拒绝退款（与订单列表一致）
	private int agree_refund;
	//实际支付金额
	private double fact_pay_money;
	//实际抵扣红包金额
	private double fact_red_packet;
	//退款总金额 如果为0，则代表没有退款
	private double refund_total_money;
	//应付款总金额	
	private double should_pay_money;

	
	/**
	 * Only the eight-argument constructor or this field's setter assigns it, so the other
	 * constructors leave it at 0.
	 */
	private int usered;
	
	
	
	public int getUsered() {
		return usered;
	}
	public void setUsered(int usered) {
		this.usered = usered;
	}
	/**
	 * Leaves every int and double at 0 and every String null, so agree_refund reads 0 (not yet
	 * reviewed) until it is set.
	 */
	public Order_Goods() {
		super();
	}
	public int getOrder_goods_id() {
		return order_goods_id;
	}
	public void setOrder_goods_id(int order_goods_id) {
		this.order_goods_id = order_goods_id;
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
	public double getFact_pay_money() {
		return fact_pay_money;
	}
	public void setFact_pay_money(double fact_pay_money) {
		this.fact_pay_money = fact_pay_money;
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
	public double getShould_pay_money() {
		return should_pay_money;
	}
	public void setShould_pay_money(double should_pay_money) {
		this.should_pay_money = should_pay_money;
	}
	/**
	 * Builds a full order line from the order id, line id, goods and stock fields, refund state,
	 * review result and the four money figures. It leaves the seller, shop, address and
	 * price-string fields, scare_buying_id and usered at their defaults. order_id and
	 * order_goods_status go through setters that only assign, so the effect matches direct
	 * assignment.
	 */
	public Order_Goods(int order_id,int order_goods_id, int goods_id, String goods_name, String goods_img,
			int goods_stock_id, double sales_price, int sales_number, String goods_stock_name, int refund_state,			
			int agree_refund, double fact_pay_money, double fact_red_packet, double refund_total_money,
			double should_pay_money, int order_goods_status ) {
		super();
		this.setOrder_id(order_id);
		this.order_goods_id = order_goods_id;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_stock_id = goods_stock_id;
		this.sales_price = sales_price;
		this.sales_number = sales_number;
		this.goods_stock_name = goods_stock_name;
		this.refund_state = refund_state;
		this.agree_refund = agree_refund;
		this.fact_pay_money = fact_pay_money;
		this.fact_red_packet = fact_red_packet;
		this.refund_total_money = refund_total_money;
		this.should_pay_money = should_pay_money;
		
		this.setOrder_goods_status(order_goods_status);
	}
	/**
	 * Builds a goods-only line with a usage flag: it sets the six goods fields, the stock name and
	 * usered. order_id, the status, the refund codes and all money fields stay at 0.
	 */
	public Order_Goods(int goods_id,  String goods_name, String goods_img,
			int goods_stock_id, double sales_price, int sales_number  ,String goods_stock_name,int usered) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_stock_id = goods_stock_id;
		this.sales_price = sales_price;
		this.sales_number = sales_number;
		setGoods_stock_name(goods_stock_name) ;
		this.usered = usered;
	}
	/**
	 * Builds a minimal goods line in which goods_stock_name stays null. The seven-argument
	 * overload below is otherwise identical but also sets the stock name.
	 */
	public Order_Goods(int goods_id,  String goods_name, String goods_img,
			int goods_stock_id, double sales_price, int sales_number   ) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_stock_id = goods_stock_id;
		this.sales_price = sales_price;
		this.sales_number = sales_number;
	}
	public Order_Goods(int goods_id,  String goods_name, String goods_img,
			int goods_stock_id, double sales_price, int sales_number ,String goods_stock_name) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_stock_id = goods_stock_id;
		this.sales_price = sales_price;
		this.sales_number = sales_number;
		setGoods_stock_name(goods_stock_name);
	}	 
	//商品id
	private int goods_id;
	//商品名称
	private String goods_name;
	//商品图片
	private String goods_img;
	//商品库存唯一id
	private int goods_stock_id;
	//销售价
	private double sales_price;
	//销售数量
	private int sales_number;

	
	
	public int getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public int getGoods_stock_id() {
		return goods_stock_id;
	}
	public void setGoods_stock_id(int goods_stock_id) {
		this.goods_stock_id = goods_stock_id;
	}
	public double getSales_price() {
		return sales_price;
	}
	public void setSales_price(double sales_price) {
		this.sales_price = sales_price;
	}
	public int getSales_number() {
		return sales_number;
	}
	public void setSales_number(int sales_number) {
		this.sales_number = sales_number;
	}
	/**
	 * Always lists goods_id, stock id, price and quantity, and adds name and image only when they
	 * are non-null. For example, new Order_Goods(5, "Tea", null, 9, 3.5, 2) prints Order_Goods
	 * [goods_id=5, goods_name=Tea, goods_stock_id=9, sales_price=3.5, sales_number=2].
	 */
	@Override
	public String toString() {
		return "Order_Goods [goods_id=" + goods_id + ", "
				+ (goods_name != null ? "goods_name=" + goods_name + ", " : "")
				+ (goods_img != null ? "goods_img=" + goods_img + ", " : "")
				+ "goods_stock_id=" + goods_stock_id + ", sales_price="
				+ sales_price + ", sales_number=" + sales_number + "]";
	}

	/**
	 * 商品库存名称
	 */
	private String goods_stock_name;
	public String getGoods_stock_name() {
		return goods_stock_name;
	}
	public void setGoods_stock_name(String goods_stock_name) {
		this.goods_stock_name = goods_stock_name;
	}

	/**订单id*/
	private int order_id;
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	/**订单商品状态*/
	private int order_goods_status;
	public int getOrder_goods_status() {
		return order_goods_status;
	}
	public void setOrder_goods_status(int order_goods_status) {
		this.order_goods_status = order_goods_status;
	}
	/**
	 * Another price held as a String. No constructor assigns it, so it reads null until
	 * setMarket_price runs.
	 */
	private String market_price;
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

}
