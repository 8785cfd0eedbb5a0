/*
 * Drives the older store-owner screens end to end under Robolectric. Each test starts an activity
 * through an AppRunner, types into its fields and clicks its views or dialog buttons, then reads
 * the server's tables through OldStoreApi.row to check what the screens sent. A click is followed
 * by settle, which waits for the worker threads the screens spawn and drains the main looper, and
 * then by follow, which picks up the screen that was opened. The server is started once for the
 * class, and each test logs in again through the login screen. Toasts and the latest dialog are
 * read through Robolectric shadows, and camera requests are answered by writing a JPEG where the
 * screen asked.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.raltebex.merchant.bean.HomeAd;
import com.raltebex.merchant.bean.OrderList;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.service.PollingService;
import com.raltebex.merchant.ui.AddGoodsActivity;
import com.raltebex.merchant.ui.AddGoodsActivity2;
import com.raltebex.merchant.ui.AddGoodsByCategoryActivity;
import com.raltebex.merchant.ui.GoodsDraftActivity;
import com.raltebex.merchant.ui.AddPromotionActivity;
import com.raltebex.merchant.ui.AddPromotionSuccessActivity;
import com.raltebex.merchant.ui.CenterMessageActivity;
import com.raltebex.merchant.ui.CenterUserActivity;
import com.raltebex.merchant.ui.HomeWebViewActivity;
import com.raltebex.merchant.ui.ManagerGoodsActivity;
import com.raltebex.merchant.ui.ManagerOrderActivity;
import com.raltebex.merchant.ui.ManagerPromotionActivity;
import com.raltebex.merchant.ui.ManagerStoreActivity;
import com.raltebex.merchant.ui.WebViewActivity;
import com.raltebex.merchant.ui.RegisterActivity;
import com.raltebex.merchant.ui.RegisterCommitActivity;
import com.raltebex.merchant.ui.RegisterInfoActivity;
import com.raltebex.merchant.ui.RegisterWebViewActivity;
import com.raltebex.merchant.ui.SettingActivity;
import com.raltebex.merchant.ui.UserPasswordResetActivity;
import com.raltebex.merchant.ui.UserPasswordResetCheckActivity;
import com.raltebex.merchant.ui.UserPasswordUpdateActivity;
import com.raltebex.merchant.ui.UserBindPhoneActivity;
import com.raltebex.merchant.ui.UserLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import merchantserver.MerchantServer;
import merchantserver.OldStoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older store-owner version (ui/): its screens, started as the host starts them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class OldStoreTest {
    /**
     * Runs once, before the first test. The tests also call AppRunner.server later to get the base
     * address that link and the message URL check build on.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    /**
     * Runs before each test method. No test relies on a login made by another test; each one logs
     * in itself.
     */
    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    /**
     * Waits until the old screens' worker threads (plain "Thread-N", one per request) have ended and the main looper has
     * run what they posted; at most 4 s.
     */
    private static void settle() {
        // A wall-clock deadline of 4000 ms. If the threads never go quiet, the loop stops there
        // and the method carries on without failing.
        long end = System.currentTimeMillis() + 4000;
        // Counts consecutive polls that saw no busy worker. Eight in a row with 25 ms sleeps means
        // roughly 200 ms of stillness. For example, a request thread still running at the third
        // poll resets the count to 0, and eight more quiet polls are then needed.
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            // Runs pending main-looper work on each round, so replies posted by finished threads
            // are handled here. Those handlers may start new threads, which the same round then
            // sees.
            AppRunner.idle();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // A thread counts as busy only if it has the default "Thread-" name prefix and is
                // not parked in WAITING or TIMED_WAITING. A thread that is runnable or blocked on
                // a lock still counts, so an idle parked thread with that name cannot hold settle
                // for the full four seconds.
                busy |= t.isAlive() && t.getName().startsWith("Thread-") && t.getState() != Thread.State.WAITING
                        && t.getState() != Thread.State.TIMED_WAITING;
            }
            // One busy thread anywhere resets the streak to zero.
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // On interrupt the method returns at once and skips the final looper advance
                // below.
                return;
            }
        }
        // a frame's time on the looper's clock: the lists lay out their new rows
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first row of the named server table whose field equals the value. A null result
     * means no such row, which the promotion test relies on after a delete.
     */
    private static Map<String, Object> row(String table, String field, Object value) {
        return OldStoreApi.started().row(table, field, value);
    }

    /**
     * A missing id makes findViewById return null and setText throw a NullPointerException, so a
     * wrong id fails the test at the typing step.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view of the screen, waits for the server and follows the screens it opens. */
    private static Activity click(AppRunner runner, Activity a, int id) {
        // performClick runs the listener synchronously on the test thread. Any request it makes
        // runs on a worker thread, which is why follow waits afterwards.
        a.findViewById(id).performClick();
        return follow(runner);
    }

    /** Starts the screens asked for, then waits for the requests they make as they open. */
    private static Activity follow(AppRunner runner) {
        // The first settle lets the click's request finish and its reply post the start of the
        // next screen.
        settle();
        // Whatever AppRunner.follow reports as the top screen after starting the requested ones is
        // returned, even if no new screen was opened.
        Activity top = runner.follow();
        // The second settle covers the requests the new screen makes while it is being created.
        settle();
        return top;
    }

    private static String toast() {
        // Gives the text of the most recent toast in the application. If the action under test
        // shows none, the text may come from an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the dialog on top. */
    private static void clickInDialog(int id) {
        // Idles first so that a dialog shown by a posted runnable already exists when the latest
        // dialog is looked up.
        AppRunner.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    private static Activity login(AppRunner runner, String mobile, String password) {
        // Every login goes through the real login screen with both fields typed. The returned
        // activity is wherever the login reply led: the login screen itself on failure, the web
        // home, or the phone-binding screen.
        Activity login = runner.start(new Intent(app(), UserLoginActivity.class));
        type(login, R.id.user_name_editText, mobile);
        type(login, R.id.password_editText, password);
        return click(runner, login, R.id.loginOn_Button);
    }

    /** Answers the camera that the screen started with a photo written where it asked. */
    private static void takePhoto(Activity a) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
        // answers the next started screen in order, and the assert confirms it was the camera
        // capture.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file goes to the path of the EXTRA_OUTPUT uri that the screen chose. Parent
        // directories are created in case that folder does not exist yet.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        // Any decodable image is enough: a 40 by 30 bitmap filled with one colour, written as a
        // JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the camera covered the screen: it comes back with the result, then resumes
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // The order pause, result, resume mirrors a screen coming back from another activity, so
        // onActivityResult runs while the screen is paused.
        host.callActivityOnPause(a);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        host.callActivityOnResume(a);
        // Lets work posted by the result handler run before the caller continues.
        AppRunner.idle();
    }

    @Test
    public void loginOpensTheWebHomeOrFirstBindsThePhone() {
        AppRunner runner = new AppRunner();
        // This password is refused by the server. The screen stays where it was, and the toast
        // carries the server's error.
        Activity login = login(runner, "13900000001", "abc1234");
        assertTrue(login instanceof UserLoginActivity);
        assertEquals("手机号或密码错误", toast());
        // With an empty name the check happens before any request. So a bare performClick, with no
        // settle, already leaves its toast.
        type(login, R.id.user_name_editText, "");
        login.findViewById(R.id.loginOn_Button).performClick();
        assertEquals("请输入用户名", toast());

        // The correct password reaches the web home and stores the owner's state and user id in
        // the application context.
        Activity home = home(runner, "abc12345");
        assertEquals("4", ((AppContext) app()).getUserInfo().state);
        assertEquals(2001, ((AppContext) app()).getUserInfo().user_id);

        // an owner without a bound phone binds one first
        Activity bind = login(runner, "13900000002", "abc12345");
        assertTrue(bind instanceof UserBindPhoneActivity);
        type(bind, R.id.et_phone_bind, "13900000012");
        click(runner, bind, R.id.bt_get_code);
        // The code is read back from the server as issued for this number by the preceding
        // get-code tap. Without that tap there would be no code to read.
        type(bind, R.id.et_code_bind, MerchantServer.started().smsCode("13900000012"));
        assertTrue(click(runner, bind, R.id.bt_bind) instanceof HomeWebViewActivity);
        assertEquals("13900000012", row("merchants", "user_id", 2002).get("mobile"));
        // The value is compared through longValue so that an Integer or a Long column both match
        // 1.
        assertEquals(1L * 1, ((Number) row("merchants", "user_id", 2002).get("is_bind")).longValue());
    }

    @Test
    public void registerFillsTheInfoUploadsTheLicencesAndWaitsForTheAudit() throws Exception {
        AppRunner runner = new AppRunner();
        Activity register = runner.start(new Intent(app(), RegisterActivity.class));
        type(register, R.id.tel_editText, "13900000001");
        // An already registered number gets a dialog, not a code. Its text is searched in the
        // dialog's decor view.
        click(runner, register, R.id.acthCode_button);
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册过，请直接登录"));
        ShadowDialog.getLatestDialog().dismiss();

        type(register, R.id.tel_editText, "13900000021");
        // Enabled by hand so the second tap is not ignored, whatever state the first request left
        // the button in.
        register.findViewById(R.id.acthCode_button).setEnabled(true);
        click(runner, register, R.id.acthCode_button);
        type(register, R.id.authCode_editText, MerchantServer.started().smsCode("13900000021"));
        type(register, R.id.pwd_editText, "abc12345");
        // Without the agreement checkbox ticked, the register button only shows a toast and sends
        // nothing.
        register.findViewById(R.id.register_Button).performClick();
        assertEquals("您尚未同意示例商户使用协议", toast());
        register.findViewById(R.id.register_rememberMe_checkBox).performClick();
        Activity info = click(runner, register, R.id.register_Button);
        assertTrue(info instanceof RegisterInfoActivity);
        // Registration alone creates the merchant row, with state "9", before any shop details are
        // given.
        assertEquals("9", row("merchants", "mobile", "13900000021").get("state"));

        type(info, R.id.register_storeName_editText, "珠江小超市");
        type(info, R.id.register_number_editText, "440106000012345");
        type(info, R.id.register_people_name_editText, "李四");
        type(info, R.id.register_people_tel_editText, "13900000021");
        type(info, R.id.register_people_card_editText, "44010619900101001X");
        // The info screen's next button leads to the licence upload screen; the row is checked
        // only after the final commit.
        Activity commit = click(runner, info, R.id.register_next_Button);
        assertTrue(commit instanceof RegisterCommitActivity);
        commit.findViewById(R.id.register_commit_Button).performClick();
        // Committing with no pictures is stopped locally with a toast about the business licence.
        assertEquals("请上传营业执照!", toast());
        android.widget.GridView grid = commit.findViewById(R.id.gv);
        // Positions 0, 1, 3 and 4 of the picture grid each get a photo. Position 2 is left empty
        // and the commit still goes through.
        for (int position : new int[]{0, 1, 3, 4}) {
            // The id argument is passed equal to the position, matching what the grid reports for
            // a plain adapter.
            grid.performItemClick(grid.getChildAt(position), position, position);
            clickInDialog(R.id.dialog_button_share1); // 拍照
            takePhoto(commit);
        }
        Activity audit = click(runner, commit, R.id.register_commit_Button);
        assertTrue(audit instanceof RegisterWebViewActivity);
        Map<String, Object> merchant = row("merchants", "mobile", "13900000021");
        // After the commit the state becomes "1", and the licence number, a back-side image path
        // under /img/upload/7/ and a shop row for the merchant's shop_id are all stored.
        assertEquals("1", merchant.get("state"));
        assertEquals("440106000012345", merchant.get("license_no"));
        assertTrue(String.valueOf(merchant.get("legal_file_back")).contains("/img/upload/7/"));
        assertNotNull(row("merchantShops", "shop_id", merchant.get("shop_id")));
    }

    /** Logs in the seeded owner of shop 3001 and opens the web home. */
    private static Activity home(AppRunner runner, String password) {
        // Owner 2001 is seeded with the mobile used here. The password is a parameter because one
        // test changes it before logging in again.
        Activity home = login(runner, "13900000001", password);
        assertTrue(home instanceof HomeWebViewActivity);
        return home;
    }

    /** A tap on a link of the web home (its page is not drawn on the host): the page's client handles it. */
    private static Activity link(AppRunner runner, Activity web, String path) {
        // The web home's page is never drawn under Robolectric, so taps are simulated by handing a
        // URL straight to the page's WebViewClient.
        WebView view = web.findViewById(R.id.webView);
        // Builds the URL from the server's base plus the path. The client's boolean return is
        // ignored; only the screen it starts matters.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, AppRunner.server() + path);
        return follow(runner);
    }

    @Test
    public void resetAndChangeThePassword() {
        AppRunner runner = new AppRunner();
        Activity login = runner.start(new Intent(app(), UserLoginActivity.class));
        // The reset link on the login screen opens the identity-check screen.
        Activity check = click(runner, login, R.id.password_reset);
        assertTrue(check instanceof UserPasswordResetCheckActivity);
        type(check, R.id.et_phone_reset, "13900000001");
        // Without the legal person's ID number, next only shows a toast and makes no request.
        check.findViewById(R.id.bt_next).performClick();
        assertEquals("请填写法人身份证号", toast());
        click(runner, check, R.id.bt_get_code);
        type(check, R.id.et_legal_no_check, "440106198001010011");
        type(check, R.id.et_code_reset, MerchantServer.started().smsCode("13900000001"));
        Activity reset = click(runner, check, R.id.bt_next);
        assertTrue(reset instanceof UserPasswordResetActivity);
        type(reset, R.id.et_password_reset, "new12345");
        type(reset, R.id.et_password_reset_again, "new12345");
        click(runner, reset, R.id.bt_password_reset_submit);
        // The merchants row now holds the new password exactly as typed.
        assertEquals("new12345", row("merchants", "user_id", 2001).get("password"));

        // the settings check the password before changing it
        Activity setting = link(runner, home(runner, "new12345"), "/shop/set");
        assertTrue(setting instanceof SettingActivity);
        // The change-password entry first asks for the current password in a dialog. Only after
        // its OK does the update screen open.
        setting.findViewById(R.id.rl_update_password).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("new12345");
        clickInDialog(R.id.dialog_button_ok);
        // follow is called without settle here because clickInDialog has already settled.
        Activity update = runner.follow();
        assertTrue(update instanceof UserPasswordUpdateActivity);
        type(update, R.id.et_pwd_new, "abc12345");
        type(update, R.id.et_pwd_new_again, "abc12345");
        update.findViewById(R.id.bt_sure).performClick();
        settle();
        // The toast text is the assertion message, so a failure shows what the screen reported.
        assertEquals(toast(), "abc12345", row("merchants", "user_id", 2001).get("password"));
    }

    /** Picks an item of the wheel dialog on top and confirms. */
    private static void pickOnWheel(int wheelId, int item) {
        // Takes the most recent dialog, sets the wheel's index directly, then confirms through the
        // dialog's OK button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((com.raltebex.merchant.placewheel.WheelView) dialog.findViewById(wheelId)).setCurrentItem(item);
        clickInDialog(R.id.dialog_button_ok);
    }

    @Test
    public void storeProfileEditsReachTheServer() {
        AppRunner runner = new AppRunner();
        // The shop page is reached through the /shop/manage link of the web home. Its name comes
        // from shop 3001's row.
        Activity store = link(runner, home(runner, "abc12345"), "/shop/manage");
        assertTrue(store instanceof ManagerStoreActivity);
        assertTrue(AppRunner.texts(store).contains("天河便利店"));

        // the phone screen saves on its way back
        Activity phone = click(runner, store, R.id.ll_store_phone);
        type(phone, R.id.et_input_phone1, "");
        // With the only phone field empty, the back arrow refuses to leave and shows a toast.
        phone.findViewById(R.id.titile_left_imageview).performClick();
        assertEquals("至少预留一个电话", toast());
        type(phone, R.id.et_input_phone1, "13700000199");
        // With a number typed, the same back arrow saves the shop's mobile. The toast is the
        // assertion message.
        click(runner, phone, R.id.titile_left_imageview);
        assertEquals(toast(), "13700000199", row("merchantShops", "shop_id", 3001).get("mobile"));

        // the address: region from the wheels, the street typed
        Activity address = click(runner, store, R.id.ll_store_address);
        // This tap opens the region dialog with three wheels, whose indexes are set directly.
        address.findViewById(R.id.select_store_address).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        ((com.raltebex.merchant.placewheel.WheelView) regions.findViewById(R.id.id_province)).setCurrentItem(1); // 广东省
        ((com.raltebex.merchant.placewheel.WheelView) regions.findViewById(R.id.id_city)).setCurrentItem(1); // 深圳市
        ((com.raltebex.merchant.placewheel.WheelView) regions.findViewById(R.id.id_area)).setCurrentItem(1); // 南山区
        clickInDialog(R.id.dialog_button_ok);
        // Saving with the street left empty is refused with a toast.
        address.findViewById(R.id.titile_right_text).performClick();
        assertEquals("请输入店铺地址详情", toast());
        type(address, R.id.et_input_addressinfo, "科技园 9 号");
        click(runner, address, R.id.titile_right_text);
        // The district is read through String.valueOf, so a numeric or a text column compares the
        // same.
        assertEquals("440305", String.valueOf(row("merchantShops", "shop_id", 3001).get("district")));
        assertEquals("科技园 9 号", row("merchantShops", "shop_id", 3001).get("street"));

        store.findViewById(R.id.ll_store_range).performClick();
        // Wheel index 4 of the range dialog is stored as ranges "5".
        pickOnWheel(R.id.wheel_textView, 4);
        store.findViewById(R.id.ll_store_status).performClick();
        // Status index 1 is stored as state 0, and the shop screen shows the chosen label.
        pickOnWheel(R.id.wheel_textView, 1); // 隐藏店铺
        Map<String, Object> shop = row("merchantShops", "shop_id", 3001);
        assertEquals("5", shop.get("ranges"));
        assertEquals(0, ((Number) shop.get("state")).intValue());
        assertTrue(AppRunner.texts(store).contains("隐藏店铺"));

        // a new shop sign from the templates
        store.findViewById(R.id.store_image).performClick();
        clickInDialog(R.id.dialog_button_share1);
        Activity templates = runner.follow();
        settle();
        android.widget.GridView grid = templates.findViewById(R.id.gv_photo_id);
        grid.getChildAt(1).findViewById(R.id.iv_imagemodel_select).performClick();
        settle();
        assertEquals(2, ((Number) row("merchantShops", "shop_id", 3001).get("template_id")).intValue());
    }

    @Test
    public void goodsAreListedSwitchedAddedAndEdited() throws Exception {
        AppRunner runner = new AppRunner();
        // Only logs in. The goods list is started directly rather than through the web home.
        home(runner, "abc12345");
        Activity goods = runner.start(new Intent(app(), ManagerGoodsActivity.class));
        settle();
        android.widget.ListView list = goods.findViewById(R.id.lv_goods);
        // Both seeded products must be among the laid-out rows, which settle has just given time
        // to draw.
        assertTrue(AppRunner.texts(goods).containsAll(java.util.Arrays.asList("矿泉水 550ml", "薯片 原味")));
        // the row's actions: take the water off sale
        openRow(list, "矿泉水 550ml").findViewById(R.id.good_ground_text).performClick();
        settle();
        assertEquals(2, ((Number) row("merchantGoods", "pro_id", 5001).get("is_onsale")).intValue());

        // a new product by hand: photo, name, category, price
        goods.findViewById(R.id.titile_right_imageview1).performClick();
        clickInDialog(R.id.dialog_button_share2); // 手动上传商品
        Activity add = runner.follow();
        assertTrue(add instanceof AddGoodsActivity);
        // Saving with no category chosen is refused before anything else is checked.
        add.findViewById(R.id.titile_right_text).performClick();
        assertEquals("请选择商品种类", toast());
        android.widget.GridView pics = add.findViewById(R.id.gv_pics);
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        clickInDialog(R.id.dialog_button_share1); // 拍照
        takePhoto(add);
        settle();
        type(add, R.id.et_goodsname, "纯牛奶 250ml");
        type(add, R.id.et_goodsbarcode, "6900000000028");
        type(add, R.id.et_goodsnowprice, "3.50");
        add.findViewById(R.id.rl_choosecate).performClick();
        // The category popup is reached through the private mPopupWindow field, because its
        // content is not in the activity's view tree.
        PopupWindow popup = field(add, "mPopupWindow");
        android.widget.ListView cats = popup.getContentView().findViewById(R.id.cat_pop_list);
        // The third category row is stored as category_id 13.
        cats.performItemClick(cats.getChildAt(2), 2, 2);
        click(runner, add, R.id.titile_right_text);
        Map<String, Object> milk = row("merchantGoods", "pro_name", "纯牛奶 250ml");
        assertNotNull(toast(), milk);
        // The price is kept as the text "3.50", and the photo's path lies under /img/upload/1/.
        assertEquals("3.50", milk.get("shop_price"));
        assertEquals(13, ((Number) milk.get("category_id")).intValue());
        assertTrue(String.valueOf(milk.get("image1_url")).contains("/img/upload/1/"));

        // edit the chips: the screen loads the product and its picture from the server
        Activity again = runner.start(new Intent(app(), ManagerGoodsActivity.class));
        settle();
        list = again.findViewById(R.id.lv_goods);
        openRow(list, "薯片 原味").findViewById(R.id.good_edit_text).performClick();
        settle();
        Activity edit = runner.follow();
        assertTrue(edit instanceof AddGoodsActivity);
        settle();
        // The edit screen fills its fields from the server's copy of product 5002.
        assertEquals("薯片 原味", ((EditText) edit.findViewById(R.id.et_goodsname)).getText().toString());
        type(edit, R.id.et_goodsnowprice, "5.90");
        type(edit, R.id.et_goodsbarcode, "6900000000035");
        click(runner, edit, R.id.titile_right_text);
        assertEquals("5.90", row("merchantGoods", "pro_id", 5002).get("shop_price"));
    }

    /** Taps the goods row that shows the text, which opens its actions; returns the row. */
    private static android.view.View openRow(android.widget.ListView list, String text) {
        // The row is looked up separately for the view and for its position. After settle it is
        // looked up again, because the list may have laid out new views for its rows.
        list.performItemClick(rowWith(list, text), list.getPositionForView(rowWith(list, text)), 0);
        settle();
        return rowWith(list, text);
    }

    private static android.view.View rowWith(android.widget.ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found and the
        // test fails with the text as message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses. A field
        // declared higher up throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void ordersArriveByPollingAndAreAccepted() throws Exception {
        AppRunner runner = new AppRunner();
        Activity home = home(runner, "abc12345");
        // The order is stamped with the current minute, so its create and service times read as
        // today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        Map<String, Object> order = new java.util.HashMap<>();
        order.put("order_id", 7101);
        order.put("shop_id", 3001);
        order.put("order_sn", "D7101");
        order.put("order_owner_status", 0);
        order.put("create_time", today);
        order.put("service_time", today);
        OldStoreApi.started().add("merchantOrders", order);
        // the alarm that the screens set starts the polling service
        Intent poll = shadowOf(shadowOf((android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        // The polling service is built and given one start command directly instead of waiting for
        // the alarm to fire.
        org.robolectric.Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
        settle();
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // One poll yields exactly one notification and a dialog naming the new order's number.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新订单 D7101"));
        clickInDialog(R.id.dialog_button_cancle);

        Activity center = runner.start(new Intent(app(), CenterUserActivity.class));
        settle();
        // The order list is reached from the user centre screen, not from the web home.
        Activity orders = click(runner, center, R.id.rl_order);
        assertTrue(orders instanceof ManagerOrderActivity);
        android.widget.ListView list = orders.findViewById(R.id.lv_order);
        // Accepting the order stores order_owner_status 2.
        rowWith(list, "D7101").findViewById(R.id.order_ok).performClick();
        settle();
        assertEquals(2, ((Number) row("merchantOrders", "order_id", 7101).get("order_owner_status")).intValue());
    }

    /** The home's ad falls back on its cached reply when the server fails; another request's failure does not get it. */
    @Test
    public void aFailedRequestFallsBackOnlyOnItsOwnCachedReply() throws Exception {
        home(new AppRunner(), "abc12345");
        AppContext context = (AppContext) app();
        // The parameter map is empty, and the reply is expected to be parsed as a HomeAd.
        Result ad = context.getResult2(context, new java.util.TreeMap<>(), "http://merc.api.example/merchants_adv/ad.htm", HomeAd.class);
        assertTrue(ad.getObject() instanceof HomeAd);
        // a page, not JSON: the request fails and no reply of this address was cached
        assertThrows(AppException.class, () -> context.getResult2(context, new java.util.TreeMap<>(),
                "http://merc.api.merchant.example/page/orders", OrderList.class));
    }

    @Test
    public void promotionsAreAddedAndDeletedAndMessagesRead() throws Exception {
        AppRunner runner = new AppRunner();
        home(runner, "abc12345");
        Activity promotions = runner.start(new Intent(app(), ManagerPromotionActivity.class));
        settle();
        Activity add = click(runner, promotions, R.id.titile_right_text);
        assertTrue(add instanceof AddPromotionActivity);
        // Saving with no promotion content is refused with a toast.
        add.findViewById(R.id.titile_right_text).performClick();
        assertEquals("请输入促销内容", toast());
        type(add, R.id.et_sub_title, "饮料第二件半价");
        add.findViewById(R.id.et_start_time).performClick();
        // The start and end dates pick different items of the year wheel; the rest of each date
        // keeps the wheel's defaults.
        pickOnWheel(R.id.year, 1);
        add.findViewById(R.id.et_end_time).performClick();
        pickOnWheel(R.id.year, 2);
        Activity done = click(runner, add, R.id.titile_right_text);
        assertTrue(done instanceof AddPromotionSuccessActivity);
        // The new promotion is found by its content. Its sub_id is then used to check the delete.
        Map<String, Object> promotion = row("promotions", "sub_title", "饮料第二件半价");
        assertNotNull(promotion);

        runner.start(new Intent(app(), ManagerPromotionActivity.class));
        // runner.top() gives the list screen just started. settle then waits for its rows to load.
        Activity list = runner.top();
        settle();
        android.widget.ListView lv = list.findViewById(R.id.lv_promotion);
        rowWith(lv, "饮料第二件半价").findViewById(R.id.rl_promotion_del).performClick();
        // Deletion asks for confirmation. Only the dialog's OK removes the row, and row then
        // returns null.
        clickInDialog(R.id.dialog_button_ok);
        settle();
        assertEquals(null, row("promotions", "sub_id", promotion.get("sub_id")));

        Activity messages = runner.start(new Intent(app(), CenterMessageActivity.class));
        settle();
        android.widget.ListView ml = messages.findViewById(R.id.lv_message);
        // A message row opens a WebViewActivity. The URL it loads names news item 9101 and carries
        // a user_code.
        ml.performItemClick(rowWith(ml, "您的店铺已通过审核"), ml.getPositionForView(rowWith(ml, "您的店铺已通过审核")), 0);
        Activity detail = runner.follow();
        assertTrue(detail instanceof WebViewActivity);
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl(); // the message's own page
        // The URL is used as the assertion message, so a failure prints it.
        assertTrue(url, url.startsWith(AppRunner.server() + "/api/shop/shop_news_info?news_info_id=9101&user_code="));
        // AppRunner.page fetches the loaded URL, and the message's text must be in the HTML.
        assertTrue(AppRunner.page(url).contains("<p>您的店铺已通过审核</p>"));
    }

    @Test
    public void settingsBindTheMailAndANewPhoneTakeFeedbackAndLogOut() {
        AppRunner runner = new AppRunner();
        // Owner 13900000005 logs in, and the settings come from the web home's /shop/set link.
        Activity setting = link(runner, login(runner, "13900000005", "abc12345"), "/shop/set");
        assertTrue(setting instanceof SettingActivity);
        // The update check answers with a toast once the main looper has idled.
        setting.findViewById(R.id.rl_update).performClick();
        AppRunner.idle();
        assertEquals("已经是最新版本", toast());

        Activity mail = click(runner, setting, R.id.rl_bind_email);
        type(mail, R.id.et_bind_email, "nanshan@example.com");
        mail.findViewById(R.id.bt_bind_email).performClick();
        settle();
        clickInDialog(R.id.dialog_button_ok); // 现在去验证邮箱
        // Confirming leads to a WebViewActivity, and the email is already stored for owner 2005.
        assertTrue(runner.follow() instanceof WebViewActivity);
        assertEquals("nanshan@example.com", row("merchants", "user_id", 2005).get("email"));

        // Changing the bound phone needs a confirmation dialog, then the legal person's ID number
        // and a code sent to the new number.
        Activity bound = click(runner, setting, R.id.rl_bind_phone);
        bound.findViewById(R.id.bt_update_bind).performClick();
        clickInDialog(R.id.dialog_button_ok); // 确定换绑
        Activity rebind = runner.follow();
        type(rebind, R.id.et_phone_bind, "13900000055");
        click(runner, rebind, R.id.bt_get_code);
        type(rebind, R.id.et_legal_no, "440305198505050055");
        type(rebind, R.id.et_code_bind, MerchantServer.started().smsCode("13900000055"));
        click(runner, rebind, R.id.bt_submit);
        assertEquals("13900000055", row("merchants", "user_id", 2005).get("mobile"));

        Activity feedback = click(runner, setting, R.id.rl_advice);
        // Sending empty feedback is refused with a toast.
        feedback.findViewById(R.id.bt_send).performClick();
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.et_feedback, "希望能导出订单");
        click(runner, feedback, R.id.bt_send);
        // After sending, the feedback text appears on the same screen.
        assertTrue(AppRunner.texts(feedback).contains("希望能导出订单"));
        // Finished so the feedback screen no longer sits above the settings screen that the next
        // steps tap.
        feedback.finish();

        setting.findViewById(R.id.bt_exit).performClick();
        clickInDialog(R.id.dialog_button_ok);
        assertTrue(runner.follow() instanceof UserLoginActivity);
        // After logout confirmation the login screen opens, and the stored user id drops to 0.
        assertEquals(0, ((AppContext) app()).getUserInfo().user_id);
    }

    @Test
    public void aDraftKeepsAGoodsUntilItIsSubmitted() throws Exception {
        AppRunner runner = new AppRunner();
        home(runner, "abc12345");
        Activity categories = runner.start(new Intent(app(), AddGoodsByCategoryActivity.class));
        settle();
        android.widget.GridView grid = categories.findViewById(R.id.gv_category);
        // The second category cell is stored later as category_id 12.
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 休闲零食
        Activity add = runner.follow();
        assertTrue(add instanceof AddGoodsActivity2);
        settle();
        type(add, R.id.et_name3, "牛肉干 100g");
        type(add, R.id.et_goodsnowprice, "18.80");
        // Leaving with filled fields asks whether to keep a draft. The dialog's OK saves it and
        // finishes the screen.
        add.findViewById(R.id.titile_left_imageview).performClick();
        clickInDialog(R.id.dialog_button_ok); // 保存草稿
        assertTrue(add.isFinishing());

        Activity drafts = runner.start(new Intent(app(), GoodsDraftActivity.class));
        settle();
        assertTrue(AppRunner.texts(drafts).contains("牛肉干 100g"));
        android.widget.ListView list = drafts.findViewById(R.id.lv_draftlist);
        // Opening the draft brings the same add screen back, with the saved fields filled in.
        list.performItemClick(rowWith(list, "牛肉干 100g"), list.getPositionForView(rowWith(list, "牛肉干 100g")), 0);
        Activity edit = runner.follow();
        assertTrue(edit instanceof AddGoodsActivity2);
        settle();
        assertEquals("牛肉干 100g", ((EditText) edit.findViewById(R.id.et_name3)).getText().toString());
        // The typed "22.00" is stored as "22.0" in market_price. The value is reformatted on its
        // way to the table instead of being kept as typed.
        type(edit, R.id.et_goodsoriprice, "22.00");
        android.widget.GridView pics = edit.findViewById(R.id.gv_pics);
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        clickInDialog(R.id.dialog_button_share1); // 拍照
        takePhoto(edit);
        settle();
        // Submitting needs the photo taken just before. The product then exists in the goods table
        // under its name.
        click(runner, edit, R.id.titile_right_text);
        Map<String, Object> jerky = row("merchantGoods", "pro_name", "牛肉干 100g");
        assertNotNull(toast(), jerky);
        assertEquals(12, ((Number) jerky.get("category_id")).intValue());
        assertEquals("22.0", jerky.get("market_price"));
    }
}
