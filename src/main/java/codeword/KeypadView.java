/*
 * Draws the puzzle's alphabet as an on-screen keypad grid, with a delete key after the last
 * letter, and turns taps into letter placements. setModel copies the alphabet into labels and
 * 1-based number hints, then runs setSize and setLocation. setSize picks the row and column counts
 * and the cell and text sizes, and setLocation centres that grid. draw walks the cells in reading
 * order for the grid's language and styles each letter by its LetterCell state, while onTouch maps
 * a tap back to the same index through selectCell.
 */
package codeword;

import app.games.GameCatalog;
import app.games.Palette;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.lang.Language;
import ads.core.ColorScheme;
import ads.core.Platform;
import app.ui.Widget;
import app.widget.Point;
import app.selbefen.LetterBoard;
import app.selbefen.LetterCell;
import app.selbefen.PuzzleSettings;
import app.selbefen.WordPuzzleScreen;

public class KeypadView extends Widget {
	private WordPuzzleScreen model;
	private Paint fillPaint;
	private Paint textPaint;
	private Paint hintPaint;
	private Paint borderPaint;
	private Paint crossPaint;
	private int rowCount = 3;
	private int columnCount = 9;
	private int cellWidth;
	private int cellHeight;
	private int originX;
	private int originY;
	/**
	 * Half of each label's measured width, refreshed by setSize.
	 */
	private int[] labelWidths;
	private int labelOffsetX;
	private int labelOffsetY;
	private int labelCount;
	private boolean showHints;
	private String[] labels;
	private String[] hints;
	private int hintOffsetX;
	private Image deleteIcon;
	private PuzzleSettings settings;
	private ColorScheme colorScheme;
	private boolean leftToRight;
	/**
	 * Movement a touch may make and still count as a tap: 20 dp, in pixels.
	 */
	private int touchSlop;

	public KeypadView(Widget parent, PuzzleSettings settings) {
		super(parent);
		this.settings = settings;
		fillPaint = Platform.instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
		crossPaint = Platform.instance.createPaint();
		crossPaint.setColor(ads.core.Colors.black);
		crossPaint.setStyle(PaintStyle.STROKE);
		borderPaint = Platform.instance.createPaint();
		borderPaint.setColor(ads.core.Colors.white);
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(PaintStyle.STROKE);
		textPaint = Platform.instance.createPaint();
		textPaint.setColor(ads.core.Colors.black);
		textPaint.setAlign(Align.CENTER);
		textPaint.setVerticalAlign(Align.CENTER);
		hintPaint = Platform.instance.createPaint();
		hintPaint.setAlign(Align.LEFT);
		hintPaint.setVerticalAlign(Align.CENTER);
		touchSlop = Platform.instance.getConfig().dpToPx(20);
		initColors();
	}

