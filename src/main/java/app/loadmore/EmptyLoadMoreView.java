/*
 * ValueHolder subclass created only with a null value.
 */
package app.loadmore;

public final class EmptyLoadMoreView extends ValueHolder<Object> {
    protected EmptyLoadMoreView() {
        super(null);
    }
}
