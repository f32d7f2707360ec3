/*
 * Abstract binding base for the notice layout; it receives ten views from a subclass constructor
 * and exposes them as final public fields.
 */
package app.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NoticeBindingBase extends ViewDataBinding {

  public NoticeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView businessAdjust, TextView businessAdjustContent1, TextView businessAdjustContent2,
      TextView businessAdjustContent3, TextView businessAdjustContent4,
      TextView businessAdjustExchange, TextView businessAdjustRefund, ImageView ivNoticeBack, ImageView ivNoticeBg,
      ImageView ivNoticeLogoColour) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are filled by position, not by name: businessAdjust becomes tvNoticeTitle,
    // businessAdjustContent1 becomes tvNoticeSubtitle, and each businessAdjustContentN from 2 to 4
    // lands in tvAdjustContent(N-1).
    this.tvNoticeTitle = businessAdjust;
    this.tvNoticeSubtitle = businessAdjustContent1;
    this.tvAdjustContent1 = businessAdjustContent2;
    this.tvAdjustContent2 = businessAdjustContent3;
    this.tvAdjustContent3 = businessAdjustContent4;
    // businessAdjustExchange is stored in tvAdjustContent4, and businessAdjustRefund is stored in
    // tvAdjustExchange.
    this.tvAdjustContent4 = businessAdjustExchange;
    this.tvAdjustExchange = businessAdjustRefund;
    this.ivNoticeBack = ivNoticeBack;
    this.ivNoticeBg = ivNoticeBg;
    this.ivNoticeLogo = ivNoticeLogoColour;
  }

  public final TextView tvNoticeTitle;

  public final TextView tvNoticeSubtitle;

  public final TextView tvAdjustContent1;

  public final TextView tvAdjustContent2;

  public final TextView tvAdjustContent3;

  public final TextView tvAdjustContent4;

  public final TextView tvAdjustExchange;

  public final ImageView ivNoticeBack;

  public final ImageView ivNoticeBg;

  public final ImageView ivNoticeLogo;
}
