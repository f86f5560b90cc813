/*
 * Keeps one shared instance that decides which UI languages can be chosen, builds the
 * interface-locale and country settings items, and reacts to their changes as a ChangeListener.
 * The constructor filters the fixed code list by the selected game's excluded languages. A locale
 * change writes preferences and the static GameCatalog fields through applyLanguage. It then
 * either hands off to DictionaryListeners, leaving pendingLanguage for finishLanguageChange, or
 * logs the language and refreshes the visible screen. getInterfaceLocaleSetting must run before
 * the first change arrives, because onChanged reads that item's owner first.
 */
package app.games;

import app.game.BaseSetting;
import app.game.BaseSettingsFragment;
import app.game.ChangeListener;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.game.SettingsAdapter;
import app.game.SettingsItem;
import app.game.SettingsOwner;
import app.screen.BasePage;
import app.screen.BaseScreen2;
import app.screen.Events;

import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import messaging.LanguageNotifier;

public class LanguageManager implements ChangeListener {

	/**
	 * Built lazily by getInterfaceLocaleSetting and shared statically, so every caller gets the
	 * same item; its owner is how onChanged recognises locale changes.
	 */
	public static SettingsItem interfaceLocaleSetting;
	public static SettingsItem countryCodeValue;
	/**
	 * Created once by getCountryCodeSetting; its owner is how onChanged recognises country
	 * changes.
	 */
	public static SettingsItem countryCodeSetting;
	
	private static LanguageManager instance;
	/**
	 * Master list of codes; exclusions are applied against it, and detectLanguage checks against
	 * it with no exclusions.
	 */
	private static String[] languageCodes = {"en", "af", "ar", "az", "be", "bg", "bs", "ca", "cs", "da", "de", "el", "es", "et",
		"fi", "fa", "fr", "gl", "he", "hi", "hr", "hu", "hy", "id", "it", "ka", "lt", "lv", "ms", "nl", "no", "pl", "pt", 
		"ro", "ru", "sh", "sk", "sl", "sq", "sr", "sv", "th", "tl", "tr", "uk", "ur", "vi"};
	
	/**
	 * Cached by getLocalizedNames; entry n belongs to the nth non-excluded code, which
	 * getInterfaceLocaleSetting relies on when it walks languageCodes.
	 */
	private String[] localizedNames;
	/**
	 * Only bg, sr and uk get entries, all pointing to ru.
	 */
	private HashMap fallbackLanguages;
	private HashSet supportedLanguages;
	/**
	 * Same contents as supportedLanguages in list order; the set serves the membership tests in
	 * normalizeLanguage and isSupportedLanguage.
	 */
	private ArrayList supportedLanguageList;
	private ArrayList countryListeners;
	private ArrayList flagListeners;
	private LanguageNotifier languageNotifier;
	private NameTable nameTable;
	/**
	 * Stays null when the game lists no exclusions, and every use checks for that.
	 */
	private HashSet excludedLanguages;
	
	/**
	 * Language in effect before a change that a DictionaryListener accepted; null when no change
	 * is waiting.
	 */
	private String pendingLanguage;
	
	private LanguageManager(Settings gamePackage) {
		fallbackLanguages = new HashMap();
		supportedLanguages = new HashSet();
		supportedLanguageList = new ArrayList();
		countryListeners = new ArrayList();
		flagListeners = new ArrayList();
		languageNotifier = new LanguageNotifier();
		nameTable = new NameTable();
		
		fallbackLanguages.put("bg", "ru");
		fallbackLanguages.put("sr", "ru");
		fallbackLanguages.put("uk", "ru");
		
		if (gamePackage != null && gamePackage.excludedLanguages != null) {
			excludedLanguages = new HashSet();
			
			for (String code : gamePackage.excludedLanguages) {
				excludedLanguages.add(code);
			}
			
			int variant = gamePackage.id;
			// These additions happen only inside the exclusion block, so on iOS a game with no
			// exclusion list keeps ar and lv.
			if (Platform.instance != null && Platform.instance.getOsType() == OsType.IOS && variant != 31) {
				if (!excludedLanguages.contains("ar")) excludedLanguages.add("ar");
				if (!excludedLanguages.contains("lv")) excludedLanguages.add("lv");
			}
		}
		
		for (String code : languageCodes) {
			if (excludedLanguages == null || !excludedLanguages.contains(code)) {
				supportedLanguages.add(code);
				supportedLanguageList.add(code);
			}
		}
	}
	
