/*
 * Holds one reminder's time, on/off state and seven per-day repeat flags, and converts it to and
 * from the JSON object stored in the "reminders" pref. toJson always writes "hour", "minute",
 * "isSelected" and a seven-entry "repeat" array, which loadFromJson reads back into the same
 * fields.
 */
package zalledex.formen.fitness.wali.utils.reminder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderItem {
    /**
     * -1 marks a time that has not been set; loading from JSON replaces it.
     */
    public int hour = -1;
    public int minute = -1;
    public boolean selected;
    /**
     * Index 0 is the first entry of the week arrays used by the adapter; the array is always seven
     * long unless replaced.
     */
    public boolean[] repeatDays = new boolean[7];

    public ReminderItem(){}

    public ReminderItem(JSONObject jsonObject) {
        loadFromJson(jsonObject);
    }

    public void loadFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // optInt and optBoolean give 0 or false for a missing key, so a partial object
                // still loads.
                hour = jsonObject.optInt("hour");
                minute = jsonObject.optInt("minute");
                selected = jsonObject.optBoolean("isSelected");
                org.json.JSONArray repeat = jsonObject.optJSONArray("repeat");
                // Without a "repeat" array, every day stays false.
                if (repeat != null){
                    for (int i=0;i<repeat.length();i++){
                        repeatDays[i] = repeat.getBoolean(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("isSelected", selected);
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            // Writes all seven flags in order, so the array index stays the day index.
            for (boolean day:repeatDays){
                jsonArray.put(day);
            }
            jsonObject.put("repeat", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
