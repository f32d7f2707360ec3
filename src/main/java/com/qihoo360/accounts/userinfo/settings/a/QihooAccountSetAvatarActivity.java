/*
 * Lets the user replace their profile picture with a photo from the camera or the gallery, crops
 * it to a square, uploads it and returns the new avatar and refreshed q and t to the caller. A
 * click on an option first checks permissions. If a request is needed, the check returns false and
 * its callback resumes the action later. The camera or gallery result comes back with code 161 or
 * 160 and is sent to a 1:1 crop with code 162; the crop result triggers the upload through
 * ModifyUserHeadShot. The two fixed files on external storage carry the image between these steps.
 * A result that is not OK, or an unknown request code, ends the screen through exitForCancel.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.NotificationUtils;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.tools.PhotoUtils;
import com.qihoo360.accounts.userinfo.settings.tools.SDCardUtils;

import permission.PermissionManager;
import permission.PermissionResult;
import permission.SdkUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 更换头像
 * <p>
 * 使用 launch 函数进行启动
 */
public class QihooAccountSetAvatarActivity extends TwoOptionsDialogActivity {
	
	private static final String TAG = QihooAccountSetAvatarActivity.class.getSimpleName();
	
	/**
	 * Output width and height handed to every crop request together with a 1:1 aspect, so the
	 * uploaded image is 150 by 150.
	 */
	private static final int OUTPUT_X = 150;
	private static final int OUTPUT_Y = 150;
	/**
	 * Request codes told apart in onActivityResult: 160 for the gallery pick, 161 for the camera
	 * shot and 162 for the crop. They must stay distinct.
	 */
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 162;
	/**
	 * Appended to the application package name to form the FileProvider authority; for package
	 * "a.b" it gives "a.b.quc.settings.fileprovider", which has to match a provider declared in
	 * the manifest or getUriForFile throws.
	 */
	private final String FILEPROVIDER_AUTHORITIES = ".quc.settings.fileprovider";
	
	private String mAccountQ;
	private String mAccountT;
	private ModifyUserHeadShot mModifyHead;
	
	private AccountCustomDialog mLoadingDialog;
	private Uri mImageUri;
	private Uri mCropImageUri;
	/**
	 * Fixed paths reused on every run: the camera writes photo.jpg, and the crop writes
	 * crop_photo.jpg, which uploadUserHeadShot then reads back.
	 */
	private File mFileUri = new File(Environment.getExternalStorageDirectory().getPath()+ "/photo.jpg");
	private File mFileCropUri = new File(Environment.getExternalStorageDirectory().getPath()+ "/crop_photo.jpg");
	
	private PermissionManager mPermissionManager;
	/**
	 * The camera flow needs both permissions, while the gallery flow asks only for storage.
	 */
	private String[] mPermissions = {
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private String[] mPermissionStorage = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	/**
	 * On timeout the loading dialog is only dismissed; the upload request itself is left running.
	 */
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};
	
	@Override
	public int getDialogTitleResId() {
		return R.string.qihoo_accounts_setting_avatar_title;
	}
	
	@Override
	public int getOptionOneResId() {
		return R.string.qihoo_accounts_setting_avatar_from_camera;
	}
	
	@Override
	public int getOptionTwoResId() {
		return R.string.qihoo_accounts_setting_avatar_from_album;
	}
	
	@Override
	public void onOptionOneClicked() {
		if (checkCameraPermission()) {
			takePicture();
		}
	}
	
	@Override
	public void onOptionTwoClicked() {
		if (checkStoragePermission()) {
			PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
		}
	}
	
