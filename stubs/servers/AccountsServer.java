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
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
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
    private static final Map<String, String> EMAIL_CODES = new HashMap<>();
    private static final Map<String, String> OAUTH_USERS = new HashMap<>();
    private static final Map<String, byte[]> HEAD_PICS = new HashMap<>();
    /** QR-code logins confirmed on the phone: code -> qid. */
    private static final Map<String, String> QR_LOGINS = new HashMap<>();
    private static String address;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextQid = 100000;
    /** Private half of the key pair whose public half the SDK encrypts passwords with (UserCenterRsaManager). */
    private static final String RSA_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMK1F8KCjD1S8vwNA9fTt9me91YX7x5UHuBsbgpYwnROCS93Ft0da16NliZaRmnst5dnwvHuFOqId1Pdy0bjDNPms5EsT4OSzCn6f9jMhIwStDQ1l0hyxEfdkF0BhlEuA8z9BL5PvsDnQcxMon/RR4aHIBgqRrTCVm4j60cR9wBvAgMBAAECgYEAukLPFe4ZBlkhxWkV8hPBXtepuJxwzUyftQVFR3SdoPE97EA6iRAptGwx5UKa9Z3UC2zhmtqs+6fMr1gPrCJsE2WJ6+LCUJgpXh8Lg9cahXvCHfSAdw9XlWudm2FIw9Z6LXnRwIQVYSgkipmGTzPFOu/IqebfrIDXTvaF1wcTYEECQQDyvmcT0bMKdgMBnHgDiAs99X1asCbvmi38KVw1HOkKffXgxAA/LfQXXmKYvTgoiuB2O1w2XZ7Ewutsbs67KT6/AkEAzVciSRtRuh7e+0QkHuXlQ2vKkR2OJVwT8Dypw0n8L9iiS/DtqzWyLKV5V3IHeAuqk/hJU9qiK0LfuCDLB+VaUQJADqgKZzrxGX+YnN9Kq8PqEdqhr/kU0MC5aBFDPP264GRMlT6gWTA4HbUYNOqv2lrQRLM+1RWAAZdXSZvDJa/O1wJANzdiEdSV0n2wqlJ1gBWD4/BdZU5URfmPpv85Czme5eLUKaWc03g59EV+7qPMHFzOvsF6PmFBUG7IKAQxdGsZMQJASMMqTd0WXTYpSoglOsU1yBBQyo8JZCnB1Ewm0qNsPQwG8vzWw8vjLzgB1wfVZFFfIe3lbUgP2CTtMQVDTBnRRA==";

    private AccountsServer() {
    }

    static void start() throws Exception {
        APPS.put("YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        addUser("qihootest", "test1234", "8613800000000");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/intf.php", AccountsServer::handle);
        server.createContext("/head/", AccountsServer::headPic);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("accounts.server", address);
    }

    /** The last SMS code sent to a mobile number (digits as the SDK sent them), or null. */
    public static synchronized String lastSmsCode(String account) {
        return SMS_CODES.get(digits(account));
    }

    /** The last code mailed to an email address, or null. */
    public static synchronized String lastEmailCode(String email) {
        return EMAIL_CODES.get(email.toLowerCase());
    }

    /** A field of a user's record (mobile, loginemail, ...) by qid, or null. */
    public static synchronized String userField(String qid, String field) {
        JSONObject user = USERS.get(qid);
        return user == null ? null : user.optString(field, null);
    }

    /** The nickname and avatar (head_pic) of the account a Q/T cookie pair names, or null. */
    static synchronized String[] profile(String q, String t) {
        JSONObject user = USERS.get(TOKENS.get(q + "\n" + t));
        return user == null ? null : new String[] {user.optString("nickname"), user.optString("head_pic")};
    }

    /** The answer of a captcha by its id, or null. */
    public static synchronized String captchaAnswer(String sc) {
        return CAPTCHAS.get(sc);
    }

    public static synchronized JSONObject addUser(String username, String password, String mobile) throws JSONException {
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
                JSONObject signedIn = account.isEmpty() ? signedIn(inCookies) : null;
                if (account.isEmpty() && signedIn == null) {
                    return error(5000, "Q/T invalid");
                }
                String mobile = signedIn != null ? signedIn.optString("secmobile") : digits(account);
                // condition 2: a code to register with, refused for a number that has an account
                if ("2".equals(p.get("condition")) && findUser(mobile) != null) {
                    return error(1106, "该手机号已注册");
                }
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
            case "UserInfo.get": {
                JSONObject user = USERS.get(TOKENS.get(inCookies.get("Q") + "\n" + inCookies.get("T")));
                // the login core reads "user", the settings pages read "data": info, bind, edit_uname
                return user == null ? error(5000, "Q/T invalid") : ok(new JSONObject().put("info", publicUser(user))
                        .put("bind", bindings(user)).put("edit_uname", 1)).put("user", publicUser(user));
            }
            case "UserInfo.unbindThird": {
                JSONObject user = USERS.get(TOKENS.get(inCookies.get("Q") + "\n" + inCookies.get("T")));
                String openid = p.getOrDefault("bindapp", "") + ":" + p.getOrDefault("bindUid", "");
                if (user == null) {
                    return error(5000, "Q/T invalid");
                }
                return OAUTH_USERS.remove(openid, user.getString("qid")) ? ok(null) : error(1003, "not bound");
            }
            case "CommonAccount.upLoginQrcodeInfo": {
                // the phone's signed-in user (its T cookie and qid) confirms the login the code stands for
                String qid = p.getOrDefault("qid", "");
                if (TOKENS.entrySet().stream().noneMatch(e -> e.getKey().endsWith("\n" + inCookies.get("T")) && e.getValue().equals(qid))) {
                    return error(5000, "Q/T invalid");
                }
                if (QR_LOGINS.putIfAbsent(p.getOrDefault("code", ""), qid) != null) {
                    return error(1020, "二维码已失效");
                }
                System.out.println("[accounts stand-in] QR login " + p.get("code") + " confirmed by " + qid);
                return ok(null);
            }
            case "UserIntf.reportLog":
                return ok(null);
            case "UserIntf.logout":
                return TOKENS.remove(inCookies.get("Q") + "\n" + inCookies.get("T")) == null
                        ? error(5000, "Q/T invalid") : ok(null);
            case "UserInfo.setCustomInfo":
            case "UserIntf.uploadHeadPic":
            case "UserIntf.modifyNickName":
            case "UserIntf.modifyUserName": {
                JSONObject user = USERS.get(TOKENS.get(inCookies.get("Q") + "\n" + inCookies.get("T")));
                return user == null ? error(5000, "Q/T invalid") : modify(user, method, p, outCookies);
            }
            // registration
            case "CommonAccount.checkWeakPwd":
                return weakPassword(rsaDecrypt(p.get("pwd"))) ? error(1380, "密码过于简单，请重新设置") : ok(null);
            case "CommonAccount.sendCodeByEmail": {
                JSONObject signedIn = "1".equals(p.get("condition")) ? signedIn(inCookies) : null;
                if ("1".equals(p.get("condition")) && signedIn == null && findUser(account.toLowerCase()) == null) {
                    // condition 1: the signed-in user's email, or (finding a password) an account's own
                    return account.isEmpty() ? error(5000, "Q/T invalid") : error(1105, "账号不存在");
                }
                String email = (signedIn != null ? signedIn.optString("loginemail") : account).toLowerCase();
                if (!email.contains("@")) {
                    return error(1104, "邮箱格式错误");
                }
                if ("2".equals(p.get("condition")) && findUser(email) != null) {
                    return error(201, "该邮箱已注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                EMAIL_CODES.put(email, code);
                System.out.println("[accounts stand-in] email code for " + email + ": " + code);
                return ok(new JSONObject().put("vt", token()));
            }
            case "UserIntf.regByMobile":
            case "UserIntf.regByEmail":
                return register(p, account, method.endsWith("Email"), outCookies);
            case "UserIntf.sendActiveEmail":
                return findUser(account.toLowerCase()) == null ? error(1020, "邮箱未注册") : ok(null);
            case "CommonAccount.getSortStateList":
                return ok(null).put("data", countries());
            // binding: mobile, email, completing a third-party sign-in
            case "CommonAccount.bindMobileCheck":
            case "CommonAccount.bindMobile":
            case "CommonAccount.modifyMobile":
            case "CommonAccount.checkSecWay":
            case "CommonAccount.bindEmail":
            case "CommonAccount.modifyEmail": {
                JSONObject user = signedIn(inCookies);
                return user == null ? error(5000, "Q/T invalid") : bind(user, method, p, outCookies);
            }
            case "CommonAccount.sendEmsCode": {
                // a code to one of the signed-in user's own emails, to verify it on the sec-ways pages
                JSONObject user = signedIn(inCookies);
                String email = p.getOrDefault("email", "").toLowerCase();
                if (user == null || email.isEmpty() || !email.equals(user.optString("secEmail".equals(p.get("vtype")) ? "secemail" : "loginemail").toLowerCase())) {
                    return user == null ? error(5000, "Q/T invalid") : error(1105, "邮箱不属于此账号");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                EMAIL_CODES.put(email, code);
                System.out.println("[accounts stand-in] email code for " + email + ": " + code);
                return ok(null);
            }
            case "AccountToken.getSecWays": {
                JSONObject user = signedIn(inCookies);
                return user == null ? error(5000, "Q/T invalid") : secWays(user, p);
            }
            case "CommonAccount.checkAccountExist":
                return findUser(digits(account)) == null && findUser(account) == null ? ok(null) : error(1037, "账号已存在");
            case "CommonAccount.oauthLoginNew":
                return oauthLogin(p, outCookies);
            case "UserIntf.checkAccount":
                return findUser(digits(account)) != null || findUser(account) != null ? ok(null) : error(1105, "账号不存在");
            case "CommonAccount.findAccountPwd":
                return findAccountPwd(p, account, outCookies);
            default:
                return error(1003, "unknown method " + method);
        }
    }

    private static JSONObject signedIn(Map<String, String> cookies) {
        return USERS.get(TOKENS.get(cookies.get("Q") + "\n" + cookies.get("T")));
    }

    /**
     * The signed-in user's security ways ("secways" beside "errno"), or, with a code (vc) sent to
     * one of them, whether it checks out (vt, istrust).
     */
    private static JSONObject secWays(JSONObject user, Map<String, String> p) throws JSONException {
        if (p.containsKey("vc")) {
            return codeMatches(EMAIL_CODES, user.optString("loginemail"), p.get("vc"))
                    ? ok(null).put("vt", token()).put("istrust", true) : error(1351, "验证码错误");
        }
        JSONObject ways = new JSONObject().put("loginEmail", user.optString("loginemail")).put("secEmail", "");
        String mobile = user.optString("secmobile");
        if (!mobile.isEmpty()) {
            ways.put("secMobile", new JSONObject().put("zone", mobile.substring(0, 2)).put("number", mobile.substring(2)));
        }
        return ok(null).put("secways", ways).put("vt", token());
    }

    /** New Q/T cookies for a user (a sign-in, or a change that renews them). */
    private static void issueCookies(JSONObject user, Map<String, String> outCookies) throws JSONException {
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
    }

    private static boolean codeMatches(Map<String, String> codes, String to, String code) {
        return code != null && code.equals(codes.get(to)) && codes.remove(to) != null;
    }

    /** Binds or changes the signed-in user's mobile or email, and sends / checks their codes. */
    private static JSONObject bind(JSONObject user, String method, Map<String, String> p, Map<String, String> outCookies) throws JSONException {
        switch (method) {
            case "CommonAccount.bindMobileCheck": {
                JSONObject holder = findUser(digits(p.get("mobile")));
                if (holder == null || holder == user) {
                    return ok(new JSONObject().put("status", 0));
                }
                return "1".equals(p.get("multi_bind"))
                        ? ok(new JSONObject().put("status", 3).put("show_tips", 1).put("tips", "该手机号已绑定其他账号，继续将绑定多个账号"))
                        : ok(new JSONObject().put("status", 1));
            }
            case "CommonAccount.checkSecWay": {
                boolean byMobile = "secMobile".equals(p.get("vtype"));
                String to = byMobile ? user.optString("secmobile") : user.optString("loginemail");
                return codeMatches(byMobile ? SMS_CODES : EMAIL_CODES, to, p.get("vc")) ? ok(null) : error(1351, "验证码错误");
            }
            default:
                break;
        }
        boolean mobile = !method.endsWith("Email");
        String field = mobile ? "mobile" : "loginemail";
        String value = mobile ? digits(p.getOrDefault(method.equals("CommonAccount.modifyMobile") ? "newmobile" : "mobile", ""))
                : p.getOrDefault(method.equals("CommonAccount.bindEmail") ? "email" : "newemail", "").toLowerCase();
        JSONObject holder = findUser(value);
        if (holder == null && !mobile) {
            for (JSONObject u : USERS.values()) {
                holder = value.equals(u.optString("loginemail")) ? u : holder;
            }
        }
        // a number bound elsewhere is taken over only by a multi-bind (force_bind=2)
        if (holder != null && holder != user && !"2".equals(p.get("force_bind"))) {
            return error(1107, mobile ? "该手机号已被其他账号绑定" : "该邮箱已被其他账号绑定");
        }
        if (!codeMatches(mobile ? SMS_CODES : EMAIL_CODES, value, p.get(mobile ? "smscode" : "emailcode"))) {
            return error(1351, "验证码错误");
        }
        user.put(field, value);
        if (mobile) {
            user.put("secmobile", value);
        }
        issueCookies(user, outCookies);
        return ok(null);
    }

    /**
     * Finishes a third-party sign-in that the service asked to complete: the platform's openid
     * gets an account (skip_fill=1), or is joined to the mobile / email whose code was sent.
     */
    private static JSONObject oauthLogin(Map<String, String> p, Map<String, String> outCookies) throws JSONException {
        // WeChat's answer is a code; other platforms give an open id with its access token
        String id = p.containsKey("openid") ? p.get("openid") : p.getOrDefault("code", "");
        String openid = p.getOrDefault("platform", "") + ":" + id;
        if (id.isEmpty() || (p.containsKey("openid") && p.getOrDefault("access_token", "").isEmpty())) {
            return error(1002, "access_token required");
        }
        JSONObject user = USERS.get(OAUTH_USERS.get(openid));
        if (user == null && p.containsKey("mobile") && "0".equals(p.get("skip_fill"))) {
            String mobile = digits(p.get("mobile"));
            if (!codeMatches(SMS_CODES, mobile, p.get("smscode"))) {
                return error(1351, "验证码错误");
            }
            user = findUser(mobile);
            if (user == null) {
                user = addUser("mobile_" + mobile.substring(Math.max(0, mobile.length() - 4)), token(), mobile);
                user.put("password", p.getOrDefault("password", user.getString("password")));
            }
        } else if (user == null && p.containsKey("email") && "0".equals(p.get("skip_fill"))) {
            String email = p.get("email").toLowerCase();
            if (!codeMatches(EMAIL_CODES, email, p.get("emailcode"))) {
                return error(1351, "验证码错误");
            }
            user = addUser(email, token(), "");
            user.put("loginemail", email);
        } else if (user == null) {
            user = addUser(openid.replace(':', '_'), token(), "");
        }
        OAUTH_USERS.put(openid, user.getString("qid"));
        issueCookies(user, outCookies);
        return ok(publicUser(user));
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

    /** A new account for a mobile number or an email address that has none, once its code checks out. */
    private static JSONObject register(Map<String, String> p, String account, boolean email, Map<String, String> outCookies) throws JSONException {
        String id = email ? account.toLowerCase() : digits(account);
        Map<String, String> codes = email ? EMAIL_CODES : SMS_CODES;
        String code = p.get(email ? "emailcode" : "smscode");
        if (code == null || !code.equals(codes.get(id))) {
            return error(1351, "验证码错误");
        }
        if (findUser(id) != null) {
            return email ? error(1037, "该邮箱已注册") : error(1106, "该手机号已注册");
        }
        codes.remove(id);
        JSONObject user = addUser(email ? id : "mobile_" + id.substring(Math.max(0, id.length() - 4)), "", email ? "" : id);
        user.put("password", p.getOrDefault("password", "")).put("loginemail", email ? id : "");
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
        return ok(null).put("user", publicUser(user));
    }

    /** The country list, grouped by index letter: the one the app ships (its countryinfo_cn asset). */
    private static org.json.JSONArray countries() throws JSONException {
        try {
            return new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("src/main/assets/countryinfo_cn")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    /** Sets a new password after the code sent to the account's mobile or email, and signs the user in anew. */
    private static JSONObject findAccountPwd(Map<String, String> p, String account, Map<String, String> outCookies) throws JSONException {
        boolean byEmail = p.containsKey("emailcode");
        String id = byEmail ? account.toLowerCase() : digits(account);
        Map<String, String> codes = byEmail ? EMAIL_CODES : SMS_CODES;
        JSONObject user = findUser(id);
        if (user == null) {
            return error(1105, "账号不存在");
        }
        if (!p.getOrDefault(byEmail ? "emailcode" : "smscode", "").equals(codes.get(id))) {
            return error(1351, "验证码错误");
        }
        codes.remove(id);
        user.put("password", p.get("newpwd"));
        TOKENS.values().removeIf(user.getString("qid")::equals);
        String q = "u=" + user.getString("qid") + "&s=" + token();
        String t = token();
        TOKENS.put(q + "\n" + t, user.getString("qid"));
        outCookies.put("Q", q);
        outCookies.put("T", t);
        return ok(null).put("user", publicUser(user));
    }

    /** Weak: fewer than three different characters, a run such as 12345678 or abcdefgh, or a common word. */
    private static boolean weakPassword(String pwd) {
        if (pwd == null) {
            return true;
        }
        String lower = pwd.toLowerCase();
        return pwd.chars().distinct().count() < 3 || "01234567890".contains(lower) || "9876543210".contains(lower)
                || "abcdefghijklmnopqrstuvwxyz".contains(lower) || lower.startsWith("password") || lower.startsWith("qwerty");
    }

    private static String rsaDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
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
        if (method.equals("UserIntf.uploadHeadPic")) {
            byte[] image;
            try {
                image = Base64.getDecoder().decode(p.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return error(1003, "no image");
            }
            String name = user.getString("qid") + "_" + token() + ".jpg";
            HEAD_PICS.put(name, image);
            user.put("head_pic", address + "/head/" + name);
            issueCookies(user, outCookies);
            return ok(new JSONObject().put("head_pic", user.getString("head_pic")));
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
        issueCookies(user, outCookies);
        return ok(null);
    }

    /** The third-party accounts bound to a user, by platform, as the settings pages list them. */
    private static JSONObject bindings(JSONObject user) throws JSONException {
        JSONObject bind = new JSONObject();
        for (Map.Entry<String, String> e : OAUTH_USERS.entrySet()) {
            if (e.getValue().equals(user.getString("qid"))) {
                String[] app = e.getKey().split(":", 2);
                if (!bind.has(app[0])) {
                    bind.put(app[0], new org.json.JSONArray());
                }
                bind.getJSONArray(app[0]).put(new JSONObject().put("bind_app", app[0]).put("bind_uid", app[1])
                        .put("bind_uname", app[0] + "_" + app[1]).put("bind_time", "").put("bind_head", ""));
            }
        }
        return bind;
    }

    /** GET /head/<name>: an uploaded head image. */
    private static void headPic(HttpExchange ex) throws IOException {
        byte[] image;
        synchronized (AccountsServer.class) {
            image = HEAD_PICS.get(ex.getRequestURI().getPath().substring("/head/".length()));
        }
        if (image == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, image.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(image);
        }
    }

    private static boolean captchaPassed(Map<String, String> p) {
        String answer = CAPTCHAS.remove(p.getOrDefault("sc", ""));
        return answer != null && answer.equals(p.get("uc"));
    }

    private static JSONObject findUser(String account) throws JSONException {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JSONObject u : USERS.values()) {
            if ((account.equals(u.getString("username")) || account.equals(u.getString("mobile"))
                    || account.equals(u.getString("loginemail")))) {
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
