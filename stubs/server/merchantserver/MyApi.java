// Part of stubs/server, the small stand-in for the app's server, which is not served: the My page and the account
// screens that it opens (balance, favourites, coupons, points exchange, rebates, QR codes, agent goods, messages, the
// store web pages). QR codes are drawn with the served ZXing core.
package merchantserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static merchantserver.BrowseApi.byId;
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
 * 我的页面区。用的其他区的表：orders、balanceLog（CartApi；balanceLog 的返利行 type 114、rebateId），collections、
 * userCoupons、points、coupons、goods、shops、categories（BrowseApi），storeReceivings、storeStock 等（StoreApi）。
 * userCoupons 另有 read（消息中心看过该券的到账通知），积分兑换来的券另有 exchangeId、points、exchangeTime。本区的键：
 * <ul>
 * <li>couponCodes：优惠券激活码（code、couponId、userId：激活者，未用为 ""）。</li>
 * <li>pointsExchanges：积分兑换的券（id、name、image、points、price、min、shopId 空为全场、days、description、process、
 * introduction）。</li>
 * <li>rebates：返利结算单（id、userId、sn、settleTime、orders：orderId、orderTime、orderPrice、goods：goodsId、count、
 * rebate），结算的钱记在 balanceLog。rebateMembers：扫返利二维码绑定的会员（userId、userName、mobile、bindTime）。</li>
 * <li>newCustomerActs：新客活动（id、name），每个一张新客二维码。</li>
 * <li>agents：代理商（userId、valid 是否已短信验证、goods 代理的商品 id），agentGoods：可代理的商品（goodsId、advTitle）。</li>
 * </ul>
 */
public class MyApi {

    final MerchantServer s;

