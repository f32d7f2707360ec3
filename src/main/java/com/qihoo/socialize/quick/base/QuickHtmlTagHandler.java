/*
 * Turns each <quc>…</quc> region in HTML parsed by android.text.Html into a colored, clickable
 * span. handleTag records the output length when the tag opens. On close, endQucTag covers the
 * text between with a ProtocolSpan carrying a running index and a ForegroundColorSpan in the
 * configured color. A click on a span is forwarded to the registered SpanClickListener with that
 * index, so the first quc region reports 0 and the second reports 1. setColor takes effect only
 * for tags closed after it is called, while the listener is read at click time.
 */
package com.qihoo.socialize.quick.base;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.xml.sax.XMLReader;

public class QuickHtmlTagHandler implements Html.TagHandler {

    private static final String TAG_QUA_PROTOCOL = "quc";
    /**
     * Counts closed quc tags over the life of this instance. It is never reset, so a handler
     * reused for a second parse continues the numbering.
     */
    private int mTagIndex = 0;
    private int mStartIndex;
    private int mEndIndex;

    private void endQucTag(String tag, Editable output, XMLReader xmlReader) {
        mEndIndex = output.length();
        output.setSpan(new ProtocolSpan(mTagIndex++), mStartIndex, mEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(color), mStartIndex, mEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html passes only the tags it does not handle itself. The match ignores case, and any tag
        // other than quc is left untouched.
        if (tag.equalsIgnoreCase(TAG_QUA_PROTOCOL)) {
            if (opening) {
                // For "Agree to <quc>Terms</quc>" the start is 9. The end recorded at the closing
                // tag is 14, so the span covers "Terms".
                mStartIndex = output.length();
            } else {
                endQucTag(tag, output, xmlReader);
            }
        }
    }

    public class ProtocolSpan extends ClickableSpan {

        /**
         * Fixed when the span is created; it is the order in which its tag closed.
         */
        private int index;

        public ProtocolSpan(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            // With no listener set, a click does nothing.
            if (null != mSpanClickListener) {
                mSpanClickListener.onClick(widget,index);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the text in the paint's link color and with no underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public interface SpanClickListener{

        void onClick(View widget,int index);
    }


    private SpanClickListener mSpanClickListener;

    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.mSpanClickListener = spanClickListener;
    }
}
