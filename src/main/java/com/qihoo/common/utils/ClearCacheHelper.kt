/*
 * Measures, formats and deletes the app's internal and external cache directories. getCacheSize
 * sums both directories through getFolderSize, and covertCacheLength turns the total into a
 * megabyte string. clearCacheAsync deletes both directories on an IO coroutine and shows a result
 * toast. It then closes its progress dialog and runs the callback on the main thread.
 */
package com.qihoo.common.utils

import android.app.ProgressDialog
import android.content.Context
import app.util2.ToastUtils
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Throws(Exception::class)
fun getFolderSize(file: File): Long {
    var size: Long = 0
    // Recurses into subdirectories and adds up file lengths. If listing fails, for example when
    // listFiles returns null for a plain file, the exception is caught and the partial sum is
    // returned.
    try {
        val fileList = file.listFiles()
        for (i in fileList.indices) {
            size = if (fileList[i].isDirectory) {
                size + getFolderSize(fileList[i])
            } else {
                size + fileList[i].length()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return size
}

//convert 字节 to 多少M
fun covertCacheLength(cacheLenth: Long): String {
    // Totals under 5120 bytes show as 0M; otherwise bytes are rounded to hundredths of a megabyte,
    // e.g. 1572864 bytes gives 150 hundredths, printed as 1.50M.
    return if (cacheLenth < 5 * 1024) {
        "0M"
    } else "%.2fM".format((cacheLenth * 100.0f / 1024.0f / 1024.0f).roundToInt() / 100.0f)
}

fun clearCache(context: Context): Boolean {
    var done = false
    var externalCacheDir: File?
    var cacheDir: File? = context.cacheDir
    if (null != cacheDir && cacheDir.exists()) {
        done = cacheDir.deleteRecursively()
    }
    // The result is true only if the internal cache existed and was deleted, and the external
    // cache was either absent or also deleted.
    if (context.externalCacheDir.also { externalCacheDir = it } != null && externalCacheDir!!.exists()) {
        done = done and externalCacheDir!!.deleteRecursively()
    }
    return done
}

fun clearCacheAsync(context: Context, callback: Runnable) {
    val progressDialog = ProgressDialog.show(context, "", "")
    // Dismissal and the callback wait until clearCache has finished on the IO dispatcher.
    CoroutineScope(Dispatchers.IO).launch {
        if (clearCache(context)) {
            ToastUtils.showToast(context, "清除成功", 0)
        } else {
            ToastUtils.showToast(context, "清除失败", 0)
        }
        CoroutineScope(Dispatchers.Main).launch {
            progressDialog.dismiss()
            callback.run()
        }
    }
}

@Throws(Exception::class)
fun getCacheSize(context: Context): Long {
    var cacheSize: Long = 0
    val internalDir = context.cacheDir;
    if (internalDir != null && internalDir.exists()) {
        cacheSize += getFolderSize(internalDir)
    }
    val externalDir = context.externalCacheDir
    if (externalDir != null && externalDir.exists()) {
        cacheSize += getFolderSize(externalDir)
    }
    return cacheSize
}

@Throws(Exception::class)
fun getCacheSizeString(context: Context): String {
    return covertCacheLength(getCacheSize(context))
}
