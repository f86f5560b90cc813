/*
 * Hosts a codeword puzzle: init builds the board (GridView), a KeypadView, the keyboard and a
 * split layout, plus a modal results screen for hint searches and a confirm popup for resetting a
 * word. startGame loads the dictionary first when one is needed, and otherwise hands the
 * WordPuzzleScreen model, kept in wordPuzzle by setCurrentGame, to the views. Hints go through
 * onExtraAction, which checks the selection, the language, the dictionary and coins before
 * showHint starts the match search. If the dictionary had to be loaded first, state becomes 3 so
 * that onFinish runs onExtraAction again. A word picked in the results dialog comes back in onHide
 * and is written into the selected word by chooseWord, while updateButtons maps the model's flags
 * onto the toolbar and menu items.
 */
package codeword;

import ads.core.ColorScheme;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;

import app.crossword.search.CrosswordSolver;

import app.game.view.BaseGameView;
import app.game.view.DictionaryProvider;
import app.game.view.SearchFilter;
import app.game.view.GamePuzzleView;
import app.game.view.SearchOutcome;
import app.game.view.ResultsScreen;
import app.game.view.DictionaryLoader;
import app.game.view.SplitLayout;

import app.games.GameCatalog;
import app.games.TutorialOverlay;

import app.graphics.Align;

import crossword.grid.BasePuzzle;
import crossword.grid.GridWord;
import crossword.grid.PuzzleType;

import app.lang.LanguageManager;

import app.lang.KeyboardLayouts;

import navigation.Navigation.ScreenIds;

import app.paging.Layout;

import app.promo.OptionPopup;

import app.quiz.Achievement2;
import app.quiz.GameRecord;
import app.quiz.Leaderboard;
import app.quiz.LeaderboardRegistry;
import app.quiz.StudyItem;

import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.Widget;

import app.theme.PuzzleTheme;

import app.ui.ClickableWidget;
import app.ui.TextButton;
import app.ui.Visitable;

import app.selbefen.GameListener;
import app.selbefen.GameState;
import app.selbefen.PuzzleSettings;
import app.selbefen.WordPuzzleScreen;

import java.util.ArrayList;

/**
 * As the model's GameListener, it gets onStateChanged and showPlacementError, which drive toolbar
 * updates, redraws and toasts.
 */
public class CodewordScreen extends BaseGameView implements GameListener
{

    /**
     * The current game as its concrete model type; it is null until setCurrentGame runs, which is
     * why chooseWord, onExtraAction and updateButtons test it before use.
     */
    private WordPuzzleScreen wordPuzzle;

    private GridView gridView;

    /**
     * Gets the selected font through setText and the model through setModel in startGame.
     */
    private KeypadView definitionView;

    /**
     * The results list inside matchesScreen; onPuzzleLoaded fills it with the search page, and
     * onHide reads back and clears the word the player picked in it.
     */
    private ResultsScreen matchesDialog;

    /**
     * Modal screen for hint results; it shares the keyboard as its bottom panel, and its popup
     * follows the current tutorial.
     */
    private PanelScreen matchesScreen;

    /**
     * Codeword search filter that is passed both to the cost count in computeHintCost and to the
     * dialog search in showHint, so both use the same words.
     */
    private SearchFilter styleInfo;

    /**
     * Confirm/cancel popup for resetting a word; onCellSelected installs a new listener on it each
     * time it is shown.
     */
    private OptionPopup wordPopup;

    private Layout keyPanel;

    /**
     * The six menu items are looked up by id in init, with firstAidButton holding the revealLetter
     * item and checkButton the firstAid item; updateButtons enables each one against the toolbar's
     * current actions.
     */
    private TextButton firstAidButton;

    private TextButton definitionButton;

    private TextButton sweepButton;

    private TextButton clearWrongButton;

    private TextButton checkButton;

    private TextButton hintButton;

