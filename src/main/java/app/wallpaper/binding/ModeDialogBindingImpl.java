/*
 * Concrete binding for the mode dialog. Data-binding mapping fills a thirteen-slot array from the
 * inflated tree, and the constructor feeds those views to the abstract parent. The layout has no
 * variables, so the rebind cycle only sets and clears a guarded dirty flag.
 */
package app.wallpaper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.huabao.wallpaper.R;

public class ModeDialogBindingImpl extends ModeDialogBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 1 to 12 in this order; slot 0 goes to the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_img, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.system_out, 3);
        sViewsWithIds.put(R.id.system_inner, 4);
        sViewsWithIds.put(R.id.system_tv, 5);
        sViewsWithIds.put(R.id.lock_out, 6);
        sViewsWithIds.put(R.id.lock_inner, 7);
        sViewsWithIds.put(R.id.lock_tv, 8);
        sViewsWithIds.put(R.id.all_out, 9);
        sViewsWithIds.put(R.id.all_inner, 10);
        sViewsWithIds.put(R.id.all_tv, 11);
        sViewsWithIds.put(R.id.confirm_button, 12);
    }

    /**
     * Set to -1 at construction, to 1 by invalidateAll and to 0 by executeBindings. Only zero
     * means nothing is pending.
     */
    public long dirtyFlags = -1L;

    public ModeDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13,
                sIncludes, sViewsWithIds));
    }

    public ModeDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        // Arguments follow the parent's order. The first, objects[10], is all_inner, and
        // objects[0], the root, is ninth.
        super(bindingComponent, root, 0, (ImageView) objects[10]
                , (ImageView) objects[9], (TextView) objects[11]
                , (ImageView) objects[1], (Button) objects[12]
                , (ImageView) objects[7], (ImageView) objects[6]
                , (TextView) objects[8], (ConstraintLayout) objects[0]
                , (ImageView) objects[4], (ImageView) objects[3]
                , (TextView) objects[5], (TextView) objects[2]
        );

        // Drops the root's tag once mapping has used it; setRootTag then records this binding on
        // the root.
        this.rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers take, so the caller sees a consistent flag.
        synchronized (ModeDialogBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (ModeDialogBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (ModeDialogBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
