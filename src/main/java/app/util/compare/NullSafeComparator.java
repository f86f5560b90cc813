package app.util.compare;

abstract class NullSafeComparator {

    /**
     * Compare two objects.
     *
     * @param a one object
     * @param b the other object
     * @return the value {@code 0} if {@code a} is equal to {@code b};
     * a value less than {@code 0} if {@code a} is less than {@code b};
     * and a value greater than {@code 0} if {@code a} is greater than {@code b}
     */
    public static int compare(Comparable a, Comparable b) {
        // The same reference, including two nulls, gives 0 without calling compareTo.
        if (a == b) {
            return 0;
        }

        // Null sorts first, so compareTo is only ever called on two non-null values.
        if (a == null) {
            return -1;
        }

        if (b == null) {
            return 1;
        }

        return a.compareTo(b);
    }
}
