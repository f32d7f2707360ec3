/*
 * Entry point for setting wallpapers: static images go through WallpaperUtils, which returns one
 * of the result codes below, and video paths are handed to VideoWallpaperService. Empty paths are
 * rejected before either of them is called.
 */
package com.qihoo.wallpaper

import android.content.Context
import app.util2.Logger
import java.io.File
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

object WallpaperHelper {

    const val WALL_PAPER_REQUEST = 0x44

    @Retention(AnnotationRetention.SOURCE)
    annotation class  SetWallpaperFlags()

    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class  SetWallpaperResults()


    const val WALLPAPER_RESULT_FAIL = 0
    const val WALLPAPER_RESULT_SUCCESS = 1
    const val WALLPAPER_RESULT_UNKNOW = 2
    const val WALLPAPER_RESULT_ERROR = 3


    /**
     * These values line up with WallpaperManager's FLAG_SYSTEM and FLAG_LOCK, with 3 meaning both,
     * and they are passed on unchanged as the setBitmap flags.
     */
    const val WALLPAPER_SYSTEM = 1
    const val WALLPAPER_LOCK = 2
    const val WALLPAPER_All = 3

    /**
     * 是否显示动态壁纸
     */
    fun isServiceRunning():Boolean{
       return VideoWallpaperService.isServiceRunning()
    }

    fun setStaticWallpaper(context: Context, imgPath: String, @SetWallpaperFlags type:Int): Int {
        if (imgPath.isEmpty()) {
            if(Logger.isLoggable())Logger.log("img  path null ")
            // This is the same code as WALLPAPER_RESULT_ERROR, returned without calling
            // WallpaperUtils.
            return 3
        }
        return WallpaperUtils.setStaticWallpaper(context, imgPath, type)
    }


    fun setVideoWallpaper(context: Context,imgPath:String, sound:Boolean) {
        if (imgPath.isEmpty()) {
            if(Logger.isLoggable())Logger.log("img  path null ")
            // A video wallpaper reports no result, so an empty path is only logged.
            return
        }
        VideoWallpaperService.setWallPaper(context,imgPath,sound)
    }



    fun setStaticWallpaper(context: Context, imgFile: File, @SetWallpaperFlags which:Int): Int {
        return setStaticWallpaper(context, imgFile.absolutePath, which)
    }
}
