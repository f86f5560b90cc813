/*
 * Chooses the UI language and country for the selected game and loads its string table.
 * setupLanguage reads the saved language code from preferences under a game-specific key prefix
 * and normalizes it, or falls back to the device language. It writes language, country and
 * interface locale back to preferences and sets shared GameCatalog fields and analytics
 * properties. It then loads strings through PlatformHolder.platform and fills missing entries
 * first from a backup language, then from English. PlatformHolder.platform, the selected game and
 * PreferencesManager must be ready before the call.
 */
package app.storage;

import app.games.CharClassifier;
import app.games.CountryTable;
import app.games.GameCatalog;
import app.games.GameListener;
import app.games.LanguageManager;
import app.game.Preferences;
import app.game.PreferencesManager;
import ads.core.Platform;

import java.io.IOException;

public class LocaleLoader {

	/**
	 * One reader serves every loadStrings call, including the backup and English loads.
	 */
	BinaryStreamReader reader = new BinaryStreamReader();

	public LocaleLoader() {
	}

	private String[] loadStrings(String language, int variant) {
		String[] strings;
		try {
			// The resource name is the language code plus "_strings", e.g. "fr_strings"; it starts
			// with an unsigned 16-bit count followed by that many wide strings.
			ByteSource loaded = PlatformHolder.platform.openResource(language + "_strings", "strings", variant);
			int count = reader.readUnsignedShort(loaded);
			strings = reader.readWideStringArray(count, loaded);
			loaded.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure yields null, which isComplete and fillMissing treat as an absent
			// table.
			strings = null;
		}

		return strings;
	}

	private boolean isComplete(String[] strings) {
		// A null table counts as incomplete, an empty one as complete.
		boolean complete = false;
		if (strings != null) {
			complete = true;

			for (int i = 0; i < strings.length; ++i) {
				if (strings[i] == null) {
					complete = false;
					break;
				}
			}
		}

		return complete;
	}

	private String[] fillMissing(String[] strings, String[] fallback) {
		if (strings == null) {
			// With no table of its own, the fallback is returned as is, possibly null.
			strings = fallback;
		} else if (fallback != null) {
			for (int i = 0; i < strings.length; ++i) {
				if (strings[i] == null) {
					// Entries are matched by index, so the fallback must be at least as long as
					// strings; entries null in both stay null.
					strings[i] = fallback[i];
				}
			}
		}

		return strings;
	}

