/*
 * Wraps one final value; only subclasses and this package can construct it.
 */
package app.loadmore;

/**
 * Holds one value.
 */
public class ValueHolder<T> {
    public final T value;

    protected ValueHolder(T value) {
        this.value = value;
    }
}
