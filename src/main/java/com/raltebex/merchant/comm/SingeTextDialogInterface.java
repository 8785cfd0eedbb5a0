/*
 * Callbacks for a single-text dialog's confirm and cancel buttons.
 */
package com.raltebex.merchant.comm;

public interface SingeTextDialogInterface {
	
	/**
	 * 确定方法
	 */
	public void dialog_ok();
	
	
	/**
	 * 取消方法
	 */
	public void dialog_cancel();

}
