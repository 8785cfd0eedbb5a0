/*
 * Turns a shop-detail JSON response into a new StoreInfo through toJson, keeping both the shop
 * fields and the response status (success, errMsg, errCode). toJson uses none of its receiver's
 * fields; it returns a fresh object, or null for empty input. On success with a non-empty result,
 * each known key is copied, and a missing key gets "" or 0. Only the first entry of comment_list
 * becomes a CommentUserInfo. A JSONException is rethrown as AppException.json.
 */
package com.raltebex.merchant.bean;

import android.text.TextUtils;

import com.raltebex.merchant.comm.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfo {

	private String shop_id;
	private String shop_name;
	private String mobile;
	private String mobile1;// 后台返回0告诉不显示该电话
	private String distance;
	private String address;
	private String image;
	private String longitude;
	private String latitude;
	private String minimum;
	private String shop_sub_title;
	/**
	 * Defaults to 0 when the key is absent.
	 */
	private int goods_total_number;
	
	private double star;
	
	/**
	 * Stays null when comment_list is missing or empty text.
	 */
	private CommentUserInfo commentUserInfo;
	
	

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public CommentUserInfo getCommentUserInfo() {
		return commentUserInfo;
	}

	public void setCommentUserInfo(CommentUserInfo commentUserInfo) {
		this.commentUserInfo = commentUserInfo;
	}

	public String getShop_id() {
		return shop_id;
	}
	
	

	public String getShop_sub_title() {
		return shop_sub_title;
	}

	public void setShop_sub_title(String shop_sub_title) {
		this.shop_sub_title = shop_sub_title;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getGoods_total_number() {
		return goods_total_number;
	}

	public void setGoods_total_number(int goods_total_number) {
		this.goods_total_number = goods_total_number;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getMinimum() {
		return minimum;
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}

	/**
	 * errMsg and errCode are filled only when success is not 1.
	 */
	private String errMsg;
	private int errCode;
	/**
	 * Set to 1 or 0 by toJson, following the response's success field.
	 */
	private int success;

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * Empty or null jsonStr returns null without throwing. If success is 1 but result is absent or
	 * empty, the returned object has success 1 and every string field null, not "".
	 */
	public StoreInfo toJson(String jsonStr) throws AppException {
		StoreInfo m = null;
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			m = new StoreInfo();
			try {
				jsonObject = new JSONObject(jsonStr);
				// A missing or non-numeric "success" throws JSONException, which surfaces as
				// AppException.
				if (jsonObject.getInt("success") == 1) {
					m.setSuccess(1);
					if (jsonObject.has("result")
							&& !TextUtils.isEmpty(jsonObject
									.getString("result"))) {
						// getString gives the value as text, so result is re-parsed whether it
						// arrives as a nested object or as a JSON-encoded string.
						JSONObject object = new JSONObject(jsonObject
								.getString("result"));
						if (object.has("image")) {
							m.setImage(object.getString("image"));
						} else {
							m.setImage("");
						}
						if (object.has("shop_name")) {
							m.setShop_name(object
									.getString("shop_name"));

						} else {
							m.setShop_name("");
						}
						if (object.has("shop_id")) {
							m.setShop_id(object
									.getString("shop_id"));

						} else {
							m.setShop_id("");
						}
						if (object.has("mobile")) {
							m.setMobile(object.getString("mobile"));

						} else {
							m.setMobile("");
						}
						if (object.has("mobile1")) {
							m.setMobile1(object.getString("mobile1"));

						} else {
							m.setMobile1("");
						}
						if (object.has("address")) {
							m.setAddress(object
									.getString("address"));

						} else {
							m.setAddress("");
						}
						if (object.has("distance")) {
							m.setDistance(object.getString("distance"));
						} else {
							m.setDistance("");
						}
						if (object
								.has("goods_total_number")) {
							// A non-numeric value throws here and aborts the whole parse.
							m.setGoods_total_number(object
									.getInt("goods_total_number"));
						} else {
							m.setGoods_total_number(0);
						}
						if (object.has("minimum")) {
							m.setMinimum(object.getString("minimum"));
						} else {
							m.setMinimum("");
						}
						if (object.has("longitude")) {
							m.setLongitude(object
									.getString("longitude"));
						} else {
							m.setLongitude("");
						}
						if(object.has("shop_sub_title")){
							m.setShop_sub_title(object.getString("shop_sub_title"));
						}else{
							m.setShop_sub_title("");
						}
						if (object.has("latitude")) {
							m.setLatitude(object
									.getString("latitude"));
						} else {
							m.setLatitude("");
						}
						if (object.has("star")) {
							// getDouble accepts both a number and numeric text.
							m.setStar(object.getDouble("star"));
						} else {
							m.setStar(0);
						}
						if (object.has("comment_list")) {
							String comment=object.getString("comment_list");
							if(!TextUtils.isEmpty(comment)){
								CommentUserInfo info = new CommentUserInfo();
								JSONArray array = new JSONArray(comment);
								// Only index 0 is read. A comment_list of "[]" is non-empty text,
								// so this call throws and becomes an AppException.
								JSONObject commentObject = array.getJSONObject(0);
								// When user_name is absent or empty, the username is left unset.
								if(commentObject.has("user_name") && !TextUtils.isEmpty(commentObject.getString("user_name")))
									info.setUsername(commentObject.getString("user_name"));
								if(commentObject.has("star") && !TextUtils.isEmpty(commentObject.getString("star"))){
									// The star text is parsed directly; absent or empty falls back
									// to 4.0. Non-numeric text raises NumberFormatException, which
									// this method does not catch.
									info.setStar(Double.parseDouble(commentObject.getString("star")));
								}else{
									info.setStar(4.0);
								}
								if(commentObject.has("message") && !TextUtils.isEmpty(commentObject.getString("message"))){
									info.setMessage(commentObject.getString("message"));
								}
								m.setCommentUserInfo(info);
							}else{
								m.setCommentUserInfo(null);
							}
						}else{
							m.setCommentUserInfo(null);
						}
					}
				} else {
					m.setSuccess(0);
					// When err_msg is present, err_code is never read, so at most one of the two
					// is recorded.
					if (jsonObject.has("err_msg")) {
						m.setErrMsg(jsonObject.getString("err_msg"));
					} else if (jsonObject.has("err_code")) {
						m.setErrCode(jsonObject.getInt("err_code"));
					}
				}
			} catch (JSONException e) {
				throw AppException.json(e);
			}
		}
		return m;
	}

	@Override
	public String toString() {
		// Covers only the basic shop fields. Star, coordinates, sub title, comment and status
		// fields are left out.
		return "StoreInfo [shop_id=" + shop_id + ", shop_name=" + shop_name
				+ ", mobile=" + mobile + ", mobile1=" + mobile1
				+ ", distance=" + distance + ", address=" + address
				+ ", image=" + image + ", goods_total_number="
				+ goods_total_number + ", minimum=" + minimum + "]";
	}

}
