/*
 * Binds a nullable UserInfo onto the mine screen's header views, switching texts, drawables,
 * colors and visibility between a signed-out state, a non-VIP state and a VIP state. The views are
 * located once by mapBindings and handed to the superclass constructor. setUserInfo and
 * invalidateAll each set a bit in mDirtyFlags under the instance lock and request a rebind.
 * executeBindings later snapshots and clears the flags, derives every value from the user and its
 * InfoBean, and writes all bound views in one block. Only bits 0x1 and 0x2 decide whether any work
 * happens; of the other bits added to the local copy, only 0x1000 and 0x2000000 are read again.
 */
package app.home.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.qihoo.common.banner.Banner;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.huabao.home.R;
import com.qihoo.huabao.home.ui.mine.MineFragment;

import app.ui.AppConstants;
import app.util2.DateUtils2;

public class MineFragmentBinding extends HomeBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.mine_appbar, 13);
        sViewsWithIds.put(R.id.cl_mine_title, 14);
        sViewsWithIds.put(R.id.tv_mine_feedback, 15);
        sViewsWithIds.put(R.id.iv_mine_setting, 16);
        sViewsWithIds.put(R.id.iv_mine_notify, 17);
        sViewsWithIds.put(R.id.tv_message_num1, 18);
        sViewsWithIds.put(R.id.tv_message_num2, 19);
        sViewsWithIds.put(R.id.tv_message_num3, 20);
        sViewsWithIds.put(R.id.iv_user_notice, 21);
        sViewsWithIds.put(R.id.tv_user_notice_tip, 22);
        sViewsWithIds.put(R.id.tv_user_notice, 23);
        sViewsWithIds.put(R.id.cl_mine_user, 24);
        sViewsWithIds.put(R.id.ll_mine_bean_ceator, 25);
        sViewsWithIds.put(R.id.iv_mine_vip_icon, 26);
        sViewsWithIds.put(R.id.mine_banner, 27);
        sViewsWithIds.put(R.id.mine_toolbar, 28);
        sViewsWithIds.put(R.id.ll_mine_content, 29);
        sViewsWithIds.put(R.id.tabLayout, 30);
        sViewsWithIds.put(R.id.tab_line, 31);
        sViewsWithIds.put(R.id.viewPager, 32);
    }

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll replaces it
     * with 0x2; executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1L;

    public MineFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 33-slot array, one entry per view index 0 to 32, which the next
        // constructor casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    public MineFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass parameter at that position expects, so the
        // argument order must match both that constructor and the layout; a wrong slot fails with
        // ClassCastException when the binding is built.
        super(bindingComponent, root, 0,
                (TextView) bindings[12]
                , (ConstraintLayout) bindings[2]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[24]
                , (ConstraintLayout) bindings[9]
                , (CoordinatorLayout) bindings[0]
                , (ImageView) bindings[17]
                , (ImageView) bindings[16]
                , (ImageView) bindings[3]
                , (ImageView) bindings[6]
                , (ImageView) bindings[26]
                , (ImageView) bindings[21]
                , (LinearLayout) bindings[25]
                , (LinearLayoutCompat) bindings[29]
                , (AppBarLayout) bindings[13]
                , (Banner) bindings[27]
                , (Toolbar) bindings[28]
                , (TabLayout) bindings[30]
                , (LinearLayout) bindings[31]
                , (TextView) bindings[18]
                , (TextView) bindings[19]
                , (TextView) bindings[20]
                , (TextView) bindings[4]
                , (TextView) bindings[15]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[5]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[23]
                , (TextView) bindings[22]
                , (ViewPager) bindings[32]
        );
        // The views in slots 0 to 12 have their tags cleared after mapping, and setRootTag then
        // attaches this binding to the root view.
        this.tvUserName.setTag(null);
        this.clUserInfo.setTag(null);
        this.clOrder.setTag(null);
        this.clSetting.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.ivBanner.setTag(null);
        this.ivMore.setTag(null);
        this.tvTab4.setTag(null);
        this.tvTab6.setTag(null);
        this.tvBadge1.setTag(null);
        this.tvBadge2.setTag(null);
        this.tvBadge3.setTag(null);
        this.tvBadge4.setTag(null);
        setRootTag(root);
        // Setting bit 0x2 makes the first executeBindings pass write every view, even while
        // userInfo is still null.
        invalidateAll();
    }

    @Override
    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
        synchronized (this) {
            // Bit 0x1 marks the user as changed; it is set under the same lock executeBindings
            // uses to take and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified with AppConstants.VIEW_TYPE_SECONDARY as the property id before
        // the rebind is requested.
        notifyPropertyChanged(AppConstants.VIEW_TYPE_SECONDARY);
        super.requestRebind();
    }

    /**
     * Marks every binding dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops a pending 0x1 bit, which loses nothing because
            // executeBindings treats 0x1 and 0x2 alike.
            mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and no field change
        // ever marks this binding dirty.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock; a setUserInfo call after this point sets its bit
        // again and requests its own rebind.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        final UserInfo userInfo = this.userInfo;

        boolean userNull;
        UserInfo.InfoBean info;
        String nickname;
        int bean;
        boolean notVip;
        boolean nicknameEmpty;
        Drawable drawableBadge2Image;
        int tab4Visibility;
        String userImage;
        int tvBadge2Visibility;
        boolean tab4Clickable;
        String beanText;
        String creatorNumText;
        String tvBadge4Text;
        // Either bit 0x1 (user set) or bit 0x2 (invalidateAll) triggers a full recompute; with
        // neither, nothing below changes a view.
        if ((dirtyFlags & 0x3L) != 0L) {
            userNull = userInfo == null;
            if ((dirtyFlags & 0x3L) != 0L) {
                if (userNull) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
                }
            }
            // A non-null user may still have a null InfoBean; then every info-derived value falls
            // back to null or 0 below, and isVip 0 gives the non-VIP look.
            if (userInfo != null) {
                info = userInfo.getInfo();
            } else {
                info = null;
            }
            // Signed out, ivMore, tvTab6 and tvBadge2 are hidden while tvTab4 is shown and made
            // clickable; a signed-in user gets the opposite.
            tvBadge2Visibility = userNull ? View.GONE : View.VISIBLE;
            tab4Visibility = userNull ? View.VISIBLE : View.GONE;
            int creatorNum;
            int isVip;
            long expire;
            if (info != null) {
                userImage = info.getUserImage();
                creatorNum = info.getCreatorNum();
                nickname = info.getNickname();
                isVip = info.isVip();
                expire = info.getExpire();
                bean = info.getBean();
            } else {
                expire = 0L;
                userImage = null;
                nickname = null;
                creatorNum = 0;
                isVip = 0;
                bean = 0;
            }

            // For example creatorNum 12 becomes "12" here and is then inserted into the
            // mine_attention_num string.
            creatorNumText = "" + creatorNum;
            // Any isVip value other than 0 counts as VIP.
            notVip = isVip == 0;
            // expire is in seconds
            long expireMillis = expire * 1000L;
            String beanStr = "" + bean;
            if ((dirtyFlags & 0x3L) != 0L) {
                if (notVip) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }

            // A null nickname counts as not empty, so tvBadge2 then receives null rather than the
            // user-name fallback.
            if (nickname != null) {
                nicknameEmpty = nickname.isEmpty();
            } else {
                nicknameEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (nicknameEmpty) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }

            // Each resource lookup goes through the view that will show the result.
            creatorNumText = tvTab6.getResources().getString(R.string.mine_attention_num, creatorNumText);
            // This badge depends only on isVip, before the signed-out override below; without a
            // user ivMore is hidden anyway.
            drawableBadge2Image = AppCompatResources.getDrawable(ivMore.getContext(), notVip ? R.drawable.user_badge_vip_no : R.drawable.user_badge_vip_yes);
            String simleDateFormat = "yyyy-MM-dd";
            // For example expire 86,400 becomes 86,400,000 ms, which is formatted with the
            // yyyy-MM-dd pattern and put into mine_vip_time; a missing InfoBean passes 0.
            String timeUtil = DateUtils2.formatTime(expireMillis, simleDateFormat);
            beanText = tvBadge1.getResources().getString(R.string.mine_wallper_bean_num, beanStr);
            tvBadge4Text = tvBadge4.getResources().getString(R.string.mine_vip_time, String.valueOf(timeUtil));
            tab4Clickable = userNull;
        } else {
            // These defaults never reach a view, because every view write below runs under the
            // same 0x3 check.
            info = null;
            beanText = null;
            tvBadge4Text = null;
            creatorNumText = null;
            drawableBadge2Image = null;
            userImage = null;
            nickname = null;
            userNull = false;
            tab4Clickable = false;
            tvBadge2Visibility = 0;
            tab4Visibility = 0;
            notVip = false;
            nicknameEmpty = false;
            bean = 0;
        }

        String vipTitle;
        int badge4Visibility;
        Drawable vipYesImage;
        int vipTextColor;
        Drawable vipHintBg;
        Drawable vipImage;
        String vipHint;
        int vipHintColor;
        Drawable expireBg;
        if ((dirtyFlags & 0x3L) != 0L) {
            // without a user the non-vip look is shown
            if (userNull) {
                notVip = true;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (notVip) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x8000000L;
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x80000000L;
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x4000000L;
                    dirtyFlags |= 0x10000000L;
                    dirtyFlags |= 0x40000000L;
                    dirtyFlags |= 0x400000000L;
                }
            }
            // Every value below chooses on notVip: a VIP user gets mine_vip_renew, mine_vip_text,
            // color_6a430d and the yes backgrounds, while non-VIP or signed-out users get
            // mine_vip_open, mine_vip_hint and the no variants.
            vipTitle = notVip ? tvUserName.getResources().getString(R.string.mine_vip_open) : tvUserName.getResources().getString(R.string.mine_vip_renew);
            vipHintBg = AppCompatResources.getDrawable(clOrder.getContext(), notVip ? R.drawable.user_bg_top_vip_no : R.drawable.user_bg_top_vip_yes);
            vipHint = notVip ? tvBadge3.getResources().getString(R.string.mine_vip_hint) : tvBadge3.getResources().getString(R.string.mine_vip_text);
            expireBg = AppCompatResources.getDrawable(tvUserName.getContext(), notVip ? R.drawable.mine_vip_open_no_bg : R.drawable.mine_vip_open_yes_bg);
            vipYesImage = notVip ? AppCompatResources.getDrawable(clSetting.getContext(), R.drawable.user_vip_card_no) : AppCompatResources.getDrawable(clSetting.getContext(), R.drawable.user_vip_card_yes);
            vipTextColor = notVip ? getColorFromResource(tvUserName, R.color.color_573e12) : getColorFromResource(tvUserName, R.color.color_6a430d);
            // tvBadge4, which carries the expiry text, is shown only to VIP users.
            badge4Visibility = notVip ? View.GONE : View.VISIBLE;
            Context coordinatorLayoutContext = coordinatorLayout.getContext();
            vipImage = notVip ? AppCompatResources.getDrawable(coordinatorLayoutContext, R.drawable.user_bg_top_vip_no) : AppCompatResources.getDrawable(coordinatorLayoutContext, R.drawable.user_bg_top_vip_yes);
            vipHintColor = notVip ? getColorFromResource(tvBadge3, R.color.color_e7c692) : getColorFromResource(tvBadge3, R.color.color_6a430d);
        } else {
            vipTitle = null;
            expireBg = null;
            vipImage = null;
            vipHintBg = null;
            vipYesImage = null;
            vipHint = null;
            vipTextColor = 0;
            vipHintColor = 0;
            badge4Visibility = 0;
        }

        // Bit 0x1000 is set only for a non-null user, so for example a signed-in user with bean 0
        // hides the bean views while bean 5 shows them.
        boolean hideBean = (dirtyFlags & 0x1000L) != 0L && bean == 0;
        // Bit 0x2000000 is set only when the nickname is an empty string, so getUsername is called
        // only when that fallback is needed.
        String username = (dirtyFlags & 0x2000000L) != 0L && info != null ? info.getUsername() : null;
        String tvBadge2TextNickname;
        int tvBadge1Visibility;
        if ((dirtyFlags & 0x3L) != 0L) {
            if (userNull) {
                // Signed-out users always hide tvBadge1 and clUserInfo, whatever bean held.
                hideBean = true;
            }
            // an empty nickname falls back to the user name
            tvBadge2TextNickname = nicknameEmpty ? username : nickname;
            if ((dirtyFlags & 0x3L) != 0L) {
                if (hideBean) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            // This one visibility is applied to both clUserInfo and tvBadge1.
            tvBadge1Visibility = hideBean ? View.GONE : View.VISIBLE;
        } else {
            tvBadge2TextNickname = null;
            tvBadge1Visibility = 0;
        }

        // All bound views are written together under one dirty check, using values derived above
        // for the signed-out, non-VIP or VIP state.
        if ((dirtyFlags & 0x3L) != 0L) {
            ViewBindingAdapter.setBackground(tvUserName, expireBg);
            TextViewBindingAdapter.setText(tvUserName, vipTitle);
            this.tvUserName.setTextColor(vipTextColor);
            this.clUserInfo.setVisibility(tvBadge1Visibility);
            ViewBindingAdapter.setBackground(clOrder, vipHintBg);
            ViewBindingAdapter.setBackground(clSetting, vipYesImage);
            ViewBindingAdapter.setBackground(coordinatorLayout, vipImage);
            ImageView avatarView = ivBanner;
            // The avatar URL, null without a user or InfoBean, goes to MineFragment.loadImage
            // together with the user_head_normal drawable.
            MineFragment.loadImage(avatarView, userImage, AppCompatResources.getDrawable(avatarView.getContext(), R.drawable.user_head_normal));
            ImageViewBindingAdapter.setImageDrawable(ivMore, drawableBadge2Image);
            this.ivMore.setVisibility(tvBadge2Visibility);
            tvTab4.setClickable(tab4Clickable);
            this.tvTab4.setVisibility(tab4Visibility);
            TextViewBindingAdapter.setText(tvTab6, creatorNumText);
            this.tvTab6.setVisibility(tvBadge2Visibility);
            TextViewBindingAdapter.setText(tvBadge1, beanText);
            this.tvBadge1.setVisibility(tvBadge1Visibility);
            TextViewBindingAdapter.setText(tvBadge2, tvBadge2TextNickname);
            this.tvBadge2.setVisibility(tvBadge2Visibility);
            TextViewBindingAdapter.setText(tvBadge3, vipHint);
            this.tvBadge3.setTextColor(vipHintColor);
            TextViewBindingAdapter.setText(tvBadge4, tvBadge4Text);
            this.tvBadge4.setVisibility(badge4Visibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the initial -1 before the constructor's
            // invalidateAll.
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
