// Part of stubs/server, the small stand-in for the app's server, which is not served: the orders, after-sales and rating
// area. Who ships, checks a return or refunds a paid order online is the platform's part: nothing here does it.
package merchantserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static merchantserver.BrowseApi.dbl;
import static merchantserver.BrowseApi.img;
import static merchantserver.CartApi.money;
import static merchantserver.CartApi.now;
import static merchantserver.MerchantServer.asMap;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.ok;
import static merchantserver.MerchantServer.page;
import static merchantserver.MerchantServer.reply;
import static merchantserver.MerchantServer.str;

/**
 * 订单、售后、评价区。orders 见 CartApi；本区给订单加的字段：traces（下单、付款之后的物流各步：time、info）、
 * cancelCause（取消原因的 id）、isComment（已评价）；status 另有 8 退货中（有待审核的退货单时，取消退货回到 7）。
 * 采购订单的订单号即门店收货单（storeReceivings）的 purchaseordercode：门店收过货（收货单不再是 1 待收货），待收货的订单即完成。
 * 本区的键：
 * <ul>
 * <li>returnOrders（退货单）：id、sn、orderId、userId、status（1 待审核，4 已取消）、returnType、contentType（下面两表的 key）、
 * content、urls（上传的图片路径）、prodList（productId、productNo）、logs（value 1 提交 4 取消、name、time）、createTime。</li>
 * </ul>
 * 评价写进浏览区的 comments（goodsId、userName、score、content、time，另有 imgs）。取消订单：余额部分退回 balanceLog
 * （type 3 订单退款），积分退回 points（type 6），券恢复未用，库存退回第一个仓；在线付的钱退回原支付账户（不在此）。
 */
public class OrderApi {

    static final List<Object> RETURN_TYPES = Arrays.asList(map("key", 1, "value", "退货退款"), map("key", 2, "value", "换货"));
    static final List<Object> CONTENT_TYPES = Arrays.asList(map("key", 1, "value", "商品破损"), map("key", 2, "value", "商品与描述不符"),
            map("key", 3, "value", "发错货"), map("key", 4, "value", "临近保质期"), map("key", 5, "value", "其他"));

    final MerchantServer s;

    OrderApi(MerchantServer s) {
        this.s = s;
        s.app("/order/list", this::list);
        s.app("/order/detail", this::detail);
        s.app("/order/cancel", this::cancel);
        s.app("/order/buyAgain", this::buyAgain);
        s.app("/order/receipt", this::receipt);
        s.app("/goods/recommend", this::recommend);
        s.app("/returnorder/list", this::returns);
        s.app("/returnorder/detail", this::returnDetail);
        s.app("/returnorder/add", r -> r.p("form").isEmpty() ? returnForm(r) : addReturn(r));
        s.app("/returnorder/cancel", this::cancelReturn);
        s.app("/comment/show", this::commentGoods);
        s.app("/comment/add", this::comment);
    }

    // ------------------------------------------------------------------ 订单

    /** 请求里 orderId 的订单（先按门店收货更新用户的待收货订单） */
    Map<String, Object> order(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        sync(u);
        return s.cart.order(u, r.p("orderId"));
    }

    /** 门店已收货的采购订单：待收货 → 已完成 */
    void sync(Map<String, Object> u) {
        for (Map<String, Object> o : s.table("orders")) {
            for (Map<String, Object> g : s.table("storeReceivings")) {
                if (u.get("id").equals(o.get("userId")) && num(o.get("status")) == 6 && str(g.get("purchaseordercode")).equals(o.get("sn"))
                        && num(g.get("status")) != 1) {
                    complete(o, "门店已收货");
                }
            }
        }
    }

    void complete(Map<String, Object> o, String info) {
        o.put("status", 7);
        trace(o, info);
    }

    @SuppressWarnings("unchecked")
    static void trace(Map<String, Object> o, String info) {
        o.putIfAbsent("traces", new ArrayList<>());
        ((List<Object>) o.get("traces")).add(map("time", now(), "info", info));
    }

