/*
 * Turns the wallpaper held in wallpaperInfo into a local file path and hands it to an
 * ISkinSetCallback. chatSkinSet is the entry point. After a one-time notification prompt, it asks
 * the server through checkSkin whether the wallpaper may be used. Depending on the returned opt,
 * the user's login and VIP state, and whether reward ads are enabled, it either proceeds or opens
 * a reward-ad, membership or bean-purchase dialog, and a granted reward or completed purchase
 * loops back into checkSkin. allowSetWallpaperSkin then checks storage permission, and
 * loadWallpaper downloads the file and decrypts kind 2 wallpapers. wallpaperInfo must be set
 * before chatSkinSet, while wallPaperCheckInfo and skinSetCallback are singleton state written
 * early and read by later steps.
 */
package com.qihoo.huabao.wallpaper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter

import com.qihoo.common.data.listener.CommonListener
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.dialog.AdLoadingDialog
import com.qihoo.common.dialog.ChooseDialog
import com.qihoo.common.dialog.NetWorkLoadingDialog
import com.qihoo.common.dialog.NotifyPermissionDialog
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.type.DecryptState
import com.qihoo.huabao.ad.AdHelper
import com.qihoo.huabao.ad.AdManager
import com.qihoo.huabao.wallpaper.dialog.JoinMemberDialog
import com.qihoo.huabao.wallpaper.dialog.PayBeanDialog
import com.qihoo.huabao.wallpaper.dialog.ProgressDialog
import com.qihoo.huabao.wallpaper.dialog.RewardVideoAdDialog
import com.qihoo.huabao.wallpaper.utils.DownloadUtils
import com.qihoo.huabao.wallpaper.utils.RewardVideoReportUtils
import com.qihoo.huabao.wallpaper.utils.WallpaperDownloadUtils
import com.qihoo.ixvatec.IxvaTecUtils

import app.net.bean.WallPagerCheckInfo
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.Logger
import app.util2.NotifyUtils
import app.util2.PrefsUtils
import app.util2.SingleClickListener
import app.util2.ToastUtils
import app.video.crypto.VideoDecryptor
import ui.activity.BaseActivity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume

//设置皮肤帮助类
object SkinSettingHelper {
    private const val TAG = "SkinSettingHelper"

    /**
     * Request code passed to ActivityCompat.requestPermissions for the storage permissions, so the
     * result reaches the host activity's permission callback tagged with this value.
     */
    const val REQUEST_CODE = 0x47

    /**
     * Callers assign this before chatSkinSet, which does nothing while it is null. Most later
     * steps read the field again at the moment they run, so reassigning it mid-flow changes which
     * wallpaper is downloaded and reported.
     */
    var wallpaperInfo: WallPaperInfo? = null

    /**
     * Result of the last server check, written by checkSkin; loadWallpaper returns null while it
     * is unset and takes the kind 2 download URL from its fileInfo.
     */
    private var wallPaperCheckInfo: WallPagerCheckInfo? = null

    /**
     * Replaced on every chatSkinSet call that gets past the notification prompt and never cleared,
     * so a checkSkin rerun after a purchase or reward still reports to it.
     */
    private var skinSetCallback: ISkinSetCallback? = null

    /**
     * Returns early when no wallpaper is set or when the notification prompt was just shown, so
     * the user must trigger it again. With reward ads enabled it goes straight to checkSkin.
     * Otherwise priceType 1 skips the login requirement, and any other priceType needs a non-empty
     * token, else the login route opens and the flow stops.
     */
    fun chatSkinSet(activity: BaseActivity, skinSetCallback: ISkinSetCallback?) {
        if (this.wallpaperInfo == null) return
        //检查是否开启推送通知权限
        val showDialog = notifyPermission(activity)
        if (showDialog) return

        SkinSettingHelper.skinSetCallback = skinSetCallback

        Logger.d(TAG, "chatSkinSet showRewardAd(): ${AdManager.showRewardAd()}")
        //有激励广告时直接走检查接口
        if (AdManager.showRewardAd()) {
            checkSkin(activity)
        } else {
            //没有激励广告：免费壁纸直接检查，未登录先去登录
            val userInfo = UserInfoLocal.getUserInfo()
            // Checked before the token so a priceType 1 wallpaper reaches checkSkin even for a
            // logged-out user.
            if (wallpaperInfo?.priceType == 1) {
                checkSkin(activity)
                return
            }
            if (userInfo.token.isEmpty()) {
                ARouter.getInstance().build("/manager/RouteLoginActivity")
                    .navigation(activity)
                return
            }
            //登陆了，需要走检查接口 看是否需要购买
            checkSkin(activity)
        }
    }

