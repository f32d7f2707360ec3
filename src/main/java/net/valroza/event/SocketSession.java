/*
 * Declares connecting, sending a PushMessage with a boolean result, and disconnecting.
 */
package net.valroza.event;

import push.message2.PushMessage;

public interface SocketSession {

    void connect();

    boolean send(PushMessage msg);

    void disconnect();

}
