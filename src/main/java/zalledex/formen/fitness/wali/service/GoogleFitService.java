/*
 * Runs as a started service that uploads finished workouts to Google Fit as sessions carrying
 * calories. onCreate checks the network and builds a client for the Sessions and History APIs.
 * Once the client connects, a worker thread sends each record newer than the stored last-upload
 * time, one insert at a time, and advances that time after each success. Outcomes posted to the
 * main-thread handler end the run: it logs them, disconnects the client and stops the service.
 */
package zalledex.formen.fitness.wali.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import zalledex.formen.fitness.wali.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.obrobex.baseadlib.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleFitService extends Service {

    /**
     * Fallback only. onCreate replaces it with the app_name string, which then names each session,
     * its description and the calorie stream.
     */
    private String appName = "Home Workout for Men";
    private GoogleApiClient client = null;

    /**
     * Message codes for the handler. Code 1 is success with a toast, 2 is a failed upload, 3 means
     * nothing newer to upload, and 4 means the connection failed or was suspended.
     */
    private final int msgSyncSuccess = 1;
    private final int msgSyncFailed = 2;
    private final int msgFinished = 3;
    private final int msgConnectFailed = 4;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, the main
     * thread, so worker-thread messages and the toast are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSyncSuccess:
                    AnalyticsLogger.logEvent(GoogleFitService.this, "GoogleFitService", "同步成功", "");
                    Toast.makeText(GoogleFitService.this, getString(R.string.sync_success), Toast.LENGTH_LONG).show();
                    break;
                case msgSyncFailed:
                case msgConnectFailed:
                    // Upload failure and connection loss share the cleanup below and differ only
                    // in the analytics label; neither shows a toast.
                    if (msg.what == msgSyncFailed)
                        AnalyticsLogger.logEvent(GoogleFitService.this, "GoogleFitService", "同步失败", "");
                    else if (msg.what == msgConnectFailed)
                        AnalyticsLogger.logEvent(GoogleFitService.this, "GoogleFitService", "连接失败", "");
                    break;
                case msgFinished:
                    AnalyticsLogger.logEvent(GoogleFitService.this, "GoogleFitService", "结束", "没有数据需要同步");
                    break;
                default:
                    break;
            }

            // Runs after every message code, the default included, so any single message
            // disconnects and stops the service.
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
            stopSelf();
        }
    };

    public GoogleFitService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);

        // Without a network the service stops at once and no client is built.
        boolean isConnected = NetworkUtils.isNetworkAvailable(this);

        if (isConnected) {
            connect();
        } else {
            AnalyticsLogger.logEvent(this, "GoogleFitService", "结束", "没有网络");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 连接Google fit
     */
    private void connect() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Fitness.SESSIONS_API);
        // Activity-write and body-write scopes are requested on the same client that carries the
        // Sessions and History APIs.
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        builder.addApi(Fitness.HISTORY_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));

        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // 连接成功后同步数据
                Prefs.putBoolean(GoogleFitService.this, "google_fit_authed", true);
                // The authed flag was set true just before this call. onConnectionFailed sets it
                // false only when the failure carries a resolution.
                syncData();
            }

            @Override
            public void onConnectionSuspended(int i) {
                handler.sendEmptyMessage(msgConnectFailed);
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 连接失败
                if (connectionResult.hasResolution()) {
                    // Only a failure that carries a resolution clears the authed flag; any other
                    // failure leaves it unchanged.
                    Prefs.putBoolean(GoogleFitService.this, "google_fit_authed", false);
                }
                handler.sendEmptyMessage(msgConnectFailed);
            }
        });
        client = builder.build();
        // Connecting is asynchronous: either onConnected continues with syncData, or a failure or
        // suspension posts code 4.
        client.connect();
    }


    /**
     * 开始同步数据
     */
    private void syncData() {
        // Work runs on a new thread because each insert below blocks for up to a minute.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns without posting any message when the client is gone or disconnected.
                    if (client == null || !client.isConnected()) {
                        return;
                    }

                    // 最后一次记录时间
                    final String lastUploadTag = "google_fit_last_update_time";
                    // Defaults to 0 on the first run, so every record whose end follows its start
                    // is eligible.
                    long lastUploadTime = Prefs.getLong(GoogleFitService.this, lastUploadTag, 0L);
                    // 获取数据
                    List<WorkoutRecord> workoutRecordList = AppConfig.getInstance(getApplicationContext()).getRecords(true);
                    boolean hasData = false;
                    boolean success = true;
                    for (WorkoutRecord workoutRecord : workoutRecordList) {
                        // Takes only records that ended after the stored time and have a positive
                        // length; a record whose end equals its start is skipped.
                        if (workoutRecord.getEndTime() > lastUploadTime && workoutRecord.getEndTime() > workoutRecord.getStartTime()) {
                            hasData = true;
                        } else {
                            continue;
                        }

                        Session.Builder sessionBuilder = new Session.Builder();
                        sessionBuilder.setActivity("calisthenics");
                        sessionBuilder.setDescription(appName);
                        sessionBuilder.setStartTime(workoutRecord.getStartTime(), TimeUnit.MILLISECONDS);
                        sessionBuilder.setName(appName);
                        // The end time in milliseconds becomes the session identifier, so two
                        // records ending in the same millisecond share one identifier.
                        sessionBuilder.setIdentifier(workoutRecord.getEndTime() + "");
                        sessionBuilder.setEndTime(workoutRecord.getEndTime(), TimeUnit.MILLISECONDS);
                        Session session = sessionBuilder.build();

                        // Raw calorie stream under this package and app name; the single data
                        // point below spans the whole workout interval.
                        DataSource dataSource = new DataSource.Builder()
                                .setAppPackageName(getPackageName())
                                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                                .setStreamName(appName)
                                .setType(DataSource.TYPE_RAW)
                                .build();
                        DataSet dataSet = DataSet.create(dataSource);

                        DataPoint point = dataSet.createDataPoint();
                        point.setTimestamp(workoutRecord.getEndTime(), TimeUnit.MILLISECONDS);
                        point.setTimeInterval(workoutRecord.getStartTime(), workoutRecord.getEndTime(), TimeUnit.MILLISECONDS);
                        // The record's calories are narrowed to float for FIELD_CALORIES.
                        point.getValue(Field.FIELD_CALORIES).setFloat((float) workoutRecord.getCalories(GoogleFitService.this));
                        dataSet.add(point);

                        // Create the request
                        SessionInsertRequest.Builder requestBuilder = new SessionInsertRequest.Builder();
                        requestBuilder.setSession(session).addDataSet(dataSet);
                        SessionInsertRequest request = requestBuilder.build();

                        // Insert the fitness data into Google Fit
                        PendingResult<Status> result = Fitness.SessionsApi.insertSession(client, request);
                        // Blocks the worker up to one minute. A timeout returns a non-success
                        // status, which counts as a failure.
                        Status status = result.await(1, TimeUnit.MINUTES);
                        if (status.isSuccess()) {
                            // Saving after each success keeps earlier uploads from being sent
                            // again if a later insert fails.
                            lastUploadTime = workoutRecord.getEndTime();
                            Prefs.putLong(GoogleFitService.this, lastUploadTag, lastUploadTime);
                        } else {
                            success = false;
                            // Stops at the first failed insert; the remaining records wait for a
                            // later run.
                            break;
                        }
                    }
                    // hasData turns true once any record passes the filter, even if its insert
                    // then fails, so a failure is reported rather than "finished".
                    if (!hasData) {
                        handler.sendEmptyMessage(msgFinished);
                        return;
                    }

                    if (success)
                        handler.sendEmptyMessage(msgSyncSuccess);
                    else
                        handler.sendEmptyMessage(msgSyncFailed);
                } catch (Exception e) {
                    // Any exception is logged to analytics and reported as a sync failure, which
                    // stops the service.
                    e.printStackTrace();
                    AnalyticsLogger.logException(GoogleFitService.this, "Exception-insertFitnessData", e, false);
                    handler.sendEmptyMessage(msgSyncFailed);
                } catch (Error error) {
                    // An Error is only printed and posts no message to the handler.
                    error.printStackTrace();
                }
            }
        }).start();
    }

}
