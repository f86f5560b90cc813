/*
 * Publicly re-exposes NumericRounding's static rounding methods, passing each argument straight to
 * the same-named method.
 */
package app.util;

public abstract class NumericConverter extends NumericRounding {

    public static int roundFloatToInt(float total) {
        return NumericRounding.roundFloatToInt(total);
    }

    public static int roundToInt(double d) {
        return NumericRounding.roundToInt(d);
    }
}
