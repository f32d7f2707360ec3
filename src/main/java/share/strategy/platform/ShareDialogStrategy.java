/*
 * Shows a share dialog anchored to the bottom of the screen with four targets: WeChat moments,
 * WeChat, QQ and Qzone. Each click first reports its channel to the callback, then logs a
 * statistics event parsed from pictureInfo. It then asks ShareStrategyFactory for that platform's
 * handler using the same shareType, and runs it through a new ShareStrategyHandler with all the
 * original arguments. Cancelling reports to the callback and logs a separate cancel event. A click
 * throttle guards the whole method.
 */
package share.strategy.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.qihoo.share.R;
import com.qihoo.share.widget.CustomDialog;
import com.qihoo.share.widget.CustomExtraDialog;

import share.ShareStrategyHandler;
import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.strategy.ShareStrategyFactory;
import app.util.ClickThrottle;
import app.stats.StatHelper;

public class ShareDialogStrategy implements ShareHandler {

    @Override
    public void share(final Activity context, final String pictureInfo, final String title, final
    String content, final String url, final String imgUrl, final String thumbUrl,final String lottery_draw,final String loading, final String shareType, final String business,
                      final ShareCallback callback) {
        // When ClickThrottle reports a fast click, the method returns with no dialog shown and no
        // callback called.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // Builds the dialog from the light share layout. The click listeners below are chained on
        // the returned dialog, each bound to a view id in that layout, and show() is the last call
        // in the chain.
        CustomExtraDialog dialog = ((CustomExtraDialog) CustomDialog.create(context).placeAt(Gravity.BOTTOM)).setContent(R.layout
                .share_dialog_share_light);

        // WeChat moments target. The order is callback, then stats, then the share handler; the
        // callback is skipped when null, but the share still runs.
        dialog.setClickListener(R.id.wechat_circle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.clickShare("wechat-circle");
                }


                //统计分享事件
                if (!TextUtils.isEmpty(pictureInfo) && pictureInfo.contains(",")) {
                    // pictureInfo holds a scene id and a picture id separated by a comma. For
                    // "1,42", event "100072" is sent with picture_id "42" and this channel. "2,7"
                    // sends "100043", and "3,5" sends nothing.
                    Bundle params = new Bundle();

                    String[] infos = pictureInfo.split(",");

                    String shareSceneId = "";
                    String id = "";
                    // String.split drops trailing empty strings, so "1," yields a single element.
                    // Both values then stay empty, picture_id would be empty, and neither scene
                    // branch matches, so no event is sent.
                    if (infos.length >= 2) {
                        shareSceneId = infos[0];
                        id = infos[1];
                    }

                    params.putString("picture_id", id);
                    params.putString("channel", "wechat-circle");

                    if (shareSceneId.equals("1")) {
                        StatHelper.sendEvent(context, "100072", params);
                    } else if (shareSceneId.equals("2")) {
                        StatHelper.sendEvent(context, "100043", params);
                    }
                }


                // For shareType "0" this gives the secondary moments handler, and for null or
                // empty it gives WechatCircleShareHandler. A code the factory does not list yields
                // null, which is still passed to ShareStrategyHandler.
                ShareHandler shareHandler = ShareStrategyFactory.createWechatCircleStrategy(shareType);
                ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
                handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading, shareType,
                        business, callback);

            }
        })
                .setClickListener(R.id.wechat_iv, new View.OnClickListener() {
                    // WeChat friend target, with the same steps in the same order, using channel
                    // "wechat" for both the callback and the stats event.
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.clickShare("wechat");
                        }

                        //统计分享事件

                        if (!TextUtils.isEmpty(pictureInfo) && pictureInfo.contains(",")) {
                            Bundle params = new Bundle();

                            String[] infos = pictureInfo.split(",");

                            String shareSceneId = "";
                            String id = "";
                            if (infos.length >= 2) {
                                shareSceneId = infos[0];
                                id = infos[1];
                            }

                            params.putString("picture_id", id);
                            params.putString("channel", "wechat");

                            if (shareSceneId.equals("1")) {
                                StatHelper.sendEvent(context, "100072", params);
                            } else if (shareSceneId.equals("2")) {
                                StatHelper.sendEvent(context, "100043", params);
                            }
                        }


                        // Null or empty shareType gives WechatShareHandler, and "0" gives the
                        // secondary WeChat handler.
                        ShareHandler shareHandler = ShareStrategyFactory.createWechatStrategy(shareType);
                        ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
                        handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading,
                                shareType, business, callback);
                    }
                })
                .setClickListener(R.id.qq_iv, new View.OnClickListener() {
                    // QQ target. The callback and the stats event both use channel "QQ".
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.clickShare("QQ");
                        }

                        //统计分享事件
                        if (!TextUtils.isEmpty(pictureInfo) && pictureInfo.contains(",")) {
                            Bundle params = new Bundle();

                            String[] infos = pictureInfo.split(",");

                            String shareSceneId = "";
                            String id = "";
                            if (infos.length >= 2) {
                                shareSceneId = infos[0];
                                id = infos[1];
                            }

                            params.putString("picture_id", id);
                            params.putString("channel", "QQ");

                            if (shareSceneId.equals("1")) {
                                StatHelper.sendEvent(context, "100072", params);
                            } else if (shareSceneId.equals("2")) {
                                StatHelper.sendEvent(context, "100043", params);
                            }
                        }

                        // Null or empty picks DefaultShareHandler, and "0" picks the secondary QQ
                        // handler.
                        ShareHandler shareHandler = ShareStrategyFactory.createQqStrategy(shareType);
                        ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
                        handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading, shareType,
                                business, callback);
                    }
                })
                .setClickListener(R.id.qq_space_iv, new View.OnClickListener() {
                    // Qzone target, reported to both the callback and the stats event as
                    // "QQ-circle".
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.clickShare("QQ-circle");
                        }

                        //统计分享事件
                        if (!TextUtils.isEmpty(pictureInfo) && pictureInfo.contains(",")) {
                            Bundle params = new Bundle();

                            String[] infos = pictureInfo.split(",");

                            String shareSceneId = "";
                            String id = "";
                            if (infos.length >= 2) {
                                shareSceneId = infos[0];
                                id = infos[1];
                            }

                            params.putString("picture_id", id);
                            params.putString("channel", "QQ-circle");

                            if (shareSceneId.equals("1")) {
                                StatHelper.sendEvent(context, "100072", params);
                            } else if (shareSceneId.equals("2")) {
                                StatHelper.sendEvent(context, "100043", params);
                            }
                        }

                        // Null or empty picks TimelineShareHandler, and "0" picks the secondary
                        // Qzone handler.
                        ShareHandler shareHandler = ShareStrategyFactory.createQzoneStrategy(shareType);
                        ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
                        handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading, shareType,
                                business, callback);
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    // Cancel notifies the callback first, then logs a cancel event with null
                    // params. No share handler is created on this path.
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }

                        String shareSceneId = "";
                        if (!TextUtils.isEmpty(pictureInfo) && pictureInfo.contains(",")) {
                            String[] infos = pictureInfo.split(",");

                            if (infos.length >= 2) {
                                shareSceneId = infos[0];
                            }


                            // Scene "1" logs "100073" and scene "2" logs "100044". For example,
                            // "2,9" logs "100044", while text without a comma, or "1," (which
                            // splits to one element), logs nothing.
                            if (shareSceneId.equals("1")) {
                                StatHelper.sendEvent(context, "100073", null);
                            } else if (shareSceneId.equals("2")) {
                                StatHelper.sendEvent(context, "100044", null);
                            }



                        }





                    }
                }).show();

    }

}
