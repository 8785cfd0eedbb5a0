// Part of stubs/server, the small stand-in for the app's server, which is not served: the browsing area (home, categories,
// search, goods, shops, coupons, flash sales, news, sign-in, red packets) and adding to the cart.
package merchantserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static merchantserver.MerchantServer.asMap;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.ok;
import static merchantserver.MerchantServer.reply;
import static merchantserver.MerchantServer.str;

/**
 * 浏览区：数据在 db 的 shops、categories、goods、home 等键里；购物车（carts）、立即购买（buyNow）、收藏、领券等状态也在 db。
 * 图片路径是相对 /img/ 的，回复时接成完整地址。其他区可用的查找：goods、goodsByBarcode、shop、goodsItem、cartCount。
 */
public class BrowseApi {

    final MerchantServer s;
    /** 服务启动时刻，秒杀场次以它为准 */
    final long startTime = System.currentTimeMillis();

    BrowseApi(MerchantServer s) {
        this.s = s;
        s.app("/index/bottomMenu", this::bottomMenu);
        s.app("/index/index", this::index);
        s.app("/index/morePages", this::morePages);
        s.app("/search/defaultHotWord", r -> ok(map("defaultHotWord", hotWords().get(0))));
        s.app("/category/leftMenu", this::leftMenu);
        s.app("/category/search", this::classify);
        s.app("/search/hot", this::hot);
        s.app("/search/connect", this::connect);
        s.app("/search/list", this::search);
        s.app("/goods/list", this::search);
        s.app("/search/filter", this::filter);
        s.app("/shop/info", this::shopInfo);
        s.app("/coupon/receive", this::receiveCoupon);
        s.app("/cart/add", this::addToCart);
        s.app("/cart/buyNowAdd", this::buyNowAdd);
    }

    // ------------------------------------------------------------------ 共用查找

    /** 完整图片地址；以 / 开头的是本服务的页面地址，以 http 开头的原样 */
    static String img(MerchantServer.Req r, Object path) {
        String p = str(path);
        return p.isEmpty() || p.startsWith("http") ? p : "http://" + r.host + (p.startsWith("/") ? p : "/img/" + p);
    }

    /** 链接：以 / 开头的接本服务地址 */
    static String url(MerchantServer.Req r, Object url) {
        String u = str(url);
        return u.startsWith("/") ? "http://" + r.host + u : u;
    }

    static double dbl(Object o) {
        return o == null || "".equals(o) ? 0 : Double.parseDouble(String.valueOf(o));
    }

