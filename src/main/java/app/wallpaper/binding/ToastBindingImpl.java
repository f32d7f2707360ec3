/*
 * Concrete binding for the toast layout. It maps a two-slot array, passes the text view to the
 * abstract parent and keeps the root constraint layout itself. The layout binds no data, so the
 * rebind cycle only toggles a dirty flag.
 */
package app.wallpaper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.huabao.wallpaper.R;

public class ToastBindingImpl extends ToastBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toast_tv, 1);
    }

    public long dirtyFlags = -1L;
    /**
     * The root is held here because the abstract parent declares no field for it. It is set from
     * objects[0] after the super call.
     */
    public final ConstraintLayout rootLayout;

    public ToastBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and toast_tv.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds));
    }

    public ToastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        super(bindingComponent, root, 0, (TextView) objects[1]
        );
        this.rootLayout = (ConstraintLayout) objects[0];

        this.rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (ToastBindingImpl.this) {
            // Any non-zero value, including the starting -1, reports a pending rebind.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        // There are zero observed fields, so there is nothing to react to.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (ToastBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (ToastBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
