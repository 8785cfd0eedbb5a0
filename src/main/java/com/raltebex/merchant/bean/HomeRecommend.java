package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**此类用于表示首页为您推荐商品集合
 */
public class HomeRecommend implements Serializable{
	
    /**
     * Changing this UID breaks reading HomeRecommend data serialized earlier; the Good elements in
     * list must be Serializable too.
     */
    public static final long serialVersionUID = -3415364719957774760L;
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