	/**
	 * 跳转到设置-选择头像
	 *
	 * @param activity    activity
	 * @param accountQ    q
	 * @param accountT    t
	 * @param requestCode 请求码
	 */
	public static void launch(Activity activity, @NonNull String accountQ, @NonNull String accountT, int requestCode) {
		// These extra keys must match the ones read in initDataFromBundle.
		Intent intent = new Intent(activity, QihooAccountSetAvatarActivity.class);
		intent.putExtra("qihoo_account_q", accountQ);
		intent.putExtra("qihoo_account_t", accountT);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed step, whether camera, gallery or crop, closes the whole screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CODE_GALLERY_REQUEST:
					if (SDCardUtils.hasSdcard()) {
						mCropImageUri = Uri.fromFile(mFileCropUri);
						Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							try {
								String fileUrl = newUri.getPath();
								newUri = FileProvider.getUriForFile(this, getApplication().getPackageName()+ FILEPROVIDER_AUTHORITIES, new File(fileUrl));
							} catch (Exception e) {
								e.printStackTrace();
								exitForCancel();
								return;
							}
						}
						PhotoUtils.cropImageUri(this, newUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
					} else {
						ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
					}
					break;
				case CODE_CAMERA_REQUEST:
					// mImageUri was set by takePicture before the camera opened, so it points at
					// photo.jpg.
					mCropImageUri = Uri.fromFile(mFileCropUri);
					PhotoUtils.cropImageUri(this, mImageUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
					break;
				case CODE_RESULT_REQUEST:
					// The crop has written mFileCropUri, so the upload can read it now.
					hideView();
					uploadUserHeadShot();
					break;
				default:
					exitForCancel();
					break;
			}
		} else {
			exitForCancel();
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDataFromBundle(getIntent().getExtras());
		
		// Upload callbacks: both close the loading dialog first. An error shows the message and
		// cancels; a success hands avatar, q and t back to the caller.
		mModifyHead = new ModifyUserHeadShot(this, ClientAuthKey.getInstance(), new IUploadHeadShotListener() {
			@Override
			public void onUploadError(int errno, int errType, final String message) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
				// When notifications are disabled, the message is shown with a plain Toast posted
				// to the UI thread instead of through ToastManager.
				if (NotificationUtils.isNotificationEnable(QihooAccountSetAvatarActivity.this)) {
					ToastManager.getInstance().showToast(mContext, message);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
						}
					});
				}
				exitForCancel();
			}
			@Override
			public void onUploadSuccess(String avatar, String q, String t) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
				ToastManager.getInstance().showToast(
								mContext,
								getStringByResourceUtils(R.string.qihoo_accounts_setting_avatar_upload_success));
				// The caller reads the new avatar and the refreshed q and t from these keys.
				Intent data = new Intent();
				data.putExtra("qihoo_accounts_setting_new_avatar", avatar);
				data.putExtra("qihoo_accounts_setting_q", q);
				data.putExtra("qihoo_accounts_setting_t", t);
				exitForSuccess(data);
			}
		});

		mPermissionManager = new PermissionManager(this);
		
	}
	
	@Override
	public void onDestroy() {
		// Closes any loading dialog still showing before the activity is torn down.
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
		super.onDestroy();
	}
	
	/**
	 * With no extras, q and t stay null.
	 */
	private void initDataFromBundle(Bundle bundle) {
		if (bundle != null) {
			mAccountQ = bundle.getString("qihoo_account_q");
			mAccountT = bundle.getString("qihoo_account_t");
		}
	}
	
	private void takePicture() {
		if (SDCardUtils.hasSdcard()) {
			// Starts with a file Uri. On N and above it is replaced by a FileProvider Uri, and if
			// that throws the file Uri is kept.
			mImageUri = Uri.fromFile(mFileUri);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					mImageUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + FILEPROVIDER_AUTHORITIES, mFileUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			PhotoUtils.takePicture(this, mImageUri, CODE_CAMERA_REQUEST);
		} else {
			ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
		}
	}
	
	private void uploadUserHeadShot() {
		DataInputStream dataInputStream = null;
		// Opens the cropped file as the upload body. The loading dialog is shown before the
		// request and is closed by the listener set in onCreate.
		try {
			FileInputStream fileInputStream = new FileInputStream(mFileCropUri);
			dataInputStream = new DataInputStream(fileInputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 13, mLoadingTimeOutListener);
		mModifyHead.request(mAccountQ, mAccountT, "q", dataInputStream, "jpeg");
	}
	
	private boolean checkCameraPermission() {
		// Below API 23 permissions are granted at install time, so no runtime request is made.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return true;
		}
		boolean hasPermission = checkGranted();
		if (!hasPermission) {
			try {
				mPermissionManager.requestPermissions(new SdkUtil() {
					// Captured once as the number of permissions still missing, 0 to 2. With both
					// missing it starts at 2, so takePicture runs only on the second callback that
					// finds both granted; with one missing it runs on the first.
					public int permissionsCount = getNotGrantedNum();
					@Override
					public void onCallback(PermissionResult result) {
						// Still missing after the dialog, so a toast is shown and no picture is
						// taken.
						if (!checkGranted()) {
							ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_camera_permission));
						} else {
							permissionsCount--;
							if (permissionsCount == 0) {
								takePicture();
							}
						}
					}
				}, mPermissions);
			} catch (Exception e) {
				e.printStackTrace();
				ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_camera_permission));
			}
			// False tells onOptionOneClicked not to act now; the callback above takes over.
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True only when both camera and storage are granted.
	 */
	private boolean checkGranted() {
		int permissionCa = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int permissionSd = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionCa == PackageManager.PERMISSION_GRANTED && permissionSd == PackageManager.PERMISSION_GRANTED;
	}
	
	private int getNotGrantedNum() {
		int num = 0;
		int permissionCa = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int permissionSd = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCa != PackageManager.PERMISSION_GRANTED) {
			num++;
		}
		if (permissionSd != PackageManager.PERMISSION_GRANTED){
			num++;
		}
		return num;
	}
	
	/**
	 * Same pattern as checkCameraPermission for storage alone; once it is granted, the callback
	 * opens the gallery directly.
	 */
	private boolean checkStoragePermission() {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return true;
		}
		boolean hasPermission = checkStorageGranted();
		if (!hasPermission) {
			try {
				mPermissionManager.requestPermissions(new SdkUtil() {
					@Override
					public void onCallback(PermissionResult result) {
						if (!checkStorageGranted()) {
							ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_storage_permission));
						} else {
							PhotoUtils.openPic(QihooAccountSetAvatarActivity.this, CODE_GALLERY_REQUEST);
						}
					}
				}, mPermissionStorage);
			} catch (Exception e) {
				e.printStackTrace();
				ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_storage_permission));
			}
			return false;
		} else {
			return true;
		}
	}
	
	private boolean checkStorageGranted() {
		int permissionSd = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionSd == PackageManager.PERMISSION_GRANTED;
	}
}
