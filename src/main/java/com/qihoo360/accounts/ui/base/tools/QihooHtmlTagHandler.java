/*
 * Turns custom quc tags in HTML given to Html.fromHtml into colored clickable links. Html calls
 * handleTag for tags it does not handle itself. The opening tag records where the text starts, and
 * the closing tag wraps everything since then in a ProtocolSpan and a ForegroundColorSpan. Clicks
 * are forwarded to the registered SpanClickListener with the span's order number and its text.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.xml.sax.XMLReader;

public class QihooHtmlTagHandler implements Html.TagHandler{
    private static final String TAG_QUA_PROTOCOL = "quc";

    private SpanClickListener mSpanClickListener;
    private int mEndIndex;
    private int mStartIndex;
    /**
     * Counts closed quc tags and is never reset. The first link gets index 0 and the second 1, and
     * a handler reused for another fromHtml call keeps counting from where it stopped.
     */
    private int mTagIndex = 0;
    private int color = Color.parseColor("#29C386");

    @Override
    public void handleTag(boolean isOpening, String tag, Editable output,
            XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(TAG_QUA_PROTOCOL)) {
            if (isOpening) {
                // Only one start position is kept, so a nested quc tag would replace the outer
                // one's start.
                mStartIndex = output.length();
            } else {
                endQucTag(tag, output, xmlReader);
            }
        }
    }

    private void endQucTag(String tag, Editable output,
            XMLReader xmlReader) {

        mEndIndex = output.length();

        String title = (String)output.subSequence(mStartIndex, mEndIndex).toString();

        // Example: for "Agree to " followed by a quc tag around "Terms", mStartIndex is 9 and
        // mEndIndex is 14, so both spans cover "Terms" and the ProtocolSpan gets index 0.
        output.setSpan(new ProtocolSpan(mTagIndex, title), mStartIndex, mEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(color), mStartIndex, mEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTagIndex ++;
    }
    
    public void setColor(int color) {
        this.color = color;
    }

    public class ProtocolSpan extends ClickableSpan {
        private int index;
        private String title;

        public ProtocolSpan(int index, String title) {
            this.index = index;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            if (mSpanClickListener != null) {
                mSpanClickListener.onClick(widget, index, title);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads the outer color field at draw time, so calling setColor after parsing changes
            // how links draw, while the ForegroundColorSpan keeps the color it was created with.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public void setSpanClickListener(SpanClickListener mSpanClickListener) {
        this.mSpanClickListener = mSpanClickListener;
    }

    public interface SpanClickListener {
        void onClick(View widget, int spanIndex, String title);
    }
}
