/*
 * Routes in-app links to screens and prepares web URLs for the logged-in merchant. The add methods
 * append the device id, the client type and the saved user's token as query parameters. skip gates
 * a link on login and on urlFilter's host check, then hands it to openUrl, which picks an activity
 * by testing substrings of the URL in a fixed order. Other helpers start specific activities with
 * fixed extra keys, and synCookies copies the token into the WebView cookie store so loaded pages
 * see the same session.
 */
package com.raltebex.merchant.util;

import com.dordabex.libraryutil.module_util.CameraPermiss;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.ActivationActivity;
import com.raltebex.merchant.activity.AllOrderActivity;
import com.raltebex.merchant.activity.EmptyWebActivity;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.PayResultUnderLineActivity;
import com.raltebex.merchant.activity.RedActivity;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.raltebex.merchant.activity.SearchSortActivity;
import com.raltebex.merchant.activity.ShopGoodsActivity;
import com.raltebex.merchant.activity.SignInActivity;
import com.raltebex.merchant.activity.WebViewActivity;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXLog;

/**
 * 网页和后台跳转协议处理
 */
public class UrlJudge {

    /**
     * 添加设备号和token到URL
     */
    public static String addToken2Url(final Context context, String url) {
        // A null or empty url returns an empty string, not null. Example: with a token, a.htm?x=1
        // becomes a.htm?x=1, then &DEVICE_NUMBER= and the device id, then &PTOKEN_ZNTG= and the
        // token.
        String retUrl = "";

        if (!TextUtils.isEmpty(url)) {
            String params = "DEVICE_NUMBER=" + GlobalUtil.getDeviceUniqueIdentifier(context);
            // A question mark anywhere in the URL makes the parameters join with an ampersand
            // instead of starting a new query.
            if (url.contains("?")) {
                retUrl = url + "&" + params;
            } else {
                retUrl = url + "?" + params;
            }
            User user = SharedPreferencesUtils.getSPUser();
            // The token always comes after the device parameter, so it is joined with an
            // ampersand. Without a saved token the URL carries only the device id.
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                retUrl += "&" + "PTOKEN_ZNTG" + "=" + user.getToken();
            }
        }

