/*
 * One titled group of search filters: title heads it and list holds its SearchFilterBean entries.
 * Both start null, and the setters store the given references.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class SearchFilterDataListBean extends Base {
	
	/**
	 * 标题
	 */
	public String title;
	
	public List<SearchFilterBean> list;

	public List<SearchFilterBean> getList() {
		return list;
	}

	public String getTitle() {
		return title;
	}

	public void setList(List<SearchFilterBean> list) {
		this.list = list;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "SearchFilterDataListBean{" +
				"list=" + list +
				", title='" + title + '\'' +
				'}';
	}
}
