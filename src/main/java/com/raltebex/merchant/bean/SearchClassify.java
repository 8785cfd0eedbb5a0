/*
 * Holds a grid of search categories: a title, a state for where that title shows, promotion images
 * in slogan and category items in list. Both lists start null until set, and the setters store the
 * given references.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

/**
 * 搜索分类图片
 */
public class SearchClassify {
	
	/**
	 * These are the values pictureState is compared with; a fresh object holds 0, which matches
	 * neither.
	 */
	public static final int STATE2=2; //显示在搜索分类下
	public static final int STATE1=1; //不显示在搜索分类下
	
	/**
	 * 网格图片标题
	 */
	public String title;

	/**
	 * 网格图片标题状态
	 * 
	 * 1 图片下有标题，不显示在搜索分类下
	 * 2 图片下有标题，显示在搜索分类下
	 */
	public int pictureState;

	/**
	 * 推广图列表
	 */
	public ArrayList<Slogan> slogan;

	/**
	 * 搜索分类列表
	 */
	public ArrayList<SearchClassifyItem> list;

	public ArrayList<SearchClassifyItem> getList() {
		return list;
	}

	public int getPictureState() {
		return pictureState;
	}

	public ArrayList<Slogan> getSlogan() {
		return slogan;
	}

	public String getTitle() {
		return title;
	}

	public void setList(ArrayList<SearchClassifyItem> list) {
		this.list = list;
	}

	public void setPictureState(int pictureState) {
		this.pictureState = pictureState;
	}

	public void setSlogan(ArrayList<Slogan> slogan) {
		this.slogan = slogan;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Lists print through their elements' toString, so null lists show as "null".
		return "SearchClassify [title=" + title + ", pictureState="
				+ pictureState + ", slogan=" + slogan + ", list=" + list + "]";
	}

}
