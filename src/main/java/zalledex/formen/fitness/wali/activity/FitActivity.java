/*
 * Shows the user's health profile as two list rows, gender and birth date, read from preferences,
 * and lets each be edited in a dialog. initViews builds the rows with loadSettingItems and
 * attaches the adapter, so findViews must already have bound listView. Tapping a row opens either
 * a single-choice dialog or a date picker. Their callbacks write the new value to Prefs, rebuild
 * the rows and notify the adapter. Back and the home arrow both just finish the screen.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.SettingsAdapter;
import zalledex.formen.fitness.wali.model.Settings;
import zalledex.formen.fitness.wali.views.DatePickerFragment;
import zalledex.formen.fitness.wali.views.ThemedDialog;

import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FitActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private SettingsAdapter adapter;
    /**
     * Rows are refilled in this same list object, which is the one handed to SettingsAdapter in
     * initViews, so after an edit the screen updates through a refill followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Settings> items = new ArrayList<>();

    @Override
    public String getPageName() {
        return "设置中健康数据页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_google_fit;
    }

    @Override
    public void findViews() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initViews() {
        // Rows must exist before the adapter is created over them.
        loadSettingItems();
        adapter = new SettingsAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadSettingItems() {
        // Cleared first because this runs again after every edit; without it each edit would
        // append another pair of rows.
        items.clear();
        // 性别
        Settings settingGender = new Settings();
        settingGender.setProgress(0);
        // The string resource id doubles as the row's key: onItemClick compares getPosition
        // against R.string ids rather than relying on the list index.
        settingGender.setPosition(R.string.gender);
        settingGender.setTitle(getString(R.string.gender));
        // A stored 1 means male and any other value means female; with nothing stored, the default
        // 1 shows male.
        settingGender.setSubtitle(getString(Prefs.getInt(this, "user_gender", 1) == 1 ? R.string.male : R.string.female));
        items.add(settingGender);
        // 出生日期
        Settings settingDob = new Settings();
        settingDob.setProgress(0);
        settingDob.setPosition(R.string.date_of_birth);
        settingDob.setTitle(getString(R.string.date_of_birth));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.YEAR, 1990);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // When no birth date is stored, the default is 1990-01-01 00:00 GMT, passed through
        // toLocalMillis. Stored dates are GMT midnights too (DatePickerFragment).
        long dob = Prefs.getLong(this, "user_birth_date", TimeUtils.toLocalMillis(calendar.getTimeInMillis()));
        dob = TimeUtils.toGmtMillis(dob);
        // Formatted in GMT, the zone the date was built in, so no zone shows the day before.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        settingDob.setSubtitle(dateFormat.format(new Date(dob)));
        items.add(settingDob);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (position >= items.size())
            return;

        final int setting = items.get(position).getPosition();
        if (setting == R.string.gender) {
            ThemedDialog.ThemedDialogBuilder builder = new ThemedDialog.ThemedDialogBuilder(this);
            builder.setSingleChoiceItems(new String[]{getString(R.string.male), getString(R.string.female)},
                    Prefs.getInt(this, "user_gender", 1) - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores which+1, the inverse of the minus-one above: picking female
                            // at index 1 saves 2, and the subtitle test in loadSettingItems then
                            // shows female.
                            Prefs.putInt(FitActivity.this, "user_gender", which + 1);
                            loadSettingItems();
                            adapter.notifyDataSetChanged();
                            // Dismiss is wrapped so that a failure there, after the value is saved
                            // and the rows refreshed, is only logged.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            builder.create();
            builder.show();
        }else if (setting == R.string.date_of_birth) {
            try {
                final DatePickerFragment dialog = new DatePickerFragment();
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.set(Calendar.YEAR, 1990);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // -1 marks that nothing is stored. The picker then opens on the same 1990-01-01
                // GMT default, passed through toLocalMillis like the default in loadSettingItems.
                long dob = Prefs.getLong(this, "user_birth_date", (long) -1);
                dob = (dob == -1) ? TimeUtils.toLocalMillis(calendar.getTimeInMillis()) : dob;
                dialog.setInitialTime(dob);
                dialog.setOnDateSetListener(new DatePickerFragment.DatePickedListener() { // 返回日期
                    @Override
                    public void onDateSet(long timestamp) {
                        // The picked timestamp is stored as given; loadSettingItems applies
                        // toGmtMillis to it before formatting.
                        Prefs.putLong(FitActivity.this, "user_birth_date", timestamp);
                        loadSettingItems();
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getSupportFragmentManager(), "DialogFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().setTitle(getString(R.string.setting_fit_health_data));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                closeScreen();
                break;
            default:
                // Anything other than the home arrow is left to the superclass, and its result is
                // returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    private void closeScreen(){
        finish();
    }


}
