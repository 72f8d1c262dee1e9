/*
 * Builds and runs the app's settings screen: a list of rows grouped under workout, voice, general
 * and support headers, each row keyed by a string resource id that click handling dispatches on.
 * The row list is rebuilt from preferences and TTS state on every resume, so changes made in other
 * screens or dialogs show up when the user returns. Changing the TTS engine, changing the language
 * and resetting the app each start an activity and then kill the process, so the app starts fresh.
 * Google Fit linking and unlinking build a GoogleApiClient whose connection is driven from a
 * background thread, and each outcome is written to preferences before the Google Fit row is
 * rebuilt.
 */
package zalledex.formen.fitness.wali.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.SettingListAdapter;
import zalledex.formen.fitness.wali.common.AppConstants;
import zalledex.formen.fitness.wali.common.DefaultTtsProvider;
import zalledex.formen.fitness.wali.model.Settings;
import zalledex.formen.fitness.wali.service.GoogleFitService;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.reminder.ReminderNotifier;
import zalledex.formen.fitness.wali.views.ThemedDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.zj.lib.tts.SynthesizeAllTtsSoundsService;
import com.zj.lib.tts.TtsController;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.EmailUtils;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.MailAppChecker;
import com.cylalor.thirtydaylib.ads.PlayStoreHelper;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.common.ExerciseConfig;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.views.VoiceDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own list click listener; below the list sits a version label that also opens a debug
 * dialog after a run of quick taps.
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SettingListAdapter settingAdapter;
    /**
     * Shared with settingAdapter by reference; refreshSettingItems clears and refills this same
     * list and then notifies the adapter, so the adapter never has to be replaced.
     */
    private ArrayList<Settings> settingItems = new ArrayList<Settings>();

    private boolean showTips = true;

    /**
     * Time of the previous tap on the version footer, 0 until the first tap; a tap less than 500
     * ms after it counts toward debugClickTarget.
     */
    private long lastClickTime;
    private int versionClickCount;
    /**
     * The debug dialog opens when versionClickCount reaches this value minus one, so with 10 it
     * takes nine counted taps, which means ten quick taps in a row, because the first tap only
     * sets lastClickTime.
     */
    private int debugClickTarget = 10;

    /**
     * Most recently built Google Fit client; each call to connectGoogleFit or disconnectGoogleFit
     * replaces it.
     */
    private GoogleApiClient googleApiClient = null;
    private boolean fitAuthPending = false;
    /**
     * Request code given to startResolutionForResult; onActivityResult retries the connection when
     * this code comes back with RESULT_OK, while request code 2 is routed to TtsController
     * instead.
     */
    private static final int REQUEST_OAUTH = 3;

    private ProgressDialog progressDialog;

    /**
     * Set to false in onDestroy; dismissLoading and the language dialog check it and skip
     * dismissing once the activity is being destroyed.
     */
    private boolean isActive = true;

    private int ttsState = 1000;

    private boolean debugMode = false;
    /**
     * Key of the intent extra put on the relaunch intent after an engine change; setupList
     * compares its value with selectTtsTag to decide whether to switch engines on start.
     */
    private String extraFromKey = "tag_from";
    private String selectTtsTag = "tag_select_tts";
    private boolean fromTtsSelect = false;

    public static boolean restartPending = false;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it posts to the main looper; it runs the delayed restart after a reset and brings dismissals
     * back from the Google Fit worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Saved and restored under the key "hasCreate"; set to true once onCreate has built the list.
     */
    private boolean hasCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setupList, which may call switchTtsEngine on this same controller during a
        // relaunch.
        TtsController.getInstance(SettingActivity.this).initTts(SettingActivity.this);
        if (savedInstanceState != null) {
            hasCreated = savedInstanceState.getBoolean("hasCreate");
        }
        // The ListView has to be looked up before setupList attaches the footer and adapter to it;
        // the rows themselves are filled later, in onResume.
        initListView();
        setupList();

        hasCreated = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hasCreate", hasCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getTitleText() {
        return "设置页面";
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    /**
     * Rebuilds every row from scratch instead of updating in place, so toggle states and detail
     * text always follow current preferences, and any Settings object a caller still holds is
     * replaced. Type 5 rows carry only header text, type 0 rows an icon and optional detail, and
     * the Google Fit row uses type 2 with an enabled state. setPosition stores the row's string
     * resource id, which onItemClick and findItemById use as the row key.
     */
    private void refreshSettingItems() {
        settingItems.clear();

        //===================================workout===========================================
        Settings set_workout = new Settings();
        set_workout.setType(5);
        set_workout.setPosition(R.string.setting_workout);
        set_workout.setText(getString(R.string.setting_workout));
        settingItems.add(set_workout);

        // Sound options row; a tap on it opens VoiceDialog.
        Settings voiceControl = new Settings();
        voiceControl.setType(0);
        voiceControl.setPosition(R.string.td_sound_option);
        voiceControl.setText(getString(R.string.td_sound_option));
        voiceControl.setIconId(R.drawable.icon_03);

        settingItems.add(voiceControl);

        //===================================voice===========================================
        Settings set_voice = new Settings();
        set_voice.setType(5);
        set_voice.setPosition(R.string.tts_option);
        set_voice.setText(getString(R.string.tts_option));
        settingItems.add(set_voice);


        // tts语音选择
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Settings test_tts = new Settings();
            test_tts.setType(0);
            test_tts.setPosition(R.string.tts_test);
            test_tts.setText(getString(R.string.tts_test));
            test_tts.setIconId(R.drawable.icon_10);
            settingItems.add(test_tts);

            Settings select_tts = new Settings();
            select_tts.setType(0);
            select_tts.setPosition(R.string.select_tts);
            select_tts.setText(getString(R.string.select_tts));
            select_tts.setIconId(R.drawable.icon_06);
            // Detail shows the stored engine name under the key TtsController supplies, or an
            // empty string when nothing is stored.
            select_tts.setDetail(Prefs.getStringPref(this, TtsController.getEnginePrefKey(this), ""));
            settingItems.add(select_tts);

            // download
            Settings download = new Settings();
            download.setType(0);
            download.setPosition(R.string.download_tts);
            download.setText(getString(R.string.download_tts));
            download.setIconId(R.drawable.icon_09);
            settingItems.add(download);
        }

        {
            // tts name
            Settings tts_name = new Settings();
            tts_name.setType(0);
            tts_name.setPosition(R.string.tts_name);
            tts_name.setText(getString(R.string.tts_name));
            tts_name.setIconId(R.drawable.icon_12);
            // Turns the stored voice tag into text in the UI locale: empty shows the default
            // label, "fr" splits into one part and shows a language name such as French, and
            // "en-US" splits into two parts and shows something like English - United States. A
            // tag whose split yields no parts is shown exactly as stored.
            String ttsdefaultLanguage = TtsController.getVoiceLanguage(this);
            if (ttsdefaultLanguage.equals("")) {
                tts_name.setDetail(getString(R.string.default_text));
            } else {
                String[] languages = ttsdefaultLanguage.split("-");
                Locale language = getResources().getConfiguration().locale;
                if (languages.length == 1) {
                    tts_name.setDetail(new Locale(languages[0]).getDisplayLanguage(language));
                } else if (languages.length > 1) {
                    Locale tempLocale = new Locale(languages[0], languages[1]);
                    tts_name.setDetail(tempLocale.getDisplayLanguage(language)
                            + " - " + tempLocale.getDisplayCountry(language));
                } else {
                    tts_name.setDetail(ttsdefaultLanguage);
                }
            }
            settingItems.add(tts_name);

            // tts data
            Settings tts_data = new Settings();
            tts_data.setType(0);
            tts_data.setPosition(R.string.tts_data);
            tts_data.setText(getString(R.string.tts_data));
            tts_data.setIconId(R.drawable.icon_13);
            settingItems.add(tts_data);

            // device tts setting
            Settings device_tts_settings = new Settings();
            device_tts_settings.setType(0);
            device_tts_settings.setPosition(R.string.device_tts_setting);
            device_tts_settings.setText(getString(R.string.device_tts_setting));
            device_tts_settings.setIconId(R.drawable.icon_14);
            // The last row of the voice group is built with its divider turned off.
            device_tts_settings.setShowDivider(false);
            settingItems.add(device_tts_settings);

        }

        //===================================general===========================================
        Settings set_general = new Settings();
        set_general.setType(5);
        set_general.setPosition(R.string.setting_general);
        set_general.setText(getString(R.string.setting_general));
        settingItems.add(set_general);


        // The Google Fit switch row exists only when PlayStoreHelper reports Google Play; its
        // state comes from the "google_fit_option" preference, which the connect and disconnect
        // flows write before they refresh the row.
        if (PlayStoreHelper.getInstance().hasGooglePlay(getApplicationContext())) {
            // Google Fit开关
            Log.i("kobe", "hasGooglePlay");
            Settings googleFit = new Settings();
            googleFit.setType(2);
            googleFit.setPosition(R.string.syn_with_google_fit);
            googleFit.setText(getString(R.string.syn_with_google_fit));
            googleFit.setIconId(R.drawable.icon_15);
            googleFit.setEnabled(Prefs.getBooleanPref(this, "google_fit_option", false));
            settingItems.add(googleFit);
        }

        // Health data row; a tap opens FitActivity.
        Settings health_data = new Settings();
        health_data.setType(0);
        health_data.setPosition(R.string.setting_fit_health_data);
        health_data.setText(getString(R.string.setting_fit_health_data));
        health_data.setIconId(R.drawable.icon_24);
        settingItems.add(health_data);

        Settings reminder = new Settings();
        reminder.setType(0);
        reminder.setPosition(R.string.remind_tip);
        reminder.setText(getString(R.string.remind_tip));
        reminder.setIconId(R.drawable.icon_11);
        settingItems.add(reminder);

        Settings units = new Settings();
        units.setType(0);
        units.setPosition(R.string.set_units);
        units.setText(getString(R.string.set_units));
        units.setIconId(R.drawable.ic_metric);
        settingItems.add(units);

        Settings languages = new Settings();
        languages.setType(0);
        languages.setPosition(R.string.language_txt);
        languages.setText(getString(R.string.language_txt));
        languages.setIconId(R.drawable.icon_17);
        languages.setDetail(LocaleUtils.getLanguageName(this));
        settingItems.add(languages);

        Settings reset_app = new Settings();
        reset_app.setType(0);
        reset_app.setPosition(R.string.reset_app);
        reset_app.setText(getString(R.string.reset_app));
        reset_app.setIconId(R.drawable.ic_delete_48px);
        settingItems.add(reset_app);

        //===================================more===========================================
        Settings more = new Settings();
        more.setType(5);
        more.setPosition(R.string.set_support_us);
        more.setText(getString(R.string.set_support_us));
        settingItems.add(more);

        {
            Settings rate = new Settings();
            rate.setType(0);
            rate.setPosition(R.string.rate_us);
            rate.setText(getString(R.string.rate_us));
            rate.setIconId(R.drawable.icon_21);
            settingItems.add(rate);
        }

        {
            Settings send = new Settings();
            send.setType(0);
            send.setPosition(R.string.share_with_friend);
            send.setText(getString(R.string.share_with_friend));
            send.setIconId(R.drawable.icon_23);
            send.setShowDivider(false);
            settingItems.add(send);
        }

        {
            Settings feedback = new Settings();
            feedback.setType(0);
            feedback.setPosition(R.string.feedback);
            feedback.setText(getString(R.string.feedback));
            feedback.setIconId(R.drawable.icon_22);
            settingItems.add(feedback);
        }

        {
            Settings policy= new Settings();
            policy.setType(0);
            policy.setPosition(R.string.privacy_policy);
            policy.setText(getString(R.string.privacy_policy));
            policy.setIconId(R.drawable.icon_policy);
            settingItems.add(policy);
        }

        // settingAdapter is created in setupList during onCreate, so this method relies on
        // onCreate having run first; the call from onResume meets that requirement.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * When the activity was relaunched by the engine-change row, the tag extra turns off
     * AppConfig's autoInitTts and runs switchTtsEngine; onDestroy turns autoInitTts back on. The
     * version footer is added before setAdapter, which older ListView versions require.
     */
    private void setupList() {
        if (TextUtils.equals(getIntent().getStringExtra(extraFromKey), selectTtsTag)) {
            AppConfig.getInstance(this).autoInitTts = false;
            fromTtsSelect = true;
            switchTtsEngine();
        }
        settingAdapter = new SettingListAdapter(this, settingItems);
        listView.addFooterView(createVersionView());
        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this);
    }

    private void openReminderSettings() {
        Intent intent = new Intent();
        intent.setClass(this, SettingReminder.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Rows are rebuilt before super.onResume, so details such as the engine name or the
        // language reflect any change made while another screen was on top.
        refreshSettingItems();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        isActive = false;
        // Turns automatic TTS init back on after setupList turned it off for an engine-change
        // relaunch.
        AppConfig.getInstance(this).autoInitTts = true;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 2 go to TtsController.handleActivityResult; REQUEST_OAUTH
        // results retry the Google Fit connection only on RESULT_OK.
        if (requestCode == 2) {
            TtsController.getInstance(this).handleActivityResult(this, resultCode, data);
        } else if (requestCode == REQUEST_OAUTH) {
            if (resultCode == RESULT_OK) {
                connectGoogleFit();
            }
        }
    }

    /**
     * Installs DefaultTtsProvider, initialises TtsEngine again with the application context and
     * asks TtsController to switch engines. The ready callback speaks AppState's sample text once
     * and then clears itself, so later ready events stay silent.
     */
    private void switchTtsEngine() {
        AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击切换TTS引擎", "");
        TtsEngine.getInstance().setTtsProvider(new DefaultTtsProvider());
        TtsEngine.getInstance().init(getApplicationContext(), false);
        TtsController.getInstance(SettingActivity.this).switchEngine(this);
        TtsController.getInstance(SettingActivity.this).readyCallback = new TtsController.ReadyCallback() {
            @Override
            public void onReady() {
                TtsController.getInstance(SettingActivity.this).speak(AppState.getInstance().sampleText);
                TtsController.getInstance(SettingActivity.this).readyCallback = null;
            }
        };
        ttsState = 101;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBack opens LWIndexActivity and finishes this screen; the key event is still passed on
        // to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes any loading dialog that is already showing, so only one exists at a time; the new one
     * can be cancelled with back.
     */
    protected void showLoading() {
        dismissLoading();
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.loading));
        progressDialog.setCancelable(true);
    }

    /**
     * Does nothing after onDestroy or when no dialog is showing; the field is cleared only after a
     * real dismiss, and any exception thrown while dismissing is printed and swallowed.
     */
    protected void dismissLoading() {
        try {
            if (isActive && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The version footer sits one place past the last row, so its position equals
        // settingItems.size() and is filtered out here; with 20 rows, for example, positions 0 to
        // 19 dispatch and the footer at 20 does not.
        if (position < settingItems.size()) {
            Settings item = settingItems.get(position);
            // Rows are told apart by the string resource id stored when they were built, not by
            // list position, so the branches below keep working when rows are added or hidden.
            int viewPosition = item.getPosition();

            // Each toggle branch flips the clicked row's flag, saves the new value through the
            // matching setting and then rebuilds the rows.
            if (viewPosition == R.string.tts_voice) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Countdown with audio", "");
                item.setEnabled(!item.isEnabled());
                AppConfig.getInstance(getApplicationContext()).setCountdownSound(item.isEnabled());
                refreshSettingItems();
            } else if (viewPosition == R.string.td_mute) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Exercise with audio", "");
                item.setEnabled(!item.isEnabled());
                TtsManager.setMute(this, item.isEnabled());
                refreshSettingItems();
            } else if (viewPosition == R.string.tts_test) {
                // 测试TTS引擎
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击测试TTS引擎", "");
                // Speaks AppState's sample text with the engine that is currently active.
                TtsController.getInstance(SettingActivity.this).speak(AppState.getInstance().sampleText);
            } else if (viewPosition == R.string.select_tts) {
                // 切换引擎: restart the process so the new engine is picked up
                AppUtils.noOp();
                // The synthesis service is stopped and the relaunch intent started before the
                // process is killed; the new SettingActivity finds selectTtsTag in its intent and
                // runs switchTtsEngine.
                stopService(new Intent(this, SynthesizeAllTtsSoundsService.class));
                Intent i = new Intent(this, SettingActivity.class);
                i.putExtra(extraFromKey, selectTtsTag);
                startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (viewPosition == R.string.download_tts) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击更多TTS引擎", "");
                TtsController.openMoreTtsEngines(SettingActivity.this);
            } else if (viewPosition == R.string.tts_name) {
                // 切换语言
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Voice Language", "");
                // When a language is picked, a one-shot ready callback is installed to speak the
                // sample text, and the rows are rebuilt so the voice language detail changes at
                // once.
                TtsController.getInstance(SettingActivity.this)
                        .showLanguageDialog(SettingActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TtsController.getInstance(SettingActivity.this).readyCallback = new TtsController.ReadyCallback() {
                                    @Override
                                    public void onReady() {
                                        TtsController.getInstance(SettingActivity.this).speak(AppState.getInstance().sampleText);
                                        TtsController.getInstance(SettingActivity.this).readyCallback = null;
                                    }
                                };
                                refreshSettingItems();
                                ttsState = 101;
                            }
                        });
            } else if (viewPosition == R.string.tts_data) {
                // install voice language
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击下载TTS数据", "");
                TtsController.installTtsData(SettingActivity.this);
            } else if (viewPosition == R.string.device_tts_setting) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击系统TTS设置", "");
                TtsController.openTtsSettings(this);
            } else if (viewPosition == R.string.remind_tip) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击提醒设置", "");
                openReminderSettings();
            } else if (viewPosition == R.string.language_txt) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Languages", "");
                // Index saved under "langage_index", or -1 when none is stored, passed in as the
                // preselected choice.
                int pos = Prefs.getIntPref(this, "langage_index", -1);
                try {
                    new ThemedDialog.ThemedDialogBuilder(this)
                            .setSingleChoiceItems(LocaleUtils.languageNames, pos,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The chosen language is applied first; cached data,
                                            // TTS state and language data are then reset, and the
                                            // app restarts at LWIndexActivity in a new process.
                                            LocaleUtils.setLanguage(SettingActivity.this, which);

                                            try {
                                                if (isActive) {
                                                    dialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // restart the app with the new language
                                            AppPrefs.putBooleanSync(SettingActivity.this, "is_kill_by_change_language", true);
                                            AppConfig.getInstance(SettingActivity.this).cachedData.clear();
                                            stopService(new Intent(SettingActivity.this, SynthesizeAllTtsSoundsService.class));
                                            TtsManager.getInstance().reset(getApplicationContext());
                                            AppConfig.getInstance(getApplicationContext()).resetTts();
                                            AppConfig.getInstance(getApplicationContext()).resetData();
                                            AppConfig.getInstance(getApplicationContext()).resetLanguageData();
                                            AppConstants.showTips = false;
                                            AppUtils.noOp();
                                            Intent i = new Intent(SettingActivity.this, LWIndexActivity.class);
                                            startActivity(i);
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(0);
                                        }
                                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewPosition == R.string.screen_on) {
                // 保持屏幕常亮
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Keep the screen on", "");
                item.setEnabled(!item.isEnabled());
                // Saved under the "keep_screen_on" preference.
                Prefs.setBooleanPref(this, "keep_screen_on", item.isEnabled());
                refreshSettingItems();
            } else if (viewPosition == R.string.rate_us) {
                // rate us
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Rate us", "");
                try {
                    // ActivityNotFoundException is caught and only printed, so when no activity
                    // can open the link the screen stays as it is.
                    PlayStoreHelper.getInstance().openUrl(SettingActivity.this, "https://play.google.com/store/apps/details?id=zalledex.formen.fitness.wali");
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (viewPosition == R.string.feedback) {
                // send feedback
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Feedback", "");
                EmailUtils.sendFeedbackEmail(SettingActivity.this);
            }
            else if (viewPosition == R.string.privacy_policy) {
                openPrivacyPolicy();
            } else if (viewPosition == R.string.syn_with_google_fit) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击GoogleFit", "");
                // The loading dialog shows for both link and unlink. When linking, a connection
                // starts only if Play services report SUCCESS, and any Exception or Error thrown
                // by that check is caught and printed.
                showLoading();
                if (!item.isEnabled()) {
                    try {
                        // 登录GoogleFit
                        boolean available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                                == ConnectionResult.SUCCESS;
                        if (available) {
                            connectGoogleFit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                } else {
                    // 注销GoogleFit
                    disconnectGoogleFit();
                }
                // Rebuilds at once from "google_fit_option"; the connect or disconnect callbacks
                // change that preference later and then call updateGoogleFitItem.
                refreshSettingItems();
            } else if (viewPosition == R.string.setting_fit_health_data) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击health data", "");
                Intent intent = new Intent(this, FitActivity.class);
                startActivity(intent);
            } else if (viewPosition == R.string.set_units) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击unit", "");
                Intent intent = new Intent(this, UnitActivity.class);
                startActivity(intent);
            } else if (viewPosition == R.string.share_with_friend) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Share with friends", "");
                MailAppChecker.getInstance().shareApp(this, getString(R.string.app_name));
            } else if (viewPosition == R.string.reset_app) {
                try {
                    AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Reset App", "");
                    ThemedDialog.ThemedDialogBuilder dandg = new ThemedDialog.ThemedDialogBuilder(this);
                    dandg.setMessage(getString(R.string.reset_app_tip));
                    dandg.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Preferences are cleared first, then defaults are put back: TTS
                            // unmuted, coach tips on, TTS enabled wherever TtsManager says it
                            // should be, and the language set from "langage_index" as read after
                            // the clear, -1 when absent.
                            AppPrefs.clearAll(SettingActivity.this);
                            TtsManager.setMute(SettingActivity.this, false);
                            Prefs.setBooleanPref(SettingActivity.this, "enable_coach_tip", true);
                            if (TtsManager.getInstance().shouldEnable(SettingActivity.this)) {
                                TtsManager.getInstance().setEnabled(SettingActivity.this, true);
                            }
                            LocaleUtils.setLanguage(SettingActivity.this, Prefs.getIntPref(SettingActivity.this, "langage_index", -1));
                            //重置引擎的相关数据
                            TtsManager.getInstance().reset(getApplicationContext());
                            AppConfig.getInstance(getApplicationContext()).resetTts();
                            AppConfig.getInstance(getApplicationContext()).resetData();
                            ttsState = 101;
                            // The "thirtydayfit.db" database is deleted and image URIs are cached
                            // again before the restart is scheduled.
                            deleteDatabase("thirtydayfit.db");
                            ImageUriCache.cacheAllImageUris(SettingActivity.this);
                            // The restart is posted to the main thread 500 ms later, after this
                            // click handler has returned; LWIndexActivity gets isNewUser set to
                            // true, and then the process is killed.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppUtils.noOp();
                                        Intent intent = new Intent(SettingActivity.this, LWIndexActivity.class);
                                        intent.putExtra("isNewUser", true);
                                        startActivity(intent);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    });
                    dandg.setNegativeButton(getString(R.string.cancel), null);
                    dandg.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewPosition == R.string.td_sound_option) {
                AnalyticsLogger.logEventWithDebugLog(this, "Setting", "点击Sound Option", "");
                //弹窗设置
                new VoiceDialog(this).showDialog();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onViewsReady() {

    }

    @Override
    public void setupActionBar() {
        // The title comes from R.string.setting and an up arrow is shown; pressing it goes through
        // goBack, the same as the back key.
        getSupportActionBar().setTitle(getString(R.string.setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through goBack and reports the item as handled; every other item is left to the
        // base class.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Starts LWIndexActivity explicitly and then finishes, so leaving settings always lands on the
     * index screen.
     */
    private void goBack() {
        Intent intent = new Intent(this, LWIndexActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * This screen finishes after opening the policy screen, so it is not kept beneath it.
     */
    private void openPrivacyPolicy() {
        startActivity(new Intent(this,PrivacyPolicyActivity.class));
        finish();
    }

    /**
     * Builds the list footer, a centred label made of "Version ", the package versionName and the
     * debug_version string; if the lookup throws, the label stays as plain "Version ".
     */
    private View createVersionView() {

        TextView textView = new TextView(this);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setText("Version ");

        try {
            Properties properties = new Properties();
            // The stream is opened with try-with-resources, so it is closed; a read failure is
            // only printed, and the label is still built.
            try (InputStream in = getAssets().open("config.properties")) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String mode = getString(R.string.debug_version);
            String str = "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + mode;
            textView.setText(str);

        } catch (Exception e) {
            AnalyticsLogger.logException(this, "MainActivity2", e, false);
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first tap, each tap that comes within 500 ms of the one before adds
                // one, for example taps 300 ms apart. A tap after a pause of 800 ms adds nothing
                // and leaves the count as it was.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 500) {
                    versionClickCount++;
                    // enough quick taps open the debug dialog
                    if (versionClickCount == debugClickTarget - 1) {
                        showDebugDialog();
                        versionClickCount = 0;
                    }
                }
                lastClickTime = currentTime;
            }
        });
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Opens a debug dialog whose rows toggle debug mode, list all exercises, fire a test reminder,
     * play a sample workout and open DebugAdActivity; it is not cancelable, so only the close
     * button dismisses it.
     */
    private void showDebugDialog() {
        final android.support.v7.app.AlertDialog dialog = new ThemedDialog.ThemedDialogBuilder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_debug, null);
        final LinearLayout layoutDebug = (LinearLayout) view.findViewById(R.id.ly_debug);
        final SwitchCompat debug = (SwitchCompat) view.findViewById(R.id.switch_debug);
        LinearLayout layoutAllExercise = (LinearLayout) view.findViewById(R.id.ly_all_exercise);
        LinearLayout layoutNotification = (LinearLayout) view.findViewById(R.id.ly_notification);
        LinearLayout layoutDoExercise = (LinearLayout) view.findViewById(R.id.ly_do_exercise);
        LinearLayout layoutAdSwitch = (LinearLayout) view.findViewById(R.id.ly_ad_switch);
        LinearLayout layoutMoreTips = (LinearLayout) view.findViewById(R.id.ly_more_tips);
        Button btnClose = (Button) view.findViewById(R.id.btn_close);
        // The switch is set before its listener is attached, so opening the dialog does not push
        // the state into TtsEngine or AppConstants.
        debug.setChecked(ExerciseConfig.isDebugMode);

        layoutDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the flag and then calling setChecked fires the change listener below
                // whenever the checked state changes, which copies the new value into
                // TtsEngine.debug and AppConstants.isDebug.
                ExerciseConfig.isDebugMode = !ExerciseConfig.isDebugMode;
                debug.setChecked(ExerciseConfig.isDebugMode);
            }
        });

        debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExerciseConfig.isDebugMode = isChecked;
                TtsEngine.getInstance().debug = isChecked;
                AppConstants.isDebug = isChecked;
            }
        });

        layoutAllExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ExerciseListActivity.class);
                startActivity(intent);
            }
        });

        layoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reminderIndex is a field of the activity, so taps keep cycling through tips 0 to
                // 6 even across dialog openings, wrapping back to 0 after 6.
                new ReminderNotifier(SettingActivity.this).showReminderWithTip(reminderIndex);
                reminderIndex++;
                if (reminderIndex >= 7) {
                    reminderIndex = 0;
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        layoutDoExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Action> actions = new ArrayList<>();
                Map<Integer, Integer> actionMap = new HashMap<>();
                // Pulls every "actionId" value out of the asset with a regex; for example
                // "actionId": 12, captures " 12", the spaces are removed and 12 is stored. Using
                // the id as both key and value drops duplicates, and a capture that is not a
                // number throws, which ends the scan but keeps the ids found before it.
                String json = AppUtil.readAssetFile(SettingActivity.this, "level2/beginner1" + ".json");
                try {
                    String REGEX = "\"actionId\":(.*?),";
                    Pattern pn = Pattern.compile(REGEX);
                    Matcher matcher = pn.matcher(json);
                    while (matcher.find()) {
                        String action = matcher.group(1);
                        if (null != action) {
                            int actionId = Integer.parseInt(action.replace(" ", ""));
                            actionMap.put(actionId, actionId);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each distinct id becomes an Action with time 20; the order of the HashMap keys,
                // not the order in the file, decides the sequence.
                for (Integer actionId : actionMap.keySet()) {
                    Action action = new Action();
                    action.actionId = actionId;
                    action.time = 20;
                    actions.add(action);
                }

                Intent mIntent = new Intent(SettingActivity.this, LWDoActionActivity.class);
                mIntent.putExtra(LWDoActionActivity.EXTRA_LIST, actions);
                startActivity(mIntent);
            }
        });

        layoutAdSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, DebugAdActivity.class);
                startActivity(intent);
            }
        });

        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Builds a client for the Sessions and History APIs with activity and body write scopes but
     * never calls connect; the blockingConnect in dismissLoadingAfterTimeout, run on a worker
     * thread, starts the connection that fires these callbacks.
     */
    private void connectGoogleFit() {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
                this);
        builder.addApi(Fitness.SESSIONS_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        builder.addApi(Fitness.HISTORY_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                // On success, "google_fit_authed" and "google_fit_option" are both set to true,
                // the client is disconnected at once and GoogleFitService is started; the option
                // is written before updateGoogleFitItem because the rebuild reads it.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    Prefs.setBooleanPref(SettingActivity.this, "google_fit_authed", true);
                    googleApiClient.disconnect();
                    Prefs.setBooleanPref(SettingActivity.this, "google_fit_option", true);
                    updateGoogleFitItem(true);

                    dismissLoading();
                    Toast.makeText(getApplicationContext(), getString(R.string.connect_to_google_fit_successfully), Toast.LENGTH_SHORT).show();
                    AnalyticsLogger.logEventWithDebugLog(SettingActivity.this, "SettingActivity", "fit", "success");
                    Intent service = new Intent(SettingActivity.this, GoogleFitService.class);
                    startService(service);
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                dismissLoading();
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(
                    ConnectionResult result) {
                // When Play services offer a resolution, the consent screen is launched with
                // REQUEST_OAUTH and onActivityResult calls connectGoogleFit again on RESULT_OK;
                // without a resolution, the failure is reported and the loading dialog is
                // dismissed.
                if (result.hasResolution()) {
                    // start the resolution for the connection error
                    Prefs.setBooleanPref(SettingActivity.this, "google_fit_authed", false);
                    try {
                        result.startResolutionForResult(SettingActivity.this, REQUEST_OAUTH);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnalyticsLogger.logEventWithDebugLog(SettingActivity.this, "SettingActivity", "fit", "fail");
                    Toast.makeText(getApplicationContext(), getString(R.string.connect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
        googleApiClient = builder.build();
        dismissLoadingAfterTimeout(googleApiClient);
    }

    private void disconnectGoogleFit() {
        try {
            // 检查是否已经Drive授权
            if (AppPrefs.getBoolean(SettingActivity.this, "has_drive_auth", false)) {
                dismissLoading();
                Prefs.setBooleanPref(SettingActivity.this, "google_fit_authed", false);
                Prefs.setBooleanPref(SettingActivity.this, "google_fit_option", false);
                Toast.makeText(getApplicationContext(), getString(R.string.disconnect_to_google_fit_successfully), Toast.LENGTH_SHORT).show();
                updateGoogleFitItem(false);
                return;
            }

            // Otherwise a Config API client is built; as with connectGoogleFit, the
            // blockingConnect in dismissLoadingAfterTimeout starts the connection that leads to
            // disableFit.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(Fitness.CONFIG_API);
            builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    try {
                        // Reads the googleApiClient field rather than a captured client. The field
                        // is assigned from builder.build() after these callbacks are registered, and a
                        // later connect or disconnect replaces it.
                        Fitness.ConfigApi.disableFit(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                dismissLoading();
                                // The flags are cleared only when disableFit succeeds; in both
                                // cases the client is disconnected afterwards.
                                if (status.isSuccess()) {
                                    Prefs.setBooleanPref(SettingActivity.this, "google_fit_authed", false);
                                    Prefs.setBooleanPref(SettingActivity.this, "google_fit_option", false);
                                    Toast.makeText(getApplicationContext(), getString(R.string.disconnect_to_google_fit_successfully), Toast.LENGTH_SHORT).show();
                                    updateGoogleFitItem(false);

                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.disconnect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
                                }
                                googleApiClient.disconnect();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    dismissLoading();
                }
            });
            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    // A null result, or result.hasResolution() returning false, is reported as failure.
                    // Otherwise the local flags are cleared and the row is updated.
                    if (result == null || !result.hasResolution()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.disconnect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    } else {
                        Prefs.setBooleanPref(SettingActivity.this, "google_fit_authed", false);
                        Prefs.setBooleanPref(SettingActivity.this, "google_fit_option", false);
                        updateGoogleFitItem(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.disconnect_to_google_fit_successfully), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            googleApiClient = builder.build();
            dismissLoadingAfterTimeout(googleApiClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * client.blockingConnect is called with a 60-second limit on a new thread, off the main thread. The
     * dismissal is then posted through handler, since dialogs must be touched on the main thread.
     * This runs whatever the connection outcome is.
     */
    private void dismissLoadingAfterTimeout(final GoogleApiClient client) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // This is the only connect call made for clients built by connectGoogleFit
                        // and disconnectGoogleFit, so their callbacks are fired from here; it
                        // returns on connection, failure or timeout.
                        client.blockingConnect(60,
                                TimeUnit.SECONDS);
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                    }
                }).start();
    }

    /**
     * Searches the current rows in order by string resource id and returns the first match, or
     * null when no row has it, for example the Google Fit row when Google Play is absent.
     */
    private Settings findItemById(int id) {
        if (settingItems != null) {
            for (Settings item : settingItems) {
                if (item.getPosition() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The rebuild throws away this Settings object and makes a new row from "google_fit_option",
     * so callers store that preference before calling here; when no row matches, nothing is
     * rebuilt.
     */
    private void updateGoogleFitItem(boolean on) {
        Settings googleFit = findItemById(R.string.syn_with_google_fit);
        if (googleFit != null) {
            googleFit.setEnabled(on);
            refreshSettingItems();
        }
    }
    /**
     * Index of the next reminder tip fired from the debug dialog's notification row, kept between
     * 0 and 6.
     */
    int reminderIndex = 0;
}
