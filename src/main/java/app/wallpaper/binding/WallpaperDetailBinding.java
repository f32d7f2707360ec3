/*
 * Binds a wallpaper detail screen's views to two ObservableBoolean values and a WallPaperInfo,
 * recomputing only what changed. Each setter stores its value, ORs a bit into mDirtyFlags under
 * the object's lock and requests a rebind. Observable changes reach onFieldChange, which sets the
 * same bits. executeBindings then takes and clears the flags and updates each view group whose
 * mask overlaps them: 0x1 drives lightView, 0x2 groupView, 0x4 timeText, descText and playerView,
 * and 0x8 (set by invalidateAll) drives all three.
 */
package app.wallpaper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.views.FlowingLightView;
import com.qihoo.huabao.wallpaper.R;
import com.qihoo.huabao.wallpaper.view.MyHorizontalScrollView;

import app.constants.LoginModes;

public class WallpaperDetailBinding extends WallpaperPreviewBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 6 to 21 of the 22-slot bindings array. Slots 0 to 5 hold the root and
     * the five views that executeBindings writes to.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.load_frame, 6);
        sViewsWithIds.put(R.id.load_top, 7);
        sViewsWithIds.put(R.id.error_view, 8);
        sViewsWithIds.put(R.id.place_img, 9);
        sViewsWithIds.put(R.id.video_click, 10);
        sViewsWithIds.put(R.id.wallpaper_shade_bottom_bg, 11);
        sViewsWithIds.put(R.id.set_btn, 12);
        sViewsWithIds.put(R.id.label_scroll, 13);
        sViewsWithIds.put(R.id.label_container, 14);
        sViewsWithIds.put(R.id.message_container, 15);
        sViewsWithIds.put(R.id.author_share, 16);
        sViewsWithIds.put(R.id.author_love, 17);
        sViewsWithIds.put(R.id.author_head, 18);
        sViewsWithIds.put(R.id.author_head_attention, 19);
        sViewsWithIds.put(R.id.wallpaper_shade_top_bg, 20);
        sViewsWithIds.put(R.id.menu_btn, 21);
    }

    /**
     * Starts with every bit set. invalidateAll in the constructor replaces it with 0x8, so the
     * first executeBindings fills every view.
     */
    public long mDirtyFlags = -1L;
    public WallpaperDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    public WallpaperDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding tracks, local ids 0 and 1. The
        // views are cast from their slots in the order the superclass constructor takes them.
        super(bindingComponent, root, 2
                , (ImageView) bindings[18]
                , (ImageView) bindings[19]
                , (TextView) bindings[17]
                , (TextView) bindings[16]
                , (TextView) bindings[4]
                , (View) bindings[8]
                , (FlowingLightView) bindings[3]
                , (LinearLayout) bindings[14]
                , (MyHorizontalScrollView) bindings[13]
                , (FrameLayout) bindings[6]
                , (View) bindings[7]
                , (ImageView) bindings[21]
                , (LinearLayout) bindings[15]
                , (Group) bindings[5]
                , (ImageView) bindings[9]
                , (ConstraintLayout) bindings[0]
                , (Button) bindings[12]
                , (TextView) bindings[2]
                , (FrameLayout) bindings[10]
                , (StyledPlayerView) bindings[1]
                , (View) bindings[11]
                , (View) bindings[20]
        );
        timeText.setTag(null);
        lightView.setTag(null);
        groupView.setTag(null);
        rootLayout.setTag(null);
        descText.setTag(null);
        playerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLoading(ObservableBoolean loading) {
        // The value given to setLoading is kept in the favorite field and registered as local
        // field 0. Its bit 0x1 is the one executeBindings maps to lightView.
        updateRegistration(0, loading);
        this.favorite = loading;
        synchronized(this) {
            mDirtyFlags |= (long) 0x1L;
        }
        notifyPropertyChanged(LoginModes.phoneValue);
        super.requestRebind();
    }
    @Override
    public void setFavorite(ObservableBoolean favorite) {
        // Likewise, the value given to setFavorite is kept in the loading field and registered as
        // local field 1, with bit 0x2, which drives groupView.
        updateRegistration(1, favorite);
        this.loading = favorite;
        synchronized(this) {
            mDirtyFlags |= (long) 0x2L;
        }
        notifyPropertyChanged(LoginModes.emailValue);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs: it replaces any pending bits with 0x8, which every
            // mask in executeBindings includes.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public final boolean onLoadingChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        // Only a change reported with LoginModes.noneValue as the field id marks the value dirty.
        // Any other id returns false and requests no rebind.
        if (fieldId == LoginModes.noneValue) {
            synchronized(this) {
                mDirtyFlags |= (long) 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onFollowChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        // Same rule for local field 1, marking bit 0x2.
        if (fieldId == LoginModes.noneValue) {
            synchronized(this) {
                mDirtyFlags |= (long) 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setWallpaperInfo(WallPaperInfo wallpaperInfo) {
        this.wallpaperInfo = wallpaperInfo;
        synchronized(this) {
            mDirtyFlags |= (long) 0x4L;
        }
        notifyPropertyChanged(LoginModes.mixedValue);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These local field ids match the updateRegistration calls in the setters; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onFollowChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a change made while the views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewVISIBLEViewGONE = 0;
        int viewVISIBLEViewInvisible = 0;
        java.lang.String titleStringFormat = null;
        ObservableBoolean loading = this.favorite;
        ObservableBoolean favorite = this.loading;
        com.qihoo.common.interfaces.bean.WallPaperInfo wallpaperInfo = this.wallpaperInfo;
        java.lang.String name = null;
        java.lang.String title = null;
        int wallpaperInfoKind = 0;
        int viewVISIBLEViewGONE1 = 0;
        com.qihoo.common.interfaces.bean.AuthorInfo wallpaperInfoAuthor = null;
        java.lang.String titleStringFormat1 = null;

        // Example: after only setWallpaperInfo, dirtyFlags is 0x4, so 0x4 & 0x9 and 0x4 & 0xa are
        // 0 and only the 0xc block runs. After invalidateAll, 0x8 overlaps all three masks.
        long flag1 = dirtyFlags & 0x9L;
        if (flag1 != 0) {


            boolean favoriteGet = false;
            // A null observable reads as false, so lightView becomes GONE.
            if (loading != null) {
                favoriteGet = loading.get();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if(favoriteGet) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }


            if(favoriteGet) {
                viewVISIBLEViewGONE = View.VISIBLE;
            }
            else {
                viewVISIBLEViewGONE = View.GONE;
            }
        }

        long flag2 = dirtyFlags & 0xaL;
        if (flag2 != 0) {
            boolean loadingGet = false;
            if (favorite != null) {
                loadingGet = favorite.get();
            }
            if ((dirtyFlags & 0xaL) != 0) {

                if(loadingGet) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }

            // INVISIBLE rather than GONE keeps the group's space in the layout when the value is
            // false.
            if(loadingGet) {
                viewVISIBLEViewInvisible = View.VISIBLE;
            }
            else {
                viewVISIBLEViewInvisible = View.INVISIBLE;
            }
        }

        long flag0 = dirtyFlags & 0xcL;
        if (flag0 != 0) {
            // With a null wallpaperInfo, title and name stay null and kind stays 0. descText then
            // gets null, timeText gets "@null" and playerView is VISIBLE.
            if (wallpaperInfo != null) {
                // read wallpaperInfo.title
                title = wallpaperInfo.title;
                // read wallpaperInfo.kind
                wallpaperInfoKind = wallpaperInfo.kind;
                // read wallpaperInfo.author
                wallpaperInfoAuthor = wallpaperInfo.author;
            }

            boolean kind = wallpaperInfoKind == 1;
            if((dirtyFlags & 0xcL) != 0) {
                if(kind) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if (wallpaperInfoAuthor != null) {
                // read wallpaperInfo.author.nickName
                name = wallpaperInfoAuthor.nickName;
            }
            // Kind 1 hides playerView; every other kind, including 0, shows it.
            if(kind) {
                viewVISIBLEViewGONE1 = View.GONE;
            }
            else {
                viewVISIBLEViewGONE1 = View.VISIBLE;
            }
            titleStringFormat1 = "@" + name;
            titleStringFormat = title;
        }
        // Views are written only after all values are computed, and each group only when its mask
        // overlaps the snapshot.
        if((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.timeText, titleStringFormat1);
            TextViewBindingAdapter.setText(this.descText, titleStringFormat);
            this.playerView.setVisibility(viewVISIBLEViewGONE1);
        }
        if((dirtyFlags & 0x9L) != 0) {
            this.lightView.setVisibility(viewVISIBLEViewGONE);
        }
        if((dirtyFlags & 0xaL) != 0) {
            this.groupView.setVisibility(viewVISIBLEViewInvisible);
        }
    }
}
