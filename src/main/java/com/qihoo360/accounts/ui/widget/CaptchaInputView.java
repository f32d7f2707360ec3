/*
 * Captcha input row that shows a captcha image with a drawn border and wires a delete button to
 * the text field. Tapping the image asks a caller-supplied callback for a new captcha. showCaptcha
 * should follow initView, since initView looks up the image and delete views it relies on.
 */
package com.qihoo360.accounts.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

public class CaptchaInputView extends InputLayout implements View.OnClickListener {
    private View mDelView;
    private ImageView mImageView;
    private UserActionCallback mReCaptchAction;

    public CaptchaInputView(ViewFragment viewFragment, View rootView) {
        super(viewFragment, rootView);
    }

    /**
     * Builds a new bitmap of the same size. It copies the source except for its outermost
     * one-pixel ring, then paints that ring in the captcha border color. For a 100x40 image,
     * pixels 1 to 98 across and 1 to 38 down are copied.
     */
    private Bitmap setBitmapBorder(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int strokeSize = 2; // 边框的宽度

        Rect dstF = new Rect(0, 0, bitmapWidth, bitmapHeight);

        Bitmap mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mBitmap);
        Rect srcRectF = new Rect(1, 1, bitmapWidth - 1, bitmapHeight
                - 1);

        canvas.drawBitmap(bitmap, srcRectF, srcRectF, null); // 把原路图画在画布中央

        // 开始画边框
        Paint paint = new Paint();
        paint.setColor(mRootView.getResources().getColor(R.color.captcha_bound_color));
        paint.setStyle(Paint.Style.STROKE);
        // The 2px stroke is centered on the bitmap edge, so only its inner 1px lands on the
        // canvas, exactly covering the ring left uncopied.
        paint.setStrokeWidth(strokeSize);
        canvas.drawRect(dstF, paint);

        // The source bitmap is recycled here, so the caller must not draw it again.
        bitmap.recycle();
        return mBitmap; // 返回绘制了边框的图
    }

    @Override
    public int getInputEditTextResId() {
        return R.id.qihoo_accounts_captcha;
    }

    @Override
    public int getInputLayoutResId() {
        return R.id.qihoo_accounts_layout_captcha;
    }

    @Override
    public void initView() {
        super.initView();

        mDelView = mRootView.findViewById(R.id.qihoo_accounts_captcha_del);
        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText,
                mDelView);
        mImageView = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_captcha_img);
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mReCaptchAction != null) {
            mReCaptchAction.call();
        }
    }

    public void setReCaptchAction(UserActionCallback reCaptchAction) {
        this.mReCaptchAction = reCaptchAction;
    }

    public void showCaptcha(Bitmap bmp) {
        mInputLayout.setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(setBitmapBorder(bmp));
        // Any earlier entry is cleared because it belonged to the previous image.
        mInputEditText.setText("");
    }
}