	public String[] setupLanguage(int variant) {
		int gameId = GameCatalog.getSelectedGame().id;
		// game 33 keeps its settings under its own key prefix
		String prefix;
		if (gameId == 33) {
			prefix = "aa.";
		} else {
			prefix = "";
		}

		// For these games a saved UI language means the initial defaults count as applied, so the
		// flag is set once.
		if (gameId == 3 || gameId == 1 || gameId == 19 || gameId == 15 || gameId == 9) {
			Preferences preferences = PreferencesManager.getInstance().getPreferences();
			if (!preferences.getBoolean(prefix + "initialDefaultParamsSet", false) && preferences.getString(prefix + "uiLanguage.mainCode", null) != null) {
				preferences.putBoolean(prefix + "initialDefaultParamsSet", true);
			}
		}

		Preferences preferences = PreferencesManager.getInstance().getPreferences();
		String language = preferences.getString(prefix + "uiLanguage.mainCode", null);
		// A code longer than two characters other than "phone" is split: "fr_CA" saves "CA" as
		// country when CountryTable knows it and stores "fr"; a 3- or 4-character code is just cut
		// to two characters.
		if (language != null && language.length() > 2 && !language.equals("phone")) {
			String countryCode = null;
			if (language.length() >= 5) {
				countryCode = language.substring(3, 5);
			}

			if (countryCode != null && CountryTable.lookup(countryCode) != null) {
				preferences.putString(prefix + "ui.country_code", countryCode);
			}

			language = language.substring(0, 2);
			preferences.putString(prefix + "uiLanguage.mainCode", language);
		}

		String backupLanguage;
		// No saved code, or "phone", means following the device language in the else branch.
		if (language != null && !language.equals("phone")) {
			String normalized = LanguageManager.getInstance().normalizeLanguage(language);
			// A saved code that normalizes to something else is replaced by English, with locale
			// en_GB and English's fallback saved as backup.
			if (!normalized.equals(language)) {
				preferences.putStringValue(prefix + "interface.locale", "en" + "_GB");
				preferences.putString(prefix + "uiLanguage.mainCode", "en");
				backupLanguage = LanguageManager.getInstance().getFallbackLanguage("en");
				preferences.putString(prefix + "uiLanguage.backupCode", backupLanguage);
				language = "en";
			} else {
				// backupLanguage stays null here; the filling step below derives it when strings
				// are missing.
				backupLanguage = null;
			}
		} else {
			// Both the normalized device code and its fallback are saved, so the next call takes
			// the saved-code branch.
			language = LanguageManager.getInstance().normalizeLanguage(Platform.instance.getLanguageCode());
			preferences.putString(prefix + "uiLanguage.mainCode", language);
			backupLanguage = LanguageManager.getInstance().getFallbackLanguage(language);
			preferences.putString(prefix + "uiLanguage.backupCode", backupLanguage);
		}

		LanguageManager.getInstance().setLanguage(language);
		Platform.instance.getAnalytics().setProperty("h_language", language);
		GameCatalog.provider = app.lang.LanguageManager.getInstance().getSpecFor(GameCatalog.title);
		// Strings are loaded for the final code in language, after setLanguage.
		String[] strings = this.loadStrings(language, variant);
		String savedCountry = preferences.getString(prefix + "ui.country_code", null);
		// With no saved country, one is derived from language and device country and saved, and
		// the locale is chosen: English with variants gives en_US for "US" and en_GB otherwise,
		// other languages store the bare code.
		if (savedCountry == null) {
			String platformCountry = Platform.instance.getCountryCode();
			GameCatalog.packageName = CountryTable.resolveCode(language, platformCountry);
			preferences.putString(prefix + "ui.country_code", GameCatalog.packageName);
			if (language.equals("en")) {
				boolean regionalLocale = CharClassifier.hasEnglishVariants(variant);
				if (regionalLocale) {
					if (GameCatalog.packageName.equals("US")) {
						preferences.putStringValue(prefix + "interface.locale", language + "_US");
					} else {
						preferences.putStringValue(prefix + "interface.locale", language + "_GB");
					}
				} else {
					preferences.putStringValue(prefix + "interface.locale", language);
				}
			} else {
				preferences.putStringValue(prefix + "interface.locale", language);
			}
		} else {
			// A saved country wins over the device's.
			GameCatalog.packageName = savedCountry;
		}

		Platform.instance.getAnalytics().setProperty("h_country", GameCatalog.packageName);
		// The country decides versionCode, which configures a fresh GameListener on each call.
		GameCatalog.versionCode = CountryTable.forCountry(GameCatalog.packageName);
		GameCatalog.listener = new GameListener();
		GameCatalog.listener.configure(GameCatalog.title, GameCatalog.versionCode);
		// fill missing strings from the backup language, then from English
		if (!language.equals("en") && !this.isComplete(strings)) {

			// GameCatalog.subtitle records the language the gaps are filled from.
			GameCatalog.subtitle = backupLanguage;
			if (backupLanguage == null) {
				GameCatalog.subtitle = LanguageManager.getInstance().getFallbackLanguage(language);
				// The derived backup code is saved only when PreferencesManager has a factory.
				if (PreferencesManager.getInstance().getFactory() != null) {
					preferences.putString(prefix + "uiLanguage.backupCode", LanguageManager.getInstance().getFallbackLanguage(language));
				}
			}

			String[] merged = this.fillMissing(strings, this.loadStrings(GameCatalog.subtitle, variant));
			// English is the last resort, skipped when the backup already was English.
			if (!GameCatalog.subtitle.equals("en") && !this.isComplete(merged)) {
				merged = this.fillMissing(merged, this.loadStrings("en", variant));
			}
			strings = merged;
		}

		// May return null when no table, English included, could be read.
		return strings;
	}
}
