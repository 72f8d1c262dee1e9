// Stand-in for the ad library's AdMob source names (com.obrobex.admob): keys that tell the sources apart.
package com.obrobex.admob;

public class AdmobSources {
    public static String nativeSource = "admob_native";
    public static String nativeBannerSource = "admob_native_banner";
    public static String bannerSource = "admob_banner";
    public static String interstitialSource = "admob_interstitial";
}
