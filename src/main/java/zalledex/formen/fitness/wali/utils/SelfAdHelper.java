/*
 * Shows promotions for other apps from a list held in the remote ad config: one item at a time is
 * chosen by an index kept in AppPrefs, rendered into a caller's layout, and the index moves on
 * when the item's app is installed, clicked or closed. getSelfAdJson and getSelfAdItems turn the
 * config into SelfAdItem objects, showSelfAdWithListener chooses and renders, loadAds prefetches
 * covers with Glide, and getAdCoverPath prefers a cached cover file over its URL. Shared state is
 * the stored index, a stored covers-cached flag, the static adShown flag and AppState's
 * selfAdIndexChanged flag.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.SelfAdItem;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.data.AppState;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfAdHelper {

    /**
     * Set when any item is attached and never cleared in this class, so afterwards every return
     * from showSelfAdWithListener is true for the rest of the process, even for a call that
     * attaches nothing.
     */
    private static boolean adShown = false;

    public interface SelfAdClickListener {
        public void onAdClick(SelfAdItem ai);
    }

    public static String getSelfAdJson(Context context) {
        String json = com.obrobex.baseadlib.config.AdLibConfig.getRemoteConfig(context);
        // The config must be a JSON object holding an "alone_self_ads" array; a missing key or
        // unparsable text gives "", which callers treat as no items.
        if (!json.equals("")) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("alone_self_ads")) {
                    JSONArray array = object.getJSONArray("alone_self_ads");
                    json = array.toString();
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static ArrayList<SelfAdItem> getSelfAdItems(Context context) {
        ArrayList<SelfAdItem> list = new ArrayList<SelfAdItem>();
        String json = getSelfAdJson(context);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                // getString throws when any of the seven keys is missing, which ends the loop: if
                // entries 0 and 1 are complete and entry 2 lacks "app_icon", the list holds the
                // first two items and later entries are dropped.
                for (int i = 0; i < array.length(); i++) {
                    SelfAdItem item = new SelfAdItem();
                    JSONObject object = array.getJSONObject(i);
                    item.action = object.getString("action");
                    item.appCover = object.getString("app_cover");
                    item.appDes = object.getString("app_des");
                    item.appName = object.getString("app_name");
                    item.marketUrl = object.getString("market_url");
                    item.packageName = object.getString("package");
                    item.appIcon = object.getString("app_icon");
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    public static boolean show(final Context context, ViewGroup adLayout, int droLayoutId) {
        return showSelfAdWithListener(context, adLayout, droLayoutId, null);
    }

    public static boolean showSelfAdWithListener(final Context context, final ViewGroup adLayout, int droLayoutId, final SelfAdClickListener listener) {
        try {
            // First-run step, skipped once loadAds or an earlier call has set the flag: a stored
            // index above 0 is pulled back to 1, so an index of 3 becomes 1.
            boolean explained = AppPrefs.getBoolean(context, "HAS_CACHE_ALONE_AD_COVER", false);
            if (!explained) {
                AppPrefs.putBoolean(context, "HAS_CACHE_ALONE_AD_COVER", true);
                int index = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
                if (index > 0) {
                    AppPrefs.putInt(context, "ALONE_SELF_ADS_INDEX", 1);
                }
            }
            ArrayList<SelfAdItem> list = getSelfAdItems(context);
            if (list == null || list.size() <= 0) {
                return adShown;
            }
            int indexAd = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
            // An index at or past the end of the list shows nothing, which also ends the recursion
            // below.
            if (indexAd < list.size()) {
                final SelfAdItem item = list.get(indexAd);
                if (item != null) {
                    // 已安装的应用不再推广，跳到下一个
                    if (item.packageName == null || com.obrobex.baseadlib.utils.PackageUtils.isAppInstalled(context, item.packageName)) {
                        indexAd = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
                        indexAd++;
                        AppPrefs.putInt(context, "ALONE_SELF_ADS_INDEX", indexAd);
                        return showSelfAdWithListener(context, adLayout, droLayoutId, listener);
                    }
                    final View view = LayoutInflater.from(context).inflate(droLayoutId, null);
                    final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                    final TextView desView = (TextView) view.findViewById(R.id.tv_des);
                    final ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                    // Three package names use icons bundled in the app; every other item loads its
                    // icon URL through Glide.
                    if (TextUtils.equals(item.packageName, "breastenlarger.bodyeditor.photoeditor")) {
                        ivIcon.setImageResource(R.drawable.ic_body_editor);
                    } else if (TextUtils.equals(item.packageName, "com.popularapp.periodcalendar")) {
                        ivIcon.setImageResource(R.drawable.icon_pc);
                    } else if (TextUtils.equals(item.packageName, "buttocksworkout.hipsworkouts.forwomen.legworkout")) {
                        ivIcon.setImageResource(R.drawable.ic_butt);
                    } else {
                        com.bumptech.glide.Glide.with(context).load(item.appIcon).into(ivIcon);
                    }

                    AppUtils.setTextOrEmpty(titleView,item.appName);
                    AppUtils.setTextOrEmpty(desView,item.appDes);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The shared AppState flag lets clicks advance the stored index only
                            // once while it stays set, so repeated clicks do not skip items.
                            if (!AppState.getInstance().selfAdIndexChanged) {
                                AppState.getInstance().selfAdIndexChanged = true;
                                int index = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
                                index++;
                                AppPrefs.putInt(context, "ALONE_SELF_ADS_INDEX", index);
                            }
                            if (listener != null) {
                                listener.onAdClick(item);
                                AnalyticsLogger.logEventWithDebugLog(context, "独立推广", "首页点击", item.packageName);
                            } else {
                                try {
                                    // market
                                    Uri uri = Uri.parse(item.marketUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // NEW_TASK is needed because the context need not be an
                                    // Activity; setting the package restricts the intent to that
                                    // store app.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setPackage("com.android.vending");
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 浏览器
                                    try {
                                        Uri uri = Uri.parse(item.marketUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (item.appDes != null) {
                                    AnalyticsLogger.logEventWithDebugLog(context, "独立推广", "结果页点击", item.packageName);
                                }
                            }
                        }
                    });
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing advances the index unless a click already set the AppState
                            // flag, and does not set that flag itself.
                            if (!AppState.getInstance().selfAdIndexChanged) {
                                int index = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
                                index++;
                                AppPrefs.putInt(context, "ALONE_SELF_ADS_INDEX", index);
                            }
                            view.setVisibility(View.GONE);
                            if (item != null) {
                                AnalyticsLogger.logEventWithDebugLog(context, "独立推广", "点击关闭", item.packageName);
                            }
                        }
                    });
                    // With no layout the view is built but never attached, and adShown is left
                    // unchanged.
                    if (adLayout != null) {
                        adShown = true;
                        adLayout.removeAllViews();
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.addView(view);
                        AnalyticsLogger.logEventWithDebugLog(context, "独立推广", "实际显示", item.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adShown;
    }

    public static void loadAds(Context context) {
        int indexAd = AppPrefs.getInt(context, "ALONE_SELF_ADS_INDEX", 0);
        ArrayList<SelfAdItem> list = getSelfAdItems(context);
        // Covers are prefetched only while the stored index still points inside the list, and then
        // for every item, not just those from the index on.
        if (indexAd < list.size()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The ad width is 86% of the screen width, or 75% below 400 px, and the height is half
            // of it: 1080 px gives 928 by 464, 360 px gives 270 by 135.
            int adWidth = dm.widthPixels * 86 / 100;
            if (dm.widthPixels < 400) {
                adWidth = dm.widthPixels * 75 / 100;
            }
            int adHeight = adWidth / 2;
            if (list != null && list.size() > 0) {
                for (SelfAdItem item : list) {
                    if (item != null) {
                        // Glide downloads each cover at the full screen width and the computed
                        // height, without displaying it.
                        com.bumptech.glide.Glide.with(context).load(SelfAdHelper.getAdCoverPath(context, item)).downloadOnly(dm.widthPixels, adHeight);
                    }
                }
                // Setting this flag makes showSelfAdWithListener skip its first-run index reset.
                AppPrefs.putBoolean(context, "HAS_CACHE_ALONE_AD_COVER", true);
            }
        }
    }

    public static String getAdCoverPath(Context context, SelfAdItem ai) {
        String coverImage;
        if (ai == null) {
            coverImage = "";
        } else {
            // The cover URL is the default, so a missing cached file or an exception in the check
            // still returns the URL.
            coverImage = ai.appCover;
            try {
                if (!ai.packageName.equals("") && !ai.appCover.equals("")) {
                    String fileName = new com.obrobex.baseadlib.utils.FileNameGenerator().generate(ai.appCover);
                    // The cached file name is generated from the cover URL inside the ad library's
                    // cache directory; when that file exists its local path replaces the URL.
                    File file = new File(com.obrobex.baseadlib.config.AdLibConfig.getCacheDirPath(context) + "/" + fileName);
                    if (file.exists()) {
                        coverImage = file.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return coverImage;
    }
}
