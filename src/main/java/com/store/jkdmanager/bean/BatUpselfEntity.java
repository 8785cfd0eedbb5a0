/*
 * Carries one purchase order code, the updater's name and a list of line entries, each with a row
 * id, a quantity and a zone id. Fields are public and also have plain accessors that read and
 * write them directly. Without @SerializedName, Gson with its default naming would use the field
 * names as JSON keys.
 */
package com.store.jkdmanager.bean;

import java.util.List;

public class BatUpselfEntity extends Base {
    public String purchaseordercode;
    public String updateby;
    /**
     * Null until set; the setter keeps the caller's list reference, so later edits to that list
     * show up here.
     */
    public List<ReceivingOrderDetailAOsBean> receivingOrderDetailAOs;

    public String getPurchaseordercode() {
        return purchaseordercode;
    }

    public List<ReceivingOrderDetailAOsBean> getReceivingOrderDetailAOs() {
        return receivingOrderDetailAOs;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setPurchaseordercode(String purchaseordercode) {
        this.purchaseordercode = purchaseordercode;
    }

    public void setReceivingOrderDetailAOs(List<ReceivingOrderDetailAOsBean> receivingOrderDetailAOs) {
        this.receivingOrderDetailAOs = receivingOrderDetailAOs;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    /**
     * Static nested, so entries can be built without an enclosing BatUpselfEntity; its long and
     * int fields read 0 when never set.
     */
    public static class ReceivingOrderDetailAOsBean {

        public long id;
        public int upshelfqty;
        public long zoneid;

        public long getId() {
            return id;
        }

        public int getUpshelfqty() {
            return upshelfqty;
        }

        public long getZoneid() {
            return zoneid;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUpshelfqty(int upshelfqty) {
            this.upshelfqty = upshelfqty;
        }

        public void setZoneid(long zoneid) {
            this.zoneid = zoneid;
        }
    }
}
