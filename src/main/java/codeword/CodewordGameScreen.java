package codeword;

import app.game.BaseSettingsFragment;
import app.game.view.DictionaryProvider;
import app.game.view.GamePuzzleView;
import app.game.view.PuzzleTitleProvider;
import app.games.GameCatalog;
import app.promo.ListItem;
import app.screen.ScreenManager;
import app.supporter.DifficultySettings;
import app.selbefen.PuzzleSettings;
import ads.core.LanguageIds;
import app.theme.PuzzleTheme;
import resources.ScreenConstants;

/**
 * Game screen for the Codeword puzzle; it builds the settings holder on initialize and attaches
 * the tutorial view when the start screen is shown.
 */
public class CodewordGameScreen extends ScreenManager
{
    private GamePuzzleView gameContext;
    private PuzzleSettings board;
    private DictionaryProvider state;

    public CodewordGameScreen(GamePuzzleView gameContext, DictionaryProvider state, boolean isTutorialShown)
    {
        super(gameContext, isTutorialShown);
        this.state = state;
        // Marks game 3 in the catalog as selected, so later catalog lookups such as the tutorial's
        // alternate-text check read this game's entry.
        GameCatalog.selectGame(3);
        this.gameContext = gameContext;
    }

    // Background, artwork and category option shown behind the Codeword puzzle
    public static DifficultySettings buildBackground(PuzzleSettings puzzleSettings)
    {
        // The returned settings point at the Codeword artwork; only the category list item is
        // marked checked.
        app.supporter.DifficultySettings settings = new DifficultySettings(puzzleSettings, "codeword/codeword_background.jpg");
        settings.setHint("codeword/book.png");
        settings.setSubtitle("codeword/enigma.png");
        settings.setWeight(0.4D);
        settings.setDescription("base/black_glossy_button.png");
        ListItem item = new ListItem(PuzzleTheme.categoryLabel, new int[]{LanguageIds.category, LanguageIds.all, LanguageIds.random, LanguageIds.notAvailable}, "preferences.categoryName", 1, new PuzzleTitleProvider());
        item.setChecked(true);
        settings.setSession(item);
        settings.setCount(1);
        return settings;
    }

    @Override
    public GamePuzzleView getHostContext()
    {
        return this.gameContext;
    }

    @Override
    public BaseSettingsFragment getAppCallbacks()
    {
        return this.board;
    }

    @Override
    public void showStartScreen()
    {
        super.showStartScreen();
        // The board is created in initialize, so initialize must run before this or the view gets
        // a null board.
        CodewordScreen localCodewordTutorialView = new CodewordScreen(this.board);
        localCodewordTutorialView.init(this.gameContext, this.state);
        attachGameView(localCodewordTutorialView, buildBackground(this.board));
        // When the provider reports a difference, the view's flags are set before the tutorial may
        // be shown.
        if (!this.state.isSame(localCodewordTutorialView, this.gameContext)) {
            localCodewordTutorialView.setFlags(false, true);
        }
        maybeShowTutorial();
    }

    @Override
    public void initialize()
    {
        // Screen constants are loaded before the superclass initialize, so the text ids are
        // available to anything it sets up.
        ScreenConstants.load();
        super.initialize();
        this.board = new PuzzleSettings(null);
    }
}
