/*
 * Abstract data-binding holder for a dialog layout with thirteen final views. Nine of them form
 * three groups of outer image, inner image and label text. The rest are a close image, a confirm
 * button, a title and the root constraint layout. The concrete subclass supplies them in
 * constructor order, after the superclass receives the binding component, root and observed-field
 * count.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ModeDialogBinding extends ViewDataBinding {
    public final ImageView allInnerImage;
    public final ImageView allOutImage;
    public final TextView allText;
    public final ImageView closeImage;
    public final Button confirmButton;
    public final ImageView lockInnerImage;
    public final ImageView lockOutImage;
    public final TextView lockText;
    public final ConstraintLayout rootLayout;
    public final ImageView systemInnerImage;
    public final ImageView systemOutImage;
    public final TextView systemText;
    public final TextView title;

    public ModeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView allInner, ImageView allOut
        , TextView allTv, ImageView closeImg
        , Button confirmButton, ImageView lockInner
        , ImageView lockOut, TextView lockTv
        , ConstraintLayout rootLayout, ImageView systemInner
        , ImageView systemOut, TextView systemTv
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Short parameter names map to longer fields, such as allTv to allText and closeImg to
        // closeImage. Keep the argument order in step with the subclass call.
        this.allInnerImage = allInner;
        this.allOutImage = allOut;
        this.allText = allTv;
        this.closeImage = closeImg;
        this.confirmButton = confirmButton;
        this.lockInnerImage = lockInner;
        this.lockOutImage = lockOut;
        this.lockText = lockTv;
        this.rootLayout = rootLayout;
        this.systemInnerImage = systemInner;
        this.systemOutImage = systemOut;
        this.systemText = systemTv;
        this.title = title;
    }
}
