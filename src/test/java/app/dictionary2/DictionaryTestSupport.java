/*
 * Shared setup for the dictionary tests. init brings up a Robolectric activity, preferences, the
 * game catalog with game 3 selected and the Android platform, and empties the DictionaryManager
 * singleton field. store writes archive bytes to the file storedArchive names for the selected
 * game, offer extends the size list kept under "CU", and archive builds the zip itself. finish and
 * Recorder let a test wait for a loader and count the listener calls it caused. init must run
 * before the others, since they read PlatformHolder.platform and the selected game.
 */
package app.dictionary2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.lang.Language;
import app.lang.LanguageManager;
import app.prefs.AndroidPreferencesFactory;
import app.storage.PlatformHolder;
import app.storage.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

/**
 * Starts the Codeword game on the Android platform with a fresh dictionary manager, and writes
 * small dictionary archives in the layout that DictionaryParser reads (see tools/make_dictionary.py).
 */
final class DictionaryTestSupport {

    /**
     * Order matters here: the preferences factory needs the activity, and the platform must be in
     * place before storage paths or the manager are used.
     */
    static void init() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        GameCatalog.title = "en";
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.init(platform);
        PlatformHolder.platform = platform;
        // Sets the private static instance field to null so no manager left by an earlier test
        // stays in it.
        Field instance = DictionaryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Starts from empty size lists, which offer later extends, and with the server property
        // unset.
        DictionarySizes.infoByLang.clear();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    /** Where the game keeps dictionaries on the device. */
    static File storedArchive(String lang) {
        File folder = new File(PlatformHolder.platform.getStoragePath() + "/Weltevia/Dictionaries");
        // mkdirs lets store write even when the folder does not exist yet, and its result is
        // ignored when the folder is already there.
        folder.mkdirs();
        return new File(folder, DictionaryData.zipFileName(GameCatalog.getSelectedGame(), lang));
    }

    static File store(String lang, byte[] archive) throws IOException {
        File file = storedArchive(lang);
        FileOutputStream out = new FileOutputStream(file);
        out.write(archive);
        out.close();
        return file;
    }

    /** Lists the archive as offered by the game's server, with its expected size. */
    static void offer(String lang, int size) {
        // Precondition: an entry under "CU" must already be present; otherwise info is null and
        // reading its langCodes throws NullPointerException.
        DictionarySizeInfo info = DictionarySizes.infoByLang.get("CU");
        String[] codes = new String[info.langCodes.length + 1];
        int[] sizes = new int[codes.length];
        System.arraycopy(info.langCodes, 0, codes, 0, info.langCodes.length);
        System.arraycopy(info.sizes, 0, sizes, 0, info.sizes.length);
        // Both arrays are copied one slot longer and the new language and size go in the last
        // slot; codes [en] with sizes [900] become [en, fr] with [900, size]. A new
        // DictionarySizeInfo then replaces the old one.
        codes[codes.length - 1] = lang;
        sizes[sizes.length - 1] = size;
        DictionarySizes.infoByLang.put("CU", new DictionarySizeInfo("CU", codes, sizes));
    }

    /** An archive with entry "0" and one WordFile entry holding the words, all of one level. */
    static byte[] archive(String lang, String[] words) throws IOException {
        Language language = LanguageManager.getInstance().getSpecFor(lang);
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(meta);
        // Entry "0" holds the language code twice, the display name, an int 0 and the selected
        // game's dictionaryVersion. Then come a count of 1 with one kind byte, and a count of 1
        // with the record "words", its kind and an int 0.
        string(m, lang);
        string(m, lang);
        string(m, language.displayName());
        m.writeInt(0);
        m.writeInt(GameCatalog.getSelectedGame().dictionaryVersion);
        m.writeByte(1);
        m.writeByte(RecordKind.WordFile.ordinal());
        m.writeByte(1);
        string(m, "words");
        m.writeByte(RecordKind.WordFile.ordinal());
        m.writeInt(0);

        ByteArrayOutputStream list = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(list);
        // These two bytes give the length range 3 to 12, and words of any other length are left
        // out of every group.
        w.writeByte(3);
        w.writeByte(12);
        for (int length = 3; length <= 12; length++) {
            ArrayList same = new ArrayList();
            for (int i = 0; i < words.length; i++) {
                if (words[i].length() == length) {
                    same.add(words[i]);
                }
            }
            // Each length group is its count, a byte 1, the words' bytes back to back, then one
            // level byte of 1 per word. For FRENCH, length 5 gets a count of 2 (chien and école)
            // and length 3 gets a count of 0.
            w.writeInt(same.size());
            w.writeByte(1);
            for (int i = 0; i < same.size(); i++) {
                w.write(language.toBytes((String) same.get(i)));
            }
            for (int i = 0; i < same.size(); i++) {
                w.writeByte(1);
            }
        }

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        // Entry "0" comes first, then the entry named "words" that the metadata points to; closing
        // the ZipOutputStream finishes the archive before its bytes are taken.
        z.putNextEntry(new ZipEntry("0"));
        z.write(meta.toByteArray());
        z.putNextEntry(new ZipEntry("words"));
        z.write(list.toByteArray());
        z.close();
        return zip.toByteArray();
    }

    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The length takes one byte, so this suits texts of at most 255 UTF-8 bytes.
        out.writeByte(bytes.length);
        out.write(bytes);
    }

    /** Waits for the loader thread, then runs what it posted to the main thread. */
    static void finish(DictionaryLoader loader) throws InterruptedException {
        // Waits at most ten seconds for the loader thread, then idles the main looper so
        // everything the loader posted runs before the test asserts.
        loader.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what the manager reports. */
    static class Recorder implements DictionaryListener {
        /**
         * loaded and failed count calls, error keeps only the last code passed to showError, and
         * downloads collects each URL asked for.
         */
        int loaded;
        int failed;
        int error;
        ArrayList downloads = new ArrayList();

        public void onLoaded() {
            loaded++;
        }

        public void onLoadFailed() {
            failed++;
        }

        public void showError(int error) {
            this.error = error;
        }

        public void onDownloadNeeded(String url, String destination, Object source) {
            downloads.add(url);
        }
    }

    static final String[] FRENCH = { "chat", "chien", "maison", "fromage", "\u00e9cole", "fen\u00eatre" };
}
