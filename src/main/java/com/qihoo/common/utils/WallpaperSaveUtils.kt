/*
 * Keeps a history of saved wallpapers as one Gson JSON array in preferences. get decodes it, and
 * save rewrites it with the new entry placed last. getWallpaperListType filters the history by
 * kind, newest first.
 */
package com.qihoo.common.utils

import app.util2.ContextHolder
import app.util2.PrefsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.type.CategoryType
import java.lang.reflect.Type

object WallpaperSaveUtils {
    private val sp_key_wallpaper_success = "sp_key_wallpaper_success"
    /**
     * Reused by every getWallpaperListType call, so each call clears and refills the list returned
     * by the previous one.
     */
    private val localList = ArrayList<WallPaperInfo>()

    fun get(): ArrayList<WallPaperInfo> {
        val saveJson = PrefsUtils.getPrefValue(
                sp_key_wallpaper_success,
                ContextHolder.getContext(),
                sp_key_wallpaper_success,
                null as String?
        )
        // A missing or empty value, or one that decodes to null, yields a new empty list.
        return if (saveJson != null && !(saveJson as String?)!!.isEmpty()) {
            var list: ArrayList<WallPaperInfo>? = Gson().fromJson(saveJson as String?, object : TypeToken<ArrayList<WallPaperInfo>>() {}.type as Type?) as ArrayList<WallPaperInfo>?
            if (list == null)
                list = ArrayList()
            list
        } else
            ArrayList()

    }

    fun getWallpaperListType(type: CategoryType): ArrayList<WallPaperInfo> {
        localList.clear()
        get().reversed().forEach {
            if (it.kind == type.value)
                localList.add(it)
        }
        return localList
    }

    fun save(wallPaperInfo: WallPaperInfo) {
        val list = get()
        if (list.size > 0) {
            // Above 256 entries the oldest is dropped and the new one appended without checking
            // ids, so the list stays at most 257 long: 257 becomes 256, then 257 again.
            if (list.size > 256) {
                list.removeAt(0)
            } else {
                // Otherwise an entry with the same id is removed and the new one appended, which
                // moves it to the newest position.
                for (i in list.indices) {
                    if (list[i].id == wallPaperInfo.id) {
                        list.removeAt(i)
                        list.add(wallPaperInfo)
                        PrefsUtils.putPrefValue(sp_key_wallpaper_success, ContextHolder.getContext(), sp_key_wallpaper_success, Gson().toJson(list))
                        return
                    }
                }
            }
        }
        list.add(wallPaperInfo)
        PrefsUtils.putPrefValue(sp_key_wallpaper_success, ContextHolder.getContext(), sp_key_wallpaper_success, Gson().toJson(list))
    }

}
