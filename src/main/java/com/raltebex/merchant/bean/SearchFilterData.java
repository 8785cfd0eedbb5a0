/*
 * Wraps the filter groups of a search result in one list that starts null; toString prints each
 * group through its own toString.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class SearchFilterData extends Base{
	
	public List<SearchFilterDataListBean> list;

	public List<SearchFilterDataListBean> getList() {
		return list;
	}

	public void setList(List<SearchFilterDataListBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SearchFilterData{" +
				"list=" + list +
				'}';
	}
}