	/**
	 * Maps a point to a key index, mirroring the column for right-to-left languages. An index
	 * below labelCount places that letter and an index equal to labelCount advances the selection.
	 * Anything beyond returns false so onTouch can retry. Example with 9 columns, right-to-left:
	 * column 0 of row 1 gives 9 - 0 - 1 + 9 = 17.
	 */
	private boolean selectCell(int x, int y) {
		int column = (x - originX) / cellWidth;
		if (column >= columnCount - 1) { // Touches past the grid count as the last column
			column = columnCount - 1;
		}
		int row = (y - originY) / cellHeight;
		int index;
		if (model.getGrid().getLanguage().isLeftToRight()) {
			index = (columnCount * row) + column;
		} else {
			index = columnCount - column - 1 + (columnCount * row);
		}
		if (index < labelCount) {
			model.placeLetterAt(index);
		} else if (index == labelCount) {
			model.advanceSelection();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Reads the current theme. Black text gets light grey key fills whose first component is 255
	 * for a solid background and 180 otherwise, the dark bitmap scheme gets near-opaque black
	 * fills, and any other scheme gets fainter black fills.
	 */
	private void initColors() {
		colorScheme = GameCatalog.colorScheme;
		Palette palette = GameCatalog.getTheme();
		textPaint.setText(palette.font); 
		textPaint.setFontStyle(palette.fontStyle);
		textColor = palette.textColor;
		accentColor = ads.core.Colors.ACCENT;
		borderPaint.setColor(ads.core.Colors.black);
		if (textColor == ads.core.Colors.black) {
			fillColor = Platform.instance.createColor(colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND ? 255: 180, 230, 230, 230);
			highlightFill = Platform.instance.createColor(colorScheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND ? 255: 180, 180, 180, 180);
		} else if (colorScheme == ColorScheme.COLOR_SCHEME_BITMAP_DARK) {
			fillColor = Platform.instance.createColor(200, 0, 0, 0);
			highlightFill = Platform.instance.createColor(255, 0, 0, 0);
		} else {
			fillColor = Platform.instance.createColor(80, 0, 0, 0);
			highlightFill = Platform.instance.createColor(200, 0, 0, 0);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (model == null || model.getGrid() == null) {
			return;
		}
		String label;
		Color currentColor;
		Color nextColor;
		// The global scheme can change between frames, so colors are rebuilt when it no longer
		// matches the one cached by initColors.
		if (colorScheme != GameCatalog.colorScheme) {
			initColors();
		}
		canvas.setFillPaint(fillPaint);
		canvas.setStrokePaint(borderPaint);
		canvas.setTextPaint(textPaint); 
		int offsetX = (int)(cellWidth * .5);
		int offsetY = cellHeight / 2;
		int hintY = (int)(cellHeight * .7);
		int dotWidth = (int)(cellWidth * .9);
		int dotX = (cellWidth - dotWidth) / 2;
		int dotHeight = (int)(cellHeight * .9);
		int dotY = (cellHeight - dotHeight) / 2;
		int radius = (dotWidth + dotHeight) / 2;
		int circleX = (cellWidth - radius) / 2;
		int circleY = (cellHeight - radius) / 2;
		int crossWidth = (int)(cellWidth * .7);
		int crossX = (cellWidth - crossWidth) / 2;
		int crossHeight = (int)(cellHeight * .7);
		int crossY = (cellHeight - crossHeight) / 2;
		// Right-to-left starts at the row's last index, so the leftmost drawn cell holds the end
		// of the row.
		int index = leftToRight ? 0 : columnCount - 1;
		LetterBoard letterBoard = model.getSelection();
		letterBoard.rebuildIndex();
		LetterCell[] cells = letterBoard.getCellsByLetter();
		int selectedCell = letterBoard.getSelectedIndex();
		// currentColor tracks the paint's color so setColor runs only when a cell needs a
		// different one.
		currentColor = textColor;
		textPaint.setColor(currentColor);
		hintPaint.setColor(ads.core.Colors.black);
		hintPaint.setFontStyle(FontStyle.BOLD);
		int top = originY;
		for (int row = 0; row < rowCount; row++) {
			int left = originX;
			for (int column = 0; column < columnCount; column++) {
				if (index < labelCount) {
					label = labels[index];
					LetterCell cell = cells[index];
					// A letter with no cell gets a rounded key background behind its label.
					if (cell == null){
						nextColor = textColor;
						if (currentColor != nextColor) {
							textPaint.setColor(nextColor);
						} else {
							nextColor = currentColor;
						}
						fillPaint.setColor(fillColor);
						canvas.fillRoundRect(left + dotX, top + dotY, dotWidth, dotHeight, (int)(cellWidth * .15), (int)(cellHeight * .15));
						canvas.strokeRoundRect(left + dotX, top + dotY, dotWidth, dotHeight, (int)(cellWidth * .15), (int)(cellHeight * .15));
						canvas.drawText(label, left + offsetX + labelOffsetX - labelWidths[index], top + offsetY + labelOffsetY);
						currentColor = nextColor;
				} else if (cell.isUnused()) {
					nextColor = accentColor;
					if (currentColor != nextColor) {
						textPaint.setColor(nextColor);
					} else {
						nextColor = currentColor;
					}
					canvas.drawText(label, left + offsetX + labelOffsetX - labelWidths[index], top + offsetY + labelOffsetY);
					canvas.drawLine(left + crossX, top + crossY, left + crossX + crossWidth, top + crossY + crossHeight, crossPaint);
					canvas.drawLine(left + crossX, top + crossY + crossHeight, left + crossX + crossWidth, top + crossY, crossPaint);
					currentColor = nextColor;
				} else {
					// State order: revealed first, then marked wrong, then holding a letter, else
					// the plain text color.
					if (cell.isRevealed()) {
						nextColor = Colors.lightColor;
					} else if (cell.isMarkedWrong()) {
						nextColor = ads.core.Colors.HIGHLIGHT;
					} else if (cell.getLetter() != -1) {
						nextColor = accentColor; 
					} else {
						nextColor = this.textColor;
					}
					// The highlight oval marks the selected cell only outside learning mode.
					if (selectedCell == cell.getIndex() && model != null && !model.isLearning()) {
						fillPaint.setColor(highlightFill);
						canvas.fillOval(left + circleX, top + circleY, radius, radius, fillPaint);
					}
					if (nextColor != currentColor) {
						textPaint.setColor(nextColor);
						currentColor = nextColor;
					}
					int labelLeft = left + offsetX + labelOffsetX - labelWidths[index];
					// With hints on, the label moves left by hintOffsetX and its number is drawn
					// in bold black just past the label's right edge, lower in the cell at 0.7 of
					// its height.
					if (showHints && (cell.isRevealed() || cell.getLetter() != -1)) {
						String hint = hints[cell.getIndex()];
						canvas.drawText(label, labelLeft - hintOffsetX, top + offsetY + labelOffsetY);
						int labelRight = labelLeft - hintOffsetX + textPaint.measureText(label);
						canvas.drawText(hint, labelRight, top + hintY, hintPaint);
					} else {
						canvas.drawText(label, labelLeft, top + offsetY + labelOffsetY);
					}
				}
			} else if (index == labelCount) {
				// The cell after the last letter holds the delete key
				if (deleteIcon == null || deleteIcon.getWidth() != cellWidth || deleteIcon.getHeight() != cellHeight) {
					// Reloaded only when the cell size changed, so the icon fills exactly one
					// cell.
					deleteIcon = Platform.instance.loadImage("text/delete_key.png", cellWidth, cellHeight);
				}
				canvas.drawImage(deleteIcon, left, top);
			}
			if (leftToRight) {
				index++;
			} else {
				// Right-to-left rows are walked backwards, jumping to the end of the next row
				int next = index - 1;
				// Example with 9 columns: row 0 runs 8 down to 0, then 0 - 1 + 18 = 17 starts row
				// 1, which runs down to 9.
				if (index % columnCount == 0) {
					next += columnCount * 2;
				}
				index = next;
			}
			left += cellWidth;
			}
			top += cellHeight;
		}
	}
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		// Centres the grid in the widget, e.g. width 900 with 9 columns of 99 gives an offset of
		// (900 - 891) / 2 = 4.
		originX = x + (width - cellWidth * columnCount) / 2;
		originY = y + (height - (cellHeight * rowCount)) / 2;
	}
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Layout depends on labelCount, so nothing is sized until setModel has run.
		if (model == null) {
			return;
		}
		showHints = settings.isShowNumbersOnKeyboard();
		int bestColumnCount = -1;
		int bestRowCount = -1;
		int bestDiff = 100;
		// Pick the grid shape whose cells come out closest to square
		for (int i = 1; i <= labelCount + 1; i++) {
			int j = (labelCount + 1) / i;
			j = (labelCount + 1) % i != 0 ? j + 1 : j;
			int w = width / i;
			int h = height / j;
			int diff = h == 0 ? 1000 : Math.abs(h - w);
			if (diff < bestDiff) {
				bestDiff = diff;
				bestColumnCount = i;
				bestRowCount = j;
			}
		}
		columnCount = bestColumnCount;
		rowCount = bestRowCount;
		// Drops columns while the spare cells fill a whole row, e.g. 30 keys picked as 11 by 3
		// leave 3 spare, so the grid becomes 10 by 3.
		if (columnCount > rowCount) {
			while ((columnCount * rowCount) - (labelCount + 1) >= rowCount) {
				columnCount--;
			}
		}
		labelOffsetX = 1;
		// A 3 pixel margin is left on each axis.
		cellWidth = (width - 3) / columnCount;
		cellHeight = Math.round((height - 3) / rowCount);
		int w = Math.max(2, cellWidth / 20);
		crossPaint.setStrokeWidth(w); 
		int size = Math.min(cellWidth, cellHeight);
		// Hints shrink letters to 0.65 of the smaller cell side and numbers to half that; without
		// hints letters use 0.8.
		if (showHints) {
			textPaint.setTextSize((int)(size * .65));
			int hintSize = (int)(size * .65F / 2);
			hintPaint.setTextSize(hintSize);
			hintOffsetX = (int)(hintSize * .6);
		} else {
			textPaint.setTextSize((int)(size * .8));
		}
		if (labelWidths != null) {
			for (int i = 0; i < labelWidths.length; i++) {
				// Widths are halved so draw can subtract them from the cell centre.
				labelWidths[i] = textPaint.measureText(labels[i]) / 2;
			}
			labelOffsetY = (int)Math.round(textPaint.getTextSize() * .375);
		}
	}
	@Override
	public void onTouch(TouchEvent event) {
		if (model == null) {
			return;
		}
		// Only taps count. The lift point is tried first, and the press point is the fallback when
		// the lift point falls past the last key.
		if (event.isTap(touchSlop, touchSlop)) {
			if (contains(event.getX(), event.getY()) || contains(event.getDownX(), event.getDownY())) {
				if (!selectCell(event.getX(), event.getY())) {
					selectCell(event.getDownX(), event.getDownY());
				}
			}
		}
	}
	/**
	 * Row-major and not mirrored for right-to-left languages; returns the pixel centre of the cell
	 * at position.
	 */
	public Point cellCenter(int position) {
		int row = position / columnCount;
		int col = position % columnCount;
		return new Point(originX + (int)((col + .5) * cellWidth), originY + (int)((row + .5) * cellHeight));
	}
	public void setText(String text) {
		textPaint.setText(text);
	}
	private Color fillColor;
	private Color textColor;
	private Color accentColor;
	private Color highlightFill;
	public final void setModel(WordPuzzleScreen model) {
		this.model = model;
		Language language = model.getGrid().getLanguage();
		leftToRight = language.isLeftToRight();
		labelCount = model.getAlphabet().size();
		labels = new String[labelCount];
		hints = new String[labelCount];
		labelWidths = new int[labelCount];
		int index = 0;
		// The hint for index i is i + 1.
		while (index < labels.length) {
			char c = model.getAlphabet().charAt(index);
			labels[index] = Character.toString(c);
			hints[index] = Integer.toString(index + 1);
			index++;
		}
		// setSize must run before setLocation, because the centring uses the new cell size and
		// column count.
		setSize(width, height);
		setLocation(left, top);
	}
}
