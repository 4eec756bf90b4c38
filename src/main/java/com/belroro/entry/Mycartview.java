/*
 * Groups one shop's cart items with a View. The list and view come from the two-argument
 * constructor or from setters, while shop_id is set only by its setter and is 0 until then.
 */
package com.belroro.entry;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class Mycartview implements Serializable {
	private ArrayList<Mycartviewitem> list;
	private int shop_id;
	
	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public Mycartview(){
		
	}

	public Mycartview(View view, ArrayList<Mycartviewitem> list) {
		super();
		this.view = view;
		this.list = list;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private View view;

	public ArrayList<Mycartviewitem> getList() {
		return list;
	}

	public void setList(ArrayList<Mycartviewitem> list) {
		this.list = list;
	}

	
}
