package app.game.view;

import ads.core.Platform;
import app.codeword.CodewordDifficulty;
import app.crossword.search.CrosswordSolver;
import app.dictionary2.DictionaryData;
import app.dictionary2.DictionaryManager;
import app.games.GameCatalog;
import app.quiz.GameServerConnection;
import app.screen.Events;
import app.selbefen.GameState;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import dictionary.IndexEntry;
import dictionary.view.ByteMatcher;

/**
 * The puzzle view of the word games: the game server connection, plus the puzzles the game makes
 * from the current dictionary (DictionaryManager's). A new codeword is generated off the UI thread
 * through CodewordDifficulty and handed to the game listener with onCellChanged; word searches
 * ('matching words') run through CrosswordSolver and go to the answer listener with
 * onPuzzleLoaded; checks of the words the player completes come back with onResult.
 */
public class DictionaryPuzzleView extends GameServerConnection implements GamePuzzleView {

    /**
     * Both listeners are read on the UI thread when a result arrives, so one set after a start
     * still hears it. While null, the result is dropped.
     */
    private GameListener gameListener;
    private AnswerListener answerListener;
    /**
     * Set while a puzzle is being generated, until its grid has been handed on.
     */
    private volatile boolean busy;

    public DictionaryPuzzleView() {
        super();
    }

    // runs r on the UI thread, where the views' callbacks run
    private static void post(Runnable r) {
        // Every result goes through here, so listeners are only called on the UI thread, never on
        // the worker threads.
        Platform.instance.getTaskRunner().run(r);
    }

    public DictionaryData getDictionary() {
        return DictionaryManager.getInstance().getCurrentDictionary();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Generates a codeword for the settings (size, depth, given letters, the history of used words
     * in their style) from the current dictionary. storeId, fresh and previousId name the game the
     * server would be asked for; puzzles made here need none of them. Nothing starts while another
     * puzzle is being made or without a dictionary.
     */
    public void startGame(String storeId, PuzzleSettings settings, boolean fresh, int previousId) {
        // The dictionary is taken once, so a switch during generation does not change the one in
        // use.
        final DictionaryData dictionary = getDictionary();
        // While busy, a second call is dropped, not queued.
        if (busy || dictionary == null) {
            return;
        }
        // Set before the thread starts; only the posted runnable clears it, after failures too.
        busy = true;
        final GameState state = (GameState) settings;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PuzzleGrid grid = null;
                try {
                    CodewordDifficulty controller = new CodewordDifficulty(dictionary, state);
                    grid = controller.getBoard();
                    controller.loadBoard(grid, state);
                    controller.loadPuzzle(state, grid);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // On failure the listener gets a null grid, so onCellChanged has to accept
                    // null.
                    grid = null;
                }
                final PuzzleGrid result = grid;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared just before the listener runs, so the listener may start the
                        // next puzzle right away.
                        busy = false;
                        if (gameListener != null) {
                            gameListener.onCellChanged(result);
                        }
                    }
                });
            }
        }, "puzzle-generator");
        // A daemon thread does not keep the process alive while a puzzle is still being generated.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Searches the current dictionary for the words that fit pattern (digits stand for the
     * codeword's unknown numbers), none of whose unknowns may be one of the letters in extra; at
     * most max words. level, when above 0, is the highest word level the filter lets through.
     * path (the game code), word and count describe the request only. The outcome goes to the
     * answer listener's onPuzzleLoaded.
     */
    public void openPuzzle(String path, String word, int count, final String pattern, final String extra, final int max, int level, final SearchFilter filter) {
        final DictionaryData dictionary = getDictionary();
        if (dictionary == null) {
            return;
        }
        if (level > 0) {
            // Changes the caller's filter. A level of 0 or below keeps the filter's own maxLevel.
            filter.maxLevel = level;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The selected game is read when the worker runs, not when the search is
                // requested.
                CrosswordSolver solver = new CrosswordSolver(dictionary, GameCatalog.getSelectedGame().id, GameCatalog.getSelectedGame().code);
                // A null extra is searched as "", which excludes no letters.
                final SearchOutcome outcome = solver.solve(dictionary, pattern, extra == null ? "" : extra, max, filter);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (answerListener != null) {
                            answerListener.onPuzzleLoaded(outcome);
                        }
                    }
                });
            }
        }, "word-search");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Whether the dictionary knows the word, as typed (the language's normal form).
     */
    private boolean isKnown(DictionaryData dictionary, String word) {
        byte[] bytes = dictionary.getCollator().toBytes(dictionary.getCollator().normalize(word));
        IndexEntry[] entries = dictionary.getIndexTable().getEntries();
        // entries is indexed by byte length. A word longer than the table, or a length with no
        // entry, is unknown without a search.
        if (bytes.length >= entries.length || entries[bytes.length] == null) {
            return false;
        }
        // -1 means no match.
        return ByteMatcher.findMatch(dictionary, 0, bytes, false) != -1;
    }

    /**
     * Checks a word the player completed that differs from the solution: the listener hears
     * onResult(true) when the dictionary knows it, else onResult(false), with answerChecker (the
     * grid word) as the result. gameLanguage, languageCode and depth describe the puzzle.
     */
    public void showHint(String gameLanguage, String languageCode, int depth, final String word, final Object answerChecker) {
        final DictionaryData dictionary = getDictionary();
        // With no dictionary or no word, the listener never hears back.
        if (dictionary == null || word == null) {
            return;
        }
        // The lookup runs on the calling thread; only the answer is posted.
        final boolean known = isKnown(dictionary, word);
        post(new Runnable() {
            @Override
            public void run() {
                if (gameListener != null) {
                    gameListener.onResult(known, answerChecker);
                }
            }
        });
    }

    /**
     * Shows a hint text (or a word) to the player.
     */
    public void showMessage(String dictionaryLang, String hint) {
        // A null hint shows nothing.
        if (hint != null) {
            Events.Tracker.showToast(hint);
        }
    }

    /**
     * Answers a word to save: the answer listener's onTextSubmitted gets the word in its
     * dictionary form when the dictionary knows it, null when it does not.
     */
    public void showSaveDialog(String title, String word, boolean newFile, String language, String path, String content) {
        DictionaryData dictionary = getDictionary();
        // The answer is the normalized form, and null when there is no dictionary, no word, or the
        // word is unknown.
        String answer = dictionary != null && word != null && isKnown(dictionary, word) ? dictionary.getCollator().normalize(word) : null;
        // Told at once on the calling thread, not posted like the other results.
        if (answerListener != null) {
            answerListener.onTextSubmitted(answer);
        }
    }

    public void setListener(AnswerListener listener) {
        answerListener = listener;
    }

    public void setGameListener(GameListener listener) {
        gameListener = listener;
    }

    /**
     * Language of the current dictionary, or null when none is loaded.
     */
    public String getDictionaryLanguage() {
        DictionaryData dictionary = getDictionary();
        return dictionary == null ? null : dictionary.getCollator().getLanguageCode();
    }

    /**
     * Records that a game was played through to its end in a content language.
     */
    public void markPlayed(int gameId, String languageCode) {
        // Game 7 in "en" logs the value "7_en".
        Platform.instance.getAnalytics().logEvent("game_played", gameId + "_" + languageCode);
    }
}
