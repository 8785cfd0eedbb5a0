/*
 * Coupon record with accessors for every field and no logic of its own. Its fields fall into short
 * generic ones such as ID, CID, scope and price, then descriptive ones covering type, validity,
 * scope and usage. Usage state is an int code in isUsed, matched against the STATE_ constants,
 * while the other flags, types and amounts are all text.
 */
package com.raltebex.merchant.bean;

public class CouponV2 extends Base {

    /**
     * ID, CID and couponId are three separate fields; nothing here links or keeps them in step.
     */
    public String ID;
    public String name;
    public String scope;
    public String price;
    /**
     * Held as text like the other amounts, so a count must be parsed before comparison.
     */
    public String account;// 发行量
    /**
     * A String flag, not a boolean, so callers compare its text.
     */
    public String isBingding;// 是否绑定用户
    /**
     * Separate from isUsed; setting one does not update the other.
     */
    public String isCanUse;
    public String CID;
    /**
     * Kept as a String, so tests compare against "1" and "2", not the ints 1 and 2.
     */
    public String couponType;// 优惠券类型标签 1为折扣券, 2为代金券
    /**
     * Distinct field from takeEffectTime; each is read and written only through its own accessors
     * and both appear in toString.
     */
    public String sakeEffectTime;
    /**
     * Its accessors keep the mixed-case underscore name as getUsr_UserID and setUsr_UserID.
     */
    public String usr_UserID;

    public String couponTypeName;// 优惠券类型名称
    /**
     * Start and end times are unparsed text; ordering or formatting them happens outside this
     * class.
     */
    public String takeEffectTime;// 优惠券有效开始时间
    public String blankOutTime;// 优惠券有效结束时间
    /**
     * An int code, so an unset coupon reads 0, the same value as STATE_0.
     */
    public int isUsed;// 是否可使用标签 0---可用 1---不可用 97---已使用 98---已过期
    public String shopScopeName;// 使用范围
    public String shopScopeType;// 券使用范围标识 1、代表全场通用 2、代表指定商品通用
    public String isUsedName;// 是否可用的中文名称
    public String useRule;// 使用规则
    /**
     * Minimum spend kept as text; compare it with an order total only after parsing both to
     * numbers.
     */
    public String consumLowerPrice;// 最小消费金额
    public String objectTypes;// 绑定类型(1--用户)
    public String objectTypesName;// 绑定类型中文名称
    public String regionNames;// 地区范围
    public String shopScopeNameTmp;// 范围临时显示值
    public String couponId;// 优惠券ID，表名,UserID, isUse
    public String merchantId;//商家用户id

    /**
     * Constants named for the isUsed code they equal, e.g. STATE_97 is 97; isUsed can still carry
     * any int the data supplies.
     */
    public static final int STATE_0 = 0;// 可用
    public static final int STATE_1 = 1;// 不可用
    public static final int STATE_97 = 97;// 已使用
    public static final int STATE_2 = 2;// 已过期

    /**
     * Getters and setters below only read or write the matching public field with no checks, so
     * direct field access behaves the same.
     */
    public String getAccount() {
        return account;
    }

    public String getBlankOutTime() {
        return blankOutTime;
    }

    public String getCID() {
        return CID;
    }

    public String getConsumLowerPrice() {
        return consumLowerPrice;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public String getID() {
        return ID;
    }

    public String getIsBingding() {
        return isBingding;
    }

    public String getIsCanUse() {
        return isCanUse;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public String getIsUsedName() {
        return isUsedName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getObjectTypes() {
        return objectTypes;
    }

    public String getObjectTypesName() {
        return objectTypesName;
    }

    public String getPrice() {
        return price;
    }

    public String getRegionNames() {
        return regionNames;
    }

    public String getSakeEffectTime() {
        return sakeEffectTime;
    }

    public String getScope() {
        return scope;
    }

    public String getShopScopeName() {
        return shopScopeName;
    }

    public String getShopScopeNameTmp() {
        return shopScopeNameTmp;
    }

    public String getShopScopeType() {
        return shopScopeType;
    }

    public String getTakeEffectTime() {
        return takeEffectTime;
    }

    public String getUseRule() {
        return useRule;
    }

    public String getUsr_UserID() {
        return usr_UserID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBlankOutTime(String blankOutTime) {
        this.blankOutTime = blankOutTime;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setConsumLowerPrice(String consumLowerPrice) {
        this.consumLowerPrice = consumLowerPrice;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsBingding(String isBingding) {
        this.isBingding = isBingding;
    }

    public void setIsCanUse(String isCanUse) {
        this.isCanUse = isCanUse;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public void setIsUsedName(String isUsedName) {
        this.isUsedName = isUsedName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectTypes(String objectTypes) {
        this.objectTypes = objectTypes;
    }

    public void setObjectTypesName(String objectTypesName) {
        this.objectTypesName = objectTypesName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegionNames(String regionNames) {
        this.regionNames = regionNames;
    }

    public void setSakeEffectTime(String sakeEffectTime) {
        this.sakeEffectTime = sakeEffectTime;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setShopScopeName(String shopScopeName) {
        this.shopScopeName = shopScopeName;
    }

    public void setShopScopeNameTmp(String shopScopeNameTmp) {
        this.shopScopeNameTmp = shopScopeNameTmp;
    }

    public void setShopScopeType(String shopScopeType) {
        this.shopScopeType = shopScopeType;
    }

    public void setTakeEffectTime(String takeEffectTime) {
        this.takeEffectTime = takeEffectTime;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public void setUsr_UserID(String usr_UserID) {
        this.usr_UserID = usr_UserID;
    }

    /**
     * Quotes every String field, so a null one prints as 'null', and lists fields in an order that
     * differs from their declarations.
     */
    @Override
    public String toString() {
        return "CouponV2{" + "isBingding='" + isBingding + '\'' + ", account='" + account + '\''
                + ", CID='" + CID + '\'' + ", isCanUse='" + isCanUse + '\'' + ", ID='" + ID + '\''
                + ", sakeEffectTime='" + sakeEffectTime + '\'' + ", usr_UserID='" + usr_UserID
                + '\'' + ", scope='" + scope + '\'' + ", name='" + name + '\'' + ", price='"
                + price + '\'' + ", couponTypeName='" + couponTypeName + '\''
                + ", takeEffectTime='" + takeEffectTime + '\'' + ", blankOutTime='" + blankOutTime
                + '\'' + ", isUsed=" + isUsed + ", shopScopeName='" + shopScopeName + '\''
                + ", shopScopeType='" + shopScopeType + '\'' + ", isUsedName='" + isUsedName + '\''
                + ", useRule='" + useRule + '\'' + ", consumLowerPrice='" + consumLowerPrice + '\''
                + ", objectTypes='" + objectTypes + '\'' + ", couponType='" + couponType + '\''
                + ", objectTypesName='" + objectTypesName + '\'' + ", regionNames='" + regionNames
                + '\'' + ", shopScopeNameTmp='" + shopScopeNameTmp + '\'' + ", couponId='"
                + couponId + '\'' + ", merchantId='" + merchantId + '\'' + '}';
    }
}
