package dictionaryfile;

import java.io.IOException;
import java.util.ArrayList;

import app.dictionary2.DictionaryData;
import app.dictionary2.RecordEntry;
import app.dictionary2.RecordKind;
import app.dictionary2.SearchRequest;
import app.games.Settings;
import app.storage.BinaryStreamReader;
import app.storage.NamedByteSource;
import dictionary.DictionaryCategory;
import dictionary.IndexEntry;
import dictionary.IndexTable;
import dictionary.RecordType;
import dictionary.TrieNode;
import dictionary.WordAlias;
import dictionary.WordCoder;
import dictionary.WordDecoder;
import dictionary.WordGroup;

/**
 * Reads the entries of a dictionary archive. All numbers are big-endian; a string is a u8 length
 * and UTF-8 bytes, a wide string a u16 length and UTF-8 bytes; "int24" is an unsigned 3-byte
 * value.
 *
 * <pre>
 * "0"        name, code, label (strings), size, count (i32), u8 n, n kinds (u8 RecordKind
 *            ordinals); then u8 m and m entries of name (string), kind (u8), weight (i32)
 * WordFile   u8 first, u8 last word length; per length: count (i32), u8 parts, the words
 *            (count * length bytes in the language's charset), then as parts bit 0..3 say:
 *            levels (count bytes), crossword levels (count bytes), families (count bytes),
 *            positions (count int24)
 * ModifierData  u16 n record types (u16 length and rule bytes each, numbered from 1); u8 t
 *            tries: word length (u8), pairs (i32), word ids (int24 each, ascending), types (u16 each)
 * Categories u16 n: name (string), words (i32 count, wide strings); u16 m word lists: name
 *            (string), ids (i32 count, int24 each)
 * MultipleWordData  u8 last total length; per total from 1: count (i32) and, when above 0,
 *            starts (count + 1 int24), word ids (starts[count] int24), records (count int24)
 * Details    records (i32 n): kinds, genres, flags (n bytes each), data offsets and file ids
 *            (n int24 each), data (i32 length, bytes), u8 e tables of n extra bytes; index
 *            (i32, int24 each); special and extended words (i32, wide strings each); history
 *            codes (i32, i16 each); u8 t word tables: type (u8), ids (i32, int24 each)
 * </pre>
 */
public class DictionaryParser extends BinaryStreamReader {

    public SearchRequest readSearchRequest(NamedByteSource source, Settings game) throws IOException {
        reset();
        SearchRequest request = new SearchRequest();
        request.setName(readString(source));
        request.setCode(readString(source));
        request.setLabel(readString(source));
        request.setSize(readInt32Value(source));
        request.setCount(readInt32Value(source));
        // The mask reads the count as 0..255.
        int n = readByte(source) & 0xff;
        RecordKind [] kinds = new RecordKind[n];
        for (int i = 0; i < n; i++) {
            kinds[i] = readKind(source);
        }
        request.setTypes(kinds);
        return request;
    }

    /** Reads on from readSearchRequest in the same entry. */
    public RecordEntry [] readRecordEntries(NamedByteSource source) throws IOException {
        int n = readByte(source) & 0xff;
        RecordEntry [] entries = new RecordEntry[n];
        for (int i = 0; i < n; i++) {
            RecordEntry entry = new RecordEntry();
            entry.setText(readString(source));
            entry.setType(readKind(source));
            entry.setWeight(readInt32Value(source));
            entries[i] = entry;
        }
        return entries;
    }

    public void readWordFile(DictionaryData dictionary, NamedByteSource source, int block, int blocks) throws IOException {
        reset();
        IndexTable table = dictionary.getIndexTable();
        int first = readByte(source) & 0xff;
        int last = readByte(source) & 0xff;
        // Lengths run from 1 to MAX_LENGTH, and a first above last reads no lengths.
        if (first < 1 || last > IndexTable.MAX_LENGTH)
            throw new IOException("Word lengths " + first + " to " + last + " out of range");
        for (int length = first; length <= last; length++) {
            int count = readInt32Value(source);
            // parts is read signed, but only bits 0 to 3 are tested, so the sign makes no
            // difference.
            int parts = readByte(source);
            // count must stay below ID_RANGE because each length's ids start at (length - 1) *
            // ID_RANGE. Example: length 3 starts at 2 * ID_RANGE.
            if (count < 0 || count >= IndexTable.ID_RANGE)
                throw new IOException("Bad word count " + count + " for length " + length);
            byte [] words = readByteArray(count * length, source);
            // Without levels, every word gets level 0.
            byte [] levels = (parts & 1) != 0 ? readByteArray(count, source) : new byte[count];
            IndexEntry entry = new IndexEntry(length, count, (length - 1) * IndexTable.ID_RANGE, words, levels);
            if ((parts & 2) != 0)
                entry.altScores = readByteArray(count, source);
            if ((parts & 4) != 0)
                entry.families = readByteArray(count, source);
            if ((parts & 8) != 0)
                entry.positions = readInt24Array(count, source);
            table.setEntry(entry);
        }
    }

