/*
 * Stores each finished workout as one row and reads rows back as lists, single records, per-day
 * maps, weekly history pages, totals and a JSON array. Every access goes through getDb, which
 * lazily opens one shared helper on the application context. close drops that helper so the next
 * call opens a fresh one. Timestamps are in milliseconds, and day and week boundaries come from
 * the default Calendar, so they follow the device's time zone and first day of week.
 */
package com.cylalor.thirtydaylib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import com.cylalor.thirtydaylib.model.HistoryHeaderItem;
import com.cylalor.thirtydaylib.model.HistoryItem;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The workout history: one row per finished workout in the database "thirtydayfit.db" (the
 * settings reset deletes that file).
 */
public class StatsReporter {
    public static final String DB_NAME = "thirtydayfit.db";
    private static final String TABLE = "workout";
    /**
     * The order of these names fixes the cursor indexes 0 to 8 read in query. Reordering them
     * means changing those reads too.
     */
    private static final String COLUMNS = "date, start_time, duration, category, level, day, count, type, note";
    private static DbHelper helper;

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The AUTOINCREMENT _id grows with insertion order. Queries use it to break ties
            // between equal dates.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
                    + " start_time INTEGER, duration INTEGER, category INTEGER, level INTEGER, day INTEGER,"
                    + " count INTEGER, type INTEGER, note TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so that two threads cannot create two helpers. The application context keeps
     * the helper from holding an activity.
     */
    private static synchronized SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        // SQLiteOpenHelper caches the open database, so repeated calls reuse one connection until
        // close.
        return helper.getWritableDatabase();
    }

    /**
     * Closes the database so that it can be deleted; the next call opens a new one.
     */
    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static void saveRecord(Context context, WorkoutRecord record) {
        ContentValues values = new ContentValues();
        values.put("date", record.getDate());
        values.put("start_time", record.getStartTime());
        values.put("duration", record.getDuration());
        values.put("category", record.getCategory());
        values.put("level", record.getLevel());
        values.put("day", record.getDay());
        values.put("count", record.getCount());
        values.put("type", record.getWorkoutType());
        values.put("note", record.getNote());
        getDb(context).insert(TABLE, null, values);
    }

    /**
     * limit uses SQLite's LIMIT form, either "n" or "offset,n". A null where, order or limit
     * leaves that clause out.
     */
    private static List<WorkoutRecord> query(Context context, String where, String[] args, String order, String limit) {
        List<WorkoutRecord> records = new ArrayList<>();
        // Splitting COLUMNS on ", " yields the nine names in declared order.
        Cursor c = getDb(context).query(TABLE, COLUMNS.split(", "), where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                // The constructor's argument order must match the column order: date, start_time,
                // duration, category, level, day, count, type, note.
                records.add(new WorkoutRecord(c.getLong(0), c.getLong(1), c.getLong(2), c.getInt(3),
                        c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8)));
            }
        } finally {
            // The cursor is closed in finally, even when reading a row throws.
            c.close();
        }
        return records;
    }

    /**
     * Every record, oldest first when ascending is true, otherwise newest first.
     */
    public static List<WorkoutRecord> getWorkoutRecords(Context context, boolean ascending) {
        // The _id tiebreak keeps records with the same date in insertion order.
        return query(context, null, null, ascending ? "date ASC, _id ASC" : "date DESC, _id DESC", null);
    }

    /**
     * The records whose date lies in [start, end], newest first.
     */
    public static List<WorkoutRecord> getRecords(Context context, long start, long end) {
        // The bounds are bound as text. The column's INTEGER affinity makes SQLite compare them as
        // numbers.
        return query(context, "date >= ? AND date <= ?", new String[]{"" + start, "" + end},
                "date DESC, _id DESC", null);
    }

    public static WorkoutRecord getLatestRecord(Context context) {
        // The "1" limit fetches only the newest row. An empty table yields null.
        List<WorkoutRecord> records = query(context, null, null, "date DESC, _id DESC", "1");
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The latest record on the calendar day of time, or null.
     */
    public static WorkoutRecord getRecord(Context context, long time) {
        // For any time during a day, start is that day's local midnight and end is 86,399,999 ms
        // later, the last millisecond of the same day.
        long start = getDayStart(time);
        List<WorkoutRecord> records = getRecords(context, start, start + DateUtils.DAY_IN_MILLIS - 1);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The records in [start, end] grouped by day, keyed "year-month0-day" as the calendars key
     * their days.
     */
    public static HashMap<String, ArrayList<WorkoutRecord>> getWorkoutsByDay(Context context, long start, long end) {
        HashMap<String, ArrayList<WorkoutRecord>> map = new HashMap<>();
        for (WorkoutRecord record : getRecords(context, start, end)) {
            String key = getDayKey(record.getDate());
            // A list is created for a key on its first record. Each list keeps the newest-first
            // order of getRecords.
            ArrayList<WorkoutRecord> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(record);
        }
        return map;
    }

    public static int getTotalWorkouts(Context context) {
        // Only rows with a positive duration are counted, while getTotalTime sums every row.
        Cursor c = getDb(context).rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE duration > 0", null);
        try {
            // COUNT(*) always returns one row. The 0 is a fallback only.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The time of all workouts, in ms.
     */
    public static long getTotalTime(Context context) {
        Cursor c = getDb(context).rawQuery("SELECT SUM(duration) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * One page of the history, newest first: count records from offset, each week led by a header
     * with the week's count and time. Records of the week of last (the last header of the previous
     * page) are added to it instead of a new header.
     */
    public static List<HistoryItem> getHistoryItems(Context context, HistoryHeaderItem last, int offset, int count) {
        List<HistoryItem> items = new ArrayList<>();
        HistoryHeaderItem header = last;
        // The limit is "offset,count". For example, offset 20 and count 20 give "20,20", which is
        // the 21st to 40th newest rows.
        for (WorkoutRecord record : query(context, null, null, "date DESC, _id DESC", offset + "," + count)) {
            // Records arrive newest first, so each week's records are consecutive. A new header
            // starts only when a record falls before the current header's week start. A page that
            // begins inside last's week therefore adds no header.
            if (header == null || record.getDate() < header.getStartTime()) {
                long weekStart = getWeekStart(record.getDate());
                // The end is 7 days minus 1 ms after the week start.
                header = new HistoryHeaderItem(weekStart, weekStart + 7 * DateUtils.DAY_IN_MILLIS - 1);
                items.add(header);
            }
            // A carried-over last header is not added to items again. Its totals grow in place on
            // the previous page's object.
            header.add(record);
            items.add(record);
        }
        return items;
    }

    /**
     * All records as JSON, for the backup.
     */
    public static JSONArray getDetailArray(Context context) {
        JSONArray array = new JSONArray();
        try {
            for (WorkoutRecord r : getWorkoutRecords(context, true)) {
                // The keys are camelCase, such as startTime and type for the workout type.
                // Whatever reads the backup must use the same names.
                array.put(new JSONObject().put("date", r.getDate()).put("startTime", r.getStartTime())
                        .put("duration", r.getDuration()).put("category", r.getCategory())
                        .put("level", r.getLevel()).put("day", r.getDay()).put("count", r.getCount())
                        .put("type", r.getWorkoutType()).put("note", r.getNote()));
            }
        } catch (JSONException e) {
            // Any JSON failure returns null instead of a partial array.
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Clears the time fields to get local midnight of the same day.
     */
    static long getDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long getWeekStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart(time));
        // Setting DAY_OF_WEEK can resolve to a day after time, and the check below steps it back a
        // week then. For example, with Sunday as the first day, a Wednesday time yields the
        // midnight of the Sunday before it.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (c.getTimeInMillis() > time) {
            c.add(Calendar.DAY_OF_MONTH, -7);
        }
        return c.getTimeInMillis();
    }

    static String getDayKey(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // MONTH is zero-based, so the fifth day of March in year Y is keyed "Y-2-5".
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }
}
