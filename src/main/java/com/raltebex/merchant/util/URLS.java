/*
 * Central table of server addresses and local folders. SERVER comes from the system property
 * merchant.server with a local default, and every other address is built from it by concatenation
 * when the class first loads. Only SERVER and SERVER_NRM are non-final. The rest keep the text
 * they had at load, so reassigning SERVER later does not move them. FILE_SAVEPATH is the app
 * folder on external storage that FileUtils, GlobalUtil and ImageUtils share.
 */
package com.raltebex.merchant.util;

import android.os.Environment;

import java.io.File;

/**
 * 接口地址
 * 所有地址由 SERVER 拼成；SERVER 取系统属性 merchant.server（默认本机的 stubs/server）。
 */
public class URLS {

    // 服务器地址，系统属性 merchant.server 可改（登录页的环境切换会改写这两个）
    public static String SERVER = System.getProperty("merchant.server", "http://127.0.0.1:8050");
    /**
     * This ends with a slash, unlike SERVER, so paths are appended without one. It is computed
     * once from SERVER and is not refreshed when SERVER is reassigned, so the two are updated
     * separately.
     */
    public static String SERVER_NRM = SERVER + "/nrm/";
    // 加载时的地址，调试时 HttpTool 把它换成 SERVER
    public static final String SERVERFIRST = SERVER;
    /**
     * SERVERFIRST and SERVERFIRST_NRM are final copies taken at load, so they keep the starting
     * server even after SERVER and SERVER_NRM are reassigned.
     */
    public static final String SERVERFIRST_NRM = SERVER_NRM;

    // 图片、上传
    public static final String IMG_SERVER = SERVER + "/img/";
    /**
     * Holds the same text as IMG_SERVER but is a separate constant. Both end with a slash, so
     * image paths are appended without a leading one.
     */
    public static final String RETURN_IMG_SERVER = SERVER + "/img/";
    public static final String UPLOAD = SERVER + "/file/upload";

    // 本地保存目录
    public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory() + File.separator + "jkdm" + File.separator;
    /**
     * The update folder is nested in FILE_SAVEPATH, so FileUtils.deleteDirectory clears it along
     * with the rest. FILE_SAVEPATH ends with a separator, so names are appended directly, and the
     * external storage root is read only once, at class load.
     */
    public static final String FILE_SAVEPATH_UPDATE = FILE_SAVEPATH + "update" + File.separator;

    // 登录、注册、账户
    public static final String Login = SERVER + "/user/login";
    /**
     * Each address is SERVER followed by a path that starts with a slash, so a merchant.server
     * value ending in a slash would yield a double slash.
     */
    public static final String MOBILE_FAST_LOGIN = SERVER + "/user/mobileFastLogin";
    public static final String Register = SERVER + "/user/register";
    public static final String Register_scanQRCode = SERVER + "/user/registerScanQRCode";
    public static final String SCANCODEREGISTER = SERVER + "/user/scanCodeRegister";
    /**
     * The photo captcha and the two message captchas share the captcha prefix and are separate
     * from the per-flow captcha senders.
     */
    public static final String COMMON_PHOTO_CAPTCHA = SERVER + "/captcha/photo";
    public static final String UNIVERSAL_MESSAGE_CAPTCHA = SERVER + "/captcha/universalMessage";
    public static final String SEND_MESSAGE_CAPTCHA = SERVER + "/captcha/sendMessage";
    /**
     * This is one of three message-captcha senders. SEND_MESSAGE_CAPTCHA uses the captcha prefix,
     * this one the usercenter prefix and SEND_MESSAGE_CAPTCHA_ORDER the order prefix, and each is
     * a separate endpoint.
     */
    public static final String USERCENTER_SEND_MESSAGE_CAPTCHA = SERVER + "/usercenter/sendMessageCaptcha";
    public static final String GET_USER_MOBILE = SERVER + "/user/getUserMobile";
    /**
     * Differs from GET_USER_MOBILE only by prefix, usercenter instead of user, so the two are
     * distinct endpoints.
     */
    public static final String USERCENTER_GET_USER_MOBILE = SERVER + "/usercenter/getUserMobile";
    public static final String RESET_PASSWORD = SERVER + "/user/resetPassword";
    /**
     * Password reset sits under the user prefix, while password change and the mobile binding,
     * changing and verifying addresses sit under usercenter.
     */
    public static final String MODIFY_PASSWORD = SERVER + "/usercenter/modifyPassword";
    public static final String BIND_MOBILE = SERVER + "/usercenter/bindMobile";
    public static final String MODIFY_MOBILE = SERVER + "/usercenter/modifyMobile";
    public static final String VERIFY_MOBILE = SERVER + "/usercenter/verifyMobile";
    public static final String GETUSERINFO = SERVER + "/usercenter/getUserInfo";
    public static final String GETNEXTREGIONLIST = SERVER + "/region/getNextRegionList";
    public static final String BindMemberArea = SERVER + "/usercenter/bindMemberArea";
    public static final String SAVE_LICENSE = SERVER + "/usercenter/saveLicense";
    /**
     * The agent prefix also holds AGENT_GOOD_LIST in the goods group.
     */
    public static final String CHECK_AGENT = SERVER + "/agent/check";

