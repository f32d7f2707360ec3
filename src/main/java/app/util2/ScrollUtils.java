/*
 * Answers whether a view can scroll further vertically: a negative direction asks about the top
 * and a positive one about the bottom. API 14 and above defer to View.canScrollVertically. Below
 * that, lists, scroll views and web views are measured from child and content positions.
 */
package app.util2;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ScrollUtils {

    public static boolean canScrollVertically(View view, int direction) {
        if (Build.VERSION.SDK_INT < 14) {
            if (direction < 0) {
                // 已经到达top，不能再向下滑动了
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    // Content lies above when the first visible item isn't position 0 or the first
                    // child's top sits above the padding edge. For example, a top of -20 with
                    // padding 0 gives true. An empty list gives false.
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0).getTop() < absListView.getPaddingTop());
                } else {
                    return view.canScrollVertically(direction) || view.getScrollY() > 0;
                }
            } else {
                // 已经到达bottom，不能再向上滑动了
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    if (absListView.getCount() <= 0) {
                        return false;
                    }

                    // Any item past the last visible position means more content below.
                    if (absListView.getLastVisiblePosition() < absListView.getCount() - 1) {
                        return true;
                    }

                    // getChildAt counts only attached children, so the index is the last visible
                    // position minus the first; e.g. positions 5 to 12 map to child 7.
                    final View lastVisibleView = absListView.getChildAt(absListView
                            .getLastVisiblePosition() - absListView.getFirstVisiblePosition());
                    return lastVisibleView == null
                            || lastVisibleView.getBottom() > absListView.getMeasuredHeight();
                } else if (view instanceof ScrollView) {
                    final ScrollView scrollView = (ScrollView) view;
                    final View contentView = scrollView.getChildAt(0);

                    // The maximum scroll is the content height minus the viewport height. For
                    // example, 1500 minus 1000 allows true up to scrollY 499.
                    return contentView != null
                            && scrollView.getScrollY() < contentView.getHeight()
                            - scrollView.getMeasuredHeight();
                } else if (view instanceof WebView) {
                    final WebView webView = (WebView) view;
                    return webView.getScrollY() < webView.getContentHeight() * webView
                            .getScale() - webView.getMeasuredHeight();
                } else {
                    return view.canScrollVertically(direction);
                }
            }
        } else {
            return view.canScrollVertically(direction);
        }

    }

}
