package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**此类用于表示首页今日重点商品集合
 */
public class HomeToday_important implements Serializable{
	
    /**
     * Shares its value with HomeRegionHot's UID; a change here breaks only HomeToday_important
     * data serialized earlier.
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
