/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK on a
 * background thread and hands the file to the system installer. The flow starts at checkAppUpdate,
 * which posts a version request, then goes through parseUpdateResponse and handleUpdateInfo to the
 * update dialog. Confirming in that dialog asks for storage permission, and a grant opens the
 * progress dialog and starts downloadRunnable. The worker thread reports to the main thread only
 * through handler messages and the shared size and progress fields. If no update is offered, or
 * the user declines a non-forced one, a home-page notice request runs instead. A Compel value of 1
 * forces the update: the user cannot dismiss it, and declining or installing exits the app.
 */
package com.raltebex.merchant.dialog;

import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.Update;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.ManageUnknownAppSourcesListener;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the update workflow and the callback that receives the result of the
 * unknown-sources settings screen, through allow.
 */
public class DialogUpdate implements ManageUnknownAppSourcesListener {
    /** 下载失败*/
    public static final int MSG_FAILED = 0;
    /** 下载中*/
    public static final int MSG_PROGRESS = 1;
    /** 下载完成*/
    public static final int MSG_FINISHED = 2;
    /** 已下载文件大小*/
    public String downloadedSize;
    /** 文件大小*/
    public String totalSize;
    /**
     * Holds the last parsed server answer; it stays null until a successful response has a
     * non-empty Version.
     */
    public Update latestUpdate;
    public String downloadUrl = "";
    /**
     * Filled from GlobalUtil only inside handleUpdateInfo, so it still holds 0 on the first parse,
     * when parseUpdateResponse uses it as a default.
     */
    public int currentVersionCode;

    /**
     * Whole percentage from 0 to 100, written by the download thread and read by the handler on
     * MSG_PROGRESS.
     */
    public int progress;//已下载
    public ProgressBar progressBar;
    public TextView progressText;

    public Dialog downloadDialog;
    public ProgressDialog progressDialog;
    public LoadingDialog loadingDialog;

    /**
     * Lines of the server's Description split on ";"; the adapter holds this same list instance,
     * not a copy.
     */
    public ArrayList<String> updateLogs = new ArrayList<>();//更新内容
    /**
     * Stays empty unless external storage was mounted when the download started; an empty value
     * makes the download report MSG_FAILED.
     */
    public String apkPath = "";
    public String tmpPath = "";//表示从网络下载的临时文件
    /**
     * Every dialog, permission request and install intent uses this activity, so checkAppUpdate
     * must run before any other entry point.
     */
    public Activity activity;
    /**
     * Builds the single instance in a static initializer, so the JVM creates it once, when
     * SingletonHolder is first used.
     */
    public static class SingletonHolder {
        public static final DialogUpdate instance;
        static{
            instance = new DialogUpdate();
        }

        public static DialogUpdate getInstance() {
            return instance ;
        }
    }
    public DialogUpdate() {
    }
    public static DialogUpdate getUpdateManager() {
        return SingletonHolder.getInstance();
    }

    /**
     * Looks up the inflater system service and throws AssertionError when the context returns
     * none.
     */
    public static LayoutInflater from(Context context) {
        LayoutInflater LayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (LayoutInflater == null) {
            throw new AssertionError("LayoutInflater not found.");
        }
        return LayoutInflater;
    }

    @Override
    public void allow(boolean allow) {
        // true comes back from the unknown-sources settings flow when install is now allowed.
        // false on a forced update (Compel 1) exits the app, because it cannot run without the new
        // version.
        if (allow) {
            installApk();
        } else {
            if (!EmptyUtil.isEmpty(latestUpdate)) {
                if (1 == latestUpdate.getCompel()) {
                    AppManager.getAppManager().AppExit(activity);
                }
            }
        }
    }

