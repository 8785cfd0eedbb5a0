/*
 * Pairs a promotion image with its jump target; both are plain strings with no format check, and
 * toString prints them together.
 */
package com.raltebex.merchant.bean;

/**
 * 推广图
 */
public class Slogan {
       /**
        * 推广位图
        */
	public String img;
      /**
       * 推广跳转
       */
	public String url;
	public String getImg() {
		return img;
	}
	public String getUrl() {
		return url;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "Slogan [img=" + img + ", url=" + url + "]";
	}
	
}
