/*
 * Runs a scan-to-register flow inside one fragment: a camera preview decodes a QR code, the code
 * is checked with the server, and if the server accepts it the scanner is hidden and a
 * registration form is shown. The form loads an image captcha and uses it to request an SMS code.
 * It then submits the DES-encrypted phone and password with the QR id and SMS code, and after the
 * success dialog is confirmed it logs in with the same credentials and routes on the login status
 * code. Fields carry state between steps: qrCodeId links the scan to the submission, mobile and
 * password carry the form values into login, and handler, surfaceReady and the crop fields tie the
 * SurfaceHolder callbacks to camera start-up. onResume starts the scanner and onPause stops the
 * decode handler and closes the camera.
 */
package com.raltebex.merchant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.base.F;
import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.ActivationActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.NotActivateActivity;
import com.raltebex.merchant.activity.ScanCodeRegisterActivity;
import com.raltebex.merchant.activity.ServiceAgreementActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.DesUtils;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.zbar.lib.CaptureView;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.InactivityTimer;
import com.zbar.lib.decode.RegisterFragmentHandler;

import countdown.CaptchaCountDownTimer;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ScanCodeRegisterFragment extends BaseFragment implements SurfaceHolder.Callback, CaptureView {
    /**
     * The tag is the simple name of ScanCodeRegisterActivity, not of this fragment, so camera
     * warnings are logged under the activity's name.
     */
    public static final String TAG = ScanCodeRegisterActivity.class.getSimpleName();
    /**
     * Left and right channel volume passed to MediaPlayer.setVolume for the scan beep, half of
     * full scale.
     */
    public static final float BEEP_VOLUME = 0.50f;
    /**
     * Length of the vibration in milliseconds that marks a successful decode.
     */
    public static final long VIBRATE_MILLIS = 200L;
    /**
     * Error codes from the QR check response; handleQrRegisterResponse opens the form on 1 and
     * rejects the code on 2 or 3.
     */
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_5 = 5;
    public static final int RESULT_CODE_6 = 6;

    public Activity activity;
    public Context context;
    public View rootView;
    /**
     * Decode loop for the camera. It is created in initCamera only after the camera opens, and it
     * is set back to null on pause or when the form replaces the scanner. Methods that post to it
     * first check for null.
     */
    public RegisterFragmentHandler handler;
    public boolean playBeep;
    public boolean vibrate;
    /**
     * Id read from the scanned QR code. It is set before the server check, sent again with the
     * registration, and cleared to "" whenever a code is rejected. onCreateView also uses it to
     * decide whether to inflate a new layout.
     */
    public String qrCodeId;
    public View scanView;
    public View editContainer;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public EditText passwordConfirmEdit;
    public TextView sendCodeButton;
    /**
     * Cooldown timer for the SMS code button, started after a send succeeds and cancelled in
     * onDestroy.
     */
    public CountDownTimer codeCountDownTimer;
    public BaseCommonDialog dialog;
    /**
     * Phone and password captured when Next passes validation. They are reused for the saved User
     * and for the follow-up login, so they must be set before submitRegistration runs.
     */
    public String mobile;
    public String password;
    // 图片验证码相关
    public EditText imageCodeEdit;
    public ImageView captchaImage;
    public CheckBox agreementCheckBox;
    public EditText codeEdit;
    /**
     * Set to true once an SMS code has been sent. While it is true, both text watchers leave the
     * send button alone so the countdown keeps control of it.
     */
    public boolean codeSent;

    // 扫码相关
    public ImageView scanLine;
    public TranslateAnimation scanLineAnimation;
    /**
     * Tracks whether the preview surface exists. It lets onResume open the camera directly instead
     * of waiting for surfaceCreated, and it stops surfaceCreated from opening the camera twice.
     */
    public boolean surfaceReady;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    /**
     * Delay in milliseconds before decoding resumes after a rejected code, a network failure or a
     * rejected registration.
     */
    public final int previewRestartDelay = 3000;
    public SurfaceView previewView = null;
    public RelativeLayout captureContainer = null;
    public RelativeLayout cropLayout = null;

    /**
     * Crop rectangle in camera-resolution pixels, filled in by initCamera from the on-screen crop
     * frame.
     */
    public int cropX = 0;
    public int cropY = 0;
    public int cropWidth = 0;
    public int cropHeight = 0;
    /**
     * Set to true by initCamera once the crop rectangle has been computed.
     */
    public boolean needCapture = false;

    public int getCropHeight() {
        return cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    /**
     * Returns the decode handler, which is null while the camera is not running.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the crop rectangle's left edge, not the fragment's screen position.
     */
    public int getX() {
        return cropX;
    }

    public int getY() {
        return cropY;
    }

    /**
     * Handler scan result
     *
     * @param result
     */
    public void handleDecode(String result) {
        // Resets the inactivity timer, gives feedback right away, and then waits 800 ms on the
        // decode handler before processing the text.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        handler.postDelayed(() -> onScanned(result), 800);
    }

    public boolean isNeedCapture() {
        return needCapture;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same activity is stored as both activity and context, and both fields are used
        // interchangeably below.
        activity = getActivity();
        context = getActivity();
        // 保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reuses rootView while it is still attached. onDestroyView detaches it, so a new layout
        // is inflated only while no QR code has been accepted. Once qrCodeId holds a value, the
        // detached view with the filled-in form is returned as it is.
        if (rootView == null || rootView.getParent() == null) {
            if (TextUtils.isEmpty(qrCodeId)) {
                rootView = inflater.inflate(R.layout.fragment_register_mode_scan,container,false);
                initViews(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here also resets codeSent, so the text watchers can control the
        // send button again.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
            codeSent = false;
        }
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the root view from its parent so onCreateView can attach the same view again
        // later.
        if(inactivityTimer != null){
            inactivityTimer.shutdown();
        }
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // quitSynchronously runs before the camera is closed, so the decode loop stops before the
        // driver goes away. Setting handler to null makes restartPreviewAfterDelay do nothing
        // until initCamera creates a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either opens the camera now, if the surface still exists, or registers for
        // surfaceCreated.
        startScanner();
    }

    /**
     * Routes on the numeric login error_code. Codes 1 to 5 save the User with a status (codes 4
     * and 5 both save status 4) and need a data object, falling back to a toast of msg without
     * one. Code 1 also saves the token, posts the close-login and user-login events around
     * starting MainActivity, and finishes the host activity. Codes 6, 7 and 8 show dialogs, 88
     * shows msg as a toast, and any other code is ignored.
     */
    public void parseLoginResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Result reResult = new Result();
            reResult.setError_code(jsonObject.optString("error_code"));
            reResult.setMsg(jsonObject.optString("msg"));
            // error_code is read as a string and parsed here, so only the numeric values listed
            // below lead to an action.
            switch (Integer.parseInt(reResult.getError_code())) {
                case 1:
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    if (jsonObj != null) {
                        User user = new User();
                        user.setID(jsonObj.optString("userId"));
                        user.setToken(jsonObj.optString("PTOKEN_ZNTG"));
                        user.setUsername(mobile);
                        user.setPassword(password);
                        user.setStatus(1);
                        SharedPreferencesUtils.saveSPUser(user);
                        // The close-login event is posted before MainActivity starts and the login
                        // event after it; both use the same JsonHelp "do" payload format as the
                        // other events in this file.
                        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_CLOSE_LOGINACTIVITY").getJsonObject());
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_LOGIN").getJsonObject());
                        activity.finish();
                    } else {
                        ToastUtils.show(reResult.getMsg());
                    }
                    break;
                case 2:
                    JSONObject data2 = jsonObject.optJSONObject("data");
                    if (data2 != null) {
                        User user = new User();
                        user.setID(data2.optString("userId"));
                        user.setUsername(mobile);
                        user.setPassword(password);
                        user.setStatus(2);
                        SharedPreferencesUtils.saveSPUser(user);
                        dialog = new BaseCommonDialog(context);
                        dialog.setMessage(activity.getResources().getString(R.string.toast_data_in_the_audit));
                        dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                        dialog.setCancelable(true);
                        DialogUtil.show(dialog);
                    } else {
                        ToastUtils.show(reResult.getMsg());
                    }
                    break;
                case 3:
                    JSONObject data3 = jsonObject.optJSONObject("data");
                    if (data3 != null) {
                        User user = new User();
                        user.setID(data3.optString("userId"));
                        user.setUsername(mobile);
                        user.setPassword(password);
                        user.setStatus(3);
                        SharedPreferencesUtils.saveSPUser(user);
                        dialog = new BaseCommonDialog(context);
                        dialog.setMessage(activity.getResources().getString(R.string.toast_submit_again));
                        // The dialog cannot be cancelled, so the only way out is the button that
                        // opens ActivationActivity.
                        dialog.setPositiveButton(activity.getResources().getString(R.string.text_go_activate), (dialog12, which) -> {
                            dialog12.dismiss();
                            Intent intent = new Intent(context, ActivationActivity.class);
                            startActivity(intent);
                        });
                        dialog.setCancelable(false);
                        DialogUtil.show(dialog);
                    } else {
                        ToastUtils.show(reResult.getMsg());
                    }
                    break;
                case 4:
                case 5:
                    JSONObject data4 = jsonObject.optJSONObject("data");
                    if (data4 != null) {
                        User user = new User();
                        user.setID(data4.optString("userId"));
                        user.setUsername(mobile);
                        user.setPassword(password);
                        // Codes 4 and 5 share this branch, and both are stored as status 4 before
                        // opening NotActivateActivity.
                        user.setStatus(4);
                        SharedPreferencesUtils.saveSPUser(user);
                        // 跳转到未激活界面
                        Intent intent = new Intent(context, NotActivateActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(reResult.getMsg());
                    }
                    break;
                case 7:
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(activity.getResources().getString(R.string.toast_username_or_password_error));
                    dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog13, which) -> dialog13.dismiss());
                    dialog.setCancelable(false);
                    DialogUtil.show(dialog);
                    break;
                case 8:
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(activity.getResources().getString(R.string.toast_not_registered_users));
                    dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog14, which) -> dialog14.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                case 6:
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(activity.getResources().getString(R.string.toast_please_check_network));
                    dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog15, which) -> dialog15.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                case 88:
                    ToastUtils.show(reResult.getMsg());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*手动刷新*/
    public void restartPreviewAfterDelay(long delayMS) {
        // Posts the restart_preview message to the decode handler after the delay. When there is
        // no handler, for example after onPause or after the form has replaced the scanner,
        // nothing is sent.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setNeedCapture(boolean needCapture) {
        this.needCapture = needCapture;
    }

    /**
     * These setters are named like View positions but only store the crop origin used for
     * decoding.
     */
    public void setX(int cropX) {
        this.cropX = cropX;
    }

    public void setY(int cropY) {
        this.cropY = cropY;
    }

    /**
     * SurfaceHolder callback
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard prevents the camera from being opened twice when onResume has already opened
        // it on an existing surface.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next startScanner wait for surfaceCreated instead of using a
        // holder that no longer exists.
        surfaceReady = false;
    }

    /**
     * Moves focus to the field that failed before showing the message in a cancellable dialog.
     */
    private void showError(View view, String message) {
        view.requestFocus();
        BaseCommonDialog dialog = new BaseCommonDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }

    private boolean checkAgreement() {
        // The agreement checkbox is the last check in validateAll, so this dialog shows only when
        // phone, SMS code and passwords are all valid.
        if (!agreementCheckBox.isChecked()) {
            showError(agreementCheckBox, "请阅读并同意《示例新零售协议》");
            return false;
        }
        return true;
    }

    /**
     * Opens the camera on the given surface and maps the on-screen crop frame into camera pixels.
     * Any IOException or RuntimeException, including a division by zero when the container has not
     * been laid out yet, stops the scan line and shows the camera permission toast without
     * creating a handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's y is used as width and its x as height, so the scale factors match
            // the upright layout.
            int width = point.y;
            int height = point.x;
            // Multiplication comes before division to keep integer precision. Example: a 1920x1080
            // resolution gives width 1080 and height 1920; with a 540x960 container and a frame at
            // left 90, top 200, sized 360x360, the crop becomes x 180, y 400, 720x720.
            int cropLeft = cropLayout.getLeft() * width / captureContainer.getWidth();
            int cropTop = cropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
            setX(cropLeft);
            setY(cropTop);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(true);
            scanLine.startAnimation(scanLineAnimation);
        } catch (IOException ioe) {
            JXLog.w(TAG, ioe);
            showCameraPermissionError();
            return;
        } catch (RuntimeException e) {
            JXLog.w(TAG, "Unexpected error initializing camera", e);
            showCameraPermissionError();
            return;
        }
        // The handler is created only after the camera opens, and an existing handler is kept
        // rather than replaced.
        if (handler == null){
            handler = new RegisterFragmentHandler(this);
        }
    }

    private void showCameraPermissionError(){
        // Stops the scan line so it does not keep sweeping over a preview that never started.
        if (!EmptyUtil.isEmpty(scanLineAnimation)) {
            scanLineAnimation.cancel();
        }
        ToastUtils.show(R.string.text_open_camera_permission);
    }

    private void initBeepSound() {
        // Builds the player once and only when beeping is allowed. If loading the raw beep fails,
        // beepPlayer is set back to null so playBeepAndVibrate skips the sound.
        if (playBeep && beepPlayer == null) {
            // Play the beep on the music stream.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken the offset and length.
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Rewinds to the start after each playback so the next start() plays the whole beep again.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = mp -> mp.seekTo(0);

    private void playBeepAndVibrate() {
        // Beeps only if startScanner found the ringer in normal mode and the player loaded.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
    }

    /**
     * Empty decode results are dropped without scheduling a new preview.
     */
    private void onScanned(String result) {
        if (!TextUtils.isEmpty(result)) {
            handleQrCode(result);
        }
    }

    /**
     * Sends the decoded text to the server only when StringUtils.checkIsUnLawful returns true and
     * NetworkUtil reports a non-zero network state. Each failure path shows a toast and restarts
     * decoding after previewRestartDelay; only the rejected-code path also clears qrCodeId.
     */
    private void handleQrCode(String result){
        boolean flag = StringUtils.checkIsUnLawful(result);
        if(flag){
            if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
                // qrCodeId is stored before the request, so it already holds the scanned value
                // when the response arrives.
                qrCodeId = result;
                String url = URLS.Register_scanQRCode;
                HashMap params = new JXHttpParams();
                params.put("QRCodeID", qrCodeId);
                DialogUtil.show(getLoadingDialog());
                // The loading dialog is dismissed on both callbacks. A network error resumes
                // scanning but keeps qrCodeId.
                HttpTool.post(url, params, response -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    handleQrRegisterResponse(response);
                }, error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.toast_please_check_network);
                    restartPreviewAfterDelay(previewRestartDelay);
                }, getSimpleName());
            } else {
                ToastUtils.show(R.string.no_net);
                restartPreviewAfterDelay(previewRestartDelay);
            }
        } else {
            ToastUtils.show("无效的二维码");
            restartPreviewAfterDelay(previewRestartDelay);
            qrCodeId = "";
        }
    }

    /**
     * Code 1 accepts the QR code and switches to the form; codes 2 and 3 show msg and resume
     * scanning. Any other code shows nothing, and the decode loop stays stopped because no restart
     * is posted.
     */
    private void handleQrRegisterResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));
            int errorCode = Integer.parseInt(result.getError_code());
            switch (errorCode) {
                case RESULT_CODE_1:
                    // Stops decoding and removes this class as the surface callback, so
                    // surfaceCreated will not reopen the camera while the form is shown.
                    if (handler != null) {
                        handler.quitSynchronously();
                        handler = null;
                    }
                    previewView.getHolder().removeCallback(this);
                    surfaceReady = false;
                    scanView.setVisibility(View.GONE);
                    editContainer.setVisibility(View.VISIBLE);
                    phoneEdit.requestFocus();
                    // The image captcha is loaded as soon as the form appears, because it is
                    // needed before an SMS code can be requested.
                    requestCaptcha();
                    break;
                case RESULT_CODE_2:
                case RESULT_CODE_3:
                    ToastUtils.show(result.getMsg());
                    restartPreviewAfterDelay(previewRestartDelay);
                    qrCodeId = "";
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startScanner(){
        // The preview view is looked up again on every resume, so previewView always refers to the
        // current root view.
        previewView = (SurfaceView) rootView.findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (surfaceReady) {
            // Activity was paused but not stopped, so the SurfaceView still
            // exists.
            // Start the preview here
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera
            surfaceHolder.addCallback(this);
        }
        // Beeping is turned on first and then off for silent or vibrate ringer modes; vibration is
        // always on.
        playBeep = true;
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    private void initViews(View view) {
        //扫码界面
        scanView = view.findViewById(R.id.scan_view);
        // CameraManager is initialised with the application object, so it is not tied to this
        // fragment's activity.
        CameraManager.init(activity.getApplication());
        // The surface is not ready until surfaceCreated() is called.
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(activity);

        captureContainer = (RelativeLayout) view.findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) view.findViewById(R.id.capture_crop_layout);
        scanLine = (ImageView) view.findViewById(R.id.capture_scan_line);
        // Moves the scan line from the top of its parent down to 90% of the parent's height over
        // 1.5 s, reversing without end at constant speed. It starts only after initCamera
        // succeeds.
        scanLineAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        scanLineAnimation.setDuration(1500);
        scanLineAnimation.setRepeatCount(-1);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
        view.findViewById(R.id.ll_bottom_qr_scan).setVisibility(View.GONE);

        //编辑界面
        editContainer = view.findViewById(R.id.scan_view_edit);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone); // 手机号码
        codeEdit = (EditText) view.findViewById(R.id.et_code); // 验证码
        passwordEdit = (EditText) view.findViewById(R.id.et_pass); // 密码
        passwordConfirmEdit = (EditText) view.findViewById(R.id.et_pass_2); // 确认密码
        sendCodeButton = (TextView) view.findViewById(R.id.tv_code); // 发送验证码
        // The send button starts disabled; the two text watchers below turn it on once both fields
        // look complete.
        sendCodeButton.setEnabled(false);
        TextView serviceText = (TextView) view.findViewById(R.id.tv_agreement); // 服务协议
        TextView loginText = (TextView) view.findViewById(R.id.tv_to_login); // 去登录
        TextView nextButton = (TextView) view.findViewById(R.id.bt_next); // 下一步
        agreementCheckBox = (CheckBox)view.findViewById(R.id.cb_agreement);

        // 图片校验码相关
        imageCodeEdit = (EditText) view.findViewById(R.id.et_code_image);
        captchaImage = (ImageView) view.findViewById(R.id.iv_code);
        // Tapping the captcha image asks for a new one; requestCaptcha disables the image until
        // the request finishes.
        captchaImage.setOnClickListener(v -> requestCaptcha());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a code has been sent the watcher returns early, so typing cannot re-enable
                // the button during the countdown.
                if (codeSent) {
                    return;
                }
                String phoneString = phoneEdit.getText().toString().trim();
                String imageCodeString = imageCodeEdit.getText().toString().trim();
                // Enables sending only when the phone is exactly 11 characters and the image code
                // is exactly 4 characters after trimming. Only lengths are checked here; the full
                // number check happens on click.
                if (TextUtils.isEmpty(phoneString) || phoneString.length() != 11 || TextUtils.isEmpty(imageCodeString) || imageCodeString.length() != 4) {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    sendCodeButton.setEnabled(false);
                } else {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_fc4750));
                    sendCodeButton.setEnabled(true);
                }
            }
        });
        loginText.setOnClickListener((v) -> {
            // Posts the closeRegister event before finishing the host activity.
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "closeRegister").getJsonObject());
            activity.finish();
        });


        // 图片验证码输入框添加监听
        imageCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeSent) {
                    return;
                }
                String input = imageCodeEdit.getText().toString().trim();

                // With a 4-character image code, the button is enabled only if the phone also
                // passes GlobalUtil.isMobile. An empty or invalid phone shows a toast and leaves
                // the button in its previous state.
                if (TextUtils.isEmpty(input) || input.length() != 4) {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    sendCodeButton.setEnabled(false);
                } else {
                    String mobile = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.show(getString(R.string.text_phone_eleven));
                        return;
                    } else {
                        if (GlobalUtil.isMobile(mobile)) {
                            sendCodeButton.setTextColor(getResources().getColor(R.color.color_fc4750));
                            sendCodeButton.setEnabled(true);
                        } else {
                            ToastUtils.show("请输入正确的手机号码");
                        }
                    }
                }
            }
        });

        sendCodeButton.setOnClickListener(v -> {
            // Checks again on click because the watchers' checks can be passed by lengths alone.
            // Image codes longer than four characters are still accepted here.
            if (!validatePhone()) {
                return;
            }
            String captcha = imageCodeEdit.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.show("请输入图片验证码");
                return;
            } else if (captcha.length() < 4) {
                ToastUtils.show("请输入四位图片验证码");
                return;
            }
            sendCaptcha();
        });
        nextButton.setOnClickListener((v) -> {
            if (!validateAll()) {
                return;
            }
            // Values are stored before submission because login and the saved User read these
            // fields, not the edit texts.
            mobile = phoneEdit.getText().toString();
            password = passwordEdit.getText().toString();
            submitRegistration();
        });
        serviceText.setOnClickListener((v) -> {
            Intent intent = new Intent(activity, ServiceAgreementActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Fetches a base64 image captcha for this device's identifier. The image is disabled while the
     * request runs and enabled again on every outcome; success with empty data and errors both
     * show the btn_close drawable. Without a network connection only a toast is shown.
     */
    private void requestCaptcha() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            captchaImage.setEnabled(false);
            String url = URLS.COMMON_PHOTO_CAPTCHA;
            HashMap params = new JXHttpParams();
            params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(F.getApplication()));
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                String image = parseResult(result);
                if (!TextUtils.isEmpty(image)) {
                    showCaptchaImage(image);
                } else {
                    captchaImage.setEnabled(true);
                    captchaImage.setImageResource(R.drawable.btn_close);
                    ToastUtils.show("请重新获取图片验证码");
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                captchaImage.setImageResource(R.drawable.btn_close);
                captchaImage.setEnabled(true);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * Returns the data string only when error_code equals "1" as a string. Any other code, or JSON
     * that cannot be parsed, returns "".
     */
    private String parseResult(String result) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            Result reResult = new Result();
            reResult.setError_code(jsonObject.optString("error_code"));
            reResult.setMsg(jsonObject.optString("msg"));
            switch (reResult.getError_code()) {
                case "1":
                    data = jsonObject.optString("data");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void showCaptchaImage(String baseCode) {
        // If the base64 text does not decode to a bitmap, the btn_close drawable is shown instead.
        // Either way the image is clickable again.
        Bitmap bitmap = ImageUtils.getFromBASE64(baseCode);
        if (bitmap != null) {// 转换成功
            BitmapDrawable bitmapDrawable = (BitmapDrawable) captchaImage.getDrawable();
            if (bitmapDrawable != null) {
                Bitmap reBitmap = bitmapDrawable.getBitmap();
                if (reBitmap != null) {
                    reBitmap.isRecycled();
                }
            }
            captchaImage.setImageBitmap(bitmap);
        } else {
            captchaImage.setImageResource(R.drawable.btn_close);
        }
        captchaImage.setEnabled(true);
    }

    /**
     * Requests an SMS code using the phone and the typed image captcha. The button is disabled
     * first so it cannot be tapped twice while the request runs.
     */
    private void sendCaptcha() {
        String phone = phoneEdit.getText().toString();
        String captcha = imageCodeEdit.getText().toString();
        sendCodeButton.setEnabled(false);
        String url = URLS.UNIVERSAL_MESSAGE_CAPTCHA;
        HashMap params = new JXHttpParams();
        params.put("mobile", phone);
        params.put("type", 1);
        params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(context));
        params.put("captcha", captcha);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            // The response is ignored if the activity is gone or finishing, so the views below are
            // only touched while they are still in use.
            if (getActivity() != null && !getActivity().isFinishing()) {
                JSONObject object = JsonHelp.getJsonObject(response);
                int status = object.optInt("error_code");
                // 发送成功
                if (status == 1) {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    // 倒计时，直到可以再次发送验证码
                    codeCountDownTimer = new CaptchaCountDownTimer(this, 60000, 1000);
                    codeCountDownTimer.start();
                    codeSent = true;
                    BaseCommonDialog dialog = new BaseCommonDialog(activity);
                    dialog.setMessage(getString(R.string.toast_fragment_yzm));
                    dialog.setPositiveButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                } else {
                    // On a rejected send the button is enabled, but clearing the image code then
                    // triggers its watcher, which disables the button again while codeSent is
                    // false. A fresh captcha is then requested, because the old one cannot be
                    // reused.
                    sendCodeButton.setEnabled(true);
                    String message = object.optString("msg");
                    showError(phoneEdit, message);
                    imageCodeEdit.setText("");
                    imageCodeEdit.requestFocus();
                    requestCaptcha();
                }
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
            }
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * A phone number must be non-empty and pass GlobalUtil.isMobile; each failure shows its own
     * dialog and focuses the phone field.
     */
    private boolean validatePhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showError(phoneEdit, "手机号码不能为空");
            return false;
        }
        if (!GlobalUtil.isMobile(phone)) {
            showError(phoneEdit, "手机号码不正确");
            return false;
        }
        return true;
    }

    /**
     * Checks the password, its format through StringUtils.checkPassword1, the confirmation and
     * whether the two match, in that order, stopping at the first failure.
     */
    private boolean validatePassword() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showError(passwordEdit, "密码不能为空");
            return false;
        }
        if (!StringUtils.checkPassword1(password)) {
            showError(passwordEdit, "仅支持8-20位数字、字母和符号组合密码");
            return false;
        }
        String passwordConfirm = passwordConfirmEdit.getText().toString();
        if (TextUtils.isEmpty(passwordConfirm)) {
            showError(passwordConfirmEdit, "确认密码不能为空");
            return false;
        }
        if (!password.equals(passwordConfirm)) {
            showError(passwordConfirmEdit, "密码和确认密码不一致");
            return false;
        }
        return true;
    }

    private boolean validateCaptcha() {
        String captcha = codeEdit.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            showError(codeEdit, "验证码不能为空");
            return false;
        }
        // Only a lower bound is checked, so a code of six or more characters passes.
        if (captcha.length() < 6) {
            showError(codeEdit, "请输入六位验证码");
            return false;
        }
        return true;
    }

    private boolean validateAll() {
        // The checks run in order and stop at the first failure, so only one error dialog appears
        // at a time.
        return validatePhone() && validateCaptcha() && validatePassword() && checkAgreement();
    }

    private void submitRegistration() {
        GlobalUtil.hintSoftKeyboard(phoneEdit);
        HashMap params = new JXHttpParams();
        // The phone and password are encrypted before sending, while the SMS code and qrCodeId are
        // sent unencrypted.
        DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
        String phoneStr = phoneEdit.getText().toString();
        String passwordStr = passwordEdit.getText().toString();
        String phone = null;
        String password = null;
        try {
            phone = desUtils.encrypt(phoneStr);
            password = desUtils.encrypt(passwordStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption throws, both values stay null and nothing is posted; no message is shown.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            params.put("mobile", phone);
            params.put("pwd", password);
            params.put("qrCodeId", qrCodeId);
            params.put("captcha", codeEdit.getText().toString());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.SCANCODEREGISTER, params, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                handleRegisterResponse(response);
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }

    /**
     * Code 1 saves the new User, posts the register-success event, and shows a dialog that cannot
     * be cancelled, whose confirm button calls login. Codes 2, 4, 5 and 6 keep the form; code 3
     * sends the user back to the scanner with a cleared qrCodeId. Because Exception is caught, a
     * non-numeric error_code is caught here too.
     */
    private void handleRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));
            switch (Integer.parseInt(result.getError_code())) {
                case 1:
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    // A missing data object is replaced with an empty one, so the user is still
                    // saved with an empty id.
                    if (jsonObj == null) jsonObj = new JSONObject();
                    String registerCouponWarning = jsonObj.optString("registerCouponWarning");
                    User user = new User();
                    user.setID(jsonObj.optString("userId"));
                    user.setMobile(mobile);
                    user.setUsername(mobile);
                    user.setPassword(password);
                    SharedPreferencesUtils.saveSPUser(user);
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS").getJsonObject());
                    String message = activity.getResources().getString(R.string.text_congratulations);
                    if (!TextUtils.isEmpty(registerCouponWarning)) {
                        // Example: if registerCouponWarning is non-empty, the dialog shows the
                        // congratulations text, then a line break, then the warning.
                        message += "\n" + registerCouponWarning;
                    }
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(activity.getResources().getString(R.string.confirm), (dialog1, which) -> {
                        dialog1.dismiss();
                        login();
                    });
                    dialog.setCancelable(false);
                    DialogUtil.show(dialog);
                    break;
                case 2:
                    codeEdit.requestFocus();
                    ToastUtils.show(result.getMsg());
                    break;
                case 3:
                    ToastUtils.show(result.getMsg());
                    // The form switch cleared surfaceReady, so startScanner registers for
                    // surfaceCreated instead of opening the camera. restartPreviewAfterDelay only
                    // posts once a handler exists.
                    startScanner();
                    restartPreviewAfterDelay(previewRestartDelay);
                    qrCodeId = "";
                    scanView.setVisibility(View.VISIBLE);
                    editContainer.setVisibility(View.GONE);
                    break;
                case 4:
                    passwordEdit.requestFocus();
                    ToastUtils.show(result.getMsg());
                    break;
                case 5:
                    ToastUtils.show(result.getMsg());
                    break;
                case 6:
                    // Clears the phone field and focuses it before showing the server's message.
                    phoneEdit.setText("");
                    phoneEdit.requestFocus();
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(result.getMsg());
                    dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog12, which) -> dialog12.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                default:
                    dialog = new BaseCommonDialog(context);
                    dialog.setMessage(jsonObject.optString("msg"));
                    dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog13, which) -> dialog13.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the mobile and password stored when Next was tapped, encrypted the same way as
     * in submitRegistration and sent as uname and pwd. If encryption fails, nothing is sent. The
     * response goes to parseLoginResult.
     */
    private void login() {
        GlobalUtil.hintSoftKeyboard(phoneEdit);
        String url = URLS.Login;
        HashMap params = new JXHttpParams();
        DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
        String phone = null;
        String password = null;
        try {
            phone = desUtils.encrypt(mobile);
            password = desUtils.encrypt(this.password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            params.put("uname", phone);
            params.put("pwd", password);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                parseLoginResult(response);
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }
}
