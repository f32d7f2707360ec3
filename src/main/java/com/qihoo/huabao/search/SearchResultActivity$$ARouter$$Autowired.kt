/*
 * Fills SearchResultActivity's searchKey and type from its launch intent extras, keeping each
 * field's current value when the extra is absent; it also fetches a SerializationService that
 * these two plain fields never use.
 */
package com.qihoo.huabao.search

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SearchResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed in.
        val thisActivity = target as SearchResultActivity
        val bundle: Bundle? = thisActivity.intent.extras
        thisActivity.searchKey = if (bundle == null) thisActivity.searchKey
        else bundle.getString("searchKey", thisActivity.searchKey)
        thisActivity.type = thisActivity.intent.getIntExtra("type", thisActivity.type)
    }
}