        return retUrl;
    }

    /**
     * 添加设备号、客户端类型和token到URL
     */
    public static String addToken_IDUrl(final Context context, String url) {
        String retUrl = "";

        if (!TextUtils.isEmpty(url)) {
            // Same as addToken2Url, except CLIENT_TYPE=ANDROID is added right after the device id.
            String params = "DEVICE_NUMBER=" + GlobalUtil.getDeviceUniqueIdentifier(context) + "&" + "CLIENT_TYPE=ANDROID";

            if (url.contains("?")) {
                retUrl = url + "&" + params;
            } else {
                retUrl = url + "?" + params;
            }
            User user = SharedPreferencesUtils.getSPUser();

            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                retUrl += "&" + "PTOKEN_ZNTG" + "=" + user.getToken();
            }
        }
        return retUrl;
    }

    /**
     * 添加token到URL，不带设备号
     */
    public static String addToken_Url(final Context context, String url) {
        String retUrl = "";
        if (!TextUtils.isEmpty(url)) {

            // The separator is added before checking whether a token exists, so with no token the
            // result ends in a bare question mark or ampersand.
            if (url.contains("?")) {
                retUrl = url + "&";
            } else {
                retUrl = url + "?";
            }
            User user = SharedPreferencesUtils.getSPUser();

            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                retUrl += "PTOKEN_ZNTG" + "=" + user.getToken();
            }
        }
        return retUrl;
    }

    public static void showActivationActivity(final Context context, String id) {
        // A null context or empty id starts nothing.
        if (context != null && !TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, ActivationActivity.class);
            intent.putExtra("ACTIVATION_ID", id);
            context.startActivity(intent);
        }
    }

    public static void showAllOrderActivity(final Activity activity) {
        Intent intent = new Intent(activity, AllOrderActivity.class);
        intent.putExtra("STATUS", 5);
        activity.startActivity(intent);
    }

    public static void showGoodsDetailActivity(final Context context, String goodsId) {
        if (TextUtils.isEmpty(goodsId) || context == null) return;
        Intent intent = new Intent(context, GoodsDescribeActivity.class);
        intent.putExtra("GOOD_ID", goodsId);
        context.startActivity(intent);
    }

    public static void showPayResultUnderLineActivityWithRequestCode(final Activity activity, final PayInfo payinfo, final int requestCode) {
        Intent intent = new Intent(activity
                , PayResultUnderLineActivity.class);
        intent.putExtra("PAYINFO", payinfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showScanActivity(final Context context) {
        // Opens the scanner only when the camera check succeeds. Otherwise it shows a toast asking
        // for camera permission and starts nothing.
        if (CameraPermiss.isCameraUseable()) {
            context.startActivity(new Intent(context, ScanCodeActivity.class));
        } else {
            ToastUtils.show(R.string.text_open_camera_permission);
        }
    }

    public static void showScanActivityForResult(final Activity activity, final int action, final int requestCode) {
        if (CameraPermiss.isCameraUseable()) {
            Intent intent = new Intent(activity, ScanCodeActivity.class);
            // The action value is forwarded unchanged under the "action" extra.
            intent.putExtra("action", action);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.show(R.string.text_open_camera_permission);
        }
    }

    public static void showWebViewActivity(final Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("THEMATIC_PAGE_URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    public static void skip(final Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A user counts as logged in only when a saved user has a non-empty token.
        User user = SharedPreferencesUtils.getSPUser();
        boolean isLogin = false;
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            isLogin = true;
        }

        // The apply-post page is the one link that skips the login requirement. Any other link
        // from a logged-out user opens the login screen instead.
        if (isLogin || url.contains("special/apply_post/index.htm")) {
            // Links on the two listed domains open directly. Any other host, or a URL with no
            // host, first shows a prompt with the URL as its message.
            if (urlFilter(url)) {
                openUrl(activity, url);
            } else {
                BaseCommonDialog commonDialog = new BaseCommonDialog(activity);
                commonDialog.setTitle("可能存在风险，是否打开此链接？");
                commonDialog.setMessage(url);
                // Here the negative button is the one that opens the link; the positive button
                // only dismisses the dialog.
                commonDialog.setNegativeButton("打开链接", (dialog, which) -> {
                    dialog.dismiss();
                    openUrl(activity, url);
                });
                commonDialog.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
                DialogUtil.show(commonDialog);
            }
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    public static void skipWithResult(final Activity activity, String url, int requestCode) {
        // url must be non-null. Branches are tested in order, so a URL containing both "list" and
        // "goodsId" goes to the search-sort screen. Unlike skip, no login or host check is done
        // here.
        if (url.contains("list")) {
            Intent intent = new Intent(activity, SearchSortActivity.class);
            intent.putExtra("URL", url);
            activity.startActivityForResult(intent, requestCode);
        } else if (url.contains("goodsId")) {
            Intent intent = new Intent(activity, GoodsDescribeActivity.class);
            try {
                // Takes everything after the first "=" that follows "goodsId". "…?goodsId=123"
                // gives "123", and any later parameters are cut off at the next "&".
                String cgoodId = url.substring(url.indexOf("goodsId"));
                int mIndex = cgoodId.indexOf("=");
                if (mIndex != -1) {
                    cgoodId = cgoodId.substring(mIndex + 1);
                }
                int aIndex = cgoodId.indexOf("&");
                if (aIndex != -1) {
                    cgoodId = cgoodId.substring(0, aIndex);
                }
                intent.putExtra("GOOD_ID", cgoodId);
                activity.startActivityForResult(intent, requestCode);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (url.contains("search")) {
            Intent intent = new Intent(activity, SearchSortActivity.class);
            try {
                // If "keys" is absent, indexOf gives -1 and substring throws; the catch below
                // swallows this, so nothing starts. The keyword is not cut at the next ampersand,
                // so later parameters stay in it.
                String mString = url.substring(url.indexOf("keys"));
                int mIndex = mString.indexOf("=");
                if (mIndex != -1) {
                    mString = mString.substring(mIndex + 1);
                }
                intent.putExtra("KEY_WORD", mString);
                activity.startActivityForResult(intent, requestCode);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".htm")) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("THEMATIC_PAGE_URL", url);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startLoginActivity(final Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startSearchSortActivity(final Context context, String key) {
        Intent intent = new Intent(context, SearchSortActivity.class);
        intent.putExtra("KEY_WORD", key);
        context.startActivity(intent);
    }

    public static void synCookies(final Context context) {
        // createInstance must run before getInstance().sync() is called below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the token is written. The token cookie itself carries
        // max-age, so it persists beyond the session.
        cookieManager.removeSessionCookie();

        User user = SharedPreferencesUtils.getSPUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            String token = user.getToken();
            // max-age is 60*60*24*7 = 604800 seconds, one week.
            cookieManager.setCookie("https://partner-shop.example", "PTOKEN_ZNTG=" + token + ";max-age=" + (60 * 60 * 24 * 7) + ";path=/;domain=partner-shop.example");
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns true only when the parsed host equals one of the two listed domains or is a
     * subdomain of one. Null, empty, unparsable or host-less input gives false.
     */
    public static boolean urlFilter(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url.trim()).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Hosts are lowercased with the root locale, so mixed-case hosts still match and the
        // device's locale rules can't change the result.
        host = host.toLowerCase(java.util.Locale.ROOT);
        return isHostOf(host, "merchant-app.example") || isHostOf(host, "partner-shop.example");
    }

    private static boolean isHostOf(String host, String domain) {
        // The leading dot keeps lookalike hosts out: for a domain d, sub.d matches but xd does
        // not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static final int REQUEST_CODE_UNDER_LINE_PAY_RESULT_ACTIVITY = 3;

    public static void openUrl(Activity activity, String url) {
        // Substring checks run top to bottom and the first match wins. A URL containing "list"
        // anywhere goes to search-sort, even if it is also a goods detail link.
        if (url.contains("list")) {
            Intent intent = new Intent(activity, SearchSortActivity.class);
            intent.putExtra("URL", url);
            activity.startActivity(intent);
        } else if (url.contains(URLS.SPECIAL_TOPIC_DETAIL)) {
            Intent detailIntent = new Intent(activity, GoodsDescribeActivity.class);
            try {
                // Example: a URL ending goodsId=9.htm becomes goodsId=9 and then the id 9. replace
                // removes every occurrence of the text, not only the ending. A .html ending
                // doesn't end with .htm, so the second check handles it.
                if (url.endsWith(".htm")) {
                    url = url.replace(".htm", "");
                }
                if (url.endsWith(".html")) {
                    url = url.replace(".html", "");
                }
                // If "goodsId" is missing, substring(-1) throws, and the catch shows a toast only
                // in debug builds.
                String goodsId = url.substring(url.indexOf("goodsId"));
                int mIndex = goodsId.indexOf("=");

                if (mIndex != -1) {
                    goodsId = goodsId.substring(mIndex + 1);
                }
                int aIndex = goodsId.indexOf("&");
                if (aIndex != -1) {
                    goodsId = goodsId.substring(0, aIndex);
                }
                // An empty id, such as goodsId= at the very end, shows a not-found toast instead
                // of opening the detail screen.
                if (!TextUtils.isEmpty(goodsId)) {
                    detailIntent.putExtra("GOOD_ID", goodsId);
                    activity.startActivity(detailIntent);
                } else {
                    ToastUtils.show("亲，未找到该商品信息！");
                }
            } catch (Exception e) {
                if (JXLog.debug) {
                    ToastUtils.show("截取商品ID失败");
                }
                e.printStackTrace();
            }
        } else if (url.contains("search")) {
            Intent intent = new Intent(activity, SearchSortActivity.class);
            try {
                String mString = url.substring(url.indexOf("keys"));
                int mIndex = mString.indexOf("=");
                if (mIndex != -1) {
                    mString = mString.substring(mIndex + 1);
                }
                intent.putExtra("KEY_WORD", mString);
                activity.startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (url.contains("draw.htm")) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("THEMATIC_PAGE_URL", url);
            intent.putExtra("TYPE_FUNCTION", 1);
            activity.startActivity(intent);
        } else if (url.contains("get_signin_info")) {
            activity.startActivity(new Intent(activity, SignInActivity.class));
        } else if (url.contains("awardrain/get.htm")) {
            activity.startActivity(new Intent(activity, RedActivity.class));
        } else if (url.contains("new_user_authentication/index.htm")) {
            activity.startActivity(new Intent(activity, ActivationActivity.class));
        } else if (url.contains("special/apply_post/index.htm")) {
            Intent intent = new Intent(activity, EmptyWebActivity.class);
            intent.putExtra("URL", url);
            activity.startActivity(intent);
        } else if (url.contains("/shop.htm")) {
            try {
                // Takes everything after "shopId="; for example, shop.htm?shopId=42 gives 42. The
                // screen opens only if GlobalUtil.isNumeric accepts the text, and parse failures,
                // including values too large for an int, are caught.
                String shopIdString = url.substring(url.indexOf("shopId=") + 7);
                if (!TextUtils.isEmpty(shopIdString) && GlobalUtil.isNumeric(shopIdString)) {
                    int shopId = Integer.parseInt(shopIdString);

                    Intent intent = new Intent(activity, ShopGoodsActivity.class);
                    intent.putExtra("shop_id", shopId);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("toUserAuthenticationPage")) {
            activity.startActivity(new Intent(activity, ActivationActivity.class));
        } else if (url.contains("/special") && (url.contains(".htm") || url.contains(".html"))) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("THEMATIC_PAGE_URL", url);
            activity.startActivity(intent);
        } else { // 如果以上没有一个符合的，那么走默认模式，交给webview直接加载
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("THEMATIC_PAGE_URL", url);
            activity.startActivity(intent);
        }
    }

    public static void startPayResultActivity(final Activity activity
            , final PayInfo payinfo) {
        Intent intent = new Intent(activity
                , PayResultUnderLineActivity.class);
        intent.putExtra("PAYINFO", payinfo);
        activity.startActivity(intent);
    }

}