    public void readModifierData(DictionaryData dictionary, NamedByteSource source, String name) throws IOException {
        reset();
        int n = readUnsignedShort(source);
        RecordType [] types = new RecordType[n + 1];
        for (int i = 1; i <= n; i++) {
            types[i] = new RecordType(readByteArray(readUnsignedShort(source), source));
        }
        dictionary.setRecordTypes(types);
        IndexEntry [] entries = dictionary.getIndexTable().getEntries();
        int tries = readByte(source) & 0xff;
        for (int t = 0; t < tries; t++) {
            int length = readByte(source) & 0xff;
            int pairs = readInt32Value(source);
            int [] ids = readInt24Array(pairs, source);
            short [] codes = new short[pairs];
            readShortsInto(codes, 0, pairs, source);
            int [] typeNumbers = new int[pairs];
            for (int i = 0; i < pairs; i++) {
                typeNumbers[i] = toUnsigned(codes[i]);
            }
            // A later trie for the same length replaces the earlier one.
            entries[length].trie = new TrieNode(ids, typeNumbers);
        }
    }

    public void readCategories(DictionaryData dictionary, NamedByteSource source) throws IOException {
        reset();
        int n = readUnsignedShort(source);
        ArrayList groups = new ArrayList();
        for (int i = 0; i < n; i++) {
            String key = readString(source);
            String [] words = readWideStringArray(readInt32Value(source), source);
            ArrayList list = new ArrayList();
            for (int w = 0; w < words.length; w++) {
                list.add(words[w]);
            }
            groups.add(new DictionaryCategory(key, list));
        }
        int m = readUnsignedShort(source);
        ArrayList aliases = new ArrayList();
        for (int i = 0; i < m; i++) {
            String name = readString(source);
            aliases.add(new WordAlias(name, readInt24Array(readInt32Value(source), source)));
        }
        // Both lists are set only after the whole entry was read, so a failed read leaves the old
        // ones in place.
        dictionary.setGroups(groups);
        dictionary.setFileList(aliases);
    }

    public void readMultipleWordData(WordCoder coder, NamedByteSource source, int block, int blocks) throws IOException {
        reset();
        int last = readByte(source) & 0xff;
        // Totals above last keep their empty groups, and total 0 is never read.
        for (int total = 1; total <= last; total++) {
            int count = readInt32Value(source);
            // A count of 0 leaves the group as it was, with nothing more stored for it.
            if (count > 0) {
                int [] starts = readInt24Array(count + 1, source);
                // starts[count] is the number of word ids of all phrases together.
                int [] ids = readInt24Array(starts[count], source);
                int [] records = readInt24Array(count, source);
                // baseIndex is 0 here, and WordCoder.load numbers the phrases afterwards.
                coder.setGroup(total, new WordGroup(count, starts, ids, records, 0));
            }
        }
    }

    public void readDetails(DictionaryData dictionary, NamedByteSource source, int block, int blocks) throws IOException {
        reset();
        WordDecoder decoder = dictionary.getWordDecoder();
        int n = readInt32Value(source);
        byte [] kinds = readByteArray(n, source);
        byte [] genres = readByteArray(n, source);
        byte [] flags = readByteArray(n, source);
        int [] offsets = readInt24Array(n, source);
        int [] fileIds = readInt24Array(n, source);
        byte [] data = readByteArray(readInt32Value(source), source);
        // Records are set before the rest is read, so a failure further on leaves them already
        // replaced.
        decoder.setRecords(kinds, genres, flags, offsets, fileIds, data);
        // Each extra table holds one byte per record, that is n bytes.
        byte [][] extra = new byte[readByte(source) & 0xff][];
        for (int i = 0; i < extra.length; i++) {
            extra[i] = readByteArray(n, source);
        }
        decoder.setExtraBytes(extra);
        decoder.setIndexes(readInt24Array(readInt32Value(source), source));
        String [] special = readWideStringArray(readInt32Value(source), source);
        String [] extended = readWideStringArray(readInt32Value(source), source);
        decoder.setWords(special, extended);
        int codeCount = readInt32Value(source);
        // A count of 0 gives an empty table, and getCode then returns 0 for every word.
        short [] codes = new short[codeCount];
        readShortsInto(codes, 0, codeCount, source);
        decoder.setCodes(codes);
        int tables = readByte(source) & 0xff;
        for (int t = 0; t < tables; t++) {
            int type = readByte(source) & 0xff;
            dictionary.setIndexArray(dictionary, type, readInt24Array(readInt32Value(source), source));
        }
    }

    private RecordKind readKind(NamedByteSource source) throws IOException {
        int ordinal = readByte(source) & 0xff;
        RecordKind [] kinds = RecordKind.values();
        // Ordinals past the enum are refused rather than mapped to some kind.
        if (ordinal >= kinds.length)
            throw new IOException("Unknown record kind " + ordinal);
        return kinds[ordinal];
    }
}
