/*
 * Declares the login dialog's views as public final fields: a ConstraintLayout root, two images
 * and four texts, including the confirm and cancel buttons. The subclass fills them once through
 * this constructor, after ViewDataBinding receives the binding component, the root and the
 * observed-field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LoginDialogBaseBinding extends ViewDataBinding {
  public final TextView btnCancel;

  public final TextView btnConfirm;

  public final ImageView closeImg;

  public final TextView content;

  public final ImageView logo;

  public final ConstraintLayout root;

  public final TextView title;

  public LoginDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnConfirm, ImageView closeImg, TextView content,
      ImageView logo, ConstraintLayout root, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.closeImg = closeImg;
    this.content = content;
    this.logo = logo;
    this.root = root;
    this.title = title;
  }
}
