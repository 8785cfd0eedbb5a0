/*
 * Shows a promotion whose rules, status and game settings come from AWARD_RAIN_GIT. setupRedView
 * sizes the button and rules panel against the background image and picks their artwork from the
 * status, and a tap while the status is playable replaces the rules with a RedView game in fl.
 * When the game reports a click count, submitClickNumber posts it with the activity id and
 * showResultDialog presents the coupon total or the server message. Closing that dialog or a
 * network error on submit finishes the screen.
 */
package com.raltebex.merchant.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.RedView;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RedActivity extends BaseActivity {
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red);
        findViewById(R.id.back_btn_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn_bar).setOnClickListener(v -> finish());
        ((TextView) findViewById(com.calnonia.test.R.id.tv_title)).setText("活动详情");
        // The loading dialog is dismissed in both the success and the error callback.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.AWARD_RAIN_GIT, new JXHttpParams(), s -> {
            DialogUtil.dismiss(getLoadingDialog());
            JSONObject jsonObject = JsonHelp.getJsonObject(s);
            // error_code 1 carries the activity in "data"; 99 shows the re-login dialog; any other
            // code only toasts msg and the page stays unconfigured.
            switch (jsonObject.optInt("error_code")) {
                case 1:
                    JSONObject data = jsonObject.optJSONObject("data");
                    setupRedView(data);
                    break;
                case 99:
                    Result.showReLoginDialog(RedActivity.this, jsonObject.optString("msg"));
                    break;
                default:
                    ToastUtils.show(jsonObject.optString("msg"));
                    break;
            }
        }, e -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show("请检查您的网络");
        }, getSimpleName());
    }

    /**
     * All sizes are fractions of 1206 of the background image's current height, keeping the button
     * and rules panel on fixed spots of the artwork.
     */
    private void setupRedView(JSONObject data) {
        ImageView iv = (ImageView) findViewById(R.id.iv);
        TextView bt = (TextView) findViewById(R.id.bt);
        TextView tv = (TextView) findViewById(R.id.tv);
        bt.setVisibility(View.VISIBLE);
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl);
        ScrollView sc = (ScrollView) findViewById(R.id.sc);


        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) bt.getLayoutParams();
        int sui = iv.getHeight();

        // Example: an image height of 2412 gives a 1052 by 186 button with a 60 bottom margin.
        lps.width = sui * 526 / 1206;
        lps.height = sui * 93 / 1206;
        lps.bottomMargin = sui * 30 / 1206;
        bt.setLayoutParams(lps);

        RelativeLayout.LayoutParams slps = (RelativeLayout.LayoutParams) sc.getLayoutParams();
        // The rules panel takes 80% of the screen width; for an image height of 2412 its margins
        // are 360 at the top and 870 at the bottom.
        slps.width = ScreenUtil.getSceneWidth() * 8 / 10;
        slps.topMargin = sui * 180 / 1206;
        slps.bottomMargin = sui * 435 / 1206;
        sc.setLayoutParams(slps);

        tv.setText(data.optString("rule"));
        // The same status text selects the artwork here and decides in the click handler whether a
        // tap starts the game.
        final String statusText = getStatusText(data);
        // Ended and no-activity states both fall to the default and get the end artwork.
        switch (statusText) {
            case "点击开始":
                bt.setBackgroundResource(R.drawable.bt_red_start_xml);
                iv.setImageResource(R.drawable.img_bg_red_rule);
                break;
            case "已参加":
                bt.setBackgroundResource(R.drawable.bt_red_joined);
                iv.setImageResource(R.drawable.img_bg_red_rule);
                break;
            case "未开始":
                bt.setBackgroundResource(R.drawable.bt_red_expect);
                iv.setImageResource(R.drawable.img_bg_red_rule);
                break;
            default:
                bt.setBackgroundResource(R.drawable.bt_red_end);
                iv.setImageResource(R.drawable.img_bg_red_end);
                break;
        }
        // Only the "点击开始" state reacts: it loads background_image_path into iv, hides the rules,
        // the view i and the button, and adds a new RedView built from land_number as redNumber
        // and image_path.
        bt.setOnClickListener(v -> {
            switch (statusText) {
                case "点击开始":
                    ImageUtil.showImg(this, iv, data.optString("background_image_path"), R.drawable.bg_red_game, R.drawable.loading_bg_default);
                    fl.setVisibility(View.VISIBLE);
                    findViewById(R.id.i).setVisibility(View.GONE);
                    bt.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    RedView redView = new RedView(RedActivity.this);
                    redView.setData(new JsonHelp(new JSONObject()).put("redNumber", data.optInt("land_number")).put("image_path", data.optString("image_path")).getJsonObject());
                    // The button is switched to the joined artwork and disabled before the count
                    // is sent with the activity id.
                    redView.setCallBack(clickNumber -> {
                        //提交数据
                        bt.setBackgroundResource(R.drawable.bt_red_joined);
                        bt.setEnabled(false);
                        submitClickNumber(data.optString("id"), clickNumber);
                    });
                    fl.addView(redView);
                    break;
            }
        });
    }

    /**
     * status 1 maps to "未开始" and 3 to "已结束"; 2 gives "已参加" when joined is true, else "点击开始"; any
     * other value, including a missing status read as 0, gives "没有活动".
     */
    private String getStatusText(JSONObject data) {
        switch (data.optInt("status")) {
            case 1:
                return "未开始";
            case 3:
                return "已结束";
            case 2:
                if (data.optBoolean("joined")) {
                    return "已参加";
                } else {
                    return "点击开始";
                }
            default:
                return "没有活动";
        }
    }

    /**
     * A network error here dismisses the dialog and finishes the activity; a success response goes
     * to the result dialog.
     */
    private void submitClickNumber(String id, int clickNumber) {
        DialogUtil.show(getLoadingDialog());
        HashMap<String, Object> params = new JXHttpParams();
        params.put("id", id);
        params.put("click_number", clickNumber);
        HttpTool.post(URLS.AWARD_RAIN_UP_DATA, params, s -> {
            DialogUtil.dismiss(getLoadingDialog());
            JSONObject jsonObject = JsonHelp.getJsonObject(s);
            switch (jsonObject.optInt("error_code")) {
                case 1:
                    showResultDialog(jsonObject);
                    break;
                case 99:
                    Result.showReLoginDialog(RedActivity.this, jsonObject.optString("msg"));

                    break;
                default:
                    ToastUtils.show(jsonObject.optString("msg"));
                    break;
            }
        }, e -> {
            DialogUtil.dismiss(getLoadingDialog());
            finish();
            ToastUtils.show("请检查您的网络");
        }, getSimpleName());
    }

    /**
     * Sizes are fractions of 788 of the screen width with integer division; a width of 1080 gives
     * a panel height of 788, top padding 212 and bottom padding 117.
     */
    private void showResultDialog(JSONObject jsonObject) {
        Dialog dialog = new Dialog(this, R.style.red_result);
        dialog.setContentView(R.layout.dialog_red_result);
        Window window = dialog.getWindow();
        // Without a window nothing is sized or shown.
        if(window==null)return;
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll);
        View v = dialog.findViewById(R.id.v);
        TextView tv_title = (TextView) dialog.findViewById(com.calnonia.test.R.id.tv_title);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        TextView bt = (TextView) dialog.findViewById(R.id.bt);

        View v1 = dialog.findViewById(R.id.v_1);

        int s = ScreenUtil.getSceneWidth();

        ViewGroup.LayoutParams lps = ll.getLayoutParams();
        lps.width = s;
        lps.height = s * 575 / 788;
        ll.setLayoutParams(lps);
        ll.setPadding(0, s * 155 / 788, 0, s * 86 / 788);

        ViewGroup.LayoutParams vlps = tv_title.getLayoutParams();
        vlps.height = s * 80 / 788;
        tv_title.setLayoutParams(vlps);

        ViewGroup.LayoutParams vllps = v.getLayoutParams();
        vllps.width = s * 468 / 788;
        v.setLayoutParams(vllps);

        ViewGroup.LayoutParams btlps = bt.getLayoutParams();
        btlps.width = s * 354 / 788;
        btlps.height = s * 72 / 788;
        bt.setLayoutParams(btlps);

        ViewGroup.LayoutParams vlps1 = v1.getLayoutParams();
        vlps1.height = s * 40 / 788;
        v1.setLayoutParams(vlps1);

        JSONObject result = jsonObject.optJSONObject("data");
        // With a price the text shows it to two decimals, e.g. 5 becomes "总计5.00元"; otherwise the
        // title changes and the server msg is shown instead.
        if (result != null && result.has("price")) {
            tv.setText(Html.fromHtml(String.format(Locale.CHINA, "您抢到<font color='#ff2d4b'>总计%.2f元</font>优惠券<br\\>赶快去“我的-优惠券”查看吧！", result.optDouble("price"))));
        } else {
            tv_title.setText("很遗憾");
            tv.setText(jsonObject.optString("msg"));
        }
        bt.setOnClickListener(v2 -> {
            dialog.dismiss();
            finish();
        });
        // Not cancelable, so the button is the only way out, and it also finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

}
