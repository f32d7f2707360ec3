package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the confirm dialog views, assigned once in the constructor.
 */
public abstract class ConfirmDialogBaseBinding extends ViewDataBinding {
  public final TextView btnConfirm;

  public final TextView content;

  public final ConstraintLayout root;

  public final TextView title;

  /**
   * The argument order is alphabetical by field, not by binding index.
   */
  public ConfirmDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm, TextView content, ConstraintLayout root, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.content = content;
    this.root = root;
    this.title = title;
  }
}
