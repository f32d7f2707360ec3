/*
 * Binding for the dialog_choose layout that only exposes five of its views. The view ids are
 * mapped to slots, and the views are found once in the constructor and cast to their types. The
 * layout has no variables or expressions, so the binding overrides do nothing and report no
 * pending work.
 */
package com.qihoo.huabao.wallpaper.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.huabao.wallpaper.R;

/** The binding of dialog_choose: its title, text, two buttons and close image; no expressions. */
public class DialogChooseBinding extends ViewDataBinding {

    /**
     * View id to slot index in the bindings array. mapBindings is given 6 slots, and only slots 1
     * to 5 are read here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.close_img, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.context, 3);
        sViewsWithIds.put(R.id.confirm_button, 4);
        sViewsWithIds.put(R.id.bottom_button, 5);
    }

    public final ImageView closeImg;
    public final TextView title;
    public final TextView content;
    public final Button confirmButton;
    public final Button bottomButton;

    public DialogChooseBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private DialogChooseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers 0 observable fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        this.closeImg = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        // The view with id context is exposed as content. Each cast throws ClassCastException if
        // that view's type in the layout changes.
        this.content = (TextView) bindings[3];
        this.confirmButton = (Button) bindings[4];
        this.bottomButton = (Button) bindings[5];
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
