/*
 * Extends Result with one data field whose SearchFilterData holds groups of
 * SearchFilterDataListBean.
 */
package com.raltebex.merchant.bean;

public class SearchFilter extends Result {
	
	public SearchFilterData data;

	public SearchFilterData getData() {
		return data;
	}

	public void setData(SearchFilterData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchFilter{" +
				"data=" + data +
				'}';
	}
}
