/*
 * Handles the post-workout input screen. It loads stored weight, height, units, gender and birth
 * date into the base fragment's fields and writes each user change back to AppPrefs or WeightData.
 * On save, it stores weight and height against today's record date, then opens the history screen
 * and finishes. It also links and unlinks Google Fit. Each action builds a GoogleApiClient stored
 * in fitClient and connects it on a background thread. The callbacks set the "google_fit_authed"
 * and "google_fit_option" prefs and the switch, and close the loading dialog opened by
 * hideBmiCard. EventBus registration in initView is paired with unregistration in onDestroy. The
 * reminder row is refreshed on resume and whenever the reminder dialog is dismissed.
 */
package zalledex.formen.fitness.wali.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.activity.LWHistoryActivity;
import zalledex.formen.fitness.wali.activity.SettingReminder;
import zalledex.formen.fitness.wali.dialog.ReminderDialog;
import zalledex.formen.fitness.wali.service.GoogleFitService;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.SelfAdHelper;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.zj.ui.resultpage.fragment.ResultInputFragment;
import com.zj.ui.resultpage.utils.AnalyticsTracker;
import com.zj.ui.resultpage.utils.SamplingTracker;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.EmailUtils;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.data.WeightData;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.cylalor.thirtydaylib.record.WorkoutRecorder;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleFitResultFragment extends ResultInputFragment implements DialogInterface.OnDismissListener {
    /**
     * This field is replaced on every link or unlink attempt. Callbacks always read it as the most
     * recently built client.
     */
    private GoogleApiClient fitClient = null;
    /**
     * Set by hideBmiCard and cleared by refreshBmi. It holds a non-null value only while a Google
     * Fit request is in progress or its dialog was left open.
     */
    private ProgressDialog progressDialog;


    /**
     * No arguments are stored; all state comes from preferences in initData.
     */
    public static GoogleFitResultFragment newInstance() {
        GoogleFitResultFragment fragment = new GoogleFitResultFragment();
        return fragment;
    }

    @Override
    public void onUnitTypeChanged(int unitType) {
        if (!isAdded()) {
            return;
        }
        super.onUnitTypeChanged(unitType);
        // The base class handles the change first; the new unit is then saved so that initData
        // restores it next time.
        AppPrefs.setWeightUnit(activity, unitType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the one passed to startResolutionForResult in initState. After the
        // user grants access, a fresh client is built and connected again. Every other result goes
        // only to the base class.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // 获得授权,再次尝试连接
            try {
                initState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHeightUnitChanged(int heightUnit) {
        if (!isAdded()) {
            return;
        }
        super.onHeightUnitChanged(heightUnit);
        AppPrefs.setHeightUnit(activity, heightUnit);
    }

    @Override
    public void onWeightHeightChanged(double weightValue, double heightValue) {
        if (!isAdded()) {
            return;
        }
        super.onWeightHeightChanged(weightValue, heightValue);
        // Only positive values reach AppPrefs; the record below takes the stored weight and height.
        if (Double.compare(weightValue, 0) > 0) {
            AppPrefs.setLastInputWeight(activity, (float) weightValue);
        }
        if (Double.compare(heightValue, 0) > 0) {
            AppPrefs.setLastInputHeight(activity, (float) heightValue);
        }
        long timeMillis = TimeUtils.toLocalMillis(System.currentTimeMillis());
        WeightData.saveWeightHeight(activity, timeMillis, weight, height);
        // The time of the last profile update is stored as raw system time. The weight entry above
        // uses local-adjusted millis instead.
        AppPrefs.putLong(activity, "last_update_user_status_time", System.currentTimeMillis());
    }

    @Override
    public void onProfileChanged(int user_gender, long user_birth_day) {
        if (!isAdded()) {
            return;
        }
        // These keys match the ones initData reads back. initData falls back to 1 for gender and 0
        // for birth date when they were never written.
        AppPrefs.putInt(activity, "user_gender", user_gender);
        AppPrefs.putLong(activity, "user_birth_date", user_birth_day);
        super.onProfileChanged(user_gender, user_birth_day);
    }

    @Override
    protected void initView() {
        if (!isAdded()) {
            return;
        }
        super.initView();
        // Registration is needed for onEventMainThread to receive MessageEvent posts. onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onGoogleFitClick() {
        if (!isAdded()) {
            return;
        }
        // An unchecked switch means the app is not linked, so a click starts linking. A checked
        // switch means linked, so a click unlinks. In both paths the loading dialog is opened
        // before the client connects.
        if (!reminderSwitch.isChecked()) {
            connectGoogleFit();
            AnalyticsLogger.logEvent(activity, getTrackingName(), "点击绑定GOOGLE FIT", "开");
            AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击绑定GOOGLE FIT-开");
        } else {
            AnalyticsLogger.logEvent(activity, getTrackingName(), "点击绑定GOOGLE FIT", "关");
            AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击绑定GOOGLE FIT-关");
            hideBmiCard();
            disconnectGoogleFit();
        }
    }

    @Override
    protected void onFeedbackClick() {
        if (!isAdded()) {
            return;
        }
        EmailUtils.sendFeedbackEmailWithMessage(activity, "");
    }

    @Override
    protected void onReminderClick() {
        if (!isAdded()) {
            return;
        }
        if (reminderValue.getVisibility() == View.VISIBLE) {
            openReminderSetting();
        } else {
            // The reminder value is visible only when needsProfileInput found reminder text.
            // Otherwise a dialog opens with this fragment as its dismiss listener, so closing it
            // refreshes the reminder row.
            new ReminderDialog().show(activity, this);
        }
    }

    public void connectGoogleFit() {
        try {
            // Linking starts only when Play services reports SUCCESS; otherwise the click does
            // nothing visible. Error is caught as well as Exception, so a failure thrown by the
            // services library is printed instead of propagating.
            boolean isGooglePlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
            if (isGooglePlayServiceAvailable) {
                hideBmiCard();
                initState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadAd() {
        if (!isAdded()) {
            return;
        }
        WorkoutRecorder.getInstance().load(activity, nativeAdLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (isAdded()) {
            // Only events of type 2 reload the ad into nativeAdLayout, and only while the fragment
            // is attached.
            if (event.type == 2 && activity != null) {
                WorkoutRecorder.getInstance().load(activity, nativeAdLayout);
            }
        }
    }

    @Override
    protected void initData() {
        if (!isAdded()) {
            return;
        }
        SamplingTracker.setTrackingId("");
        // Weight comes from WeightData, while height and both units come from AppPrefs. These
        // fields seed the base fragment's inputs.
        weight = WeightData.getLatestWeight(activity);
        unitType = AppPrefs.getWeightUnit(activity);
        height = AppPrefs.getLastInputHeight(activity);
        heightUnit = AppPrefs.getHeightUnit(activity);
        profileGender = AppPrefs.getInt(activity, "user_gender", 1);
        birthTime = AppPrefs.getLong(activity, "user_birth_date", 0L);
    }

    @Override
    protected void initGoogleFit() {
        if (!isAdded()) {
            return;
        }
        boolean isGooglePlayServiceAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS ? true : false;
        if (isGooglePlayServiceAvailable) {
            fitInfoLayout.setVisibility(View.VISIBLE);
            // The switch mirrors the "google_fit_option" pref, which the link and unlink callbacks
            // write. The whole Fit row is hidden when Play services is unavailable.
            boolean isOptionOpen = AppPrefs.getBoolean(activity, "google_fit_option", false);
            if (!isOptionOpen) {
                reminderSwitch.setChecked(false);
            } else {
                reminderSwitch.setChecked(true);
            }
        } else {
            fitInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveClick() {
        // The history screen opens only when showBmiCard returns true. An out-of-range weight, or
        // a failed save, keeps the user on this screen.
        if (showBmiCard()) {
            isHeightMissing();
        }
    }

    public boolean showBmiCard() {
        if (!isAdded()) {
            return false;
        }
        // The selected unit is saved before any validation, so it persists even when the weight is
        // rejected.
        AppPrefs.setWeightUnit(activity, unitType);
        boolean isFinish = false;
        double weightValue = getWeightInput();
        if (Double.compare(weightValue, 0) > 0) {
            // The range check runs only for a positive input, and both bounds are inclusive. An
            // input of 30 shows the toast and returns false. An input of 0 or less skips both the
            // check and the weight-preference update below.
            if (Double.compare(weightValue, 44.09) < 0 || Double.compare(weightValue, 2200.0) > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.rp_weight_invalid, Toast.LENGTH_SHORT)
                        .show();
                AnalyticsLogger.logEvent(activity, "体重输入", "失败-不合法", "");
                return isFinish;
            }
        }
        double heightValue = getHeight();
        if (Double.compare(weightValue, 0) > 0) {
            // A success event is logged only when the input differs from the current weight. The
            // field is then reloaded from prefs, so it holds the value as stored as a float.
            if (Double.compare(weightValue, weight) != 0) {
                AnalyticsLogger.logEvent(activity, "体重输入", "成功", "");
            }
            AppPrefs.setLastInputWeight(activity, (float) weightValue);
            weight = AppPrefs.getLastInputWeight(activity);
        }
        // If a record exists for today, its date becomes the timestamp for the weight and height.
        // Otherwise the current time is used. Either way the time passes through toLocalMillis.
        WorkoutRecord record = StatsReporter.getRecord(activity, TimeUtils
                .toLocalMillis(System.currentTimeMillis()));
        long timeMillis = TimeUtils.toLocalMillis(record != null ? record.getDate() : System
                .currentTimeMillis());
        // This save runs even when the weight input is zero or negative, and its return value
        // alone decides isFinish.
        isFinish = WeightData.saveWeightHeight(activity, timeMillis, weightValue,
                heightValue);
        //上报心情
        int feelLevel = radioIdToLevel(feelLevelGroup.getCheckedRadioButtonId());
        // -1 means no mood was selected. The value comes from radioIdToLevel applied to the
        // checked radio id.
        if (feelLevel != -1) {
            AnalyticsLogger.logEvent(activity, getTrackingName(), "心情输入", "选择心情" + feelLevel);
        } else {
            AnalyticsLogger.logEvent(activity, getTrackingName(), "心情输入", "没有选择心情");
        }
        // A second, more detailed mood event is logged here. Its return value is not used.
        trackFeelLevel(feelLevel);
        return isFinish;

    }

    private boolean isUnavailable() {
        return !isAdded() || activity == null;
    }

    public void isHeightMissing() {
        if (isUnavailable()) {
            return;
        }
        Intent intent = new Intent(activity, LWHistoryActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.td_slide_in_left, R.anim.td_slide_out_right);
        activity.finish();
    }

    @Override
    protected boolean trackFeelLevel(int level) {
        if (isUnavailable()) {
            return false;
        }
        // This method checks the radio group directly rather than the level argument to decide
        // which event to log.
        if (feelLevelGroup.getCheckedRadioButtonId() != -1) {
            // The event label is "level-week-day", where week is the day position divided by 7.
            // For example, level 0 and day 9 give "0-1-9".
            AnalyticsLogger.logEvent(activity, "运动结果输入界面-心情输入", "选择心情" + level,
                    AppUtils.getLevelPos(getActivity()) + "-" + (AppUtils.getDayPos(getActivity()) / 7) + "-" + AppUtils.getDayPos(getActivity()));
        } else {
            AnalyticsLogger.logEvent(activity, "运动结果输入界面-心情输入", "没有选择心情",
                    AppUtils.getLevelPos(getActivity()) + "-" + (AppUtils.getDayPos(getActivity()) / 7) + "-" + AppUtils.getDayPos(getActivity()));
        }
        return true;
    }

    @Override
    protected void showSelfAd() {
        if (!isAdded()) {
            return;
        }
        SelfAdHelper.show(getActivity(), selfAdLayout,
                R.layout.layout_alone_self_ads);
    }

    protected void hideBmiCard() {
        if (isUnavailable()) {
            return;
        }
        refreshBmi();
        // The dialog is cancelable, so the user can back out of it. Otherwise it stays open until
        // one of the connection callbacks calls refreshBmi.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
        progressDialog.setCancelable(true);
    }

    public void refreshBmi() {
        try {
            // The dialog is dismissed only while it is showing. The field is then nulled so the
            // next hideBmiCard starts fresh. Any exception from dismiss is printed and swallowed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开连接api以授权App
     */
    public void initState() {
        if (isUnavailable()) {
            return;
        }
        // Each call builds a new client and replaces fitClient. The callbacks read the field, not
        // a local, so they act on whichever client was built last.
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(activity);
        // Linking asks for the sessions and history APIs, each paired with a write scope.
        apiClientBuilder.addApi(Fitness.SESSIONS_API);
        apiClientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        apiClientBuilder.addApi(Fitness.HISTORY_API);
        apiClientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
        apiClientBuilder
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // On success, both flags are set to true and the switch is checked. The
                        // client is disconnected right away, and GoogleFitService is then started
                        // with a plain intent.
                        if (!isUnavailable()) {
                            AppPrefs.putBoolean(activity, "google_fit_authed", true);
                            fitClient.disconnect();
                            AppPrefs.putBoolean(activity, "google_fit_option", true);
                            reminderSwitch.setChecked(true);
                            refreshBmi();
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.connect_to_google_fit_successfully),
                                    Toast.LENGTH_SHORT).show();
                            AnalyticsLogger.logEvent(activity, "GoogleFit绑定", "成功", "");
                            Intent googleFitIntent = new Intent(activity, GoogleFitService.class);
                            activity.startService(googleFitIntent);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // A suspended connection only closes the dialog; the prefs and the switch
                        // stay as they were.
                        refreshBmi();
                    }
                });
        apiClientBuilder
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        if (isUnavailable()) {
                            return;
                        }
                        // When the failure can be resolved, both flags are cleared and the
                        // resolution screen is launched with request code 3. onActivityResult
                        // retries on RESULT_OK. This branch does not close the loading dialog.
                        if (result.hasResolution()) {
                            AppPrefs.putBoolean(activity, "google_fit_authed", false);
                            AppPrefs.putBoolean(activity, "google_fit_option", false);
                            try {
                                result.startResolutionForResult(activity, 3);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the failure cannot be resolved, the error code is logged, the
                            // user sees a failure toast, and the dialog is closed. The prefs are
                            // left as they were.
                            AnalyticsLogger.logEvent(activity, "GoogleFit绑定", "失败-errorCode"
                                    + result.getErrorCode(), "");
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.connect_to_google_fit_failed), Toast.LENGTH_SHORT)
                                    .show();
                            refreshBmi();
                        }
                    }
                });
        fitClient = apiClientBuilder.build();
        // The client is assigned to fitClient before the connection starts, so the callbacks see
        // this client.
        runWithTimeout(fitClient);
    }

    private void runWithTimeout(final GoogleApiClient apiClient) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The connection blocks a new worker thread for up to 60 seconds instead of the UI
                // thread. The returned ConnectionResult is discarded; the outcome reaches the
                // listeners added on the builder.
                apiClient.blockingConnect(60, TimeUnit.SECONDS);
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected String getLogTag() {
        return "BaseResultFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reminder row is refreshed on every resume, so a change made in the reminder settings
        // screen shows up on return.
        needsProfileInput();
    }

    @Override
    public void onDestroy() {
        // The event-bus call and the recorder teardown run whenever an activity was attached, also
        // after the fragment was removed by a transaction.
        if (activity != null) {
            EventBus.getDefault().unregister(this);
            // This tears down the recorder that loadAd and onEventMainThread filled.
            WorkoutRecorder.getInstance().destroy(getActivity());
        }
        super.onDestroy();

    }

    /**
     * 断开GoogleFit连接
     */
    private void disconnectGoogleFit() {
        if (isUnavailable()) {
            return;
        }
        // Unlinking uses a separate client. It is assigned to fitClient before the connection
        // starts, so the callbacks below use this client.
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(activity);
        // Unlinking needs only the config API and requests no scopes.
        apiClientBuilder.addApi(Fitness.CONFIG_API);
        apiClientBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                if (isUnavailable()) {
                    return;
                }
                // disableFit is called only if the stored client is non-null and connected.
                // Otherwise the dialog is simply closed.
                if (fitClient != null && fitClient.isConnected()) {
                    try {
                        // In the result callback, the dialog is always closed and the client
                        // always disconnected. Only a successful status clears both flags and
                        // unchecks the switch. A failed status shows a toast and leaves the flags
                        // and the switch as they were.
                        Fitness.ConfigApi.disableFit(fitClient)
                                .setResultCallback(new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {
                                        refreshBmi();
                                        if (status.isSuccess()) {
                                            AppPrefs
                                                    .putBoolean(activity, "google_fit_authed", false);
                                            AppPrefs
                                                    .putBoolean(activity, "google_fit_option", false);
                                            AnalyticsLogger.logEvent(activity, "GoogleFit解绑",
                                                    "成功", "");
                                            Toast.makeText(
                                                    activity.getApplicationContext(),
                                                    activity
                                                            .getString(R.string.disconnect_to_google_fit_successfully),
                                                    Toast.LENGTH_SHORT).show();
                                            reminderSwitch.setChecked(false);
                                        } else {
                                            AnalyticsLogger.logEvent(activity, "GoogleFit解绑",
                                                    "失败-statusCode"
                                                            + status
                                                            .getStatusCode(), "");
                                            Toast.makeText(
                                                    activity.getApplicationContext(),
                                                    activity
                                                            .getString(R.string.disconnect_to_google_fit_failed),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        fitClient.disconnect();
                                    }
                                });
                    } catch (Exception e) {
                        // If disableFit throws, the exception is only printed, and the dialog is
                        // not closed on this path.
                        e.printStackTrace();
                    }
                } else {
                    refreshBmi();
                }

            }

            @Override
            public void onConnectionSuspended(int cause) {
                refreshBmi();
            }
        });
        apiClientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (isUnavailable()) {
                    return;
                }
                // A failure that has a resolution is treated as already unlinked: the flags are
                // cleared, the switch is unchecked, and a success toast is shown. A failure
                // without one logs its error code, or an empty code when result is null.
                if (result != null && result.hasResolution()) {
                    AppPrefs.putBoolean(activity, "google_fit_authed", false);
                    AppPrefs.putBoolean(activity, "google_fit_option", false);
                    reminderSwitch.setChecked(false);
                    AnalyticsLogger.logEvent(activity, "GoogleFit解绑", "成功", "");
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.disconnect_to_google_fit_successfully), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    AnalyticsLogger.logEvent(activity, "GoogleFit解绑", "失败-errorCode"
                            + (result != null ? result.getErrorCode() : ""), "");
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.disconnect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed on both branches of the failure listener.
                refreshBmi();
            }
        });
        fitClient = apiClientBuilder.build();
        runWithTimeout(fitClient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 打开提醒设置
     */
    private void openReminderSetting() {
        if (isUnavailable()) {
            return;
        }
        Intent intent = new Intent(activity, SettingReminder.class);
        intent.putExtra("id", 2049);
        intent.putExtra("from_notification", false);
        activity.startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the ReminderDialog refreshes the reminder row so that a newly set reminder
        // appears.
        needsProfileInput();
    }

    public void needsProfileInput() {
        if (isUnavailable()) {
            return;
        }
        // reminder
        String reminder = ReminderManager.getInstance().getReminderText(activity);
        // For empty or null text, both views become INVISIBLE, keeping their space. That
        // visibility also sends the next reminder click to the dialog instead of the settings
        // screen.
        if (!TextUtils.isEmpty(reminder)) {
            reminderValue.setText(reminder);
            reminderValue.setVisibility(View.VISIBLE);
            reminderLabel.setVisibility(View.VISIBLE);
        } else {
            reminderValue.setVisibility(View.INVISIBLE);
            reminderLabel.setVisibility(View.INVISIBLE);
        }
    }
}
