/*
 * Defines the event keys used for statistics, grouped by screen or dialog into nested classes
 * whose companion objects hold const string values. Most groups use six-digit numeric strings,
 * from 100001 up to 100364. The last two groups, FeedPopup and SetSkin, are plain objects whose
 * values are readable event names instead. Nothing in these classes sends, stores or checks an
 * event; they only name keys, and callers pick one by its full path, such as
 * StatField.Start.KEY_APP_SHOW. Every value is a compile-time constant, so keys can appear in when
 * branches and annotation arguments, and Java code reads them as static fields.
 */
package com.qihoo.stat

/**
 * 统计标签
 */
class StatField {

    /*启动相关*/
    class Start {
        /**
         * A const val in a companion object is inlined wherever it is used, so changing a value
         * only reaches a caller once that caller is recompiled. From Java the key is read as
         * StatField.Start.KEY_APP_SHOW, without going through Companion. These three keys, 100001
         * to 100003, are the lowest values in the file. No two numeric keys anywhere in StatField
         * share a value, so once only the string remains, each event can still be told apart.
         */
        companion object {
            /**
             * 应用显示
             */
            const val KEY_APP_SHOW = "100001"

            /**
             * 闪屏显示
             */
            const val KEY_SPLASH_SHOW = "100002"

            /**
             * 应用退出
             */
            const val KEY_APP_EXIT = "100003"
        }
    }

    /*底部导航条*/
    class BottomNavigation {
        /**
         * Holds one key per bottom tab, 100004 to 100006, in the order live, static, mine. Names
         * such as KEY_SHOW repeat across many groups with different values, so the enclosing class
         * in the reference is what selects the event.
         */
        companion object {
            /**
             * 动态壁纸tab导航点击
             */
            const val KEY_LIVE_TAB_CLICK = "100004"

            /**
             * 静态壁纸tab导航点击
             */
            const val KEY_STATIC_TAB_CLICK = "100005"

            /**
             * 我的tab导航点击
             */
            const val KEY_MINE_TAB_CLICK = "100006"
        }
    }

    /*动态壁纸列表页*/
    class LiveWallpaperList {
        /**
         * Holds twelve keys, 100007 to 100018, for the live wallpaper list. The two-digit prefixes
         * in the docs (01 to 07) number areas of the page, so several keys share one prefix, as 03
         * does for the first-level category page show, click and popup. StaticWallpaperList
         * repeats the same twelve names in the same order with each value 12 higher:
         * KEY_ITEM_CLICK is 100018 here and 100030 there.
         */
        companion object {
            /**
             * 动态页显示
             */
            const val KEY_SHOW = "100007"

            /**
             * 一级类型页显示
             */
            const val KEY_FIRST_TYPE_SHOW = "100008"

            /**
             * 01关注点击
             */
            const val KEY_ATTE_CLICK = "100009"

            /**
             * 02推荐点击
             */
            const val KEY_REC0_CLICK = "100010"

            /**
             * 03一级分类页显示
             */
            const val KEY_FIRST_CAT_SHOW = "100011"

            /**
             * 03一级分类点击
             */
            const val KEY_FIRST_CAT_CLICK = "100012"

            /**
             * 03一级分类弹层显示
             */
            const val KEY_FIRST_CAT_DIALOG_SHOW = "100013"

            /**
             * 04二级分类页显示
             */
            const val KEY_SECOND_CAT_SHOW = "100014"

            /**
             * 04二级分类点击
             */
            const val KEY_SECOND_CAT_CLICK = "100015"

            /**
             * 05排序点击
             */
            const val KEY_SORT_CLICK = "100016"

            /**
             * 06列表项显示
             */
            const val KEY_ITEM_SHOW = "100017"

            /**
             * 07列表项点击
             */
            const val KEY_ITEM_CLICK = "100018"
        }
    }

    /*静态壁纸列表页*/
    class StaticWallpaperList {
        /**
         * Mirrors LiveWallpaperList with values 100019 to 100030. Both groups use identical member
         * names, so importing the members of both companions unqualified would make the names
         * clash. Reference them through the group class instead, as in
         * StatField.StaticWallpaperList.KEY_SHOW.
         */
        companion object {
            /**
             * 静态页显示
             */
            const val KEY_SHOW = "100019"

            /**
             * 一级类型页显示
             */
            const val KEY_FIRST_TYPE_SHOW = "100020"

            /**
             * 01关注点击
             */
            const val KEY_ATTE_CLICK = "100021"

            /**
             * 02推荐点击
             */
            const val KEY_REC0_CLICK = "100022"

            /**
             * 03一级分类页显示
             */
            const val KEY_FIRST_CAT_SHOW = "100023"

            /**
             * 03一级分类点击
             */
            const val KEY_FIRST_CAT_CLICK = "100024"

            /**
             * 03一级分类弹层显示
             */
            const val KEY_FIRST_CAT_DIALOG_SHOW = "100025"

            /**
             * 04二级分类页显示
             */
            const val KEY_SECOND_CAT_SHOW = "100026"

            /**
             * 04二级分类点击
             */
            const val KEY_SECOND_CAT_CLICK = "100027"

            /**
             * 05排序点击
             */
            const val KEY_SORT_CLICK = "100028"

            /**
             * 06列表项显示
             */
            const val KEY_ITEM_SHOW = "100029"

            /**
             * 07列表项点击
             */
            const val KEY_ITEM_CLICK = "100030"
        }
    }

