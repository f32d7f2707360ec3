/*
 * A vertical index strip that draws section labels in equal slices of its height. On touch it
 * shows the touched label in a header TextView and scrolls a ListView to the matching section.
 * onDraw sets the slice height that touch handling divides by, so touches map correctly only after
 * the view has been drawn with the current sections. Without a ListView, touches change only the
 * background.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.config.StyleResourceManager;
import com.qihoo360.accounts.config.model.ResourceItem;
import com.qihoo360.accounts.ui.CountrySelectAdapter;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.ArrayList;
import java.util.List;

public class Sidebar extends View {
    private TextView header;
    private Paint paint;
    /**
     * Height of one label slot in pixels, set by onDraw. getHeight()/sections.size() is integer
     * division, so 600 px and 24 sections give 25.
     */
    private float height;
    private List<String> sections = new ArrayList<String>();
    private Context context;
    private ListView mListView;

    /**
     * Half of FontMetrics bottom+top, which is negative for usual fonts. Subtracting it moves the
     * baseline down so the text is centred on the slot's middle; for example, top -30 and bottom 8
     * give -11, placing the baseline 11 px below the centre.
     */
    private float mTextHeight;

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    public void setHeader(TextView textView) {
        header = textView;
    }

    public void setSections(List<String> sections) {
        this.sections = sections;
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceReadUtils.getColor(getContext(), R.color.qihoo_accounts_country_slide_bar_txt_color));
        paint.setTextAlign(Paint.Align.CENTER);
        float scale = context.getResources().getDisplayMetrics().density;
        // 10 dp converted to pixels and rounded; density 3 gives 30.
        paint.setTextSize((int) (10 * scale + 0.5f));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        mTextHeight = (fontMetrics.bottom + fontMetrics.top) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections != null && sections.size() > 0) {
            float widthCenter = getWidth() / 2;
            height = getHeight() / sections.size();
            for (int i = sections.size() - 1; i > -1; i--) {
                canvas.drawText(sections.get(i), widthCenter, height * i + height / 2 - mTextHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN keeps MOVE, UP and CANCEL events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHeaderTextAndscroll(event);

                StyleResourceManager itm = StyleResourceManager.getImpl();
                // The pressed background comes from StyleResourceManager's override when one
                // exists, otherwise from the bundled drawable; UP and CANCEL reset it to fully
                // transparent.
                ResourceItem rri = itm.getResourceItem(context, R.drawable.qihoo_accounts_sidebar_background_pressed);
                if (rri != null && !rri.isEmpty()) {
                    ResourceReadUtils.setBackground(getContext(), this, rri.getId());
                } else {
                    setBackgroundResource(R.drawable.qihoo_accounts_sidebar_background_pressed);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndscroll(event);
                return true;
            case MotionEvent.ACTION_UP:
                hideHeader();
                // 还原背景色
                setBackgroundColor(0x00000000);
                return true;
            case MotionEvent.ACTION_CANCEL:
                hideHeader();
                // 还原背景色
                setBackgroundColor(0x00000000);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void notifyDataSetChanged() {
        postInvalidate();
    }

    private void setHeaderTextAndscroll(MotionEvent event) {
        if (mListView == null) {
            return;
        }
        if (sections != null && sections.size() > 0) {
            // The touched slot's label is looked up in the adapter's own section array, searched
            // from the end. The first match sets the list selection, no match leaves the list
            // where it is, and any exception during the lookup is ignored.
            final String c = sections.get(sectionForPoint(event.getY()));
            showHeader(c);
            CountrySelectAdapter adapter = (CountrySelectAdapter) mListView.getAdapter();
            String[] sections = (String[]) adapter.getSections();
            try {
                for (int i = sections.length - 1; i > -1; i--) {
                    if (sections[i].equals(c)) {
                        mListView.setSelection(adapter.getPositionForSection(i));
                        return;
                    }
                }
            } catch (Exception e) { }
        }
    }

    private int sectionForPoint(float y) {
        // Clamps the result to a valid index. With 25 px slots and 24 sections, y=130 gives 5,
        // y=-30 gives 0 and y=700 gives 23.
        int section = (int) (y / height);
        if (section < 0) {
            return 0;
        }
        if (section > sections.size() - 1) {
            return sections.size() - 1;
        }
        return section;
    }

    private void showHeader(String c) {
        if (header != null) {
            header.setText(c);
            header.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeader() {
        if (header != null) {
            header.setVisibility(View.INVISIBLE);
        }
    }

}
