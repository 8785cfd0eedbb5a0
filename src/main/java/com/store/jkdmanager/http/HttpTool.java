/*
 * Wraps a shared OkHttp client with helpers that send GET, POST, PUT and multipart requests
 * asynchronously and report through two callback interfaces. GET puts the parameters, plus login
 * fields from the user-info provider, into the query string. POST and PUT send the same data as a
 * fastjson body. In debug builds the SERVERFIRST_NRM prefix may be rewritten to SERVER_NRM. Each
 * request goes through createCallback, which posts results to the main thread and handles a code
 * of -1 by exiting to the login route.
 */
package com.store.jkdmanager.http;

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

import httpclient.HttpClientHolder;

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

public final class HttpTool {
    /**
     * Receives the body text on the main thread. When no ErrBack is given, it also receives an
     * error JSON built by postError.
     */
    public interface SuccessBack {
        void callBack(String s);
    }

    /**
     * This runs only for transport failures or failures while reading the body, never for HTTP
     * error statuses.
     */
    public interface ErrBack {
        //发生了错误,访问网络失败
        void callBack(IOException e);
    }

    public static IUserInfoProvider userInfoProvider;

    public static OkHttpClient getClient() {
        return HttpClientHolder.getClient();
    }

    /**
     * Cancels each queued and running call whose request tag equals tag, so tag must not be null.
     * The callbacks of cancelled calls only log and skip the user callbacks.
     */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = getClient().dispatcher();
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
     * Get请求
     * @param url 地址
     * @param params 请求参数
     * @param successBack 正确回调
     * @param errBack 错误回调
     * @param tag 请求标识
     */
    public static void get(String url, Map<String, Object> params, SuccessBack successBack,
                           ErrBack errBack, Object tag) {
        JXLog.d("url" ,url);
        // The tag set here is what cancel matches against later.
        Request request = new Request.Builder().url(buildUrl(url, params, false)).get().tag(tag).build();
        Call call = getClient().newCall(request);
        call.enqueue(createCallback(successBack, errBack));
    }

    public static void get_nrm(String url, Map<String, Object> params, boolean debugChange, SuccessBack successBack,
                               ErrBack errBack, Object tag) {
        JXLog.d("url" ,url);
        Request request = new Request.Builder().url(buildUrl(url, params, debugChange)).get().tag(tag).build();
        Call call = getClient().newCall(request);
        call.enqueue(createCallback(successBack, errBack));
    }

    /**
     * 构建公共参数
     */
    public static Map<String,Object> makePubParams(Map<String, Object> content){
        // The provider is looked up through ArouterManager on every call, and the login fields
        // overwrite any caller keys with the same names. A null content gets a fresh map;
        // otherwise the caller's map itself is changed and returned.
        IUserInfoProvider provider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        UserInfo userInfo = provider.getUserInfo();
        if (content == null) {
            content = new HashMap<>();
        }
        content.put("logintoken", userInfo.e3pLoginToken);
        content.put("username", userInfo.username);
        content.put("departmentid", userInfo.departmentId);
        content.put("userid", userInfo.e3pUserId);
        content.put("corporationId", userInfo.e3pCorporationID);
        content.put("version", "");
        content.put("StoreDirect", "");
        return content;
    }

    public static void post_nrm(String url, Map<String, Object> _content, boolean debugReplace, SuccessBack successBack,
                                ErrBack errBack, Object tag) {
        // The host rewrite needs debug logging on, debugReplace true and both constants non-empty.
        // replaceAll treats SERVERFIRST_NRM as a regular expression.
        if (JXLog.debug && debugReplace) {
            JXLog.d("post: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(StoreConstance.SERVERFIRST_NRM) && !TextUtils.isEmpty(StoreConstance.SERVER_NRM)) {
                url = url.replaceAll(StoreConstance.SERVERFIRST_NRM, StoreConstance.SERVER_NRM);
            }
        }
        Map<String, Object> content = makePubParams(_content);
        // Any query string is cut off the URL and its parameters are not copied into the body,
        // e.g. .../batch?x=1 posts to .../batch.
        int pos = url.indexOf("?");
        if (JXLog.debug) {
            JXLog.d("参数", JSON.toJSONString(content));
            JXLog.d("post: ", url);
        }
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // RequestBody.create(MediaType, String) encodes the text with the charset named in the
        // media type, here UTF-8.
        RequestBody body = RequestBody.create(json, JSON.toJSONString(content));
        RequestBody requestBody = body;
        Request request = new Request.Builder().url(pos != -1 ? url.substring(0, pos) : url).post(requestBody).tag(tag).build();
        Call call = getClient().newCall(request);
        call.enqueue(createCallback(successBack, errBack));
    }


