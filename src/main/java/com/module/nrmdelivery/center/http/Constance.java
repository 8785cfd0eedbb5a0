/*
 * Holds the local storage paths and the server URLs used by the delivery HTTP layer. SERVER_NRM is
 * read from the "merchant.server" system property when the class loads. Each endpoint constant is
 * built once from it at that moment. HttpTool can redirect these endpoints in debug builds by
 * replacing the SERVERFIRST_NRM prefix with the current SERVER_NRM.
 */
package com.module.nrmdelivery.center.http;

import android.os.Environment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constance {


    /**
     * getExternalStorageDirectory() returns a File, so concatenation uses its path string; the
     * trailing separator lets folder names be appended directly, as FILE_SAVEPATH does.
     */
    public static final String EXTERNAL_ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator;
    public static final String FILE_SAVEPATH = EXTERNAL_ROOT_PATH + "shopportal_merchant" + File.separator;

    /**
     * With SOURCE retention the annotation itself is dropped at compile time, but its String
     * fields are implicitly public static final constants and stay reachable as
     * Constance.BaseURL.NAME.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseURL {
        //--------------------------订货宝------------------------
        //版本测试
        String SERVER_TEST = "http://test70appxls.shopportal.example";
        //版本正式
        String SERVER_FORMAL = "http://appxls.shopportal.example";
        //预发布环境
        String SERVER_PER = "http://appxls-per.shopportal.example";

        //--------------------------NRM------------------------
        //版本测试
        String SERVER_NRM_TEST = "https://dbtestxlsapi.retailhub.example/";
        //版本正式
        String SERVER_NRM_FORMAL = "https://xlsapi.retailhub.example/";
        String SERVER_NRM_DEV = "https://devxlsapi.retailhub.example/";
        String SERVER_NRM_ZD = "http://172.16.8.44:8089/";
        String SERVER_NRM_LZX = "http://172.16.8.199:8089/";
        String SERVER_NRM_LPC = "http://172.16.8.188:8089/";
        String SERVER_NRM_JH = "http://172.16.8.45:8089";
        //预发布环境
        String SERVER_NRM_PER = "https://boxxlsapi.retailhub.example/xls-shopserver/";
    }

    /**
     * Not final and not a compile-time constant, so it can be reassigned at runtime; with the
     * property unset it becomes the default host followed by "/nrm/".
     */
    public static String SERVER_NRM = System.getProperty("merchant.server", "http://127.0.0.1:8050") + "/nrm/";
    /**
     * Keeps the initial SERVER_NRM value. HttpTool uses it as the pattern it replaces with the
     * current SERVER_NRM, so both start equal and the rewrite changes nothing until SERVER_NRM is
     * reassigned.
     */
    public static String SERVERFIRST_NRM = SERVER_NRM;
    //-----------------NRM
    //订单驳回状态
    public static final String POST_DELIVERY_ORDERREJECTEDSTATUS = SERVER_NRM + "deliveryapi/orderrejectedstatus";
    //获取配送员分拣数
    public static final String POST_DELIVERY_GETORDERPACKAGEDCOUNT = SERVER_NRM + "deliveryapi/getorderpackagedcount";
    //楼栋代提
    public static final String POST_DELIVERY_ORDERDELIVERYPICKUP = SERVER_NRM + "deliveryapi/orderdeliverypickup";
    //支付
    public static final String POST_DELIVERY_PAYORDER = SERVER_NRM + "orderpayapi/payorder";
    //交接单
    public static final String POST_DELIVERY_GETORDERRECEIPTINFO = SERVER_NRM + "deliveryapi/getorderreceiptinfo";

    //未分拣自驳回
    public static final String POST_DELIVERY_ORDERREJECT = SERVER_NRM + "deliveryapi/orderreject";

    //根据配送员获取配送员手下的所有订单
    public static final String POST_DELIVERY_GETORDERDELIVERYS = SERVER_NRM + "deliveryapi/getorderdeliverys";

    //根据手机号获取配送员信息
    public static final String POST_DELIVERY_GETDELIVERYINFOBYPHONE = SERVER_NRM + "deliveryapi/getdeliveryinfobyphone";

    //根据售卖区获取配送信息
    public static final String POST_DELIVERY_GETDELIVERYINFOBYAREA = SERVER_NRM + "deliveryapi/getdeliveryinfobyarea";

    //订单列表
    public static final String GET_DELIVERY_ORDERSTATISTICS = SERVER_NRM + "deliveries/orderstatistics";

    //待完成列表
    public static final String GET_DELIVERY_CURRENTORDERSTATISTICS = SERVER_NRM + "deliveries/currentorderstatistics";

    //获取配送员列表
    public static final String GET_DELIVERY_DELIVERYMANLIST = SERVER_NRM + "deliveries/deliverymanlist";

    public static final String POST_DELIVERY_ORDERCANCEL = SERVER_NRM + "deliveries/ordercancel";

    public static final String POST_DELIVERY_DISTRIBDELIVERYMAN = SERVER_NRM + "deliveries/distribdeliveryman";


    //----------------NRM
    public static final String POST_REPORTDELIVERCOODINATE = System.getProperty("merchant.server", "http://127.0.0.1:8050") + "/order/reportDeliverCoordinate";

    //行业日志
    public static final String OPERATION_INFO = System.getProperty("merchant.server", "http://127.0.0.1:8050") + "/special/operation/operation-menu.html";


}
