/*
 * Walks the app's first start in a fresh application: the consent screen, what agreeing and
 * disagreeing do to the saved privacy flag, and the guide leading on to login. Each test launches
 * through a new AppRunner and checks the next activity it follows.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;

import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.PrivacyAgreementActivity;
import com.raltebex.merchant.activity.guide.GuideActivity;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, from the launcher through privacy consent and the guide to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        // Runs once per class, before any test.
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    @Test
    public void firstStartAgreesThenGuideLeadsToLogin() {
        // Storage permission is granted before launch, so the path from consent to the guide is
        // not interrupted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRunner runner = new AppRunner();
        Activity consent = runner.launch();
        assertTrue(consent instanceof PrivacyAgreementActivity);

        // The right button agrees; afterwards the flag that shows the consent screen is off.
        consent.findViewById(R.id.right_button).performClick();
        assertFalse(SharedPreferencesUtils.isShowPrivacyAgreeFlag());
        Activity guide = runner.follow();
        assertTrue(guide instanceof GuideActivity);

        // the last guide page enters the app; without a saved user that is the login screen
        ((GuideActivity) guide).pageViews.get(2).performClick();
        assertTrue(runner.follow() instanceof LoginActivity);
    }

    @Test
    public void disagreeLeavesTheApp() {
        AppRunner runner = new AppRunner();
        Activity consent = runner.launch();
        // The left button disagrees and finishes the consent screen.
        consent.findViewById(R.id.left_button).performClick();
        assertTrue(consent.isFinishing());
        // The flag stays on, so the consent screen would show again on the next start.
        assertTrue(SharedPreferencesUtils.isShowPrivacyAgreeFlag());
    }
}
