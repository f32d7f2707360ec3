/*
 * Drives a consent row inside a root view: a checkbox-style text view, plus an info text that is
 * parsed as HTML so that tagged words become clickable spans. The constructor picks the license
 * URL array and finds both views. It forwards checkbox changes to an optional listener, then
 * re-renders the info text through QihooHtmlTagHandler with this object as its click listener.
 * onClick maps a clicked span's position to a license entry, strips quotes from the word and asks
 * the fragment to open its web view page. The static toast helpers share one toast and one
 * timestamp across all instances, so hints are throttled globally.
 */
package com.qihoo360.accounts.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.v.IProtocolCheck;

public class ProtocolView implements QihooHtmlTagHandler.SpanClickListener {
    private ViewFragment mContext;
    private View mRootView;
    private TextView mProtocolCheckbox;
    private TextView mProtocolInfo;
    /**
     * License URLs indexed by span position in onClick; the constructor replaces them whenever its
     * varargs array is non-null.
     */
    private String mLicenses[] = new String[] {
            "https://accounts.example/reg/protocol",
            "https://accounts.example/reg/privacy"
    };
    public static int sCbPositionX = 0;
    public static int sCbPositionY = 0;
    /**
     * Kept static so cancelHintToast can dismiss the last toast without holding an instance.
     */
    public static Toast sToast = null;
    /**
     * Time in milliseconds of the last toast actually shown; popupHintToast compares against it.
     */
    public static long sLastTS = 0;

    public ProtocolView(ViewFragment viewFragment, View rootView, String... licenses) {
        // An empty protocol string keeps the layout's own text, which the main constructor then
        // parses as HTML.
        this(viewFragment, "", rootView, licenses);
    }

    /**
     * Stays null until setCheckListener is called, and then check changes are not reported.
     */
    private IProtocolCheck mCheckListener = null;

    public static void cancelHintToast() {
        try {
            if (sToast != null) {
                sToast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void popupHintToast(Activity activity, int[] location) {
        try {
            Context applicationContext = activity.getApplicationContext();
            long ts = System.currentTimeMillis();
            // Calls within 2000 ms of the last shown toast are dropped, e.g. sLastTS 4000 and ts
            // 5500 returns early. Because sLastTS changes only when a toast is shown, repeated
            // taps do not extend the window.
            if (ts - sLastTS < 2000) {
                return;
            }

            sLastTS = ts;

            sToast = new Toast(applicationContext);
            // location is used as an offset from the top-left corner, matching the
            // status-bar-adjusted coordinates from getCheckboxPosition.
            sToast.setGravity(Gravity.LEFT | Gravity.TOP, location[0], location[1]);
            sToast.setDuration(Toast.LENGTH_SHORT);

            LayoutInflater inflate = activity.getLayoutInflater();
            View toastView = inflate.inflate(R.layout.protocol_toast, (ViewGroup) activity.findViewById(R.id.toast_container));
            sToast.setView(toastView);

            sToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {0, 0} when no checkbox view exists.
     */
    public int[] getCheckboxPosition() {
        int[] location = new int[2];

        if (mProtocolCheckbox != null) {
            mProtocolCheckbox.getLocationOnScreen(location);

            int resourceId = mProtocolCheckbox.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = mProtocolCheckbox.getResources().getDimensionPixelSize(resourceId);
            }

            // Converts screen y to below-status-bar y, e.g. screen y 600 with a 72 px bar gives
            // 528; the height stays 0 if the system dimen is not found.
            location[1] = location[1] - statusBarHeight;
        }

        return location;
    }

    /**
     * A plain TextView acts as a fixed checked mark and counts as agreed; so does a missing view,
     * since null is not an instance of CheckBox.
     */
    public boolean isProtocolChecked() {
        if (mProtocolCheckbox instanceof CheckBox) {
            return ((CheckBox) mProtocolCheckbox).isChecked();
        }

        return true;
    }

    public void setTextCenter() {
    }

    public ProtocolView(ViewFragment viewFragment, String protocolString, View rootView, String... licenses) {
        mContext = viewFragment;
        mRootView = rootView;

        // Empty entries fall back to the defaults by writing into the caller's array itself.
        if (licenses != null && licenses.length > 0 && TextUtils.isEmpty(licenses[0])) {
            // 注册协议
            licenses[0] = "https://accounts.example/reg/protocol";
        }

        if (licenses != null && licenses.length > 1 && TextUtils.isEmpty(licenses[1])) {
            // 隐私保护
            licenses[1] = "https://accounts.example/reg/privacy";
        }

        // Any non-null array replaces the defaults, including the empty array produced when no
        // varargs are passed; in that case onClick opens nothing.
        if (licenses != null) {
            mLicenses = licenses;
        }

        // The layout may hold a CheckBox or a plain TextView, so it is read through their common
        // type.
        mProtocolCheckbox = (TextView) mRootView.findViewById(R.id.protocol_checkbox);

        //统一处理可选checkbox和固定checked tv
        if (mProtocolCheckbox instanceof CheckBox) {
            ((CheckBox) mProtocolCheckbox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mCheckListener != null) {
                        mCheckListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }

        mProtocolInfo = (TextView) mRootView.findViewById(R.id.protocol_content);

        // A non-empty protocolString replaces the layout text before the HTML parse below.
        if (!TextUtils.isEmpty(protocolString)) {
            mProtocolInfo.setText(protocolString);
        }

        QihooHtmlTagHandler qihooHtmlTagHandler = new QihooHtmlTagHandler();
        // Unknown HTML tags go to the handler, which reports span clicks back to onClick.
        qihooHtmlTagHandler.setSpanClickListener(this);
        qihooHtmlTagHandler.setColor(ResourceReadUtils.getColor(mContext.getAppViewActivity(), R.color.qihoo_accounts_protocol_color));
        CharSequence charSequence = mProtocolInfo.getText();
        mProtocolInfo.setText(Html.fromHtml(charSequence.toString(), null, qihooHtmlTagHandler));
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        mProtocolInfo.setMovementMethod(new LinkMovementMethod());
        // A highlight color of 0 is transparent, so tapped spans are not highlighted.
        mProtocolInfo.setHighlightColor(0);
    }

    public void showCheckbox(boolean isShow) {
        if (mProtocolCheckbox != null) {
            mProtocolCheckbox.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View span, int position, String word) {
        // A position beyond the license array is ignored.
        if (position < mLicenses.length) {
            if ((word.startsWith("\"") && word.endsWith("\"")) ||
                    (word.startsWith("\u201c") && word.endsWith("\u201d"))) {
                // For example, a word wrapped in straight quotes such as "Terms" becomes Terms. A
                // lone quote character of length 1 is left as it is.
                if (word.length() >= 2) {
                    word = word.substring(1, word.length() - 1);
                }
            }

            // TextUtils.isEmpty also covers null entries, so no page opens for them.
            if (!TextUtils.isEmpty(mLicenses[position])) {
                Bundle bundle = WebViewPageHelper.generateBundle(word, mLicenses[position]);
                mContext.showView("qihoo_account_web_view", bundle);
            }
        }
    }


    public void setCheckListener(IProtocolCheck listener) {
        mCheckListener = listener;
    }

    /**
     * For a CheckBox, a state change made here also fires the listener set in the constructor.
     */
    public void setCheckboxState(boolean checked) {
        if (mProtocolCheckbox instanceof CheckBox) {
            ((CheckBox) mProtocolCheckbox).setChecked(checked);
        }
    }
}
