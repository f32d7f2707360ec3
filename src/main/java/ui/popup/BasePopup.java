/*
 * Base for full-screen popups. The constructor asks the subclass for its content view and wraps it
 * in a focusable PopupWindow that closes on outside touches. It then calls initView and initData
 * and makes a click on the content view dismiss the popup. The context field is assigned after
 * createContentView runs, so it is still null inside that call.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup {
    /**
     * PopupWindow
     */
    public PopupWindow popupWindow;
    /**
     * contentView
     */
    public View contentView;
    /**
     * Context
     */
    public Context context;

    public BasePopup(Context context) {
        contentView = createContentView(context);

        this.context = context;

        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the popup on older
        // platforms.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // From API 24 the height becomes the screen height minus the view's visible bottom; if the
        // rect stays empty, bottom is 0 and a 1920-pixel screen gives a height of 1920.
        if (android.os.Build.VERSION.SDK_INT >= 24) {

            //（1）获取contentView在窗体的位置
            Rect outRect = new Rect();
            contentView.getGlobalVisibleRect(outRect);
            //（2）获取屏幕高度
            int screenHeight = contentView.getResources().getDisplayMetrics().heightPixels;
            //（3）PopupWindow高度
            int popupHeight = screenHeight - outRect.bottom;
            popupWindow.setHeight(popupHeight);
        }

        initView();
        initData();
        bindDismissListeners(contentView);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public abstract void initView();

    public abstract void initData();

    public abstract View createContentView(Context context);

    /**
     * 触发消失
     */
    public void bindDismissListeners(View... views) {
        // Each listener replaces any click listener already set on that view; initView runs first,
        // so a listener it set on the content view is overwritten.
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPopupWindow().dismiss();
                }
            });
        }
    }

}
