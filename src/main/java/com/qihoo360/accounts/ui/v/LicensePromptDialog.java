/*
 * Shows a prompt dialog whose text is an HTML license message with clickable spans. initViews
 * builds an ordered list of link targets: the license address, the privacy address and an optional
 * custom one. The first two fall back to fixed defaults when missing. setSpanContent maps a
 * clicked span's index into that list, closes the dialog and opens a web view titled with the
 * span's text.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.tools.DialogViewManager;

import java.util.ArrayList;
import java.util.List;

public class LicensePromptDialog extends CommonPromptDialog {

    public LicensePromptDialog(ViewFragment fragment, Bundle args) {
        super(fragment, args);
    }

    @Override
    public void initViews(Bundle args) {
        super.initViews(args);
        // The order is the mapping: span 0 opens the license page, span 1 the privacy page and
        // span 2 the custom page. The array therefore holds two entries, or three when a custom
        // address is given.
        String protocolUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(protocolUrl)) {
            urls.add(protocolUrl);
        } else {
            urls.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            urls.add(privacyUrl);
        } else {
            urls.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            urls.add(customUrl);
        }
        String[] licenses = urls.toArray(new String[0]);
        setSpanContent(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_sms_login_license), licenses);
    }

    /**
     * Renders sshare as HTML through the tag handler, which colors the spans and reports clicks.
     * The handler's length argument serves as the index into licenses, so a click on span 2 when
     * only two addresses exist is ignored.
     */
    public void setSpanContent(String sshare, final String... licenses) {
        QihooHtmlTagHandler handler = new QihooHtmlTagHandler();
        handler.setSpanClickListener(new QihooHtmlTagHandler.SpanClickListener() {
            @Override
            public void onClick(View view, int length, String text) {
                if (length < licenses.length) {
                    // Strips one matching pair of straight or curly double quotes, so a quoted
                    // span title loses its quotes. A lone quote character passes both tests, and
                    // the length guard stops substring(1, 0) from throwing.
                    if ((text.startsWith("\"") && text.endsWith("\"")) || (text.startsWith("“") && text.endsWith("”"))) {
                        if (text.length() >= 2) {
                            text = text.substring(1, text.length() - 1);
                        }
                    }
                    // The dialog is closed before the web view is opened over the fragment.
                    DialogViewManager.getInstance().closeDialogView(LicensePromptDialog.this.mViewFragment, LicensePromptDialog.this);
                    Bundle args = WebViewPageHelper.generateBundle(text, licenses[length]);
                    mViewFragment.showView("qihoo_account_web_view", args);
                }
            }
        });
        handler.setColor(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_protocol_color));
        setContent(Html.fromHtml(sshare, null, handler));
    }

    /**
     * The key that identifies this dialog to the dialog manager.
     */
    @Override
    public String initKey() {
        return "qihoo_account_license_prompt_view";
    }
}
