/*
 * Serves a French archive from a local HTTP server, points the server setting at it, and asks the
 * manager for French with nothing stored on the device. The recorder passes each requested
 * download to the platform's preferences object, whose logger callback hands the result to
 * fetchDictionary. The loader returned is then finished, and the stored file, the recorder's
 * counts and the loaded words are checked.
 */
package app.dictionary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.storage.EventLogger;
import app.storage.PlatformHolder;
import app.storage.ServerUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import dictionary.view.ByteMatcher;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloadTest {

    @Test
    public void aDownloadFromTheServerLandsInStorageAndLoads() throws Exception {
        DictionaryTestSupport.init();
        final byte[] french = DictionaryTestSupport.archive("fr", DictionaryTestSupport.FRENCH);
        DictionaryTestSupport.offer("fr", french.length);
        // Port 0 lets the system pick a free port, which is read back below for the server
        // setting; the handler answers only the French archive path, with status 200 and the exact
        // byte length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Dictionaries/CU/fr_CU_001.zip", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, french.length);
                OutputStream out = exchange.getResponseBody();
                out.write(french);
                out.close();
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        final DictionaryLoader[] loader = new DictionaryLoader[1];
        final DictionaryTestSupport.Recorder recorder = new DictionaryTestSupport.Recorder() {
            // Fetches as DictionaryProgressHandler does, and hands the result back to the manager.
            public void onDownloadNeeded(String url, String destination, Object source) {
                super.onDownloadNeeded(url, destination, source);
                final DictionaryTestSupport.Recorder self = this;
                PlatformHolder.platform.createPreferences(new EventLogger() {
                    public void logMessage(int task, String name, int status, Object context) {
                        // The flag passed on is true only when the logger reports status 1.
                        loader[0] = DictionaryManager.getInstance().fetchDictionary(name, context, self, status == 1);
                    }

                    public void logEvent(int task, int percent, Object context) {
                    }
                }).logEvent(1, url, destination, source, true);
            }
        };
        try {
            // The call returns null, so French can arrive only through the download path.
            // loader[0] is filled in the callback, and the loop waits for it at most 100 times 100
            // ms, or 10 seconds, before finish gets whatever is there.
            assertEquals(null, DictionaryManager.getInstance().readInitialDictionary(null, "fr", recorder));
            for (int i = 0; i < 100 && loader[0] == null; i++) {
                Thread.sleep(100);
            }
            DictionaryTestSupport.finish(loader[0]);
        } finally {
            server.stop(0);
        }

        assertEquals(1, recorder.downloads.size());
        assertTrue(((String) recorder.downloads.get(0)).startsWith("http://127.0.0.1:"));
        assertEquals(french.length, DictionaryTestSupport.storedArchive("fr").length());
        assertEquals(1, recorder.loaded);
        DictionaryData current = DictionaryManager.getInstance().getCurrentDictionary();
        assertEquals("fr", current.getSource().getName());
        // The collator first turns the word into the dictionary's own bytes; a non-negative index
        // means the word was found in the downloaded data.
        assertTrue(ByteMatcher.findMatch(current, 0, current.getCollator().toBytes("fromage"), false) >= 0);
    }
}
