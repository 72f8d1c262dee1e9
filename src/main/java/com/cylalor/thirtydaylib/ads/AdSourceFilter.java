/*
 * Reorders and trims an AdEntryList to match a JSON array of short tokens, for three kinds of
 * list: banner with native-banner, native, and interstitial. Each filter method reads that kind's
 * stored config from AdConfigStore and hands it to the matching parse method. The parse method
 * maps each token to an entry by source and type through findAdEntry and then replaces the list's
 * contents in place. The same list object is returned.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.data.AdEntry;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 广告源过滤类
 * 按配置中的顺序筛选广告源，判断条件：广告来源、广告类型
 */
public class AdSourceFilter {

    /**
     * 按本地保存的配置筛选广告源
     */
    public com.obrobex.baseadlib.data.AdEntryList filterPrimaryAds(Context context, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        String adsPrimaryConfig = com.obrobex.baseadlib.config.AdConfigStore.getPrimaryConfig(context);
        return parsePrimaryConfig(adsPrimaryConfig, sourceList);
    }

    /**
     * 按配置筛选广告源
     *
     * @param adsPrimaryConfig JSON数组形式的配置，例如 [\"a-n-h\", \"a-n-r\", \"s\"]
     * @param sourceList       默认的广告源列表
     */
    public com.obrobex.baseadlib.data.AdEntryList parsePrimaryConfig(String adsPrimaryConfig, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        // A null or empty config leaves the list as it is. Otherwise the result follows the array
        // order: each known token picks the first matching entry, tokens that are unknown or have
        // no match are skipped, and a repeated token adds the same entry twice. For example,
        // ["s","a-b-h"] yields the own banner entry followed by banner h.
        if (adsPrimaryConfig != null && !adsPrimaryConfig.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(adsPrimaryConfig);
                ArrayList<AdEntry> configList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    AdEntry item = null;
                    String type = jsonArray.getString(i);

                    if (type.equals("a-b-h")) {// admob banner (h)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.bannerSource, "h", sourceList);

                    } else if (type.equals("a-b-r")) {// admob banner (r)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.bannerSource, "r", sourceList);
                    } else if (type.equals("a-n-h")) {// admob native banner (h)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.nativeBannerSource, "h", sourceList);
                    } else if (type.equals("a-n-r")) {// admob native banner (r)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.nativeBannerSource, "r", sourceList);
                    } else if (type.equals("s")) {// 自有广告
                        item = findAdEntry(com.obrobex.zjad.ZjAdSources.bannerSource, "n", sourceList);
                    }
                    if (item != null) {
                        configList.add(item);
                    }
                }

                // The list is cleared only after the whole array has been read, so malformed JSON
                // throws before this point and leaves the list untouched, while a valid "[]"
                // empties it.
                sourceList.clear();
                sourceList.addAll(configList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sourceList;
    }

    /**
     * 按本地保存的配置筛选native广告源
     */
    public com.obrobex.baseadlib.data.AdEntryList filterSecondaryAds(Context context, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        String adsSecondaryConfig = com.obrobex.baseadlib.config.AdConfigStore.getSecondaryConfig(context);
        return parseSecondaryConfig(adsSecondaryConfig, sourceList);
    }

    /**
     * 按配置筛选native广告源
     *
     * @param adsSecondaryConfig JSON数组形式的配置，例如 [\"a-n-h\", \"a-n-r\", \"s\"]
     * @param sourceList         默认的广告源列表
     */
    public com.obrobex.baseadlib.data.AdEntryList parseSecondaryConfig(String adsSecondaryConfig, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        // Same rules as parsePrimaryConfig, with the native tokens a-n-h, a-n-r and s. Here
        // "a-n-h" selects the native entry, not the native-banner entry it selects in the banner
        // parser.
        if (adsSecondaryConfig != null && !adsSecondaryConfig.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(adsSecondaryConfig);

                ArrayList<AdEntry> configList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AdEntry item = null;
                    String type = jsonArray.getString(i);

                    if (type.equals("a-n-h")) {// admob native (h)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.nativeSource, "h", sourceList);
                    } else if (type.equals("a-n-r")) {// admob native (r)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.nativeSource, "r", sourceList);
                    } else if (type.equals("s")) {// 自有广告
                        item = findAdEntry(com.obrobex.zjad.ZjAdSources.nativeSource, "n", sourceList);
                    }
                    if (item != null) {
                        configList.add(item);
                    }
                }

                sourceList.clear();
                sourceList.addAll(configList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sourceList;
    }

    /**
     * 按本地保存的配置筛选插页广告源
     */
    public com.obrobex.baseadlib.data.AdEntryList filterInterstitialAds(Context context, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        String adsInterstitialConfig = com.obrobex.baseadlib.config.AdConfigStore.getInterstitialConfig(context);
        return parseInterstitialConfig(adsInterstitialConfig, sourceList);
    }

    /**
     * 按配置筛选插页广告源
     *
     * @param adsInterstitialConfig JSON数组形式的配置，例如 [\"a-i-h\",\"a-i-r\"]
     * @param sourceList            默认的广告源列表
     */
    public com.obrobex.baseadlib.data.AdEntryList parseInterstitialConfig(String adsInterstitialConfig, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        // Same rules, with only a-i-h and a-i-r recognized; for example ["a-i-r","a-i-h"] swaps
        // the two interstitial entries.
        if (adsInterstitialConfig != null && !adsInterstitialConfig.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(adsInterstitialConfig);

                ArrayList<AdEntry> configList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AdEntry item = null;
                    String type = jsonArray.getString(i);
                    if (type.equals("a-i-h")) {// admob interstitial (h)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.interstitialSource, "h", sourceList);
                    } else if (type.equals("a-i-r")) {// admob interstitial (r)
                        item = findAdEntry(com.obrobex.admob.AdmobSources.interstitialSource, "r", sourceList);
                    }
                    if (item != null) {
                        configList.add(item);
                    }
                }

                sourceList.clear();
                sourceList.addAll(configList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sourceList;
    }

    /**
     * 从原本的广告源列表中查找来源与类型都匹配的项
     *
     * @param source     广告来源
     * @param type       广告类型
     * @param sourceList 广告源列表
     * @return 匹配项，找不到时为null
     */

    public AdEntry findAdEntry(String source, String type, com.obrobex.baseadlib.data.AdEntryList sourceList) {
        // Returns the first entry with the given source and a matching type: both empty, or both
        // non-empty and equal. type is read only when it is non-empty, so a null type matches
        // only an empty one.
        for (AdEntry src : sourceList) {
            // && binds tighter than ||, so the test reads: both types empty, or both non-empty and
            // equal. The source is compared through the entry's equals, so a null source argument
            // matches nothing.
            if (src.getSource().equals(source)) {
                if ((TextUtils.isEmpty(type) && TextUtils.isEmpty(src.getType()))
                        || (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(src.getType()))
                        && type.equals(src.getType())) {
                    return src;
                }
            }
        }
        return null;
    }

}
