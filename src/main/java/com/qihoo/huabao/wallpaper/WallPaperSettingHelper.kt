/*
 * Runs the flow that sets a chosen wallpaper, either a still image (kind 1) or a video (kind 2),
 * keeping the current selection and the server check result in this singleton's fields. restart
 * supplies the wallpaper, and next drives the flow. next calls check to fetch the check result,
 * and check calls next again, which then branches on the result's opt. That branch either sets the
 * wallpaper directly or goes through checkPay for login, membership, bean purchase or the
 * forever-use prompt. setWallpaper needs storage permission, downloads the file into the cache
 * through loadWallpaper (decrypting videos) and applies it through WallpaperHelper. cancel resets
 * every field, and confirmWait finishes a video set that was still waiting on the system picker.
 */
package com.qihoo.huabao.wallpaper

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.dialog.ChooseDialog
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.type.DecryptState
import com.qihoo.huabao.wallpaper.dialog.ForeverUseDialog
import com.qihoo.huabao.wallpaper.dialog.JoinMemberDialog
import com.qihoo.huabao.wallpaper.dialog.NetWorkLoadingDialog
import com.qihoo.huabao.wallpaper.dialog.PayBeanDialog
import com.qihoo.huabao.wallpaper.dialog.ProgressDialog
import com.qihoo.huabao.wallpaper.dialog.ToastDialog
import com.qihoo.huabao.wallpaper.dialog.WallpagerTypeDialog
import com.qihoo.huabao.wallpaper.utils.DownloadUtils
import com.qihoo.ixvatec.IxvaTecUtils
import com.qihoo.wallpaper.WallpaperHelper

import app.net.bean.WallPagerCheckInfo
import app.stats.StatHelper
import app.util2.AppConfig
import app.util2.PrefsUtils
import app.util2.SingleClickListener
import app.util2.ToastUtils
import app.video.crypto.VideoDecryptor
import ui.activity.BaseActivity

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 描述：公共设置逻辑类
 */
object WallPaperSettingHelper {
    /**
     * Besides tagging, TAG builds the preference key that records whether the storage permission
     * prompt has already been tried.
     */
    private const val TAG = "WallPaperSettingHelper"

    /**
     * The selected wallpaper. check, next and loadWallpaper return early while it is null, but
     * allowSetWallpaper, checkPay and checkSound force-unwrap it, so it must be set through
     * restart before the flow starts.
     */
    var wallpaperInfo: WallPaperInfo? = null
    /**
     * Server check result for the current wallpaper. Null means not fetched yet, which makes next
     * call check. Its opt picks the branch in next, and its fileInfo.downUrl is the download
     * source for videos.
     */
    var wallPaperCheckInfo: WallPagerCheckInfo? = null
    /**
     * Set when a video wallpaper was submitted but its service was not yet running; cleared by
     * confirmWait() once it runs, or by cancel().
     */
    var wait: Boolean = false

    /**
     * setWallpaper passes this plus one as the flags, so 0 becomes 1 and 1 becomes 2. While it
     * stays negative, an image wallpaper gets the type dialog before anything is set.
     */
    var wallpaperType: Int = -1//设置壁纸的位置，-1=未选择，0=桌面，1=锁屏
    /**
     * Stays negative until checkSound or restart fills it. checkSound only prompts while it is
     * negative.
     */
    var soundType: Int = -1//动态壁纸是否需要声音，1=是，0=否


