/*
 * Shows a dialog with one checkable row per reminder time, from 8:00 hourly through 23:00 and then
 * 0:00, plus a final "don't remind" row. Each TimeOfDay's twelveHour field serves as that row's
 * checked flag, and checkedCount tracks how many time rows are checked. The click handler keeps
 * the final row checked only while no time row is. Done saves reminders through ReminderManager
 * and logs analytics, and any dismissal refreshes reminders and then calls the caller's listener.
 */
package zalledex.formen.fitness.wali.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.TimeOfDay;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;
import zalledex.formen.fitness.wali.views.ThemedDialog.ThemedDialogBuilder;

import com.zj.ui.resultpage.utils.AnalyticsTracker;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.widget.adapter.CommonAdapter;
import com.cylalor.thirtydaylib.widget.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReminderDialog {

    private List<TimeOfDay> reminderItems = new ArrayList<>();
    /**
     * Starts at 1, so the dialog opens treating one time row as checked.
     */
    private int checkedCount = 1;

    /**
     * Appends to the list without clearing it, and show calls this on every call.
     */
    private void populateItems() {

        reminderItems.add(new TimeOfDay(8, 0));
        reminderItems.add(new TimeOfDay(9, 0));
        reminderItems.add(new TimeOfDay(10, 0));
        reminderItems.add(new TimeOfDay(11, 0));
        reminderItems.add(new TimeOfDay(12, 0));
        reminderItems.add(new TimeOfDay(13, 0));
        reminderItems.add(new TimeOfDay(14, 0));
        reminderItems.add(new TimeOfDay(15, 0));
        reminderItems.add(new TimeOfDay(16, 0));
        reminderItems.add(new TimeOfDay(17, 0));
        reminderItems.add(new TimeOfDay(18, 0));
        reminderItems.add(new TimeOfDay(19, 0));
        reminderItems.add(new TimeOfDay(20, 0, true));
        reminderItems.add(new TimeOfDay(21, 0));
        reminderItems.add(new TimeOfDay(22, 0));
        reminderItems.add(new TimeOfDay(23, 0));
        reminderItems.add(new TimeOfDay(0, 0));
        // The final entry is the "don't remind" row. The code recognises it by its position as the
        // last row, never by its value.
        reminderItems.add(new TimeOfDay());
    }

    public void show(Context context, DialogInterface.OnDismissListener listener) {
        populateItems();

        ThemedDialogBuilder builder = new ThemedDialogBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_reminder, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        ListView listView = (ListView) view.findViewById(R.id.list);
        Button doneButton = (Button) view.findViewById(R.id.btn_done);

        final TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        // Waits 200 ms for the title to be laid out, then vertically centres a one-line title in
        // its parent. The cast is inside a try because the parent may not be a LinearLayout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != titleText) {
                    if (titleText.getLineCount() == 1) {
                        try {
                            ((LinearLayout) titleText.getParent()).setGravity(Gravity.CENTER_VERTICAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 200);

        final CommonAdapter<TimeOfDay> adapter = new CommonAdapter<TimeOfDay>(context, reminderItems, R.layout.item_alert_reminder) {
            @Override
            public void convert(CommonViewHolder holder, TimeOfDay item, int pos) {
                ((RadioButton) holder.getView(R.id.rb)).setChecked(item.twelveHour);
                // Every row except the last shows its time formatted with false, and the last row
                // shows the button label instead.
                if (pos != reminderItems.size() - 1) {
                    holder.setText(R.id.tv_time, item.format(context, false));
                } else {
                    holder.setText(R.id.tv_time, context.getString(R.string.btn_reminder_alert));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeOfDay item = reminderItems.get(position);
                if (item != null) {
                    // Choosing the final row checks it, unchecks all the others and resets
                    // checkedCount to 0.
                    if (position == reminderItems.size() - 1) {
                        item.twelveHour = true;
                        clearCheckedExcept(position);
                    } else {
                        // Time rows toggle and the count follows them, and the final row is
                        // checked only when the count is 0. Example: the dialog opens with a count
                        // of 1, unchecking that row gives 0 and checks the final row, and then
                        // checking 9:00 gives 1 and unchecks it.
                        item.twelveHour = !item.twelveHour;
                        if (item.twelveHour) {
                            checkedCount++;
                        } else {
                            checkedCount--;
                        }
                        reminderItems.get(reminderItems.size() - 1).twelveHour = checkedCount > 0 ? false : true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked row logs a count event. If the final row is checked, all reminders
                // are cleared. Each checked time is added as text formatted with true. The first
                // time the user ever sets reminders here, existing ones are cleared first and a
                // flag is stored, so later Done clicks add reminders without clearing.
                for (int i = 0; i < reminderItems.size(); i++) {
                    if (reminderItems.get(i).twelveHour) {
                        AnalyticsLogger.logEvent(context, "提醒", "提醒设置数", "");
                        if (i == reminderItems.size() - 1) {//dont remind me
                            AnalyticsLogger.logEvent(context, "结果页", "提醒弹窗", "点击不再提醒");
                            AnalyticsTracker.getInstance().trackEvent("结果页-提醒弹窗-点击不再提醒");
                            ReminderManager.getInstance().clearReminders(context);
                        } else {
                            String reminderText = reminderItems.get(i).format(context, true);
                            if (!AppPrefs.getBoolean(context, "has_set_reminder_manually", false)) {
                                ReminderManager.getInstance().clearReminders(context);
                                AppPrefs.putBoolean(context, "has_set_reminder_manually", true);
                            }
                            ReminderManager.getInstance().addReminder(context, reminderText);
                            AnalyticsLogger.logEvent(context, "结果页", "提醒弹窗", "点击" + reminderText);
                            AnalyticsTracker.getInstance().trackEvent("结果页-提醒弹窗-点击" + reminderText);
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        // Runs on any dismissal, whether from Done or not, so reminders are refreshed even when
        // nothing was saved.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ReminderManager.refreshReminders(context);
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        // If showing the dialog throws, the error is only logged.
        try {
            AnalyticsLogger.logEvent(context, "结果页", "弹出提醒弹窗", "");
            AnalyticsTracker.getInstance().trackEvent("结果页-弹出提醒弹窗");

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unchecks every row except pos and sets the count to 0, because the only checked row left is
     * the final "don't remind" row.
     */
    private void clearCheckedExcept(int pos) {
        for (int i = 0; i < reminderItems.size(); i++) {
            TimeOfDay item = reminderItems.get(i);
            if (i != pos && item.twelveHour) {
                item.twelveHour = false;
            }
        }
        checkedCount = 0;
    }
}
