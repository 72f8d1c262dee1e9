/*
 * Builds the texts for speech synthesis and a shared lookup, textMap, from each base text to the
 * text actually spoken. loadTexts refills the static textMap and lastTip on every call. Outside
 * test mode it maps each localized text to itself; in test mode it pairs the localized texts by
 * position with a fixed English list. toTtsItems then turns the spoken texts into lowercase
 * SpeechItems with no duplicates. Callers read textMap and lastTip only after loadTexts returns.
 */
package com.cylalor.thirtydaylib.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zj.lib.tts.SpeechItem;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class TtsTextLoader {
    /**
     * Created lazily under the class lock; the field is public, so code may also set it directly.
     */
    public static TtsTextLoader instance;

    public synchronized static TtsTextLoader getInstance() {
        if (instance == null) {
            instance = new TtsTextLoader();
        }
        return instance;
    }

    /**
     * Static, so it is shared by all instances and rebuilt on each loadTexts call.
     */
    public static HashMap<String, String> textMap = new HashMap<String, String>();
    public static String lastTip = "";

    /**
     * Order matters. Ten fixed phrases come first, then number texts, rest sounds and exercise
     * names. The test branch pairs this list with testLang by position.
     */
    private ArrayList<String> buildBaseTexts(Context context, Resources res) {
        ArrayList<String> baseLang = new ArrayList<>();
        baseLang.add(res.getString(R.string.td_each_side));//  0
        baseLang.add(res.getString(R.string.td_do_the_exercise));//  1
        baseLang.add(res.getString(R.string.td_tts_have_a_rest));//  2
        baseLang.add(res.getString(R.string.td_have_a_rest));//  3
        baseLang.add(res.getString(R.string.td_the_next));// 4
        baseLang.add(res.getString(R.string.td_ready_to_go));// 5
        baseLang.add(context.getString(R.string.td_seconds));// 6
        baseLang.add(context.getString(R.string.td_congratulations));//  7
        baseLang.add(res.getString(R.string.td_v_half_time));//  8
        baseLang.add(res.getString(R.string.td_start));//  9

        // Number texts start at index 10, so the test list's numbers line up with them only if
        // AppUtil returns the same count in the same order.
        baseLang.addAll(AppUtil.getNumberTexts(context));
        baseLang.addAll(Arrays.asList(res.getStringArray(R.array.td_rest_sound)));
        baseLang.addAll(AppUtil.getExerciseNames(context));
        return baseLang;
    }

    public ArrayList<SpeechItem> loadTexts(Context context, boolean isTest, Resources res) {
        ArrayList<String> resultLang = new ArrayList<String>();
        // Logs the test flag at error level on every load.
        Log.e("-defaultText-", "+" + isTest);

        if (!isTest) {
            resultLang.addAll(buildBaseTexts(context, res));

            // Outside the test branch each text maps to itself. Duplicate texts collapse into one
            // key.
            textMap.clear();
            for (int i = 0; i < resultLang.size(); i++) {
                textMap.put(resultLang.get(i), resultLang.get(i));
            }
            // The localized tip replaces whatever an earlier test run left.
            lastTip = res.getString(R.string.td_test_result_tip);
        } else {
            try {
                ArrayList<String> baseLang = buildBaseTexts(context, res);
                String[] testLang = new String[]{"Each Side", "do the exercise",
                        "Press next when you are ready", "Take a rest", "the next",
                        "Ready to go", "seconds", "Congratulations", "Half the time",
                        "180", "90", "37", "18", "23", "11", "54", "27", "17", "8", "55",
                        "27", "64", "32", "84", "42", "30", "15", "145", "72", "120",
                        "60", "3", "1", "86", "43", "9", "4", "24", "12", "40", "20",
                        "96", "48", "102", "51", "63", "31", "68", "34", "45", "22",
                        "115", "57", "80", "40", "28", "14", "128", "64", "15", "7",
                        "56", "28", "26", "13", "200", "100", "25", "12", "58", "29",
                        "60", "30", "14", "7", "46", "23", "170", "85", "160", "80",
                        "20", "10", "155", "77", "130", "65", "22", "11", "5", "2",
                        "78", "39", "135", "67", "4", "2", "34", "17", "76", "38",
                        "39", "19", "85", "42", "35", "17", "150", "75", "165", "82",
                        "11", "5", "72", "36", "53", "26", "36", "18", "125", "62",
                        "82", "41", "95", "47", "42", "21", "90", "45", "52", "26",
                        "21", "10", "7", "3", "29", "14", "13", "6", "19", "9", "47",
                        "23", "43", "21", "48", "24", "27", "13", "70", "35", "92",
                        "46", "105", "52", "32", "16", "38", "19", "31", "15", "12",
                        "6", "66", "33", "140", "70", "110", "55", "33", "16", "230",
                        "115", "62", "31", "50", "25", "6", "3", "220", "110", "108",
                        "54", "98", "49", "112", "56", "16", "8", "75", "37", "8", "4",
                        "44", "22", "65", "32", "18", "9", "100", "50", "74", "37",
                        "10", "5", "1", "2", "3", "4", "5", "ABDOMINAL CRUNCHES",
                        "LEG RAISES", "Heel Touch", "PLANK", "REVERSE CRUNCHES",
                        "SIDE PLANK", "LONG ARM CRUNCHES", "RUSSIAN TWIST",
                        "BICYCLE CRUNCHES", "COBRAS", "BIRD DOG", "BRIDGE",
                        "MOUNTAIN CLIMBER", "CROSS ARM CRUNCHES", "ONE LEG BRIDGE",
                        "JUMPING JACKS", "STRAIGHT-ARM PLANK", "WALL PUSH-UPS",
                        "TRICEPS DIPS", "STEP-UP ONTO CHAIR", "PUSH-UPS", "SQUATS",
                        "SIDE LUNGES", "PUSH-UP & ROTATION", "LUNGES", "WIDE ARM PUSH-UPS",
                        "BURPEES", "CURTSY LUNGES", "INCLINE PUSH-UPS", "SIDE PLANK RIGHT",
                        "DIAMOND PUSH-UPS", "SPLIT SQUAT RIGHT", "SPLIT SQUAT LEFT",
                        "HIGH STEPPING", "KNEE PUSH-UPS", "SIDE PLANK LEFT", "WALL SIT",
                        "LEFT LUNGE KNEE HOPS", "RIGHT LUNGE KNEE HOPS",
                        "DECLINE PUSH-UPS", "JUMPING SQUATS", "ONE LEG PUSH-UPS",
                        "STAGGERED PUSH-UPS", "BACKWARD LUNGE WITH FRONT KICK RIGHT",
                        "BACKWARD LUNGE WITH FRONT KICK LEFT", "SPIDERMAN PUSH-UPS",
                        "HINDU PUSH-UPS", "DONKEY KICKS RIGHT", "BUTT BRIDGE", "DONKEY KICKS LEFT",
                        "FIRE HYDRANT RIGHT", "FIRE HYDRANT LEFT", "FROGGY GLUTE LIFTS",
                        "REVERSE FLUTTER KICKS", "STANDING GLUTE KICKBACKS", "PLIE SQUATS",
                        "SUMO SQUAT CALF RAISES", "GLUTE KICK BACK", "SIDE-LYING LEG LIFT",
                        "SUMO SQUAT & LEG RAISES", "HIP BRIDGE & LEG LIFT", "ARM CIRCLES", "PUNCHES",
                        "FLOOR TRICEP DIPS", "ARM RAISES", "CHEST PRESS PULSE", "DIAGONAL PLANK",
                        "REVERSE PUSH-UPS", "PLANK TAPS", "BOX PUSH-UPS",
                        "SIDE-LYING LEG LIFT RIGHT", "ROUNDHOUSE SQUAT KICKS",
                        "SQUAT THRUST WITH TWIST", "SINGLE RIGHT LEG CALF RAISES",
                        "SINGLE LEFT LEG CALF RAISES", "BULGARIAN SPLIT SQUAT LEFT",
                        "BOTTOM LEG LIFT RIGHT", "SUMO SQUAT CALF RAISES", "BOTTOM LEG LIFT LEFT",
                        "TIP TOE SQUATS", "SIDE LEG CIRCLES LEFT", "SCISSORS",
                        "SIDE-LYING LEG LIFT LEFT", "SIDE LEG CIRCLES RIGHT", "LUNGE TWIST",
                        "BULGARIAN SPLIT SQUAT RIGHT", "SKATER JUMP", "SIDE HOP",
                        "BACKWARD LUNGE", "SUPERMAN", "PLANK LEG UP", "GLUTE KICK BACK LEFT",
                        "GLUTE KICK BACK RIGHT", "HIP BRIDGE & LEG LIFT LEFT",
                        "HIP BRIDGE & LEG LIFT RIGHT"};
                // In test mode resultLang holds only the English texts, and these become the
                // speech items in place of the localized ones.
                resultLang.addAll(Arrays.asList(testLang));
                textMap.clear();

                // The bound is testLang.length, so base entry i maps to English entry i, and later
                // duplicates of a base text overwrite earlier ones. A shorter baseLang makes get
                // throw, leaving textMap partly filled and lastTip unchanged; any extra base
                // entries get no mapping.
                for (int i = 0; i < testLang.length; i++) {
                    textMap.put(baseLang.get(i), resultLang.get(i));
                }
                lastTip = "Did you hear the test voice?";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return toTtsItems(resultLang);
    }


    /**
     * Null entries are skipped and each text is lowercased with the default locale. The HashMap
     * acts as a set, so "Take a rest" and "take a rest" give a single item, "take a rest". Items
     * follow the HashMap's iteration order, not the input order, and empty input gives an empty
     * list.
     */
    public static ArrayList<SpeechItem> toTtsItems(ArrayList<String> sentences) {
        ArrayList<SpeechItem> speeches = new ArrayList<>();
        HashMap<String, String> sentencesMap = new HashMap<String, String>();
        String modifySentence;
        for (String sentence : sentences) {
            if (sentence == null) {
                continue;
            }
            modifySentence = sentence.toLowerCase();
            sentencesMap.put(modifySentence, modifySentence);
        }
        Set<String> set = sentencesMap.keySet();
        for (String s : set) {
            speeches.add(new SpeechItem(s));
        }
        return speeches;
    }
}
