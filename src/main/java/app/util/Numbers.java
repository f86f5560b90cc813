package app.util;

/**
 * Comparisons of computed fractions.
 */
public abstract class Numbers {

    /**
     * Equal within 1e-6, so a progress summed from parts still counts as 1.0.
     */
    public static boolean approxEquals(double a, double b) {
        // Strictly less, so a difference of exactly 1e-6 counts as unequal.
        return Math.abs(a - b) < 1e-6;
    }
}