    /*动态壁纸详情*/
    class LiveWallpaper {
        /**
         * Holds twenty-nine keys, 100031 to 100059, for the live wallpaper detail page. They are
         * grouped as page show and navigation, social actions, the set-wallpaper button, the
         * payment and coin dialogs, and then download and set results, each as a start, success
         * and fail triple. KEY_DIALOG_VOICE (100046) exists only here; StaticWallpaper has no key
         * of that name.
         */
        companion object {
            /**
             * 壁纸详情页显示
             */
            const val KEY_SHOW = "100031"

            /**
             * 返回
             */
            const val KEY_BACK = "100032"

            /**
             * 更多
             */
            const val KEY_MORE = "100033"

            /**
             * 更多弹窗
             */
            const val KEY_MORE_POP = "100034"

            /**
             * 版权PGC跟进
             */
            const val KEY_COPYRIGHT_CLICK = "100035"

            /**
             * 底部信息窗展开
             */
            const val KEY_WINDOW_CLICK = "100036"

            /**
             * 创作者主页点击
             */
            const val KEY_CREATOR_CLICK = "100037"

            /**
             * 上滑
             */
            const val KEY_UP_SCROLL = "100038"

            /**
             * 下滑
             */
            const val KEY_DOWN_SCROLL = "100039"

            /**
             * 关注点击
             */
            const val KEY_FOCUS_CLICK = "100040"

            /**
             * 喜欢点击
             */
            const val KEY_LOVE_CLICK = "100041"

            /**
             * 分享点击
             */
            const val KEY_SHARE_CLICK = "100042"

            /**
             * 分享页分类点击
             */
            const val KEY_SHARE_TYPE_CLICK = "100043"

            /**
             * 取消分享
             */
            const val KEY_SHARE_CANCEL = "100044"

            /**
             * 设置壁纸
             */
            const val KEY_SET_WALLPAPER = "100045"

            /**
             * 弹窗应用音乐
             */
            const val KEY_DIALOG_VOICE = "100046"

            /**
             * 设壁纸支付弹窗显示
             */
            const val KEY_PAY_DIALOG_SHOW = "100047"

            /**
             * 开通会员
             */
            const val KEY_PAY_DIALOG_MEMBER = "100048"

            /**
             * 哔哔币支付
             */
            const val KEY_PAY_DIALOG_BEAN = "100049"

            /**
             * 设壁纸支付弹窗关闭
             */
            const val KEY_PAY_DIALOG_CLOSE = "100050"

            /**
             * 哔哔币弹窗显示
             */
            const val KEY_BEAN_DIALOG_SHOW = "100051"

            /**
             * 确定
             */
            const val KEY_BEAN_DIALOG_ENSURE = "100052"

            /**
             * 关闭
             */
            const val KEY_BEAN_DIALOG_CLOSE = "100053"

            /**
             * 下载开始
             */
            const val KEY_DOWNLOAD_START = "100054"

            /**
             * 下载成功
             */
            const val KEY_DOWNLOAD_SUCCESS = "100055"

            /**
             * 下载失败
             */
            const val KEY_DOWNLOAD_FAIL = "100056"

            /**
             * 设置开始
             */
            const val KEY_SET_START = "100057"

            /**
             * 设置成功
             */
            const val KEY_SET_SUCCESS = "100058"

            /**
             * 设置失败
             */
            const val KEY_SET_FAIL = "100059"
        }
    }

    /*静态壁纸详情*/
    class StaticWallpaper {
        /**
         * Holds thirty-one keys, 100060 to 100090. The first fifteen names match LiveWallpaper
         * with values 29 higher, so KEY_SHOW goes from 100031 to 100060. This group then drops
         * KEY_DIALOG_VOICE and adds KEY_SET_DESK, KEY_SET_LOCK and KEY_SET_ALL at 100075 to
         * 100077. From KEY_PAY_DIALOG_SHOW onward the difference is therefore 31 (100047 against
         * 100078), so map between the two groups by name, not by arithmetic on the values.
         */
        companion object {
            /**
             * 壁纸详情页显示
             */
            const val KEY_SHOW = "100060"

            /**
             * 返回
             */
            const val KEY_BACK = "100061"

            /**
             * 更多
             */
            const val KEY_MORE = "100062"

            /**
             * 更多弹窗
             */
            const val KEY_MORE_POP = "100063"

            /**
             * 版权PGC跟进
             */
            const val KEY_COPYRIGHT_CLICK = "100064"

            /**
             * 底部信息窗展开
             */
            const val KEY_WINDOW_CLICK = "100065"

            /**
             * 创作者主页点击
             */
            const val KEY_CREATOR_CLICK = "100066"

            /**
             * 上滑
             */
            const val KEY_UP_SCROLL = "100067"

            /**
             * 下滑
             */
            const val KEY_DOWN_SCROLL = "100068"

            /**
             * 关注点击
             */
            const val KEY_FOCUS_CLICK = "100069"

            /**
             * 喜欢点击
             */
            const val KEY_LOVE_CLICK = "100070"

            /**
             * 分享点击
             */
            const val KEY_SHARE_CLICK = "100071"

            /**
             * 分享页分类点击
             */
            const val KEY_SHARE_TYPE_CLICK = "100072"

            /**
             * 取消分享
             */
            const val KEY_SHARE_CANCEL = "100073"

            /**
             * 设壁纸
             */
            const val KEY_SET_WALLPAPER = "100074"

            /**
             * 设桌面
             */
            const val KEY_SET_DESK = "100075"

            /**
             * 设锁屏
             */
            const val KEY_SET_LOCK = "100076"

            /**
             * 设桌面+锁屏
             */
            const val KEY_SET_ALL = "100077"

            /**
             * 设壁纸支付弹窗显示
             */
            const val KEY_PAY_DIALOG_SHOW = "100078"

            /**
             * 开通会员
             */
            const val KEY_PAY_DIALOG_MEMBER = "100079"

            /**
             * 哔哔币支付
             */
            const val KEY_PAY_DIALOG_BEAN = "100080"

            /**
             * 设壁纸支付弹窗关闭
             */
            const val KEY_PAY_DIALOG_CLOSE = "100081"

            /**
             * 哔哔币弹窗显示
             */
            const val KEY_BEAN_DIALOG_SHOW = "100082"

            /**
             * 确定
             */
            const val KEY_BEAN_DIALOG_ENSURE = "100083"

            /**
             * 关闭
             */
            const val KEY_BEAN_DIALOG_CLOSE = "100084"

            /**
             * 下载开始
             */
            const val KEY_DOWNLOAD_START = "100085"

            /**
             * 下载成功
             */
            const val KEY_DOWNLOAD_SUCCESS = "100086"

            /**
             * 下载失败
             */
            const val KEY_DOWNLOAD_FAIL = "100087"

            /**
             * 设置开始
             */
            const val KEY_SET_START = "100088"

            /**
             * 设置成功
             */
            const val KEY_SET_SUCCESS = "100089"

            /**
             * 设置失败
             */
            const val KEY_SET_FAIL = "100090"
        }
    }

