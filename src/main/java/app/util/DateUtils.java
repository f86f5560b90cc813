package app.util;

/**
 * Whole days between two times in milliseconds.
 */
public abstract class DateUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Counts whole days from the first time to the second; negative when the second is earlier.
     */
    public static long daysBetween(long from, long to) {
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
        return (to - from) / DAY;
    }
}
