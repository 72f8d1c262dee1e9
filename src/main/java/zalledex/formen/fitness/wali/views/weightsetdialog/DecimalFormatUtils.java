/*
 * Rounds a numeric string to two decimals, half up, and returns plain notation, optionally without
 * trailing zeros; blank or unparsable input returns "".
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import java.math.BigDecimal;

public class DecimalFormatUtils {

    public static String formatDecimal(String s) {
        return formatDecimal(s, true);
    }

    public static String formatDecimal(String s, boolean strip) {
        s = s.trim();
        if (s.length() == 0) {
            return "";
        }
        String result = "";

        try {
            BigDecimal decimal = new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (strip) {
                // "2.50" gives "2.5" and "100" gives "100", since toPlainString spells out the
                // 1E+2 that stripping yields.
                result = decimal.stripTrailingZeros().toPlainString();
            } else {
                result = decimal.toPlainString();
            }
        } catch (Exception e) {

        }

        return result;
    }
}
