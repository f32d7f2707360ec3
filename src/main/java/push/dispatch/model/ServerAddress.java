/*
 * Holds a server key, timestamp, result callback and sortable weight, and derives matching string
 * keys from push messages.
 */
package push.dispatch.model;

import push.message2.PushMessage;

public class ServerAddress implements Comparable<ServerAddress> {
    public static final String TAG = ServerAddress.class.getSimpleName();
    public static int version = 200;
    public static final int PROTOCOL_VERSION;
    public final String host;
    public final long timestamp;
    public final ServerAddress.ResultCallback callback;
    public long weight;
    public boolean failed = false;

    public ServerAddress(PushMessage message, long timestamp, ServerAddress.ResultCallback callback) {
        this(buildHostKey(message), timestamp, callback);
    }

    /**
     * op 0 gives "0". Ops 2 and 5 give the op, a colon and the second "@"-separated part of the
     * header, if present. Other ops give an empty key.
     */
    public static String buildHostKey(PushMessage message) {
        StringBuilder key = new StringBuilder();
        int op = message.getOp();
        switch (op) {
            case 0:
                key.append(op);
                break;
            case 1:
            case 3:
            case 4:
            default:
                break;
            case 2:
            case 5:
                key.append(op + ":");
                String header = message.getHeader("");
                String[] info = header == null ? new String[0] : header.split("@");
                if (info.length > 1) {
                    key.append(info[1]);
                }
        }
        return key.toString();
    }

    /**
     * op 6 gives "2:" plus the header, op 7 gives "5:" plus the header, op 1 gives "0", and other
     * ops give an empty key. An op 1 message thus yields the same key as an op 0 message does in
     * buildHostKey().
     */
    public static String buildAddressKey(PushMessage message) {
        StringBuilder key = new StringBuilder();
        int op = message.getOp();
        if (op == 6) {
            key.append("2:");
            String messageId = message.getHeader("");
            if (messageId != null) {
                key.append(messageId);
            }
        } else if (op == 7) {
            key.append("5:");
            String messageId = message.getHeader("");
            if (messageId != null) {
                key.append(messageId);
            }
        } else if (op == 1) {
            key.append(0);
        }
        return key.toString();
    }

    @Override
    public int compareTo(ServerAddress another) {
        // Puts higher weight first and never returns 0, so two equal weights each compare as
        // greater than the other.
        return this.weight - another.weight <= 0L ? 1 : -1;
    }

    public ServerAddress(String host, long timestamp, ServerAddress.ResultCallback callback) {
        this.host = host;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    static {
        // Runs after the field initializer, so version ends as 201 and PROTOCOL_VERSION is fixed
        // at 201.
        version = 201;
        PROTOCOL_VERSION = version;
    }

    public interface ResultCallback {
        void onResult(String host, boolean success);
    }
}
