package app.util;

import java.util.ArrayList;

/**
 * Helpers for lists of short arrays.
 */
public class ShortArrays {

	/**
	 * The list's short arrays joined into one, in list order; null entries add nothing.
	 */
	public static short[] toArray(ArrayList list) {
		// The first pass sizes the result exactly, so the second pass copies without growing a
		// buffer. An empty list gives an empty array.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			// Every non-null entry must be a short[], or the cast throws ClassCastException.
			short[] part = (short[]) list.get(i);
			if (part != null) {
				count += part.length;
			}
		}
		short[] result = new short[count];
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			short[] part = (short[]) list.get(i);
			if (part != null) {
				System.arraycopy(part, 0, result, n, part.length);
				n += part.length;
			}
		}
		return result;
	}
}
