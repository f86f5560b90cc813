package app.games;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The countries the country setting offers, with the flag that stands for each interface
 * language. GameCatalog.packageName holds the chosen country code and GameCatalog.versionCode its
 * region.
 */
public abstract class CountryTable {
	/** Regions: English spelling and pack choice differ between them. */
	public static final int REGION_OTHER = 0;
	public static final int REGION_US = 1;
	public static final int REGION_GB = 2;

	/** Code of the entry used when the country is unknown. */
	public static final String DEFAULT_CODE = "#EU";

	/**
	 * Pairs of code and English name. Their order is the order of flags, and flag indexes are
	 * positions in it, so the length must stay even.
	 */
	private static final String[] COUNTRIES = {
		"#EU", "Europe", "AL", "Albania", "AM", "Armenia", "AR", "Argentina", "AT", "Austria",
		"AU", "Australia", "AZ", "Azerbaijan", "BA", "Bosnia and Herzegovina", "BE", "Belgium",
		"BG", "Bulgaria", "BR", "Brazil", "BY", "Belarus", "CA", "Canada", "CH", "Switzerland",
		"CZ", "Czechia", "DE", "Germany", "DK", "Denmark", "EE", "Estonia", "EG", "Egypt",
		"ES", "Spain", "FI", "Finland", "FR", "France", "GB", "United Kingdom", "GE", "Georgia",
		"GR", "Greece", "HR", "Croatia", "HU", "Hungary", "ID", "Indonesia", "IE", "Ireland",
		"IL", "Israel", "IN", "India", "IR", "Iran", "IT", "Italy", "JP", "Japan", "KR", "South Korea",
		"LT", "Lithuania", "LV", "Latvia", "MX", "Mexico", "MY", "Malaysia", "NL", "Netherlands",
		"NO", "Norway", "NZ", "New Zealand", "PH", "Philippines", "PK", "Pakistan", "PL", "Poland",
		"PT", "Portugal", "RO", "Romania", "RS", "Serbia", "RU", "Russia", "SA", "Saudi Arabia",
		"SE", "Sweden", "SI", "Slovenia", "SK", "Slovakia", "TH", "Thailand", "TR", "Turkey",
		"UA", "Ukraine", "US", "United States", "VN", "Vietnam", "ZA", "South Africa"
	};

	/** Interface language code, then the code of the country whose flag stands for it. */
	private static final String[] LANGUAGE_FLAGS = {
		"en", "GB", "de", "DE", "fr", "FR", "nl", "NL", "es", "ES", "it", "IT", "pt", "PT",
		"af", "ZA", "ar", "SA", "az", "AZ", "bg", "BG", "ca", "ES", "cs", "CZ", "da", "DK",
		"el", "GR", "et", "EE", "fi", "FI", "gl", "ES", "hr", "HR", "hu", "HU", "id", "ID",
		"lt", "LT", "lv", "LV", "no", "NO", "pl", "PL", "ro", "RO", "ru", "RU", "sk", "SK",
		"sl", "SI", "sq", "AL", "sr", "RS", "sv", "SE", "tl", "PH", "tr", "TR", "uk", "UA",
		"ms", "MY", "sh", "BA", "bs", "BA", "be", "BY", "fa", "IR", "hi", "IN", "he", "IL",
		"hy", "AM", "ka", "GE", "th", "TH", "ur", "PK", "vi", "VN", "ja", "JP", "ko", "KR"
	};

	/** Every country, in table order. */
	public static ArrayList flags = new ArrayList();
	/**
	 * Holds the same Country objects as flags, so flags.indexOf finds them by identity.
	 */
	private static HashMap byCode = new HashMap();

	static {
		// Steps by two, and each pair becomes one Country; the name sits at i + 1.
		for (int i = 0; i < COUNTRIES.length; i += 2) {
			String code = COUNTRIES[i];
			int region = REGION_OTHER;
			// Only these codes get an English spelling region. Every other code, "#EU" included,
			// is REGION_OTHER.
			if (code.equals("US") || code.equals("CA")) {
				region = REGION_US;
			} else if (code.equals("GB") || code.equals("IE") || code.equals("AU") || code.equals("NZ") || code.equals("ZA") || code.equals("IN")) {
				region = REGION_GB;
			}
			Country country = new Country(code, COUNTRIES[i + 1], region);
			flags.add(country);
			byCode.put(code, country);
		}
	}

	/**
	 * The entry for a country code, or null for a code the table does not know.
	 */
	public static Country lookup(String code) {
		return code == null ? null : (Country)byCode.get(code);
	}

	/**
	 * The region of a country code; unknown codes are REGION_OTHER.
	 */
	public static int forCountry(String code) {
		Country country = lookup(code);
		return country == null ? REGION_OTHER : country.region;
	}

	/**
	 * The country to use on first start: the device's country when the table knows it, else the
	 * country of the language's flag.
	 */
	public static String resolveCode(String language, String deviceCountry) {
		// lookup accepts null, so a missing or unknown device country falls through to the flag.
		// For example, "ca" with an unknown country gives "ES".
		if (lookup(deviceCountry) != null) {
			return deviceCountry;
		}
		return flagAt(flagIndexOf(language)).code;
	}

	/**
	 * Index in flags of the country whose flag stands for the language; the Europe entry for a
	 * language without one.
	 */
	public static int flagIndexOf(String language) {
		for (int i = 0; i < LANGUAGE_FLAGS.length; i += 2) {
			if (LANGUAGE_FLAGS[i].equals(language)) {
				// Every flag country must be in COUNTRIES. A code missing there would make indexOf
				// return -1.
				return flags.indexOf(byCode.get(LANGUAGE_FLAGS[i + 1]));
			}
		}
		return flags.indexOf(byCode.get(DEFAULT_CODE));
	}

	/**
	 * The index must lie within flags, as flagIndexOf gives for a listed language.
	 */
	public static Country flagAt(int index) {
		return (Country)flags.get(index);
	}
}