    // 协议、规则页面
    public static final String USERULE = SERVER + "/page/userule.html";
    /**
     * Page addresses end in .html, unlike the API paths, and all share the page prefix.
     */
    public static final String SECRECYRULE = SERVER + "/page/secrecyrule.html";
    public static final String REGISTERRULE = SERVER + "/page/registerrule.html";
    public static final String MY_MEMBER_DETAIL = SERVER + "/page/memberdetail.html";
    public static final String ABOUT_AGENT = SERVER + "/page/aboutagent.html";
    public static final String COMMISSIONRULE = SERVER + "/page/commissionrule.html";
    public static final String COUPONRULE = SERVER + "/page/couponrule.html";
    public static final String SIGNRULE = SERVER + "/page/signrule.html";

    // 首页、内容
    public static final String INDEX = SERVER + "/index/index";
    public static final String MORE_PAGES = SERVER + "/index/morePages";
    public static final String GET_BOTTOM_MENU = SERVER + "/index/bottomMenu";
    public static final String GET_FIRST_PAGE_WARN = SERVER + "/index/firstPageWarn";
    public static final String DEFAULTHOTWORD = SERVER + "/search/defaultHotWord";
    public static final String LATEST_VERSION_INFO = SERVER + "/app/latestVersion";
    public static final String TODAY_HEADLINES = SERVER + "/headline/list";
    public static final String TODAY_HEADLINES_DETAILS = SERVER + "/headline/detail";
    public static final String SPECIAL_TOPIC_DETAIL = SERVER + "/topic/detail";
    public static final String SPECIAL_TOPIC_TO_HOME = SERVER + "/topic/toHome";
    public static final String SPECIAL_TOPIC_TO_LOGIN = SERVER + "/topic/toLogin";
    public static final String MSG_NOTIFY_LIST = SERVER + "/message/list";
    public static final String XN_URL = SERVER + "/xn/info";
    /**
     * POST_DATACOUNT and MYFRAGMENT sit under usercenter even though they are grouped with home
     * content.
     */
    public static final String POST_DATACOUNT = SERVER + "/usercenter/dataCount";
    public static final String MYFRAGMENT = SERVER + "/usercenter/my";

    // 分类、搜索、商品
    public static final String LEFT_MENU = SERVER + "/category/leftMenu";
    public static final String CLASSIFY_SEARCH = SERVER + "/category/search";
    public static final String SEARCH_HOT = SERVER + "/search/hot";
    public static final String SEARCH_CONNECT = SERVER + "/search/connect";
    public static final String SEARCH_LIST = SERVER + "/search/list";
    public static final String SEARCH_FILTER = SERVER + "/search/filter";
    public static final String SHOP_LIST = SERVER + "/goods/list";
    public static final String SHOP_INFO = SERVER + "/shop/info";
    public static final String GOODS_DETAIL = SERVER + "/goods/detail";
    public static final String GOODS_RECOMMEND = SERVER + "/goods/recommend";
    public static final String GOODS_ARRIVALNOTICE = SERVER + "/goods/arrivalNotice";
    public static final String GETFREIGHT = SERVER + "/goods/freight";
    public static final String BAR_CODE = SERVER + "/goods/barCode";
    public static final String VISTTOR_GOODS = SERVER + "/goods/visitor";
    public static final String AGENT_GOOD_LIST = SERVER + "/agent/goodsList";

