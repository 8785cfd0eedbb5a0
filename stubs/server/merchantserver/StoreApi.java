// 门店管理模块（com.store.jkdmanager）的接口：收货、上架、盘点、货位移动、调拨。
// 模块的 HttpTool 不签名，回复形如 {code, msg, data}（code 1 成功，-1 登录失效）；
// 状态在 db 的 store* 各键：门店、商品、货区、库存、收货单、物流码、盘点单、调拨单。
package merchantserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static merchantserver.MerchantServer.map;
import static merchantserver.MerchantServer.num;
import static merchantserver.MerchantServer.page;
import static merchantserver.MerchantServer.str;

class StoreApi {
    private final MerchantServer s;

    /** 拒绝请求：回复 code 0 和原因 */
    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    /** 一次请求的登录用户 */
    private Map<String, Object> user;

    StoreApi(MerchantServer s) {
        this.s = s;
        // 收货
        put("receivingorderapi/valipurchasecode", this::valiPurchaseCode);
        put("receivingorderapi/getPageReceivingDetail", this::pageReceivingDetail);
        put("receivingorderapi/scanLogisticsCode", this::scanLogisticsCode);
        put("receivingorderapi/deleteLogisticsCode", this::deleteLogisticsCode);
        put("receivingorderapi/ordereceiving", this::orderReceiving);
        // 上架
        put("receives/receivingorders", this::receivingOrders);
        put("zones", r -> ok(zones()));
        put("receives/receiveorderdetails", this::receiveOrderDetails);
        put("receives/batchupshelf", this::batchUpshelf);
        // 盘点
        put("takestockforms/pages", this::takestockPages);
        put("takestockforms/zones", r -> ok(waitZones(takestock(r.p("takestockid")))));
        put("takestockrecords/totaltakerecords", this::totalTakeRecords);
        put("takestockrecords/waittakerecords", r -> ok(waitGoods(takestock(r.p("takestockid")), num(r.p("zoneid")))));
        put("takestockforms/records", this::takestockRecords);
        put("takestockforms/record", this::takestockRecord);
        put("takestockforms/listzonebywaittakestock", this::listZoneByWaitTakestock);
        put("takestockrecords/takestockfinish", this::takestockFinish);
        // 货位移动
        put("zonemoveapi/getzonemovebyproduct", this::zoneMoveByProduct);
        put("zonemoveapi/addzonemove", this::addZoneMove);
        // 调拨
        put("allocateapi/getAllocateStore", this::allocateStore);
        put("allocateapi/getproductviews", this::productViews);
        put("allocateapi/addallocate", this::addAllocate);
        put("allocateapi/getallocates", this::allocates);
        put("allocateapi/getallocatedetails", this::allocateDetails);
        put("allocateapi/allocatecancel", this::allocateCancel);
    }

    /** 登记接口：先按 logintoken 认出登录用户，拒绝时回复 code 0 */
    private void put(String path, MerchantServer.Api api) {
        s.routes.put("/nrm/" + path, r -> {
            user = s.findUser("id", s.tokens.get(r.p("logintoken")));
            if (user == null) {
                return reply(-1, "登录已失效，请重新登录", null);
            }
            try {
                return api.handle(r);
            } catch (Refuse e) {
                return reply(0, e.getMessage(), null);
            }
        });
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(1, "操作成功", data);
    }

