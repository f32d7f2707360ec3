/*
 * Callback that receives a value's old and new forms together.
 */
package app.loadmore;

public interface Updater<T> {
    void update(T oldValue, T newValue);
}
