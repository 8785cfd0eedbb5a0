/*
 * Serializable shop account record linking an account to a shop and an owner, with type 0 or 1 for
 * its role.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

public class StoreAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	/**帐号名称**/
	public String NAME;
	
	public int shop_id;
	/**0所有者 1管理员 **/
	public int type;
	/**用户ID**/
	public int owner_id;
	
	public String account;

}
