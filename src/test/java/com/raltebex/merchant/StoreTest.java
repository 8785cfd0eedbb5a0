/*
 * Runs the store manager screens against the server, logged in as shop01 and opened by label from
 * the My page grid through runner.myCell. The helpers type into fields and fire Enter or editor
 * actions, reset the double-tap timestamp before a press, fetch RecyclerView rows after scrolling,
 * and pick entries in zone popups. Each helper waits for the server before returning. Stock that
 * one screen changes is checked by reading the zones the move screen offers for a barcode, so
 * shelving, stocktake and moving are all checked through the same view.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.provider.comm.ArouterManager;
import com.google.android.material.tabs.TabLayout;
import com.raltebex.merchant.util.Utils;
import com.store.jkdmanager.allotion.AllocationDetailActivity;
import com.store.jkdmanager.allotion.AllotProductDetailActivity;
import com.store.jkdmanager.allotion.AllotSearchActivity;
import com.store.jkdmanager.check.CheckingDetailActivity;
import com.store.jkdmanager.group.GroupEnsureActivity;
import com.store.jkdmanager.move.MovingActivity;
import com.store.jkdmanager.receive.ReceiveActivity;
import com.store.jkdmanager.receive.ReceiveEnsureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.raltebex.merchant.AppRunner.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store manager module run from the My page's grid as shop01 (天河店): receive a purchase order's goods,
 * shelve them, count a stocktake, move stock, transfer goods, query and cancel transfer orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {
    @BeforeClass
    public static void server() {
        // Runs once per class, before any test.
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    /** Types into a field and presses Enter, as a scanner gun or keyboard does. */
    private static void enter(EditText field, String text) {
        // Only the key-down event is sent, so the field's Enter handling must act on ACTION_DOWN.
        field.setText(text);
        // The wait afterwards lets any request that Enter started come back before the caller
        // asserts.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRunner.waitForServer();
    }

    /** Types into a field and sends its keyboard action. */
    private static void action(EditText field, String text, int action) {
        // onEditorAction calls the field's editor listener with the given action, for example
        // IME_ACTION_DONE or IME_ACTION_SEARCH.
        field.setText(text);
        field.onEditorAction(action);
        AppRunner.waitForServer();
    }

    /** A click after the app's double-tap guard (one shared timestamp) has run out. */
    private static void press(View view) {
        // The timestamp is shared by every view, so without this reset a press soon after another
        // click could be swallowed.
        Utils.lastClickTime = 0;
        view.performClick();
        AppRunner.waitForServer();
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // A row exists only once it is laid out; scrolling and idling first keeps
        // findViewByPosition from returning null for a row off screen.
        rv.scrollToPosition(position);
        AppRunner.idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Picks an item in the list of a shown popup window (zone pickers). */
    private static void pick(PopupWindow popup, int position) {
        // The popup's list is found by the lv_province id, and the item's position also serves as
        // its id.
        ListView list = popup.getContentView().findViewById(R.id.lv_province);
        list.performItemClick(list.getChildAt(position), position, position);
        AppRunner.waitForServer();
    }

    /** The logistics-code box at this index of the receiving row at position 2 (the one counted by codes). */
    private static View codeBox(Activity receive, int index) {
        // The inner list of logistics-code boxes is not scrolled, so only boxes already laid out
        // can be returned.
        RecyclerView codes = row(receive, R.id.re, 2).findViewById(R.id.re_wly);
        return codes.getLayoutManager().findViewByPosition(index);
    }

    /** The zones (with stock) that the move screen offers for a barcode: the store's stock as the screens show it. */
    private static String stockOnMoveScreen(AppRunner runner, String barcode) {
        // The move screen is opened, the barcode is entered, and each offered zone's name is
        // joined with single spaces. The names carry their stock, so two zones read for example
        // "默认货区（库存1） 白酒区（库存3）".
        MovingActivity move = (MovingActivity) runner.myCell("货位移动");
        action(move.findViewById(R.id.ed_scan_goods), barcode, EditorInfo.IME_ACTION_DONE);
        StringBuilder sb = new StringBuilder();
        for (JSONObject zone : move.offZones) sb.append(zone.optString("zoneName")).append(' ');
        // The move screen is finished, so it does not stay on top of the screen the caller goes on
        // using.
        move.finish();
        return sb.toString().trim();
    }

    @Test
    public void receivingCountsGoodsAndLogisticsCodesOfAPurchaseOrder() {
        AppRunner runner = AppRunner.main("shop01");
        ReceiveActivity receive = (ReceiveActivity) runner.myCell("收货");
        // Entering the purchase order code loads its rows from the server.
        enter(receive.findViewById(R.id.ed_scan), "CG202601050001");
        assertTrue(AppRunner.texts(row(receive, R.id.re, 2)).contains("53度飞天茅台500ml"));
        receive.findViewById(R.id.tv_set).performClick(); // 全部收货: rows counted by codes keep 0
        AppRunner.idle();
        // Row 2 counts by logistics codes, so its number controller is disabled.
        assertFalse(row(receive, R.id.re, 2).findViewById(R.id.manager_item_number_controller).isEnabled());

        // a typed code of another product is refused; then one typed code and one from the scanner count a bottle each
        enter(codeBox(receive, 0).findViewById(R.id.ed_wly), "WL999");
        assertEquals("物流码与商品不符", ShadowToast.getTextOfLatestToast());
        enter(codeBox(receive, 0).findViewById(R.id.ed_wly), "WL104000001");
        // a scan left with Back leaves the box open to the next tap
        codeBox(receive, 1).findViewById(R.id.ll_wly).performClick();
        shadowOf(receive).receiveResult(shadowOf(receive).getNextStartedActivityForResult().intent, 2, null);
        AppRunner.idle();
        assertTrue(codeBox(receive, 1).findViewById(R.id.ll_wly).isEnabled());
        codeBox(receive, 1).findViewById(R.id.ll_wly).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(receive).getNextStartedActivityForResult();
        // The scanner is opened with action 3, so a read comes back as result 99.
        assertEquals(3, scan.intent.getIntExtra("action", 0));
        // The scanned text is a URL, and the box shows only its c parameter, WL104000002.
        shadowOf(receive).receiveResult(scan.intent, 99, new Intent().putExtra("code", "https://x.example/c?c=WL104000002"));
        AppRunner.waitForServer();
        List<String> texts = AppRunner.texts(receive);
        assertTrue(texts.contains("WL104000001") && texts.contains("WL104000002"));

        // Continue goes to the confirmation screen, which counts 3 products.
        press(receive.findViewById(R.id.btn_continue));
        ReceiveEnsureActivity ensure = (ReceiveEnsureActivity) runner.follow();
        texts = AppRunner.texts(ensure);
        assertTrue(texts.contains("共3款商品"));
        press(ensure.findViewById(R.id.btn_continue));
        assertTrue(ShadowToast.showedToast("收货成功"));
        assertTrue(ensure.isFinishing());
        // After a successful receipt the confirmation screen closes and the order code field is
        // cleared.
        assertEquals("", ((EditText) receive.findViewById(R.id.ed_scan)).getText().toString());

        // the order is received on the server: a second receipt is refused
        enter(receive.findViewById(R.id.ed_scan), "CG202601050001");
        assertEquals("该单据已收货", ShadowToast.getTextOfLatestToast());
        assertFalse(receive.findViewById(R.id.btn_continue).isEnabled());
    }

    @Test
    public void orderScreensOpenReceivingWithTheirOrderCode() {
        AppRunner runner = AppRunner.main("shop01");
        // as OrderDetailActivity's "to receive" does
        ArouterManager.navigationWithString("/jkdmanager/ReceiveActivity", "purchaseordercode", "CG202601040002");
        // follow() is called on both sides of the wait; the second result is the receive screen.
        runner.follow();
        AppRunner.waitForServer();
        ReceiveActivity receive = (ReceiveActivity) runner.follow();
        EditText code = receive.findViewById(R.id.ed_scan);
        // The screen fills the code field from the extra and looks it up at once; this order was
        // received earlier.
        assertEquals("CG202601040002", code.getText().toString());
        assertEquals("该单据已收货", ShadowToast.getTextOfLatestToast());

        // An unknown code gets its own message.
        enter(code, "CG000");
        assertEquals("单据号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shelvingPutsReceivedGoodsIntoTheChosenZone() {
        AppRunner runner = AppRunner.main("shop01");
        Activity group = runner.myCell("上架");
        Spinner orders = group.findViewById(R.id.grouping_spinner_ordernum);
        int order = -1;
        // This finds the spinner index of the order's code.
        for (int i = 0; i < orders.getCount(); i++) if ("CG202601040002".equals(orders.getItemAtPosition(i))) order = i;
        orders.setSelection(order);
        AppRunner.waitForServer();
        assertTrue(AppRunner.texts(group).contains("已上架")); // the row shelved before
        // Each row has its own zone spinner, which starts on the default zone.
        Spinner zone = row(group, R.id.re, 0).findViewById(R.id.grouping_spinner_ordernum);
        assertEquals("默认货区", zone.getSelectedItem()); // zone K1 is the default
        zone.setSelection(2); // 红酒区
        AppRunner.idle();
        press(group.findViewById(R.id.btn_continue));

        GroupEnsureActivity ensure = (GroupEnsureActivity) runner.follow();
        assertTrue(AppRunner.texts(ensure).contains("红酒区"));
        press(ensure.findViewById(R.id.btn_continue));
        assertTrue(ShadowToast.showedToast("上架成功"));
        // The confirmation screen's result is handed back by hand, so the shelving screen
        // refreshes its order list.
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivityForResult().intent,
                shadowOf(ensure).getResultCode(), shadowOf(ensure).getResultIntent());
        AppRunner.waitForServer();
        // the whole order is shelved: it leaves the list, and the zone holds its goods
        for (int i = 0; i < orders.getCount(); i++) assertFalse("CG202601040002".equals(orders.getItemAtPosition(i)));
        group.finish();
        // All 9 shelved bottles now show in the chosen zone.
        assertEquals("红酒区（库存9）", stockOnMoveScreen(runner, "9300001000035"));
    }

    @Test
    public void stocktakeCountsZonesAndFinishesTheForm() {
        AppRunner runner = AppRunner.main("shop01");
        Activity checking = runner.myCell("盘点");
        assertTrue(AppRunner.texts(checking).contains("天河店"));
        // Starting a stocktake creates a form that appears in the list with its number.
        checking.findViewById(R.id.btn_continue).performClick(); // 开始盘点
        AppRunner.waitForServer();
        assertTrue(AppRunner.texts(checking).contains("盘点单号：PD202601050001"));
        row(checking, R.id.re_checking_list, 0).findViewById(R.id.ll_item).performClick();
        CheckingDetailActivity detail = (CheckingDetailActivity) runner.follow();
        AppRunner.waitForServer();
        assertTrue(AppRunner.texts(detail).contains("一月全盘"));

        detail.findViewById(R.id.ll_choose_up).performClick();
        // Index 0 is the default zone, which has 2 products still to count.
        pick(detail.zonePopupWindow, 0); // 默认货区
        assertTrue(AppRunner.texts(detail).contains("本货区已盘 0 款，未盘 2 款"));
        enter(detail.findViewById(R.id.ed_scan_goods), "9300001000011");
        assertTrue(AppRunner.texts(detail).contains("丁戈树赤霞珠干红葡萄酒750ml"));
        ((EditText) detail.findViewById(R.id.ed_number)).setText("5");
        detail.findViewById(R.id.btn_continue).performClick();
        AppRunner.waitForServer();
        assertTrue(AppRunner.texts(detail).contains("本货区已盘 1 款，未盘 1 款"));
        enter(detail.findViewById(R.id.ed_scan_goods), "9300001000028");
        ((EditText) detail.findViewById(R.id.ed_number)).setText("4");
        detail.findViewById(R.id.btn_continue).performClick();
        AppRunner.waitForServer();
        // the zone is counted: the one zone left is chosen
        assertEquals("红酒区", ((TextView) detail.findViewById(R.id.tv_up)).getText().toString());

        // Ending with a zone still uncounted brings up a warning that lists it, and the positive
        // button confirms the end anyway.
        detail.findViewById(R.id.btn_check).performClick(); // 结束盘点
        AppRunner.waitForServer();
        List<String> warning = dialogTexts();
        assertTrue(warning.contains("以下货区还有商品未盘点:"));
        assertTrue(warning.toString().contains("红酒区"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        AppRunner.waitForServer();
        assertTrue(detail.isFinishing());
        assertFalse(AppRunner.texts(checking).contains("盘点单号：PD202601050001"));
        checking.finish();
        // The counted quantity, 5, becomes the zone's stock.
        assertTrue(stockOnMoveScreen(runner, "9300001000011").startsWith("默认货区（库存5）"));
    }

    @Test
    public void movingStockIsLimitedToWhatTheZoneHolds() {
        AppRunner runner = AppRunner.main("shop01");
        MovingActivity move = (MovingActivity) runner.myCell("货位移动");
        action(move.findViewById(R.id.ed_scan_goods), "9300001000028", EditorInfo.IME_ACTION_DONE);
        assertEquals("君叶红西拉子红葡萄酒750ml", ((TextView) move.findViewById(R.id.tv_goods_name)).getText().toString());
        move.findViewById(R.id.ll_off_zone).performClick();
        // Index 0 is the zone to take from and index 2 the zone to put into; the label shows the
        // source's stock of 4.
        pick(move.offZonePopup, 0);
        move.findViewById(R.id.ll_up_zone).performClick();
        pick(move.upZonePopup, 2); // 白酒区
        assertEquals("默认货区（库存4）", ((TextView) move.findViewById(R.id.tv_lower_zone)).getText().toString());

        ((EditText) move.findViewById(R.id.ed_number)).setText("9");
        move.findViewById(R.id.btn_continue).performClick();
        AppRunner.waitForServer();
        assertEquals("移动数量须在1到4之间", ShadowToast.getTextOfLatestToast());
        assertFalse(move.isFinishing());

        ((EditText) move.findViewById(R.id.ed_number)).setText("3");
        move.findViewById(R.id.btn_continue).performClick();
        AppRunner.waitForServer();
        assertTrue(move.isFinishing());
        assertEquals("默认货区（库存1） 白酒区（库存3）", stockOnMoveScreen(runner, "9300001000028"));
    }

    @Test
    public void transferAboveStockIsRefusedAndASubmittedOneTakesTheStock() {
        AppRunner runner = AppRunner.main("shop01");
        Activity allot = runner.myCell("调拨");
        ((Spinner) allot.findViewById(R.id.spinner_department)).setSelection(2); // 越秀店
        AppRunner.idle();
        action(allot.findViewById(R.id.edt_search), "丁戈树", EditorInfo.IME_ACTION_SEARCH);
        AllotSearchActivity search = (AllotSearchActivity) runner.follow();
        AppRunner.waitForServer();
        // The first result's stock is read, so the limits below follow whatever the server holds.
        int stock = Integer.parseInt(((TextView) row(search, R.id.recy_allot, 0).findViewById(R.id.tv_uUStockQty)).getText().toString());
        row(search, R.id.recy_allot, 0).performClick();
        AllotProductDetailActivity detail = (AllotProductDetailActivity) runner.follow();

        EditText number = detail.findViewById(R.id.et_number);
        // Typing one more than the stock brings up the limit toast and resets the field to the
        // stock.
        number.setText(String.valueOf(stock + 1));
        assertEquals(detail.getString(R.string.edit_allot), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(stock), number.getText().toString());
        // A number too large for an int is also put back to the stock.
        number.setText("99999999999"); // beyond an int
        assertEquals(String.valueOf(stock), number.getText().toString());
        number.setText("5");
        // Saving closes both the detail and the search screen and adds the product with quantity
        // 5.
        press(detail.findViewById(R.id.tv_save));
        assertTrue(detail.isFinishing() && search.isFinishing());
        assertTrue(AppRunner.texts(allot).contains("丁戈树赤霞珠干红葡萄酒750ml"));
        assertEquals("5", ((TextView) allot.findViewById(R.id.tv_product_total)).getText().toString());

        // Committing clears the product list.
        press(allot.findViewById(R.id.tv_commit));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("提交成功"));
        assertFalse(AppRunner.texts(allot).contains("丁戈树赤霞珠干红葡萄酒750ml"));
        ((Spinner) allot.findViewById(R.id.spinner_department)).setSelection(2);
        AppRunner.idle();
        action(allot.findViewById(R.id.edt_search), "丁戈树", EditorInfo.IME_ACTION_SEARCH);
        search = (AllotSearchActivity) runner.follow();
        AppRunner.waitForServer();
        // The source stock drops by the 5 transferred; for example a stock of 20 now reads 15.
        assertEquals(String.valueOf(stock - 5), ((TextView) row(search, R.id.recy_allot, 0).findViewById(R.id.tv_uUStockQty)).getText().toString());
    }

    @Test
    public void transferOrdersAreFoundByStateAndDateAndCancelled() {
        AppRunner runner = AppRunner.main("shop01");
        Activity inquire = runner.myCell("调拨单查询");
        View order = null;
        RecyclerView list = inquire.findViewById(R.id.rcy_allocation);
        // Only children currently laid out are searched for the order.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains("DB202001050001")) order = list.getChildAt(i);
        }
        assertTrue(AppRunner.texts(order).contains("待发货"));
        order.findViewById(R.id.ll_document_num_item).performClick();
        AllocationDetailActivity detail = (AllocationDetailActivity) runner.follow();
        AppRunner.waitForServer();
        assertTrue(AppRunner.texts(detail).contains("53度飞天茅台500ml"));
        detail.findViewById(R.id.btn_cancel_allocation_detail).performClick();
        assertTrue(dialogTexts().contains("您确认要取消本次调拨吗？"));
        // The negative button is the one that confirms the cancellation.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_bt).performClick(); // 是
        AppRunner.waitForServer();
        assertTrue(detail.isFinishing());
        // The detail screen's result code is handed to the inquiry screen by hand, and the
        // cancelled order then drops out of the pending list.
        shadowOf(inquire).receiveResult(shadowOf(inquire).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), null);
        AppRunner.idle();
        assertFalse(AppRunner.texts(inquire).contains("DB202001050001"));

        // finished orders are listed by creation date: today's range misses it, a range from its day finds it cancelled
        ((TabLayout) inquire.findViewById(R.id.tab_allocation)).getTabAt(1).select();
        AppRunner.waitForServer();
        assertFalse(AppRunner.texts(inquire).contains("DB202001050001"));
        inquire.findViewById(R.id.start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2020, 0, 5) is shown as 2020-01-05.
        picker.updateDate(2020, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitForServer();
        assertEquals("2020-01-05", ((TextView) inquire.findViewById(R.id.start_date)).getText().toString());
        List<String> texts = AppRunner.texts(inquire);
        // With the range starting on the order's day, it is found, marked cancelled.
        assertTrue(texts.contains("DB202001050001") && texts.contains("已取消"));
    }
}
