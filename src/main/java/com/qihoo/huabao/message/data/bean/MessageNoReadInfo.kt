package com.qihoo.huabao.message.data.bean

/**
 * 未读消息条数（/msg/m-noread 的 data）
 */
class MessageNoReadInfo
