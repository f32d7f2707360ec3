package servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the wallpaper backend (hosts api.example and user.example): a plain HTTP server on
 * 127.0.0.1 that answers the endpoints of the app's Retrofit APIs from wallpaper_backend.json
 * (tags, creators, wallpapers, a few users). Requests come as the app sends them: the body
 * AES-encrypted by RequestEncryptInterceptor (or plain JSON), the token in Authorization. Likes,
 * follows, uses, purchases and accounts live in memory for the run. Replies are {code, msg, data};
 * 40100 = not logged in (or Q/T that name no account), 40101 = signed in elsewhere and not forced,
 * 40102 = the token's account is gone, 40103 = signed in elsewhere,
 * 40000 = not encrypted or bad sign, 40001 = not enough beans, 40004 = no such item.
 * Serves plain PNG pictures, and for each live wallpaper's video a small placeholder clip.
 * Sets the system property "huabao.backend" to its address.
 */
public final class WallpaperBackend {
    public static final String PROPERTY = "huabao.backend";
    /** The protocol's AES key and IV (the same bytes as the app's AesUtils). */
    private static final byte[] KEY = "hb-request-key16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "hb-request-iv-16".getBytes(StandardCharsets.UTF_8);

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<Integer, JsonObject> wallpapers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> creators = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> revoked = new HashMap<>();

    static final class User {
        int id;
        int creatorId;
        String q;
        String nickname;
        String image;
        int bean;
        int isVip;
        long expire;
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> bought = new LinkedHashSet<>();
        final Map<Integer, Long> used = new LinkedHashMap<>();
        final Set<String> rewarded = new LinkedHashSet<>();
        final Set<Integer> invited = new LinkedHashSet<>();
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        WallpaperBackend backend = new WallpaperBackend(base);
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty(PROPERTY, base);
        return base;
    }

