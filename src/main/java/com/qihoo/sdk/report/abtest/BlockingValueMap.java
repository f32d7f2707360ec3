/*
 * Map whose get waits on a per-key BlockingValue slot until put supplies that key's value. Both
 * get and put go through slotFor, which creates the slot on first use under the map's own lock, so
 * a reader that arrives before the writer shares the same slot with it. Only clear, containsKey,
 * get, isEmpty, keySet, put and size are supported; the other Map methods throw
 * UnsupportedOperationException.
 */
package com.qihoo.sdk.report.abtest;

import com.qihoo.sdk.report.common.BlockingValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Map of blocking values; get waits until a value has been put for the key.
 *
 */
public final class BlockingValueMap<K, V> implements Map<K, V> {
    public final Map<K, BlockingValue<V>> valueMap = new HashMap<K, BlockingValue<V>>();

    private BlockingValue<V> slotFor(K key) {
        // The lock makes check-then-create atomic; without it, two threads could create separate
        // slots for one key, and a getter would wait on a slot the putter never sets.
        synchronized (this) {
            BlockingValue<V> result;
            if (!valueMap.containsKey(key)) {
                result = new BlockingValue<V>();
                valueMap.put(key, result);
            } else {
                result = valueMap.get(key);
            }
            return result;
        }
    }

    /**
     * @see Map#clear()
     */
    @Override
    public void clear() {
        // This method and the other direct reads of valueMap do not take the lock that slotFor
        // uses.
        valueMap.clear();
    }

    /**
     * @see Map#containsKey(Object)
     */
    @Override
    public boolean containsKey(Object key) {
        // Returns true once any get or put has created a slot, even if no value has been put yet.
        return valueMap.containsKey(key);
    }

    /**
     * @see Map#containsValue(Object)
     */
    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see Map#entrySet()
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see Map#get(Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        try {
            return slotFor((K) key).get();
        } catch (InterruptedException e) {
            // On interrupt it logs and returns null, so null can mean interruption as well as a
            // stored null.
            ABTestLog.logError(String.format("error get key:%s", key), e);
        }
        return null;
    }

    /**
     * @see Map#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return valueMap.isEmpty();
    }

    /**
     * @see Map#keySet()
     */
    @Override
    public Set<K> keySet() {
        return valueMap.keySet();
    }

    /**
     * @see Map#put(Object, Object)
     */
    @Override
    public V put(K key, V value) {
        BlockingValue<V> slot = slotFor(key);
        slot.set(value);
        return value;
    }

    /**
     * @see Map#putAll(Map)
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see Map#remove(Object)
     */
    @Override
    public V remove(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see Map#size()
     */
    @Override
    public int size() {
        return valueMap.size();
    }

    /**
     * @see Map#values()
     */
    @Override
    public Collection<V> values() {
        throw new UnsupportedOperationException();
    }
}
