/*
 * Drives the demo module's login screen through its ARouter route with a user saved in shared
 * preferences, then checks what that screen reports back. It covers the login state and user
 * fields through the user provider, the log-out toast, the extras that reach the register screen,
 * and the module-name provider. The class-level hook hands setup to AppRunner once before any
 * test, and the per-test hook does so before each test. The single test relies on both having run
 * before it saves a user or navigates.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.widget.Button;

import com.calnonia.provider.IModuleNameProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.test.activity.LoginActivity;
import com.calnonia.test.activity.RegisterActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The demo module's screens and module-name provider, reached by their ARouter routes. */
@RunWith(RobolectricTestRunner.class)
public class DemoModuleTest {
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    @Test
    public void demoLoginShowsStateLogsOutAndOpensRegister() {
        // The user must be saved before navigating, because the login screen is expected to show
        // its log-out label and, below, a logged-in state and these exact username and status
        // values.
        User user = new User();
        user.setUsername("demo");
        user.setStatus(1);
        user.setRoleIds("9");
        SharedPreferencesUtils.saveSPUser(user);

        AppRunner runner = new AppRunner();
        ArouterManager.navigation("/login/login");
        // follow() returns the activity the route opened, so the type check confirms that
        // "/login/login" resolved to the demo LoginActivity.
        Activity login = runner.follow();
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppRunner.texts(login).contains("退出登录"));

        // login state and log out through the merchant user provider
        Button state = login.findViewById(com.calnonia.test.R.id.button3);
        // The state button writes its answer into its own label, so the text is read after each
        // click; the second read, after log-out, must flip from true to false.
        state.performClick();
        assertEquals("isLogin : true", state.getText().toString());
        Button info = login.findViewById(com.calnonia.test.R.id.button2); // the user's fields through the provider
        info.performClick();
        assertTrue(info.getText().toString(), info.getText().toString().contains("username=demo, user_head=, status=1"));
        assertTrue(info.getText().toString().contains("isdistributor=false, isMan=false, isAllot=false"));
        // button4 logs out; the toast is the only sign of it until the state button is clicked
        // again.
        login.findViewById(com.calnonia.test.R.id.button4).performClick();
        assertEquals("login out success ", ShadowToast.getTextOfLatestToast());
        state.performClick();
        assertEquals("isLogin : false", state.getText().toString());

        // register opens with the extras the login screen sends
        login.findViewById(com.calnonia.test.R.id.button).performClick();
        Activity register = runner.follow();
        assertTrue(register instanceof RegisterActivity);
        assertEquals("realName", ((RegisterActivity) register).name);
        assertEquals(666, ((RegisterActivity) register).age);
        assertEquals("onArrival", ShadowToast.getTextOfLatestToast());

        // This route yields a service object rather than a screen, so the result is cast and
        // called directly.
        IModuleNameProvider provider = (IModuleNameProvider) ArouterManager.navigation("/provider/moduleName");
        assertEquals("test 模块的 getModuleName  方法被调用 ", provider.getModuleName());
    }
}
