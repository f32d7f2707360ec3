/*
 * Manages one full-screen overlay added through WindowManager, with content supplied by a subclass
 * through onCreateView. showWindow wraps that content in a FrameLayout, builds layout params, adds
 * the view, and then runs the onShow callback followed by onShowWindow. removeWindow reverses this
 * and runs onRemove and then onRemoveWindow. A non-null windowManager together with a non-null
 * rootView marks the window as shown, so repeated show or remove calls do nothing. The overlay
 * ignores touch and focus, so input passes to whatever lies beneath it.
 */
package com.qihoo.huabao.chatskin.window

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

abstract class BaseSkinWindow {
    private var rootView: View? = null
    private var windowManager: WindowManager? = null
    var context: Context? = null
    private var windowLayoutParams: WindowManager.LayoutParams? = null

    /**
     * Default to no-ops, so showing and removing work before setLifeCycleCallback is called.
     */
    private var onShow: () -> Unit = {}
    private var onRemove: () -> Unit = {}

    /**
     * After removal windowManager stays set but rootView is null, so this returns false and a
     * later showWindow adds a new view.
     */
    fun isShowWindow(): Boolean {
        return windowManager != null && rootView != null
    }

    fun showWindow(context: Context) {
        if (!isShowWindow()) {
            this.context = context
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            rootView = loadWindowView(context)
            // Reuses windowLayoutParams from an earlier show, so type, flags and alpha are
            // computed only the first time.
            windowLayoutParams = getWindowParams()
            windowManager?.addView(rootView, windowLayoutParams)
            onShow()
            onShowWindow()
        }
    }

    abstract fun onShowWindow()

    abstract fun onRemoveWindow()

    abstract fun onCreateView(context: Context): View

    /**
     * onCreateView is called again on every show, because rootView is cleared on removal.
     */
    private fun loadWindowView(context: Context): View {
        val rootLayout = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.layoutParams = layoutParams
        rootLayout.addView(onCreateView(context), layoutParams)
        return rootLayout
    }

    fun removeWindow() {
        if (windowManager != null && rootView != null) {
            // The view is detached and rootView cleared before onRemove and onRemoveWindow run.
            windowManager!!.removeView(rootView)
            rootView = null
            onRemove()
            onRemoveWindow()
        }
    }

    /**
     * Both arguments default to no-ops, so passing only one replaces the other callback with an
     * empty one.
     */
    fun setLifeCycleCallback(onShow: () -> Unit = {}, onRemove: () -> Unit = {}) {
        this.onShow = onShow
        this.onRemove = onRemove
    }

    /**
     * 获取LayoutParams
     */
    private fun getWindowParams(): WindowManager.LayoutParams {
        val layoutParams = windowLayoutParams
        if (layoutParams != null) {
            return layoutParams
        }
        val localLayoutParams = WindowManager.LayoutParams()
        localLayoutParams.type = getWindowType()
        localLayoutParams.flags = getWindowFlag()
        localLayoutParams.format = -3
        localLayoutParams.gravity = Gravity.CENTER
        localLayoutParams.alpha = getWindowAlpha()
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        return localLayoutParams
    }

    /**
     * NOT_TOUCHABLE together with NOT_FOCUSABLE lets touch and key events reach the windows below.
     * The layout flags let the overlay span the full screen beyond the usual decor limits.
     */
    private fun getWindowFlag(): Int {
        return (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
    }
    /**
     * From API 26, apps must use TYPE_APPLICATION_OVERLAY for overlays instead of TYPE_PHONE.
     * Either type needs the draw-over-other-apps permission.
     */
    private fun getWindowType(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        return WindowManager.LayoutParams.TYPE_PHONE
    }

    /**
     * From API 31 the system blocks touches that pass through a non-touchable overlay unless its
     * alpha is at most 0.8. Using 0.8 keeps input reaching the apps beneath.
     */
    private fun getWindowAlpha(): Float {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            0.8f
        } else {
            1.0f
        }
    }

}
