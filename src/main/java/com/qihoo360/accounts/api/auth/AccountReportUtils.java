/*
 * Sends account-related log reports to the user-center RPC in the background. Callers hand an
 * AccountReport to report or reportNetException, which wrap it in a ReportTask queued on one
 * shared worker thread, so reports run one at a time in submission order. The task turns the
 * report into JSON, builds a reportLog call through UserCenterRpc with cookie and encrypted
 * params, posts it, and swallows any outcome.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpPostRequest;
import com.qihoo360.accounts.api.http.StringHttpRequest;
import com.qihoo360.accounts.api.http.m.Result;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountReportUtils {

    /**
     * A single thread serves all reports, so they never run concurrently and run in the order they
     * were dispatched.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final String REPORT_URL = "report.service.example";
    public static final String REPORT_LOG = "UserIntf.reportLog";

    private static void dispatchReport(final Context context, final String logType, final String logKey, final AccountReport report) {
        executor.execute(new ReportTask(context, logType, logKey, report));
    }

    public static void report(final Context context, final String key, final AccountReport report) {
        dispatchReport(context, "sso", key, report);
    }

    public static void reportNetException(final Context context, final String methodName, final Map<String, String> extraParams, final Throwable e) {
        // Skips the report method itself, so a failed report call never produces a further report.
        if (methodName.equals(REPORT_LOG)) {
            return;
        }
        dispatchReport(context, "net", methodName, new ExceptionReport(extraParams, e));
    }

    public static class ExceptionReport implements AccountReport {

        private Map<String, String> params;
        private Throwable throwable;

        public ExceptionReport(Map<String, String> params, Throwable throwable) {
            this.params = params;
            this.throwable = throwable;
        }

        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                // Joins the throwable's message with each cause's message by '|', e.g. 'timeout'
                // caused by 'reset' gives 'timeout|reset'. A null top-level message makes the
                // StringBuffer constructor throw, which the generic catch absorbs, leaving "{}".
                StringBuffer errorMsg = new StringBuffer(throwable.getMessage());
                Throwable e = throwable.getCause();
                while (e != null) {
                    errorMsg.append("|");
                    errorMsg.append(e.getMessage());
                    e = e.getCause();
                }
                json.put("errorMsg", errorMsg.toString());
                // Extra params become top-level keys written after errorMsg, so a param named
                // errorMsg would replace it.
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            return json.toString();
        }
    }

    public static class ReportTask implements Runnable {

        private Context context;
        private String logType;
        private String logKey;
        private AccountReport report;

        public ReportTask(Context context, String type, String key, AccountReport report) {
            this.context = context;
            logType = type;
            logKey = key;
            this.report = report;
        }

        @Override
        public void run() {
            // Uses a fresh ClientAuthKey for the report host, built from the shared instance, plus
            // the three log fields; its URI, cookie and encrypted params feed the POST below.
            UserCenterRpc urpc = new UserCenterRpc(context,
                    new ClientAuthKey(REPORT_URL, ClientAuthKey.getInstance()), REPORT_LOG).params("log_type", logType)
                    .params("log_key", logKey).params("log_msg", report.toJson());
            HttpPostRequest hpr = new HttpPostRequest();
            hpr.setUri(urpc.getUri());
            hpr.addHttpHeader("Cookie", urpc.getCookie());
            hpr.setPostParameters(urpc.getCryptedParams());
            Result result = new Result<String>();
            StringHttpRequest shr = new StringHttpRequest(hpr);
            try {
                String respString = shr.requestString();
                result.data = respString;
                result.data = urpc.deCryptResult((String) result.data);
            } catch (Throwable tr) {
            }
        }

    }

}