	/**
	 * Persists the main code, points GameCatalog at the matching language spec, notifies its
	 * listener with the current versionCode and re-sends the selected game's id to the platform;
	 * onChanged and finishLanguageChange both go through it.
	 */
	private void applyLanguage(Preferences preferences, String language) {
		preferences.putString(BaseSettingsFragment.version + "uiLanguage.mainCode", language);
		
		GameCatalog.title = language;
		GameCatalog.provider = app.lang.LanguageManager.getInstance().getSpecFor(GameCatalog.title);
		GameCatalog.listener.notifyChanged(GameCatalog.title, GameCatalog.versionCode);
		
		Settings selectedGame = GameCatalog.getSelectedGame();
		Platform.instance.setVariant(selectedGame.id);
	}
	
	/**
	 * Since normalizeLanguage already turns unsupported codes into en, the loop mainly catches la,
	 * which normalizeLanguage returns unchanged but the list lacks, so it becomes en.
	 */
	private String detectLanguage() {
		String lang = normalizeLanguage(Platform.instance.getLanguageCode());
		
		for (String code : languageCodes) {
			if (code.equals(lang)) return lang;
		}
		
		return "en";
	}
	
	/**
	 * Created on the first call from whichever game is selected then; selecting another game later
	 * does not rebuild the supported list.
	 */
	public static LanguageManager getInstance() {
		if (instance == null) {
			Settings selectedGame = GameCatalog.getSelectedGame();
			instance = new LanguageManager(selectedGame);
		}
		
		return instance;
	}
	
	/**
	 * Walks codes in order and skips excluded ones, so positions line up with
	 * supportedLanguageList.
	 */
	private String[] localizeNames(String[] codes) {
		String[] names = new String[codes.length - (excludedLanguages == null ? 0 : excludedLanguages.size())];
		int position = 0;
		
		for (int i = 0; i < codes.length; i++) {
			if (excludedLanguages == null || !excludedLanguages.contains(codes[i])) {
				names[position++] = getLocalizedName(codes[i]);
			}
		}
		
		return names;
	}
	
	public static String[] getLanguageCodes() {
		return languageCodes;
	}
	
	/**
	 * Sends a one-parameter analytics event named by endpoint; nothing is written to preferences.
	 */
	private void saveSetting(String endpoint, String key, String value) {
		Analytics analytics = Platform.instance.getAnalytics();
		Object info = analytics.createEvent();
		
		analytics.setParam(info, key, value);
		analytics.sendEvent(info, endpoint);
	}
	
