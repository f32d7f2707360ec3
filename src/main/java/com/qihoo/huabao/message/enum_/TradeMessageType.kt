/*
 * Enumerates trade message kinds, each paired with a fixed integer value.
 */
package com.qihoo.huabao.message.enum_

/**
 * 交易消息类型
 */
enum class TradeMessageType(val value:Int){
    TYPE_PAY(1),
    TYPE_CONSUME(2),
    TYPE_REFUND(3),
    TYPE_WILL_EXPIRE(4),
    TYPE_HAS_EXPIRE(5),
    TYPE_REFUND_BEAN(6)
}