    public CodewordScreen(PuzzleSettings settings)
    {
        super("Codeword", settings, true);
        // Every later option read in this class goes through gameSettings, so it is set right
        // after the base constructor.
        gameSettings = settings;
    }

    /**
     * A failed check of the selected word's current letters counts as a wrong attempt and reports
     * the cost. The old results are then cleared and a new search is started with the move count,
     * the selection's letter text, the word label and the answer plus the alphabet letters. The
     * keyboard is then moved under the matches screen, which is shown; onHide moves it back.
     */
    private void showHint(int totalCost)
    {
        GridWord selectedWord = wordPuzzle.getSelectedWord();
        String query = wordPuzzle.buildWordLabel(selectedWord);
        String letters = wordPuzzle.getCurrentAnswer();

        char[] extraLetters = wordPuzzle.getAlphabet().getLetters();
        // The alphabet's letters are appended when present; for example, answer "AB" with letters
        // {'C'} gives "ABC", and a null array leaves the answer alone.
        String answerWithAlphabet = extraLetters != null
                ? new StringBuilder(letters).append(extraLetters).toString() : letters;

        if (!wordPuzzle.checkNote(selectedWord, query, false))
        {
            wordPuzzle.incrementWrong();
            wordPuzzle.reportMatches(totalCost);
        }

        // Clearing first keeps the previous page from showing until onPuzzleLoaded delivers the
        // new one.
        matchesDialog.setResults(null);

        String definition = wordPuzzle.getSelection().getLetterText();

        matchesDialog.search(wordPuzzle.getMoveCount(), definition, query,
                answerWithAlphabet, wordPuzzle.getSettings().getDepth(), styleInfo);

        Platform.instance.getAnalytics().logEvent("hint", "matches");

        // While the matches screen shows, keyboard input is routed here and the keyboard sits
        // under that screen; onHide restores both.
        keyboard.setResults(this);
        keyboard.setSelectedWord(true);

        keyboard.setParent(matchesScreen);
        Events.Tracker.showScreen(matchesScreen);
    }

    /**
     * Builds the same label and letters as showHint and returns how many results a CrosswordSolver
     * finds for them in the loaded dictionary. That count is the raw cost, which callers pass
     * through calculateHintCost when hints are paid.
     */
    private int computeHintCost()
    {
        GridWord selectedWord = wordPuzzle.getSelectedWord();
        String reference = wordPuzzle.buildWordLabel(selectedWord);
        String letters = wordPuzzle.getCurrentAnswer();
        char[] extraLetters = wordPuzzle.getAlphabet().getLetters();
        if (extraLetters != null)
            letters = new StringBuilder(letters).append(extraLetters).toString();

        app.dictionary2.DictionaryData words = puzzleView.getDictionary();

        return new CrosswordSolver(words, GameCatalog.getSelectedGame().id, GameCatalog.getSelectedGame().code).solve(words,
                reference, letters, 5, styleInfo).getCount();
    }

    /**
     * Nothing happens without a model or a selected word. The picked word is normalized by the
     * grid's language and applied only when its length equals the selected word's cell count; for
     * a 5-cell word "house" is applied and "houses" is dropped.
     */
    private void chooseWord(String word)
    {
        if (wordPuzzle == null || wordPuzzle.getSelectedWord() == null)
            return;

        word = wordPuzzle.getGrid().getLanguage().normalize(word);
        if (word.length() == wordPuzzle.getSelectedWord().cells.length)
        {
            System.out.println("ShowMatches selected Word " + word);
            wordPuzzle.applyHintText(word);
        }
    }

    @Override
    public void onPuzzleLoaded(SearchOutcome query)
    {
        // The search outcome arrives after showHint started it, so its page replaces the cleared
        // results and the screen is refreshed.
        matchesDialog.setResults(query.getPage());
        Events.Tracker.refresh();
    }

