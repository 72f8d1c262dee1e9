/*
 * Holds one mutable static suffix string, which defaults to ".fileprovider".
 */
package com.obrobex.share_lib.state;

public class ProviderConfig {
    public static String authoritySuffix = ".fileprovider";
}
