package net.valroza.event;

import java.nio.channels.SocketChannel;

/**
 * Per-event callbacks for a socket connection: connection changes, message traffic, and acks for
 * ping, bind, unbind, alias and manufacturer token.
 */
public interface SocketEventListener<T> {
    /**
     * connected
     */
    void onConnected(SocketChannel socketChannel);

    /**
     * disconnect
     */
    void onDisconnected();

    /**
     * recv
     */
    void onRecvMessage( T msg);

    /**
     * send
     */
    void onSendMsgAck(T msg, boolean success);

    /**
     * recv
     */
    void onRecvPong(T pongMsg);

    /**
     * send ping
     */
    void onSendPing(T pingMsg, boolean success);

    /**
     * send bind
     */
    void onSendBind(T bindMsg, boolean success);

    /**
     * recv bind ack
     */
    void onRecvBindAck(T bindAck);

    /**
     * send unbind
     */
    void onSendUnBind(T unBindMsg, boolean success);

    /**
     * recv unbind ack
     */
    void onRecvUnbindAck(T unbindAck);

    /**
     * recv alias ack
     */
    void onRecvAliasAck(T aliasAck);

    /**
     * recv manufacturer token ack
     */
    void onRecvManufacturerTokenAck(T manufacturerAck);
}
