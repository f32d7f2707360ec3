/*
 * Map whose get waits for a value. Each key owns a LazyValue holder, created by whichever of get
 * or put reaches the key first, and get blocks on it until put fills it. Only key-level operations
 * are supported; value views, entrySet, putAll and remove throw UnsupportedOperationException.
 */
package app.abtest;

import app.net.support.LazyValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LazyValueMap<K, V> implements Map<K, V> {
    public final Map<K, LazyValue<V>> valueHolders = new HashMap<K, LazyValue<V>>();

    public LazyValue<V> getOrCreateHolder(K key) {
        // Creation is locked so that a racing get and put for one key share one holder; otherwise
        // get could wait on a holder that put never fills.
        synchronized (this) {
            final LazyValue<V> r;
            if (!this.valueHolders.containsKey(key)) {
                r = new LazyValue<V>();
                this.valueHolders.put(key, r);
            } else
                r = this.valueHolders.get(key);
            return r;
        }
    }


    @Override
    public void clear() {
        this.valueHolders.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.valueHolders.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    // blocks until a value has been put for the key
    public V get(Object o) {

        try {
            K key = (K) o;

            return getOrCreateHolder(key).awaitValue();

        } catch (InterruptedException e) {
            // An interruption is logged and reported as null.
            ABTestLogger.logException(String.format("error get key:%s", o), e);
            return null;
        }
    }

    public boolean isEmpty() {

        return this.valueHolders.isEmpty();
    }

    public Set<K> keySet() {
        return this.valueHolders.keySet();
    }

    /**
     * Returns the new value, not the previous one.
     */
    public V put(K key, V value) {
        getOrCreateHolder(key).setValue(value);
        return value;
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    public V remove(Object o) {
        throw new UnsupportedOperationException();
    }

    /**
     * Counts keys that have a holder, including keys a get is still waiting on.
     */
    @Override
    public int size() {
        return valueHolders.size();
    }

    public Collection<V> values() {
        throw new UnsupportedOperationException();
    }
}
