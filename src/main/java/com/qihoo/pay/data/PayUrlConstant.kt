/*
 * Relative endpoint paths that PayApi's Retrofit POST annotations resolve against.
 */
package com.qihoo.pay.data

object PayUrlConstant {
    const val PAY_PRODUCT_LIST = "/member/m-productlist"
    const val PAY_ORDER = "/member/m-pay"
    const val PAY_CHECK_ORDER = "/member/m-orderdetail"
}
