package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds view references for the mode picker dialog, which has three options: system, lock and all.
 */
public abstract class ModeDialogBinding extends ViewDataBinding {
    public final ImageView allInner;
    public final ImageView allOut;
    public final TextView allTv;
    public final ImageView closeImg;
    public final Button confirmButton;
    public final ImageView lockInner;
    public final ImageView lockOut;
    public final TextView lockTv;
    public final ConstraintLayout rootLayout;
    public final ImageView systemInner;
    public final ImageView systemOut;
    public final TextView systemTv;
    public final TextView title;

    /**
     * Fields are filled positionally from these arguments, so the order must match the subclass
     * call.
     */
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
        this.allInner = allInner;
        this.allOut = allOut;
        this.allTv = allTv;
        this.closeImg = closeImg;
        this.confirmButton = confirmButton;
        this.lockInner = lockInner;
        this.lockOut = lockOut;
        this.lockTv = lockTv;
        this.rootLayout = rootLayout;
        this.systemInner = systemInner;
        this.systemOut = systemOut;
        this.systemTv = systemTv;
        this.title = title;
    }
}