    /**
     * Shows a loading dialog and runs the repository check on Dispatchers.Default, then dispatches
     * on opt. A value of 1 means allowed, except that a VIP user with priceType 2 goes through
     * checkPaySkin. Values 2 and 3 always go to checkPaySkin, and any other value ends the flow
     * with no callback. The work runs in the activity's lifecycleScope, so it is cancelled with
     * that lifecycle.
     */
    private fun checkSkin(activity: BaseActivity) {
        if (wallpaperInfo == null) return
        val loadingDialog = NetWorkLoadingDialog(activity, null)
        loadingDialog.show()
        activity.lifecycleScope.launch {
            // Any exception from the network call or the dispatch below is caught here and only
            // logged in debug builds; skinSetCallback hears nothing in that case.
            kotlin.runCatching {
                wallPaperCheckInfo = withContext(Dispatchers.Default) {
                    WallPaperRepository.checkWallPager(wallpaperInfo!!.id)
                }

                Logger.d(TAG, "checkSkin wallPaperCheckInfo.opt: ${wallPaperCheckInfo!!.opt}")
                when (wallPaperCheckInfo?.opt) {
                    //不需要付费直接设置
                    1 -> {
                        //vip用户设置付费皮肤时走付费检查
                        val userInfo = UserInfoLocal.getUserInfo()
                        if (userInfo.isVip == 1) {
                            if (wallpaperInfo?.priceType == 2) {
                                checkPaySkin(activity)
                            } else {
                                allowSetWallpaperSkin(activity)
                            }
                        } else {
                            //非vip用户直接设置
                            allowSetWallpaperSkin(activity)
                        }
                    }
                    //需要通过激励广告、Vip、U豆得到允许后允许设置
                    2, 3 -> {
                        checkPaySkin(activity)
                    }
                }
            }.onFailure {
                if (Logger.isDebug()) Logger.warn(TAG, "checkSkin error: ${it.message}")
            }
            // Reached on success and on a caught failure alike, so the loading dialog closes
            // either way; dialogs opened by the branches above stay on screen.
            loadingDialog.dismiss()
        }
    }


    /**
     * Logged out: the reward-ad dialog if reward ads are on, else the login route. Logged in: a
     * VIP user (isVip == 1) proceeds directly, and others get the reward-ad dialog, or the
     * membership dialog when reward ads are off.
     */
    private fun checkPaySkin(activity: BaseActivity) {
        Logger.d(TAG, "checkPaySkin showRewardAd(): ${AdManager.showRewardAd()}")
        val userInfo = UserInfoLocal.getUserInfo()
        //未登录时，有激励广告入口则展示弹窗，否则去登录
        if (userInfo.token.isEmpty()) {
            if (AdManager.showRewardAd()) {
                showAdOrVipDialog(activity)
            } else {
                ARouter.getInstance().build("/manager/RouteLoginActivity").navigation(activity)
            }

        } else {
            //是否为VIP，不是则显示激励广告入口，没有激励广告时展示开通会员弹窗
            if (userInfo.isVip == 1) {
                allowSetWallpaperSkin(activity)
            } else {
                if (AdManager.showRewardAd()) {
                    showAdOrVipDialog(activity)
                } else {
                    showOpenVipDialog(activity)
                }
            }
        }
    }

