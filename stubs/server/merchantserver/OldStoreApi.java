/*
 * Serves the old shop-owner API as in-memory handlers that the constructor registers on the
 * server's routes, plus three plain HTML pages registered directly. Every path registered through
 * api has its handler wrapped so that an OldFail thrown by require comes back as its error map
 * rather than propagating. Most handlers first resolve the caller from the user_code parameter via
 * merchant, then read or change row maps held in s.table tables, with nextId giving one above the
 * largest existing id. The static started field and the synchronized row and add methods let tests
 * inspect those tables and insert orders.
 */
package merchantserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static merchantserver.MerchantServer.asMap;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.str;

/**
 * 旧版（店主版，ui/）的接口 merchants_*.htm：不签名，GET 参数，公共参数 user_id、user_code（登录时发）。
 * 回复 {success:1, err_code:0, err_msg:"", result} 或 {success:0, err_code, err_msg}；9001 为登录失效。
 * 状态在 db：merchants（店主账户，state 9 待填资料、1 审核中、3 未通过、2/4/7 已通过）、shops、merchantGoods、
 * goodsCategories、goodsAttrs、brands、merchantOrders（order_owner_status 0 新单、1 取消、2 接单）、promotions、
 * merchantMessages、shopComments、feedbacks、shopTemplates、ads。
 */
public class OldStoreApi {

    /** 旧接口的错误回复 */
    static class OldFail extends RuntimeException {
        final Map<String, Object> reply;

        OldFail(int code, String msg) {
            super(msg);
            reply = map("success", 0, "err_code", code, "err_msg", msg);
        }
    }

    private final MerchantServer s;
    private static OldStoreApi started;

    OldStoreApi(MerchantServer s) {
        this.s = s;
        started = this;
        // 账户
        api("/merchants_system/login.htm", this::login);
        api("/merchants_system/infoPush.htm", r -> ok(""));
        api("/merchants_system/mobile_send.htm", this::mobileSend);
        api("/merchants_system/apply_login.htm", this::applyLogin);
        api("/merchants_system/apply_info.htm", this::applyInfo);
        api("/merchants_system/shop_state.htm", r -> ok(map("state", str(merchant(r).get("state")))));
        api("/merchants_system/re_password_check.htm", this::rePasswordCheck);
        api("/merchants_system/re_password.htm", this::rePassword);
        api("/merchants_system/update_password.htm", this::updatePassword);
        api("/merchants_system/mobile_bind.htm", this::mobileBind);
        api("/merchants_system/bind_email.htm", this::bindEmail);
        api("/merchants_owner/index.htm", this::ownerIndex);
        api("/merchants_owner/message_list.htm", r -> page(r, rows("merchantMessages", merchant(r)), null));
        api("/merchants_owner/feedback_list.htm", this::feedbackList);
        api("/merchants_owner/feedback.htm", this::feedback);
        api("/merchants_adv/ad.htm", this::ads);
        // 店铺
        api("/merchants_shop/shop_info.htm", this::shopInfo);
        api("/merchants_shop/shop_edit.htm", this::shopEdit);
        api("/merchants_shop/shop_image.htm", this::shopImage);
        api("/merchants_shop/shop_comment.htm", r -> page(r, rows("shopComments", merchant(r)), null));
        // 商品
        api("/merchants_goods/goods_type.htm", this::goodsType);
        api("/merchants_goods/goods_attr.htm", r -> ok(asMap(s.db.get("goodsAttrs")).getOrDefault(r.p("category_id"), new ArrayList<>())));
        api("/merchants_goods/goods_brand.htm", this::brands);
        api("/merchants_goods/goods_list.htm", this::goodsList);
        api("/merchants_goods/goods_state.htm", this::goodsState);
        api("/merchants_goods/goods_editview.htm", r -> ok(goodsView(r, goods(r))));
        api("/merchants_goods/goods_new.htm", r -> saveGoods(r, null));
        api("/merchants_goods/goods_edit.htm", r -> saveGoods(r, goods(r)));
        // 订单、促销
        api("/merchants_order/order_list.htm", this::orderList);
        api("/merchants_order/order_edit.htm", this::orderEdit);
        api("/merchants_order/poll_order.htm", this::pollOrder);
        api("/merchants_act/act_list.htm", this::actList);
        api("/merchants_act/act_new.htm", this::actNew);
        api("/merchants_act/act_del.htm", this::actDel);
        // 图片上传与网页首页
        api("/pictures/upload.htm", this::upload);
        s.routes.put("/home/", r -> html("店铺", "<p><a href=\"/shop/manage\">店铺管理</a></p><p><a href=\"/goods/add\">添加商品</a></p>"
                + "<p><a href=\"/goods/scan_add\">扫码添加商品</a></p><p><a href=\"/shop/set\">设置</a></p>"
                + "<p><a href=\"/user/login\">退出登录</a></p>"));
        s.routes.put("/api/shop/shop_news_info", r -> {
            Map<String, Object> news = find("merchantMessages", "id", r.p("news_info_id"));
            return html("消息详情", news == null ? "<p>没有这条消息</p>" : "<p>" + news.get("message") + "</p><p>" + news.get("create_time") + "</p>");
        });
        s.routes.put("/api/shop/check", r -> html("审核状态", "<p>" + stateName(str(merchant(r).get("state"))) + "</p>"));
    }

