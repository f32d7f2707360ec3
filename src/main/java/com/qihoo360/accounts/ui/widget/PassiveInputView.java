/*
 * Builds the login-method picker from a pipe-separated list of method names. The first name that
 * yields a show item fills the main button, and later valid names become entries in a row beneath
 * it, up to four items in total. Show items come from a factory and are cached by name in a map.
 * Clicking the main button or an entry passes that item's platform name and processor to the
 * listener from setAuthClickListener. That listener is read at click time, so it may be set before
 * or after updateView.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

import java.util.HashMap;
import java.util.Map;

public class PassiveInputView {

    /**
     * Caps the main button plus the other entries together, so at most three other entries are
     * added.
     */
    public static final int MAX_SHOW_AUTH_ITEMS = 4;

    private View mFistBtnView;
    private ImageView mFirstBtnImg;
    private TextView mFirstShowName;
    private ViewGroup mOtherLoginMethodLayout;
    private View mRootView;
    private ViewFragment mViewFragment;
    private IAuthLoginView.IAuthClickListener mAuthClickListener;

    /**
     * Caches factory results by method name across updateView calls.
     */
    private Map<String, PassiveShowItem> mShowItems = new HashMap<>();

    public PassiveInputView(ViewFragment viewFragment, View rootView) {
        this.mViewFragment = viewFragment;
        this.mRootView = rootView;
        mFistBtnView = mRootView.findViewById(R.id.qihoo_accounts_main_login_btn);
        mFirstBtnImg = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_main_login_btn_img);

        mFirstShowName = (TextView) mRootView.findViewById(R.id.qihoo_accounts_main_login_btn_show_name);
        mOtherLoginMethodLayout = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_other_login_methods_layout);
    }

    /**
     * Inflates one entry without attaching it, then adds it with weight 1 so entries share the
     * row's space; a null item adds nothing.
     */
    private void addOtherLoginMethod(final PassiveShowItem showItem) {
        if (showItem == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mViewFragment.getAppViewActivity());
        final View itemView = inflater.inflate(R.layout.qihoo_accounts_other_login_item,
                mOtherLoginMethodLayout, false);

        ImageView icon = (ImageView) itemView.findViewById(R.id.qihoo_accounts_other_login_icon);
        icon.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), showItem.getIconRes()));
        TextView showName = (TextView) itemView.findViewById(R.id.qihoo_accounts_other_show_name);
        showName.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), showItem.getShowNameRes()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    mAuthClickListener.call(showItem.getPlatformName(), showItem.getProcessor());
                }
            }
        });
        mOtherLoginMethodLayout.addView(itemView, layoutParams);
    }

    /**
     * 递归查找一个有效的Item,并创建一个有效的Item
     */
    private int createFistItem(final String[] itemNames, int start) {
        // Returns the index of the first name that yields an item, or itemNames.length when none
        // does, in which case the main button keeps its previous state. For "x|a|b" where only x
        // yields no item, this returns 1.
        if (start >= itemNames.length) {
            return start;
        }

        final PassiveShowItem firstItem = createPassiveShowItem(itemNames[start]);
        if (firstItem == null) {
            // Skips a name the factory cannot turn into an item and tries the next one.
            return createFistItem(itemNames, start + 1);
        }

        mFistBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAuthClickListener != null) {
                    mAuthClickListener.call(firstItem.getPlatformName(), firstItem.getProcessor());
                }

            }
        });
        mFirstBtnImg.setImageDrawable(ResourceReadUtils.getDrawable(
                mViewFragment.getAppViewActivity(), firstItem.getPassiveMainIconRes()));
        mFirstBtnImg.setColorFilter(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(),
                firstItem.getShowColorResId()));
        mFirstShowName.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), firstItem.getMainShowNameRes()));
        return start;
    }

    private PassiveShowItem createPassiveShowItem(String itemName) {
        // A cached item is reused; otherwise the factory builds one, and the result is stored
        // under the name.
        PassiveShowItem passiveShowItem = mShowItems.get(itemName);
        if (passiveShowItem == null) {
            passiveShowItem = PassiveShowItemFactory.getInstance().create(itemName);
        }

        mShowItems.put(itemName, passiveShowItem);
        return passiveShowItem;
    }

    public void setAuthClickListener(IAuthLoginView.IAuthClickListener authClickListener) {
        this.mAuthClickListener = authClickListener;
    }

    public void updateView(String authInput) {

        if (TextUtils.isEmpty(authInput)) {
            return;
        }

        // Splitting on a literal pipe turns "a|b|c" into three names.
        String[] itemNames = authInput.split("\\|");
        if (itemNames == null || itemNames.length < 0) {
            return;
        }

        /** 初始化主选项ITEM，不符合创建规则的会依次递归查找 **/
        int next = createFistItem(itemNames, 0);

        /** 初始化第三方选项 1开始意味着主选项纳入初始化列表 **/
        int initIndex = 1;
        // Starts after the main item, so earlier names that produced no item are not reconsidered
        // as other entries.
        for (int index = next + 1; index < itemNames.length; index++) {
            PassiveShowItem passiveShowItem = createPassiveShowItem(itemNames[index]);
            /** 非主选项是不预留位置的，全部的有效项全部初始化 直到最大值 **/
            if (passiveShowItem != null) {
                // initIndex counts shown items including the main one; only items that exist raise
                // it.
                initIndex++;
            }

            // A null item passes through here, but addOtherLoginMethod returns at once for it.
            addOtherLoginMethod(passiveShowItem);

            // Example: for "a|b|c|d|e" with all names valid, a is main, and b, c and d raise
            // initIndex to 4, so the loop stops before e.
            if (initIndex >= MAX_SHOW_AUTH_ITEMS) {
                break;
            }
        }

    }

}
