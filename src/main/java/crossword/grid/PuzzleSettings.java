/*
 * Holds the settings one puzzle is built from: grid size, seed, generator, language, source type,
 * limits and flags. writeSettings and readSettings move most of these through a BinaryBuffer,
 * after the parent record's own data, in one fixed order that both sides must keep in step. equals
 * decides whether two settings describe the same puzzle by comparing a chosen subset of the
 * fields.
 */
package crossword.grid;

import app.game.BinaryBuffer;
import app.games.GameCatalog;
import app.quiz.GameRecord;

abstract public class PuzzleSettings extends GameRecord {

	private int width;
	private int height;
	private int depth;
	protected int errors;
	private int penalty;
	private String seed;
	private boolean completed;
	private PuzzleType source;
	private ShortTriple style;
	private String generator;
	private boolean shuffled;
	private boolean locked;
	private int extraCount;
	private int hintLimit = 3;
	private int timeLimit = 20;
	private GridGenerationType language = GridGenerationType.ENGLISH;
	private boolean animated;
	private int mode;

	/**
	 * animated is false for lite games, and mode stores the id of the game selected at
	 * construction time.
	 */
	public PuzzleSettings(PuzzleType type) {
		source = type;
		animated = !GameCatalog.getSelectedGame().isLite();
		mode = GameCatalog.getSelectedGame().id;
	}

	/**
	 * Id of the game the puzzle is made for; the dictionary marks some words as belonging only to
	 * some games.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Whether the puzzle starts with letters given; only codewords have them.
	 */
	public boolean hasGivenLetters() {
		return false;
	}

	public boolean isCodeword() {
		return source == PuzzleType.CODEWORD;
	}

	public final int getHeight() {
		return height;
	}
	
	public int getFixedValue() {
		return -1;
	}
	
	public int getErrorCount() {
		return errors;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setShuffled(boolean value) {
		shuffled = value;
	}
	
	public final void setSeed(String string) {
		seed = string;
	}

	public final void setLanguage(GridGenerationType wordListProvider) {
		language = wordListProvider;
	}

	public final void setStyle(ShortTriple table) {
		style = table;
	}

	public final void setTimeLimit(int value) {
		timeLimit = value;
	}

	public final void setHintLimit(int value) {
		hintLimit = value;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final void setHeight(int value) {
		height = value;
	}

	public void setGenerator(String value) {
		generator = value;
	}
	
	public void setErrorCount(int value) {
		errors = value;
	}
	
	public final void setCompleted(boolean value) {
		completed = value;
	}

	public void setDepth(int value) {
		depth = value;
	}

	public final boolean isCompleted() {
		return completed;
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		PuzzleSettings settings = (PuzzleSettings) object;
		if (shuffled != settings.shuffled)
			return false;
		// A null name on either side matches any name, so names make two settings unequal only
		// when both are non-null and differ.
		if (name != settings.name && name != null && settings.name != null
			&& !name.equals(settings.name))
			return false;
		// shuffled already matches here, so error counts only matter when both settings are
		// shuffled.
		if (shuffled && errors != settings.errors)
			return false;
		if (width != settings.width) {
			return false;
		}
		if (height != settings.height) {
			return false;
		}
		if (depth != settings.depth) {
			return false;
		}
		if (penalty != settings.penalty) {
			return false;
		}
		// A seed on one side only means the settings are unequal; both null passes on to the
		// language check.
		if ((seed == null && settings.seed != null)
			|| (seed != null && settings.seed == null)) {
			return false;
		}
		// differing seeds are ignored when either side uses the "Random" generator
		if (seed != null && settings.seed != null
			&& !seed.equals(settings.seed)
			&& ((generator == null || !generator.equals("Random"))
				&& (settings.generator == null
					|| !settings.generator.equals("Random"))))
			return false;
		// Fields not checked above, such as hintLimit, timeLimit, completed, style, locked and
		// mode, have no effect on equality.
		return language == settings.language;
	}

	public int getMaxSize() {
		return -1;
	}
	
	@Override
	public boolean isShuffled() {
		return shuffled;
	}

	@Override
	public void writeSettings(BinaryBuffer data) {
		super.writeSettings(data);
		// Each int is cast to a byte, which keeps only its low 8 bits, so a value such as 200
		// comes back as -56; sizes and limits must fit in a byte to survive the round trip.
		data.writeByte((byte) width);
		data.writeByte((byte) height);
		data.writeByte((byte) depth);
		data.writeByte((byte) hintLimit);
		data.writeByte((byte) timeLimit);
		data.writeByte((byte) penalty);
		data.writeString(seed);
		data.writeBoolean(completed);
		data.writeByte((byte) language.ordinal());
		// Writes an empty string slot that readSettings reads and discards, so both sides keep the
		// same layout.
		data.writeString(null);
		data.writeInt(source.ordinal());
		data.writeInt(shuffled ? 1 : 0);
	}

	@Override
	public void readSettings(BinaryBuffer buffer) {
		super.readSettings(buffer);
		width = buffer.readByte();
		height = buffer.readByte();
		depth = buffer.readByte();
		hintLimit = buffer.readByte();
		timeLimit = buffer.readByte();
		penalty = buffer.readByte();
		seed = buffer.readString();
		completed = buffer.readBoolean();
		// The stored byte indexes the enum values directly; a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException.
		language = GridGenerationType.values()[buffer.readByte()];
		buffer.readString();
		// An ordinal of 0 leaves source as the constructor set it, so the type with ordinal 0 is
		// never restored from the data.
		int i = buffer.readInt();
		if (i != 0)
			source = PuzzleType.values()[i];
		// Only the exact value 1 restores shuffled; writeSettings writes 1 or 0.
		shuffled = buffer.readInt() == 1;
	}

	public final int getExtraCount() {
		return extraCount;
	}

	public final String getSeed() {
		return seed;
	}

	public final int getPenalty() {
		return penalty;
	}

	public PuzzleType getSource() {
		return source;
	}

	public final GridGenerationType getLanguage() {
		return language;
	}

	public final ShortTriple getStyle() {
		return style;
	}

	public final int getTimeLimit() {
		return timeLimit;
	}

	public final int getHintLimit() {
		return hintLimit;
	}

	public final int getWidth() {
		return width;
	}


	/**
	 * Entry of the grid-size menu the puzzle was made from: 0 to 9 a preset size, 10 a custom one.
	 */
	private int gridIndex;

	/**
	 * Entry of the option menu the puzzle was made with, or -1 when the game has no option menu.
	 */
	private int optionIndex = -1;

	public int getGridIndex() {
		return gridIndex;
	}

	public int getOptionIndex() {
		return optionIndex;
	}
}
