/*
 * Holds the local save folder and every server endpoint used by the merchant screens as string
 * constants. The server root is read once from the merchant.server system property, with a
 * fallback, and gets the nrm segment appended; each endpoint is that root joined with a relative
 * path. All of these are computed during class initialization, so the first use of the class fixes
 * the root for the life of the process. The nested annotation only groups further host strings at
 * source level.
 */
package com.store.jkdmanager.http;

import android.os.Environment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StoreConstance {

    /**
     * getExternalStorageDirectory returns a File, so the concatenation uses its path text; the
     * trailing separator lets other paths be appended directly, as FILE_SAVEPATH does, which also
     * ends in a separator.
     */
    public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory() + File.separator;
    public static final String FILE_SAVEPATH = EXTERNAL_STORAGE_ROOT + "store_merchant" + File.separator;

    /**
     * Not final, but the endpoint constants below copy its value when the class initializes, so
     * reassigning it later changes only reads of SERVER_NRM itself. The property is expected
     * without a trailing slash: a value ending in one gives a doubled slash before nrm.
     */
    public static String SERVER_NRM = System.getProperty("merchant.server", "http://127.0.0.1:8050") + "/nrm/";
    /**
     * Keeps the root as it was at initialization; Strings are immutable, so a later reassignment
     * of SERVER_NRM leaves this value unchanged.
     */
    public static String SERVERFIRST_NRM = SERVER_NRM;

    //验证订货收货码
    public static final String VALI_PURCHASE_CODE = SERVER_NRM+"receivingorderapi/valipurchasecode";
    //获取商品详细信息
    public static final String GET_PRODUCT_INFOR = SERVER_NRM+"receivingorderapi/getProductInfo";
    //提交收货信息
    public static final String POST_RECEIVING = SERVER_NRM+"receivingorderapi/receiving";

    /**
     * Endpoints are formed by plain concatenation, so each relative path starts without a slash
     * because SERVER_NRM already ends in one; for example GET_DEPARTMENT is the root followed by
     * zones.
     */
    public static final String GET_GROUPINGORDERS=SERVER_NRM+"receives";
    //订货收货订单明细
    public static final String GET_GROUPINGODERS_DETAIL=SERVER_NRM+"receives/detail";
    //订货收货收货
    public static final String PUT_GROUPING_SERVICE=SERVER_NRM+"receives/receive";

    //订货收获获取分区
    public static final String GET_DEPARTMENT=SERVER_NRM+"zones";
    //库存管理通过产品条码获取可移动的货位信息
    public static final String POST_GET_ZONE_MOVE_BYPRODUCT=SERVER_NRM+"zonemoveapi/getzonemovebyproduct";
    //库存管理上架货位
    public static final String POST_ADD_ZONE_MOVE=SERVER_NRM+"zonemoveapi/addzonemove";

    //库存管理列表
    public static final String GET_TAKESTOCKFORMS_PAGES = SERVER_NRM+"takestockforms/pages";
    //库存管理详细记录
    public static final String TAKESTOCKFORMS_RECORDS = SERVER_NRM+"takestockforms/records";
    //库存管理详细的分区信息
    public static final String TAKESTOCKFORMS_ZONES = SERVER_NRM+"takestockforms/zones";
    //库存管理盘点记录列表
    public static final String TAKESTOCKFORMS_WAITTAKERECORDS = SERVER_NRM+"takestockrecords/waittakerecords";
    //库存管理单独详细分区记录
    public static final String TAKESTOCKFORMS_TOTALTAKERECORDS = SERVER_NRM+"takestockrecords/totaltakerecords";
//    库存管理单独详细表格表头信息
    public static final String TAKESTOCKFORMS_ZONELISTBYCRITERIA = SERVER_NRM+"takestockrecords/zonelistbycriteria";
    //库存管理待盘点点击分区进入
    public static final String LISTZONEBY_WAITTAKESTOCK = SERVER_NRM+"takestockforms/listzonebywaittakestock";
    //库存管理单独盘点详细列表
    public static final String TAKESTOCKFORMS_RECORD = SERVER_NRM+"takestockforms/record";
    //库存管理盘点在信息提交项
    public static final String PUT_TAKESTOCKFINISH = SERVER_NRM+"takestockrecords/takestockfinish";

    //获取门店信息
    public static final String GET_ALLOCATESTORE = SERVER_NRM + "allocateapi/getAllocateStore";
    //取消调拨
    public static final String CANCEL_ALLOCATION = SERVER_NRM + "allocateapi/allocatecancel";
    //搜商品信息
    public static final String POST_SEARCH_ALLOCATEAPI = SERVER_NRM + "allocateapi/getproductviews";
    //添加调拨
    public static final String POST_ADDALLOCATE = SERVER_NRM + "allocateapi/addallocate";
    //调拨列表
    public static final String POST_GETALLOCATES = SERVER_NRM + "allocateapi/getallocates";
    //调拨详情
    public static final String POST_ALLOCATEDETAILS = SERVER_NRM + "allocateapi/getallocatedetails";
    //获取订货收货单列表
    public static final String GET_RECEIVINGORDERS=SERVER_NRM+"receives/receivingorders";
    //订单明细
    public static final String GET_RECEIVEORDERDETAILS = SERVER_NRM+"receives/receiveorderdetails";
    //批量上架
    public static final String POST_BATCHUPSHELF=SERVER_NRM+"receives/batchupshelf";
    //更新订单数量统计
    public static final String POST_DATACOUNT=SERVER_NRM+"receives/datacount";

    //订货收货订单明细
    public static final String POST_GETPAGERECEIVINGDETAIL=SERVER_NRM+"receivingorderapi/getPageReceivingDetail";

    //订货收货
    public static final String POST_ORDERECEIVING=SERVER_NRM+"receivingorderapi/ordereceiving";

    //物流单类型判断
    public static final String POST_SCANLOGISTICSCODE=SERVER_NRM+"receivingorderapi/scanLogisticsCode";

    //物流单类型删除
    public static final String POST_DELETELOGISTICSCODE=SERVER_NRM+"receivingorderapi/deleteLogisticsCode";

    /**
     * 各环境的服务器地址
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseURL {

        /**
         * SOURCE retention means the annotation is dropped at compile time, while its fields are
         * implicitly public static final Strings that can still be read as BaseURL constants.
         * Nothing in this class reads them: SERVER_NRM is built only from the system property.
         */
        String SERVER_NRM_YXJ = "http://172.16.79.253:8089/";
        String SERVER_NRM_YXJ_VPN = "http://tunnel.example/";
        String SERVER_NRM_ZD = "http://172.16.8.44:8089/";
        String SERVER_NRM_LPC = "http://172.16.8.188:8089/";
        /**
         * Entries differ in form: some end in a slash, some do not and some carry an extra path
         * segment, so code joining one of them with a relative path has to match its form.
         */
        String SERVER_TEST = "http://test70appxls.example";
        String SERVER_FORMAL = "http://appxls.example";
        String SERVER_PER = "http://appxls-per.example";
        String SERVER_NRM_PER = "https://boxxlsapi.example/xls-shopserver/";
        String SERVER_NRM_FORMAL = "https://xlsapi.example/";
        String SERVER_NRM_DEV = "https://devxlsapi.example/";
        String SERVER_NRM_TEST = "https://dbtestxlsapi.example/";
        String SERVER_NRM_LZX = "http://172.16.8.199:8089/";
        String SERVER_NRM_JH = "http://172.16.8.45:8089";
    }
}
