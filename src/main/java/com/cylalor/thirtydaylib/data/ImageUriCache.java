package com.cylalor.thirtydaylib.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.ActionSequence;
import com.cylalor.thirtydaylib.model.UriEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps image sequences per action id in AppState.imageUriMap. The map is filled from JSON stored
 * in preferences, and that JSON is seeded from the uri_map.json asset.
 */
public class ImageUriCache {

    /**
     * Parses the stored JSON into the map and returns as soon as the map holds entries. On a
     * first run, the asset text is stored first and parsed in the same call. If the stored
     * text is unusable, it only writes the asset text to preferences, and the map stays unchanged
     * until a later call parses that text.
     */
    public static void cacheAllImageUris(Context context){
        Log.e("--cacheAllImageUri--","--cacheAllImageUri--");
        try {
            int uriMapVersion = Prefs.getInt(context, "uri_map_version",0);
            // Versions below 2 (a first run too) replace the stored JSON once with the asset copy,
            // which is parsed below in this same call.
            if(uriMapVersion < 2){
                Prefs.putString(context, "all_image_uri", AppUtil.readAssetFile(context,"uri_map.json"));
                Prefs.setInt(context, "uri_map_version", 2);
            }

            String allUriJson = Prefs.getString(context, "all_image_uri", "");
            if (!TextUtils.isEmpty(allUriJson)){
                JSONArray array = new JSONArray(allUriJson);
                for (int i=0;i<array.length(); i++){
                    JSONObject entry = array.getJSONObject(i);
                    int id = entry.getInt("id");
                    JSONArray uris = entry.getJSONArray("uris");
                    ArrayList<UriEntry> imageEntries = new ArrayList<>();
                    for (int j=0;j<uris.length();j++){
                        JSONObject imageObj = uris.getJSONObject(j);
                        String imageuri = imageObj.getString("uri");
                        int speed = imageObj.getInt("speed");
                        UriEntry imageEntry = new UriEntry(imageuri, speed);
                        imageEntries.add(imageEntry);
                    }
                    // Duplicate ids overwrite each other, so the last entry for an id wins.
                    // Entries put before a parse error stay in the map, even though the catch then
                    // falls through to rewriting the stored JSON.
                    AppState.getInstance().imageUriMap.put(id,new ActionSequence(imageEntries));
                }
                Log.e("--cacheAll-allUriJson", AppState.getInstance().imageUriMap.size() + "-");
                if(AppState.getInstance().imageUriMap.size() > 0){
                    return;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The stored JSON gave nothing: store the bundled asset JSON for later parsing
        try {
            String jsonStr = AppUtil.readAssetFile(context,"uri_map.json");
            Prefs.setString(context, "all_image_uri", jsonStr);
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.e("--cacheAllImageUri--","--end--"+ AppState.getInstance().imageUriMap.size());
    }

    public static ActionSequence getUriGroup(Context context, int actionId){
        ActionSequence uriEntries = AppState.getInstance().imageUriMap.get(actionId);
        // An id that is missing from the JSON reruns the full parse on every lookup.
        if(uriEntries == null){
            cacheAllImageUris(context);
            uriEntries = AppState.getInstance().imageUriMap.get(actionId);
        }
        return uriEntries;
    }

    /**
     * The result is keyed by action id. A null list gives an empty map, null actions and ids
     * without a sequence are skipped, and repeated ids keep one entry.
     */
    public static Map<Integer,ActionSequence> getActionSequences(Context context, ArrayList<Action> actions){
        Map<Integer,ActionSequence> uriMaps = new HashMap<>();

        if(actions != null){

            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                if(action!=null) {
                    ActionSequence uriGroup = ImageUriCache.getUriGroup(context, action.actionId);
                    if (uriGroup != null) {
                        uriMaps.put(action.actionId,uriGroup);
                    }
                }
            }
        }
        return uriMaps;
    }

    /**
     * Levels 0, 1 and 2 each have their own cover; any other value falls back to the level-0
     * cover.
     */
    public static int getCoverRes(int level) {
        int coverRes;
        switch (level) {
            case 0:
                coverRes = R.drawable.cover_level_1;
                break;
            case 1:
                coverRes = R.drawable.cover_level_2;
                break;
            case 2:
                coverRes = R.drawable.cover_level_3;
                break;
            default:
                coverRes = R.drawable.cover_level_1;
        }
        return coverRes;
    }

    /**
     * Any level outside 0 to 2 falls back to the level-0 icon.
     */
    public static int getIconRes(int level) {
        int iconRes;
        switch (level) {
            case 0:
                iconRes = R.drawable.ic_level_1;
                break;
            case 1:
                iconRes = R.drawable.ic_level_2;
                break;
            case 2:
                iconRes = R.drawable.ic_level_3;
                break;
            default:
                iconRes = R.drawable.ic_level_1;
        }
        return iconRes;
    }

    /**
     * Any level outside 0 to 2 falls back to the beginner name.
     */
    public static String getWorkoutName(Context context, int level) {
        String levelName;
        switch (level) {
            case 0:
                levelName = context.getString(R.string.beginner);
                break;
            case 1:
                levelName = context.getString(R.string.intermediate);
                break;
            case 2:
                levelName = context.getString(R.string.advanced);
                break;
            default:
                levelName = context.getString(R.string.beginner);
        }
        return levelName;
    }
}
