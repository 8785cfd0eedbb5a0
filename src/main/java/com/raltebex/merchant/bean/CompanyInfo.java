/*
 * Holds one company name from the invoice-title history, with a plain getter and setter.
 */
package com.raltebex.merchant.bean;

/**
 * 发票抬头历史中的公司名称。
 */
public class CompanyInfo {

    public String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
