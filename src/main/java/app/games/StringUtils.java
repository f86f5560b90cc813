/*
 * Static helpers that build display text: capitalizing with the current language's rules,
 * zero-padding numbers, filling localized templates with optional <B> bold markup, and splitting a
 * caption into lines.
 */
package app.games;

import ads.core.LanguageIds;
import ads.core.Platform;

public abstract class StringUtils {

	public static String capitalizeFirst(String text) {
		// The text must be non-empty, because charAt(0) throws on an empty string.
		return GameCatalog.provider.toUpperCaseTurkish(text.charAt(0)) + text.substring(1);
	}
	
	/**
	 * Left-pads with zeros up to size digits. For example, padNumber(7, 3) gives "007". The value
	 * 0 counts as one digit, so it pads to size digits as well.
	 */
	public static String padNumber(int value, int size) {
		StringBuilder sb = new StringBuilder();
		
		int boundary = (int)Math.pow(10, size);
		// A value with size digits or more gets no padding, so padNumber(1234, 3) gives 1234.
		for (int i = value == 0 ? 10 : value * 10; i < boundary; i *= 10) sb.append('0');
		return sb.append(value).toString();
	}
	
	public static String getLabel(int numCards) {
		// Counts map to string id 2 + 2n, so 3 cards read id 8; zero uses the NONE string.
		return numCards == 0 ? Platform.instance.getString(LanguageIds.NONE) : Platform.instance.getString(2 + numCards * 2);
	}
	
	public static String formatCountLabel(int template, int numCards, boolean highlighted) {
		String format = Platform.instance.getString(template);
		String cards = getLabel(numCards);
		// The literal 123 in the template marks where the count goes.
		return format.replace("123", highlighted ? "<B>" + cards + "</B>" : cards);
	}
	
	public static String formatLabel(int template, String key, int value, boolean highlighted) {
		return replaceWithBold(Platform.instance.getString(template), key, value, highlighted);
	}
	
	public static String replaceWithBold(String message, String key, int valueKey, boolean highlighted) {
		String value = Platform.instance.getString(valueKey);
		return message.replace(key, highlighted ? "<B>" + value + "</B>" : value);
	}
	
	public static String[] splitTwoLines(String text) {
		// When splitting on spaces is enabled and there are at least two spaces, every word
		// becomes its own line, so more than two entries can come back.
		if (LayoutOptions.splitOnSpaces && text.contains(" ") && text.indexOf(" ") != text.lastIndexOf(" ")) return text.split(" ");
		
		String[] result = new String[2];
		int bestValue = text.length();
		int cutPos = -1;
		
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ' ' || text.charAt(i) == '-') {
				int offset = text.charAt(i) == '-' ? 0 : 1;
				// Scores how unequal the two halves would be and keeps the lowest, the earliest on
				// ties: in well-known the hyphen at 4 scores |4 - 5| = 1, giving well and known.
				int value = Math.abs(i - offset - (text.length() - i - 1));
				if (value < bestValue) {
					bestValue = value;
					cutPos = i;
				}
			}
		}
		
		// The separator is dropped from both parts. Text with no space or hyphen leaves cutPos at
		// -1, and substring then throws.
		result[0] = text.substring(0, cutPos);
		result[1] = text.substring(cutPos + 1);
		return result;
	}
}