    // 购物车
    public static final String ADD_TO_CAR = SERVER + "/cart/add";
    /**
     * BUYNOWADDTOCART and ADD_SUIT_PRODUCT_BUY_NOW use the cart prefix, even though buy-now has
     * its own prefix in the order group.
     */
    public static final String BUYNOWADDTOCART = SERVER + "/cart/buyNowAdd";
    public static final String MYSHOPPINGCART = SERVER + "/cart/list";
    public static final String SHOPPING_CAR_CHECK = SERVER + "/cart/check";
    public static final String SHOPPING_CAR_UPDATE = SERVER + "/cart/update";
    public static final String REMOVEFROMCART = SERVER + "/cart/remove";
    /**
     * ORDER_VERIFY uses the cart prefix, not the order prefix.
     */
    public static final String ORDER_VERIFY = SERVER + "/cart/orderVerify";
    public static final String ADD_SUIT_PRODUCT_BUY_NOW = SERVER + "/cart/suitBuyNow";

    // 确认、提交订单
    public static final String ORDER_CONFIRM = SERVER + "/order/confirm";
    public static final String ORDER_SUBMIT = SERVER + "/order/submit";
    public static final String BEFORE_ORDER_SUBMIT = SERVER + "/order/beforeSubmit";
    public static final String GET_USABLE_BALANCE_AND_POINTS = SERVER + "/order/usableBalanceAndPoints";
    public static final String SEARCHCOUPON = SERVER + "/order/searchCoupon";
    public static final String CARRY_FEE = SERVER + "/order/carryFee";
    public static final String GET_ORDERCONFIRMATION_FREIGHT = SERVER + "/order/confirmationFreight";
    public static final String SEND_MESSAGE_CAPTCHA_ORDER = SERVER + "/order/sendMessageCaptcha";
    /**
     * The buy-now flow mirrors the cart order flow under the buynow prefix. Confirm, submit,
     * beforeSubmit, usableBalanceAndPoints and searchCoupon exist in both, and only buy-now has
     * getCoupon.
     */
    public static final String BUY_NOW_CONFIRM = SERVER + "/buynow/confirm";
    public static final String BUY_NOW_SUBMIT = SERVER + "/buynow/submit";
    public static final String BUY_NOW_BEFORE_SUBMIT = SERVER + "/buynow/beforeSubmit";
    public static final String BUY_NOW_GET_USABLE_BALANCE_AND_POINTS = SERVER + "/buynow/usableBalanceAndPoints";
    public static final String BUY_NOW_SEARCH_COUPON = SERVER + "/buynow/searchCoupon";
    public static final String BUY_NOW_GET_COUPON = SERVER + "/buynow/getCoupon";

    // 订单
    public static final String ORDER_LIST = SERVER + "/order/list";
    public static final String ORDER_DETIAL = SERVER + "/order/detail";
    public static final String ORDER_CANCEL = SERVER + "/order/cancel";
    public static final String ORDER_BUY_AGAIN = SERVER + "/order/buyAgain";
    public static final String RECEIPT_GOOD = SERVER + "/order/receipt";
    /**
     * ORDER_LIST, MY_ORDER and MY_ORDER_MORE are three separate order-prefixed listing addresses.
     */
    public static final String MY_ORDER = SERVER + "/order/my";
    public static final String MY_ORDER_MORE = SERVER + "/order/myMore";

    // 支付
    public static final String CHANGE_ORDER_PAY_WAY = SERVER + "/pay/changePayWay";
    public static final String TAKE_INVENTORY = SERVER + "/pay/takeInventory";
    public static final String GET_OFFLINEPAY_INFO = SERVER + "/pay/offlineInfo";
    /**
     * Token payment moves from the pay prefix to the unionpay prefix, which all six
     * UNION_TOKEN_PAY addresses share.
     */
    public static final String UNION_TOKEN_PAY = SERVER + "/unionpay/token";
    public static final String UNION_TOKEN_PAY_CONSUME = SERVER + "/unionpay/consume";
    public static final String UNION_TOKEN_PAY_LIMITD_ESC = SERVER + "/unionpay/limitDesc";
    public static final String UNION_TOKEN_PAY_OPEN_TOKENPAY = SERVER + "/unionpay/openTokenPay";
    public static final String UNION_TOKEN_PAY_SEND_CONSUME_SMS = SERVER + "/unionpay/sendConsumeSms";
    public static final String UNION_TOKEN_PAY_UNBINDCARD = SERVER + "/unionpay/unbindCard";