    @Override
    public void addMenuItems(ArrayList menuItems, ArrayList iconPaths, ArrayList listeners)
    {

        // The three lists are parallel, so each entry must add exactly one id, one icon and one
        // listener at the same index.
        super.addMenuItems(menuItems, iconPaths, listeners);

        menuItems.add(Integer.valueOf(PuzzleTheme.clearWrong));
        iconPaths.add("game/clear_wrong.png");
        listeners.add(new BaseGameView.ClearClick());

        menuItems.add(Integer.valueOf(PuzzleTheme.sweep));
        iconPaths.add("game/sweeping.png");
        listeners.add(new BaseGameView.ExitClick());

        menuItems.add(Integer.valueOf(PuzzleTheme.firstAid));
        iconPaths.add("base/first_aid.png");
        // SubmitListener closes the popup and starts the full hint flow in onExtraAction.
        listeners.add(new SubmitListener());

        menuItems.add(Integer.valueOf(LanguageIds.definition));
        iconPaths.add("word/definition.png");
        listeners.add(new BaseGameView.HintClick());
    }

    @Override
    public TutorialOverlay createGame()
    {
        return new CodewordTutorialScreen(this);
    }

    @Override
    public StudyItem createGame(GameRecord key)
    {
        // The key must be a GameState (as createGameKey makes) and puzzleView a GamePuzzleView, or
        // these casts throw ClassCastException.
        return new WordPuzzleScreen(gameSettings,
                (GameState) key, this, (GamePuzzleView) puzzleView);
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        // The matches screen's popup is kept in step with the current tutorial, as in
        // onWidgetChanged.
        matchesScreen.setPopup(getTutorial());
    }

    @Override
    public GameRecord createGameKey()
    {
        return new GameState();
    }

    @Override
    public String getGameTitle(BasePuzzle puzzle)
    {
        WordPuzzleScreen puzzleScreen = (WordPuzzleScreen) puzzle;
        StringBuilder sb = new StringBuilder();

        if (!puzzle.getSettings().isShuffled())
        {
            sb.append(Platform.instance.getString(LanguageIds.practice)).append("  ");
        }

        sb.append(Platform.instance.getString(LanguageIds.sizeLabel))
                .append(":").append(puzzleScreen.getSlot())
                .append("  ").append(puzzleScreen.getWidth()).append("x").append(puzzleScreen.getHeight())
                .append("  ").append(Platform.instance.getString(PuzzleTheme.statLabel))
                .append(":").append(((GameState) puzzleScreen.getSettings()).getNumOfGivenLetters());

        return sb.toString();
    }

    @Override
    public void onFinish(boolean puzzleOver, boolean match)
    {
        ((GamePuzzleView) puzzleView).markPlayed(settings.id, LanguageManager.getCurrentLangCode());
        // A solved puzzle is recorded in the settings before the base finish runs.
        if (puzzleOver)
        {
            gameSettings.recordSolved();
        }
        // State 3 means a hint request was waiting for the dictionary, so the base finish runs
        // with both flags false and the hint flow is started again.
        if (state == 3)
        {
            super.onFinish(false, false);
            onExtraAction();
        } else
        {
            super.onFinish(puzzleOver, match);
        }
    }

    @Override
    public PuzzleType getPuzzleType()
    {
        return PuzzleType.CODEWORD;
    }