    /** 最近启动的实例（测试用：查看状态、加入顾客下的单） */
    public static OldStoreApi started() {
        return started;
    }

    /** 表 table 里 field 为 value 的行（测试用） */
    public Map<String, Object> row(String table, String field, Object value) {
        synchronized (s) {
            return find(table, field, value);
        }
    }

    /** 往表 table 加一行（测试用：顾客下单） */
    public void add(String table, Map<String, Object> row) {
        synchronized (s) {
            s.table(table).add(row);
        }
    }

    private void api(String path, MerchantServer.Api api) {
        s.routes.put(path, r -> {
            try {
                return api.handle(r);
            } catch (OldFail f) {
                return f.reply;
            }
        });
    }

    static Map<String, Object> ok(Object result) {
        return map("success", 1, "err_code", 0, "err_msg", "", "result", result);
    }

    private static MerchantServer.Raw html(String title, String body) {
        return new MerchantServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new OldFail(code, msg);
        }
    }

    private Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : s.table(table)) {
            if (!str(value).isEmpty() && str(value).equals(str(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    private int nextId(String table, String field) {
        int id = 0;
        for (Map<String, Object> row : s.table(table)) {
            id = Math.max(id, num(row.get(field)));
        }
        return id + 1;
    }

    /** 按 user_code 取登录的店主 */
    private Map<String, Object> merchant(MerchantServer.Req r) {
        Map<String, Object> m = find("merchants", "user_code", r.p("user_code"));
        require(m != null, 9001, "登录已失效，请重新登录");
        return m;
    }

    private Map<String, Object> shop(Map<String, Object> m) {
        Map<String, Object> shop = find("merchantShops", "shop_id", m.get("shop_id"));
        require(shop != null, 6005, "您还没有店铺信息");
        return shop;
    }

    /** 本店的行（按 shop_id），新的在前 */
    private List<Map<String, Object>> rows(String table, Map<String, Object> m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.table(table)) {
            if (str(row.get("shop_id")).equals(str(m.get("shop_id")))) {
                list.add(0, row);
            }
        }
        return list;
    }

    /** 分页：page_index 从 1 起；extra 并入结果 */
    private Map<String, Object> page(MerchantServer.Req r, List<Map<String, Object>> all, Map<String, Object> extra) {
        int size = num(r.p("page_size").isEmpty() ? "10" : r.p("page_size"));
        Map<String, Object> result = map("total", all.size(), "list", MerchantServer.page(all, num(r.p("page_index")), size));
        if (extra != null) {
            result.putAll(extra);
        }
        return ok(result);
    }

    private static String stateName(String state) {
        return "3".equals(state) ? "资料审核未通过，请修改后重新提交" : "2".equals(state) || "4".equals(state) || "7".equals(state)
                ? "审核已通过" : "资料审核中，请耐心等待";
    }

    private void checkCode(String mobile, String code) {
        require(!code.isEmpty() && code.equals(s.smsCodes.get(mobile)), 1011, "短信验证码错误");
        s.smsCodes.remove(mobile);
    }

    private static boolean validPassword(String pwd) {
        return pwd.matches("[A-Za-z0-9]{6,20}");
    }

    // ------------------------------------------------------------------ 账户

    private Map<String, Object> user(Map<String, Object> m) {
        return map("user_id", m.get("user_id"), "shop_id", m.get("shop_id"), "user_code", m.get("user_code"),
                "state", str(m.get("state")), "is_bind", m.get("is_bind"), "is_bind_email", m.get("is_bind_email"),
                "email", str(m.get("email")), "mobile", str(m.get("mobile")), "user_name", str(m.get("user_name")));
    }

    private String newCode(Map<String, Object> m) {
        String code = UUID.randomUUID().toString().replace("-", "");
        m.put("user_code", code);
        return code;
    }

    private Object login(MerchantServer.Req r) {
        Map<String, Object> m = find("merchants", "mobile", r.p("mobile"));
        require(m != null, 1001, "该手机号未注册");
        require(str(m.get("password")).equals(r.p("password")), 1002, "手机号或密码错误");
        newCode(m);
        return ok(user(m));
    }

    /** 发短信验证码：is_check 1 注册（未注册过才发）、2 绑定（未被别人绑定才发）；回复短信序号 */
    private Object mobileSend(MerchantServer.Req r) {
        String mobile = r.p("mobile");
        require(mobile.matches("1\\d{10}"), 1008, "手机号码不正确");
        Map<String, Object> owner = find("merchants", "mobile", mobile);
        if ("1".equals(r.p("is_check"))) {
            require(owner == null, 1009, "该手机号已注册");
        } else if ("2".equals(r.p("is_check"))) {
            require(owner == null || str(owner.get("user_code")).equals(r.p("user_code")), 1010, "该手机号已被其他账号绑定");
        }
        s.sendSms(mobile);
        return ok(map("code", String.valueOf(s.smsCodes.size())));
    }

    /** 注册：待填资料（state 9），即登录 */
    private Object applyLogin(MerchantServer.Req r) {
        require(find("merchants", "mobile", r.p("mobile")) == null, 1009, "该手机号已注册");
        require(validPassword(r.p("password")), 1003, "密码为6到20位字母或数字");
        checkCode(r.p("mobile"), r.p("check_code"));
        Map<String, Object> m = map("user_id", nextId("merchants", "user_id"), "shop_id", 0, "mobile", r.p("mobile"),
                "password", r.p("password"), "user_name", r.p("mobile"), "state", "9", "is_bind", 1, "email", "",
                "is_bind_email", 0, "legal_no", "");
        newCode(m);
        s.table("merchants").add(m);
        return ok(user(m));
    }

    /** 提交资料：开店（隐藏），进入审核（state 1） */
    private Object applyInfo(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        for (String key : new String[]{"company_name", "license_no", "legal_name", "legal_mobile", "legal_no", "license_file"}) {
            require(!r.p(key).isEmpty(), 1012, "请填写完整的注册资料");
        }
        if (num(m.get("shop_id")) == 0) {
            int shopId = nextId("merchantShops", "shop_id");
            Map<String, Object> shop = map("shop_id", shopId, "shop_name", r.p("company_name"), "state", 0, "minimum", 0,
                    "accountlist", new ArrayList<>());
            for (String key : new String[]{"is_invoice", "is_online_pay", "is_card_pay", "template_id", "is_compensation", "is_operation"}) {
                shop.put(key, 0);
            }
            for (String key : new String[]{"range_flag", "delivery_flag", "free_flag", "minimum_flag", "online_pay_flag"}) {
                shop.put(key, 1);
            }
            s.table("merchantShops").add(shop);
            m.put("shop_id", shopId);
        }
        for (String key : new String[]{"company_name", "license_no", "legal_name", "legal_mobile", "legal_no", "license_file",
                "health_file", "auth_file", "legal_file_front", "legal_file_back", "join_fidelity"}) {
            m.put(key, r.p(key));
        }
        m.put("state", "1");
        return ok("1");
    }

    /** 找回密码第一步：身份证号、手机号和短信验证码对上后发 re_key */
    private Object rePasswordCheck(MerchantServer.Req r) {
        Map<String, Object> m = find("merchants", "mobile", r.p("mobile"));
        require(m != null && str(m.get("legal_no")).equalsIgnoreCase(r.p("legal_no")), 1013, "身份证号与手机号不匹配");
        checkCode(r.p("mobile"), r.p("check_code"));
        String key = UUID.randomUUID().toString();
        m.put("re_key", key);
        return ok("{\"re_key\":\"" + key + "\"}");
    }

    private Object rePassword(MerchantServer.Req r) {
        Map<String, Object> m = find("merchants", "re_key", r.p("re_key"));
        require(m != null, 1014, "重置密码已失效，请重新验证");
        require(validPassword(r.p("re_pwd")), 1003, "密码为6到20位字母或数字");
        m.put("password", r.p("re_pwd"));
        m.remove("re_key");
        m.remove("user_code");
        return ok("");
    }

    /** 只带 old_pwd 时核对原密码；带 new_pwd 时改密码 */
    private Object updatePassword(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        require(str(m.get("password")).equals(r.p("old_pwd")), 1018, "原密码错误");
        if (!r.p("new_pwd").isEmpty()) {
            require(validPassword(r.p("new_pwd")), 1003, "密码为6到20位字母或数字");
            m.put("password", r.p("new_pwd"));
        }
        return ok("");
    }

    /** 绑定或换绑手机；换绑（带 legal_no）要核对身份证号 */
    private Object mobileBind(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        if (!r.p("legal_no").isEmpty()) {
            require(str(m.get("legal_no")).equalsIgnoreCase(r.p("legal_no")), 1013, "身份证号不正确");
        }
        Map<String, Object> owner = find("merchants", "mobile", r.p("mobile"));
        require(owner == null || owner == m, 1010, "该手机号已被其他账号绑定");
        checkCode(r.p("mobile"), r.p("code"));
        m.put("mobile", r.p("mobile"));
        m.put("is_bind", 1);
        return ok("");
    }

    /** 带 email 绑定（待验证）；不带则解绑 */
    private Object bindEmail(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        String email = r.p("email");
        if (email.isEmpty()) {
            m.put("email", "");
            m.put("is_bind_email", 0);
            return ok("0");
        }
        require(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 1015, "邮箱格式不正确");
        m.put("email", email);
        m.put("is_bind_email", 1);
        return ok("{\"mail_url\":\"" + s.base(r) + "/page/mail?to=" + email + "\"}");
    }

    private Object ownerIndex(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        Map<String, Object> shop = find("merchantShops", "shop_id", m.get("shop_id"));
        return ok(map("user_name", str(m.get("user_name")), "mobile", str(m.get("mobile")), "email", str(m.get("email")),
                "is_bind", m.get("is_bind"), "is_bind_email", m.get("is_bind_email"),
                "image", shop == null ? "" : img(r, shop.get("image"))));
    }

    /** 反馈和回复按时间先后 */
    private Object feedbackList(MerchantServer.Req r) {
        List<Map<String, Object>> list = rows("feedbacks", merchant(r));
        java.util.Collections.reverse(list);
        return page(r, list, null);
    }

    private Object feedback(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        require(!r.p("message").trim().isEmpty(), 1016, "请输入反馈内容");
        s.table("feedbacks").add(map("shop_id", m.get("shop_id"), "message", r.p("message"), "create_time", now(), "user_mark", 1));
        return ok("");
    }

    private Object ads(MerchantServer.Req r) {
        merchant(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ad : s.table("ads")) {
            Map<String, Object> a = map("ad_id", ad.get("ad_id"), "ad_url", ad.get("ad_url"), "is_show", "1", "is_login", "0");
            a.put("ad_img", s.base(r) + "/img/" + ad.get("ad_img"));
            list.add(a);
        }
        return ok(map("list", list));
    }

    // ------------------------------------------------------------------ 店铺

    private String regionName(Object id) {
        for (Map<String, Object> region : s.table("regions")) {
            if (str(region.get("ID")).equals(str(id))) {
                return str(region.get("Name"));
            }
        }
        return str(id);
    }

    private Object shopInfo(MerchantServer.Req r) {
        Map<String, Object> shop = shop(merchant(r));
        Map<String, Object> info = new java.util.LinkedHashMap<>(shop);
        info.put("province", regionName(shop.get("province")));
        info.put("city", regionName(shop.get("city")));
        info.put("district", regionName(shop.get("district")));
        info.put("image", img(r, shop.get("image")));
        return ok(info);
    }

    /** 改店铺：每个给出的字段照存；mobile0 即电话一；template_id 换店招（图片随模板） */
    private Object shopEdit(MerchantServer.Req r) {
        Map<String, Object> shop = shop(merchant(r));
        require(str(shop.get("shop_id")).equals(r.p("shop_id")), 6006, "不是您的店铺");
        Map<String, Object> template = find("shopTemplates", "id", r.p("template_id"));
        if (template != null) {
            shop.put("template_id", template.get("id"));
            shop.put("image", template.get("image_url"));
        }
        for (String key : new String[]{"shop_name", "province", "city", "district", "street", "latitude", "longitude",
                "hours_from", "hours_to", "range", "delivery", "free", "minimum", "mobile1"}) {
            if (r.p.containsKey(key)) {
                require(!"shop_name".equals(key) || !r.p(key).trim().isEmpty(), 6007, "店铺名称不能为空");
                shop.put("range".equals(key) ? "ranges" : key, r.p(key));
            }
        }
        if (r.p.containsKey("mobile0")) {
            require(r.p("mobile0").matches("[0-9-]{7,13}"), 6008, "请输入正确的电话号码");
            shop.put("mobile", r.p("mobile0"));
        }
        for (String key : new String[]{"is_invoice", "is_online_pay", "is_card_pay", "state"}) {
            if (r.p.containsKey(key)) {
                shop.put(key, num(r.p(key)));
            }
        }
        return ok("");
    }

    private Object shopImage(MerchantServer.Req r) {
        Map<String, Object> shop = shop(merchant(r));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : s.table("shopTemplates")) {
            Map<String, Object> m = new java.util.LinkedHashMap<>(t);
            m.put("image_url", s.base(r) + "/img/" + t.get("image_url"));
            m.put("is_select", 1);
            m.put("state", str(t.get("id")).equals(str(shop.get("template_id"))) ? 1 : 0);
            list.add(m);
        }
        return ok(map("total", list.size(), "shop_total", list.size(), "list", list));
    }

    // ------------------------------------------------------------------ 商品

    private Map<String, Object> goods(MerchantServer.Req r) {
        Map<String, Object> g = find("merchantGoods", "pro_id", r.p("pro_id"));
        require(g != null && str(g.get("shop_id")).equals(str(merchant(r).get("shop_id"))), 7001, "商品不存在");
        return g;
    }

    private String img(MerchantServer.Req r, Object path) {
        return str(path).isEmpty() || str(path).startsWith("http") ? str(path) : s.base(r) + "/img/" + path;
    }

    private Map<String, Object> goodsView(MerchantServer.Req r, Map<String, Object> g) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(g);
        for (int i = 1; i <= 4; i++) {
            v.put("image" + i + "_url", img(r, g.get("image" + i + "_url")));
        }
        Map<String, Object> cat = find("goodsCategories", "id", g.get("category_id"));
        v.put("cate_name", cat == null ? "" : cat.get("name"));
        v.put("cate_list", s.table("goodsCategories"));
        return v;
    }

    /** 分类：cate_list 的每项同时带 name（添加商品页）和 cate_name、image_url（商品管理的筛选） */
    private Object goodsType(MerchantServer.Req r) {
        merchant(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : s.table("goodsCategories")) {
            list.add(map("id", c.get("id"), "name", c.get("name"), "is_wine", c.get("is_wine"), "cate_name", c.get("name"),
                    "image_url", img(r, "cate/" + c.get("id") + ".png")));
        }
        return ok(map("cate_list", list));
    }

    private Object brands(MerchantServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : s.table("brands")) {
            if (str(b.get("category_id")).equals(r.p("category_id"))) {
                list.add(map("id", b.get("id"), "brand_name", b.get("brand_name")));
            }
        }
        return ok(list);
    }

    /** 商品列表：按分类、上下架（is_onsale 1/2）、审核状态（state）筛选，主打在前 */
    private Object goodsList(MerchantServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : rows("merchantGoods", merchant(r))) {
            if ((r.p("category_id").isEmpty() || r.p("category_id").equals(str(g.get("category_id"))))
                    && (r.p("is_onsale").isEmpty() || r.p("is_onsale").equals(str(g.get("is_onsale"))))
                    && (r.p("state").isEmpty() || r.p("state").equals(str(g.get("state"))))) {
                Map<String, Object> item = map("pro_id", str(g.get("pro_id")), "pro_name", g.get("pro_name"),
                        "sub_title", g.get("sub_title"), "shop_price", g.get("shop_price"), "market_price", g.get("market_price"),
                        "is_main", str(g.get("is_main")), "is_onsale", str(g.get("is_onsale")), "state", str(g.get("state")),
                        "image", img(r, g.get("image1_url")));
                list.add(num(g.get("is_main")) == 1 ? 0 : list.size(), item);
            }
        }
        return page(r, list, null);
    }

    /** 设主打（is_main）或上下架（is_onsale，下架时取消主打） */
    private Object goodsState(MerchantServer.Req r) {
        Map<String, Object> g = goods(r);
        if (r.p.containsKey("is_main")) {
            require(num(r.p("is_main")) == 0 || num(g.get("is_onsale")) == 1, 7002, "下架的商品不能设为主打");
            g.put("is_main", num(r.p("is_main")));
        }
        if (r.p.containsKey("is_onsale")) {
            g.put("is_onsale", num(r.p("is_onsale")));
            if (num(r.p("is_onsale")) != 1) {
                g.put("is_main", 0);
            }
        }
        return ok("");
    }

    /** 新建或编辑商品：名称、分类、售价、首图必填；新商品待审核（state 0） */
    private Object saveGoods(MerchantServer.Req r, Map<String, Object> g) {
        Map<String, Object> m = merchant(r);
        require(!r.p("short_title").trim().isEmpty(), 7003, "请输入商品名称");
        require(find("goodsCategories", "id", r.p("cate_id")) != null, 7004, "请选择商品分类");
        require(r.p("shop_price").matches("\\d+(\\.\\d{1,2})?"), 7005, "请输入正确的售价");
        require(!r.p("image1_url").isEmpty(), 7006, "请上传商品图片");
        if (g == null) {
            g = map("pro_id", nextId("merchantGoods", "pro_id"), "shop_id", m.get("shop_id"), "state", 0, "source", 1,
                    "market_price", r.p("shop_price"));
            s.table("merchantGoods").add(g);
        }
        g.put("pro_name", r.p("short_title").trim());
        g.put("short_title", r.p("short_title").trim());
        g.put("category_id", num(r.p("cate_id")));
        for (String key : new String[]{"sub_title", "shop_price", "bar_code", "pro_desc", "image1_url", "image2_url", "image3_url", "image4_url"}) {
            g.put(key, r.p(key));
        }
        for (String key : new String[]{"market_price", "brand_id", "brand_name"}) {
            if (r.p.containsKey(key)) {
                g.put(key, r.p(key));
            }
        }
        g.put("is_onsale", r.p("is_onsale").isEmpty() ? 1 : num(r.p("is_onsale")));
        g.put("is_main", num(r.p("is_main")));
        return ok(map("pro_id", str(g.get("pro_id"))));
    }

    // ------------------------------------------------------------------ 订单、促销

    /** 订单：month_mark 1 本月、0 更早（按下单时间的年月） */
    private Object orderList(MerchantServer.Req r) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : rows("merchantOrders", merchant(r))) {
            if (str(o.get("create_time")).startsWith(month) == "1".equals(r.p("month_mark"))) {
                list.add(o);
            }
        }
        // 订单总数按接口文档放在 count 里
        Map<String, Object> result = asMap(page(r, list, null).get("result"));
        result.put("count", result.remove("total"));
        return ok(result);
    }

    /** 接单（2）或取消（1）：只有新单能改 */
    private Object orderEdit(MerchantServer.Req r) {
        Map<String, Object> o = find("merchantOrders", "order_id", r.p("order_id"));
        require(o != null && str(o.get("shop_id")).equals(str(merchant(r).get("shop_id"))), 8001, "订单不存在");
        require(num(o.get("order_owner_status")) == 0, 8002, "该订单已处理");
        int state = num(r.p("order_owner_states"));
        require(state == 1 || state == 2, 8003, "订单状态不正确");
        o.put("order_owner_status", state);
        return ok("");
    }

    /** 轮询新订单：未提醒过的新单（notified 非 1）提醒一次 */
    private Object pollOrder(MerchantServer.Req r) {
        List<String> sns = new ArrayList<>();
        for (Map<String, Object> o : rows("merchantOrders", merchant(r))) {
            if (num(o.get("order_owner_status")) == 0 && num(o.get("notified")) != 1) {
                sns.add(str(o.get("order_sn")));
                o.put("notified", 1);
            }
        }
        return ok(sns.isEmpty() ? map("count", 0) : map("type", 1, "count", sns.size(), "content", "新订单 " + String.join("、", sns)));
    }

    private Object actList(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        Map<String, Object> shop = find("merchantShops", "shop_id", m.get("shop_id"));
        return page(r, rows("promotions", m), map("shop_name", shop == null ? "" : shop.get("shop_name")));
    }

    /** 新促销：内容和起止时间必填，结束不早于开始 */
    private Object actNew(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        require(!r.p("sub_title").trim().isEmpty(), 8101, "请输入促销内容");
        require(!r.p("start_time").isEmpty() && !r.p("end_time").isEmpty(), 8102, "请选择促销时间");
        require(r.p("end_time").compareTo(r.p("start_time")) >= 0, 8103, "结束时间不能早于开始时间");
        s.table("promotions").add(map("sub_id", nextId("promotions", "sub_id"), "shop_id", m.get("shop_id"),
                "sub_title", r.p("sub_title").trim(), "start_time", r.p("start_time"), "end_time", r.p("end_time"), "state", 1));
        return ok("");
    }

    private Object actDel(MerchantServer.Req r) {
        Map<String, Object> m = merchant(r);
        Map<String, Object> p = find("promotions", "sub_id", r.p("sub_id"));
        require(p != null && str(p.get("shop_id")).equals(str(m.get("shop_id"))), 8104, "促销不存在");
        s.table("promotions").remove(p);
        return ok("");
    }

    /** 旧版图片上传：回复 {files:[{path}]}，path 是可取回的完整地址 */
    private Object upload(MerchantServer.Req r) {
        List<Object> saved = new ArrayList<>();
        for (Object[] f : r.files) {
            String path = "upload/" + (r.p("category").isEmpty() ? "0" : r.p("category")) + "/" + (s.files.size() + 1) + "_" + f[1];
            s.files.put(path, (byte[]) f[2]);
            saved.add(map("path", s.base(r) + "/img/" + path));
        }
        return map("success", saved.isEmpty() ? 0 : 1, "files", saved);
    }
}
