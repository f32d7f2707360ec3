package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the accounts sign-in service: answers the RPC methods the accounts SDK's login
 * flows call (POST /intf.php), checking each request's signature and opening its sealed
 * parameters with the app's key, and sealing its replies the same way. It keeps its users, SMS
 * codes, captchas and Q/T cookies in memory. No SMS is sent: each code is printed, and
 * {@link #lastSmsCode} hands it to tests. Sets "accounts.server" to its address.
 */
public final class AccountsServer {

    /** The apps it knows: from -> sign key (also the crypt key). */
    private static final Map<String, String> APPS = new HashMap<>();
    private static final Map<String, JSONObject> USERS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Integer> SMS_SENDS = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static final Map<String, Boolean> NEEDS_CAPTCHA = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    /** Third-party identities ("platform\nid") -> qid. */
    private static final Map<String, String> OAUTH = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextQid = 100000;

    private AccountsServer() {
    }

    static void start() throws Exception {
        APPS.put("YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        addUser("qihootest", "test1234", "8613800000000");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/intf.php", AccountsServer::handle);
        server.start();
        System.setProperty("accounts.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The last SMS code sent to a mobile number (digits as the SDK sent them), or null. */
    public static synchronized String lastSmsCode(String account) {
        return SMS_CODES.get(digits(account));
    }

    /** The answer of a captcha by its id, or null. */
    public static synchronized String captchaAnswer(String sc) {
        return CAPTCHAS.get(sc);
    }

    private static JSONObject addUser(String username, String password, String mobile) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("qid", String.valueOf(nextQid++));
        user.put("username", username);
        user.put("nickname", username);
        user.put("mobile", mobile);
        user.put("secmobile", mobile);
        user.put("loginemail", "");
        user.put("head_pic", "");
        user.put("password", md5(password));
        USERS.put(user.getString("qid"), user);
        return user;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> post = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String key = APPS.get(post.get("from"));
        JSONObject reply;
        Map<String, String> cookies = new HashMap<>();
        if (key == null) {
            reply = error(1001, "unknown app");
        } else {
            String plain = des(Cipher.DECRYPT_MODE, key, post.get("parad"));
            Map<String, String> params = plain == null ? null : form(plain);
            if (params == null || !signature(params, key).equals(post.get("sig"))) {
                reply = error(1002, "bad signature");
            } else {
                synchronized (AccountsServer.class) {
                    reply = call(params, cookies(ex.getRequestHeaders().getFirst("Cookie")), cookies);
                }
            }
        }
        String body = key == null ? reply.toString() : des(Cipher.ENCRYPT_MODE, key, reply.toString());
        for (Map.Entry<String, String> c : cookies.entrySet()) {
            ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; path=/");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject call(Map<String, String> p, Map<String, String> inCookies, Map<String, String> outCookies) throws JSONException {
        String method = p.get("method");
        String account = p.getOrDefault("account", "");
        switch (method) {
            case "CommonAccount.sendSmsCodeNew": {
                String mobile = digits(account);
                int sends = SMS_SENDS.merge(mobile, 1, Integer::sum);
                if (sends > 3 && !captchaPassed(p)) {
                    return error(p.containsKey("sc") ? 5011 : 5010, "captcha required");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(mobile, code);
                System.out.println("[accounts stand-in] SMS code for " + mobile + ": " + code);
                return ok(new JSONObject().put("vt", token()));
            }
            case "CommonAccount.checkPhone":
                return digits(account).length() >= 7 ? ok(null) : error(1106, "手机号格式错误");
            case "UserIntf.getCaptcha": {
                String sc = token();
                String answer = String.format("%04d", RANDOM.nextInt(10000));
                CAPTCHAS.put(sc, answer);
                System.out.println("[accounts stand-in] captcha " + sc + ": " + answer);
                return ok(new JSONObject().put("sc", sc).put("captcha", captchaPng(answer)));
            }
            case "UserIntf.login":
                return login(p, account, outCookies);
            case "CommonAccount.oauthLoginNew":
                return oauthLogin(p, outCookies);
            case "UserInfo.get": {
                JSONObject user = USERS.get(TOKENS.get(inCookies.get("Q") + "\n" + inCookies.get("T")));
                // the login core reads "user", the settings pages read "data"
                return user == null ? error(5000, "Q/T invalid") : ok(publicUser(user)).put("user", publicUser(user));
            }
            case "UserIntf.reportLog":
                return ok(null);
            case "UserIntf.logout":
                return TOKENS.remove(inCookies.get("Q") + "\n" + inCookies.get("T")) == null
                        ? error(5000, "Q/T invalid") : ok(null);
            case "UserInfo.setCustomInfo":
            case "UserIntf.modifyNickName":
            case "UserIntf.modifyUserName": {
                JSONObject user = USERS.get(TOKENS.get(inCookies.get("Q") + "\n" + inCookies.get("T")));
                return user == null ? error(5000, "Q/T invalid") : modify(user, method, p, outCookies);
            }
            default:
                return error(1003, "unknown method " + method);
        }
    }

    private static JSONObject login(Map<String, String> p, String account, Map<String, String> outCookies) throws JSONException {
        JSONObject user;
        if (p.containsKey("smscode")) {
            String mobile = digits(account);
            if (!p.get("smscode").equals(SMS_CODES.get(mobile))) {
                return error(1351, "验证码错误");
            }
            SMS_CODES.remove(mobile);
            user = findUser(mobile);
            if (user == null) {
                user = addUser("mobile_" + mobile.substring(Math.max(0, mobile.length() - 4)), token(), mobile);
            }
        } else {
            user = findUser(account);
            if (user == null) {
                user = findUser(digits(account));
            }
            if (Boolean.TRUE.equals(NEEDS_CAPTCHA.get(account)) && !captchaPassed(p)) {
                return error(p.containsKey("sc") ? 5011 : 5010, "captcha required");
            }
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                NEEDS_CAPTCHA.put(account, true);
                return error(5009, "账号或密码错误");
            }
            NEEDS_CAPTCHA.remove(account);
        }
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
        return ok(null).put("user", publicUser(user));
    }

    /**
     * A third-party login: the platform's answer (WeChat's code, QQ's open id) names the user, who
     * is made on first sight; the reply is the user with new Q/T cookies.
     */
    private static JSONObject oauthLogin(Map<String, String> p, Map<String, String> outCookies) throws JSONException {
        String platform = p.getOrDefault("platform", "");
        String id = p.containsKey("openid") ? p.get("openid") : p.get("code");
        if (platform.isEmpty() || id == null || id.isEmpty()) {
            return error(1020, "授权信息无效");
        }
        JSONObject user = USERS.get(OAUTH.get(platform + "\n" + id));
        if (user == null) {
            user = addUser(platform + "_" + nextQid, token(), "");
            OAUTH.put(platform + "\n" + id, user.getString("qid"));
        }
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
        return ok(publicUser(user));
    }

    /** Changes a profile field of a signed-in user; a new nick or user name renews the Q/T cookies. */
    private static JSONObject modify(JSONObject user, String method, Map<String, String> p, Map<String, String> outCookies) throws JSONException {
        if (method.equals("UserInfo.setCustomInfo")) {
            String field = p.getOrDefault("field", "");
            if (!field.equals("sex") && !field.equals("birthday") && !field.equals("areacd") && !field.equals("sign")) {
                return error(1003, "unknown field " + field);
            }
            user.put(field, p.getOrDefault("value", ""));
            return ok(null);
        }
        String field = method.equals("UserIntf.modifyNickName") ? "nickname" : "username";
        String value = p.getOrDefault(field, "").trim();
        if (value.isEmpty()) {
            return error(1036, field + " empty");
        }
        for (JSONObject other : USERS.values()) {
            if (other != user && value.equals(other.optString(field))) {
                JSONObject data = new JSONObject().put("recommend", new org.json.JSONArray()
                        .put(value + "_" + user.getString("qid")).put(value + (RANDOM.nextInt(900) + 100)));
                return error(1037, field.equals("nickname") ? "该昵称已被占用" : "该用户名已被占用").put("data", data);
            }
        }
        user.put(field, value);
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
        return ok(null);
    }

    private static boolean captchaPassed(Map<String, String> p) {
        String answer = CAPTCHAS.remove(p.getOrDefault("sc", ""));
        return answer != null && answer.equals(p.get("uc"));
    }

    private static JSONObject findUser(String account) throws JSONException {
        for (JSONObject u : USERS.values()) {
            if (account.equals(u.getString("username")) || account.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject r = new JSONObject().put("errno", 0).put("errmsg", "");
        return data == null ? r : r.put("data", data);
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    /** A digit drawn in seven segments per character, black on white, as Base64 PNG. */
    private static String captchaPng(String answer) {
        int w = 24 * answer.length() + 8, h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 14, 3}, {15, 2, 3, 14}, {15, 17, 3, 14}, {2, 30, 14, 3}, {0, 17, 3, 14}, {0, 2, 3, 14}, {2, 15, 14, 3}};
        for (int i = 0; i < answer.length(); i++) {
            int mask = segs[answer.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    int[] r = rects[s];
                    for (int x = 0; x < r[2]; x++) {
                        for (int y = 0; y < r[3]; y++) {
                            img.setRGB(6 + 24 * i + r[0] + x, 3 + r[1] + y, 0x202020);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bos);
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signature(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + key);
    }

    private static String des(int mode, String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(md5(key).getBytes(StandardCharsets.UTF_8))));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static String digits(String account) {
        String d = account == null ? "" : account.replaceAll("\\D", "");
        return d.length() == 11 ? "86" + d : d;
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
