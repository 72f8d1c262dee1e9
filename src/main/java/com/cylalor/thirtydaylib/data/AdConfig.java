/*
 * Reads individual settings out of the JSON text returned by the inherited getConfigString,
 * parsing that text again on every call instead of keeping any parsed state. Each getter starts
 * from a fixed default and overrides it only when the key is present and readable. An empty config
 * string, or any parse or type error, leaves the default in place and only prints the exception.
 * The list getters split a comma-separated string, and the flag getters compare an integer with 1.
 * The splash priority comes from a nested "splashAd" object read through a private helper.
 */
package com.cylalor.thirtydaylib.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrobex.baseadlib.config.ServerConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdConfig extends ServerConfig {
    /**
     * Returns the comma-separated "tips_language" entries in order and untrimmed, so "en, fr"
     * yields "en" and " fr"; an empty list means there is no config, no key, or an unreadable
     * value.
     */
    public static ArrayList<String> getTipsLanguages(Context context) {
        ArrayList<String> tipsLanguages = new ArrayList<>();

        String exter = getConfigString(context);

        if (!exter.equals("")) {
            try {
                JSONObject json = new JSONObject(exter);
                if (json.has("tips_language")) {
                    String s = json.getString("tips_language");
                    if (!TextUtils.isEmpty(s)) {
                        String[] t = s.split(",");
                        // split drops trailing empty strings, so a value made only of commas, such
                        // as ",,", gives a zero-length array and an empty list.
                        if (t == null || t.length <= 0) {
                            return tipsLanguages;
                        }
                        for (int i = 0; i < t.length; i++) {
                            tipsLanguages.add(t[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tipsLanguages;
    }

    /**
     * Same parsing as getTipsLanguages but for the "drawer_ad_language" key; getMenuCountries
     * returns this same list.
     */
    public static ArrayList<String> getAloneAdCountries(Context context) {
        ArrayList<String> countries = new ArrayList<>();

        String exter = getConfigString(context);

        if (!exter.equals("")) {
            try {
                JSONObject json = new JSONObject(exter);
                if (json.has("drawer_ad_language")) {
                    String s = json.getString("drawer_ad_language");
                    if (!TextUtils.isEmpty(s)) {
                        String[] t = s.split(",");
                        if (t == null || t.length <= 0) {
                            return countries;
                        }
                        for (int i = 0; i < t.length; i++) {
                            countries.add(t[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return countries;
    }

    /**
     * The options menu offers the self-promotion entry where the drawer does.
     */
    public static ArrayList<String> getMenuCountries(Context context) {
        return getAloneAdCountries(context);
    }

    /**
     * Off by default; only the integer 1 under "enablePermissionGuide" turns it on.
     */
    public static boolean isPermissionGuideEnabled(Context context){
        boolean r = false;
        String exter = getConfigString(context);

        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("enablePermissionGuide")){
                    if (json.getInt("enablePermissionGuide")== 1){
                        r = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * On by default; a present "enable_mobvista" value other than 1 turns it off, while a missing
     * key keeps it on.
     */
    public static boolean isAppWallEnabled(Context context){
        boolean r = true;
        String exter = getConfigString(context);

        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("enable_mobvista")){
                    if (json.getInt("enable_mobvista")!= 1){
                        r = false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }
    /**
     * Returns the raw "mobvista_rate_index" integer, with no range check, or 0 when the key is
     * absent or unreadable.
     */
    public static int getMobvistaRateIndex (Context context){
        int r = 0;
        String exter = getConfigString(context);

        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("mobvista_rate_index")){
                    r = json.getInt("mobvista_rate_index");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }
    /**
     * Returns the raw "mobvista_rate_result" integer, or 0 when the key is absent or unreadable.
     */
    public static int getMobvistaRateResult (Context context){
        int r = 0;
        String exter = getConfigString(context);

        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("mobvista_rate_result")){
                    r = json.getInt("mobvista_rate_result");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Returns the "splashAd" object serialized again as text, or an empty string when the config
     * is empty or that key is missing or not an object.
     */
    private static String getSplashAdJson(Context context){
        String adConfig = ServerConfig.getConfigString(context);

        if(!adConfig.equals("")){
            try {
                JSONObject json = new JSONObject(adConfig);
                JSONObject jobSplashAd = json.getJSONObject("splashAd");
                return jobSplashAd.toString();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * An empty helper result makes the JSONObject constructor throw, and the throw is caught. So a
     * missing splash object and a missing or empty "priority" both fall through to the fixed
     * default below.
     */
    public static String getAdPriority(Context context){
        String priority = "";
        try{
            String jsonAd = getSplashAdJson(context);
            JSONObject json = new JSONObject(jsonAd);

            priority = json.optString("priority");

        }catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(priority)){
            // The fallback is itself JSON array text.
            priority = "[\"a-h\",\"f-h\",\"a-l\",\"f-l\",\"a-r\"]";
        }

        return priority;
    }

    /**
     * Inverted flag: TTS stays enabled unless "tts_1" equals 1, which disables it.
     */
    public static boolean isTtsEnabled(Context context){
        boolean r = true;
        String exter = getConfigString(context);

        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("tts_1")){
                    if (json.getInt("tts_1")== 1){
                        r = false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Logs the whole config string at error level on every call. Rate-us stays on unless
     * "show_rate" is present and not 1.
     */
    public static boolean canShowRateUs(Context context){
        boolean r = true;
        String exter = getConfigString(context);
        Log.e("--ext data==",exter);
        if(!exter.equals("")){
            try {
                JSONObject json = new JSONObject(exter);
                if(json.has("show_rate")){
                    if (json.getInt("show_rate")!= 1){
                        r = false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return r;
    }
}
