package app.game.view;

import app.dictionary.DictionaryBaseScreen;
import app.games.DictionaryListener;
import app.games.GameCatalog;
import app.lang.Language;
import app.lang.LanguageManager;
import app.links.AnswerView;
import ads.core.Platform;
import app.puzzle.DictionaryChooser;
import app.quiz.PuzzleUpdate;
import app.screen.BaseGameView;
import app.screen.Events;
import app.screen.BaseScreen2;
import app.theme.PuzzleTheme;

/**
 * Base screen that ties a puzzle view, a dictionary and the answer view together and routes saves
 * through them.
 */
public abstract class PuzzleScreen extends BaseGameView implements AnswerListener,
        DictionaryListener, KeyboardListener {
    /**
     * Set to 2 while the dictionary chooser is open during a save.
     */
    protected int state = 0;
    private AnswerView answerView;
    protected PuzzleView puzzleView;
    protected DictionaryProvider dictionary;
    private DictionaryBaseScreen dictionarySettings;
    private String pendingWord;

    public PuzzleScreen(String title, DictionaryBaseScreen settings, boolean isMainView) {
        super(title, settings, isMainView);
        this.dictionarySettings = settings;
    }

    @Override
    public void onKeyboardChanged(boolean visible, boolean previousState) {
        Events.Tracker.scheduleRedraw();
    }

    @Override
    public boolean onDictionarySwitch(String language) {
        // Returns true only when the settings screen is active; choosing the current language just
        // goes back to the game view instead of reloading the dictionary.
        if (dictionarySettings.isActive()) {
            if (LanguageManager.getCurrentLangCode().equals(language)) {
                Events.Tracker.showScreen(Events.Tracker.getGameView());
            } else {
                System.out.println("Switching dictionary to " + language);
                dictionary.setDictionary(language);
            }
            return true;
        }
        return false;
    }

    /**
     * Saves a word; with no dictionary language chosen and a game that needs one, the chooser
     * opens first and the save stops.
     */
    public void saveAnswer(String word, boolean set, String selectedDictionaryLang, String selectedDictionaryTitle) {
        AnswerView answerScreen = getAnswerView();
        GamePuzzleView currentHotspot = (GamePuzzleView) puzzleView;
        if (currentHotspot.getDictionaryLanguage() == null) {
            if (settings.needsDictionary()) {
                ((DictionaryChooser) dictionary).show(this, currentHotspot);
                state = 2;
                return;
            }
        }

        // Switches to the answer view only from this screen, so the next check also runs when the
        // answer view was already current.
        if (Events.Tracker.getCurrentScreen() == this) {
            answerScreen.clear();
            answerScreen.display();
            Events.Tracker.showScreen(answerScreen);
        }
        if (Events.Tracker.getCurrentScreen() == answerScreen) {
            // A null word cancels and goes back to this screen.
            if (word == null) {
                Events.Tracker.showScreen(this);
                return;
            }
            // The word gets a "(Title)" suffix only when the selected language differs from the
            // catalog default.
            boolean isForeign = !selectedDictionaryLang.equals(GameCatalog.title);
            Language currentLanguage = LanguageManager.getInstance().getSpecFor(selectedDictionaryLang);
            if (selectedDictionaryTitle == null)
                selectedDictionaryTitle = Platform.instance.getString(currentLanguage.languageId());
            Language defaultDictionaryLang = LanguageManager.getInstance().getSpecFor(GameCatalog.title);
            // The title's first char is upper-cased under the default language's rules, so
            // "french" becomes "French"; an empty title would throw here.
            String capitalised = defaultDictionaryLang.toUpperCaseTurkish(selectedDictionaryTitle.charAt(0)) + selectedDictionaryTitle.substring(1);
            pendingWord = word + (isForeign ? " (" + capitalised + ")" : "");
            puzzleView.showSaveDialog(settings.name, word, set, GameCatalog.title, capitalised, selectedDictionaryLang);
        }
    }

    /**
     * Creates the answer view lazily and otherwise re-owns it, so one instance is shared across
     * calls.
     */
    public AnswerView getAnswerView() {
        if (answerView == null)
            answerView = AnswerView.create(this);
        else
            answerView.setParent(this);
        return answerView;
    }

    /**
     * Must run before saveAnswer, which needs puzzleView and dictionary set.
     */
    public void initialize(PuzzleView puzzleView, DictionaryProvider dictionaryView,
                           int anchor, boolean showDictionary) {
        super.initialize(puzzleView, anchor);
        this.puzzleView = puzzleView;
        this.dictionary = dictionaryView;
        puzzleView.setListener((AnswerListener) this);
        if (showDictionary) {
            dictionarySettings.initDictionaryPanel(openSettings(this), dictionaryView);
            // Country changes are listened to only when the selected game is the last game.
            if (GameCatalog.getSelectedGame() == GameCatalog.getLastGame())
                app.games.LanguageManager.getInstance().addCountryListener(this);
        }
    }

    /**
     * Does nothing when both word and suggestion are null; word wins over suggestion, and set is
     * true only with no suggestion.
     */
    protected void checkAndSave(String word, String suggestion, String selectedDictionaryLang, String selectedDictionaryTitle) {
        if (word != null || suggestion != null) {
            // Offline shows a toast and never opens the answer view.
            if (Platform.instance.isOnline()) {
                AnswerView answerScreen = getAnswerView();
                answerScreen.clear();
                answerScreen.display();
                Events.Tracker.showScreen(answerScreen);
                saveAnswer(LanguageManager.getInstance().getSpec().normalize(word == null ? suggestion : word), suggestion == null, selectedDictionaryLang, selectedDictionaryTitle);
            } else
                Events.Tracker.showToast(Platform.instance.getString(PuzzleTheme.offlineMessage));
        }
    }

    @Override
    public void onTextSubmitted(String answer) {
        // Null means no answer, so the screen returns here with a notice; otherwise the answer is
        // paired with the word saved in saveAnswer.
        if (answer == null) {
            Events.Tracker.showScreen(this);
            Events.Tracker.showToast(Platform.instance.getString(PuzzleTheme.noAnswerMessage));
        } else {
            answerView.setAnswer(pendingWord, answer);
            answerView.display();
        }
    }

    /**
     * The screen manager resumes a view it makes current with onHide (and lays it out): the
     * visibility hooks run, then the view catches up with what changed meanwhile.
     */
    @Override
    public void onHide() {
        super.onHide();
        onVisibilityChanged(true);
        onUpdate();
    }

    /**
     * The screen manager pauses the view it leaves with onShow.
     */
    @Override
    public void onShow() {
        super.onShow();
        onPause();
        onVisibilityChanged(false);
    }

    /**
     * The game stops being played on this screen, which was left.
     */
    public void onPause() {
    }

    /**
     * The screen was shown (true) or hidden (false). Shown with a tutorial that waits for its
     * game, it asks for one.
     */
    public void onVisibilityChanged(boolean visible) {
        onVisibilityChanged(visible, visible && isTutorialWaiting());
    }

    /**
     * A tutorial opened over the view (enterScreen) plays a game of its own and starts once its
     * grid is there (onCellChanged). Until the dictionary is loaded, its load brings that game.
     */
    private boolean isTutorialWaiting() {
        return getTutorial() != null && !getTutorial().isActive()
                && (puzzleView.getDictionary() != null || !settings.needsDictionary());
    }

    /**
     * requested is set when a new puzzle is asked for (a tutorial waits for its game); grid views
     * load it.
     */
    public void onVisibilityChanged(boolean visible, boolean requested) {
    }

    /**
     * Brings the view up to date with the settings and the game; runs each time it is shown.
     */
    public void onUpdate() {
        Events.Tracker.scheduleRedraw();
    }

    /**
     * Shows the game, loading it first when there is none.
     */
    protected void handleDisplay(boolean loading) {
        if (getCurrentGame() == null) {
            refreshView(loading, false);
        }
        Events.Tracker.scheduleRedraw();
    }

    /**
     * A game has been loaded and its grid is ready.
     */
    public void onPostLoad() {
    }

    /**
     * The game's model changed what it shows.
     */
    public void onRefresh() {
        Events.Tracker.scheduleRedraw();
    }

    /**
     * New scores of a group's grid packs arrived; games with pack grids apply them.
     */
    public void onGridUpdate(String groupCode, PuzzleUpdate[] updates) {
    }
}
