/*
 * Drives the buyer's screens of the merchant app under Robolectric against a running test server:
 * the cart tab, order confirmation, the payment choices on the success page, addresses and bound
 * bank cards. Each test first rewrites the server rows it relies on (carts, addresses, coupons,
 * cards) through AppRunner.rows, then starts the app logged in, taps views and checks both the
 * texts shown and the server rows the app changed. The helpers tap, next and back follow every
 * interaction with AppRunner.settle, so server replies and newly started screens are handled
 * before the next assertion. The seed helpers first remove the user's earlier rows, so they
 * replace data rather than add to it.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.activity.BindPhoneActivity;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.OrderSuccessActivity;
import com.raltebex.merchant.activity.PayResultUnderLineActivity;
import com.raltebex.merchant.db.CompanyNameDao;
import com.raltebex.merchant.util.PayInfo;

import merchantserver.MerchantServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.raltebex.merchant.AppRunner.dialogTexts;
import static com.raltebex.merchant.AppRunner.mine;
import static com.raltebex.merchant.AppRunner.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, checkout, pay and addresses of buyer01 (nophone01 has no phone), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Server user id of buyer01; mine(table, BUYER) and the seed helpers select that user's rows
     * by it.
     */
    static final String BUYER = "1010";

    @BeforeClass
    public static void server() {
        // Started once for the whole class, so every test here talks to the same server and its
        // rows.
        AppRunner.server();
    }

    @Before
    public void thisApplication() {
        // Runs before each test; it leaves the server rows alone, which is why each test seeds its
        // own rows.
        AppRunner.thisApplication();
    }

    /** The user's cart holds these goods (id, count, ...), all ticked. */
    private static void cart(String userId, Object... goods) {
        // Drops the user's earlier cart rows first, so the cart ends up holding exactly the goods
        // passed in.
        rows("carts").removeIf(c -> userId.equals(c.get("userId")));
        // goods alternates id and count, so it steps by two; an odd length would make goods[i + 1]
        // throw.
        for (int i = 0; i < goods.length; i += 2) {
            // Map.of gives an immutable map, so the row is copied into a LinkedHashMap, which can
            // be changed afterwards.
            rows("carts").add(new LinkedHashMap<>(Map.of("userId", userId, "goodsId", goods[i], "count", goods[i + 1], "selected", true)));
        }
    }

    /** The user's only address. */
    private static void address(String userId, boolean isDefault) {
        // Clears the user's other addresses, so this one is the only address the user has.
        rows("addresses").removeIf(a -> userId.equals(a.get("userId")));
        // The id is "9" followed by the user id, e.g. "91010" for BUYER, so each user's seeded
        // address gets its own id.
        Map<String, Object> a = new LinkedHashMap<>(Map.of("id", "9" + userId, "userId", userId, "consignee", "李四", "phone", "13912345678",
                "provinceId", "440000", "cityId", "440100", "districtId", "440106", "addressName", "广东省-广州市-天河区", "addressMore", "体育西路1号"));
        a.put("zipcode", "510620");
        // With false, the confirmation screen finds no default address and shows that none was
        // received, as the offline-transfer test checks.
        a.put("isDefault", isDefault);
        rows("addresses").add(a);
    }

    private static Map<String, Object> lastOrder(String userId) {
        // Needs at least one order for the user, otherwise get(-1) throws; the newest order is the
        // last row.
        List<Map<String, Object>> orders = mine("orders", userId);
        return orders.get(orders.size() - 1);
    }

    private static void tap(View view) {
        // Every interaction is followed by settle so that clicks that call the server or start
        // screens finish before the caller goes on.
        view.performClick();
        AppRunner.settle();
    }

    /** The screen that was just started, with its server data loaded. */
    private static Activity next(AppRunner runner) {
        // follow picks up the screen started by the last tap; settle then lets its server requests
        // complete before it is returned.
        runner.follow();
        AppRunner.settle();
        return runner.top();
    }

    /** Gives the finished screen's result to the screen that started it for one, as the system does. */
    private static Activity back(AppRunner runner, Activity caller, Activity callee) {
        // Takes the intent that the caller started for a result; it is null, and the next line
        // throws, when the caller started none.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The callee must already have set its result (for example by finishing); its code and
        // data are replayed into the caller as the system would.
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRunner.settle();
        // After the result the caller is on top again, and follow returns it.
        return runner.follow();
    }

    private static MainActivity cartTab(AppRunner runner) {
        // Assumes the app's current top screen is the main tabs screen.
        MainActivity main = (MainActivity) runner.top();
        tap(main.findViewById(R.id.rl_shopping_car));
        return main;
    }

    /** The cart tab's 去结算: the order confirmation. */
    private static Activity checkout(AppRunner runner) {
        tap(cartTab(runner).findViewById(R.id.ll_checkout));
        return next(runner);
    }

    /** The cart row of these goods (scrolled to). */
    private static View row(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.rv_shopping);
        // Goes through the adapter positions one by one and scrolls each into view, because
        // findViewHolderForAdapterPosition has no holder for rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString())) return row;
        }
        // The error names the goods, so a failing test shows which row was missing.
        throw new AssertionError(name);
    }

    /** Submits the order and answers the SMS code dialog with the code that the server sent (right) or another one. */
    private static void submitWithCode(Activity confirm, boolean right) {
        // Submitting opens the SMS verification dialog; the send button in it makes the server
        // create a code for the buyer's phone.
        tap(confirm.findViewById(R.id.btn_submit_orderconfirmation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_send_captcha_dialog));
        // Reads back from the server the code it issued for that phone, so the test types exactly
        // what was sent.
        String sent = MerchantServer.started().smsCode("13800000010");
        ((EditText) dialog.findViewById(R.id.edt_verification_code_dialog)).setText(right ? sent : sent.equals("000000") ? "111111" : "000000");
        // For a wrong code it types "000000", or "111111" when the sent code happens to be
        // "000000", so the code is always different from the sent one.
        tap(dialog.findViewById(R.id.btn_ok_dialog));
    }

    /** Tick and untick, select all, change a quantity (by a button, by the dialog; stock bounds it), gifts, invalid goods, edit-mode delete, verify. */
    @Test
    public void cartQuantitiesGiftsInvalidDeleteAndVerify() {
        // Counts 1, 4, 1 and 1 ticked; the goods without stock are shown as invalid in the cart.
        cart(BUYER, "1003", 1, "1004", 4, "1005", 1, "1008", 1); // 1008 has no stock left
        AppRunner runner = AppRunner.main("buyer01");
        MainActivity main = cartTab(runner);
        assertTrue(AppRunner.texts(main).containsAll(List.of("示例自营旗舰店", "42度清香型白酒 475ml", "¥972.00", "去结算(", "7")));
        assertEquals(View.VISIBLE, row(main, "鲜榨橙汁 1L").findViewById(R.id.tv_valid).getVisibility());
        assertTrue(AppRunner.texts(row(main, "纯生瓶装啤酒 500ml")).contains("南山酒水专营店"));

        // Going from 4 to 5 cases reaches the gift threshold, and the next assertions check both
        // the stored count and the gift line.
        tap(row(main, "经典罐装啤酒 330ml").findViewById(R.id.bt_add)); // the fifth case brings a gift
        assertEquals(5, mine("carts", BUYER).stream().filter(c -> "1004".equals(c.get("goodsId"))).findFirst().get().get("count"));
        assertTrue(AppRunner.texts(row(main, "经典罐装啤酒 330ml")).containsAll(List.of("[乐享] 经典罐装啤酒 330ml", " x1")));
        tap(((android.view.ViewGroup) row(main, "经典罐装啤酒 330ml").findViewById(R.id.ll_gift)).getChildAt(0)); // a gift opens its goods
        // The gift's view starts the goods detail screen and passes the goods id in the GOOD_ID
        // extra.
        assertEquals("1004", shadowOf(main).getNextStartedActivity().getStringExtra("GOOD_ID"));

        tap(row(main, "42度清香型白酒 475ml").findViewById(R.id.tv_count));
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_dialog_count)).setText("999");
        tap(count.findViewById(R.id.dialog_btn_confirm));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("库存不足，最多可购买"));
        tap(row(main, "42度清香型白酒 475ml").findViewById(R.id.tv_count));
        count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_dialog_count)).setText("3");
        tap(count.findViewById(R.id.dialog_btn_confirm));
        // The second dialog's 3 is within stock, so the server's cart row for 1003 now has count
        // 3.
        assertEquals(3, mine("carts", BUYER).stream().filter(c -> "1003".equals(c.get("goodsId"))).findFirst().get().get("count"));
        assertTrue(AppRunner.texts(main).contains("¥2220.00")); // 3 × 588 + 5 × 72 + 96

        tap(row(main, "纯生瓶装啤酒 500ml").findViewById(R.id.cb_shopping));
        // Unticking a row is written to the server row's selected flag.
        assertEquals(false, mine("carts", BUYER).stream().filter(c -> "1005".equals(c.get("goodsId"))).findFirst().get().get("selected"));
        tap(main.findViewById(R.id.cb_select_all));
        // Select all ticks every row again, including the one just unticked.
        assertTrue(mine("carts", BUYER).stream().allMatch(c -> Boolean.TRUE.equals(c.get("selected"))));

        // Edit mode turns the bottom bar into delete; ticking rows now chooses what to delete.
        tap(main.findViewById(R.id.bt_right)); // 编辑
        tap(row(main, "鲜榨橙汁 1L").findViewById(R.id.cb_shopping));
        // One ticked row in edit mode makes the delete button count 1.
        assertEquals("删除（1）", ((TextView) main.findViewById(R.id.tv_del)).getText().toString());
        tap(main.findViewById(R.id.ll_clear_shopping_car));
        // After confirming, the invalid goods 1008 are gone and the other rows keep their order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(List.of("1003", "1004", "1005"), mine("carts", BUYER).stream().map(c -> c.get("goodsId")).collect(Collectors.toList()));

        tap(main.findViewById(R.id.ll_checkout)); // the shop's goods and the platform's are settled apart
        assertTrue(dialogTexts().contains("自营商品与店铺商品需分开结算"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt));
        List<String> confirm = AppRunner.texts(next(runner));
        // After the positive button only the self-operated shop's goods reach the confirmation;
        // the other shop's goods are absent.
        assertTrue(confirm.contains("示例自营旗舰店") && !confirm.contains("南山酒水专营店"));
    }

    /** Pick an address, a coupon and a company invoice, pay offline: a wrong SMS code is refused, then the order is placed. */
    @Test
    public void checkoutWithAddressCouponInvoiceByOfflineTransfer() {
        // 1 × 588 + 5 × 72 = 948, the total checked below; 5 cases also qualify for the gift.
        cart(BUYER, "1003", 1, "1004", 5);
        address(BUYER, false);
        // Coupon worth 10 with a minimum spend of 300, valid until 2099, status 0 so still unused;
        // the 948 order is above the minimum, hence 1 coupon shown as usable.
        rows("userCoupons").add(new LinkedHashMap<>(Map.of("id", "c" + BUYER, "userId", BUYER, "couponId", "2", "price", 10, "min", 300,
                "shopId", "1", "status", 0, "start", "2020-01-01", "end", "2099-12-31")));
        AppRunner runner = AppRunner.main("buyer01");
        Activity confirm = checkout(runner);
        // No address is shown yet because the only seeded address is not the default one.
        assertTrue(AppRunner.texts(confirm).containsAll(List.of("未获取到收货地址信息", "示例自营旗舰店", "¥948.00")));

        tap(confirm.findViewById(R.id.rl_address_packer));
        Activity pick = next(runner);
        ((ListView) pick.findViewById(R.id.list_myaddress)).performItemClick(null, 0, 0);
        confirm = back(runner, confirm, pick);
        assertTrue(AppRunner.texts(confirm).containsAll(List.of("李四", "13912345678", "1张可用")));

        tap(((RecyclerView) confirm.findViewById(R.id.recycler_order_confirmation)).getChildAt(0).findViewById(R.id.ll_goods_item));
        Activity goods = next(runner);
        // 7 goods in all: 1 bottle, 5 cases and the 1 gift case.
        assertTrue(AppRunner.texts(goods).containsAll(List.of("共7件商品", "经典罐装啤酒 330ml", "× 5", "赠品 经典罐装啤酒 330ml", "x 1")));
        // Finished by hand so the confirmation is back on top for the next taps.
        goods.finish();

        // a coupon takes the place of the gift
        tap(confirm.findViewById(R.id.rl_coupons));
        Activity coupons = next(runner);
        RecyclerView shops = coupons.findViewById(R.id.rv_coupons_chose);
        // Picks the first coupon shown, then saves; the choice returns to the confirmation as a
        // result.
        tap(shops.getChildAt(0).findViewById(R.id.ll_content_coupon));
        tap(coupons.findViewById(R.id.btn_save_coupons_chose));
        confirm = back(runner, confirm, coupons);
        tap(confirm.findViewById(R.id.cb_select_account_balance)); // ticked when the address came: not used here
        // 948 less the coupon's 10 gives 938.
        assertTrue(AppRunner.texts(confirm).containsAll(List.of("¥10.00", "¥938.00")));

        tap(confirm.findViewById(R.id.ll_invoice));
        Activity invoice = next(runner);
        RadioButton company = invoice.findViewById(R.id.radio_company);
        tap(company);
        ((EditText) invoice.findViewById(R.id.edt_company)).setText("示例酒业有限公司");
        ((EditText) invoice.findViewById(R.id.edt_tax_number)).setText("91440101ma59abcd1x");
        tap(invoice.findViewById(R.id.btn_confirm));
        confirm = back(runner, confirm, invoice);
        assertTrue(AppRunner.texts(confirm).contains("示例酒业有限公司/酒水"));
        // The company name is also kept in the app's local CompanyNameDao store, from which it can
        // be offered again.
        assertTrue(new CompanyNameDao(confirm).queryAll().stream().anyMatch(c -> "示例酒业有限公司".equals(c.getCompanyName())));

        tap(confirm.findViewById(R.id.rl_payment_mode_self));
        // The payment dialog's offline choice switches the payment mode to offline payment.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_underline));
        assertTrue(AppRunner.texts(confirm).contains("线下支付"));
        submitWithCode(confirm, false);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // With the wrong code no order is placed, so no order uses the coupon yet.
        assertTrue(mine("orders", BUYER).stream().noneMatch(o -> "c1010".equals(o.get("couponId"))));
        submitWithCode(confirm, true);
        Activity success = next(runner);
        assertTrue(success instanceof OrderSuccessActivity);
        assertTrue(AppRunner.texts(success).containsAll(List.of("线下支付", "示例商贸有限公司", "中国工商银行广州天河支行")));

        // The order just placed is the user's newest.
        Map<String, Object> order = lastOrder(BUYER);
        assertEquals(List.of("1003", "1004"), ((List<?>) order.get("goods")).stream().map(g -> ((Map<?, ?>) g).get("goodsId")).collect(Collectors.toList()));
        assertEquals("c1010", order.get("couponId"));
        // The case goods' gift list is empty because the coupon took the gift's place.
        assertEquals(List.of(), ((Map<?, ?>) ((List<?>) order.get("goods")).get(1)).get("gifts"));
        assertEquals(938.0, order.get("payPrice"));
        assertEquals(Map.of("type", 2, "title", "示例酒业有限公司", "content", "酒水", "taxNo", "91440101MA59ABCD1X"), order.get("invoice"));
        assertEquals("李四", ((Map<?, ?>) order.get("address")).get("consignee"));
        // 131 is the offline-transfer mode, status 0 an order not yet paid.
        assertEquals(131, order.get("payMode"));
        assertEquals(0, order.get("status"));
        // Placing the order empties the ordered goods from the cart, and the coupon's status
        // becomes 1.
        assertTrue(mine("carts", BUYER).isEmpty());
        assertEquals(1, rows("userCoupons").stream().filter(c -> ("c" + BUYER).equals(c.get("id"))).findFirst().get().get("status"));

        // the settlement voucher that the order screens open for an offline payment
        PayInfo info = new PayInfo();
        // The voucher screen takes everything from the PayInfo passed in the PAYINFO extra, so it
        // is filled from the placed order's id, serial number and price.
        info.setOrderId(order.get("id").toString());
        info.setOrderSN(order.get("sn").toString());
        info.setMoney("938.00");
        info.setLgs_price("0");
        info.setPay_mode(131);
        info.setShop_name("示例自营旗舰店");
        // Started directly through the runner rather than by a tap.
        Activity voucher = runner.start(new android.content.Intent(success, PayResultUnderLineActivity.class).putExtra("PAYINFO", info));
        AppRunner.settle();
        // The voucher shows the order serial, the amount and the offline payee's bank details.
        assertTrue(AppRunner.texts(voucher).containsAll(List.of(order.get("sn").toString(), "¥938.00", "线下支付", "示例商贸有限公司", "3602 0000 0000 0000 001")));
    }

    /** Pick up at the warehouse, pay part with points and balance (SMS code): the spending is recorded. */
    @Test
    public void pickupPaidPartlyWithPointsAndBalance() {
        // A default address this time, so the confirmation has an address at once.
        cart(BUYER, "1003", 1);
        address(BUYER, true);
        // The buyer's balance is the sum of the balance log values, and the points are the sum of
        // the points rows, both read before ordering.
        double balance = mine("balanceLog", BUYER).stream().mapToDouble(b -> ((Number) b.get("value")).doubleValue()).sum();
        int points = mine("points", BUYER).stream().mapToInt(p -> ((Number) p.get("value")).intValue()).sum();
        AppRunner runner = AppRunner.main("buyer01");
        Activity confirm = checkout(runner);
        tap(confirm.findViewById(R.id.rl_delivery_mode_self));
        // Delivery mode is picked in a PopupWindow, which Robolectric tracks on the application's
        // shadow.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.ll_ziti));
        tap(popup.findViewById(R.id.btn_confirm));
        assertTrue(AppRunner.texts(confirm).contains("到仓自提"));

        // Points count 100 to one yuan; then the balance covers as much of the rest as it can.
        tap(confirm.findViewById(R.id.cb_select_integral_use));
        tap(confirm.findViewById(R.id.cb_select_account_balance));
        // With 5000 points and a balance of 100: 588 − 50 − min(100, 538) = 438; a balance above
        // 538 would bring it to 0.
        double expected = 588 - points / 100.0 - Math.min(balance, 588 - points / 100.0);
        assertTrue(AppRunner.texts(confirm).contains(String.format("¥%.2f", expected)));
        submitWithCode(confirm, true);
        assertTrue(next(runner) instanceof OrderSuccessActivity);

        Map<String, Object> order = lastOrder(BUYER);
        // deliveryWay 1 is the warehouse pickup just chosen.
        assertEquals(1, order.get("deliveryWay"));
        assertEquals(expected, (double) order.get("payPrice"), 0.001);
        // The points used, over 100, plus the balance used make up exactly what the buyer did not
        // pay.
        assertEquals(588 - expected, (int) order.get("points") / 100.0 + (double) order.get("balance"), 0.001);
        List<Map<String, Object>> log = mine("balanceLog", BUYER);
        // The newest balance log entry is the spending, as a negative value, labelled with the
        // order's serial number.
        assertEquals(-(double) order.get("balance"), ((Number) log.get(log.size() - 1).get("value")).doubleValue(), 0.001);
        assertEquals("订单" + order.get("sn"), log.get(log.size() - 1).get("info"));
    }

    /** The success page pays by Alipay, then by WeChat: both services leave the order unpaid. */
    @Test
    public void alipayAndWechatEndNotPaid() throws InterruptedException {
        cart(BUYER, "1003", 1);
        address(BUYER, true);
        AppRunner runner = AppRunner.main("buyer01");
        // With a default address the order is submitted at once, with no code asked for.
        tap(checkout(runner).findViewById(R.id.btn_submit_orderconfirmation));
        Activity success = next(runner);
        assertTrue(AppRunner.texts(success).containsAll(List.of("支付宝支付 (推荐) 快捷安全", "¥588.00", "立即支付")));

        tap(success.findViewById(R.id.btn_to_pay));
        // The pay result arrives from outside the main thread, so the test polls: up to 50 rounds
        // of 20 ms, about one second, idling the looper after each sleep.
        for (int i = 0; i < 50 && !dialogTexts().contains("支付结果"); i++) {
            Thread.sleep(20);
            AppRunner.idle();
        }
        assertTrue(dialogTexts().containsAll(List.of("支付结果", "支付失败，请稍后重试")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt));
        // 101 is the mode recorded for the first payment attempt.
        assertEquals(101, lastOrder(BUYER).get("payMode"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the pay button waits 2 s

        tap(success.findViewById(R.id.ll_pay_mode_ordersuccess));
        // Switches the pay mode in the success page's dialog before paying again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat));
        tap(success.findViewById(R.id.btn_to_pay));
        // With no WeChat app installed on the device the payment fails at once.
        assertTrue(dialogTexts().contains("未安装微信，支付失败，请稍后重试"));
        Map<String, Object> order = lastOrder(BUYER);
        // The order keeps the last mode tried (139) and is still unpaid, payState 0.
        assertEquals(139, order.get("payMode"));
        assertEquals(0, order.get("payState"));
    }

    /** A shop's goods are paid on delivery with the shop's freight; paying by balance without a phone asks to bind one. */
    @Test
    public void shopGoodsFreightAndBindPhoneForBalance() {
        // User 1008 is the account logged in as nophone01; the shop's goods are its only cart row.
        cart("1008", "1005", 1);
        address("1008", true);
        AppRunner runner = AppRunner.main("nophone01");
        Activity confirm = checkout(runner);
        // The shop's goods default to cash on delivery with a freight of 10, and the balance
        // option is offered.
        assertTrue(AppRunner.texts(confirm).containsAll(List.of("南山酒水专营店", "货到付款", "¥10.00", "使用余额")));
        tap(confirm.findViewById(R.id.tv_freight));
        assertTrue(dialogTexts().containsAll(List.of("南山酒水专营店", "商家配送", "10.00元")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog));
        // The balance box is ticked by default, so submitting tries to pay by balance.
        assertTrue(((android.widget.CheckBox) confirm.findViewById(R.id.cb_select_account_balance)).isChecked());
        tap(confirm.findViewById(R.id.btn_submit_orderconfirmation));
        assertTrue(dialogTexts().contains("使用余额支付需验证手机号，您还未绑定手机号，请先绑定"));
        // Accepting the dialog starts the phone binding screen; nothing is ordered.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_addtocart));
        assertTrue(next(runner) instanceof BindPhoneActivity);
        assertTrue(mine("orders", "1008").isEmpty());
    }

    /** From the My page, add (an empty name is refused), edit, make default and delete addresses; the goods detail picks one. */
    @Test
    public void addressesAddEditDefaultDeleteAndDetailPicker() {
        // Starts the user with no addresses, so the list shows its empty state.
        rows("addresses").removeIf(a -> BUYER.equals(a.get("userId")));
        AppRunner runner = AppRunner.main("buyer01");
        tap(runner.top().findViewById(R.id.rl_my));
        Activity list = runner.myCell("地址管理");
        assertTrue(AppRunner.texts(list).containsAll(List.of("收货地址管理", "您还没有收货地址", "新建收货地址")));

        // Each entry is a consignee and whether to tick default when saving.
        String[][] added = {{"张三", "false"}, {"赵六", "true"}};
        for (String[] person : added) {
            tap(list.findViewById(R.id.btn_add_address));
            Activity add = next(runner);
            // The first pass saves the empty form once: it is refused and nothing reaches the
            // server.
            tap(add.findViewById(R.id.btn_save));
            if (person[0].equals("张三")) {
                assertTrue(dialogTexts().contains("请填写收货人"));
                assertTrue(mine("addresses", BUYER).isEmpty());
            }
            ((EditText) add.findViewById(R.id.et_consignee)).setText(person[0]);
            ((EditText) add.findViewById(R.id.et_phone)).setText("13912345678");
            tap(add.findViewById(R.id.tv_region));
            // The region picker is a single list that is refilled with the next level after each
            // pick: province, city, district.
            ListView regions = ((com.raltebex.merchant.activity.AddNewAddressActivity) add).provinceListView;
            for (String name : new String[]{"广东省", "广州市", "天河区"}) {
                List<com.raltebex.merchant.bean.Area> areas = ((com.raltebex.merchant.adapter.AreaAdapter) regions.getAdapter()).areas;
                // Finds the area's position by name in the adapter's current list; each pick then
                // reloads the list for the next name.
                int i = areas.stream().map(com.raltebex.merchant.bean.Area::getName).collect(Collectors.toList()).indexOf(name);
                regions.performItemClick(null, i, i);
                AppRunner.settle();
            }
            ((EditText) add.findViewById(R.id.et_street)).setText("体育西路1号");
            ((EditText) add.findViewById(R.id.et_zip_code)).setText("510620");
            ((android.widget.CheckBox) add.findViewById(R.id.cb_default_address)).setChecked(Boolean.parseBoolean(person[1]));
            tap(add.findViewById(R.id.btn_save));
            // Saving finishes the form; its result is given to the list, which reloads.
            list = back(runner, list, add);
        }
        // the first address was made default when saved; the second asked to be
        assertEquals(List.of("赵六", "张三"), addressNames(list));
        // Server rows keep insertion order; only the second address is the default, while the list
        // shows the default first.
        assertEquals(List.of(false, true), mine("addresses", BUYER).stream().map(a -> a.get("isDefault")).collect(Collectors.toList()));

        // Row 1 is the non-default address; its edit screen comes filled in.
        tap(addressRow(list, 1).findViewById(R.id.tv_edit_item));
        Activity edit = next(runner);
        assertTrue(AppRunner.texts(edit).containsAll(List.of("编辑收货地址", "张三", "广东省 广州市 天河区")));
        ((EditText) edit.findViewById(R.id.et_consignee)).setText("王五");
        tap(edit.findViewById(R.id.btn_save));
        list = back(runner, list, edit);
        assertEquals(List.of("赵六", "王五"), addressNames(list));

        // Ticking default on row 1 moves that address to the top.
        tap(addressRow(list, 1).findViewById(R.id.cb_default_item));
        assertEquals(List.of("王五", "赵六"), addressNames(list));
        // Deleting row 1 removes the other address, from the list and on the server.
        tap(addressRow(list, 1).findViewById(R.id.tv_delete_item));
        assertEquals(List.of("王五"), addressNames(list));
        assertEquals(List.of("王五"), mine("addresses", BUYER).stream().map(a -> a.get("consignee")).collect(Collectors.toList()));

        // the goods detail's 送至 lists the addresses; picking one asks the freight there
        Activity detail = runner.start(new android.content.Intent(list, GoodsDescribeActivity.class).putExtra("GOOD_ID", "1005"));
        AppRunner.settle();
        assertTrue(AppRunner.texts(detail).contains("广东省广州市天河区体育西路1号"));
        tap(detail.findViewById(R.id.ll_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("广东省广州市天河区体育西路1号"));
        tap(((android.view.ViewGroup) picker.findViewById(R.id.ll_choose_address)).getChildAt(0));
        // Picking an address closes the picker dialog.
        assertFalse(picker.isShowing());
    }

    private static View addressRow(Activity list, int position) {
        ListView view = list.findViewById(R.id.list_myaddress);
        // Builds a fresh row for that position with no recycled view, so the row is not attached
        // to the list, yet its views act on that position's address.
        return view.getAdapter().getView(position, null, view);
    }

    private static List<String> addressNames(Activity list) {
        ListView view = list.findViewById(R.id.list_myaddress);
        // Reads the consignee of every adapter position in order, whether or not it is on screen.
        return java.util.stream.IntStream.range(0, view.getAdapter().getCount())
                .mapToObj(i -> ((TextView) addressRow(list, i).findViewById(R.id.tv_consignee_item)).getText().toString()).collect(Collectors.toList());
    }

    /** The user's only bound card: ICBC 6688, on the user's phone. */
    private static void bankCard(String userId) {
        rows("bankCards").removeIf(c -> userId.equals(c.get("userId")));
        // One card, tail 6688, whose mobile is the number the SMS codes are read for.
        rows("bankCards").add(new LinkedHashMap<>(Map.of("id", "1", "userId", userId, "bankName", "中国工商银行", "bankCardTypeValue", "储蓄卡",
                "bankCardTailNo", "6688", "mobile", "13800000010", "bankColor", "#C7000B,#E8505B", "bankIcon", "bank/ICBC.png")));
    }

    /** What the user's browser gets from UnionPay's page: GET, or POST with the form's fields. */
    private static String browse(String url, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // A null form means a GET; with a form the body is sent url-encoded, and HttpURLConnection
        // then makes the request a POST.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8; a failing HTTP status makes getInputStream throw
        // IOException.
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The success page pays by bank card: a card is added on UnionPay's page, picked, its SMS code given; UnionPay leaves the order unpaid. */
    @Test
    public void bankCardAddedPickedAndPayEndsNotPaid() throws java.io.IOException {
        cart(BUYER, "1003", 1);
        address(BUYER, true);
        bankCard(BUYER);
        AppRunner runner = AppRunner.main("buyer01");
        tap(checkout(runner).findViewById(R.id.btn_submit_orderconfirmation));
        Activity success = next(runner);
        tap(success.findViewById(R.id.ll_pay_mode_ordersuccess));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_web_bankcard));
        assertTrue(AppRunner.texts(success).contains("银行卡支付"));
        // The details dialog starts on the one bound card and masks its phone number.
        tap(success.findViewById(R.id.btn_to_pay));
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().containsAll(List.of("付款详情", "588.00", "中国工商银行储蓄卡(6688)", "138****0010")));

        tap(details.findViewById(R.id.rl_select_bank_card));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_bank_card));
        Activity add = next(runner);
        ((EditText) add.findViewById(R.id.edt_bank_card)).setText("4367421234567890");
        // The field groups the card number in fours as it is typed.
        assertEquals("4367 4212 3456 7890", ((EditText) add.findViewById(R.id.edt_bank_card)).getText().toString());
        tap(add.findViewById(R.id.btn_next_step));
        Activity web = next(runner);
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_empty)).getLastLoadedUrl();
        // The web screen's last loaded URL is fetched outside the app; the page names the new
        // card.
        assertTrue(browse(page, null).contains("中国建设银行信用卡（尾号7890）"));
        // Posting a mobile number on the page opens the card for that number, and the reply says
        // it is opened.
        assertTrue(browse(page, "mobile=13800000011").contains("已开通"));
        // Going back makes the pay dialog load the cards again, now two.
        tap(web.findViewById(R.id.btn_go_back)); // the pay dialog takes the cards again
        add.finish();

        tap(details.findViewById(R.id.rl_select_bank_card));
        // Position 1 is the card just added; position 0 is the one seeded.
        tap(((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_bank_card)).getChildAt(1));
        assertTrue(AppRunner.texts(details.getWindow().getDecorView()).containsAll(List.of("中国建设银行信用卡(7890)", "138****0011")));
        tap(details.findViewById(R.id.btn_to_pay));
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("短信验证码(尾号7890)"));
        ((EditText) verify.findViewById(R.id.edt_verify_code)).getText().append(MerchantServer.started().smsCode("13800000011"));
        assertTrue(verify.findViewById(R.id.btn_to_pay).isEnabled());
        tap(verify.findViewById(R.id.btn_to_pay));
        // Paying fails; the order records mode 147 and stays unpaid.
        assertEquals("银行卡支付未成功，订单未支付", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = lastOrder(BUYER);
        assertEquals(147, order.get("payMode"));
        assertEquals(0, order.get("payState"));
    }

    /** The bound bank cards from the settings; unbinding one removes it. */
    @Test
    public void bankCardUnbind() {
        bankCard(BUYER);
        AppRunner runner = AppRunner.main("buyer01");
        tap(runner.top().findViewById(R.id.rl_my));
        Activity settings = runner.myCell("设置");
        tap(settings.findViewById(R.id.ll_card));
        Activity cards = next(runner);
        assertTrue(AppRunner.texts(cards).containsAll(List.of("我的银行卡", "中国工商银行", "储蓄卡", "**** **** **** 6688", "解绑")));
        // Unbinding the first card asks for confirmation, then removes it on the server and shows
        // the empty view.
        tap(((RecyclerView) cards.findViewById(R.id.rv_bank_cards)).getChildAt(0).findViewById(R.id.tv_unbund));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt));
        assertTrue(mine("bankCards", BUYER).isEmpty());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_empty_mybankcards).getVisibility());
    }
}