    // 售后
    public static final String GET_RETURNORDERLIST = SERVER + "/returnorder/list";
    /**
     * All four after-sales addresses share the returnorder prefix.
     */
    public static final String GET_RETURNORDERDETAIL = SERVER + "/returnorder/detail";
    public static final String GET_POST_ADDRETURNORDER = SERVER + "/returnorder/add";
    public static final String GET_CANCELRETURNORDER = SERVER + "/returnorder/cancel";

    // 评价
    public static final String MY_SHOWCOMMENTPRO = SERVER + "/comment/show";
    public static final String MY_ADDCOMMENTPRO = SERVER + "/comment/add";

    // 收货地址
    public static final String GET_ALL_ADDRESS = SERVER + "/address/list";
    public static final String UPDATE_ADDRESS = SERVER + "/address/update";
    public static final String DEL_ADDRESS = SERVER + "/address/delete";
    public static final String SETDEFAULT_ADDRESS = SERVER + "/address/setDefault";

    // 优惠券
    public static final String ALL_COUPON = SERVER + "/coupon/all";
    public static final String MYCOUPON_NOUSE_ACT = SERVER + "/coupon/myNoUseAct";
    public static final String MYCOUPON_NOUSE_CAR = SERVER + "/coupon/myNoUseCar";
    public static final String COUPON_GOODS = SERVER + "/coupon/goods";
    /**
     * I_GET_COUPON uses the coupon prefix and is a different endpoint from BUY_NOW_GET_COUPON.
     */
    public static final String I_GET_COUPON = SERVER + "/coupon/receive";

    // 收藏
    public static final String MY_COLLECT = SERVER + "/collect/list";
    public static final String ADD_COLLECT = SERVER + "/collect/add";
    public static final String CANCEL_COLLECT = SERVER + "/collect/cancel";

    // 余额、积分、签到、活动
    public static final String MY_BALANCE = SERVER + "/balance/my";
    public static final String INTEGRAL_DETAIL = SERVER + "/integral/detail";
    public static final String INTEGRAL_EXCHANGE = SERVER + "/integral/exchange";
    public static final String INTEGRAL_EXCHANGE_DETAIL = SERVER + "/integral/exchangeDetail";
    public static final String INTEGRAL_EXCHANGE_RECORD = SERVER + "/integral/exchangeRecord";
    /**
     * The sign-in addresses pair with SIGNRULE in the page group, while seckill and awardrain each
     * have their own prefix.
     */
    public static final String SIGN_IN = SERVER + "/signin/sign";
    public static final String SIGN_IN_DATA = SERVER + "/signin/data";
    public static final String SEC_KILL = SERVER + "/seckill/list";
    public static final String SEC_KILL_OREDER = SERVER + "/seckill/order";
    public static final String AWARD_RAIN_GIT = SERVER + "/awardrain/gift";
    public static final String AWARD_RAIN_UP_DATA = SERVER + "/awardrain/upData";

    // 返利、推广、新客
    public static final String MY_REBATE = SERVER + "/rebate/my";
    public static final String MY_REBATE_DETAIL = SERVER + "/rebate/detail";
    /**
     * The cps prefix covers five addresses, while the two rebate addresses use the rebate prefix.
     */
    public static final String GET_CPSBINDINGUSER = SERVER + "/cps/bindingUser";
    public static final String GET_CPSQRCODE = SERVER + "/cps/qrCode";
    public static final String GET_MYBALANCECPSDETAIL = SERVER + "/cps/balanceDetail";
    public static final String GET_ORDERCATEGORYSUMMARY = SERVER + "/cps/orderCategorySummary";
    /**
     * GET_CPSQRCODE and GET_XINKEQRCODE are two separate QR-code addresses under cps.
     */
    public static final String GET_XINKEQRCODE = SERVER + "/cps/xinkeQrCode";
}