    /**
     * Follows the same steps as post_nrm but sends the body with the PUT method.
     */
    public static void put_nrm(String url, Map<String, Object> _content, boolean debugReplace, SuccessBack successBack,
                                ErrBack errBack, Object tag) {
        if (JXLog.debug && debugReplace) {
            JXLog.d("put: ", HttpTool.class.getSimpleName());
            if (!TextUtils.isEmpty(StoreConstance.SERVERFIRST_NRM) && !TextUtils.isEmpty(StoreConstance.SERVER_NRM)) {
                url = url.replaceAll(StoreConstance.SERVERFIRST_NRM, StoreConstance.SERVER_NRM);
            }
        }
        Map<String, Object> content = makePubParams(_content);
        int pos = url.indexOf("?");
        if (JXLog.debug) {
            JXLog.d("put:", JSON.toJSONString(content));
            JXLog.d("put: ", url);
        }
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, JSON.toJSONString(content));
        RequestBody requestBody = body;
        Request request = new Request.Builder().url(pos != -1 ? url.substring(0, pos) : url).put(requestBody).tag(tag).build();
        Call call = getClient().newCall(request);
        call.enqueue(createCallback(successBack, errBack));
    }


    /**
     * 上传图片
     * @param url 地址
     * @param builder 请求数据封装对象
     * @param successBack 正确回调
     * @param errBack 错误回调
     * @param tag 请求标识
     */
    public static void uploadImages(String url, MultipartBody.Builder builder, SuccessBack successBack,
                                    ErrBack errBack, Object tag) {
        // The multipart body is sent exactly as the caller built it, with no login fields, no host
        // rewrite and no query trimming.
        Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
        Call call = getClient().newCall(request);
        call.enqueue(createCallback(successBack, errBack));
    }

    /**
     * Merges any parameters already in the URL's query into params, adds the login fields over
     * them and turns every value into a string, with null becoming empty. It then cuts the old
     * query and appends all params URL-encoded. E.g. .../list?page=2 with {size:10} gives
     * .../list?page=2&size=10&logintoken=...& in HashMap order, ending with a trailing &.
     */
    public static String buildUrl(String url, Map<String, Object> params, boolean debugChange) {
        if (JXLog.debug && !TextUtils.isEmpty(StoreConstance.SERVERFIRST_NRM) && !TextUtils.isEmpty(StoreConstance.SERVER_NRM)) {
            url = url.replaceAll(StoreConstance.SERVERFIRST_NRM, StoreConstance.SERVER_NRM);
        }
        StringBuilder sb = new StringBuilder(url);
        if (params == null) {
            params = new HashMap<>();
        }
        IUserInfoProvider provider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
        UserInfo userInfo = provider.getUserInfo();

        Map<String, String> requestparameterMap = UrlParameterUtil.getRequestparameterMap(url);
        // A query value replaces a caller value with the same key, and the caller's map is changed
        // in place.
        for (String key : requestparameterMap.keySet()) {
            params.put(key, requestparameterMap.get(key));
        }

        // The login fields are put in last, so they override both caller values and query values.
        params.put("logintoken", userInfo.e3pLoginToken);
        params.put("username", userInfo.username);
        params.put("departmentid", userInfo.departmentId);
        params.put("userid", userInfo.e3pUserId);
        params.put("corporationId", userInfo.e3pCorporationID);
        params.put("version", "");
        params.put("StoreDirect", "");

        // Only values of keys already present are replaced, which is not a structural change, so
        // putting while iterating keySet does not throw ConcurrentModificationException.
        for (String key : params.keySet()) {
            if (null != params.get(key)) {
                if (params.get(key) instanceof String) {
                    params.put(key, params.get(key));
                } else {
                    params.put(key, String.valueOf(params.get(key)));
                }
            } else {
                params.put(key, "");
            }

        }
        int pos = url.indexOf("?");
        if (pos != -1) {
            // the query parameters were merged into params above
            sb.setLength(pos);
        }
        // By now the map always holds the seven login keys, so the query string is never empty.
        sb.append("?");

        for (String key : params.keySet()) {
            try {
                // The cast cannot fail, because the loop above made every value a String.
                sb.append(key).append("=").append(URLEncoder.encode((String) params.get(key), "utf-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                // Java requires UTF-8 support, so this catch exists only to satisfy the checked
                // exception.
                e.printStackTrace();
            }
        }
        if (JXLog.debug) {
            JXLog.d("url", sb.toString());
        }
        return sb.toString();
    }

    //创建http的回调
    /** Posts to the callback, on the main thread, the reply that stands for a failed request: error_code -101002 and msg. */
    private static void postError(SuccessBack successBack, String msg) {
        BaseApplication.handler.post(() -> successBack.callBack(new JsonHelp(new JSONObject()).put("error_code", -101002).put("msg", msg).getJsonObject().toString()));
    }

    /**
     * OkHttp calls these methods on its own worker thread, so each user callback is posted through
     * BaseApplication.handler. A cancelled call never reaches any user callback.
     */
    public static Callback createCallback(final SuccessBack successBack, final ErrBack errBack) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                } else {
                    // Without an ErrBack, the failure goes to SuccessBack as error JSON; with
                    // neither callback, it is only logged.
                    if (errBack != null) {
                        BaseApplication.handler.post(() -> errBack.callBack(e));
                        JXLog.e(e.getMessage());

                    } else if (successBack != null) {
                        postError(successBack, "网络连接失败");
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    JXLog.d("用户取消了本次请求");
                    // The response is closed on this early exit so its connection is released.
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        // The body is read on OkHttp's thread.
                        String result = response.body().string();
                        // An empty body and a body that is not a JSON object both reach
                        // SuccessBack as error JSON carrying a generic message.
                        if (!TextUtils.isEmpty(result)){
                            if(JXLog.debug){
                                JXLog.longString("response" ,result);
                            }
                            try {
                                JSONObject object = new JSONObject(result);
                                // A code of -1 shows msg, exits the app through AppManager and
                                // opens the login route, and SuccessBack is never called. These
                                // calls run here on OkHttp's thread.
                                if (object.optInt("code") == -1) {
                                    ToastUtils.show(object.optString("msg"));
                                    AppManager.getAppManager().AppExit(BaseApplication.getApplication());
                                    ArouterManager.navigation("/merchant/LoginActivity");
                                }else {
                                    if (successBack != null) {
                                        BaseApplication.handler.post(() -> successBack.callBack(result));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (successBack != null) {
                                    postError(successBack, "出错了");
                                }
                            }
                        } else if (successBack != null) {
                            postError(successBack, "出错了");
                        }

                    } catch (IOException e) {
                        // A failure while reading the body goes to ErrBack when present, otherwise
                        // to SuccessBack as a network-failure error JSON.
                        if (errBack != null) {
                            BaseApplication.handler.post(() -> errBack.callBack(e));
                        } else {
                            if (successBack != null) {
                                postError(successBack, "网络连接失败");
                            }
                        }
                    }
                } else {
                    // For a status outside 200–299 the body is not read and the response is
                    // closed. SuccessBack then gets error JSON, or a toast is posted when there is
                    // no SuccessBack; ErrBack is never used here.
                    JXLog.d("ERROR", response.toString());
                    response.close();
                    if (successBack != null) {
                        postError(successBack, "出错了");
                    }else {
                        BaseApplication.handler.post(() -> ToastUtils.show("出错了"));
                    }
                }
            }
        };
    }
}
