/*
 * Robolectric tests walk the merchant app's browsing screens: the tabs, home blocks, classify,
 * search, goods detail, shop page, flash sale, news, sign-in, red-packet rain and home links. Each
 * test logs in with AppRunner.main, clicks real views, lets the app's work run with
 * AppRunner.settle or idle, takes the started activity with follow(), and checks on-screen texts,
 * toasts, dialogs and the server's stored rows read back through rows(table). Tests that change a
 * server setting through BrowseApi.put keep the value it returns and put it back in a finally
 * block, so the seeded data is restored even when an assertion fails. Cart, coupon and reminder
 * checks compare counts taken before and after the action rather than fixed totals.
 */
package com.raltebex.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.OrderConfirmationActivity;
import com.raltebex.merchant.activity.SearchActivity;
import com.raltebex.merchant.activity.SearchSortActivity;
import com.raltebex.merchant.fragment.ClassifyFragment;
import com.raltebex.merchant.fragment.HomeFragment;
import com.raltebex.merchant.fragment.MyFragment;
import com.raltebex.merchant.fragment.ShoppingCarFragment;

import merchantserver.BrowseApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.raltebex.merchant.AppRunner.dialogTexts;
import static com.raltebex.merchant.AppRunner.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs and everything a user browses from them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Runs once for the class; inAppLinks calls AppRunner.server() again and uses the returned
     * string as the base of the links it expects.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    /**
     * Runs before every test, so each test starts from what AppRunner.thisApplication() sets up
     * rather than from the screens an earlier test left open.
     */
    @Before
    public void thisApplication() {
        AppRunner.thisApplication();
    }

    /**
     * Idles after the click so the tab switch the click sets off has run before the caller checks
     * which fragment is shown.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle();
    }

    /**
     * A fragment counts as shown only when it exists, is attached and is not hidden; the null
     * check is what lets the employee case pass, where homeFragment is never created.
     */
    private static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** How many of these goods (null: of all goods) are in shop01's cart. */
    private static int inCart(String goodsId) {
        // User id 1001 is shop01. Summing the count column instead of counting rows means a cart
        // line with count 2 adds 2, so tests compare this total before and after a quantity
        // dialog.
        return rows("carts").stream().filter(c -> "1001".equals(c.get("userId")) && (goodsId == null || goodsId.equals(c.get("goodsId"))))
                .mapToInt(c -> ((Number) c.get("count")).intValue()).sum();
    }

    /** How many of this coupon shop01 holds. */
    private static long owned(String couponId) {
        // Counts rows, so claiming the same coupon twice would give 2; the coupon tests assert
        // exactly 1 to show a second claim adds nothing.
        return rows("userCoupons").stream().filter(c -> "1001".equals(c.get("userId")) && couponId.equals(c.get("couponId"))).count();
    }

    /** A manager switches the four tabs on the tab bar; an employee has no tab bar and stays on My. */
    @Test
    public void managerSwitchesTabsEmployeeStaysOnMy() {
        // top() is the activity left on top after the login, which for a manager is MainActivity
        // with its tab bar.
        MainActivity main = (MainActivity) AppRunner.main("shop01").top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_tab).getVisibility());
        // The four tab labels are home, classify, cart and my.
        assertTrue(AppRunner.texts(main).containsAll(List.of("首页", "分类", "购物车", "我的")));
        assertTrue(shown(main.homeFragment));
        tap(main, R.id.rl_classify);
        // A tab switch hides the fragment it leaves, which is why the checks also assert the
        // previous one is no longer shown.
        assertTrue(shown(main.classifyFragment) && !shown(main.homeFragment));
        tap(main, R.id.rl_shopping_car);
        assertTrue(shown(main.shoppingCarFragment));
        tap(main, R.id.rl_my);
        assertTrue(shown(main.myFragment) && !shown(main.shoppingCarFragment));
        tap(main, R.id.rl_home);
        assertTrue(shown(main.homeFragment));
        // the server's icons take the tab bar's place once loaded
        assertEquals(8, main.bottomMenu.size());
        // Entry 1 must be an icon URL from the server's menu image folder, which shows the tab bar
        // took the loaded icons.
        assertTrue(main.bottomMenu.get(1).endsWith("/img/menu/HOME.png"));

        // A second login, as an employee, gives its own MainActivity to compare against the
        // manager's.
        MainActivity staff = (MainActivity) AppRunner.main("staff01").top();
        assertEquals(View.GONE, staff.findViewById(R.id.ll_main_tab).getVisibility());
        // An employee's home fragment is never created, so only the My fragment exists.
        assertTrue(shown(staff.myFragment) && staff.homeFragment == null);
    }

    /** Back twice within two seconds leaves the app, once only warns. */
    @Test
    public void backTwiceExits() {
        MainActivity main = (MainActivity) AppRunner.main("shop01").top();
        // The same key event is sent twice. The first only warns with a toast and keeps the
        // activity; the second comes within the two-second window, because the test runs at once,
        // and finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** A newer version on the server brings the update dialog; closing it brings the start-up notice. */
    @Test
    public void updateDialogThenStartupNotice() {
        // put returns the value it replaces; it is kept so the finally block can restore it.
        // VersionNumber 2 is what makes the app treat this as a newer version.
        Object version = BrowseApi.put("appVersion", Map.of("VersionNumber", 2, "Version", "1.1.0", "Url", "",
                "Description", "新增秒杀提醒;修复已知问题", "Compel", 0));
        // A start-up notice of type 1 that should appear only after the update dialog is closed.
        Object warn = BrowseApi.put("firstPageWarn", Map.of("type", 1, "title", "配送通知", "content", "春节期间暂停配送三天"));
        try {
            AppRunner.main("shop01");
            // The description's semicolon-separated parts are checked as separate texts, so the
            // dialog must show them as separate lines.
            assertTrue(dialogTexts().containsAll(List.of("发现新版本", "新增秒杀提醒", "修复已知问题", "立即更新")));
            // Closing the update dialog with its cancel image is what lets the notice appear;
            // settle runs before the notice is checked.
            ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick();
            AppRunner.settle();
            assertTrue(dialogTexts().containsAll(List.of("配送通知", "春节期间暂停配送三天")));
        } finally {
            BrowseApi.put("appVersion", version);
            BrowseApi.put("firstPageWarn", warn);
        }
    }

    /** Home shows the server's blocks, pages to the end, and its quantity dialog adds to the cart or buys now. */
    @Test
    public void homeBlocksPagingAndQuantityDialog() {
        // The runner is kept because follow() later hands back the order confirmation that buy-now
        // starts.
        AppRunner runner = AppRunner.main("shop01");
        MainActivity main = (MainActivity) runner.top();
        List<String> texts = AppRunner.texts(main);
        // These texts come from the server's home blocks: the headline, the flash sale with its
        // countdown label and price, and a hot word.
        assertTrue(texts.containsAll(List.of("今日头条", "公告：春节期间配送安排", "限时秒杀", "距结束", "¥1099.00", "酱香型")));

        // scrolled to the end twice: the second page brings the last goods, the third none ("no more")
        RecyclerView list = main.findViewById(R.id.rv);
        // Pages 2 and 3 are asked for by scrolling far past the end. idleFor lets the smooth
        // scroll and its load-more trigger run on the main looper before settle waits for the
        // answer.
        for (int page = 2; page <= 3; page++) {
            list.smoothScrollBy(0, 20000);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppRunner.settle();
        }
        HomeFragment home = main.homeFragment;
        // Once the third request brings nothing, the last row must be of type 18.
        assertEquals(18, home.items.get(home.items.size() - 1).optInt("itemTypeId"));

        // the quantity dialog of the first goods pair: 2 to the cart, then 3 bought now
        int before = inCart("1001");
        list.scrollToPosition(0);
        // Rows of type 16 hold a pair of goods under left and right; the first such row's left
        // goods is 1001. Its dialog is opened through the fragment method rather than by tapping
        // the card.
        home.showAddToCartDialog(home.items.stream().filter(o -> o.optInt("itemTypeId") == 16).findFirst().get().optJSONObject("left"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).containsAll(List.of("53度酱香型白酒 500ml(箱)", "¥1680.00", "加入购物车", "立即购买")));
        // The plus button raises the quantity to 2, where the tier price 1650 applies: 2 × 1650 =
        // 3300.00 rather than 2 × 1680 = 3360.00.
        dialog.findViewById(R.id.btn_add_dialog_addtocart).performClick();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("¥3300.00")); // 2 at the tier price 1650
        // This button adds the chosen quantity to the cart and closes the dialog, as the cart
        // total and isShowing checks below show.
        dialog.findViewById(R.id.btn_cancel_dialog_addtocart).performClick();
        AppRunner.settle();
        assertFalse(dialog.isShowing());
        assertEquals(before + 2, inCart("1001"));

        // The right goods of the same pair is 1002, which is on flash sale.
        home.showAddToCartDialog(home.items.stream().filter(o -> o.optInt("itemTypeId") == 16).findFirst().get().optJSONObject("right"));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_count_dialog_addtocart)).setText("3");
        // The confirm button is buy-now: it records a buy-now row and opens the order confirmation
        // instead of touching the cart.
        dialog.findViewById(R.id.btn_confirm_dialog_addtocart).performClick();
        AppRunner.settle();
        assertTrue(runner.follow() instanceof OrderConfirmationActivity);
        // The buy-now row for user 1001 lists goods, count and unit price. 1099.0 is the
        // flash-sale price shown on home, so buy-now must use the sale price.
        Map<String, Object> buyNow = rows("buyNow").stream().filter(b -> "1001".equals(b.get("userId"))).findFirst().get();
        assertEquals(List.of(Map.of("goodsId", "1002", "count", 3, "price", 1099.0)), buyNow.get("items")); // in the flash sale
    }

    /** The left menu switches the groups; a cell opens its goods. */
    @Test
    public void classifyCellOpensItsGoods() {
        AppRunner runner = AppRunner.main("shop01");
        Activity main = runner.top();
        // Opens the classify tab from the tab bar.
        main.findViewById(R.id.rl_classify).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(main).containsAll(List.of("白酒", "啤酒", "葡萄酒", "饮料", "香型", "酱香型", "浓香型")));
        // The left menu's buttons are found by ids 1, 2 and so on, so id 1 is the second group.
        main.findViewById(R.id.rg_search).findViewById(1).performClick(); // the second group, tapped (check(1) would also reload the first)
        // The second group's cells may need several settle rounds to arrive. Up to ten rounds are
        // tried until the packaging heading shows; the assertion then prints the texts and the
        // checked id if it never did.
        for (int i = 0; i < 10 && !AppRunner.texts(main).contains("包装"); i++) AppRunner.settle();
        assertTrue(AppRunner.texts(main) + " " + ((RadioGroup) main.findViewById(R.id.rg_search)).getCheckedRadioButtonId(), AppRunner.texts(main).containsAll(List.of("包装", "罐装啤酒", "瓶装啤酒")));
        GridView cells = main.findViewById(R.id.grid_data_classify);
        // getView builds cell 1 fresh with no recycled view. Clicking its brand area must open a
        // list holding only that category's bottled beers, not the canned one.
        cells.getAdapter().getView(1, null, cells).findViewById(R.id.ll_hot_brand).performClick();
        Activity goods = runner.follow();
        AppRunner.settle();
        assertTrue(goods instanceof SearchSortActivity);
        List<String> texts = AppRunner.texts(goods);
        assertTrue(texts.contains("店铺纯生瓶装啤酒 500ml") && texts.contains("店铺小麦白啤 500ml"));
        assertFalse(texts.contains("自营经典罐装啤酒 330ml"));
    }

    /** A search keeps its word in the history (SQLite) and shows its goods; sort and filter ask again; clear empties the history. */
    @Test
    public void searchHistorySortAndFilter() {
        AppRunner runner = AppRunner.main("shop01");
        // The home search bar opens SearchActivity with the bar's hot word already filled in.
        runner.top().findViewById(R.id.tv_search).performClick();
        Activity search = runner.follow();
        AppRunner.settle();
        EditText input = search.findViewById(R.id.et_shuru);
        assertEquals("酱香型", input.getText().toString()); // the home bar's default hot word
        // The last expected text means no search history yet, so the history store starts empty
        // for this test.
        assertTrue(AppRunner.texts(search).containsAll(List.of("热门搜索", "啤酒", "干红", "暂无搜索记录")));
        // Typing without submitting already brings suggestions matching the word.
        input.setText("白酒");
        AppRunner.settle();
        assertTrue(AppRunner.texts(search).contains("53度酱香型白酒 500ml")); // suggestions
        // Submitting saves the word in the history and opens the results.
        search.findViewById(R.id.iv_search_queding).performClick();
        SearchSortActivity results = (SearchSortActivity) runner.follow();
        AppRunner.settle();
        // The word 白酒 matches four goods in stock.
        assertEquals(4, results.goodsList.size()); // the liquors in stock
        // Sorting by price, rising, puts goods 1010 first.
        results.findViewById(R.id.ll_jiage).performClick(); // price, rising
        AppRunner.settle();
        assertEquals("1010", results.goodsList.get(0).optString("pid"));
        // The filter button opens a dialog with a brand grid.
        results.findViewById(R.id.tv_shaixuan).performClick();
        AppRunner.settle();
        Dialog filter = ShadowDialog.getLatestDialog();
        GridView brands = filter.findViewById(R.id.grid_data_classify);
        // performItemClick with a null view selects brand 0. OK asks the server again with that
        // brand, which leaves only goods 1001.
        brands.performItemClick(null, 0, 0); // 贵山
        filter.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertEquals(1, results.goodsList.size());
        assertEquals("1001", results.goodsList.get(0).optString("pid"));

        // A new SearchActivity is started rather than going back, so the history it shows must
        // come from the local store written by the earlier search.
        Activity again = runner.start(new android.content.Intent(results, SearchActivity.class));
        AppRunner.settle();
        assertTrue(AppRunner.texts(again).containsAll(List.of("历史搜索", "白酒")));
        // Deleting the history asks first; the confirmation's positive button clears it, after
        // which the empty-history text returns and the word is gone.
        again.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.texts(again).contains("暂无搜索记录"));
        assertFalse(AppRunner.texts(again).contains("白酒"));
    }

    /** An empty word is not searched; a word with no goods gets the empty answer. */
    @Test
    public void emptyWordAndUnknownWord() {
        AppRunner runner = AppRunner.main("shop01");
        Activity search = runner.start(new android.content.Intent(runner.top(), SearchActivity.class));
        AppRunner.settle();
        // With an empty field the submit shows a toast asking for a word and opens nothing.
        search.findViewById(R.id.iv_search_queding).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.et_shuru)).setText("香槟");
        // A word with no goods still opens the results page; the list stays empty and loadingText
        // becomes the no-goods message.
        search.findViewById(R.id.iv_search_queding).performClick();
        SearchSortActivity results = (SearchSortActivity) runner.follow();
        AppRunner.settle();
        assertTrue(results.goodsList.isEmpty());
        assertEquals("没有找到相关商品", results.loadingText);
    }

    /** Opens the detail of a goods item as a tap on its card in a list does. */
    private static Activity detail(AppRunner runner, String goodsId) {
        // GOOD_ID carries the goods id the detail screen loads. Starting the intent directly skips
        // finding and scrolling to a card.
        android.content.Intent intent = new android.content.Intent(runner.top(), GoodsDescribeActivity.class);
        intent.putExtra("GOOD_ID", goodsId);
        Activity detail = runner.start(intent);
        AppRunner.settle();
        return detail;
    }

    /** A card on home opens the detail with the server's data; coupon, collect and add to cart change the server's state. */
    @Test
    public void goodsDetailCouponCollectAndCart() {
        AppRunner runner = AppRunner.main("shop01");
        MainActivity main = (MainActivity) runner.top();
        RecyclerView home = main.findViewById(R.id.rv);
        int pair = 0;
        while (main.homeFragment.items.get(pair).optInt("itemTypeId") != 16) pair++;
        home.scrollToPosition(pair);
        AppRunner.idle();
        home.findViewHolderForAdapterPosition(pair).itemView.findViewById(R.id.ll_left).performClick(); // the first goods card
        Activity detail = runner.follow();
        AppRunner.settle();
        assertTrue(detail instanceof GoodsDescribeActivity);
        // The expected texts cover the case price, the single-bottle and tier prices, stock state,
        // a coupon threshold, a bundle, a promotion and the barcode, all from the server's record
        // of goods 1001.
        assertTrue(AppRunner.texts(detail).containsAll(List.of("53度酱香型白酒 500ml", "1680.00", "/箱", "¥280.00/瓶", "¥1650.00/箱",
                "现货", "查看库存 >", "满1000元可用", "宴请白酒套装", "满2箱减50", "条形码", "6901234510010")));

        // The coupon strip opens a dialog listing coupons that can be claimed.
        detail.findViewById(R.id.ll_coupons_des_goodsdetails).performClick();
        AppRunner.idle();
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView list = coupons.findViewById(R.id.rv_coupons_receive);
        // Claiming the first listed coupon, id 1, adds one userCoupons row for user 1001.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupon).performClick();
        AppRunner.settle();
        assertEquals(1, owned("1"));
        // A second claim of the same coupon is refused with a toast and adds no row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupon).performClick();
        AppRunner.settle();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast()); // once each
        assertEquals(1, owned("1"));

        // Collect toggles: the first tap adds a collections row for user 1001 and goods 1001 and
        // relabels the button as collected; the second tap removes the row.
        detail.findViewById(R.id.ll_goods_colect).performClick();
        AppRunner.settle();
        assertEquals("已收藏", ((android.widget.TextView) detail.findViewById(R.id.tv_goods_colect)).getText().toString());
        assertTrue(rows("collections").stream().anyMatch(c -> "1001".equals(c.get("userId")) && "1001".equals(c.get("goodsId"))));
        detail.findViewById(R.id.ll_goods_colect).performClick();
        AppRunner.settle();
        assertFalse(rows("collections").stream().anyMatch(c -> "1001".equals(c.get("userId")) && "1001".equals(c.get("goodsId"))));

        // Total over all goods, because the badge shows the whole cart, not just this goods item.
        int inCart = inCart(null);
        detail.findViewById(R.id.btn_add_listitem_shoppingcart).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        // Plus raises the quantity to 2 before confirming, so the badge must read the old total
        // plus 2.
        quantity.findViewById(R.id.btn_add_addtocart).performClick();
        quantity.findViewById(R.id.btn_confirm_addtocart).performClick();
        AppRunner.settle();
        assertEquals(String.valueOf(inCart + 2), ((GoodsDescribeActivity) detail).cartBadge.getText().toString());
    }

    /** Stock per warehouse, the bundle bought now, and the arrival notice of goods not yet on sale. */
    @Test
    public void stockBundleAndArrivalNotice() {
        AppRunner runner = AppRunner.main("shop01");
        Activity detail = detail(runner, "1001");
        // The stock page lists each warehouse with its count in cases.
        detail.findViewById(R.id.ll_view_inventory).performClick();
        Activity stock = runner.follow();
        assertTrue(AppRunner.texts(stock).containsAll(List.of("商品库存", "广州一号仓", "36箱", "深圳二号仓", "12箱")));
        stock.finish();

        detail.findViewById(R.id.ll_discount_package).performClick();
        Activity suit = runner.follow();
        assertTrue(AppRunner.texts(suit).containsAll(List.of("53度酱香型白酒 500ml", "42度清香型白酒 475ml", "¥2160.00", "¥108.00")));
        // The add button raises the bundle count to 2. Each item then goes to buy-now with count 2
        // at its bundle price: 1600 + 560 = 2160, the bundle total shown above.
        suit.findViewById(R.id.bt_add).performClick();
        suit.findViewById(R.id.ll_checkout).performClick();
        AppRunner.settle();
        assertTrue(runner.follow() instanceof OrderConfirmationActivity);
        // The newest buy-now row is this checkout; it carries the bundle id 1 besides the items.
        Map<String, Object> buyNow = rows("buyNow").get(rows("buyNow").size() - 1);
        assertEquals("1", buyNow.get("suitId"));
        assertEquals(List.of(Map.of("goodsId", "1001", "count", 2, "price", 1600.0), Map.of("goodsId", "1003", "count", 2, "price", 560.0)),
                buyNow.get("items"));

        // Goods 1009 is not on sale yet, so its detail shows a coming-soon label and an
        // arrival-notice button instead of an enabled cart button.
        Activity soon = detail(runner, "1009");
        assertTrue(AppRunner.texts(soon).containsAll(List.of("即将上架", "到货通知")));
        assertFalse(soon.findViewById(R.id.btn_add_listitem_shoppingcart).isEnabled());
        soon.findViewById(R.id.btn_add_listitem_soonshopping).performClick();
        AppRunner.settle();
        assertEquals("到货后将第一时间通知您", ShadowToast.getTextOfLatestToast());
        // A second subscription is refused with a toast; the row count below stays at exactly one.
        soon.findViewById(R.id.btn_add_listitem_soonshopping).performClick();
        AppRunner.settle();
        assertEquals("您已订阅过到货通知", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("arrivalNotices").stream().filter(n -> "1001".equals(n.get("userId")) && "1009".equals(n.get("goodsId"))).count());
    }

    /** A pull on home reloads it; once the login has lapsed it shows goods without prices, and their detail is the visitor's. */
    @Test
    public void pullToRefreshAndVisitorDetail() {
        AppRunner runner = AppRunner.main("shop01");
        MainActivity main = (MainActivity) runner.top();
        // Overwriting the saved token makes the next request run with a login the server no longer
        // accepts, as for a visitor.
        com.raltebex.merchant.bean.User user = com.raltebex.merchant.util.SharedPreferencesUtils.getSPUser();
        user.setToken("lapsed");
        com.raltebex.merchant.util.SharedPreferencesUtils.saveSPUser(user);
        View pull = main.findViewById(R.id.rl);
        // A drag made of touch events: down at y 200, moves in 50-pixel steps to y 1000, then up,
        // far enough to pull the layout rl into a refresh.
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int y = 250; y <= 1000; y += 50) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 300, 1000, 0));
        AppRunner.settle();
        JSONObject goods = main.homeFragment.items.stream().filter(o -> o.optInt("itemTypeId") == 16).findFirst().get().optJSONObject("left");
        // After the reload as a visitor, the goods data comes without any price field.
        assertFalse(goods.has("price") || goods.has("tgprice"));

        RecyclerView home = main.findViewById(R.id.rv);
        int pair = main.homeFragment.items.indexOf(main.homeFragment.items.stream().filter(o -> o.optInt("itemTypeId") == 16).findFirst().get());
        home.scrollToPosition(pair);
        AppRunner.idle();
        // Tapping the card now opens the visitor detail, which shows the name but no price.
        home.findViewHolderForAdapterPosition(pair).itemView.findViewById(R.id.ll_left).performClick();
        Activity visitor = runner.follow();
        AppRunner.settle();
        assertTrue(visitor instanceof com.raltebex.merchant.activity.freelogin.FreeGoodsDescribeActivity);
        assertTrue(AppRunner.texts(visitor).contains("53度酱香型白酒 500ml"));
        assertFalse(AppRunner.texts(visitor).contains("1680.00"));
        // Adding to the cart as a visitor starts LoginActivity; getNextStartedActivity reads the
        // intent Robolectric recorded, so no follow is needed.
        visitor.findViewById(R.id.btn_add_listitem_shoppingcart).performClick();
        assertEquals(com.raltebex.merchant.activity.LoginActivity.class.getName(),
                shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shop entry of a shop's goods opens the shop page: its info and goods, a coupon to get, sort, add to cart. */
    @Test
    public void shopPage() {
        AppRunner runner = AppRunner.main("shop01");
        // Goods 1005 belongs to a shop, so its detail has a shop entry that opens the shop page.
        detail(runner, "1005").findViewById(R.id.ll_goods_shop).performClick();
        Activity shop = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(shop).containsAll(List.of("南山酒水专营店", "专营店", "领券", "15", "满200元可用", "店铺纯生瓶装啤酒 500ml")));
        // The shop page lists only that shop's goods, not the platform's self-run ones.
        assertFalse(AppRunner.texts(shop).contains("自营53度酱香型白酒 500ml"));
        // The first coupon on the shop page is coupon 3, claimed once.
        shop.findViewById(R.id.ll_content_coupon1).performClick();
        AppRunner.settle();
        assertEquals(1, owned("3"));

        // Sorting by sales puts the mineral water first.
        shop.findViewById(R.id.ll_xiaoliang).performClick(); // sales, most first
        AppRunner.settle();
        GridView goods = shop.findViewById(R.id.gv_search_result);
        assertEquals("天然矿泉水 550ml", ((com.raltebex.merchant.bean.Good) goods.getAdapter().getItem(0)).getName());
        int before = inCart("1007");
        // The cart icon on a grid cell opens the quantity dialog; its add button, left at quantity
        // 1, adds one to goods 1007.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_shopping_car).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog_addtocart).performClick();
        AppRunner.settle();
        assertEquals(before + 1, inCart("1007"));
    }

    /** The flash-sale block opens the sessions; a reminder is set in the coming one and cancelled in My reservations. */
    @Test
    public void flashSaleReminder() {
        AppRunner runner = AppRunner.main("shop01");
        MainActivity main = (MainActivity) runner.top();
        // The flash-sale block's more link opens SecKillActivity.
        main.findViewById(R.id.tv_more).performClick();
        com.raltebex.merchant.activity.SecKillActivity sale = (com.raltebex.merchant.activity.SecKillActivity) runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(sale).containsAll(List.of("抢购中", "即将开始", "52度浓香型白酒 500ml", "¥1099.00", "马上抢", "提醒我")));
        // Fragment 1 is the coming session, where goods offer a reminder instead of a buy button.
        com.raltebex.merchant.fragment.SeckillFragment coming = (com.raltebex.merchant.fragment.SeckillFragment) sale.fragments.get(1);
        long before = rows("seckillReminders").size();
        // The first coming goods' button sets a reminder, adding one seckillReminders row.
        coming.goodsRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_seckill).performClick();
        AppRunner.settle();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, rows("seckillReminders").size());

        // The right header button opens the list of this user's reservations.
        sale.findViewById(R.id.btn_right).performClick();
        Activity mine = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(mine).containsAll(List.of("赤霞珠干红葡萄酒 750ml", "1人已设置提醒", "取消提醒")));
        // On that list the same button id cancels the reminder, restoring the row count and
        // showing the empty message.
        mine.findViewById(R.id.btn_go_shop).performClick();
        AppRunner.settle();
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows("seckillReminders").size());
        assertTrue(AppRunner.texts(mine).contains("您还没有预约秒杀商品"));
    }

    /** The home headline opens the news on its category; an article shows its type and date and counts the view. */
    @Test
    public void newsFromTheHomeHeadline() {
        AppRunner runner = AppRunner.main("shop01");
        // The headline flipper on home opens the news list with its categories.
        runner.top().findViewById(R.id.vf_today_headlines).performClick();
        Activity news = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(news).containsAll(List.of("公告", "热点", "优惠", "春节期间配送安排", "128")));
        // The first news row is the article opened below; its view count is read before the open.
        long views = ((Number) rows("news").get(0).get("viewCount")).longValue();
        RecyclerView list = news.findViewById(R.id.rv_today_headlines);
        // Opening the article shows its type and date and raises viewCount by one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity article = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(article).containsAll(List.of("春节期间配送安排", "公告", "2026-12-01")));
        assertEquals(views + 1, ((Number) rows("news").get(0).get("viewCount")).longValue());
    }

    /** The home cell opens the sign-in; signing in once a day adds points, which the points screen lists (another user's day). */
    @Test
    public void signInAddsPoints() {
        // dist01 is user 1002 in the signIns rows, so its count here does not mix with shop01's
        // data.
        AppRunner runner = AppRunner.main("dist01");
        android.widget.GridLayout cells = runner.top().findViewById(R.id.gl_wine_classify);
        cells.getChildAt(4).performClick(); // 每日签到
        Activity sign = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(sign).containsAll(List.of("每日签到", "我的积分", "0", "签到", "已连续签到0天")));
        // The first sign-in of the day adds 5 points and sets the streak to 1.
        sign.findViewById(R.id.ll_sign_in_click).performClick();
        AppRunner.settle();
        assertEquals("签到成功，积分+5分", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.texts(sign).containsAll(List.of("5", "今日已签到", "已连续签到1天")));
        // A second tap the same day is refused with a toast and leaves exactly one signIns row.
        sign.findViewById(R.id.ll_sign_in_click).performClick();
        assertEquals("您今天已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("signIns").stream().filter(x -> "1002".equals(x.get("userId"))).count());

        sign.findViewById(R.id.tv_my_integral).performClick();
        Activity points = runner.follow();
        AppRunner.settle();
        assertTrue(AppRunner.texts(points).containsAll(List.of("5", "签到", "连续签到1天", "+5")));
        ((RadioGroup) points.findViewById(R.id.ll_detail)).getChildAt(2).performClick(); // 支出
        AppRunner.settle();
        assertTrue(AppRunner.texts(points).contains("暂无积分支出记录"));
    }

    /**
     * The home cell opens the red-packet rain; packets tapped during the game become a coupon from the server, once
     * per user. The surface the game draws on is the device's: a bitmap stands in for it.
     */
    @Test
    public void redPacketRain() throws Exception {
        // The server's redRain settings are copied into a mutable map so one entry can change
        // without touching the stored original.
        @SuppressWarnings("unchecked")
        Map<String, Object> rain = new java.util.LinkedHashMap<>((Map<String, Object>) BrowseApi.get("redRain"));
        rain.put("land_number", 3);
        // put returns the replaced settings, which the finally block restores.
        Object seeded = BrowseApi.put("redRain", rain);
        try {
            AppRunner runner = AppRunner.main("shop01");
            ((android.widget.GridLayout) runner.top().findViewById(R.id.gl_wine_classify)).getChildAt(5).performClick(); // 红包雨
            Activity red = runner.follow();
            AppRunner.settle();
            assertTrue(AppRunner.texts(red).containsAll(List.of("活动详情", "活动规则", (String) rain.get("rule"))));
            red.findViewById(R.id.bt).performClick(); // 点击开始
            // Tapping start puts the game view as the first child of fl.
            com.raltebex.merchant.view.RedView game = (com.raltebex.merchant.view.RedView) ((android.view.ViewGroup) red.findViewById(R.id.fl)).getChildAt(0);
            // A 720×1000 bitmap stands in for the surface: the proxy SurfaceHolder answers
            // lockCanvas with a canvas on it and returns null for every other method, so the
            // game's drawing runs without a real surface.
            android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(720, 1000, android.graphics.Bitmap.Config.ARGB_8888);
            game.mHolder = (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{android.view.SurfaceHolder.class}, (proxy, method, args) -> "lockCanvas".equals(method.getName()) ? new android.graphics.Canvas(screen) : null);
            // Calls the surface callbacks the system would, with the bitmap's size, so the game
            // starts drawing.
            game.surfaceCreated(game.mHolder);
            game.surfaceChanged(game.mHolder, 0, 720, 1000);
            // Keeps tapping for at most 15 seconds, until the latest dialog is the result dialog,
            // the one holding v_1.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && ShadowDialog.getLatestDialog().findViewById(R.id.v_1) == null; ) {
                AppRunner.idle();
                JSONObject falling = null;
                // reds is read under the game's lock so the list is not read while the game
                // changes it.
                synchronized (game.lock) { // a tap on a falling packet; the game takes one tap per 100 ms
                    for (JSONObject packet : game.reds) {
                        // Picks a packet whose left field is 0 and that has moved below the top
                        // edge; the last match wins.
                        if (packet.optInt("left") == 0 && packet.optInt("y") > 0) falling = packet;
                    }
                }
                if (falling != null) {
                    long t = android.os.SystemClock.uptimeMillis();
                    // The touch lands on the packet's centre: its x and y plus half the packet
                    // image's width and height.
                    game.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN,
                            falling.optInt("x") + game.red.getWidth() / 2f, falling.optInt("y") + game.red.getHeight() / 2f, 0));
                }
                // 120 ms between taps stays above the game's one-tap-per-100-ms limit, so no tap
                // is dropped.
                Thread.sleep(120);
            }
            AppRunner.settle();
            int caught = game.mData.optInt("numberClick");
            assertTrue(caught > 0);
            // Each caught packet is worth 0.5: with 4 catches the dialog must show 总计2.00元, and
            // user 1001's red-rain coupons must add up to 2.0 within 0.001.
            assertTrue(dialogTexts().stream().anyMatch(t -> t.contains(String.format("总计%.2f元", caught * 0.5))));
            assertEquals(caught * 0.5, rows("userCoupons").stream().filter(c -> "1001".equals(c.get("userId")) && "红包雨优惠券".equals(c.get("name")))
                    .mapToDouble(c -> ((Number) c.get("price")).doubleValue()).sum(), 0.001);
            // The dialog's button closes the game activity.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt).performClick(); // 知道了
            assertTrue(red.isFinishing());
        } finally {
            BrowseApi.put("redRain", seeded);
        }
    }

    /** Taps a view of home's list in the row of the given block type, and follows what it opens. */
    private static Activity tapHome(AppRunner runner, int type, java.util.function.Function<View, View> target) {
        // Finds the first home row of the given type, which must be present, scrolls it into
        // layout so its holder exists, clicks the view target picks, and returns the activity the
        // click started.
        MainActivity main = (MainActivity) runner.top();
        RecyclerView home = main.findViewById(R.id.rv);
        int row = 0;
        while (main.homeFragment.items.get(row).optInt("itemTypeId") != type) row++;
        home.scrollToPosition(row);
        AppRunner.idle();
        target.apply(home.findViewHolderForAdapterPosition(row).itemView).performClick();
        AppRunner.settle();
        return runner.follow();
    }

    /** Opens the risky-link dialog's link. */
    private static Activity openRisky(AppRunner runner, String url) {
        // The risky-link dialog must show its question, the exact URL and both buttons;
        // negative_bt is the button that opens the link.
        assertTrue(dialogTexts().containsAll(List.of("可能存在风险，是否打开此链接？", url, "打开链接", "取消")));
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_bt).performClick();
        AppRunner.settle();
        return runner.follow();
    }

    /** The links of home's blocks open their targets; links off the app's own hosts ask first; rule pages load the server's. */
    @SuppressWarnings("unchecked")
    @Test
    public void inAppLinks() {
        // The server's base address, used to build the links the home blocks carry.
        String server = AppRunner.server();
        AppRunner runner = AppRunner.main("shop01");
        // Banner row type 2 keeps its page views in a list in the view's tag. Page 1 links to a
        // shop on the app's own host, so it opens without a dialog.
        Activity shop = tapHome(runner, 2, v -> ((List<View>) v.getTag()).get(1)); // banner: the app's host, a shop
        AppRunner.settle();
        assertTrue(shop instanceof com.raltebex.merchant.activity.ShopGoodsActivity);
        assertTrue(AppRunner.texts(shop).contains("南山酒水专营店"));
        shop.finish();

        // Page 2 links to a goods page on the server's host. It goes through the risky-link
        // dialog, then opens the detail with the goodsId from the query as GOOD_ID.
        tapHome(runner, 2, v -> ((List<View>) v.getTag()).get(2)); // banner: the server's goods link
        Activity goods = openRisky(runner, server + "/topic/detail?goodsId=1001");
        assertEquals("1001", goods.getIntent().getStringExtra("GOOD_ID"));
        goods.finish();

        tapHome(runner, 5, v -> ((android.view.ViewGroup) v.findViewById(R.id.ll)).getChildAt(0)); // poster: a web page
        Activity web = openRisky(runner, server + "/special/festival.htm");
        assertTrue(web instanceof com.raltebex.merchant.activity.WebViewActivity);
        // The loaded URL carries added parameters, so only the part before ? is compared.
        assertEquals(server + "/special/festival.htm", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_empty)).getLastLoadedUrl().split("\\?")[0]);
        web.finish();

        tapHome(runner, 5, v -> ((android.view.ViewGroup) v.findViewById(R.id.ll)).getChildAt(2)); // poster: the apply page
        Activity apply = openRisky(runner, server + "/special/apply_post/index.htm");
        // Compares the class exactly, not with instanceof, so the apply page must open in
        // EmptyWebActivity itself and not in another web activity.
        assertTrue(apply.getClass() == com.raltebex.merchant.activity.EmptyWebActivity.class);
        // The apply page's URL must carry the PTOKEN_ZNTG parameter.
        assertTrue(shadowOf((android.webkit.WebView) apply.findViewById(R.id.webView_empty)).getLastLoadedUrl().contains("PTOKEN_ZNTG="));
        apply.finish();

        // Cell 7 of the grid row type 3 searches for a set word, passed as KEY_WORD.
        Activity search = tapHome(runner, 3, v -> ((android.view.ViewGroup) v.findViewById(R.id.gl_wine_classify)).getChildAt(7)); // 搜啤酒
        assertEquals("啤酒", search.getIntent().getStringExtra("KEY_WORD"));
        search.finish();

        Activity sign = tapHome(runner, 3, v -> ((android.view.ViewGroup) v.findViewById(R.id.gl_wine_classify)).getChildAt(4));
        // The rule link on the sign-in page opens a page that loads URLS.SIGNRULE in its web view.
        sign.findViewById(R.id.tv_sign_rule).performClick();
        Activity rule = runner.follow();
        assertTrue(AppRunner.texts(rule).contains("签到规则"));
        assertEquals(com.raltebex.merchant.util.URLS.SIGNRULE, shadowOf((android.webkit.WebView) rule.findViewById(R.id.web_service)).getLastLoadedUrl());
    }
}
