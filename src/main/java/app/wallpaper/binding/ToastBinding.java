/*
 * Abstract data-binding holder for a toast layout that exposes a single text view, which the
 * subclass passes to the constructor.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToastBinding extends ViewDataBinding {
    public final TextView toastTv;

    public ToastBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView toastTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toastTv = toastTv;
    }
}
