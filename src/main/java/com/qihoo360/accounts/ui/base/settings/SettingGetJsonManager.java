/*
 * Fetches area data with an HTTP GET on a background AsyncTask and hands the data array, as JSON
 * text, to an IGetJsonListener on the main thread. getAreaJson starts a GetTask with the fixed
 * area URL. GetTask holds the activity weakly and skips the start callback, the request and the
 * result callback once the activity has been collected.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.accounts.api.http.HttpGetRequest;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.StringHttpRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingGetJsonManager {
	
	
	private static final String GET_AREA_URL = "http://passport.example/index.php?o=data&m=area";
	private static final String GET_NATION_URL = "http://passport.example/index.php?o=data&m=nation";

	
	
	
	
	public void getAreaJson(Activity activity, IGetJsonListener listener) {
		GetTask task = new GetTask(activity, listener);
		task.execute(GET_AREA_URL);
	}
	
	@Deprecated
	public void getNationJson(Activity activity, IGetJsonListener listener) {
	}
	
	
	
	
	public interface IGetJsonListener{
		void onStart();
		void onSuccess(String result);
		void onError(int type, int errorNo, String errorMgs);
	}
	
	
	
	/**
	 * The activity is held weakly so a pending task does not keep it alive. onPreExecute,
	 * doInBackground and onPostExecute each re-check it.
	 */
	public static class GetTask extends AsyncTask<String, Void, String>{

		public final WeakReference<Activity> mWeakActivity;
		public IGetJsonListener listener;
		
		public GetTask(Activity activity, IGetJsonListener listener){
			this.mWeakActivity = new WeakReference<Activity>(activity);
			this.listener = listener;
		}
		
		@Override
		public void onPreExecute() {
			if(mWeakActivity.get() != null){
				if(listener != null){
					listener.onStart();
				}
			}
		}
		
		/**
		 * Returns the data array text only when errno is 0. A non-zero errno or an I/O, HTTP or
		 * JSON failure leaves the result null, and a reply without an errno key throws
		 * JSONException, which also ends as null.
		 */
		@Override
		public String doInBackground(String... params) {
			
			if(mWeakActivity.get() == null){
				return null;
			}
			
			String result = null;
			HttpGetRequest request = new HttpGetRequest();
			request.setUri(URI.create(params[0]));
			StringHttpRequest httpRequest = new StringHttpRequest(request);
			
			try {
				String putResult = httpRequest.requestString();
				JSONObject json = new JSONObject(putResult);
				int errno = json.getInt("errno");
				if (errno == 0) {
					JSONArray array = json.optJSONArray("data");
					// When "data" is absent or not an array, optJSONArray returns null and the
					// result stays null.
					result = array != null ? array.toString() : null;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}catch (HttpRequestException e) {
	            e.printStackTrace();
	        }catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			if(mWeakActivity.get() == null){
				// activity destroyed
				return;
			}
			// Both null and an empty string map to 10000/20001. An empty array serializes as "[]",
			// which is not empty, so it is delivered through onSuccess.
			if(TextUtils.isEmpty(result)){
				if(listener != null){
					listener.onError(10000, 20001, "server response json error");
				}
			}else{
				if(listener != null){
					listener.onSuccess(result);
				}
			}
		}
		
		
	}
	
	
}
