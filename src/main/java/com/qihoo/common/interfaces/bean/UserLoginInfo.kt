/*
 * Plain holder of login values, all set through the constructor; toString prints every value
 * except createId.
 */
package com.qihoo.common.interfaces.bean

class UserLoginInfo(

        var token:String,
        var nickname:String,
        var username:String,
        var userImage:String,
        var isVip:Int,
        var bean:Int,
        var expire:Long,
        var createId:Int
) {
    override fun toString(): String {
        return "UserLoginInfo(token='$token', nickname='$nickname', username='$username', userImage='$userImage', isVip=$isVip, bean=$bean, expire=$expire)"
    }
}
