/*
 * Binds the category picker layout. mapBindings walks the root view and fills a seven-slot array:
 * slot 0 holds the root and slots 1 to 6 hold the views listed in sViewsWithIds. The constructor
 * casts those slots into the base class fields. The layout has no variables, so the only state is
 * one dirty flag, read and written under the object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.qihoo.common.R;

public class CategoryPickerBinding extends CategoryPickerBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each layout view id to its slot in the bindings array. These numbers must match the casts
   * in the three-argument constructor; for example, R.id.confirm_button is slot 6 and becomes
   * confirmButton.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.title_bg, 2);
    sViewsWithIds.put(R.id.icon, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
    sViewsWithIds.put(R.id.confirm_button, 6);
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll call then replaces it with 1.
   */
  public long mDirtyFlags = -1L;

  public CategoryPickerBinding(DataBindingComponent bindingComponent, View root) {
    // The count 7 is the root plus the six mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public CategoryPickerBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (ConstraintLayout) bindings[1]
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[4]
        , (ShapeableImageView) bindings[2]
        );
    // Clearing the root tag here comes before setRootTag(root) runs.
    this.root.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Sets the single flag bit so hasPendingBindings() reports pending work until executeBindings() clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // The constructor passes up 0 observed fields, so no field id has a case and every call
    // returns false.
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
    // Nothing is bound to the views, so executing the bindings only clears the flag.
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
