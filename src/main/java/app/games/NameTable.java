package app.games;

import java.util.HashMap;

import app.lang.Language;

/**
 * Each interface language's name in that language, by code, as the language picker shows it; a
 * code without a content language shows as itself.
 */
public class NameTable {
	public HashMap map = new HashMap();

	public NameTable() {
		String[] codes = LanguageManager.getLanguageCodes();
		for (int i = 0; i < codes.length; i++) {
			// The spec comes from app.lang.LanguageManager, not from the app.games one that lists
			// the codes.
			Language language = app.lang.LanguageManager.getInstance().getSpecFor(codes[i]);
			// A code without a spec shows as itself, so "xx" shows "xx".
			map.put(codes[i], language != null ? language.displayName() : codes[i]);
		}
	}
}
