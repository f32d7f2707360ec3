/*
 * Shows and hides overlay dialog views inside a fragment's layout, tracking at most one view per
 * key in a shared map. showDialogView builds a dialog by key, replaces any view already shown
 * under that key, adds it to the parent, animates it in and disables back handling.
 * closeDialogView plays the matching exit animation and removes the view once the content
 * animation ends, or removes it at once when no animation can run. It then re-enables back
 * handling. Page start and end events are reported for two of the keys.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.collection.ArrayMap;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.BaseDialogView;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import java.util.Map;

public class DialogViewManager {

	/**
	 * A key's entry is removed when its dialog closes or when a new dialog with the same key
	 * replaces it.
	 */
	private Map<String, View>  mAllDialogs = new ArrayMap<String, View>();

	public static DialogViewManager getInstance(){
		return SingletonInstance.INSTANCE;
	}

	public static class SingletonInstance{
		private static final DialogViewManager INSTANCE = new DialogViewManager();

		private SingletonInstance(){}
	}

	private DialogViewManager(){}

	/**
	 * Returns false and animates nothing when either the backdrop or the content child is missing
	 * from the dialog layout.
	 */
	private boolean startDefaultAnimation(Context context, View dialog){
		boolean ret = false;
		if(context != null && dialog != null){
			View translucent = dialog.findViewById(R.id.qihoo_accounts_translucent_view);
			View content = dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
			if(translucent != null && content != null){
				Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
				Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
				content.startAnimation(animation1);
				translucent.startAnimation(animation2);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The listener sits only on the content animation, so its end alone drives removal. Fill-after
	 * keeps the backdrop at its faded-out state until the view is gone.
	 */
	private boolean endDefaultAnimation(Context context, View dialog, Animation.AnimationListener l){
		boolean ret = false;
		if(context != null && dialog != null){
			View translucent = dialog.findViewById(R.id.qihoo_accounts_translucent_view);
			View content = dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);

			if(translucent != null && content != null){
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);
				Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);
				animation2.setFillAfter(true);
				content.startAnimation(animation);
				translucent.startAnimation(animation2);
				animation.setAnimationListener(l);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Same as the default exit except that the content plays dialog_exit instead of a fade.
	 */
	private boolean endLoginAnimation(Context context, View dialog,Animation.AnimationListener l){
		boolean ret = false;
		if(context != null && dialog != null){
			View translucent = dialog.findViewById(R.id.qihoo_accounts_translucent_view);
			View content = dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);

			if(translucent != null && content != null){
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_exit);
				Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);
				animation2.setFillAfter(true);
				content.startAnimation(animation);
				translucent.startAnimation(animation2);
				animation.setAnimationListener(l);
				ret = true;
			}
		}
		return ret;
	}

	private boolean startLoginAnimation(Context context, View dialog){
		boolean ret = false;
		if(context != null && dialog != null){
			View translucent = dialog.findViewById(R.id.qihoo_accounts_translucent_view);
			View content = dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
			if(translucent != null && content != null){
				Animation contentAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
				Animation translucentAnimation = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
				content.startAnimation(contentAnimation);
				translucent.startAnimation(translucentAnimation);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * For any key outside the three cases no view is created, nothing is tracked and null is
	 * returned, yet back handling is still set to false.
	 */
	public View showDialogView(final ViewFragment parentViewFragment, ViewGroup parentView, final String key, Bundle bundle){


		if (mAllDialogs == null){
			return null;
		}

		BaseDialogView dialog = null;
		switch (key){
			case "qihoo_account_license_prompt_view":
				dialog = new LicensePromptDialog(parentViewFragment, bundle);
				QHStatManager.getInstance().onPageStart("license_dialog_page");
				break;
			case "qihoo_account_other_login_dialog_view":
				dialog = new AuthLoginDialog(parentViewFragment, bundle);
				QHStatManager.getInstance().onPageStart("login_morelogin_page");
				break;
			case "qihoo_account_common_prompt_view":
				dialog = new CommonPromptDialog(parentViewFragment, bundle);
				break;
			default:
				break;
		}

		if(dialog != null){
			// The old view must still have a parent at this point, otherwise the cast gives null
			// and removeView throws. Removing it first keeps one view per key.
			if(mAllDialogs.containsKey(key)){
				ViewGroup vg = (ViewGroup)(mAllDialogs.get(key).getParent());
				vg.removeView(mAllDialogs.get(key));
				mAllDialogs.remove(key);
			}

			parentView.addView(dialog);
			mAllDialogs.put(key, dialog);

			if("qihoo_account_other_login_dialog_view".equals(key)){
				startLoginAnimation(parentViewFragment.getAppViewActivity(), dialog);
			}else{
				startDefaultAnimation(parentViewFragment.getAppViewActivity(), dialog);
			}
		}

		// Turned back on by closeDialogView, so each show should be paired with a close.
		parentViewFragment.setBackPressState(false);

		return dialog;
	}


	public void closeDialogView(final ViewFragment parentViewFragment, final String key){
		closeDialogView(parentViewFragment, key, true);
	}

	/**
	 * Always closes with animation, using the key the dialog reports.
	 */
	public void closeDialogView(final ViewFragment parentViewFragment, BaseDialogView dialogView){
		closeDialogView(parentViewFragment, dialogView.getKey());
	}

	public void closeDialogView(final ViewFragment parentViewFragment, final String key, boolean needAnimation){
		if(mAllDialogs == null){
			return;
		}
		// Page-end events fire before the lookup, so they are reported even when no view is
		// tracked for the key.
		switch (key){
			case "qihoo_account_license_prompt_view":
				QHStatManager.getInstance().onPageEnd("license_dialog_page");
				break;
			case "qihoo_account_other_login_dialog_view":
				QHStatManager.getInstance().onPageEnd("login_morelogin_page");
				break;
		}

		final View dialog = mAllDialogs.get(key);
		if(dialog != null){
			Animation.AnimationListener  opl = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) {}
				// Removal waits for the content animation to finish so the exit is visible. The
				// view still needs a parent when this runs.
				@Override
				public void onAnimationEnd(Animation animation) {
					ViewGroup vg = (ViewGroup)(dialog.getParent());
					vg = (ViewGroup)(dialog.getParent());
					vg.removeView(dialog);
					mAllDialogs.remove(key);
				}
			};

			if(needAnimation){
				boolean endAnimationResult = false;

				if("qihoo_account_other_login_dialog_view".equals(key)){
					endAnimationResult = endLoginAnimation(parentViewFragment.getAppViewActivity(), dialog, opl);
				}else{
					endAnimationResult = endDefaultAnimation(parentViewFragment.getAppViewActivity(), dialog, opl);
				}

				// False means the dialog lacks the two animated children. Removing at once keeps
				// the dialog from staying on screen.
				if(!endAnimationResult){
					ViewGroup vg = (ViewGroup)(dialog.getParent());
					vg.removeView(dialog);
					mAllDialogs.remove(key);
				}
			}else{
				ViewGroup vg = (ViewGroup)(dialog.getParent());
				vg.removeView(dialog);
				mAllDialogs.remove(key);
			}
		}

		// Runs at once, not after the exit animation, and also when no dialog was found for the
		// key.
		parentViewFragment.setBackPressState(true);
	}
}
