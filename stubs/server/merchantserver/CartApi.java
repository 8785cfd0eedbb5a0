// Part of stubs/server, the small stand-in for the app's server, which is not served: the cart, checkout, pay and
// address area. Alipay and WeChat pay are not here: the app's pay SDKs (stand-ins) answer unpaid. UnionPay, a billing
// service too, is called by the server: its card-opening page and its answer to a payment are plain stand-ins here
// (unionPayPaid: every payment ends unpaid; only a test's own call may set it).
package merchantserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static merchantserver.BrowseApi.dbl;
import static merchantserver.BrowseApi.img;
import static merchantserver.MerchantServer.asMap;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.ok;
import static merchantserver.MerchantServer.reply;
import static merchantserver.MerchantServer.str;

/**
 * 购物车、结算、支付、收货地址区。carts、buyNow、userCoupons、points 见 BrowseApi（carts.selected 即勾选；
 * userCoupons 用掉后 status 1、orderId；points 下单抵扣记负值，type "5" 订单抵扣）。本区的键：
 * <ul>
 * <li>addresses：id、userId、consignee、phone、provinceId、cityId、districtId、addressName（省-市-区）、addressMore、
 * zipcode、isDefault（true/false，每人至多一个）。</li>
 * <li>orders（下单时每个店铺一单）：id、sn（订单号）、userId、shopId、shopName、isSelf（1 自营 2 店铺）、
 * goods（goodsId、name、img、count、price 单价、gifts：goodsId、name、count，用了券的单不送）、goodsPrice（货款）、freight（运费）、
 * couponId（userCoupons 的 id，未用为 ""）、couponPrice、points（抵扣的积分数，100 积分 1 元）、pointsPrice、
 * balance（余额支付的钱）、payPrice（还需支付 = 货款 + 运费 − 券 − 积分 − 余额）、address（id、consignee、phone、text）、
 * invoice（不开为 null；type 1 个人 2 单位、title、content、taxNo）、payMode（100 货到付款 101 支付宝 131 线下支付
 * 139 微信 147 银行卡 150 贷款）、payModeName、status（订单页的 Status：0 待付款，1 待发货，6 待收货，7 已完成，3 已取消；
 * 货到付款的单下单后仍为 0，订单页显示“待发货”）、payState（0 未付，1 已付：payPrice 为 0 的单下单即付，status 1）、
 * deliveryWay（0 配送 1 到仓自提）、deliveryMode（店铺的配送方式，如 "2-1,"）、remark（买家留言）、time、payTime。</li>
 * <li>balanceLog（余额流水，余额为各行之和）：userId、value（元，正为收入负为支出）、type（1 充值 2 订单支付
 * 3 订单退款）、typeName、info、orderId、date。</li>
 * <li>offlinePay：线下转账的收款账户（company、bank、account、large_number、remark）。</li>
 * <li>bankCards：绑定的银行卡（id、userId、bankName、bankCardTypeValue、bankCardTailNo、mobile、bankColor、bankIcon）。</li>
 * <li>cardBins：可开通无卡支付的卡（bin 卡号前缀，开通后卡的 bankName、bankCardTypeValue、bankColor、bankIcon，limit 限额）。</li>
 * </ul>
 * 库存下单时扣（赠品也扣），取消时应还回。其他区可用（s.cart）：balanceOf、order、address、addressText。
 */
public class CartApi {

    final MerchantServer s;

