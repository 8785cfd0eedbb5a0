/*
 * Camera scanner screen that handles each decoded string according to the launching "action"
 * extra. With a nonzero action it returns the code to the caller as a result and finishes. With
 * zero it sorts the text into a URL, a ZN code or a plain barcode. Barcodes and goods codes go
 * through server lookups that open a goods detail screen on success, while most failures toast the
 * message and restart the preview. A URL ending in "NewRetailMerchant.apk" is downloaded on a
 * background thread that reports through the handler to a progress dialog, and the file is
 * installed only if its signatures match this app's; an event bus subscription held between
 * onCreate and onDestroy lets an "ACTION_REMAIN_MAIN" event close the screen.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.dialog.BaseCommonDialog;
import com.callback.ScanCallBackListener;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.BarCode;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.ScanDataType;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.zbar.lib.CaptureActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/merchant/CaptureActivity")
public class ScanCodeActivity extends CaptureActivity implements SurfaceHolder.Callback, View.OnClickListener, ScanCallBackListener {

    /**
     * Type codes compared in handleScanData; for a ZN code the type is the second
     * underscore-separated segment, so "ZN_1_55" has type "1".
     */
    public static final String TYPE_GOODS = "1";
    public static final String TYPE_ACTIVATION = "2";
    /**
     * Leading segment that parseScanData uses to recognise a ZN code.
     */
    public static final String PREFIX_ZN = "ZN";

    /**
     * What codes the download thread posts to handler; handler switches on them to update or close
     * the progress dialog.
     */
    public static final int MSG_ERROR = 0x0000;
    public static final int MSG_PROGRESS = 0x0001;
    public static final int MSG_INSTALL = 0x0002;

    /* 下载对话框显示参数 */
    public Dialog progressDialog;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Written by the download thread and read by handler when MSG_PROGRESS arrives.
     */
    public int progress;
    /**
     * Set by the dialog's cancel button or its cancel listener; the download loop checks it after
     * each written chunk and stops.
     */
    public boolean cancelled;

    /**
     * Both paths are set only when the download thread finds external storage mounted, and an
     * empty apkFile makes it report MSG_ERROR. Bytes go to tmpFile, which is renamed to apkFile
     * only at end of stream.
     */
    public String apkFile = "";
    public String tmpFile = "";
    /**
     * Megabyte sizes with two decimals, shown as "downloaded/total" in progressText.
     */
    public String downloadedSizeText;
    public String totalSizeText;

    /**
     * Launch mode: 0 handles the scan here, 3 returns the code with result code 99, and any other
     * nonzero value returns it with RESULT_OK.
     */
    @Autowired(name = "action")
    public int action;

    /**
     * Set by handleUrl with spaces removed, then read by the download thread.
     */
    public String downloadUrl;
    /**
     * Set by handleScanData from a goods-type code; requestGoodsDetail sends it and
     * handleGoodsDetailResponse opens the detail screen with it.
     */
    public String goodsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan_extend);
        initTitleBar(false, false, "");

        // Reads the extra directly, so action is set even without the routing injection; a missing
        // extra gives 0, the local-handling mode.
        action = getIntent().getIntExtra("action", 0);
        // Paired with the unregister in onDestroy, so onEventBus receives events only while the
        // activity is alive.
        EventBus.getDefault().register(this);
        // Decoded results from the capture base class arrive in backScanCode.
        setmScanCallBackListener(this::backScanCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void backScanCode(String v) {
        // Any nonzero action hands the raw code back under the extra "code" and finishes without
        // looking at its content.
        if (action != 0) {
            Intent intent = new Intent();
            intent.putExtra("code", v);
            if (action == 3) {
                setResult(99, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            // An empty result only shows a toast; the checks run in order URL, then ZN, then
            // barcode lookup, so a string passing both URL and ZN checks is treated as a URL.
            if (TextUtils.isEmpty(v)) {
                ToastUtils.show(R.string.toast_commodity_information);
            } else {
                if (StringUtils.isUrl(v)) {
                    handleUrl(v);
                } else if (StringUtils.isZN(v)) {
                    handleZnCode(v);
                } else {
                    handleBarCode(v);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back gives result 99 when launched with action 99 and 2 otherwise, so the caller can
        // tell a back press apart from a returned code.
        if (action == 99) {
            setResult(99);
        } else {
            setResult(2);
        }
        super.onBackPressed();
    }

    /**
     * Splits on underscores. Example: "ZN_1_55" gives type "1" and data "55", "ZN_1" gives type
     * "1" with null data, and "ZN" alone gives null. Any other text uses its first segment as both
     * type and data, so "abc_d" gives "abc" for both.
     */
    private ScanDataType parseScanData(String data) {
        String[] dataArray = data.split("_");
        if (dataArray.length > 0) {
            ScanDataType scanDataType = null;
            if (ScanCodeActivity.PREFIX_ZN.equals(dataArray[0])) {
                if (dataArray.length > 1) {
                    scanDataType = new ScanDataType();
                    scanDataType.setType(dataArray[1]);
                    if (dataArray.length > 2) {
                        scanDataType.setData(dataArray[2]);
                    }
                }
            } else {
                scanDataType = new ScanDataType();
                scanDataType.setType(dataArray[0]);
                scanDataType.setData(dataArray[0]);
            }
            return scanDataType;
        }

        return null;
    }

    /**
     * Text not starting with "{" goes straight to handleScanData; text starting with "{" is parsed
     * as a BarCode and reaches handleScanData only when that parse or getType throws.
     */
    private void dispatchScanCode(String scanCode) {
        if (!scanCode.matches("^\\{.*")) {
            handleScanData(scanCode);
            return;
        }
        try {
            BarCode.parse(scanCode).getType();
        } catch (Exception e) {
            handleScanData(scanCode);
        }
    }

    private void handleBarCode(String code) {
        requestBarCodeInfo(code);
    }

    private void handleZnCode(String code) {
        dispatchScanCode(code);
    }

    /**
     * 请求二维码信息
     */
    private void requestBarCodeInfo(String code) {

        // A code failing StringUtils.checkIsUnLawful is rejected with a toast, and the preview
        // restarts so the user can scan again.
        if (!StringUtils.checkIsUnLawful(code)) {
            ToastUtils.show("无效的二维码");
            restartPreviewAfterDelay();
            return;
        }

        // A network type of 0 gets the no-network toast and a preview restart instead of a
        // request.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            restartPreviewAfterDelay();
            return;
        }

        final HashMap params = new JXHttpParams();
        params.put("code", code);

        // The loading dialog shown here is dismissed first in both the success and the error
        // callback.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.BAR_CODE, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject mJsonObject = new JSONObject(response);
                int errorCode = mJsonObject.optInt("error_code");
                // error_code 1 passes the raw response on, and 99 shows the re-login dialog. Any
                // other value toasts msg and restarts scanning; optInt gives 0 for a missing code,
                // which lands in default.
                switch (errorCode) {
                    case 1:  // 请求成功
                        handleBarCodeResponse(response);
                        break;

                    case 99: // 重新登录时
                        Result.showReLoginDialog(ScanCodeActivity.this, mJsonObject.optString("msg"));
                        break;

                    default:  // 请求失败
                        ToastUtils.show(mJsonObject.optString("msg"));
                        restartPreviewAfterDelay();
                        break;
                }
            } catch (JSONException e) {
                // A body that is not JSON is only logged, and scanning restarts.
                e.printStackTrace();
                restartPreviewAfterDelay();
            }
        }, error -> {
            // A network failure closes the loading dialog and toasts, but leaves the preview
            // stopped.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Parses the response again. For error_code "1", the "data" string is the goods id to open and
     * an empty id does nothing; a missing "data" field throws and is caught and logged below.
     */
    private void handleBarCodeResponse(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(mJsonObject.optString("error_code"));
            result.setMsg(mJsonObject.optString("msg"));

            if (result.getError_code().equals("1")) {
                String goodsId = mJsonObject.getString("data");
                if (!TextUtils.isEmpty(goodsId)) {
                    UrlJudge.showGoodsDetailActivity(this, goodsId);
                }
            } else {
                ToastUtils.show(result.getMsg());
                restartPreviewAfterDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as handleBarCodeResponse, but here a non-empty "data" only gates the call; the
     * id passed on is the goodsId field set in handleScanData.
     */
    private void handleGoodsDetailResponse(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(mJsonObject.optString("error_code"));
            result.setMsg(mJsonObject.optString("msg"));
            if (result.getError_code().equals("1")) {
                String goodsId = mJsonObject.getString("data");
                if (!TextUtils.isEmpty(goodsId)) {
                    UrlJudge.showGoodsDetailActivity(this, this.goodsId);
                }
            } else {
                ToastUtils.show(result.getMsg());
                restartPreviewAfterDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "1" loads goods detail and type "2" opens the activation screen, each only when data is
     * non-null. Because non-ZN text becomes its own type, a plain "2" opens activation with data
     * "2". Anything else, including a null parse, shows the raw text with copy and cancel buttons,
     * and both finish the activity.
     */
    private void handleScanData(final String data) {
        final ScanDataType scanData = parseScanData(data);
        if (scanData != null && TYPE_GOODS.equals(scanData.getType())) {
            if (scanData.getData() != null) {
                goodsId = scanData.getData();
                requestGoodsDetail();
            }
        } else if (scanData != null && TYPE_ACTIVATION.equals(scanData.getType())) {
            if (scanData.getData() != null) {
                UrlJudge.showActivationActivity(this, scanData.getData());
            }
        } else {
            BaseCommonDialog dialog = new BaseCommonDialog(this);
            dialog.setMessage(data);
            dialog.setNegativeButton("复制", (d, which) -> {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The raw scanned text is copied as plain text with a null label.
                    ClipData mClipData = ClipData.newPlainText(null, data);
                    cm.setPrimaryClip(mClipData);
                }
                ToastUtils.show("复制成功");
                d.dismiss();
                ScanCodeActivity.this.finish();
            });
            dialog.setPositiveButton("取消", (d, which) -> {
                d.dismiss();
                ScanCodeActivity.this.finish();
            });
            DialogUtil.show(dialog);
        }
    }

    private void handleUrl(String url) {
        // Any .apk link other than NewRetailMerchant.apk is handed to an outside viewer through
        // ACTION_VIEW; only that file name is downloaded in-app.
        if (url.endsWith(".apk")) {
            if (!url.endsWith("NewRetailMerchant.apk")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                this.downloadUrl = url;
                // Spaces are stripped before the download thread builds a URL from this string.
                this.downloadUrl = downloadUrl.replace(" ", "");
                showDownloadDialog();
            }
        } else {
            // 过滤一些特定的url
            if (UrlJudge.urlFilter(url)) {
                // Links accepted by UrlJudge.urlFilter open inside the app without confirmation.
                UrlJudge.skip(this, url);
            } else if (StringUtils.isUrl(url)) {
                // Other links need confirmation; cancelling through the button or by dismissing
                // the dialog restarts the preview, while opening the link leaves the preview
                // stopped.
                BaseCommonDialog dialog = new BaseCommonDialog(this);
                dialog.setTitle("可能存在风险，是否打开此链接？");
                dialog.setMessage(url);
                dialog.setNegativeButton("打开链接", (d, which) -> {
                    d.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                });
                dialog.setPositiveButton("取消", (d, which) -> {
                    d.dismiss();
                    restartPreviewAfterDelay();
                });
                dialog.setOnCancelListener(dialog1 -> restartPreviewAfterDelay());
                DialogUtil.show(dialog);
            }
        }
    }

    /**
     * 展示下载弹窗
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在下载");
        final LayoutInflater inflater = LayoutInflater.from(this);
        // progressBar and progressText are stored in fields because handler updates them, so they
        // must exist before startDownload posts its first message.
        View v = inflater.inflate(R.layout.dialog_update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        progressText = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setView(v);

        // Cancelling only raises the flag; the thread stops after its current chunk.
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            // 设置下载取消标记为true
            cancelled = true;
        });

        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();
            cancelled = true;
        });
        progressDialog = builder.create();
        // Outside touches are ignored, so the dialog closes only through the button or back, and
        // both set cancelled.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        startDownload();
    }

    /**
     * 获取商品详情
     */
    private void requestGoodsDetail() {
        // Unlike requestBarCodeInfo, none of the failure paths here restart the preview.
        if (!TextUtils.isEmpty(goodsId)) {
            if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
                ToastUtils.show("网络连接出问题了");
                return;
            }

            final HashMap params = new JXHttpParams();
            params.put("goodsId", goodsId);

            DialogUtil.show(getLoadingDialog());
            HttpTool.get(URLS.GOODS_DETAIL, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject mJsonObject = new JSONObject(response);
                    int errorCode = mJsonObject.optInt("error_code");
                    // error_code 1 hands off to handleGoodsDetailResponse, 99 asks for re-login,
                    // and other codes only toast.
                    switch (errorCode) {
                        case 1:  // 返回商品信息
                            handleGoodsDetailResponse(response);
                            break;

                        case 99: // 重新登录时
                            Result.showReLoginDialog(ScanCodeActivity.this, mJsonObject.optString("msg"));
                            break;

                        default:  // 请求失败
                            ToastUtils.show(mJsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show("没有找到此商品信息");
        }
    }

    /**
     * 下载安装包
     */
    private void startDownload() {
        // Starts a new thread that runs the shared downloadRunnable; progress reaches the UI only
        // through handler.
        new Thread(downloadRunnable).start();
    }

    /**
     * 下载runnable
     */
    public Runnable downloadRunnable = new Runnable() {
        // Runs off the main thread, so it touches views only by posting messages to handler.
        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                // Paths are set only when external storage is mounted; otherwise apkFile keeps its
                // old value, which is empty on the first run.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    String sdpath = URLS.FILE_SAVEPATH_UPDATE;
                    File file = new File(sdpath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFile = sdpath + "ZhongNiang.apk";
                    tmpFile = sdpath + "ZhongNiang.tmp";
                }

                if (TextUtils.isEmpty(apkFile)) {
                    handler.sendEmptyMessage(MSG_ERROR);
                    return;
                }

                // Any earlier package at the target path is removed before new data goes to the
                // temporary file.
                File ApkFile = new File(apkFile);
                if (ApkFile.exists()) {
                    ApkFile.delete();
                }
                File tmpFile = new File(ScanCodeActivity.this.tmpFile);
                fos = new FileOutputStream(tmpFile);

                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length.
                int count = conn.getContentLength();
                inputStream = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // Example: 5242880 bytes gives "5.00MB".
                totalSizeText = df.format((float) count / 1024 / 1024) + "MB";
                byte[] buffer = new byte[1024];
                int downloadedSize = 0;
                // Each pass reads up to 1024 bytes and posts a progress message; read returns -1
                // at end of stream, which triggers the rename and MSG_INSTALL.
                do {
                    int numread = inputStream.read(buffer);
                    downloadedSize += numread;
                    downloadedSizeText = df.format((float) downloadedSize / 1024 / 1024) + "MB";
                    // Example: 2621440 of 5242880 bytes gives progress 50.
                    progress = (int) ((float) downloadedSize / count * 100);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    if (numread <= 0) {
                        // 下载完成，临时文件改名为安装包
                        if (tmpFile.renameTo(ApkFile)) {
                            handler.sendEmptyMessage(MSG_INSTALL);
                        }
                        break;
                    }
                    fos.write(buffer, 0, numread);
                } while (!cancelled);
                fos.close();

                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_ERROR);
            } finally {
                // Runs on every path, including the early return when apkFile is empty.
                closeQuietly(fos);
                closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Accepts null and logs close failures instead of throwing, so cleanup in finally cannot
     * replace the earlier outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed on every message, including each progress update.
            DialogUtil.dismiss(getLoadingDialog());
            switch (msg.what) {
                case MSG_ERROR:
                    // MSG_ERROR covers both unmounted storage and I/O failures.
                    progressDialog.dismiss();
                    ToastUtils.show("无法下载安装文件，请检查SD卡是否挂载");
                    break;

                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    progressText.setText(String.format("%s/%s", downloadedSizeText, totalSizeText));
                    break;

                case MSG_INSTALL:
                    progressDialog.dismiss();
                    installApk();
                    break;

                default:
                    break;
            }
        }
    };

    private void installApk() {
        finish();
        File file = new File(apkFile);
        if (!file.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            ToastUtils.show("安装包校验失败");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True only when the archive parses, has at least one signature and declares this app's
     * package name, and its signature set equals the installed app's. The sets are compared
     * without regard to order or duplicates.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * eventbus 回调方法
     */
    @Subscriber
    public void onEventBus(JSONObject mJsonObject) {
        // Only the value "com.raltebex.merchant.ACTION_REMAIN_MAIN" in the "do" field acts,
        // closing this screen; a missing field or any other value does nothing.
        String tag = mJsonObject.optString("do");
        switch (tag) {
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                // 关闭当前页面
                ScanCodeActivity.this.finish();
                break;

            default:
                break;
        }
    }
}
