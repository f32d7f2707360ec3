/*
 * Clips a ViewGroup's drawing and touch area to a rounded rectangle or a circle, with an optional
 * border. The host must forward onSizeChanged, dispatchTouchEvent and dispatchDraw here.
 * onSizeChange builds the clip path and the hit region, and the other two read them. dispatchDraw
 * ends with canvas.restore(), so the host must save the canvas (as a layer, for the DST_IN mask to
 * act only on the children) before drawing its children.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;

public class RcLayoutHelper {

	private Path mClipPath;
	private Paint mPaint;

	private Region mAreaRegion;

	/**
	 * Pairs of x and y radii, clockwise from top-left: top-left, top-right, bottom-right,
	 * bottom-left. This is the order Path.addRoundRect expects.
	 */
	private float[] mRadii = new float[8];
	private boolean mRoundAsCircle;

	/**
	 * In circle mode, the two moveTo points are placed this many pixels beyond the top-left and
	 * bottom-right corners.
	 */
	private int mEdgeFix = 10;

	private int mStrokeWidth;
	private int mStrokeColor;

	public RcLayoutHelper(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RcLayout);
		mRoundAsCircle = ta.getBoolean(R.styleable.RcLayout_isCircle, false);
		// Each corner falls back to the shared corner size, and that size falls back to 0, which
		// gives square corners.
		int corner = ta.getDimensionPixelSize(R.styleable.RcLayout_corner, 0);
		int topLeftCorner = ta.getDimensionPixelSize(R.styleable.RcLayout_cornerTopLeft, corner);
		int topRightCorner = ta.getDimensionPixelSize(R.styleable.RcLayout_cornerTopRight, corner);
		int bottomLeftCorner = ta.getDimensionPixelSize(R.styleable.RcLayout_cornerBottomLeft, corner);
		int bottomRightCorner = ta.getDimensionPixelSize(R.styleable.RcLayout_cornerBottomRight, corner);
		setCorner(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner);

		mClipPath = new Path();
		mPaint = new Paint();
		// Opaque white, because only the alpha of the fill matters for the DST_IN mask.
		mPaint.setColor(0xffffffff);
		mPaint.setAntiAlias(true);

		mAreaRegion = new Region();
	}

	public void setCircle(boolean roundAsCircle){
		mRoundAsCircle = roundAsCircle;
	}

	public void setStroke(int strokeWidth, int strokeColor) {
		mStrokeColor = strokeColor;
		mStrokeWidth = strokeWidth;
	}

	public void setCorner(int topLeft, int topRight, int bottomLeft, int bottomRight) {
		mRadii[0] = topLeft;
		mRadii[1] = topLeft;
		mRadii[2] = topRight;
		mRadii[3] = topRight;
		mRadii[4] = bottomRight;
		mRadii[5] = bottomRight;
		mRadii[6] = bottomLeft;
		mRadii[7] = bottomLeft;
	}

	public void onSizeChange(ViewGroup v, int w, int h, int oldw, int oldh) {
		RectF rect = new RectF();
		rect.left = v.getPaddingLeft();
		rect.top = v.getPaddingTop();
		rect.right = w - v.getPaddingRight();
		rect.bottom = h - v.getPaddingBottom();
		mClipPath.reset();

		// The radius is half the shorter side of the padded rectangle. For example, 200x100 after
		// padding gives 50. The centre uses the full w and h with integer division, so w = 201
		// puts it at x = 100.
		if(mRoundAsCircle){
			float radius = 0;
			float width = rect.width();
			float height = rect.height();

			if(width >= height){
				radius = height / 2;
			}else{
				radius = width / 2;
			}

			PointF circlePoint = new PointF(w / 2, h / 2);
			mClipPath.addCircle(circlePoint.x, circlePoint.y, radius, Path.Direction.CW);

			//start
			mClipPath.moveTo(-mEdgeFix, -mEdgeFix);
			//end
			mClipPath.moveTo(w + mEdgeFix, h + mEdgeFix);
		}else{
			mClipPath.addRoundRect(rect, mRadii, Path.Direction.CW);
		}

		// The region is the clip path intersected with the padded rectangle, so touches in the
		// padding count as outside.
		Region rect2 = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
		mAreaRegion.setPath(mClipPath, rect2);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// True means the point, truncated to int, lies outside the clipped shape.
		return !mAreaRegion.contains((int) ev.getX(), (int) ev.getY());
	}

	public void dispatchDraw(Canvas canvas) {
		if (mStrokeWidth > 0) {
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			// The stroke is centred on the path, and the DST_IN pass removes its outer half.
			// Doubling the width leaves mStrokeWidth visible inside, for example 2 becomes 4 with
			// 2 px kept.
			mPaint.setStrokeWidth(mStrokeWidth * 2);
			mPaint.setColor(mStrokeColor);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(mClipPath, mPaint);
		}
		// DST_IN keeps what is already drawn only where the opaque fill covers it, which cuts away
		// everything outside the path.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setColor(0xffffffff);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mClipPath, mPaint);
		mPaint.setXfermode(null);
		canvas.restore();
	}

}
