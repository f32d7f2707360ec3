/*
 * Declares the views of the promo dialog layout as public final fields: a ConstraintLayout root, a
 * close image, a title, two content texts and a confirm button. The subclass constructor fills
 * them once.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PromoDialogBaseBinding extends ViewDataBinding {
  public final TextView btnConfirm;

  public final ImageView closeImg;

  public final TextView content1;

  public final TextView content2;

  public final ConstraintLayout root;

  public final TextView title;

  /**
   * The views arrive already cast, and the parameter order here is the order the subclass must
   * pass them in.
   */
  public PromoDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm, ImageView closeImg, TextView content1, TextView content2,
      ConstraintLayout root, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.closeImg = closeImg;
    this.content1 = content1;
    this.content2 = content2;
    this.root = root;
    this.title = title;
  }
}
