package com.raltebex.merchant.placewheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮文档视图存储和更新
 * {@link WheelView}
 */
public interface WheelViewAdapter {
	/**
     * 获取条目视图
     * @param index 获取视图项目的索引的文档项目位置, >= and < {@link #getItemsCount()}
     * @param convertView 已有的视图
     * @param parent 建立父视图
     * @return 视图条目的视图窗口
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取元素{@link #getItem(int, View, ViewGroup)}
     * @return 条目总数
     */
    public int getItemsCount();
    
    /**
     * 获取一个空的项视图，通常意味着e空的占位符，在视图高亮尺寸计算
     * @param convertView 一个视图
     * @param parent 构建父视图
     * @return 一个空的空的窗口
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个消息观察条目
     * @param observer 注册观察者的数据集变化
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister 一个注册观察条目
     * @param observer 取消登记的数据集变化观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
