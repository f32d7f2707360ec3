/*
 * Sets a page layout's height from a dimension resource chosen by the page key. The height is
 * capped at the screen height and, on API 16 and up, raised to the layout's minimum height. Keys
 * without a dimension resource leave the layout unchanged.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

public class ViewFragmentUtil {

	/**
	 * Returns 0 when either argument is null, and otherwise uses the fragment's own key.
	 */
	private static float getAttrHeight(Context context, ViewFragment viewFragment){
		if(context != null && viewFragment != null){
			return getAttrHeight(context, viewFragment.getKey());
		}

		return 0;
	}

	private static float getAttrHeight(Context context, String key){
		if(context == null){
			return 0;
		}

		int dimenId = 0;
		// The key must be non-null, because a switch on a null String throws NullPointerException.
		switch (key){
			case "qihoo_account_login_view":
				dimenId = R.dimen.qihoo_account_login_view_height;
				break;
			case "qihoo_account_sms_captcha_verify_view":
			case "qihoo_account_pwd_captcha_verify_view":
				dimenId = R.dimen.qihoo_account_captcha_height;
				break;
			case "qihoo_account_umc_cm_login_view":
			case "qihoo_account_umc_ct_login_view":
			case "qihoo_account_umc_cu_login_view":
				dimenId = R.dimen.qihoo_account_umc_height;
				break;
			case "qihoo_account_find_pwd":
			case "qihoo_account_find_pwd_input":
				dimenId = R.dimen.qihoo_account_find_pwd_height;
				break;
		}
		// Any unmatched key returns 0, which tells initViewHeight to leave the layout unchanged.
		if(dimenId != 0){
			return context.getResources().getDimension(dimenId);
		}
		return 0;
	}

	public static void initViewHeight(Context context, ViewFragment viewFragment, String key, View layout){
		if(context != null && layout != null){
			// viewFragment is not null-checked here but must be non-null, since its activity
			// supplies the screen height.
			int deviceAbsoluteHeight = ScreenSizeUtil.getScreenHeight(viewFragment.getAppViewActivity());
			int requestViewHeight = (int)((key == null ? getAttrHeight(context, viewFragment) : getAttrHeight(context, key)));
			// For example, a 1920 px screen and a 2100 px dimension give 1920. An unknown key
			// gives 0, and nothing is changed.
			int specifyHeight = Math.min(deviceAbsoluteHeight, requestViewHeight);
			if(specifyHeight == 0){
				//do nothing
			}else{
				// View.getMinimumHeight exists only from API 16, so the floor is applied there
				// only.
				if(Build.VERSION.SDK_INT >= 16){
					if(specifyHeight < layout.getMinimumHeight()){
						specifyHeight = layout.getMinimumHeight();
					}
				}

				if(layout.getLayoutParams() != null){
					layout.getLayoutParams().height = specifyHeight;
				}else{
					// A new layout gets width MATCH_PARENT together with the computed height.
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, specifyHeight);
					layout.setLayoutParams(layoutParams);
				}
			}

		}
	}

	/**
	 * A null key makes the height come from the fragment's own key.
	 */
	public static void initViewHeight(Context context,ViewFragment viewFragment, View layout){
		if(context != null && layout != null){
			initViewHeight(context, viewFragment, null, layout);
		}
	}
}
