/*
 * Concrete binding for the page. mapBindings fills a four-slot array, the constructor hands the
 * views to the abstract parent, and a dirty flag guarded by this object's lock is set and cleared
 * without binding any data. The root here is the slip view rather than a constraint layout.
 */
package app.wallpaper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.qihoo.huabao.wallpaper.R;
import com.qihoo.huabao.wallpaper.view.HorizontalSlipView;

public class SettingPageBindingImpl extends SettingPageBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // vp2_setting, title_cl and back_btn take slots 1 to 3; slot 0 holds the root.
        sViewsWithIds.put(R.id.vp2_setting, 1);
        sViewsWithIds.put(R.id.title_cl, 2);
        sViewsWithIds.put(R.id.back_btn, 3);
    }

    public long dirtyFlags = -1L;

    public SettingPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    public SettingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects
    ) {
        // objects[0], the root, is cast to HorizontalSlipView and stored as slipView. The layout's
        // root element must be that type, or the cast throws.
        super(bindingComponent, root, 0, (ImageView) objects[3]
                , (HorizontalSlipView) objects[0], (ConstraintLayout) objects[2]
                , (ViewPager2) objects[1]
        );

        slipView.setTag(null);


        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (SettingPageBindingImpl.this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int oldVal) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (SettingPageBindingImpl.this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (SettingPageBindingImpl.this) {
            dirtyFlags = 0L;
        }
    }

}
