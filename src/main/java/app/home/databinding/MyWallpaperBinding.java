/*
 * Binds a layout whose root slot holds a PullRefreshLayout with a RecyclerView inside, through the
 * shared refresh base type. No variables are bound, so mDirtyFlags only records whether a pass is
 * still pending. The constructor maps the views and calls invalidateAll, executeBindings clears
 * the flag without touching any view, and hasPendingBindings reports whether that has happened.
 */
package app.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.refresh.PullRefreshLayout;
import com.qihoo.huabao.home.R;

public class MyWallpaperBinding extends AbstractRefreshBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the RecyclerView needs an id entry, taking slot 1; slot 0 holds the
        // PullRefreshLayout.
        sViewsWithIds.put(R.id.rv_mywallpaper, 1);
    }

    public long mDirtyFlags = -1L;

    public MyWallpaperBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public MyWallpaperBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (PullRefreshLayout) bindings[0]
                , (RecyclerView) bindings[1]
        );
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks every binding dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices because no variable or field change needs its own flag.
            mDirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        // Nothing is bound, so a pass only clears the pending flag.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
