/*
 * Gathers a member's grade view: the current grade and growth value, the next grade, text on how
 * much more growth is needed, the list of grades and the growth records. Every value is a string
 * or a list, read and written through plain accessors, and toString prints the lists through their
 * elements' own toString.
 */
package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 我的等级
 * 
 */
public class MyGrade extends Base{
    /**
     * Plain text, not a number; nothing here derives it from memberGrowth and nextGrade.
     */
    public String anotherGrowth;//再获得 xx 就可以晋级到xx 等级
    public List<Grade> gradeList;//等级列表
    public List<GrowthValueDetail> growthDetailList;//成长值记录列表
    public String memberGrade;//会员等级
    /**
     * The growth value is a string, so comparing or adding to it needs parsing first.
     */
    public String memberGrowth;//会员成长值
    public String nextGrade;//下一等级
    
    public String getAnotherGrowth () {
        return anotherGrowth;
    }
    public List< Grade > getGradeList () {
        return gradeList;
    }
    public List< GrowthValueDetail > getGrowthDetailList () {
        return growthDetailList;
    }
    public String getMemberGrade () {
        return memberGrade;
    }
    public String getMemberGrowth () {
        return memberGrowth;
    }
    public String getNextGrade () {
        return nextGrade;
    }
    public void setAnotherGrowth (String anotherGrowth) {
        this.anotherGrowth = anotherGrowth;
    }
    public void setGradeList (List< Grade > gradeList) {
        this.gradeList = gradeList;
    }
    public void setGrowthDetailList (List< GrowthValueDetail > growthDetailList) {
        this.growthDetailList = growthDetailList;
    }
    public void setMemberGrade (String memberGrade) {
        this.memberGrade = memberGrade;
    }
    public void setMemberGrowth (String memberGrowth) {
        this.memberGrowth = memberGrowth;
    }
    public void setNextGrade (String nextGrade) {
        this.nextGrade = nextGrade;
    }
    @Override
    public String toString () {
        return "MyGrade [anotherGrowth=" + anotherGrowth + ", gradeList=" + gradeList + ", growthDetailList="
                + growthDetailList + ", memberGrade=" + memberGrade + ", memberGrowth=" + memberGrowth + ", nextGrade="
                + nextGrade + "]";
    }
    
}
