/*
 * Holds the details of an offline bank transfer: company, bank, account, large_number and remark,
 * all as public strings with getters and setters and no base class.
 */
package com.raltebex.merchant.bean;

public class UnderLine {
    
    public String company;
    public String bank;
    public String account;
    /**
     * The underscored name carries into its accessors, getLarge_number and setLarge_number, so
     * callers and any name-based mapping must use that exact spelling.
     */
    public String large_number;
    public String remark;
    public String getAccount()
    {
        return account;
    }
    public String getBank()
    {
        return bank;
    }
    public String getCompany()
    {
        return company;
    }
    public String getLarge_number()
    {
        return large_number;
    }
    public String getRemark()
    {
        return remark;
    }
    public void setAccount(String account)
    {
        this.account = account;
    }
    public void setBank(String bank)
    {
        this.bank = bank;
    }
    public void setCompany(String company)
    {
        this.company = company;
    }
    public void setLarge_number(String large_number)
    {
        this.large_number = large_number;
    }
    public void setRemark(String remark)
    {
        this.remark = remark;
    }
    @Override
    public String toString()
    {
        // A null field prints as 'null' inside quotes, so an unset value cannot be told from the
        // literal text null.
        return "UnderLine{" +
                "company='" + company + '\'' +
                ", bank='" + bank + '\'' +
                ", account='" + account + '\'' +
                ", large_number='" + large_number + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
    
    
}
