/*
 * Runs a pickup scan screen where a code comes from the camera scanner through backScanCode or
 * from the text field's keyboard action. Both routes lead to handlePick, which posts the code to
 * the pickup endpoint. The reply sets the shared vibrate flag, which playBeepSoundAndVibrate reads
 * to pick the success or failure sound. The reply also refreshes the count in delivery_today_pick
 * through requestData and restarts the camera preview. The sounds must be loaded by initBeepSound
 * before any feedback plays, and onDestroy releases the pool.
 */
package com.module.nrmdelivery.center.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.callback.ScanCallBackListener;
import com.hjq.toast.ToastUtils;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.zbar.lib.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module/PICKModule")
public class PickScanActivity extends CaptureActivity implements SurfaceHolder.Callback, View.OnClickListener, ScanCallBackListener {

    /**
     * Holds the success and failure clips, whose ids are kept in music and music_two; it is
     * created in initBeepSound and released in onDestroy.
     */
    public SoundPool  soundPool;
    /**
     * Despite the name, this does not switch vibration: it is set just before each feedback call
     * to pick the success sound (true) or the failure sound (false), and the device vibrates
     * either way.
     */
    public boolean    vibrate;

    @BindView(R2.id.delivery_ed_scan)
    public EditText        module_ed_scan;
    public int     music;
    public int     music_two;
    @BindView(R2.id.delivery_today_pick)
    public TextView        delivery_today_pick;
    @BindView(R2.id.fl_layout)
    public FrameLayout     mFrameLayout;

    public static final long VIBRATE_DURATION = 200L;


    @Override
    public void backScanCode(String result) {
        // An empty scan result sends no request and only gets the failure feedback.
        if (TextUtils.isEmpty(result)) {
            vibrate = false;
            playBeepSoundAndVibrate();
        } else {
           handlePick(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_pick_scan);
        // Binding must come after setContentView so the annotated views exist; initViewEvent then
        // loads the sounds before this activity is registered to receive scans.
        ButterKnife.bind(this);
        initTitleBar(true,true,"取货");
        requestData();
        initViewEvent();
        setmScanCallBackListener(this);
    }
    private void initLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        //设置扫描框与屏幕底部的距离
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameLayout.getLayoutParams();
        // The panel gets the height left below a square as wide as the screen, e.g. 1920 - 1080 =
        // 840 pixels on a 1080x1920 display.
        layoutParams.height = screenHeight-screenWidth;
        mFrameLayout.setLayoutParams(layoutParams);
    }

    private void initViewEvent() {
        initBeepSound();//加载音效
        // Typed input is limited to ASCII letters and digits.
        module_ed_scan.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM"));
        module_ed_scan.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = module_ed_scan.getText().toString().trim();
                if (TextUtils.isEmpty(module_ed_scan.getText().toString().trim())) {
                    ToastUtils.show("请输入查询内容");
                    vibrate = false;
                    playBeepSoundAndVibrate();
                } else {
                    handlePick(keyword);
                    KeyBoardUtil.hintSoftKeyboard(v);
                }
                // Returning true consumes the done, send or search action; any other action
                // returns false and gets default handling.
                return true;
            }
            return false;
        });
    }

    private void handlePick(String keyword) {
        // A result of zero counts as no connection here, so nothing is sent and no sound plays.
        if (NetworkUtil.getCurrentNetworkInfo(this)==0){
            ToastUtils.show(getString(R.string.delivery_no_net));
            return;
        }
        JXHttpParams params = new JXHttpParams();
        params.put("ordercode", keyword);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(Constance.POST_DELIVERY_ORDERDELIVERYPICKUP, params, true, s -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(s);
                // A code other than 1 only shows the server message, with no sound and no count
                // refresh.
                if (object.optInt("code") != 1) {
                    ToastUtils.show(object.optString("msg"));
                } else {
                    // Only the first entry of data.deliveriespickup is read; a msgcode of "200"
                    // picks the success sound and any other value picks the failure sound.
                    JSONObject object1 = object.optJSONObject("data").optJSONArray("deliveriespickup").optJSONObject(0);
                    if (object1.optString("msgcode").equals("200")) {
                        vibrate = true;
                    } else {
                        vibrate = false;
                    }
                    playBeepSoundAndVibrate();//播放音效 震动
                    ToastUtils.show(object1.optString("returnmessage"));

                    requestData();
                }
                // This runs in both code branches, so the camera resumes after every parsed reply;
                // the error callback below only closes the dialog.
                restartPreviewAfterDelay();
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed is treated as a failed pickup.
                vibrate = false;
                playBeepSoundAndVibrate();
                restartPreviewAfterDelay();
            }
        },e->DialogUtil.dismiss(getLoadingDialog()),getSimpleName());
    }

    private void requestData() {
        JXHttpParams params = new JXHttpParams();
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(Constance.POST_DELIVERY_GETORDERPACKAGEDCOUNT, params, true,s -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject object = new JSONObject(s);
                if (object.optInt("code")!=1){
                    ToastUtils.show(object.optString("msg"));
                }else {
                    // The data value is shown exactly as the server sends it.
                    delivery_today_pick.setText(object.optString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        },e->DialogUtil.dismiss(getLoadingDialog()),getSimpleName());
    }

    private void playBeepSoundAndVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
        if (vibrate) {
            // Both channels play at volume 1, with priority 0, no loop and normal rate.
            soundPool.play(music, 1, 1, 0, 0, 1);
        } else {
            soundPool.play(music_two, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 加载音效
     */
    private void initBeepSound() {
        // Allows up to 10 clips at once on the system stream; the ids returned by load are what
        // play needs later.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        music = soundPool.load(this, R.raw.success, 1);
        music_two = soundPool.load(this, R.raw.failure, 1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