    /**
     * Runs when a screen above this one closes, including the matches screen.
     */
    @Override
    public void onHide()
    {
        checkActiveApp(3);
        super.onHide();

        // Changed settings are applied once: the text size, the font on both views and
        // auto-advance for the current game. In that case a word picked in the dialog is not
        // applied in this call.
        if (gameSettings.isChanged())
        {
            gameSettings.setChanged(false);
            gridView.setTextSize(gameSettings.createGridModel());
            String typeface = gameSettings.getSelectedFont();
            definitionView.setText(typeface);
            gridView.setTypeface(typeface);

            if (currentGame != null)
            {
                ((WordPuzzleScreen) currentGame).setAutoAdvance(gameSettings.isUseCursor());
            }
        } else if (matchesDialog != null && matchesDialog.getSelectedWord() != null)
        {
            String word = matchesDialog.getSelectedWord();
            // The pick is cleared from the dialog before it is applied, so a second onHide cannot
            // apply it again.
            matchesDialog.setSelectedWord(null);

            chooseWord(word);
        }

        // The keyboard goes back to this view after showHint lent it to the matches screen.
        keyboard.setSelectedWord(false);
        keyboard.setResults(Events.Tracker.getCurrentScreen());
        keyboard.setParent(this);
    }

    @Override
    public boolean isHintAllowed()
    {
        return true;
    }

    @Override
    public void setCurrentGame(StudyItem puzzle)
    {
        super.setCurrentGame(puzzle);
        // The puzzle must be a WordPuzzleScreen, or this cast throws.
        wordPuzzle = (WordPuzzleScreen) puzzle;

        splitLayout.setPuzzle(wordPuzzle);
        // The new board and keypad are laid out on the next frame.
        Events.Tracker.refresh();
    }

    @Override
    public void setSize(int width, int height)
    {
        // The fixed panel size depends on the keyboard size setting, at 5 dp per step in portrait
        // and 10 in landscape, converted with dpToPxY and capped at half the side. For example,
        // step 4 in a 600x1000 portrait view gives min(dpToPxY(20), 300) for the width. A setting
        // of 0 passes -1 for both sizes. The sizes are set before super.setSize so the base sizing
        // sees them.
        updateLayout();

        int panelScale = gameSettings.getKeyboardSize();
        if (panelScale != 0)
        {
            Config config = Platform.instance.getConfig();
            splitLayout.setFixedWidth2(Math.min(config.dpToPxY((int) (panelScale * (width < height ? 5.0 : 10.0))), width / 2));
            splitLayout.setFixedHeight2(Math.min(config.dpToPxY((int) (panelScale * (width < height ? 5.0 : 10.0))), height / 2));
        } else
        {
            splitLayout.setFixedWidth2(-1);
            splitLayout.setFixedHeight2(-1);
        }

        super.setSize(width, height);
    }

    @Override
    protected void onExtraAction()
    {
        // Does nothing once the game is finished or when there is no model. Otherwise the checks
        // run in order: a word must be selected, the app language must match the puzzle's, and the
        // dictionary must be loaded.
        GridWord gw = wordPuzzle != null ? wordPuzzle.getSelectedWord() : null;

        if (wordPuzzle != null && !wordPuzzle.isFinished())
        {

            if (gw == null)
            {
                Events.Tracker.showToast(Platform.instance.getString(PuzzleTheme.noWordSelected));
                return;
            }

            if (!LanguageManager.getCurrentLangCode().equals(wordPuzzle.getSettings().getLanguageCode()))
            {
                Events.Tracker.showToast(Platform.instance.getString(PuzzleTheme.wrongLanguage));
                return;
            }

            GamePuzzleView gamePuzzleView = (GamePuzzleView) puzzleView;

            // the word list has to be loaded first; the request is resumed in onFinish
            if (gamePuzzleView.getDictionary() == null && settings.needsDictionary())
            {
                ((DictionaryLoader) dictionary).load(this, gamePuzzleView);
                // Marks the pending hint so that onFinish runs this method again once loading
                // completes.
                state = 3;
                return;
            }

            String currentAnswer = wordPuzzle.buildWordLabel(gw);
            boolean checkResult = wordPuzzle.checkNote(gw, currentAnswer, true);

            // With paid hints the cost is the solver's match count adjusted by calculateHintCost;
            // otherwise it stays 0.
            int totalCost = 0;
            if (settings.paidHints)
            {
                totalCost = computeHintCost();
            }

            int addedMoney = totalCost;

            if (settings.paidHints)
            {
                addedMoney = wordPuzzle.calculateHintCost(addedMoney);
            }

            // A word that already checks skips the coin test entirely, because of the
            // short-circuit.
            if (checkResult || canAffordCoins(addedMoney, true, false))
            {
                // The hint shows at once when the word checks, confirmation is off or a tutorial
                // runs. Otherwise a prompt shows the paid cost, or for free hints the reward for
                // the word's empty cells.
                if (checkResult || !confirmHints || getTutorial() != null)
                {
                    showHint(addedMoney);
                } else
                {
                    if (settings.paidHints)
                    {
                        showHintPrompt(0, 0, addedMoney, 0, PuzzleTheme.firstAid, 0, 0, 0);
                    } else
                    {

                        int dollars = wordPuzzle.computeReward(wordPuzzle.countEmptyCells(gw));
                        showHintPrompt(0, 0, dollars, 0, PuzzleTheme.firstAid, 0, 0, 0);
                    }
                }
            }

        }
    }

