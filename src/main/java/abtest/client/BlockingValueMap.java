/*
 * Map view over per-key BlockingValue latches, where get waits until put has supplied the key's
 * value. Only a small part of the Map contract is supported; the bulk and value-view operations
 * throw UnsupportedOperationException.
 */
package abtest.client;

import app.report.BlockingValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BlockingValueMap<K, V> implements Map<K, V> {
    /**
     * Holds one latch per key that has been read or written; exposed so callers can check for a
     * value without blocking.
     */
    public final Map<K, BlockingValue<V>> latches = new HashMap<K, BlockingValue<V>>();

    /**
     * Creates the latch on first use under the map's lock, so a reader and a writer of the same
     * key always share one latch.
     */
    public final BlockingValue<V> latchFor(K key) {
        synchronized (this) {
            if (!latches.containsKey(key)) {
                BlockingValue<V> latch = new BlockingValue<V>();
                latches.put(key, latch);
                return latch;
            } else
                return latches.get(key);
        }
    }

    @Override
    public final void clear() {
        latches.clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        return latches.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set<Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    /**
     * Blocks until the key is put; on interrupt it logs and returns null. Because latchFor is
     * used, calling get on a new key also adds an entry, which raises size and makes containsKey
     * true.
     */
    @Override
    public final V get(Object key) {
        try {
            @SuppressWarnings("unchecked")
            K k = (K) key;
            return latchFor(k).awaitValue();
        } catch (InterruptedException e) {
            AbTestLog.logErrorWithException(String.format("error get key:%s", key), e);
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return latches.isEmpty();
    }

    @Override
    public final Set<K> keySet() {
        return latches.keySet();
    }

    /**
     * Returns the value just stored, not the previous one as Map.put specifies; a second put for a
     * key sets the same latch again.
     */
    @Override
    public final V put(K key, V value) {
        latchFor(key).setValue(value);
        return value;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final V remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return latches.size();
    }

    @Override
    public final Collection<V> values() {
        throw new UnsupportedOperationException();
    }
}
