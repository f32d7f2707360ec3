/*
 * Abstract data binding for the home screen layout that holds each of its views as a final public
 * field and one nullable UserInfo variable. A concrete subclass passes the views to the
 * constructor in a fixed positional order, and each argument is stored under a field name that
 * often differs from its parameter name. The view set is therefore fixed for the life of the
 * binding. Only userInfo can change, and it is written through the abstract setUserInfo, which the
 * subclass implements.
 */
package app.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.qihoo.common.banner.Banner;
import com.qihoo.common.interfaces.bean.UserInfo;

public abstract class HomeBinding extends ViewDataBinding {
  public HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ivIcon, ConstraintLayout llClassify, ConstraintLayout llListen, ConstraintLayout llSearch, ConstraintLayout ivVip, ConstraintLayout llSign,
      CoordinatorLayout coordinatorLayout, ImageView ivBanner, ImageView ivBottomLeft,
      ImageView ivBottomRight, ImageView ivClassify, ImageView ivListen, ImageView ivTop,
      LinearLayout llTopContent, LinearLayoutCompat topToolBar,
      AppBarLayout appBar, Banner banner, Toolbar toolbar,
      TabLayout tabLayout, LinearLayout bottom, TextView tabTitle1, TextView tabTitle2,
      TextView tabTitle3, TextView tabTitle4,
      TextView tabTitle5, TextView tabTitle6, TextView tvMessageUnreadCount1, TextView tvMessageUnreadCount2,
      TextView tvMessageUnreadCount3, TextView tvMessageUnreadCount4, TextView tabUnReadTitle5, TextView tabUnReadTitle6, ViewPager viewPager
  ) {
    // _localFieldCount tells ViewDataBinding how many observable local fields this binding tracks;
    // it is passed through before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Assignment is positional: ivIcon becomes tvUserName, and the five following layouts become
    // clSetting, tabTitle3, clOrder, tabTitle5 and clUserInfo.
    this.tvUserName = ivIcon;
    this.clSetting = llClassify;
    this.tabTitle3 = llListen;
    this.clOrder = llSearch;
    this.tabTitle5 = ivVip;
    this.clUserInfo = llSign;
    this.coordinatorLayout = coordinatorLayout;
    // The image fields are also renamed by position: ivBanner goes to ivAvatar, ivBottomLeft to
    // ivBadge, ivBottomRight to ivBanner, ivClassify to ivMore, ivListen to ivVip and ivTop to
    // ivSign.
    this.ivAvatar = ivBanner;
    this.ivBadge = ivBottomLeft;
    this.ivBanner = ivBottomRight;
    this.ivMore = ivClassify;
    this.ivVip = ivListen;
    this.ivSign = ivTop;
    // llTopContent, topToolBar, appBar and bottom are stored as llTopContainer, toolbarContainer,
    // appBarLayout and llBottom.
    this.llTopContainer = llTopContent;
    this.toolbarContainer = topToolBar;
    this.appBarLayout = appBar;
    this.banner = banner;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.llBottom = bottom;
    this.tvTab1 = tabTitle1;
    // tvTab3 and tvTab5 take the TextView parameters named tabTitle3 and tabTitle5, not the
    // ConstraintLayout fields with those names, because the parameters shadow the fields.
    this.tvTab2 = tabTitle2;
    this.tvTab3 = tabTitle3;
    this.tvTab4 = tabTitle4;
    this.tvTab5 = tabTitle5;
    this.tvTab6 = tabTitle6;
    // The six unread-count views end up in tvBadge1 to tvBadge6, and the last two come from the
    // parameters tabUnReadTitle5 and tabUnReadTitle6.
    this.tvBadge1 = tvMessageUnreadCount1;
    this.tvBadge2 = tvMessageUnreadCount2;
    this.tvBadge3 = tvMessageUnreadCount3;
    this.tvBadge4 = tvMessageUnreadCount4;
    this.tvBadge5 = tabUnReadTitle5;
    this.tvBadge6 = tabUnReadTitle6;
    this.viewPager = viewPager;
  }
  @NonNull
  public final TextView tvUserName;


  @NonNull
  public final LinearLayoutCompat toolbarContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;


  @NonNull
  public final ConstraintLayout clSetting;
  @NonNull
  public final ConstraintLayout tabTitle3;
  @NonNull
  public final ConstraintLayout clOrder;
  @NonNull
  public final ConstraintLayout tabTitle5;
  @NonNull
  public final ConstraintLayout clUserInfo;
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final AppBarLayout appBarLayout;


  @NonNull
  public final ImageView ivBadge;
  @NonNull
  public final ImageView ivBanner;
  @NonNull
  public final ImageView ivMore;
  @NonNull
  public final ImageView ivVip;
  @NonNull
  public final ImageView ivSign;

  @NonNull
  public final Banner banner;


  @NonNull
  public final LinearLayout llTopContainer;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final TabLayout tabLayout;


  @NonNull
  public final LinearLayout llBottom;
  @NonNull
  public final TextView tvTab1;
  @NonNull
  public final TextView tvTab2;
  @NonNull
  public final TextView tvTab3;
  @NonNull
  public final TextView tvTab4;
  @NonNull
  public final TextView tvTab5;
  @NonNull
  public final TextView tvTab6;
  @NonNull
  public final TextView tvBadge1;
  @NonNull
  public final TextView tvBadge2;
  @NonNull
  public final TextView tvBadge3;
  @NonNull
  public final TextView tvBadge4;
  @NonNull
  public final TextView tvBadge5;
  @NonNull
  public final TextView tvBadge6;
  @NonNull
  public final ViewPager viewPager;
  /**
   * The layout's only data variable; it is nullable and is written through setUserInfo, whose body
   * a concrete subclass supplies.
   */
  @Nullable
  public UserInfo userInfo;

  public abstract void setUserInfo(@Nullable UserInfo userInfo);
}