    @Override
    public void onWidgetChanged(Widget source)
    {
        super.onWidgetChanged(source);
        matchesScreen.setPopup(getTutorial());
    }

    public final GridView getBoardLayer()
    {
        return gridView;
    }

    public final KeypadView getKeypadView()
    {
        return definitionView;
    }

    public PanelScreen getTutorialScreen()
    {
        return matchesScreen;
    }

    @Override
    public void startGame(boolean firstTime)
    {
        // When a needed dictionary is missing it is loaded instead of starting; state 1 is set
        // only when no game is current yet.
        GamePuzzleView gamePuzzleView = (GamePuzzleView) puzzleView;

        if (gamePuzzleView.getDictionary() == null && settings.needsDictionary())
        {
            ((DictionaryLoader) dictionary).load(this, gamePuzzleView);

            if (currentGame == null)
            {
                state = 1;
            }
        } else
        {
            super.startGame(firstTime);

            // The views are attached after super.startGame, which supplies wordPuzzle through
            // setGame.
            gridView.setGame(wordPuzzle);
            // Both views get the model that super.startGame supplied; the keyboard layout follows
            // the puzzle's language.
            definitionView.setModel(wordPuzzle);

            if (wordPuzzle != null)
                keyboard.setKeySet(KeyboardLayouts.forLanguage(wordPuzzle.getSettings().getLanguageCode()));

            updateButtons();
        }
    }

