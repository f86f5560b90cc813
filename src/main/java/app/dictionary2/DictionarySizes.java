package app.dictionary2;

import java.util.ArrayList;
import java.util.HashMap;

import app.storage.ByteSource;
import app.storage.Named;
import app.storage.PlatformHolder;

/**
 * Expected sizes of the dictionary archives a game offers, by the game's dictionary folder. A
 * folder's table is read on first use from the asset "folder/sizes.txt", one "code size" line per
 * archive; a folder without the asset offers none.
 */
public abstract class DictionarySizes {

    /**
     * get reads a missing folder and caches the result, so a folder without sizes is cached as an
     * empty table.
     */
    public static final HashMap<String, DictionarySizeInfo> infoByLang = new HashMap<String, DictionarySizeInfo>() {
        @Override
        public DictionarySizeInfo get(Object folder) {
            // Checks containsKey rather than for null, so each folder is read at most once.
            if (!containsKey(folder)) {
                put((String) folder, read((String) folder));
            }
            return super.get(folder);
        }
    };

    private static DictionarySizeInfo read(String folder) {
        ArrayList codes = new ArrayList();
        ArrayList sizes = new ArrayList();
        // When there is no platform yet the table is empty, and that empty table stays cached.
        ByteSource source = PlatformHolder.platform == null ? null : PlatformHolder.platform.openStream(folder + "/sizes.txt");
        if (source != null) {
            try {
                Named lines = PlatformHolder.platform.createNamedSource(source, "UTF-8");
                for (String line = lines.getName(); line != null; line = lines.getName()) {
                    // Lines split on runs of whitespace; a line without exactly two fields is
                    // ignored. Example: "en 1024" gives code en with size 1024.
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 2) {
                        codes.add(parts[0]);
                        // A size that is not a number throws NumberFormatException, caught below;
                        // the lines read before it are kept.
                        sizes.add(Integer.valueOf(parts[1]));
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("DictionarySizes: bad size table for " + folder + ": " + e);
            } finally {
                // Closed after both success and failure.
                source.close();
            }
        }
        // Codes and sizes are always added in pairs, so both arrays have the same length.
        String[] langCodes = new String[codes.size()];
        int[] bytes = new int[sizes.size()];
        for (int i = 0; i < langCodes.length; i++) {
            langCodes[i] = (String) codes.get(i);
            bytes[i] = ((Integer) sizes.get(i)).intValue();
        }
        return new DictionarySizeInfo(folder, langCodes, bytes);
    }
}
