package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 商家信息
 * 
 */
public class StoreManagerInfo {
	/**
	 * Fields typed Integer or Double stay null when unset. Comparing them with an int unboxes them
	 * and throws NullPointerException on null. shop_id and updateState are primitives and default
	 * to 0.
	 */
	public int shop_id;
	/**运营城市**/
	public String city;
	/**商家类型**/
	public int type;
	/**运营状态: 0:下线 1:在线营业 2:忙碌 3:擦桌子**/
	public Integer state;
	/**店铺名称**/
	public String shop_name;
	/**店铺logo**/
	public String image;
	/**副标题**/
	public String sub_title;
	/**坐标经度**/
	public String longitude;
	/**坐标纬度**/
	public String latitude;
	/**省**/
	public String province;
	/**市**/
	public String district;
	/**街道**/
	public String street;
	/**营业时间从**/
	public String hours_from;
	/**营业时间到**/
	public String hours_to;
	/**手机号码**/
	public String mobile;
	/**固定电话**/
	public String mobile1;
	/**配送范围**/
	public String ranges;
	
	/**配送说明**/
	public String delivery;
	
	/**是否开通发票(1:是 0:否)**/
	public Integer is_invoice;
	/**是否开通在线支付(1:是 0:否)**/
	public Integer is_online_pay;
	/**是否开通刷卡(1:是 0:否)**/
	public Integer is_card_pay;
	/**是否开通买单优惠(1:是 0:否)**/
	public Integer is_coupon;
	/**店铺是否被冻结(1:是 0:否)**/
	public Integer is_locked;
	/**店铺是否参与赔付(1:是 0:否)**/
	public Integer is_compensation;
	/**店铺是否在正常营业(1:是 0:否)**/
	public Integer is_operation;
	/**起送价开关(1:开 0:关)**/
	public Integer minimum_flag;
	/**起送价额度**/
	public Double minimum;
	/**配送范围开关(1:开 0:关)**/
	public Integer range_flag;
	/**公告内容**/
	public String free;
	/**公告开关(1:开 0:关)**/
	public Integer free_flag;
	/**外送开关(1:开 0:关)**/
	public Integer delivery_flag;
	/**供应商编号**/
	public Integer factory_user_id;
	/**供应商名称**/
	public String factory_name;
	
	public Integer template_id;

	public Integer online_pay_flag;

	public List<StoreAccount> accountlist;
	
	/**是    服务器返回时间戳**/
	public int updateState;

}
