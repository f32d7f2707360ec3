/*
 * Declares callbacks for received message batches, send completion with a flag, and socket
 * connection and disconnection.
 */
package net.valroza.event;

import java.nio.channels.SocketChannel;
import java.util.List;

public interface SocketCallback<T> {

    void onMessagesReceived(List<T> msgList);

    void onSendComplete(T message, boolean b);

    void onConnected(SocketChannel socketChannel);

    void onDisconnected();
}
