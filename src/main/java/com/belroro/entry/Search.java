/*
 * Read-only hot-search keyword with its search type. Both are strings set once, and type is
 * compared as text such as "1".
 */
package com.belroro.entry;

/**
 * 热门搜索词。type 为搜索类型（"1" 商品、"3" 商家…）
 */
public class Search {

	private String search_id;
	private String keyword;
	private String type;

	public Search(String search_id, String keyword, String type) {
		super();
		this.search_id = search_id;
		this.keyword = keyword;
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getType() {
		return type;
	}
}
