/*
 * Models one protocol frame as a version, an op code, string headers and a list of PushContent
 * bodies, and encodes it to bytes. The op is kept both in the field and as the op header. encode
 * reads it back from the header, and encodeHeaders leaves it out of the text. The frame is version
 * (2 bytes), op (2), header length (2) and the header text as key:value lines. Only when bodies
 * exist does a 4-byte body length follow, then each body's bytes. An op of 0 shrinks the frame to
 * version and op alone.
 */
package push.message2;

import android.text.TextUtils;

import com.qihoo.pushsdk.utils.QFormatUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    public short version;
    public Map<String, String> headers;
    public List<PushContent> contents;
    public int op;

    public PushMessage(short version, int op) {
        this.version = version;
        this.op = op;

        headers = new HashMap<String, String>();
        contents = new ArrayList<>();
        // encode depends on this entry, because it parses the op from this header rather than from
        // the field.
        headers.put("op", String.valueOf(op));
    }

    /**
     * Maps the JSON msgtype field: 1 gives notification and 0 gives transmission. Other values, a
     * missing field, empty text or unparsable JSON all give unknown.
     */
    public static String getMessageType(String mContent) {
        String mMessageType = "unknown";
        if (TextUtils.isEmpty(mContent)) {
            return mMessageType;
        }

        try {
            JSONObject object = new JSONObject(mContent);
            if (object.has("msgtype")) {
                int messageType = object.optInt("msgtype");
                if (1 == messageType) {
                    mMessageType = "notification";
                } else if (0 == messageType) {
                    mMessageType = "transmission";
                }
            }
        } catch (JSONException e) {}
        return mMessageType;
    }

    public List<PushContent> getContents() {
        return contents;
    }

    public void addContent(PushContent content) {
        contents.add(content);
    }

    public void putHeader(String key, String who) {
        // Empty keys or values are skipped, unlike setHeader, which stores anything including
        // null.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(who))
            headers.put(key, who);
    }

    public int getOp() {
        return op;
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public final byte[] getContentBytes() {
        // The first pass sums each body's encoded length to size the buffer, and the second copies
        // the bytes in list order.
        int len = 0;
        for (int i = 0; i < contents.size(); i++) {
            byte b[] = contents.get(i).toBytes();
            len += b.length;
        }

        int pos = 0;
        byte[] bytes = new byte[len];
        for (int i = 0; i < contents.size(); i++) {
            for (int j = 0; j < contents.get(i).toBytes().length; j++) {
                bytes[pos] = contents.get(i).toBytes()[j];
                pos++;
            }
        }
        return bytes;
    }

    public final byte[] encodeHeaders() {
        String headbuf = "";
        // The header order follows HashMap iteration, not insertion order. Lines are joined with
        // newlines, with no trailing newline.
        for (String key : headers.keySet()) {
            if (key.equals("op")) {
                continue;
            }
            if (headbuf != "") {
                headbuf += "\n";
            }
            headbuf += key + ":" + headers.get(key);
        }

        // When only the op header is present the result is an empty array, so the header length
        // field becomes 0.
        if (headbuf == "") {
            return new byte[0];
        }

        return headbuf.getBytes();
    }

    public byte[] encode() {
        byte[] bytes = null;

        // This parse fails if the op header is absent, as after the no-argument constructor, so
        // the header must be set before encoding.
        short op = Short.valueOf(getHeader("op"));
        // op 0 is sent as version and op only
        if (op == 0) {
            short vshort = version;
            byte[] vbyte = QFormatUtil.short2Stream(vshort);
            bytes = new byte[4];
            for (int i = 0; i < 2; i++) {
                bytes[0 + i] = vbyte[i];
            }
            byte[] opbyte = QFormatUtil.short2Stream(op);
            for (int i = 0; i < 2; i++) {
                bytes[2 + i] = opbyte[i];
            }
            return bytes;
        }

        byte[] hbuf = encodeHeaders();
        byte[] cbuf = getContentBytes();
        // Six bytes cover version, op and header length, and four more are added for the body
        // length only when bodies exist. For example, header ack:7 (5 bytes) with no bodies gives
        // 11 bytes.
        if (cbuf.length == 0) {
            bytes = new byte[6 + hbuf.length + cbuf.length];
        } else {
            bytes = new byte[10 + hbuf.length + cbuf.length];
        }

        short vshort = version;
        byte[] vbyte = QFormatUtil.short2Stream(vshort);
        for (int i = 0; i < 2; i++) {
            bytes[0 + i] = vbyte[i];
        }

        byte[] opbyte = QFormatUtil.short2Stream(op);
        for (int i = 0; i < 2; i++) {
            bytes[2 + i] = opbyte[i];
        }

        // The header length is written as a two-byte short.
        short shorts = (short) hbuf.length;
        byte[] headerlq = QFormatUtil.short2Stream(shorts);
        for (int i = 0; i < 2; i++) {
            bytes[4 + i] = headerlq[i];
        }

        for (int i = 0; i < hbuf.length; i++) {
            bytes[6 + i] = hbuf[i];
        }
        int messagelensize = 6 + hbuf.length;
        if (cbuf.length != 0) {
            int ilen = cbuf.length;
            byte[] messagelen = QFormatUtil.int2Stream(ilen);
            for (int i = 0; i < 4; i++) {
                bytes[messagelensize + i] = messagelen[i];
            }
            int messagebodysize = messagelensize + 4;
            for (int i = 0; i < cbuf.length; i++) {
                bytes[messagebodysize + i] = cbuf[i];
            }
        }
        return bytes;
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(encode());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("version:" + version);
        sb.append(" ");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(" " + entry.getKey() + ":" + entry.getValue());
        }
        sb.append("]\n");

        for (PushContent content : contents) {
            sb.append("[" + content.toString() + "]");
        }

        return sb.toString();
    }

    /**
     * Defaults to version 5 but adds no op header and leaves op at 0, while encode needs the op
     * header to be set.
     */
    public PushMessage() {
        version = 5;
        headers = new HashMap<String, String>();
        contents = new ArrayList<>();
    }
}
