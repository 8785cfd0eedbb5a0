/*
 * Drives the account screens end to end in Robolectric against an in-JVM merchant server. The
 * flows covered are SMS-code quick login, password reset and change, verifying and rebinding the
 * phone, and the role check on the security entry. Each test builds an AppRunner, types into
 * fields, clicks views, and reads picture and SMS codes straight from the server. The server is
 * started once for the class and keeps its state, so restoreAccounts puts back the seeded
 * passwords and phones after every test. Each click waits for the server's replies to reach the
 * main looper before the next step.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltebex.merchant.activity.BindPhoneActivity;
import com.raltebex.merchant.activity.CgPwdAndUnBindMActivity;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.PhoneQuickerLoginActivity;
import com.raltebex.merchant.activity.RetrieveOrChangePWActivity;
import com.raltebex.merchant.activity.RetrievePassword_1Activity;
import com.raltebex.merchant.activity.SettingActivity;
import com.raltebex.merchant.activity.UnbindPhoneActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import merchantserver.MerchantServer;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.raltebex.merchant.AppRunner.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quick login with an SMS code, reset a forgotten password, account safety (password, phone). */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {
    /**
     * Shared by all tests, which use it to read captcha and SMS codes and to read or reset user
     * records.
     */
    private static MerchantServer server;

    @BeforeClass
    public static void server() {
        // Runs first so the in-JVM server is running and its URL is stored in the merchant.server
        // property before the handle is fetched.
        AppRunner.server();
        server = MerchantServer.started();
    }

    @Before
    public void thisApplication() {
        // Points the app's statics at this test's Application. It must run before any activity
        // starts.
        AppRunner.thisApplication();
    }

    /** The server lives for the whole run: give the accounts touched here their seeded password and phone back. */
    @After
    public void restoreAccounts() {
        // Every account gets abc12345 back, the password that settings() logs in with. nophone01
        // gets an empty mobile again, which undoes the bind done in
        // bindPhoneFromSettingsOpensAccountSafety.
        String[][] seeded = {{"shop01", "13800000001"}, {"staff01", "13800000003"}, {"nophone01", ""}};
        for (String[] account : seeded) {
            server.user(account[0]).put("password", "abc12345");
            server.user(account[0]).put("mobile", account[1]);
        }
    }

    @Test
    public void quickLoginWithSmsCode() {
        AppRunner runner = new AppRunner();
        PhoneQuickerLoginActivity quick = startQuickLogin(runner);
        type(quick, R.id.edt_phonenum_phone_quicker_login, "13800000001");
        // The picture code is looked up by this device's identifier and the SMS code by phone, so
        // no image or message has to be read.
        type(quick, R.id.edt_pic_identify_quickerlogin, server.photoCaptcha(GlobalUtil.getDeviceUniqueIdentifier(quick)));
        click(quick, R.id.btn_send_captcha_quickerlogin);
        type(quick, R.id.edt_sms_identify_quickerlogin, server.smsCode("13800000001"));
        click(quick, R.id.btn_login_quickerlogin);

        // A successful login finishes the quick-login screen and stores shop01 with a non-empty
        // token.
        assertTrue(quick.isFinishing());
        User user = SharedPreferencesUtils.getSPUser();
        assertEquals("shop01", user.getUsername());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void quickLoginRefusesWrongPictureAndSmsCodes() {
        AppRunner runner = new AppRunner();
        PhoneQuickerLoginActivity quick = startQuickLogin(runner);
        type(quick, R.id.edt_phonenum_phone_quicker_login, "13800000001");
        String device = GlobalUtil.getDeviceUniqueIdentifier(quick);
        // wrong keeps the length and changes only the last character, so the code differs in value
        // alone.
        type(quick, R.id.edt_pic_identify_quickerlogin, wrong(server.photoCaptcha(device)));
        click(quick, R.id.btn_send_captcha_quickerlogin);
        assertTrue(dialogText().contains("图片验证码错误"));
        // Checks the refusal happened before the server issued any SMS code, not just in the UI.
        assertNull(server.smsCode("13800000001"));

        // a new picture was fetched; with its code the SMS goes out, but a wrong SMS code is refused
        type(quick, R.id.edt_pic_identify_quickerlogin, server.photoCaptcha(device));
        click(quick, R.id.btn_send_captcha_quickerlogin);
        type(quick, R.id.edt_sms_identify_quickerlogin, wrong(server.smsCode("13800000001")));
        click(quick, R.id.btn_login_quickerlogin);
        assertTrue(dialogText().contains("短信验证码错误"));
        assertFalse(quick.isFinishing());
        // An empty token shows the refused attempt stored no login.
        assertTrue(SharedPreferencesUtils.getSPUser().getToken().isEmpty());
    }

    @Test
    public void resetForgottenPassword() {
        AppRunner runner = new AppRunner();
        Activity login = runner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.bt_forgot_password);
        // follow starts each activity the click asked for and returns the newest one that is not
        // finishing.
        Activity step1 = runner.follow();
        assertTrue(step1 instanceof RetrievePassword_1Activity);
        type(step1, R.id.edt_username_retrieve, "staff01");
        click(step1, R.id.btn_nextstep_retrieve);
        Activity step2 = runner.follow();
        assertTrue(step2 instanceof RetrieveOrChangePWActivity);
        // The bound phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0003", ((TextView) step2.findViewById(R.id.tv_text_phone)).getText().toString());

        // sendCode clicks first and then returns the phone, so server.smsCode is read only after
        // the click has made the server issue the code.
        setNewPassword(step2, server.smsCode(sendCode(step2, "13800000003")), "xyz54321");
        // The finishing and user-name checks below hold only after the dialog's positive button is
        // pressed.
        confirmDialog();
        assertEquals("xyz54321", server.user("staff01").get("password"));
        assertTrue(step2.isFinishing());
        // the login screen gets the user name back for the new password
        assertEquals("staff01", ((EditText) login.findViewById(R.id.edt_username_login)).getText().toString());
    }

    @Test
    public void resetRefusesUnknownUserUnboundPhoneAndWrongCode() {
        AppRunner runner = new AppRunner();
        Activity step1 = runner.start(new Intent(RuntimeEnvironment.getApplication(), RetrievePassword_1Activity.class));
        type(step1, R.id.edt_username_retrieve, "nobody");
        click(step1, R.id.btn_nextstep_retrieve);
        assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
        // follow returning step1 itself means the unknown name opened no new screen.
        assertTrue(runner.follow() == step1);

        // an account without a phone can only call the service
        type(step1, R.id.edt_username_retrieve, "nophone01");
        click(step1, R.id.btn_nextstep_retrieve);
        Activity unbound = runner.follow();
        // For an account with no phone, the next screen shows the unbind panel.
        assertEquals(View.VISIBLE, unbound.findViewById(R.id.ll_unbind_retrieve2).getVisibility());
        click(unbound, R.id.btn_send_captcha_retrieve2);
        assertEquals(step1.getString(R.string.text_unbind_contact_service), ShadowToast.getTextOfLatestToast());

        // A fresh step-one screen is started directly, because the unbound screen is still the
        // newest non-finishing one in the runner's list.
        Activity step2 = runner.start(new Intent(step1, RetrievePassword_1Activity.class));
        type(step2, R.id.edt_username_retrieve, "staff01");
        click(step2, R.id.btn_nextstep_retrieve);
        Activity reset = runner.follow();
        setNewPassword(reset, wrong(server.smsCode(sendCode(reset, "13800000003"))), "xyz54321");
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The password stays the seeded abc12345 after the refused code.
        assertEquals("abc12345", server.user("staff01").get("password"));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void changePasswordFromAccountSafety() {
        AppRunner runner = new AppRunner();
        Activity safety = accountSafety(runner, "shop01");
        assertTrue(safety instanceof CgPwdAndUnBindMActivity);
        click(safety, R.id.ll_changeps_cg);
        Activity change = runner.follow();
        assertTrue(change instanceof RetrieveOrChangePWActivity);

        setNewPassword(change, server.smsCode(sendCode(change, "13800000001")), "xyz54321");
        confirmDialog();
        assertEquals("xyz54321", server.user("shop01").get("password"));
        // signed out: the token is gone and the login screen shows
        assertTrue(SharedPreferencesUtils.getSPUser().getToken().isEmpty());
        assertTrue(runner.follow() instanceof LoginActivity);
    }

    @Test
    public void verifyAndChangeBoundPhone() {
        AppRunner runner = new AppRunner();
        Activity safety = accountSafety(runner, "shop01");
        click(safety, R.id.ll_unbind_phone_cg);
        Activity verify = runner.follow();
        assertTrue(verify instanceof UnbindPhoneActivity);
        click(verify, R.id.btn_send_captcha_unbind);
        // Read after the send click has waited for the server, so the code already exists for the
        // bound phone.
        type(verify, R.id.edt_captchas_unbind, server.smsCode("13800000001"));
        click(verify, R.id.btn_submit_unbind);
        Activity bind = runner.follow();
        assertTrue(bind instanceof BindPhoneActivity);

        bindPhone(bind, "13900000001");
        assertTrue(bind.isFinishing());
        assertEquals("13900000001", server.user("shop01").get("mobile"));
        // The new number is written both on the server and in the locally stored user.
        assertEquals("13900000001", SharedPreferencesUtils.getSPUser().getMobile());
    }

    @Test
    public void phoneChangeRefusesWrongCodeAndBoundNumber() {
        AppRunner runner = new AppRunner();
        // The verify screen is started directly with the mobile extra, so this test does not
        // depend on the safety screen's cell.
        Activity verify = runner.start(new Intent(accountSafety(runner, "shop01"), UnbindPhoneActivity.class)
                .putExtra("mobile", "13800000001"));
        click(verify, R.id.btn_send_captcha_unbind);
        type(verify, R.id.edt_captchas_unbind, wrong(server.smsCode("13800000001")));
        click(verify, R.id.btn_submit_unbind);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        Activity bind = runner.start(new Intent(verify, BindPhoneActivity.class).putExtra("TYPE", 2));
        type(bind, R.id.edt_phone_bind, "13800000003");
        click(bind, R.id.btn_send_captcha_bind);
        // 13800000003 is staff01's seeded phone, so the binding is refused and no SMS code is
        // issued for it.
        assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("13800000003"));
    }

    @Test
    public void bindPhoneFromSettingsOpensAccountSafety() {
        AppRunner runner = new AppRunner();
        // For an account without a phone, the security entry opens the binding screen instead of
        // the safety screen.
        Activity bind = accountSafety(runner, "nophone01");
        assertTrue(bind instanceof BindPhoneActivity);

        bindPhone(bind, "13900000008");
        assertEquals("13900000008", server.user("nophone01").get("mobile"));
        assertEquals("13900000008", SharedPreferencesUtils.getSPUser().getMobile());
        Activity safety = runner.follow();
        assertTrue(safety instanceof CgPwdAndUnBindMActivity);
        // After binding, the safety screen receives the new number as its mobile extra.
        assertEquals("13900000008", safety.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void securityIsForManagersOnly() {
        // a shop's staff member (role 9) as logged in
        User staff = new User();
        staff.setUsername("staff01");
        staff.setRoleIds("9");
        staff.setStatus(1);
        // Saved locally only. The settings screen is started without the launcher, so no
        // auto-login runs.
        SharedPreferencesUtils.saveSPUser(staff);
        AppRunner runner = new AppRunner();
        Activity setting = runner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        click(setting, R.id.ll_safty);
        // The title 提示 is stripped from the joined dialog texts, so only the message is compared
        // with the resource string.
        assertEquals(setting.getString(R.string.text_not_limit), dialogText().replace("提示", ""));
        // Returning the settings screen itself means no screen was opened for the staff member.
        assertTrue(runner.follow() == setting);
    }

    // ---------------------------------------------------------------- steps

    private static PhoneQuickerLoginActivity startQuickLogin(AppRunner runner) {
        // nothing in the app starts it: the host starts it by its manifest entry
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PhoneQuickerLoginActivity.class.getName());
        // Lets the screen's start-up requests finish before any field is typed into.
        Activity quick = runner.start(intent);
        AppRunner.waitForServer();
        return (PhoneQuickerLoginActivity) quick;
    }

    /** Settings of the user logged in by the auto-login from the launcher (the My page's 设置 cell opens it). */
    private static Activity settings(AppRunner runner, String userName) {
        // Marks consent and the first-login guide as done, as AppRunner.main does, so the launcher
        // goes to the auto-login.
        SharedPreferencesUtils.setPrivacyAgreeFlag(false);
        SharedPreferencesUtils.setIsFirstLogin(false);
        User user = new User();
        user.setUsername(userName);
        // The seeded password that restoreAccounts keeps, so the auto-login succeeds.
        user.setPassword("abc12345");
        user.setStatus(1);
        SharedPreferencesUtils.saveSPUser(user);
        runner.launch();
        AppRunner.waitForServer();
        Activity main = runner.follow();
        // Either MainActivity or the ad screen is expected here. The ad screen has the skip view
        // bt.
        if (!(main instanceof MainActivity)) {
            // managers see the ad screen first: skip it
            main.findViewById(R.id.bt).performClick();
            main = runner.follow();
        }
        assertTrue(main instanceof MainActivity);
        Activity setting = runner.start(new Intent(main, SettingActivity.class));
        AppRunner.waitForServer();
        return setting;
    }

    /**
     * Which screen follows depends on the account, for example the binding screen when no phone is
     * bound.
     */
    private static Activity accountSafety(AppRunner runner, String userName) {
        Activity setting = settings(runner, userName);
        click(setting, R.id.ll_safty);
        return runner.follow();
    }

    /** Asks for the SMS code on the password screen; returns the phone it goes to. */
    private static String sendCode(Activity screen, String mobile) {
        // Only clicks. The phone is handed back unchanged, so the caller reads its code after the
        // click.
        click(screen, R.id.btn_send_captcha_retrieve2);
        return mobile;
    }

    private static void setNewPassword(Activity screen, String code, String password) {
        // Both password fields get the same value, so only the code decides whether the change is
        // accepted.
        type(screen, R.id.edt_captchas_retrieve2, code);
        type(screen, R.id.edt_pw_retrieve2, password);
        type(screen, R.id.edt_pwc_retrieve2, password);
        click(screen, R.id.btn_submit_retrieve2);
    }

    private static void bindPhone(Activity bind, String mobile) {
        type(bind, R.id.edt_phone_bind, mobile);
        click(bind, R.id.btn_send_captcha_bind);
        // Read after the send click has waited for the server, so the code exists.
        type(bind, R.id.edt_captchas_bind, server.smsCode(mobile));
        click(bind, R.id.btn_submit_bind);
    }

    /** Types into a field (edits its text in place, as the keyboard does). */
    private static void type(Activity activity, int id, String text) {
        Editable field = ((EditText) activity.findViewById(id)).getText();
        // Replacing the whole range fires the field's text watchers, just as keyboard input does.
        field.replace(0, field.length(), text);
    }

    /** Clicks a view and lets the server's answer arrive. */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick would run the listener even on a disabled view, so this check catches a
        // screen that keeps the button off.
        assertTrue(view.isEnabled());
        view.performClick();
        // waitForServer idles the main looper over about two seconds (50 rounds of 40 ms), so
        // OkHttp replies posted there get handled.
        AppRunner.waitForServer();
    }

    private static void confirmDialog() {
        // Presses the newest visible message dialog's button, then idles so that whatever the
        // click posted runs.
        dialog().positiveButton.performClick();
        AppRunner.idle();
    }

    private static String dialogText() {
        Dialog dialog = dialog();
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // The two button texts are skipped, so the result holds only the title and message.
        if (view instanceof TextView && view.getId() != R.id.positive_bt && view.getId() != R.id.negative_bt) {
            sb.append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Another code of the same length. */
    private static String wrong(String code) {
        // Only the last character flips: any last character other than 2 becomes 2, and 2 becomes
        // 3. For example, 4817 gives 4812 and 4812 gives 4813.
        char last = code.charAt(code.length() - 1);
        return code.substring(0, code.length() - 1) + (last == '2' ? '3' : '2');
    }
}
