/*
 * Binds the promo dialog layout. mapBindings fills a six-slot array, with slot 0 the root and
 * slots 1 to 5 the ids in sViewsWithIds, and the constructor casts each slot into a base field.
 * There are no variables or observed fields, so hasPendingBindings and executeBindings only read
 * and clear one lock-guarded dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.common.R;

public class PromoDialogBinding extends PromoDialogBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * These slot numbers must match the casts below: content1 is slot 3 and content2 is slot 4, so
   * swapping the entries would swap the two texts.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close_img, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.content1, 3);
    sViewsWithIds.put(R.id.content2, 4);
    sViewsWithIds.put(R.id.btn_confirm, 5);
  }

  public long mDirtyFlags = -1L;

  public PromoDialogBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public PromoDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[5]
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        );
    // Clears the plain tag on the root view before setRootTag(root) attaches this binding to it.
    this.root.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  /**
   * Sets the only flag bit under the lock; requestRebind() then schedules the rebind.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // No observed fields exist, so every change is reported as not handled.
    switch(localFieldId) {
      default: 
        return false;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
