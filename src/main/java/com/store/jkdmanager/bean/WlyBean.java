/*
 * Mutable holder for one code entry; ReceivingOrderDetail.sortWlyData appends blank ones and sets
 * isFoucs on just one per list.
 */
package com.store.jkdmanager.bean;

/**
 * 因为实际收货数量和物流码有关,为了更好的管理代码,所以专门将物流码实有逻辑分离
 */

public class WlyBean extends Base {
    public String logisticsCode;
    public int qty;
    public String boxBarcode;
    public String parCelBarcode;
    public String batchNo;
    public String produceDate;
    public int tag;
    public boolean isFoucs;//这个 EditText是否获取焦点
}
