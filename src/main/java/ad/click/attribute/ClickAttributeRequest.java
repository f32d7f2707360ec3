/*
 * Sends one JSON POST to a stored URL on a new background thread and passes the outcome to a
 * caller-supplied callback. attribute() records the URL and callback, then starts a thread that
 * resets the per-thread retry count and hands the callback's params to postParams(). postParams()
 * reports a status code and body, a status code with a null body, or an error after its retry
 * allowance is used up. Callback methods run on that background thread, not the caller's.
 */
package ad.click.attribute;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClickAttributeRequest {
    /**
     * Each thread holds its own failure count, so concurrent requests on separate threads never
     * share or reset each other's retry budget.
     */
    public static final ThreadLocal<Integer> retryCounter=new ThreadLocal<Integer>();
    public String url;
    public static ThreadLocal getRetryCounter(){
        return retryCounter;
    }
    /**
     * Every method here is invoked from the worker thread started by attribute(); getParams() is
     * read once, before the connection opens.
     */
    public interface ClickAttributeCallback{
        void onResponse(int respCode, String body);
        void onError(IOException e);
        void retry();
        String getParams();
    }


    public static void sendPayload(final ClickAttributeRequest httpRequest,final String params){
        httpRequest.postParams(params);
    }
    public ClickAttributeCallback callback=null;

    public final void closeQuietly(final Closeable closeable){
        if (closeable!=null){
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * url and callback are instance fields read later by postParams(), so starting a second
     * attribute() on the same object before the first finishes replaces what the running thread
     * sees.
     */
    public void attribute(String url,final ClickAttributeCallback callback){
        this.url=url;
        this.callback=callback;
        new Thread("ad-attribute"){
            @Override
            public void run() {
                super.run();
                // Setting 0 here gives the first failure a count of 1, which still qualifies for
                // the single retry below.
                getRetryCounter().set(0);
                sendPayload(ClickAttributeRequest.this, callback.getParams());
            }
        }.start();
    }
    public final void postParams(String params) {
        if (AdClickAttribute.debug) {
            AdLog.debug("AdClickAttribute","HttpRequest, start request");
        }
        InputStream is ;
        BufferedReader reader = null;
        DataOutputStream wr = null;
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();
        int respCode ;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Connect and read each time out after 10 000 ms; a timeout surfaces as an IOException
            // and takes the retry path.
            urlConnection.setConnectTimeout(10*1000);
            urlConnection.setReadTimeout(10*1000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(params.getBytes("UTF-8"));
            wr.flush();
            respCode = urlConnection.getResponseCode();
            if (AdClickAttribute.debug) {
                AdLog.debug("AdClickAttribute","HttpRequest responseCode: "+respCode);
            }
            if(respCode==200){
                is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                // Lines are appended without separators, so a multi-line body arrives as one
                // string with its line breaks removed.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                if (callback!=null){
                    callback.onResponse(respCode, result.toString());
                }
            }else {
                if (callback!=null){
                    // Any status other than 200, including other 2xx codes, is reported with a
                    // null body and is not retried.
                    callback.onResponse(respCode,null);
                }
            }
        } catch (IOException e) {
            if (AdClickAttribute.debug) {
                AdLog.error("AdClickAttribute","HttpRequest catch",e);
            }
            // network errors are retried once per thread
            int cur = 1;
            // Trace: after attribute() the count is 0, the first failure makes it 1 (1 < 2,
            // retry), and a second failure makes it 2, which goes to onError. If postParams() runs
            // on a thread that never set the count, it starts at null and still allows one retry.
            Integer counter = retryCounter.get();
            if (counter != null) cur = counter + 1;
            retryCounter.set(cur);
            if (cur < 2) {
                if (AdClickAttribute.debug) {
                    AdLog.debug("AdClickAttribute","HttpRequest 网络错误重试");
                }
                // The retry runs synchronously and reports its own outcome through onResponse or
                // onError before retry() is called, so retry() always fires after that second
                // attempt has finished.
                postParams(params);
                callback.retry();
            } else {
                if (callback!=null){
                    callback.onError(e);
                }
            }
        } finally {
            // The writer and reader are closed whether the request succeeded, failed or retried; a
            // null reader (non-200 or early failure) is skipped by closeQuietly.
            closeQuietly(wr);
            closeQuietly(reader);
        }
    }
}
