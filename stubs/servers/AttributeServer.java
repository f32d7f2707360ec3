package servers;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the install-attribution service (ad.click.attribute): takes the JSON the SDK
 * posts and answers the install's attribution value (cia), made from the channel and the device's
 * identifiers it was sent. Sets "ad.click.attribute.url".
 */
public final class AttributeServer {
    /** The last request body received, as posted. */
    public static volatile String lastRequest;

    private AttributeServer() {
    }

    public static void start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/api/attribute", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            lastRequest = body.toString("UTF-8");
            String answer;
            try {
                JSONObject request = new JSONObject(lastRequest);
                if (request.optString("product").isEmpty() || request.optString("sign").isEmpty()) {
                    answer = "{\"errno\":1,\"errmsg\":\"product and sign required\"}";
                } else {
                    String device = request.optString("oaid") + request.optString("android_id") + request.optString("imei");
                    answer = new JSONObject().put("errno", 0)
                            .put("cia", request.optString("channel", "organic") + "-" + Integer.toHexString(device.hashCode()))
                            .toString();
                }
            } catch (JSONException e) {
                answer = "{\"errno\":2,\"errmsg\":\"bad json\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("ad.click.attribute.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/attribute");
    }
}
