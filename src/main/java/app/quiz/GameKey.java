package app.quiz;

import app.game.BinaryBuffer;

/**
 * What a game is made from: its content language, level, mode and stage, and, for a saved game,
 * the saved profile. Two keys are equal when they describe the same game content; how the key was
 * made (its type) and the saved data do not count.
 */
public class GameKey {
	/** How the game is made: 1 new, 2 or 3 restored from a save, 4 from a listed game, 5 a copy. */
	private int type;
	private String code;
	private int level;
	private int mode;
	private int stage;
	private BinaryBuffer buffer;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The content language code. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public int getStage() {
		return stage;
	}

	public void setLevelOptions(int mode, int stage) {
		this.mode = mode;
		this.stage = stage;
	}

	public BinaryBuffer getBuffer() {
		return buffer;
	}

	public void setBuffer(BinaryBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GameKey)) {
			return false;
		}
		GameKey key = (GameKey)other;
		// Type and buffer are left out, so a restored game and a new one with the same settings
		// are equal.
		return (code == null ? key.code == null : code.equals(key.code))
				&& level == key.level && mode == key.mode && stage == key.stage;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. E.g. null code, level 1, mode 2, stage 3 gives
		// (0*31+1)*31 + 14 + 3 = 48.
		return ((code == null ? 0 : code.hashCode()) * 31 + level) * 31 + mode * 7 + stage;
	}
}
