/*
 * Runs the app's scanner screens under Robolectric: a code is printed into a PNG whose path goes
 * in the merchant.camera system property, and the main looper is then advanced until the app
 * reacts. Each test opens a scanner from some caller and feeds it a code by camera or by typed
 * input. It then checks the screen opened, the toast or dialog shown, or the result code and extra
 * handed back. setUp saves a logged-in user and clears the camera property before each test, and
 * leave pauses the scanners recorded in the shared runner afterwards, so no camera loop runs on
 * into the next test.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.base.dialog.BaseCommonDialog;
import com.calnonia.provider.comm.ArouterManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.raltebex.merchant.activity.ActivationActivity;
import com.raltebex.merchant.activity.AllOrderActivity;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.NotActivateActivity;
import com.raltebex.merchant.activity.RegisterActivity;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.raltebex.merchant.activity.ScanCodeRegisterActivity;
import com.raltebex.merchant.activity.WebViewActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner (goods barcodes from home, links, ZN codes, codes typed by hand, codes handed back to the caller); scan to register. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the camera picks its 640x480 preview, fine enough for bar codes
public class ScanTest {
    /**
     * JUnit builds a fresh instance per test, so each test gets its own runner, and leave reads
     * only this field's shown list.
     */
    final AppRunner runner = new AppRunner();

    /**
     * Runs once per class, before any test.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void setUp() {
        // The CAMERA and READ_PHONE_STATE permissions are granted up front, so the scanner screens
        // open without a permission request.
        AppRunner.thisApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // A saved user with a token is in place before any screen starts; scanToRegisterThenLogIn
        // later checks that logging in replaced it.
        User user = new User();
        user.setUsername("shop01");
        user.setToken("token");
        SharedPreferencesUtils.saveSPUser(user);
        // Without this, a code printed by an earlier test would still be seen, and the tests that
        // type codes rely on the camera seeing nothing.
        System.clearProperty("merchant.camera");
    }

    /** As a device does when the test leaves the screens: each scanner pauses, which ends its camera loop. */
    @After
    public void leave() {
        // Only the two scanner kinds are paused, and the pause comes straight through the
        // instrumentation without finishing the activity.
        for (Activity activity : runner.shown) {
            if (activity instanceof CaptureActivity || activity instanceof ScanCodeRegisterActivity) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
        }
    }

    /** The camera stand-in sees this code, printed in the middle of a sheet (the setting merchant.camera names it). */
    static void cameraSees(String text, BarcodeFormat format) throws Exception {
        // QR codes are drawn square at 160 by 160, while linear codes such as EAN-13 are drawn
        // wide and low at 240 by 80.
        boolean qr = format == BarcodeFormat.QR_CODE;
        // ZXing may return a matrix larger than the size asked for, which is why the centring
        // below reads getWidth and getHeight rather than the requested numbers.
        BitMatrix code = new MultiFormatWriter().encode(text, format, qr ? 160 : 240, qr ? 160 : 80);
        // A 400 by 400 sheet leaves a white margin around the code on every side.
        BufferedImage sheet = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // These are the sheet pixel's coordinates inside the code: for a 240 by 80 matrix
                // the offsets are (400-240)/2 = 80 and (400-80)/2 = 160, so sheet pixel (80,160)
                // reads code cell (0,0).
                int cx = x - (400 - code.getWidth()) / 2, cy = y - (400 - code.getHeight()) / 2;
                // Any pixel outside the matrix stays white, giving the code a quiet zone.
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                sheet.setRGB(x, y, black ? 0 : 0xFFFFFF);
            }
        }
        // The temp file is deleted when the JVM exits, not at the end of the test.
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(sheet, "png", file);
        // The property is set only after the PNG is fully written, so whatever reads the path
        // finds a complete image.
        System.setProperty("merchant.camera", file.getPath());
    }

    /**
     * The scanner is started with a plain intent and no extras.
     */
    Activity scanner() {
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class));
    }

    /**
     * The code goes into capture_input and the OK button is clicked; idling afterwards lets the
     * reaction (a toast or the next activity) finish before the caller asserts.
     */
    static void type(Activity scanner, String code) {
        ((EditText) scanner.findViewById(R.id.capture_input)).setText(code);
        scanner.findViewById(R.id.capture_input_ok).performClick();
        AppRunner.idle();
    }

    /** The app runs (its clock going on, frames decoded, the server answering) until done, for at most 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // There are at most 250 rounds of 40 ms, about 10 s, and each round advances both clocks.
        // The looper step runs delayed tasks such as the 3 s pause before scanning resumes. The
        // real sleep gives background work (frame decoding, server replies) time to finish.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(40);
        }
        // If done never held within the limit, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /** The message dialog on the screen that shows the text, or null. */
    static BaseCommonDialog dialog(String text) {
        // This looks through every dialog Robolectric recorded as shown, including ones since
        // dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // texts returns a list, so contains matches a whole text item, not a substring; the
            // first matching dialog wins.
            if (dialog instanceof BaseCommonDialog && dialog.isShowing()
                    && AppRunner.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return (BaseCommonDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void scannerOpensTheLinkItReads() throws Exception {
        cameraSees("https://merchant-app.example/special/summer.htm", BarcodeFormat.QR_CODE);
        scanner();
        // follow() is polled each round until it yields the web page.
        until(() -> runner.follow() instanceof WebViewActivity);
        Activity page = runner.top();
        // The scanned link is passed on unchanged as the page's URL extra.
        assertEquals("https://merchant-app.example/special/summer.htm", page.getIntent().getStringExtra("THEMATIC_PAGE_URL"));
    }

    @Test
    public void scannerHandlesZnCodesScannedOrTyped() throws Exception {
        // typed by hand: ZN_2_ opens the activation screen with its id; an empty code gets the app's message
        Activity scanner = scanner();
        // An empty typed code is refused with a toast and no screen opens.
        type(scanner, "");
        assertEquals("未找到该商品信息", ShadowToast.getTextOfLatestToast());
        // The part after the ZN_2_ prefix is the activation id: from "ZN_2_JKD123" the screen
        // receives "JKD123".
        type(scanner, "ZN_2_JKD123");
        Activity activation = runner.follow();
        assertTrue(activation instanceof ActivationActivity);
        assertEquals("JKD123", activation.getIntent().getStringExtra("ACTIVATION_ID"));

        // back on the scanner, which goes on reading: a ZN code of no known kind shows its text; copy puts it on the
        // clipboard and closes the scanner
        cameraSees("ZN_9_ABC", BarcodeFormat.QR_CODE);
        // The scanner stays alive under the activation screen and keeps reading frames, so the
        // newly printed code still reaches it.
        until(() -> dialog("ZN_9_ABC") != null);
        // The negative button is the copy action.
        dialog("ZN_9_ABC").negativeButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) scanner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZN_9_ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void homeScanOpensTheGoodsOfABarcode() throws Exception {
        AppRunner runner = AppRunner.main("shop01");
        runner.top().findViewById(R.id.iv_scan).performClick();
        Activity scanner = runner.follow();
        assertTrue(scanner instanceof ScanCodeActivity);

        // a code the server does not know: its message, then scanning goes on (after 3 s)
        cameraSees("6901234519990", BarcodeFormat.EAN_13);
        // The unknown barcode produces the toast; until's looper time carries scanning past its 3
        // s pause so the next code is read.
        until(() -> "未找到该条码的商品".equals(ShadowToast.getTextOfLatestToast()));
        cameraSees("6901234510010", BarcodeFormat.EAN_13);
        until(() -> runner.follow() instanceof GoodsDescribeActivity);
        Activity detail = runner.top();
        // GOOD_ID is the server's goods id for the barcode, not the barcode itself.
        assertEquals("1001", detail.getIntent().getStringExtra("GOOD_ID"));
        // The detail screen fills in its texts only after the server answers, so the test settles
        // first.
        AppRunner.settle();
        assertTrue(AppRunner.texts(detail).contains("53度酱香型白酒 500ml"));
    }

    @Test
    public void znGoodsCodeOpensItsDetail() throws Exception {
        AppRunner runner = AppRunner.main("shop01");
        // The scanner is started over the main screen, using it as the context.
        Activity scanner = runner.start(new Intent(runner.top(), ScanCodeActivity.class));
        type(scanner, "ZN_1_9999");
        // The typed ZN_1_ code asks the server for goods id 9999, which it does not know.
        until(() -> "亲，未找到该商品信息！".equals(ShadowToast.getTextOfLatestToast()));
        cameraSees("ZN_1_1002", BarcodeFormat.QR_CODE);
        until(() -> runner.follow() instanceof GoodsDescribeActivity);
        // The goods id is the part after the ZN_1_ prefix.
        assertEquals("1002", runner.top().getIntent().getStringExtra("GOOD_ID"));
    }

    @Test
    public void scannedCodeGoesBackToTheCaller() throws Exception {
        // The order list is started directly, and its data is loaded before the scan button is
        // used.
        Activity orders = runner.start(new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class));
        AppRunner.waitForServer();
        orders.findViewById(R.id.iv_scan).performClick();
        Activity scanner = runner.follow();
        assertTrue(scanner instanceof ScanCodeActivity);
        cameraSees("6901234567892", BarcodeFormat.EAN_13);
        // After a read, the scanner finishes itself instead of opening another screen.
        until(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not carry a finished activity's result back to its caller, so the test
        // delivers it by hand against the intent the caller started for result.
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The returned code lands in the order list's search field.
        assertEquals("6901234567892", ((TextView) orders.findViewById(R.id.ed_scan)).getText().toString());

        // action 3 (the store manager's logistics code) returns 99; back returns 2 with no code
        System.clearProperty("merchant.camera");
        // The scanner is opened by route with action 3 and request code 1.
        ArouterManager.navigationWithIntForResult(orders, "/merchant/CaptureActivity", "action", 3, 1);
        scanner = runner.follow();
        type(scanner, "SF1234567890");
        // Action 3 answers with result code 99 and the code in the "code" extra, unlike the
        // RESULT_OK above.
        assertEquals(99, shadowOf(scanner).getResultCode());
        assertEquals("SF1234567890", shadowOf(scanner).getResultIntent().getStringExtra("code"));
        // This time action 1 is used; leaving with Back gives result code 2.
        ArouterManager.navigationWithIntForResult(orders, "/merchant/CaptureActivity", "action", 1, 1);
        scanner = runner.follow();
        scanner.onBackPressed();
        assertEquals(2, shadowOf(scanner).getResultCode());
    }

    @Test
    public void scanToRegisterThenLogIn() throws Exception {
        // the host's media player plays the beep once told how long a sound is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The server handle is kept so the test can read the captcha, the SMS code and the stored
        // account.
        MerchantServer server = MerchantServer.started();
        Activity register = runner.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        AppRunner.waitForServer();
        register.findViewById(R.id.tv_to_register_v3).performClick();
        Activity scan = runner.follow();
        // The register link opens the scan-to-register screen, titled for registration.
        assertTrue(scan instanceof ScanCodeRegisterActivity);
        assertEquals("注册", ((TextView) scan.findViewById(R.id.tv_title)).getText().toString());
        cameraSees("JKDQR0002", BarcodeFormat.QR_CODE);

        // a code that is no longer valid: the server's message, then scanning goes on (after 3 s)
        until(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
        cameraSees("JKDQR0001", BarcodeFormat.QR_CODE);
        // Once the code is accepted, the scan view is hidden and the registration form is shown in
        // its place.
        until(() -> scan.findViewById(R.id.scan_view_edit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scan.findViewById(R.id.scan_view).getVisibility());

        // photo captcha, SMS code, password, agreement
        String device = GlobalUtil.getDeviceUniqueIdentifier(scan);
        ((EditText) scan.findViewById(R.id.et_phone)).setText("13900000021");
        ((EditText) scan.findViewById(R.id.et_code_image)).setText(server.photoCaptcha(device));
        // Requesting the SMS code brings up a confirmation dialog, which must be closed before the
        // form can go on.
        scan.findViewById(R.id.tv_code).performClick();
        until(() -> dialog("验证码已发送，请注意查收") != null);
        dialog("验证码已发送，请注意查收").positiveButton.performClick();
        ((EditText) scan.findViewById(R.id.et_code)).setText(server.smsCode("13900000021"));
        ((EditText) scan.findViewById(R.id.et_pass)).setText("abc12345");
        ((EditText) scan.findViewById(R.id.et_pass_2)).setText("abc12345");
        ((CheckBox) scan.findViewById(R.id.cb_agreement)).setChecked(true);
        // Submitting needs the captcha, SMS code, matching passwords and the ticked agreement.
        scan.findViewById(R.id.bt_next).performClick();
        until(() -> dialog("恭喜您，注册成功！") != null);
        // The account is read back from the server to check the region it was stored with.
        Map<String, Object> account = server.user("13900000021");
        assertEquals("440106", account.get("regionId"));

        // confirm: logs in as the new user, whose shop is not activated yet
        dialog("恭喜您，注册成功！").positiveButton.performClick();
        until(() -> runner.follow() instanceof NotActivateActivity);
        // The saved user is now the new phone number, replacing shop01 from setUp.
        assertEquals("13900000021", SharedPreferencesUtils.getSPUser().getUsername());
        assertEquals(4, SharedPreferencesUtils.getSPUser().getStatus());
    }
}
