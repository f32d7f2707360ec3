/*
 * Sends a single-recipient push message through the push server's HTTP API in two Volley POST
 * requests. postMessage picks the endpoint URLs held in static fields. queryAuthorization then
 * posts signed app credentials and passes the returned access token to sendMessage. sendMessage
 * posts either a sample notification or a pass-through message to the current user or device. Both
 * requests share one lazily built RequestQueue, and failures are only logged or reported through
 * QDasManager.
 */
package com.qihoo.pushsdk.message;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.MD5Util;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qihoo.pushsdk.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点对点消息发送
 */

public class PushUnicastDurableMessage {

	private static final String TAG = PushUnicastDurableMessage.class.getSimpleName();

	/**
	 * Created on first use from the application context and reused by every later request in the
	 * process.
	 */
	private static RequestQueue requestQueue;

	private static String AUTHORIZATION_URL = "https://api.push.example:8443/api/v2/authorization";
    private static String SERVICE_URL = "https://api.push.example:8443/api/v2/messages/send";

	public interface TokenCallback {
		void onAccessToken(String access_token);
	}

	public static void postMessage(final Context context, final boolean testMessage) {

		// The URLs are static and rewritten on every call, so the last call decides them for all
		// later requests. The open-API branch changes only SERVICE_URL and leaves
		// AUTHORIZATION_URL at whatever value it last held.
		if (PushClientConfig.isSupportOpenApi(context)) {
			SERVICE_URL = "http://cluster1.push.example:6600/message/send?type=UnicastDurable";
		} else if (PushClientConfig.isIsTestServer()) { // 测试服务器，测试使用
			AUTHORIZATION_URL = "https://test.push.example:8443/api/v2/authorization";
			SERVICE_URL = "https://test.push.example:8443/api/v2/messages/send";
		} else { // 正式环境，商用使用
			AUTHORIZATION_URL = "https://api.push.example/api/v2/authorization";
			SERVICE_URL = "https://api.push.example/api/v2/messages/send";
		}

		queryAuthorization(context, new TokenCallback() {
			@Override
			public void onAccessToken(String access_token) {
				sendMessage(context, testMessage, access_token);
			}
		});

	}

	private static void queryAuthorization(final Context context,final TokenCallback callback) {

		StringRequest req = new StringRequest(Request.Method.POST, AUTHORIZATION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 响应中含有接口访问凭证, 不打印内容
						LogUtils.d(TAG, "Response received");

						// An empty body, a nonzero errno or a missing data object ends the flow
						// silently, and sendMessage is not called.
						if(TextUtils.isEmpty(response)) {
							return;
						}

						try {
							JSONObject result = new JSONObject(response);
							if (result.optInt("errno") == 0) {
								JSONObject data = result.optJSONObject("data");
								if (data != null) {
									// optString yields an empty string when the key is absent, and
									// that value is still passed on to sendMessage.
									String access_token = data.optString("access_token");
									callback.onAccessToken(access_token);
								}
							}
						} catch (Throwable e) {
							QDasManager.onError(context, e, "error_qihoo");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "VolleyError:" + volleyError);
			}
		}) {

			@Override
			public Map<String, String> getParams()
					throws AuthFailureError {

				// Volley calls getParams when it builds the form body, so the timestamp and
				// signature are computed when the request is sent.
				return getHashMap(context);
			}
		};

		requestQueue = getRequestQueue(context);
		requestQueue.add(req);

	}

	private static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	private static HashMap<String, String> getHashMap(final Context context) {
		return new HashMap() {
			{
				String appKey = PushClientConfig.getAppKey(context.getApplicationContext());
				String appSecret = PushClientConfig.getAppSecret(context.getApplicationContext());
				String apiSecret = PushClientConfig.getApiSecret(context.getApplicationContext());
				// Seconds, not milliseconds: 98765432 ms gives 98765 s, and the same value goes
				// into the timestamp field.
				Long timestamp = (System.currentTimeMillis()) / 1000;
				// The sign is the MD5 of the app key, app secret, API secret and seconds
				// timestamp, concatenated in that order.
				String md5 = MD5Util.getMD5code(appKey + appSecret + apiSecret + timestamp);
				put("sign", md5);
				put("timestamp", timestamp + "");
				put("app_key", appKey);

				LogUtils.d(TAG, "timestamp:" + timestamp + "  app_key:" + appKey);
			}
		};

	}

	private static HashMap<String, String> getHashMap(final Context context, final boolean testMessage, final String access_token) {
		return new HashMap() {
			{
				String appKey = PushClientConfig.getAppKey(context.getApplicationContext());
				try {
					// true builds a notification with a sample title, content, images, action
					// flags and JSON extras. false builds a pass-through message with only a title
					// and content.
					if (testMessage) {
						// 1为通知类型
						put("msg_type", "1");
						//通知栏消息标题
						put("title", "通知消息标题");
						//通知栏消息内容
						put("content", "收到一条测试消息内容,示例开发者平台");
						// 消息到来时是否响铃
						put("is_ring", "1");
						// 消息到来时是否闪灯
						put("is_light", "1");
						// 消息到来时是否震动
						put("is_vibrate", "1");
						// 消息是否可清除
						put("is_clearable", "1");
						// 用户点击推送消息后执行的动作
						put("later_action", "2");
						// 通知栏点击后跳转的页面
						put("jump_to", "com.qihpush.demo.TestActivity");
						// 推送图标
						put("icon", "https://img.cdn.example/t0169e6d9f31cbd1f8f.png");
						// 通知栏图片
						put("notify_image", "https://img.cdn.example/t0169e6d9f31cbd1f8f.png");
						// 自定义数据
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("name", "jane");
						jsonObject.put("sex", "girl");
						put("extras", jsonObject.toString());
					} else {
						// 透传消息类型
						put("msg_type", "0");
						//标题
						put("title", "透传消息标题");
						//内容
						put("content", "这是透传消息内容");
					}
				} catch (JSONException e) {
					// Only the JSONObject puts can throw here. The fields below are still added
					// after such an error.
					e.printStackTrace();
					QDasManager.onError(context, e, "error_qihoo");
				}
				put("app_key", appKey);
				// 接口访问凭证
				put("access_token", access_token);
				// 消息过期时间
				put("expire_time", "1");
				// 离线消息设置
				put("offline", "1");
				// 发送类型
				put("send_type", "1");
				// 发送用户列表
				String user_id = PushClientConfig.getUserId();
				// The recipient is the configured user id, with AndroidUtils.getDeviceM2 used when
				// the id is empty.
				put("send_list", TextUtils.isEmpty(user_id) ? AndroidUtils.getDeviceM2(context) : user_id);

			}
		};

	}

	/**
	 * 发送消息
	 * @param context  应用上下文
	 * @param testMessage 是否是通知消息
	 * @param access_token 授权码
	 *
	 */
	public static void sendMessage(final Context context, final boolean testMessage, final String access_token) {
		// The response is only logged. Nothing is retried or reported back to the caller.
		StringRequest req = new StringRequest(Request.Method.POST, SERVICE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d(TAG, "Response:" + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "VolleyError:" + volleyError);

			}
		}) {

			@Override
			public Map<String, String> getParams()
					throws AuthFailureError {
				return getHashMap(context, testMessage, access_token);
			}
		};
		requestQueue = getRequestQueue(context);
		requestQueue.add(req);
	}


}
