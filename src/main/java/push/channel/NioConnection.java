/*
 * Runs a single-threaded NIO client loop for the push connection. start opens a selector and calls
 * connect, which opens a non-blocking socket and queues its registration. run is submitted to the
 * executor: it applies queued registrations and interest changes, selects with a one-second
 * timeout and routes connect, read and write readiness to the handle methods. Other threads reach
 * the loop only through pendingRequests and channelMessages plus a selector wakeup. Received bytes
 * go to the MessageDecoder, and decoded messages, connect, disconnect and send results go to the
 * SocketCallback. Server deadlines from the dispatch side are kept in timeouts and checked after
 * each select.
 */
package push.channel;

import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import push.dispatch.model.DispatchListener;
import push.dispatch.model.ServerAddress;
import net.valroza.event.MessageDecoder;
import net.valroza.event.SocketCallback;
import push.message2.MessageIdCache;
import push.message2.PushMessage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NioConnection implements Runnable, DispatchListener {

    public static final String TAG = NioConnection.class.getSimpleName();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Reused for every read. handleRead clears it first, so the bytes handed to the decoder always
     * start at index 0 of its backing array.
     */
    public ByteBuffer readBuffer = ByteBuffer.allocate(1048576);
    /**
     * The selector we'll be monitoring
     */
    public Selector selector;
    /**
     * Raw list of ChannelRequest objects. connect and sendMessage add to it on caller threads, and
     * run drains and clears it on the selector thread; those three lock the list itself.
     */
    public final List pendingRequests = new LinkedList();
    /**
     * Outgoing queue per channel. sendMessage appends, and handleWrite removes a message only
     * after it is fully written. Access is synchronized on this map.
     */
    public Map<SocketChannel, List<PushMessage>> channelMessages = new HashMap<SocketChannel, List<PushMessage>>();
    public SocketCallback listener;
    public SocketChannel socketChannel;
    public MessageDecoder<PushMessage> parser;
    public Future<?> runFuture;
    /**
     * Incremented by start under this object's lock. Each run loop records the value on entry and
     * does the shared cleanup in its finally block only if no newer start has happened since.
     */
    private int runGeneration;
    /**
     * Holds the unfinished buffer of a channel's head message after a short write, so the next
     * handleWrite resumes that buffer instead of serializing the message again. Used only inside
     * the channelMessages lock.
     */
    private final Map<SocketChannel, ByteBuffer> partialWrites = new HashMap<SocketChannel, ByteBuffer>();
    public static Comparator<ServerAddress> TIMEOUT_ORDER = new Comparator<ServerAddress>() {

        @Override
        public int compare(ServerAddress o1, ServerAddress o2) {
            // Never returns 0. The element with the smaller or equal weight compares as greater,
            // so larger weights sort first; for weights 5 and 9, compare returns 1.
            return (o1.weight - o2.weight) <= 0 ? 1 : -1;
        }
    };

    /**
     * Pending server deadlines, locked on the queue itself. checkTimeouts walks every entry with
     * an iterator, so expiry does not depend on the queue's ordering.
     */
    public final PriorityQueue<ServerAddress> timeouts = new PriorityQueue<ServerAddress>() {

        @Override
        public Comparator comparator() {
            return timeoutComparator();
        }
    };

    public static Comparator timeoutComparator() {
        return TIMEOUT_ORDER;
    }

    public NioConnection(SocketCallback listener, MessageDecoder parser) {
        this.listener = listener;
        this.parser = parser;
    }

    @Override
    public void onAddress(String address) {
        // Drops every pending deadline whose host equals the given address, so checkTimeouts will
        // not report that server.
        synchronized (timeouts) {
            Iterator<ServerAddress> ite = timeouts.iterator();
            while (ite.hasNext()) {
                ServerAddress addr = ite.next();
                if (addr.host.equals(address)) {
                    ite.remove();
                    continue;
                }
            }
        }
    }

    @Override
    public void onServerSelected(ServerAddress address) {
        synchronized (timeouts) {
            // weight becomes an absolute deadline in milliseconds. With timestamp 5000 and current
            // time T, the entry expires once checkTimeouts sees a time after T + 5000.
            address.weight = System.currentTimeMillis() + address.timestamp;
            timeouts.add(address);
        }
    }

    public final void connect(SocketAddress address) throws IOException {
        // While a connect is still in progress the call does nothing, so the earlier attempt keeps
        // its queued OP_CONNECT registration. An older open channel is closed before a new one
        // replaces it.
        if (socketChannel != null && socketChannel.isConnectionPending()) {
            return;
        }
        if (socketChannel != null && socketChannel.isOpen()) {
            socketChannel.close();
        }

        // Create a non-blocking socket channel
        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);
        // Kick off connection establishment
        socketChannel.connect(address);
        // Queue a channel registration since the caller is not the
        // selecting thread. As part of the registration we'll register
        // an interest in connection events. These are raised when a channel
        // is ready to complete connection establishment.
        synchronized (pendingRequests) {
            // type 1: register the channel
            pendingRequests.add(new ChannelRequest(socketChannel, 1,
                    SelectionKey.OP_CONNECT));
        }
    }

    /**
     * Passes the bytes read so far to the decoder and forwards the decoded list to the listener.
     */
    public final void onDataReceived(ByteBuffer buffer, int length) throws IOException {
        List<PushMessage> messageList = parser.decode(buffer, length);
        LogUtils.i(TAG, "接收到的信息=" + messageList.toString());
        if (listener != null) {
            listener.onMessagesReceived(messageList);
        }
    }

    public final void handleConnect(SelectionKey key) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        // Finish the connection. If the connection operation failed
        // this will raise an IOException.
        try {
            // finishConnect on a non-blocking channel can return false, and the listener then gets
            // onDisconnected. Unless it throws, the key then switches to OP_WRITE, so messages
            // queued by sendMessage are flushed before handleWrite switches to OP_READ.
            boolean result = socketChannel.finishConnect();
            if (listener != null) {
                if (result)
                    listener.onConnected(socketChannel);
                else listener.onDisconnected();
            }
        } catch (IOException e) {
            // Cancel the channel's registration with our selector
            key.cancel();
            if (listener != null) listener.onDisconnected();
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
            return;
        }
        // Register an interest in writing on this channel
        key.interestOps(SelectionKey.OP_WRITE);
    }

    public void sendMessage(SocketChannel channel, PushMessage message) {
        LogUtils.d(TAG, "send : message = " + message.toString());
        // Without a selector (before start or after closeConnection), the message is dropped and
        // no send result is reported.
        if (selector == null) return;
        // The interest change and the message are queued before the wakeup, so when the selector
        // thread applies OP_WRITE the message is already in the channel's queue.
        synchronized (pendingRequests) {
            // type 2: change the interest ops
            pendingRequests.add(new ChannelRequest(channel, 2,
                    SelectionKey.OP_WRITE));
            synchronized (channelMessages) {
                List<PushMessage> queue = channelMessages.get(channel);
                if (queue == null) {
                    queue = new ArrayList<PushMessage>();
                    channelMessages.put(channel, queue);
                }
                LogUtils.d(TAG, "send : 加入队列 = " + message.toString());
                queue.add(message);
            }
        }
        // Ends a blocking select so the queued request is applied now rather than after the
        // one-second timeout.
        selector.wakeup();
    }

    /**
     * The selector is opened before connect so the new loop can apply the registration that
     * connect queues. A connect failure closes everything and reports onDisconnected without
     * starting a loop.
     */
    public synchronized void start(final SocketAddress remoteAddress) throws IOException {
        if (this.selector == null) {
            this.selector = Selector.open();
        }
        try {
            connect(remoteAddress);
        } catch (Exception e) {
            closeConnection();
            if (listener != null) listener.onDisconnected();
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
            return;
        }
        // Cancelling interrupts the old loop; its finally block leaves this connection's socket
        // and selector alone because the run generation has moved on.
        runGeneration++;
        if (runFuture != null) {
            runFuture.cancel(true);
        }
        // The new loop reads runGeneration under this object's lock. It cannot take that lock
        // until start returns, so it sees the incremented value.
        runFuture = executor.submit(this);
        if (runFuture == null) {
            LogUtils.d(TAG, "start but mFuture == null!! ! ");
        }
        MessageIdCache.getInstance().loadMessageIds();
    }

    public final void handleRead(SelectionKey key) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        // Resets the position to 0, so read fills the buffer from index 0.
        this.readBuffer.clear();
        // Attempt to read off the channel
        int numRead;
        int totalRead = 0;
        try {
            // Reads until the channel has nothing more right now (0) or has reached end of stream
            // (-1). A full buffer also makes read return 0, so at most 1 MiB is taken per call.
            do {
                numRead = socketChannel.read(this.readBuffer);
                totalRead += numRead;
            } while (numRead != 0 && numRead != -1);
        } catch (IOException e) {
            // The remote forcibly closed the connection, cancel
            // the selection key and close the channel.
            key.cancel();
            socketChannel.close();
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
            // Bytes read before the failure are still decoded before the disconnect is reported.
            if (totalRead > 0) onDataReceived(this.readBuffer, totalRead);
            if (listener != null) listener.onDisconnected();
            return;
        }
        if (numRead == -1) {
            // Remote entity shut the socket down cleanly. Do the
            // same from our end and cancel the channel.
            key.channel().close();
            key.cancel();
            // totalRead already includes the final -1, so adding 1 gives the byte count. For
            // example, reads of 10 then -1 make totalRead 9, and 10 bytes are decoded.
            if (totalRead + 1 > 0) onDataReceived(this.readBuffer, totalRead + 1);
            if (listener != null) listener.onDisconnected();
            return;
        }
        if (totalRead > 0) onDataReceived(this.readBuffer, totalRead);

    }

    /**
     * Closes the socket and selector, drops queued requests and discards the decoder's partial
     * bytes. A failure is reported and the remaining steps are skipped. Setting selector to null
     * makes sendMessage drop messages and makes the run loop return.
     */
    public final synchronized void closeConnection() {
        try {
            if (socketChannel != null) {
                socketChannel.close();
                socketChannel = null;
            }
            if (selector != null && selector.isOpen()) {
                selector.close();
                selector = null;
            }
            if (!pendingRequests.isEmpty()) {
                pendingRequests.clear();
            }
            parser.reset();
        } catch (Exception e) {
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
        }
    }

    public final void handleWrite(SelectionKey key) throws IOException {
        // Get the socket channel for the key that's ready for writing
        SocketChannel socketChannel = (SocketChannel) key.channel();
        // Get the first buffer in this connection's write pending queue
        synchronized (channelMessages) {
            List<PushMessage> messageList = channelMessages.get(socketChannel);
            // Loop until we're out of buffers to write
            while (messageList != null && !messageList.isEmpty()) {
                PushMessage message = messageList.get(0);
                // A buffer left over from a short write is taken first, so a message is never
                // serialized twice and its bytes go out in order.
                ByteBuffer buf = partialWrites.remove(socketChannel);
                if (buf == null) {
                    buf = message.toByteBuffer();
                }
                // Try to write the buffer
                try {
                    socketChannel.write(buf);
                } catch (IOException e) {
                    // An IOException thrown while we're writing suggests the remote entity closed the socket.
                    key.cancel();
                    if (socketChannel != null) {
                        socketChannel.close();
                    }
                    QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
                    channelMessages.remove(socketChannel);
                    if (listener != null) {
                        listener.onSendComplete(message, false);
                        listener.onDisconnected();
                    }
                    return;
                }
                // If we didn't manage to write the entire contents of the buffer, break. We want to give the other
                // connections a chance.
                if (buf.remaining() > 0) {
                    // The key keeps OP_WRITE, so the selector reports writability again and the
                    // remaining bytes go out on a later pass.
                    partialWrites.put(socketChannel, buf);
                    break;
                }
                if (listener != null) {
                    listener.onSendComplete(message, true);
                }
                messageList.remove(0);
            }
            //没有数据需要发送,取消写事件监听。
            if (messageList == null || messageList.isEmpty()) {
                // OP_READ stops writable wake-ups while nothing is queued; sendMessage turns
                // OP_WRITE back on through a queued request.
                key.interestOps(SelectionKey.OP_READ);
            }
        }
    }

    /**
     * Runs after each select, so deadlines are checked about once per second even without traffic.
     * An expired entry is reported through its callback at most once, guarded by the failed flag,
     * and then removed.
     */
    public final void checkTimeouts() {
        synchronized (timeouts) {
            long currentTime = System.currentTimeMillis();
            Iterator<ServerAddress> ite = timeouts.iterator();
            while (ite.hasNext()) {
                ServerAddress addr = ite.next();
                if (addr.weight < currentTime) {
                    if (addr.callback != null && !addr.failed) {
                        addr.callback.onResult(addr.host, true);
                        addr.failed = true;
                    }
                    ite.remove();
                }
            }
        }
    }

    public final void clearTimeouts() {
        synchronized (timeouts) {
            timeouts.clear();
        }
    }

    /**
     * Clearing the listener first makes the loop's finally log instead of calling onDisconnected.
     * The generation is unchanged, so the interrupted loop still runs clearTimeouts and
     * closeConnection.
     */
    public synchronized void stop() {
        try {
            listener = null;
            if (runFuture != null) {
                runFuture.cancel(true);
                runFuture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //This is the run method of our selector thread. This will delegate actual selection to the open selector but will handle
    // any registrations (change interest op) requests.
    public void run() {
        final int generation;
        synchronized (this) {
            generation = runGeneration;
        }
        Iterator<SelectionKey> selectedKeys;
        SelectionKey key;
        try {
            while (true) {
                // Process any pending changes
                synchronized (pendingRequests) {
                    // Requests are applied here because register blocks while another thread is
                    // inside select on the same selector. Type 1 registers a new channel and type
                    // 2 targets an already registered key.
                    for (ChannelRequest request : (List<ChannelRequest>) pendingRequests) {
                        switch (request.type) {
                            case 2:
                                key = request.channel.keyFor(selector);
                                if (key != null) {
                                    key.interestOps(request.interestOps);
                                }
                            case 1:
                                request.channel.register(selector, request.interestOps);
                                break;
                        }
                    }
                    pendingRequests.clear();
                }
                // Checked after draining requests so a cancelled loop exits before blocking in
                // select.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (selector == null) {
                    return;
                }
                // Wait for an event one of the registered channels
                int readyCount = selector.select(1000);
                // select returns 0 on timeout or wakeup. Timeouts are checked either way, and the
                // next pass picks up newly queued requests.
                checkTimeouts();
                if (readyCount == 0) continue;
                // Iterate over the set of keys for which events are available
                selectedKeys = selector.selectedKeys().iterator();
                while (selectedKeys.hasNext()) {
                    key = selectedKeys.next();
                    // The selector never clears its selected set, so a key left there would be
                    // processed again after the next select.
                    selectedKeys.remove();
                    if (!key.isValid()) continue;
                    // Check what event is available and deal with it

                    if (key.isConnectable()) {
                        // Only one readiness kind is handled per key per pass. While OP_WRITE is
                        // set, waiting input is read after handleWrite switches the key to
                        // OP_READ.
                        this.handleConnect(key);
                    } else if (key.isReadable()) {
                        handleRead(key);
                    } else if (key.isWritable()) {
                        this.handleWrite(key);
                    }
                }
            }
        } catch (ClosedChannelException e) {
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
        } catch (InterruptedIOException e) {
            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
            // Restores the interrupt status for the executor thread.
            Thread.currentThread().interrupt();
        } catch (IOException ex) {
            QDasManager.onError(AppContext.getContext(), ex, "error_qihoo");
        } finally {
            boolean current;
            synchronized (this) {
                // Only the loop from the latest start clears timeouts, closes the connection and
                // reports onDisconnected.
                current = generation == runGeneration;
                if (current) {
                    clearTimeouts();
                    closeConnection();
                }
            }
            if (current) {
                if (listener != null) listener.onDisconnected();
                else {
                    LogUtils.d(TAG, "run finally and is stop");
                }
            }
        }
    }

    @Override
    public void onMessage(PushMessage message) {
        // A message from a server clears that server's pending deadline, using the address key
        // that onAddress compares against host.
        String address = ServerAddress.buildAddressKey(message);
        onAddress(address);
    }

    @Override
    public void onStart() {
        // A new dispatch round discards all deadlines from the previous one.
        synchronized (timeouts) {
            timeouts.clear();
        }
    }
}
