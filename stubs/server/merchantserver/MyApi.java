// Part of stubs/server, the small stand-in for the app's server, which is not served: the My page and the account
// screens that it opens (balance, favourites, coupons, points, rebates, agent goods, messages, the store web pages).
package merchantserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static merchantserver.BrowseApi.byId;
import static merchantserver.BrowseApi.dbl;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.ok;
import static merchantserver.MerchantServer.reply;
import static merchantserver.MerchantServer.str;

/**
 * 我的页面区。用的其他区的表：orders、balanceLog（CartApi），collections、userCoupons、points、coupons、goods（BrowseApi），
 * storeReceivings（StoreApi）。userCoupons 另有 read（消息中心看过该券的通知）。本区的键：见各方法。
 */
public class MyApi {

    final MerchantServer s;

    MyApi(MerchantServer s) {
        this.s = s;
        s.app("/usercenter/my", this::my);
        s.routes.put("/usercenter/dataCount", this::dataCount);
    }

    /** 当天日期 yyyy-MM-dd */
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

    /** 第 pageNum 页（从 1 起） */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    // ------------------------------------------------------------------ 我的页面

    /**
     * 店长的我的页面：订单角标（DFKDD 待付款、DSHDD 待收货、YWCDD 已完成、THDD 退货中：returnStatus 为 1 的单），
     * 有余额流水时显示我的资产，经营概况与库存管理的网页，消息中心各类的未读数
     */
    private Object my(MerchantServer.Req r) {
        Map<String, Object> u = s.loginUser(r);
        int pay = 0, receive = 0, done = 0, back = 0;
        for (Map<String, Object> o : rows("orders", u.get("id"))) {
            int status = num(o.get("status"));
            pay += status == 0 && num(o.get("payMode")) != 100 ? 1 : 0;
            receive += status == 6 ? 1 : 0;
            done += status == 7 ? 1 : 0;
            back += num(o.get("returnStatus")) == 1 ? 1 : 0;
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
                    n += num(MerchantServer.asMap(d).get("receiptsqty")) - num(MerchantServer.asMap(d).get("upshelfqty"));
                }
            }
        }
        return StoreApi.ok(map("upShelfCount", String.valueOf(n)));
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

    /** 用户券的名称：店铺券取 coupons 的名称，其余取行里的 name */
    String couponName(Map<String, Object> uc) {
        Map<String, Object> c = byId(s.table("coupons"), str(uc.get("couponId")));
        return c == null ? str(uc.get("name")) : str(c.get("name"));
    }
}
