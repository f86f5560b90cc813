/*
 * Sets up the Codeword game screen. The constructor stores the host view and dictionary provider
 * and selects catalog entry 3. initialize then loads the screen constants and creates the puzzle
 * settings. showStartScreen builds a CodewordScreen from those settings, attaches it with the
 * background configuration from buildBackground and finally offers the tutorial. getAppCallbacks
 * hands out the same settings object, which is null until initialize has run.
 */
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

public class CodewordGameScreen extends ScreenManager
{
    private GamePuzzleView gameContext;
    private PuzzleSettings puzzleSettings;
    private DictionaryProvider dictionaryProvider;

    public CodewordGameScreen(GamePuzzleView gameContext, DictionaryProvider dictionaryProvider, boolean isTutorialShown)
    {
        super(gameContext, isTutorialShown);
        this.dictionaryProvider = dictionaryProvider;
        // The selection is made through a static call, so code that later asks GameCatalog for the
        // selected game, such as the tutorial's message text, sees this entry.
        GameCatalog.selectGame(3);
        this.gameContext = gameContext;
    }

    // Background, artwork and category option shown behind the Codeword puzzle
    public static DifficultySettings buildBackground(PuzzleSettings puzzleSettings)
    {
        app.supporter.DifficultySettings settings = new DifficultySettings(puzzleSettings, "codeword/codeword_background.jpg");
        settings.setHint("codeword/book.png");
        settings.setSubtitle("codeword/enigma.png");
        settings.setWeight(0.4D);
        settings.setDescription("base/black_glossy_button.png");
        // The category option lists four language labels and is bound to the
        // preferences.categoryName key; it is marked checked before it becomes the session item.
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
        return this.puzzleSettings;
    }

    @Override
    public void showStartScreen()
    {
        super.showStartScreen();
        // The settings are created in initialize, so initialize must run before this or the view
        // gets null settings.
        CodewordScreen codewordScreen = new CodewordScreen(this.puzzleSettings);
        codewordScreen.init(this.gameContext, this.dictionaryProvider);
        attachGameView(codewordScreen, buildBackground(this.puzzleSettings));
        // The screen's flags change only when the dictionary provider's isSame check fails for
        // this screen and host; otherwise they keep whatever init left.
        if (!this.dictionaryProvider.isSame(codewordScreen, this.gameContext)) {
            codewordScreen.setFlags(false, true);
        }
        // Runs last, once the screen is initialised, attached and flagged.
        maybeShowTutorial();
    }

    @Override
    public void initialize()
    {
        ScreenConstants.load();
        super.initialize();
        // Created after the base initialization; showStartScreen and buildBackground both use this
        // one instance.
        this.puzzleSettings = new PuzzleSettings(null);
    }
}