    /*壁纸详情弹窗*/
    class WallpaperDetailDialog {
        /**
         * Holds three keys, 100091 to 100093, for dialogs on the detail pages. The two permission
         * keys here differ from PermissionDialog.KEY_SHOW and KEY_OPEN_CLICK (100203 and 100204).
         * The two groups therefore name different events even where their docs read alike.
         */
        companion object {
            /**
             * 提示返回
             */
            const val KEY_PERMISSION_DIALOG_SHOW = "100091"

            /**
             * 跳转设置页
             */
            const val KEY_PERMISSION_DIALOG_SET = "100092"

            /**
             * 设置壁纸页
             */
            const val KEY_SET_WALLPAPER = "100093"
        }
    }

    /*我的设置*/
    class MineSetting {
        /**
         * Holds three entry clicks on the mine tab, 100094 to 100096. The feedback key here
         * (100094) is a different value from Setting.KEY_FEEDBACK_CLICK (100159), so the feedback
         * entry on each screen has its own key.
         */
        companion object {
            /**
             * 反馈
             */
            const val KEY_FEEDBACK_CLICK = "100094"

            /**
             * 消息中心
             */
            const val KEY_MESSAGE_CLICK = "100095"

            /**
             * 设置
             */
            const val KEY_SET_CLICK = "100096"
        }
    }

    /*我的登录用户信息*/
    class MineLoginUserInfo {
        /**
         * Holds five keys, 100097 to 100101. One is for the not-logged-in header, and four are for
         * elements a logged-in user sees: coins, the creator bell, the VIP bell and follow.
         */
        companion object {
            /**
             * 未登录
             */
            const val KEY_NO_LOGIN_CLICK = "100097"
            /**
             * 哔哔币
             */
            const val KEY_LOGIN_BEAN_CLICK = "100098"

            /**
             * 创作者小铃铛
             */
            const val KEY_LOGIN_CREATOR_CLICK = "100099"

            /**
             * VIP小铃铛
             */
            const val KEY_LOGIN_VIP_CLICK = "100100"

            /**
             * 关注
             */
            const val KEY_LOGIN_ATTENTION_CLICK = "100101"
        }
    }

    /*我的壁纸*/
    class MineWallpaper {
        /**
         * Holds eight keys, 100102 to 100109, arranged as a show and item-click pair for each of
         * three lists: in use, loved and bought. Only the in-use list has extra keys, for delete
         * and undo-delete, placed between its show and click pair (100103 and 100104).
         */
        companion object {
            /**
             * 使用中列表显示
             */
            const val KEY_USE_LIST_SHOW = "100102"

            /**
             * 一键删除
             */
            const val KEY_USE_LIST_DELETE_CLICK = "100103"

            /**
             * 撤销删除
             */
            const val KEY_USE_LIST_REPEAL_DELETE_CLICK = "100104"

            /**
             * 使用中列表点击
             */
            const val KEY_USE_LIST_ITEM_CLICK = "100105"

            /**
             * 喜欢列表显示
             */
            const val KEY_LOVE_LIST_SHOW = "100106"

            /**
             * 喜欢列表点击
             */
            const val KEY_LOVE_LIST_ITEM_CLICK = "100107"

            /**
             * 订购列表显示
             */
            const val KEY_BUY_LIST_SHOW = "100108"

            /**
             * 订购列表点击
             */
            const val KEY_BUY_LIST_ITEM_CLICK = "100109"
        }
    }

    /*我的关注页*/
    class MyFocus {
        /**
         * Holds six keys, 100110 to 100115, for the followed-creators page. Unfollowing is
         * modelled as a click key followed by a confirmation dialog whose two buttons each have a
         * key. One unfollow attempt thus maps to KEY_CANCEL_ATTENTION_CLICK plus either 100112 or
         * 100113.
         */
        companion object {
            /**
             * 页面显示
             */
            const val KEY_SHOW = "100110"

            /**
             * 创作者取消关注点击
             */
            const val KEY_CANCEL_ATTENTION_CLICK = "100111"

            /**
             * 创作者取消关注提示弹窗-取消点击
             */
            const val KEY_ATTENTION_DIALOG_CANCEL_CLICK = "100112"

            /**
             * 创作者取消关注提示弹窗-再想想点击
             */
            const val KEY_ATTENTION_DIALOG_THINK_AGAIN_CLICK = "100113"

            /**
             * 创作者列表为空-去转转按钮点击
             */
            const val KEY_BUTTON_CLICK = "100114"

            /**
             * 返回
             */
            const val KEY_BACK = "100115"
        }
    }