    CartApi(MerchantServer s) {
        this.s = s;
        s.app("/cart/list", this::cartList);
        s.app("/cart/check", this::check);
        s.app("/cart/update", this::update);
        s.app("/cart/remove", this::remove);
        s.app("/cart/orderVerify", this::verify);
        for (String area : new String[]{"/order/", "/buynow/"}) {
            s.app(area + "confirm", this::confirm);
            s.app(area + "searchCoupon", this::searchCoupon);
            s.app(area + "usableBalanceAndPoints", this::balanceAndPoints);
            s.app(area + "beforeSubmit", r -> submit(r, false));
            s.app(area + "submit", r -> submit(r, true));
        }
        s.app("/coupon/myNoUseCar", this::coupons);
        s.app("/buynow/getCoupon", this::coupons);
        s.app("/order/carryFee", this::carryFee);
        s.app("/order/confirmationFreight", this::freightModes);
        s.app("/order/sendMessageCaptcha", this::sendCaptcha);
        s.app("/pay/changePayWay", this::changePayWay);
        s.app("/pay/takeInventory", this::takeInventory);
        s.app("/pay/offlineInfo", r -> ok(map("offlinepay_info", s.db.get("offlinePay"))));
        s.app("/unionpay/token", this::bankCards);
        s.app("/unionpay/unbindCard", this::unbindCard);
        s.app("/unionpay/limitDesc", this::limitDesc);
        s.app("/unionpay/openTokenPay", this::openTokenPay);
        s.routes.put("/unionpay/openPage", this::openPage);
        s.app("/unionpay/sendConsumeSms", r -> {
            s.sendSms(str(card(r).get("mobile")));
            return reply("1", "验证码已发送", null);
        });
        s.app("/unionpay/consume", this::consume);
        s.app("/address/list", this::addresses);
        s.app("/address/update", this::saveAddress);
        s.app("/address/delete", this::deleteAddress);
        s.app("/address/setDefault", this::setDefault);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    // ------------------------------------------------------------------ 购物车

    /** 用户购物车的行 */
    List<Map<String, Object>> cart(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : s.table("carts")) {
            if (userId.equals(c.get("userId"))) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** 1 自营店，2 店铺 */
    int isSelf(String shopId) {
        return "1".equals(s.browse.shop(shopId).get("type")) ? 1 : 2;
    }

    /** 可买：在售且库存够 */
    static boolean valid(Map<String, Object> g, int count) {
        return BrowseApi.status(g) == 1 && count <= BrowseApi.stock(g);
    }

    /** 赠品（商品的 gift：每买 per 件送一件 goodsId）；赠品库存不足时 goods_number 为 0，另有 stock_note */
    List<Object> gifts(Map<String, Object> g, int count) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> gift = asMap(g.get("gift"));
        int n = gift == null ? 0 : count / num(gift.get("per"));
        if (n > 0) {
            Map<String, Object> gg = s.browse.goods(str(gift.get("goodsId")));
            boolean enough = BrowseApi.stock(gg) >= n + (gg == g ? count : 0);
            Map<String, Object> m = map("goods_id", gg.get("id"), "goods_name", gg.get("name"), "goods_number", enough ? n : 0);
            if (!enough) {
                m.put("stock_note", "赠品库存不足");
            }
            list.add(m);
        }
        return list;
    }

    /** 一件商品在购物车、结算页里的样子（sku 即商品 id） */
    Map<String, Object> line(MerchantServer.Req r, Map<String, Object> g, int count, double price, boolean checked) {
        List<Object> tags = new ArrayList<>();
        if (!str(g.get("promo")).isEmpty()) {
            tags.add(map("name", "促销", "value", g.get("promo")));
        }
        Map<String, Object> m = map("sku", g.get("id"), "count", count, "valid", valid(g, count),
                "items", map("goods_id", g.get("id"), "goods_name", g.get("name"), "goods_price", money(price),
                        "goods_thumb", img(r, g.get("img")), "checked", checked, "isExchange", false,
                        "isSelf", isSelf(str(g.get("shopId"))), "promo_tags", tags, "goods_number", count));
        List<Object> gifts = gifts(g, count);
        if (!gifts.isEmpty()) {
            m.put("gifts", gifts);
        }
        return m;
    }

    /** 购物车：按店铺分组；合计、优惠（阶梯价省下的）只算勾选的有效商品 */
    private Object cartList(MerchantServer.Req r) {
        String userId = str(s.loginUser(r).get("id"));
        Map<String, List<Object>> shops = new LinkedHashMap<>();
        double total = 0;
        double pay = 0;
        StringBuilder stockout = new StringBuilder();
        for (Map<String, Object> c : cart(userId)) {
            Map<String, Object> g = s.browse.goods(str(c.get("goodsId")));
            int count = num(c.get("count"));
            double price = BrowseApi.unitPrice(g, count);
            boolean checked = Boolean.TRUE.equals(c.get("selected")) && valid(g, count);
            if (checked) {
                total += dbl(g.get("price")) * count;
                pay += price * count;
                for (Object o : gifts(g, count)) {
                    if (num(asMap(o).get("goods_number")) == 0) {
                        stockout.append(asMap(o).get("goods_id")).append(',');
                    }
                }
            }
            shops.computeIfAbsent(str(g.get("shopId")), k -> new ArrayList<>()).add(line(r, g, count, price, checked));
        }
        List<Object> list = new ArrayList<>();
        StringBuilder tip = new StringBuilder();
        for (Map.Entry<String, List<Object>> e : shops.entrySet()) {
            Map<String, Object> shop = s.browse.shop(e.getKey());
            list.add(map("shop_id", num(shop.get("id")), "shop_name", shop.get("name"), "tips", shop.get("service"), "goods_list", e.getValue()));
            tip.append(tip.length() == 0 ? "" : "，").append(shop.get("name")).append("满").append(num(shop.get("freeOver"))).append("元包邮");
        }
        return ok(map("total_number", s.browse.cartCount(userId), "freightTip", tip.toString(), "total_price", total, "payPrice", pay,
                "discount", total - pay, "stockoutGifts", stockout.toString(), "shop_list", list));
    }

    /** sku：一个或逗号分隔的多个商品 id */
    private List<Map<String, Object>> rows(MerchantServer.Req r) {
        List<String> skus = java.util.Arrays.asList(r.p("sku").split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : cart(str(s.loginUser(r).get("id")))) {
            if (skus.contains(str(c.get("goodsId")))) {
                rows.add(c);
            }
        }
        if (rows.isEmpty()) {
            throw new MerchantServer.Fail("-31", "购物车里没有该商品");
        }
        return rows;
    }

    private Object check(MerchantServer.Req r) {
        for (Map<String, Object> c : rows(r)) {
            c.put("selected", "1".equals(r.p("checked")));
        }
        return ok(null);
    }

    /** 改数量：须在售且库存够 */
    private Object update(MerchantServer.Req r) {
        Map<String, Object> c = rows(r).get(0);
        Map<String, Object> g = s.browse.goods(str(c.get("goodsId")));
        int count = num(r.p("count"));
        if (count < 1 || !valid(g, count)) {
            return reply("-13", "库存不足，最多可购买" + BrowseApi.stock(g) + g.get("unit"), null);
        }
        c.put("count", count);
        return ok(null);
    }

    private Object remove(MerchantServer.Req r) {
        s.table("carts").removeAll(rows(r));
        return ok(null);
    }

    /** 结算前校验：须勾选了有效商品；自营与店铺商品同时勾选时回复 3（只结算自营的） */
    private Object verify(MerchantServer.Req r) {
        List<Map<String, Object>> lines = purchase(r, s.loginUser(r), false);
        return lines.size() == selected(str(s.loginUser(r).get("id"))).size() ? ok(null) : reply("3", "自营商品与店铺商品需分开结算", null);
    }

    // ------------------------------------------------------------------ 结算

    /** 购物车里勾选的有效商品：{g, count, price} */
    private List<Map<String, Object>> selected(String userId) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> c : cart(userId)) {
            Map<String, Object> g = s.browse.goods(str(c.get("goodsId")));
            int count = num(c.get("count"));
            if (Boolean.TRUE.equals(c.get("selected")) && valid(g, count)) {
                lines.add(map("g", g, "count", count, "price", BrowseApi.unitPrice(g, count)));
            }
        }
        return lines;
    }

    /** 立即购买的结算（/buynow/ 下的接口，或带 isBuyNow=true） */
    static boolean buyNow(MerchantServer.Req r) {
        return r.path.startsWith("/buynow/") || "true".equals(r.p("isBuyNow"));
    }

    /**
     * 这次要买的：立即购买的一行，或购物车里勾选的有效商品；后者自营与店铺商品都有时只取自营的（确认页总是如此），
     * 提交时（strict）须带 noShopGoods=0（用户已知须分开结算），否则拒绝
     */
    private List<Map<String, Object>> purchase(MerchantServer.Req r, Map<String, Object> u, boolean strict) {
        List<Map<String, Object>> lines = new ArrayList<>();
        if (buyNow(r)) {
            for (Map<String, Object> b : s.table("buyNow")) {
                if (u.get("id").equals(b.get("userId"))) {
                    for (Object o : (List<?>) b.get("items")) {
                        Map<String, Object> item = asMap(o);
                        Map<String, Object> g = s.browse.goods(str(item.get("goodsId")));
                        if (valid(g, num(item.get("count")))) {
                            lines.add(map("g", g, "count", num(item.get("count")), "price", dbl(item.get("price"))));
                        }
                    }
                }
            }
        } else {
            lines = selected(str(u.get("id")));
            boolean self = lines.stream().anyMatch(l -> isSelf(str(asMap(l.get("g")).get("shopId"))) == 1);
            if (self && lines.stream().anyMatch(l -> isSelf(str(asMap(l.get("g")).get("shopId"))) == 2)) {
                if (strict && !"0".equals(r.p("noShopGoods"))) {
                    throw new MerchantServer.Fail("3", "自营商品与店铺商品需分开结算");
                }
                lines.removeIf(l -> isSelf(str(asMap(l.get("g")).get("shopId"))) == 2);
            }
        }
        if (lines.isEmpty()) {
            throw new MerchantServer.Fail("-30", "请选择要结算的商品");
        }
        return lines;
    }

    /** 按店铺分组 */
    static Map<String, List<Map<String, Object>>> byShop(List<Map<String, Object>> lines) {
        Map<String, List<Map<String, Object>>> shops = new LinkedHashMap<>();
        for (Map<String, Object> l : lines) {
            shops.computeIfAbsent(str(asMap(l.get("g")).get("shopId")), k -> new ArrayList<>()).add(l);
        }
        return shops;
    }

    static double goodsPrice(List<Map<String, Object>> lines, boolean base) {
        double v = 0;
        for (Map<String, Object> l : lines) {
            v += (base ? dbl(asMap(l.get("g")).get("price")) : dbl(l.get("price"))) * num(l.get("count"));
        }
        return v;
    }

    /** 一个店铺的运费：到仓自提（deliveryWay 1，自营）为 0，货款满包邮额为 0，否则店铺的运费 */
    double freight(String shopId, List<Map<String, Object>> lines, MerchantServer.Req r) {
        Map<String, Object> shop = s.browse.shop(shopId);
        boolean pickup = isSelf(shopId) == 1 && "1".equals(r.p("deliveryWay"));
        return pickup || goodsPrice(lines, false) >= num(shop.get("freeOver")) ? 0 : num(shop.get("freight"));
    }

    double freight(Map<String, List<Map<String, Object>>> shops, MerchantServer.Req r) {
        double v = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            v += freight(e.getKey(), e.getValue(), r);
        }
        return v;
    }

    /** 确认订单：各店铺的商品、合计、运费、应付、默认（或指定的）收货地址、可用券数 */
    private Object confirm(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Map<String, Object>> lines = purchase(r, u, false);
        Map<String, List<Map<String, Object>>> shops = byShop(lines);
        List<Object> list = new ArrayList<>();
        int number = 0;
        boolean allSelf = true;
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            List<Object> goods = new ArrayList<>();
            for (Map<String, Object> l : e.getValue()) {
                goods.add(line(r, asMap(l.get("g")), num(l.get("count")), dbl(l.get("price")), true));
                number += num(l.get("count"));
            }
            allSelf &= isSelf(e.getKey()) == 1;
            list.add(map("shop_id", e.getKey(), "shopName", s.browse.shop(e.getKey()).get("name"), "isSelf", isSelf(e.getKey()), "list", goods));
        }
        double total = goodsPrice(lines, true);
        double goodsPrice = goodsPrice(lines, false);
        double freight = freight(shops, r);
        StringBuilder stockout = new StringBuilder();
        for (Object shop : list) {
            for (Object o : (List<?>) asMap(shop).get("list")) {
                for (Object gift : asMap(o).get("gifts") == null ? new ArrayList<>() : (List<?>) asMap(o).get("gifts")) {
                    stockout.append(num(asMap(gift).get("goods_number")) == 0 ? asMap(gift).get("goods_id") + "," : "");
                }
            }
        }
        int[] coupons = couponCount(u, shops);
        Map<String, Object> d = map("total_number", String.valueOf(number), "total_price", money(total),
                "selfTotalPrice", money(goodsPrice(lines.stream().filter(l -> isSelf(str(asMap(l.get("g")).get("shopId"))) == 1)
                        .collect(java.util.stream.Collectors.toList()), false)),
                "discount", money(total - goodsPrice), "couponNum", coupons[0], "shopCouponNum", coupons[1], "stockoutGifts", stockout.toString(),
                "payWayID", "", "expensesPrice", money(freight), "payPrice", money(goodsPrice + freight), "carriageFree", freight == 0,
                "shop_support_cod_districtids", new ArrayList<>(), "allowLoan", false, "allJxSelf", allSelf, "shop_list", list);
        d.putAll(usable(u, goodsPrice + freight, false));
        Map<String, Object> a = address(u, r.p("addressId"));
        if (a != null) {
            d.put("address", map("addressID", a.get("id"), "provinceId", a.get("provinceId"), "districtId", a.get("districtId"),
                    "consignee", a.get("consignee"), "mobile", a.get("phone"), "addressName", str(a.get("addressName")).replace("-", ""),
                    "addressMore", a.get("addressMore")));
        }
        return ok(d);
    }

    /** 换地址、换配送后的运费 */
    private Object carryFee(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        return ok(map("expensesPrice", money(freight(byShop(purchase(r, u, false)), r))));
    }

    /** 各店铺的配送方式：货款满包邮额的免运费，否则一种（商家配送，店铺的运费） */
    private Object freightModes(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byShop(purchase(r, u, false)).entrySet()) {
            double freight = freight(e.getKey(), e.getValue(), r);
            list.add(map("merchant_id", num(e.getKey()), "shop_name", s.browse.shop(e.getKey()).get("name"), "is_free_freight", freight == 0 ? 1 : 0,
                    "freight_list", java.util.Arrays.asList(map("delivery_mode", 1, "freight", freight, "selected", 1))));
        }
        return ok(map("shop_list", list));
    }

    // ------------------------------------------------------------------ 优惠券、余额、积分

    /** 这次可用的券：未用、在有效期、店铺券须有该店的商品且货款满额，平台券（shopId 为空）看全部货款 */
    boolean usable(Map<String, Object> uc, Map<String, List<Map<String, Object>>> shops) {
        String today = java.time.LocalDate.now().toString();
        String shopId = str(uc.get("shopId"));
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            if (shopId.isEmpty() || shopId.equals(e.getKey())) {
                lines.addAll(e.getValue());
            }
        }
        return num(uc.get("status")) == 0 && today.compareTo(str(uc.get("start"))) >= 0 && today.compareTo(str(uc.get("end"))) <= 0
                && !lines.isEmpty() && goodsPrice(lines, false) >= num(uc.get("min"));
    }

    List<Map<String, Object>> usableCoupons(Map<String, Object> u, Map<String, List<Map<String, Object>>> shops) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> uc : s.table("userCoupons")) {
            if (u.get("id").equals(uc.get("userId")) && usable(uc, shops)) {
                list.add(uc);
            }
        }
        return list;
    }

    /** {平台券数, 店铺券数} */
    int[] couponCount(Map<String, Object> u, Map<String, List<Map<String, Object>>> shops) {
        int[] n = new int[2];
        for (Map<String, Object> uc : usableCoupons(u, shops)) {
            n[str(uc.get("shopId")).isEmpty() ? 0 : 1]++;
        }
        return n;
    }

    private Object searchCoupon(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int[] n = couponCount(u, byShop(purchase(r, u, false)));
        return ok(map("num", n[0], "shopCouponNum", n[1]));
    }

    /** 选券页：可用的券按店铺分组（平台券 shopId 0） */
    private Object coupons(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> uc : usableCoupons(u, byShop(purchase(r, u, false)))) {
            Map<String, Object> shop = s.browse.shop(str(uc.get("shopId")));
            String shopId = shop == null ? "0" : str(shop.get("id"));
            Map<String, Object> group = groups.computeIfAbsent(shopId, k -> map("shopId", k, "shopName", shop == null ? "平台优惠券" : shop.get("name"),
                    "coupons", new ArrayList<>()));
            Map<String, Object> c = BrowseApi.byId(s.table("coupons"), str(uc.get("couponId")));
            @SuppressWarnings("unchecked") List<Object> list = (List<Object>) group.get("coupons");
            list.add(map("id", uc.get("id"), "name", c == null ? uc.get("name") : c.get("name"), "couponPrice", str(num(uc.get("price"))),
                    "couponType", "2", "couponTypeName", "满减券", "takeEffectTime", uc.get("start"), "blankOutTime", uc.get("end"),
                    "shopScopeType", shop == null ? "1" : "2", "shopScopeName", shop == null ? "全场通用" : shop.get("name"),
                    "shopScopeNameTmp", shop == null ? "全场商品可用" : "限" + shop.get("name") + "商品使用", "useRule", "满" + num(uc.get("min")) + "元可用"));
        }
        return ok(map("couponList", new ArrayList<>(groups.values())));
    }

    /** 余额：余额流水各行之和 */
    double balanceOf(String userId) {
        double v = 0;
        for (Map<String, Object> b : s.table("balanceLog")) {
            if (userId.equals(b.get("userId"))) {
                v += dbl(b.get("value"));
            }
        }
        return Math.round(v * 100) / 100.0;
    }

    /** 可用积分（至多抵扣应付的钱）与可用余额（至多应付的钱）：应付 = 货款 + 运费 − 券 −（用积分时）积分 */
    Map<String, Object> usable(Map<String, Object> u, double due, boolean usePoints) {
        int points = (int) Math.min(s.browse.pointsOf(str(u.get("id"))), Math.floor(Math.max(0, due) * 100));
        due -= usePoints ? points / 100.0 : 0;
        return map("usableBalance", Math.min(balanceOf(str(u.get("id"))), Math.round(Math.max(0, due) * 100) / 100.0), "usablePoints", points);
    }

    private Object balanceAndPoints(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, List<Map<String, Object>>> shops = byShop(purchase(r, u, false));
        return ok(usable(u, goodsPrice(flat(shops), false) + freight(shops, r) - dbl(r.p("couponPrice")), "true".equals(r.p("isUsePoints"))));
    }

    static List<Map<String, Object>> flat(Map<String, List<Map<String, Object>>> shops) {
        List<Map<String, Object>> lines = new ArrayList<>();
        shops.values().forEach(lines::addAll);
        return lines;
    }

    /** 下单用余额或线下支付时的短信验证码：发到本人手机号 */
    private Object sendCaptcha(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        if (str(u.get("mobile")).isEmpty() || !r.p("mobile").equals(u.get("mobile"))) {
            return reply("-4", "请先绑定手机号", null);
        }
        s.sendSms(r.p("mobile"));
        return reply("1", "验证码已发送", null);
    }

    // ------------------------------------------------------------------ 提交订单

    /**
     * 预提交（create false）校验，提交（true）下单：每个店铺一单；券、积分、余额依次抵扣各单；用余额或线下支付（131）
     * 须短信验证码（预提交只看不用掉）；下单后扣库存，用掉券、积分、余额，买过的商品移出购物车（立即购买的清掉）
     */
    private Object submit(MerchantServer.Req r, boolean create) {
        Map<String, Object> u = s.loginUser(r);
        String userId = str(u.get("id"));
        Map<String, List<Map<String, Object>>> shops = byShop(purchase(r, u, true));
        Map<String, Object> a = address(u, r.p("addressId"));
        if (r.p("addressId").isEmpty() || a == null) {
            return reply("-32", "请选择收货地址", null);
        }
        int payMode = num(r.p("paymentChannel"));
        if (!java.util.Arrays.asList(100, 101, 131, 139, 147, 150).contains(payMode)) {
            return reply("-33", "请选择支付方式", null);
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (String id : r.p("useCoupon").split(",")) {
            Map<String, Object> uc = BrowseApi.byId(s.table("userCoupons"), id);
            if (!id.isEmpty() && (uc == null || !userId.equals(uc.get("userId")) || !usable(uc, shops))) {
                return reply("-34", "优惠券不可用", null);
            }
            if (uc != null) {
                coupons.add(uc);
            }
        }
        double balance = dbl(r.p("useBalance"));
        int points = num(r.p("usePoints"));
        if (balance > balanceOf(userId) + 0.001 || points > s.browse.pointsOf(userId)) {
            return reply("-35", "余额或积分不足", null);
        }
        if (balance > 0 || payMode == 131) {
            String mobile = str(u.get("mobile"));
            if (create) {
                s.checkSms(mobile, r.p("captcha"));
            } else if (!r.p("captcha").equals(s.smsCodes.get(mobile))) {
                return reply("-4", "短信验证码错误", null);
            }
        }
        if (!create) {
            return ok(null);
        }
        List<Object> orderList = new ArrayList<>();
        Map<String, Object> first = null;
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            Map<String, Object> o = newOrder(r, u, e.getKey(), e.getValue(), a, payMode, coupons.isEmpty());
            for (Map<String, Object> uc : coupons) {
                if (str(uc.get("shopId")).equals(e.getKey()) || str(uc.get("shopId")).isEmpty() && first == null) {
                    o.put("couponId", uc.get("id"));
                    o.put("couponPrice", Math.min(num(uc.get("price")), dbl(o.get("goodsPrice"))));
                    uc.put("status", 1);
                    uc.put("orderId", o.get("id"));
                }
            }
            double due = dbl(o.get("goodsPrice")) + dbl(o.get("freight")) - dbl(o.get("couponPrice"));
            int p = (int) Math.min(points, Math.floor(due * 100));
            points -= p;
            due -= p / 100.0;
            double b = Math.min(balance, Math.round(due * 100) / 100.0);
            balance -= b;
            o.put("points", p);
            o.put("pointsPrice", p / 100.0);
            o.put("balance", b);
            o.put("payPrice", Math.round((due - b) * 100) / 100.0);
            if (p > 0) {
                s.table("points").add(map("userId", userId, "value", -p, "type", "5", "typeName", "订单抵扣", "info", "订单" + o.get("sn"),
                        "date", java.time.LocalDate.now().toString()));
            }
            if (b > 0) {
                s.table("balanceLog").add(map("userId", userId, "value", -b, "type", "2", "typeName", "订单支付", "info", "订单" + o.get("sn"),
                        "orderId", o.get("id"), "date", now()));
            }
            if (dbl(o.get("payPrice")) == 0) {
                o.put("status", 1);
                o.put("payState", 1);
                o.put("payTime", now());
            }
            s.table("orders").add(o);
            first = first == null ? o : first;
            orderList.add(map("order_id", o.get("id"), "order_sn", o.get("sn"), "is_self", o.get("isSelf"), "shop_id", num(e.getKey()),
                    "shop_name", o.get("shopName"), "pay_price", money(dbl(o.get("payPrice"))), "lgs_price", money(dbl(o.get("freight")))));
        }
        if (buyNow(r)) {
            s.table("buyNow").removeIf(b -> u.get("id").equals(b.get("userId")));
        } else {
            for (Map<String, Object> l : flat(shops)) {
                s.table("carts").removeIf(c -> u.get("id").equals(c.get("userId")) && asMap(l.get("g")).get("id").equals(c.get("goodsId")));
            }
        }
        Map<String, Object> d = map("order_list", orderList, "firstOrderCouponTips", "", "isPresellOrder", false);
        if (orderList.size() == 1) {
            d.putAll(map("order_id", first.get("id"), "order_sn", first.get("sn"), "pay_price", money(dbl(first.get("payPrice"))),
                    "lgs_price", money(dbl(first.get("freight")))));
        }
        return ok(d);
    }

    /** 一个店铺的新订单（未抵扣）：扣库存（依次从各仓）；用了券的不送赠品 */
    private Map<String, Object> newOrder(MerchantServer.Req r, Map<String, Object> u, String shopId, List<Map<String, Object>> lines,
                                         Map<String, Object> a, int payMode, boolean withGifts) {
        int id = 50001;
        for (Map<String, Object> o : s.table("orders")) {
            id = Math.max(id, num(o.get("id")) + 1);
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = asMap(l.get("g"));
            int count = num(l.get("count"));
            List<Object> gifts = new ArrayList<>();
            for (Object o : withGifts ? gifts(g, count) : new ArrayList<>()) {
                Map<String, Object> gift = asMap(o);
                if (num(gift.get("goods_number")) > 0) {
                    gifts.add(map("goodsId", gift.get("goods_id"), "name", gift.get("goods_name"), "count", gift.get("goods_number")));
                    take(s.browse.goods(str(gift.get("goods_id"))), num(gift.get("goods_number")));
                }
            }
            take(g, count);
            goods.add(map("goodsId", g.get("id"), "name", g.get("name"), "img", g.get("img"), "count", count, "price", dbl(l.get("price")), "gifts", gifts));
        }
        String remark = "";
        if (!r.p("orderPSList").isEmpty()) {
            for (Object o : (List<?>) Json.parse(r.p("orderPSList"))) {
                remark = shopId.equals(str(asMap(o).get("shopId"))) ? str(asMap(o).get("ps")) : remark;
            }
        }
        Map<String, Object> invoice = r.p("invoiceType").isEmpty() ? null : map("type", num(r.p("invoiceType")), "title", r.p("invoiceTitle"),
                "content", r.p("invoiceContent"), "taxNo", r.p("taxNo"));
        return map("id", String.valueOf(id), "sn", "DD" + java.time.LocalDate.now().toString().replace("-", "") + id, "userId", u.get("id"),
                "shopId", shopId, "shopName", s.browse.shop(shopId).get("name"), "isSelf", isSelf(shopId), "goods", goods,
                "goodsPrice", goodsPrice(lines, false), "freight", freight(shopId, lines, r), "couponId", "", "couponPrice", 0.0,
                "address", map("id", a.get("id"), "consignee", a.get("consignee"), "phone", a.get("phone"), "text", addressText(a)),
                "invoice", invoice, "payMode", payMode, "payModeName", r.p("paymentChannelName"), "status", 0, "payState", 0,
                "deliveryWay", num(r.p("deliveryWay")), "deliveryMode", r.p("deliveryMode"), "remark", remark, "time", now(), "payTime", "");
    }

    /** 扣库存：依次从各仓扣 */
    static void take(Map<String, Object> g, int count) {
        for (Map.Entry<String, Object> e : asMap(g.get("stock")).entrySet()) {
            int n = Math.min(count, num(e.getValue()));
            e.setValue(num(e.getValue()) - n);
            count -= n;
        }
    }

    // ------------------------------------------------------------------ 支付

    /** 用户的订单（未找到回复失败） */
    Map<String, Object> order(Map<String, Object> u, String orderId) {
        Map<String, Object> o = BrowseApi.byId(s.table("orders"), orderId);
        if (o == null || !u.get("id").equals(o.get("userId"))) {
            throw new MerchantServer.Fail("-36", "订单不存在");
        }
        return o;
    }

    /** 待支付的订单：未取消、未支付 */
    Map<String, Object> unpaid(MerchantServer.Req r) {
        Map<String, Object> o = order(s.loginUser(r), r.p("orderId"));
        if (num(o.get("status")) == 3) {
            throw new MerchantServer.Fail("-37", "订单已取消");
        }
        if (num(o.get("payState")) == 1) {
            throw new MerchantServer.Fail("-38", "订单已支付");
        }
        return o;
    }

    /** 换支付方式：支付宝、微信、线下支付、银行卡 */
    private Object changePayWay(MerchantServer.Req r) {
        Map<String, Object> o = unpaid(r);
        int mode = num(r.p("payment"));
        String name = mode == 101 ? "支付宝支付" : mode == 139 ? "微信支付" : mode == 131 ? "线下支付" : mode == 147 ? "银行卡支付" : null;
        if (name == null) {
            return reply("-33", "不支持该支付方式", null);
        }
        o.put("payMode", mode);
        o.put("payModeName", name);
        return ok(null);
    }

    /** 支付前确认订单仍可支付（库存下单时已扣） */
    private Object takeInventory(MerchantServer.Req r) {
        Map<String, Object> o = unpaid(r);
        return ok(map("orderId", o.get("id"), "payPrice", money(dbl(o.get("payPrice")))));
    }

    private Object bankCards(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : s.table("bankCards")) {
            if (u.get("id").equals(c.get("userId"))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("bankIcon", img(r, c.get("bankIcon")));
                list.add(m);
            }
        }
        return ok(map("isBinding", !list.isEmpty(), "bindingInfo", list));
    }

    private Object unbindCard(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        if (!s.table("bankCards").removeIf(c -> u.get("id").equals(c.get("userId")) && r.p("bindingId").equals(c.get("id")))) {
            return reply("-39", "该银行卡未绑定", null);
        }
        return ok(null);
    }

    // ------------------------------------------------------------------ 银行卡支付（银联无卡支付）

    /** 银联答付款的结果：一律未付（计费服务的替身）；只有测试可以改 */
    public static boolean unionPayPaid = false;

    /** 待开通的卡：流水号 → userId、cardNo */
    final Map<String, Map<String, Object>> opens = new LinkedHashMap<>();

    /** 卡号所属的 cardBins 一行；不能开通的为 null */
    Map<String, Object> bin(String cardNo) {
        for (Map<String, Object> b : s.table("cardBins")) {
            if (cardNo.matches("\\d{12,19}") && cardNo.startsWith(str(b.get("bin")))) {
                return b;
            }
        }
        return null;
    }

    /** 请求的 bindingId：本人绑定的卡 */
    Map<String, Object> card(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        for (Map<String, Object> c : s.table("bankCards")) {
            if (u.get("id").equals(c.get("userId")) && r.p("bindingId").equals(c.get("id"))) {
                return c;
            }
        }
        throw new MerchantServer.Fail("-39", "该银行卡未绑定");
    }

    private Object limitDesc(MerchantServer.Req r) {
        s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : s.table("cardBins")) {
            list.add(str(b.get("bankName")) + b.get("bankCardTypeValue") + "：" + b.get("limit"));
        }
        return ok(map("limitDesc", list));
    }

    /** 开通无卡支付：记下待开通的卡，答银联开通页的地址 */
    private Object openTokenPay(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        if (bin(r.p("bankCardNo")) == null) {
            return reply("-40", "暂不支持该银行卡", null);
        }
        String tn = java.util.UUID.randomUUID().toString().replace("-", "");
        opens.put(tn, map("userId", u.get("id"), "cardNo", r.p("bankCardNo")));
        return ok(map("url", "http://" + r.host + "/unionpay/openPage?tn=" + tn));
    }

    /** 银联的开通页（替身）：填银行预留手机号提交，卡即绑定 */
    private Object openPage(MerchantServer.Req r) {
        Map<String, Object> o = opens.get(r.p("tn"));
        if (o == null) {
            return page("开通失败", "<p>开通信息已失效，请返回重新添加</p>");
        }
        String cardNo = str(o.get("cardNo"));
        Map<String, Object> b = bin(cardNo);
        String card = "<p>" + b.get("bankName") + b.get("bankCardTypeValue") + "（尾号" + cardNo.substring(cardNo.length() - 4) + "）</p>";
        if (!r.p("mobile").matches("1\\d{10}")) {
            return page("开通银联无卡支付", card + "<form method=\"post\"><p>银行预留手机号 <input name=\"mobile\" type=\"tel\"></p>"
                    + ("POST".equals(r.method) ? "<p>请填写正确的手机号</p>" : "") + "<p><button type=\"submit\">同意协议并开通</button></p></form>");
        }
        opens.remove(r.p("tn"));
        int id = 1;
        for (Map<String, Object> c : s.table("bankCards")) {
            id = Math.max(id, num(c.get("id")) + 1);
        }
        s.table("bankCards").add(map("id", String.valueOf(id), "userId", o.get("userId"), "bankName", b.get("bankName"),
                "bankCardTypeValue", b.get("bankCardTypeValue"), "bankCardTailNo", cardNo.substring(cardNo.length() - 4),
                "mobile", r.p("mobile"), "bankColor", b.get("bankColor"), "bankIcon", b.get("bankIcon")));
        return page("开通成功", card + "<p>已开通，请返回</p>");
    }

    static MerchantServer.Raw page(String title, String body) {
        return new MerchantServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** 银行卡付款：短信验证码发到卡的预留手机号；银联答未付时订单仍待付款 */
    private Object consume(MerchantServer.Req r) {
        Map<String, Object> c = card(r);
        Map<String, Object> o = null;
        for (Map<String, Object> x : s.table("orders")) {
            if (c.get("userId").equals(x.get("userId")) && r.p("orderNo").equals(x.get("sn"))) {
                o = x;
            }
        }
        if (o == null || num(o.get("status")) == 3 || num(o.get("payState")) == 1) {
            return reply("-36", "订单不存在或已支付", null);
        }
        s.checkSms(str(c.get("mobile")), r.p("smsCode"));
        if (!unionPayPaid) {
            return reply("-41", "银行卡支付未成功，订单未支付", null);
        }
        o.putAll(map("payState", 1, "status", 1, "payTime", now()));
        return ok(null);
    }

    // ------------------------------------------------------------------ 收货地址

    /** 地址的全文：省市区与详细地址 */
    static String addressText(Map<String, Object> a) {
        return str(a.get("addressName")).replace("-", "") + str(a.get("addressMore"));
    }

    /** 用户的地址：指定 id 的，未指定时默认的；没有为 null */
    Map<String, Object> address(Map<String, Object> u, String id) {
        for (Map<String, Object> a : s.table("addresses")) {
            if (u.get("id").equals(a.get("userId")) && (id.isEmpty() ? Boolean.TRUE.equals(a.get("isDefault")) : id.equals(a.get("id")))) {
                return a;
            }
        }
        return null;
    }

    List<Map<String, Object>> addressesOf(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : s.table("addresses")) {
            if (u.get("id").equals(a.get("userId"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** 地址列表（address 是商品详情选地址用的全文） */
    private Object addresses(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : addressesOf(s.loginUser(r))) {
            list.add(map("addressId", a.get("id"), "consignee", a.get("consignee"), "phone", a.get("phone"), "zipCode", a.get("zipcode"),
                    "provinceId", a.get("provinceId"), "cityId", a.get("cityId"), "districtId", a.get("districtId"),
                    "addressName", a.get("addressName"), "addressMore", a.get("addressMore"), "default", Boolean.TRUE.equals(a.get("isDefault")) ? 1 : 0,
                    "address", addressText(a)));
        }
        return ok(map("address", list));
    }

    static final int MAX_ADDRESSES = 10;

    /** 新增（无 id）或修改地址：区须是三级地区；第一个地址总是默认的；设为默认时其余的不再默认 */
    private Object saveAddress(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> district = s.region(r.p("rgn_RegionID"));
        Map<String, Object> city = district == null ? null : s.region(str(district.get("parent")));
        if (r.p("consignee").trim().isEmpty() || r.p("mobile").isEmpty() || r.p("addressMore").trim().isEmpty()) {
            return reply("-40", "请填写收货人、电话和详细地址", null);
        }
        if (city == null || !"3".equals(district.get("RegionType"))) {
            return reply("-8", "请选择所在地区", null);
        }
        List<Map<String, Object>> mine = addressesOf(u);
        Map<String, Object> a = r.p("id").isEmpty() ? null : address(u, r.p("id"));
        if (a == null) {
            if (!r.p("id").isEmpty()) {
                return reply("-41", "地址不存在", null);
            }
            if (mine.size() >= MAX_ADDRESSES) {
                return reply("-42", "最多保存" + MAX_ADDRESSES + "个收货地址", null);
            }
            int id = 0;
            for (Map<String, Object> x : s.table("addresses")) {
                id = Math.max(id, num(x.get("id")));
            }
            a = map("id", String.valueOf(id + 1), "userId", u.get("id"), "isDefault", mine.isEmpty());
            s.table("addresses").add(a);
        }
        a.putAll(map("consignee", r.p("consignee").trim(), "phone", r.p("mobile"), "provinceId", city.get("parent"), "cityId", city.get("ID"),
                "districtId", district.get("ID"), "addressName", r.p("addressName"), "addressMore", r.p("addressMore").trim(), "zipcode", r.p("zipcode")));
        if ("true".equals(r.p("isDefault"))) {
            makeDefault(u, a);
        }
        return ok(map("addressId", a.get("id")));
    }

    void makeDefault(Map<String, Object> u, Map<String, Object> a) {
        for (Map<String, Object> x : addressesOf(u)) {
            x.put("isDefault", x == a);
        }
    }

    /** 删地址：删的是默认地址时，余下的第一个成为默认 */
    private Object deleteAddress(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> a = address(u, r.p("id"));
        if (r.p("id").isEmpty() || a == null) {
            return reply("-41", "地址不存在", null);
        }
        s.table("addresses").remove(a);
        List<Map<String, Object>> rest = addressesOf(u);
        if (Boolean.TRUE.equals(a.get("isDefault")) && !rest.isEmpty()) {
            makeDefault(u, rest.get(0));
        }
        return ok(null);
    }

    private Object setDefault(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> a = address(u, r.p("addressId"));
        if (r.p("addressId").isEmpty() || a == null) {
            return reply("-41", "地址不存在", null);
        }
        makeDefault(u, a);
        return ok(null);
    }
}
