/*
 * Plain holder for an image path and a default-image flag, with public fields only.
 */
package com.raltebex.merchant.bean;

public class Image {
	/** 路径*/
	public String path;
	/** 是否是默认头像*/
	public boolean isdefault;
	
}
