package com.raltebex.merchant.bean;

/**
 * API:3.2.3 获取商家运营状态<br/>
 * 
 * @returnMxample {"state":"1"}
 * @state = 0 关店<br/>
 * @state = 1 在线营业<br/>
 * @state = 2 忙碌<br/>
 * @state = 3 擦桌子<br/>
 * 
 */
public class ShopState {
	/**
	 * A String such as "1", so compare it with equals, not as an int.
	 */
	public String state;
}
