package com.qihoo.huabao.message.data.bean

/**
 * 消息列表（/msg/m-lists 的 data）
 */
class MessageListInfo