    /** 物流信息：下单、付款，再是 traces */
    static List<Object> traces(Map<String, Object> o) {
        List<Object> list = new ArrayList<>();
        list.add(map("time", o.get("time"), "info", "订单已提交"));
        if (!str(o.get("payTime")).isEmpty()) {
            list.add(map("time", o.get("payTime"), "info", "订单已付款"));
        }
        if (o.get("traces") != null) {
            list.addAll((List<?>) o.get("traces"));
        }
        return list;
    }

    static List<Map<String, Object>> goodsOf(Map<String, Object> o) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object g : (List<?>) o.get("goods")) {
            list.add(asMap(g));
        }
        return list;
    }

    /** 订单的商品（赠品在各自商品之后，IsGived） */
    static List<Object> prodList(MerchantServer.Req r, Map<String, Object> o) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : goodsOf(o)) {
            list.add(map("pro_ProductID", g.get("goodsId"), "ProductName", g.get("name"), "ListImagePath", img(r, g.get("img")),
                    "BuyNo", num(g.get("count")), "BuyPrice", money(dbl(g.get("price"))), "BuyTotalPrice", money(dbl(g.get("price")) * num(g.get("count"))),
                    "IsSelf", num(o.get("isSelf")) == 1, "ord_OrderID", o.get("id"), "IsGived", false));
            for (Object gift : g.get("gifts") == null ? new ArrayList<>() : (List<?>) g.get("gifts")) {
                list.add(map("pro_ProductID", asMap(gift).get("goodsId"), "ProductName", asMap(gift).get("name"), "BuyNo", num(asMap(gift).get("count")),
                        "BuyPrice", "0", "ord_OrderID", o.get("id"), "IsGived", true));
            }
        }
        return list;
    }

    /** 列表里的订单（详情在此之上加字段）；IsPayed 2 已付款 */
    Map<String, Object> item(MerchantServer.Req r, Map<String, Object> o) {
        int status = num(o.get("status"));
        return map("ID", o.get("id"), "OrderSN", o.get("sn"), "Status", status, "lgs_PayWayID", num(o.get("payMode")),
                "PayPrice", money(dbl(o.get("payPrice"))), "LgsPrice", money(dbl(o.get("freight"))),
                "DiscountPrice", money(dbl(o.get("couponPrice")) + dbl(o.get("pointsPrice")) + dbl(o.get("balance"))),
                "IsPayed", num(o.get("payState")) == 1 ? 2 : 0, "IsDelivery", status == 6 || status == 7 ? 1 : 0,
                "isComment", Boolean.TRUE.equals(o.get("isComment")), "CreateTime", o.get("time"), "isMaster", false,
                "is_self", num(o.get("isSelf")), "shop_id", num(o.get("shopId")), "shop_name", o.get("shopName"), "returnPoints", 0,
                "allowReturn", status == 7, "prodList", prodList(r, o));
    }

    /** 列表的 status：9 全部，0 待付款，5 待发货（1、5），6 待收货，7 已完成（7、12），8 退货中，3 已取消（2、3），10 待评价 */
    static boolean inList(Map<String, Object> o, int status) {
        int st = num(o.get("status"));
        switch (status) {
            case 9:
                return true;
            case 5:
                return st == 1 || st == 5;
            case 7:
                return st == 7 || st == 12;
            case 3:
                return st == 2 || st == 3;
            case 10:
                return st == 7 && !Boolean.TRUE.equals(o.get("isComment"));
            default:
                return st == status;
        }
    }

    /** key：订单号的一部分，或商品的名称、条码（扫到的码） */
    boolean matches(Map<String, Object> o, String key) {
        if (key.isEmpty() || str(o.get("sn")).contains(key)) {
            return true;
        }
        for (Map<String, Object> g : goodsOf(o)) {
            Map<String, Object> goods = s.browse.goods(str(g.get("goodsId")));
            if (str(g.get("name")).contains(key) || goods != null && key.equals(goods.get("barcode"))) {
                return true;
            }
        }
        return false;
    }

    /** 订单列表：新的在前，分页 */
    private Object list(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        sync(u);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : s.table("orders")) {
            if (u.get("id").equals(o.get("userId")) && inList(o, r.p("status").isEmpty() ? 9 : num(r.p("status"))) && matches(o, r.p("key").trim())) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> o : page(rows, num(r.p("pageNum")), num(r.p("pageSize")))) {
            page.add(item(r, o));
        }
        return ok(map("orderList", page));
    }

    private Object detail(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        Map<String, Object> a = asMap(o.get("address"));
        Map<String, Object> invoice = asMap(o.get("invoice"));
        Map<String, Object> d = item(r, o);
        d.putAll(map("TotalPrice", dbl(o.get("goodsPrice")), "PayWayName", o.get("payModeName"), "Consignee", a.get("consignee"),
                "Mobile", a.get("phone"), "RegionName", a.get("text"), "AddressMore", "", "orderPS", o.get("remark"),
                "IsInvoice", invoice != null, "forbidPayAndCancel", 1, "allowBuyAgain", true, "deliveryMode", num(o.get("deliveryWay")),
                "couponTotalPrice", dbl(o.get("couponPrice")), "consumePoints", num(o.get("points")), "payRemainTime", 0,
                "usr_UserID", o.get("userId"), "orderTraceInfo", traces(o)));
        if (invoice != null) {
            d.putAll(map("InvoiceType", str(invoice.get("type")), "InvoiceTop", invoice.get("title"), "InvoiceContext", invoice.get("content"),
                    "taxNo", invoice.get("taxNo")));
        }
        return ok(d);
    }

    /** 取消：待付款、待发货的单；退回余额、积分、券和库存 */
    private Object cancel(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        int status = num(o.get("status"));
        if (status != 0 && status != 1) {
            return reply("-51", "该订单不能取消", null);
        }
        o.put("status", 3);
        o.put("cancelCause", r.p("cancelCause"));
        trace(o, "订单已取消");
        String userId = str(o.get("userId"));
        String info = "订单" + o.get("sn") + "取消";
        if (dbl(o.get("balance")) > 0) {
            s.table("balanceLog").add(map("userId", userId, "value", dbl(o.get("balance")), "type", "3", "typeName", "订单退款", "info", info,
                    "orderId", o.get("id"), "date", now()));
        }
        if (num(o.get("points")) > 0) {
            s.table("points").add(map("userId", userId, "value", num(o.get("points")), "type", "6", "typeName", "订单退还", "info", info,
                    "date", java.time.LocalDate.now().toString()));
        }
        Map<String, Object> coupon = BrowseApi.byId(s.table("userCoupons"), str(o.get("couponId")));
        if (coupon != null) {
            coupon.put("status", 0);
            coupon.put("orderId", "");
        }
        for (Map<String, Object> g : goodsOf(o)) {
            restock(str(g.get("goodsId")), num(g.get("count")));
            for (Object gift : g.get("gifts") == null ? new ArrayList<>() : (List<?>) g.get("gifts")) {
                restock(str(asMap(gift).get("goodsId")), num(asMap(gift).get("count")));
            }
        }
        return reply("1", num(o.get("payState")) == 1 ? "订单已取消，已付的款项将退回" : "订单已取消", null);
    }

    void restock(String goodsId, int count) {
        Map<String, Object> g = s.browse.goods(goodsId);
        if (g != null) {
            Map.Entry<String, Object> first = asMap(g.get("stock")).entrySet().iterator().next();
            first.setValue(num(first.getValue()) + count);
        }
    }

    /** 再次购买：在售有货的商品放进购物车并勾选（已在车里的保留数量，否则 1 件） */
    private Object buyAgain(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int added = 0;
        for (String id : r.p("goods").split(",")) {
            Map<String, Object> g = s.browse.goods(id);
            if (g == null || !CartApi.valid(g, 1)) {
                continue;
            }
            Map<String, Object> row = null;
            for (Map<String, Object> c : s.cart.cart(str(u.get("id")))) {
                row = id.equals(c.get("goodsId")) ? c : row;
            }
            if (row == null) {
                s.table("carts").add(map("userId", u.get("id"), "goodsId", id, "count", 1, "selected", true));
            } else {
                row.put("selected", true);
            }
            added++;
        }
        return added == 0 ? reply("-52", "商品已下架或售罄", null) : reply("1", "已加入购物车", null);
    }

    /** 确认收货 */
    private Object receipt(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        if (num(o.get("status")) != 6) {
            return reply("-53", "该订单不是待收货的订单", null);
        }
        complete(o, "已确认收货");
        return ok(null);
    }

    /** 收货后的推荐：与订单商品同类、不在订单里的在售商品在前，其余在售商品在后，至多 pageNum 件 */
    private Object recommend(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        Set<Object> bought = new HashSet<>();
        Set<Object> categories = new HashSet<>();
        for (Map<String, Object> g : goodsOf(o)) {
            bought.add(g.get("goodsId"));
            Map<String, Object> goods = s.browse.goods(str(g.get("goodsId")));
            categories.add(goods == null ? null : goods.get("categoryId"));
        }
        List<Object> same = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (Map<String, Object> g : s.table("goods")) {
            if (!bought.contains(g.get("id")) && BrowseApi.status(g) == 1) {
                (categories.contains(g.get("categoryId")) ? same : other).add(s.browse.goodsItem(r, g));
            }
        }
        same.addAll(other);
        return ok(map("title", "为您推荐", "list", same.subList(0, Math.min(same.size(), Math.max(1, num(r.p("pageNum")))))));
    }

    // ------------------------------------------------------------------ 退货

    /** 订单最新的退货单（没有为 null） */
    Map<String, Object> lastReturn(Object orderId) {
        Map<String, Object> last = null;
        for (Map<String, Object> rt : s.table("returnOrders")) {
            last = orderId.equals(rt.get("orderId")) ? rt : last;
        }
        return last;
    }

    static String name(List<Object> types, Object key) {
        for (Object t : types) {
            if (num(asMap(t).get("key")) == num(key)) {
                return str(asMap(t).get("value"));
            }
        }
        return "";
    }

    /** 订单里的一件商品 */
    static Map<String, Object> line(Map<String, Object> o, Object goodsId) {
        for (Map<String, Object> g : goodsOf(o)) {
            if (str(g.get("goodsId")).equals(str(goodsId))) {
                return g;
            }
        }
        return null;
    }

    /** 退货申请页：已完成订单的商品（可退数量即购买数量）、退货类型和原因 */
    private Object returnForm(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        if (num(o.get("status")) != 7) {
            return reply("-54", "该订单不能申请退货", null);
        }
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> g : goodsOf(o)) {
            Map<String, Object> goods = s.browse.goods(str(g.get("goodsId")));
            products.add(map("productId", g.get("goodsId"), "productName", g.get("name"), "listImagePath", img(r, g.get("img")),
                    "productSn", goods == null ? "" : goods.get("barcode"), "purchaseNo", num(g.get("count")), "allowReturnNo", str(num(g.get("count"))),
                    "bottleBuyPrice", dbl(g.get("price")), "totalPrice", money(dbl(g.get("price")) * num(g.get("count"))), "isGived", false));
        }
        return ok(map("orderSn", o.get("sn"), "products", products, "contentType", CONTENT_TYPES, "returnType", RETURN_TYPES));
    }

    /** 提交退货（form：orderSn、prodList、returnType、contentType、content、urls）：订单转为退货中 */
    private Object addReturn(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> form = asMap(Json.parse(r.p("form")));
        Map<String, Object> o = null;
        for (Map<String, Object> x : s.table("orders")) {
            o = u.get("id").equals(x.get("userId")) && str(form.get("orderSn")).equals(x.get("sn")) ? x : o;
        }
        if (o == null || num(o.get("status")) != 7) {
            return reply("-54", "该订单不能申请退货", null);
        }
        List<Object> prods = new ArrayList<>();
        for (Object p : form.get("prodList") == null ? new ArrayList<>() : (List<?>) form.get("prodList")) {
            Map<String, Object> g = line(o, asMap(p).get("productId"));
            int n = num(asMap(p).get("productNo"));
            if (g == null || n < 0 || n > num(g.get("count"))) {
                return reply("-55", "退货数量不能超过可退数量", null);
            }
            if (n > 0) {
                prods.add(map("productId", g.get("goodsId"), "productNo", n));
            }
        }
        List<?> urls = form.get("urls") == null ? new ArrayList<>() : (List<?>) form.get("urls");
        if (prods.isEmpty() || name(RETURN_TYPES, form.get("returnType")).isEmpty() || name(CONTENT_TYPES, form.get("contentType")).isEmpty()
                || urls.isEmpty() || !urls.stream().allMatch(s.files::containsKey)) {
            return reply("-56", "请填写退货商品、类型、原因和图片", null);
        }
        int id = s.table("returnOrders").size() + 1;
        s.table("returnOrders").add(map("id", String.valueOf(id), "sn", "TH" + str(o.get("sn")).replaceAll("\\D", "") + id, "orderId", o.get("id"),
                "userId", u.get("id"), "status", 1, "returnType", num(form.get("returnType")), "contentType", num(form.get("contentType")),
                "content", str(form.get("content")), "urls", urls, "prodList", prods,
                "logs", new ArrayList<>(Arrays.asList(map("value", 1, "name", "提交申请", "time", now()))), "createTime", now()));
        o.put("status", 8);
        trace(o, "已申请退货");
        return reply("1", "退货申请已提交", null);
    }

    /** 退货单退的商品：数量为退货数，金额按订单里的单价 */
    static List<Object> returned(MerchantServer.Req r, Map<String, Object> o, Map<String, Object> rt, boolean detail) {
        List<Object> list = new ArrayList<>();
        for (Object p : (List<?>) rt.get("prodList")) {
            Map<String, Object> g = line(o, asMap(p).get("productId"));
            int n = num(asMap(p).get("productNo"));
            list.add(detail ? map("productId", g.get("goodsId"), "productName", g.get("name"), "listImagePath", img(r, g.get("img")),
                    "productNo", n, "bottleBuyPrice", dbl(g.get("price")))
                    : map("pro_ProductID", g.get("goodsId"), "ProductName", g.get("name"), "ListImagePath", img(r, g.get("img")), "BuyNo", n,
                    "BuyPrice", money(dbl(g.get("price"))), "ord_OrderID", o.get("id"), "IsGived", false));
        }
        return list;
    }

    static double returnMoney(Map<String, Object> o, Map<String, Object> rt) {
        double v = 0;
        for (Object p : (List<?>) rt.get("prodList")) {
            v += dbl(line(o, asMap(p).get("productId")).get("price")) * num(asMap(p).get("productNo"));
        }
        return v;
    }

    /** 退货/售后列表：每个订单最新的退货单，新的在前；ID 是订单的 id */
    private Object returns(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> rows = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        List<Map<String, Object>> all = new ArrayList<>(s.table("returnOrders"));
        java.util.Collections.reverse(all);
        for (Map<String, Object> rt : all) {
            if (u.get("id").equals(rt.get("userId")) && seen.add(rt.get("orderId"))) {
                Map<String, Object> o = s.cart.order(u, str(rt.get("orderId")));
                rows.add(map("ID", o.get("id"), "OrderSN", rt.get("sn"), "Status", num(rt.get("status")) == 1 ? "待审核" : "已取消",
                        "isCancel", num(rt.get("status")) == 1, "PayPrice", money(returnMoney(o, rt)), "LgsPrice", money(0), "CreateTime", rt.get("createTime"),
                        "is_self", num(o.get("isSelf")), "shop_id", num(o.get("shopId")), "shop_name", o.get("shopName"), "prodList", returned(r, o, rt, false)));
            }
        }
        return ok(map("returnOrderList", page(rows, num(r.p("pageNum")), num(r.p("pageSize")))));
    }

    /** 订单最新退货单的详情（图片为完整地址） */
    private Object returnDetail(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        Map<String, Object> rt = lastReturn(o.get("id"));
        if (rt == null) {
            return reply("-57", "该订单没有退货单", null);
        }
        List<Object> urls = new ArrayList<>();
        for (Object url : (List<?>) rt.get("urls")) {
            urls.add(img(r, url));
        }
        return ok(map("sn", rt.get("sn"), "orderSn", o.get("sn"), "createTime", rt.get("createTime"), "totalMoney", returnMoney(o, rt),
                "discountMoney", 0, "returnType", name(RETURN_TYPES, rt.get("returnType")), "contentType", name(CONTENT_TYPES, rt.get("contentType")),
                "content", rt.get("content"), "urls", urls, "products", returned(r, o, rt, true), "logs", rt.get("logs")));
    }

    /** 取消退货：待审核的退货单；订单回到已完成 */
    @SuppressWarnings("unchecked")
    private Object cancelReturn(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        Map<String, Object> rt = lastReturn(o.get("id"));
        if (rt == null || num(rt.get("status")) != 1) {
            return reply("-58", "该退货单不能取消", null);
        }
        rt.put("status", 4);
        ((List<Object>) rt.get("logs")).add(map("value", 4, "name", "已取消", "time", now()));
        o.put("status", 7);
        trace(o, "已取消退货");
        return ok(null);
    }

    // ------------------------------------------------------------------ 评价

    /** 可评价的订单：已完成、未评价 */
    Map<String, Object> toRate(MerchantServer.Req r) {
        Map<String, Object> o = order(r);
        if (num(o.get("status")) != 7 || Boolean.TRUE.equals(o.get("isComment"))) {
            throw new MerchantServer.Fail("-59", Boolean.TRUE.equals(o.get("isComment")) ? "该订单已评价" : "订单完成后才能评价");
        }
        return o;
    }

    private Object commentGoods(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : goodsOf(toRate(r))) {
            list.add(map("pro_ProductID", g.get("goodsId"), "ProductName", g.get("name"), "listImagePath", img(r, g.get("img"))));
        }
        return ok(map("list", list));
    }

    /** 评价（list：score、pro_ProductId、content、anonymous、imgList）：有内容的写进商品评价，订单记为已评价 */
    private Object comment(MerchantServer.Req r) {
        Map<String, Object> o = toRate(r);
        Map<String, Object> u = s.loginUser(r);
        List<Map<String, Object>> added = new ArrayList<>();
        for (Object x : (List<?>) Json.parse(r.p("list"))) {
            Map<String, Object> c = asMap(x);
            List<?> imgs = c.get("imgList") == null ? new ArrayList<>() : (List<?>) c.get("imgList");
            if (line(o, c.get("pro_ProductId")) == null || !imgs.stream().allMatch(s.files::containsKey)) {
                return reply("-60", "评价的商品或图片不存在", null);
            }
            if (!str(c.get("content")).trim().isEmpty()) {
                added.add(map("goodsId", str(c.get("pro_ProductId")), "userName", Boolean.TRUE.equals(c.get("anonymous")) ? "匿名用户" : u.get("userName"),
                        "score", Math.max(1, Math.min(5, num(c.get("score")))), "content", str(c.get("content")).trim(), "time", now(), "imgs", imgs));
            }
        }
        if (added.isEmpty()) {
            return reply("-61", "请填写评价内容", null);
        }
        s.table("comments").addAll(added);
        o.put("isComment", true);
        return reply("1", "评价成功", null);
    }
}
