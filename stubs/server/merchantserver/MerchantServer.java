// Stand-in for the app's server, which is not served: a plain JDK HTTP server with its state in memory,
// seeded from stubs/server/merchant-data.json; every reply is computed from that state and the request.
package merchantserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * 服务端替身。main(port) 独立运行；start(port) 供测试在进程内启动（port 0 取空闲端口，只听 127.0.0.1）。
 * 数据文件：系统属性 merchant.server.data，默认 stubs/server/merchant-data.json（相对当前目录）。
 */
public class MerchantServer {

    /** 与 app 约定的 DES 密钥（util.DesUtils）和签名密钥（com.alipay.sdk.pay.util.SignUtils） */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String SIGN_KEY = "merchant-sign-key";

    private final HttpServer http;
    final Map<String, Object> db;
    /** 浏览区（商品、店铺等的查找也在这里，供其他区用） */
    final BrowseApi browse;
    /** 购物车、结算、支付、收货地址区（余额、订单、地址的查找也在这里） */
    CartApi cart;
    final Map<String, Api> routes = new HashMap<>();
    final Set<String> signed = new HashSet<>();
    final Map<String, String> tokens = new HashMap<>();        // token -> userId
    final Map<String, String> photoCaptchas = new HashMap<>(); // phoneCode -> 图形验证码
    final Map<String, String> smsCodes = new HashMap<>();      // 手机号 -> 短信验证码
    final Set<String> verifiedUsers = new HashSet<>();         // 已验证原手机号、可换绑的用户
    final Map<String, byte[]> files = new HashMap<>();         // 上传的文件
    final Random random = new Random();

    interface Api {
        Object handle(Req r) throws Exception;
    }

    /** 一次请求：路径、参数（查询串、表单、JSON 或 multipart 合并）、上传的文件 */
    static class Req {
        String method;
        String path;
        String host;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {字段名, 文件名, byte[]}

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    /** 非 JSON 的回复（图片、网页） */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** 提前结束处理并回复错误 */
    static class Fail extends RuntimeException {
        final Map<String, Object> reply;

        Fail(String code, String msg) {
            super(msg);
            reply = reply(code, msg, null);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8050;
        MerchantServer server = start(port);
        System.out.println("[merchant-server] http://127.0.0.1:" + server.port());
    }

    public static MerchantServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String dataFile = System.getProperty("merchant.server.data", "stubs/server/merchant-data.json");
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        started = new MerchantServer(port, asMap(Json.parse(text)));
        return started;
    }

    /** 最近一次 start 的实例（测试读验证码用，如同用户看图片、收短信） */
    private static MerchantServer started;

    public static MerchantServer started() {
        return started;
    }

