/*
 * Caches a CloudInfo as Gson JSON in one private preferences file and answers questions about it:
 * banner lists, window, own-pic, pendant, waterfalls dialog and hot words. A second preferences
 * file holds per-feature show counters plus a day stamp, and store clears that file when the day
 * changes. An isShow check compares a feature's counter with the limit from CloudInfo, and
 * storeShowTime raises a counter by key. A limit of -1 means unlimited and pins the counter at -1.
 * Every lookup re-reads and re-parses the stored JSON.
 */
package com.qihoo.common.cloud

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.util2.DateUtils2
import app.util2.Logger
import app.util2.PrefsUtils
import com.google.gson.Gson
import com.qihoo.common.interfaces.bean.CloudInfo
import java.util.Locale

/**
 *<p>描述：云数据管理</p>
 */
class CloudManager {

    private val TAG = "CloundManager"

    companion object {
        /**
         * File and key that hold the whole CloudInfo as one JSON string. They are kept apart from
         * the show-time file, so the daily clear in store leaves the cached data intact.
         */
        private const val CLOUD_DATA = "qihoo360_cloud_data"
        private const val SP_KEY_CLOUD_DATA = "sp_key_cloud_data_id"

        private var sInstance: CloudManager? = null

        /**
         * The day key holds a Long timestamp; the other four keys hold Int show counters, read by
         * getShowTime with a default of 0 and raised by storeShowTime.
         */
        private const val SP_KEY_CLOUD_SHOW_TIME_DAY = "sp_key_cloud_show_time_day"
        private const val SP_KEY_CLOUD_SHOW_TIME_WINDOW = "sp_key_cloud_show_time_window"
        private const val SP_KEY_CLOUD_SHOW_TIME_OWN_PIC = "sp_key_cloud_show_time_own_pic"
        private const val SP_KEY_CLOUD_SHOW_TIME_PENDANT = "sp_key_cloud_show_time_pendant"
        private const val SP_KEY_CLOUD_SHOW_TIME_VIP_EXPIRE = "sp_key_cloud_show_time_vip_expire"

        private const val CLOUD_SHOW_TIME = "qihoo360_cloud_show_time"

        /**
         * Created lazily under the class lock; the second null check stops two threads that both
         * saw null from each making an instance.
         */
        val instance: CloudManager?
            get() {
                if (sInstance == null) synchronized(CloudManager::class.java) {
                    if (sInstance == null) {
                        sInstance = CloudManager()
                    }
                }
                return sInstance
            }
    }

    fun getShowTimeSp(context: Context): SharedPreferences =
        context.getSharedPreferences(CLOUD_SHOW_TIME, Context.MODE_PRIVATE)

    /**
     * Null input returns at once, so neither the cached data nor the day reset is touched.
     */
    fun store(context: Context, cloudInfo: CloudInfo?) {
        if (cloudInfo == null) return
        val gson = Gson()
        val cloudInfoStr = gson.toJson(cloudInfo)
        if (cloudInfoStr != null) {
            if (!TextUtils.isEmpty(cloudInfoStr)) {
                val messages = context.getSharedPreferences(CLOUD_DATA, Context.MODE_PRIVATE)
                messages.edit().putString(SP_KEY_CLOUD_DATA, cloudInfoStr).apply()
            }

            if (TextUtils.isEmpty(cloudInfoStr)) {
                if (Logger.isEnabled()) Logger.log(TAG, "cloudInfo is empty")
            }
        }

        // isNextDay already writes today's stamp, but the clear below wipes it along with every
        // counter, so the storeTime call afterwards writes it again.
        val isNextDay = isNextDay(context)
        if (isNextDay) {
            getShowTimeSp(context).edit().clear().apply()
            PrefsUtils.putPref("sp_key_is_same_day", false)
        }

        storeTime(context, SP_KEY_CLOUD_SHOW_TIME_DAY, System.currentTimeMillis())
    }

