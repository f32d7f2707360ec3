/*
 * Checked exception that only carries another throwable as its cause.
 */
package abtest.client;

public final class WrappedException extends Exception {
    public WrappedException(Throwable th) {
        super(th);
    }
}