    @Override
    protected boolean updateAchievement(Achievement2 achievement2StatusData, StudyItem puzzle)
    {
        // The number after the id's first two characters picks the rule; for example, "xx7" gives
        // 7, and a non-numeric suffix throws NumberFormatException. Rules 1–3, 11 and 12 set
        // progress to 10000, while the others add to it. Rules 5–7 compare the streak with 240,
        // 420 and 600, and rules 9 and 10 need at least 10 games on leaderboard level 2 or 4,
        // averaging under 240 or 360. It returns false when no rule matches.
        String type = achievement2StatusData.id;
        int size = puzzle.getSlot();
        int num = Integer.parseInt(type.substring(2));

        if (num == 1)
        {
            achievement2StatusData.progress = 10000;
            return true;
        } else if (num == 2 && size >= 2 && puzzle.getWrongCount() <= 2)
        {
            achievement2StatusData.progress = 10000;
            return true;
        } else if (num == 3 && size >= 2 && puzzle.getWrongCount() == 0)
        {
            achievement2StatusData.progress = 10000;
            return true;
        } else if (num == 4 && size >= 2 && puzzle.getWrongCount() <= 2)
        {
            achievement2StatusData.progress += 1000;
            return true;
        } else if (num == 5 && (size == 2 || size == 3)
                && puzzle.getStreak() <= 4 * 60)
        {
            achievement2StatusData.progress += 2000;
            return true;
        } else if (num == 6 && (size == 4 || size == 5)
                && puzzle.getStreak() <= 7 * 60)
        {
            achievement2StatusData.progress += 2000;
            return true;
        } else if (num == 7 && size >= 6
                && puzzle.getStreak() <= 10 * 60)
        {
            achievement2StatusData.progress += 2000;
            return true;
        } else if (num == 8 && (size == 4 || size == 5)
                && puzzle.getStreak() <= 7 * 60)
        {
            achievement2StatusData.progress += 500;
            return true;
        } else if (num == 9 && size == 2)
        {
            Leaderboard stats = LeaderboardRegistry.getInstance().forLevel(2);
            int seconds = stats.getAverageTime();
            int solvedPuzzles = stats.getNumGames();
            if (solvedPuzzles >= 10 && seconds < 4 * 60)
            {
                achievement2StatusData.progress += 10000;
                return true;
            }
        } else if (num == 10 && size == 4)
        {
            Leaderboard stats = LeaderboardRegistry.getInstance().forLevel(4);
            int seconds = stats.getAverageTime();
            int solvedPuzzles = stats.getNumGames();
            if (solvedPuzzles >= 10 && seconds < 6 * 60)
            {
                achievement2StatusData.progress += 10000;
                return true;
            }
        } else if (num == 11 && (size == 3 || size == 4) && puzzle.getWrongCount() <= 2)
        {
            achievement2StatusData.progress = 10000;
            return true;
        } else if (num == 12 && (size == 5 || size == 6) && puzzle.getWrongCount() <= 2)
        {
            achievement2StatusData.progress = 10000;
            return true;
        }

        return false;
    }

    public void init(GamePuzzleView view,
                     DictionaryProvider dictionary)
    {
        // The base is initialized first, and the six menu items are then looked up by their ids.
        super.initBase(view, dictionary, ScreenIds.codeword);

        firstAidButton = findItem(LanguageIds.revealLetter);
        definitionButton = findItem(LanguageIds.solve);
        sweepButton = findItem(PuzzleTheme.sweep);
        clearWrongButton = findItem(PuzzleTheme.clearWrong);
        checkButton = findItem(PuzzleTheme.firstAid);
        hintButton = findItem(LanguageIds.definition);

        String typeface = gameSettings.getSelectedFont();
        styleInfo = new SearchFilter(app.game.view.PuzzleType.CODEWORD);
        styleInfo.includeWords = true;
        styleInfo.puzzleType = app.game.view.PuzzleType.CODEWORD;
        keyPanel = new Layout(this, false);

        // The check button depends on two sources: the settings here, and the selected game's
        // needsDictionary before and after layoutButtons below.
        if (settings.needsDictionary())
        {
            addMainButton(PuzzleTheme.check);
        }

        rootPane.addChild(keyPanel, 100, 1);

        contentPane.addChild(keyboard, getBottomPanelSize(), 2);

        gridView = new GridView(this);

        // This local holds gameSettings and hides the inherited settings field for the rest of
        // init.
        PuzzleSettings settings = gameSettings;

        hud.setCompact(false);
        definitionView = new KeypadView(this, settings);
        definitionView.setText(typeface);

        // The same split layout holds board, keyboard, keypad view and hud, taking 0.6 of the
        // height and 0.65 of the width, and is added to both contentPane and keyPanel.
        splitLayout = new SplitLayout(this, gridView, keyboard, definitionView, hud);
        splitLayout.setHeightRatio(0.6);
        splitLayout.setWidthRatio(0.65);
        splitLayout.setHidden(panelHidden);
        contentPane.addChild(splitLayout, 100, 1);

        keyPanel.addChild(splitLayout, 100, 1);

        gridView.setTextSize(gameSettings.createGridModel());
        gridView.setTypeface(typeface);

        if (!GameCatalog.getSelectedGame().needsDictionary())
        {
            addMainButton(PuzzleTheme.check);
            addDefaultButtons();
        }

        layoutButtons();

        setDimmed(GameCatalog.colorScheme != ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND);

        if (GameCatalog.getSelectedGame().needsDictionary()) addDefaultButtons();

        finishSetup();

        // The matches screen is built after finishSetup and shares the main keyboard as its bottom
        // panel, which showHint and onHide move back and forth.
        matchesScreen = new PanelScreen("ShowMatches", this, false);
        matchesScreen.addBottomPanel(keyboard, getBottomPanelSize());
        matchesScreen.setModal(true);
        matchesDialog = new ResultsScreen(
                matchesScreen, this, view);
        matchesScreen.setCurrentPanel(matchesDialog);
        matchesScreen.attach();

        // Row 0 confirms and row 1 cancels; touches outside or on the popup do not dismiss it, so
        // the player must choose.
        wordPopup = new OptionPopup(this,
                2, false, true, null);
        wordPopup.setRowTextId(0, LanguageIds.confirm);
        wordPopup.setRowTextId(1, LanguageIds.cancel);

        wordPopup.setCloseable(false);
        wordPopup.setTitle(null);
        wordPopup.setAlignment(Align.DYNAMIC);
        wordPopup.setDismissOutside(false);
        wordPopup.setDismissOnTouch(false);
    }

