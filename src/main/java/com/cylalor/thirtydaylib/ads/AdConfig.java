/*
 * Builds the ordered lists of ad entries that the screens request. Each loader appends fixed
 * native, native-banner, banner or interstitial entries to the caller's AdEntryList, then reorders
 * and trims that same list through one shared AdSourceFilter. For each kind of list, a static JSON
 * string that is neither empty nor "[]" replaces the config returned by AdConfigStore. The screen
 * loaders differ only in the unit ids and layouts they pass to the common helpers. The file also
 * gives access to the ad preference file, records an ad error and answers the remove-ads check.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylalor.thirtydaylib.R;
import com.obrobex.baseadlib.data.AdEntry;

public class AdConfig {
    /**
     * 广告源过滤器
     */
    private static AdSourceFilter adFilter;

    /**
     * Created on first use and then reused by every loader.
     */
    private static AdSourceFilter getAdFilter() {
        if (adFilter == null) {
            adFilter = new AdSourceFilter();
        }
        return adFilter;
    }

    /**
     * Override for the native lists built by loadAdsWithLayout, which passes it to
     * parseSecondaryConfig. Empty or "[]" means AdConfigStore's native config is used instead, so
     * a literal empty array cannot clear the list through this field.
     */
    public static String primaryConfigJson = "[]";
    public static final String[] primarySourceNames = {"Admob Advance", "Fan", "Altamob", "VK", "Self"};
    /**
     * Display names and quoted tokens, aligned by index. A key may hold several tokens, as the
     * first one holds both native h and r, so chosen keys joined with commas inside brackets form
     * an array of the kind the parsers read.
     */
    public static final String[] primarySourceKeys = {"\"a-n-h\",\"a-n-r\"", "\"f-n-h\"", "\"alt\"", "\"vk\"", "\"s\""};

    public static boolean[] primarySourceEnabled = {false, false, false, false, false, false};

    /**
     * Override for loadNativeBannerAds, which passes it to parsePrimaryConfig; empty and "[]" fall
     * back to stored config as for primaryConfigJson.
     */
    public static String secondaryConfigJson = "[]";
    public static final String[] secondarySourceNames = {"Admob Advance", "Fan", "VK", "admob-banner", "fan-banner", "Self"};
    public static final String[] secondarySourceKeys = {"\"a-n-h\", \"a-n-r\"", "\"f-n-h\"", "\"vk\"", "\"a-b-h\", \"a-b-r\"", "\"f-b-h\"", "\"s\""};

    public static boolean[] secondarySourceEnabled = {false, false, false, false, false, false, false};

    /**
     * Override for the interstitial lists built by loadAdsSources, which passes it to
     * parseInterstitialConfig; it follows the same fallback rule.
     */
    public static String interstitialConfigJson = "[]";
    public static final String[] interstitialSourceNames = {"Admob", "Fan", "MOPUB", "VK"};
    public static final String[] interstitialSourceKeys = {"\"a-i-h\", \"a-i-r\"", "\"f-i-h\",\"f-i-r\"", "\"mopub\"", "\"vk\""};

    public static boolean[] interstitialSourceEnabled = {false, false, false, false};

    private static String unusedConfigText = "";
    private static int unusedIndexA = -1;
    private static int unusedIndexB = -1;
    private static int unusedIndexC = -1;

    /**
     * 广告统一配置
     */
    //默认55分钟
    public static long cacheIntervalMs = 55 * 60 * 1000L;
    public static String unusedTextN = "";
    public static String unusedTextO = "";
    /**
     * In each group, the first and second unit ids become the "h" and "r" entries in the loaders
     * below.
     */
    public static String groupPFirstAdUnit = "ca-app-pub-0000000000000000/0000000001";
    public static String groupPSecondAdUnit = "ca-app-pub-0000000000000000/0000000002";
    public static String groupPUnusedR = "";
    public static String groupPUnusedS = "";
    public static String groupPUnusedT = "";

    public static String groupVUnusedU = "";
    public static String groupVFirstAdUnit = "ca-app-pub-0000000000000000/0000000003";
    public static String groupVSecondAdUnit = "ca-app-pub-0000000000000000/0000000004";

    public static String groupVUnusedX = "";
    public static String groupVUnusedY = "";
    public static String groupVUnusedZ = "";
    public static String groupBUnusedA = "";
    /**
     * This is the only field passed as an adx id: loadGroupBAds forwards it, and loadAdsSources
     * adds it as an extra on the h entry only when it is non-empty.
     */
    public static String groupBAdxId = "";

    public static String groupBFirstAdUnit = "ca-app-pub-0000000000000000/0000000005";
    public static String groupBSecondAdUnit = "ca-app-pub-0000000000000000/0000000006";

    public static String groupBUnusedE = "";
    public static String groupBUnusedF = "";
    public static String groupBUnusedG = "";
    public static String unusedH = "";
    public static String unusedI = "";
    public static String unusedJ = "";
    public static String unusedK = "";
    public static String unusedL = "";
    public static String unusedM = "";
    public static String unusedN = "";
    public static String unusedO = "";
    public static String unusedP = "";
    public static String unusedQ = "";
    public static String unusedR2 = "";
    public static String unusedS = "";
    public static String unusedT = "";
    public static String calendarUnusedU = "";
    public static String calendarFirstAdUnit = "ca-app-pub-0000000000000000/0000000007";
    public static String calendarSecondAdUnit = "ca-app-pub-0000000000000000/0000000008";
    public static int calendarUnusedX = 0;
    public static String calendarUnusedY = "";
    public static String resultUnusedZ = "";
    public static String resultFirstAdUnit = "ca-app-pub-0000000000000000/0000000009";
    public static String resultSecondAdUnit = "ca-app-pub-0000000000000000/0000000010";
    public static int resultUnusedAc = 0;
    public static String resultUnusedAd = "YOUR_SLOT_ID_1";
    public static String tipsUnusedAe = "";

    public static String tipsFirstAdUnit = "ca-app-pub-0000000000000000/0000000011";
    public static String tipsSecondAdUnit = "ca-app-pub-0000000000000000/0000000012";
    public static int tipsUnusedAh = 0;
    public static String tipsUnusedAi = "YOUR_SLOT_ID_2";
    public static int secondaryUnusedAj = 0;
    public static String secondaryUnusedAk = "YOUR_SLOT_ID_3";
    public static int tertiaryUnusedAl = 0;
    public static String tertiaryUnusedAm = "";

    public static String unusedAn = "";
    public static String unusedAo = "";
    public static String unusedAp = "";
    public static int unusedAq = 0;
    public static String unusedAr = "";
    public static String restUnusedAs = "";
    public static String restFirstAdUnit = "ca-app-pub-0000000000000000/0000000013";
    public static String restSecondAdUnit = "ca-app-pub-0000000000000000/0000000014";
    public static int restUnusedAv = 0;
    public static String restUnusedAw = "";
    public static int unusedAx = 0;
    public static String unusedAy = "";

    /**
     * 加载广告数据
     */

    //tips
    public static com.obrobex.baseadlib.data.AdEntryList loadTipsAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        // Each screen loader here adds the same three native entries; only the unit ids and the
        // layout resource put in each entry's extras differ.
        return loadAdsWithLayout(context, itemsCache, tipsFirstAdUnit, tipsSecondAdUnit, tipsUnusedAe, tipsUnusedAh, tipsUnusedAi, R.layout.ad_tips_native_card_result);
    }

    //结果页
    public static com.obrobex.baseadlib.data.AdEntryList loadResultAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        return loadAdsWithLayout(context, itemsCache, resultFirstAdUnit, resultSecondAdUnit, resultUnusedZ, resultUnusedAc, resultUnusedAd, R.layout.ad_native_card_result);
    }

    //日历
    public static com.obrobex.baseadlib.data.AdEntryList loadCalendarAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        return loadAdsWithLayout(context, itemsCache, calendarFirstAdUnit, calendarSecondAdUnit, calendarUnusedU, calendarUnusedX, calendarUnusedY, R.layout.ad_native_card_calendar);
    }

    //休息和暂停界面
    public static com.obrobex.baseadlib.data.AdEntryList loadRestAndPauseAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        return loadAdsWithLayout(context, itemsCache, restFirstAdUnit, restSecondAdUnit, restUnusedAs, restUnusedAv, restUnusedAw, R.layout.layout_ad_rest_and_pause);
    }

    public static com.obrobex.baseadlib.data.AdEntryList loadSecondaryAds(Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        // 广告单元ID(h)
        String sInterstitialHotId = "ca-app-pub-0000000000000000/0000000015";
        // 广告单元ID(r)
        String sInterstitialRecentId = "ca-app-pub-0000000000000000/0000000016";

        // These local ids go into native entries with no layout extra.
        return loadAdsWithoutLayout(context, itemsCache, sInterstitialHotId, sInterstitialRecentId, "", secondaryUnusedAj, secondaryUnusedAk);
    }

    public static com.obrobex.baseadlib.data.AdEntryList loadTertiaryAds(Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        // 广告单元ID(h)
        String sInterstitialHotId = "ca-app-pub-0000000000000000/0000000017";

        // 广告单元ID(r)
        String sInterstitialRecentId = "ca-app-pub-0000000000000000/0000000018";

        // Same shape as loadSecondaryAds, with its own pair of unit ids.
        return loadAdsWithoutLayout(context, itemsCache, sInterstitialHotId, sInterstitialRecentId, "", tertiaryUnusedAl, tertiaryUnusedAm);
    }

    /*
     * 不带layout的广告源
     */
    public static com.obrobex.baseadlib.data.AdEntryList loadAdsWithoutLayout(Context context,//
                                                                com.obrobex.baseadlib.data.AdEntryList itemsCache, //
                                                                String admobAdsUnitIdRecommend, //
                                                                String admobAdsUnitIdUrgent, //
                                                                String fanAdsUnitIdRecommend, //
                                                                int fid, String adsName) {
        // A layoutId of 0 means no layout_id extra is added.
        return loadAdsWithLayout(context, itemsCache, admobAdsUnitIdRecommend, admobAdsUnitIdUrgent, fanAdsUnitIdRecommend, fid, adsName, 0);
    }

    /**
     * Appends three native entries (h, r and own source) after whatever itemsCache already holds,
     * then filters the whole list. The caller's list is changed and also returned. If it already
     * holds an entry with the same source and type, that earlier entry wins, because lookup
     * returns the first match.
     */
    public static com.obrobex.baseadlib.data.AdEntryList loadAdsWithLayout(Context context,//
                                                             com.obrobex.baseadlib.data.AdEntryList itemsCache, //
                                                             String admobAdsUnitIdRecommend, //
                                                             String admobAdsUnitIdUrgent, //
                                                             String fanAdsUnitIdRecommend, //
                                                             int fid, String adsName, int layoutId) {
        // Before filtering the new entries follow the cache's existing ones in the order h, r, own
        // source; with no override and an empty stored config, that is the order the caller gets.
        com.obrobex.baseadlib.data.AdParams admobHot = new com.obrobex.baseadlib.data.AdParams(admobAdsUnitIdRecommend);// admob热点广告源
        if (layoutId != 0) {//如果layoutId=0，表示不需要layout；否在需要加入layout_id
            admobHot.getExtras().putInt("layout_id", layoutId);
        }
        AdEntry admobEntryHot = new AdEntry(com.obrobex.admob.AdmobSources.nativeSource, "h", admobHot);
        itemsCache.add(admobEntryHot);

        com.obrobex.baseadlib.data.AdParams admobUrgent = new com.obrobex.baseadlib.data.AdParams(admobAdsUnitIdUrgent);// admob惊慌广告源
        if (layoutId != 0) {
            admobUrgent.getExtras().putInt("layout_id", layoutId);
        }
        AdEntry admobEntryUrgent = new AdEntry(com.obrobex.admob.AdmobSources.nativeSource, "r", admobUrgent);
        itemsCache.add(admobEntryUrgent);

        // The own-source entry has an empty unit id and type "n", which is the entry the "s"
        // config token selects.
        com.obrobex.baseadlib.data.AdParams ZJ = new com.obrobex.baseadlib.data.AdParams("");// 自有源
        if (layoutId != 0) {
            ZJ.getExtras().putInt("layout_id", layoutId);
        }
        AdEntry admobEntryZJ = new AdEntry(com.obrobex.zjad.ZjAdSources.nativeSource, "n", ZJ);
        itemsCache.add(admobEntryZJ);

        // Example: with primaryConfigJson set to ["s","a-n-h"] the list becomes own source then h;
        // r is dropped, and tokens the parser does not know, such as "f-n-h", are skipped.
        if (!TextUtils.isEmpty(primaryConfigJson) && !primaryConfigJson.equals("[]")) {
            itemsCache = getAdFilter().parseSecondaryConfig(primaryConfigJson, itemsCache);
            return itemsCache;
        } else {
            // Falls back to the native config held by AdConfigStore; if that is null or empty, the
            // list comes back unchanged.
            itemsCache = getAdFilter().filterSecondaryAds(context, itemsCache);
            return itemsCache;
        }

    }

    /**
     * nativeBanner的数据加载
     */
    public static com.obrobex.baseadlib.data.AdEntryList loadNativeBannerAds(Context context, //
                                                               com.obrobex.baseadlib.data.AdEntryList itemsCache) {//
        // Five entries in order: native-banner h and r, the own banner source, then plain banner h
        // and r. Only the first three carry the native_banner_ad_style_b layout.
        com.obrobex.baseadlib.data.AdParams admobHot = new com.obrobex.baseadlib.data.AdParams("ca-app-pub-0000000000000000/0000000019");// admob热点广告源
        admobHot.getExtras().putInt("layout_id", R.layout.native_banner_ad_style_b);
        AdEntry admobEntryHot = new AdEntry(com.obrobex.admob.AdmobSources.nativeBannerSource, "h", admobHot);
        itemsCache.add(admobEntryHot);

        com.obrobex.baseadlib.data.AdParams admobUrgent = new com.obrobex.baseadlib.data.AdParams("ca-app-pub-0000000000000000/0000000020");// admob惊慌广告源
        admobUrgent.getExtras().putInt("layout_id", R.layout.native_banner_ad_style_b);
        AdEntry admobEntryUrgent = new AdEntry(com.obrobex.admob.AdmobSources.nativeBannerSource, "r", admobUrgent);
        itemsCache.add(admobEntryUrgent);

        com.obrobex.baseadlib.data.AdParams ZJ = new com.obrobex.baseadlib.data.AdParams("");// 自有源
        ZJ.getExtras().putInt("layout_id", R.layout.native_banner_ad_style_b);
        AdEntry admobEntryZJ = new AdEntry(com.obrobex.zjad.ZjAdSources.bannerSource, "n", ZJ);
        itemsCache.add(admobEntryZJ);

        com.obrobex.baseadlib.data.AdParams admobBannerHot = new com.obrobex.baseadlib.data.AdParams("ca-app-pub-0000000000000000/0000000021");// admob热点广告源
        AdEntry admobEntryBannerHot = new AdEntry(com.obrobex.admob.AdmobSources.bannerSource, "h", admobBannerHot);
        itemsCache.add(admobEntryBannerHot);

        com.obrobex.baseadlib.data.AdParams admobBannerUrgent = new com.obrobex.baseadlib.data.AdParams("ca-app-pub-0000000000000000/0000000022");// admob惊慌广告源
        AdEntry admobEntryBannerUrgent = new AdEntry(com.obrobex.admob.AdmobSources.bannerSource, "r", admobBannerUrgent);
        itemsCache.add(admobEntryBannerUrgent);

        // Here the override is secondaryConfigJson and the parser is the banner one, whose tokens
        // are a-b-h, a-b-r, a-n-h, a-n-r and s; for example ["a-b-h","s"] keeps plain banner h
        // followed by the own banner entry.
        if (!TextUtils.isEmpty(secondaryConfigJson) && !secondaryConfigJson.equals("[]")) {
            itemsCache = getAdFilter().parsePrimaryConfig(secondaryConfigJson, itemsCache);
        } else {
            itemsCache = getAdFilter().filterPrimaryAds(context, itemsCache);
        }

        return itemsCache;
    }

    /**
     * Passes groupBAdxId as the adx id, whereas the group V and P loaders go through
     * loadAdsDefaultAdx, which passes none.
     */
    public static com.obrobex.baseadlib.data.AdEntryList loadGroupBAds(Context context, //
                                                         com.obrobex.baseadlib.data.AdEntryList itemsCache) {//
        return loadAdsSources(context, itemsCache, //
                groupBAdxId, groupBFirstAdUnit, groupBSecondAdUnit, groupBUnusedE, groupBUnusedF, //
                groupBUnusedA, groupBUnusedG);
    }

    public static com.obrobex.baseadlib.data.AdEntryList loadGroupVAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        return loadAdsDefaultAdx(context, itemsCache, //
                groupVFirstAdUnit, groupVSecondAdUnit, groupVUnusedX, groupVUnusedY, //
                groupVUnusedU, groupVUnusedZ);
    }

    public static com.obrobex.baseadlib.data.AdEntryList loadGroupPAds(final Context context, com.obrobex.baseadlib.data.AdEntryList itemsCache) {
        return loadAdsDefaultAdx(context, itemsCache, //
                groupPFirstAdUnit, groupPSecondAdUnit, groupPUnusedR, groupPUnusedS, //
                unusedTextO, groupPUnusedT);
    }

    /**
     * Fixes the adx id as empty, so loadAdsSources adds no adx_id extra.
     */
    private static com.obrobex.baseadlib.data.AdEntryList loadAdsDefaultAdx(Context context, //
                                                              com.obrobex.baseadlib.data.AdEntryList itemsCache, //
                                                              String admobHotAdsId, //
                                                              String admobUrgentAdsId, //
                                                              String fanHotAdsUnitId, //
                                                              String fanUrgentAdsUnitId, //
                                                              String adxKeyA, //
                                                              String adxKeyB) {
        return loadAdsSources(context, itemsCache, "", admobHotAdsId, //
                admobUrgentAdsId, fanHotAdsUnitId, fanUrgentAdsUnitId, adxKeyA, adxKeyB);
    }

    /**
     * Appends interstitial h, which carries adx_id when adxId is non-empty, and interstitial r
     * with no extras, then filters the list in place. The filter uses interstitialConfigJson or
     * AdConfigStore's interstitial config and recognizes only a-i-h and a-i-r, so ["a-i-r"] leaves
     * just the r entry.
     */
    private static com.obrobex.baseadlib.data.AdEntryList loadAdsSources(Context context, //
                                                           com.obrobex.baseadlib.data.AdEntryList itemsCache, //
                                                           String adxId, //
                                                           String admobHotAdsId, //
                                                           String admobUrgentAdsId, //
                                                           String fanHotAdsUnitId, //
                                                           String fanUrgentAdsUnitId, //
                                                           String adxKeyA, //
                                                           String adxKeyB) {

        /*
         * admob interstitial-h
         */
        com.obrobex.baseadlib.data.AdParams admobHot = new com.obrobex.baseadlib.data.AdParams(admobHotAdsId);// admob热点广告源
        if (!TextUtils.isEmpty(adxId)) {
            admobHot.getExtras().putString("adx_id", adxId);
        }
        AdEntry admobEntryHot = new AdEntry(com.obrobex.admob.AdmobSources.interstitialSource, "h", admobHot);
        itemsCache.add(admobEntryHot);

        /*
         * admob interstitial-r
         */
        AdEntry admobEntryUrgent = new AdEntry(com.obrobex.admob.AdmobSources.interstitialSource, "r", new com.obrobex.baseadlib.data.AdParams(admobUrgentAdsId));
        itemsCache.add(admobEntryUrgent);

        if (!TextUtils.isEmpty(interstitialConfigJson) && !interstitialConfigJson.equals("[]")) {
            itemsCache = getAdFilter().parseInterstitialConfig(interstitialConfigJson, itemsCache);
            return itemsCache;
        } else {
            itemsCache = getAdFilter().filterInterstitialAds(context, itemsCache);
            return itemsCache;
        }
    }

    /**
     * Prefs
     */
    public static android.content.SharedPreferences getAdPrefs(Context context) {
        // Private preference file named "Global"; recordAdError writes its keys here.
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    /**
     * 记录广告错误码和出错时间
     */
    public static void recordAdError(Context context) {
        // Always stores code 1 with the current wall-clock time in milliseconds, overwriting any
        // earlier record. apply() updates the in-memory values at once and writes to disk
        // asynchronously.
        final android.content.SharedPreferences sp = getAdPrefs(context);
        android.content.SharedPreferences.Editor editor = sp.edit();

        int adErrorCode = 1;
        long adErrorTime = System.currentTimeMillis();

        editor.putInt("ad_error_code", adErrorCode);
        editor.putLong("ad_error_time", adErrorTime);
        editor.apply();
    }

    public static boolean shouldShowAds(Context context) {
        // Returns true unless the remove_ads preference reads true; false is passed as its
        // default.
        return !Prefs.getBoolean(context, "remove_ads", false);
    }
}
