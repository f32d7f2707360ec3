/*
 * Holds one message body with its message id and app id, and serializes it for a PushMessage
 * frame. The layout is an 8-byte message id, a 4-byte content length, then the content bytes;
 * appId is not written.
 */
package push.message2;

import com.qihoo.pushsdk.utils.QFormatUtil;

public class PushContent {
    public long messageId;
    public long appId;
    public byte[] content;

    public PushContent(long messageId, long appId, byte[] content) {
        this.messageId = messageId;
        this.appId = appId;
        this.content = content;
    }

    public String getContentText() {
        // Decodes the bytes with the platform default charset.
        return new String(content);
    }

    public byte[] getContent() {
        return content;
    }

    public long getMessageId() {
        return messageId;
    }

    public byte[] toBytes() {
        // The size is twelve fixed bytes plus the body, so 5 content bytes give a 17-byte array.
        int bytesize = 12 + content.length;

        byte[] messageidbye = QFormatUtil.long2Stream(messageId);
        byte[] contentlen = QFormatUtil.int2Stream(content.length);

        byte[] bytes = new byte[bytesize];
        int pos = 0;
        for (int i = 0; i < messageidbye.length; i++) {
            // The id bytes are right-aligned within the first eight slots, which leaves leading
            // zeros if long2Stream returns fewer than eight.
            bytes[8 - messageidbye.length + i] = messageidbye[i];
        }

        pos = 8;
        for (int i = 0; i < 4; i++) {
            bytes[pos + i] = contentlen[i];
        }

        pos += 4;
        for (int i = 0; i < content.length; i++) {
            bytes[pos + i] = content[i];
        }
        return bytes;
    }

    @Override
    public String toString() {
        String idText = messageId + " ";
        String appIdText = appId + " ";
        String contentText = getContentText() + " ";
        return "messageId:" + idText + "appId:" + appIdText + "content:" + contentText;
    }

}
