/*
 * Pairs one Shopping entry with the list-row View that shows it; both stay null until their
 * setters are called.
 */
package com.belroro.entry;

import android.view.View;

import java.io.Serializable;

public class Mycartviewitem implements Serializable {
	private Shopping shopping;
	private View listitem;
	
	public View getListitem() {
		return listitem;
	}
	public void setListitem(View listitem) {
		this.listitem = listitem;
	}
	public Shopping getShopping() {
		return shopping;
	}
	public void setShopping(Shopping shopping) {
		this.shopping = shopping;
	}
	
}
