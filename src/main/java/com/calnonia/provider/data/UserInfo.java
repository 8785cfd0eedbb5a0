/*
 * Plain data holder for the logged-in user, filled elsewhere and handed to modules. The role flags
 * are set from role codes before it arrives here.
 */
package com.calnonia.provider.data;

/**
 * 提供给各模块的用户信息
 */
public class UserInfo {
    public String e3pCorporationID;
    public String e3pDepartmentName;
    public String departmentId;
    public String e3pLoginToken;
    public String e3pUserId;
    public String user_head;
    public String username;
    // 1 为已登录
    public int status;
    // 角色含 7 或 9 (经销商、经销商员工) 时为 false
    public boolean isdistributor;
    // 角色含 9 (经销商员工) 时为 false
    public boolean isMan;
    // 角色含 31 时为 true
    public boolean isAllot;

    /**
     * 是否店主(管理者)：经销商员工不是
     */
    public boolean isManager() {
        // Just a read of isMan, so it is false whenever the role list contains 9.
        return isMan;
    }

    @Override
    public String toString() {
        return "UserInfo{username=" + username + ", user_head=" + user_head + ", status=" + status
                + ", e3pUserId=" + e3pUserId + ", e3pLoginToken=" + e3pLoginToken
                + ", e3pCorporationID=" + e3pCorporationID + ", e3pDepartmentName=" + e3pDepartmentName
                + ", departmentId=" + departmentId + ", isdistributor=" + isdistributor
                + ", isMan=" + isMan + ", isAllot=" + isAllot + "}";
    }
}
