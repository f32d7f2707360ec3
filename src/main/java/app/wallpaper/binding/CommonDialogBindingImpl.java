/*
 * Concrete binding for the common dialog. It resolves seven views through the data-binding library
 * and passes them, reordered, to the abstract parent. The layout has no variables or observed
 * fields, so its rebind cycle only sets and clears one flag.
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

public class CommonDialogBindingImpl extends CommonDialogBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id gets the array index it will occupy. Index 0 is kept for the root, so container
        // goes to 1 and cancel_button to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.close_img, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.confirm_button, 5);
        sViewsWithIds.put(R.id.cancel_button, 6);
    }

    /**
     * Marks a pending rebind and is guarded by this object's monitor; any non-zero value counts as
     * pending.
     */
    public long dirtyFlags = -1L;

    public CommonDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    public CommonDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        // Arguments follow the parent's parameter order, not the array order: objects[6]
        // (cancel_button) comes first and objects[0] (the root) comes sixth.
        super(bindingComponent, root, 0
                , (Button) objects[6], (ImageView) objects[2]
                , (Button) objects[5]
                , (ConstraintLayout) objects[1]
                , (TextView) objects[4], (ConstraintLayout) objects[0]
                , (TextView) objects[3]
        );


        rootLayout.setTag(null);


        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so the first binding pass runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (CommonDialogBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (CommonDialogBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (CommonDialogBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