	@Override
	public void onChanged(SettingsOwner owner) {
		System.out.println("Language settings have changed");
		BaseSetting setting = (BaseSetting)owner;
		
		if (owner == interfaceLocaleSetting.getOwner()) {
			Preferences preferences = PreferencesManager.getInstance().getPreferences();
			String value = setting.getStoredValue(BaseSettingsFragment.version + "interface.locale");
			
			// A value of the form xx_YY carries a country: en_GB gives country GB and language en.
			// Any other value longer than two characters is cut to two letters and stores a null
			// country.
			if (value.length() > 2) {
				String countryCode = null;
				if (value.length() == 5) countryCode = value.substring(3, 5);
				value = value.substring(0, 2);
				
				preferences.putString(BaseSettingsFragment.version + "ui.country_code", countryCode);
				GameCatalog.packageName = countryCode;
				GameCatalog.versionCode = CountryTable.forCountry(countryCode);
			}
			
			// Captured before applyLanguage overwrites GameCatalog.title.
			String oldLanguage = GameCatalog.title;
			applyLanguage(preferences, value);
			
			// once a listener accepts the new language, the change waits for finishLanguageChange
			boolean accepted = false;
			// Listeners are asked in order until one returns true; once accepted is set, the
			// remaining listeners are not called.
			for (DictionaryListener listener : (ArrayList<DictionaryListener>)countryListeners) {
				if (!accepted && !listener.onDictionarySwitch(value)) continue;
				accepted = true;
			}
			
			if (accepted) {
				// finishLanguageChange(false) writes this earlier language back and reapplies it,
				// while finishLanguageChange(true) keeps the new one and only logs it.
				pendingLanguage = oldLanguage;
			}
			else {
				// Sends the h_lang event for the language now in effect.
				saveLanguageCode(null);
				
				// Texts are updated before the screen is shown so it appears in the new language;
				// depending on the last game, either the default view is shown or a BasePage gives
				// way to its parent.
				if (CharClassifier.usesRootScreen(GameCatalog.getLastGame().id)) {
					BaseScreen2 toShow = Events.Tracker.getDefaultView();
					if (toShow != null) toShow.updateTexts();
					Events.Tracker.showScreen(toShow);
				}
				else {
					BaseScreen2 currentScreen = Events.Tracker.getCurrentScreen();
					
					if (currentScreen instanceof BasePage) {
						BaseScreen2 toShow = ((BasePage)currentScreen).getParentScreen();
						if (toShow != null) toShow.updateTexts();
						Events.Tracker.showScreen(toShow);
					}
				}
			}
			
			// Runs in both outcomes, so subscribers hear the new language even while the change is
			// pending.
			languageNotifier.announce(value);
		}
		else if (owner == countryCodeSetting.getOwner()) {
			String value = setting.getStoredValue(BaseSettingsFragment.version + "ui.country_code");
			// Updates the country, records it as an analytics user property, recomputes
			// versionCode, notifies GameCatalog's listener, hands each FlagListener the flag image
			// for the code and finally sends the h_ctry event.
			GameCatalog.packageName = value;
			
			Analytics analytics = Platform.instance.getAnalytics();
			analytics.setProperty("h_country", value);
			
			GameCatalog.versionCode = CountryTable.forCountry(GameCatalog.packageName);
			GameCatalog.listener.notifyChanged(GameCatalog.title, GameCatalog.versionCode);
			
			Iterator flagIterator = flagListeners.iterator();
			while (flagIterator.hasNext()) ((FlagListener)flagIterator.next()).flagUpdated(GameCatalog.flagImages.get(value));
			
			saveSetting("h_ctry", "country_code", value);
		}
		else if (owner == countryCodeValue.getOwner()) {
			// Copies the stored fallback code into GameCatalog.subtitle and re-sends the game id
			// to the platform.
			GameCatalog.subtitle = setting.getStoredValue(BaseSettingsFragment.version + "uiLanguage.backupCode");
			Settings selectedGame = GameCatalog.getSelectedGame();
			Platform.instance.setVariant(selectedGame.id);
		}
	}
	
	public void addCountryListener(DictionaryListener listener) {
		countryListeners.add(listener);
	}
	
	/**
	 * Built once from CountryTable.flags, using each country's name and code and flag/CODE.png;
	 * later calls return the cached item whatever screen is passed.
	 */
	public SettingsItem getCountryCodeSetting(BaseSettingsFragment screen) {
		if (countryCodeSetting != null) return countryCodeSetting;
		
		ArrayList flags = CountryTable.flags;
		SettingsAdapter countryTable = new SettingsAdapter();
		countryTable.setListener(this);
		countryTable.setScale(1.5);
		
		for (Country country : (ArrayList<Country>)flags) {
			countryTable.addWithSubtitle(country.name, country.code, "flag/" + country.code + ".png");
		}
		
		countryCodeSetting = new SettingsItem(LanguageIds.COUNTRY_FLAG, BaseSettingsFragment.getVersion() + "ui.country_code", countryTable);
		return countryCodeSetting;
	}
	
	/**
	 * Example: uk gives ru, fr gives en, and null also gives en because HashMap accepts a null
	 * key.
	 */
	public String getFallbackLanguage(String language) {
		String fallback = (String)fallbackLanguages.get(language);
		return fallback == null ? "en" : fallback;
	}
	
