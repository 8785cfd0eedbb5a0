/*
 * Wraps the shared OkHttpClient so callers can send asynchronous GET, POST, PUT and multipart
 * requests. Every request carries a caller tag so cancel can find it later. The GET, POST and PUT
 * paths add the logged-in user's credentials, looked up through the provider route on each call.
 * Each request is enqueued with a callback from createCallback, which handles cancellation,
 * transport errors, HTTP status and the server's "code" field. It then posts the result to
 * SuccessBack or ErrBack through BaseApplication.handler.
 */
package com.module.nrmdelivery.center.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hjq.toast.ToastUtils;
import com.calnonia.base.BaseApplication;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.app.AppManager;
import com.dordabex.libraryutil.module_util.JXLog;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.util.UrlParameterUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import httpclient.HttpClientHolder;

/**
 * 此函数是对okhttp的封装—工具类
 */
public final class HttpTool {

    /**
     * Every request goes through this holder's client, so cancel sees all calls from this class in
     * the same dispatcher.
     */
    public static OkHttpClient getHttpClient() {
        return HttpClientHolder.getClient();
    }


    /**
     * 根据Tag结束请求
     *
     * @param tag
     */
    public static void cancel(Object tag) {
        // A null tag throws NullPointerException here; only calls whose request tag equals it are
        // cancelled.
        OkHttpClient mOkHttpClient = getHttpClient();
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Running calls are cancelled too; their callbacks then see isCanceled() and deliver
        // nothing to SuccessBack or ErrBack.
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * get请求回调
     *
     * @param url
     * @param params
     */
    public static void get(String url, Map<String, Object> params, SuccessBack successBack, ErrBack errBack, Object tag) {
        // The URL passed to the request is built by buildUrlWithParams, which adds the common user
        // fields and may rewrite the server prefix in debug builds.
        JXLog.d("url", url);
        getHttpClient()
                .newCall(new Request.Builder()
                        .url(buildUrlWithParams(url, params, false))
                        .get()
                        .tag(tag)
                        .build())
                .enqueue(createCallback(successBack, errBack));
    }

    /**
     * get请求
     *
     * @param url             接口地址
     * @param params          实体参数 可空
     * @param isReplaceServer 是否替换服务器地址
     * @param successBack     接口回调
     */
    public static void get_nrm(String url, Map<String, Object> params, boolean isReplaceServer, SuccessBack successBack, ErrBack errBack, Object tag) {
        // Differs from get only by passing isReplaceServer through to buildUrlWithParams.
        JXLog.d("url", url);
        getHttpClient()
                .newCall(new Request.Builder()
                        .url(buildUrlWithParams(url, params, isReplaceServer))
                        .get()
                        .tag(tag)
                        .build())
                .enqueue(createCallback(successBack, errBack));
    }

    /**
     * A non-null caller map is changed in place and returned; any caller values under these keys
     * are overwritten. version and StoreDirect are always sent as empty strings.
     */
    public static Map<String, Object> makePubParams(Map<String, Object> params) {
        UserInfo userInfo = ((IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo")).getUserInfo();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("logintoken", userInfo.e3pLoginToken);
        params.put("username", userInfo.username);
        params.put("departmentid", userInfo.departmentId);
        params.put("userid", userInfo.e3pUserId);
        params.put("corporationId", userInfo.e3pCorporationID);
        params.put("version", "");
        params.put("StoreDirect", "");
        params.put("source", "Android");
        return params;
    }

    /**
     * post请求回调
     *
     * @param url
     * @param params
     */
    public static void post_nrm(String url, Map<String, Object> params, boolean isReplaceServer, SuccessBack callback, ErrBack errBack, Object tag) {
        // The prefix is rewritten only when both debug and isReplaceServer are true; replaceAll
        // treats SERVERFIRST_NRM as a regular expression, so its dots match any character.
        if (JXLog.debug && isReplaceServer) {
            JXLog.d("post: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(Constance.SERVERFIRST_NRM) && !TextUtils.isEmpty(Constance.SERVER_NRM)) {
                url = url.replaceAll(Constance.SERVERFIRST_NRM, Constance.SERVER_NRM);
            }
        }
        Map<String, Object> newParams = makePubParams(params);
        // The query string is cut off before sending and is not merged into the body. For example,
        // "…/payorder?a=1" is posted to "…/payorder" without a=1.
        int fileStartIndex = url.indexOf("?");

        if (JXLog.debug) {
            JXLog.d("参数", JSON.toJSONString(newParams));
            JXLog.d("post: ", url);
        }
        // The body is the fastjson serialisation of the merged map, sent as UTF-8 JSON.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JSON.toJSONString(newParams));
        getHttpClient()
                .newCall(new Request.Builder().url(fileStartIndex != -1 ? url.substring(0, fileStartIndex) : url).post(body).tag(tag).build())
                .enqueue(createCallback(callback, errBack));
    }

    /**
     * put 请求回调
     *
     * @param url
     * @param params
     */
    public static void put_nrm(String url, Map<String, Object> params, boolean isReplaceServer, SuccessBack callback, ErrBack errBack, Object tag) {
        // Same flow as post_nrm, including the query removal and common fields, but sends PUT.
        if (JXLog.debug && isReplaceServer) {
            JXLog.d("put: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(Constance.SERVERFIRST_NRM) && !TextUtils.isEmpty(Constance.SERVER_NRM)) {
                url = url.replaceAll(Constance.SERVERFIRST_NRM, Constance.SERVER_NRM);
            }
        }
        Map<String, Object> newParams = makePubParams(params);
        int fileStartIndex = url.indexOf("?");

        if (JXLog.debug) {
            JXLog.d("put:", JSON.toJSONString(newParams));
        }
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JSON.toJSONString(newParams));
        getHttpClient()
                .newCall(new Request.Builder().url(fileStartIndex != -1 ? url.substring(0, fileStartIndex) : url).put(body).tag(tag).build())
                .enqueue(createCallback(callback, errBack));
    }


    /**
     * 上传照片文件
     *
     * @param url
     * @param multipartBodyBuilder
     */

    public static void uploadImages(String url, MultipartBody.Builder multipartBodyBuilder, SuccessBack callback, ErrBack errBack, Object tag) {
        // The URL is used as given: no common fields, no prefix rewrite and no query handling.
        getHttpClient()
                .newCall(new Request.Builder().url(url).post(multipartBodyBuilder.build()).tag(tag).build())
                .enqueue(createCallback(callback, errBack));
    }


    /**
     * @param url    接口地址
     * @param params 请求参数
     *               该函数的作用是根据载入的参数去组成一个带参数的请求链接
     *               主要是的是用于gett的方法中。
     */
    public static String buildUrlWithParams(String url, Map<String, Object> params, boolean isReplaceServer) {
        // The rewrite here depends only on the debug flag and both prefixes being non-empty.
        if (JXLog.debug && !TextUtils.isEmpty(Constance.SERVERFIRST_NRM) && !TextUtils.isEmpty(Constance.SERVER_NRM)) {
            url = url.replaceAll(Constance.SERVERFIRST_NRM, Constance.SERVER_NRM);
        }
        StringBuilder sb = new StringBuilder(url);
        if (params == null) {
            params = new HashMap<>();
        }
        UserInfo userInfo = ((IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo")).getUserInfo();
        // Query parameters already in the URL override same-named caller values, and the common
        // user fields below then override both.
        Map<String, String> requestParams = UrlParameterUtil.getRequestparameterMap(url);
        for (String key : requestParams.keySet()) {
            params.put(key, requestParams.get(key));
        }
        params.put("logintoken", userInfo.e3pLoginToken);
        params.put("username", userInfo.username);
        params.put("departmentid", userInfo.departmentId);
        params.put("userid", userInfo.e3pUserId);
        params.put("corporationId", userInfo.e3pCorporationID);
        params.put("version", "");
        params.put("StoreDirect", "");
        params.put("source", "Android");
        // Replacing values of existing keys is not a structural change, so iterating keySet while
        // calling put is allowed. Null becomes "" and other values become String.valueOf, so the
        // String cast when appending always succeeds.
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                Object valueObj = params.get(key);
                if (valueObj instanceof String) {
                    params.put(key, params.get(key));
                } else {
                    params.put(key, String.valueOf(valueObj));
                }
            } else {
                params.put(key, "");
            }
        }

        // the query of the url is already merged into params, drop it before appending
        int fileStartIndex = url.indexOf("?");
        if (fileStartIndex != -1) {
            sb.setLength(fileStartIndex);
        }
        // Pairs follow the map's iteration order and every pair is followed by "&", so the result
        // always ends with "&". For example, "a/b?x=1" becomes "a/b?x=1&logintoken=…&…&".
        sb.append("?");
        for (String key : params.keySet()) {
            try {
                sb.append(key);
                sb.append("=");
                // Only values are URL-encoded (a space becomes "+"), while keys are appended raw.
                sb.append(URLEncoder.encode((String) params.get(key), "utf-8"));
                sb.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (JXLog.debug) {
            JXLog.d("url", sb.toString());
        }
        return sb.toString();
    }

    /** Posts to the callback, on the main thread, the reply that stands for a failed request: error_code -101002 and msg. */
    private static void postError(SuccessBack callback, String msg) {
        BaseApplication.handler.post(() -> callback.callBack(new JsonHelp(new JSONObject())
                .put("error_code", -101002)
                .put("msg", msg)
                .getJsonObject()
                .toString()));
    }

    /**
     * errBack, when present, takes transport and body-read failures; otherwise callback gets a
     * synthetic error reply. Results are always posted through BaseApplication.handler rather than
     * run on OkHttp's thread.
     */
    public static Callback createCallback(SuccessBack callback, ErrBack errBack) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                } else {
                    // When both handlers are null, a failed request delivers nothing.
                    if (errBack != null) {
                        BaseApplication.handler.post(() -> {
                            errBack.callBack(e);
                        });
                        JXLog.e(e.getMessage());
                    } else if (callback != null) {
                        postError(callback, "网络连接失败");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                    response.close();
                } else {
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body and closes it, so the body can be
                            // consumed only once.
                            String json = response.body().string();
                            if (!TextUtils.isEmpty(json)) {
                                if (JXLog.debug) {
                                    JXLog.longString("response", json);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // optInt yields 0 when "code" is missing, so only an explicit
                                    // -1 shows msg, exits the app and opens the login route;
                                    // callback is not called in that case.
                                    if (jsonObject.optInt("code") == -1) {
                                        ToastUtils.show(jsonObject.optString("msg"));
                                        AppManager.getAppManager().AppExit(BaseApplication.getApplication());
                                        ArouterManager.navigation("/merchant/LoginActivity");
                                    } else {
                                        if (callback != null) {
                                            BaseApplication.handler.post(() -> {
                                                callback.callBack(json);
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A body that is not a JSON object reaches callback as the
                                    // synthetic error reply.
                                    e.printStackTrace();
                                    if (callback != null) {
                                        postError(callback, "出错了");
                                    }
                                }
                            } else if (callback != null) {
                                // An empty body is treated like unparsable JSON.
                                postError(callback, "出错了");
                            }
                        } catch (IOException e) {
                            // Reading the body failed after a successful status; this is routed
                            // the same way as onFailure.
                            if (errBack != null) {
                                BaseApplication.handler.post(() -> {
                                    errBack.callBack(e);
                                });
                            } else if (callback != null) {
                                postError(callback, "网络连接失败");
                            }
                        }
                    } else {
                        JXLog.d("ERROR", response.toString());
                        // The body was never read on this path, so the response is closed
                        // explicitly. errBack is not used for non-2xx statuses.
                        response.close();
                        if (callback != null) {
                            postError(callback, "出错了");
                        } else {
                            // With no callback, the user still sees the toast, posted to the
                            // handler's thread.
                            BaseApplication.handler.post(() -> {
                                ToastUtils.show("出错了");
                            });
                        }
                    }
                }
            }

        };
    }

    public static IUserInfoProvider userInfoProvider;

    /**
     * Receives either the raw server body or the synthetic error JSON, always via
     * BaseApplication.handler.
     */
    public interface SuccessBack {
        void callBack(String json);
    }

    /**
     * Receives the IOException from a transport failure or from reading a response body.
     */
    public interface ErrBack {
        void callBack(IOException e);
    }

}
