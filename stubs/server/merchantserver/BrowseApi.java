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
import static merchantserver.MerchantServer.page;
import static merchantserver.MerchantServer.reply;
import static merchantserver.MerchantServer.str;

/**
 * 浏览区：数据在 db 的 shops、categories、goods、home 等键里；浏览改动的状态也在 db（各行的字段）：
 * carts（userId、goodsId、count、selected），buyNow（userId、items：goodsId、count、单价 price；套装另有 suitId），
 * collections（userId、goodsId、time），userCoupons（id、userId、couponId、price、min、shopId、status 0 未用、start、end），
 * points（userId、value 正负、type、typeName、info、date），signIns（userId、date），seckillReminders（userId、actId、productId），
 * arrivalNotices（userId、goodsId）。商品：id、name、shopId、categoryId、brand、price（每 unit）、unit、spec、barcode、
 * stock（仓 → 数量）、status（1 在售、4 即将上架；无库存为 3 售罄）、gradient（阶梯价）。
 * 图片路径是相对 /img/ 的，回复时接成完整地址。其他区经 s.browse 可用：goods、goodsByBarcode、shop、goodsItem、
 * unitPrice、cartCount、pointsOf、couponItem。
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
        s.app("/goods/detail", this::detail);
        s.app("/goods/visitor", this::detail);
        s.app("/goods/barCode", this::barCode);
        s.app("/goods/freight", this::freight);
        s.app("/goods/arrivalNotice", this::arrivalNotice);
        s.app("/collect/add", this::collect);
        s.app("/collect/cancel", this::collect);
        s.routes.put("/goods/intro", this::intro);
        s.app("/cart/suitBuyNow", this::suitBuyNow);
        s.app("/seckill/list", this::seckillList);
        s.app("/seckill/goods", this::seckillGoods);
        s.app("/seckill/order", this::remind);
        s.app("/order/my", this::reminders);
        s.app("/order/myMore", this::remindable);
        s.app("/headline/list", this::headlines);
        s.app("/headline/detail", this::headline);
        s.routes.put("/headline/page", this::headlinePage);
        s.app("/signin/data", this::signInData);
        s.app("/signin/sign", this::signIn);
        s.app("/integral/detail", this::points);
        s.app("/awardrain/gift", this::redRain);
        s.app("/awardrain/upData", this::redRainResult);
        for (String path : asMap(s.db.get("webPages")).keySet()) {
            s.routes.put(path, this::webPage);
        }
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

    /** 未登录（token 无效）的游客：看不到价格 */
    boolean visitor(MerchantServer.Req r) {
        return s.tokens.get(r.p("PTOKEN_ZNTG")) == null;
    }

    /** 一件（箱）里的单品数和单品单位，取自规格，如 500ml×6瓶 → 6、瓶 */
    static Object[] each(Map<String, Object> g) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("×(\\d+)(\\D)").matcher(str(g.get("spec")));
        int n = 1;
        String unit = "";
        while (m.find()) {
            n *= Integer.parseInt(m.group(1));
            unit = unit.isEmpty() ? m.group(2) : unit;
        }
        return new Object[]{n, unit.isEmpty() ? str(g.get("unit")) : unit};
    }

    /** 买 count 件时的单价：阶梯价（gradient 的 first/second/third_grad 起用对应价），否则批发价 */
    static double unitPrice(Map<String, Object> g, int count) {
        double price = dbl(g.get("price"));
        Map<String, Object> grad = asMap(g.get("gradient"));
        for (String tier : new String[]{"first", "second", "third"}) {
            if (grad != null && count >= num(grad.get(tier + "_grad"))) {
                price = dbl(grad.get(tier + "_price"));
            }
        }
        return price;
    }

    /** 列表里的商品（首页、搜索、店铺）：团购价 tgprice 与 price 同为批发价；游客看不到价格 */
    Map<String, Object> goodsItem(MerchantServer.Req r, Map<String, Object> g) {
        Map<String, Object> m = map("pid", g.get("id"), "name", g.get("name"), "url", img(r, g.get("img")),
                "tgprice", g.get("price"), "tgprice_unit", g.get("unit"), "price", g.get("price"), "price_unit", g.get("unit"),
                "profit_price", g.get("profit"), "profit_Price", g.get("profit"), "slogan", g.get("spec"),
                "isSelf", "1".equals(str(shop(str(g.get("shopId"))).get("type"))), "allowLoan", "0",
                "promo_tag", str(g.get("promo")), "stock", stock(g));
        if (g.get("gradient") != null) {
            m.put("gradient_sale", g.get("gradient"));
        }
        if (visitor(r)) {
            m.remove("tgprice");
            m.remove("price");
            m.remove("profit_price");
            m.remove("profit_Price");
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

    // ------------------------------------------------------------------ 商品详情

    /** 正在秒杀的场次里的该商品（{场次, 秒杀商品}），没有为 null */
    Object[] seckillOf(String goodsId) {
        for (Map<String, Object> k : liveSeckills()) {
            for (Object o : (List<?>) k.get("goods")) {
                if ("1".equals(seckillState(k)) && goodsId.equals(asMap(o).get("id"))) {
                    return new Object[]{k, o};
                }
            }
        }
        return null;
    }

    /** 收货地址：该用户的地址（CartApi 的 addresses，未指定时默认的），没有时注册时的地区和详细地址（id 为 "0"） */
    Map<String, Object> address(Map<String, Object> u, String addressId) {
        Map<String, Object> a = s.cart.address(u, addressId);
        if (a != null) {
            return map("id", str(a.get("id")), "text", CartApi.addressText(a));
        }
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> g = s.region(str(u.get("regionId"))); g != null; g = s.region(str(g.get("parent")))) {
            text.insert(0, str(g.get("Name")));
        }
        return map("id", "0", "text", text + str(u.get("addressMore")));
    }

    /** 一件商品的运费：店铺的运费，单价达到包邮额时为 0；说明给运费弹窗 */
    Map<String, Object> freightOf(Map<String, Object> g, Map<String, Object> address) {
        Map<String, Object> shop = shop(str(g.get("shopId")));
        int freight = dbl(g.get("price")) >= num(shop.get("freeOver")) ? 0 : num(shop.get("freight"));
        return map("freight", String.valueOf(freight), "address", address.get("text"), "address_id", address.get("id"), "deliveryMode", 1,
                "freight_tips", java.util.Arrays.asList(map("key", "运费", "value", "满" + num(shop.get("freeOver")) + "元包邮，不满收" + num(shop.get("freight")) + "元"),
                        map("key", "发货", "value", shop.get("name") + "：" + shop.get("service"))));
    }

    /** 商品详情（游客详情同此，不要登录）：价格、库存（各仓）、规格参数、促销、阶梯价、套装、店铺的券、秒杀、运费、收藏 */
    private Object detail(MerchantServer.Req r) {
        Map<String, Object> g = goods(r.p("goodsId"));
        if (g == null) {
            return reply("-11", "亲，未找到该商品信息！", null);
        }
        Map<String, Object> u = r.path.endsWith("visitor") ? null : s.loginUser(r);
        Map<String, Object> shop = shop(str(g.get("shopId")));
        Object[] each = each(g);
        String img = str(g.get("img"));
        List<Object> stocks = new ArrayList<>();
        for (Map.Entry<String, Object> e : asMap(g.get("stock")).entrySet()) {
            stocks.add(map("stockName", e.getKey(), "stockNum", e.getValue() + str(g.get("unit"))));
        }
        Map<String, Object> category = byId(s.table("categories"), str(g.get("categoryId")));
        List<Object> parameters = java.util.Arrays.asList(map("key", "品牌", "value", g.get("brand")), map("key", "规格", "value", g.get("spec")),
                map("key", "分类", "value", category.get("name")), map("key", "条形码", "value", g.get("barcode")),
                map("key", "销售单位", "value", g.get("unit")));
        int status = status(g);
        Map<String, Object> d = map("title", g.get("name"), "imgs", java.util.Arrays.asList(img(r, img), img(r, img.replace(".png", "-Box.png"))),
                "status", status, "stock_state", status == 1 ? "现货" : status == 3 ? "暂时缺货" : "即将上架", "goodsleft", String.valueOf(stock(g)),
                "isForbiddenCoupon", shopCoupons(str(shop.get("id"))).isEmpty() ? "0" : "1", "presellCountdown", 0, "allowLoan", 0,
                "extra", g.get("brand") + " · " + g.get("spec"), "group_state", "0", "group_price", str(g.get("price")),
                "retail_price", str(g.get("retail")), "market_price", str(g.get("marketPrice")), "profit_price", str(g.get("profit")),
                "price_unit", each[1], "tgprice_unit", g.get("unit"), "size", g.get("spec"), "handbag", "包装规格：" + g.get("spec"),
                "showAllStock", 0, "allStockInfo", Json.write(stocks), "shop_id", num(shop.get("id")), "shop_name", shop.get("name"),
                "is_self", String.valueOf("1".equals(shop.get("type"))), "is_xinjiang_member", "false", "initial_wholesale_quantity", "",
                "goods_intro_html", "http://" + r.host + "/goods/intro?goodsId=" + g.get("id"), "parameter", parameters, "tips", "");
        Object[] kill = seckillOf(str(g.get("id")));
        if (kill != null) {
            d.put("originalPrice", str(g.get("price")));
            d.put("group_price", str(asMap(kill[1]).get("price")));
            d.put("timeSpikeSlogan", "限时秒杀，抢完即止");
            d.put("timeSpikeTime", seckillTime(asMap(kill[0])) / 1000);
        }
        d.put("bottle_price", String.format("%.2f", dbl(d.get("group_price")) / (int) each[0]));
        d.put("member_price", d.get("bottle_price"));
        if (!str(g.get("promo")).isEmpty()) {
            d.put("push_sale", map("list", java.util.Arrays.asList(map("key", "促销", "value", g.get("promo")))));
        }
        if (g.get("gradient") != null) {
            Map<String, Object> grad = new LinkedHashMap<>(asMap(g.get("gradient")));
            grad.put("key", "阶梯价");
            d.put("gradient_sale", grad);
        }
        for (Map<String, Object> suit : s.table("suits")) {
            if (Json.write(suit.get("goods")).contains("\"" + g.get("id") + "\"")) {
                d.put("suit_sale", suitSale(r, suit));
            }
        }
        d.put("coupon_list", shopCoupons(str(shop.get("id"))));
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> c : s.table("comments")) {
            if (g.get("id").equals(c.get("goodsId"))) {
                comments.add(map("context", c.get("content"), "createTime", c.get("time"), "score", c.get("score"), "userName", c.get("userName")));
            }
        }
        d.put("proEvaluateList", comments);
        int cart = 0;
        if (u != null) {
            d.putAll(freightOf(g, address(u, "")));
            d.put("isCollect", findCollection(str(u.get("id")), str(g.get("id"))) != null ? "1" : "0");
            cart = cartCount(str(u.get("id")));
        } else {
            d.remove("group_price");
        }
        return ok(map("title", g.get("name"), "cart_count", String.valueOf(cart), "detail", d));
    }

    /** 扫到的条形码（code）对应的商品：data 是商品 id */
    private Object barCode(MerchantServer.Req r) {
        s.loginUser(r);
        Map<String, Object> g = goodsByBarcode(r.p("code"));
        return g == null ? reply("-11", "未找到该条码的商品", null) : ok(str(g.get("id")));
    }

    /** 套装：套装价为各商品套装价乘件数之和，可省为原价之和减套装价 */
    Map<String, Object> suitSale(MerchantServer.Req r, Map<String, Object> suit) {
        double price = 0;
        double original = 0;
        List<Object> products = new ArrayList<>();
        for (Object o : (List<?>) suit.get("goods")) {
            Map<String, Object> item = asMap(o);
            Map<String, Object> g = goods(str(item.get("id")));
            price += dbl(item.get("price")) * num(item.get("nums"));
            original += dbl(g.get("price")) * num(item.get("nums"));
            products.add(map("product_id", g.get("id"), "product_name", g.get("name"), "img_path", img(r, g.get("img")),
                    "suit_product_nums", num(item.get("nums")), "suit_product_price", str(item.get("price"))));
        }
        return map("suit_act_id", suit.get("id"), "key", suit.get("name"), "value", "套装购买更优惠",
                "suit_price", String.valueOf(price), "suit_discount_price", String.valueOf(original - price), "suit_product_list", products);
    }

    /** 商品介绍页（详情里的网页） */
    private Object intro(MerchantServer.Req r) {
        Map<String, Object> g = goods(r.p("goodsId"));
        String html = g == null ? "" : "<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.get("name") + "</h3><p>品牌：" + g.get("brand")
                + "</p><p>规格：" + g.get("spec") + "</p><img src=\"" + img(r, g.get("img")) + "\" width=\"100%\"></body></html>";
        return new MerchantServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** 换收货地址后的运费 */
    private Object freight(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> g = goods(r.p("goodsId"));
        if (g == null) {
            return reply("-11", "亲，未找到该商品信息！", null);
        }
        return ok(freightOf(g, address(u, r.p("addressId"))));
    }

    /** 到货通知：即将上架的商品才可订阅，每人一次 */
    private Object arrivalNotice(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> g = goods(r.p("goodsId"));
        if (g == null || status(g) != 4) {
            return reply("-18", "该商品无需到货通知", null);
        }
        for (Map<String, Object> n : s.table("arrivalNotices")) {
            if (u.get("id").equals(n.get("userId")) && g.get("id").equals(n.get("goodsId"))) {
                return reply("-19", "您已订阅过到货通知", null);
            }
        }
        s.table("arrivalNotices").add(map("userId", u.get("id"), "goodsId", g.get("id")));
        return reply("1", "到货后将第一时间通知您", null);
    }

    Map<String, Object> findCollection(String userId, String goodsId) {
        for (Map<String, Object> c : s.table("collections")) {
            if (userId.equals(c.get("userId")) && goodsId.equals(c.get("goodsId"))) {
                return c;
            }
        }
        return null;
    }

    /** 收藏、取消收藏（collections：userId、goodsId、time）；取消时 goodsId 可为逗号分隔的多个 */
    private Object collect(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        for (String goodsId : r.p("goodsId").split(",")) {
            if (goods(goodsId) == null) {
                return reply("-11", "亲，未找到该商品信息！", null);
            }
            Map<String, Object> c = findCollection(str(u.get("id")), goodsId);
            if (r.path.endsWith("add")) {
                if (c == null) {
                    s.table("collections").add(map("userId", u.get("id"), "goodsId", goodsId, "time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
                }
            } else {
                s.table("collections").remove(c);
            }
        }
        return ok(null);
    }

    // ------------------------------------------------------------------ 签到、积分

    /** 用户的积分：points 各行 value 之和（points：userId、value 正负、type、typeName、info、date） */
    int pointsOf(String userId) {
        int n = 0;
        for (Map<String, Object> p : s.table("points")) {
            if (userId.equals(p.get("userId"))) {
                n += num(p.get("value"));
            }
        }
        return n;
    }

    boolean signedOn(String userId, java.time.LocalDate day) {
        return s.table("signIns").stream().anyMatch(x -> userId.equals(x.get("userId")) && day.toString().equals(x.get("date")));
    }

    /** 连续签到天数：到今天（今天未签时到昨天）为止 */
    int signDays(String userId) {
        java.time.LocalDate day = java.time.LocalDate.now();
        if (!signedOn(userId, day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        for (; signedOn(userId, day); day = day.minusDays(1)) {
            n++;
        }
        return n;
    }

    /** 签到页：本月日历（周日起，月初前空格）、积分、连续天数、今天是否已签 */
    private Object signInData(MerchantServer.Req r) {
        String userId = str(s.loginUser(r).get("id"));
        java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < first.getDayOfWeek().getValue() % 7; i++) {
            days.add(map("date", "", "isCurrentMonth", "false", "isSignIn", "false"));
        }
        for (java.time.LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            days.add(map("date", String.valueOf(d.getDayOfMonth()), "isCurrentMonth", "true", "isSignIn", String.valueOf(signedOn(userId, d))));
        }
        return ok(map("signInList", days, "points", String.valueOf(pointsOf(userId)), "year", first.getYear(), "month", first.getMonthValue(),
                "days", String.valueOf(signDays(userId)), "alreadySignedIn", String.valueOf(signedOn(userId, java.time.LocalDate.now())),
                "content1", "积分可在积分商城兑换商品", "content2", "每100积分可抵扣1元货款", "content3", "积分可兑换优惠券"));
    }

    /** 签到：每天一次，得 5 × 连续天数（至多 35）积分 */
    private Object signIn(MerchantServer.Req r) {
        String userId = str(s.loginUser(r).get("id"));
        java.time.LocalDate today = java.time.LocalDate.now();
        if (signedOn(userId, today)) {
            return reply("-24", "您今天已签到", null);
        }
        s.table("signIns").add(map("userId", userId, "date", today.toString()));
        int days = signDays(userId);
        int points = 5 * Math.min(days, 7);
        s.table("points").add(map("userId", userId, "value", points, "type", "2", "typeName", "签到", "info", "连续签到" + days + "天",
                "date", today.toString()));
        return ok(map("increasePoints", String.valueOf(points)));
    }

    /** 积分明细：status 0 全部、1 收入、2 支出，新的在前，分页 */
    private Object points(MerchantServer.Req r) {
        String userId = str(s.loginUser(r).get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("points")) {
            int v = num(p.get("value"));
            if (userId.equals(p.get("userId")) && ("1".equals(r.p("status")) ? v > 0 : "2".equals(r.p("status")) ? v < 0 : true)) {
                rows.add(0, p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : page(rows, num(r.p("pageNum")), num(r.p("pageSize")))) {
            Map<String, Object> p = new LinkedHashMap<>(row);
            p.remove("userId");
            list.add(p);
        }
        return ok(map("change_list", list, "points", pointsOf(userId)));
    }

    // ------------------------------------------------------------------ 红包雨

    @SuppressWarnings("unchecked")
    private boolean joined(Object userId) {
        return ((List<Object>) s.db.get("redRainJoined")).contains(userId);
    }

    /** 活动：status 1 未开始、2 进行中、3 已结束；joined 是该用户是否参加过 */
    private Object redRain(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> rain = new LinkedHashMap<>(asMap(s.db.get("redRain")));
        rain.put("joined", joined(u.get("id")));
        rain.put("image_path", img(r, rain.get("image_path")));
        rain.put("background_image_path", img(r, rain.get("background_image_path")));
        return ok(rain);
    }

    /** 交点中的红包数：每人一次，每个红包 pricePerClick 元（至多落下的个数），合成一张全店通用的券进 userCoupons */
    @SuppressWarnings("unchecked")
    private Object redRainResult(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> rain = asMap(s.db.get("redRain"));
        if (!str(rain.get("id")).equals(r.p("id")) || num(rain.get("status")) != 2) {
            return reply("-25", "活动未在进行中", null);
        }
        if (joined(u.get("id"))) {
            return reply("-26", "您已参加过本次活动", null);
        }
        ((List<Object>) s.db.get("redRainJoined")).add(u.get("id"));
        double price = Math.min(Math.max(0, num(r.p("click_number"))), num(rain.get("land_number"))) * dbl(rain.get("pricePerClick"));
        if (price <= 0) {
            return reply("1", "一个红包也没抢到，下次加油", map());
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        s.table("userCoupons").add(map("id", String.valueOf(s.table("userCoupons").size() + 1), "userId", u.get("id"), "couponId", "",
                "name", "红包雨优惠券", "price", price, "min", 0, "shopId", "", "status", 0, "start", today.toString(), "end", today.plusDays(30).toString()));
        return ok(map("price", price));
    }

    // ------------------------------------------------------------------ 网页

    /** 首页链接和 app 打开的网页（数据 webPages：路径 → 标题、段落） */
    private Object webPage(MerchantServer.Req r) {
        List<?> lines = (List<?>) asMap(s.db.get("webPages")).get(r.path);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(lines.get(0))
                .append("</title></head><body><h3>").append(lines.get(0)).append("</h3>");
        for (Object line : lines.subList(1, lines.size())) {
            html.append("<p>").append(line).append("</p>");
        }
        return new MerchantServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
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

    /** 立即购买：记下该用户这一次要买的商品、数量和单价（秒杀中为秒杀价），不进购物车 */
    private Object buyNowAdd(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int count = num(r.p("count"));
        buyable(r.p("goods"), count);
        Map<String, Object> g = goods(r.p("goods"));
        Object[] kill = seckillOf(r.p("goods"));
        double price = kill != null ? dbl(asMap(kill[1]).get("price")) : unitPrice(g, count);
        setBuyNow(u, null, java.util.Arrays.asList(map("goodsId", g.get("id"), "count", count, "price", price)));
        return ok(null);
    }

    /** 立即购买的一行：该用户要买的商品（items：goodsId、count、单价 price），套装另记 suitId；确认订单读它 */
    private void setBuyNow(Map<String, Object> u, Object suitId, List<Object> items) {
        s.table("buyNow").removeIf(b -> u.get("id").equals(b.get("userId")));
        Map<String, Object> row = map("userId", u.get("id"), "items", items);
        if (suitId != null) {
            row.put("suitId", suitId);
        }
        s.table("buyNow").add(row);
    }

    /** 套装立即购买：套装里每件商品按套装价，数量乘套数 */
    private Object suitBuyNow(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> suit = byId(s.table("suits"), r.p("suit_act_id"));
        int count = num(r.p("count"));
        if (suit == null) {
            return reply("-20", "套装活动已结束", null);
        }
        List<Object> items = new ArrayList<>();
        for (Object o : (List<?>) suit.get("goods")) {
            Map<String, Object> item = asMap(o);
            buyable(str(item.get("id")), count * num(item.get("nums")));
            items.add(map("goodsId", item.get("id"), "count", count * num(item.get("nums")), "price", dbl(item.get("price"))));
        }
        setBuyNow(u, suit.get("id"), items);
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

    /** 今日头条：不带 categoryId 时回复分类；带时回复该分类的新闻，新的在前，每页 10 条 */
    private Object headlines(MerchantServer.Req r) {
        if (r.p("categoryId").isEmpty()) {
            return ok(map("category", s.table("newsCategories")));
        }
        List<Map<String, Object>> news = new ArrayList<>();
        for (Map<String, Object> n : s.table("news")) {
            if (r.p("categoryId").equals(str(n.get("categoryId")))) {
                news.add(0, n);
            }
        }
        List<Object> list = new ArrayList<>();
        int page = Math.max(1, num(r.p("pageNum")));
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> n = news.get(i);
            list.add(map("id", n.get("id"), "title", n.get("title"), "content", n.get("content"), "type", n.get("type"),
                    "viewCount", n.get("viewCount"), "imagePath", img(r, n.get("img"))));
        }
        return ok(map("list", list));
    }

    /** 新闻详情：浏览数加一，正文是本服务的网页 */
    private Object headline(MerchantServer.Req r) {
        Map<String, Object> n = byId(s.table("news"), r.p("id"));
        if (n == null) {
            return reply("-23", "该新闻已下线", null);
        }
        n.put("viewCount", num(n.get("viewCount")) + 1);
        return ok(map("detail", map("title", n.get("title"), "createTimeStr", n.get("time"),
                "contentLink", "http://" + r.host + "/headline/page?id=" + n.get("id"))));
    }

    private Object headlinePage(MerchantServer.Req r) {
        Map<String, Object> n = byId(s.table("news"), r.p("id"));
        String html = n == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + n.get("title") + "</title></head><body><h3>" + n.get("title")
                + "</h3><p>" + n.get("content") + "</p><img src=\"" + img(r, n.get("img")) + "\" width=\"100%\"></body></html>";
        return new MerchantServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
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

    /** 场次的开抢时刻，如 09:30 */
    String seckillHour(Map<String, Object> kill) {
        return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(seckillStart(kill)));
    }

    /** 未结束的场次：开抢时刻、状态、剩余毫秒；url 是取该场商品的地址 */
    private Object seckillList(MerchantServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : liveSeckills()) {
            list.add(map("id", k.get("id"), "startDate", seckillHour(k), "state", seckillState(k), "time", seckillTime(k),
                    "img", img(r, k.get("img")), "url", "http://" + r.host + "/seckill/goods"));
        }
        return list.isEmpty() ? reply("3", "暂无秒杀场次", null) : ok(map("list", list));
    }

    private Object seckillGoods(MerchantServer.Req r) {
        Map<String, Object> kill = byId(s.table("seckill"), r.p("id"));
        if (kill == null) {
            return reply("-21", "秒杀场次不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) kill.get("goods")) {
            Map<String, Object> g = goods(str(asMap(o).get("id")));
            list.add(map("pid", g.get("id"), "name", g.get("name"), "url", img(r, g.get("img")), "spikeprice", asMap(o).get("price"), "tgprice", g.get("price")));
        }
        return ok(map("list", list));
    }

    /** 设置（status 1）或取消（0）开抢提醒：只在开抢前，商品须属该场；seckillReminders：userId、actId、productId */
    private Object remind(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        Map<String, Object> kill = byId(s.table("seckill"), r.p("actId"));
        if (kill == null || !Json.write(kill.get("goods")).contains("\"" + r.p("productId") + "\"")) {
            return reply("-21", "秒杀场次不存在", null);
        }
        s.table("seckillReminders").removeIf(m -> u.get("id").equals(m.get("userId")) && r.p("actId").equals(m.get("actId"))
                && r.p("productId").equals(m.get("productId")));
        if ("1".equals(r.p("status"))) {
            if (!"0".equals(seckillState(kill))) {
                return reply("-22", "已开抢，无需提醒", null);
            }
            s.table("seckillReminders").add(map("userId", u.get("id"), "actId", r.p("actId"), "productId", r.p("productId")));
        }
        return ok(null);
    }

    /** 秒杀商品在“我的预约”里的样子；orderNum 是设了提醒的人数 */
    private Map<String, Object> reminderItem(MerchantServer.Req r, Map<String, Object> kill, Map<String, Object> item) {
        Map<String, Object> g = goods(str(item.get("id")));
        long n = s.table("seckillReminders").stream().filter(m -> kill.get("id").equals(m.get("actId")) && g.get("id").equals(m.get("productId"))).count();
        return map("pid", g.get("id"), "name", g.get("name"), "tg_price", g.get("price"), "spike_Price", item.get("price"), "img", img(r, g.get("img")),
                "orderNum", String.valueOf(n), "act_Id", kill.get("id"), "act_Nums", str(item.get("stock")), "appoint", "1");
    }

    /** 我的预约：按场次；没有时回复 3 */
    private Object reminders(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : liveSeckills()) {
            List<Object> products = new ArrayList<>();
            for (Object o : (List<?>) k.get("goods")) {
                if (s.table("seckillReminders").stream().anyMatch(m -> u.get("id").equals(m.get("userId")) && k.get("id").equals(m.get("actId"))
                        && asMap(o).get("id").equals(m.get("productId")))) {
                    products.add(reminderItem(r, k, asMap(o)));
                }
            }
            if (!products.isEmpty()) {
                list.add(map("id", k.get("id"), "startDate", seckillHour(k), "productList", products));
            }
        }
        return list.isEmpty() ? reply("3", "暂无预约", null) : ok(map("list", list));
    }

    /** 可预约的：未开抢场次里该用户还没设提醒的商品 */
    private Object remindable(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : liveSeckills()) {
            for (Object o : (List<?>) k.get("goods")) {
                if ("0".equals(seckillState(k)) && s.table("seckillReminders").stream().noneMatch(m -> u.get("id").equals(m.get("userId"))
                        && k.get("id").equals(m.get("actId")) && asMap(o).get("id").equals(m.get("productId")))) {
                    list.add(reminderItem(r, k, asMap(o)));
                }
            }
        }
        return list.isEmpty() ? reply("3", "暂无可预约的商品", null) : ok(map("productList", list));
    }
}
