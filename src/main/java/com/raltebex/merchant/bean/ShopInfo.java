/*
 * Holds display data for a shop: name, logo and banner image paths, a type string and a
 * jsonString. Accessors assign or return fields unchanged, with no parsing of jsonString or checks
 * on the paths. toString prints all five fields, nulls as "null".
 */
package com.raltebex.merchant.bean;

public class ShopInfo {

	public String name;
	public String logoImgPath;
	public String bannerImgPath;
	public String type;
	public String jsonString;

	public String getBannerImgPath() {
		return bannerImgPath;
	}

	public String getJsonString() {
		return jsonString;
	}

	public String getLogoImgPath() {
		return logoImgPath;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setBannerImgPath(String bannerImgPath) {
		this.bannerImgPath = bannerImgPath;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ShopInfo{" +
				"name='" + name + '\'' +
				", logoImgPath='" + logoImgPath + '\'' +
				", bannerImgPath='" + bannerImgPath + '\'' +
				", type='" + type + '\'' +
				", jsonString='" + jsonString + '\'' +
				'}';
	}
}