    @SuppressWarnings("unchecked")
    private MerchantServer(int port, Map<String, Object> db) throws IOException {
        this.db = db;
        // 开始与账户
        app("/user/login", this::login);
        app("/user/mobileFastLogin", this::mobileFastLogin);
        app("/user/register", this::register);
        app("/user/registerScanQRCode", this::registerScanQRCode);
        app("/user/scanCodeRegister", this::scanCodeRegister);
        app("/user/getUserMobile", this::getUserMobile);
        app("/user/resetPassword", this::resetPassword);
        app("/captcha/photo", this::photoCaptcha);
        app("/captcha/universalMessage", this::universalMessageCaptcha);
        app("/captcha/sendMessage", this::sendMessageCaptcha);
        app("/usercenter/sendMessageCaptcha", this::usercenterSendMessageCaptcha);
        app("/usercenter/getUserMobile", this::usercenterGetUserMobile);
        app("/usercenter/modifyPassword", this::modifyPassword);
        app("/usercenter/bindMobile", this::bindMobile);
        app("/usercenter/verifyMobile", this::verifyMobile);
        app("/usercenter/modifyMobile", this::modifyMobile);
        app("/usercenter/getUserInfo", this::getUserInfo);
        app("/usercenter/bindMemberArea", this::bindMemberArea);
        app("/usercenter/saveLicense", this::saveLicense);
        app("/region/getNextRegionList", this::getNextRegionList);
        app("/app/latestVersion", r -> ok(db.get("appVersion")));
        app("/index/firstPageWarn", r -> db.get("firstPageWarn") == null ? reply("0", "暂无提示", null) : ok(db.get("firstPageWarn")));
        routes.put("/file/upload", this::upload);
        // 其他业务区：每区一个类（XxxApi），构造时用 app(...) 登记各自的接口，状态也放在 db 里
        browse = new BrowseApi(this);
        new DeliveryApi(this);
        new StoreApi(this);
        new OldStoreApi(this);
        cart = new CartApi(this);
        new OrderApi(this);
        new MyApi(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 最近发给该手机号、尚未用掉的短信验证码（测试用，与控制台打印的相同） */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** 最近发给该设备、尚未用掉的图形验证码 */
    public synchronized String photoCaptcha(String phoneCode) {
        return photoCaptchas.get(phoneCode);
    }

    /** 按用户名取存着的账户（测试用：查看、复原密码和手机号） */
    public synchronized Map<String, Object> user(String userName) {
        return findUser("userName", userName);
    }

    /** 注册一个带签名的 app 接口 */
    void app(String path, Api api) {
        routes.put(path, api);
        signed.add(path);
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, r.p);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) {
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.p);
                } else if (type.startsWith("application/json")) {
                    for (Map.Entry<String, Object> e : asMap(Json.parse(new String(body, StandardCharsets.UTF_8))).entrySet()) {
                        Object v = e.getValue();
                        r.p.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
                    }
                } else if (type.startsWith("multipart/")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
                }
            }
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (Fail f) {
            out = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            out = reply("-1", "服务器错误：" + e, null);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8",
                Json.write(out).getBytes(StandardCharsets.UTF_8));
        if (out instanceof Map) {
            System.out.println("[merchant-server] " + r.method + " " + r.path + " -> " + ((Map<?, ?>) out).get("error_code"));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.bytes.length == 0 ? 404 : 200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private Object dispatch(Req r) throws Exception {
        if (r.path.startsWith("/img/")) {
            return image(r.path.substring(5));
        }
        if (r.path.startsWith("/page/")) {
            return page(r.path.substring(6).replace(".html", ""));
        }
        Api api = routes.get(r.path);
        if (api == null) {
            return new Raw("text/plain", new byte[0]);
        }
        if (signed.contains(r.path) && !sign(r.p).equals(r.p.get("sign"))) {
            return reply("-3", "签名错误", null);
        }
        return api.handle(r);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart：带文件名的部分是文件；无 Content-Disposition 的表单部分（HttpTool.getRequestBody）并入参数 */
    private static void parseMultipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                r.files.add(new Object[]{name, filename, content});
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (head.toLowerCase().contains("application/x-www-form-urlencoded")) {
                parseForm(new String(content, StandardCharsets.UTF_8), r.p);
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ 约定：签名、DES、回复

    /** 与 SignUtils.generateSign 相同：除 sign 外按 key 排序，key=value&...&key=密钥，MD5 十六进制 */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SIGN_KEY);
        return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** DesUtils.encrypt 的逆运算：密钥为约定密钥 MD5 的前 8 字节，DES/ECB/PKCS5Padding，十六进制密文 */
    static String desDecrypt(String hexText) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(DES_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5)));
            byte[] in = new byte[hexText.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hexText.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("-2", "参数解密失败");
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply("1", "成功", data);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) (List<?>) db.get(name);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        return o == null || "".equals(o) ? 0 : (int) Double.parseDouble(String.valueOf(o));
    }

    /** 第 pageNum 页（从 1 起）的 pageSize 行（至少 1 行）；复制出来，回复在锁外写出 */
    static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = Math.min(rows.size(), (Math.max(1, pageNum) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    /** 本服务的根地址（按请求的 Host 头） */
    String base(Req r) {
        return "http://" + r.host;
    }

    // ------------------------------------------------------------------ 用户、验证码

    Map<String, Object> findUser(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : table("users")) {
            if (value.equals(str(u.get(field)))) {
                return u;
            }
        }
        return null;
    }

    /** 用户名或手机号 */
    Map<String, Object> findAccount(String name) {
        Map<String, Object> u = findUser("userName", name);
        return u != null ? u : findUser("mobile", name);
    }

    /** 按 PTOKEN_ZNTG 取登录用户，未登录回复 99 */
    Map<String, Object> loginUser(Req r) {
        Map<String, Object> u = findUser("id", tokens.get(r.p("PTOKEN_ZNTG")));
        if (u == null) {
            throw new Fail("99", "登录已失效，请重新登录");
        }
        return u;
    }

    void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[merchant-server] 短信验证码 " + mobile + ": " + code);
    }

    /** 校验并用掉短信验证码 */
    void checkSms(String mobile, String code) {
        if (mobile.isEmpty() || code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new Fail("-4", "短信验证码错误");
        }
        smsCodes.remove(mobile);
    }

    /** 校验并用掉图形验证码（不区分大小写） */
    void checkPhotoCaptcha(Req r) {
        String code = photoCaptchas.remove(r.p("phoneCode"));
        if (code == null || !code.equalsIgnoreCase(r.p("captcha"))) {
            throw new Fail("-5", "图片验证码错误");
        }
    }

    void checkPasswords(Req r) {
        if (r.p("password").isEmpty() || !r.p("password").equals(r.p("password2"))) {
            throw new Fail("-6", "两次输入的密码不一致");
        }
    }

    /** 改了密码：该用户所有登录失效 */
    void logoutAll(Map<String, Object> u) {
        tokens.values().removeIf(id -> id.equals(u.get("id")));
    }

    Map<String, Object> userRef(Map<String, Object> u) {
        return map("userId", u.get("id"), "userName", u.get("userName"), "mobile", str(u.get("mobile")));
    }

    /** 登录结果：状态 1 发 token，其余状态码即回复码（2 待审核，3 需重新提交，4 未激活，9 未绑定片区） */
    private Object loginResult(Req r, Map<String, Object> u) {
        int status = num(u.get("status"));
        if (status != 1) {
            String msg = status == 2 ? "资料审核中" : status == 3 ? "资料审核未通过，请重新提交"
                    : status == 9 ? "账号未绑定片区" : "账号未激活";
            return reply(String.valueOf(status), msg, userRef(u));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u.get("id")));
        Map<String, Object> d = userRef(u);
        d.put("PTOKEN_ZNTG", token);
        d.put("headImage", str(u.get("headImage")));
        d.put("roleIds", str(u.get("roleIds")));
        d.put("e3pUserId", str(u.get("e3pUserId")));
        d.put("e3pLoginToken", token);
        d.put("e3pCorporationID", str(u.get("e3pCorporationID")));
        d.put("departmentId", str(u.get("departmentId")));
        d.put("e3pDepartmentName", str(u.get("e3pDepartmentName")));
        d.put("e3pUserName", str(u.get("e3pUserName")));
        Map<String, Object> ad = asMap(db.get("postSuccAd"));
        if (ad != null) {
            d.put("postSuccAd", map("isShow", ad.get("isShow"), "img", base(r) + "/img/" + ad.get("img"), "url", ad.get("url")));
        }
        return ok(d);
    }

    // ------------------------------------------------------------------ 开始与账户接口

    /** 登录：uname、pwd 为 DES 密文 */
    private Object login(Req r) {
        Map<String, Object> u = findAccount(desDecrypt(r.p("uname")));
        if (u == null) {
            return reply("8", "用户不存在", null);
        }
        if (!str(u.get("password")).equals(desDecrypt(r.p("pwd")))) {
            return reply("7", "用户名或密码错误", null);
        }
        return loginResult(r, u);
    }

    private Object mobileFastLogin(Req r) {
        Map<String, Object> u = findUser("mobile", r.p("mobile"));
        if (u == null) {
            return reply("8", "用户不存在", null);
        }
        checkSms(r.p("mobile"), r.p("captcha"));
        return loginResult(r, u);
    }

    /** 注册：mobile、pwd 为 DES 密文，captcha 为短信验证码；新账户待激活（状态 4） */
    private Object register(Req r) {
        String mobile = desDecrypt(r.p("mobile"));
        String password = desDecrypt(r.p("pwd"));
        if (findAccount(mobile) != null) {
            return reply("-7", "该手机号已注册", null);
        }
        if (region(r.p("regionId")) == null) {
            return reply("-8", "请选择所在城市", null);
        }
        checkSms(mobile, r.p("captcha"));
        return ok(map("id", addUser(mobile, password, r.p("regionId")).get("id")));
    }

    /** 新账户：用手机号登录，待激活（状态 4） */
    private Map<String, Object> addUser(String mobile, String password, String regionId) {
        int id = 0;
        for (Map<String, Object> u : table("users")) {
            id = Math.max(id, num(u.get("id")));
        }
        Map<String, Object> u = map("id", String.valueOf(id + 1), "userName", mobile, "password", password,
                "mobile", mobile, "status", 4, "roleIds", "1", "regionId", regionId);
        table("users").add(u);
        return u;
    }

    private Map<String, Object> qrCode(String id) {
        for (Map<String, Object> q : table("qrCodes")) {
            if (id.equals(q.get("id"))) {
                return q;
            }
        }
        return null;
    }

    /** 扫码注册第一步：1 可用，2 已失效，3 无效 */
    private Object registerScanQRCode(Req r) {
        Map<String, Object> q = qrCode(r.p("QRCodeID"));
        if (q == null) {
            return reply("3", "无效的二维码", null);
        }
        if (num(q.get("status")) != 1) {
            return reply("2", "二维码已失效", null);
        }
        return ok(null);
    }

    /** 扫码注册：地区取自二维码；2 验证码错误，3 二维码无效，4 密码为空，6 手机号已注册 */
    private Object scanCodeRegister(Req r) {
        String mobile = desDecrypt(r.p("mobile"));
        String password = desDecrypt(r.p("pwd"));
        Map<String, Object> q = qrCode(r.p("qrCodeId"));
        if (q == null || num(q.get("status")) != 1) {
            return reply("3", "二维码已失效，请重新扫码", null);
        }
        if (findAccount(mobile) != null) {
            return reply("6", "该手机号已注册", null);
        }
        if (password.isEmpty()) {
            return reply("4", "密码不能为空", null);
        }
        if (!r.p("captcha").equals(smsCodes.get(mobile))) {
            return reply("2", "短信验证码错误", null);
        }
        smsCodes.remove(mobile);
        Map<String, Object> u = addUser(mobile, password, str(q.get("regionId")));
        return ok(map("userId", u.get("id"), "registerCouponWarning", ""));
    }

    /** 找回密码第一步：按用户名查手机号；不存在回复 0 */
    private Object getUserMobile(Req r) {
        Map<String, Object> u = findAccount(r.p("userName"));
        if (u == null) {
            return reply("0", "用户名不存在", null);
        }
        String mobile = str(u.get("mobile"));
        return ok(map("userId", Long.parseLong(str(u.get("id"))), "isMobileValid", mobile.isEmpty() ? 0 : 1, "mobile", mobile));
    }

    private Object resetPassword(Req r) {
        Map<String, Object> u = findUser("id", r.p("userId"));
        if (u == null) {
            return reply("0", "用户名不存在", null);
        }
        checkPasswords(r);
        checkSms(str(u.get("mobile")), r.p("captcha"));
        u.put("password", r.p("password"));
        logoutAll(u);
        return ok(null);
    }

    /** 图形验证码：data 为 PNG 的 Base64 */
    private Object photoCaptcha(Req r) throws IOException {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        photoCaptchas.put(r.p("phoneCode"), code.toString());
        System.out.println("[merchant-server] 图形验证码 " + r.p("phoneCode") + ": " + code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(code.charAt(i)), 6 + i * 22, 30 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return ok(Base64.getEncoder().encodeToString(bos.toByteArray()));
    }

    /**
     * 短信验证码。type 1 注册、2 快捷登录（都先校验图形验证码），3 验证原手机号，4 绑定新手机号
     */
    private Object universalMessageCaptcha(Req r) {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if ("1".equals(type) || "2".equals(type)) {
            checkPhotoCaptcha(r);
        }
        Map<String, Object> owner = findUser("mobile", mobile);
        if (("1".equals(type) || "4".equals(type)) && owner != null) {
            return reply("-7", "1".equals(type) ? "该手机号已注册" : "该手机号已被绑定", null);
        }
        if (("2".equals(type) || "3".equals(type)) && owner == null) {
            return reply("-7", "该手机号未注册", null);
        }
        sendSms(mobile);
        return ok(null);
    }

    /** 找回密码：发到该用户绑定的手机号 */
    private Object sendMessageCaptcha(Req r) {
        Map<String, Object> u = findUser("id", r.p("userId"));
        if (u == null || str(u.get("mobile")).isEmpty()) {
            return reply("-4", "该账号未绑定手机号", null);
        }
        sendSms(str(u.get("mobile")));
        return ok(null);
    }

    /** 用户中心短信验证码：type 1 绑定新手机号，其余（0 代理、3 改密码）发到本人手机号 */
    private Object usercenterSendMessageCaptcha(Req r) {
        Map<String, Object> u = loginUser(r);
        String mobile = r.p("mobile");
        if ("1".equals(r.p("type"))) {
            if (findUser("mobile", mobile) != null) {
                return reply("-7", "该手机号已被绑定", null);
            }
        } else if (!mobile.equals(str(u.get("mobile")))) {
            return reply("-7", "手机号与账户绑定的手机号不一致", null);
        }
        sendSms(mobile);
        return ok(null);
    }

    private Object usercenterGetUserMobile(Req r) {
        Map<String, Object> u = loginUser(r);
        String mobile = str(u.get("mobile"));
        return ok(map("isMobileValid", mobile.isEmpty() ? 0 : 1, "mobile", mobile));
    }

    private Object modifyPassword(Req r) {
        Map<String, Object> u = loginUser(r);
        checkPasswords(r);
        checkSms(str(u.get("mobile")), r.p("captcha"));
        u.put("password", r.p("password"));
        logoutAll(u);
        return ok(null);
    }

    private Object bindMobile(Req r) {
        Map<String, Object> u = loginUser(r);
        if (findUser("mobile", r.p("mobile")) != null) {
            return reply("-7", "该手机号已被绑定", null);
        }
        checkSms(r.p("mobile"), r.p("captcha"));
        u.put("mobile", r.p("mobile"));
        return ok(null);
    }

    /** 换绑第一步：验证原手机号 */
    private Object verifyMobile(Req r) {
        Map<String, Object> u = loginUser(r);
        checkSms(str(u.get("mobile")), r.p("captcha"));
        verifiedUsers.add(str(u.get("id")));
        return ok(null);
    }

    /** 换绑第二步：须先验证过原手机号 */
    private Object modifyMobile(Req r) {
        Map<String, Object> u = loginUser(r);
        if (!verifiedUsers.contains(str(u.get("id")))) {
            return reply("-9", "请先验证原手机号", null);
        }
        if (findUser("mobile", r.p("newMobile")) != null) {
            return reply("-7", "该手机号已被绑定", null);
        }
        checkSms(r.p("newMobile"), r.p("captcha"));
        u.put("mobile", r.p("newMobile"));
        verifiedUsers.remove(str(u.get("id")));
        return ok(null);
    }

    private Object getUserInfo(Req r) {
        Map<String, Object> u = loginUser(r);
        List<Object> regionInfo = new ArrayList<>();
        for (Map<String, Object> g = region(str(u.get("regionId"))); g != null; g = region(str(g.get("parent")))) {
            regionInfo.add(0, map("RegionType", g.get("RegionType"), "ID", g.get("ID"), "Name", g.get("Name")));
        }
        return ok(map("userId", u.get("id"), "userName", u.get("userName"), "mobile", str(u.get("mobile")),
                "email", str(u.get("email")), "addressMore", str(u.get("addressMore")),
                "headImage", str(u.get("headImage")), "regionInfoList", regionInfo));
    }

    Map<String, Object> region(String id) {
        for (Map<String, Object> g : table("regions")) {
            if (id.equals(g.get("ID"))) {
                return g;
            }
        }
        return null;
    }

    /** 下级地区：rgn_RegionID 为 1 时是省 */
    private Object getNextRegionList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : table("regions")) {
            if (r.p("rgn_RegionID").equals(g.get("parent"))) {
                list.add(map("ID", g.get("ID"), "Name", g.get("Name")));
            }
        }
        return ok(map("list", list));
    }

    /** 绑定片区：省、市、区须上下相属；未绑定片区的账户（状态 9）随之可用 */
    private Object bindMemberArea(Req r) {
        Map<String, Object> u = findUser("id", r.p("userId"));
        if (u == null) {
            return reply("8", "用户不存在", null);
        }
        Map<String, Object> district = region(r.p("district"));
        Map<String, Object> city = region(r.p("city"));
        if (district == null || city == null || !r.p("city").equals(district.get("parent"))
                || !r.p("province").equals(city.get("parent"))) {
            return reply("-8", "所选地区不正确", null);
        }
        u.put("regionId", r.p("district"));
        if (num(u.get("status")) == 9) {
            u.put("status", 1);
        }
        return ok(null);
    }

    /** 提交营业执照：照片须是已上传的文件；提交后待审核（状态 2） */
    private Object saveLicense(Req r) {
        Map<String, Object> u = findUser("id", r.p("userId"));
        if (u == null) {
            return reply("8", "用户不存在", null);
        }
        if (!files.containsKey(r.p("licensePath"))) {
            return reply("-10", "营业执照照片不能为空", null);
        }
        u.put("licensePath", r.p("licensePath"));
        u.put("licenseCode", r.p("licenseCode"));
        u.put("status", 2);
        return ok(null);
    }

    // ------------------------------------------------------------------ 文件、图片、网页

    /** 上传：回复 {status:"1", files:[{path}]}，path 接在 IMG_SERVER 后可取回 */
    private Object upload(Req r) {
        List<Object> saved = new ArrayList<>();
        for (Object[] f : r.files) {
            String name = (String) f[1];
            String path = "upload/" + (r.p("category").isEmpty() ? "0" : r.p("category")) + "/"
                    + (files.size() + 1) + "_" + name;
            files.put(path, (byte[]) f[2]);
            saved.add(map("path", path, "name", name));
        }
        return map("status", saved.isEmpty() ? "0" : "1", "files", saved);
    }

    /** 图片：上传过的原样返回，数据里引用的其他图片画一张带名字的色块 */
    Object image(String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes != null) {
            return new Raw(path.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
        }
        BufferedImage img = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f)));
        g.fillRect(0, 0, 360, 360);
        g.setColor(Color.DARK_GRAY);
        // 文件名（去掉扩展名）居中写在图上，字号随长度缩小
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(20, Math.min(64, 600 / Math.max(1, name.length())))));
        g.drawString(name, (360 - g.getFontMetrics().stringWidth(name)) / 2, 200);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new Raw("image/png", bos.toByteArray());
    }

    /** 协议、规则页：数据里 pages.<名> 的第一行为标题，其余为段落 */
    @SuppressWarnings("unchecked")
    private Object page(String name) {
        List<Object> lines = (List<Object>) asMap(db.get("pages")).get(name);
        if (lines == null) {
            return new Raw("text/html", new byte[0]);
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(lines.get(0)).append("</title></head><body><h3>").append(lines.get(0)).append("</h3>");
        for (Iterator<Object> it = lines.listIterator(1); it.hasNext(); ) {
            sb.append("<p>").append(it.next()).append("</p>");
        }
        return new Raw("text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
