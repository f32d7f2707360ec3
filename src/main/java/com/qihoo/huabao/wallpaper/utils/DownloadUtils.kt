/*
 * Downloads a URL into a local file with OkHttp and reports start, progress, success or failure to
 * a listener, always through a main-looper Handler so listener code may touch views. The request
 * runs asynchronously. The response callback copies the body into the destination file in
 * 2048-byte chunks. Each listener call is posted instead of being called directly.
 */
package com.qihoo.huabao.wallpaper.utils

import android.os.Handler
import android.os.Looper
import app.util2.UrlUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object DownloadUtils {

    fun download(url: String, dest: File, listener: OnDownloadListener) {
        val mainHandler =
            Handler(Looper.getMainLooper())
        // A URL that fails the check is rejected before any request is built. The failure is still
        // posted, so the listener gets it on the main thread and only after download has returned.
        if (!UrlUtils.isHttpUrl(url)) {
            mainHandler.post(Runnable { listener.onDownloadFailed() })
            return
        }
        val request: Request = Request.Builder().url(url).build()
        // A new client is created for each download. enqueue returns at once, and both callbacks
        // below run on an OkHttp background thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post(Runnable { listener.onDownloadFailed() })
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var len = 0
                var fos: FileOutputStream? = null
                try {
                    inputStream = response.body!!.byteStream()
                    val total: Long = response.body!!.contentLength()
                    var sum: Long = 0
                    fos = FileOutputStream(dest)
                    // onStartDownload is posted only after the destination stream opens, so a file
                    // that cannot be opened goes straight to onDownloadFailed with no start event.
                    mainHandler.post(Runnable { listener.onStartDownload() })
                    while (inputStream.read(buf).also { len = it } != -1) {
                        sum += len.toLong()
                        fos.write(buf, 0, len)
                        // Percentage of bytes received so far: 3,000 of 12,000 bytes gives 0.25 ×
                        // 100 = 25. progress is a new val on each pass, so each posted Runnable
                        // keeps its own value.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        mainHandler.post(
                            Runnable {
                                listener.onDownloading(
                                    progress
                                )
                            })
                    }
                    fos.flush()
                    mainHandler.post(
                        Runnable {
                            listener.onDownloadSuccess(
                                dest
                            )
                        })
                } catch (e: Exception) {
                    // Any exception while reading or writing, including a null body hit by the !!
                    // above, ends in a posted onDownloadFailed.
                    e.printStackTrace()
                    mainHandler.post(Runnable { listener.onDownloadFailed() })
                } finally {
                    // Runs on both success and failure, closing whichever streams were opened
                    // before the error.
                    try {
                        inputStream?.close()
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    interface OnDownloadListener {
        fun onStartDownload()
        fun onDownloading(progress: Int)
        fun onDownloadSuccess(file: File)
        fun onDownloadFailed()
    }
}
