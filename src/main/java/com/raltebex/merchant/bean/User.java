/*
 * Holds the logged-in user in two field sets: private fields reached through getters and setters,
 * and older public fields that mostly have getters only and are assigned directly. A fixed
 * serialVersionUID keeps stored copies readable as long as the fields stay compatible.
 * Result.showReLoginDialog loads this object from preferences, blanks the token, sets status to 0
 * and saves it back.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * 登录用户。新版字段由 SharedPreferencesUtils 存取；user_id 等公开字段是旧版（ui/、comm.AppContext）用的。
 */
public class User implements Serializable {

    public static final long serialVersionUID = 1L;

    private String ID;
    private String username;
    private String password;
    /**
     * An empty token together with status 0 is the state Result.showReLoginDialog writes when the
     * session expires.
     */
    private String token;
    private String addressMore;
    private String rgn_RegionID;
    /**
     * status is an int; 0 is the value written on session expiry, and no other value is
     * interpreted in this class.
     */
    private int status;
    private String user_head;
    /**
     * The e3p-prefixed fields form their own group of ids, token and names, stored beside the main
     * token and left untouched by the relogin reset.
     */
    private String e3pUserId;
    private String e3pLoginToken;
    private String e3pCorporationID;
    private String departmentId;
    private String e3pDepartmentName;
    private String roleIds;
    private String e3pUserName;

    // 旧版字段
    public int user_id;
    public int shop_id;
    public int is_bind;
    public int is_bind_email;
    public String user_code;
    public String state;
    public String email;
    /**
     * mobile and email belong to the older set but also have setters, so they are reachable both
     * directly and through accessors.
     */
    public String mobile;
    public String user_name;

    /**
     * Keeps a no-argument constructor available for code that creates the object by reflection.
     */
    public User() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressMore() {
        return addressMore;
    }

    public void setAddressMore(String addressMore) {
        this.addressMore = addressMore;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRgn_RegionID() {
        return rgn_RegionID;
    }

    public void setRgn_RegionID(String rgn_RegionID) {
        this.rgn_RegionID = rgn_RegionID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getE3pUserId() {
        return e3pUserId;
    }

    public void setE3pUserId(String e3pUserId) {
        this.e3pUserId = e3pUserId;
    }

    public String getE3pLoginToken() {
        return e3pLoginToken;
    }

    public void setE3pLoginToken(String e3pLoginToken) {
        this.e3pLoginToken = e3pLoginToken;
    }

    public String getE3pCorporationID() {
        return e3pCorporationID;
    }

    public void setE3pCorporationID(String e3pCorporationID) {
        this.e3pCorporationID = e3pCorporationID;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getE3pDepartmentName() {
        return e3pDepartmentName;
    }

    public void setE3pDepartmentName(String e3pDepartmentName) {
        this.e3pDepartmentName = e3pDepartmentName;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getE3pUserName() {
        return e3pUserName;
    }

    public void setE3pUserName(String e3pUserName) {
        this.e3pUserName = e3pUserName;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public int getIs_bind_email() {
        return is_bind_email;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getState() {
        return state;
    }

    public String getUser_name() {
        return user_name;
    }
}
