// Stand-in for the app's server, delivery centre area (com.module.nrmdelivery, Constance): orders, riders, reasons
// and location reports live in db; each reply is computed from that state and the request.
package merchantserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static merchantserver.MerchantServer.asMap;
import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.page;
import static merchantserver.MerchantServer.str;

/**
 * 配送中心接口（SERVER_NRM = 根地址 + /nrm/）。回复 {code, msg, data}：code 1 成功，-1 登录失效（app 退回登录页），0 业务错误。
 * 用户按 logintoken（即登录时发的 token）认出；骑手（角色不含 7、9）只见分给自己的单，其余见本部门的单；角色 31 可分配、取消。
 * 订单状态 orderdelstatuskey：WaitDistribution 待分配 → DeliveryOnTheWay 已分配 → PickedUp 已取货 → Delivered 签收 / Refused 拒收；
 * Cancelled 已取消。数据文件里的时间写成数字时，是相对服务启动时刻的分钟数。
 */
class DeliveryApi {

    interface Call {
        Object handle(MerchantServer.Req r, Map<String, Object> user) throws Exception;
    }

    static final List<String> DATES = Arrays.asList("createddate", "deliverydate", "orderreceivedtime", "cancelledtime", "pickuptime");
    static final Map<Integer, String> PAYMENTS = new LinkedHashMap<>();

    static {
        PAYMENTS.put(9, "微信");
        PAYMENTS.put(8, "支付宝");
        PAYMENTS.put(1, "现金");
        PAYMENTS.put(2, "身份证");
    }

    final MerchantServer s;

    DeliveryApi(MerchantServer s) {
        this.s = s;
        long now = System.currentTimeMillis();
        for (Map<String, Object> o : s.table("deliveryOrders")) {
            for (String key : DATES) {
                if (o.get(key) instanceof Number) {
                    o.put(key, format(new Date(now + ((Number) o.get(key)).longValue() * 60000)));
                }
            }
        }
        api("/nrm/deliveries/currentorderstatistics", this::currentStatistics);
        api("/nrm/deliveryapi/getorderdeliverys", this::orders);
        api("/nrm/deliveryapi/orderdeliverypickup", this::pickup);
        api("/nrm/deliveryapi/getorderpackagedcount", this::pickedToday);
        api("/nrm/deliveryapi/getorderreceiptinfo", this::receiptInfo);
        api("/nrm/orderpayapi/payorder", this::payOrder);
        api("/nrm/deliveryapi/orderrejectedstatus", this::reasons);
        api("/nrm/deliveryapi/orderreject", this::reject);
        api("/nrm/deliveryapi/getdeliveryinfobyphone", (r, u) -> lookup(r, u));
        api("/nrm/deliveryapi/getdeliveryinfobyarea", (r, u) -> lookup(r, u));
        api("/nrm/deliveries/orderstatistics", this::statistics);
        api("/nrm/deliveries/deliverymanlist", this::riders);
        api("/nrm/deliveries/ordercancel", this::cancel);
        api("/nrm/deliveries/distribdeliveryman", this::distribute);
        api("/order/reportDeliverCoordinate", this::reportCoordinate);
        s.routes.put("/special/operation/operation-menu.html", r -> operationPage());
    }

    /** 登记一个要登录的接口（不签名：配送模块的 HttpTool 不签） */
    void api(String path, Call call) {
        s.routes.put(path, r -> {
            Map<String, Object> u = s.findUser("id", s.tokens.get(r.p("logintoken")));
            return u == null ? res(-1, "登录已失效，请重新登录", null) : call.handle(r, u);
        });
    }

    static Map<String, Object> res(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ 用户、订单

    static boolean isRider(Map<String, Object> u) {
        String roles = str(u.get("roleIds"));
        return !roles.contains("7") && !roles.contains("9");
    }

    static boolean canAllot(Map<String, Object> u) {
        return Arrays.asList(str(u.get("roleIds")).split(",")).contains("31");
    }

    static String status(Map<String, Object> o) {
        return str(o.get("orderdelstatuskey"));
    }

    static boolean pending(Map<String, Object> o) {
        return status(o).equals("DeliveryOnTheWay") || status(o).equals("PickedUp");
    }

    /** 该用户看得到的单：本部门的；骑手只看分给自己的 */
    List<Map<String, Object>> scope(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.table("deliveryOrders")) {
            if (str(o.get("departmentid")).equals(str(u.get("departmentId")))
                    && (!isRider(u) || str(o.get("orderdelemployeeid")).equals(str(u.get("e3pUserId"))))) {
                out.add(o);
            }
        }
        return out;
    }

