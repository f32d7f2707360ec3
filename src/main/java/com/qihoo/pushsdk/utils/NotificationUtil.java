/*
 * Turns push messages into system notifications and opens the app, a web page or an activity from
 * a message's jumpTo value. showNotification checks the stored push switch, creates the shared
 * Volley queue on first use and calls showPushNotification. That method looks up a custom layout
 * and its view ids by resource name, fills a RemoteViews, and may fetch the icon and notify_image
 * over the network before calling notificationNotify. notificationNotify wraps a broadcast in a
 * PendingIntent, builds a notification for the running API level in getNotification and posts it
 * under an id taken from the static MESSAGE_ID counter. The queue, the resolved resource ids and
 * that counter are static and shared by every call.
 */
package com.qihoo.pushsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.qihoo.pushsdk.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.net.URISyntaxException;

public class NotificationUtil {
    /**
     * Created only in showNotification; getNotifyImage adds requests to it without a null check,
     * so showNotification must run before any image fetch.
     */
    private static RequestQueue mQueue;//请求队列
    /**
     * This field and the five below are resolved by name on each showPushNotification call and
     * overwritten every time; 0 means getIdentifier found no such resource.
     */
    private static int qihoo_push_layout_id;//资源id
    private static int qihoo_push_layout_title_id;
    private static int qihoo_push_layout_description_id;
    private static int qihoo_push_layout_image_id;
    private static int qihoo_push_layout_notify_image_id;
    private static int qihoo_push_layout_time_id;

    /**
     * Pre-incremented once per posted notification. Its value before the increment is also the
     * PendingIntent request code, so the first post uses request code 100 and notification id 101.
     */
    private static int MESSAGE_ID = 100;//默认进来是100

    public static final String TAG = "NotificationUtil";

    /**
     * Called once per image request: with the decoded bitmap on success, or with null on any
     * Volley error.
     */
    public interface Callback {
        void callback(Bitmap bitmap);
    }

