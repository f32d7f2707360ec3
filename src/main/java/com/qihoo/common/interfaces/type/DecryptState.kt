package com.qihoo.common.interfaces.type

/**
 * 解析状态
 */
enum class DecryptState(val value:Int) {
    //第一步
    PARSE_FILE_HEAD(20),
    //第二步
    PARSE_KEY(30),
    //第三步
    PARSE_VIDEO_HEAD(60),
    //第四步
    GENERATE_VIDEO(90)
}