    Map<String, Object> order(Map<String, Object> u, String ordercode) {
        for (Map<String, Object> o : scope(u)) {
            if (str(o.get("ordercode")).equalsIgnoreCase(ordercode)) {
                return o;
            }
        }
        return null;
    }

    Map<String, Object> rider(Object id) {
        for (Map<String, Object> m : s.table("deliverymen")) {
            if (str(m.get("deliveryid")).equals(str(id))) {
                return m;
            }
        }
        return null;
    }

    /** 发给 app 的一单：加上骑手名和支付状态名 */
    Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        Map<String, Object> m = rider(o.get("orderdelemployeeid"));
        v.put("orderdelemployeename", m == null ? "" : m.get("deliveryname"));
        v.put("paystatusname", num(o.get("paystatustype")) == 1 ? "已支付" : "未支付");
        return v;
    }

    /** 单不能签收、拒收、取货时的说明；能时为 null */
    static String notPending(Map<String, Object> o) {
        if (o == null) {
            return "未查询到该订单";
        }
        switch (status(o)) {
            case "WaitDistribution":
                return "订单尚未分配骑手";
            case "Cancelled":
                return "订单已取消";
            case "Delivered":
            case "Refused":
                return "订单已完成配送";
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ 接口

    private Object currentStatistics(MerchantServer.Req r, Map<String, Object> u) {
        int onTheWay = 0, delivered = 0, appointment = 0, canceled = 0;
        for (Map<String, Object> o : scope(u)) {
            if (pending(o)) {
                onTheWay++;
                appointment += num(o.get("isplanshipping")) == 1 ? 1 : 0;
            }
            delivered += status(o).equals("Delivered") || status(o).equals("Refused") ? 1 : 0;
            canceled += status(o).equals("Cancelled") ? 1 : 0;
        }
        return res(1, "查询成功", map("deliveryonthewaytotal", onTheWay, "deliveredtotal", delivered,
                "appointmenttotal", appointment, "canceledtotal", canceled));
    }

    /** taptype 1 待分配、2 已分配、3 待配送、4 配送完成、5 预约单、6 已取消；空页 data 为 null */
    private Object orders(MerchantServer.Req r, Map<String, Object> u) {
        int tap = num(r.p("taptype"));
        if ((tap == 1 || tap == 2) && !canAllot(u)) {
            return res(0, "没有分配订单的权限", null);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : scope(u)) {
            String st = status(o);
            boolean in = tap == 1 ? st.equals("WaitDistribution")
                    : tap == 2 || tap == 3 ? pending(o)
                    : tap == 4 ? st.equals("Delivered") || st.equals("Refused")
                    : tap == 5 ? pending(o) && num(o.get("isplanshipping")) == 1
                    : tap == 6 && st.equals("Cancelled");
            if (in) {
                list.add(view(o));
            }
        }
        List<Object> rows = page(list, num(r.p("pageIndex")), num(r.p("pageSize")));
        if (rows.isEmpty()) {
            return res(1, "暂无订单", null);
        }
        return res(1, "查询成功", map("sysdate", format(new Date()), "totlecount", list.size(), "deliverys", rows));
    }

    private Object pickup(MerchantServer.Req r, Map<String, Object> u) {
        String code = r.p("ordercode");
        Map<String, Object> o = order(u, code);
        String why = o != null && status(o).equals("PickedUp") ? "该订单已取货" : notPending(o);
        if (why == null) {
            o.put("orderdelstatuskey", "PickedUp");
            o.put("pickuptime", format(new Date()));
            o.put("pickupby", str(u.get("e3pUserId")));
        }
        Map<String, Object> result = map("ordercode", code, "msgcode", why == null ? "200" : "400",
                "returnmessage", why == null ? "取货成功" : why);
        return res(1, "操作成功", map("deliveriespickup", Arrays.asList(result)));
    }

    /** 该用户今天取货的单数 */
    private Object pickedToday(MerchantServer.Req r, Map<String, Object> u) {
        String today = format(new Date()).substring(0, 10);
        int n = 0;
        for (Map<String, Object> o : s.table("deliveryOrders")) {
            if (str(o.get("pickupby")).equals(str(u.get("e3pUserId"))) && str(o.get("pickuptime")).startsWith(today)) {
                n++;
            }
        }
        return res(1, "查询成功", n);
    }

    private Object receiptInfo(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = order(u, r.p("ordercode"));
        String why = notPending(o);
        return why != null ? res(0, why, null) : res(1, "查询成功", view(o));
    }

    /** 签收：opertype 0 未付款，记下买家的付款方式；2 已付款，免支付 */
    private Object payOrder(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = order(u, r.p("ordercode"));
        String why = notPending(o);
        if (why != null) {
            return res(0, why, null);
        }
        if (r.p("opertype").equals("0")) {
            List<Object> infos = new ArrayList<>();
            double paid = 0;
            Object given = r.p("paymentmethodinfos").isEmpty() ? null : Json.parse(r.p("paymentmethodinfos"));
            for (Object item : given instanceof List ? (List<?>) given : new ArrayList<>()) {
                int method = num(asMap(item).get("paymentmethodid"));
                if (!PAYMENTS.containsKey(method)) {
                    return res(0, "请选择买家付款方式", null);
                }
                double amount = Double.parseDouble(str(asMap(item).get("paymentamount")));
                paid += amount;
                infos.add(map("ordercode", o.get("ordercode"), "paymentmethodid", method,
                        "paymentmethod", PAYMENTS.get(method), "paymentamount", amount, "createddate", format(new Date())));
            }
            if (infos.isEmpty()) {
                return res(0, "请选择买家付款方式", null);
            }
            o.put("paymentmethodinfos", infos);
            o.put("amountpaid", paid);
            o.put("paystatustype", 1);
        } else if (num(o.get("paystatustype")) != 1) {
            return res(0, "订单未支付，请选择买家付款方式", null);
        }
        o.put("orderdelstatuskey", "Delivered");
        o.put("orderreceivedtime", format(new Date()));
        return res(1, "签收成功", null);
    }

    /** type 1 拒收原因，3 取消原因 */
    private Object reasons(MerchantServer.Req r, Map<String, Object> u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : s.table("deliveryReasons")) {
            if (str(m.get("type")).equals(r.p("type"))) {
                list.add(m);
            }
        }
        return res(1, "查询成功", map("orderRejectedStatus", list));
    }

    Map<String, Object> reason(String id, String type) {
        for (Map<String, Object> m : s.table("deliveryReasons")) {
            if (str(m.get("rejectedstatusid")).equals(id) && str(m.get("type")).equals(type)) {
                return m;
            }
        }
        return null;
    }

    private Object reject(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = order(u, r.p("ordercode"));
        String why = notPending(o);
        Map<String, Object> reason = reason(r.p("rejectedstatusid"), "1");
        if (why != null || reason == null) {
            return res(0, why != null ? why : "请选择拒收原因", null);
        }
        o.put("orderdelstatuskey", "Refused");
        o.put("rejectedstatusid", num(r.p("rejectedstatusid")));
        o.put("cancelledreason", reason.get("reasonrejection"));
        o.put("orderreceivedtime", format(new Date()));
        return res(1, "拒收成功", null);
    }

    private Object lookup(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = order(u, r.p("ordercode"));
        return o == null ? res(0, "未查询到该订单", null) : res(1, "查询成功", view(o));
    }

    /** 时段内的签收、拒收（按完成时间）和取消单量；employeeid 空为全部骑手 */
    private Object statistics(MerchantServer.Req r, Map<String, Object> u) {
        Date from = parse(r.p("starttime")), to = parse(r.p("endtime"));
        if (from == null || to == null) {
            return res(0, "请选择统计时间", null);
        }
        int delivered = 0, rejected = 0, canceled = 0;
        for (Map<String, Object> o : scope(u)) {
            if (!r.p("employeeid").isEmpty() && !str(o.get("orderdelemployeeid")).equals(r.p("employeeid"))) {
                continue;
            }
            Date when = parse(str(o.get(status(o).equals("Cancelled") ? "cancelledtime" : "orderreceivedtime")));
            if (when == null || when.before(from) || when.after(to)) {
                continue;
            }
            delivered += status(o).equals("Delivered") ? 1 : 0;
            rejected += status(o).equals("Refused") ? 1 : 0;
            canceled += status(o).equals("Cancelled") ? 1 : 0;
        }
        return res(1, "查询成功", map("deliveredtotal", delivered, "rejectedtotal", rejected, "canceledtotal", canceled));
    }

    /** 本部门的骑手；改派时（带 ordercode）不含该单现在的骑手 */
    private Object riders(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = r.p("ordercode").isEmpty() ? null : order(u, r.p("ordercode"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : s.table("deliverymen")) {
            if (str(m.get("deptid")).equals(str(u.get("departmentId")))
                    && (o == null || !str(m.get("deliveryid")).equals(str(o.get("orderdelemployeeid"))))) {
                list.add(m);
            }
        }
        return res(1, "查询成功", list);
    }

    private Object cancel(MerchantServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = order(u, r.p("ordercode"));
        if (!canAllot(u) || o == null) {
            return res(0, o == null ? "未查询到该订单" : "没有取消订单的权限", null);
        }
        if (!status(o).equals("WaitDistribution") && !pending(o)) {
            return res(0, "订单已结束，不能取消", null);
        }
        if (r.p("cancelledeeason").isEmpty()) {
            return res(0, "请选择取消原因", null);
        }
        o.put("orderdelstatuskey", "Cancelled");
        o.put("cancelledreason", r.p("cancelledeeason"));
        o.put("cancelledtime", format(new Date()));
        return res(1, "取消成功", null);
    }

    /** ismodify 0 分配待分配的单，1 改派已分配未完成的单；ordercodes 为单号数组 */
    private Object distribute(MerchantServer.Req r, Map<String, Object> u) {
        boolean modify = r.p("ismodify").equals("1");
        Map<String, Object> m = rider(r.p("employeeid"));
        if (!canAllot(u) || m == null || !str(m.get("deptid")).equals(str(u.get("departmentId")))) {
            return res(0, m == null ? "请选择你要分配的骑手" : "没有分配订单的权限", null);
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        Object codes = r.p("ordercodes").isEmpty() ? null : Json.parse(r.p("ordercodes"));
        for (Object code : codes instanceof List ? (List<?>) codes : new ArrayList<>()) {
            Map<String, Object> o = order(u, str(code));
            if (o == null || (modify ? !pending(o) : !status(o).equals("WaitDistribution"))) {
                return res(0, "订单 " + code + (modify ? " 不能改派" : " 不能分配"), null);
            }
            picked.add(o);
        }
        if (picked.isEmpty()) {
            return res(0, "单号不能为空", null);
        }
        for (Map<String, Object> o : picked) {
            o.put("orderdelemployeeid", num(m.get("deliveryid")));
            if (!modify) {
                o.put("orderdelstatuskey", "DeliveryOnTheWay");
            }
        }
        return res(1, modify ? "改派成功" : "分配成功", null);
    }

    /** 骑手位置：每人只留最新一次 */
    private Object reportCoordinate(MerchantServer.Req r, Map<String, Object> u) {
        if (!(s.db.get("deliverCoordinates") instanceof Map)) {
            s.db.put("deliverCoordinates", new LinkedHashMap<String, Object>());
        }
        asMap(s.db.get("deliverCoordinates")).put(r.p("deliverId"), map("departmentId", r.p("departmentId"),
                "lng", r.p("lng"), "lat", r.p("lat"), "time", format(new Date())));
        return map("success", 1, "msg", "上报成功");
    }

    /** 操作说明页：deliveryOperation 的第一行为标题，其余为段落 */
    private Object operationPage() {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        List<?> lines = (List<?>) s.db.get("deliveryOperation");
        for (int i = 0; i < lines.size(); i++) {
            sb.append(i == 0 ? "<h3>" : "<p>").append(lines.get(i)).append(i == 0 ? "</h3>" : "</p>");
        }
        return new MerchantServer.Raw("text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