    /*登录*/
    class Login {
        /**
         * Holds eight keys, 100116 to 100123. Login success and failure are separate keys rather
         * than one key carrying a result. Login state is likewise reported under two keys, split
         * by cold or hot start.
         */
        companion object {

            /**
             * 用户协议点击
             */
            const val KEY_USER_AGREEMENT_CLICK = "100116"

            /**
             * 隐私协议点击
             */
            const val KEY_PRIVACY_AGREEMENT_CLICK = "100117"

            /**
             * 不同登录方式点击
             */
            const val KEY_LOGIN_MODE_CLICK = "100118"

            /**
             * 登录成功
             */
            const val KEY_LOGIN_SUCCESS = "100119"

            /**
             * 登录失败
             */
            const val KEY_LOGIN_FAIL = "100120"

            /**
             * 登录返回
             */
            const val KEY_LOGIN_BACK = "100121"

            /**
             * 冷启动登录状态
             */
            const val KEY_COLD_BOOT_LOGIN_STATE = "100122"

            /**
             * 热启动登录状态
             */
            const val KEY_HOT_BOOT_LOGIN_STATE = "100123"

        }
    }

    /*超过最大设备*/
    class MaxDevice {
        /**
         * Holds six keys, 100124 to 100129, laid out as two blocks of three: show, confirm,
         * cancel. The first block is for the device-limit reminder dialog and the second for the
         * forced-logout dialog.
         */
        companion object {
            /**
             * 最大设备已登录弹窗-显示
             */
            const val KEY_LOGIN_REMIND_SHOW = "100124"

            /**
             * 最大设备已登录弹窗-确认点击
             */
            const val KEY_LOGIN_REMIND_ENSURE = "100125"

            /**
             * 最大设备已登录弹窗-取消点击
             */
            const val KEY_LOGIN_REMIND_CANCEL = "100126"


            /**
             * 强制退出弹窗-显示
             */
            const val KEY_FORCE_LOGOUT_SHOW = "100127"

            /**
             * 强制退出弹窗-确认点击
             */
            const val KEY_FORCE_LOGOUT_ENSURE = "100128"

            /**
             * 强制退出弹窗-取消点击
             */
            const val KEY_FORCE_LOGOUT_CANCEL = "100129"
        }
    }

    /*会员推荐弹窗*/
    class MemberRemindDialog {
        /**
         * Holds three keys, 100142 to 100144, in the same show, confirm, cancel order. The value
         * jumps from 100129 in MaxDevice. Values are not contiguous between groups, so the next
         * unused number cannot be read off the preceding group.
         */
        companion object {
            /**
             * 页面显示
             */
            const val KEY_SHOW = "100142"

            /**
             * 确认点击
             */
            const val KEY_ENSURE_CLICK = "100143"

            /**
             * 取消点击
             */
            const val KEY_CANCEL_CLICK = "100144"
        }
    }

    /*创作者中心*/
    class Creator {
        /**
         * Holds seven keys, 100145 to 100151, for the creator page. Its unfollow keys follow the
         * same shape as MyFocus: a click, then a dialog with cancel and think-again. They use
         * their own values, 100147 to 100149, so the two pages stay distinct.
         */
        companion object {
            /**
             * 页面显示
             */
            const val KEY_SHOW = "100145"

            /**
             * 关注更多点击
             */
            const val KEY_ATTENTION_CLICK = "100146"

            /**
             * 取消关注
             */
            const val KEY_CANCEL_ATTENTION_CLICK = "100147"

            /**
             * 取消关注提示弹窗-取消
             */
            const val KEY_CANCEL_ATTENTION_DIALOG_CANCEL_CLICK = "100148"

            /**
             * 取消关注提示弹窗-再想想
             */
            const val KEY_CANCEL_ATTENTION_DIALOG_THINK_AGAIN_CLICK = "100149"

            /**
             * 粉丝数点击
             */
            const val KEY_FANS_CLICK = "100150"

            /**
             * 作品封面点击
             */
            const val KEY_ITEM_CLICK = "100151"
        }
    }


    /*创作者粉丝列表*/
    class CreatorFans {
        /**
         * Holds the only key of the creator fans list, a page-show event at 100152.
         */
        companion object {
            /**
             * 页面显示
             */
            const val KEY_SHOW = "100152"
        }
    }

    /*消息中心*/
    class Message {
        /**
         * Holds four keys, 100155 to 100158: page show, mark-all-read, and one click key per
         * message type (system and trade).
         */
        companion object {
            /**
             * 页面显示
             */
            const val KEY_SHOW = "100155"

            /**
             * 全部已读点击
             */
            const val KEY_READ_CLICK = "100156"

            /**
             * 系统消息点击
             */
            const val KEY_SYSTEM_CLICK = "100157"

            /**
             * 交易消息点击
             */
            const val KEY_TRADE_CLICK = "100158"

        }
    }

