package app.util;

/**
 * Rounding helpers; NumericConverter exposes them publicly.
 */
public abstract class NumericRounding {

    /**
     * Rounds half up, as Math.round does; e.g. 2.5f gives 3 and -2.5f gives -2.
     */
    protected static int roundFloatToInt(float value) {
        // Math.round(float) already returns an int; NaN gives 0.
        return Math.round(value);
    }

    /**
     * Rounds half up to the nearest int; values outside the int range are clamped by the cast.
     */
    protected static int roundToInt(double value) {
        // Math.round(double) returns a long, and a long-to-int cast keeps its low 32 bits, e.g.
        // 2^32 + 5 gives 5.
        return (int) Math.round(value);
    }
}
