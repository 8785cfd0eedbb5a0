/*
 * Serializable shipping address with plain accessors; it implements Serializable directly instead
 * of extending Base, so it declares its own serialVersionUID, and the default flag is an int
 * compared with the two constants rather than a boolean.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Changing this value makes previously serialized Address data fail to deserialize with an
     * InvalidClassException.
     */
    public static final long serialVersionUID = 1L;

    public String addressId;
    // 默认地址标志
    public int isdefault;
    // 收件人
    public String consignee;
    public String phone;
    public String addressName;
    public String addressMore;
    /**
     * Region ids are kept as text, so comparing them needs equals rather than ==.
     */
    public String provinceId;
    public String cityId;
    public String districtId;
    public String zipcode;

    public static final int ADDRESS_NON_DEFAULT = 0; // 非默认地址
    public static final int ADDRESS_DEFAULT = 1; // 默认地址

    /**
     * Leaves every field at its Java default: strings null and isdefault 0.
     */
    public Address() {

    }

    public String getAddressId() {
        return addressId;
    }

    public String getAddressMore() {
        return addressMore;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getDistrictId() {
        return districtId;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddressMore(String addressMore) {
        this.addressMore = addressMore;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Prints null fields as the word null, e.g. a fresh Address gives addressId=null, isdefault=0
     * and so on.
     */
    @Override
    public String toString() {
        return "Address [addressId=" + addressId + ", isdefault=" + isdefault + ", consignee="
                + consignee + ", phone=" + phone + ", addressName=" + addressName
                + ", addressMore=" + addressMore + ", provinceId=" + provinceId + ", cityId="
                + cityId + ", districtId=" + districtId + ", zipcode=" + zipcode + "]";
    }

    /**
     * Static accessor for the same constant as serialVersionUID; serialization reads the field,
     * not this method.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
