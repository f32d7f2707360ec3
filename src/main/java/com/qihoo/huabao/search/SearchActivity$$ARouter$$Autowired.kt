/*
 * Copies launch intent extras into a SearchActivity's searchKey and type, keeping each field's
 * current value when its extra is absent.
 */
package com.qihoo.huabao.search

import com.alibaba.android.arouter.facade.service.SerializationService

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

//ARouter按类名查找该注入类，类名不可更改
open class `SearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService:SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws if inject receives any object other than a SearchActivity.
        val target = `object` as SearchActivity

        val extras = target.intent.extras

        // getString falls back to the current key when the extra is missing, and the elvis covers
        // a null extras bundle.
        target.searchKey = extras?.getString("searchKey", target.searchKey) ?:target.searchKey

        target.type = target.intent.getIntExtra("type", target.type)
    }
}
