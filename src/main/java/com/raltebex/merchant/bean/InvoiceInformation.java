package com.raltebex.merchant.bean;

/**此类是发票内容
 *
 */
public class InvoiceInformation extends Base{
    
    /**无此设定*/
    public static final int TYPE_NULL = -1;
    /**个人*/
    public static final int INVOICE_TITLE_INDIVIDUAL = 1;
    /**公司*/
    public static final int INVOICE_TITLE_COMPANY = 2;
    
    /**发票详情*/
    public static final int INVOICE_CONTENT_DETAIL = 1;
    /**酒水*/
    public static final int INVOICE_CONTENT_DRINKS = 2;
    /**发票类型 (1:个人 2:公司)*/
    public int invoiceType;
    /**开票内容 (1:明细  2:酒水)*/
    public int contentType; 
    /**公司名称*/
    public String company;
    /**税号*/
    public String taxNo;
    /**@return : the invoiceType*/
    public int getInvoiceType() {
    
        // A fresh object holds 0 here, which matches none of the constants, TYPE_NULL included;
        // assign TYPE_NULL to mark no setting.
        return invoiceType;
    }
    /**@param invoiceType : the invoiceType to set*/
    public void setInvoiceType(int invoiceType) {
    
        this.invoiceType = invoiceType;
    }
    /**@return : the company*/
    public String getCompany() {
    
        return company;
    }
    /**@param company : the company to set*/
    public void setCompany(String company) {
    
        this.company = company;
    }
    /**@return : the taxNo*/
    public String getTaxNo() {
    
        return taxNo;
    }
    /**@param taxNo : the taxNo to set*/
    public void setTaxNo(String taxNo) {
    
        this.taxNo = taxNo;
    }
    /**@return : the contentType*/
    public int getContentType() {
    
        // Title and content constants share the values 1 and 2, so check contentType only against
        // INVOICE_CONTENT_* and invoiceType only against INVOICE_TITLE_*.
        return contentType;
    }
    /**@param contentType : the contentType to set*/
    public void setContentType(int contentType) {
    
        this.contentType = contentType;
    }
    /**
     * @return a string containing 4 properties of this object
     */
    @Override
    public String toString() {
        // taxNo is printed under the label tax_number.
        return "InvoiceInformation{" +
                "invoiceType=" + invoiceType +
                ", contentType=" + contentType +
                ", company='" + company + '\'' +
                ", tax_number='" + taxNo + '\'' +
                '}';
    }
    
    
}
