package crossword.grid;

import java.util.ArrayList;
import java.util.HashMap;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.games.GameCatalog;
import app.game.BinaryBuffer;
import app.game.view.GamePuzzleView;
import app.lang.CharIndexer;
import app.lang.LanguageManager;
import app.quiz.SaveMode;
import app.quiz.StatWriter;
import app.quiz.StudyItem;
import app.quiz.TierManager;
import app.screen.Events;
import app.theme.PuzzleTheme;
import app.util.Checksums;
import model.PersistentItem;

/**
 * Shared puzzle logic over a grid engine, alphabet and dimensions taken from the settings at
 * construction.
 */
public abstract class BasePuzzle extends StudyItem {
	
	protected PuzzleGrid engine;
	
	/**
	 * Keyed by a word's clue text; each list holds the strings already noted for that clue.
	 */
	private HashMap noteLists = new HashMap();

	protected CharIndexer alphabet;

	protected int width;

	protected int height;
	
	protected int depth;

	protected GamePuzzleView observer;

	/**
	 * The part of the game that is saved with it: the grid once one is loaded.
	 */
	protected PersistentItem puzzle;

	/**
	 * Play mode chosen in the catalog: 0 plain, 1 and 2 with coin rewards scaled per letter.
	 */
	protected int mode;

	public BasePuzzle(PuzzlePreferences studyUnitPreferences, PuzzleSettings puzzleSettings, GamePuzzleView view) {
		super(studyUnitPreferences, puzzleSettings);
		alphabet = LanguageManager.getInstance().getSpecFor(puzzleSettings.getLanguageCode()).getCharIndexer();
		width = puzzleSettings.getWidth();
		height = puzzleSettings.getHeight();
		depth = puzzleSettings.getDepth();
		observer = view;
		mode = GameCatalog.selectedMode;
	}
	
	@Override
	public void reportStats(StatWriter statWriter) {
		super.reportStats(statWriter);
		PuzzleSettings settings = (PuzzleSettings)getSource();
		String layoutName = settings.getWidth()+"x"+settings.getHeight();
		Double cellCount = (double) (settings.getWidth()*settings.getHeight());
		statWriter.write(LanguageIds.SIZE,layoutName,cellCount);
	}

	public void revealHint(int index) {}

	public void clearState() {}

	protected String getHelpText() {
		return Platform.instance.getString(LanguageIds.WRONG_SHOWN_HELP)+". "+
			Platform.instance.getString(LanguageIds.WRONG_SHOWN_HELP_DETAIL);
	}
	
	/**
	 * Uses the inherited slot value as the hint cost.
	 */
	public int computeScore(int baseScore) {
		return scaleScore(baseScore,slot);
	}

	/**
	 * Weighted settings halve the score for zero cost, else multiply by cost; e.g. 10 with cost 3
	 * gives 30. Unready catalog cache halves it, otherwise unpaid users double it.
	 */
	public int scaleScore(int baseScore, int hintCost) {
		if (settings.weighted) {
			if (hintCost == 0)
				baseScore /= 2;
			else
				baseScore *= hintCost;
		}
		// If user is NOT paid
		boolean isUserNotPaid = !Platform.instance.getAccount().isSupporter();
		if (!GameCatalog.cacheReady)
			baseScore /= 2;
		// Otherwise if user is not paid
		else if (isUserNotPaid)
			baseScore *= 2;
		return TierManager.scalePrice(baseScore);
	}
	
	public CharIndexer getAlphabet() {
		return alphabet;
	}

	public int getBonus() {
		return 0;
	}
	
	public int getCheckCount() {
		return 0;
	}
	
	public final PuzzleGrid getGrid() {
		return engine;
	}
	
	public int getDefaultMode() {
		return PuzzleTheme.DEFAULT_MODE;
	}

	public final char getSymbol(int index) {
		return alphabet.charAt(index);
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	/**
	 * Counts cells whose clue number is -1, the marker for an unfilled cell.
	 */
	public final int countEmptyCells(GridWord word) {
		int num = 0;
		for (int i = 0; i < word.cells.length; i++) {
			if (word.cells[i].getUserLetter() == -1)
				num++;
		}
		return num;
	}

	@Override
	protected StringBuilder buildDetails(int numItems) {
		StringBuilder result = super.buildDetails(numItems);
		PuzzleSettings settings = (PuzzleSettings)getSource();
		String layoutName = settings.getWidth()+" x "+settings.getHeight();
		StudyItem.appendLabeledText(result,LanguageIds.SIZE,layoutName,true);
		return result;
	}
	
	@Override
	public void writeExtra(BinaryBuffer buffer) {
		engine.writeState(buffer,SaveMode.STATE);
	}

	public abstract void chargeHint(int cost);

	public GridWord getCurrentBoard() {
		return getSelectedWord();
	}

	/**
	 * Resets state to valid and done to false before checking, so a board with any -1 cell returns
	 * null and stays not done. Otherwise maps each cell's index through the alphabet and marks
	 * done.
	 */
	public String formatBoard(GridWord word) {
		word.state = Validity.VALID;
		word.done = false;
		for (int i = 0; i < word.cells.length; i++) {
			if (word.cells[i].getUserLetter() == -1)
				return null;
		}
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < word.cells.length; i++)
			stringbuffer.append(alphabet.charAt(word.cells[i].getUserLetter()));
		word.done = true;
		return stringbuffer.toString();
	}