    /*设置*/
    class Setting {
        /**
         * Holds twenty-five keys, and declaration order does not follow value order.
         * KEY_FEEDBACK_CLICK is 100159, one below the 100160 that opens the group.
         * KEY_OFFICIAL_QQ_CLICK jumps to 100213, past the values used by PCDialog,
         * PermissionDialog and TortReport. The about-page keys 100168 to 100182 repeat a show,
         * confirm, cancel triple for each logout dialog.
         */
        companion object {
            /**
             * 清除缓存
             */
            const val KEY_CLEAR_CLICK = "100160"

            /**
             * 清除缓存提示跟你弹窗-显示
             */
            const val KEY_CLEAR_DIALOG_SHOW = "100161"

            /**
             * 清除缓存提示跟你弹窗-确认
             */
            const val KEY_CLEAR_DIALOG_CONFIRM_CLICK = "100162"

            /**
             * 清除缓存提示跟你弹窗-取消
             */
            const val KEY_CLEAR_DIALOG_CANCEL_CLICK = "100163"

            /**
             * 退出当前账户
             */
            const val KEY_EXIT_ACCOUNT_CLICK = "100164"

            /**
             * 退出当前账户提示跟你弹窗-显示
             */
            const val KEY_EXIT_ACCOUNT_DIALOG_SHOW = "100165"

            /**
             * 退出当前账户提示跟你弹窗-确认
             */
            const val KEY_EXIT_ACCOUNT_DIALOG_CONFIRM_CLICK = "100166"

            /**
             * 退出当前账户提示跟你弹窗-取消
             */
            const val KEY_EXIT_ACCOUNT_DIALOG_CANCEL_CLICK = "100167"

            /**
             * 用户反馈
             */
            const val KEY_FEEDBACK_CLICK = "100159"

            /**
             * 关于
             */
            const val KEY_ABOUT_CLICK = "100168"

            /**
             * 关于-页面显示
             */
            const val KEY_ABOUT_SHOW = "100169"

            /**
             * 关于-官方版权说明
             */
            const val KEY_ABOUT_OFFICIAL_CLICK = "100170"

            /**
             * 关于-版权合作公函
             */
            const val KEY_ABOUT_COPYRIGHT_CLICK = "100171"

            /**
             * 关于-用户协议
             */
            const val KEY_ABOUT_USER_AGREEMENT_CLICK = "100172"

            /**
             * 关于-隐私协议
             */
            const val KEY_ABOUT_PRIVACY_AGREEMENT_CLICK = "100173"

            /**
             * 关于-注销账户
             */
            const val KEY_ABOUT_LOGOUT_CLICK = "100174"

            /**
             * 关于-注销账户提示弹窗-显示
             */
            const val KEY_ABOUT_LOGOUT_DIALOG_SHOW = "100175"

            /**
             * 关于-注销账户提示弹窗-确认
             */
            const val KEY_ABOUT_LOGOUT_DIALOG_CONFIRM_CLICK = "100176"

            /**
             * 关于-注销账户提示弹窗-取消
             */
            const val KEY_ABOUT_LOGOUT_DIALOG_CANCEL_CLICK = "100177"

            /**
             * 关于-自定义注销提示弹窗-显示
             */
            const val KEY_ABOUT_DEFINE_LOGOUT_DIALOG_SHOW = "100178"

            /**
             * 关于-自定义注销提示弹窗-确认
             */
            const val KEY_ABOUT_DEFINE_LOGOUT_DIALOG_CONFIRM_CLICK = "100179"

            /**
             * 关于-自定义注销提示弹窗-取消
             */
            const val KEY_ABOUT_DEFINE_LOGOUT_DIALOG_CANCEL_CLICK = "100180"

            /**
             * 账号注销提示弹窗-显示
             */
            const val KEY_ACCOUNT_LOGOUT_DIALOG_SHOW = "100181"

            /**
             * 账号注销提示弹窗-按钮点击
             */
            const val KEY_ACCOUNT_LOGOUT_DIALOG_BUTTON_CLICK = "100182"

            /**
             * 官方QQ点击
             */
            const val KEY_OFFICIAL_QQ_CLICK = "100213"
        }
    }


    /*扫码登录*/
    class PCDialog {
        /**
         * Holds four keys, 100194 to 100197, for approving a PC login by scan: dialog show,
         * confirm and cancel, plus a separate key for a successful scan.
         */
        companion object {
            /**
             * pc端扫码登录弹窗-显示
             */
            const val KEY_SHOW = "100194"

            /**
             * 确认
             */
            const val KEY_LOGIN_CLICK = "100195"

            /**
             * 取消
             */
            const val KEY_CANCEL_CLICK = "100196"

            /**
             * 扫码成功
             */
            const val KEY_SUCCESS = "100197"
        }
    }


    /*设置壁纸权限弹窗*/
    class PermissionDialog {
        /**
         * Holds three keys, 100203 to 100205, for the set-wallpaper permission dialog, in the
         * show, open, cancel order that other dialog groups also follow.
         */
        companion object {
            /**
             * 设置壁纸权限弹窗-显示
             */
            const val KEY_SHOW = "100203"

            /**
             * 去开启
             */
            const val KEY_OPEN_CLICK = "100204"

            /**
             * 取消
             */
            const val KEY_CANCEL_CLICK = "100205"
        }
    }


    /*举报*/
    class TortReport {
        /**
         * Holds a single key, 100210, for a report click.
         */
        companion object {

            /**
             * 点击举报
             */
            const val KEY_CLICK = "100210"
        }
    }

    /*搜索*/
    class Search {
        /**
         * Holds four keys, 100226 to 100229, for the search bar itself: exposure, click, the
         * hot-search button and clearing the keyword. The page that opens from it has its own
         * group, SearchPage, which starts at the next value.
         */
        companion object {
            /**搜索曝光*/
            const val KEY_SEARCH = "100226"
            /**搜索点击*/
            const val KEY_SEARCH_CLICK = "100227"
            /**热门搜索按钮点击*/
            const val KEY_HOT_SEARCH = "100228"
            /**删除搜索关键词*/
            const val KEY_SEARCH_CLEAR = "100229"
        }
    }

