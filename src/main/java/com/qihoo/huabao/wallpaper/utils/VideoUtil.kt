/*
 * Builds, at most once per process object, an ExoPlayer data-source factory that serves video
 * bytes through a disk cache under the app cache directory and fetches misses over HTTP. Later
 * calls return the same factory whatever Context they pass.
 */
package com.qihoo.huabao.wallpaper.utils

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object VideoUtil {

    private var cacheFactory: DataSource.Factory? = null

    fun getCacheFactory(ctx: Context): DataSource.Factory {
        // This null check is the only guard, so the cache directory, its evictor and its database
        // are set up on the first call and reused afterwards.
        if (cacheFactory == null) {
            val downloadContentDirectory = File(ctx.cacheDir, "videoCache")
            // 512 MB cache limit
            val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(536870912L)
            // Holds the cache's index metadata in a database, separate from the cached media
            // files.
            val databaseProvider = StandaloneDatabaseProvider(ctx)
            cacheFactory = CacheDataSource.Factory().setCache(
                SimpleCache(downloadContentDirectory, leastRecentlyUsedCacheEvictor, databaseProvider)
            ).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        }
        return cacheFactory!!
    }
}
