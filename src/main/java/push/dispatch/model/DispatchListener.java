/*
 * Callbacks for server selection, start, address and incoming message events.
 */
package push.dispatch.model;

import push.message2.PushMessage;

public interface DispatchListener {
    void onServerSelected(ServerAddress address);

    void onStart();

    void onAddress(String address);

    void onMessage(PushMessage message);
}
