/*
 * Mutable bean for one industry, with id, name and icon kept as text. It is Serializable so the
 * full list can be put into a Bundle or an Intent.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 行业。Serializable：行业列表经 Bundle / Intent 传给 IndustryFragment 和 Merchantsgsslist
 */
public class Industry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String id, compared as text wherever it is read.
	 */
	private String industry_id;
	private String industry_name;
	// 行业图标
	private String industry_ico;

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getIndustry_ico() {
		return industry_ico;
	}

	public void setIndustry_ico(String industry_ico) {
		this.industry_ico = industry_ico;
	}
}