    @Override
    protected void onButtonClicked(int button)
    {
        // The firstAid button goes straight to showHint with the same cost computation as
        // onExtraAction, but skips its selection, language, dictionary and coin checks.
        if (button == PuzzleTheme.firstAid)
        {
            int totalCost = 0;

            if (settings.paidHints)
            {
                totalCost = computeHintCost();
            }

            if (settings.paidHints)
            {
                totalCost = wordPuzzle.calculateHintCost(totalCost);
            }

            showHint(totalCost);
        } else
        {
            super.onButtonClicked(button);
        }
    }

    @Override
    public void onCellSelected(int keyPressed, final int wordId)
    {
        // Code 3 opens settings, 1 returns to the default view, and 2 resets the word with id
        // wordId.
        if (keyPressed == 3)
        {
            Events.Tracker.showScreen(openSettings(this));
        } else if (keyPressed == 1)
        {
            Events.Tracker.showScreen(Events.Tracker.getDefaultView());
        } else if (keyPressed == 2)
        {
            final PuzzleSettings settings = gameSettings;

            // Confirmation is asked only when enabled and no tutorial runs. If the popup's sub
            // panel shows when confirming, confirmation is switched off for later resets.
            if (settings.isConfirmLetterReplace() && getTutorial() == null)
            {

                final OptionPopup.SelectionListener menuListener = new OptionPopup.SelectionListener()
                {

                    @Override
                    public void onSelect(int option)
                    {
                        if (option == 0)
                        {
                            wordPuzzle.resetWord(wordId);

                            if (wordPopup.isSubPanelShowing())
                            {
                                settings.setConfirmLetterReplace(false);
                            }
                        }
                    }
                };

                wordPopup.setListener(menuListener);

                wordPopup.resetCheckbox();
                Events.Tracker.showPopup(wordPopup);
            } else
            {
                wordPuzzle.resetWord(wordId);
            }
        }
    }

