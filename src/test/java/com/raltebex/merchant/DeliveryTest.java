/*
 * Exercises the delivery centre module inside the merchant app under Robolectric: the dashboard
 * counters, the order lists, pickup, signing and rejecting, calling, navigating, assigning riders,
 * statistics, pushed messages and the location service. Each test logs in through openCenter,
 * opens a screen from the centre's menu or counters, drives it with taps, typed or scanned order
 * codes and popup choices, then reads toasts, screen texts and, through nrm, the order's state on
 * the server. tap resets the app's double-click guard and idles the looper, while settle and next
 * wait for server replies and started screens. The orders live on the shared server, so each test
 * acts on its own order codes and the changes stay for later tests.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.module.nrmdelivery.center.DeliverCenter;
import com.module.nrmdelivery.center.activity.CallModule;
import com.module.nrmdelivery.center.activity.DistributionModule;
import com.module.nrmdelivery.center.activity.GpsModule;
import com.module.nrmdelivery.center.activity.OperationModule;
import com.module.nrmdelivery.center.activity.PickScanActivity;
import com.module.nrmdelivery.center.activity.SignModule;
import com.module.nrmdelivery.center.activity.StatisticModule;
import com.module.nrmdelivery.center.dialog.CallDialog;
import com.module.nrmdelivery.center.order.OrderModule;
import com.module.nrmdelivery.service.ServiceLocation;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.raltebex.merchant.AppRunner.find;
import static com.raltebex.merchant.AppRunner.settle;
import static com.module.nrmdelivery.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery centre (com.module.nrmdelivery), logged in as the delivery manager dist01 (roles 7, 31: assigns
 * riders) or the rider rider01 (骑手甲), against stubs/server. The tests share the server's orders, so each acts on
 * orders of its own (seed: stubs/server/merchant-data.json, deliveryOrders).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // tall enough that every list row is laid out
public class DeliveryTest {
    @BeforeClass
    public static void server() {
        // Started once for the class; all tests see the same server orders.
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
        // Location permissions are granted before every test, so screens and the location service
        // can ask for a fix without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Auto-login with the saved account, past the ad to the tabs, then the My page's 配送中心 cell. */
    private static AppRunner openCenter(String name) {
        // Starts the app logged in as that account; the main tabs must be on top before the My
        // page cell is opened.
        AppRunner runner = AppRunner.main(name);
        assertTrue(runner.top() instanceof MainActivity);
        assertTrue(runner.myCell("配送中心") instanceof DeliverCenter);
        return runner;
    }

    private static Activity next(AppRunner runner) {
        // Settles before and after following, so the tap's pending work starts the screen and the
        // new screen's requests complete.
        settle();
        Activity top = runner.follow();
        settle();
        return top;
    }

    /** A tap, a while after the last one (the app ignores taps within a second of each other). */
    private static void tap(View view) {
        // Clearing the last click time means the app's one-second guard never drops these taps;
        // the assertion also fails when the view has no click listener.
        Utils.lastClickTime = 0;
        assertTrue(view.performClick());
        AppRunner.idle();
    }

    /** Taps the cell of the centre's menu with that title and returns the screen it opens. */
    private static Activity menu(AppRunner runner, String title) {
        // Finds the view showing the title text; the clickable cell is its parent.
        View cell = find(runner.top().getWindow().getDecorView(), title);
        tap((View) cell.getParent());
        return next(runner);
    }

    private static int number(Activity activity, int id) {
        // The counter views hold plain integers; any other text makes parseInt throw.
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    /** Types an order code and presses the keyboard's done key. */
    private static void type(Activity activity, int id, String code) {
        EditText field = activity.findViewById(id);
        field.setText(code);
        // The done key is what makes the screen look the order up; setting the text alone does
        // not.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Taps the scan icon and hands the screen the code as the scanner does (RESULT_OK, extra "code"). */
    private static void scan(Activity screen, String code) {
        tap(screen.findViewById(module_iv_scan));
        // The screen must have started the scanner for a result; its class is checked before the
        // code is returned.
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.raltebex.merchant.activity.ScanCodeActivity", scanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", code));
        settle();
    }

    /** The order list of the page (fragment) with that taptype. */
    private static RecyclerView list(Activity screen, int taptype) {
        // Pages are told apart by their taptype argument: 3 to 6 in the order list, 1 and 2 in
        // rider assignment.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("taptype") == taptype) {
                return f.getView().findViewById(recy_module_order_re);
            }
        }
        throw new AssertionError("no page " + taptype);
    }

    private static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        // Only rows that are laid out are children, which is why the class runs on a very tall
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.add(((TextView) list.getChildAt(i).findViewById(module_order_item_ordernum)).getText().toString());
        }
        return codes;
    }

    private static View row(RecyclerView list, String code) {
        // The code must be among the laid-out rows.
        return list.getChildAt(codes(list).indexOf(code));
    }

    /** The content of the popup on show, laid out at the screen's width. */
    private static View popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Measured at 720 px wide with unbounded height and then laid out, so the popup's
        // RecyclerView creates its rows and getChildAt can reach them.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, 720, content.getMeasuredHeight());
        return content;
    }

    private static List<String> popupRows() {
        RecyclerView rows = popup().findViewById(module_re_reject);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads each row's title, which is what choose matches names against.
            names.add(((TextView) rows.getChildAt(i).findViewById(module_reason_title)).getText().toString());
        }
        return names;
    }

    /** Picks the row with that name in the open choice popup (reasons, riders) and confirms. */
    private static void choose(String name) {
        View content = popup();
        RecyclerView rows = content.findViewById(module_re_reject);
        // The row is found by its title, tapped to select it, and the popup's OK button confirms.
        tap(rows.getChildAt(popupRows().indexOf(name)).findViewById(module_reson_item));
        tap(content.findViewById(delivery_btn_ok));
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A call of the delivery API as the logged-in user (the app's logintoken), e.g. to read an order's state. */
    private static JSONObject nrm(String path, JSONObject body) throws Exception {
        // The token the app saved at login is added to the body, so the call acts as the same
        // user; the body object passed in is changed.
        body.put("logintoken", SharedPreferencesUtils.getSPUser().getE3pLoginToken());
        // AppRunner.server() yields the server's base URL; delivery calls sit under /nrm/.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server() + "/nrm/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject serverOrder(String code) throws Exception {
        // Returns the data object of the reply, where the tests read the status key, rider and
        // payment fields.
        return nrm("deliveryapi/getdeliveryinfobyarea", new JSONObject().put("ordercode", code)).getJSONObject("data");
    }

    private static void installDialer() {
        // Registers an activity that handles ACTION_DIAL for tel: data, so the app's dial intent
        // resolves to something.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    private static void installApp(String packageName) {
        // Installs an empty package of that name, enough for the app to find the map app
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void dashboardShowsTheServersCountsAndOpensTheOrdersOfEach() {
        AppRunner runner = openCenter("dist01");
        Activity center = runner.top();
        List<String> texts = AppRunner.texts(center);
        assertTrue(texts.contains("dist01"));
        assertTrue(texts.contains("南山仓"));
        for (String cell : new String[]{"取货", "签收", "扫码打电话", "扫码导航", "单量统计", "操作说明", "分配骑手"}) {
            assertTrue(cell, texts.contains(cell));
        }
        // Each entry is the counter's clickable layout, its number view and the taptype of the
        // page it should open.
        int[][] counters = {{module_ll_noSkip, delivery_center_deliveryonthewaytotal, 3},
                {module_ll_skipfinish, delivery_center_deliveredtotal, 4},
                {module_ll_order, delivery_center_appointmenttotal, 5},
                {module_ll_cancel, delivery_center_canceledtotal, 6}};
        for (int[] counter : counters) {
            int shown = number(center, counter[1]);
            tap(center.findViewById(counter[0]));
            Activity orders = next(runner);
            assertTrue(orders instanceof OrderModule);
            // The view pager opens at taptype − 3, e.g. the cancelled counter, taptype 6, opens
            // page 3.
            assertEquals(counter[2] - 3, ((ViewPager) orders.findViewById(module_vp_dd_state_content)).getCurrentItem());
            // The list shows as many orders as the dashboard counted.
            assertEquals(shown, list(orders, counter[2]).getAdapter().getItemCount());
            if (counter[2] == 6) assertTrue(codes(list(orders, 6)).contains("X1008"));
            orders.finish();
        }
    }

    @Test
    public void riderSeesOnlyOwnOrdersAndNoRiderAssignment() {
        AppRunner runner = openCenter("rider01");
        Activity center = runner.top();
        assertTrue(AppRunner.texts(center).contains("骑手甲"));
        assertFalse(AppRunner.texts(center).contains("分配骑手"));
        tap(center.findViewById(module_ll_noSkip));
        Activity orders = next(runner);
        List<String> codes = codes(list(orders, 3));
        // That order belongs to the other rider, so a rider sees only orders assigned to them.
        assertFalse(codes.contains("X1005")); // 骑手乙's
        assertEquals(number(center, delivery_center_deliveryonthewaytotal), codes.size());
        orders.finish();

        Activity statistic = menu(runner, "单量统计");
        assertEquals("骑手甲", ((TextView) statistic.findViewById(delivery_men)).getText().toString());
        // For a rider the rider picker on the statistics screen is disabled and shows their own
        // name.
        assertFalse(statistic.findViewById(module_ll_person).isEnabled());
    }

    @Test
    public void exitAsksThenLogsOutToLogin() {
        AppRunner runner = openCenter("dist01");
        tap(runner.top().findViewById(delivery_entxit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("确定要退出吗？"));
        tap(dialog.findViewById(yes));
        assertTrue(runner.follow() instanceof LoginActivity);
        // Logging out clears the saved user's token.
        assertTrue(android.text.TextUtils.isEmpty(SharedPreferencesUtils.getSPUser().getToken()));
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        AppRunner runner = openCenter("dist01");
        User user = SharedPreferencesUtils.getSPUser();
        // The saved delivery token no longer matches the session, so the next call is refused as
        // expired.
        user.setE3pLoginToken("expired");
        SharedPreferencesUtils.saveSPUser(user);
        menu(runner, "取货"); // it asks for today's count, and the app follows the answer to the login
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        Activity pick = null;
        // runner.shown lists every screen in the order shown; the last pickup screen is taken.
        for (Activity a : runner.shown) if (a instanceof PickScanActivity) pick = a;
        assertTrue(pick.isFinishing());
        // The screen shown right after the pickup screen is the login.
        assertTrue(runner.shown.get(runner.shown.indexOf(pick) + 1) instanceof LoginActivity);
    }

    @Test
    public void pendingOrderRowCallsNavigatesAndOpensPickupAndSign() {
        installDialer();
        installApp("com.autonavi.minimap");
        AppRunner runner = openCenter("dist01");
        tap(runner.top().findViewById(module_ll_orderAll));
        Activity orders = next(runner);
        // The pending page has taptype 3; the row actions below all act on this order.
        View row = row(list(orders, 3), "X1005");

        tap(row.findViewById(delivery_tv_call));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(call.getWindow().getDecorView()).contains("139****0005"));
        tap(call.findViewById(com.module.nrmdelivery.R.id.call));
        // The call dialog shows a masked number, but the dial intent carries the full one.
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000005", dial.getDataString());

        tap(row.findViewById(delivery_tv_gps));
        // Only the map app installed above is usable; the intent is built from the order's address
        // and coordinates.
        tap(popup().findViewById(gps_gaode_ll));
        String amap = shadowOf(orders).getNextStartedActivity().getDataString();
        assertTrue(amap, amap.startsWith("androidamap://navi?") && amap.contains("poiname=南山区蛇口 5 号")
                && amap.contains("lat=22.484") && amap.contains("lon=113.915"));

        tap(row.findViewById(delivery_tv_pickup));
        // Pickup and sign are started for a result, so the list can refresh when they come back.
        assertEquals(PickScanActivity.class.getName(), shadowOf(orders).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tap(row.findViewById(module_order_sign_tv));
        settle();
        Intent sign = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(SignModule.class.getName(), sign.getComponent().getClassName());
        assertEquals("X1005", sign.getStringExtra("ordercode"));
    }

    @Test
    public void pickupByTypedOrScannedCodeCountsTodaysPickups() throws Exception {
        AppRunner runner = openCenter("dist01");
        Activity pick = menu(runner, "取货");
        assertTrue(pick instanceof PickScanActivity);
        // Today's pickup count as shown before any pickup in this test.
        int before = number(pick, delivery_today_pick);

        type(pick, delivery_ed_scan, "X1003");
        assertEquals("取货成功", toast());
        assertEquals(before + 1, number(pick, delivery_today_pick));
        // The server now records the order as picked up.
        assertEquals("PickedUp", serverOrder("X1003").getString("orderdelstatuskey"));

        ((PickScanActivity) pick).handleDecode("X1003"); // the scanner's decoded code
        settle();
        assertEquals("该订单已取货", toast());
        ((PickScanActivity) pick).handleDecode("NOPE1");
        settle();
        assertEquals("未查询到该订单", toast());
        // Neither refused code changes today's count.
        assertEquals(before + 1, number(pick, delivery_today_pick));
    }

    @Test
    public void signRecordsTheBuyersPaymentMethod() throws Exception {
        AppRunner runner = openCenter("dist01");
        // Each case: order code, the payment method button to tap, and the payment method id the
        // server should record.
        Object[][] cases = {{"X1009", module_sign_payment_wechat, 9}, {"X1010", module_sign_payment_alipay, 8},
                {"X1011", module_sign_payment_cash, 1}, {"X1012", module_sign_payment_IDCard, 2}};
        // First checks that a method chosen for one order is cleared when another code is looked
        // up.
        Activity first = menu(runner, "签收"); // a method chosen for one order is not kept for the next
        type(first, module_ed_scan, "X1010");
        tap(first.findViewById(module_sign_payment_alipay));
        type(first, module_ed_scan, "X1009");
        tap(first.findViewById(btn_sign));
        assertEquals("请选择买家付款方式", toast());
        assertEquals("DeliveryOnTheWay", serverOrder("X1009").getString("orderdelstatuskey"));
        first.finish();
        for (Object[] c : cases) {
            Activity sign = menu(runner, "签收");
            // One order arrives through the scanner result instead of typing.
            if (c[0].equals("X1012")) scan(sign, "X1012");
            else type(sign, module_ed_scan, (String) c[0]);
            assertEquals(c[0], ((TextView) sign.findViewById(module_order_item_ordernum)).getText().toString());
            if (c[0].equals("X1009")) { // no method chosen: nothing is sent
                tap(sign.findViewById(btn_sign));
                assertEquals("请选择买家付款方式", toast());
                assertFalse(sign.isFinishing());
            }
            tap(sign.findViewById((int) c[1]));
            tap(sign.findViewById(btn_sign));
            settle();
            assertEquals("签收成功", toast());
            assertTrue(sign.isFinishing());
            // Signing finishes the screen with RESULT_OK for whoever started it.
            assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
            JSONObject order = serverOrder((String) c[0]);
            assertEquals("Delivered", order.getString("orderdelstatuskey"));
            assertEquals(c[2], order.getJSONArray("paymentmethodinfos").getJSONObject(0).getInt("paymentmethodid"));
            // A signed order is recorded as paid in full.
            assertEquals(order.getDouble("orderamount"), order.getDouble("amountpaid"), 0.001);
        }
        Activity sign = menu(runner, "签收");
        type(sign, module_ed_scan, "X1009");
        // Looking up an order already signed shows a toast and hides the sign button.
        assertEquals("订单已完成配送", toast());
        assertEquals(View.GONE, sign.findViewById(btn_sign).getVisibility());
    }

    @Test
    public void rejectNeedsAReasonThenRefusesTheOrder() throws Exception {
        AppRunner runner = openCenter("dist01");
        Activity sign = menu(runner, "签收");
        type(sign, module_ed_scan, "X1004");
        // The order shows as already paid before it is rejected.
        assertEquals("已支付", ((TextView) sign.findViewById(module_order_item_order_payment)).getText().toString());
        // Switches the screen to rejection, which needs a reason before it can be sent.
        tap(sign.findViewById(module_sign_fail));
        settle();
        tap(sign.findViewById(btn_sign));
        assertEquals("请选择拒收原因", toast());

        tap(sign.findViewById(module_ll_isReason));
        assertEquals(3, popupRows().size());
        choose("收货人拒收");
        assertEquals("收货人拒收", ((TextView) sign.findViewById(delivery_tv_reject)).getText().toString());
        tap(sign.findViewById(btn_sign));
        settle();
        assertEquals("拒收成功", toast());
        assertTrue(sign.isFinishing());
        JSONObject order = serverOrder("X1004");
        assertEquals("Refused", order.getString("orderdelstatuskey"));
        // The chosen reason is stored by its id.
        assertEquals(2, order.getInt("rejectedstatusid"));
    }

    @Test
    public void callModuleDialsTheReceiverOfATypedOrScannedOrder() {
        installDialer();
        AppRunner runner = openCenter("dist01");
        Activity call = menu(runner, "扫码打电话");
        assertTrue(call instanceof CallModule);

        type(call, module_ed_scan, "NOPE1");
        assertEquals("未查询到该订单", toast());
        // An unknown code opens no call dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CallDialog);

        type(call, module_ed_scan, "X1006");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).containsAll(List.of("孙女士", "139****0006", "拨打电话")));
        tap(dialog.findViewById(com.module.nrmdelivery.R.id.call));
        assertEquals("tel:13900000006", shadowOf(call).getNextStartedActivity().getDataString());

        scan(call, "X1007");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("周先生"));
        tap(dialog.findViewById(com.module.nrmdelivery.R.id.call));
        assertEquals("tel:13900000007", shadowOf(call).getNextStartedActivity().getDataString());
    }

    @Test
    public void gpsModuleNavigatesToTheOrdersAddress() {
        installApp("com.baidu.BaiduMap");
        AppRunner runner = openCenter("dist01");
        Activity gps = menu(runner, "扫码导航");
        assertTrue(gps instanceof GpsModule);

        type(gps, module_ed_scan, "X1006");
        assertTrue(AppRunner.texts(gps).containsAll(List.of("X1006", "孙女士", "南山区西丽 6 号")));
        tap(gps.findViewById(btn_gps));
        tap(popup().findViewById(gps_baidu_ll));
        // The Baidu intent is read as a URI string; the coordinates are cut out between latlng:
        // and |name:.
        String uri = shadowOf(gps).getNextStartedActivity().toUri(0);
        // GCJ-02 22.5800,113.9500 in Baidu's BD09: about 0.006 north and 0.0065 east
        String latlng = uri.substring(uri.indexOf("latlng:") + 7, uri.indexOf("|name:"));
        assertEquals(22.5860, Double.parseDouble(latlng.split(",")[0]), 0.001);
        assertEquals(113.9565, Double.parseDouble(latlng.split(",")[1]), 0.001);
        assertTrue(uri, uri.contains("package=com.baidu.BaiduMap") && uri.contains("南山区西丽"));

        tap(gps.findViewById(btn_gps));
        tap(popup().findViewById(gps_gaode_ll));
        // Only the Baidu package was installed, so the AMap choice shows a not-installed toast.
        assertEquals("您尚未安装高德地图", toast());

        type(gps, module_ed_scan, "NOPE1");
        assertEquals("未查询到该订单", toast());
        // An unknown code hides the order details and the navigation button.
        assertEquals(View.GONE, gps.findViewById(delivery_gps_order).getVisibility());
        assertEquals(View.GONE, gps.findViewById(delivery_ll_go_gps).getVisibility());
    }

    @Test
    public void distributionAssignsReassignsInBatchesAndCancels() throws Exception {
        AppRunner runner = openCenter("dist01");
        DistributionModule screen = (DistributionModule) menu(runner, "分配骑手");
        // Page 1 lists the orders waiting for a rider.
        RecyclerView waiting = list(screen, 1);
        assertTrue(codes(waiting).containsAll(List.of("X1001", "X1002", "X1013")));

        // one order
        tap(row(waiting, "X1001").findViewById(module_tv_distribution));
        settle();
        // Both riders are offered for an order that has none.
        assertEquals(List.of("骑手甲", "骑手乙"), popupRows());
        choose("骑手乙");
        assertEquals("分配成功", toast());
        assertFalse(codes(waiting).contains("X1001"));
        JSONObject order = serverOrder("X1001");
        assertEquals("DeliveryOnTheWay", order.getString("orderdelstatuskey"));
        // The server records the chosen rider's employee id and puts the order on its way.
        assertEquals(5005, order.getInt("orderdelemployeeid"));

        // a batch: 批量分配 shows the check boxes, 分配 sends the checked orders to the first rider
        tap(screen.findViewById(module_btn_right));
        settle();
        // The first press switches to batch mode, and the same button then reads 分配.
        assertEquals("分配", screen.module_btn_right.getText().toString());
        tap(row(waiting, "X1002").findViewById(cb_item));
        tap(screen.findViewById(module_btn_right));
        settle();
        // Confirming without picking a row assigns the checked orders to the first rider, id 5004.
        tap(popup().findViewById(delivery_btn_ok));
        settle();
        assertEquals("分配成功", toast());
        assertEquals(5004, serverOrder("X1002").getInt("orderdelemployeeid"));

        // cancel with a reason
        tap(row(waiting, "X1013").findViewById(module_tv_cancleorder));
        settle();
        assertEquals(List.of("顾客取消订单", "商品缺货"), popupRows());
        tap(popup().findViewById(delivery_btn_ok));
        // With no reason picked the toast is refused; the expected text includes its leading
        // spaces.
        assertEquals("   请选择取消订单原因", toast());
        choose("商品缺货");
        assertEquals("取消成功", toast());
        order = serverOrder("X1013");
        assertEquals("Cancelled", order.getString("orderdelstatuskey"));
        // The order is cancelled on the server with the chosen reason text.
        assertEquals("商品缺货", order.getString("cancelledreason"));

        // reassign on 已分配 (opened again): the list leaves out the order's own rider
        screen.finish();
        screen = (DistributionModule) menu(runner, "分配骑手");
        // Page 2 lists assigned orders; reopening the screen loads them afresh.
        RecyclerView assigned = list(screen, 2);
        View row = row(assigned, "X1001");
        assertEquals("修改骑手", ((TextView) row.findViewById(module_tv_distribution)).getText().toString());
        tap(row.findViewById(module_tv_distribution));
        settle();
        // The order's current rider is left out, so only the other one remains.
        assertEquals(List.of("骑手甲"), popupRows());
        choose("骑手甲");
        assertEquals("改派成功", toast());
        assertEquals(5004, serverOrder("X1001").getInt("orderdelemployeeid"));
    }

    @Test
    public void distributionRecreatedDrivesThePagesItShows() {
        AppRunner runner = openCenter("dist01");
        Activity opened = menu(runner, "分配骑手");
        // A second instance built from the same intent and then recreated, as on a configuration
        // change.
        ActivityController<DistributionModule> turned = Robolectric.buildActivity(DistributionModule.class, opened.getIntent()).setup();
        settle();
        turned.recreate();
        settle();
        DistributionModule screen = turned.get();
        tap(screen.findViewById(module_btn_right)); // 批量分配
        settle();
        View row = row(list(screen, 1), "X1002");
        // After recreation the batch button still reaches the new pages' rows and shows their
        // check boxes.
        assertEquals(View.VISIBLE, row.findViewById(cb_item).getVisibility());
    }

    @Test
    public void statisticsCountPerRiderForADateRange() {
        AppRunner runner = openCenter("dist01");
        StatisticModule statistic = (StatisticModule) menu(runner, "单量统计");
        assertEquals("全部", statistic.delivery_men.getText().toString());

        tap(statistic.findViewById(delivery_starttime)); // the date picker, today as picked
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker unchanged picks today, so the start date equals the end date.
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals(statistic.delivery_endtime.getText().toString(), statistic.delivery_starttime.getText().toString());

        tap(statistic.findViewById(module_ll_person));
        settle();
        assertEquals(List.of("全部", "骑手甲", "骑手乙"), popupRows());
        // Counts for one rider on today's date.
        choose("骑手乙"); // today: X1007 rejected, nothing signed or cancelled
        assertEquals("骑手乙", statistic.delivery_men.getText().toString());
        assertEquals("0", statistic.module_statistic_sign_success_number.getText().toString());
        assertEquals("1", statistic.module_statistic_reject_number.getText().toString());
        assertEquals("0", statistic.module_statistic_cacle_number.getText().toString());
    }

    @Test
    public void operatingInstructionsShowTheServersPage() throws Exception {
        AppRunner runner = openCenter("dist01");
        OperationModule operation = (OperationModule) menu(runner, "操作说明");
        String url = shadowOf((WebView) operation.webView).getLastLoadedUrl();
        assertEquals(AppRunner.server() + "/special/operation/operation-menu.html", url);
        // Fetches the page the web view loaded, straight from the server.
        String page = AppRunner.page(url);
        assertTrue(page.contains("配送中心操作说明"));
    }

    @Test
    public void pushedMessageStartsLocationAndRefreshesTheOpenList() throws Exception {
        AppRunner runner = openCenter("dist01");
        tap(runner.top().findViewById(module_ll_cancel));
        Activity orders = next(runner);
        int before = list(orders, 6).getAdapter().getItemCount();
        // Cancels an order through the API, outside the app; code 1 is success, but the open list
        // does not change.
        assertEquals(1, nrm("deliveries/ordercancel", new JSONObject().put("ordercode", "X1014").put("cancelledeeason", "商品缺货")).getInt("code"));
        assertEquals(before, list(orders, 6).getAdapter().getItemCount());

        while (shadowOf(app()).getNextStartedService() != null) ; // the centre's own start of it
        // A pushed message of type 10 starts the location service and makes the open list reload,
        // now one order longer.
        JPushInterface.deliverMessage(app(), "{\"data\":{\"type\":\"10\"}}");
        settle();
        assertEquals(ServiceLocation.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(before + 1, list(orders, 6).getAdapter().getItemCount());

        // A message without a data object still starts the location service.
        JPushInterface.deliverMessage(app(), "{\"type\":\"10\"}"); // a message without data
        settle();
        assertEquals(ServiceLocation.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void locationServiceReportsAFixToTheServer() {
        openCenter("rider01");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        // The last known GPS fix is the one the service will report.
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Builds the service, creates it and sends one start command (flags 0, start id 1).
        ServiceController<ServiceLocation> service = Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 1);
        // Waits up to three server round trips; the service stops itself once its report is
        // answered.
        for (int i = 0; i < 3 && !shadowOf(service.get()).isStoppedBySelf(); i++) AppRunner.waitForServer(); // a fix, then its report
        assertTrue(shadowOf(service.get()).isStoppedBySelf()); // the server answered success 1
    }
}
