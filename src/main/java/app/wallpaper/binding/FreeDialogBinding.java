package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds view references for the free dialog layout, and rootLayout is the root view.
 */
public abstract class FreeDialogBinding extends ViewDataBinding {
    public final ImageView closeImage;
    public final Button confirmButton;
    public final Button confirmButton2;
    public final ConstraintLayout container;
    public final TextView content;
    public final Button freeButton;
    public final ConstraintLayout freeContainer;
    public final ImageView ivIcon;
    public final ConstraintLayout rootLayout;
    public final TextView title;
    public final ShapeableImageView titleBg;

    /**
     * Arguments are assigned positionally, so the subclass must pass the views in exactly this
     * order.
     */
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
        this.confirmButton2 = confirmButton2;
        this.container = container;
        this.content = content;
        this.freeButton = freeButton;
        this.freeContainer = freeContainer;
        this.ivIcon = ivIcon;
        this.rootLayout = rootLayout;
        this.title = title;
        this.titleBg = titleBg;
    }
}
