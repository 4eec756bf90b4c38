/*
 * Read-only record of one favourited alliance shop, set by the constructor. score is text such as
 * "4.5", so it must be parsed before it is compared numerically.
 */
package com.belroro.entry;

/**
 * 联盟收藏的店铺
 */
public class Merchant_scollection_Shop {

	private String shop_id;
	private String shop_name;
	private String shop_home_img;
	// 评分，数字文本
	private String score;

	public Merchant_scollection_Shop(String shop_id, String shop_name,
			String shop_home_img, String score) {
		super();
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.shop_home_img = shop_home_img;
		this.score = score;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_home_img() {
		return shop_home_img;
	}

	public String getScore() {
		return score;
	}
}
