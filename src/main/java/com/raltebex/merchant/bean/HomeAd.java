/*
 * Serializable advert list, so it can be passed between components. Each entry carries an id,
 * target address, image and show/login flags.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告bean
 * 
 * @type info:{"is_show":1,"ad_url":"","ad_img":"","ad_id":1}
 */
public class HomeAd implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<AdList> list;

	public static class AdList implements Serializable {
		/**
		 * A fixed version id keeps serialized AdList entries compatible across changes to the
		 * class.
		 */
		private static final long serialVersionUID = -2946224649535151399L;
		public int ad_id;
		public String ad_url;
		public String ad_img;
		public String is_show;
		public String is_login;
	}

}
