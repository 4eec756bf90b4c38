/*
 * Read-only favourited alliance product, with every value kept as text and set by the constructor.
 * Prices such as "19.90" are shown as given and must be parsed before any comparison.
 */
package com.belroro.entry;

/**
 * 联盟收藏的商品
 */
public class Scollection_Goods {

	private String goods_id;
	private String goods_name;
	private String goods_home_img;
	private String shop_price;
	private String market_price;
	private String shop_id;

	public Scollection_Goods(String goods_id, String goods_name,
			String goods_home_img, String shop_price, String market_price,
			String shop_id) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_home_img = goods_home_img;
		this.shop_price = shop_price;
		this.market_price = market_price;
		this.shop_id = shop_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_home_img() {
		return goods_home_img;
	}

	public String getShop_price() {
		return shop_price;
	}
}
