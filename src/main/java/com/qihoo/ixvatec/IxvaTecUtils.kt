/*
 * Connects the host app with the RePlugin plugin named "ixvatec". It publishes host-side binder
 * objects the plugin calls into, looks up the plugin's service binder on request, and opens the
 * plugin's membership screens in one of three styles. The single instance is created lazily under
 * a lock, and the binder implementations are fields of that instance, so every registration
 * returns the same objects.
 */
package com.qihoo.ixvatec

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.member.MemberCallback
import app.member.impl.MemberServiceImpl
import app.member.impl.StatsCallbackImpl
import app.stats.StatHelper
import app.util2.AppConfig
import app.ixvatec.sdk.ipc.IIxvaTecCommonActivityCallback
import app.ixvatec.sdk.ipc.IIxvaTecSdkService
import app.ixvatec.sdk.ipc.log.IxvaTecLogger
import app.ixvatec.sdk.ipc.manager.HostCallback
import app.ixvatec.sdk.ipc.manager.HostIxvaTecManager
import app.ixvatec.aidl.ActionService.ActionStub as IxvaTecAction
import app.ixvatec.aidl.IReportClient.ReportClient
import app.ui.activity.ActivityStack
import com.qihoo360.replugin.RePlugin
import kotlin.LazyThreadSafetyMode

/**
 * Singleton bridging the host app and the "ixvatec" RePlugin plugin via global binders.
 */
class IxvaTecUtils private constructor() {

    companion object {
        /**
         * Renames the generated getter of the delegated property so it cannot collide with
         * getInstance on the JVM.
         */
        @get:JvmName("lazyInstance")
        private val instance: IxvaTecUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IxvaTecUtils() }

        fun getInstance(): IxvaTecUtils = instance
    }

    private val TAG = IxvaTecUtils::class.java.simpleName
    private val payActionService = MemberServiceImpl()
    /**
     * One MemberServiceImpl fills two roles: it is the action binder registered for the plugin
     * and, through the cast below, the MemberCallback used by loginSuccess.
     */
    private val ixvaTecActionService: IxvaTecAction = payActionService
    private val iReportClientStub: ReportClient = StatsCallbackImpl()
    private val loginSuccessImpl: MemberCallback = ixvaTecActionService as MemberCallback

    /**
     * Opens a plugin activity by class name with membership extras. From an Activity it starts for
     * result with request code 100. Otherwise it adds FLAG_ACTIVITY_NEW_TASK, because a
     * non-Activity context has no task to join. Launch errors are printed and swallowed.
     */
    private fun startNativeMemberInfoActivity(context: Context, memberStatus: Int, from: String, activity: String) {
        try {
            val intent = RePlugin.createIntent("ixvatec", activity)
            intent.putExtra("pay_success_close", false)
            intent.putExtra("show_pay_instruction", false)
            intent.putExtra("from", from)
            intent.putExtra("key_target_member", memberStatus)
            if (context is Activity) {
                RePlugin.startActivityForResult(context, intent, 100)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                RePlugin.startActivity(context, intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Call once at startup, before any pay request, so HostIxvaTecManager has its service callbacks.
     */
    fun init() {
        // Logging in the plugin manager follows the app's debug setting.
        if (AppConfig.debug) {
            HostIxvaTecManager.getInstance().setLogEnabled(true)
        } else {
            HostIxvaTecManager.getInstance().setLogEnabled(false)
        }
        // The manager calls back with names chosen on its side. One callback looks up the plugin's
        // service binder, and two publish the host's action and report binders under the given
        // names.
        HostIxvaTecManager.getInstance().initForGlobalSingleton2(
            object : HostCallback<IIxvaTecSdkService, IxvaTecAction, ReportClient> {
                override fun getIxvaTecService(pluginName: String, serverName: String): IIxvaTecSdkService {
                    // fetchContext loads the plugin before its global binder is looked up. The
                    // returned context itself is not used.
                    RePlugin.fetchContext(pluginName)
                    val iBinder: IBinder = RePlugin.getGlobalBinder(serverName)
                    return IIxvaTecSdkService.Stub.asInterface(iBinder)
                }

                override fun registerIxvaTecActionService(serverName: String): IxvaTecAction {
                    RePlugin.registerGlobalBinder(serverName, ixvaTecActionService)
                    return ixvaTecActionService
                }

                override fun registerIxvaTecReportService(serverName: String): ReportClient {
                    RePlugin.registerGlobalBinder(serverName, iReportClientStub)
                    return iReportClientStub
                }
            }
        )
    }

    fun loginSuccess() {
        // Forwards to pushUserInfo on the shared MemberServiceImpl instance that is also
        // registered as the action binder.
        loginSuccessImpl.pushUserInfo()
    }

    fun startMemberInfoActivity(
        context: Context,
        payType: PayType,
        from: String,
        listener: ShowPopPayListener? = null
    ) {
        // POP_WINDOW asks the plugin for a popup and reports through listener whether its data
        // loaded. The other two types open plugin activities directly and never call listener.
        when (payType) {
            PayType.POP_WINDOW ->
                HostIxvaTecManager.getInstance().requestIxvaTecActivity2(
                    null,
                    "show_pop_win_activity", object : IIxvaTecCommonActivityCallback.Stub() {
                        override fun click() {
                            IxvaTecLogger.debug(TAG, "click")
                        }

                        override fun close() {
                            IxvaTecLogger.debug(TAG, "close")
                        }

                        override fun dataLoadFailure(errorCode: Int) {
                            listener?.onShowPopPayCallback(false)
                            IxvaTecLogger.debug(TAG, "dataLoadFailure")
                        }

                        override fun dataLoadSuccess(params: Map<*, *>?): Boolean {
                            IxvaTecLogger.debug(TAG, "dataLoadSuccess")
                            listener?.onShowPopPayCallback(true)
                            return true
                        }

                        override fun show() {
                            // For the popup the statistic is sent only when it actually shows,
                            // whereas the other two types send it before launching.
                            StatHelper.sendEvent(context, "100362", null)
                            IxvaTecLogger.debug(TAG, "show")
                        }
                    }, null
                )

            PayType.HALF_SCREEN -> {
                StatHelper.sendEvent(context, "100362", null)
                // The half-screen page is launched from whatever ActivityStack reports as the top
                // activity, not from the given context.
                startNativeMemberInfoActivity(
                    ActivityStack.getTopActivity(),
                    0, from, "com.bralemex.mspaysdk.member.HalfScreenMemberInfoActivity"
                )
            }
            PayType.FULL_SCREEN -> {
                StatHelper.sendEvent(context, "100362", null)
                startNativeMemberInfoActivity(
                    context,
                    0, from, "com.bralemex.mspaysdk.member.MemberInfoActivity"
                )
            }
        }
    }

    enum class PayType {
        FULL_SCREEN,
        HALF_SCREEN,
        POP_WINDOW
    }

    /**
     * Told true when the popup's data loaded and false on a load failure. Used only for
     * POP_WINDOW.
     */
    interface ShowPopPayListener {
        fun onShowPopPayCallback(showed: Boolean)
    }
}