    /**
     * Proceeds only when storage permission is already held; otherwise checkPermission starts a
     * request or shows the settings dialog, and nothing is downloaded on this call. A null or
     * empty path from loadWallpaper becomes onFailed.
     */
    private fun allowSetWallpaperSkin(activity: BaseActivity) {
        if (checkPermission(activity)) {
            activity.lifecycleScope.launch {
                val path = loadWallpaper(activity)
                if (path.isNullOrEmpty()) skinSetCallback?.onFailed()
                else skinSetCallback?.onSuccess(path)
            }
        }
    }

    /**
     * Returns true below API 23 or when both external storage permissions are granted. On a denial
     * while the WallPaperSettingHelper_FRIST preference is still true, it fires the system request
     * and clears the flag. On later denials it shows a ChooseDialog whose top button opens this
     * app's details page in system settings. Both denial paths return false at once, without
     * waiting for the user.
     */
    fun checkPermission(activity: BaseActivity): Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) {
                // Defaults to true, so the system request is shown once and only the settings
                // dialog appears afterwards, until the preference is reset.
                val firstPer = PrefsUtils.get("WallPaperSettingHelper_FRIST", true) as Boolean
                if (firstPer){
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        REQUEST_CODE
                    )
                    PrefsUtils.put("WallPaperSettingHelper_FRIST", false)
                }else{
                    //要去设置界面获取权限
                    val dialog = ChooseDialog(
                        activity,
                        activity.getString(R.string.detail_permission_title),
                        activity.getString(R.string.detail_permission_content),
                        activity.getString(R.string.detail_permission_agree),
                        activity.getString(R.string.detail_permission_disagree)
                    )
                    // Both buttons send the same stat event with refer set to yes or no, so the
                    // two choices can be told apart in reports.
                    dialog.chooseCallback = object : ChooseDialog.ChooseCallback {
                        override fun top() {
                            val bundle = Bundle()
                            bundle.putString("refer", "yes")
                            bundle.putString("location", "content")
                            StatHelper.sendEvent(activity, "100092", bundle)
                            // Any throwable from starting the settings screen is swallowed, so the
                            // click cannot crash the dialog.
                            try {
                                val uri: Uri = Uri.parse("package:${activity.packageName}")
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                                activity.startActivity(intent)
                            } catch (ignore: Throwable) {

                            }
                        }

                        override fun bottom() {
                            val bundle = Bundle()
                            bundle.putString("refer", "no")
                            bundle.putString("location", "content")
                            StatHelper.sendEvent(activity, "100092", bundle)
                            ToastUtils.showToast(activity, R.string.detail_permission_refuse, 0)
                        }
                    }
                    dialog.show()
                }
                return false
            }
        }
        return true
    }

    //下载壁纸并处理
    private suspend fun loadWallpaper(activity: BaseActivity): String? {
        if (wallpaperInfo == null || wallPaperCheckInfo == null) {
            return null
        }
        val info = wallpaperInfo!!

        //判断文件是否存在
        val resultFile = WallpaperDownloadUtils.getResultFile(activity, info)
        // A zero-length file counts as a broken earlier download: it is deleted, and the normal
        // download path below runs.
        if (resultFile.exists()){
            if (resultFile.length()>0) {
                skinButtonClickReport(activity, "设为皮肤-已下载")
                return resultFile.absolutePath
            } else {
                //若文件大小为0，则删除且重新下载
                resultFile.delete()
            }
        }

        //上报下载
        val downloadBundle = Bundle()
        downloadBundle.putString("picture_id", wallpaperInfo!!.id.toString())
        if (wallpaperInfo!!.kind == 1) {
            StatHelper.sendEvent(activity, "100085", downloadBundle)
        } else if (wallpaperInfo!!.kind == 2) {
            StatHelper.sendEvent(activity, "100054", downloadBundle)
        }
        // Sent after the cache check, so each call reports exactly one of the downloaded or
        // not-downloaded cases.
        skinButtonClickReport(activity, "设为皮肤-未下载")
        val dialog = ProgressDialog(activity)
        dialog.show()
        // 视频壁纸不能直接设置，先下载为加密文件
        val target = if (info.kind == 1) {
            //静态
            resultFile
        } else {
            //直播、视频壁纸
            WallpaperDownloadUtils.getVideoDownloadFile(activity, info)
        }
        // An existing target is deleted and then recreated empty; otherwise its parent directories
        // are made first. Any exception closes the progress dialog and returns an empty string.
        try {
            if (target.exists()) {
                target.delete()
            } else {
                val path = target.parent
                if (path != null) {
                    File(path).mkdirs()
                }
            }
            withContext(Dispatchers.IO) {
                target.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dialog.dismiss()
            return ""
        }
        //下载地址，视频壁纸下载encry文件
        val url = if (wallpaperInfo?.kind == 2) wallPaperCheckInfo?.fileInfo?.downUrl else wallpaperInfo!!.downloadUrl
        // Turns the listener-based download into a suspending call that resumes with true on
        // success and false on failure. Each path sends its kind-specific stat event and closes
        // the progress dialog before resuming.
        val ret = suspendCancellableCoroutine<Boolean> {
            DownloadUtils.download(url!!, target, object : DownloadUtils.OnDownloadListener {
                //下载失败
                override fun onDownloadFailed() {
                    val downloadFailedBundle = Bundle()
                    downloadFailedBundle.putString(
                        "picture_id",
                        wallpaperInfo!!.id.toString()
                    )
                    if (wallpaperInfo!!.kind == 1) {
                        StatHelper.sendEvent(activity, "100087", downloadFailedBundle)
                    } else if (wallpaperInfo!!.kind == 2) {
                        StatHelper.sendEvent(activity, "100056", downloadFailedBundle)
                    }
                    dialog.dismiss()
                    it.resume(false)
                }

                //下载成功
                override fun onDownloadSuccess(file: File) {
                    val downloadSucceedBundle = Bundle()
                    downloadSucceedBundle.putString(
                        "picture_id",
                        wallpaperInfo!!.id.toString()
                    )
                    if (wallpaperInfo!!.kind == 1) {
                        StatHelper.sendEvent(activity, "100086", downloadSucceedBundle)
                    } else if (wallpaperInfo!!.kind == 2) {
                        StatHelper.sendEvent(activity, "100055", downloadSucceedBundle)
                    }
                    dialog.dismiss()
                    it.resume(true)
                }

                // 当前下载进度
                override fun onDownloading(progress: Int) {
                    // Kind 1 shows the raw percentage. Other kinds fill only 0 to 80 so decryption
                    // can use the rest; for example, progress 50 shows (50 * 4) / 5 = 40, and 99
                    // shows 79 by integer division.
                    if (wallpaperInfo != null && wallpaperInfo!!.kind == 1) {
                        //展示百分比
                        dialog.setProgress(progress)
                    } else {
                        //若是加密文件，后续还需要解密，占比80%
                        dialog.setProgress((progress * 4) / 5)
                    }
                }

                // 即将开始下载
                override fun onStartDownload() {
                }
            })
        }

        // A failed download shows a toast through the application context and returns null, which
        // the caller turns into onFailed.
        if (!ret) {
            ToastUtils.showToast(ContextHolder.getContext(), "下载错误，请重试", 1000)
            return null
        }
        //下载成功，对于视频类进行解密操作，耗时操作放在IO线程
        return withContext(Dispatchers.IO) {
            // Only kind 2 needs decryption; for any other kind the result file's path is returned
            // here.
            if (wallpaperInfo!!.kind != 2) {
                dialog.dismiss()
                return@withContext resultFile.absolutePath
            }
            //判断解密后的文件是否存在
            if (!resultFile.exists()) {
                File(resultFile.parent).mkdirs()
                resultFile.createNewFile()
            }
            //解密视频为mp4
            val decrypt = suspendCancellableCoroutine<Boolean> {
                VideoDecryptor.decryptFile(target, resultFile, object : VideoDecryptor.DecryptCallback {
                    override fun onStart() {
                    }

                    override fun onFinished(success: Boolean, exception: Exception) {
                        if (!success) {
                            resultFile.delete()
                        }
                        it.resume(success)
                    }

                    override fun onProcess(state: DecryptState?) {
                        //解密占比20%
                        dialog.setProgress((state?.value ?: 0) / 5 + 80)
                    }
                })
            }
            dialog.dismiss()
            if (decrypt) resultFile.absolutePath else null
        }
    }

    //检查通知权限
    private fun notifyPermission(activity: BaseActivity): Boolean {
        val hasRequested = PrefsUtils.get("sp_key_notify_permission", false) as Boolean
        //未请求过
        if (!hasRequested) {
            //只请求一次
            PrefsUtils.put("sp_key_notify_permission", true)

            //未开启推送
            val compat = NotificationManagerCompat.from(activity)
            if (!compat.areNotificationsEnabled()) {
                val dialog = NotifyPermissionDialog(activity)
                dialog.setDialogCallback(object : IDialogCallback {
                    override fun callBack(code: Int) {
                        if (code == 0) {
                            NotifyUtils.openSettings(activity)
                        }
                    }
                })
                dialog.show()

                StatHelper.sendEvent(activity, "100203", null)
                return true
            }
        }
        return false
    }

    //展示开通会员弹窗
    private fun showOpenVipDialog(activity: BaseActivity) {
        Logger.d(TAG, "showOpenVioDialog")
        reportPayDialogShow(activity)
        JoinMemberDialog(activity, wallpaperInfo, object : SingleClickListener() {
            override fun onSingleClick() {
                val userInfo = UserInfoLocal.getUserInfo()
                // A balance equal to the price counts as enough; for example, bean 10 and price 10
                // goes to showPayBeanDialog.
                if (userInfo.bean >= wallpaperInfo?.price!!) {
                    showPayBeanDialog(activity)
                } else {
                    //数据包获取参数
                    val position =
                        "position:video-lable-position/img-lable-position;flat:detail;id:id"
                    IxvaTecUtils.getInstance()
                        .startMemberInfoActivity(
                            activity,
                            IxvaTecUtils.PayType.FULL_SCREEN,
                            position
                        )
                }
            }
        }).show()
    }

    //展示激励视频弹窗
    private fun showAdOrVipDialog(activity: BaseActivity) {
        Logger.d(TAG, "showAdOrVipDialog")
        val dialog = RewardVideoAdDialog(activity)
        dialog.watchRewardVideo = { showRewardAd(activity) }
        dialog.openVipClick = {
            val userInfo = UserInfoLocal.getUserInfo()
            if (userInfo.bean >= wallpaperInfo?.price!!) {
                showPayBeanDialog(activity)
            } else {
                //数据包获取参数
                val position = "position:video-lable-position/img-lable-position;flat:detail;id:id"
                IxvaTecUtils.getInstance()
                    .startMemberInfoActivity(
                        activity,
                        IxvaTecUtils.PayType.FULL_SCREEN,
                        position
                    )
            }
        }
        dialog.show(wallpaperInfo?.id.toString(), "皮肤")
    }

    /**
     * Picks the stat event by kind; kinds other than 1 and 2 send nothing.
     */
    private fun reportPayDialogShow(activity: BaseActivity){
        //上报
        val bundle = Bundle()
        bundle.putString("picture_id", wallpaperInfo?.id.toString())
        if (wallpaperInfo?.kind == 1) {
            StatHelper.sendEvent(activity, "100078", bundle)
        } else if (wallpaperInfo?.kind == 2) {
            StatHelper.sendEvent(activity, "100047", bundle)
        }
    }

    /**
     * Same kind-based choice as reportPayDialogShow, with the bean-dialog events.
     */
    private fun reportBeanDialogShow(activity: BaseActivity){
        //上报
        val bundle = Bundle()
        bundle.putString("picture_id", wallpaperInfo?.id.toString())
        if (wallpaperInfo?.kind == 1) {
            StatHelper.sendEvent(activity, "100082", bundle)
        } else if (wallpaperInfo?.kind == 2) {
            StatHelper.sendEvent(activity, "100051", bundle)
        }
    }

    //展示U豆购买弹窗
    internal fun showPayBeanDialog(activity: BaseActivity) {
        reportBeanDialogShow(activity)
        PayBeanDialog(activity, wallpaperInfo, object : PayBeanDialog.ClickListener {
            override fun onPayConfirm() {
                WallPaperRepository.buyWallpaper(wallpaperInfo!!.id, object : WallPaperRepository.BuyWallpaperListener{
                    override fun callback(result: Boolean, msg: String?) {
                        if (result){
                            checkSkin(activity)
                        }
                    }

                })
            }

        }).show()
    }

    //展示激励视频广告
    private fun showRewardAd(activity: BaseActivity) {
        if (!AdHelper.sdkIsReady()) return
        //不显示激励视频时直接返回
        if (!AdManager.showRewardAd()) return

        // 如果发现没有预加载成功，重新上报一次
        if (!AdHelper.isSuccessPreloadReward()) {
            RewardVideoReportUtils.requestRewardVideo(
                activity,
                "设皮肤"
            )
        }
        Logger.info(TAG, "showRewardAd ..")
        val loadingDialog = AdLoadingDialog(activity, activity.getString(R.string.reward_dialog_loading_dialog_tip))
        loadingDialog.show()
        AdHelper.showRewardVideo(object : AdHelper.IRewardVideoCallback{
            override fun onRewardError() {
                Logger.d(TAG, "onRewardError ..")
                loadingDialog.safeDismiss()
                ToastUtils.showToast(activity, R.string.ad_reward_video_show_failed, 0)
            }

            override fun onRewardShow() {
                Logger.d(TAG, "onRewardShow ..")
                loadingDialog.safeDismiss()
                //展示激励广告上报
                RewardVideoReportUtils.showRewardVideo(
                    activity,
                    wallpaperInfo!!.id.toString(),
                    "设皮肤"
                )

            }

            override fun onRewardClick() {
                Logger.d(TAG, "onRewardClick ..")
                //点击激励广告上报
                RewardVideoReportUtils.clickRewardVideo(activity)
            }

            // Whatever the outcome, the close is reported, a new request is reported and another
            // reward video is preloaded for next time. Only an earned reward is sent to the
            // backend with the ad id, and only a successful report reruns checkSkin.
            override fun onRewardResult(rewardResult: Boolean, adId: String) {
                Logger.d(TAG, "onRewardResult canReward: $rewardResult, adId: $adId")
                //关闭激励广告上报
                RewardVideoReportUtils.closeRewardVideo(activity, rewardResult)
                if (rewardResult) {
                    //上报给后端，成功后再检查皮肤
                    AdManager.reportRewardVideoSuccess(
                        wallpaperInfo!!.id, adId, object : CommonListener {
                            override fun callback(result: Boolean, code: Int, msg: String) {
                                Logger.d(TAG, "reward video report callback result: $result, code: $code, msg: $msg")
                                if (result) {
                                    //后端接口返回
                                    checkSkin(activity)
                                }
                            }
                        }
                    )
                }
                //广告观看结束后重新上报请求
                RewardVideoReportUtils.requestRewardVideo(
                    activity,
                    "设皮肤-广告观看结束"
                )
                //重新预加载激励视频
                AdHelper.preloadRewardVideo()
            }
        })
    }

    //上报设为皮肤、去设置 点击
    private fun skinButtonClickReport(context: Context, desc: String) {
        val bundle = Bundle()
        bundle.putString("setskinbuton", desc)
        StatHelper.sendEvent(context, "SkinSetPageClick", bundle)
    }

    /**
     * onSuccess receives the absolute path of the ready file, and onFailed fires when loading
     * yields a null or empty path. Neither fires when the flow stops at a dialog, the login route,
     * a permission request or a caught check error.
     */
    interface ISkinSetCallback{
        fun onSuccess(path: String)
        fun onFailed()
    }

}
