/*
 * Binds the login dialog layout. mapBindings fills a seven-slot array from the root and the six
 * ids in sViewsWithIds, and the constructor casts each slot into the matching base class field.
 * The only state is the dirty flag: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, each under the object's lock.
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

public class LoginDialogBinding extends LoginDialogBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close_img, 1);
    sViewsWithIds.put(R.id.logo, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.content, 4);
    sViewsWithIds.put(R.id.btn_confirm, 5);
    sViewsWithIds.put(R.id.btn_cancel, 6);
  }

  /**
   * Every bit is set at first, and the invalidateAll call in the constructor replaces it with 1.
   */
  public long mDirtyFlags = -1L;

  public LoginDialogBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public LoginDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base constructor's order, not the slot numbers: btnCancel comes
    // from slot 6, btnConfirm from slot 5 and closeImg from slot 1.
    super(bindingComponent, root, 0
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (ImageView) bindings[1]
        , (TextView) bindings[4]
        , (ImageView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[3]
        );
    this.root.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  /**
   * The lock is held only for the write, so requestRebind() runs without it.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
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
