package app.report;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one value that threads can wait for. Null means "not set yet", so setting null stores
 * nothing and waiters keep waiting.
 */
public final class BlockingValue<T> {
	public final ReentrantLock lock;
	public final Condition condition;
	public volatile T value;

	public BlockingValue() {
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}

	// blocks until a value has been set
	public final T awaitValue() throws InterruptedException {
		// Fast path without the lock. The volatile field makes a set value visible here.
		if (value != null) {
			return value;
		}

		lock.lock();
		try {
			if (value != null) {
				return value;
			}

			while (value == null) {
				condition.await();
			}
			return value;
		} finally {
			lock.unlock();
		}
	}

	// only the first value is kept
	public final void setValue(T nv) {
		// Unlocked fast check; repeated under the lock so the first value is kept.
		if (value != null) {
			return;
		}

		lock.lock();
		try {
			if (value != null) {
				return;
			}
			value = nv;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}
}