    /*搜索页*/
    class SearchPage {
        /**
         * Holds nine keys, 100230 to 100238. The clear-all-history click (100235) is followed by
         * separate confirm and cancel keys for its dialog (100236 and 100237), matching the dialog
         * pattern of other groups.
         */
        companion object {
            /**搜索页显示*/
            const val KEY_SHOW = "100230"
            /**展示热搜*/
            const val KEY_EXPAND_SHOW = "100231"
            /**展开收齐点击*/
            const val KEY_EXPAND_CLICK = "100232"
            /**点击查看全部搜索记录*/
            const val KEY_CLEAR_HISTORY = "100233"
            /**点击删除条目搜索记录*/
            const val KEY_CLEAR_ITEM_HISTORY = "100234"
            /**点击清楚全部搜索记录*/
            const val KEY_CLEAR_ALL_HISTORY = "100235"
            /**清除搜索记录弹窗确定点击*/
            const val KEY_CLEAR_DIALOG_ENSURE = "100236"
            /**清除搜索记录弹窗取消点击*/
            const val KEY_CLEAR_DIALOG_CANCEL = "100237"
            /**点击返回按钮*/
            const val KEY_BACK_CLICK = "100238"
        }
    }

    /*搜索结果页*/
    class SearchResultPage {
        /**
         * Holds eleven keys, 100239 to 100249. Live and static results each have a tab-show and an
         * item-click key. The creator results have a subscribe key and one key for each answer in
         * the unsubscribe confirmation.
         */
        companion object {
            /**搜索结果页显示*/
            const val KEY_SHOW = "100239"
            /**Tab切换*/
            const val KEY_CHANGE_TAB = "100240"
            /**动态壁纸tab显示*/
            const val KEY_LIVE_SHOW = "100241"
            /**动态壁纸点击*/
            const val KEY_LIVE_CLICK = "100242"
            /**静态壁纸tab显示*/
            const val KEY_STATIC_SHOW = "100243"
            /**静态壁纸点击*/
            const val KEY_STATIC_CLICK = "100244"
            /**作者Tab显示*/
            const val KEY_CREATOR_CLICK = "100245"
            /*作者订阅*/
            const val KEY_CREATOR_SUBSCRIBE = "100246"
            /*作者取消订阅确定*/
            const val KEY_CREATOR_UNSUBSCRIBE_ENSURE = "100247"
            /*作者取消订阅取消*/
            const val KEY_CREATOR_UNSUBSCRIBE_CANCEL = "100248"
            /**点击返回按钮*/
            const val KEY_BACK_CLICK = "100249"
        }
    }

    /*用户分发*/
    class UserFission {
        /**
         * Holds thirty-four keys, 100250 to 100283, which the divider comments split into four
         * blocks. These are home and search (100250 to 100266), the detail page (100267 to
         * 100277), the expired-member dialog on the list pages (100278 to 100281) and a shared
         * sign-in award dialog (100282 and 100283). In the detail block, the non-member and
         * expired-member dialogs each have their own show, button and dismiss keys, so one
         * dialog's keys never stand in for the other's.
         */
        companion object {

            /*======首页(Home、Search)分组======*/

            /**
             * 系统消息顶部铃铛点击
             */
            const val KEY_SYSTEM_PUSH_CLICK = "100250"

            /**
             * 语音提醒弹层展示
             */
            const val KEY_VOICE_DIALOG_SHOW = "100251"

            /**
             * 搜索栏用户分发头像点击
             */
            const val KEY_SEARCH_HEAD_CLICK = "100252"

            /**
             * 我的tab右上角仅有一个头像点击
             */
            const val KEY_MINE_HEAD_CLICK = "100253"

            /**
             * 用户分发编辑/上传头像页显示
             */
            const val KEY_MINE_USERINFO_EDIT_SHOW = "100254"

            /**
             * 用户分发编辑/上传头像成功
             */
            const val KEY_MINE_USERINFO_EDIT_SUCCESS = "100255"

            /**
             * 我的tab右侧用户分发作品列表展示
             */
            const val KEY_MINE_WORK_LIST_SHOW = "100256"

            /**
             * 我的tab右侧用户分发作品列表点击
             */
            const val KEY_MINE_WORK_LIST_ITEM_CLICK = "100257"

            /**
             * 动编页用户分发顶部banner展示
             */
            const val KEY_DYNAMIC_BANNER_SHOW = "100258"

            /**
             * 动编页用户分发顶部banner点击
             */
            const val KEY_DYNAMIC_BANNER_CLICK = "100259"

            /**
             * 静编页用户分发顶部banner展示
             */
            const val KEY_STATIC_BANNER_SHOW = "100260"

            /**
             * 静编页用户分发顶部banner点击
             */
            const val KEY_STATIC_BANNER_CLICK = "100261"

            /**
             * 我的tab-中部用户分发展示
             */
            const val KEY_MINE_BANNER_SHOW = "100262"

            /**
             * 我的tab-中部用户分发点击
             */
            const val KEY_MINE_BANNER_CLICK = "100263"

            /**
             * 动编页用户分发右侧列表弹窗显示
             */
            const val KEY_WALLPAPER_LIST_WINDOW_SHOW = "100264"

            /**
             * 动编页用户分发右侧信息流点击
             */
            const val KEY_WALLPAPER_LIST_WINDOW_CLICK = "100265"

            /**
             * 动编页用户分发右侧列表弹窗关闭
             */
            const val KEY_WALLPAPER_LIST_WINDOW_CLOSE = "100266"

            /*======用户分发详情页======*/

            /**
             * 动编详情页非会员用户分发弹窗显示
             */
            const val KEY_WALLPAPER_DETAIL_WINDOW_SHOW = "100267"

            /**
             * 动编详情页非会员用户分发弹窗点击
             */
            const val KEY_WALLPAPER_DETAIL_WINDOW_CLICK = "100268"

            /**
             * 动编详情页非会员分发弹窗显示
             */
            const val KEY_WALLPAPER_DETAIL_NOVIP_DIALOG_SHOW = "100269"

            /**
             * 动编详情页非会员分发弹窗设置免费壁纸点击
             */
            const val KEY_WALLPAPER_DETAIL_NOVIP_DIALOG_FREE_CLICK = "100270"

            /**
             * 动编详情页非会员分发弹窗开启/续费会员点击
             */
            const val KEY_WALLPAPER_DETAIL_NOVIP_DIALOG_OPEN_CLICK = "100271"

            /**
             * 动编详情页非会员分发弹窗哔币支付/续费点击
             */
            const val KEY_WALLPAPER_DETAIL_NOVIP_DIALOG_BENA_CLICK = "100272"

            /**
             * 动编详情页非会员分发弹窗点击关闭
             */
            const val KEY_WALLPAPER_DETAIL_NOVIP_DIALOG_DISMISS = "100273"

            /**
             * 动编详情页超期会员分发弹窗显示
             */
            const val KEY_WALLPAPER_DETAIL_VIP_DIALOG_SHOW = "100274"

            /**
             * 动编详情页超期会员分发弹窗点击免费转转
             */
            const val KEY_WALLPAPER_DETAIL_VIP_DIALOG_FREE_CLICK = "100275"

            /**
             * 动编详情页超期会员分发弹窗点击暂不开通
             */
            const val KEY_WALLPAPER_DETAIL_VIP_DIALOG_CANCEL_CLICK = "100276"

            /**
             * 动编详情页超期会员分发弹窗点击关闭
             */
            const val KEY_WALLPAPER_DETAIL_VIP_DIALOG_DISMISS = "100277"

            /*======转转页(Dynamic、Static)分组======*/

            /**
             * 超期会员转转页弹窗显示
             */
            const val KEY_VIP_EXPIRE_DIALOG_SHOW = "100278"

            /**
             * 超期会员转转页弹窗免费转转点击
             */
            const val KEY_VIP_EXPIRE_DIALOG_FREE_CLICK = "100279"

            /**
             * 超期会员转转页弹窗续费点击
             */
            const val KEY_VIP_EXPIRE_DIALOG_RENEW_CLICK = "100280"

            /**
             * 超期会员转转页弹窗取消点击
             */
            const val KEY_VIP_EXPIRE_DIALOG_DISMISS = "100281"

            /*======公共分组======*/

            /**
             * 登录后签到弹窗显示
             */
            const val KEY_LOGIN_AWARD_DIALOG_SHOW = "100282"

            /**
             * 登录后签到弹窗点击取消/确定/??
             */
            const val KEY_LOGIN_AWARD_DIALOG_DISMISS = "100283"

        }
    }

