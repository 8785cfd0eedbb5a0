/*
 * Builds and sends the app's HTTP requests through one shared OkHttp client and routes every reply
 * back through one common callback. Most request helpers first rewrite the server part of the URL
 * when JXLog.debug is set. They then merge the URL's query parameters with the caller's map. For
 * ordinary requests they add device, version and token fields plus a SignUtils signature; for
 * isE3p requests they add the stored user's E3p fields instead. The result goes out as a query
 * string, a form body or a JSON body, and the caller's map is filled in place, so it has changed
 * after the call. Each request carries a tag that cancel uses to find it, and createCallback maps
 * failures, HTTP errors, a -1 code and normal replies onto SuccessBack or ErrBack.
 */
package com.raltebex.merchant.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.util.SignUtils;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.app.AppContext;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlParameterUtil;
import com.calnonia.base.BaseApplication;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.app.AppManager;
import com.dordabex.libraryutil.module_util.JXLog;

import httpclient.HttpClientHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no state of its own; user, token and device data are read fresh from
 * SharedPreferencesUtils and GlobalUtil on each call.
 */
public final class HttpTool {

    /**
     * Parsed once at class load and shared as a constant for image/png content.
     */
    public static final MediaType MEDIA_TYPE_PNG= MediaType.parse("image/png");


    /**
     * Gets http client.
     *
     * @return the http client
     */
    public static OkHttpClient getHttpClient() {
        // Every request and cancel use this one client, which is why cancel can find any call made
        // here by scanning its dispatcher.
        return HttpClientHolder.getClient();
    }

