/*
 * Turns the periodic push-check job on or off by a fixed job id.
 */
package keepalive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.qihoo.pushsdk.keepalive.PushJobService;

/**
 * Schedules, or cancels, the periodic job that has PushJobService check the push connection.
 */
public class JobServiceHelper {
    /**
     * The id is fixed, so scheduling again replaces the existing job and cancel finds it.
     */
    public static final int JOB_ID = 360;
    /**
     * 15 minutes, or 900000 ms, is the shortest period JobScheduler allows.
     */
    public static final long PERIOD = 15 * 60 * 1000L;

    public static void enableJobService(Context context, boolean enable) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        if (!enable) {
            scheduler.cancel(JOB_ID);
            return;
        }
        // The job runs only while some network is connected.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, PushJobService.class))
                .setPeriodic(PERIOD)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        scheduler.schedule(job);
    }
}