    /**
     * 哔哔币弹窗退款
     */
    class BeanRefund {
        /**
         * Holds twenty keys, 100342 to 100361, for the coin refund flow. They cover the mine-tab
         * refund entry, the balance dialog shown while setting a wallpaper, the H5 refund page,
         * the exchange-for-VIP dialog and the refund confirmation dialog. That last block runs
         * show, exchange, confirm, success, dismiss, from 100357 to 100361.
         */
        companion object {
            /**
             * 我的tab页退款按钮显示
             */
            const val KEY_MINE_PAPER_SHOW = "100342"

            /**
             * 我的tab页退款按钮点击
             */
            const val KEY_MINE_PAPER_REFUND_INFORM_SHOW = "100343"

            /**
             * 我的tab页退款按钮点击申请成功
             */
            const val KEY_MINE_PAPER_REFUND_INFORM_CLICK= "100344"

            /**
             * 设壁纸不同哔币余额页面弹窗显示
             */
            const val KEY_BEAN_REFUND_DIALOG_SHOW = "100345"

            /**
             * 设壁纸不同哔币余额页面弹窗点击
             */
            const val KEY_BEAN_REFUND_DIALOG_CLICK = "100346"

            /**
             * 设壁纸不同哔币余额页面弹窗关闭
             */
            const val KEY_BEAN_REFUND_DIALOG_CLOSE = "100347"

            /**
             * H5退款登记页展示
             */
            const val KEY_BEAN_REFUND_PAPER_SHOW = "100348"

            /**
             * H5退款登记页开通会员点击
             */
            const val KEY_EXCHANGE_VIP_CLICK= "100349"

            /**
             * H5退款登记页退款按钮展示
             */
            const val KEY_REFUND_BUTTON_SHOW= "100350"
            /**
             * H5退款登记页退款按钮点击
             */
            const val KEY_REFUND_BUTTON_CLICK= "100351"
            /**
             * H5退款登记页返回点击
             */
            const val KEY_BEAN_REFUND_PAPER_BACK_CLICK= "100352"
            /**
             * 申请退款，显示开通会员兑换V
             */
            const val KEY_EXCHANGE_VIP_DIALOG_SHOW= "100353"
            /**
             * 申请退款，开通会员兑换V点击
             */
            const val KEY_EXCHANGE_VIP_DIALOG_CLICK= "100354"
            /**
             * 申请退款，开通会员兑换V关闭
             */
            const val KEY_EXCHANGE_VIP_DIALOG_DISMISS= "100355"
            /**
             * 申请退款，开通会员兑换V页面点击“进入签到页”
             */
            const val KEY_EXCHANGE_VIP_SUCCESS= "100356"
            /**
             * 点击退款按钮，弹出退款提醒弹窗
             */
            const val KEY_REFUND_DIALOG_SHOW= "100357"
            /**
             * 点击退款按钮，弹出退款提醒“前往签到开通会员兑换V”点击
             */
            const val KEY_REFUND_DIALOG_EXCHANGE_VIP= "100358"
            /**
             * 点击退款按钮，弹出退款提醒，点击“确定”按钮
             */
            const val KEY_REFUND_DIALOG_CONFIRM= "100359"
            /**
             * 点击退款按钮，确定申请退款成功信息提醒
             */
            const val KEY_REFUND_DIALOG_SUCCESS= "100360"
            /**
             * 点击退款按钮，弹出退款提醒，点击“取消”关闭弹窗
             */
            const val KEY_REFUND_DIALOG_DISSMISS= "100361"

        }
    }