    public static String buildUrl(String url, Map<String, Object> params, boolean isE3p) {
        // In debug builds the SERVERFIRST_NRM or SERVERFIRST text in the URL is replaced by
        // SERVER_NRM or SERVER; replaceAll reads the first value as a regular expression, so a
        // character such as . matches any character.
        if (JXLog.debug) {
            if (isE3p) {
                // Both values must be non-empty, because an empty pattern would make replaceAll
                // insert the replacement between every character.
                if (!TextUtils.isEmpty(URLS.SERVERFIRST_NRM) && !TextUtils.isEmpty(URLS.SERVER_NRM)) {

                    url = url.replaceAll(URLS.SERVERFIRST_NRM, URLS.SERVER_NRM);
                }
            } else {
                if (!TextUtils.isEmpty(URLS.SERVERFIRST) && !TextUtils.isEmpty(URLS.SERVER)) {

                    url = url.replaceAll(URLS.SERVERFIRST, URLS.SERVER);
                }
            }
        }
        StringBuilder baseUrl = new StringBuilder(url);
        if (params == null) {
            params = new HashMap<>();
        }
        // Read once here; the isE3p branch calls this user's getters directly, so that path needs
        // a stored user, while the other branch falls back to an empty token.
        User user = SharedPreferencesUtils.getSPUser();

        // 解析url中的参数，并添加到params中
        Map<String, String> requestParameter = UrlParameterUtil.getRequestparameterMap(url);
        Iterator<String> parterator = requestParameter.keySet().iterator();
        while (parterator.hasNext()) {
            String key = parterator.next();
            // A URL value overwrites a same-named entry from the caller's map.
            params.put(key, requestParameter.get(key));
        }
        if (!isE3p) {


            //加入请求参数
            params.put("json", "");
            // A missing user or empty token still adds PTOKEN_ZNTG with an empty value, so the key
            // is always in the signed set.
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                params.put("PTOKEN_ZNTG", user.getToken());
            } else {
                params.put("PTOKEN_ZNTG", "");
            }
            //注意：这里请在原有参数的基础上添加，数据最终格式为key=与数据
            Iterator<String> iterator3 = params.keySet().iterator();
            while (iterator3.hasNext()) {
                String key = iterator3.next();
                if (params.get(key) != null) {
                    Object value = params.get(key);
                    if (value instanceof String) {
                        params.put(key, params.get(key));
                    } else {
                        params.put(key, String.valueOf(value));
                    }
                } else {
                    params.put(key, "");
                }
            }
            // Device and version fields are added after the conversion loop, so they go into the
            // URL and the signature exactly as GlobalUtil returns them.
            params.put("version", GlobalUtil.getCurrentVersionName(AppContext.getInstance()));
            params.put("producer", GlobalUtil.getProducer());
            params.put("producer_ model", GlobalUtil.getProducerModel());
            params.put("android_system_version", GlobalUtil.getAndroidSystemVersion());
            //去除url中?后的参数
            //判断url是否存在参数
            int index = url.indexOf("?");
            //存在截取url中?及其以上的参数
            if (index != -1) {
                baseUrl.setLength(index);
            }
            baseUrl.append("?");
            Iterator<String> iterator2 = params.keySet().iterator();
            while (iterator2.hasNext()) {
                String key = iterator2.next();
                try {
                    baseUrl.append(key);
                    baseUrl.append("=");
                    // Only the value is percent-encoded, not the key. UTF-8 is a charset every
                    // Java platform must support, so the catch below is not reached in practice.
                    baseUrl.append(URLEncoder.encode((String) params.get(key), "utf-8"));
                    baseUrl.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The signature is computed over the whole map after every field has been added, and
            // sign itself is not in the map. It is appended last with no & after it and is not
            // URL-encoded.
            baseUrl.append("sign").append("=").append(SignUtils.generateSign(params));
        } else {
            //注意：这里请在原有参数的基础上添加，数据最终格式为key=与数据
            Iterator<String> iterator3 = params.keySet().iterator();
            while (iterator3.hasNext()) {
                String key = iterator3.next();
                if (params.get(key) != null) {
                    Object value = params.get(key);
                    // Same conversion as in the other branch, but it runs before the E3p user
                    // fields are added, so those go into the URL as the getters return them.
                    if (value instanceof String) {
                        params.put(key, params.get(key));
                    } else {
                        params.put(key, String.valueOf(value));
                    }
                } else {
                    params.put(key, "");
                }
            }
            // The isE3p path sends the stored user's E3p login fields instead of a token and
            // signature, with version fixed at 1.0.4 and StoreDirect at 1. makePubParams leaves
            // both of those empty and uses getUsername rather than getE3pUserName.
            params.put("logintoken", user.getE3pLoginToken());
            params.put("username", user.getE3pUserName());
            params.put("departmentid", user.getDepartmentId());
            params.put("userid", user.getE3pUserId());
            params.put("corporationId", user.getE3pCorporationID());
            params.put("version", "1.0.4");
            params.put("StoreDirect", "1");

            //去除url中?后的参数
            //判断url是否存在参数
            int index = url.indexOf("?");
            //存在截取url中?及其以上的参数
            if (index != -1) {
                baseUrl.setLength(index);
            }
            baseUrl.append("?");
            Iterator<String> iterator2 = params.keySet().iterator();
            while (iterator2.hasNext()) {
                String key = iterator2.next();
                try {
                    baseUrl.append(key);
                    baseUrl.append("=");
                    baseUrl.append(URLEncoder.encode((String) params.get(key), "utf-8"));
                    baseUrl.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (JXLog.debug) {
            JXLog.d("url", baseUrl.toString());
        }

        return baseUrl.toString();


    }

    /**
     * http取消
     *
     * @param tag
     */
    public static void cancel(Object tag) {
        // Both queued and running calls are checked, so a request is stopped whether or not it has
        // started. The tag must be non-null because equals is called on it, and cancelled calls
        // are only logged in createCallback.
        Dispatcher dispatcher = getHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * http的get请求
     *
     * @param url     请求的url
     * @param params  请求的参数
     * @param success 成功后的回调
     * @param error   出错后的回调
     * @param tag     tag是为了取消本次请求做的标志
     */
    public static void get(String url, Map<String, Object> params,
                           final SuccessBack success, final ErrBack error, Object tag) {

        // Logs the URL as passed in, before buildUrl rewrites the host and adds parameters.
        JXLog.d("url", url);


        //得到最终的http的url

        OkHttpClient client = getHttpClient();

        // GET without isE3p: buildUrl adds the token, device fields and sign to the query string,
        // and params is changed in place.
        Request request = new Request.Builder().url(buildUrl(url, params, false)).get().tag(tag).build();
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * Returns an unbuilt builder with the common fields and token already added but no sign, so
     * callers can add more fields before build. A missing user or token gives an empty
     * PTOKEN_ZNTG.
     */
    public static FormBody.Builder getRequestBody() {
        User user = SharedPreferencesUtils.getSPUser();
        FormBody.Builder fBody = new FormBody.Builder().add("json", "");
        fBody.add("version", GlobalUtil.getCurrentVersionName(AppContext.getInstance()));
        fBody.add("producer", GlobalUtil.getProducer());
        fBody.add("producer_ model", GlobalUtil.getProducerModel());
        fBody.add("android_system_version", GlobalUtil.getAndroidSystemVersion());
        fBody.add("PTOKEN_ZNTG", null == user || null == user.getToken() ? "" : user.getToken());
        return fBody;
    }


    /**
     * http的get请求
     *
     * @param url     请求的url
     * @param params  请求的参数
     * @param success 成功后的回调
     * @param error   出错后的回调
     * @param tag     tag是为了取消本次请求做的标志
     */
    public static void get_nrm(String url, Map<String, Object> params, boolean isE3p,
                               final SuccessBack success, final ErrBack error, Object tag) {

        JXLog.d("url", url);


        //得到最终的http的url

        OkHttpClient client = getHttpClient();

        // Same as get, except that isE3p chooses the buildUrl branch and whether the NRM host
        // rewrite applies.
        Request request = new Request.Builder().url(buildUrl(url, params, isE3p)).get().tag(tag).build();
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * E3p公共参数
     *
     * @param params
     * @return
     */
    public static Map<String, Object> makePubParams(Map<String, Object> params) {
        // Fills the map in place, or a new map when params is null. The stored user must exist
        // because its getters are called directly. Values are put as returned, not converted to
        // String, so the JSON bodies built from this map keep their types.
        User user = SharedPreferencesUtils.getSPUser();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("logintoken", user.getE3pLoginToken());
        params.put("username", user.getUsername());
        params.put("departmentid", user.getDepartmentId());
        params.put("userid", user.getE3pUserId());
        params.put("corporationId", user.getE3pCorporationID());
        params.put("version", "");
        params.put("StoreDirect", "");
        return params;
    }

    /**
     * http的post请求
     *
     * @param url     请求的url
     * @param params  请求的参数
     * @param success 成功后的回调
     * @param tag     tag是为了取消本次请求做的标志
     */
    public static void post(String url, Map<String, Object> params,
                            final SuccessBack success, Object tag) {
        // Delegates with a null ErrBack, so network failures reach success as a JSON string with
        // error_code -101002.
        post(url, params, success, null, tag);
    }

    /**
     * Sends the signed parameters as a JSON body instead of a form. Example: {id: 5} becomes a
     * JSON object with id as the string "5", plus json, PTOKEN_ZNTG, version, the device fields
     * and sign. addSignedParams does not read url, so a query string is cut off here rather than
     * merged into the body.
     */
    public static void post_commint(String url, Map<String, Object> params,
                                    final SuccessBack success, final ErrBack error, Object tag) {
        if (JXLog.debug) {
            JXLog.d("post: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(URLS.SERVERFIRST) && !TextUtils.isEmpty(URLS.SERVER)) {

                url = url.replaceAll(URLS.SERVERFIRST, URLS.SERVER);
            }
        }
        Map<String, Object> params2 = addSignedParams(params, url);
        int index = url.indexOf("?");
        if (index != -1) {
            //存在截取url中?及其以上的参数
            url = url.substring(0, index);
        }
        // Serialised after sign was added, so the signature travels as an ordinary JSON field.
        String pushThing = JSON.toJSONString(params2);
        // This local shadows the fastjson JSON class for the rest of the method, so the
        // toJSONString call must stay above it.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, pushThing);
        OkHttpClient client = getHttpClient();
        Request request = new Request.Builder().url(url).post(body).tag(tag).build();
        client.newCall(request).enqueue(createCallback(success, error));
    }


    /**
     * http的post请求
     *
     * @param url     请求的url
     * @param params  请求的参数
     * @param success 成功后的回调
     * @param tag     tag是为了取消本次请求做的标志
     */
    public static void post_nrm(String url, Map<String, Object> params, boolean isE3p,
                                final SuccessBack success, Object tag) {
        // Passes a null ErrBack, so failures reach success as the error_code -101002 JSON.
        post_nrm(url, params, isE3p, success, null, tag);

    }


    /**
     * HTTP的PUT请求
     *
     * @param url     请求的URL
     * @param params  请求参数
     * @param success 请求成功后的回调
     * @param tag     用来取消本次请求的标识
     */
    public static void put(String url, Map<String, Object> params, final SuccessBack success, final ErrBack error, Object tag) {
        // Same flow as the form post below but sent as PUT; the debug log label still reads post.
        if (JXLog.debug) {
            JXLog.d("post: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(URLS.SERVERFIRST) && !TextUtils.isEmpty(URLS.SERVER)) {

                url = url.replaceAll(URLS.SERVERFIRST, URLS.SERVER);
            }
        }

        String httpUrl = url;

        //判断url是否存在参数
        int index = url.indexOf("?");

        //存在就截取url中?以上的参数
        if (index != -1) {
            httpUrl = url.substring(0, index);
        }


        //通过buildFormBody()获取封装了请求参数的FormBody(表单组件)
        FormBody body = buildFormBody(url, params, false);

        //设置OKhttpClient对象
        OkHttpClient client = getHttpClient();

        //构建http请求对象，传入httpUrl，即路径和requetBody(即请求参数)
        Request request = new Request.Builder().url(httpUrl).put(body).tag(tag).build();

        //入列执行异步网络请求
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * PUT counterpart of post_nrm: the NRM host rewrite runs only for isE3p in debug builds, while
     * makePubParams adds the E3p user fields whatever isE3p is. The map goes out as JSON with no
     * sign.
     */
    public static void put_nrm(String url, Map<String, Object> params, boolean isE3p, final SuccessBack success, final ErrBack error, Object tag) {
        if (JXLog.debug) {
            if (isE3p) {
                JXLog.d("put: ", HttpTool.class.getSimpleName());
                if (!TextUtils.isEmpty(URLS.SERVERFIRST_NRM) && !TextUtils.isEmpty(URLS.SERVER_NRM)) {
                    url = url.replaceAll(URLS.SERVERFIRST_NRM, URLS.SERVER_NRM);
                }
            }

        }
        // Returns the same map that was passed in, or a new one when params is null; it needs a
        // stored user.
        Map<String, Object> params2 = makePubParams(params);

        String httpUrl = url;

        //判断url是否存在参数
        int index = url.indexOf("?");

        //存在就截取url中?以上的参数
        if (index != -1) {
            httpUrl = url.substring(0, index);
        }
        if (JXLog.debug) {
            JXLog.d("put:", JSON.toJSONString(params2));
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // fastjson serialises the map as is, so non-String values keep their JSON types, unlike
        // the form paths, which turn every value into a string.
        RequestBody body = RequestBody.create(mediaType, JSON.toJSONString(params2));

        //设置OKhttpClient对象
        OkHttpClient client = getHttpClient();

        //构建http请求对象，传入httpUrl，即路径和requetBody(即请求参数)
        Request request = new Request.Builder().url(httpUrl).put(body).tag(tag).build();

        //入列执行异步网络请求
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * @param url
     * @param params
     * @param success
     * @param error
     * @param tag
     * @Descrip 上传图片
     */
    public static void uploadImages(String url, MultipartBody.Builder params, final SuccessBack success, final ErrBack error, Object tag) {

        OkHttpClient client = getHttpClient();
        // Sent as given: there is no host rewrite and no token, device fields or sign are added.
        // The caller's multipart builder is built here, so it must already hold every part.
        Request request = new Request.Builder().url(url).post(params.build()).tag(tag).build();
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * 封装请求参数
     * 把url中的参数和外部传入的params合并，非E3p请求再加入公共参数和签名，E3p请求加入E3p公共参数
     * 构建FormBody，即表单组件，请求参数为key=value的String字符串类型，即表单字符串类型的请求体
     */
    public static FormBody buildFormBody(String url, Map<String, Object> paramsMap, boolean isE3p) {
        // Fills paramsMap in place as well as returning the finished body.
        FormBody.Builder builder = new FormBody.Builder();
        //加入请求参数
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }

        User user = SharedPreferencesUtils.getSPUser();
        // 解析url中的参数，并添加到params中
        Map<String, String> requestParameter = UrlParameterUtil.getRequestparameterMap(url);
        Iterator<String> parterator = requestParameter.keySet().iterator();
        while (parterator.hasNext()) {
            String key = parterator.next();
            paramsMap.put(key, requestParameter.get(key));
        }
        if (!isE3p) {
            //加入请求参数
            paramsMap.put("json", "");
            // getToken may return null; the conversion loop below turns that into an empty string
            // before the cast in builder.add.
            paramsMap.put("PTOKEN_ZNTG", null == user ? "" : user.getToken());

            //注意：这里请在原有参数的基础上添加，数据最终格式为key=value&key=value&key=value
            Iterator<String> iterator3 = paramsMap.keySet().iterator();
            while (iterator3.hasNext()) {
                String key = iterator3.next();
                if (paramsMap.get(key) != null) {
                    Object value = paramsMap.get(key);
                    if (value instanceof String) {
                        paramsMap.put(key, paramsMap.get(key));
                    } else {
                        paramsMap.put(key, String.valueOf(value));
                    }
                } else {
                    paramsMap.put(key, "");
                }
            }
            paramsMap.put("version", GlobalUtil.getCurrentVersionName(AppContext.getInstance()));
            paramsMap.put("producer", GlobalUtil.getProducer());
            paramsMap.put("producer_ model", GlobalUtil.getProducerModel());
            paramsMap.put("android_system_version", GlobalUtil.getAndroidSystemVersion());
            // Every entry, including the device fields, becomes a form field. The sign is computed
            // over the same map and added last, so it is not part of what it signs.
            Iterator<String> iterator2 = paramsMap.keySet().iterator();
            while (iterator2.hasNext()) {
                String key = iterator2.next();
                builder.add(key, (String) paramsMap.get(key));
            }
            //生成签名
            String sign = SignUtils.generateSign(paramsMap);
            builder.add("sign", sign);
            JXLog.d("url>>>", url);
            JXLog.d("params>>>", paramsMap.toString());
            JXLog.d("sign>>>", sign);
        } else {
            // This branch has no String conversion step, so each value, including the user
            // getters' results and the caller's entries, must already be a non-null String for the
            // cast and builder.add below. No sign is added.
            paramsMap.put("logintoken", user.getE3pLoginToken());
            paramsMap.put("username", user.getUsername());
            paramsMap.put("departmentid", user.getDepartmentId());
            paramsMap.put("userid", user.getE3pUserId());
            paramsMap.put("corporationid", user.getE3pCorporationID());
            paramsMap.put("version", "");
            paramsMap.put("StoreDirect", "");
            Iterator<String> iterator2 = paramsMap.keySet().iterator();
            while (iterator2.hasNext()) {
                String key = iterator2.next();
                builder.add(key, (String) paramsMap.get(key));
            }
        }


        return builder.build();
    }

    public static void post(String url, Map<String, Object> params,
                            final SuccessBack success, final ErrBack error, Object tag) {
        // In debug builds the host is rewritten before both the request URL and the form body are
        // derived from url.
        if (JXLog.debug) {
            JXLog.d("post: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(URLS.SERVERFIRST) && !TextUtils.isEmpty(URLS.SERVER)) {

                url = url.replaceAll(URLS.SERVERFIRST, URLS.SERVER);
            }
        }


        String httpUrl = url;

        //判断url是否存在参数
        int index = url.indexOf("?");

        //存在就截取url中?以上的参数
        if (index != -1) {
            // The request goes to the bare path, while the query part is still passed to
            // buildFormBody, which moves it into the body.
            httpUrl = url.substring(0, index);
        }


        //通过buildFormBody()获取封装了请求参数的FormBody(表单组件)
        FormBody body = buildFormBody(url, params, false);

        //设置OKhttpClient对象
        OkHttpClient client = getHttpClient();

        //构建http请求对象，传入httpUrl，即路径和requetBody(即请求参数)
        Request request = new Request.Builder().url(httpUrl).post(body).tag(tag).build();

        //入列执行异步网络请求
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * http的post请求
     *
     * @param url     请求的url
     * @param params  请求的参数'
     * @param success 成功后的回调
     * @param tag     tag是为了取消本次请求做的标志
     */
    public static void post_nrm(String url, Map<String, Object> params, boolean isE3p,
                                final SuccessBack success, final ErrBack error, Object tag) {
        // Only isE3p requests get the NRM host rewrite in debug builds; other URLs are sent
        // unchanged.
        if (JXLog.debug) {
            if (isE3p) {
                JXLog.d("post: ", HttpTool.class.getSimpleName());
                if (!TextUtils.isEmpty(URLS.SERVERFIRST_NRM) && !TextUtils.isEmpty(URLS.SERVER_NRM)) {
                    url = url.replaceAll(URLS.SERVERFIRST_NRM, URLS.SERVER_NRM);
                }
            }

        }
        // makePubParams runs whatever isE3p is, so the JSON body always holds the stored user's
        // E3p fields, and the URL's query parameters are not merged into it.
        Map<String, Object> params2 = makePubParams(params);

        int index = url.indexOf("?");
        if (JXLog.debug) {
            JXLog.d("参数", JSON.toJSONString(params2));
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(mediaType, JSON.toJSONString(params2));
        String httpUrl = url;

        //判断url是否存在参数
        //存在就截取url中?以上的参数
        if (index != -1) {
            httpUrl = url.substring(0, index);
        }
        //设置OKhttpClient对象
        OkHttpClient client = getHttpClient();

        //构建http请求对象，传入httpUrl，即路径和requetBody(即请求参数)
        Request request = new Request.Builder().url(httpUrl).post(body).tag(tag).build();

        //入列执行异步网络请求
        client.newCall(request).enqueue(createCallback(success, error));
    }

    /**
     * 添加签名算法到参数
     *
     * @param params
     * @param url
     * @return
     */
    public static Map<String, Object> addSignedParams(Map<String, Object> params, String url) {
        // Fills params in place, adds the sign as a field and returns the same map.
        if (params == null) {
            // A null map is replaced by a new one, so in that case callers must use the return
            // value.
            params = new HashMap<>();
        }
        User user = SharedPreferencesUtils.getSPUser();
        //加入请求参数
        params.put("json", "");
        // A null token is replaced by an empty string in the loop below.
        params.put("PTOKEN_ZNTG", null == user ? "" : user.getToken());

        //注意：这里请在原有参数的基础上添加，数据最终格式为key=value&key=value&key=value
        Iterator<String> iterator = params.keySet().iterator();
        // Converts each caller value to a String before the device fields and sign are added, so
        // in the JSON body an Integer 5 becomes "5".
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (params.get(key) != null) {
                Object value = params.get(key);
                if (value instanceof String) {
                    params.put(key, params.get(key));
                } else {
                    params.put(key, String.valueOf(value));
                }
            } else {
                params.put(key, "");
            }
        }
        params.put("version", GlobalUtil.getCurrentVersionName(AppContext.getInstance()));
        params.put("producer", GlobalUtil.getProducer());
        params.put("producer_ model", GlobalUtil.getProducerModel());
        params.put("android_system_version", GlobalUtil.getAndroidSystemVersion());
        //生成签名
        String sign = SignUtils.generateSign(params);
        // The sign covers every other entry and is stored after it is generated, so the outgoing
        // map has one more key than was signed.
        params.put("sign", sign);
        return params;
    }

    /**
     * @param success
     * @param error
     * @return
     */
    public static Callback createCallback(final SuccessBack success,
                                          final ErrBack error) {
        // The returned Callback runs on OkHttp's worker thread and hands results off through
        // AppContext.handler or BaseApplication.handler. A call cancelled through cancel is only
        // logged in both methods.
        return new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                } else {
                    // An ErrBack takes priority. Without one, success gets a JSON string with
                    // error_code -101002 and msg 网络连接失败. With neither callback, the failure is
                    // dropped.
                    if (error != null) {
                        AppContext.handler.post(() -> error.callBack(e));
                        JXLog.e(e.getMessage());
                    } else if (success != null) {
                        AppContext.handler.post(() -> success.callBack(
                                new JsonHelp(new JSONObject())
                                        .put("error_code", -101002)
                                        .put("msg", "网络连接失败")
                                        .getJsonObject().toString()));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                    // Closing releases the connection, because the body is not read on this path.
                    response.close();
                } else {
                    if (response.isSuccessful()) {
                        final String str;
                        try {
                            // string() reads the whole body into memory and closes it, so this
                            // branch needs no explicit close.
                            str = response.body().string();
                            // An empty body calls no callback at all.
                            if (!TextUtils.isEmpty(str)) {
                                if (JXLog.debug) {
                                    JXLog.longString("response", str);
                                }
                                try {
                                    JSONObject object=new JSONObject(str);
                                    // optInt returns 0 when code is absent or not a number, so
                                    // replies without a code field also go to success. Only code
                                    // -1 shows msg, exits through AppManager and opens
                                    // /merchant/LoginActivity.
                                    if(object.optInt("code")!=-1){
                                        if (success != null) {
                                            // Success is posted through BaseApplication.handler,
                                            // while every other path in this callback uses
                                            // AppContext.handler.
                                            BaseApplication.handler.post(() -> success.callBack(str));
                                        }
                                    }else{
                                        ToastUtils.show(object.optString("msg"));
                                        AppManager.getAppManager().AppExit(BaseApplication.getApplication());
                                        ArouterManager.navigation("/merchant/LoginActivity");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (IOException e) {
                            // A read error inside string() is treated like a network failure:
                            // ErrBack if there is one, otherwise the -101002 JSON goes to success.
                            if (error != null) {
                                AppContext.handler.post(() -> error.callBack(e));
                            } else {
                                if (success != null) {
                                    AppContext.handler.post(() -> success.callBack(
                                            new JsonHelp(new JSONObject())
                                                    .put("error_code", -101002)
                                                    .put("msg", "网络连接失败")
                                                    .getJsonObject().toString()));
                                }
                            }
                        }
                    } else {
                        // Non-2xx statuses never reach ErrBack. Success gets error_code -101002
                        // with msg 出错了, or, if there is no success callback, a toast is posted
                        // instead.
                        JXLog.d("ERROR", response.toString());
                        response.close();
                        if (success != null) {
                            AppContext.handler.post(() -> success.callBack(
                                    new JsonHelp(new JSONObject())
                                            .put("error_code", -101002)
                                            .put("msg", "出错了")
                                            .getJsonObject().toString()));
                        } else {
                            AppContext.handler.post(() -> {

                                ToastUtils.show("出错了");
                            });
                        }
                    }
                }
            }
        };
    }

    /**
     * Receives the IOException from a failed call or from reading a successful body; HTTP error
     * statuses are not sent here.
     */
    public interface ErrBack {
        /**
         * 回调
         *
         * @param exception
         */
        void callBack(IOException exception);
    }

    public interface SuccessBack {
        /**
         * Receives either the raw response body or a JSON string built in createCallback with
         * error_code -101002 and a msg, so the same handler sees both cases.
         */
        void callBack(String back);
    }

}
