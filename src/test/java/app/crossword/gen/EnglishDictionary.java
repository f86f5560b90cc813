/*
 * Loads the shipped English codeword dictionary from its zip once, caches it, and builds a set of
 * its words from that cached data. load() reads the search request and record list from entry "0",
 * then parses every archive entry that the record list names as a word file into one
 * DictionaryData. words() calls load() itself, so either method may be called first. Both are
 * synchronized on the class, so tests that run in parallel share one loaded copy.
 */
package app.crossword.gen;

import app.android.AndroidByteSource;
import app.dictionary2.DictionaryData;
import app.dictionary2.RecordEntry;
import app.dictionary2.RecordKind;
import app.dictionary2.SearchRequest;
import app.games.GameCatalog;
import app.games.Settings;
import dictionary.IndexEntry;
import dictionaryfile.DictionaryParser;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The shipped English codeword dictionary (src/main/assets/CU/en_CU_001.zip), read the way
 * DictionaryManager reads it: entry "0" with the request and record entries, then the word file.
 */
public final class EnglishDictionary {

    /**
     * Both caches stay null until the first successful load; a load that throws leaves them null,
     * and the next call tries again.
     */
    private static DictionaryData dictionary;
    private static HashSet words;

    private EnglishDictionary() {
    }

    /**
     * Selects Codeword in the catalog and returns the dictionary, loaded once per run.
     */
    public static synchronized DictionaryData load() throws IOException {
        // The catalog is initialized and the game selected on every call, before the cache check,
        // so a cached return still leaves that game selected.
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        if (dictionary != null) {
            return dictionary;
        }
        Settings game = GameCatalog.getSelectedGame();
        ZipFile zip = new ZipFile(new File("src/main/assets/CU/en_CU_001.zip"));
        try {
            DictionaryParser parser = new DictionaryParser();
            ZipEntry meta = zip.getEntry("0");
            AndroidByteSource metaSource = new AndroidByteSource(zip.getInputStream(meta), "0", true);
            SearchRequest request = parser.readSearchRequest(metaSource, game);
            RecordEntry[] entries = parser.readRecordEntries(metaSource);
            metaSource.close();
            DictionaryData data = new DictionaryData(game);
            data.setSource(request);
            // Each zip entry is compared with every record entry, and only one whose text equals
            // the zip name and whose kind is WordFile is parsed, so other entries in the archive
            // are passed over.
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry item = (ZipEntry) e.nextElement();
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].getText().equals(item.getName()) && entries[i].getType() == RecordKind.WordFile) {
                        AndroidByteSource source = new AndroidByteSource(zip.getInputStream(item), item.getName(), true);
                        parser.readWordFile(data, source, 0, 1);
                        source.close();
                    }
                }
            }
            // The count comes from the request read at the start and is set after all word files
            // are parsed; the cache is filled only then, so a parse that throws never caches a
            // partial dictionary.
            data.setCount(request.getCount());
            dictionary = data;
        } finally {
            zip.close();
        }
        return dictionary;
    }

    /**
     * Every word of the dictionary as text, for membership checks.
     */
    public static synchronized HashSet words() throws IOException {
        if (words == null) {
            DictionaryData data = load();
            words = new HashSet();
            IndexEntry[] entries = data.getIndexTable().getEntries();
            // Slot n of the index table holds its words n units long, packed end to end in
            // entry.data; slot 0 is skipped and empty slots are null. For length 4 with count 3,
            // words are decoded from offsets 0, 4 and 8.
            for (int length = 1; length < entries.length; length++) {
                IndexEntry entry = entries[length];
                if (entry == null) {
                    continue;
                }
                for (int i = 0; i < entry.count; i++) {
                    words.add(data.getCollator().decodeRange(entry.data, i * length, length));
                }
            }
        }
        return words;
    }
}
