package app.dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import android.view.KeyEvent;

import app.codeword.AppStart;
import app.crossword.gen.EnglishDictionary;
import app.game.view.PuzzleView;
import app.selbefen.WordPuzzleScreen;
import app.theme.PuzzleTheme;
import app.ui.Widget;
import crossword.grid.GridWord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dictionaries of the started app from the stand-in game server: Settings lists them; one placed
 * in the server's folder (Dictionaries/CU) is downloaded, switched to and the next game's words
 * come from it; one the server doesn't have ends in the list's failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryServerTest {

    /**
     * Returns null when the text is not on the current screen, so it serves as a presence check.
     */
    private static int[] where(String text) {
        return new AppStart.Texts(AppStart.root().getCurrentScreen()).where(text);
    }

    private static void tapText(String text) {
        AppStart.tapText(AppStart.root().getCurrentScreen(), text);
        AppStart.frame();
    }

    /** The stand-in server with the archive in its folder, and the archive in the game's size table. */
    private static void serve(String lang, byte[] archive) throws Exception {
        // The temporary file only reserves a unique name: it is deleted and then recreated as a
        // folder by mkdirs.
        File folder = File.createTempFile("server", "");
        folder.delete();
        File dictionaries = new File(folder, "Dictionaries/CU");
        dictionaries.mkdirs();
        // With no archive, the server has nothing to serve. The table still lists 1000 bytes, so
        // the list offers a download anyway.
        if (archive != null) {
            FileOutputStream out = new FileOutputStream(new File(dictionaries, lang + "_CU_001.zip"));
            out.write(archive);
            out.close();
        }
        AppStart.startServer(folder);
        // The listed size must equal the archive length, or the button label built by download()
        // will not match.
        DictionaryTestSupport.offer(lang, archive == null ? 1000 : archive.length);
    }

    /**
     * The start screen's Settings, with separate dictionary and country lists, then its
     * Dictionary row.
     */
    private static void openDictionaries() {
        AppStart.declineTutorial();
        tapText(Platform.instance.getString(LanguageIds.settings));
        tapText(Platform.instance.getString(PuzzleTheme.SEPARATE_COUNTRY_LISTS));
        tapText(Platform.instance.getString(PuzzleTheme.DICTIONARY));
    }

    /** The list's download button of a remote dictionary of the given size. */
    private static String download(int size) {
        // The text must match the list's label exactly, six spaces included. The size uses integer
        // kilobytes, so 1000 bytes shows "0K" and 5000 shows "4K".
        return Platform.instance.getString(LanguageIds.labelDownload) + "      " + Platform.instance.getString(LanguageIds.labelSize) + ": " + size / 1024 + "K";
    }

    @Test
    public void aDictionaryOnTheServerIsDownloadedSwitchedToAndPlayed() throws Exception {
        // the second dictionary: the shipped English words without an e
        HashSet words = new HashSet();
        // The set holds no word containing e, so a grid that took such a word from the English
        // dictionary fails the final check.
        for (Iterator i = EnglishDictionary.words().iterator(); i.hasNext();) {
            String word = (String) i.next();
            if (word.indexOf('e') < 0) {
                words.add(word);
            }
        }
        AppStart.start();
        final byte[] archive = DictionaryTestSupport.archive("fr", (String[]) words.toArray(new String[0]));
        serve("fr", archive);
        openDictionaries();
        assertNotNull(where(Platform.instance.getString(LanguageIds.english)));
        assertNotNull(where(Platform.instance.getString(LanguageIds.french)));

        tapText(download(archive.length));
        // The Select button appears only after the download has finished.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return where(Platform.instance.getString(LanguageIds.labelSelect)) != null;
            }
        }, 20000);
        // The stored file must be as long as the archive the server sent.
        assertEquals(archive.length, DictionaryTestSupport.storedArchive("fr").length());
        tapText(Platform.instance.getString(LanguageIds.labelSelect));
        // once French is loaded, the list returns to Settings, whose Dictionary item names it;
        // BACK from there is the start screen
        final String french = Platform.instance.getString(LanguageIds.french);
        final String separate = Platform.instance.getString(PuzzleTheme.SEPARATE_COUNTRY_LISTS);
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                AppStart.frame();
                return where(separate) != null && where(french) != null;
            }
        }, 20000);
        // BACK is sent straight to the activity's onKeyDown, as a device key press would be.
        AppStart.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                AppStart.frame();
                return where("Play") != null;
            }
        }, 20000);
        tapText("Play");
        final WordPuzzleScreen[] game = new WordPuzzleScreen[1];
        // isBusy going false on the host is taken as the end of puzzle generation.
        final PuzzleView maker = (PuzzleView) AppStart.root().getHostContext();
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                // getCurrentGame can be null until Play has started a game, so each check reads it
                // again.
                game[0] = (WordPuzzleScreen) ((app.screen.BaseGameView) AppStart.root().getGameView()).getCurrentGame();
                return game[0] != null && game[0].getGrid() != null && !maker.isBusy();
            }
        }, 60000);
        ArrayList placed = game[0].getGrid().getWords();
        assertFalse(placed.isEmpty());
        for (int i = 0; i < placed.size(); i++) {
            GridWord word = (GridWord) placed.get(i);
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < word.cells.length; k++) {
                // Each word is rebuilt from the cells' solution indexes in the game's alphabet,
                // not from what the cells show.
                text.append(game[0].getAlphabet().charAt(word.cells[k].getSolutionIndex()));
            }
            assertTrue(text.toString(), words.contains(text.toString()));
        }
    }

    @Test
    public void aDownloadTheServerCannotAnswerShowsTheFailureMessage() throws Exception {
        AppStart.start();
        serve("de", null);
        openDictionaries();

        // 1000 matches the size serve() lists when there is no archive.
        tapText(download(1000));
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return AppStart.root().getPopup() != null;
            }
        }, 20000);
        AppStart.frame();
        // the popup draws its message word by word
        ArrayList texts = new AppStart.Texts((Widget) AppStart.root().getPopup()).texts;
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            // The words are joined with single spaces to compare against the whole message string.
            message.append(i == 0 ? "" : " ").append(texts.get(i));
        }
        assertEquals(Platform.instance.getString(PuzzleTheme.errorNoSites), message.toString());
        // A failed download must leave no archive in storage.
        assertFalse(DictionaryTestSupport.storedArchive("de").exists());
    }
}