	public SettingsItem getInterfaceLocaleSetting(BaseSettingsFragment screen) {
		if (interfaceLocaleSetting != null) return interfaceLocaleSetting;
		
		// Fills localizedNames, which the loop below indexes with nameIndex.
		getLocalizedNames();
		SettingsAdapter localeTable = new SettingsAdapter();
		localeTable.setListener(this);
		localeTable.setScale(1.5);
		boolean addedBritish = false;
		int nameIndex = 0;
		
		Settings selectedGame = GameCatalog.getSelectedGame();
		int variant = selectedGame.id;
		
		for (int i = 0; i < languageCodes.length; i++) {
			if (excludedLanguages == null || !excludedLanguages.contains(languageCodes[i])) {
				int flagIndex = CountryTable.flagIndexOf(languageCodes[i]);
				if (flagIndex == 12) flagIndex = 4;
				Country flag = CountryTable.flagAt(flagIndex);
				
				// For games with English variants one language slot becomes two entries, en_GB and
				// en_US; nameIndex still advances once, so later names stay aligned with their
				// codes.
				if (languageCodes[i].equals("en") && CharClassifier.hasEnglishVariants(variant)) {
					localeTable.addWithSubtitle("British English", "en_GB", "flag/GB.png");
					localeTable.addWithSubtitle("US English", "en_US", "flag/US.png");
					addedBritish = true;
					nameIndex++;
				}
				else {
					localeTable.addWithSubtitle(localizedNames[nameIndex], languageCodes[i], "flag/" + flag.code + ".png");
					nameIndex++;
				}
			}
		}
		
		// Sorting first and then moving en_US and en_GB forward keeps the two English entries at
		// the top rather than where sorting placed them.
		localeTable.sortEntries();
		if (addedBritish) {
			localeTable.moveToFront("en_US");
			localeTable.moveToFront("en_GB");
		}
		
		interfaceLocaleSetting = new SettingsItem(LanguageIds.INTERFACE_LOCALE, BaseSettingsFragment.version + "interface.locale", localeTable);
		// Must follow the assignment above, since updateFlagSize reads interfaceLocaleSetting.
		updateFlagSize(Platform.instance.getConfig());
		
		return interfaceLocaleSetting;
	}
	
	public String getLocalizedName(String langCode) {
		return (String)nameTable.map.get(langCode);
	}
	
	/**
	 * Maps platform aliases to listed codes: in and jv become id, and nb and nn become no. For
	 * games other than 31, ms becomes id, bs becomes hr and be becomes ru. Null and any code
	 * outside the supported set give en, except la, which returns before that check.
	 */
	public String normalizeLanguage(String language) {
		if (language == null) return "en";
		
		Settings selectedGame = GameCatalog.getSelectedGame();
		
		if (language.equals("in")) return "id";
		if (selectedGame != null && selectedGame.id != 31) {
			if (language.equals("ms")) return "id";
			if (language.equals("bs")) return "hr";
		}
		if (language.equals("jv")) return "id";
		if (selectedGame != null && selectedGame.id != 31 && language.equals("be")) return "ru";
		if (language.equals("nb")) return "no";
		if (language.equals("nn")) return "no";
		if (language.equals("la")) return "la";

		if (!supportedLanguages.contains(language)) language = "en";
		return language;
	}
	
	public LanguageNotifier getLanguageNotifier() {
		return languageNotifier;
	}
	
	public String getCurrentLanguage() {
		// Falls back to the device language until a language has been applied.
		String language = GameCatalog.title == null ? Platform.instance.getLanguageCode() : GameCatalog.title;
		return normalizeLanguage(language);
	}
	
	public String[] getLocalizedNames() {
		if (localizedNames == null) {
			localizedNames = localizeNames(languageCodes);
		}
		
		return localizedNames;
	}
	
