/*
 * Holds one entry of the discover page as five strings. The constructor sets them once and there
 * are only getters, so an entry never changes after it is built.
 */
package com.belroro.entry;

/**
 * 发现页的一个入口（get_discover）
 */
public class Discover {

	private String discover_id;
	private String name;
	// 图标文件名
	private String ico;
	/**
	 * Fields are stored exactly as passed, with no checks, so a null argument stays null.
	 */
	private String url;
	// 排序，数字文本
	private String sort_order;

	public Discover(String discover_id, String name, String ico, String url,
			String sort_order) {
		super();
		this.discover_id = discover_id;
		this.name = name;
		this.ico = ico;
		this.url = url;
		this.sort_order = sort_order;
	}

	public String getDiscover_id() {
		return discover_id;
	}

	public String getName() {
		return name;
	}

	public String getIco() {
		return ico;
	}

	public String getUrl() {
		return url;
	}

	public String getSort_order() {
		return sort_order;
	}
}