	/**
	 * Called by runAction with the number of wrong letters shown; charges the check.
	 */
	public void onWrongShown(int count) {
		chargeCheck(count);
	}

	/**
	 * Called by runCheck with the number of errors found; charges the validation.
	 */
	public void onValidationResult(int errorCount) {
		chargeValidation(errorCount);
	}

	public abstract void runClear();

	/**
	 * Called when play starts on a new grid; nothing to do by default.
	 */
	public void onStart() {
	}

	/**
	 * Hints and other aids used so far.
	 */
	public int getHintCount() {
		return getWrongCount();
	}

	public abstract int getErrorCount();

	/**
	 * Coins earned on this puzzle.
	 */
	public int getScore2() {
		return score;
	}

	public abstract int getHintCoins();

	@Override
	public boolean readExtra(BinaryBuffer buffer) {
		return engine.readProgress(buffer);
	}

	public abstract PuzzleSettings getSettings();

	public abstract String getTitle();

	public abstract GridWord getSelectedWord();

	public abstract int getHintPrice();

	public abstract boolean canUseHint();

	public abstract boolean canShowWrong();

	public abstract int countErrors();

	public abstract int countConflicts(GridWord word);

	/**
	 * Tutorial mode hints cost nothing; learning mode or a refused hint leaves everything
	 * unchanged.
	 */
	public void runHint() {
		int cost = settings.tutorial ? 0 : getHintCoins();
		if (!isLearning() && canUseHint()) {
			incrementWrong();
			chargeHint(cost);
			Platform.instance.getAnalytics().logEvent("hint","extra_one");
			markActive();
		}
	}

	/**
	 * With the flag set this only queries and never records; otherwise it records the string on
	 * first sight. Returns true only when the string was already present.
	 */
	public boolean checkNote(GridWord word, String str, boolean bool) {
		ArrayList arraylist = (ArrayList) noteLists.get(word.clueText);
		if (arraylist == null) {
			if (bool)
				return false;
			arraylist = new ArrayList();
			noteLists.put(word.clueText,arraylist);
		} else if (arraylist.contains(str))
			return true;
		if (bool)
			return false;
		arraylist.add(str);
		return false;
	}

	public abstract void setPaused(boolean bool);

	/**
	 * Each checksum goes into the slot after the last-used index, wrapping around the slot count;
	 * e.g. last index 4 with 5 slots writes slot 0. Jigsaw and GK orders are skipped when null.
	 */
	public void saveChecksums(int letterSlots, int shortTermSlots, int gkSlots) {
		PuzzlePreferences prefs = (PuzzlePreferences)getStorage();
		int letterIndex = (prefs.getLastIndex() + 1) % letterSlots;
		prefs.setChecksum(Checksums.compute(engine.getLetterOrder()), letterIndex);
		short[] ss = engine.getJigsawOrder();
		if (ss != null) {
			int shortTermIndex = (prefs.getLastShortTermIndex() + 1) % shortTermSlots;
			prefs.setShortTermChecksum(Checksums.compute(ss), shortTermIndex);
		}
		ss = engine.getGKOrder();
		if (ss != null) {
			int gkIndex = (prefs.getLastGKChecksumIndex() + 1) % gkSlots;
			prefs.setGKChecksum(Checksums.compute(ss), gkIndex);
		}
	}
	
	/**
	 * Hint, wrong counter and analytics fire only when something can be revealed; the count is
	 * returned either way.
	 */
	public int revealOneCell() {
		int revealableCount = getRevealableCount();
		if (revealableCount > 0) {
			revealHint(revealableCount);
			incrementWrong();
			markActive();
			Platform.instance.getAnalytics().logEvent("hint","reveal_word");
		}
		return revealableCount;
	}
	
	/**
	 * Promotes storage only outside learning mode, on mastery, and when the stored interval
	 * matches the current one.
	 */
	@Override
	public void setMastery(boolean mastery) {
		if (!isLearning() && mastery &&
			getStorage().getGameId() == getCurrentInterval()) {
			getStorage().markGameCompleted();
		}
		super.setMastery(mastery);
	}
	