    /**
     * Returns true below API 23 or when both read and write storage are granted. Otherwise it
     * returns false in every case, and with isRequest false it shows nothing. On the first denied
     * call it asks the system for the permissions; on later calls it shows a dialog that can open
     * the app's settings page. Neither path resumes the wallpaper flow, so the caller has to be
     * triggered again after the grant.
     */
    fun checkPermission(
        activity: BaseActivity,
        isRequest: Boolean = true
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readPermission =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
            if (readPermission)
                return true
            else {
                if (!isRequest)
                    return false
                // The flag defaults to true and is cleared right after, so the system prompt is
                // tried at most once per install. Every later denial goes to the explanation
                // dialog instead.
                val isFrist = PrefsUtils.getPref(TAG + "_FRIST", true) as Boolean
                if (isFrist) {
                    // For these three channel values the system request is skipped. The flag below
                    // is still cleared, so the next call in those channels goes straight to the
                    // settings dialog.
                    if(AppConfig.channel != "120003"&&AppConfig.channel != "120002"&&AppConfig.channel != "190041")
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            REQUEST_CODE
                        )
                    PrefsUtils.putPref(TAG + "_FRIST", false)
                } else {
                    val param = Bundle()
                    param.putString("location", "content")
                    StatHelper.sendEvent(activity, "100091", param)
                    val title = activity.getString(R.string.detail_permission_title)
                    val content = activity.getString(R.string.detail_permission_content)
                    val top = activity.getString(R.string.detail_permission_agree)
                    val bottom = activity.getString(R.string.detail_permission_disagree)
                    val chooseDialog = ChooseDialog(activity, title, content, top, bottom)
                    chooseDialog.chooseCallback = object : ChooseDialog.ChooseCallback {
                        override fun top() {
                            val param = Bundle()
                            param.putString("refer", "yes")
                            param.putString("location", "content")
                            StatHelper.sendEvent(activity, "100092", param)
                            // Any failure to open the app details screen is swallowed, and the
                            // dialog simply closes without a toast.
                            try {
                                val uri: Uri = Uri.parse("package:" + activity.getPackageName())
                                val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    uri
                                )
                                activity.startActivity(intent)
                            } catch (e: Throwable) {
                            }
                        }

                        override fun bottom() {
                            val param = Bundle()
                            param.putString("refer", "no")
                            param.putString("location", "content")
                            StatHelper.sendEvent(activity, "100092", param)

                            ToastUtils.showToast(activity, R.string.detail_permission_refuse, 0)
                        }
                    }
                    chooseDialog.show()
                }
                return false
            }
        } else {
            return true
        }
    }

    /**
     * Does nothing without a wallpaper. It shows a loading dialog, runs the repository check on
     * the Default dispatcher and stores the result. It then calls next with isFromLockType false,
     * which now takes the opt branch because the check info is set. A throw skips next, and
     * because the catch swallows it, the dismiss below runs either way.
     */
    internal fun check(activity: BaseActivity) {
        if (wallpaperInfo == null)
            return
        val loadingDialog = NetWorkLoadingDialog(activity, null)
        loadingDialog.show()
        activity.lifecycleScope.launch {
            try {
                wallPaperCheckInfo =
                    withContext(Dispatchers.Default)
                    {
                        WallPaperRepository.checkWallPager(wallpaperInfo!!.id)
                    }
                next(activity, false)
            } catch (e: Throwable) {

            }
            loadingDialog.dismiss()
        }
    }

    /**
     * If a position is already chosen, it sets the wallpaper directly. Otherwise an image opens
     * WallpagerTypeDialog so the user can pick desktop or lock, and a video is set straight away,
     * since the position only applies to images.
     */
    internal fun allowSetWallpaper(activity: BaseActivity) = if(wallpaperType >= 0){
        setWallpaper(activity)
    }else
        if (wallpaperInfo!!.kind == 1) {
            WallpagerTypeDialog(activity, wallpaperInfo!!).show()
        } else {
            setWallpaper(activity)
        }

    /**
     * An image with no position chosen first gets the type dialog. A logged-out user is routed to
     * login. A non-VIP user sees the join-member dialog, and a VIP user continues to
     * allowSetWallpaper, possibly after the forever-use dialog.
     */
    private fun checkPay(activity: BaseActivity){
        if (wallpaperType < 0 && wallpaperInfo!!.kind == 1) {
            WallpagerTypeDialog(activity, wallpaperInfo!!).show()
        }else{

          val userInfo = UserInfoLocal.getUserInfo()
          when (userInfo.token.isEmpty()) {
              true -> {
                  //未登录
                  ARouter.getInstance().build("/manager/RouteLoginActivity").navigation(activity)
              }
              false -> {
                  when (userInfo.isVip==1) {
                      false -> {
                          val param = Bundle()
                          param.putString("picture_id", wallpaperInfo?.id.toString())
                          if(wallpaperInfo!=null&&wallpaperInfo!!.kind == 1)
                          StatHelper.sendEvent(
                              activity,
                              "100078",
                              param
                          )
                        else if(wallpaperInfo!=null&&wallpaperInfo!!.kind == 2)
                                StatHelper.sendEvent(
                                    activity,
                                    "100047",
                                    param
                                )
                          JoinMemberDialog(activity, wallpaperInfo, object : SingleClickListener() {
                              override fun onSingleClick() {
                                  val param = Bundle()
                                  // userInfo is the snapshot taken when checkPay ran, so the
                                  // balance compared is that one. For example, 50 beans against a
                                  // price of 30 opens the pay dialog, while against a price of 60
                                  // it opens the member page. price is force-unwrapped.
                                  if (userInfo.bean >= wallpaperInfo?.price!!) {
                                      param.putString("picture_id", wallpaperInfo?.id.toString())
                                      if(wallpaperInfo!=null&&wallpaperInfo!!.kind == 1)
                                          StatHelper.sendEvent(
                                              activity,
                                              "100082",
                                              param
                                          )
                                      else
                                          if(wallpaperInfo!=null&&wallpaperInfo!!.kind == 2)
                                              StatHelper.sendEvent(
                                                  activity,
                                                  "100051",
                                                  param
                                              )
                                      PayBeanDialog(activity, wallpaperInfo, object : PayBeanDialog.ClickListener {
                                          override fun onPayConfirm() {
                                              WallPaperRepository.buyWallpaper(wallpaperInfo?.id!!,object : WallPaperRepository.BuyWallpaperListener{
                                                  override fun callback(isSuccess: Boolean, errMsg: String?) {
                                                      if(isSuccess)
                                                          // After a successful purchase, check fetches a fresh
                                                          // check result, and next then routes on its new opt.
                                                          // A failed purchase does nothing, and errMsg is not
                                                          // shown.
                                                          check(activity)
                                                  }
                                              })
                                          }
                                      }).show()
                                  } else {
                                      IxvaTecUtils.getInstance().startMemberInfoActivity(
                                          activity,
                                          IxvaTecUtils.PayType.FULL_SCREEN,
                                          "position:video-lable-position/img-lable-position;flat:detail;id:id"
                                      )
                                  }
                              }
                          }).show()
                      }
                      else -> {
                          // For VIPs, when the cloud flag is on, the forever-use dialog goes
                          // first, and only its cancel button continues the flow. With the flag
                          // off, the flow continues directly.
                          if(CloudManager().isShowOwnPic(activity))
                              ForeverUseDialog(
                                  activity,
                                  wallpaperInfo,
                                  object : ForeverUseDialog.ClickListener {
                                      override fun onCancel() {
                                          allowSetWallpaper(activity)
                                      }
                                  }
                              ).show()
                          else
                              allowSetWallpaper(activity)
                      }
                  }
              }
          }
      }
    }

    /**
     * Returns true only once a sound choice exists. When soundType is unset, a wallpaper with
     * sound == 1 gets a dialog: top stores 0 (muted) and bottom stores 1. Any other wallpaper
     * stores 0 directly. Either way next is called with isFromLockType true and false is returned,
     * so the current setWallpaper pass stops. The re-entered pass reaches setWallpaper again,
     * where loadWallpaper reuses the cached non-empty file and this method now returns true.
     */
    internal fun checkSound(activity: BaseActivity): Boolean {
        if (soundType < 0) {
            if (wallpaperInfo!!.sound == 1) {//需要声音设置
                val title = activity.getString(R.string.detail_sound_title)
                val content = activity.getString(R.string.detail_sound_content)
                val top = activity.getString(R.string.detail_sound_top)
                val bottom = activity.getString(R.string.detail_sound_bottom)
                val chooseDialog = ChooseDialog(activity, title, content, top, bottom, true)
                chooseDialog.chooseCallback = object : ChooseDialog.ChooseCallback {
                    override fun top() {
                        val param = Bundle()
                        param.putString("status", "unvoice")
                        StatHelper.sendEvent(activity, "100046", param)
                        soundType = 0
                        next(activity,true)
                    }

                    override fun bottom() {
                        val param = Bundle()
                        param.putString("status", "voice")
                        StatHelper.sendEvent(activity, "100046", param)
                        soundType = 1
                        next(activity,true)
                    }
                }
                chooseDialog.show()
                return false
            } else {
                soundType = 0
                next(activity,true)
                return false
            }
        } else
            return true
    }

    /**
     * Nothing happens when checkPermission returns false, so the user has to start the set again
     * after granting. The work runs in the activity's lifecycleScope. A null or empty path from
     * loadWallpaper ends the pass silently.
     */
    private fun setWallpaper(activity: BaseActivity) {
        if (checkPermission(activity)) {
            activity.lifecycleScope.launch {
                val localPath = loadWallpaper(activity)
                if (!localPath.isNullOrEmpty()) {
                    when (wallpaperInfo!!.kind) {
                        1 -> {
                            val param = Bundle()
                            param.putString("picture_id", wallpaperInfo?.id.toString())
                            // A wallpaperType of 2 is logged with the same "lock" content as 1.
                            if (wallpaperType == 0) {
                                param.putString("content", "desk")
                            } else if (wallpaperType == 1) {
                                param.putString("content", "lock")
                            }else if (wallpaperType == 2) {
                                param.putString("content", "lock")
                            }
                            StatHelper.sendEvent(
                                activity,
                                "100088",
                                param
                            )
                            //设置位置按 wallpaperType + 1 传入
                            val flags = wallpaperType + 1
                                // Only a result of 1 counts as success. Any other result shows no
                                // toast and reports nothing.
                                val rst = WallpaperHelper.setStaticWallpaper(
                                    activity,
                                    localPath,
                                    flags
                                )
                                if (rst == 1) {
                                    val param = Bundle()
                                    param.putString("picture_id", wallpaperInfo?.id.toString())
                                    if (wallpaperType == 0) {
                                        param.putString("content", "desk")
                                    } else if (wallpaperType == 1) {
                                        param.putString("content", "lock")
                                    }
                                    StatHelper.sendEvent(
                                        activity,
                                        "100089",
                                        param
                                    )
                                    ToastDialog(
                                        activity,
                                        activity.getString(R.string.detail_set_success)
                                    ).show()

                                    wallpaperInfo?.let { WallPaperRepository.setWallPagerSuccess(it, 1) }
                                }

                        }
                        else -> {
                            // A false result ends this pass. The flow then resumes through next,
                            // either from the sound dialog's buttons or directly from checkSound.
                            if (checkSound(activity)) {
                                val param = Bundle()
                                param.putString("picture_id", wallpaperInfo?.id.toString())
                                StatHelper.sendEvent(
                                    activity,
                                    "100057",
                                    param
                                )
                                // soundType 1 turns sound on for the video, and 0 turns it off.
                                WallpaperHelper.setVideoWallpaper(
                                    activity,
                                    localPath, soundType == 1
                                )
                                // If the live-wallpaper service is not running yet, the user is
                                // still in the system picker. wait flags that success is pending
                                // so confirmWait() can confirm it when the user comes back.
                                if (WallpaperHelper.isServiceRunning()) {
                                    videoSetSuccess(activity)
                                } else {
                                    wait = true
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * The single success path for videos, shared by a direct set and by confirmWait. It reports
     * the success to the repository, sends the success stat and shows the success toast.
     */
    private fun videoSetSuccess(activity: BaseActivity) {
        wallpaperInfo?.let { WallPaperRepository.setWallPagerSuccess(it, 1) }
        val param = Bundle()
        param.putString("picture_id", wallpaperInfo?.id.toString())
        StatHelper.sendEvent(
            activity,
            "100058",
            param
        )
        ToastDialog(
            activity,
            activity.getString(R.string.detail_set_success)
        ).show()
    }

    /**
     * Called when the user comes back from the system picker: a pending video set whose service
     * now runs is confirmed as a direct set is.
     */
    fun confirmWait(activity: BaseActivity) {
        // wait is cleared before reporting, so repeated calls, such as one on every return to the
        // screen, confirm the pending set at most once.
        if (wait && WallpaperHelper.isServiceRunning()) {
            wait = false
            videoSetSuccess(activity)
        }
    }

    /**
     * Central dispatcher, re-entered from check, checkSound and the sound dialog. Without check
     * info, a priceType 1 wallpaper is checked without login, while any other price type first
     * needs a login token and otherwise routes to login and stops. With check info, opt 1 normally
     * sets the wallpaper, opt 2 or 3 goes through checkPay, and any other opt, including null,
     * does nothing.
     */
    fun next(activity: BaseActivity,isFromLockType:Boolean) {
        if (wallpaperInfo == null)
            return
        //普通的设置流程
        val userInfo = UserInfoLocal.getUserInfo()
        if (wallPaperCheckInfo == null) {
            if (wallpaperInfo?.priceType == 1) {
                check(activity)
            } else {
                if (userInfo.token.isEmpty()) //未登录
                    ARouter.getInstance().build("/manager/RouteLoginActivity")
                        .navigation(activity)
                else
                    check(activity)
            }
        } else {
            when (wallPaperCheckInfo?.opt) {
                1 -> {
                    // Example: opt 1, a VIP user, priceType 2, the cloud flag on and
                    // isFromLockType false goes to checkPay, where the VIP branch shows the
                    // forever-use dialog. The same case with isFromLockType true, as when
                    // re-entered after the sound choice, goes straight to allowSetWallpaper, so
                    // that dialog is not shown twice.
                    if(CloudManager().isShowOwnPic(activity)&&!isFromLockType&&userInfo.isVip==1&&wallpaperInfo?.priceType == 2){
                        checkPay(activity)
                    }else{
                        allowSetWallpaper(activity)
                    }
                }
                2, 3 -> {
                    checkPay(activity)
                }
            }
        }
    }

    /**
     * After this runs, next and check return immediately until restart supplies a new wallpaper.
     * Clearing wait stops confirmWait from reporting a selection that was abandoned.
     */
    fun cancel() {
        wallpaperInfo = null
        wallpaperType = -1
        soundType = -1
        wallPaperCheckInfo = null
        wait = false
    }

    /**
     * Returns null when either state field is missing or when the download or decryption fails,
     * and returns "" when the target file cannot be created. setWallpaper treats both the same
     * way. The cache target is cacheDir/wallpaperImg or cacheDir/wallpaperMp4 plus fileName. A
     * non-empty existing file is reused without downloading, and a zero-length one is deleted and
     * fetched again.
     */
    suspend fun loadWallpaper(
        activity: BaseActivity
    ): String? {
        if (wallpaperInfo == null || wallPaperCheckInfo == null)
            return null
        val localPath =
            activity.cacheDir.absolutePath + "/" + if (wallpaperInfo!!.kind == 1) "wallpaperImg" else "wallpaperMp4"
        val localFile = File(localPath, wallpaperInfo!!.fileName)
        if (localFile.exists()) {
            if (localFile.length()
                > 0
            )
                return localFile.absolutePath
            else {
                localFile.delete()
            }
        }
        var zipLength = 0
        // zipLength is the index of the last slash, so the substring below keeps that slash. For
        // example, "a/b.zip" gives "/b.zip", which File resolves under the wallpaperZip folder. A
        // URL with no slash leaves the index at 0, and the whole string becomes the name.
        if (wallpaperInfo!!.kind != 1 && wallPaperCheckInfo!!.fileInfo.downUrl.contains("/"))
            zipLength = wallPaperCheckInfo!!.fileInfo.downUrl.lastIndexOf("/")
        val param = Bundle()
        param.putString("picture_id", wallpaperInfo!!.id.toString())
        if (wallpaperInfo!!.kind == 1) {
            StatHelper.sendEvent(
                activity,
                "100085",
                param
            )
        } else if (wallpaperInfo!!.kind == 2) {
            StatHelper.sendEvent(
                activity,
                "100054",
                param
            )
        }
        val progressDialog = ProgressDialog(
            activity
        )
        progressDialog.show()
        // Images download straight into the final cache file. Videos download the encrypted file
        // into wallpaperZip first and are decrypted into localFile afterwards.
        val zipFile = if (wallpaperInfo!!.kind == 1) localFile else File(
            activity.cacheDir.absolutePath + "/wallpaperZip",
            wallPaperCheckInfo!!.fileInfo.downUrl.substring(zipLength)
        )
        // An existing target is deleted and recreated, which drops stale content before the
        // download writes into it. A missing parent folder is created first.
        try {
            if (zipFile.exists()) {
                zipFile.delete()
                zipFile.createNewFile()
            } else {
                val zipPath = zipFile.parent
                File(zipPath).mkdirs()
                zipFile.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        // Videos download from the check result's downUrl, and images from the wallpaper's own
        // downloadUrl. Both are force-unwrapped at the download call.
        val url = if (wallpaperInfo?.kind == 2)
            wallPaperCheckInfo?.fileInfo?.downUrl
        else
            wallpaperInfo!!.downloadUrl
        // Suspends until the listener reports success (true) or failure (false). Both callbacks
        // dismiss the progress dialog before resuming.
        val downloadCallBack = suspendCancellableCoroutine<Boolean> { cont ->
            DownloadUtils.download(
                url!!,
                zipFile,
                object :
                    DownloadUtils.OnDownloadListener {

                    override fun onStartDownload() {
                    }

                    override fun onDownloadSuccess(file: File) {
                        val param = Bundle()
                        param.putString(
                            "picture_id",
                            wallpaperInfo!!.id.toString()
                        )
                        if (wallpaperInfo!!.kind == 1) {
                            StatHelper.sendEvent(
                                activity,
                                "100086",
                                param
                            )
                        } else if (wallpaperInfo!!.kind == 2) {
                            StatHelper.sendEvent(
                                activity,
                                "100055",
                                param
                            )
                        }
                        progressDialog.dismiss()
                        cont.resume(true)
                    }

                    override fun onDownloading(progress: Int) {
                        if (wallpaperInfo?.kind == 1) {
                            progressDialog.setProgress(progress)
                        } else {
                            // Video progress is split between the two phases: the download fills 0
                            // to 80 and decryption fills 80 to 100. For example, a download at 50
                            // shows 40, and decryption at 50 shows 80 + 50 / 5 = 90.
                            progressDialog.setProgress(progress * 4 / 5)
                        }
                    }

                    override fun onDownloadFailed() {
                        val param = Bundle()
                        param.putString(
                            "picture_id",
                            wallpaperInfo!!.id.toString()
                        )
                        if (wallpaperInfo!!.kind == 1) {
                            StatHelper.sendEvent(
                                activity,
                                "100087",
                                param
                            )
                        } else if (wallpaperInfo!!.kind == 2) {
                            StatHelper.sendEvent(
                                activity,
                                "100056",
                                param
                            )
                        }
                        progressDialog.dismiss()
                        cont.resume(false)
                    }
                })

        }
        // A failed download ends here with null, and the final cache file is not written.
        if (!downloadCallBack) {
            return null
        }
        // The rest runs on the IO dispatcher. Images return the downloaded file's path directly,
        // and videos are decrypted first.
        return withContext(Dispatchers.IO) {
            if (wallpaperInfo!!.kind != 2) {
                progressDialog.dismiss()
                localFile.absolutePath
            } else {
                //视频壁纸需将下载的文件解密到本地文件
                if (!localFile.exists()) {
                    // Makes sure the decryption target and its folder exist before VideoDecryptor
                    // writes into them.
                    File(localFile.parent).mkdirs()
                    localFile.createNewFile()
                }
                val result = suspendCancellableCoroutine<Boolean> { cont ->
                    VideoDecryptor.decryptFile(zipFile, localFile,
                        object : VideoDecryptor.DecryptCallback {
                            override fun onStart() {

                            }

                            override fun onProcess(process: DecryptState?) {
                                // A null state counts as 0 progress, which shows 80.
                                progressDialog.setProgress(80 + (process?.value ?: 0) / 5)
                            }

                            override fun onFinished(success: Boolean, exception: Exception) {
                                if (!success) {
                                    // A failed decryption deletes the output, so the non-empty
                                    // check at the top of this method cannot later reuse a partial
                                    // file.
                                    localFile.delete()
                                }
                                cont.resume(success)
                            }
                        })
                }
                if (result) {
                    progressDialog.dismiss()
                    localFile.absolutePath
                } else {
                    progressDialog.dismiss()
                    null
                }
            }
        }
    }


    /**
     * Stores the wallpaper and returns the helper, so calls can be chained. Images force soundType
     * to 0 because no sound prompt applies to them. wallpaperType, the check info, wait and a
     * video's soundType keep their earlier values unless cancel ran first.
     */
    fun restart(wallpaperInfo: WallPaperInfo): WallPaperSettingHelper {
        this.wallpaperInfo = wallpaperInfo
        if(wallpaperInfo.kind == 1)
            soundType = 0
        return this
    }

    /**
     * Request code passed to requestPermissions by checkPermission. The activity receives it back
     * in its permission result callback.
     */
    const val REQUEST_CODE = 0x46
}
