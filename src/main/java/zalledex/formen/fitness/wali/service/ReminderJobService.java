/*
 * Turns a scheduled job run into an in-app reminder broadcast. The broadcast is limited to this
 * package, carries the job id as "id", and the job is then logged to analytics.
 */
package zalledex.formen.fitness.wali.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ReminderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("-job-", "-job success-" + params.getJobId());

        Intent mBroadcastIntent = new Intent();
        mBroadcastIntent.setAction("zalledex.formen.fitness.wali.reminder").setPackage(getPackageName());
        mBroadcastIntent.putExtra("id", params.getJobId());
        sendBroadcast(mBroadcastIntent);

        AnalyticsLogger.logEvent(this, "JOB", "JOB提醒成功", "");
        // Returning false tells the system no work continues in the background, so the job counts
        // as finished without a jobFinished call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