    /**
     * Returns null when the file or the stored text is empty, and also when Gson fails to parse
     * the text, since any Throwable is caught.
     */
    fun get(context: Context): CloudInfo? {
        val messages = context.getSharedPreferences(CLOUD_DATA, Context.MODE_PRIVATE)
        val all = messages.all
        val content = all[SP_KEY_CLOUD_DATA].toString()
        if (TextUtils.isEmpty(content) || all.isEmpty()) {
            if (Logger.isEnabled()) Logger.log(TAG, "cloudInfo is empty")
            return null
        }

        return try {
            val gson = Gson()
            val cloudInfo = gson.fromJson(content, CloudInfo::class.java)
            cloudInfo
        } catch (e: Throwable) {
            null
        }
    }

    fun getVideoBannerList(context: Context): List<CloudInfo.BannerInfo>? {
        // A fresh CloudManager gives the same result as the singleton, since all data lives in
        // preferences and the class keeps no state besides TAG.
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val bannerFirstInfo = cloudInfo.getBannerFirstInfo()
            if (bannerFirstInfo != null) {
                return bannerFirstInfo.getVideoBannerList()
            }
        }
        return null
    }

    fun getImageBannerList(context: Context): List<CloudInfo.BannerInfo>? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val bannerFirstInfo = cloudInfo.getBannerFirstInfo()
            if (bannerFirstInfo != null) {
                return bannerFirstInfo.getImageBannerList()
            }
        }
        return null
    }

    fun getMyBannerList(context: Context): ArrayList<CloudInfo.BannerInfo>? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val myBannerList = cloudInfo.getMyBannerList()
            if (myBannerList != null) {
                return myBannerList
            }
        }
        return null
    }

    fun getWindowInfo(context: Context): CloudInfo.WindowInfo? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val windowInfo = cloudInfo.getWindow()
            if (windowInfo != null) {
                return windowInfo
            }
        }
        return null
    }

    /**
     * Shows while the counter is below the limit: with limit 3, counts 0, 1 and 2 return true and
     * 3 returns false. Limit -1 always returns true and stores -1 as the counter, which
     * storeShowTime then leaves unchanged.
     */
    fun isShowWindow(context: Context): Boolean {
        val cloudInfo = get(context)

        if (cloudInfo?.getWindow() != null) {
            val showTimeLimit = get(context)?.getWindow()?.getLimit()
            val showTime = getShowTime(context, SP_KEY_CLOUD_SHOW_TIME_WINDOW)
            if (showTime < showTimeLimit!! || showTimeLimit == -1) {
                // Catches a counter left at -1 by an earlier unlimited limit: with limit 0, -1 < 0
                // passes the test above, so this returns false instead.
                if (showTimeLimit == 0) {
                    return false
                }
                if (showTimeLimit == -1) {
                    getShowTimeSp(context).edit().putInt(SP_KEY_CLOUD_SHOW_TIME_WINDOW, -1)
                        .apply()
                }
                return true
            }
        }

        return false
    }

    fun getWaterfallsData(context: Context): CloudInfo.WaterfallsDialog? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            return cloudInfo.getWaterfallsDialog()
        }
        return null
    }

    fun isShowOwnPic(context: Context): Boolean {
        val value = get(context)

        if (value?.getOwnPicInfo() != null) {
            val limit = get(context)?.getOwnPicInfo()?.getLimit()
            val showTime = getShowTime(context, SP_KEY_CLOUD_SHOW_TIME_OWN_PIC)
            if (showTime < limit!! || limit == -1) {
                if (limit == 0) {
                    return false
                }

                if (limit == -1) {
                    getShowTimeSp(context).edit().putInt(SP_KEY_CLOUD_SHOW_TIME_OWN_PIC, -1)
                        .apply()
                }

                return true
            }
        }

        return false
    }

    fun getOwnPic(context: Context): CloudInfo.OwnPicInfo? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val ownPicInfo = cloudInfo.getOwnPicInfo()
            if (ownPicInfo != null) {
                return ownPicInfo
            }
        }
        return null
    }

    fun isShowPendant(context: Context): Boolean {
        val value = get(context)

        if (value?.getPendantInfo() != null) {
            val limit = get(context)?.getPendantInfo()?.getLimit()
            val showTime = getShowTime(context, SP_KEY_CLOUD_SHOW_TIME_PENDANT)

            // Uses <= unlike the other checks, so limit 3 passes for counts 0 through 3, one more
            // showing than isShowWindow allows.
            if (showTime <= limit!! || limit == -1) {
                if (limit == 0) {
                    return false
                }

                if (limit == -1) {
                    getShowTimeSp(context).edit().putInt(SP_KEY_CLOUD_SHOW_TIME_PENDANT, -1).apply()
                }

                return true
            }
        }

        return false
    }

    fun getPendantInfo(context: Context): CloudInfo.PendantInfo? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val info = cloudInfo.getPendantInfo()
            if (info != null) {
                return info
            }
        }
        return null
    }

    /**
     * When the stored day differs, this records the current time, so a second call on the same day
     * returns false. Only the day stamp is written here; store clears the counters.
     */
    fun isNextDay(context: Context): Boolean {
        val lastTime = getShowTimeSp(context).getLong(SP_KEY_CLOUD_SHOW_TIME_DAY, 0)
        val isSameDay = DateUtils2.isSameDayMillis(System.currentTimeMillis(), lastTime)
        if (!isSameDay) {
            storeTime(context, SP_KEY_CLOUD_SHOW_TIME_DAY, System.currentTimeMillis())
            return true
        }
        return false
    }

    /**
     * Follows the same rule as isShowWindow, but it needs own-pic info, takes that info's
     * VIP-expire limit and keeps a separate counter.
     */
    fun isShowVipExpireDialog(context: Context): Boolean {
        val value = get(context)

        if (value?.getOwnPicInfo() != null) {
            val limit = get(context)?.getOwnPicInfo()?.getVipExpireLimit()
            val showTime = getShowTime(context, SP_KEY_CLOUD_SHOW_TIME_VIP_EXPIRE)
            if (showTime < limit!! || limit == -1) {
                if (limit == 0) {
                    return false
                }

                if (limit == -1) {
                    getShowTimeSp(context).edit().putInt(SP_KEY_CLOUD_SHOW_TIME_VIP_EXPIRE, -1)
                        .apply()
                }

                return true
            }
        }

        return false
    }

    /**
     * Stores a Long; within this class it is called only with the day-stamp key.
     */
    fun storeTime(context: Context, id: String, time: Long) {
        val messages = getShowTimeSp(context)
        messages.edit().putLong(id, time).apply()
    }

    fun getShowTime(context: Context, id: String): Int {
        return getShowTimeSp(context).getInt(id, 0)
    }

    /**
     * A counter of -1 marks unlimited and stays fixed; otherwise 2 becomes 3, and a missing key
     * reads as 0 and is stored as 1.
     */
    fun storeShowTime(context: Context, id: String) {
        val showTime = getShowTime(context, id)
        if (showTime == -1) return

        getShowTimeSp(context).edit().putInt(id, showTime + 1).apply()
    }

    fun showWaterfallsDialog(context: Context): Boolean {
        val value = get(context)

        if (value?.getWaterfallsDialog() != null) {
            val imgUrl = get(context)?.getWaterfallsDialog()?.getImgUrl()
            val popup = get(context)?.getWaterfallsDialog()?.getPopup() == 1

            if (popup && !TextUtils.isEmpty(imgUrl) && imgUrl?.lowercase(Locale.ROOT)?.startsWith("http") == true) {
                return true
            }
        }

        return false
    }

    fun getHotWords(context: Context): List<String>? {
        val cloudInfo = CloudManager().get(context)
        if (cloudInfo != null) {
            val hotWords = cloudInfo.getHotWords()
            // An empty list becomes null, so callers get either null or at least one word.
            if (hotWords != null && hotWords.isNotEmpty()) {
                return hotWords
            }
        }
        return null
    }
}
