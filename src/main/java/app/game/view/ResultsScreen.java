/*
 * Shows dictionary search results as a list of clues. search asks the puzzle view to open matches;
 * setResults stores the list and re-lays out the rows. Clicking a row, or its button when the
 * selected game's id is 3, stores that result's answer and returns to the source screen, where
 * getSelectedWord reads it. An empty list gives one double-height message row, and a null list
 * gives no rows.
 */
package app.game.view;

import app.games.GameCatalog;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.list.ItemView;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.theme.PuzzleTheme;
import app.ui.FrameStyle;
import app.ui.TextButton;
import app.widget.TextFitter;
import java.util.ArrayList;

public class ResultsScreen extends ItemView {
	private ArrayList results;
	private int rowHeight;
	private int baseRowHeight;
	private String selectedWord;
	private Paint paint;
	private boolean showButton;
	private TextButton button;
	private int buttonX;
	private int buttonOffsetY;
	private int buttonWidth;
	private GamePuzzleView puzzleView;
	private int padding;

	public ResultsScreen(BaseScreen2 parentScreen, BaseScreen2 sourceScreen, GamePuzzleView puzzleView) {
		super(parentScreen);
		setSourceScreen(sourceScreen);
		this.puzzleView = puzzleView;
		paint = Platform.instance.createPaint();
		paint.setColor(Colors.text);
		paint.setAlign(Align.LEFT);
		paint.setVerticalAlign(Align.CENTER);
		paint.setFontStyle(FontStyle.NORMAL);
		paint.setColor(Colors.text);
		// The per-row button exists only when the selected game's id is 3; otherwise a click
		// anywhere on a row picks it.
		showButton = GameCatalog.getSelectedGame().id == 3;
		if (showButton) {
			button = new TextButton(this, LanguageIds.notAvailable);
			button.setStyle(FrameStyle.EDGED);
			button.setBaseColor(Colors.ACCENT);
		}
	}

	@Override
	public int getRowCount() {
		// A null list gives no rows, while an empty list gives one row, so drawRow can show the
		// no-results message.
		if (results == null) return 0;
		if (results.size() == 0)
			return 1;
		return results.size();
	}

	private void layoutButton() {
		// rowHeight follows getRowHeight(0), so it doubles for an empty list. The button is 85% of
		// the row and centred in it: a 70 px row gives a 59 px button at offset 5.
		rowHeight = getRowHeight(0);
		if (showButton) {
			int buttonHeight = (int) (rowHeight * .85);
			button.setSize(buttonWidth, buttonHeight);
			buttonOffsetY = (rowHeight - buttonHeight) / 2;
		}
	}

	@Override
	public void refreshRows() {
		super.refreshRows();
		layoutButton();
	}

	@Override
	public void drawRow(Canvas canvas, int index, int location) {
		// Entries are drawn whenever the list has any; the message branch is reached only for row
		// 0 of an empty list. The clue text is 65% of the row height.
		if (index > 0 || results.size() > 0) {
			paint.setTextSize((int) (rowHeight * .65));
			canvas.drawText(((SearchResult) results.get(index)).getClue(), padding, location + rowHeight / 2, paint);
			if (showButton) {
				button.setLocation(buttonX, location + buttonOffsetY);
				button.draw(canvas);
			}
		} else if (results.size() == 0) {
			String noResultsText = Platform.instance.getString(PuzzleTheme.noResultsMessage);
			// The text size is fitted to the message within the width less both paddings and 35%
			// of the doubled row height. The two message lines then sit at one third and two
			// thirds of the row.
			TextFitter.fitTextSize(noResultsText, width - 2 * padding, (int) (rowHeight * .35), paint);
			canvas.drawText(Platform.instance.getString(PuzzleTheme.emptyListMessage) + ",", padding, location + rowHeight / 3, paint);
			canvas.drawText(Platform.instance.getString(PuzzleTheme.noResultsMessage), padding, location + rowHeight * 2 / 3, paint);
		}
	}

	@Override
	public void onRowClick(int index, int x, int y) {
		if (index < results.size()) {
			if (showButton) {
				// Before the hit test the button is placed at buttonOffsetY alone, not at the row
				// location plus that offset as in drawRow.
				button.setLocation(buttonX, buttonOffsetY);
				if (button.clickAt(x, y)) {
					selectedWord = ((SearchResult) results.get(index)).getAnswer();
					Events.Tracker.showScreen(getSourceScreen());
				}
			} else {
				selectedWord = ((SearchResult) results.get(index)).getAnswer();
				Events.Tracker.showScreen(getSourceScreen());
			}
		}
	}

	@Override
	public int getRowHeight(int index) {
		// An empty list doubles the height so its single row can hold the two-line message.
		if (results != null && results.size() == 0)
			return baseRowHeight * 2;
		return baseRowHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void search(int count, String word, String category, String level, int mode, SearchFilter listener) {
		// The previous pick is cleared so getSelectedWord gives null until a row of the new
		// results is clicked.
		selectedWord = null;
		String p = GameCatalog.getSelectedGame().code;
		// Mode 9 is passed on as 8 and other modes unchanged; the fixed 100 goes as the type
		// argument.
		int mode3 = mapLevel(mode);
		puzzleView.openPuzzle(p, word, count, category, level, 100, mode3, listener);
	}

	public int mapLevel(int mode) {
		return mode == 9 ? 8 : mode;
	}

	public String getSelectedWord() {
		return selectedWord;
	}

	public final void setResults(ArrayList arrayList) {
		results = arrayList;
		// refreshRows also redoes the button layout, because the row height depends on whether the
		// list is empty.
		refreshRows();
	}

	public void setSelectedWord(String word) {
		this.selectedWord = word;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		Config info = Platform.instance.getConfig();
		// Rows are 50 dp on large tablets and 35 dp elsewhere, with 5 dp padding. The button is
		// 20% of the width and ends at the right padding: a width of 500 with 10 px padding gives
		// a 100 px button at x 390.
		baseRowHeight = info.dpToPx(info.screenType == Config.DeviceSize.LARGE_TABLET ? 50 : 35);
		padding = info.dpToPx(5);
		if (showButton) {
			buttonWidth = (int) (width * .2);
			buttonX = width - buttonWidth - padding;
		}
		layoutButton();
	}

	@Override
	public void onTouch(TouchEvent event) {
		super.onTouch(event);
	}

	/**
	 * The screen that showed the matches; picking a word returns to it.
	 */
	private BaseScreen2 sourceScreen;

	public BaseScreen2 getSourceScreen() {
		return sourceScreen;
	}

	public void setSourceScreen(BaseScreen2 sourceScreen) {
		this.sourceScreen = sourceScreen;
	}
}
