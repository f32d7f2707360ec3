/*
 * Draws the banner's page dots itself. setPageCount sets how many dots there are and hides the
 * view for fewer than two pages, and onPageSelected moves the highlight; both redraw through
 * invalidate. onDraw centres the row of dots, and getParams places the view as a strip along the
 * parent's bottom.
 */
package app.core.common.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import app.util2.DensityUtils;

/**
 * Dots at the bottom of a Banner, one a page, the current one in the selected colour.
 */
public class BannerIndicator extends View implements app.base.common.banner.BannerIndicator {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int normalColor = 0x59FFFFFF;
    public int selectedColor = 0xFFFFFFFF;
    public int pageCount;
    /**
     * Real page position from the banner; a value at or past pageCount highlights no dot.
     */
    public int selected;

    public BannerIndicator(Context context) {
        super(context);
    }

    public BannerIndicator setNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public BannerIndicator setSelectedColor(int color) {
        selectedColor = color;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(12f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DensityUtils.dp2px(6f);
        return params;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DensityUtils.dp2px(3f);
        float step = radius * 4;
        // Centres the row; step is the distance between dot centres, two diameters. Example with
        // radius 9 px, width 300 and 3 pages: step is 36 and x = (300 − 72) / 2 = 114. The dots
        // sit at 114, 150 and 186, with the middle one on the centre.
        float x = (getWidth() - step * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
