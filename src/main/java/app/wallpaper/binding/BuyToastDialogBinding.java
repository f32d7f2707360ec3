/*
 * Abstract data-binding holder for a dialog layout that exposes seven final views: two buttons,
 * three text views, a linear layout and the root constraint layout. A concrete subclass finds
 * these views in the inflated tree and passes them to the constructor. The constructor hands the
 * binding component, root and observed-field count to the superclass before it assigns any field.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BuyToastDialogBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button confirmButton;
    public final TextView buyToastText;
    public final TextView content;
    public final LinearLayout llToast;
    public final ConstraintLayout rootLayout;
    public final TextView title;

    public BuyToastDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnCancel, Button btnConfirm
        , TextView buyToast
        , TextView content
        , LinearLayout llToast
        , ConstraintLayout rootLayout
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Keep the parameter order in step with the subclass call. btnCancel is stored as
        // cancelButton and buyToast as buyToastText.
        this.cancelButton = btnCancel;
        this.confirmButton = btnConfirm;
        this.buyToastText = buyToast;
        this.content = content;
        this.llToast = llToast;
        this.rootLayout = rootLayout;
        this.title = title;
    }
}
