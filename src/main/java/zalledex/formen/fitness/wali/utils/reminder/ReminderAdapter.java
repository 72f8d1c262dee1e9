/*
 * Binds an editable list of ReminderItem rows to a ListView, where each row shows a zero-padded
 * time, an on/off switch, the chosen week days and a delete button. Every edit changes the shared
 * ReminderItem in place, then stores the whole list as JSON, redraws the rows and asks
 * ReminderManager to rebuild the alarms, in that order. The list passed to the constructor is the
 * list that is edited and saved, so the caller sees every change. The time, repeat-day and delete
 * dialogs are opened from the row click listeners.
 */
package zalledex.formen.fitness.wali.utils.reminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.ReminderComparator;
import zalledex.formen.fitness.wali.views.ThemedDialog;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;

public class ReminderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list supplied by the caller; rows are removed from it in place and it is re-sorted after
     * a time change.
     */
    private ArrayList<ReminderItem> reminders;
    /**
     * Time of the last accepted time-picker result, used to drop repeat callbacks that arrive
     * within one second.
     */
    private long lastChangeMillis = 0;

    public ReminderAdapter(Context context, ArrayList<ReminderItem> reminders) {
        this.context = context;
        this.reminders = reminders;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; the other methods expect a non-null list.
        return reminders != null ? reminders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused, so every field and listener below is set again for each
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reminder_item, null);
        }
        final TextView selectTime = (TextView)convertView.findViewById(R.id.select_time);
        final SwitchCompat isSelected = (SwitchCompat)convertView.findViewById(R.id.isSelected);
        TextView selectDay = (TextView)convertView.findViewById(R.id.select_day);
        View repeatLayout = convertView.findViewById(R.id.repeat_layout);
        ImageView btnDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
        final ReminderItem item = reminders.get(position);
        // Values below 10 get a leading zero, so hour 7 and minute 5 show as "07:05".
        selectTime.setText((item.hour>9?item.hour:"0"+item.hour)+":"
                +(item.minute>9?item.minute:"0"+item.minute));
        isSelected.setChecked(item.selected);
        String showDayString = "";
        // Index i of repeatDays picks entry i of R.array.week_simple, so that array needs at least
        // seven entries.
        for (int i=0;i<item.repeatDays.length;i++){
            if (item.repeatDays[i]){
                showDayString = showDayString+context.getResources().getStringArray(R.array.week_simple)[i]+", ";
            }
        }
        // Drops the trailing ", " from the last day name; when no day is chosen the text stays
        // empty.
        selectDay.setText(showDayString.length()>0?showDayString.substring(0, showDayString.length()-2):showDayString);
        isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored selection, saves, redraws the row from item.selected and then
                // reschedules, so the alarm set follows the new state.
                isSelected.setChecked(!isSelected.isChecked());
                item.selected = !item.selected;
                saveReminders();
                notifyDataSetChanged();
                ReminderManager.getInstance().resetReminders(context);
            }
        });

        selectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(selectTime, item);
            }
        });
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDialog(false, item);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
            }
        });
        return convertView;
    }

    /**
     * 保存提醒
     */
    public void saveReminders() {
        // Each item becomes one JSON object, and the array string replaces the whole "reminders"
        // pref.
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        for (ReminderItem item : reminders) {
            jsonArray.put(item.toJson());
        }
        Prefs.putString(context, "reminders", jsonArray.toString());


        // Marks that the user has changed reminders by hand; the flag is only ever set to true
        // here.
        boolean hasSetReminder = AppPrefs.getBoolean(context, "has_set_reminder_manually", false);
        if (!hasSetReminder) {
            AppPrefs.putBoolean(context, "has_set_reminder_manually", true);
        }


    }

    private void showTimePicker(final TextView selectTime, final ReminderItem item) {
        // The calendar only seeds the picker with the item's current hour and minute.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, item.hour);
            calendar.set(Calendar.MINUTE, item.minute);
            calendar.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            AnalyticsLogger.logException(context, "SettingActivity-5", e, false);
            e.printStackTrace();
        }
        TimePickerDialog pickerDialog = new TimePickerDialog(context, R.style.timePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A second onTimeSet within 1000 ms of the last accepted one is ignored, so one
                // pick saves and reschedules only once.
                if (System.currentTimeMillis() - lastChangeMillis >= 1000) {
                    lastChangeMillis = System.currentTimeMillis();
                    item.hour = hourOfDay;
                    item.minute = minute;
                    saveReminders();
                    // Sorting with ReminderComparator after the time edit keeps the rows ordered
                    // for the redraw that follows.
                    Collections.sort(reminders, new ReminderComparator());
                    notifyDataSetChanged();
                    ReminderManager.getInstance().resetReminders(context);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pickerDialog.show();
    }

    public void showRepeatDialog(final boolean remove,final ReminderItem item) {
        ThemedDialog.ThemedDialogBuilder builder = new ThemedDialog.ThemedDialogBuilder(context);
        builder.setTitle(R.string.repeat_title_text);
        // The checkboxes write into a copy of item.repeatDays, which only OK keeps.
        final boolean[] repeatDays = item.repeatDays.clone();
        // Entry i of R.array.week maps to repeatDays[i], the same index used for week_simple when
        // the row is drawn.
        builder.setMultiChoiceItems(R.array.week, repeatDays, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                repeatDays[which] = isChecked;
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The edited copy replaces the array only on OK, so Cancel leaves the old days in
                // place.
                item.repeatDays = repeatDays;
                saveReminders();
                notifyDataSetChanged();
                ReminderManager.getInstance().resetReminders(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When remove is true, Cancel also drops the item from the list before the list is
                // saved and alarms are rebuilt.
                if (remove){
                    reminders.remove(item);
                }
                saveReminders();
                notifyDataSetChanged();
                ReminderManager.getInstance().resetReminders(context);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Asks for confirmation, and only OK removes the row, saves and reschedules.
     */
    private void showDeleteDialog(final ReminderItem item){
        ThemedDialog.ThemedDialogBuilder builder = new ThemedDialog.ThemedDialogBuilder(context);
        builder.setTitle(R.string.td_tip);
        builder.setMessage(R.string.delete_tip);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ArrayList.remove(Object) uses equals, which ReminderItem does not override, so
                // this removes this exact instance.
                reminders.remove(item);
                saveReminders();
                notifyDataSetChanged();
                ReminderManager.getInstance().resetReminders(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
