/*
 * Drives the merchant app under Robolectric through its order screens as account shop01. Each test
 * clicks real views and checks two things: what the screens show, and what the server stored.
 * After every action that reaches the server it calls AppRunner.settle, so replies land before the
 * asserts. Expected values come from the server's tables through rows(), so count, status and
 * balance read the same data the app is served. Dialogs, toasts and started activities are read
 * back through Robolectric shadows, and results from other screens are fed in with receiveResult.
 */
package com.raltebex.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.dialog.BaseCommonDialog;
import com.google.android.material.tabs.TabLayout;
import com.raltebex.merchant.activity.AfterSalesActivity;
import com.raltebex.merchant.activity.AllOrderActivity;
import com.raltebex.merchant.activity.AllOrderState;
import com.raltebex.merchant.activity.ConfirmReceivingSuccessActivity;
import com.raltebex.merchant.activity.LogisticTrackingActivity;
import com.raltebex.merchant.activity.OrderCommentActivity;
import com.raltebex.merchant.activity.OrderDetailActivity;
import com.raltebex.merchant.activity.ReturnGoodsDetailActivity;
import com.raltebex.merchant.activity.SelectPhotoActivity;
import com.raltebex.merchant.activity.ShoppingCarBackActivity;
import com.raltebex.merchant.util.Utils;
import com.store.jkdmanager.receive.ReceiveActivity;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.raltebex.merchant.AppRunner.dialogTexts;
import static com.raltebex.merchant.AppRunner.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders of shop01 from the My page: the lists by state, all orders searched and scanned, an order's detail and its
 * actions (cancel with a reason, pay way, logistics, receiving a purchase order in the store, buy again), rating with a
 * photo from the album, a return requested with a photo and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {
    @BeforeClass
    public static void server() {
        // Runs once for the whole class, before any test, so every test below talks to the same
        // server whose tables rows() reads.
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
        // The camera and storage permissions are granted before each test so the photo steps in
        // the rating and return flows do not stop at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** shop01 on the My page presses one of its order entries. */
    private static Activity myOrders(AppRunner runner, int entry) {
        // Goes to the My tab first, because the order entries live on that page.
        runner.follow().findViewById(R.id.rl_my).performClick();
        AppRunner.settle();
        runner.follow().findViewById(entry).performClick();
        // This bare follow() brings up the screen the entry started before settle lets its
        // requests finish; the final follow() returns that screen.
        runner.follow();
        AppRunner.settle();
        return runner.follow();
    }

    /** Lets frames pass (the pager settles on its page and reloads it). */
    private static void frames(Activity activity) {
        // Drawing the decor view on every step makes the views lay out and draw, which idling the
        // looper alone does not; 40 steps of 20 ms give the pager 800 ms of simulated time to
        // finish its page change and reload.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        AppRunner.settle();
    }

    /** Taps a tab of the order screen; returns the order cards of its page. */
    private static List<View> tab(AllOrderState tabs, int index) {
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Selecting a tab only starts the pager's change, so frames runs before the page is read.
        frames(tabs);
        return page(tabs, index);
    }

    /** The order cards of a tab's page as it is now. */
    private static List<View> page(AllOrderState tabs, int index) {
        ViewPager pager = tabs.findViewById(R.id.vp_dd_state_content);
        // Reads the cards from the view of the fragment the adapter gives for this index; inside
        // it, fragmenr_ll_all_order holds one child per order card.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return cards(fragment.getView().findViewById(R.id.fragmenr_ll_all_order));
    }

    private static List<View> cards(ViewGroup list) {
        List<View> cards = new ArrayList<>();
        // Only direct children are taken, so each child counts as one card; an empty container
        // gives an empty list.
        for (int i = 0; i < list.getChildCount(); i++) cards.add(list.getChildAt(i));
        return cards;
    }

    private static View card(List<View> cards, String text) {
        // texts returns a list, so contains needs one whole text equal to the string, not a
        // substring; the first matching card wins, and null means no card has it, which the
        // receive test uses to show an order left a tab.
        for (View card : cards) if (AppRunner.texts(card).contains(text)) return card;
        return null;
    }

    private static String state(View card) {
        return ((TextView) card.findViewById(R.id.tv_order_state_item)).getText().toString();
    }

    private static Map<String, Object> row(String table, String id) {
        // Linear scan matching the id as a string; returns null when no row has it.
        for (Map<String, Object> o : rows(table)) if (id.equals(o.get("id"))) return o;
        return null;
    }

    private static Map<String, Object> order(String id) {
        return row("orders", id);
    }

    private static int status(String orderId) {
        // The status is read as a Number and narrowed to int, so it works whether the table holds
        // Integer, Long or Double.
        return ((Number) order(orderId).get("status")).intValue();
    }

    /** shop01's orders on the server with one of these statuses. */
    private static long count(int... statuses) {
        // A row counts when its userId is "1001" and its status equals any of the given ones; for
        // example count(6, 7) counts rows in status 6 or 7, and with no statuses anyMatch is
        // false, so the result is 0.
        return rows("orders").stream().filter(o -> "1001".equals(o.get("userId"))
                && java.util.Arrays.stream(statuses).anyMatch(s -> s == ((Number) o.get("status")).intValue())).count();
    }

    private static double balance() {
        // Sums every balance log value of user 1001; the cancel test reads it before and after, so
        // a sum of 250 must become 350 for a refund of 100.
        return rows("balanceLog").stream().filter(b -> "1001".equals(b.get("userId"))).mapToDouble(b -> ((Number) b.get("value")).doubleValue()).sum();
    }

    /** The latest toast's text (ToastUtil shows its own view) */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view holds no text for getTextOfLatestToast, so the first text
        // found inside that view is taken instead.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : AppRunner.texts(toast.getView()).get(0);
    }

    private static void ok() {
        ((BaseCommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        AppRunner.settle();
    }

    /** A picture file as the device's camera or album holds one. */
    private static File picture(Activity activity, String name) throws IOException {
        // The file goes under the activity's external cache dir, where the album and picker steps
        // can hand it back by path or file URI.
        File file = new File(activity.getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // An 80x60 bitmap of one colour, compressed as JPEG at quality 90, gives a real decodable
        // image for the app's photo handling.
        bitmap.eraseColor(0xFF3A7BD5);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store: one picture in its Camera album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the rating test sets it before
         * registering the provider, and every query returns it as the image's file path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds one row with exactly the requested columns: DATA gets path,
            // BUCKET_DISPLAY_NAME gets "Camera" and all others null; uri, selection, args and
            // order are ignored, so every query answers with the same single picture.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i]) ? "Camera" : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: inserts, deletes and updates change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Each tab lists the orders of its state; all orders are narrowed by a typed or a scanned code. */
    @Test
    public void listsShowOrdersByStateAndAllOrdersAreSearchedAndScanned() {
        AppRunner runner = AppRunner.main("shop01");
        AllOrderState tabs = (AllOrderState) myOrders(runner, R.id.ll_nopay_myfragment);
        // Tabs 0 to 2 pair each state label with the statuses that tab lists: tab 0 with status 0,
        // tab 1 with 6, tab 2 with 7.
        String[] states = {"待付款", "待收货", "已完成"};
        int[][] statuses = {{0}, {6}, {7}};
        for (int i = 0; i < states.length; i++) {
            List<View> cards = tab(tabs, i);
            // The card count must equal the server's count for that status, so the check holds
            // whatever orders the data contains.
            assertEquals(count(statuses[i]), cards.size());
            for (View card : cards) assertEquals(states[i], state(card));
        }
        // Without orders in status 0 and 7 the loop above could pass while checking no card at
        // all.
        assertTrue(count(0) > 0 && count(7) > 0);

        // btn_right opens the all-orders screen, whose list must hold one child for every order of
        // user 1001, whatever its status.
        tabs.findViewById(R.id.btn_right).performClick();
        AllOrderActivity all = (AllOrderActivity) runner.follow();
        AppRunner.settle();
        LinearLayout list = all.findViewById(R.id.ll_all_order);
        assertEquals(rows("orders").stream().filter(o -> "1001".equals(o.get("userId"))).count(), list.getChildCount());

        ((EditText) all.findViewById(R.id.ed_scan)).setText("苏打水");
        // Searching by a goods name narrows the list to the single order holding that goods.
        all.findViewById(R.id.tv_search).performClick();
        AppRunner.settle();
        assertEquals(1, list.getChildCount());
        assertTrue(AppRunner.texts(list).contains("苏打水 350ml"));

        // the scanner hands back the barcode of the goods of the purchase order; it is searched
        all.findViewById(R.id.iv_scan).performClick();
        // The scan button starts an activity for a result; its intent is kept so the reply can be
        // addressed to that request.
        ShadowActivity.IntentForResult scanner = shadowOf(all).getNextStartedActivityForResult();
        // The scanner replies with the code in the "code" extra; the assert shows it lands in the
        // search field, and the search itself is then started by tv_search.
        shadowOf(all).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("code", "6901234510065"));
        assertEquals("6901234510065", ((EditText) all.findViewById(R.id.ed_scan)).getText().toString());
        all.findViewById(R.id.tv_search).performClick();
        AppRunner.settle();
        assertEquals(1, list.getChildCount());
        assertTrue(AppRunner.texts(list).contains("赤霞珠干红葡萄酒 750ml"));
    }

    /** A paid order is cancelled with a reason (balance and coupon come back); an unpaid one changes its pay way. */
    @Test
    public void detailCancelsWithAReasonAndChangesThePayWay() {
        AppRunner runner = AppRunner.main("shop01");
        AllOrderActivity all = (AllOrderActivity) myOrders(runner, R.id.ll_allorder);
        // Read before the cancel so the refund is checked as a difference, whatever the log
        // already held.
        double balance = balance();
        // The card is found by goods name; the click goes to ll_root_item, the card's clickable
        // body.
        card(cards(all.findViewById(R.id.ll_all_order)), "纯生瓶装啤酒 500ml").findViewById(R.id.ll_root_item).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(detail).containsAll(List.of("待发货", "DD2026112440002", "-¥120.00", "¥660.00", "取消订单")));

        detail.findViewById(R.id.btn_cancel_orderdetail).performClick();
        LinearLayout reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_root);
        // The reasons dialog lists one card per reason in ll_root, so cards() and card() find a
        // reason by its text.
        assertTrue(AppRunner.texts(reasons).contains("商品发货时间过长")); // a paid order may be cancelled for that too
        card(cards(reasons), "商品缺货").performClick();
        AppRunner.settle();
        // The order moves to status 3, and the chosen reason is stored as cancelCause "3".
        assertEquals(3, status("40002"));
        assertEquals("3", order("40002").get("cancelCause"));
        // The balance log must grow by exactly 100 within 0.001, and user coupon 9001 must be back
        // at status 0.
        assertEquals(balance + 100, balance(), 0.001);
        assertEquals(0, ((Number) row("userCoupons", "9001").get("status")).intValue());
        assertTrue(dialogTexts().contains("退款将于1~15个工作日内退回到您原支付账户"));
        // Confirming the refund notice closes the detail; the all-orders list below, never
        // reopened, already shows the new state.
        ok();
        assertTrue(detail.isFinishing());
        assertEquals("已取消", state(card(cards(all.findViewById(R.id.ll_all_order)), "纯生瓶装啤酒 500ml")));

        card(cards(all.findViewById(R.id.ll_all_order)), "52度浓香型白酒 500ml").findViewById(R.id.ll_root_item).performClick();
        detail = (OrderDetailActivity) runner.follow();
        AppRunner.settle();
        detail.findViewById(R.id.ll_pay_mode_selector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        AppRunner.settle();
        // Choosing the wechat entry is stored on the server as payMode 139 for order 40001, and
        // the label on the detail changes in place.
        assertEquals(139, ((Number) order("40001").get("payMode")).intValue());
        assertEquals("微信支付", ((TextView) detail.findViewById(R.id.text_payment_mode)).getText().toString());
    }

    /** A purchase order's trace; "to receive" opens the store's receiving, which completes it; then it is bought again. */
    @Test
    public void receivingAPurchaseOrderCompletesItAndItIsBoughtAgain() {
        AppRunner runner = AppRunner.main("shop01");
        AllOrderState tabs = (AllOrderState) myOrders(runner, R.id.ll_waitgood_myfragment);
        // Tab 1 lists the status 6 orders, as the first test checks; the card is found by its
        // goods name.
        View card = card(tab(tabs, 1), "赤霞珠干红葡萄酒 750ml");
        card.findViewById(R.id.ll_root_item).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) runner.follow();
        AppRunner.settle();
        detail.findViewById(R.id.ll_trace_detail).performClick();
        LogisticTrackingActivity trace = (LogisticTrackingActivity) runner.follow();
        assertTrue(AppRunner.texts(trace).containsAll(List.of("配送中，配送员：骑手甲 13800000009", "订单已付款", "订单已提交")));
        // Finishing the trace returns to the detail, whose confirm button is pressed next.
        trace.finish();

        detail.findViewById(R.id.btn_submit_orderconfirmation).performClick(); // 确认收货
        // The confirm button does not complete the order itself: it opens ReceiveActivity with the
        // purchase order number prefilled and finishes the detail.
        ReceiveActivity receive = (ReceiveActivity) runner.follow();
        AppRunner.settle();
        assertTrue(detail.isFinishing());
        assertEquals("CG202601060003", ((EditText) receive.findViewById(R.id.ed_scan)).getText().toString());
        receive.findViewById(R.id.tv_set).performClick(); // 全部收货
        // Utils.lastClickTime is zeroed before each continue press so the press gets past the
        // app's click timing check, since no time passes between these presses.
        Utils.lastClickTime = 0;
        receive.findViewById(R.id.btn_continue).performClick();
        // Continue opens a confirming screen with its own continue button, and pressing that one
        // posts the receipt.
        Activity ensure = runner.follow();
        AppRunner.settle();
        Utils.lastClickTime = 0;
        ensure.findViewById(R.id.btn_continue).performClick();
        AppRunner.settle();
        assertTrue(ShadowToast.showedToast("收货成功"));
        assertEquals(7, status("40003"));
        receive.finish();

        // the lists heard of the receipt: it has left "to receive" and is bought again from "done"
        assertEquals(null, card(tab(tabs, 1), "赤霞珠干红葡萄酒 750ml"));
        card = card(tab(tabs, 2), "赤霞珠干红葡萄酒 750ml");
        assertEquals("再次购买", ((TextView) card.findViewById(R.id.btn_to_pay_item)).getText().toString());
        // Buy again must put goods 1006 in user 1001's cart, selected, and open the cart screen.
        card.findViewById(R.id.btn_to_pay_item).performClick();
        AppRunner.settle();
        assertTrue(runner.follow() instanceof ShoppingCarBackActivity);
        assertTrue(rows("carts").stream().anyMatch(c -> "1001".equals(c.get("userId")) && "1006".equals(c.get("goodsId"))
                && Boolean.TRUE.equals(c.get("selected"))));
    }

    /** The receipt page's "rate" takes text and a photo from the album; without text the app refuses. */
    @Test
    public void ratingTakesTextAndAnAlbumPhoto() throws IOException {
        AppRunner runner = AppRunner.main("shop01");
        // as the order screens' receipt handlers open it
        runner.start(new Intent(runner.top(), ConfirmReceivingSuccessActivity.class).putExtra("ORDERID", "40004").putExtra("RETURNPOINTS", 0));
        AppRunner.settle();
        Activity received = runner.top();
        assertEquals(View.VISIBLE, received.findViewById(R.id.ll_hot_brand).getVisibility());
        received.findViewById(R.id.btn_to_assess_crs).performClick();
        OrderCommentActivity rate = (OrderCommentActivity) runner.follow();
        AppRunner.settle();
        rate.findViewById(R.id.btn_submit_comment).performClick();
        // An empty comment is refused with a toast.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());

        // Only the first goods row gets text and a photo; the confirm dialog at submit covers the
        // other goods.
        View goods = ((ListView) rate.findViewById(R.id.lv_goods_wait4comment)).getChildAt(0);
        ((EditText) goods.findViewById(R.id.edt_item_wait4comment)).setText("酒质好，到货快");
        GridView photos = goods.findViewById(R.id.gv_item_wait4comment);
        // Clicking position 0 opens the dialog that offers the album.
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the add tile
        Gallery.path = picture(rate, "bottle.jpg").getPath();
        // The path is set before the provider is registered under the MediaStore authority, so the
        // album's query answers with this file in a Camera bucket.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
        SelectPhotoActivity album = (SelectPhotoActivity) runner.follow();
        // The folders arrive asynchronously; this waits up to 50 rounds for dirItems to fill
        // rather than clicking into an empty grid.
        for (int i = 0; i < 50 && album.dirItems.isEmpty(); i++) AppRunner.waitForServer();
        ((GridView) album.findViewById(R.id.grid_dir)).getChildAt(0).performClick();
        AppRunner.settle();
        ((GridView) album.findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.cb_photo).performClick();
        // After opening the first folder and checking the first photo, btn_right confirms the
        // choice and sets the album's result.
        album.findViewById(R.id.btn_right).performClick();
        // The album's result code and intent go to the rate screen by hand, addressed with the
        // album's own starting intent as the request.
        shadowOf(rate).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        AppRunner.settle();
        assertEquals(2, ((GridView) ((ListView) rate.findViewById(R.id.lv_goods_wait4comment)).getChildAt(0)
                .findViewById(R.id.gv_item_wait4comment)).getCount()); // the photo and the add tile

        rate.findViewById(R.id.btn_submit_comment).performClick();
        ok(); // the other goods has no text: submit anyway
        assertTrue(ShadowToast.showedToast("评价提交成功"));
        assertTrue(rate.isFinishing());
        // The order is flagged as commented, and the newest comment row holds the typed text and
        // exactly one image.
        assertEquals(Boolean.TRUE, order("40004").get("isComment"));
        Map<String, Object> comment = rows("comments").get(rows("comments").size() - 1);
        assertEquals("酒质好，到货快", comment.get("content"));
        assertEquals(1, ((List<?>) comment.get("imgs")).size());
    }

    /** A return from "done" with a quantity, type, reason and photo; it is listed, shown and cancelled. */
    @Test
    public void returnIsRequestedShownAndCancelled() throws IOException {
        AppRunner runner = AppRunner.main("shop01");
        AllOrderState tabs = (AllOrderState) myOrders(runner, R.id.ll_finish_myfragment);
        // From the done tab (index 2), the after-sale button of the card found by goods name opens
        // the return request.
        card(tab(tabs, 2), "苹果汁 1L").findViewById(R.id.btn_after_sale_item).performClick();
        AfterSalesActivity request = (AfterSalesActivity) runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(request).contains("进货单号：DD2026111540005"));
        request.findViewById(R.id.tv_after_sale_commit).performClick();
        // Submitting before any quantity is typed is refused.
        assertEquals("请编辑退货商品的数量", toast());

        EditText quantity = ((ListView) request.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.ed_after_quality);
        quantity.setText("3"); // 2 bought
        // The quantity is checked as it is typed: 3 is refused at once, before any submit, and 1
        // is then accepted.
        assertEquals("不能超过可退货数量", toast());
        quantity.setText("1");
        // Both reason fields open a dialog of choices, and the first choice of each is taken.
        for (int field : new int[]{R.id.tv_zhuanghuo_reason, R.id.tv_return_back_reason}) {
            request.findViewById(field).performClick();
            AppRunner.settle();
            RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.re_after_sale_reason);
            choices.getChildAt(0).findViewById(R.id.btn_choose).performClick();
        }
        ((EditText) request.findViewById(R.id.et_after_sales_desc)).setText("一瓶破损");
        request.findViewById(R.id.tv_after_sale_commit).performClick();
        // At least one photo is required before the request is sent.
        assertEquals("请上传退货的图片至少1张", toast());
        request.findViewById(R.id.iv_picture_default).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(request).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's picker, not the app's
        // The reply's data is the file URI of a freshly written picture, as a picker would return
        // it.
        shadowOf(request).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(request, "broken.jpg"))));
        AppRunner.settle();
        request.findViewById(R.id.tv_after_sale_commit).performClick();
        ok(); // the freight may be borne by the shop
        assertTrue(request.isFinishing());
        // While the return is pending the order is in status 8, and the newest returnOrders row
        // holds the description and one photo URL.
        assertEquals(8, status("40005"));
        Map<String, Object> ret = rows("returnOrders").get(rows("returnOrders").size() - 1);
        assertEquals("一瓶破损", ret.get("content"));
        assertEquals(1, ((List<?>) ret.get("urls")).size());

        // the order screen turned to the returns tab
        frames(tabs);
        // Return cards are found by the return's sn, read from the server row just written.
        View card = card(page(tabs, 3), "退货单号：" + ret.get("sn"));
        assertEquals("待审核", state(card));
        card.findViewById(R.id.ll_root_item).performClick();
        ReturnGoodsDetailActivity detail = (ReturnGoodsDetailActivity) runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(detail).containsAll(List.of("提交申请", "DD2026111540005", "退货退款", "商品破损", "42度清香型白酒 475ml", "一瓶破损")));
        detail.finish();

        card.findViewById(R.id.btn_cancel_item).performClick(); // 取消退货
        AppRunner.settle();
        // Cancelling the return puts the order back to status 7; selecting tab 3 again reloads it
        // with the card cancelled and its cancel button hidden.
        assertEquals(7, status("40005"));
        card = card(tab(tabs, 3), "退货单号：" + ret.get("sn"));
        assertEquals("已取消", state(card));
        assertFalse(card.findViewById(R.id.btn_cancel_item).isShown());
        // from the returns list the after-sale screen gets the order again
        card.findViewById(R.id.btn_after_sale_item).performClick();
        AppRunner.settle();
        // The after-sale screen opened from the returns list shows the same purchase order number
        // as before.
        assertTrue(AppRunner.texts(runner.follow()).contains("进货单号：DD2026111540005"));
    }
}
