/*
 * Concrete binding for the buy-toast dialog. It maps the inflated views into an array, hands them
 * to the abstract parent, then tracks a single dirty flag. The layout declares no variables or
 * observed fields, so a rebind only clears the flag and never touches a view.
 */
package app.wallpaper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.huabao.wallpaper.R;

public class BuyToastDialogBindingImpl extends BuyToastDialogBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Gives each view id its slot in the array that mapBindings returns. Slot 0 is kept for
        // the root, so btn_cancel lands in slot 6 and ends up as cancelButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.ll_toast, 2);
        sViewsWithIds.put(R.id.buy_toast, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.btn_confirm, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
    }

    /**
     * Any non-zero value means a rebind is pending. It starts at -1, and the constructor resets it
     * to 1 through invalidateAll.
     */
    public long dirtyFlags = -1L;

    public BuyToastDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    public BuyToastDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        super(bindingComponent, root, 0
                , (Button) objects[6]
                , (Button) objects[5]
                , (TextView) objects[3]
                , (TextView) objects[4]
                , (LinearLayout) objects[2]
                , (ConstraintLayout) objects[0]
                , (TextView) objects[1]
        );


        // Clears the root's tag once mapping is done; setRootTag then attaches this binding to the
        // root view.
        rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (BuyToastDialogBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        // The observed-field count is 0, so no field change can trigger a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (BuyToastDialogBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (BuyToastDialogBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
