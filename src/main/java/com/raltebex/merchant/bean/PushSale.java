/*
 * Pairs a title with a list of JsonKeyValue entries; the list starts empty, so a fresh object's
 * getList is never null, though setList can replace it with null.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

/**
 * PushSale
 * 
 *         缩略图，满赠，组合
 */
public class PushSale extends Base {

	public ArrayList<JsonKeyValue> list = new ArrayList<>();
	public String title;

	public ArrayList<JsonKeyValue> getList() {
		return list;
	}

	public String getTitle() {
		return title;
	}

	public void setList(ArrayList<JsonKeyValue> list) {
		this.list = list;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
