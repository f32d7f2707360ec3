package app.net.support;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 这个类型用来标记一个可能还没有被构造的共享变量，使得在真正定义这个变量的地方不需要等待其它的构造逻辑结束才能定义这个变量。
 * 使用这个类型的本质理由在于解耦这个变量的定义和构造逻辑。
 * @param <T> 这个要求支持等待一个未被构造的变量对象。
 */
public final class LazyValue<T> {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition ready = lock.newCondition();
    public volatile T value;

    /**
     * 用来等待其它线程提供这个临界变量。
     * 如果这个变量已经被其它线程设定，立刻返回这个变量。
     *
     * @return 如果一切正常，永远不会返回 null。
     * @throws InterruptedException 如果这个线程在等待过程中被中断。
     */
    public final T awaitValue () throws InterruptedException {
        // The volatile read lets callers skip the lock once the value is set.
        if (null != value) {
            // this is a cache to avoid lock when value is obtained.
            return value;
        }

        lock.lock();
        try {
            if (null != value) {
                // since it is possible the value is obtained before lock.
                return value;
            }
            // Wait in a loop so that a wakeup before any value is set does not return null.
            while (null == value) {
                ready.await();
            }
            return value;
        } finally {
            lock.unlock(); // finally make sure the lock is released.
        }
    }

    /**
     * 用来给想要等这个变量的线程提供数据。
     * 再次调用这个方法不会覆盖数据。
     * @param data 交给正在等待的线程使用的对象
     */
    public final void setValue (T data) {
        // Unlocked fast check; repeated under the lock so the first value is kept.
        if (null != value) {
            return;
        }

        lock.lock();
        try {
            if (null != value) {
                return;
            }
            this.value = data;
            ready.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
