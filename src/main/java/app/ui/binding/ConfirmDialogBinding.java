/*
 * Binds a dialog layout with a title, a content text and a confirm button under a ConstraintLayout
 * root. mapBindings fills a four-slot array, with slot 0 the root and slots 1 to 3 from
 * sViewsWithIds, and the constructor casts each slot into a base class field. A single dirty flag,
 * guarded by the object's lock, is the only state.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.common.R;

public class ConfirmDialogBinding extends ConfirmDialogBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.btn_confirm, 3);
  }

  public long mDirtyFlags = -1L;

  public ConfirmDialogBinding(DataBindingComponent bindingComponent, View root) {
    // The count 4 is the root plus the three mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public ConfirmDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
        );
    // Clears the plain tag on the root view; setRootTag(root) then attaches this binding to it.
    this.root.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  /**
   * Marks the binding dirty, then requestRebind() schedules the rebind outside the lock.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // Zero observed fields are passed to the base class, so no id reaches a case and every call
    // returns false.
    switch(localFieldId) {
      default: 
        return false;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // The flag starts at -1, so this returns true until executeBindings() has run once.
    synchronized(this) {
      if(mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // There are no bound expressions, so running the bindings only resets the flag, and
    // hasPendingBindings then returns false.
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