    @Override
    public void updateButtons()
    {
        // Without a model or grid the buttons keep their state.
        if (wordPuzzle == null || wordPuzzle.getGrid() == null)
            return;

        resetButtons();

        if (wordPuzzle.isFinished())
        {
            toolbarButtons[0].setAction(LanguageIds.newGame);
        } else
        {
            toolbarButtons[0].setAction(PuzzleTheme.check);
        }

        // Each toolbar slot takes the first action whose condition holds: slot 1 offers undo
        // sweep, clear wrong or reveal letter; slot 2 offers retry, firstAid, definition or sweep,
        // then newGame unless slot 0 already holds it, else solve.
        boolean hasSwept = wordPuzzle.hasSwept();
        boolean checkEnabled = wordPuzzle.hasMarkedCell();
        boolean clearEnabled = wordPuzzle.isPuzzleOpen();
        boolean hintEnabled = wordPuzzle.isWordValid();

        if (hasSwept)
        {
            toolbarButtons[1].setAction(PuzzleTheme.undoSweep);
        } else if (checkEnabled)
        {
            toolbarButtons[1].setAction(PuzzleTheme.clearWrong);
        } else
        {
            toolbarButtons[1].setAction(LanguageIds.revealLetter);
        }

        if (wordPuzzle.needsRetry())
        {
            toolbarButtons[2].setAction(LanguageIds.retry);
        } else if (clearEnabled)
        {
            toolbarButtons[2].setAction(PuzzleTheme.firstAid);
        } else if (hintEnabled)
        {
            toolbarButtons[2].setAction(LanguageIds.definition);
        } else if (wordPuzzle.hasAnyFilled())
        {
            toolbarButtons[2].setAction(PuzzleTheme.sweep);
        } else
        {
            toolbarButtons[2].setAction((toolbarButtons[0].getAction() != LanguageIds.newGame)
                    ? LanguageIds.newGame : LanguageIds.solve);
        }

        // Menu items are disabled where they would repeat a toolbar action. For example, a
        // finished puzzle with no flags set puts newGame in slot 0 and solve in slot 2, which
        // disables definitionButton.
        if (!settings.needsDictionary())
        {
            firstAidButton.setEnabled(toolbarButtons[1].getAction() != LanguageIds.revealLetter);
        }

        definitionButton.setEnabled(toolbarButtons[0].getAction() != LanguageIds.solve
                && toolbarButtons[2].getAction() != LanguageIds.solve);
        sweepButton.setEnabled(wordPuzzle.hasAnyFilled() && toolbarButtons[2].getAction() != PuzzleTheme.sweep);
        clearWrongButton.setEnabled(hasSwept && checkEnabled);
        checkButton.setEnabled(toolbarButtons[2].getAction() != PuzzleTheme.firstAid
                && !wordPuzzle.isFinished());
        hintButton.setEnabled(toolbarButtons[2].getAction() != LanguageIds.definition
                && hintEnabled);

        // Changes take effect only through applyButtons, so it must stay last.
        applyButtons();
    }

    @Override
    public void fillMenu(ArrayList items)
    {
        items.add(gameSettings.getModeSelector());
    }

    /**
     * The popup is dismissed before onExtraAction runs, so the prompt is gone before any results
     * screen opens.
     */
    public class SubmitListener implements Visitable
    {

        @Override
        public void onClick(ClickableWidget button)
        {
            Events.Tracker.dismissPopup();
            onExtraAction();
        }
    }


    /**
     * The Codeword preferences, which the view reads its own options from.
     */
    private PuzzleSettings gameSettings;

    /**
     * The model's counts, selection or marks changed: the toolbar follows and the board redraws.
     */
    @Override
    public void onStateChanged()
    {
        updateButtons();
        Events.Tracker.scheduleRedraw();
    }

    /**
     * A letter could not be placed. Without a selected cell the player is told to select one; a
     * revealed cell or one that holds a letter simply stays as it is.
     */
    @Override
    public void showPlacementError(int reason, int letter)
    {
        if (reason == 3)
        {
            Events.Tracker.showToast(Platform.instance.getString(resources.ScreenConstants.ScreenIds.enterLetterFirstPart));
        }
    }

    /**
     * The tutorial's last section shows the matching words of the current word: the search runs
     * as for the first-aid hint, at no cost.
     */
    public void finishTutorial()
    {
        showHint(0);
    }

    /**
     * Drops the codeword grid saved for the last game, which a new game would otherwise resume.
     */
    @Override
    protected void discardSavedGame()
    {
        gameSettings.clearSavedGrid();
    }
}
