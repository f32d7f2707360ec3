/*
 * Feeds PushMessageParser byte slices that split frames at arbitrary points or join several
 * frames, and checks how many PushMessages each decode call returns and what they contain. One
 * parser is reused across its reads, so bytes left over from one call must carry into the next.
 * messageFrame builds a frame of three shorts, an "ack:<id>" property string, a body length, the
 * message id, an int, a data length and the UTF-8 text.
 */
package push.message;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import push.message2.PushMessage;
import push.verify.PushMessageVerifier;

/** Frames arrive cut anywhere by the socket, or several in one read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageParserTest {

    /**
     * The size is 10 + props + 16 + data: 10 for the three shorts and the body-length int, and 16
     * for the id, the zero int and the data length. For id 7 with the 13-byte text {"msgtype":0},
     * that is 10 + 5 + 16 + 13 = 44 bytes.
     */
    private static byte[] messageFrame(long id, String text) {
        byte[] props = ("ack:" + id).getBytes(StandardCharsets.UTF_8);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(10 + props.length + 16 + data.length)
                .putShort((short) 5).putShort((short) 3).putShort((short) props.length).put(props)
                .putInt(16 + data.length).putLong(id).putInt(0).putInt(data.length).put(data).array();
    }

    /**
     * Copies bytes [from, to) into a fresh array, so the parser sees only that slice, just as one
     * socket read would deliver it.
     */
    private static List<PushMessage> read(PushMessageParser parser, byte[] bytes, int from, int to) {
        byte[] chunk = new byte[to - from];
        System.arraycopy(bytes, from, chunk, 0, chunk.length);
        return parser.decode(ByteBuffer.wrap(chunk), chunk.length);
    }

    @Test
    public void aFrameCutInTwoAndFramesReadTogetherAreAllDecoded() {
        PushMessageParser parser = new PushMessageParser();
        parser.reset();
        byte[] frame = messageFrame(7, "{\"msgtype\":0}");
        // Nine bytes end inside the five-byte "ack:7" property, so nothing can be decoded yet. The
        // next read has to join these bytes with the rest.
        assertEquals(0, read(parser, frame, 0, 9).size());
        List<PushMessage> messages = read(parser, frame, 9, frame.length);
        assertEquals(1, messages.size());
        assertEquals("7", messages.get(0).getHeader("ack"));
        assertEquals("{\"msgtype\":0}", messages.get(0).getContents().get(0).getContentText());

        // The test names this four-byte frame pong, and it is expected to come back first as a
        // message with op 1, ahead of the full frame read in the same call.
        byte[] pong = {0, 5, 0, 1};
        byte[] second = messageFrame(8, "x");
        byte[] both = new byte[pong.length + second.length];
        System.arraycopy(pong, 0, both, 0, pong.length);
        System.arraycopy(second, 0, both, pong.length, second.length);
        List<PushMessage> together = new ArrayList<>(read(parser, both, 0, both.length));
        assertEquals(2, together.size());
        assertEquals(1, together.get(0).getOp());
        assertEquals(8, together.get(1).getContents().get(0).getMessageId());
    }

    @Test
    public void aFrameReadWithTheStartOfTheNextIsDeliveredOnce() {
        PushMessageParser parser = new PushMessageParser();
        parser.reset();
        byte[] first = messageFrame(7, "a");
        byte[] second = messageFrame(8, "b");
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        // The read ends five bytes into the second frame's six-byte short header. Only the first
        // frame must come out, and the partial header must be kept for the next call rather than
        // delivered or dropped.
        assertEquals(1, read(parser, both, 0, first.length + 5).size());
        List<PushMessage> rest = read(parser, both, first.length + 5, both.length);
        assertEquals(1, rest.size());
        assertEquals(8, rest.get(0).getContents().get(0).getMessageId());
    }

    @Test
    public void sortingJumpDataKeepsTheStringsAndNumbersOfANestedArray() throws Exception {
        // Sorting orders the top-level keys, a before b, and keeps the array's string, number and
        // inner array unchanged.
        JSONObject sorted = PushMessageVerifier.sortJsonObject(new JSONObject("{\"b\":[\"x\",2,[3]],\"a\":1}"));
        assertEquals("{\"a\":1,\"b\":[\"x\",2,[3]]}", sorted.toString());
    }
}
