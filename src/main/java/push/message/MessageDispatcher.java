/*
 * Translates SocketCallback events from the connection into SocketEventListener calls, choosing
 * the call by op code. Received messages are sorted by getOp, and send results by the "op" header
 * parsed as an integer. Connect and disconnect pass straight through.
 */
package push.message;

import com.qihoo.pushsdk.utils.LogUtils;

import net.valroza.event.SocketCallback;
import net.valroza.event.SocketEventListener;
import push.message2.PushMessage;

import java.nio.channels.SocketChannel;
import java.util.List;

public class MessageDispatcher implements SocketCallback<PushMessage> {

    public static final String TAG = "b";

    public SocketEventListener callback;

    public MessageDispatcher(SocketEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onMessagesReceived(List<PushMessage> rawMessages) {
        LogUtils.v(TAG, "onMessageRawRecv");

        // A null or empty list is logged and ignored.
        if (rawMessages == null || rawMessages.isEmpty()) {
            LogUtils.e(TAG, "onMessageRawRecv rawMessage is null");
            return;
        }

        for (PushMessage message : rawMessages) {
            int opType = message.getOp();
            // Op codes without a case are dropped silently, including 4 and 9, which the parser
            // can complete.
            switch (opType) {
                case 1:
                    callback.onRecvPong(message);
                    break;
                case 3:
                    callback.onRecvMessage(message);
                    break;
                case 6:
                    callback.onRecvBindAck(message);
                    break;
                case 7:
                    callback.onRecvUnbindAck(message);
                    break;
                case 16:
                    callback.onRecvManufacturerTokenAck(message);
                    break;
                case 17:
                    callback.onRecvAliasAck(message);
                    break;
            }
        }
    }

    @Override
    public void onSendComplete(PushMessage message, boolean status) {
        LogUtils.v(TAG, "onMessageSendFinished");
        // A null or non-numeric "op" value makes parseInt throw NumberFormatException, which
        // reaches the caller of onSendComplete.
        int op = Integer.parseInt(message.getHeader("op"));
        // Send results for ops other than 0, 2, 4 and 5 produce no callback.
        switch (op) {
            case 0:
                callback.onSendPing(message, status);
                break;
            case 2:
                callback.onSendBind(message, status);
                break;
            case 4:
                callback.onSendMsgAck(message, status);
                break;
            case 5:
                callback.onSendUnBind(message, status);
                break;
        }
    }

    @Override
    public void onConnected(SocketChannel channel) {
        callback.onConnected(channel);
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "StackProcessor onDisconnected");
        callback.onDisconnected();
    }
}
