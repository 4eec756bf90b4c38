/*
 * Name/value pair for one product parameter. The public no-arg constructor and the setters let
 * fastjson build it field by field.
 */
package com.belroro.entry;

/**
 * 商品参数（名称、值）。由 fastjson 从 attr 数组解析
 */
public class Goods_Attr {

	private String attr_name;
	private String attr_value;

	public Goods_Attr() {
		super();
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}
}