	public int getRevealableCount() {
		return 0;
	}

	public void prepareGrid(PuzzleGrid gridEngine) {
		engine = gridEngine;
	}
	
	/**
	 * Observer and analytics are notified even when nothing is wrong; the tutorial message shows
	 * only if no overlay is visible.
	 */
	public int runAction() {
		int count = countWrong(false, false);
		if (count > 0) {
			if (settings.tutorial && canShowWrong() &&
				Events.Tracker.getPopup() == null) {
				Events.Tracker.showToast(getHelpText());
			}
			incrementWrong();
		}
		markActive();
		onWrongShown(count);
		Platform.instance.getAnalytics().logEvent("hint","show_wrong");
		return count;
	}

	abstract public int countWrong(boolean highlight, boolean quiet);

	/**
	 * Validated is set only when the error count is zero.
	 */
	public int runCheck() {
		int errorCount = countErrors();
		if (errorCount > 0)
			incrementWrong();
		markActive();
		setValidated(errorCount == 0);
		onValidationResult(errorCount);
		Platform.instance.getAnalytics().logEvent("hint",
			errorCount == 0 ? "validate_success" : "validate_fail");
		return errorCount;
	}

	public abstract void setValidated(boolean bool);

	public abstract void setGrid(PuzzleGrid gridEngine);

	/**
	 * Takes back the letters marked wrong, revealing those that were right after all.
	 */
	public abstract void runUndo();

	/**
	 * Shows the solution; the puzzle then counts as given up, so no more input is taken.
	 */
	public void runSolve() {
		markActive();
		setMastery(true);
		Platform.instance.getAnalytics().logEvent("hint", "solve");
	}

	/**
	 * Checks for completion after the board changed; a complete puzzle takes no more input.
	 */
	public void updateState() {
		if (checkComplete()) {
			setMastery(true);
		}
		updateProgressText();
	}

	/**
	 * Takes a new grid and the word to start on (-1 for none).
	 */
	public void setupEngine(PuzzleGrid grid, int startWord) {
		prepareGrid(grid);
		grid.setStartWord(startWord);
		onStart();
	}

	/**
	 * The word as the player filled it, or null while a cell is empty.
	 */
	public String describeWord(GridWord word) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < word.cells.length; i++) {
			int letter = word.cells[i].getUserLetter();
			if (letter == -1)
				return null;
			text.append(alphabet.charAt(letter));
		}
		return text.toString();
	}

	public abstract boolean hasAnyFilled();

	public abstract int getValidationCost();

	public abstract int getCellReward();

	public abstract void chargeValidation(int wrong);

	public abstract void chargeCheck(int wrong);

	/**
	 * Ready to play once a grid is loaded.
	 */
	@Override
	public boolean isReady() {
		return engine != null;
	}

	/**
	 * Coins the check of the letters (runAction) costs for each wrong letter it finds.
	 */
	public int getActionCoins() {
		return getValidationCost();
	}

	/**
	 * The same check's price in points, for games played without coins.
	 */
	public int getActionPrice() {
		return getHintPrice();
	}

	/**
	 * Letters one hint reveals.
	 */
	public int getHintAmount() {
		return 1;
	}

	/**
	 * Label of the unit hint prompts count in.
	 */
	public int getHintLevel() {
		return LanguageIds.coinsUnit;
	}

	/**
	 * Label of what a hint gives besides its letters; 0 for nothing.
	 */
	public int getHintBonus() {
		return 0;
	}

	/**
	 * Coins solving costs: a hint for each letter still to find.
	 */
	public int getSolveCoins() {
		return getHintCoins() * Math.max(1, getTotalCount() - getCorrectCount());
	}

	/**
	 * Points solving costs, for games played without coins.
	 */
	public int getSolvePrice() {
		return getHintPrice() * Math.max(1, getTotalCount() - getCorrectCount());
	}

	/**
	 * Takes the player's letters off the board. Games that keep them for undoSweep override this.
	 */
	public void runSweep() {
		runClear();
	}

	/**
	 * Puts back the letters of the last sweep; nothing when the game keeps none.
	 */
	public void undoSweep() {
	}

	/**
	 * Whether letters of a sweep can be put back.
	 */
	public boolean hasSwept() {
		return false;
	}

	/**
	 * Set while the puzzle is being played again from its start (a replay); the view then makes
	 * its grid anew.
	 */
	private boolean restarting;

	public boolean isRestarting() {
		return restarting;
	}

	public void setRestarting(boolean restarting) {
		this.restarting = restarting;
	}

	/**
	 * Sets the points earned on the puzzle; a fresh grid starts at 0.
	 */
	public void setScore(int score) {
		this.score = score;
	}
}
