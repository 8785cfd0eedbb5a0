package com.raltebex.merchant.bean;

/**此类用于表示会员等级及其增值要求
 */
public class Grade extends Base {
	/**会员等级的名字*/
	public String GradeName;
	/**会员升级的起始成长值*/
	public int StartGrowth;
	/**@return : the gradeName*/
	public String getGradeName() {
	
		return GradeName;
	}
	/**@param gradeName : the gradeName to set*/
	public void setGradeName(String gradeName) {
	
		GradeName = gradeName;
	}
	/**@return : the startGrowth*/
	public int getStartGrowth() {
	
		// Fields are capitalized, so the setters assign without this; the parameter names differ
		// only in case.
		return StartGrowth;
	}
	/**@param startGrowth : the startGrowth to set*/
	public void setStartGrowth(int startGrowth) {
	
		StartGrowth = startGrowth;
	}
}