    /**
     * ixvaTec
     */
    class IxvaTec {
        /**
         * Holds a single exposure key, 100362.
         */
        companion object {

            /**
             * 曝光
             */
            const val KEY_IXVATEC_SHOW = "100362"
        }
    }

    /**
     * Holds two keys for one dialog: show at 100363 and close at 100364. At 100364, the close key
     * is the highest numeric value in StatField, and every lower value shown is already taken by a
     * distinct key.
     */
    class RenamingDialog {
        /**
         * After this group the style changes: FeedPopup and SetSkin are plain objects, so their
         * keys are reached directly, as in StatField.SetSkin.KEY_PAGE_SHOW. Their values are event
         * names, not numbers. In SetSkin, SkinSetPageShow and SetSkinPageShow, like
         * SkinSetPageClick and SetSkinPageClick, differ only in word order yet are separate keys,
         * so copy these strings exactly.
         */
        companion object {
            /**
             * 防盗链保护开启弹窗展示
             */
            const val KEY_DIALOG_SHOW = "100363"
            /**
             * 防盗链保护开启弹窗知道了点击
             */
            const val KEY_DIALOG_CLOSE = "100364"
        }
    }

    /**
     * 统计【动态壁纸】神策字段
     */
    object FeedPopup {

        /**
         * Feed弹窗曝光：在特定的页面下，满足投放条件，Feed弹窗曝光
         */
        const val KEY_FEED_POPUP_SHOW = "FeedPopupShow"

        /**
         * Feed弹窗点击：在特定的页面下，满足投放条件，点击FeedPopup弹窗，没有文案以及链接地址的FeedPopup弹窗，不能触发该统计
         */
        const val KEY_FEED_POPUP_CLICK = "FeedPopupClick"
    }

    /**
     * 设置动态壁纸验证流程(包括灌入设置页和取壁纸页面和临近设置页面的建模弹窗&设置壁纸的结果页)
     * 暂时仅收集动态壁纸
     */
    object SetSkin {

        /**
         * 灌入页面曝光只需曝光一次
         */
        const val KEY_PAGE_SHOW = "SkinSetPageShow"

        /**
         * 灌入页面所有的按钮点击: 包括点击caijian/信任点击/忽略/关闭按钮/图标关闭按钮/点击item之外其他位置
         */
        const val KEY_PAGE_CLICK = "SkinSetPageClick"

        /**
         * 建模弹窗曝光：灌入之后点击caijian或者信任的弹窗曝光,默认用户被引导到进行过step1的操作，避免被刷曝光
         */
        const val KEY_GUIDE_SHOW = "AuthGuideShow"

        /**
         * 建模弹窗点击：灌入之后点击caijian或者信任的弹窗点击,包括跳转引导页/跳过/关闭
         */
        const val KEY_GUIDE_CLICK = "AuthGuideClick"

        /**
         * 取壁纸页面曝光(动态壁纸Item被点击进入到取壁纸页面) 不需收集{静态壁纸}
         * 以下3按钮只收集{动态壁纸}
         * 右下角设置按钮曝光
         * 顶部建模按钮曝光
         * 预览按钮曝光（每次进入页面，默认预览）
         */
        const val KEY_ENTRY_SHOW = "SkinEntryShow"

        /**
         * 不需收集{静态壁纸}
         * 以下3按钮，只收集每个按钮{动态壁纸}
         * 右下角设置按钮点击（无论是否首次，都统计）
         * 顶部建模按钮点击，预览按钮点击
         */
        const val KEY_ENTRY_CLICK = "SkinEntryClick"

        /**
         * 临近设置页弹窗曝光，用户在取壁纸页面点击设置按钮后，弹出设置页面（不需要收集{静态壁纸}）
         */
        const val KEY_POPUP_SHOW = "SkinAuthPopUpShow"

        /**
         * 临近设置页弹窗点击（用户操作过caijian（收集取消和重新caijian按钮），复用取壁纸页面上的建模了
         */
        const val KEY_POPUP_CLICK = "SkinAuthPopUpClick"

        /**
         * 设置成功结果页曝光（不需要收集{静态壁纸}）
         */
        const val KEY_SUCCESS_SHOW = "SkinSetSuccessShow"

        /**
         * 设置成功结果页的按钮点击（不需要收集{静态壁纸}），
         * 左边按钮点击关闭，右边按钮点击跳转到动态壁纸tab
         */
        const val KEY_SET_PAGE_CLICK = "SetSkinPageClick"

        /**
         * 根据设置的时间分两种情况，有延迟和无延迟的
         * 有延迟的直接埋点对应设置时间的间隔
         * 无延迟的按照0s，3s进1,比如11，5 5（>5）
         */
        const val KEY_SET_PAGE_SHOW = "SetSkinPageShow"
    }

}
