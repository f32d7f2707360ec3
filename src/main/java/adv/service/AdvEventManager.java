/*
 * Sends an advertising event to GlobalConfig.sdkUrl as a POST body of key=value pairs.
 * uploadEventAsync wraps the work in a BackgroundTask on a shared one-thread executor, checks the
 * report settings and the network, then calls uploadEvent up to three times with growing pauses.
 * uploadEvent builds the body with buildParams and treats a non-200 status or any error as
 * failure. buildParams collects the app key and device identifiers, plus model, manufacturer and
 * brand subject to flags in the limit set.
 */
package adv.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.net.BackgroundTask;
import app.net.ReportConfig;
import app.control.FlagSet;
import app.net.support.CommonUtil;
import app.net.support.DeviceIdHelper;
import app.net.support.EventTracker;
import app.net.support.GlobalConfig;
import app.net.support.Md5Utility;
import app.watcher2.WatcherManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 广告事件上报
 */
public final class AdvEventManager {

	/*
	 * 构建上报参数
	 */
	public static String buildParams(Context context, String eventName) {
		// 限制项
		FlagSet limitItems = GlobalConfig.getLimitItems(context);

		// Pairs are joined with & in a fixed order, e.g.
		// appkey=...&androidid=...&os=0&...&event_name=<eventName>, and optional identifiers are
		// left out when empty.
		StringBuilder builder = new StringBuilder();
		// appkey
		builder.append("appkey=").append(CommonUtil.readAppKey(context));
		// oaid
		{
			String oaid = DeviceIdHelper.getOaid();
			if (!TextUtils.isEmpty(oaid)) {
				builder.append("&oaid=").append(oaid);
				// The OAID is sent both as it is and as its MD5 digest.
				builder.append("&oaid_md5=").append(Md5Utility.getMd5(oaid));
			}
		}

		// androidid
		builder.append("&androidid=").append(CommonUtil.getAndroidId());

		// ldid
		{
			String ldid = CommonUtil.getLDId();
			if (!TextUtils.isEmpty(ldid)) {
				builder.append("&ldid").append("=").append(CommonUtil.getLDId());
			}
		}
		// imei_md5
		{
			String deviceId = CommonUtil.getDeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				// The device ID is added here only as its MD5 digest.
				builder.append("&imei_md5").append("=").append(Md5Utility.getMd5(deviceId));
			}
		}
		// os-type
		builder.append("&os=0");
		// sdk-version
		builder.append("&vc=2.17.10_1aaf24f5");
		// model
		if (limitItems.hasFlag(0)) {
			final String model = Build.MODEL;
			if (model.length() <= 20) {
				builder.append("&model=").append(model);
			}
		}
		// manufacturer
		if (limitItems.hasFlag(5)) {
			final String manufacturer = Build.MANUFACTURER;
			if (manufacturer.length() <= 20) {
				builder.append("&mf=").append(manufacturer);
			}
		}
		// brand
		if (limitItems.hasFlag(4)) {
			final String brand = Build.BRAND;
			if (brand.length() <= 20) {
				builder.append("&br=").append(brand);
			}
		}
		// channel
		builder.append("&ch=").append(CommonUtil.getChannel(context));
		// os-version
		builder.append("&osVersion=").append(CommonUtil.getOsVersion());
		builder.append("&pkg=").append(context.getPackageName());
		builder.append("&u=").append(EventTracker.getString(context, "uid", null));
		builder.append("&event_name=").append(eventName);
		return builder.toString();
	}


	/**
	 * Created lazily by getExecutor; it is volatile so that the double-checked lock there
	 * publishes a fully built executor.
	 */
	public volatile static ExecutorService executor;

	/**
	 * 获取线程池
	 */
	public static ExecutorService getExecutor(final Context context) {
		if (null == executor) {
			// Locks on AdvManager.class. The second null check stops two threads that both saw
			// null from each building a pool.
			synchronized (AdvManager.class) {
                if (null == executor) {
                	// Core size 0, at most one thread and an unbounded queue mean tasks run one at
                	// a time in submission order, and the thread may end once the queue is empty.
                	ThreadPoolExecutor executor0 = new ThreadPoolExecutor(0, 1, 0L,
							TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                	WatcherManager.init(context);
                	// WatcherManager is initialized before it wraps the pool, and the wrapped
                	// executor is what callers receive.
                	executor = WatcherManager.wrapExecutor(executor0);
                }
            }
		}
		return executor;
	}

	/**
	 * 异步上报
	 */
	public static void uploadEventAsync(final Context context, final String eventName) {
		BackgroundTask task = new BackgroundTask(false) {

			// The task stops without uploading when automatic or manual reporting is enabled, when
			// local logging is off, or when there is no network.
			@Override
			public final void runTask() {
				// 自动上报
				if (ReportConfig.isAutoReportEnabled(context)) {
					return;
				}
				// 手动上报
				if (ReportConfig.isManualUploadEnabled(context)) {
					return;
				}
				// 是否可以上报
				if (!ReportConfig.isLocalLogging()) {
					CommonUtil.logD("AdvEventManager", "");
					return;
				}
				// 判断网络状态
				if (!CommonUtil.hasNetwork(context)) {
					CommonUtil.logD("AdvEventManager", "network is not availale");
					return;
				}

				// Up to three attempts are made, and a success breaks out before the counter
				// moves. The task waits 1 s after the first failure, 3 s after the second and not
				// at all after the third, so fail, fail, succeed costs about 4 s of waiting.
				int uploadCount = 0;
				for (int i = 0; i < 3; ++i) {
					try {
						uploadEvent(context, eventName);
						CommonUtil.logD("AdvEventManager", "upload adver event "+eventName+" succcess");
						break;
					} catch (Throwable e) {
						CommonUtil.logException("AdvEventManager", "onEvent", e);
					}
					++uploadCount;
					try {
						if (uploadCount == 1) {
							Thread.sleep(1000);
							CommonUtil.logD("AdvEventManager", "sleep: 1000毫秒");
						} else if (uploadCount == 2) {
							Thread.sleep(3000);
							CommonUtil.logD("AdvEventManager", "sleep: 3000毫秒");
						}
					} catch (Throwable e) {
					}
				}


			}

		};
		// Every call enqueues a new task, so events are uploaded one after another on the shared
		// executor.
		getExecutor(context).execute(task);
	}

	/*
	 * 上报
	 */
	public static void uploadEvent(Context context, String eventName) throws Exception {
		String params = buildParams(context, eventName);
		HttpURLConnection connect = null;
		try {
			// Any error, including a non-200 status, is logged and rethrown wrapped in an
			// Exception, which lets the retry loop count it as a failure.
			connect = CommonUtil.makeConnection(GlobalConfig.sdkUrl, "POST", params, "UTF-8");
			if (connect.getResponseCode() != 200) {
				throw new Exception("upload failed");
			}
		} catch (Throwable e) {
			CommonUtil.logException("AdvEventManager", "readFromPath", e);
			throw new Exception(e);
		} finally {
			// The response stream is closed and the connection disconnected on success and on
			// failure.
			if (null != connect) {
				CommonUtil.closeQuietly(connect.getInputStream());
			}
			if (null != connect) {
				connect.disconnect();
			}
		}
	}

}
