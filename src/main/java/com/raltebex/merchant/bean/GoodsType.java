/*
 * Describes one goods category, with its name, image address and id, all kept as strings.
 */
package com.raltebex.merchant.bean;

/**
 * 
 * @type
 *       info{"cate_name":"新增","image_url":"test/test","id":3}
 *       {"cate_name":"新增","image_url":"upload/image/kk.png","id":3}//暂时没有
 */
public class GoodsType {

	public String cate_name;
	public String image_url;
	public String id;

}