	/**
	 * With cancelled true or nothing pending, only the h_lang event is sent; pendingLanguage is
	 * cleared in every case.
	 */
	public void finishLanguageChange(boolean cancelled) {
		if (!cancelled && pendingLanguage != null) {
			Preferences preferences = PreferencesManager.getInstance().getPreferences();

			// For en in games with English variants, the stored locale takes its region from
			// packageName: US gives en_US, and anything else, null included, gives en_GB.
			if (pendingLanguage.equals("en") && CharClassifier.hasEnglishVariants(GameCatalog.getSelectedGame().id)) {
				String region = GameCatalog.packageName;
				
				if (region != null && region.equals("US"))
					preferences.putString(BaseSettingsFragment.getVersion() + "interface.locale", "en_US");
				else
					preferences.putString(BaseSettingsFragment.getVersion() + "interface.locale", "en_GB");
			}
			else {
				preferences.putString(BaseSettingsFragment.getVersion() + "interface.locale", pendingLanguage);
			}
			
			applyLanguage(preferences, pendingLanguage);
		}
		else {
			saveLanguageCode(null);
		}
		
		pendingLanguage = null;
	}
	
	/**
	 * True only for game 31 when the current language is neither listed by game 15 nor sh.
	 */
	public boolean needsRegionOverride() {
		int variant = GameCatalog.getSelectedGame().id;
		if (variant != 31) return false;
		
		return GameCatalog.findGameById(15).supportedLanguages.indexOf(GameCatalog.title) >= 0 || GameCatalog.title.equals("sh") ? false : true;
	}
	
	public boolean isSupportedLanguage(String language) {
		return supportedLanguages.contains(language);
	}
	
	public void saveLanguageCode(String language) {
		String ui;
		// Single-language games report just the title. Otherwise a language that differs from the
		// title is reported together with it, so content de and title fr give de/UI:fr.
		if (!GameCatalog.getSelectedGame().multiLanguage) {
			ui = GameCatalog.title;
		}
		else {
			String lang = language != null ? language : app.lang.LanguageManager.getCurrentLangCode();
			if (!GameCatalog.title.equals(lang)) {
				ui = lang + "/" + "UI:" + GameCatalog.title;
			}
			else {
				ui = lang;
			}
		}
		
		// Passing a language tags the event try_lang; null means the applied language and tags it
		// h_lang.
		saveSetting(language != null ? "try_lang" : "h_lang", "lang_code", ui);
	}
	
	/**
	 * The detected language and locale are written only on first run, when mainCode is absent;
	 * backupCode is refreshed on every call from the detected language, not the stored one.
	 */
	public void initLanguageDefaults() {
		Preferences preferences = PreferencesManager.getInstance().getPreferences();
		String oldVersion = BaseSettingsFragment.getVersion();
		
		String language = detectLanguage();
		if (preferences.getString(oldVersion + "uiLanguage.mainCode", null) == null) {
			preferences.putString(oldVersion + "uiLanguage.mainCode", language);
			
			Settings selectedGame = GameCatalog.getSelectedGame();
			int variant = selectedGame.id;
			
			if (language.equals("en") && CharClassifier.hasEnglishVariants(variant)) {
				String region = GameCatalog.packageName;
				
				if (region != null && region.equals("US"))
					preferences.putString(oldVersion + "interface.locale", "en_US");
				else
					preferences.putString(oldVersion + "interface.locale", "en_GB");
			}
			else {
				preferences.putString(oldVersion + "interface.locale", language);
			}
		}
		
		preferences.putString(oldVersion + "uiLanguage.backupCode", getFallbackLanguage(language));
	}
	
	/**
	 * Changes only the title and notifies subscribers; unlike applyLanguage it writes no
	 * preference.
	 */
	public void setLanguage(String language) {
		GameCatalog.title = language;
		languageNotifier.announce(language);
	}
	
	public void updateFlagSize(Config config) {
		// Always two columns, with three rows on small phones and four otherwise.
		BaseSetting owner = (SettingsAdapter)interfaceLocaleSetting.getOwner();

		int columns = 2;
		int rows = config.screenType == Config.DeviceSize.SMALL_PHONE ? 3 : 4;
		
		owner.setColumns(columns);
		owner.setRows(rows);
	}
}
