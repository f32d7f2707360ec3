package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the stats and A/B test collector. Uploads come as the form p, k, content (Base64
 * of gzip JSON): each is decoded and kept, and answered with the control config. A GET with an
 * "appkey" parameter asks for the device's A/B tests, one with "k" and "cv" for the A/B control;
 * both are answered from stubs/servers/stats-data.json (read from the project directory). Holmes's
 * uploads (p=holmes) are kept too, and forms without content (activation, ad events) as their
 * fields. Sets "qdas.server" to its address.
 */
public final class StatsServer {
    private static final List<JSONObject> uploads = new ArrayList<>();
    private static JSONObject data;

    private StatsServer() {
    }

    static void start() throws Exception {
        data = new JSONObject(read(new FileInputStream("stubs/servers/stats-data.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StatsServer::handle);
        server.start();
        System.setProperty("qdas.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The uploads that arrived so far, decoded, with the form's "p" and "k" added as "_p", "_k".
     */
    public static synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String answer;
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject upload = decodeForm(read(exchange.getRequestBody()));
                synchronized (StatsServer.class) {
                    uploads.add(upload);
                }
                answer = new JSONObject().put("errno", 0).put("config", data.getJSONObject("config")).toString();
            } else if (query != null && query.contains("appkey=")) {
                answer = data.getJSONObject("abTests").toString();
            } else if (query != null && query.contains("cv=")) {
                answer = data.getJSONObject("abControl").toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Throwable th) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static JSONObject decodeForm(String form) throws Exception {
        String p = null;
        String k = null;
        String content = null;
        JSONObject fields = new JSONObject();
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            String name = field.substring(0, eq);
            String value = field.substring(eq + 1);
            fields.put(name, value);
            if (name.equals("p")) {
                p = URLDecoder.decode(value, "UTF-8");
            } else if (name.equals("k")) {
                k = URLDecoder.decode(value, "UTF-8");
            } else if (name.equals("content")) {
                content = value;
            }
        }
        if ("holmes".equals(p)) {
            // Holmes's forms: content is Base64 of plain JSON (device info, or an array of events);
            // its device config request has none.
            String json = content == null ? "{}" : new String(Base64.getDecoder().decode(content), "UTF-8");
            return new JSONObject().put("holmes", new org.json.JSONTokener(json).nextValue()).put("_p", p);
        }
        if (content == null) {
            // The other stats SDK copy's activation and ad event forms (k, c, t, r / appkey,
            // event_name...): kept as their fields.
            return fields;
        }
        byte[] gzip = Base64.getDecoder().decode(content);
        JSONObject upload = new JSONObject(read(new GZIPInputStream(new java.io.ByteArrayInputStream(gzip))));
        return upload.put("_p", p).put("_k", k);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
