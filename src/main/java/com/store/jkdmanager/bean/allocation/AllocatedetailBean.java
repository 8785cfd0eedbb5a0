/*
 * Holds one detail line of a transfer order: ids of the order and goods, a status code, three
 * quantities and three times kept as text. It is the element type of AllocatesBean.allocatedetail
 * and AllocationBean.DataBean.allocateDetails. Every field is public and also has a getter and
 * setter that read or write it directly with no checks, so the two access paths are
 * interchangeable. There are no @SerializedName annotations, so Gson with its default naming binds
 * keys exactly as the fields are spelled.
 */
package com.store.jkdmanager.bean.allocation;

import com.store.jkdmanager.bean.Base;

/**
 * description: 调拨单明细实体类
*/
public class AllocatedetailBean extends Base {
        public int autoid;//only 调拨单明细数据主键ID
        public int allocateid;//only 外键，调拨单ID
        public String allocatesn;//only 调拨单单号
        public int goodsid;//only 外键，商品ID
        public String goodssn;//only 商品编号
        public String goodsname;//only 商品名称
        public String barcode;//only 条形码
        /**
         * Because status is a primitive int, a missing status key leaves 0, which is also the
         * first state in the note, so an absent status cannot be told apart from that state.
         */
        public int status;//only 状态（0 待接收，1 待出库，2 待审核，3 待分拣，4 已完成）
        public int askqty;//only 申请数量
        /**
         * Nothing here enforces the ordering between askqty, sendqty and receiveqty; the setters
         * accept any int, including negatives.
         */
        public int sendqty;//only 出库数量 （发货数量，可以小于申请数量）
        public int receiveqty;//only 收货数量（可以小于申请数量,大于等于发货数量）
        public int isenable;//only （是否可用（0 否，1 是）
        public String imgurl;//only 商品图片地址
        public String createby;//only 制单人(登录账号)
        /**
         * The three times are kept as Strings with no parsing; in the fixed-width format noted,
         * comparing two of them as text also orders them by time.
         */
        public String createtime;//only 制单时间(按"yyyy-MM-dd HH:mm:ss" 格式返回)
        public String sendtime;//only 发货时间(按"yyyy-MM-dd HH:mm:ss" 格式返回)
        public String receivetime;//only 收货时间(按"yyyy-MM-dd HH:mm:ss" 格式返回)


    public int getAutoid() {
        return autoid;
    }

    public void setAutoid(int autoid) {
        this.autoid = autoid;
    }

    public int getAllocateid() {
        return allocateid;
    }

    public void setAllocateid(int allocateid) {
        this.allocateid = allocateid;
    }

    public String getAllocatesn() {
        return allocatesn;
    }

    public void setAllocatesn(String allocatesn) {
        this.allocatesn = allocatesn;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodssn() {
        return goodssn;
    }

    public void setGoodssn(String goodssn) {
        this.goodssn = goodssn;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAskqty() {
        return askqty;
    }

    public void setAskqty(int askqty) {
        this.askqty = askqty;
    }

    public int getSendqty() {
        return sendqty;
    }

    public void setSendqty(int sendqty) {
        this.sendqty = sendqty;
    }

    public int getReceiveqty() {
        return receiveqty;
    }

    public void setReceiveqty(int receiveqty) {
        this.receiveqty = receiveqty;
    }

    public int getIsenable() {
        return isenable;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }
}