    private String dept() {
        return str(user.get("departmentId"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 非负整数，否则拒绝 */
    private static int qty(String v, String msg) {
        if (!v.matches("\\d{1,6}")) {
            throw new Refuse(msg);
        }
        return Integer.parseInt(v);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) (List<?>) o;
    }

    private static List<Map<String, Object>> parseList(String json) {
        return json.isEmpty() ? new ArrayList<>() : list(Json.parse(json));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> m : rows) {
            if (str(m.get(key)).equals(str(value))) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 商品、货区、库存

    private Map<String, Object> product(Object id) {
        return find(s.table("storeProducts"), "id", id);
    }

    private Map<String, Object> productByBarcode(String barcode) {
        return find(s.table("storeProducts"), "barcode", barcode);
    }

    /** 本门店的货区 */
    private List<Map<String, Object>> zones() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> z : s.table("storeZones")) {
            if (dept().equals(str(z.get("departmentid")))) {
                out.add(z);
            }
        }
        return out;
    }

    private Map<String, Object> zone(Object zoneid) {
        Map<String, Object> z = find(zones(), "zoneid", zoneid);
        if (z == null) {
            throw new Refuse("货区不存在");
        }
        return z;
    }

    /** 货区里这个商品的库存行，没有时按 create 新建 */
    private Map<String, Object> stock(Object zoneid, Object productid, boolean create) {
        for (Map<String, Object> st : s.table("storeStock")) {
            if (str(st.get("zoneid")).equals(str(zoneid)) && str(st.get("productid")).equals(str(productid))) {
                return st;
            }
        }
        if (!create) {
            return null;
        }
        Map<String, Object> st = map("zoneid", num(zoneid), "productid", num(productid), "qty", 0);
        s.table("storeStock").add(st);
        return st;
    }

    private void addStock(Object zoneid, Object productid, int qty) {
        Map<String, Object> st = stock(zoneid, productid, true);
        st.put("qty", num(st.get("qty")) + qty);
    }

    /** 本门店各货区里这个商品的库存合计 */
    private int deptStock(Object productid) {
        int sum = 0;
        for (Map<String, Object> z : zones()) {
            Map<String, Object> st = stock(z.get("zoneid"), productid, false);
            sum += st == null ? 0 : num(st.get("qty"));
        }
        return sum;
    }

    private String img(MerchantServer.Req r, Map<String, Object> p) {
        return s.base(r) + "/img/goods/" + p.get("id") + ".png";
    }

    // ------------------------------------------------------------------ 收货、上架

    private Map<String, Object> receiving(String code) {
        Map<String, Object> o = find(s.table("storeReceivings"), "purchaseordercode", code);
        if (o == null || !dept().equals(str(o.get("departmentid")))) {
            throw new Refuse("单据号不存在");
        }
        return o;
    }

    /** 收货单明细行，带上商品的名称、条码等 */
    private Map<String, Object> detailView(Map<String, Object> o, Map<String, Object> d) {
        Map<String, Object> p = product(d.get("productid"));
        return map("id", d.get("id"), "receivingid", o.get("id"), "productvariantid", p.get("id"),
                "productcode", p.get("code"), "barcode", p.get("barcode"), "productname", p.get("name"),
                "purchaseqty", d.get("purchaseqty"), "receiptsqty", d.get("receiptsqty"), "upshelfqty", d.get("upshelfqty"),
                "needScanCode", p.get("needScanCode"), "status", o.get("status"));
    }

    private Object valiPurchaseCode(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode").trim());
        if (num(o.get("status")) != 1) {
            throw new Refuse("该单据已收货");
        }
        return ok(null);
    }

    private Object pageReceivingDetail(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : list(o.get("details"))) {
            rows.add(detailView(o, d));
        }
        return ok(map("totlecount", rows.size(), "enableVerifyConfig", o.get("enableVerify"), "isActivity", o.get("isActivity"),
                "receivingOrderDetails", page(rows, num(r.p("pageIndex")), num(r.p("pageSize")))));
    }

    /** 收货单里条码为 barcode 的明细行 */
    private Map<String, Object> detailByBarcode(Map<String, Object> o, String barcode) {
        for (Map<String, Object> d : list(o.get("details"))) {
            if (barcode.equals(str(product(d.get("productid")).get("barcode")))) {
                return d;
            }
        }
        throw new Refuse("单据中没有该商品");
    }

    private Object scanLogisticsCode(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        Map<String, Object> d = detailByBarcode(o, r.p("barcode"));
        Map<String, Object> c = find(s.table("storeLogisticsCodes"), "logisticsCode", r.p("logisticsCode"));
        if (c == null || !str(c.get("productid")).equals(str(d.get("productid")))) {
            throw new Refuse("物流码与商品不符");
        }
        if (!str(c.get("usedBy")).isEmpty()) {
            throw new Refuse("该物流码已扫描");
        }
        c.put("usedBy", o.get("purchaseordercode"));
        return ok(map("qty", c.get("qty"), "boxBarcode", c.get("boxBarcode"), "parCelBarcode", c.get("parCelBarcode"),
                "batchNo", c.get("batchNo"), "produceDate", c.get("produceDate")));
    }

    private Object deleteLogisticsCode(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        Map<String, Object> c = find(s.table("storeLogisticsCodes"), "logisticsCode", r.p("logisticsCode"));
        if (c == null || !str(o.get("purchaseordercode")).equals(str(c.get("usedBy")))) {
            throw new Refuse("该物流码未扫描");
        }
        c.remove("usedBy");
        return ok(map("qty", c.get("qty")));
    }

