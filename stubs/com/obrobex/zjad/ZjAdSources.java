// Stand-in for the ad library's own-ad source names (com.obrobex.zjad): keys that tell the sources apart.
package com.obrobex.zjad;

public class ZjAdSources {
    public static String nativeSource = "zj_native";
    public static String bannerSource = "zj_banner";
}
