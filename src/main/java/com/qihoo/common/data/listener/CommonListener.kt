/*
 * Callback reporting success, with optional code defaulting to 0 and empty message.
 */
package com.qihoo.common.data.listener

interface CommonListener {
    fun callback(result:Boolean, code : Int = 0, msg:String ="")
}
