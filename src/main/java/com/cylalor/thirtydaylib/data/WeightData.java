/*
 * Keeps body-weight records as a JSON array in preferences under "data_weight"; each object holds
 * a date in milliseconds, a weight and an optional height. getWeights parses that array into the
 * static weights list, drops non-positive weights, sorts by date, and reuses the list while it is
 * non-empty. Both save methods rewrite the stored JSON and then clear that list, so the next read
 * parses again. getWeightsBetween, getLatestWeight and getWeightOnDate all read through
 * getWeights. Saves match an existing record by calendar day through isSameDay, but
 * getWeightOnDate matches exact milliseconds.
 */
package com.cylalor.thirtydaylib.data;

import android.content.Context;

import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.model.WeightRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightData {

    /**
     * Shared cache, filled by getWeights and emptied by the save methods. getWeights returns this
     * list object itself, so callers hold the live cache.
     */
    public static List<WeightRecord> weights = new ArrayList<>();
    /**
     * start <= x <= end
     */
    public static List<WeightRecord> getWeightsBetween(Context context, long start, long end){
        // Copies matching records into a new list instead of handing out the cache. An exception
        // partway through returns whatever was collected so far, still sorted.
        List<WeightRecord> weightsBetween = new ArrayList<>();
        try {
            List<WeightRecord> weights = getWeights(context);

            for (int i = 0; i < weights.size(); i++) {
                WeightRecord rec = weights.get(i);
                if(rec!=null && rec.date >= start && rec.date <= end){
                    weightsBetween.add(rec);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        Collections.sort(weightsBetween, new WeightDateComparator());
        return weightsBetween;
    }

    /**
     * Only a non-empty cache short-circuits, so when storage holds no valid records the JSON is
     * read and parsed on every call.
     */
    public static synchronized List<WeightRecord> getWeights(Context context){
        if(weights != null && weights.size() > 0){
            return weights;
        }
        // A fresh list replaces the cache before parsing, and a parse failure partway keeps the
        // records read before the bad entry.
        weights = new ArrayList<>();

        String wJsonStr = Prefs.getString(context,"data_weight","[]");

        try {
            JSONArray weightJson = new JSONArray(wJsonStr);

            for (int i = 0; i < weightJson.length(); i++) {
                JSONObject weightObj = weightJson.getJSONObject(i);

                long date = weightObj.getLong("date");
                double weight = weightObj.getDouble("weight");
                // Entries without a height key load with height 0.
                double height = 0;

                if(weightObj.has("height")){
                    height = weightObj.getDouble("height");
                }

                // Records whose weight is 0 or negative are skipped and never reach readers.
                if(Double.compare(weight, 0) > 0){
                    weights.add(new WeightRecord(height, weight, date));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Collections.sort(weights, new WeightDateComparator());

        return weights;
    }

    /**
     * Orders records by ascending date; a null on either side compares as equal.
     */
    static class WeightDateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByDate((WeightRecord)o1, (WeightRecord)o2);
        }

        public int compareByDate(WeightRecord r1, WeightRecord r2) {
            if (r1 == null || r2 == null) {
                return 0;
            }
            return r1.date > r2.date ? 1 : (r1.date < r2.date ? -1 : 0);
        }
    }

    /**
     * Stores a weight for the calendar day of date, with a height copied from the stored data.
     * Returns true once preferences are written; a JSON error before that returns false and leaves
     * storage unchanged.
     */
    public static boolean saveWeight(Context context, long date, double weight) {
        String wJsonStr = Prefs.getString(context, "data_weight", "[]");

        boolean hasPut = false;
        List<WeightRecord> oldWeights = new ArrayList<>();

        try {
            JSONArray weightJson = new JSONArray(wJsonStr);

            int index = -1;

            for (int i = 0; i < weightJson.length(); i++) {
                JSONObject weightObj = weightJson.getJSONObject(i);

                long prevDate = weightObj.getLong("date");
                double prevWeight = weightObj.getDouble("weight");
                double prevHeight = 0;
                if (weightObj.has("height")) {
                    prevHeight = weightObj.getDouble("height");
                }

                // The loop has no break, so when several records fall on that day, index ends at
                // the last of them and only that one is replaced.
                if (isSameDay(prevDate, date)) {
                    index = i;
                }
                oldWeights.add(new WeightRecord(prevHeight,prevWeight,prevDate));
            }

            // Height of the last stored record, taken before any removal
            double prevHeight = 0;
            if(oldWeights.size() > 0){
                // Stored order, not date order, decides this. Replaced entries move to the end, so
                // after an edit the last element may not hold the latest date.
                prevHeight = oldWeights.get(oldWeights.size()-1).height;
            }

            // New day: append the record without rewriting the rest of the array.
            if(index == -1){
                JSONObject one = new JSONObject();
                one.put("date", date).put("weight", weight).put("height", prevHeight);
                weightJson.put(one);
            }else {
                // Existing day: drop the matched record, append the new one at the end, then
                // rebuild the whole array from the list. Example: with stored days 1, 2, 3, saving
                // day 2 again gives 1, 3, 2.
                oldWeights.remove(index);
                oldWeights.add(new WeightRecord(prevHeight,weight, date));
                weightJson = new JSONArray();
                for (WeightRecord w : oldWeights) {
                    JSONObject one = new JSONObject();
                    one.put("date",w.date).put("weight",w.weight).put("height",w.height);
                    weightJson.put(one);
                }
            }

            Prefs.setString(context, "data_weight", weightJson.toString());
            hasPut = true;

            // Clearing the cache instead of updating it forces the next getWeights call to parse
            // the stored JSON again, which also restores date order.
            if (weights != null) {
                weights.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPut;
    }

    /**
     * Same as saveWeight, except the caller's height is stored instead of one copied from the last
     * stored record.
     */
    public static boolean saveWeightHeight(Context context, long date, double weight, double height) {
        String wJsonStr = Prefs.getString(context, "data_weight", "[]");

        boolean hasPut = false;
        List<WeightRecord> oldWeights = new ArrayList<>();

        try {
            JSONArray weightJson = new JSONArray(wJsonStr);

            int index = -1;

            for (int i = 0; i < weightJson.length(); i++) {
                JSONObject weightObj = weightJson.getJSONObject(i);

                long prevDate = weightObj.getLong("date");
                double prevWeight = weightObj.getDouble("weight");
                double prevHeight = 0;
                if (weightObj.has("height")) {
                    prevHeight = weightObj.getDouble("height");
                }

                if (isSameDay(prevDate, date)) {
                    index = i;
                }
                oldWeights.add(new WeightRecord(prevHeight,prevWeight,prevDate));
            }

            if(index == -1){
                JSONObject one = new JSONObject();
                one.put("date", date).put("weight", weight).put("height", height);
                weightJson.put(one);
            }else {
                oldWeights.remove(index);
                oldWeights.add(new WeightRecord(height,weight, date));
                weightJson = new JSONArray();
                for (WeightRecord w : oldWeights) {
                    JSONObject one = new JSONObject();
                    one.put("date",w.date).put("weight",w.weight).put("height",w.height);
                    weightJson.put(one);
                }
            }

            Prefs.setString(context, "data_weight", weightJson.toString());
            hasPut = true;

            if (weights != null) {
                weights.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPut;
    }

    /**
     * getWeights sorts by ascending date, so the last element is the most recent record; 0 means
     * there is no valid record.
     */
    public static double getLatestWeight(Context context){
        List<WeightRecord> weights = getWeights(context);
        try {

            if(weights.size() > 0 ){
                return weights.get(weights.size()-1).weight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getWeightOnDate(Context context, long date){
        try {
            List<WeightRecord> weights = getWeights(context);
            for (int i = 0; i < weights.size(); i++) {
                WeightRecord r = weights.get(i);
                if(r!=null){
                    // Uses exact millisecond equality, unlike isSameDay, so a different time on
                    // the same day misses and falls through to the default.
                    if(date == r.date){
                        return r.weight;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // When no record matches, or an exception occurs, the result is the default from
        // Prefs.getDefaultWeight.
        double defaultWeight = Prefs.getDefaultWeight(context);

        return defaultWeight;
    }



    /**
     * Compares year, month and day of month in the device's default time zone. 23:59 and 00:01 of
     * the next day differ, while any two times on one local day match.
     */
    public static boolean isSameDay(long date1, long date2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }
}
