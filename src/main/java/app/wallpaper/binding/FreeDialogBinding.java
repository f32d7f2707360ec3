/*
 * Abstract data-binding holder for a dialog layout with eleven final views. They are three
 * buttons, two inner constraint layouts plus the root, title and content text views, a close
 * image, an icon image and a shapeable image. The concrete subclass passes them in constructor
 * order, after the superclass has the binding component, root and observed-field count.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class FreeDialogBinding extends ViewDataBinding {
    public final ImageView closeImage;
    public final Button confirmButton;
    public final Button joinButton;
    public final ConstraintLayout container;
    public final TextView contentText;
    public final Button freeButton;
    public final ConstraintLayout freeContainer;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final ShapeableImageView avatarImage;

    public FreeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView closeImage, Button confirmButton
        , Button confirmButton2, ConstraintLayout container
        , TextView content, Button freeButton
        , ConstraintLayout freeContainer, ImageView ivIcon
        , ConstraintLayout rootLayout, TextView title
        , ShapeableImageView titleBg
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeImage = closeImage;
        this.confirmButton = confirmButton;
        // Parameter and field names differ here: confirmButton2 is stored as joinButton, ivIcon as
        // iconImage and titleBg as avatarImage.
        this.joinButton = confirmButton2;
        this.container = container;
        this.contentText = content;
        this.freeButton = freeButton;
        this.freeContainer = freeContainer;
        this.iconImage = ivIcon;
        this.rootLayout = rootLayout;
        this.titleText = title;
        this.avatarImage = titleBg;
    }
}
