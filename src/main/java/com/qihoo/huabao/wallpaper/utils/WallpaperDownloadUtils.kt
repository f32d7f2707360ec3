/*
 * Maps a wallpaper to a file under the activity's cache directory, named by the MD5 of the
 * wallpaper id so that the same id always gives the same path.
 */
package com.qihoo.huabao.wallpaper.utils

import android.app.Activity

import com.qihoo.common.interfaces.bean.WallPaperInfo

import app.report.Md5Util

import java.io.File

object WallpaperDownloadUtils {
    /**
     * 获取下载保存的文件
     */
    fun getResultFile(activity: Activity, wallPaperInfo: WallPaperInfo): File {
        // Kind 1 goes to wallpaperImg as .jpg; any other kind, e.g. 2, goes to wallpaperMp4 as
        // .mp4.
        val saveDir = if (wallPaperInfo.kind == 1) activity.cacheDir.absolutePath + "/" + "wallpaperImg" else activity.cacheDir.absolutePath + "/" + "wallpaperMp4"
        val fileName = if (wallPaperInfo.kind == 1) Md5Util.md5(wallPaperInfo.id.toString()) + ".jpg" else Md5Util.md5(wallPaperInfo.id.toString()) + ".mp4"
        return File(saveDir, fileName)
    }

    /**
     * 获取视频下载的文件夹
     */
    fun getVideoDownloadFile(activity: Activity, wallPaperInfo: WallPaperInfo): File {
        val saveDir = activity.cacheDir.absolutePath + "/" + "wallpaperZip"
        // The wallpaperZip entry has no extension.
        return File(saveDir, Md5Util.md5(wallPaperInfo.id.toString()))
    }
}
