/*
 * Loads the English dictionary from the assets through DictionaryProgressHandler, then checks that
 * the screen listener got the same object the manager now holds as current. It then finds one word
 * in two ways. ByteMatcher returns its id, and the index table gives back its length and text from
 * that id. A hand-written scan over the length-5 entry, using a pattern with one wildcard, reaches
 * the same id. DictionaryTestSupport.init runs first so the manager and platform start fresh.
 */
package app.dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.view.ScreenListener;
import dictionary.IndexEntry;
import dictionary.view.ByteMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryStartTest {

    @Test
    public void theEnglishArchiveLoadsFromTheAssetsAtStart() throws Exception {
        DictionaryTestSupport.init();
        // A one-slot array lets the anonymous listener hand the selected object back to the test.
        final Object[] selected = new Object[1];
        DictionaryProgressHandler handler = new DictionaryProgressHandler(null, new ScreenListener() {
            public void onStart() {
            }

            public void onStop() {
            }

            public void onItemSelected(Object source, boolean isViewChange) {
                selected[0] = source;
            }
        });

        handler.startLoad("en");
        // The load runs on the loader thread, and finish joins it and runs what it posted to the
        // main looper before the manager is read.
        DictionaryTestSupport.finish(handler.loader);

        DictionaryData dictionary = DictionaryManager.getInstance().getCurrentDictionary();
        assertSame(dictionary, selected[0]);
        assertEquals("en", dictionary.getSource().getName());

        // By length: the word's id tells its length, and the id leads back to the word.
        int id = ByteMatcher.findMatch(dictionary, 0, dictionary.getCollator().toBytes("house"), false);
        assertEquals(5, dictionary.getIndexTable().getLength(id));
        assertEquals("house", dictionary.getWordFromId(id, true));

        // By pattern: "h?use" over the words of length 5, '?' standing for any letter.
        IndexEntry entry = dictionary.getIndexTable().getEntries()[5];
        byte[] pattern = dictionary.getCollator().toBytes("h?use");
        boolean found = false;
        for (int k = 0; k < entry.count; k++) {
            boolean match = true;
            for (int i = 0; i < 5 && match; i++) {
                // Words of one length lie back to back in entry.data, five bytes each, so word k
                // starts at byte k * 5; a '?' in the pattern skips the check for that byte.
                match = pattern[i] == '?' || pattern[i] == entry.data[k * 5 + i];
            }
            // A word's id is the entry's baseOffset plus its position k, so baseOffset 100 and k 2
            // give id 102; found is set only when a pattern match lands on the id ByteMatcher
            // returned.
            found |= match && entry.baseOffset + k == id;
        }
        assertTrue(found);
    }
}
