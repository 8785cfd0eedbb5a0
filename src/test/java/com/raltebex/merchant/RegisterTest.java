/*
 * Runs the merchant app's registration under Robolectric against the server started once per
 * class. Captchas and SMS codes are read straight from MerchantServer, so each form can be filled
 * correctly or made wrong on purpose. One test registers from the login screen, picks a region,
 * then sends a licence number and a camera photo on the activation screen. One checks what the
 * register form refuses, and one logs in an account in status 3 and resubmits with album photos.
 * fill and pickRegion are shared steps, and dialogTexts reads message dialogs and then closes
 * them, so a later call sees only new ones.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.raltebex.merchant.activity.ActivationActivity;
import com.raltebex.merchant.activity.ActivationSuccessActivity;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.RegisterActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a shop (photo captcha, SMS code, region) -> activation; upload the business licence. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void setUp() {
        AppRunner.thisApplication();
        // Both flags are reset before every test, so each launch starts from the same stored
        // preferences.
        SharedPreferencesUtils.setPrivacyAgreeFlag(false);
        SharedPreferencesUtils.setIsFirstLogin(false);
        // Granted up front so the register and photo flows do not stop at runtime permission
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void registerFromLoginThenUploadLicence() throws IOException {
        AppRunner runner = new AppRunner();
        runner.launch();
        // Lets the startup requests finish before the login screen is taken.
        AppRunner.waitForServer();
        Activity login = runner.follow();
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.text_register).performClick();
        RegisterActivity register = (RegisterActivity) runner.follow();
        AppRunner.waitForServer();

        fill(register, "13900000011", "abc12345");
        pickRegion(register, "广东省", "深圳市", "南山区");
        // The picker writes the three chosen names joined by single spaces.
        assertEquals("广东省 深圳市 南山区", register.cityText.getText().toString());
        register.agreementCheck.setChecked(true);
        register.findViewById(R.id.bt_next).performClick();
        AppRunner.waitForServer();
        Activity activation = runner.follow();
        assertTrue(activation instanceof ActivationActivity);
        User user = SharedPreferencesUtils.getSPUser();
        assertEquals("13900000011", user.getUsername());
        // The stored user has the phone as username and status 4 after registering; sending the
        // licence later moves it to 2.
        assertEquals(4, user.getStatus());

        // Licence number and a photo from the camera (a stand-in writes the picture and answers OK)
        ((EditText) activation.findViewById(R.id.et_business_license)).setText("91440300MA5ABCDE1X");
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering an activity with an IMAGE_CAPTURE filter gives the capture intent a handler
        // on the device, so the screen's camera start finds an app to open.
        shadowOf(activation.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activation.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        activation.findViewById(R.id.iv_business_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        AppRunner.idle();
        ShadowActivity.IntentForResult camera = shadowOf(activation).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the FileProvider path "external" is the external storage root (res/xml/file_paths.xml)
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent comes back: the app reads the picture from the output file it chose.
        shadowOf(activation).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRunner.waitForServer();
        // iv_del shows once the screen holds a photo.
        assertEquals(View.VISIBLE, activation.findViewById(R.id.iv_del).getVisibility());

        activation.findViewById(R.id.bt_submit).performClick();
        AppRunner.waitForServer();
        Activity success = runner.follow();
        assertTrue(success instanceof ActivationSuccessActivity);
        assertTrue(activation.isFinishing());
        // The cached user and the server account both move to status 2; the account keeps region
        // id "440305" from the picked names, and the licence code.
        assertEquals(2, SharedPreferencesUtils.getSPUser().getStatus());
        Map<String, Object> account = MerchantServer.started().user("13900000011");
        assertEquals("440305", account.get("regionId"));
        assertEquals(2, account.get("status"));
        assertEquals("91440300MA5ABCDE1X", account.get("licenseCode"));
        success.findViewById(R.id.btn_next_step_upload2).performClick();
        // The button after upload closes the success screen.
        assertTrue(success.isFinishing());
    }

    @Test
    public void registerRefusesBadInput() {
        MerchantServer server = MerchantServer.started();
        AppRunner runner = new AppRunner();
        // Started directly, without launching the app or passing through login.
        RegisterActivity register = (RegisterActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        AppRunner.waitForServer();

        // a wrong photo captcha is refused and a new one is shown
        register.phoneEdit.setText("13900000012");
        // A captcha that does not match the server's one for this device is refused; the field is
        // cleared and the server holds a captcha for the device again.
        register.imageCodeEdit.setText("0000");
        register.getCodeText.performClick();
        AppRunner.waitForServer();
        assertTrue(dialogTexts().contains("图片验证码错误"));
        assertEquals("", register.imageCodeEdit.getText().toString());
        assertNotNull(server.photoCaptcha(GlobalUtil.getDeviceUniqueIdentifier(register)));

        // a phone that has an account gets no SMS code
        register.phoneEdit.setText("13800000001");
        // The correct captcha is typed, so only the already-registered check can refuse this
        // phone.
        register.imageCodeEdit.setText(server.photoCaptcha(GlobalUtil.getDeviceUniqueIdentifier(register)));
        register.getCodeText.performClick();
        AppRunner.waitForServer();
        assertTrue(dialogTexts().contains("该手机号已注册"));
        // The server stored no SMS code for that phone.
        assertNull(server.smsCode("13800000001"));

        // the form is checked before sending: passwords must match, the agreement must be accepted
        fill(register, "13900000012", "abc12345");
        register.confirmPasswordEdit.setText("abc12346");
        register.findViewById(R.id.bt_next).performClick();
        // The mismatch is caught before the region or agreement is checked.
        assertTrue(dialogTexts().contains("密码和确认密码不一致"));
        register.confirmPasswordEdit.setText("abc12345");
        pickRegion(register, "北京市", "北京市", "朝阳区");
        register.findViewById(R.id.bt_next).performClick();
        assertTrue(dialogTexts().contains("请阅读并同意《示例新零售协议》"));

        // a wrong SMS code is refused by the server: no account, the screen stays
        register.agreementCheck.setChecked(true);
        // Picks a six-digit code certain to differ from the one sent: "111111" when the sent one
        // is "000000", else "000000".
        register.codeEdit.setText("000000".equals(server.smsCode("13900000012")) ? "111111" : "000000");
        register.findViewById(R.id.bt_next).performClick();
        AppRunner.waitForServer();
        assertTrue(dialogTexts().contains("短信验证码错误"));
        assertNull(server.user("13900000012"));
        // No account is created and the register screen is still the top one.
        assertSame(register, runner.follow());
    }

    @Test
    public void resubmitLicenceFromLoginWithAlbumPhoto() throws IOException {
        MerchantServer server = MerchantServer.started();
        AppRunner runner = new AppRunner();
        runner.launch();
        AppRunner.waitForServer();
        Activity login = runner.follow();
        ((EditText) login.findViewById(R.id.edt_username_login)).setText("redo01");
        ((EditText) login.findViewById(R.id.edt_password_login)).setText("abc12345");
        login.findViewById(R.id.btn_login_login).performClick();
        AppRunner.waitForServer();
        // status 3: the data must be submitted again
        ((BaseCommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Activity activation = runner.follow();
        assertTrue(activation instanceof ActivationActivity);
        try {
            EditText code = activation.findViewById(R.id.et_business_license);
            // A five-digit number is refused for its format before the photo is checked.
            code.setText("12345");
            activation.findViewById(R.id.bt_submit).performClick();
            assertTrue(dialogTexts().contains("营业执照编号不正确"));
            // A 15-digit number passes the format check, so the missing photo is reported next.
            code.setText("110105000123456");
            activation.findViewById(R.id.bt_submit).performClick();
            assertTrue(dialogTexts().contains("营业执照照片不能为空"));

            // a photo from the album, then deleted: refused again
            pickFromAlbum(activation);
            activation.findViewById(R.id.iv_del).performClick();
            ((BaseCommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
            // Confirming the delete hides iv_del, so the screen holds no photo again.
            assertEquals(View.GONE, activation.findViewById(R.id.iv_del).getVisibility());
            activation.findViewById(R.id.bt_submit).performClick();
            assertTrue(dialogTexts().contains("营业执照照片不能为空"));

            pickFromAlbum(activation);
            activation.findViewById(R.id.bt_submit).performClick();
            AppRunner.waitForServer();
            assertTrue(runner.follow() instanceof ActivationSuccessActivity);
            assertEquals(2, server.user("redo01").get("status"));
            assertEquals("110105000123456", server.user("redo01").get("licenseCode"));
        } finally {
            // Puts redo01 back to status 3 even when an assertion failed, so later runs find it
            // needing a resubmit again.
            server.user("redo01").put("status", 3);
        }
    }

    /** The album is a device: it hands back a picture file for the chooser that the screen started. */
    private static void pickFromAlbum(Activity activity) throws IOException {
        activity.findViewById(R.id.iv_business_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
        AppRunner.idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The album step goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picture = new File(activity.getExternalCacheDir(), "licence.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The reply's data is the file URI of a picture written into the external cache dir; a
        // second call overwrites the same licence.jpg.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.waitForServer();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_del).getVisibility());
    }

    private static void fill(RegisterActivity register, String mobile, String password) {
        // Fills all but the region and agreement: the captcha is read from the server for this
        // device, getCode asks for the SMS code, and the code the server stored for the phone is
        // typed back; password and confirmation are the same.
        MerchantServer server = MerchantServer.started();
        register.phoneEdit.setText(mobile);
        register.imageCodeEdit.setText(server.photoCaptcha(GlobalUtil.getDeviceUniqueIdentifier(register)));
        register.getCodeText.performClick();
        AppRunner.waitForServer();
        register.codeEdit.setText(server.smsCode(mobile));
        register.passwordEdit.setText(password);
        register.confirmPasswordEdit.setText(password);
    }

    private static void pickRegion(RegisterActivity register, String... names) {
        // Clicking the region field opens a list that steps from province to city to district,
        // each click reloading provinceList for the next level.
        register.cityText.performClick();
        for (String name : names) {
            AppRunner.waitForServer();
            ListView list = register.provinceList;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView builds a fresh item view for position i only to read its tv_pca text;
                // the click passes i as both position and id, and if no item matches, nothing is
                // clicked and the loop goes on to the next name.
                View item = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) item.findViewById(R.id.tv_pca)).getText().toString())) {
                    list.performItemClick(item, i, i);
                    break;
                }
            }
        }
    }

    /** The texts of the message dialogs on the screen; the user reads them and closes them. */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only BaseCommonDialogs still showing are read; each is dismissed after reading, so
            // an empty list means no message dialog is up.
            if (dialog instanceof BaseCommonDialog && dialog.isShowing()) {
                out.addAll(AppRunner.texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
            }
        }
        return out;
    }
}
