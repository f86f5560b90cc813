/*
 * Describes one pack entry for a puzzle of a given row and column count, loaded either from tagged
 * attributes or from a row of string values. Scores are kept per cell, and each new score
 * recomputes the entry's progress as the average over all cells. The dimensions also drive the
 * size index, the size label and the option texts shown for the pack.
 */
package crossword.grid;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.games.GameCatalog;
import app.games.Settings;
import app.pack.PackItem;
import app.protocol.LineReader;
import app.quiz.ItemScore;
import app.util.Numbers;

public class SizedPuzzle extends PackItem {

	private int cols;
	private int rows;
	private ItemScore[] cellScores;
	private GridGenerationType language;
	private int variant;

	protected SizedPuzzle() {
		setKind(1);
	}

	@Override
	public String getDescription() {
		if (super.getDescription() != null)
			return super.getDescription();
		return null;
	}

	@Override
	public String getCountText() {
		int count = getCount();
		String string = Platform.instance.getString(LanguageIds.COUNT);
		// Counts below 10 get two spaces before them, so count 7 gives the label, two spaces, then
		// 7.
		if (count < 10)
			return string + "  " + count;
		return string + " " + count;
	}

	@Override
	public boolean isBlocked(String text, int first, int second,
		int third) {
		// Blocking depends only on progress being about 1.0, that is, every cell scored fully.
		return Numbers.approxEquals(getProgress(), 1.0);
	}

	@Override
	public boolean isCellFilled(int cellIndex) {
		if (cellScores != null) {
			ItemScore cellScore = cellScores[cellIndex];
			// A cell counts as filled only when it has a score of about 1.0; partial scores do
			// not.
			if (cellScore != null && Numbers.approxEquals(cellScore.value, 1.0))
				return true;
		}
		return false;
	}

	@Override
	public void loadAttribute(LineReader reader, String tag, String val) {
		super.loadAttribute(reader, tag, val);
		// Tags the parent handles are passed to it first; tags not listed here are left to the
		// parent.
		if (tag.equals("GGT"))
			language = GridGenerationType.values()[Integer.parseInt(val)];
		else if (tag.equals("CCT"))
			variant = Integer.parseInt(val);
		else if (tag.equals("COL"))
			cols = Integer.parseInt(val);
		else if (tag.equals("ROW"))
			rows = Integer.parseInt(val);
	}

	@Override
	public void loadFromStrings(Settings settings, String[] strings, String[] values, int offset) {
		// Reads four values from offset on: rows, columns, language index and variant, in that
		// order.
		rows = Integer.parseInt(values[offset]);
		cols = Integer.parseInt(values[offset + 1]);
		language = (GridGenerationType
			.values()[Integer.parseInt(values[offset + 2])]);
		variant = Integer.parseInt(values[offset + 3]);
	}
	
	@Override
	public void setCellScore(int cellIndex, ItemScore score) {
		// The array is created on first use with getCount() slots, so cellIndex must be below that
		// count.
		if (cellScores == null)
			cellScores = new ItemScore[getCount()];
		cellScores[cellIndex] = score;
		double difficulty = 0;
		// Unscored cells add 0, so with 4 cells scored 1.0 and 0.5 progress is 1.5 / 4 = 0.375.
		for (int i = 0; i < cellScores.length; i++) {
			if (cellScores[i] != null)
				difficulty += cellScores[i].value;
		}
		int length = cellScores.length;
		difficulty /= length;
		setProgress(difficulty);
	}

	@Override
	public int getSizeIndex() {
		// Only square grids of 11, 13 or 15 map to indexes 0 to 2; any other shape falls to 3.
		if (rows == 11 && cols == 11)
			return 0;
		else if (rows == 13 && cols == 13)
			return 1;
		else if (rows == 15 && cols == 15)
			return 2;
		return 3;
	}
	
	@Override
	public String getDimensionLabel() {
		return formatNumber(rows)+"x"+formatNumber(cols);
	}
	
	@Override
	public String getOptionText(int index) {
		// For game id 21 the first two options read 9x9 and 12x12 instead of 11x11 and 13x13.
		boolean isHexGame = (GameCatalog.getSelectedGame().id == 21);
		switch (index) {
			case 0:
				return isHexGame ? "9x9" : "11x11";
			case 1:
				return isHexGame ? "12x12" : "13x13";
			case 2:
				return "15x15";
			default:
				return null;
		}
	}

	public void setCellScores(ItemScore[] cellScores) {
		this.cellScores = cellScores;
	}

	/**
	 * The letter order the pack's puzzles were made with; null until the server sent one.
	 */
	private short[] letterOrder;

	/**
	 * Takes the letter order from a server update; a null order keeps the one already known.
	 */
	public void setLetterOrderSafe(short[] order) {
		// A null order is ignored, so an order already known is kept.
		if (order != null) {
			letterOrder = order;
		}
	}
}
