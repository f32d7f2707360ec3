package push.channel;

import java.nio.channels.SocketChannel;

/**
 * Represents a change request that was queued and should be run at the next opportunity: either register a socket channel
 * with the selector, or change the interest ops.
 */
public class ChannelRequest {

    /**
     * Type 1 registers the channel with the selector; type 2 replaces the interest ops of an
     * existing key.
     */
    public SocketChannel channel;

    public int type;

    public int interestOps;

    public ChannelRequest(SocketChannel channel, int type, int interestOps) {
        this.channel = channel;
        this.type = type;
        this.interestOps = interestOps;
    }
}