    /**
     * 检查App更新
     */
    public void checkAppUpdate(Activity aty) {
        // Stores the activity first, because the version check and every later step read the field
        // rather than a parameter.
        this.activity = aty;
        checkLatestVersion(aty);
    }
    private void checkInstallPermission() {
        // Android 8.0 and later need per-app permission to install packages. Older versions, or
        // apps that already hold it, go straight to installApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager()
                .canRequestPackageInstalls()) {
            BaseCommonDialog warnDialog = new BaseCommonDialog(activity);
            warnDialog.setCancelable(false);
            warnDialog.setTitle("安装权限");
            warnDialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
            warnDialog.setPositiveButton("去打开", (dialog, which) -> {
                dialog.dismiss();
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageURI);
                // Request code 25 identifies this settings screen when the result returns to the
                // activity.
                activity.startActivityForResult(intent, 25);

            });
            DialogUtil.show(warnDialog);
        } else {
            installApk();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleUpdateInfo() {
        // A progress dialog that exists but is hidden ends processing here; a missing or visible
        // one lets it go on.
        if (null != progressDialog && !progressDialog.isShowing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (latestUpdate == null) {
            return;
        }

        // Reads the installed version code just before comparing. With installed 12 and server 13,
        // the dialog appears; with installed 13 and server 13, only the home-page notice is
        // requested.
        loadCurrentVersionCode();

        // 判断是否需要更新
        if (currentVersionCode < latestUpdate.getVersionCode()) {
            this.downloadUrl = latestUpdate.getDownloadUrl();
            // Splits the log on ";" after parseUpdateResponse has removed newlines, so "Fix
            // login;Faster sync" becomes two list rows.
            String[] updateLogArr = latestUpdate.getUpdateLog().split(";");
            updateLogs.clear();
            updateLogs.addAll(Arrays.asList(updateLogArr));
            showUpdateDialog();
        } else {
            requestFirstPageWarn();
        }
    }

    /**
     * Inflates the progress layout and wires progressBar and progressText before the thread
     * starts, because the handler writes to them on every MSG_PROGRESS.
     */
    private void showDownloadDialog() {
        // 构造软件下载进度对话框
        LayoutInflater inflater = activity.getLayoutInflater();
        View updateProgressView = inflater.inflate(R.layout.dialog_update_progress,
                null);

        downloadDialog = new Dialog(activity, R.style.dialogWindowStyle);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(updateProgressView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = updateProgressView.findViewById(R.id.update_progress);
        progressText = updateProgressView.findViewById(R.id.update_progress_text);

        // Blocks cancelling while downloading, so the dialog closes only through the handler or
        // the error paths.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);

        Window window = downloadDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Integer math keeps four fifths of the width, for example 1080 / 5 * 4 = 864 pixels.
            layoutParams.width = ScreenUtil.getSceneWidth() / 5 * 4;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            downloadDialog.onWindowAttributesChanged(layoutParams);
            // The download starts only when the window exists, so a null window leaves the dialog
            // unshown and no download running.
            downloadDialog.show();
            startDownload();
        }
    }
    /**
     * Runs on the main thread that created it and applies the worker's messages to views. It drops
     * messages once the activity is finishing, and dismisses the loading dialog on each message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogUtil.dismiss(loadingDialog);
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Reads the shared fields the worker set just before sending this message, so
                    // the bar and the "downloaded/total" text show the latest values.
                    progressBar.setProgress(progress);
                    progressText.setText(String.format("%s/%s", downloadedSize, totalSize));
                    break;
                case MSG_FAILED:
                    downloadDialog.dismiss();
                    ToastUtils.show("无法下载安装文件，请检查SD卡是否挂载");
                    break;
                // A finished download goes through the install permission check before the
                // installer opens.
                case MSG_FINISHED:
                    downloadDialog.dismiss();
                    checkInstallPermission();
                    break;
            }
        }
    };

    /**
     * Offers a retry that restarts the whole download. A forced update replaces the skip button
     * with one that exits the app.
     */
    private void showDownloadFailDialog() {
        BaseCommonDialog warnDialog = new BaseCommonDialog(activity);
        warnDialog.setCancelable(false);
        warnDialog.setTitle("下载失败");
        warnDialog.setMessage("亲，网络不给力，我拼命下载还是没能完成……");
        warnDialog.setPositiveButton("重新下载", (dialog, which) -> {
            dialog.dismiss();
            // 重新下载tmp文件
            showDownloadDialog();
        });
        if (latestUpdate != null && 1 == latestUpdate.getCompel()) {
            warnDialog.setNegativeButton("退出程序", (dialog, which) -> {
                dialog.dismiss();
                if (activity != null) {
                    AppManager.getAppManager().AppExit(activity);
                }
            });
        } else {
            warnDialog.setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
        }
        DialogUtil.show(warnDialog);
    }

    // 下载apk程序文件
    public Runnable downloadRunnable = new Runnable() {
        // Runs on the thread from startDownload. It writes into a .tmp file and renames it to .apk
        // only after the stream ends, so a broken download never leaves a partial APK under the
        // install path.
        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                // Both file names carry the version name, so each version gets its own APK and
                // temp file in the update folder.
                String storageName = "NewRetailMerchant" + latestUpdate.getVersionName() + ".apk";
                String tmpName = "NewRetailMerchant" + latestUpdate.getVersionName() + ".tmp";
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The update folder is created when missing. The paths are set only in this
                    // branch, which is why the empty check follows.
                    String storage = URLS.FILE_SAVEPATH_UPDATE;
                    File dirFile = new File(storage);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs(); // 创建目录，不会抛出异常
                    }
                    apkPath = storage + storageName;
                    tmpPath = storage + tmpName;

                }

                if (TextUtils.isEmpty(apkPath)) {
                    handler.sendEmptyMessage(MSG_FAILED);
                    return;
                }

                // Removes any older copy with the same name first; otherwise renameTo could fail
                // and report MSG_FAILED.
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                File tmpFile = new File(tmpPath);
                fos = new FileOutputStream(tmpFile);
                URL url = new URL(downloadUrl);
                // 1.得到链接对象
                URLConnection connection = url.openConnection();
                // 2. 转成Http链接对象
                HttpURLConnection conn = (HttpURLConnection) connection;
                conn.addRequestProperty("POST", "/  HTTP/1.1");

                // 3.Http请求
                conn.connect();
                // -1 means the server sent no content length. Without it no percentage can be
                // computed, so the method closes the stream and connection and hides the dialog
                // without starting the loop.
                int length = conn.getContentLength();
                if (-1 == length) {
                    fos.close();
                    conn.disconnect();
                    downloadDialog.dismiss();
                    return;
                }
                int count = 0;

                // 4.Http请求资源返回流对象
                is = conn.getInputStream();

                // Sizes are shown in megabytes with two decimals, for example 5242880 bytes / 1024
                // / 1024 = "5.00MB".
                DecimalFormat format = new DecimalFormat("0.00");
                totalSize = format.format((float) length / 1024 / 1024) + "MB";
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads 1 KB at a time and posts a progress message after every read. A read of
                // zero or less ends the loop.
                while (true) {
                    len = is.read(buffer);
                    count += len;
                    downloadedSize = format.format((float) count / 1024 / 1024)
                            + "MB";
                    // Percent is computed in float, then truncated; 1310720 of 5242880 bytes gives
                    // 25.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    } else {
                        break;
                    }

                }
                // Success is reported only when the rename works, so installApk always finds the
                // file at apkPath.
                if (tmpFile.renameTo(apkFile)) {
                    handler.sendEmptyMessage(MSG_FINISHED);
                } else {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
                // 保存文件
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.post(() -> {
                    downloadDialog.dismiss();
                    showDownloadFailDialog();
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    downloadDialog.dismiss();
                    showDownloadFailDialog();
                });

            } finally {
                // Closes both streams again whatever happened. closeQuietly skips the one that was
                // never opened and only logs close errors.
                closeQuietly(fos);
                closeQuietly(is);
            }
        }
    };

    /**
     * null is ignored, and an IOException on close is printed instead of thrown, so cleanup in
     * finally cannot replace the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadCurrentVersionCode() {
        this.currentVersionCode = GlobalUtil.getCurrentVersionCode(activity);
    }

    // 下载apk
    private void startDownload() {
        // Each call starts a new thread running the same shared runnable, as with retry from the
        // failure dialog.
        new Thread(downloadRunnable).start();
    }

    // 安装apk
    private void installApk() {
        // Returns when the activity is missing or finishing, or when the APK is absent, for
        // example because the download never finished.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        File apkfile = new File(apkPath);
        if (!apkfile.exists() || activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0以上的处理方式
            data = FileProvider.getUriForFile(activity, "com.raltebex.merchant.fileprovider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(apkfile);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // After starting the installer, a forced update exits the app.
        if (!EmptyUtil.isEmpty(latestUpdate)) {
            if (1 == latestUpdate.getCompel()) {
                AppManager.getAppManager().AppExit(activity);
            }
        }
    }

    /**
     * Reads the version response. Any error_code other than "1", a missing data object or an empty
     * Version means no update, and the home-page notice is requested instead.
     */
    private void parseUpdateResponse(String json) {
        try {
            JSONObject rootJO = new JSONObject(json);
            JSONObject dataJO = rootJO.optJSONObject("data");

            Result retArgs = new Result();
            retArgs.setError_code(rootJO.optString("error_code"));
            retArgs.setMsg(rootJO.optString("msg"));

            if (!retArgs.getError_code().equals("1") || dataJO == null || TextUtils.isEmpty(dataJO.optString("Version"))) {
                requestFirstPageWarn();
                return;
            }

            this.latestUpdate = new Update();
            // Without VersionNumber, the code defaults to currentVersionCode, and handleUpdateInfo
            // then sees no newer version.
            latestUpdate.setVersionCode(dataJO.optInt("VersionNumber", currentVersionCode));
            latestUpdate.setVersionName(dataJO.optString("Version"));
            latestUpdate.setDownloadUrl(dataJO.optString("Url"));
            String updateLog = dataJO.optString("Description");

            // Newlines are stripped because the log is split on ";" only; an empty Description
            // leaves the update log unset.
            if (!TextUtils.isEmpty(updateLog)) {
                updateLog = updateLog.replace("\n", "");
                this.latestUpdate.setUpdateLog(updateLog);
            }

            // optInt gives 0 when Compel is absent, so the update is then optional.
            latestUpdate.setCompel(dataJO.optInt("Compel"));

            handleUpdateInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * compel hides the close icon. Compel 1 also makes the dialog impossible to cancel by back or
     * outside touch; otherwise an outside touch closes it.
     */
    private Dialog createUpdateDialog(boolean compel) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_update, null);

        final Dialog dialog = new Dialog(activity, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        ListView updateMsgList = layout.findViewById(R.id.lv_update_msg);
        TextView confirmButton = layout.findViewById(R.id.btn_confirm);
        LinearLayout updateLayout = layout.findViewById(R.id.ll_update);
        ImageView cancelImage = layout.findViewById(R.id.img_cancel);
        cancelImage.setVisibility(compel ? View.GONE : View.VISIBLE);

        confirmButton.setOnClickListener(v -> {
            // Network state 0 means no connection. Then a forced dialog stays open and only the
            // toast shows, while an optional one is dismissed.
            if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
                dialog.dismiss();
                // Saves user info before requesting permission, because a forced update can exit
                // the app at later steps.
                SharedPreferencesUtils.saveUserInfoToFile();
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                if (!compel) {
                    dialog.dismiss();
                }
                ToastUtils.show(R.string.toast_please_check_network);
            }
        });
        // Closing an optional update goes on to the home-page notice, like the no-update path.
        cancelImage.setOnClickListener(v -> {
            dialog.dismiss();
            requestFirstPageWarn();
        });

        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.onWindowAttributesChanged(layoutParams);
        }

        // The outer window fills the screen, while the inner panel gets four fifths of the screen
        // width and wraps its height.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) updateLayout.getLayoutParams();
        layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams2.width = ScreenUtil.getSceneWidth() / 5 * 4;
        updateLayout.setLayoutParams(layoutParams2);

        if (1 == latestUpdate.getCompel()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }

        // The adapter gets the shared updateLogs list, which handleUpdateInfo filled just before
        // this dialog was built.
        final UpdateLogAdapter adapter = new UpdateLogAdapter();
        adapter.setItems(updateLogs);
        updateMsgList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return dialog;
    }

    /**
     * Does nothing without parsed update data, and builds the dialog as forced when Compel equals
     * 1.
     */
    private void showUpdateDialog() {
        if (EmptyUtil.isEmpty(latestUpdate)) {
            return;
        }

        final Dialog dialog = 1 == latestUpdate.getCompel() ? createUpdateDialog(true) : createUpdateDialog(false);

        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * Shows one row per update log line, using item_update and a ViewHolder2 on each row's tag.
     */
    public class UpdateLogAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<String> items = new ArrayList<String>();

        /**
         * Keeps the passed list itself, so later changes to that list appear after
         * notifyDataSetChanged.
         */
        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertV = convertView;
            ViewHolder2 holder;
            // The inflater is created lazily from the parent's context on the first getView,
            // because the adapter has no constructor taking a context.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }

            // Recycled rows already carry their holder in the tag, so inflating and findViewById
            // run only for new rows.
            if (convertV == null) {
                holder = new ViewHolder2();
                convertV = inflater.inflate(R.layout.item_update, parent, false);
                holder.textView = convertV.findViewById(R.id.tv_update_msg);
                convertV.setTag(holder);
            } else {
                holder = (ViewHolder2) convertV.getTag();
            }

            holder.textView.setText(items.get(position));
            return convertV;
        }

        public class ViewHolder2 {
            public TextView textView;
        }

    }
    /**
     * Posts the notice request with no parameters; only error_code 1 shows the notice dialog, and
     * JSON errors are just logged.
     */
    private void requestFirstPageWarn() {
        HttpTool.post(URLS.GET_FIRST_PAGE_WARN, null, json -> {
            try{
                JSONObject rootJO = new JSONObject(json);
                JSONObject dataJO = rootJO.optJSONObject("data");

                int compel = rootJO.optInt("error_code");

                if (compel == 1) {
                    // 显示弹框
                    showWarnDialog(dataJO);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }, activity.getClass().getSimpleName());


    }

    /**
     * Shows the loading dialog only when a network exists, and hides it on both success and error
     * before acting on the result.
     */
    private void checkLatestVersion(Context context) {
        if (NetworkUtil.getCurrentNetworkInfo(activity) != 0) {
            loadingDialog = new LoadingDialog(context);
            String url = URLS.LATEST_VERSION_INFO;
            // platformType "1" is sent as the only request parameter.
            HashMap map = new JXHttpParams();
            map.put("platformType", "1");

            DialogUtil.show(loadingDialog);
            HttpTool.post(url, map, json -> {
                DialogUtil.dismiss(loadingDialog);
                parseUpdateResponse(json);
            }, error -> {
                DialogUtil.dismiss(loadingDialog);
                ToastUtils.show(R.string.toast_please_check_network);
            }, activity.getClass().getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Returns when the activity is gone. It fills a transparent, centered, full-width notice with
     * title and content, and missing fields become empty text.
     */
    private void showWarnDialog(JSONObject dataJO) {
        if (activity == null || activity.isFinishing()){
            return;
        }
        Dialog effectDialog;
        effectDialog = new Dialog(activity);
        effectDialog.setContentView(R.layout.dialog_warn);

        Window window = effectDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView =window.findViewById(R.id.tv);
        TextView tvTitle = window.findViewById(com.calnonia.test.R.id.tv_title);
        ImageView imageView = window.findViewById(R.id.iv);

        // type 2 selects the detail images, and a click on the image opens url with request code 1
        // when url is non-empty. Other types only dismiss on click.
        int detailType = dataJO.optInt("type");
        String content = dataJO.has("content") ? dataJO.optString("content") : "";
        textView.setText(content);
        String title = dataJO.has("title") ? dataJO.optString("title") : "";
        tvTitle.setText(title);
        // 设置背景图。
        if (!TextUtils.isEmpty(dataJO.optString("backgroundImg"))) {
            // A server background image loads with the type's local drawable as placeholder and
            // error image, and that drawable is shown alone when no image URL is given.
            if (detailType == 2){
                ImageUtil.showImg(activity,imageView,dataJO.optString("backgroundImg"),R.drawable.pop_up_details,R.drawable.pop_up_details);
            } else {
                ImageUtil.showImg(activity,imageView,dataJO.optString("backgroundImg"),R.drawable.pop_up,R.drawable.pop_up);

            }
        } else {
            imageView.setImageResource(detailType==2 ? R.drawable.pop_up_details : R.drawable.pop_up);
        }

        imageView.setOnClickListener(v -> {
            if (detailType == 2){
                String url = dataJO.optString("url");
                if(!TextUtils.isEmpty(url)) {
                    UrlJudge.skipWithResult(activity, url, 1);
                }
            }
            effectDialog.dismiss();
        });
        effectDialog.setCanceledOnTouchOutside(true);
        effectDialog.show();
    }

    /**
     * The listener is showDownloadDialog, so the download starts only through RXPermissionUtil's
     * callback after the permission request.
     */
    private void requestStoragePermission(String... permission) {
        RXPermissionUtil util = new RXPermissionUtil();
        util.setOnPermissionListener(this::showDownloadDialog);
        util.setQuit(true);
        util.requestRxPermissions(activity,
                "为了升级用户体验，请更新版本，在'应用权限'中为《示例商户》打开文件存储权限和未知来源应用安装权限",
                permission);
    }
}
