/*
 * Describes a member's sign-in state: whether today is signed, points, a day count, a year, month
 * and day of month, and a list of SignIn entries. Every scalar value is a string, so callers parse
 * them before any arithmetic or date use, and toString prints every field including the list.
 */
package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 我的签到
 * 
 */
public class MySignIn extends Base {
    /**
     * A string rather than a boolean, so its true and false spellings depend on whoever fills it.
     */
    public String alreadySignedIn;//今天是否已经签到
    public String points;//积分
    public String days;//签到天数
    /**
     * Year, month and day are separate strings; nothing here checks that together they form a
     * valid date.
     */
    public String year;//年
    public String month;//月份
    public String dayOfMonth;//月中天
    public List<SignIn> signInList;//签到列表
    
    public String getAlreadySignedIn () {
        return alreadySignedIn;
    }
    public String getPoints () {
        return points;
    }
    public String getDays () {
        return days;
    }
    public String getYear () {
        return year;
    }
    public String getMonth () {
        return month;
    }
    public String getDayOfMonth () {
        return dayOfMonth;
    }
    public List< SignIn > getSignInList () {
        return signInList;
    }
    public void setAlreadySignedIn (String alreadySignedIn) {
        this.alreadySignedIn = alreadySignedIn;
    }
    public void setPoints (String points) {
        this.points = points;
    }
    public void setDays (String days) {
        this.days = days;
    }
    public void setYear (String year) {
        this.year = year;
    }
    public void setMonth (String month) {
        this.month = month;
    }
    public void setDayOfMonth (String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
    public void setSignInList (List< SignIn > signInList) {
        this.signInList = signInList;
    }
    @Override
    public String toString () {
        return "MySignIn [alreadySignedIn=" + alreadySignedIn + ", points=" + points + ", days=" + days + ", year="
                + year + ", month=" + month + ", dayOfMonth=" + dayOfMonth + ", signInList=" + signInList + "]";
    }
    
}
