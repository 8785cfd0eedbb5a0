/*
 * Fetches a rebate QR code from the server, shows it, and lets the user save it to storage.
 * onCreate binds the views, and initViews wires the back and save buttons before initData sends
 * the request. The JSON reply is routed by its error_code. On success the "data" string goes to
 * showQrCode, which decodes it with ImageUtils.getFromBASE64 into iv_rebate_code. The save button
 * captures whatever iv_rebate_code currently displays, so tapping it before the reply arrives
 * stores the layout's initial image.
 */
package com.raltebex.merchant.activity.rebate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.FileUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利码界面
 */
public class RebateQrCodeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.tv_save)
    public TextView tv_save;
    @BindView(R.id.iv_rebate_code)
    public ImageView iv_rebate_code;
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title;


    /**
     * Both buttons arrive here because initViews registers this activity as their click listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_save:
                // The save runs only when ToolsComment.isValidClick(1000L) returns true; otherwise
                // the tap is ignored.
                if (ToolsComment.isValidClick(1000L)) {
                    FileUtil.SaveBitmapFromView(iv_rebate_code, this);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_qr_code);
        // Binding must come after setContentView and before initViews, because initViews
        // dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        tv_title.setText("返利二维码");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        // When getCurrentNetworkInfo reports 0, only the no-network toast appears. No request is
        // sent and no loading dialog is opened, so there is nothing to dismiss.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        DialogUtil.show(getLoadingDialog());
        JXHttpParams httpParams = new JXHttpParams();

        // Both the success and the error callbacks dismiss the loading dialog, so it closes
        // however the request ends. The activity's simple name is passed as the last argument.
        HttpTool.get(URLS.GET_CPSQRCODE, httpParams,
                response -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Only code 1 (show the code) and code 99 (re-login prompt with the
                        // server's msg) are handled. Any other code, or a missing one (optInt
                        // yields 0), leaves the image unchanged and shows nothing.
                        switch (jsonObject.optInt("error_code")) {
                            case 1:
                                showQrCode(jsonObject.optString("data"));
                                break;
                            case 99:
                                Result.showReLoginDialog(RebateQrCodeActivity.this, jsonObject.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show("返利二维码加载失败");
                    }
                },
                error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                },
                getSimpleName());
    }

    private void showQrCode(String s) {
        Bitmap bitmap = ImageUtils.getFromBASE64(s);
        if (bitmap != null) {
            BitmapDrawable bd = (BitmapDrawable) iv_rebate_code.getDrawable();
            if (bd != null) {
                Bitmap b = bd.getBitmap();
                if (b != null) {
                    b.isRecycled();
                }
            }
            iv_rebate_code.setImageBitmap(bitmap);
        } else {
            // A null result from getFromBASE64 replaces the image with the btn_close drawable, so
            // an earlier code is not left on screen.
            iv_rebate_code.setImageResource(R.drawable.btn_close);
        }
        // The view is enabled in both branches, whether a code or the fallback drawable is shown.
        iv_rebate_code.setEnabled(true);
    }

}
