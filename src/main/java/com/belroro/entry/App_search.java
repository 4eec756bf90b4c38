/*
 * Holds one goods name for a search result row, fixed at construction.
 */
package com.belroro.entry;

/**
 * 商品搜索列表的一项
 */
public class App_search {

	private String goods_name;

	public App_search(String goods_name) {
		super();
		this.goods_name = goods_name;
	}

	public String getGoods_name() {
		return goods_name;
	}
}
