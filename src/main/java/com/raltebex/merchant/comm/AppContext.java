/*
 * Application object that starts the third-party SDKs, the image cache and the local database,
 * then serves app-wide helpers to the rest of the code. Login and registration data live in the
 * private "user" and "registerInfo" preference files; the save methods write them, and the getters
 * and isLogin read them back. getResult and getResult2 fetch JSON through NetUtil, map it into a
 * Result with Gson, and cache successful results as serialized files through saveObject and
 * readObject, keyed by endpoint. checkVersion reads online config parameters and then either shows
 * a forced update dialog or runs the update SDK's own check.
 */
package com.raltebex.merchant.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.dordabex.libraryutil.app.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.PollOrder;
import com.raltebex.merchant.bean.RegisterInfo;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.net.NetUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import database.DbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends BaseApplication {
    public static final String TAG = "AppContext";
    /**
     * Compile-time switch read by initTalkingData; while it is false, TalkingData logging stays
     * off.
     */
    public static final boolean DEBUG = false;

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    /**
     * Last location that callers stored; it stays null until setBdLocation is called. Nothing here
     * updates it.
     */
    public BDLocation bdLocation;

    public PollOrder getPollOrder() {
        return pollOrder;
    }

    public void setPollOrder(PollOrder pollOrder) {
        this.pollOrder = pollOrder;
    }

    /**
     * Holds whatever PollOrder a caller last set; it is null until then.
     */
    private PollOrder pollOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the base application is set up first; the database must
        // exist before any caller uses getDataBase.
        FrontiaApplication.initFrontiaApplication(this);
        dataBase = new DbHelper(this);
        initImageLoader();
        initTalkingData();

        SDKInitializer.initialize(this);
    }

    /**
     * 初始化TalkingData
     */
    private void initTalkingData() {
        TCAgent.init(this);
        if (DEBUG) {
            TCAgent.LOG_ON = true;
        } else {
            TCAgent.LOG_ON = false;
        }
    }

    public void initImageLoader() {
        File ImageCacheDir;
        Boolean isHaveSD = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (isHaveSD) {
            ImageCacheDir = new File(
                    getPicPath("ImageLoaderCach"));
            // mkdir creates only the last directory level, so the directory holding it must
            // already exist. The cache is still handed to the image loader whether or not mkdir
            // succeeds.
            ImageCacheDir.mkdir();
        } else {
            // Without mounted external storage, images are cached in the app's internal cache
            // directory.
            ImageCacheDir = getApplicationContext().getCacheDir();
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .diskCacheExtraOptions(480,
                        800, null).threadPoolSize(5)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(ImageCacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .imageDecoder(new BaseImageDecoder(true))
                .build();
        // Initializes the process-wide ImageLoader singleton, so later ImageLoader.getInstance()
        // calls use this configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Created in onCreate and closed in onTerminate; getDataBase returns null if called before
     * onCreate.
     */
    private DbHelper dataBase;

    public DbHelper getDataBase() {
        return dataBase;
    }

    @Override
    public void onTerminate() {
        dataBase.close();
        super.onTerminate();
    }


    /**
     * 保存登录信息
     */
    public void saveLoginInfo(User user) {
        SharedPreferences.Editor mEdit1 = getSharedPreferences("user",
                Context.MODE_PRIVATE).edit();
        // Each User field goes under its own key in the "user" file; getUserInfo and isLogin read
        // these same keys back.
        mEdit1.putInt("user_id", user.getUser_id());
        mEdit1.putInt("shop_id", user.getShop_id());
        mEdit1.putString("user_code", user.getUser_code());
        mEdit1.putString("state", user.getState());
        mEdit1.putInt("is_bind", user.getIs_bind());
        mEdit1.putInt("is_bind_email", user.getIs_bind_email());
        mEdit1.putString("email", user.getEmail());
        mEdit1.putString("mobile", user.getMobile());
        mEdit1.putString("user_name", user.getUser_name());
        // commit writes synchronously; its boolean result is ignored here.
        mEdit1.commit();// 提交修改
    }


    /**
     * 更新保存的登录状态
     */
    public void updataUserInfo(String state) {
        SharedPreferences.Editor mEdit1 = getSharedPreferences("user",
                Context.MODE_PRIVATE).edit();
        // Only the "state" key changes; every other saved login field keeps its value.
        mEdit1.putString("state", state);
        mEdit1.commit();// 提交修改
    }

    /**
     * 清除保存的账号信息
     */
    public void cleanLoginInfo() {
        SharedPreferences userInfo = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userInfo.edit();
        // Removes every key in "user", so isLogin then returns false and getUserInfo returns only
        // defaults.
        userEditor.clear();
        userEditor.commit();
    }

    /**
     * 获取保存的登录信息
     */
    public User getUserInfo() {
        User user = new User();
        SharedPreferences userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing keys fall back to 0 for numbers and a single space for strings, so the result is
        // never null. A logged-out user comes back with user_id 0.
        user.user_id = userInfo.getInt("user_id", 0);
        user.shop_id = userInfo.getInt("shop_id", 0);
        user.user_code = userInfo.getString("user_code", " ");
        user.state = userInfo.getString("state", " ");
        user.is_bind = userInfo.getInt("is_bind", 0);
        user.is_bind_email = userInfo.getInt("is_bind_email", 0);
        user.email = userInfo.getString("email", " ");
        user.mobile = userInfo.getString("mobile", " ");
        user.user_name = userInfo.getString("user_name", " ");
        return user;
    }


    /**
     * 保存注册信息
     */
    public void saveRegisterInfo(RegisterInfo registerInfo) {
        SharedPreferences.Editor mEdit1 = getSharedPreferences("registerInfo",
                Context.MODE_PRIVATE).edit();
        // All six fields are stored as strings under the "registerInfo" file; getRegisterInfo
        // reads the same keys.
        mEdit1.putString("user_id", registerInfo.getUserId());
        mEdit1.putString("company_name", registerInfo.getCompany_name());
        mEdit1.putString("license_no", registerInfo.getLicense_no());
        mEdit1.putString("legal_name", registerInfo.getLegal_name());
        mEdit1.putString("legal_mobile", registerInfo.getLegal_mobile());
        mEdit1.putString("legal_no", registerInfo.getLegal_no());
        mEdit1.commit();// 提交修改
    }

    /**
     * 获取保存的 注册信息
     */
    public RegisterInfo getRegisterInfo() {
        RegisterInfo registerInfo = new RegisterInfo();
        SharedPreferences registerInfoInfo = getSharedPreferences("registerInfo", Context.MODE_PRIVATE);
        // Missing keys default to the empty string, so a never-saved registration yields an object
        // whose fields are all "".
        registerInfo.setUserId(registerInfoInfo.getString("user_id", ""));
        registerInfo.setCompany_name(registerInfoInfo.getString("company_name", ""));
        registerInfo.setLicense_no(registerInfoInfo.getString("license_no", ""));
        registerInfo.setLegal_name(registerInfoInfo.getString("legal_name", ""));
        registerInfo.setLegal_mobile(registerInfoInfo.getString("legal_mobile", ""));
        registerInfo.setLegal_no(registerInfoInfo.getString("legal_no", ""));
        Log.i(TAG, "registerInfo---" + registerInfo.getCompany_name());
        return registerInfo;
    }

    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Never returns null: if the package lookup fails, an empty PackageInfo comes back, whose
        // versionCode is 0.
        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }

    public String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns "" when the application info could not be loaded; Bundle.getString returns null
        // for a key that is not declared.
        return appInfo == null ? "" : appInfo.metaData.getString(key);
    }

    public String getPicPath(String path) {
        String allPath = "";
        // A logged-in user gets a per-user subfolder. For example, user_id 42 and path
        // "ImageLoaderCach" give BASE_PIC_URI + "42/ImageLoaderCach/". With user_id 0 the result
        // is BASE_PIC_URI + "ImageLoaderCach/".
        if (getUserInfo() != null&& getUserInfo().getUser_id() != 0) {
            int user_id = getUserInfo().getUser_id();
            allPath = Constants.BASE_PIC_URI + user_id + "/" + path + "/";
        } else {
            allPath = Constants.BASE_PIC_URI + path + "/";
        }

        return allPath;
    }

    /**
     * 序列化存储, 必须也能反序列化
     */
    public boolean saveObject(Serializable ser, String file) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the same name, so each save overwrites
            // the previous cache entry.
            fos = openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            // Set only after writeObject and flush both succeed, so the method returns true only
            // when the whole object was written.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are swallowed on purpose; they do not change the returned
            // success flag.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * 反序列化读取缓存的数据
     */
    public Serializable readObject(String file) {
        // A missing cache file yields null without opening a stream, which callers treat as "no
        // cached data".
        if (!isExistDataCache(file))
            return null;
        Serializable serializable = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            // The caller must cast to the type that was saved; getResult and getResult2 cast to
            // Result.
            serializable = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 类结构已变化的旧缓存无法再读取，直接删除
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return serializable;
    }

    /**
     * 判断缓存是否存在
     */
    private boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    public <T> Result getResult2(Context context, TreeMap<String, Object> params, String server_url, Class<T> t) throws AppException {
        Result result = new Result();
        // The URL is built from the sorted params, so identical parameter sets give identical
        // URLs. The cache key, however, depends only on server_url.
        String url = NetUtil._MakeURL(context, server_url, params);
        // The key names the endpoint and is shared with getResult, so whichever method succeeded
        // last on that endpoint decides what the fallback returns.
        String CacheKey = "ad_CacheData" + server_url.hashCode();
        try {
            // An AppException thrown here by NetUtil is caught below and answered from the cache
            // when a cached Result exists.
            String respone = NetUtil.http_get(url);
            JSONObject jo = new JSONObject(respone);
            // A response counts as successful only when "success" exists and equals 1; anything
            // else goes to the error branch.
            if (jo.has("success") && jo.getInt("success") == 1) { // 返回success，并且值为1
                result.setSuccess(1);
                if (t != null) {
                    // getString returns the raw text of "result" even when it is a JSON object,
                    // which is why Gson parses res instead of the JSONObject.
                    String res = jo.getString("result");
                    if (!TextUtils.isEmpty(res.trim())) {
                        // Throws JSONException if "result" is not a JSON object, for example a
                        // plain string; the catch below then falls back to the cache.
                        JSONObject object = jo.getJSONObject("result");
                        // A "list" key with an empty value leaves the object unset while success
                        // stays 1. For example, {"success":1,"result":{"list":""}} gives a Result
                        // with no object.
                        if (object.has("list") && !TextUtils.isEmpty(object.getString("list"))) {
                            Gson json = new Gson();
                            result.setObject(json.fromJson(res, t));
                        } else if (!object.has("list")) {
                            Gson json = new Gson();
                            result.setObject(json.fromJson(res, t));
                        }
                        // Caching happens only when t is non-null and "result" is non-blank,
                        // including the empty-list case. A successful call with t null is not
                        // cached here.
                        saveObject(result, CacheKey);
                    }
                }

            } else {
                result.setSuccess(0);
                // If "err_code" or "err_msg" is absent, the JSONException below replaces this
                // error result with any cached Result.
                result.setErr_code(jo.getInt("err_code"));
                result.setErr_msg(jo.getString("err_msg"));
            }
        } catch (AppException e) {
            // Falls back to the cached Result for this endpoint; the exception is rethrown only
            // when no cache exists.
            if ((result = (Result) readObject(CacheKey)) == null) {
                if (e instanceof AppException)
                    throw e;
            }
        } catch (JSONException e) {
            // A malformed response, or one whose fields are missing, returns the cached Result if
            // one exists; otherwise it is wrapped as an AppException.
            result = (Result) readObject(CacheKey);
            if (result == null)
                throw AppException.json(e);

        } catch (JsonSyntaxException e) {
            // Covers Gson failing to map "result" onto t, with the same cache fallback.
            result = (Result) readObject(CacheKey);
            if (result == null)
                throw AppException.json(e);
        }
        return result;
    }


    public void checkVersion(Context context, final boolean isHome) {
        // Uses the manifest meta-data when present and otherwise the fixed key and channel below.
        // getMetaData is called twice per key.
        if (!TextUtils.isEmpty(getMetaData("UMENG_APPKEY")))
            UmengUpdateAgent.setAppkey(getMetaData("UMENG_APPKEY"));
        else
            UmengUpdateAgent.setAppkey("YOUR_UMENG_APPKEY");
        if (!TextUtils.isEmpty(getMetaData("UMENG_CHANNEL"))) {
            UmengUpdateAgent.setChannel(getMetaData("UMENG_CHANNEL"));
        } else {
            UmengUpdateAgent.setChannel("jiuxianwebsite");// 设置渠道
        }
        // Update checks also run off Wi-Fi, and the SDK's own popup is disabled so the listener
        // below decides what is shown.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Refreshes the online config; the reads that follow return whatever values are available
        // at this point.
        MobclickAgent.updateOnlineConfig(context);
        String updateType = MobclickAgent.getConfigParams
                (context, "updateType");
        final String newAppVersion =
                MobclickAgent.getConfigParams(context, "newAppVersion");
        String updateMsg = MobclickAgent.getConfigParams(context, "updateMsg");
        final String downloadUrl = MobclickAgent.getConfigParams
                (context, "downloadUrl");
        if (!TextUtils.isEmpty(updateType)) {
            // Both parameters must parse as integers once updateType is non-empty. For example,
            // updateType "1" with newAppVersion "12" against versionCode 10 shows the forced
            // dialog.
            int type = Integer.parseInt(updateType);
            int appVersion = Integer.parseInt(newAppVersion);
            // Update only when the advertised version code is above the installed one;
            // getPackageInfo yields 0 if the lookup failed.
            if (appVersion > getPackageInfo().versionCode) {
                // Type 1 forces the update through the local dialog and the configured
                // downloadUrl. Any other type defers to the SDK's check.
                if (type == 1) {
                    showUpdateDialog(context, 1, downloadUrl, updateMsg);
                } else {
                    // isHome marks the silent check: it configures the SDK this way and suppresses
                    // the "already latest" toast.
                    if (isHome) {
                        UmengUpdateAgent.setUpdateCheckConfig(false);
                    }
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                            // Status 0 with a response means an update exists, and the dialog
                            // offers the SDK-provided path and changelog. Every other outcome
                            // counts as "no update".
                            if (updateStatus == 0 && updateInfo!= null) {
                                showUpdateDialog(context, 0, updateInfo.path, updateInfo.updateLog);
                            } else {
                                if (!isHome)
                                    Toast.makeText(context,
                                            "已经是最新版本!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    UmengUpdateAgent.update(context);
                }
            } else {
                if (!isHome)
                    Toast.makeText(context,
                            "已经是最新版本!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without an online updateType, the SDK's own check decides, with the same listener
            // behavior as the non-forced branch.
            if (isHome) {
                UmengUpdateAgent.setUpdateCheckConfig(false);
            }
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    if (updateStatus == 0 && updateInfo!= null) {
                        showUpdateDialog(context, 0, updateInfo.path, updateInfo.updateLog);
                    } else {
                        if (!isHome)
                            Toast.makeText(context,
                                    "已经是最新版本!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            UmengUpdateAgent.update(context);
        }
    }

    private void showUpdateDialog(Context context, int type, final String
            downloadUrl, String message) {
        final AlertDialog updateAlertDialog = new AlertDialog.Builder(context)
                .create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // one AlertDialog installs when first shown.
        updateAlertDialog.show();
        Window window = updateAlertDialog.getWindow();
        View.OnClickListener onClickListener = null;
        if (type == 1) {
            // The forced dialog cannot be dismissed by back or outside touches, and its cancel,
            // check and Wi-Fi views are hidden, leaving only the download button.
            updateAlertDialog.setCanceledOnTouchOutside(false);
            updateAlertDialog.setCancelable(false);
            window.setContentView(R.layout.umeng_update_dialog);
            window.findViewById(R.id.umeng_update_id_cancel).setVisibility(View.GONE);
            window.findViewById(R.id.umeng_update_id_check).setVisibility(View.GONE);
            window.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(View.GONE);
            Button ok = (Button) window.findViewById(R.id.umeng_update_id_ok);
            onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(downloadUrl));
                        // Needed because startActivity runs on the application context rather than
                        // an Activity. Any failure to open the URL is ignored.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            };
            ok.setOnClickListener(onClickListener);
        } else {
            window.setContentView(R.layout.umeng_update_dialog);
            window.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(View.GONE);
            Button ok = (Button) window.findViewById(R.id.umeng_update_id_ok);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An optional update closes the dialog before it opens the download link.
                    updateAlertDialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(downloadUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            };
            ok.setOnClickListener(onClickListener);
        }

        TextView content = (TextView) window.findViewById(R.id.umeng_update_content);
        // An empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            content.setText(message);
        }
        Button cancle = (Button) window.findViewById(R.id.umeng_update_id_cancel);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAlertDialog.dismiss();
            }
        };
        // Attached in both modes; in forced mode the cancel button is hidden, so this listener is
        // never reached there.
        cancle.setOnClickListener(onClickListener);
    }

    public <T> Result getResult(Context context, TreeMap<String, Object> params, String server_url, Class<T> t) throws AppException {
        Result result = new Result();
        String url = NetUtil._MakeURL(context, server_url, params);
        try {
            // Same key as getResult2, so entries written here serve as getResult2's fallback. This
            // method itself never reads the cache.
            String CacheKey = "ad_CacheData" + server_url.hashCode();
            String respone = NetUtil.http_get(url);
            JSONObject jo = new JSONObject(respone);
            if (jo.has("success") && jo.getInt("success") == 1) { // 返回success，并且值为1
                result.setSuccess(1);
                if (t != null) {
                    String res = jo.getString("result");
                    if (!TextUtils.isEmpty(res.trim())) {
                        JSONObject object = jo.getJSONObject("result");
                        if (object.has("list") && !TextUtils.isEmpty(object.getString("list"))) {
                            Gson json = new Gson();
                            result.setObject(json.fromJson(res, t));
                        } else if (!object.has("list")) {
                            Gson json = new Gson();
                            result.setObject(json.fromJson(res, t));
                        }
                    }
                } else {
                    // With t null, a non-empty "result" is stored as its raw string, so callers
                    // get text rather than a mapped object.
                    if (!StringUtils.isEmpty(jo.getString("result"))) {
                        result.setObject(jo.getString("result"));
                    }
                }
                // Every successful response is cached here, unlike getResult2, which caches only
                // mapped results.
                saveObject(result, CacheKey);
            } else {
                result.setSuccess(0);
                result.setErr_code(jo.getInt("err_code"));
                // Missing error fields raise JSONException, which is rethrown as AppException.json
                // rather than returning this error Result.
                result.setErr_msg(jo.getString("err_msg"));
            }
            return result;
        } catch (AppException e) {
            if (e instanceof AppException)
                throw e;
            throw AppException.network(e);
        } catch (JSONException e) {
            // Parse failures are always thrown as AppException; there is no cache fallback here.
            throw AppException.json(e);
        } catch (JsonSyntaxException e) {
            throw AppException.json(e);
        }
    }

    public boolean isLogin() {
        User user = new User();
        SharedPreferences userInfo = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        user.user_id = userInfo.getInt("user_id", 0);
        user.user_code = userInfo.getString("user_code", "");
        // Logged in only when both a non-zero user_id and a non-empty user_code are stored. The
        // default here is "", unlike the single space used in getUserInfo.
        if (user.user_id != 0 && !TextUtils.isEmpty(user.user_code)) {
            return true;
        }
        return false;
    }
}
