/*
 * Decodes push frames from a byte stream. Each read is appended to one static 1 MiB buffer, and as
 * many complete frames as it holds are parsed. A frame is a 4-byte header (version, op). Ops other
 * than 1 then have a 2-byte property length and a newline-separated key:value block. Some ops also
 * have a 4-byte content length and content entries. An incomplete frame's bytes stay in the
 * buffer, and the next append rewinds to position 0, so parsing restarts at that frame's header.
 * Because the buffer is static, every instance shares it.
 */
package push.message;

import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import net.valroza.event.MessageDecoder;
import push.message2.PushContent;
import push.message2.PushMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushMessageParser implements MessageDecoder<PushMessage> {

    public static final String TAG = "a";

    public static ByteBuffer readBuffer = ByteBuffer.allocate(1048576);

    static {
        // An empty window (limit 0) makes the first append write at index 0.
        readBuffer.limit(0);
    }

    @Override
    public List<PushMessage> decode(ByteBuffer buffer, int length) {
        // The list holds only complete frames; partial bytes remain for the next call.
        return parseMessages(appendToReadBuffer(buffer, length));
    }

    /**
     * The position after each step selects the next step: 0 is the header, 4 is the property
     * length and 6 is the property block. Any later position is the content section. A message is
     * returned only once it is complete. When a completed frame is followed by more bytes, the
     * buffer is compacted so the next frame starts at position 0.
     */
    public final List<PushMessage> parseMessages(ByteBuffer buffer) {
        PushMessage message = null;

        short version = 5;
        short op = 0;
        short propertyLength = 0;
        List<PushMessage> rawMessages = new ArrayList<PushMessage>();

        try {
            while (buffer.hasRemaining()) {
                switch (buffer.position()) {
                    case 0:
                        // header: version and op code
                        if (buffer.remaining() < 4) {
                            // Nothing has been consumed, so the position stays 0 and these bytes
                            // wait for more data.
                            return rawMessages;
                        }
                        version = buffer.getShort();
                        LogUtils.v(TAG, "version:" + version);
                        op = buffer.getShort();
                        LogUtils.v(TAG, "opCode:" + op);
                        message = new PushMessage(version, op);
                        LogUtils.v(TAG, String.format(Locale.ENGLISH, "new message version:%d,opCode:%d", version, op));
                        // A wrong version or op empties the whole buffer, including any frames
                        // after this one. The throw lands in the catch below, which returns the
                        // messages already completed.
                        if (op < 0 || op > 20 || version != 5) {
                            //版本号或操作码不正确, 丢弃数据
                            reset();
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "opCode:%d is incorrect", op));
                        }
                        // Op 1 frames are only the 4-byte header. compact then flip moves the
                        // following bytes to index 0 and sets the limit to their count, so the
                        // next pass starts a new header. reset empties the buffer when nothing
                        // follows.
                        if (op == 1) {
                            message.setHeader("op", String.valueOf(1));
                            rawMessages.add(message);
                            if (buffer.hasRemaining()) {
                                buffer.compact();
                                buffer.flip();
                            } else {
                                reset();
                            }
                        }
                        break;
                    case 4:
                        // length of the property block
                        if (buffer.remaining() < 2) {
                            return rawMessages;
                        }
                        // The position is now 6, which selects the property block on the next
                        // pass.
                        propertyLength = buffer.getShort();
                        break;
                    case 6:
                        // property block, one "key:value" per line
                        if (message == null) {
                            message = new PushMessage(version, op);
                        }
                        message.setHeader("op", String.valueOf(op));

                        // A negative length, or a block not yet fully received, waits for
                        // more data. A zero length has no property entries.
                        if (propertyLength == 0) {
                            LogUtils.v(TAG, "propContent : ");
                        } else if (propertyLength > 0 && buffer.remaining() >= propertyLength) {
                            // The block is decoded with the platform default charset.
                            byte[] data = new byte[propertyLength];
                            buffer.get(data);
                            String property = new String(data, 0, propertyLength, Charset.defaultCharset());
                            LogUtils.v(TAG, "propContent : " + property);
                            String[] propEntry = property.split("\n");
                            for (int i = 0; i < propEntry.length; i++) {
                                String putInfoTmp = null;
                                try {
                                    // putInfoTmp is only logged; header values come from propEntry
                                    // directly.
                                    putInfoTmp = new String(propEntry[i].getBytes(), "UTF-8");
                                } catch (Exception rte) {
                                    putInfoTmp = new String(propEntry[i].getBytes());
                                    QDasManager.onError(AppContext.getContext(), rte, "error_qihoo");
                                }
                                LogUtils.v(TAG, String.format("push message property:%s", putInfoTmp));
                                // Keys starting with "addr" need exactly three parts and keep the
                                // last two rejoined, so "addr:h:p" stores "h:p". Other keys store
                                // one part with an empty value or two parts as key and value.
                                // Lines with more parts are skipped.
                                String[] keyValue = propEntry[i].split(":");
                                if (keyValue[0].startsWith("addr")) {
                                    if (keyValue.length == 3) message.setHeader(keyValue[0], keyValue[1] + ":" + keyValue[2]);
                                } else {
                                    if (keyValue.length == 2) message.setHeader(keyValue[0], keyValue[1]);
                                    else if (keyValue.length == 1) message.setHeader(keyValue[0], "");
                                }
                            }
                            LogUtils.d(TAG, "message parser : " + message.toString());

                        } else {
                            //需要的数据不足,等待下一条消息
                            return rawMessages;
                        }

                        // these op codes end after the property block
                        if (op == 6 || op == 7 || op == 9 || op == 4 || op == 16 || op == 17) {
                            // These frames are complete here. Both compact and reset leave the
                            // position at 0, so the check below breaks out of the switch.
                            rawMessages.add(message);
                            if (buffer.hasRemaining()) {
                                buffer.compact();
                                buffer.flip();
                            } else {
                                reset();
                            }
                        } else {
                            // Other ops continue with a 4-byte content length, which must already
                            // be present.
                            if (buffer.remaining() < 4) {
                                //已经收到该消息的属性,但数据不足
                                return rawMessages;
                            }
                        }

                        // Without a property block the content section starts at offset 6.
                        if (buffer.position() != 6) break;
                    // Reached by falling through from the property block when its length was 0
                    // (position 6), or on a later pass at a position beyond 6.
                    default:

                        if (buffer.position() < 6 || buffer.remaining() < 4) {
                            //接收的数据量不足，等待下一次
                            return rawMessages;
                        }

                        LogUtils.d(TAG, String.format(Locale.ENGLISH, "property length:%d,position:%d,length:%d", propertyLength, buffer.position(), buffer.limit()));
                        // A negative length, or one larger than the remaining bytes, returns and
                        // leaves the frame for a later call.
                        int contentLength = buffer.getInt();
                        // A zero length completes the message without content entries.
                        if (contentLength >= 0 && buffer.remaining() >= contentLength) {
                            // each content entry: 8-byte id, 4-byte event, 4-byte length, then data
                            int position = 0;
                            // Each entry costs 16 header bytes plus its data, and position sums
                            // them until contentLength is reached. With contentLength 30 and one
                            // entry of 14 data bytes, position becomes 30 and the loop ends. An
                            // entry with dataLength 0 or only partly present stops the loop.
                            while (buffer.remaining() > 16 && position < contentLength) {
                                long msgId = buffer.getLong();
                                int event = buffer.getInt();
                                int dataLength = buffer.getInt();
                                if (buffer.remaining() >= dataLength && dataLength > 0) {
                                    byte[] dataBuffer = new byte[dataLength];
                                    buffer.get(dataBuffer);
                                    PushContent content = new PushContent(msgId, event, dataBuffer);
                                    message.addContent(content);
                                    position += dataLength + 16;
                                } else {
                                    break;
                                }
                            }
                            // The message is added in both branches. compact moves the next frame
                            // to index 0, while an exhausted buffer is reset and parsing ends.
                            if (buffer.hasRemaining()) {
                                buffer.compact();
                                buffer.flip();
                                rawMessages.add(message);//消息添加
                            } else {
                                if (message != null) {
                                    reset();
                                    rawMessages.add(message);
                                }
                                return rawMessages;
                            }
                        } else {
                            return rawMessages;
                        }
                        break;
                }
            }

            return rawMessages;

        } catch (Exception e) {
            // Any exception empties the buffer, so decoding resumes with the next bytes received.
            reset();
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
        }
        return rawMessages;

    }

    /**
     * Appends after every byte up to the current limit. The position moves to the old limit, the
     * limit grows by length, and indices 0 to length-1 of the source's backing array are copied;
     * then the position returns to 0. With 10 bytes kept and 20 new ones, the window becomes 0 to
     * 30. A limit beyond the 1 MiB capacity makes limit throw IllegalArgumentException.
     */
    public final synchronized ByteBuffer appendToReadBuffer(ByteBuffer buffer, int length) {
        readBuffer.position(readBuffer.limit());
        readBuffer.limit(readBuffer.limit() + length);
        readBuffer.put(buffer.array(), 0, length);
        readBuffer.position(0);

        // Logs every byte in the window as a signed decimal value.
        byte[] array = readBuffer.array();
        LogUtils.v(TAG, "!===start==append======================!");
        StringBuilder stb = new StringBuilder();
        stb.append("[");
        for (int index = 0; index < readBuffer.limit(); index++) {
            stb.append(array[index] + ",");
        }
        stb.append("]");
        LogUtils.v(TAG, stb.toString());
        LogUtils.v(TAG, "!===end==append======================!");
        return readBuffer;
    }

    @Override
    public synchronized void reset() {
        // Position and limit 0 give an empty window, so the next append writes at index 0.
        readBuffer.position(0);
        readBuffer.limit(0);
    }
}
