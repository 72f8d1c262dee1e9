package zalledex.formen.fitness.wali.utils;

import zalledex.formen.fitness.wali.utils.reminder.ReminderItem;

import java.util.Comparator;

/**
 * Casting throws ClassCastException for anything other than ReminderItem.
 */
public class ReminderComparator implements Comparator<Object> {

  @Override
  public int compare(Object o1, Object o2) {
    return compareReminders((ReminderItem) o1, (ReminderItem) o2);
  }

  /**
   * Sorts by hour, then minute. Equal times return 0.
   */
  public int compareReminders(ReminderItem r1, ReminderItem r2) {
    int result = 1;
    if (r1.hour <= r2.hour) {
      if (r1.hour == r2.hour) {
        if (r1.minute < r2.minute) {
          result = -1;
        } else if (r1.minute == r2.minute) {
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