    /**
     * Opens the package's launch activity with the model under "key_message". NEW_TASK lets a
     * non-Activity context start it; CLEAR_TOP with SINGLE_TOP reuses a running instance of that
     * activity, which then gets the intent through onNewIntent.
     */
    public static void openApp(Context context, PushMessageModel model) {
        //将要跳转的界面
        LogUtils.i(LogUtils.TAG, "context.getPackageName()=" + context.getPackageName());
        //getLaunchIntentForPackage原理 通过queryIntentActivities查询出主Activity跳转
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("key_message", model);
        //这是跳转到app的代码
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * Treats jumpTo as a URI and lets the system choose a VIEW handler. Unlike the other open
     * methods it attaches no model extra, and it does nothing for a null model or empty jumpTo.
     */
    public static void openSystemWeb(Context context, PushMessageModel model) {
        if (model != null && !TextUtils.isEmpty(model.jumpTo)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(model.jumpTo);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    public static void openAppActivity(Context context, PushMessageModel model) {
        if (context != null && model != null && !TextUtils.isEmpty(model.jumpTo)) {
            try {
                // jumpTo is read here as a class name inside this app's own package, not as a URI.
                ComponentName componentName = new ComponentName(context.getPackageName(), model.jumpTo);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_message", model);
                intent.setComponent(componentName);
                context.startActivity(intent);
            } catch (Throwable e) {
                LogUtils.i("TAG", "打开activity 异常=" + e.getMessage());
                QDasManager.onError(context, e, "error_qihoo");
            }
        }
    }

    public static void openAppActivityWithUri(Context context, PushMessageModel model) {
        if (model != null && !TextUtils.isEmpty(model.jumpTo)) {
            Intent intent = null;
            try {
                // jumpTo must be an intent: scheme URI; parse errors leave intent null and the
                // check below returns without starting anything.
                intent = Intent.parseUri(model.jumpTo, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                LogUtils.i(LogUtils.TAG, "跳转失败：" + e.getMessage());
                QDasManager.onError(context, e, "error_qihoo");
            }
            if (intent == null) {
                return;
            }
            intent.putExtra("key_message", model);
            context.startActivity(intent);
        }
    }

    /**
     * 展示通知栏
     */
    public static void showNotification(Context context, PushMessageModel pushMessageModel) {
        LogUtils.i("showNotification", "通知内容" + pushMessageModel.description);
        // When the switch is off the message is dropped silently and the queue is not created.
        if (!SharePreferenceUtils.getInstance(context).getPushSwitchValue()) {
            return;
        }
        if (mQueue == null) {
            //获取请求队列
            mQueue = Volley.newRequestQueue(context);
        }
        showPushNotification(context, pushMessageModel);
    }

    /**
     * 获取自定义布局的资源id
     */
    private static int getQihooPushLayoutViewId(Context context, String resourceName, String type) {
        // Returns 0 for a null context, the same value getIdentifier gives for a missing resource,
        // so callers handle both cases alike.
        if (context == null) {
            return 0;
        }
        return context.getApplicationContext().getResources().getIdentifier(resourceName, type, context.getPackageName());
    }


    /**
     * 获取资源图片 url  -- 请求
     *
     * @param imageUrl 图片地址
     * @param callback 加载结果回调，失败时为null
     */
    private static void getNotifyImage(String imageUrl, final Callback callback) {
        // A width and height of 0 ask Volley not to scale the image; RGB_565 halves the memory of
        // ARGB_8888 but drops transparency.
        ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.callback(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.callback(null);
                    }
                });
        mQueue.add(request);
    }

    /**
     * SDK需要自己演示的自定义布局
     */
    private static void showPushNotification(Context context, final PushMessageModel pushMessageModel) {
        // Stays 0 if the package lookup throws, and that 0 is then passed down as the icon
        // resource.
        int icon = 0;
        // If any lookup below throws, the ids after it keep whatever the previous call stored in
        // the static fields.
        try {
            //获取应用图标
            icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
            String userDefinedLayoutName = PushClientConfig.getUserDefinedLayoutName();//获取xml文件名称
            //getQihooPushLayoutViewId 通过xml文件名查找xml对应的layout资源id
            qihoo_push_layout_id = getQihooPushLayoutViewId(context, TextUtils.isEmpty(userDefinedLayoutName) ? "qihoo_push_layout" : userDefinedLayoutName, "layout");

            qihoo_push_layout_title_id = getQihooPushLayoutViewId(context, "qihoo_push_layout_title", "id");

            qihoo_push_layout_description_id = getQihooPushLayoutViewId(context, "qihoo_push_layout_description", "id");
            qihoo_push_layout_image_id = getQihooPushLayoutViewId(context, "qihoo_push_layout_image", "id");
            qihoo_push_layout_notify_image_id = getQihooPushLayoutViewId(context, "qihoo_push_layout_notify_image", "id");
            qihoo_push_layout_time_id = getQihooPushLayoutViewId(context, "qihoo_push_layout_time", "id");
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
        //没有资源的话发普通通知
        if (qihoo_push_layout_id == 0) {
            notificationNotify(context, pushMessageModel, icon, null);
        } else {
            //有资源的话最终发自定义通知栏，因为最终要发通知栏消息具体的在notificationNotify实现
            final RemoteViews views = new RemoteViews(context.getPackageName(), qihoo_push_layout_id);
            views.setTextViewText(qihoo_push_layout_title_id, pushMessageModel.title);
            views.setTextViewText(qihoo_push_layout_description_id, pushMessageModel.description);
            views.setTextViewText(qihoo_push_layout_time_id, DateUtils.getCurTime());
            // Four paths follow. With no icon URL and no notify_image, posting is synchronous.
            // With one URL set, one fetch runs. With both set, two fetches run in sequence. Each
            // path ends in exactly one notificationNotify call.
            if (TextUtils.isEmpty(pushMessageModel.icon)) {/*没有图片地址的话使用appIcon*/
                //根据资源加载图片文件
                views.setImageViewBitmap(qihoo_push_layout_image_id, BitmapFactory.decodeResource(context.getResources(), icon));
                if (TextUtils.isEmpty(pushMessageModel.notify_image)) { /*notify_image 地址为空*/
                    notificationNotify(context, pushMessageModel, icon, views);
                } else { /*notify_image 不为空 去网络拉取图片 --*/
                    // A final copy is needed because icon was reassigned above and anonymous
                    // classes can only capture effectively final locals.
                    final int finalIcon = icon;
                    getNotifyImage(pushMessageModel.notify_image, new Callback() {
                        @Override
                        public void callback(Bitmap bitmap) {
                            // If the download fails, the notify image slot keeps what the layout
                            // itself defines and the notification is still posted.
                            if (bitmap != null) {/*加载到图片*/
                                views.setImageViewBitmap(qihoo_push_layout_notify_image_id, bitmap);
                            }
                            /*结束通知栏**/
                            notificationNotify(context, pushMessageModel, finalIcon, views);
                        }
                    });
                }
            } else {
                //网络加载 icon图片
                final int finalIcon = icon;
                getNotifyImage(pushMessageModel.icon, new Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        /*设置头像*/
                        if (bitmap != null) {
                            // On failure the app icon is not used as a fallback here, so the image
                            // slot keeps the layout's own content.
                            views.setImageViewBitmap(qihoo_push_layout_image_id, bitmap);
                        }
                        if (TextUtils.isEmpty(pushMessageModel.notify_image)) {/*notify_image 为空*/
                            notificationNotify(context, pushMessageModel, finalIcon, views);
                        } else {
                            /*notify_image 不为空 --- 去网络拉取*/
                            getNotifyImage(pushMessageModel.notify_image, new Callback() {
                                @Override
                                public void callback(Bitmap bitmap) {
                                    /*加载到图片*/
                                    if (bitmap != null) {
                                        views.setImageViewBitmap(qihoo_push_layout_notify_image_id, bitmap);
                                    }
                                    /*发送通知栏*/
                                    notificationNotify(context, pushMessageModel, finalIcon, views);
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    /**
     * 灯光、振动、声音
     */
    private static void shouldLightVibrateSound(PushMessageModel model, Notification notification) {
        // Only the value 1 turns a feature on. The LED is green, 1000 ms on and 1000 ms off. This
        // is used by the pre-Oreo branches, where no channel carries these settings.
        if (model.isLight == 1) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = 0xff00ff00;
            notification.ledOnMS = 1000; //闪光时间，毫秒
            notification.ledOffMS = 1000;
        }
        if (model.isVibrate == 1) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (model.isRing == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
    }

    public static void settNotifySound(Context context, String soundPath) {
        // Stored through the application context so the preferences are not tied to a short-lived
        // Activity context.
        SharePreferenceUtils.getInstance(context.getApplicationContext()).setNotifySound(soundPath);
    }

    /**
     * android 通知发送
     */
    private static void notificationNotify(Context context, PushMessageModel pushMessageModel, int iconId, RemoteViews views) {

        //点击通知时向本应用发送广播
        Intent intent = new Intent();
        // setPackage limits the tap broadcast to receivers in this app; the model travels with it
        // under "key_message".
        intent.setAction("com.qihoo.qpush.INFO_RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_message", pushMessageModel);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT replaces the extras of any live PendingIntent with the same
            // request code. Because the request code is the current MESSAGE_ID, each post gets its
            // own code.
            pendingIntent = PendingIntent.getBroadcast(context, MESSAGE_ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, MESSAGE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        //获取通知栏管理系统
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //获取notifacation
        Notification notification = getNotification(context, notificationManager, pendingIntent, pushMessageModel, iconId, views);
        //获取设置的最多消息栏数量
        int maxNum = PushClientConfig.getMaxNotificationNumber();
        // A positive maxNum makes ids cycle through 0..maxNum-1, so posting with a reused id
        // replaces the older notification. With maxNum 3: 101%3=2, then 0, then 1, then 104%3=2
        // again. With 0 or less, ids keep growing.
        if (maxNum > 0) {
            notificationManager.notify((++MESSAGE_ID) % maxNum, notification);
        } else {
            notificationManager.notify(++MESSAGE_ID, notification);
        }


    }

    /**
     * 获取notifacation
     */
    public static Notification getNotification(Context context, NotificationManager manager, PendingIntent pendingIntent, PushMessageModel pushMessageModel, int iconId, RemoteViews views) {
        // The branches cover API 26+, 16–25, 12–15 and 5–11. API 4 and below match none of them,
        // so null is returned.
        Notification notification = null;
        /**
         * 这里 默认的  发送通知栏方法  都不适合发送自定栏了 所以 下面需要判断 views
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//高于8.0的新特性
            // With no selfChannelId the channel id is "ID" and its name is "Channel"; otherwise
            // both are selfChannelId.
            String channelId = TextUtils.isEmpty(pushMessageModel.selfChannelId) ? "Channel" : pushMessageModel.selfChannelId;
            NotificationChannel notificationChannel = new NotificationChannel(TextUtils.isEmpty(pushMessageModel.selfChannelId) ? "ID" : channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            if (pushMessageModel.isLight == 1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(0xff00ff00);
            }
            if (pushMessageModel.isVibrate == 1) {
                notificationChannel.enableVibration(true);
            }
            if (pushMessageModel.isRing == 1) {
                // Android keeps a channel's sound, light and vibration as first created, so
                // re-creating the same id with other flags does not change them.
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else if (pushMessageModel.isRing == 0) {
                //没有声音
                notificationChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }

            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, notificationChannel.getId());
            // Here views fill only the expanded and heads-up layouts; the collapsed layout is not
            // set in this case.
            if (views != null) {
                builder.setCustomBigContentView(views);
                builder.setCustomHeadsUpContentView(views);
            } else {
                builder.setContentTitle(pushMessageModel.title).setContentText(pushMessageModel.description);
            }
            // getSmallIcon may return a separate alpha-only drawable instead of iconId on Lollipop
            // and later.
            builder.setSmallIcon(getSmallIcon(context, iconId))/*Android L 版本  setSmallIcon 需要透明图片，头部状态栏立马显示灰白色*/
                    // 资源图片 Bitmap类型
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                    // icon角标
                    .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                    // 创建时间
                    .setWhen(System.currentTimeMillis())
                    .setTicker(pushMessageModel.title)/*状态栏上面的小文字*/
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);
            // setAutoCancel(true)自动消失
            if (pushMessageModel.isClearable == 1) {
                // Auto-cancel removes the notification when it is tapped; only isClearable == 1
                // enables it.
                builder.setAutoCancel(true);
            } else {
                builder.setAutoCancel(false);
            }
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.setBigContentTitle(pushMessageModel.title).bigText(pushMessageModel.description);
            builder.setStyle(style);
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//4.1  - 7.1
            Notification.Builder builder = new Notification.Builder(context);

            if (views != null) {
                // From Nougat the custom views go to the expanded layout only; earlier, setContent
                // replaces the collapsed layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomBigContentView(views);
                } else {
                    builder.setContent(views);
                }
            } else {
                builder.setContentTitle(pushMessageModel.title).setContentText(pushMessageModel.description);
            }
            builder.setSmallIcon(getSmallIcon(context, iconId))
                    // 资源图片 Bitmap类型
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                    .setContentIntent(pendingIntent)
                    // 创建时间
                    .setTicker(pushMessageModel.title)/*状态栏上面的小文字*/
                    .setWhen(System.currentTimeMillis());
            if (pushMessageModel.isClearable == 1) {
                builder.setAutoCancel(true);
            } else {
                builder.setAutoCancel(false);
            }

            
            notification = builder.getNotification();

            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.setBigContentTitle(pushMessageModel.title).bigText(pushMessageModel.description);

            builder.setStyle(style);
            // Without channels, light, vibration and sound are applied by changing fields on the
            // built Notification.
            shouldLightVibrateSound(pushMessageModel, notification);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {//3.1  --4.0
            Notification.Builder builder = new Notification.Builder(context);

            if (views != null) {
                builder.setContent(views);
            } else {
                builder.setContentTitle(pushMessageModel.title).setContentText(pushMessageModel.description);
            }
            // 资源图片 Bitmap类型
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                    .setSmallIcon(getSmallIcon(context, iconId))
                    .setContentIntent(pendingIntent)
                    // 创建时间
                    .setWhen(System.currentTimeMillis())
                    .setTicker(pushMessageModel.title)/*状态栏上面的小文字*/
                    .setOngoing(true);
            if (pushMessageModel.isClearable == 1) {
                builder.setAutoCancel(true);
            } else {
                builder.setAutoCancel(false);
            }

            notification = builder.getNotification();

            shouldLightVibrateSound(pushMessageModel, notification);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT > 4) {//2.0   --3.0
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            if (views != null) {
                builder.setContent(views);
            } else {
                builder.setContentTitle(pushMessageModel.title)
                        .setContentText(pushMessageModel.description);
            }
            builder.setSmallIcon(getSmallIcon(context, iconId))
                    // 资源图片 Bitmap类型
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                    .setTicker(pushMessageModel.title)
                    .setContentIntent(pendingIntent)
                    // 创建时间
                    .setWhen(System.currentTimeMillis());
            if (pushMessageModel.isClearable == 1) {
                builder.setAutoCancel(true);
            } else {
                builder.setAutoCancel(false);
            }
            notification = builder.build();
            shouldLightVibrateSound(pushMessageModel, notification);
        }
        return notification;
    }

    /**
     * Below API 21 the app icon is returned as is. From 21 on, it looks up the configured alpha
     * icon name, or a default name, first as a drawable and then as a mipmap, and falls back to
     * iconId when neither exists.
     */
    private static int getSmallIcon(Context context, int iconId) {
        final int VERSION_CODES_LOLLIPOP = 21;
        int iconLevelId = iconId;
        if (Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP) {
            String largeStatusBarName = TextUtils.isEmpty(PushClientConfig.getAlphaIconName()) ? "q_push_notification_default_small_icon" : PushClientConfig.getAlphaIconName();
            iconLevelId = getQihooPushLayoutViewId(context, largeStatusBarName, "drawable");
            if (iconLevelId <= 0) {
                iconLevelId = getQihooPushLayoutViewId(context, largeStatusBarName, "mipmap");
            }
            if (iconLevelId <= 0) {
                iconLevelId = iconId;
            }
        }
        return iconLevelId;
    }
}