    MyApi(MerchantServer s) {
        this.s = s;
        s.app("/usercenter/my", this::my);
        s.routes.put("/usercenter/dataCount", this::dataCount);
        s.app("/balance/my", this::balance);
        s.app("/collect/list", this::collections);
        s.app("/coupon/all", this::coupons);
        s.app("/coupon/myNoUseAct", this::activate);
        s.app("/coupon/goods", this::couponGoods);
        s.app("/message/list", this::messages);
        s.app("/integral/exchangeDetail", this::exchangeDetail);
        s.app("/integral/exchange", this::exchange);
        s.app("/integral/exchangeRecord", this::exchangeRecords);
        s.app("/rebate/my", this::rebates);
        s.app("/rebate/detail", this::rebateOrders);
        s.app("/cps/balanceDetail", this::rebateGoods);
        s.app("/cps/orderCategorySummary", this::categorySummary);
        s.app("/cps/bindingUser", this::members);
        s.app("/cps/qrCode", r -> ok(qr(s.base(r) + "/cps/bind.htm?shopUserId=" + s.loginUser(r).get("id"))));
        s.app("/cps/xinkeQrCode", this::newCustomerCodes);
        s.app("/agent/check", this::checkAgent);
        s.app("/agent/goodsList", this::agentGoods);
        s.routes.put("/raltebex.com/jygk.htm", this::businessPage);
        s.routes.put("/raltebex.com/stock.htm", this::stockPage);
    }

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    /** 该用户的行 */
    List<Map<String, Object>> rows(String table, Object userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : s.table(table)) {
            if (str(userId).equals(str(m.get("userId")))) {
                out.add(m);
            }
        }
        return out;
    }

    static int pageSize(MerchantServer.Req r) {
        return r.p("pageSize").isEmpty() ? 10 : Math.max(1, num(r.p("pageSize")));
    }

    static <T> List<T> reversed(List<T> rows) {
        List<T> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    // ------------------------------------------------------------------ 我的页面

    /**
     * 店长的我的页面：订单角标（DFKDD 待付款（货到付款的单除外）、DSHDD 待收货、YWCDD 已完成、THDD 退货中：status 8，
     * 见 OrderApi），有余额流水时显示我的资产，经营概况与库存管理的网页，消息中心各类的未读数
     */
    private Object my(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int pay = 0, receive = 0, done = 0, back = 0;
        for (Map<String, Object> o : rows("orders", u.get("id"))) {
            int status = num(o.get("status"));
            pay += status == 0 && num(o.get("payMode")) != 100 ? 1 : 0;
            receive += status == 6 ? 1 : 0;
            done += status == 7 ? 1 : 0;
            back += status == 8 ? 1 : 0;
        }
        String site = s.base(r) + "/raltebex.com/";
        return ok(map("DFKDD", pay, "DSHDD", receive, "YWCDD", done, "THDD", back,
                "isShowMyAsset", !rows("balanceLog", u.get("id")).isEmpty(),
                "jygkUrl", site + "jygk.htm", "stockUrl", site + "stock.htm", "msgNotify", notices(u)));
    }

    /** 门店的待上架数量：本部门待上架收货单里已收未上架的件数（门店模块的 logintoken 认人） */
    private Object dataCount(MerchantServer.Req r) {
        Map<String, Object> u = s.findUser("id", s.tokens.get(r.p("logintoken")));
        if (u == null) {
            return StoreApi.reply(-1, "登录已失效，请重新登录", null);
        }
        int n = 0;
        for (Map<String, Object> o : s.table("storeReceivings")) {
            if (str(u.get("departmentId")).equals(str(o.get("departmentid"))) && num(o.get("status")) == 2) {
                for (Object d : (List<?>) o.get("details")) {
                    n += num(asMap(d).get("receiptsqty")) - num(asMap(d).get("upshelfqty"));
                }
            }
        }
        return StoreApi.ok(map("upShelfCount", String.valueOf(n)));
    }

    // ------------------------------------------------------------------ 余额、收藏

    /** 余额和流水（新的在前，每页 10 条）；返利行的 id 是结算单号（返利明细用），其余是流水序号 */
    private Object balance(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Map<String, Object>> log = rows("balanceLog", u.get("id"));
        List<Object> list = new ArrayList<>();
        for (int i = log.size() - 1; i >= 0; i--) {
            Map<String, Object> b = log.get(i);
            list.add(map("id", b.get("rebateId") != null ? num(b.get("rebateId")) : i + 1, "time", b.get("date"),
                    "type", b.get("typeName"), "value", dbl(b.get("value")), "remark", b.get("info"), "typeValue", num(b.get("type"))));
        }
        return ok(map("balance", s.cart.balanceOf(str(u.get("id"))), "list", page(list, num(r.p("pageNum")), 10)));
    }

    /** 收藏的商品（新的在前，每页 10 条） */
    private Object collections(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : reversed(rows("collections", u.get("id")))) {
            Map<String, Object> g = s.browse.goods(str(c.get("goodsId")));
            Map<String, Object> item = map("id", g.get("id"), "goodsId", g.get("id"), "goodsName", g.get("name"),
                    "tg_price", g.get("price"), "price", g.get("price"), "unit", g.get("unit"), "tg_unit", g.get("unit"),
                    "imagePath", img(r, g.get("img")), "promo_tag", str(g.get("promo")),
                    "isSelf", "1".equals(str(s.browse.shop(str(g.get("shopId"))).get("type"))), "allowLoan", "0");
            if (g.get("gradient") != null) {
                item.put("gradient_sale", g.get("gradient"));
            }
            list.add(item);
        }
        return ok(map("list", page(list, num(r.p("pageNum")), 10)));
    }

    // ------------------------------------------------------------------ 优惠券

    /** 用户券的名称：店铺券取 coupons 的名称，其余取行里的 name */
    String couponName(Map<String, Object> uc) {
        Map<String, Object> c = byId(s.table("coupons"), str(uc.get("couponId")));
        return c == null ? str(uc.get("name")) : str(c.get("name"));
    }

    /** 券的状态：0 未使用，1 已锁定（用在未付款的单上），2 已使用，97 已过期 */
    int couponState(Map<String, Object> uc) {
        if (num(uc.get("status")) == 1) {
            Map<String, Object> o = byId(s.table("orders"), str(uc.get("orderId")));
            return o != null && num(o.get("payState")) == 0 && num(o.get("status")) == 0 ? 1 : 2;
        }
        return str(uc.get("end")).compareTo(today()) < 0 ? 97 : 0;
    }

    /** 我的优惠券（新的在前，分页）；couponDetailId 只取这一张 */
    private Object coupons(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> uc : reversed(rows("userCoupons", u.get("id")))) {
            if (!r.p("couponDetailId").isEmpty() && !r.p("couponDetailId").equals(str(uc.get("id")))) {
                continue;
            }
            Map<String, Object> shop = s.browse.shop(str(uc.get("shopId")));
            int min = num(uc.get("min"));
            int state = couponState(uc);
            list.add(map("Name", couponName(uc), "price", money(dbl(uc.get("price"))).replace(".00", ""),
                    "CouponTypeName", min > 0 ? "满减券" : "无门槛券", "CouponType", min > 0 ? "1" : "2",
                    "TakeEffectTime", uc.get("start"), "BlankOutTime", uc.get("end"), "IsUsed", state,
                    "IsUsedName", state == 0 ? "未使用" : state == 1 ? "已锁定" : state == 2 ? "已使用" : "已过期",
                    "ShopScopeType", shop == null ? "1" : str(shop.get("type")), "ShopScopeName", shop == null ? "全场通用" : shop.get("name"),
                    "ShopScopeNameTmp", shop == null ? "全场商品可用" : "限" + shop.get("name") + "商品使用",
                    "UseRule", min > 0 ? "满" + min + "元可用" : "无门槛使用", "ConsumLowerPrice", min,
                    "ObjectTypes", "1", "ObjectTypesName", "全部商品", "regionNames", "全国",
                    "couponId", str(uc.get("couponId")), "merchantId", str(uc.get("shopId"))));
        }
        return ok(map("couponList", page(list, num(r.p("pageNum")), pageSize(r))));
    }

    /** 激活码换券：每个码只能用一次 */
    private Object activate(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> code = null;
        for (Map<String, Object> c : s.table("couponCodes")) {
            if (str(c.get("code")).equalsIgnoreCase(r.p("bonusNum"))) {
                code = c;
            }
        }
        if (code == null) {
            return reply("-41", "激活码不存在，请核对后重新输入", null);
        }
        if (!str(code.get("userId")).isEmpty()) {
            return reply("-42", "该激活码已被使用", null);
        }
        Map<String, Object> c = byId(s.table("coupons"), str(code.get("couponId")));
        Map<String, Object> item = s.browse.couponItem(c);
        code.put("userId", u.get("id"));
        addCoupon(u, map("couponId", c.get("id"), "price", num(c.get("price")), "min", num(c.get("min")), "shopId", c.get("shopId"),
                "start", item.get("take_effect_time"), "end", item.get("blank_out_time")));
        return reply("1", "激活成功", null);
    }

    void addCoupon(Map<String, Object> u, Map<String, Object> fields) {
        Map<String, Object> uc = map("id", String.valueOf(s.table("userCoupons").size() + 1), "userId", u.get("id"));
        uc.putAll(fields);
        uc.put("status", 0);
        s.table("userCoupons").add(uc);
    }

    /** 券可用的商品：店铺券为该店铺的商品（merchantId），全场券为全部商品；排序、筛选、分页同搜索 */
    private Object couponGoods(MerchantServer.Req r) throws Exception {
        s.loginUser(r);
        r.p.put("shopId", r.p("merchantId"));
        return s.routes.get("/search/list").handle(r);
    }

    // ------------------------------------------------------------------ 消息中心

    /** 消息中心的分类：优惠券通知（type 1，每张到账的券一条），count 为未读数 */
    private List<Object> notices(Map<String, Object> u) {
        List<Map<String, Object>> coupons = rows("userCoupons", u.get("id"));
        int unread = 0;
        for (Map<String, Object> c : coupons) {
            unread += Boolean.TRUE.equals(c.get("read")) ? 0 : 1;
        }
        Map<String, Object> last = coupons.isEmpty() ? null : coupons.get(coupons.size() - 1);
        List<Object> list = new ArrayList<>();
        list.add(map("type", "1", "title", "优惠券通知", "tip", last == null ? "暂无消息" : "您获得一张" + couponName(last),
                "img", "", "createTime", last == null ? "" : str(last.get("start")), "count", unread));
        return list;
    }

    /** 一类消息（新的在前，分页）；看过即已读 */
    private Object messages(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        if ("1".equals(r.p("type"))) {
            for (Map<String, Object> uc : reversed(rows("userCoupons", u.get("id")))) {
                uc.put("read", true);
                list.add(map("createTime", uc.get("start"), "title", "优惠券到账", "objectId", uc.get("id"),
                        "content", "您获得一张" + couponName(uc) + "，有效期至" + uc.get("end"), "expire", couponState(uc) == 97));
            }
        }
        return ok(map("list", page(list, num(r.p("pageNum")), pageSize(r))));
    }

    // ------------------------------------------------------------------ 积分兑换

    private Map<String, Object> exchangeOf(MerchantServer.Req r) {
        Map<String, Object> e = byId(s.table("pointsExchanges"), r.p("exchangeId"));
        if (e == null) {
            throw new MerchantServer.Fail("-43", "兑换活动不存在");
        }
        return e;
    }

    private Object exchangeDetail(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> e = exchangeOf(r);
        return ok(map("name", e.get("name"), "image_path", img(r, e.get("image")), "exchange_points", num(e.get("points")),
                "account_points", s.browse.pointsOf(str(u.get("id"))), "description", e.get("description"),
                "process", e.get("process"), "introduction", e.get("introduction")));
    }

    /** 兑换：扣积分（积分明细记 type 6，带兑换的券），券进 userCoupons */
    private Object exchange(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> e = exchangeOf(r);
        int points = num(e.get("points"));
        if (s.browse.pointsOf(str(u.get("id"))) < points) {
            return reply("-44", "积分不足", null);
        }
        s.table("points").add(map("userId", u.get("id"), "value", -points, "type", "6", "typeName", "积分兑换",
                "info", "兑换" + e.get("name"), "date", today(),
                "product_list", List.of(map("product_name", e.get("name"), "image_path", img(r, e.get("image")), "value", -points))));
        addCoupon(u, map("couponId", "", "name", e.get("name"), "price", num(e.get("price")), "min", num(e.get("min")),
                "shopId", str(e.get("shopId")), "start", today(), "end", java.time.LocalDate.now().plusDays(num(e.get("days"))).toString(),
                "exchangeId", e.get("id"), "points", points, "exchangeTime", now()));
        return reply("1", "兑换成功", null);
    }

    private Object exchangeRecords(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> uc : reversed(rows("userCoupons", u.get("id")))) {
            if (uc.get("exchangeId") != null) {
                Map<String, Object> shop = s.browse.shop(str(uc.get("shopId")));
                int min = num(uc.get("min"));
                list.add(map("exchange_time", uc.get("exchangeTime"), "use_rule", min > 0 ? "满" + min + "元可用" : "无门槛使用",
                        "price", num(uc.get("price")), "coupon_type", min > 0 ? "满减券" : "无门槛券", "coupon_name", uc.get("name"),
                        "coupon_scope", shop == null ? "全场通用" : "限" + shop.get("name") + "商品使用", "exchange_points", uc.get("points")));
            }
        }
        return ok(map("exchange_records", page(list, num(r.p("pageNum")), pageSize(r))));
    }

    // ------------------------------------------------------------------ 返利、二维码

    private List<Map<String, Object>> list(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : (List<?>) o) {
            out.add(asMap(x));
        }
        return out;
    }

    static double rebateOf(Map<String, Object> order) {
        double v = 0;
        for (Object g : (List<?>) order.get("goods")) {
            v += dbl(asMap(g).get("rebate"));
        }
        return v;
    }

    private Map<String, Object> rebateBill(Map<String, Object> u, String id) {
        for (Map<String, Object> b : rows("rebates", u.get("id"))) {
            if (id.equals(str(b.get("id")))) {
                return b;
            }
        }
        throw new MerchantServer.Fail("-45", "结算单不存在");
    }

    /** 返利结算单（新的在前，每页 10 条） */
    private Object rebates(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : reversed(rows("rebates", u.get("id")))) {
            double v = 0;
            for (Map<String, Object> o : list(b.get("orders"))) {
                v += rebateOf(o);
            }
            list.add(map("settlementId", num(b.get("id")), "sn", b.get("sn"), "type", "返利结算", "settleTime", b.get("settleTime"),
                    "rebateAmount", Math.round(v * 100) / 100.0));
        }
        return ok(map("list", page(list, num(r.p("pageNum")), 10)));
    }

    /** 结算单里的订单（每页 10 条）、订单总额、返利 */
    private Object rebateOrders(MerchantServer.Req r) {
        Map<String, Object> b = rebateBill(s.loginUser(r), r.p("settlementId"));
        double total = 0, rebate = 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : list(b.get("orders"))) {
            total += dbl(o.get("orderPrice"));
            rebate += rebateOf(o);
            list.add(map("orderId", o.get("orderId"), "orderTime", o.get("orderTime"), "orderPrice", dbl(o.get("orderPrice"))));
        }
        return ok(map("orderTotalPrice", total, "rebateAmount", Math.round(rebate * 100) / 100.0, "list", page(list, num(r.p("pageNum")), 10)));
    }

    /** 余额里返利一行的明细：结算单里每种商品的数量和返利 */
    private Object rebateGoods(MerchantServer.Req r) {
        Map<String, Object> b = rebateBill(s.loginUser(r), r.p("id"));
        Map<String, Map<String, Object>> lines = new LinkedHashMap<>();
        double total = 0;
        for (Map<String, Object> o : list(b.get("orders"))) {
            for (Map<String, Object> g : list(o.get("goods"))) {
                Map<String, Object> goods = s.browse.goods(str(g.get("goodsId")));
                Map<String, Object> line = lines.computeIfAbsent(str(g.get("goodsId")), k -> map("goodsName", goods.get("name"),
                        "goodsSn", goods.get("barcode"), "goodsBuyNum", "0", "goodsAmount", 0.0));
                line.put("goodsBuyNum", String.valueOf(num(line.get("goodsBuyNum")) + num(g.get("count"))));
                line.put("goodsAmount", Math.round((dbl(line.get("goodsAmount")) + dbl(g.get("rebate"))) * 100) / 100.0);
                total += dbl(g.get("rebate"));
            }
        }
        return ok(map("totalAmount", Math.round(total * 100) / 100.0, "goodsInfoList", new ArrayList<>(lines.values())));
    }

    static Map<String, Object> pageOf(List<Object> all, MerchantServer.Req r) {
        int size = pageSize(r);
        return map("pageCount", Math.max(1, (all.size() + size - 1) / size), "recordList", page(all, num(r.p("pageNum")), size));
    }

    /** 返利商品：全部结算单的商品按顶级分类汇总件数和返利 */
    private Object categorySummary(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
        for (Map<String, Object> b : rows("rebates", u.get("id"))) {
            for (Map<String, Object> o : list(b.get("orders"))) {
                for (Map<String, Object> g : list(o.get("goods"))) {
                    Map<String, Object> c = byId(s.table("categories"), str(s.browse.goods(str(g.get("goodsId"))).get("categoryId")));
                    Map<String, Object> top = c.get("parent") == null ? c : byId(s.table("categories"), str(c.get("parent")));
                    Map<String, Object> sum = sums.computeIfAbsent(str(top.get("id")), k -> map("categoryName", top.get("name"), "goodsNum", 0, "amount", 0.0));
                    sum.put("goodsNum", num(sum.get("goodsNum")) + num(g.get("count")));
                    sum.put("amount", Math.round((dbl(sum.get("amount")) + dbl(g.get("rebate"))) * 100) / 100.0);
                }
            }
        }
        return ok(pageOf(new ArrayList<>(sums.values()), r));
    }

    /** 绑定的会员（新的在前） */
    private Object members(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : reversed(rows("rebateMembers", u.get("id")))) {
            list.add(map("userName", m.get("userName"), "mobile", m.get("mobile"), "bindTime", m.get("bindTime")));
        }
        return ok(pageOf(list, r));
    }

    /** 新客二维码：每个新客活动一张，扫码即带本店和活动去注册 */
    private Object newCustomerCodes(MerchantServer.Req r) throws Exception {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : s.table("newCustomerActs")) {
            list.add(map("actName", a.get("name"), "qRCode", qr(s.base(r) + "/cps/newCustomer.htm?actId=" + a.get("id") + "&shopUserId=" + u.get("id"))));
        }
        return ok(list);
    }

    /** 文字的二维码：PNG 的 Base64 */
    static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    // ------------------------------------------------------------------ 代理

    private Map<String, Object> agent(Map<String, Object> u) {
        List<Map<String, Object>> a = rows("agents", u.get("id"));
        return a.isEmpty() ? null : a.get(0);
    }

    /** 是否代理商、是否已短信验证；带 captcha 时校验发到本人手机号的验证码，通过即验证过 */
    private Object checkAgent(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> a = agent(u);
        if (!r.p("captcha").isEmpty() && a != null) {
            s.checkSms(str(u.get("mobile")), r.p("captcha"));
            a.put("valid", true);
        }
        return ok(map("is_agent", a != null, "valid", a != null && Boolean.TRUE.equals(a.get("valid")),
                "tips", "为保障代理商账户安全，请验证手机号" + str(u.get("mobile")).replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2")));
    }

    private Object agentGoods(MerchantServer.Req r) {
        Map<String, Object> a = agent(s.loginUser(r));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ag : s.table("agentGoods")) {
            Map<String, Object> g = s.browse.goods(str(ag.get("goodsId")));
            list.add(map("goods_id", g.get("id"), "goods_name", g.get("name"), "adv_title", ag.get("advTitle"),
                    "image_path", img(r, g.get("img")), "is_agented", a != null && ((List<?>) a.get("goods")).contains(g.get("id"))));
        }
        return ok(map("list", page(list, num(r.p("pageNum")), pageSize(r))));
    }

    // ------------------------------------------------------------------ 门店网页（经营概况、库存管理）

    private static MerchantServer.Raw html(String title, StringBuilder body) {
        return new MerchantServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** 网页的用户（地址里的 PTOKEN_ZNTG）；未登录时页面只有去登录的链接 */
    private Map<String, Object> pageUser(MerchantServer.Req r) {
        return s.findUser("id", s.tokens.get(r.p("PTOKEN_ZNTG")));
    }

    private static final String LOGIN_LINK = "<p>登录已失效，<a href=\"/raltebex.com/login.htm\">请重新登录</a></p>";

    /** 经营概况：本店各状态的订单数与金额，订单的链接打开订单详情 */
    private Object businessPage(MerchantServer.Req r) {
        Map<String, Object> u = pageUser(r);
        if (u == null) {
            return html("经营概况", new StringBuilder(LOGIN_LINK));
        }
        List<Map<String, Object>> orders = rows("orders", u.get("id"));
        double amount = 0;
        StringBuilder list = new StringBuilder();
        for (Map<String, Object> o : reversed(orders)) {
            amount += num(o.get("status")) == 3 ? 0 : dbl(o.get("payPrice")) + dbl(o.get("balance")) + dbl(o.get("pointsPrice"));
            list.append("<li><a href=\"/raltebex.com/order.htm?orderId=").append(o.get("id")).append("\">订单 ").append(o.get("sn"))
                    .append("</a> ").append(o.get("time")).append("</li>");
        }
        return html("经营概况", new StringBuilder("<p>订单数：").append(orders.size()).append("</p><p>订单金额：")
                .append(money(amount)).append("元</p><ul>").append(list).append("</ul>"));
    }

    /** 库存管理：本部门各货区的商品库存 */
    private Object stockPage(MerchantServer.Req r) {
        Map<String, Object> u = pageUser(r);
        if (u == null) {
            return html("库存管理", new StringBuilder(LOGIN_LINK));
        }
        StringBuilder rows = new StringBuilder("<table><tr><th>货区</th><th>商品</th><th>数量</th></tr>");
        for (Map<String, Object> z : s.table("storeZones")) {
            if (str(u.get("departmentId")).equals(str(z.get("departmentid")))) {
                for (Map<String, Object> st : s.table("storeStock")) {
                    if (str(z.get("zoneid")).equals(str(st.get("zoneid")))) {
                        Map<String, Object> p = null;
                        for (Map<String, Object> x : s.table("storeProducts")) {
                            p = str(x.get("id")).equals(str(st.get("productid"))) ? x : p;
                        }
                        rows.append("<tr><td>").append(z.get("zonename")).append("</td><td>").append(p.get("name"))
                                .append("</td><td>").append(num(st.get("qty"))).append("</td></tr>");
                    }
                }
            }
        }
        return html("库存管理", rows.append("</table>"));
    }
}
