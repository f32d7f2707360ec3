package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push dispatcher and the push server, on 127.0.0.1.
 * <ul>
 * <li>Dispatcher (HTTP): GET /list/get answers the push server's address, one "ip:port" a line;
 * POST /status answers the third-party channel switches (all left as they are). Requests and
 * frames are recorded in {@link #received}.
 * Sets "push.dispatcher.url" and "push.status.url".</li>
 * <li>Push server (TCP): the push frame protocol. Login (op 2) is answered by a login ack (op 6,
 * r:0), ping (op 0) by pong (op 1), an alias (op 17) by an alias ack (op 17, f:0), a vendor token
 * (op 16) by a token ack (op 16); message acks (op 4) are recorded. {@link #sendMessage} pushes a
 * message (op 3) signed with the server's key to every logged-in client.</li>
 * </ul>
 */
public final class PushServers {
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAIORRgYiaCizrent3SqnAJQVyi6DthlRQWKvsweOv9URWOpNdVAVBLCIOQLWv2I4h6ocqUps3zaiGxp7vkUiPX7L8PWYaowOFYwqBSF+tCaIfZAAasALgO8z4hz47zgpai73Zj37Q+pBqtHLnn4DSmsyXq9gebk9bD2C957Q6D+lAgMBAAECgYAD+tyJ6feJp6nOpkXm+OdRE3mqv4w+JtGaCSOaymwuJ1ivuckfM4uRRYWn+tQORhSAhl5upG16KxwzyGOAluESTeN6bgRmGp4F8TVbRPG/tJsTtK/KnMLlvb4nsuGsv7kuAb5qiAG3JxjNfp9IJhonm7Lro1QynncOP14cQ5XHYQJBAI39gmqhOEXDcxt6BXCvJgORKsrDrGKYKcg5HlYm7OQCRzLYD5z0T2lNCFpkuu5TCjxl6PmnaON8qWHARgtmTTECQQDtNVRhyIlvE1VEF/5AYLq+SQF8vS8X1KBoH1mJ4GyqEmRCRfZFfHT4RGaq6TbtJ7Xye0glHZpzapyph/isc2y1AkAX0/Es371Hx9LrS4DaNipU8umReWDWct6gISW8I3Ahm1hDagrEtiMVcr3yHXFZSUowdJGyQ6vQcT0jkFaw1wwhAkA3qAipfNUKU93wwTRtxIRse1K3AuiWzdPpOlnW6Op2KSSPDD1RZndHfT0douS5VlTxlQ2Db+O6auxhNr8ZL2f1AkBJnNtdhUmsfwWn5H2XfWy36xHd1oqoewd/oSMA6ir90cxYsbB3YHjbEkxTTbcOoWUw66G2IYvG683WaXTldRw1";

    /** One logged-in client: its "u" header (registerId@appId) and its socket. */
    public static final class Session {
        public final String user;
        final Socket socket;

        Session(String user, Socket socket) {
            this.user = user;
            this.socket = socket;
        }
    }

    public static final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every frame received, as "op:headers", in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong nextMessageId = new AtomicLong(1000);
    private static int pushPort;

    private PushServers() {
    }

    static void start() {
        try {
            listen();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void listen() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pushPort = server.getLocalPort();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(socket), "push-stand-in-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-stand-in");
        accept.setDaemon(true);
        accept.start();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/list/get", exchange -> answer(exchange, "127.0.0.1:" + pushPort + "\n"));
        http.createContext("/status", exchange -> {
            received.add("status:" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{\"errno\":0,\"data\":{}}");
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("push.dispatcher.url", base + "/list/get");
        System.setProperty("push.status.url", base + "/status");
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                short version = in.readShort();
                short op = in.readShort();
                Map<String, String> headers = new LinkedHashMap<>();
                if (op != 0) {
                    byte[] props = new byte[in.readShort()];
                    in.readFully(props);
                    for (String line : new String(props, StandardCharsets.UTF_8).split("\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            headers.put(line.substring(0, colon), line.substring(colon + 1));
                        }
                    }
                }
                received.add(op + ":" + headers);
                if (version != 5) {
                    break;
                }
                switch (op) {
                    case 0:
                        write(socket, frame(1, null, null));
                        break;
                    case 2:
                        sessions.add(new Session(headers.get("u"), socket));
                        write(socket, frame(6, "r:0", null));
                        break;
                    case 16:
                        write(socket, frame(16, "r:0", null));
                        break;
                    case 17:
                        write(socket, frame(17, "sa:" + headers.getOrDefault("sa", "") + "\nf:0", null));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        for (Session session : sessions) {
            if (session.socket == socket) {
                sessions.remove(session);
            }
        }
    }

    private static synchronized void write(Socket socket, byte[] frame) throws IOException {
        socket.getOutputStream().write(frame);
        socket.getOutputStream().flush();
    }

    /** A frame: version 5, op, then (unless op 0 or 1) the header block and the contents. */
    private static byte[] frame(int op, String headers, byte[] contents) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(4).putShort((short) 5).putShort((short) op);
        out.writeBytes(head.array());
        if (headers != null) {
            byte[] h = headers.getBytes(StandardCharsets.UTF_8);
            out.writeBytes(ByteBuffer.allocate(2).putShort((short) h.length).array());
            out.writeBytes(h);
        }
        if (contents != null) {
            out.writeBytes(ByteBuffer.allocate(4).putInt(contents.length).array());
            out.writeBytes(contents);
        }
        return out.toByteArray();
    }

    /**
     * Sends a message (op 3) to every logged-in client, asking for an ack. The json is the
     * message body ({"msgtype":1,"notification":"..."} or {"msgtype":0,"transmission":{...}});
     * the server signs it and adds the signature under the key "". Returns the message id.
     */
    public static long sendMessage(String json) throws Exception {
        long id = nextMessageId.incrementAndGet();
        String body = json.substring(0, json.lastIndexOf('}')) + ",\"\":\"" + sign(json) + "\"}";
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer content = ByteBuffer.allocate(16 + data.length).putLong(id).putInt(0).putInt(data.length).put(data);
        byte[] frame = frame(3, "ack:" + id, content.array());
        for (Session session : sessions) {
            write(session.socket, frame);
        }
        return id;
    }

    /** Drops every client connection, as a server restart or a network change would. */
    public static void dropConnections() throws IOException {
        for (Session session : sessions) {
            session.socket.close();
        }
    }

    private static String sign(String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
