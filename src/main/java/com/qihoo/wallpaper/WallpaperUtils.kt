/*
 * Sets a static image file as the wallpaper through WallpaperManager. setStaticWallpaper rejects
 * an empty path, then setWallpaperDefault decodes the file, scales it to cover the size the
 * manager reports as desired, and cuts out the centre through centerCrop, which chains
 * scaleBitmapToContainScreen into cropCenter. If that attempt throws, the uncropped bitmap is set
 * instead. The result uses WallpaperHelper's codes: 1 for success, 0 for failure and 3 for an
 * empty path.
 */
package com.qihoo.wallpaper

import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import androidx.core.content.FileProvider
import app.util2.Logger
import com.qihoo.utils.DeviceUtils
import java.io.File
import java.io.IOException

/**
 * 设置壁纸辅助类
 */
object WallpaperUtils {




    /**
     * Huawei wallpaper.
     */
    @SuppressLint("WrongConstant")
    private fun setHuawei(context: Context, path: String, uri: Uri): Boolean {
        // 示例华为
        val component = ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("mimeType", "image/*")
        intent.component = component
        try {

            if (context is Activity) {
                context.startActivityForResult(intent, WallpaperHelper.WALL_PAPER_REQUEST)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }

            return true
        } catch (e: Throwable) {
            Logger.logWithTag("LogUtils", e.message?:"")
        }
        return false

    }

    /**
     * Xiaomi wallpaper.
     */
    @SuppressLint("WrongConstant")
    private fun setXiaomi(context: Context, path: String, uri: Uri): Boolean {
        //示例小米
        val component = ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity")
        val intent = Intent("miui.intent.action.START_WALLPAPER_DETAIL")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("mimeType", "image/*")
        intent.component = component
        try {
            if (context is Activity) {
                context.startActivityForResult(intent, WallpaperHelper.WALL_PAPER_REQUEST)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }
            return true
        } catch (e: Throwable) {
            Logger.logWithTag("LogUtils", e.message?:"")
        }
        return false
    }

    /**
     * Vivo wallpaper.
     */
    @SuppressLint("WrongConstant")
    private fun setVivo(context: Context, path: String, uri: Uri): Boolean {
        //示例vivo
        val component = ComponentName("com.vivo.gallery", "com.android.gallery3d.app.Wallpaper")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("mimeType", "image/*")
        intent.component = component
        try {
            if (context is Activity) {
                context.startActivityForResult(intent, WallpaperHelper.WALL_PAPER_REQUEST)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }
            return true
        } catch (e: Throwable) {
            Logger.logWithTag("LogUtils", e.message?:"")
        }
        return false

    }

    /**
     * Oppo wallpaper.
     */
    @SuppressLint("WrongConstant")
    private fun setOppo(context: Context, path: String, uri: Uri): Boolean {
        //示例oppo
        val component = ComponentName("com.coloros.gallery3d", "com.oppo.gallery3d.app.Wallpaper")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("mimeType", "image/*")
        intent.component = component
        try {
            if (context is Activity) {
                context.startActivityForResult(intent, WallpaperHelper.WALL_PAPER_REQUEST)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }
            return true
        } catch (e: Throwable) {
            Logger.logWithTag("LogUtils", e.message?:"")
        }
        return false
    }

    /**
     * 适配其它手机的自带裁剪工具设置壁纸
     */
    private fun setOthers(context: Context, path: String, uri: Uri): Boolean {
        try {
            val intent = WallpaperManager.getInstance(context.applicationContext).getCropAndSetWallpaperIntent(uri)
            if (context is Activity) {
                context.startActivityForResult(intent, WallpaperHelper.WALL_PAPER_REQUEST)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
            }
            return true
        } catch (e: Throwable) {
        }
        return false
    }




    /**
     * 缩放至铺满屏幕后居中裁剪
     */
    private fun centerCrop(bitmap: Bitmap?, displayMetrics: DisplayMetrics):Bitmap?{
        // Scaling first makes the bitmap cover the target on both sides, so cropCenter only has to
        // trim the side that overflows.
        return  cropCenter(scaleBitmapToContainScreen(bitmap,displayMetrics),displayMetrics)
    }

    /**
     * After scaling only one side overflows, so the width test picks the axis: extra width is
     * trimmed equally from left and right, otherwise extra height is trimmed from top and bottom.
     * For example, a 3840x1920 bitmap on a 1080x1920 target gives x=(3840-1080)/2=1380, and a
     * 1080x2160 one gives y=120. Both branches cut a window of exactly the target size.
     */
    private fun cropCenter(bitmap: Bitmap?, displayMetrics: DisplayMetrics):Bitmap?{
        if (bitmap == null) return null
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width

        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels

        var x = 0
        var y = 0
        var width = 0
        var height = 0

        if (bitmapWidth > screenWidth) {
            x = (bitmapWidth - screenWidth) / 2
            y = 0
            width = screenWidth
            height = screenHeight
            return Bitmap.createBitmap(bitmap, x, y, width, height)
        } else {
            x = 0
            y = (bitmapHeight - screenHeight) / 2
            width = screenWidth
            height = screenHeight
            return Bitmap.createBitmap(bitmap, x, y, width, height)
        }
    }

