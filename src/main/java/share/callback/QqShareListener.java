/*
 * Implements the QQ SDK's UI listener so that each share outcome (cancel, complete or error) shows
 * a fixed custom toast. The response object and the error details are never read.
 */
package share.callback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.util.ToastUtil;

/**
 * Describe:QQ分享回调
 */
public class QqShareListener implements IUiListener {

    @Override
    public void onCancel() {
        ToastUtil.showCustomToast("取消分享");
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.showCustomToast("分享成功");
    }

    @Override
    public void onError(UiError error) {
        ToastUtil.showCustomToast("分享失败");
    }

    @Override
    public void onWarning(int code) {

    }


}