    private WallpaperBackend(String base) throws Exception {
        // Paths in the data file ("/files/...") become this server's URLs.
        String text = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("\"/", "\"" + base + "/")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("wallpapers")) {
            wallpapers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("creators")) {
            creators.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.id = o.get("id").getAsInt();
            user.nickname = o.get("nickname").getAsString();
            user.image = o.get("image").getAsString();
            o.getAsJsonArray("follows").forEach(f -> user.follows.add(f.getAsInt()));
            o.getAsJsonArray("likes").forEach(l -> user.likes.add(l.getAsInt()));
            users.put(user.id, user);
        }
    }

    /** wallpaper_backend.json beside this source, from the project root (where the build runs). */
    private static File dataFile() {
        return new File("stubs/servers/wallpaper_backend.json");
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && path.endsWith(".png")) {
                sendImage(exchange, path);
                return;
            }
            if (path.matches("/files/w\\d+\\.mp4")) {
                JsonObject w = wallpapers.get(Integer.parseInt(path.substring(8, path.length() - 4)));
                if (w != null && w.get("kind").getAsInt() != 1) {
                    sendVideo(exchange);
                    return;
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject reply = new JsonObject();
            try {
                JsonElement result;
                synchronized (this) {
                    result = answer(path, params(new String(body, StandardCharsets.UTF_8).trim()),
                            exchange.getRequestHeaders().getFirst("Authorization"));
                }
                if (result == null) {
                    send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
                    return;
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "success");
                reply.add("data", result);
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
                reply.add("data", new JsonObject());
            }
            send(exchange, 200, gson.toJson(reply));
        } catch (Exception e) {
            try {
                send(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            } catch (Exception ignored) {
                // the client has gone
            }
        }
    }

    /** The request's own parameters: the decrypted wrapper's "param", once its sign checks. */
    private JsonObject params(String body) throws Exception {
        if (body.isEmpty()) {
            return new JsonObject();
        }
        JsonObject wrapper;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            wrapper = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(body)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new ApiError(40000, "request not encrypted");
        }
        String signed = String.join("&", str(wrapper, "timestamp"), str(wrapper, "mid"), str(wrapper, "oaid"),
                str(wrapper, "product"), str(wrapper, "cli_ver"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equals(str(wrapper, "sign"))) {
            throw new ApiError(40000, "sign error");
        }
        return wrapper.has("param") ? wrapper.getAsJsonObject("param") : new JsonObject();
    }

    private JsonElement answer(String path, JsonObject p, String token) throws ApiError {
        User user = user(token);
        switch (path) {
            case "/mb/mat/tags": {
                JsonArray tags = new JsonArray();
                for (JsonElement tag : data.getAsJsonArray("tags")) {
                    if (tag.getAsJsonObject().get("kind").getAsInt() == num(p, "k", 1)) {
                        tags.add(tag);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("tags", tags);
                return result;
            }
            case "/mb/mat/list": {
                int tag = num(p, "id", -1);
                List<JsonObject> list = filter(num(p, "k", 1), w -> tag <= 0 || hasTag(w, tag));
                list.sort(num(p, "od", 1) == 2 ? byNewest() : byLikes());
                return page(list, p, user);
            }
            case "/mb/mat/reco": {
                List<JsonObject> list = filter(num(p, "k", 1), w -> true);
                list.sort(byLikes());
                return page(list, p, user);
            }
            case "/mb/mat/atten": {
                User me = login(user, token);
                List<JsonObject> list = filter(num(p, "k", 1), w -> me.follows.contains(creatorOf(w)));
                list.sort(byNewest());
                return page(list, p, me);
            }
            case "/mb/creator/mats":
            case "/mb/creator/own_mats": {
                int creator = path.endsWith("own_mats") ? login(user, token).creatorId : num(p, "id", -1);
                List<JsonObject> list = filter(num(p, "k", 1), w -> creatorOf(w) == creator);
                list.sort(byNewest());
                return page(list, p, user);
            }
            case "/mb/own/lvs":
            case "/mb/own/whis":
            case "/mb/own/buylist": {
                User me = login(user, token);
                List<Integer> ids = new ArrayList<>(path.endsWith("lvs") ? me.likes
                        : path.endsWith("whis") ? me.used.keySet() : me.bought);
                java.util.Collections.reverse(ids);
                List<JsonObject> list = new ArrayList<>();
                for (int id : ids) {
                    JsonObject w = wallpapers.get(id);
                    if (w != null && w.get("kind").getAsInt() == num(p, "k", 1)) {
                        list.add(w);
                    }
                }
                return page(list, p, me);
            }
            case "/search/m-qimg": {
                String q = str(p, "q").toLowerCase(Locale.ROOT);
                List<JsonObject> list = filter(num(p, "k", 1), w -> matches(w, q));
                list.sort(byLikes());
                return page(list, p, user);
            }
            case "/search/m-qcreator": {
                String q = str(p, "q").toLowerCase(Locale.ROOT);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : creators.values()) {
                    if (c.get("nick_name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                        JsonObject a = creatorJson(c, user);
                        a.addProperty("lv_total", a.get("lvs_cnt").getAsInt());
                        a.addProperty("mat_total", a.get("mat_cnt").getAsInt());
                        a.addProperty("fans_total", a.get("fans_cnt").getAsInt());
                        a.addProperty("is_follow", a.get("has_atten").getAsInt());
                        list.add(a);
                    }
                }
                return pageOf(list, p);
            }
            case "/mb/mat/info":
                return wallpaperJson(wallpaper(num(p, "id", -1)), user);
            case "/mb/mat/check": {
                JsonObject w = wallpaper(num(p, "id", -1));
                JsonObject result = new JsonObject();
                // 1: may be set; 2: paid and neither member nor bought.
                boolean allowed = w.get("price_type").getAsInt() == 1
                        || user != null && (user.isVip == 1 || user.bought.contains(w.get("id").getAsInt()));
                result.addProperty("opt", allowed ? 1 : 2);
                JsonObject file = new JsonObject();
                file.addProperty("m_down_url", fileUrl(w));
                result.add("file_info", file);
                return result;
            }
            case "/mb/mat/lv":
            case "/mb/mat/rmlv": {
                User me = login(user, token);
                int id = wallpaper(num(p, "id", -1)).get("id").getAsInt();
                if (path.endsWith("rmlv")) {
                    me.likes.remove(id);
                } else {
                    me.likes.add(id);
                }
                return new JsonObject();
            }
            case "/mb/creator/lv":
            case "/mb/creator/rmlv": {
                User me = login(user, token);
                int id = num(p, "id", -1);
                if (!creators.containsKey(id)) {
                    throw new ApiError(40004, "no such creator");
                }
                if (path.endsWith("rmlv")) {
                    me.follows.remove(id);
                } else {
                    me.follows.add(id);
                }
                return new JsonObject();
            }
            case "/mb/creator/info": {
                JsonObject c = creators.get(num(p, "id", -1));
                if (c == null) {
                    throw new ApiError(40004, "no such creator");
                }
                return creatorJson(c, user);
            }
            case "/mb/creator/fans": {
                int id = num(p, "id", -1);
                List<JsonObject> list = new ArrayList<>();
                for (User fan : users.values()) {
                    if (fan.follows.contains(id)) {
                        JsonObject f = new JsonObject();
                        f.addProperty("id", fan.id);
                        f.addProperty("nickname", fan.nickname);
                        f.addProperty("image", fan.image);
                        list.add(f);
                    }
                }
                return pageOf(list, p);
            }
            case "/mb/own/creators": {
                User me = login(user, token);
                List<JsonObject> list = new ArrayList<>();
                for (int id : me.follows) {
                    JsonObject c = creators.get(id);
                    JsonObject f = new JsonObject();
                    f.addProperty("id", id);
                    f.addProperty("nick_name", c.get("nick_name").getAsString());
                    f.addProperty("head_img_url", c.get("head_img_url").getAsString());
                    f.addProperty("has_atten", true);
                    list.add(f);
                }
                return pageOf(list, p);
            }
            case "/mb/share/info": {
                JsonObject w = wallpaper(num(p, "img_id", -1));
                JsonObject c = creators.get(creatorOf(w));
                JsonObject result = new JsonObject();
                result.addProperty("title", w.get("img_title").getAsString());
                result.addProperty("desc", String.format(str(data.getAsJsonObject("share"), "desc"),
                        c == null ? "" : c.get("nick_name").getAsString()));
                result.addProperty("url", System.getProperty(PROPERTY) + "/share/page?img_id=" + w.get("id").getAsInt());
                return result;
            }
            case "/mb/mat/own":
            case "/mb/own/rmuse": {
                // Without login a use is kept on the device and uploaded after login.
                if (user == null) {
                    return new JsonObject();
                }
                JsonElement ids = JsonParser.parseString(str(p, "ids"));
                if (ids.isJsonArray()) {
                    ids.getAsJsonArray().forEach(id -> user.used.remove(id.getAsInt()));
                } else {
                    for (Map.Entry<String, JsonElement> e : ids.getAsJsonObject().entrySet()) {
                        int id = wallpaper(Integer.parseInt(e.getKey())).get("id").getAsInt();
                        user.used.remove(id);
                        user.used.put(id, e.getValue().getAsLong());
                    }
                }
                return new JsonObject();
            }
            case "/own/m-buywallpaper": {
                User me = login(user, token);
                JsonObject w = wallpaper(num(p, "img_id", -1));
                int id = w.get("id").getAsInt();
                int price = w.get("price").getAsInt();
                if (!me.bought.contains(id)) {
                    if (me.bean < price) {
                        throw new ApiError(40001, "not enough beans");
                    }
                    me.bean -= price;
                    me.bought.add(id);
                }
                return new JsonObject();
            }
            case "/user/m-login": {
                String q = str(p, "Q");
                if (q.isEmpty() || str(p, "T").isEmpty()) {
                    throw new ApiError(40100, "Q and T are required");
                }
                User me = null;
                for (User u : users.values()) {
                    if (q.equals(u.q)) {
                        me = u;
                    }
                }
                if (me == null) {
                    JsonObject template = data.getAsJsonObject("new_user");
                    me = new User();
                    me.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
                    me.q = q;
                    me.nickname = str(template, "nickname") + me.id;
                    me.image = "";
                    me.bean = template.get("bean").getAsInt();
                    me.isVip = template.get("isVip").getAsInt();
                    me.expire = template.get("expire").getAsLong();
                    users.put(me.id, me);
                }
                // The account is signed in elsewhere: only a forced sign-in (is_force 1) goes on.
                if (num(p, "is_force", 0) != 1 && tokens.containsValue(me.id)) {
                    throw new ApiError(40101, "device limit reached");
                }
                // A new sign-in ends the account's other sessions.
                for (Map.Entry<String, Integer> e : new ArrayList<>(tokens.entrySet())) {
                    if (e.getValue() == me.id) {
                        tokens.remove(e.getKey());
                        revoked.put(e.getKey(), 40103);
                    }
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, me.id);
                JsonObject result = new JsonObject();
                result.addProperty("token", newToken);
                return result;
            }
            case "/user/m-info": {
                User me = login(user, token);
                JsonObject info = new JsonObject();
                info.addProperty("bean", me.bean);
                info.addProperty("creatorId", me.creatorId);
                info.addProperty("creatorNum", 0);
                info.addProperty("expire", me.expire);
                info.addProperty("isVip", me.isVip);
                info.addProperty("nickname", me.nickname);
                info.addProperty("username", "user" + me.id);
                info.addProperty("userImage", me.image);
                JsonObject result = new JsonObject();
                result.add("info", info);
                result.addProperty("token", token);
                return result;
            }
            case "/user/m-logout":
                login(user, token);
                tokens.remove(token);
                return new JsonObject();
            case "/user/m-rm": {
                // Closing the account ends all its sessions.
                User me = login(user, token);
                users.remove(me.id);
                for (Map.Entry<String, Integer> e : new ArrayList<>(tokens.entrySet())) {
                    if (e.getValue() == me.id) {
                        tokens.remove(e.getKey());
                    }
                }
                return new JsonObject();
            }
            case "/user/m-upinfo": {
                // The profile is the accounts service's: the nickname and avatar of the account Q and T name.
                User me = login(user, token);
                String[] profile = AccountsServer.profile(str(p, "Q"), str(p, "T"));
                if (profile == null) {
                    throw new ApiError(40100, "Q/T invalid");
                }
                me.nickname = profile[0];
                me.image = profile[1];
                return new JsonObject();
            }
            case "/user/m-beanoffpop":
            case "/user/m-beanoffmember":
            case "/user/m-beanoffrefund": {
                // Beans turn into member days (plus days given), or are refunded in money.
                User me = login(user, token);
                JsonObject rule = data.getAsJsonObject("bean_off");
                int days = me.bean / rule.get("beans_per_day").getAsInt();
                int give = days > 0 ? rule.get("give_days").getAsInt() : 0;
                if (path.endsWith("member")) {
                    long now = System.currentTimeMillis() / 1000;
                    me.expire = Math.max(me.expire, now) + (days + give) * 86400L;
                    me.isVip = days + give > 0 ? 1 : me.isVip;
                    me.bean = 0;
                    return new JsonObject();
                }
                if (path.endsWith("refund")) {
                    me.bean = 0;
                    return new JsonObject();
                }
                JsonObject result = new JsonObject();
                result.addProperty("type", me.bean > 0 ? 2 : 3);
                result.addProperty("bean", me.bean);
                result.addProperty("member_day", days);
                result.addProperty("member_day_give", give);
                result.addProperty("refund_money", String.format(Locale.ROOT, "%.2f", me.bean * rule.get("yuan_per_bean").getAsDouble()));
                return result;
            }
            case "/common/m-rwd": {
                // A guide code gives member days once; a friend's share code gives the sharer and the user a day.
                User me = login(user, token);
                JsonObject rule = data.getAsJsonObject("share");
                JsonObject result = new JsonObject();
                String guide = str(p, "guide_code");
                if (!guide.isEmpty() && me.rewarded.add("guide")) {
                    vip(me, rule.get("guide_days").getAsInt());
                    JsonObject info = new JsonObject();
                    info.addProperty("toast", "会员+" + rule.get("guide_days").getAsInt() + "天");
                    result.add("guide_info", info);
                }
                User sharer = sharer(str(p, "share_code"));
                if (sharer != null && sharer != me && me.rewarded.add("share")) {
                    vip(me, rule.get("share_days").getAsInt());
                    vip(sharer, rule.get("share_days").getAsInt());
                    sharer.invited.add(me.id);
                    JsonObject info = new JsonObject();
                    JsonArray toasts = new JsonArray();
                    toasts.add("会员+" + rule.get("share_days").getAsInt() + "天");
                    info.add("toasts", toasts);
                    info.addProperty("bean", 0);
                    result.add("share_info", info);
                }
                return result;
            }
            case "/common/m-cd": {
                User sharer = sharer(str(p, "share_code"));
                if (sharer == null) {
                    throw new ApiError(40004, "no such share code");
                }
                JsonObject result = new JsonObject();
                result.addProperty("nickname", sharer.nickname);
                // The member gift of a shared install, as the home screen offers it.
                result.addProperty("code", str(p, "share_code"));
                result.addProperty("title", "领取会员");
                result.addProperty("desc", sharer.nickname + "送你会员，登录即可领取");
                return result;
            }
            case "/share/m-cd": {
                JsonObject result = new JsonObject();
                result.addProperty("share_code", "S" + login(user, token).id);
                result.addProperty("img_id", num(p, "img_id", 0));
                return result;
            }
            case "/share/m-owninfo": {
                JsonObject result = new JsonObject();
                JsonArray list = new JsonArray();
                for (int id : login(user, token).invited) {
                    list.add(users.containsKey(id) ? users.get(id).nickname : "");
                }
                result.add("list", list);
                return result;
            }
            case "/share/m-conf":
                return data.getAsJsonObject("share");
            case "/common/m-start":
                return data.get("start");
            case "/mb/conf/info":
                return data.get("conf");
            default:
                return null;
        }
    }

    private User user(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private User sharer(String code) {
        try {
            return code.startsWith("S") ? users.get(Integer.parseInt(code.substring(1))) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void vip(User user, int days) {
        user.expire = Math.max(user.expire, System.currentTimeMillis() / 1000) + days * 86400L;
        user.isVip = 1;
    }

    private User login(User user, String token) throws ApiError {
        if (user != null) {
            return user;
        }
        if (token == null || token.isEmpty()) {
            throw new ApiError(40100, "not logged in");
        }
        Integer code = revoked.get(token);
        if (code != null) {
            throw new ApiError(code, "signed in on another device");
        }
        throw new ApiError(40102, "login expired");
    }

    private JsonObject wallpaper(int id) throws ApiError {
        JsonObject w = wallpapers.get(id);
        if (w == null) {
            throw new ApiError(40004, "no such wallpaper");
        }
        return w;
    }

    private int creatorOf(JsonObject w) {
        return w.get("creator").getAsInt();
    }

    private boolean hasTag(JsonObject w, int tag) {
        for (JsonElement t : w.getAsJsonArray("tags")) {
            if (t.getAsInt() == tag) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(JsonObject w, String q) {
        if (w.get("img_title").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        for (String label : labels(w)) {
            if (label.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private List<String> labels(JsonObject w) {
        List<String> labels = new ArrayList<>();
        for (JsonElement first : data.getAsJsonArray("tags")) {
            JsonObject f = first.getAsJsonObject();
            if (hasTag(w, f.get("id").getAsInt())) {
                labels.add(f.get("title").getAsString());
            }
            for (JsonElement second : f.getAsJsonArray("items")) {
                if (hasTag(w, second.getAsJsonObject().get("id").getAsInt())) {
                    labels.add(second.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        return labels;
    }

    private List<JsonObject> filter(int kind, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : wallpapers.values()) {
            if (w.get("kind").getAsInt() == kind && keep.test(w)) {
                list.add(w);
            }
        }
        return list;
    }

    private int likes(JsonObject w) {
        int count = w.get("lv_count").getAsInt();
        for (User u : users.values()) {
            if (u.likes.contains(w.get("id").getAsInt())) {
                count++;
            }
        }
        return count;
    }

    private Comparator<JsonObject> byLikes() {
        return Comparator.comparingInt(this::likes).reversed();
    }

    private Comparator<JsonObject> byNewest() {
        return Comparator.comparingLong((JsonObject w) -> w.get("timestamp").getAsLong()).reversed();
    }

    private String fileUrl(JsonObject w) {
        return System.getProperty(PROPERTY) + "/files/w" + w.get("id").getAsInt()
                + (w.get("kind").getAsInt() == 1 ? ".png" : ".mp4");
    }

    private JsonObject wallpaperJson(JsonObject w, User user) {
        int id = w.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("img_title", w.get("img_title").getAsString());
        o.addProperty("timestamp", user != null && user.used.containsKey(id) ? user.used.get(id) : w.get("timestamp").getAsLong());
        o.addProperty("m_thn_img_url", System.getProperty(PROPERTY) + "/files/w" + id + ".png");
        o.addProperty("m_img_url", fileUrl(w));
        o.addProperty("kind", w.get("kind").getAsInt());
        o.addProperty("price_type", w.get("price_type").getAsInt());
        o.addProperty("price", w.get("price").getAsInt());
        o.addProperty("duration", num(w, "duration", 0));
        o.addProperty("lv_count", likes(w));
        o.addProperty("is_lv", user != null && user.likes.contains(id) ? 1 : 0);
        o.addProperty("sound", num(w, "sound", 0));
        o.addProperty("m_video_size", w.get("m_video_size").getAsString());
        if (w.get("kind").getAsInt() != 1) {
            o.addProperty("m_preview_video_url", fileUrl(w));
        }
        JsonObject c = creators.get(creatorOf(w));
        if (c != null) {
            JsonObject author = new JsonObject();
            author.addProperty("id", c.get("id").getAsInt());
            author.addProperty("nick_name", c.get("nick_name").getAsString());
            author.addProperty("head_img_url", c.get("head_img_url").getAsString());
            author.addProperty("has_atten", user != null && user.follows.contains(c.get("id").getAsInt()) ? 1 : 2);
            o.add("author", author);
        }
        JsonArray labs = new JsonArray();
        for (String label : labels(w)) {
            JsonObject l = new JsonObject();
            l.addProperty("name", label);
            labs.add(l);
        }
        o.add("label_list", labs);
        return o;
    }

    private JsonObject creatorJson(JsonObject c, User user) {
        int id = c.get("id").getAsInt();
        int images = 0;
        int videos = 0;
        int loves = 0;
        for (JsonObject w : wallpapers.values()) {
            if (creatorOf(w) == id) {
                if (w.get("kind").getAsInt() == 1) {
                    images++;
                } else {
                    videos++;
                }
                loves += likes(w);
            }
        }
        int fans = 0;
        for (User u : users.values()) {
            if (u.follows.contains(id)) {
                fans++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nick_name", c.get("nick_name").getAsString());
        o.addProperty("head_img_url", c.get("head_img_url").getAsString());
        o.addProperty("fans_cnt", fans);
        o.addProperty("has_atten", user != null && user.follows.contains(id) ? 1 : 2);
        o.addProperty("img_cnt", images);
        o.addProperty("video_cnt", videos);
        o.addProperty("mat_cnt", images + videos);
        o.addProperty("lvs_cnt", loves);
        return o;
    }

    private JsonObject page(List<JsonObject> wallpaperList, JsonObject p, User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : wallpaperList) {
            list.add(wallpaperJson(w, user));
        }
        return pageOf(list, p);
    }

    /** One page: "oft" is the offset cursor (from the last page's "next"), "size" the page size. */
    private JsonObject pageOf(List<JsonObject> list, JsonObject p) {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(str(p, "oft")));
        } catch (NumberFormatException e) {
            // no cursor: first page
        }
        int size = num(p, "size", 10);
        int to = Math.min(list.size(), from + Math.max(1, size));
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            items.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("next", String.valueOf(to));
        result.addProperty("has_more", to < list.size() ? 1 : 0);
        result.add("list", items);
        return result;
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Pictures (wallpapers, heads, banners): a plain 360x640 PNG in a colour of its own name. */
    private static void sendImage(HttpExchange exchange, String path) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(360, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Each live wallpaper's video: one small placeholder clip (placeholder.mp4 beside this source, 90x160 H.264). */
    private static void sendVideo(HttpExchange exchange) throws Exception {
        send(exchange, 200, "video/mp4", Files.readAllBytes(new File("stubs/servers/placeholder.mp4").toPath()));
    }

    private static void send(HttpExchange exchange, int status, String json) throws Exception {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
