/*
 * Shows a date wheel preset to the user's current birthday and sends the chosen date, formatted as
 * yyyy-MM-dd, through SettingModifyBirthday along with qid, q and t. On success it returns the new
 * birthday to the caller. initDataFromBundle calls mTimePickerView.setDate, so the picker built in
 * initViews must exist before onCreate reads the extras. Dates later than now are snapped back to
 * the stored birthday while scrolling, and a confirmed selection reaches modifyBirthday through
 * the OnTimeSelectListener.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyBirthday;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置生日的界面
 * <p>
 * 使用 launch 函数进行启动
 */
public class QihooAccountSetBirthdayActivity extends WheelOptionsDialogActivity {
	
	/**
	 * The same pattern is used to format the chosen date and, by splitting on "-", to parse the
	 * incoming birthday.
	 */
	private static final String SIMPLE_DATE_FORMATE = "yyyy-MM-dd";
	
	private SettingModifyBirthday mModifyBirthday;
	private String mQid;
	private String mAccountQ;
	private String mAccountT;
	private String mBirthday;
	
	private AccountCustomDialog mLoadingDialog;
	
	private TimePickerView mTimePickerView;
	
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {// 超时
			dialog.dismiss();
		}
	};
	
	private String getTime(Date date) {
		// A new formatter is created per call; a Date on 5 March 1990 gives "1990-03-05".
		SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMATE);
		return format.format(date);
	}

	private void initDataFromBundle(Bundle bundle) {
		if (bundle != null) {
			mQid = bundle.getString("qihoo_accounts_setting_qid");
			mAccountQ = bundle.getString("qihoo_account_q");
			mAccountT = bundle.getString("qihoo_account_t");
			mBirthday = bundle.getString("qihoo_account_setting_birthday");
			// mTimePickerView is built in initViews, which has to have run by this point.
			mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
		}
	}
	
	@Override
	public int getTopBarTitleResId() {
		return R.string.qihoo_accounts_setting_birthday_title;
	}
	
	@Override
	public void onTopBarSubmitClicked() {
		// The top-bar submit button is forwarded to the picker, which confirms the current wheel
		// selection.
		mTimePickerView.onSubmitClicked();
	}
	
	/**
	 * 跳转到生日更改页面
	 *
	 * @param activity    activity
	 * @param qid         用户id
	 * @param accountQ    q
	 * @param accountT    t
	 * @param birthday    生日
	 * @param requestCode 请求码
	 */
	public static void launch(Activity activity, @NonNull String qid, @NonNull String accountQ, @NonNull String accountT,
	                          @NonNull String birthday, int requestCode) {
		// These extra keys must match those read in initDataFromBundle.
		Intent intent = new Intent(activity, QihooAccountSetBirthdayActivity.class);
		intent.putExtra("qihoo_accounts_setting_qid", qid);
		intent.putExtra("qihoo_account_q", accountQ);
		intent.putExtra("qihoo_account_t", accountT);
		intent.putExtra("qihoo_account_setting_birthday", birthday);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mModifyBirthday = new SettingModifyBirthday();

		initDataFromBundle(getIntent().getExtras());
	}
	
	private void modifyBirthday(final String birthday) {
		mModifyBirthday.request(QihooAccountSetBirthdayActivity.this,
						mQid,
						mAccountQ,
						mAccountT,
						birthday,
						new BaseModifyCustomInfo.IModifyCustomInfoListener() {
							@Override
							public void onStart() {
								// 加载框
								mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
							}
							
							@Override
							public void onError(int errno, int errType, String message, RpcResponseInfo info) {
								// An error only shows the message and keeps the screen open, so
								// the user can pick again.
								CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
								ToastManager.getInstance().showToast(mActivity, message);
							}
							
							@Override
							public void onSuccess() {
								CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
								Intent data = new Intent();
								// Returns the formatted string under the same key used for the
								// launch extra.
								data.putExtra("qihoo_account_setting_birthday", birthday);
								exitForSuccess(data);
								ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
							}
		});
	}
	
	@Override
	public void onDestroy() {
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
		super.onDestroy();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		showTimePickerView();
	}
	
	private void showTimePickerView() {
		mTimePickerView = new TimePickerBuilder(mPickerViewLayout, new OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				modifyBirthday(getTime(date));
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			
			@Override
			public void onTimeSelectChanged(Date date) {
				// Any date after the current moment resets the wheel to the stored birthday, or to
				// the default from parseDefaultCalendar when none was given.
				if (date.after(Calendar.getInstance().getTime())) {
					mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
				}
			}
		}).build();
	}
	

	/**
	 * Parses "yyyy-MM-dd" into a Calendar. For "1990-03-05": year 1990; the month has a leading
	 * '0', so '3' - '0' gives 3, which becomes 2 because Calendar months start at 0; the day is 5.
	 * A non-empty string without exactly three parts leaves today's date.
	 */
	private Calendar parseDefaultCalendar(String birthday) {
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(birthday)) {
			String[] defaultDate = birthday.split("-");
			if (defaultDate.length == 3) {
				int year = Integer.parseInt(defaultDate[0]);
				int month = defaultDate[1].charAt(0) == '0' ? defaultDate[1].charAt(1) - '0' : Integer.parseInt(defaultDate[1]);
				month = month - 1;
				int day = defaultDate[2].charAt(0) == '0' ? defaultDate[2].charAt(1) - '0' : Integer.parseInt(defaultDate[2]);
				c.set(year, month, day);
			}
		} else {
			// With an empty or null birthday, the wheel starts at 1 January 2000 (month 0).
			c.set(2000, 0, 1);
		}
		return c;
	}

}
