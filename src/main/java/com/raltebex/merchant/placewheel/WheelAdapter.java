package com.raltebex.merchant.placewheel;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
	/**
     * 获取元素
     * @param index 文档的条目位置, >= 0 && < {@link #getItemsCount()}
     * @return items数据
     */
    public String getItem(int index);
    /**
     * 获取总的元素个数{@link #getItem(int)}
     * @return 条目总数
     */
    public int getItemsCount();
  
    /**
     * 获取用于格式化字符串的最大尺寸 maximum 文本元素, 使用 getitem width在滚轮视图
     * @return 最大条目的长度, >= 0. Zero means unknown length
     */
    public int getMaximumLength();

}
