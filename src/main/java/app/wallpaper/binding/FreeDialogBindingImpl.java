/*
 * Concrete binding for the free dialog. It pulls eleven views out of the inflated tree through the
 * data-binding library, passes them to the abstract parent and keeps a dirty flag for the rebind
 * cycle. No variables or observed fields exist, so executeBindings changes no views.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.qihoo.huabao.wallpaper.R;

public class FreeDialogBindingImpl extends FreeDialogBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Id-to-slot table for mapBindings. Slots 1 through 10 follow this order, and slot 0 is
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.title_bg, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.close_img, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.free_container, 7);
        sViewsWithIds.put(R.id.free_button, 8);
        sViewsWithIds.put(R.id.confirm_button_2, 9);
        sViewsWithIds.put(R.id.confirm_button, 10);
    }

    /**
     * Starts at -1. invalidateAll sets it to 1 and executeBindings sets it back to 0;
     * hasPendingBindings reports any non-zero value as pending.
     */
    public long dirtyFlags = -1L;

    public FreeDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus the ten registered ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
                sIncludes, sViewsWithIds));
    }

    public FreeDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        // Slots are reordered to match the parent's parameters. For example, confirm_button_2 in
        // slot 9 becomes joinButton, and title_bg in slot 2 becomes avatarImage.
        super(bindingComponent, root, 0, (ImageView) objects[4]
                , (Button) objects[10]
                , (Button) objects[9], (ConstraintLayout) objects[1]
                , (TextView) objects[6], (Button) objects[8]
                , (ConstraintLayout) objects[7]
                , (ImageView) objects[3], (ConstraintLayout) objects[0]
                , (TextView) objects[5], (ShapeableImageView) objects[2]
        );

        rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (FreeDialogBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        // Nothing is observed, so no field change can request a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (FreeDialogBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (FreeDialogBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
