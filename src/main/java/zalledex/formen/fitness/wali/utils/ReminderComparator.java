/*
 * Orders reminder items by time of day for sorting; compare casts both arguments, so anything
 * other than ReminderItem fails with ClassCastException.
 */
package zalledex.formen.fitness.wali.utils;

import zalledex.formen.fitness.wali.utils.reminder.ReminderItem;

import java.util.Comparator;

public class ReminderComparator implements Comparator<Object> {

  @Override
  public int compare(Object first, Object second) {
    return compareReminders((ReminderItem) first, (ReminderItem) second);
  }

  /**
   * Sorts by hour, then minute. Equal times return 0.
   */
  public int compareReminders(ReminderItem first, ReminderItem second) {
    // Example: 7:30 vs 7:45 gives -1, and 8:00 vs 7:59 gives 1 from the hour branch alone.
    int result = 1;
    if (first.hour <= second.hour) {
      if (first.hour == second.hour) {
        if (first.minute < second.minute) {
          result = -1;
        } else if (first.minute == second.minute) {
          result = 0;
        } else {
          result = 1;
        }
      } else {
        result = -1;
      }
    } else {
      result = 1;
    }
    return result;
  }

}
