package app.quiz;

import app.game.BinaryBuffer;
import app.games.Country;
import app.games.CountryTable;

/**
 * Base of the settings of one game: its name, language and country, where it came from (a save,
 * the current-game preferences or a new start) and its binary settings format. Puzzle settings
 * (crossword.grid.PuzzleSettings) extend it; GameSettings stores and restores it and StudyItem
 * reads it as its source.
 */
public abstract class GameRecord implements Cloneable {

	protected String name;
	private String languageCode;
	private String countryCode;
	private Country country;
	private boolean saved;
	private boolean resumable;
	/** How the game is made: 1 new, 2 or 3 restored from a save (with or without a state block), 4 from a listed game, 5 a copy. */
	private int type;
	/**
	 * The level, mode and stage a new game is made at, as the catalog's selection gives them when
	 * a listed game has no saved settings.
	 */
	private int level;
	private int mode;
	private int stage;

	/**
	 * Catalog code of the game, e.g. "CU" for Codeword.
	 */
	public abstract String getGameCode();

	/**
	 * Whether the game keeps to a preset (mode 1: target difficulty) rather than custom settings.
	 */
	public boolean isShuffled() {
		// Records of this base type never keep to a preset; subclasses that do override this.
		return false;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String code) {
		languageCode = code;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public Country getCountry() {
		return country;
	}

	/**
	 * The country and its code are set together; readSettings derives the country again from the
	 * code.
	 */
	public void setCountry(Country value, String code) {
		country = value;
		countryCode = code;
	}

	/**
	 * True once the record has been read back from a binary save.
	 */
	public boolean isSaved() {
		return saved;
	}

	/**
	 * True when the record was rebuilt from the current-game preferences.
	 */
	public boolean isResumable() {
		return resumable;
	}

	public void setResumable(boolean value) {
		resumable = value;
	}

	/**
	 * A game restored from a save or from the preferences; its progress is read back instead of
	 * starting afresh.
	 */
	public boolean isRestoreMode() {
		return saved || resumable;
	}

	/**
	 * A new game, neither saved nor resumed.
	 */
	public boolean isFresh() {
		// Always the opposite of isRestoreMode.
		return !saved && !resumable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelOptions(int mode, int stage) {
		this.mode = mode;
		this.stage = stage;
	}

	/**
	 * A record with the same settings, to be changed without changing this one (for a copy of a
	 * game). Fields are copied as they are.
	 */
	public GameRecord copy() {
		try {
			// A shallow clone: the copy and this record share the same Country object.
			return (GameRecord) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puzzle records carry no spelling; quiz items override.
	 */
	public String getSpelling() {
		return null;
	}

	/**
	 * Puzzle records have no alternate mode; quiz items override.
	 */
	public boolean isAlternateMode() {
		return false;
	}

	/**
	 * Field order must match readSettings: name, language code, country code.
	 */
	public void writeSettings(BinaryBuffer out) {
		out.writeString(name);
		out.writeString(languageCode);
		out.writeString(countryCode);
	}

	public void readSettings(BinaryBuffer in) {
		name = in.readString();
		languageCode = in.readString();
		countryCode = in.readString();
		// The country is not written, only its code, so it is looked up again from the code on
		// each read.
		country = countryCode == null ? null : CountryTable.lookup(countryCode);
		// Only readSettings sets this, so any record read back counts as restored.
		saved = true;
	}
}
