package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**此类用于表示首页今日热销商品集合
 */
public class HomeRegionHot implements Serializable{
	
    /**
     * Same value as in HomeToday_important; serialization checks the UID per class, so the two do
     * not conflict.
     */
    public static final long serialVersionUID = -7763076391795277924L;
    public String title;
	public ArrayList<Good> list;
	/**@return : the title*/
	public String getTitle() {
	
		return title;
	}
	/**@param title : the title to set*/
	public void setTitle(String title) {
	
		this.title = title;
	}
	/**@return : the list*/
	public ArrayList<Good> getList() {
	
		return list;
	}
	/**@param list : the list to set*/
	public void setList(ArrayList<Good> list) {
	
		this.list = list;
	}
	
}
