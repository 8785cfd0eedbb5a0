/*
 * Robolectric tests that drive the merchant app's My page and the screens it opens, for a manager,
 * a shop owner and an employee account, against a shared in-process server. AppRunner starts the
 * server once per class, resets the application before each test and then launches the app as a
 * given account. Tests that need particular server data add or edit rows under the
 * MerchantServer.started() monitor before launching. Each test then clicks through the screens and
 * compares what they show, start or upload with rows read back from the server. The private tap
 * helpers click, wait for the app with settle and take the screen that runner.follow() reports as
 * the newly started one.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.nrmdelivery.center.DeliverCenter;
import com.raltebex.merchant.activity.AccountSettingsActivity;
import com.raltebex.merchant.activity.AgentGoodListActivity;
import com.raltebex.merchant.activity.MyAddressActivity;
import com.raltebex.merchant.activity.MyBalanceActivity;
import com.raltebex.merchant.activity.MyCollectionActivity;
import com.raltebex.merchant.activity.MyCouponsActivity;
import com.raltebex.merchant.activity.NewCustomerActivity;
import com.raltebex.merchant.activity.SendCodeActivity;
import com.raltebex.merchant.activity.ServiceAgreementActivity;
import com.raltebex.merchant.activity.SettingActivity;
import com.raltebex.merchant.activity.rebate.RebateGoodActivity;
import com.raltebex.merchant.activity.rebate.RebateMemberActivity;
import com.raltebex.merchant.activity.rebate.RebateQrCodeActivity;
import com.raltebex.merchant.activity.store_web.StoreWebActivity;
import com.store.jkdmanager.allotion.AllocationInquireActivity;
import com.store.jkdmanager.allotion.AllotActivity;
import com.store.jkdmanager.check.CheckingActivity;
import com.store.jkdmanager.group.GroupActivity;
import com.store.jkdmanager.move.MovingActivity;
import com.store.jkdmanager.receive.ReceiveActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import merchantserver.BrowseApi;

import static com.raltebex.merchant.AppRunner.dialog;
import static com.raltebex.merchant.AppRunner.find;
import static com.raltebex.merchant.AppRunner.mine;
import static com.raltebex.merchant.AppRunner.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My page by role and the screens it opens, against stubs/server. The tests share the server with the other
 * classes, so they check what they change from the state they find (seed: stubs/server/merchant-data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTest {
    /**
     * Runs once for the whole class, before any test; AppRunner.server() also returns the base URL
     * that later tests join paths onto.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        // A fresh application per test, so state left by the previous test's screens does not
        // carry over.
        AppRunner.thisApplication();
        // Both location permissions are granted on the shadow application every time, so the app
        // finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Clicks a view and returns the activity it opened; the assertion fails when performClick
     * reports that no click listener handled the tap. settle runs before follow so the start
     * request exists, and again after so the new screen has loaded its data.
     */
    private static Activity tap(AppRunner runner, View view) {
        assertTrue(view.performClick());
        AppRunner.settle();
        Activity top = runner.follow();
        AppRunner.settle();
        return top;
    }

    /**
     * Finds the first view showing this text anywhere in the activity's decor view; the failure
     * message lists all the screen's texts to show what was there instead.
     */
    private static Activity tap(AppRunner runner, Activity on, String text) {
        View view = find(on.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppRunner.texts(on), view);
        while (!view.isClickable()) view = (View) view.getParent();
        return tap(runner, view);
    }

    /**
     * Builds an order row for the server's orders table; status and payMode pick which My page
     * badge the order counts towards.
     */
    private static Map<String, Object> order(String userId, int status, int payMode) {
        Map<String, Object> o = new LinkedHashMap<>();
        // The id is derived from the current table size, so each call after an add gives a new
        // one; with 40 rows the first order gets "90040" and the next "90041".
        o.put("id", String.valueOf(90000 + rows("orders").size())); // numeric, as the orders area numbers them
        o.put("userId", userId);
        o.put("status", status);
        o.put("payMode", payMode);
        return o;
    }

    /** A manager's My page shows the badges of its orders by state and both grids, each cell opening its screen. */
    @Test
    public void managersMyPageOpensEachScreen() {
        // Rows are changed while holding the monitor of the object MerchantServer.started()
        // returns, the same object every test locks around its edits of shared server data.
        synchronized (merchantserver.MerchantServer.started()) {
            List<Map<String, Object>> orders = rows("orders");
            // Expected badges from these six rows: one unpaid (status 0, payMode 101), one
            // awaiting delivery (status 0, payMode 100), two finished (status 7) and one return
            // (status 8). The asserts below expect the status 6 row in none of the four.
            orders.add(order("1002", 0, 101));
            orders.add(order("1002", 0, 100)); // cash on delivery: waits for delivery, not for pay
            orders.add(order("1002", 6, 101));
            orders.add(order("1002", 7, 101));
            orders.add(order("1002", 7, 101));
            orders.add(order("1002", 8, 101)); // a return under way
        }
        // The app is started as the manager account dist01, and the My tab is opened from the main
        // screen's bottom bar.
        AppRunner runner = AppRunner.main("dist01");
        Activity main = runner.top();
        main.findViewById(R.id.rl_my).performClick();
        AppRunner.settle();
        List<String> texts = AppRunner.texts(main);
        // containsAll fails on any missing label; the message prints all texts found, so a missing
        // cell is easy to spot.
        assertTrue(texts.toString(), texts.containsAll(List.of("dist01", "我的订单", "待付款", "待收货", "已完成", "退货/售后",
                "常用功能", "地址管理", "优惠券", "商品收藏", "我要代理", "使用协议", "客服电话", "设置", "经营概况", "库存管理",
                "门店功能", "收货", "上架", "盘点", "货位移动", "调拨", "调拨单查询", "配送中心", "返利商品", "返利二维码", "新客二维码", "绑定会员")));
        assertFalse(texts.contains("我的资产")); // dist01 has no balance
        // Each badge is found through the icon of its order state, since the badge view itself
        // carries no id of its own.
        assertEquals("1", badge(main, R.id.img_numbernopay_myfragment));
        assertEquals("1", badge(main, R.id.img_numbernoreceive_myfragment));
        assertEquals("2", badge(main, R.id.img_numberfinish_myfragment));
        assertEquals("1", badge(main, R.id.img_return_myfragment));

        // A LinkedHashMap keeps insertion order, so the cells are opened in the order listed and a
        // failure message names the cell by its label.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("地址管理", MyAddressActivity.class);
        screens.put("优惠券", MyCouponsActivity.class);
        screens.put("商品收藏", MyCollectionActivity.class);
        screens.put("我要代理", AgentGoodListActivity.class);
        screens.put("使用协议", ServiceAgreementActivity.class);
        screens.put("设置", SettingActivity.class);
        screens.put("经营概况", StoreWebActivity.class);
        screens.put("收货", ReceiveActivity.class);
        screens.put("上架", GroupActivity.class);
        screens.put("盘点", CheckingActivity.class);
        screens.put("货位移动", MovingActivity.class);
        screens.put("调拨", AllotActivity.class);
        screens.put("调拨单查询", AllocationInquireActivity.class);
        screens.put("配送中心", DeliverCenter.class);
        screens.put("返利商品", RebateGoodActivity.class);
        screens.put("返利二维码", RebateQrCodeActivity.class);
        screens.put("新客二维码", NewCustomerActivity.class);
        screens.put("绑定会员", RebateMemberActivity.class);
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            // myCell returns the screen the named cell opened; comparing exact classes catches a
            // cell wired to the wrong activity.
            Activity screen = runner.myCell(e.getKey());
            assertEquals(e.getKey(), e.getValue(), screen.getClass());
            // Finishing the screen and letting the looper idle brings the main activity back on
            // top before the next cell is tapped.
            screen.finish();
            AppRunner.idle();
        }
    }

    /** The badge that CircleBadgeView puts beside an order state's icon. */
    private static String badge(Activity main, int icon) {
        // The badge is taken as the last child of the icon's parent frame, so it must stay the
        // last view added to that frame.
        ViewGroup frame = (ViewGroup) main.findViewById(icon).getParent();
        TextView badge = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        // An invisible badge counts as "", so an order state with no orders compares equal to ""
        // rather than to a stale number.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Picks the row with this name in the region popup. */
    private static void pickRegion(String name) {
        // The list is looked up again on each call from the latest popup, so successive calls act
        // on whatever level the popup now shows.
        android.widget.ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_province);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built through the adapter with getView(i, null, list) to read its
            // texts; every row whose texts contain the name is clicked, not only the first.
            if (AppRunner.texts(list.getAdapter().getView(i, null, list)).contains(name)) list.performItemClick(null, i, i);
        }
        AppRunner.settle();
    }

    /**
     * The head opens the account's details from the server; the region row picks province, city and district; a new
     * avatar (picked, cropped by the device's crop app) is uploaded and shows on the My page; leaving with unsaved edits
     * asks whether to discard them.
     */
    @Test
    public void accountDetailsRegionAndAvatar() throws Exception {
        // shop01 is the owner account used by most tests here; its account details come from the
        // server's seed.
        AppRunner runner = AppRunner.main("shop01");
        Activity main = runner.top();
        main.findViewById(R.id.rl_my).performClick();
        AppRunner.settle();
        Activity account = tap(runner, main.findViewById(R.id.iv_head));
        assertTrue(account instanceof AccountSettingsActivity);
        assertTrue(AppRunner.texts(account).toString(), AppRunner.texts(account).containsAll(List.of("账号管理", "shop01", "13800000001",
                "广东省 广州市 天河区", "shop01@example.com", "天河路 1 号")));

        // Opening the region row shows the popup whose list pickRegion walks through.
        account.findViewById(R.id.tv_region).performClick();
        AppRunner.settle();
        pickRegion("广东省");
        pickRegion("深圳市");
        pickRegion("南山区");
        assertEquals("广东省 深圳市 南山区", ((TextView) account.findViewById(R.id.tv_region)).getText().toString());
        // After the district is picked the popup must have closed on its own.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // leaving with the region unsaved asks first: 继续编辑 stays on the screen
        account.findViewById(R.id.account_settings_back).performClick();
        // Only idle is needed here, since the confirmation dialog appears without a server call.
        AppRunner.idle();
        assertTrue(AppRunner.texts(dialog().getWindow().getDecorView()).contains("您编辑的个人信息还没保存，确定要放弃编辑吗？"));
        // The positive button of this dialog keeps editing, so the activity must not be finishing
        // afterwards.
        dialog().positiveButton.performClick();
        assertFalse(account.isFinishing());

        // the device's gallery and crop app: a picture is picked, the crop writes its file
        android.content.ComponentName cropApp = new android.content.ComponentName("device.crop", "device.crop.CropActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropApp);
        android.content.IntentFilter crops = new android.content.IntentFilter("com.android.camera.action.CROP");
        crops.addCategory(Intent.CATEGORY_DEFAULT);
        crops.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropApp, crops);
        // Tapping the avatar first starts a picker intent; its result is fed back by hand because
        // no real gallery runs.
        account.findViewById(R.id.iv_user_head).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        // After the picture comes back the app starts the crop intent, expecting the crop app to
        // write into the activity's tempImageFile.
        Intent cropping = shadowOf(account).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // tempImageFile is private, so it is read by reflection to write the cropped picture where
        // the activity will look for it.
        java.lang.reflect.Field file = AccountSettingsActivity.class.getDeclaredField("tempImageFile");
        file.setAccessible(true);
        // A 300 by 300 bitmap filled with one colour and saved as JPEG stands in for the crop
        // app's output, so the upload has real bytes.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream((java.io.File) file.get(account))) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data intent; the activity is expected to read the file it
        // named.
        shadowOf(account).receiveResult(cropping, Activity.RESULT_OK, null);
        AppRunner.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String head = com.raltebex.merchant.util.SharedPreferencesUtils.getSPUser().getUser_head();
        // The uploaded path stored in the user preferences must start with "upload/2/" as the
        // server names uploads.
        assertTrue(head, head.startsWith("upload/2/"));
        java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(AppRunner.server() + "/img/" + head).openConnection();
        // Fetching the image from the server and comparing byte counts with the local file shows
        // the whole file arrived.
        assertEquals(((java.io.File) file.get(account)).length(), image.getInputStream().readAllBytes().length); // the server holds it
        account.findViewById(R.id.account_settings_back).performClick(); // 放弃 leaves
        AppRunner.idle();
        // This time the negative button is pressed, which discards the edits and finishes the
        // account screen.
        dialog().negativeButton.performClick();
        assertTrue(account.isFinishing());
    }

    /**
     * Settings clear the cache, open the agreements and check the version (a newer one on the server is marked and
     * offered); the security entries are for managers only.
     */
    @Test
    public void settingsCacheAgreementsVersionAndManagersOnly() {
        // The map is the server's live appVersion row, so the puts below change what the app reads
        // on its next version check.
        Map<String, Object> version = (Map<String, Object>) BrowseApi.get("appVersion");
        // staff01 is an employee, which the permission checks on the security rows below depend
        // on.
        AppRunner runner = AppRunner.main("staff01");
        Activity setting = runner.myCell("设置");
        // With the seed version the new-version mark stays gone.
        assertEquals(View.GONE, setting.findViewById(R.id.img_new).getVisibility());
        // Clearing the cache asks first; the positive button confirms and the toast reports
        // success.
        setting.findViewById(R.id.ll_clear_cahe).performClick();
        AppRunner.idle();
        dialog().positiveButton.performClick();
        AppRunner.idle();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // The privacy entry opens a WebView activity that must have loaded the fixed agreement URL
        // from URLS.
        Activity policy = tap(runner, setting.findViewById(R.id.ll_secrecyrule));
        assertEquals(com.raltebex.merchant.util.URLS.SECRECYRULE,
                shadowOf((android.webkit.WebView) policy.findViewById(R.id.web_service)).getLastLoadedUrl());
        policy.finish();
        // Each of the three security rows shows the no-permission dialog for this employee, and
        // each dialog is dismissed before the next tap.
        for (int row : new int[]{R.id.ll_safty, R.id.ll_card, R.id.ll_account_management}) {
            setting.findViewById(row).performClick();
            AppRunner.idle();
            assertTrue(AppRunner.texts(dialog().getWindow().getDecorView()).contains("您暂无此权限"));
            dialog().dismiss();
        }
        setting.finish();

        // Version 2 is newer than the seed's version 1, so the settings screen opened next should
        // mark it and offer it.
        synchronized (merchantserver.MerchantServer.started()) {
            version.put("VersionNumber", 2);
            version.put("Version", "1.1.0");
            version.put("Description", "修复已知问题");
        }
        // The finally block puts the seed values back so other test classes sharing this server
        // still see version 1.
        try {
            setting = runner.myCell("设置");
            assertEquals(View.VISIBLE, setting.findViewById(R.id.img_new).getVisibility());
            setting.findViewById(R.id.ll_version).performClick();
            AppRunner.settle();
            // The update dialog must show the description set on the server, showing the app read
            // the new row.
            assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                    AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复已知问题"));
        } finally {
            synchronized (merchantserver.MerchantServer.started()) {
                version.put("VersionNumber", 1);
                version.put("Version", "1.0.0");
                version.put("Description", "");
            }
        }
    }

    /** 我的资产 shows the balance and its transactions; the rebate row opens the rebate's goods; 余额说明 its rule. */
    @Test
    public void balanceAndRebateDetail() {
        // The expected balance is the sum of all of user 1001's balance log values, formatted to
        // two decimals; entries of 21.12 and 500 alone would give "521.12".
        double balance = 0;
        for (Map<String, Object> b : mine("balanceLog", "1001")) balance += ((Number) b.get("value")).doubleValue();
        AppRunner runner = AppRunner.main("shop01");
        Activity assets = runner.myCell("我的资产");
        assertTrue(assets instanceof MyBalanceActivity);
        List<String> texts = AppRunner.texts(assets);
        assertTrue(texts.toString(), texts.containsAll(List.of(String.format("%.2f", balance), "返利", "返利结算 JS202610001", "+21.12",
                "充值", "账户充值", "+500.00")));
        // The text tap climbs to the clickable transaction row, opening that rebate's detail with
        // its goods lines.
        Activity detail = tap(runner, assets, "返利");
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).containsAll(List.of("返利详情", "¥21.12",
                "53度酱香型白酒 500ml", "6901234510010", "x1", "¥16.80", "经典罐装啤酒 330ml", "x3", "¥4.32")));
        detail.finish();
        // The balance note opens the same agreement activity as the policy links.
        assertTrue(tap(runner, assets, "余额说明") instanceof ServiceAgreementActivity);
    }

    /** Favourites list the collected goods; a row swiped open is removed, then the rest at once in edit mode. */
    @Test
    public void favouritesSwipeAndRemove() {
        // Only missing favourites are added, so repeated runs against the same server do not
        // create duplicate rows.
        synchronized (merchantserver.MerchantServer.started()) {
            for (String goods : new String[]{"1003", "1006", "1013"}) {
                if (mine("collections", "1001").stream().noneMatch(c -> goods.equals(c.get("goodsId")))) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("userId", "1001");
                    c.put("goodsId", goods);
                    c.put("time", "2026-12-01 10:00:00");
                    rows("collections").add(c);
                }
            }
        }
        // The count is taken after the seeding, so it includes both seed favourites and those just
        // added.
        int before = mine("collections", "1001").size();
        AppRunner runner = AppRunner.main("shop01");
        Activity favourites = runner.myCell("商品收藏");
        assertTrue(AppRunner.texts(favourites).toString(), AppRunner.texts(favourites).containsAll(List.of("我的收藏", "编辑",
                "自营42度清香型白酒 475ml", "588.00/箱", "自营赤霞珠干红葡萄酒 750ml", "自营苏打水 350ml")));
        android.widget.ListView list = favourites.findViewById(R.id.list_collection);
        // The first child of the ListView is the first visible row; open(false) opens its swipe
        // layout without animation so the delete button is reachable at once.
        View row = list.getChildAt(0);
        ((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.sl_my_collection)).open(false);
        row.findViewById(R.id.ll_delete).performClick();
        AppRunner.idle();
        dialog().positiveButton.performClick();
        AppRunner.settle();
        // Deleting a single row after confirming must remove exactly one favourite on the server.
        assertEquals(before - 1, mine("collections", "1001").size());

        favourites.findViewById(R.id.btn_right).performClick(); // 编辑
        // In edit mode, select-all must count every remaining favourite.
        favourites.findViewById(R.id.tv_checkall_collection).performClick();
        assertEquals(String.valueOf(before - 1), ((TextView) favourites.findViewById(R.id.text_count_collection)).getText().toString());
        favourites.findViewById(R.id.ll_clear_collection).performClick();
        AppRunner.idle();
        // The bulk clear is confirmed only when dialog() returns a dialog; either way the server
        // must then hold none.
        if (dialog() != null) dialog().positiveButton.performClick();
        AppRunner.settle();
        assertEquals(0, mine("collections", "1001").size());
        assertTrue(AppRunner.texts(favourites).contains("您还没有收藏商品"));
    }

    /**
     * A code is checked by the app, then by the server; a right one adds its coupon, which the message centre
     * announces; the notice opens the coupon, its detail the goods it is good for.
     */
    @Test
    public void couponActivationMessagesAndGoods() {
        AppRunner runner = AppRunner.main("shop01");
        Activity coupons = runner.myCell("优惠券");
        TextView code = coupons.findViewById(R.id.edt_goact_mycoupon);
        // This code is refused by the app itself, so the toast is checked without waiting for the
        // server.
        code.setText("20262026");
        coupons.findViewById(R.id.btn_activate_mycoupon).performClick();
        assertEquals("请输入正确的激活码", ShadowToast.getTextOfLatestToast()); // letters and digits only are no code
        // A well-formed code that the server does not know is refused by the server.
        code.setText("JH2026Z9");
        coupons.findViewById(R.id.btn_activate_mycoupon).performClick();
        AppRunner.settle();
        assertEquals("激活码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        int owned = mine("userCoupons", "1001").size();
        // A valid code adds exactly one coupon for user 1001 and the list shows it.
        code.setText("JH2026A1");
        coupons.findViewById(R.id.btn_activate_mycoupon).performClick();
        AppRunner.settle();
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals(owned + 1, mine("userCoupons", "1001").size());
        assertTrue(AppRunner.texts(coupons).toString(), AppRunner.texts(coupons).containsAll(List.of("满减券--自营满300减10", "¥10", "满300元可用")));
        // Entering the same code again is refused because it has already been used.
        code.setText("JH2026A1");
        coupons.findViewById(R.id.btn_activate_mycoupon).performClick();
        AppRunner.settle();
        assertEquals("该激活码已被使用", ShadowToast.getTextOfLatestToast());
        coupons.finish();

        // The expected unread count covers every coupon of user 1001 whose read flag is not true,
        // since the message centre shows this number.
        long unread = mine("userCoupons", "1001").stream().filter(c -> !Boolean.TRUE.equals(c.get("read"))).count();
        Activity main = runner.top();
        // The message tag on the main screen opens the message centre.
        main.findViewById(R.id.new_message_tag).performClick();
        Activity messages = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(messages).toString(), AppRunner.texts(messages).containsAll(List.of("优惠券通知", "您获得一张自营满300减10", String.valueOf(unread))));
        Activity notices = tap(runner, messages, "优惠券通知");
        // The notice text ends with the end value of the user's last coupon, the one just
        // activated.
        assertTrue(AppRunner.texts(notices).toString(), AppRunner.texts(notices).contains("您获得一张自营满300减10，有效期至"
                + mine("userCoupons", "1001").get(mine("userCoupons", "1001").size() - 1).get("end")));
        Activity one = tap(runner, notices, "查看详情");
        assertTrue(one instanceof MyCouponsActivity);
        android.widget.ListView list = one.findViewById(R.id.lv_all_mycoupon);
        // The notice's detail link opens the coupon list holding only that coupon.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = runner.follow();
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).containsAll(List.of("优惠券详情", "¥10", "自营满300减10", "满减券", "全国", "立即使用")));
        Activity goods = tap(runner, detail, "立即使用");
        AppRunner.settle();
        assertEquals(9, ((androidx.recyclerview.widget.RecyclerView) goods.findViewById(R.id.rv)).getAdapter().getItemCount()); // the self-run shop's goods
        // The screens are finished from the newest back to the message centre so the main screen
        // is on top again.
        for (Activity a : new Activity[]{goods, detail, one, notices, messages}) a.finish();
        AppRunner.idle();
        main.findViewById(R.id.new_message_tag).performClick(); // all read now
        // Once the notices are read, the tag shows a toast instead of opening the message centre.
        assertEquals("您还没有新消息哟!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Points are exchanged for a coupon (the host starts the exchange screen): the points go, the coupon comes and is
     * in the records; without enough points the button refuses.
     */
    @Test
    public void pointsExchange() {
        // The points balance is the sum of all of user 1001's point entries, computed before the
        // exchange.
        int points = 0;
        for (Map<String, Object> p : mine("points", "1001")) points += ((Number) p.get("value")).intValue();
        AppRunner runner = AppRunner.main("shop01");
        // The exchange screen is started directly with exchange_id "1", as its host would start
        // it.
        Activity exchange = runner.start(new Intent(runner.top(), com.raltebex.merchant.activity.IntegralExchangeActivity.class).putExtra("exchange_id", "1"));
        AppRunner.settle();
        assertTrue(AppRunner.texts(exchange).toString(), AppRunner.texts(exchange).containsAll(List.of("积分兑换", "10元无门槛优惠券", "100",
                String.valueOf(points), "兑换流程", "使用说明", "兑换需消耗 100 积分", "立即兑换")));
        // The number of process steps is recorded so the check after reloading can show the steps
        // were not added twice.
        int steps = ((android.view.ViewGroup) exchange.findViewById(R.id.ll_exchange_process)).getChildCount();
        exchange.findViewById(R.id.btn_exchange_integral).performClick();
        AppRunner.idle();
        dialog().positiveButton.performClick();
        AppRunner.settle();
        assertEquals(steps, ((android.view.ViewGroup) exchange.findViewById(R.id.ll_exchange_process)).getChildCount()); // reloaded, shown once
        Activity success = runner.follow();
        assertTrue(AppRunner.texts(success).containsAll(List.of("兑换成功", "查看兑换记录", "继续兑换")));
        int left = 0;
        for (Map<String, Object> p : mine("points", "1001")) left += ((Number) p.get("value")).intValue();
        // Exactly 100 points must be gone; 600 points before would leave 500.
        assertEquals(points - 100, left);
        Activity records = tap(runner, success, "查看兑换记录");
        assertTrue(AppRunner.texts(records).toString(), AppRunner.texts(records).containsAll(List.of("兑换记录", "10", "10元无门槛优惠券",
                "全场通用", "无门槛使用", "100")));
        // Opening the records must leave the exchange screen finishing.
        assertTrue(exchange.isFinishing());

        // Offer "2" costs more than the points left, so its button is disabled and reads 积分不足.
        Activity dear = runner.start(new Intent(runner.top(), com.raltebex.merchant.activity.IntegralExchangeActivity.class).putExtra("exchange_id", "2"));
        AppRunner.settle();
        assertFalse(dear.findViewById(R.id.btn_exchange_integral).isEnabled());
        assertEquals("积分不足", ((TextView) dear.findViewById(R.id.btn_exchange_integral)).getText().toString());

        // The points history lists the exchange; tapping it opens its detail with the minus 100
        // entry.
        Activity history = runner.start(new Intent(runner.top(), com.raltebex.merchant.activity.IntegralDetailActivity.class));
        AppRunner.settle();
        Activity goods = tap(runner, history, "兑换10元无门槛优惠券");
        assertTrue(AppRunner.texts(goods).toString(), AppRunner.texts(goods).containsAll(List.of("10元无门槛优惠券", "积分兑换", "-100")));
    }

    /** Rebate goods and members from the cells; the host's rebate bills list their orders. */
    @Test
    public void rebates() {
        AppRunner runner = AppRunner.main("shop01");
        Activity goods = runner.myCell("返利商品");
        // The rebate goods list shows its categories, quantities and amounts from the seed.
        assertTrue(AppRunner.texts(goods).toString(), AppRunner.texts(goods).containsAll(List.of("白酒", "1", "¥16.80", "啤酒", "3", "¥4.32")));
        goods.finish();
        Activity members = runner.myCell("绑定会员");
        assertTrue(AppRunner.texts(members).containsAll(List.of("张先生", "139****2201", "李女士", "2026-10-15 09:05:00")));
        members.finish();
        // The rebate bills screen is started directly, as from its host.
        Activity bills = runner.start(new Intent(runner.top(), com.raltebex.merchant.activity.MyRebateActivity.class));
        AppRunner.settle();
        assertTrue(AppRunner.texts(bills).toString(), AppRunner.texts(bills).containsAll(List.of("我的返利", "返利结算", "对账单号：JS202610001", "+21.12")));
        // The first bill row is the clickable child at index 0 of the RecyclerView; tapping it
        // opens that bill's orders.
        Activity orders = tap(runner, ((androidx.recyclerview.widget.RecyclerView) bills.findViewById(R.id.rv_my_rebate)).getChildAt(0));
        assertTrue(AppRunner.texts(orders).toString(), AppRunner.texts(orders).containsAll(List.of("1896.00", "21.12", "+1680.00", "+216.00", "订单详情")));
        find(orders.getWindow().getDecorView(), "订单详情").performClick();
        // The order detail link passes the order number as the ORDER_ID extra.
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("R202610120001", detail.getStringExtra("ORDER_ID"));
    }

    /** The new-customer QR codes come from the server, one per offer, and the shown one is saved to the gallery. */
    @Test
    public void newCustomerQrCodeSaved() throws Exception {
        AppRunner runner = AppRunner.main("shop01");
        Activity qr = runner.myCell("新客二维码");
        assertTrue(AppRunner.texts(qr).containsAll(List.of("新客二维码", "保存到相册", "新客首单满200减20")));
        // currentQrImage is read straight from the activity to get the shown code's bitmap.
        android.widget.ImageView page = ((NewCustomerActivity) qr).currentQrImage;
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap();
        // The pixels are copied out and decoded with ZXing, so the check is on what the code
        // encodes, not on what the screen text says.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code must link to the server's new-customer page with offer 1 and the shop user
        // 1001.
        assertEquals(AppRunner.server() + "/cps/newCustomer.htm?actId=1&shopUserId=1001", text);
        java.io.File gallery = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // A missing pictures directory counts as zero files.
        int saved = gallery.exists() ? gallery.list().length : 0;
        // lastClickTime is a static field in Utils and carries over from earlier taps in this JVM;
        // zeroing it gives the save tap a known starting value.
        com.raltebex.merchant.util.Utils.lastClickTime = 0;
        qr.findViewById(R.id.tv_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one new file must appear in the public pictures directory.
        assertEquals(saved + 1, gallery.list().length);
    }

    /** An agent not yet verified confirms an SMS code first (a wrong one is refused), then sees the goods to agent. */
    @Test
    public void agentVerifiesThenListsGoods() {
        AppRunner runner = AppRunner.main("shop01");
        // This account is not yet verified as an agent, so the cell opens the SMS code screen
        // instead of the list.
        Activity verify = runner.myCell("我要代理");
        assertTrue(verify instanceof SendCodeActivity);
        verify.findViewById(R.id.send_code).performClick();
        AppRunner.settle();
        // The server records the code it sent for the phone, so the test can type it back.
        String sms = merchantserver.MerchantServer.started().smsCode("13800000001");
        ((TextView) verify.findViewById(R.id.et_agent_captchas)).setText(sms.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_ensure_captcha).performClick();
        AppRunner.settle();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) verify.findViewById(R.id.et_agent_captchas)).setText(sms);
        // With the right code the app moves on to the agent goods list.
        Activity list = tap(runner, verify.findViewById(R.id.btn_ensure_captcha));
        assertTrue(list instanceof AgentGoodListActivity);
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).containsAll(List.of("代理商品", "关于代理", "53度酱香型白酒 500ml",
                "酱香经典，代理商专享进货价", "赤霞珠干红葡萄酒 750ml", "已代理")));
        // Tapping a product not yet agented shows a warning dialog instead of opening it.
        tap(runner, list, "赤霞珠干红葡萄酒 750ml"); // not agented: a warning
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        Activity goods = tap(runner, list, "53度酱香型白酒 500ml");
        // An agented product opens with its goods id in the GOOD_ID extra.
        assertEquals("1001", goods.getIntent().getStringExtra("GOOD_ID"));
    }

    /** 经营概况 and 库存管理 open the server's pages for this user; their order and login links open the app's screens. */
    @Test
    public void storeWebPagesAndTheirLinks() throws Exception {
        AppRunner runner = AppRunner.main("shop01");
        Activity business = runner.myCell("经营概况");
        android.webkit.WebView web = business.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The business page URL carries the user's token in PTOKEN_ZNTG, which the server uses to
        // build the page for this user.
        assertTrue(url, url.startsWith(AppRunner.server() + "/raltebex.com/jygk.htm?PTOKEN_ZNTG="));
        String page = AppRunner.page(url);
        // The page's order count must match user 1001's rows in the orders table.
        assertTrue(page, page.contains("订单数：" + mine("orders", "1001").size()));
        // Calling the WebView client directly with an order link must start the app's order screen
        // with the orderId value as ORDER_ID.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppRunner.server() + "/raltebex.com/order.htm?orderId=42");
        assertEquals("42", shadowOf(business).getNextStartedActivity().getStringExtra("ORDER_ID"));
        business.finish();

        Activity stock = runner.myCell("库存管理");
        String stockUrl = shadowOf((android.webkit.WebView) stock.findViewById(R.id.webview)).getLastLoadedUrl();
        page = AppRunner.page(stockUrl);
        assertTrue(page, page.contains("<td>红酒区</td><td>丁戈树赤霞珠干红葡萄酒750ml</td>"));
        // Replacing the token with a stale one makes the server answer with a page that links to
        // login.
        page = AppRunner.page(stockUrl.replaceAll("PTOKEN_ZNTG=\\w+", "PTOKEN_ZNTG=old"));
        assertTrue(page, page.contains("/raltebex.com/login.htm"));
        android.webkit.WebView view = stock.findViewById(R.id.webview);
        // Following the login link finishes the stock screen and starts the app's LoginActivity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, AppRunner.server() + "/raltebex.com/login.htm");
        assertTrue(stock.isFinishing());
        assertEquals(com.raltebex.merchant.activity.LoginActivity.class.getName(), shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
    }

    /** An employee sees no orders and only the store grid with its own 设置; the head is for managers. */
    @Test
    public void employeesMyPage() {
        // staff01 is an employee, whose My page shows only the store grid and its own settings
        // entry.
        AppRunner runner = AppRunner.main("staff01");
        Activity main = runner.top();
        List<String> texts = AppRunner.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("staff01", "门店功能", "收货", "配送中心", "绑定会员", "设置")));
        assertFalse(texts.contains("我的订单"));
        assertFalse(texts.contains("常用功能"));
        // The head shows the no-permission dialog for employees instead of opening the account
        // details.
        main.findViewById(R.id.iv_head).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.texts(dialog().getWindow().getDecorView()).contains("您暂无此权限"));
        dialog().dismiss();
        // Settings stay reachable from the employee's grid.
        assertTrue(runner.myCell("设置") instanceof SettingActivity);
    }
}
