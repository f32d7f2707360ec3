/*
 * Abstract data-binding holder for a wallpaper preview layout with twenty-two final views. Among
 * them are a player view and its container, several images and text views, a custom horizontal
 * scroll view and a flowing-light view. It also carries three mutable binding variables: a
 * wallpaper info object and two observable booleans. The constructor stores only the views. The
 * variables start null and are set through three abstract setters, and a concrete subclass decides
 * how each one affects the views.
 */
package app.wallpaper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.views.FlowingLightView;
import com.qihoo.huabao.wallpaper.view.MyHorizontalScrollView;

public abstract class WallpaperPreviewBinding extends ViewDataBinding {
    /**
     * The binding variables are plain, non-final fields and stay null until something assigns
     * them.
     */
    public WallPaperInfo wallpaperInfo;
    /**
     * Held as ObservableBoolean, so the data-binding library can observe changes to the value
     * without the object being replaced.
     */
    public ObservableBoolean loading;
    public ObservableBoolean favorite;
    public final ImageView coverImage;
    public final ImageView thumbImage;
    public final TextView nameText;
    public final TextView titleText;
    public final TextView descText;
    public final View shadeView;
    public final FlowingLightView lightView;
    public final LinearLayout actionLayout;
    public final MyHorizontalScrollView scrollView;
    public final FrameLayout playerContainer;
    public final View bottomDivider;
    public final ImageView backImage;
    public final LinearLayout tagLayout;
    public final Group groupView;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final Button applyButton;
    public final TextView timeText;
    public final FrameLayout contentContainer;
    public final StyledPlayerView playerView;
    public final View maskView;
    public final View topDivider;

    /**
     * The twenty-two views arrive in this exact order and are assigned one-to-one to fields of the
     * same names. Two arguments of the same type passed in swapped order, such as nameText and
     * titleText, would still compile.
     */
    public WallpaperPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView coverImage, ImageView thumbImage
        , TextView nameText, TextView titleText, TextView descText, View shadeView
        , FlowingLightView lightView, LinearLayout actionLayout, MyHorizontalScrollView scrollView
        , FrameLayout playerContainer, View bottomDivider, ImageView backImage
        , LinearLayout tagLayout, Group groupView, ImageView iconImage
        , ConstraintLayout rootLayout, Button applyButton, TextView timeText
        , FrameLayout contentContainer, StyledPlayerView playerView, View maskView, View topDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.thumbImage = thumbImage;
        this.nameText = nameText;
        this.titleText = titleText;
        this.descText = descText;
        this.shadeView = shadeView;
        this.lightView = lightView;
        this.actionLayout = actionLayout;
        this.scrollView = scrollView;
        this.playerContainer = playerContainer;
        this.bottomDivider = bottomDivider;
        this.backImage = backImage;
        this.tagLayout = tagLayout;
        this.groupView = groupView;
        this.iconImage = iconImage;
        this.rootLayout = rootLayout;
        this.applyButton = applyButton;
        this.timeText = timeText;
        this.contentContainer = contentContainer;
        this.playerView = playerView;
        this.maskView = maskView;
        this.topDivider = topDivider;
    }

    /**
     * Abstract setters for the three variables; the constructor never calls them.
     */
    public abstract void setLoading(ObservableBoolean loading);

    public abstract void setFavorite(ObservableBoolean favorite);

    public abstract void setWallpaperInfo(WallPaperInfo wallpaperInfo);
}
