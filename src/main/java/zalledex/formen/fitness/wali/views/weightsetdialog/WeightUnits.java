/*
 * Converts weights between pounds and kilograms by a fixed factor; the two factors are
 * reciprocals.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

public class WeightUnits {

    static final double POUND_TO_KG = 0.45359237;
    static final double KG_TO_POUND = 2.2046226218487757;

    public static double lbToKg(double weight) {
        return weight * POUND_TO_KG;
    }

    public static double kgToLb(double weight) {
        return weight * KG_TO_POUND;
    }
}
