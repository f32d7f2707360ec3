// Stand-in for the data binding runtime (androidx.databinding), which no registry serves.
package androidx.databinding;

/** Supplies binding adapters that are instance methods; the app has none. */
public interface DataBindingComponent {
}
