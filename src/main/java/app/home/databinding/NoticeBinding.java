/*
 * Concrete data binding for the notice layout, which has no data variables. It finds the layout's
 * tagged views through mapBindings and passes them to NoticeBindingBase in a fixed order. A single
 * dirty flag tracks whether a rebind is pending: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it because there is nothing to bind.
 */
package app.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.huabao.home.R;

public class NoticeBinding extends NoticeBindingBase {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the bindings array. Slot 0 is left for the root, so the ten
        // ids fill slots 1 to 10 and mapBindings is sized 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_notice_back, 1);
        sViewsWithIds.put(R.id.iv_notice_bg, 2);
        sViewsWithIds.put(R.id.business_adjust, 3);
        sViewsWithIds.put(R.id.business_adjust_content1, 4);
        sViewsWithIds.put(R.id.business_adjust_content2, 5);
        sViewsWithIds.put(R.id.business_adjust_content3, 6);
        sViewsWithIds.put(R.id.business_adjust_content4, 7);
        sViewsWithIds.put(R.id.business_adjust_exchange, 8);
        sViewsWithIds.put(R.id.business_adjust_refund, 9);
        sViewsWithIds.put(R.id.iv_notice_logo_colour, 10);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1;

    public NoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
                sIncludes, sViewsWithIds));
    }

    public NoticeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the base constructor: slots 3 to 9 are its seven text views and
        // slots 1, 2 and 10 are its three image views; a mismatched type fails with
        // ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[10]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with the root view so that it can be looked up from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings runs.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed, matching the local field count of 0 passed to
        // the base.
        return false;
    }

}
