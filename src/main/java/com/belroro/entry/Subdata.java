/*
 * Mutable bean used for two kinds of child item under a category: a product, or a subcategory
 * whose id, name and image go into the goods_* fields. The reader must know from context which
 * kind it holds.
 */
package com.belroro.entry;

/**
 * 分类的子项：商品，或下级分类（此时 goods_* 存分类的 id、名称、图片）
 */
public class Subdata {

	private String goods_id;
	private String goods_name;
	private String goods_home_img;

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

	public String getGoods_home_img() {
		return goods_home_img;
	}

	public void setGoods_home_img(String goods_home_img) {
		this.goods_home_img = goods_home_img;
	}
}
