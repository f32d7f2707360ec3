/*
 * Abstract data-binding holder for a page layout with four final views: a back image, a custom
 * horizontal slip view, a title constraint layout and a ViewPager2. A concrete subclass finds them
 * and passes them in, after the superclass gets the binding component, root and observed-field
 * count.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.qihoo.huabao.wallpaper.view.HorizontalSlipView;

public abstract class SettingPageBinding extends ViewDataBinding {
    public final ImageView backBtn;
    public final HorizontalSlipView slipView;
    public final ConstraintLayout titleCl;
    public final ViewPager2 vp2Setting;

    public SettingPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backBtn, HorizontalSlipView slipView
        , ConstraintLayout titleCl, ViewPager2 vp2Setting
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.slipView = slipView;
        this.titleCl = titleCl;
        this.vp2Setting = vp2Setting;
    }
}
