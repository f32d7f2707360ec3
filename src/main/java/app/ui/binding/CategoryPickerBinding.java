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
import com.qihoo.common.R$id;

/**
 * Binding with no variables; it only exposes views located through sViewsWithIds and keeps one
 * dirty flag.
 */
public class CategoryPickerBinding extends CategoryPickerBaseBinding {
  public static final ViewDataBinding.j sIncludes = null;

  public static final SparseIntArray sViewsWithIds;

  static {
    // Each value is the slot in the bindings array, and slot 0 is the root view, so a new view
    // needs the next free index.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R$id.container, 1);
    sViewsWithIds.put(R$id.title_bg, 2);
    sViewsWithIds.put(R$id.icon, 3);
    sViewsWithIds.put(R$id.title, 4);
    sViewsWithIds.put(R$id.recyclerView, 5);
    sViewsWithIds.put(R$id.confirm_button, 6);
  }

  public long mDirtyFlags = -1L;

  public CategoryPickerBinding(DataBindingComponent bindingComponent, View root) {
    // The array size 7 must equal the highest index in sViewsWithIds plus one.
    this(bindingComponent, root, ViewDataBinding.w(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public CategoryPickerBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast must match the view type at that index; a mismatch throws ClassCastException on
    // construction.
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (ConstraintLayout) bindings[1]
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[4]
        , (ShapeableImageView) bindings[2]
        );
    // Clearing the root tag here comes before C(root) runs.
    this.root.setTag(null);
    this.C(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Sets the single flag bit so t() reports pending work until m() clears it.
        mDirtyFlags = 0x1L;
    }
    B();
  }

  @Override
  public boolean x(int localFieldId, Object variable, int variableId) {
    // No observable fields exist, so every change notification is ignored.
    switch(localFieldId) {
      default: 
        return false;
    }
  }

  @Override
  public boolean t() {
    synchronized(this) {
      if(mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void m() {
    // Clears all flags under the same lock invalidateAll() uses.
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
