/*
 * Starts with English loaded, writes a small French archive into device storage and adds it to the
 * size list of the selected game. It then checks that the dictionary list shows the archive as a
 * stored entry. Switching follows the dictionary list: the pending dictionary and the language are
 * set first, then a DictionaryLoader on the stored file starts. One Recorder sees both loads.
 */
package app.dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.lang.LanguageManager;
import app.storage.PlatformHolder;
import app.storage.StorageInfo;
import dictionary.view.ByteMatcher;
import dictionary.view.DictionaryItemBuilder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionarySwitchTest {

    @Test
    public void aSecondArchiveInStorageIsListedAndSwitchedTo() throws Exception {
        DictionaryTestSupport.init();
        DictionaryTestSupport.Recorder recorder = new DictionaryTestSupport.Recorder();
        // readInitialDictionary returns the loader it started, and finish waits for it so English
        // is current before the French archive is written and offered.
        DictionaryTestSupport.finish(DictionaryManager.getInstance().readInitialDictionary(null, "en", recorder));
        byte[] french = DictionaryTestSupport.archive("fr", DictionaryTestSupport.FRENCH);
        DictionaryTestSupport.store("fr", french);
        DictionaryTestSupport.offer("fr", french.length);

        ArrayList rows = new ArrayList();
        new DictionaryItemBuilder(new StorageInfo("Dictionaries")).loadDictionaries(rows, DictionaryManager.getInstance());
        // One row is expected, the French archive that was just stored and offered.
        assertEquals(1, rows.size());
        DictionaryData listed = (DictionaryData) rows.get(0);
        assertEquals("fr", listed.getSource().getName());
        assertEquals(StorageLocation.SDCard, listed.getLocationType());

        // Switching to a stored dictionary, as the dictionary list does.
        DictionaryManager.getInstance().setPendingDictionary(listed);
        LanguageManager.getInstance().setLangCode("fr");
        // The pending dictionary and the language code are set before the loader is built, because
        // the loader takes the language spec when it is constructed.
        DictionaryLoader loader = new DictionaryLoader(PlatformHolder.platform.openFileHandle(listed.getFile()), recorder, LanguageManager.getInstance().getSpec());
        loader.start();
        DictionaryTestSupport.finish(loader);

        DictionaryData current = DictionaryManager.getInstance().getCurrentDictionary();
        // The same recorder counts two loads, the initial English one and this switch.
        assertEquals(2, recorder.loaded);
        assertEquals("fr", current.getSource().getName());
        assertTrue(ByteMatcher.findMatch(current, 0, current.getCollator().toBytes("\u00e9cole"), false) >= 0);
    }
}
