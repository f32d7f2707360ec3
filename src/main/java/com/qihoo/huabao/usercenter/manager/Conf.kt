/*
 * Compile-time constants used to set up the account SDK: a source tag, an app key and secret, QQ
 * and WeChat app IDs, and IDs with secrets or keys for the CU, CT and CM login providers.
 */
package com.qihoo.huabao.usercenter.manager

object Conf {

    const val SRC = "mpc_huabao_and"

    const val APP_KEY = "YOUR_APP_KEY"

    const val APP_SECRET = "YOUR_APP_SECRET"

    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    const val CU_CLIENT_SECRET = "YOUR_CU_CLIENT_SECRET"
    const val CU_LOGIN_APP_ID = "YOUR_CU_LOGIN_APP_ID"

    const val CT_LOGIN_APP_ID = "YOUR_CT_LOGIN_APP_ID"
    const val CT_CLIENT_SECRET = "YOUR_CT_CLIENT_SECRET"


    const val CM_LOGIN_APP_ID = "YOUR_CM_LOGIN_APP_ID"
    const val CM_LOGIN_APP_KEY = "YOUR_CM_LOGIN_APP_KEY"

}
