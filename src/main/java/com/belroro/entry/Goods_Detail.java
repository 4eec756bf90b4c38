/*
 * Groups what one product-detail response yields: the goods bean, its stock variants and its
 * parameter list. Either list may be null, so check before iterating.
 */
package com.belroro.entry;

import java.util.List;

/**
 * 商品详情：商品、库存（规格）列表、参数列表
 */
public class Goods_Detail {

	private Goods goods;
	// 没有库存时为 null
	private List<Goods_Stock> stockList;
	// 没有参数时为 null
	private List<Goods_Attr> attrsList;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public List<Goods_Stock> getStockList() {
		return stockList;
	}

	public void setStockList(List<Goods_Stock> stockList) {
		this.stockList = stockList;
	}

	public List<Goods_Attr> getAttrsList() {
		return attrsList;
	}

	public void setAttrsList(List<Goods_Attr> attrsList) {
		this.attrsList = attrsList;
	}
}
