/*
 * Declares a view that passes a chosen platform name and request Bundle to the single
 * ILoginWayClickListener set on it.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

public interface ILoginWayView {
    void setClickListener(ILoginWayClickListener callback);

    interface ILoginWayClickListener {
        public void call(String platform, Bundle requestBundle);
    }
}
