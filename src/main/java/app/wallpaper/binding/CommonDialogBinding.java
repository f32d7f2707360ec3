/*
 * Abstract data-binding holder for a dialog layout with seven final views: cancel and confirm
 * buttons, a close image, title and content text views, an inner container layout and the root
 * constraint layout. The concrete subclass supplies them in constructor order. The superclass
 * first receives the binding component, root and observed-field count.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CommonDialogBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final ImageView closeImage;
    public final Button confirmButton;
    public final ConstraintLayout containerLayout;
    public final TextView contentText;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;

    public CommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button cancelButton, ImageView closeImage
        , Button confirmButton, ConstraintLayout containerLayout
        , TextView content
        , ConstraintLayout rootLayout
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.closeImage = closeImage;
        this.confirmButton = confirmButton;
        this.containerLayout = containerLayout;
        // The content and title parameters are stored as contentText and titleText.
        this.contentText = content;
        this.rootLayout = rootLayout;
        this.titleText = title;
    }
}
