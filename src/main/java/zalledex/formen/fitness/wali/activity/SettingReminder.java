/*
 * Lists the saved daily reminders and lets the user add one by picking a time. onCreate finds the
 * views, loads the reminders from preferences as a JSON array, sorts them and hands them to
 * ReminderAdapter. It then calls the notifier's cancelReminder and, when opened from a
 * notification, logs an analytics event. A new reminder joins the list only after a time is
 * chosen; the adapter then saves, ReminderManager reschedules, and the adapter opens its repeat
 * dialog. When the launch came from a notification, leaving the screen may first start the main
 * index screen.
 */
package zalledex.formen.fitness.wali.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.ReminderComparator;
import zalledex.formen.fitness.wali.utils.reminder.ReminderAdapter;
import zalledex.formen.fitness.wali.utils.reminder.ReminderItem;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;
import zalledex.formen.fitness.wali.utils.reminder.ReminderNotifier;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingReminder extends BaseActivity {

    private FloatingActionButton addButton;
    private ListView reminderList;
    private TextView emptyView;
    /**
     * Built in loadReminders; stays null until onCreate has loaded it.
     */
    ArrayList<ReminderItem> reminders = null;
    private ReminderItem editingReminder;
    private ReminderAdapter reminderAdapter;
    /**
     * Starts at 0, so the first time-picker callback is always accepted.
     */
    private long lastClickTime = 0;
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // initViews must come first, because loadReminders attaches the adapter and the click
        // listener to the views it finds.
        initViews();
        loadReminders();

        new ReminderNotifier(SettingReminder.this).cancelReminder();
        if(fromNotification){
            // Reading the locale or logging may throw; the failure is printed and the screen still
            // opens.
            try {
                String lang = getResources().getConfiguration().locale.getLanguage();
                String from = AppPrefs.getString(this, "curr_reminder_tip", "");
                AnalyticsLogger.logEventWithDebugLog(this, "新提醒" , "点击setting"+lang,from);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTitleText() {
        return "定时设定页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_time_setting;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onViewsReady() {

    }

    public void initViews(){
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        reminderList = (ListView) findViewById(R.id.reminder_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private void loadReminders(){
        String reminderString = Prefs.getString(this,"reminders","");
        Log.e("--reminder-",reminderString);
        reminders = new ArrayList<>();
        // Parsing is attempted only when the stored text contains a bracket, so the empty default
        // yields an empty list.
        if(reminderString.contains("[")){
            try {
                JSONArray jsonArray = new JSONArray(reminderString);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    ReminderItem item = new ReminderItem(object);
                    reminders.add(item);
                }
            } catch (JSONException e) {
                // A malformed entry ends the loop, and the reminders parsed before it stay in the
                // list.
                e.printStackTrace();
            }
        }
        Collections.sort(reminders, new ReminderComparator());
        View footer = new View(this);
        // Adds 100 dp of blank space below the last row; it is added before setAdapter, which
        // older ListView versions require.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AppUtils.dpToPx(this, 100)));
        reminderList.addFooterView(footer);
        reminderAdapter = new ReminderAdapter(this,reminders);
        reminderList.setAdapter(reminderAdapter);
        // The empty text view takes the list's place while the adapter has no reminders.
        reminderList.setEmptyView(emptyView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh reminder repeats on all seven days and starts selected; it is not added
                // to the list until a time is set.
                editingReminder = new ReminderItem();
                editingReminder.repeatDays[0] = true;
                editingReminder.repeatDays[1] = true;
                editingReminder.repeatDays[2] = true;
                editingReminder.repeatDays[3] = true;
                editingReminder.repeatDays[4] = true;
                editingReminder.repeatDays[5] = true;
                editingReminder.repeatDays[6] = true;
                editingReminder.selected = true;
                showTimePicker(editingReminder);
            }
        });
    }

    private void showTimePicker(final ReminderItem item){
        // The picker opens at the current time of day, in 24-hour mode.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.style.timePicker, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // ignore repeated callbacks within one second
                        if(System.currentTimeMillis()-lastClickTime <1000){
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        item.hour = selectedHour;
                        item.minute = selectedMinute;

                        // Re-sorting after the add keeps comparator order with the new item
                        // included. The adapter then redraws and saves before ReminderManager is
                        // asked to reschedule.
                        reminders.add(item);
                        Collections.sort(reminders, new ReminderComparator());
                        reminderAdapter.notifyDataSetChanged();
                        reminderAdapter.saveReminders();
                        ReminderManager reminderManager = ReminderManager.getInstance();
                        reminderManager.scheduleReminders(SettingReminder.this);
                        reminderAdapter.showRepeatDialog(true,item);
                    }
                }, hour, minute, true);

        // Cancelling does nothing, so the unsaved item is simply dropped and the list is
        // unchanged.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {

            }
        });

        timePickerDialog.show();
    }

    @Override
    public void setupActionBar() {
        getSupportActionBar().setTitle(getString(R.string.remind_time_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the screen was opened from a notification and the index screen is not active,
            // that screen is started before finishing. For example, tapping up after a
            // notification launch opens the index screen instead of just closing.
            if (fromNotification && !LWIndexActivity.active){
                Intent intent = new Intent(SettingReminder.this, LWIndexActivity.class);
                intent.putExtra(LWIndexActivity.tagFromDesktop, false);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back follows the same rule as the up arrow and consumes the key.
            if (fromNotification && !LWIndexActivity.active){
                Intent intent = new Intent(SettingReminder.this, LWIndexActivity.class);
                intent.putExtra(LWIndexActivity.tagFromDesktop, false);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
