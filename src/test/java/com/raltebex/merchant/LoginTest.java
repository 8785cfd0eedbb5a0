/*
 * Runs the merchant app's start-up, login and log-out flows end to end under Robolectric, with
 * AppRunner preparing a server once per class and the app before each test. launchWithSavedUser
 * sets the privacy-agree and first-login flags to false, optionally stores a user, starts the app
 * and waits for the server. It returns the runner, with the screen that start-up led to on top.
 * login fills both fields, taps the button, waits for the server and returns the next screen.
 * dialogTexts and loggedIn then read the outcome from the latest dialog and from the user-info
 * provider. Every step that talks to the server is followed by waitForServer before the next
 * screen is taken.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.raltebex.merchant.activity.ActivationActivity;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.NotActivateActivity;
import com.raltebex.merchant.activity.RegionBindActivity;
import com.raltebex.merchant.activity.SettingActivity;
import com.raltebex.merchant.activity.SplashActivity2;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-login with the saved user, log in with user name and password, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    /** A start after consent and guide, with the user that the last login saved (null: none). */
    private static AppRunner launchWithSavedUser(String name, String password) {
        // Both flags go to false before launch, the state that the comment above calls after
        // consent and guide, so start-up reaches the saved-user decision directly.
        SharedPreferencesUtils.setPrivacyAgreeFlag(false);
        SharedPreferencesUtils.setIsFirstLogin(false);
        // With a null name nothing is saved and start-up ends on the login screen, as the
        // null-argument tests expect. The password is stored too, so the saved-user start can send
        // it; a stale one is refused.
        if (name != null) {
            User user = new User();
            user.setUsername(name);
            user.setPassword(password);
            user.setStatus(1);
            SharedPreferencesUtils.saveSPUser(user);
        }
        AppRunner runner = new AppRunner();
        runner.launch();
        // Waiting comes before follow so that the auto-login reply has arrived and already chosen
        // the next screen.
        AppRunner.waitForServer();
        runner.follow();
        return runner;
    }

    private static Activity login(AppRunner runner, String name, String password) {
        // Each call works on the current top screen. When a login is refused that is still the
        // login screen, so one runner can try several accounts in a row.
        Activity login = runner.top();
        ((EditText) login.findViewById(R.id.edt_username_login)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password_login)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        AppRunner.waitForServer();
        return runner.follow();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty list instead of null, so the contains
        // checks fail cleanly rather than throw.
        return dialog != null && dialog.isShowing() ? AppRunner.texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    private static boolean loggedIn() {
        // The login state is read through the provider, the same path other modules use, not
        // straight from preferences.
        return ArouterManager.navigation(IUserInfoProvider.class).isLoginState();
    }

    @Test
    public void savedManagerAutoLogsInThroughTheAdToMain() throws Exception {
        AppRunner runner = launchWithSavedUser("shop01", "abc12345");
        Activity ad = runner.top();
        assertTrue(ad instanceof SplashActivity2);
        // The ad arrives as a JSON string extra; only the end of its image path is checked.
        assertTrue(new JSONObject(ad.getIntent().getStringExtra("postSuccAd")).getString("img").endsWith("/img/ad/start.png"));
        // Auto-login stored the server's id and a non-empty token into the saved user.
        assertEquals("1001", SharedPreferencesUtils.getSPUser().getID());
        assertFalse(SharedPreferencesUtils.getSPUser().getToken().isEmpty());

        ad.findViewById(R.id.bt).performClick(); // 跳过
        assertTrue(runner.follow() instanceof MainActivity);

        // A second ad screen is built from the same intent, left by back press and destroyed.
        // Idling the main looper for five seconds lets its countdown run out, and no start may
        // follow.
        ActivityController<SplashActivity2> left = Robolectric.buildActivity(SplashActivity2.class, ad.getIntent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the countdown ends unseen
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void savedStaffAutoLogsInStraightToMyTab() {
        Activity main = launchWithSavedUser("staff01", "abc12345").top();
        assertTrue(main instanceof MainActivity);
        // getIntExtra defaults to 0 here, so a missing "which" extra fails against the expected 3.
        assertEquals(3, main.getIntent().getIntExtra("which", 0));
        assertTrue(loggedIn());
    }

    @Test
    public void savedUserThatTheServerRefusesGoesToLogin() {
        Activity login = launchWithSavedUser("shop01", "old-password").top();
        assertTrue(login instanceof LoginActivity);
        assertTrue(dialogTexts().contains("用户名或密码错误"));
        // A refused auto-login leaves the saved token empty.
        assertTrue(SharedPreferencesUtils.getSPUser().getToken().isEmpty());
    }

    @Test
    public void loginWithNameAndPasswordOpensMain() {
        AppRunner runner = launchWithSavedUser(null, null);
        assertTrue(runner.top() instanceof LoginActivity);
        assertTrue(login(runner, "shop01", "abc12345") instanceof MainActivity);
        User user = SharedPreferencesUtils.getSPUser();
        assertEquals("shop01", user.getUsername());
        // The mobile number was never typed, so it shows the server's user data was saved.
        assertEquals("13800000001", user.getMobile());
        assertTrue(loggedIn());
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() {
        AppRunner runner = launchWithSavedUser(null, null);
        assertTrue(login(runner, "shop01", "abc1234") instanceof LoginActivity);
        assertTrue(dialogTexts().contains("用户名或密码错误"));
        assertTrue(login(runner, "nobody01", "abc12345") instanceof LoginActivity);
        assertTrue(dialogTexts().contains("该用户尚未注册"));
        assertFalse(loggedIn());
    }

    @Test
    public void emptyFieldSendsNoLogin() {
        AppRunner runner = launchWithSavedUser(null, null);
        Activity login = runner.top();
        ((EditText) login.findViewById(R.id.edt_username_login)).setText("shop01");
        // With only the user name filled, the button stays disabled. Blanks enable it, but the
        // login then rejects them with the password prompt.
        assertFalse(login.findViewById(R.id.btn_login_login).isEnabled());
        // blanks only: the button is on, the login asks for the password
        assertTrue(login(runner, "shop01", "   ") instanceof LoginActivity);
        assertTrue(dialogTexts().contains("请输入密码"));
        assertFalse(loggedIn());
    }

    @Test
    public void accountStatusesLeadToTheirScreens() {
        AppRunner runner = launchWithSavedUser(null, null);
        assertTrue(login(runner, "newshop01", "abc12345") instanceof NotActivateActivity);
        // Status 4 is what routes this account to the not-activated screen.
        assertEquals(4, SharedPreferencesUtils.getSPUser().getStatus());
        runner.top().findViewById(R.id.btn_go_activate).performClick();
        assertTrue(runner.follow() instanceof ActivationActivity);
        // The activation screen is finished so the next login call finds the login screen on top
        // again.
        runner.top().finish();

        assertTrue(login(runner, "pending01", "abc12345") instanceof LoginActivity);
        assertTrue(dialogTexts().contains("您的资料正在审核中，请耐心等待"));

        assertTrue(login(runner, "redo01", "abc12345") instanceof LoginActivity);
        assertTrue(dialogTexts().contains("您的资料审核未通过，请重新提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick(); // 去激活
        assertTrue(runner.follow() instanceof ActivationActivity);
        // The rejected-review account leaves status 3 in the saved user.
        assertEquals(3, SharedPreferencesUtils.getSPUser().getStatus());
    }

    @Test
    public void unboundAccountBindsItsRegionThenLogsIn() {
        AppRunner runner = launchWithSavedUser(null, null);
        Activity login = login(runner, "noarea01", "abc12345");
        assertTrue(dialogTexts().contains("您还没有绑定区域，请先绑定区域"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick(); // 去绑定
        Activity bind = runner.follow();
        assertTrue(bind instanceof RegionBindActivity);

        // Each pick chooses a row by index; the trailing comments name the region expected at that
        // row.
        pick(bind, R.id.tv_province, 1);  // 广东省
        pick(bind, R.id.tv_city, 0);      // 广州市
        pick(bind, R.id.tv_county, 1);    // 天河区
        bind.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitForServer();
        assertTrue(bind.isFinishing());
        // Robolectric does not carry the result back between activities by itself. The login
        // screen is handed its request intent and the bind screen's result code by hand, then the
        // server is awaited for the resumed login.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(bind).getResultCode(), null);
        AppRunner.waitForServer();
        assertTrue(runner.follow() instanceof MainActivity);
        assertTrue(loggedIn());
    }

    private static void pick(Activity bind, int field, int row) {
        // The click fetches the list from the server, so the wait must come before the popup is
        // read.
        bind.findViewById(field).performClick();
        AppRunner.waitForServer();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, row, row);
    }

    @Test
    public void logoutReturnsToLoginWithoutTheLogin() {
        AppRunner runner = launchWithSavedUser("shop01", "abc12345");
        // The settings screen is started straight from the main screen that auto-login opened.
        Activity setting = runner.start(new Intent(runner.top(), SettingActivity.class));
        AppRunner.waitForServer();
        setting.findViewById(R.id.btn_exit).performClick();
        Activity login = runner.follow();
        assertTrue(login instanceof LoginActivity);
        assertTrue(setting.isFinishing());
        assertFalse(loggedIn());
        // After log-out the login form shows no user name, so the old account is not filled in.
        assertEquals("", ((EditText) login.findViewById(R.id.edt_username_login)).getText().toString());
    }
}