    /** 收货：各行实收数量不超过采购数量；单据转为待上架 */
    private Object orderReceiving(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        if (num(o.get("status")) != 1) {
            throw new Refuse("该单据已收货");
        }
        List<Map<String, Object>> sent = parseList(r.p("detailstr"));
        for (Map<String, Object> row : sent) {
            Map<String, Object> d = find(list(o.get("details")), "id", row.get("id"));
            if (d == null) {
                throw new Refuse("单据中没有该商品");
            }
            if (num(row.get("receiptsqty")) < 0 || num(row.get("receiptsqty")) > num(d.get("purchaseqty"))) {
                throw new Refuse("实收数量不能大于采购数量");
            }
        }
        for (Map<String, Object> row : sent) {
            find(list(o.get("details")), "id", row.get("id")).put("receiptsqty", num(row.get("receiptsqty")));
        }
        o.put("status", 2);
        return reply(1, "收货成功", null);
    }

    /** 待上架的收货单（已收货、还有未上架的商品） */
    private Object receivingOrders(MerchantServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.table("storeReceivings")) {
            if (dept().equals(str(o.get("departmentid"))) && num(o.get("status")) == 2) {
                out.add(map("id", o.get("id"), "receivingcode", o.get("receivingcode"),
                        "purchaseordercode", o.get("purchaseordercode"), "status", 2, "statusext", "待上架"));
            }
        }
        return ok(out);
    }

    /** 收货单里实收过的商品，分页 */
    private Object receiveOrderDetails(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : list(o.get("details"))) {
            if (num(d.get("receiptsqty")) > 0) {
                rows.add(detailView(o, d));
            }
        }
        return ok(map("total", rows.size(), "list", page(rows, num(r.p("page")), num(r.p("size")))));
    }

    /** 批量上架：数量进货区库存；全部上架后单据完成（data.code 200，页面全部重载） */
    private Object batchUpshelf(MerchantServer.Req r) {
        Map<String, Object> o = receiving(r.p("purchaseordercode"));
        List<Map<String, Object>> rows = parseList(r.p("receivingOrderDetailAOs"));
        for (Map<String, Object> row : rows) {
            Map<String, Object> d = find(list(o.get("details")), "id", row.get("id"));
            int n = num(row.get("upshelfqty"));
            if (d == null || n == 0) {
                continue;
            }
            if (n < 0 || n > num(d.get("receiptsqty")) - num(d.get("upshelfqty"))) {
                throw new Refuse("上架数量不能大于待上架数量");
            }
            zone(row.get("zoneid"));
        }
        for (Map<String, Object> row : rows) {
            Map<String, Object> d = find(list(o.get("details")), "id", row.get("id"));
            int n = num(row.get("upshelfqty"));
            if (d != null && n > 0) {
                addStock(row.get("zoneid"), d.get("productid"), n);
                d.put("upshelfqty", num(d.get("upshelfqty")) + n);
            }
        }
        boolean done = true;
        for (Map<String, Object> d : list(o.get("details"))) {
            done &= num(d.get("upshelfqty")) >= num(d.get("receiptsqty"));
        }
        if (done) {
            o.put("status", 3);
        }
        return reply(1, "上架成功", map("code", done ? 200 : 1));
    }

    // ------------------------------------------------------------------ 盘点

    private Map<String, Object> takestock(String id) {
        Map<String, Object> t = find(s.table("storeTakestocks"), "autoid", id);
        if (t == null || !dept().equals(str(t.get("departmentid")))) {
            throw new Refuse("盘点单不存在");
        }
        return t;
    }

    private Map<String, Object> record(Map<String, Object> t, Object zoneid, Object productid) {
        for (Map<String, Object> rec : list(t.get("records"))) {
            if (str(rec.get("zoneid")).equals(str(zoneid)) && str(rec.get("productid")).equals(str(productid))) {
                return rec;
            }
        }
        return null;
    }

    /** 盘点单一个货区里还没盘的商品（该货区有库存记录的商品） */
    private List<Map<String, Object>> waitGoods(Map<String, Object> t, int zoneid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s.table("storeStock")) {
            if (num(st.get("zoneid")) == zoneid && record(t, zoneid, st.get("productid")) == null) {
                Map<String, Object> p = product(st.get("productid"));
                out.add(map("productname", p.get("name"), "barcode", p.get("barcode"), "zoneid", zoneid));
            }
        }
        return out;
    }

    /** 盘点单里还有未盘商品的货区 */
    private List<Map<String, Object>> waitZones(Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object zoneid : (List<?>) t.get("zones")) {
            if (!waitGoods(t, num(zoneid)).isEmpty()) {
                Map<String, Object> z = zone(zoneid);
                out.add(map("zoneid", z.get("zoneid"), "zonename", z.get("zonename")));
            }
        }
        return out;
    }

    private Object takestockPages(MerchantServer.Req r) {
        List<String> statuses = java.util.Arrays.asList(r.p("status").split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : s.table("storeTakestocks")) {
            if (dept().equals(str(t.get("departmentid"))) && statuses.contains(str(t.get("status")))) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.remove("records");
                rows.add(row);
            }
        }
        return ok(map("total", rows.size(), "list", page(rows, num(r.p("page")), num(r.p("size")))));
    }

    private Object totalTakeRecords(MerchantServer.Req r) {
        Map<String, Object> t = takestock(r.p("takestockid"));
        int zoneid = num(r.p("zoneid"));
        int done = 0;
        for (Map<String, Object> rec : list(t.get("records"))) {
            done += num(rec.get("zoneid")) == zoneid ? 1 : 0;
        }
        return ok("本货区已盘 " + done + " 款，未盘 " + waitGoods(t, zoneid).size() + " 款");
    }

    /** 按条码查商品 */
    private Object takestockRecords(MerchantServer.Req r) {
        takestock(r.p("takestockid"));
        Map<String, Object> p = productByBarcode(r.p("barcode"));
        if (p == null) {
            throw new Refuse("该商品不存在");
        }
        return ok(java.util.Collections.singletonList(
                map("productname", p.get("name"), "categoryname", p.get("category"), "barcode", p.get("barcode"))));
    }

    /** 记一条盘点数量（同一货区同一商品再盘即改）；盘点单转为盘点中 */
    private void saveRecord(Map<String, Object> t, String zoneid, String barcode, String takeqty) {
        if (num(t.get("status")) == 3) {
            throw new Refuse("盘点单已结束");
        }
        Map<String, Object> z = zone(zoneid);
        if (!((List<?>) t.get("zones")).stream().anyMatch(id -> num(id) == num(z.get("zoneid")))) {
            throw new Refuse("该货区不在本盘点单内");
        }
        Map<String, Object> p = productByBarcode(barcode);
        if (p == null) {
            throw new Refuse("该商品不存在");
        }
        int n = qty(takeqty, "请输入正确的盘点数量");
        Map<String, Object> rec = record(t, z.get("zoneid"), p.get("id"));
        if (rec == null) {
            rec = map("zoneid", num(z.get("zoneid")), "productid", num(p.get("id")));
            list(t.get("records")).add(rec);
        }
        rec.put("takeqty", n);
        t.put("status", 2);
    }

    private Object takestockRecord(MerchantServer.Req r) {
        Map<String, Object> t = takestock(r.p("takestockid"));
        saveRecord(t, r.p("zoneid"), r.p("barcode"), r.p("takeqty"));
        // 2：已记录，继续盘本货区；1：本货区已盘完，重新取货区
        boolean zoneDone = waitGoods(t, num(r.p("zoneid"))).isEmpty();
        return ok(map("code", zoneDone ? "1" : "2", "message", zoneDone ? "本货区已盘点完成" : "盘点成功"));
    }

    /** 结束盘点前：带着填好的一条时先记下；还有未盘货区时回复这些货区，否则 code 0 */
    private Object listZoneByWaitTakestock(MerchantServer.Req r) {
        Map<String, Object> t = takestock(r.p("takestockid"));
        if ("1".equals(r.p("isupdaterecord"))) {
            saveRecord(t, r.p("zoneid"), r.p("barcode"), r.p("takeqty"));
        }
        List<Map<String, Object>> wait = waitZones(t);
        return wait.isEmpty() ? reply(0, "没有未盘点的货区", null) : ok(wait);
    }

    /** 结束盘点：盘过的商品库存改为盘点数量，盘点单完成 */
    private Object takestockFinish(MerchantServer.Req r) {
        Map<String, Object> t = takestock(r.p("autoid"));
        if (num(t.get("status")) == 3) {
            throw new Refuse("盘点单已结束");
        }
        for (Map<String, Object> rec : list(t.get("records"))) {
            stock(rec.get("zoneid"), rec.get("productid"), true).put("qty", num(rec.get("takeqty")));
        }
        t.put("status", 3);
        t.put("updateby", r.p("updateby"));
        return ok(map("code", 1, "message", "盘点单已完成"));
    }

    // ------------------------------------------------------------------ 货位移动

    private Object zoneMoveByProduct(MerchantServer.Req r) {
        Map<String, Object> p = productByBarcode(r.p("barcode"));
        if (p == null) {
            throw new Refuse("未找到该商品");
        }
        List<Map<String, Object>> off = new ArrayList<>();
        List<Map<String, Object>> up = new ArrayList<>();
        for (Map<String, Object> z : zones()) {
            Map<String, Object> st = stock(z.get("zoneid"), p.get("id"), false);
            if (st != null && num(st.get("qty")) > 0) {
                off.add(map("zoneId", z.get("zoneid"), "zoneName", z.get("zonename") + "（库存" + st.get("qty") + "）"));
            }
            up.add(map("zoneid", z.get("zoneid"), "zonename", z.get("zonename")));
        }
        return ok(map("productinfo", map("productname", p.get("name"), "barcode", p.get("barcode")), "offzones", off, "zones", up));
    }

    /** 从下架货区移到上架货区，数量不超过下架货区库存 */
    private Object addZoneMove(MerchantServer.Req r) {
        Map<String, Object> p = productByBarcode(r.p("barcode"));
        if (p == null) {
            throw new Refuse("未找到该商品");
        }
        Map<String, Object> from = zone(r.p("movezoneid"));
        Map<String, Object> to = zone(r.p("upshelfzoneid"));
        if (from == to) {
            throw new Refuse("上架货区不能与下架货区相同");
        }
        int n = qty(r.p("moveqty"), "请输入正确的移动数量");
        Map<String, Object> st = stock(from.get("zoneid"), p.get("id"), false);
        int have = st == null ? 0 : num(st.get("qty"));
        if (n == 0 || n > have) {
            throw new Refuse("移动数量须在1到" + have + "之间");
        }
        st.put("qty", have - n);
        addStock(to.get("zoneid"), p.get("id"), n);
        return reply(1, "移动成功", null);
    }

    // ------------------------------------------------------------------ 调拨

    private Object allocateStore(MerchantServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : s.table("storeDepartments")) {
            if (!dept().equals(str(d.get("departmentid")))) {
                out.add(d);
            }
        }
        return ok(out);
    }

    private Map<String, Object> productView(MerchantServer.Req r, Map<String, Object> p, int stock) {
        return map("productVariantId", p.get("id"), "productName", p.get("name"), "barCode", p.get("barcode"),
                "productCode", p.get("code"), "uUStockQty", stock, "productImgPath", img(r, p),
                "needLogisticsCode", p.get("needScanCode"));
    }

    /** 按名称、编码或条码搜本门店的商品，带库存 */
    private Object productViews(MerchantServer.Req r) {
        String key = r.p("namecodesn").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("storeProducts")) {
            if (str(p.get("name")).contains(key) || str(p.get("code")).equals(key) || str(p.get("barcode")).equals(key)) {
                rows.add(productView(r, p, deptStock(p.get("id"))));
            }
        }
        return ok(map("totlecount", rows.size(), "productViews", page(rows, num(r.p("pageIndex")), num(r.p("pageSize")))));
    }

    /**
     * 提交调拨：申请数量超过库存时不建单，回复 code 0 和这些商品（数量改为库存、备注缺货）；
     * 否则从调出门店各货区扣库存建单（待发货）
     */
    private Object addAllocate(MerchantServer.Req r) {
        Map<String, Object> to = find(s.table("storeDepartments"), "departmentid", r.p("todepartment"));
        if (to == null || dept().equals(r.p("todepartment"))) {
            return reply(3, "调入门店不存在，请重新选择", null);
        }
        List<Map<String, Object>> goods = parseList(r.p("allocatedetailstr"));
        List<Map<String, Object>> short_ = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            Map<String, Object> p = product(g.get("goodsid"));
            if (p == null) {
                throw new Refuse("商品不存在");
            }
            int have = deptStock(p.get("id"));
            if (qty(str(g.get("askqty")), "请输入正确的调拨数量") > have) {
                Map<String, Object> v = productView(r, p, have);
                v.put("remark", "库存不足，现有库存" + have);
                short_.add(v);
            }
        }
        if (!short_.isEmpty()) {
            return reply(0, "部分商品库存不足，已改为现有库存", short_);
        }
        List<Map<String, Object>> all = s.table("storeAllocations");
        String sn = "DB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", all.size() + 1);
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            Map<String, Object> p = product(g.get("goodsid"));
            int left = num(g.get("askqty"));
            List<Map<String, Object>> takes = new ArrayList<>();
            for (Map<String, Object> z : zones()) {
                Map<String, Object> st = stock(z.get("zoneid"), p.get("id"), false);
                int n = st == null ? 0 : Math.min(left, num(st.get("qty")));
                if (n > 0) {
                    st.put("qty", num(st.get("qty")) - n);
                    takes.add(map("zoneid", z.get("zoneid"), "qty", n));
                    left -= n;
                }
            }
            details.add(map("productid", p.get("id"), "askqty", num(g.get("askqty")), "takes", takes));
        }
        all.add(map("autoid", all.size() + 1, "allocatesn", sn, "fromdepartment", num(dept()), "todepartment", num(to.get("departmentid")),
                "status", 1, "remark", r.p("remark"), "createby", user.get("userName"), "createtime", now(), "details", details));
        return reply(1, "调拨单" + sn + "提交成功", null);
    }

    private static String statusext(int status) {
        return status == 1 ? "待发货" : status == 4 ? "已收货" : status == 5 ? "已取消" : "处理中";
    }

    /** 本门店调出的调拨单：statusext 1 进行中，2 已完成（按创建日期段） */
    private Object allocates(MerchantServer.Req r) {
        boolean done = "2".equals(r.p("statusext"));
        String start = r.p("startcreatetime");
        String end = r.p("endcreatetime");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(s.table("storeAllocations"));
        java.util.Collections.reverse(all);
        for (Map<String, Object> a : all) {
            int status = num(a.get("status"));
            String created = str(a.get("createtime"));
            if (!dept().equals(str(a.get("fromdepartment"))) || done != (status == 4 || status == 5)
                    || (!start.isEmpty() && created.compareTo(start) < 0) || (!end.isEmpty() && created.compareTo(end) >= 0)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(a);
            row.remove("details");
            row.put("fromdepartname", find(s.table("storeDepartments"), "departmentid", a.get("fromdepartment")).get("departmentname"));
            row.put("todepartname", find(s.table("storeDepartments"), "departmentid", a.get("todepartment")).get("departmentname"));
            row.put("statusext", statusext(status));
            rows.add(row);
        }
        return ok(map("totlecount", rows.size(), "allocates", page(rows, num(r.p("pageIndex")), num(r.p("pageSize")))));
    }

    private Map<String, Object> allocation(String sn) {
        Map<String, Object> a = find(s.table("storeAllocations"), "allocatesn", sn);
        if (a == null || !dept().equals(str(a.get("fromdepartment")))) {
            throw new Refuse("调拨单不存在");
        }
        return a;
    }

    private Object allocateDetails(MerchantServer.Req r) {
        Map<String, Object> a = allocation(r.p("allocatesn"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : list(a.get("details"))) {
            Map<String, Object> p = product(d.get("productid"));
            rows.add(map("allocatesn", a.get("allocatesn"), "goodsid", p.get("id"), "goodssn", p.get("code"),
                    "goodsname", p.get("name"), "barcode", p.get("barcode"), "askqty", d.get("askqty"), "imgurl", img(r, p)));
        }
        return ok(map("totlecount", rows.size(), "allocateDetails", page(rows, num(r.p("pageIndex")), num(r.p("pageSize")))));
    }

    /** 取消待发货的调拨单，扣掉的库存退回原货区 */
    private Object allocateCancel(MerchantServer.Req r) {
        Map<String, Object> a = allocation(r.p("allocatesn"));
        if (num(a.get("status")) != 1) {
            throw new Refuse("该调拨单不能取消");
        }
        for (Map<String, Object> d : list(a.get("details"))) {
            for (Map<String, Object> t : list(d.get("takes"))) {
                addStock(t.get("zoneid"), d.get("productid"), num(t.get("qty")));
            }
        }
        a.put("status", 5);
        return reply(1, "调拨单已取消", null);
    }
}
