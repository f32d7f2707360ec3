/*
 * Exposes the views of the category picker layout as public final fields, so callers reach them
 * directly. The subclass passes each view already cast. This constructor first gives the binding
 * component, root view and observed-field count to ViewDataBinding, then stores the views, which
 * cannot change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class CategoryPickerBaseBinding extends ViewDataBinding {
  public final Button confirmButton;

  public final ConstraintLayout container;

  public final ImageView icon;

  public final RecyclerView recyclerView;

  public final ConstraintLayout root;

  public final TextView title;

  public final ShapeableImageView titleBg;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and
   * CategoryPickerBinding passes 0. The order of the view parameters is the order the subclass
   * must pass them in.
   */
  public CategoryPickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, ConstraintLayout container, ImageView icon, RecyclerView recyclerView,
      ConstraintLayout root, TextView title, ShapeableImageView titleBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.container = container;
    this.icon = icon;
    this.recyclerView = recyclerView;
    this.root = root;
    this.title = title;
    this.titleBg = titleBg;
  }
}
