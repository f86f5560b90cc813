/*
 * Stores a French archive on the device with everything after its first ten bytes overwritten,
 * offers it, and asks the manager for French. The recorder feeds each requested download back into
 * fetchDictionary and keeps the last loader returned, so the manager works through its servers
 * until it falls back.
 */
package app.dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DamagedDictionaryTest {

    @Test
    public void aDamagedArchiveIsDeletedAndTheBuiltInOneLoads() throws Exception {
        DictionaryTestSupport.init();
        byte[] damaged = DictionaryTestSupport.archive("fr", DictionaryTestSupport.FRENCH);
        // Bytes 0 to 9 are kept and every later byte becomes one repeated value, so only the start
        // of the real archive remains.
        for (int i = 10; i < damaged.length; i++) {
            damaged[i] = (byte) 0x5a;
        }
        File file = DictionaryTestSupport.store("fr", damaged);
        DictionaryTestSupport.offer("fr", damaged.length);
        final DictionaryLoader[] loader = new DictionaryLoader[1];
        DictionaryTestSupport.Recorder recorder = new DictionaryTestSupport.Recorder() {
            // Every server fails, so the manager tries the next until none is left.
            public void onDownloadNeeded(String url, String destination, Object source) {
                super.onDownloadNeeded(url, destination, source);
                // The last argument is false, the value DictionaryDownloadTest passes when its
                // logged status is not 1.
                DictionaryLoader next = DictionaryManager.getInstance().fetchDictionary(destination, source, this, false);
                if (next != null) {
                    loader[0] = next;
                }
            }
        };

        DictionaryManager.getInstance().readInitialDictionary(null, "fr", recorder);
        DictionaryTestSupport.finish(loader[0]);

        // Damaged device file, then a download from each server, then built-in 0 with error 3.
        assertFalse(file.exists());
        assertEquals(9, recorder.downloads.size());
        assertEquals(3, recorder.error);
        assertEquals(1, recorder.loaded);
        assertEquals("en", DictionaryManager.getInstance().getCurrentDictionary().getSource().getName());
    }
}