    /**
     * Keeps the aspect ratio and makes the result at least as large as the target on both sides.
     * One side equals the target exactly, and the other is computed from the ratio and truncated
     * to an int.
     */
    private fun scaleBitmapToContainScreen(bitmap: Bitmap?, displayMetrics: DisplayMetrics):Bitmap?{
        if (bitmap == null) return null

        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels
        var resultHeight = screenHeight
        var resultWidth = screenWidth
        val h2wScale = bitmap.height.toDouble() / bitmap.width.toDouble()
        val s2wScale = screenHeight.toDouble() / screenWidth.toDouble()
        // A 2000x1000 image on a 1080x1920 target has a ratio of 0.5 against 1.78, so its height
        // becomes 1920 and its width 1920/0.5=3840. A 1000x2000 image (ratio 2.0) keeps width 1080
        // and gets height 2.0*1080=2160.
        if (h2wScale < s2wScale) { //高能包含
            resultWidth = (screenHeight / h2wScale).toInt()//宽适应
        } else {
            resultHeight = (h2wScale * screenWidth).toInt()//高适应
        }
        return Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, true)
    }

    private fun getUriWithPath(context: Context, path: String): Uri {
        val uri: Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(File(path))
        } else {
            uri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".fileProvider", File(path))
        }
        return uri
    }

    /**
     * 通用设置壁纸
     */
    private fun setWallpaperDefault(context: Context, path: String,type: Int): Int {
        var bitmap: Bitmap?
        try {
            // decodeFile returns null instead of throwing when the file can't be decoded, and that
            // null is carried into the steps below.
            bitmap = BitmapFactory.decodeFile(path)

        } catch (e: IOException) {
            e.printStackTrace()
            return 3
        }
        // Holds the setBitmap outcome. On N and later it is the returned wallpaper id, where 0
        // means failure. Before N it is a fixed 1 once the call has not thrown. Only a value above
        // 0 counts as success.
        var addOne = 0
        try {
            val width = DeviceUtils.getScreenWidth(context)//获取宽高
            val height = DeviceUtils.getScreenHeight(context)
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            // The manager is asked for the screen size, but the crop target is whatever it then
            // reports as its desired minimum, which may differ from the suggestion.
            wallpaperManager.suggestDesiredDimensions(width, height)
            // DisplayMetrics is used here only as a width and height holder for the crop helpers.
            val displayMetrics = DisplayMetrics()
            val minimwidth = wallpaperManager.desiredMinimumWidth
            val minimheight = wallpaperManager.desiredMinimumHeight
            displayMetrics.widthPixels = minimwidth
            displayMetrics.heightPixels = minimheight
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // type is passed as the which flags, so 1, 2 or 3 choose the home screen, the lock
                // screen or both. The null rect means the whole bitmap is used.
                addOne = wallpaperManager.setBitmap(centerCrop(bitmap, displayMetrics),null, true,type)
            } else {
                wallpaperManager.setBitmap(centerCrop(bitmap, displayMetrics))
                addOne = 1//此种为知道成功
            }
        } catch (e: Exception) {
            // Any exception from the scale, crop or set step lands here. The decoded bitmap is
            // then set without cropping, and a second failure leaves the result at 0.
            addOne = 0
            e.printStackTrace()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addOne = WallpaperManager.getInstance(context.applicationContext).setBitmap(bitmap,null, true,type)
                } else {
                    WallpaperManager.getInstance(context.applicationContext).setBitmap(bitmap)
                    addOne = 1
                }
            } catch (e2: Exception) {
                addOne = 0
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return 3
        }
        // Maps the raw outcome to WALLPAPER_RESULT_SUCCESS (1) or WALLPAPER_RESULT_FAIL (0).
        if (addOne > 0) {
            return 1

        }

        return 0
    }


    /**
     * 设置手机壁纸，并返回壁纸处理结果
     *
     * @param context 上下文
     * @param which   设置壁纸方式
     * @param imgPath 壁纸地址
     */
    fun setStaticWallpaper(context: Context, imgPath: String, which: Int): Int {
        // Repeats WallpaperHelper's empty-path check, so direct callers get the same error code 3.
        if (imgPath.isEmpty()) {
            Logger.log("img  path null ")
            return 3
        }
        // which takes the WALLPAPER_SYSTEM, WALLPAPER_LOCK or WALLPAPER_All values, and it only
        // affects the call on Android N and later.
        return setWallpaperDefault(context, imgPath, which)
    }


}
