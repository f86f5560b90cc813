/*
 * Static holder for a dirty flag and a pending code, with no logic.
 */
package app.games;

public abstract class LocaleState {

	public static boolean dirty;
	public static String pendingCode;
}