    static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> m : rows) {
            if (str(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> goods(String id) {
        return byId(s.table("goods"), id);
    }

    Map<String, Object> goodsByBarcode(String barcode) {
        for (Map<String, Object> g : s.table("goods")) {
            if (str(g.get("barcode")).equals(barcode)) {
                return g;
            }
        }
        return null;
    }

    Map<String, Object> shop(String id) {
        return byId(s.table("shops"), id);
    }

    /** 商品库存：各仓之和 */
    static int stock(Map<String, Object> g) {
        int n = 0;
        for (Object v : asMap(g.get("stock")).values()) {
            n += num(v);
        }
        return n;
    }

    /** 商品状态：1 在售，3 售罄（无库存），4 即将上架（数据里的 status） */
    static int status(Map<String, Object> g) {
        int status = num(g.get("status"));
        return status == 1 && stock(g) == 0 ? 3 : status;
    }

    /** 列表里的商品（首页、搜索、店铺）：团购价 tgprice 与 price 同为批发价 */
    Map<String, Object> goodsItem(MerchantServer.Req r, Map<String, Object> g) {
        Map<String, Object> m = map("pid", g.get("id"), "name", g.get("name"), "url", img(r, g.get("img")),
                "tgprice", g.get("price"), "tgprice_unit", g.get("unit"), "price", g.get("price"), "price_unit", g.get("unit"),
                "profit_price", g.get("profit"), "profit_Price", g.get("profit"), "slogan", g.get("spec"),
                "isSelf", "1".equals(str(shop(str(g.get("shopId"))).get("type"))), "allowLoan", "0",
                "promo_tag", str(g.get("promo")), "stock", stock(g));
        if (g.get("gradient") != null) {
            m.put("gradient_sale", g.get("gradient"));
        }
        return m;
    }

    /** 用户购物车里的件数 */
    int cartCount(String userId) {
        int n = 0;
        for (Map<String, Object> c : s.table("carts")) {
            if (userId.equals(c.get("userId"))) {
                n += num(c.get("count"));
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    List<String> hotWords() {
        return (List<String>) s.db.get("hotWords");
    }

    /** 测试用：db 的一个键（如 carts），看用户的操作改了什么 */
    public static Object get(String key) {
        MerchantServer s = MerchantServer.started();
        synchronized (s) {
            return s.db.get(key);
        }
    }

    /** 测试用：换掉 db 的一个键（如 firstPageWarn、appVersion），回原值 */
    public static Object put(String key, Object value) {
        MerchantServer s = MerchantServer.started();
        synchronized (s) {
            return value == null ? s.db.remove(key) : s.db.put(key, value);
        }
    }

    // ------------------------------------------------------------------ 主界面、首页

    private Object bottomMenu(MerchantServer.Req r) {
        Map<String, Object> menu = new LinkedHashMap<>(asMap(s.db.get("bottomMenu")));
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) menu.get("list")) {
            Map<String, Object> m = asMap(o);
            list.add(map("unSelectedImgPath", img(r, m.get("unSelectedImgPath")), "selectedImgPath", img(r, m.get("selectedImgPath"))));
        }
        menu.put("list", list);
        return ok(menu);
    }

    /** 在售商品（按数据顺序），首页推荐与翻页都取它 */
    private List<Map<String, Object>> onSale() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : s.table("goods")) {
            if (status(g) == 1) {
                list.add(g);
            }
        }
        return list;
    }

    /** 首页各模块：图片、链接接成完整地址；资讯、秒杀、推荐商品由数据算出 */
    private Object index(MerchantServer.Req r) {
        List<Object> blocks = new ArrayList<>();
        for (Map<String, Object> b : s.table("home")) {
            Map<String, Object> block = map("type", b.get("type"), "isShow", true, "title", str(b.get("title")));
            List<Object> list = new ArrayList<>();
            switch (str(b.get("type"))) {
                case "information":
                    for (Map<String, Object> n : s.table("news")) {
                        list.add(map("type", newsCategory(n.get("categoryId")), "title", n.get("title")));
                    }
                    break;
                case "palmSpike":
                    Map<String, Object> kill = currentSeckill();
                    if (kill == null) {
                        continue;
                    }
                    block.put("state", seckillState(kill));
                    block.put("time", seckillTime(kill));
                    for (Object o : (List<?>) kill.get("goods")) {
                        Map<String, Object> g = goods(str(asMap(o).get("id")));
                        list.add(map("pid", g.get("id"), "url", img(r, g.get("img")), "spikeprice", asMap(o).get("price"), "tgprice", g.get("price")));
                    }
                    break;
                case "recommend":
                    List<Map<String, Object>> all = onSale();
                    for (int i = 0; i < Math.min(num(b.get("count")), all.size()); i++) {
                        list.add(goodsItem(r, all.get(i)));
                    }
                    break;
                default:
                    if (b.get("list") != null) {
                        for (Object o : (List<?>) b.get("list")) {
                            Map<String, Object> m = new LinkedHashMap<>(asMap(o));
                            m.put("img", img(r, m.get("img")));
                            m.put("url", url(r, m.get("url")));
                            list.add(m);
                        }
                    }
            }
            block.put("list", list);
            blocks.add(block);
        }
        return ok(blocks);
    }

    /** 首页翻页：pageNum 是这一页末尾的序号（推荐之后接着取），pageSize 条 */
    private Object morePages(MerchantServer.Req r) {
        List<Map<String, Object>> all = onSale();
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, num(r.p("pageNum")) - num(r.p("pageSize"))); i < Math.min(num(r.p("pageNum")), all.size()); i++) {
            list.add(goodsItem(r, all.get(i)));
        }
        return ok(map("list", list));
    }

    // ------------------------------------------------------------------ 分类、搜索

    /** 左侧菜单：顶级分类 */
    private Object leftMenu(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : s.table("categories")) {
            if (c.get("parent") == null) {
                list.add(map("id", c.get("id"), "name", c.get("name")));
            }
        }
        return ok(map("show_search_box", true, "list", list));
    }

    /** 一个顶级分类下的各组（按子分类的 group），格子（只有字）点开该子分类的商品列表；广告图放在第一组 */
    @SuppressWarnings("unchecked")
    private Object classify(MerchantServer.Req r) {
        Map<String, Object> top = byId(s.table("categories"), r.p("id"));
        if (top == null) {
            return reply("-14", "分类不存在", null);
        }
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> c : s.table("categories")) {
            if (r.p("id").equals(c.get("parent"))) {
                Map<String, Object> g = groups.computeIfAbsent(str(c.get("group")),
                        k -> map("title", k, "pictureState", 0, "list", new ArrayList<>(), "slogan", new ArrayList<>()));
                ((List<Object>) g.get("list")).add(map("name", c.get("name"),
                        "url", "http://merchant-app.example/goods/list.htm?categoryId=" + c.get("id")));
            }
        }
        List<Object> list = new ArrayList<>(groups.values());
        if (!list.isEmpty() && top.get("slogan") != null) {
            ((List<Object>) asMap(list.get(0)).get("slogan")).add(map("img", img(r, top.get("slogan")),
                    "url", "http://merchant-app.example/goods/list.htm?categoryId=" + top.get("id")));
        }
        return ok(map("list", list));
    }

    private Object hot(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (String w : hotWords()) {
            list.add(map("id", String.valueOf(list.size() + 1), "name", w, "url", ""));
        }
        return ok(map("list", list));
    }

    /** 联想词：含关键词的热词和商品名，至多 10 个 */
    private Object connect(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        List<String> names = new ArrayList<>(hotWords());
        for (Map<String, Object> g : s.table("goods")) {
            names.add(str(g.get("name")));
        }
        for (String n : names) {
            if (n.contains(r.p("keys")) && list.size() < 10) {
                list.add(map("name", n));
            }
        }
        return ok(map("list", list));
    }

    /** 商品的分类名（子分类和顶级分类） */
    private String categoryNames(Map<String, Object> g) {
        Map<String, Object> c = byId(s.table("categories"), str(g.get("categoryId")));
        Map<String, Object> top = c == null ? null : byId(s.table("categories"), str(c.get("parent")));
        return (c == null ? "" : str(c.get("name"))) + " " + (top == null ? "" : str(top.get("name")));
    }

    static final int PAGE_SIZE = 10;

    /**
     * 搜索和商品列表（分类、店铺）：keys 关键词（商品名、品牌、分类名、店铺名），categoryId、shopId；is 1 自营 2 店铺
     * （店铺页里不看），in_stock 只要有货，cx 只要促销，brand、price（如 0-200）来自筛选；od 1 销量 2 价格 3 利润，by 1 升 2 降；
     * pageNum 从 1 起，每页 10 条。店铺名含关键词时回复该店铺（shop_list）。
     */
    private Object search(MerchantServer.Req r) {
        String keys = r.p("keys").trim();
        List<Object> shops = new ArrayList<>();
        for (Map<String, Object> shop : s.table("shops")) {
            if (!keys.isEmpty() && str(shop.get("name")).contains(keys)) {
                shops.add(map("shop_id", num(shop.get("id")), "shop_name", shop.get("name"),
                        "log_img_path", img(r, shop.get("logo")), "banner_img_path", img(r, shop.get("banner"))));
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : s.table("goods")) {
            Map<String, Object> shop = shop(str(g.get("shopId")));
            String text = g.get("name") + " " + g.get("brand") + " " + categoryNames(g) + " " + shop.get("name");
            String[] price = r.p("price").split("-");
            if ((keys.isEmpty() || text.contains(keys))
                    && (r.p("categoryId").isEmpty() || (" " + categoryIds(g) + " ").contains(" " + r.p("categoryId") + " "))
                    && (r.p("shopId").isEmpty() || r.p("shopId").equals(g.get("shopId")))
                    && (!r.p("isShopEnter").isEmpty() || num(r.p("is")) == 0 || str(num(r.p("is"))).equals(shop.get("type")))
                    && (!"true".equals(r.p("in_stock")) || status(g) == 1)
                    && (num(r.p("cx")) == 0 || !str(g.get("promo")).isEmpty())
                    && (r.p("brand").isEmpty() || r.p("brand").equals(g.get("brand")))
                    && (price.length < 2 || dbl(g.get("price")) >= dbl(price[0]) && dbl(g.get("price")) <= dbl(price[1]))) {
                found.add(g);
            }
        }
        String field = new String[]{"", "sales", "price", "profit"}[Math.max(0, Math.min(3, num(r.p("od"))))];
        if (!field.isEmpty()) {
            found.sort((a, b) -> Double.compare(dbl(a.get(field)), dbl(b.get(field))) * ("1".equals(r.p("by")) ? 1 : -1));
        }
        List<Object> list = new ArrayList<>();
        int page = Math.max(1, num(r.p("pageNum")));
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(goodsItem(r, found.get(i)));
        }
        return ok(map("in_stock", "true".equals(r.p("in_stock")), "shop_list", shops, "list", list));
    }

    /** 商品的子分类和顶级分类 id，空格分隔 */
    private String categoryIds(Map<String, Object> g) {
        Map<String, Object> c = byId(s.table("categories"), str(g.get("categoryId")));
        return g.get("categoryId") + (c == null ? "" : " " + str(c.get("parent")));
    }

    /** 筛选项：品牌（来自商品）和价格段；value 接在列表地址的查询串里 */
    private Object filter(MerchantServer.Req r) {
        List<Object> brands = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> g : s.table("goods")) {
            if ((r.p("shopId").isEmpty() || r.p("shopId").equals(g.get("shopId"))) && !seen.contains(str(g.get("brand")))) {
                seen.add(str(g.get("brand")));
                brands.add(map("name", g.get("brand"), "value", "brand=" + g.get("brand")));
            }
        }
        List<Object> prices = new ArrayList<>();
        for (String p : new String[]{"0-100", "100-500", "500-1000", "1000-5000"}) {
            prices.add(map("name", p + "元", "value", "price=" + p));
        }
        return ok(map("list", java.util.Arrays.asList(map("title", "品牌", "list", brands), map("title", "价格", "list", prices))));
    }

    // ------------------------------------------------------------------ 店铺、领券

    /** 店铺发的券（商品详情、店铺页、领券弹窗共用的形状） */
    Map<String, Object> couponItem(Map<String, Object> c) {
        Map<String, Object> shop = shop(str(c.get("shopId")));
        java.time.LocalDate today = java.time.LocalDate.now();
        return map("coupon_id", c.get("id"), "act_id", c.get("id"), "coupon_name", c.get("name"), "coupon_type", "满减券",
                "price", str(num(c.get("price"))), "use_rule", "满" + num(c.get("min")) + "元可用",
                "shop_scope_type", 1, "shop_scope_name", shop.get("name"), "shop_scope_name_tmp", "限" + shop.get("name") + "商品使用",
                "take_effect_time", today.toString(), "blank_out_time", today.plusDays(num(c.get("days"))).toString());
    }

    List<Object> shopCoupons(String shopId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : s.table("coupons")) {
            if (shopId.equals(c.get("shopId"))) {
                list.add(couponItem(c));
            }
        }
        return list;
    }

    private Object shopInfo(MerchantServer.Req r) {
        Map<String, Object> shop = shop(r.p("shopId"));
        if (shop == null) {
            return reply("-15", "店铺不存在", null);
        }
        return ok(map("shopInfo", map("name", shop.get("name"), "logoImgPath", img(r, shop.get("logo")),
                "bannerImgPath", img(r, shop.get("banner")), "type", "1".equals(shop.get("type")) ? "自营店" : "专营店",
                "coupon_list", shopCoupons(str(shop.get("id"))))));
    }

    /** 领券：每张券每人限领一次，领到的券进 userCoupons（status 0 未使用） */
    private Object receiveCoupon(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> c = byId(s.table("coupons"), r.p("couponId"));
        if (c == null) {
            return reply("-16", "优惠券不存在", null);
        }
        for (Map<String, Object> uc : s.table("userCoupons")) {
            if (u.get("id").equals(uc.get("userId")) && c.get("id").equals(uc.get("couponId"))) {
                return reply("-17", "您已领取过该优惠券", null);
            }
        }
        Map<String, Object> item = couponItem(c);
        s.table("userCoupons").add(map("id", String.valueOf(s.table("userCoupons").size() + 1), "userId", u.get("id"),
                "couponId", c.get("id"), "price", num(c.get("price")), "min", num(c.get("min")), "shopId", c.get("shopId"),
                "status", 0, "start", item.get("take_effect_time"), "end", item.get("blank_out_time")));
        return reply("1", "领取成功", null);
    }

    // ------------------------------------------------------------------ 购物车、立即购买

    /** 可买的商品：在售且库存够；否则回复失败 */
    private Map<String, Object> buyable(String goodsId, int count) {
        Map<String, Object> g = goods(goodsId);
        if (g == null) {
            throw new MerchantServer.Fail("-11", "商品不存在");
        }
        if (status(g) != 1) {
            throw new MerchantServer.Fail("-12", status(g) == 3 ? "商品已售罄" : "商品暂未开售");
        }
        if (count < 1 || count > stock(g)) {
            throw new MerchantServer.Fail("-13", "库存不足，最多可购买" + stock(g) + g.get("unit"));
        }
        return g;
    }

    /** 加入购物车：同一商品累加数量；回复购物车件数 goods_count */
    private Object addToCart(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        String userId = str(u.get("id"));
        int count = num(r.p("count"));
        Map<String, Object> row = null;
        for (Map<String, Object> c : s.table("carts")) {
            if (userId.equals(c.get("userId")) && r.p("goods").equals(c.get("goodsId"))) {
                row = c;
            }
        }
        buyable(r.p("goods"), count + (row == null ? 0 : num(row.get("count"))));
        if (row == null) {
            s.table("carts").add(map("userId", userId, "goodsId", r.p("goods"), "count", count, "selected", true));
        } else {
            row.put("count", num(row.get("count")) + count);
        }
        return reply("1", "已加入购物车", map("goods_count", String.valueOf(cartCount(userId))));
    }

    /** 立即购买：记下该用户这一次要买的商品和数量（确认订单读它），不进购物车 */
    private Object buyNowAdd(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int count = num(r.p("count"));
        buyable(r.p("goods"), count);
        s.table("buyNow").removeIf(b -> u.get("id").equals(b.get("userId")));
        s.table("buyNow").add(map("userId", u.get("id"), "goodsId", r.p("goods"), "count", count));
        return ok(null);
    }

    // ------------------------------------------------------------------ 资讯、秒杀

    String newsCategory(Object id) {
        for (Map<String, Object> c : s.table("newsCategories")) {
            if (str(c.get("id")).equals(str(id))) {
                return str(c.get("name"));
            }
        }
        return "";
    }

    /** 秒杀场次的开始、结束时间（毫秒）：数据里是相对服务启动时刻的分钟数 */
    long seckillStart(Map<String, Object> kill) {
        return startTime + num(kill.get("startMinutes")) * 60000L;
    }

    long seckillEnd(Map<String, Object> kill) {
        return seckillStart(kill) + num(kill.get("minutes")) * 60000L;
    }

    /** 0 未开始，1 进行中 */
    String seckillState(Map<String, Object> kill) {
        return System.currentTimeMillis() < seckillStart(kill) ? "0" : "1";
    }

    /** 距开始或距结束的毫秒数 */
    long seckillTime(Map<String, Object> kill) {
        long now = System.currentTimeMillis();
        return now < seckillStart(kill) ? seckillStart(kill) - now : seckillEnd(kill) - now;
    }

    /** 未结束的场次，按开始时间 */
    List<Map<String, Object>> liveSeckills() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> k : s.table("seckill")) {
            if (seckillEnd(k) > System.currentTimeMillis()) {
                list.add(k);
            }
        }
        list.sort((a, b) -> Long.compare(seckillStart(a), seckillStart(b)));
        return list;
    }

    Map<String, Object> currentSeckill() {
        List<Map<String, Object>> live = liveSeckills();
        return live.isEmpty() ? null : live.get(0);
    }
}
