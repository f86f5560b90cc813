package dictionary;

import app.dictionary2.DictionaryData;
import cache.thing.Thing;
import cache.thing.ThingFactory;

/**
 * The dictionary's records ("things"): per record a kind, genre, flags and the offset of its
 * data, plus the index from record positions to words and the texts of the special and
 * extended words. All arrays are empty until a Details entry is read.
 */
public class WordDecoder {
    /** Ids of special words start here; extended words start at EXTENDED_BASE. */
    public static final int SPECIAL_BASE = 5000000;
    public static final int EXTENDED_BASE = 2000000;

    private byte [] kinds;
    private byte [] genres;
    private byte [] flags;
    private int [] offsets;
    private int [] fileIds;
    private byte [] data;
    private byte [][] extraBytes;
    private int [] indexes;
    private short [] codes;
    private String [] specialWords;
    private String [] extendedWords;
    private Thing [] things;

    /** The decoder belongs to the dictionary with this index and phrase coder. */
    public WordDecoder(IndexTable indexTable, WordCoder coder) {
        // Every table starts empty until a Details entry is read.
        clear();
    }

    /** Sets the record tables read from a Details entry; offsets index into data. */
    public void setRecords(byte [] kinds, byte [] genres, byte [] flags, int [] offsets, int [] fileIds, byte [] data) {
        this.kinds = kinds;
        this.genres = genres;
        this.flags = flags;
        this.offsets = offsets;
        this.fileIds = fileIds;
        this.data = data;
        // Decoded records are dropped, and the cache is sized to the new record count so positions
        // stay in step with kinds.
        this.things = new Thing[kinds.length];
    }

    public void setIndexes(int [] indexes) {
        this.indexes = indexes;
    }

    public void setExtraBytes(byte [][] extraBytes) {
        this.extraBytes = extraBytes;
    }

    public void setCodes(short [] codes) {
        this.codes = codes;
    }

    public void setWords(String [] specialWords, String [] extendedWords) {
        this.specialWords = specialWords;
        this.extendedWords = extendedWords;
    }

    /** Kind of each record (0 to 103, see Thing.operandCount). */
    public byte [] getBuffer() {
        return kinds;
    }

    public byte [] getGenres() {
        return genres;
    }

    public byte [] getFlags() {
        return flags;
    }

    public int [] getFileIds() {
        return fileIds;
    }

    public byte [] getData() {
        return data;
    }

    public int getWordOffset(int index) {
        return offsets[index];
    }

    /** The n-th table of one extra byte per record, or null when there is none. */
    public byte [] getExtraBytes(int n) {
        // An n past the last table gives null, while a negative n throws.
        return n < extraBytes.length ? extraBytes[n] : null;
    }

    /**
     * For each record position: 0 for none, 6000000 plus a phrase number for a phrase, else a
     * word id.
     */
    public int [] getIndexes() {
        return indexes;
    }

    public int getCount() {
        return indexes.length;
    }

    /** The 16-bit history code of a word, 0 when the archive gives none. */
    public short getCode(int wordIndex) {
        // An out-of-range index and a missing table both give 0, so callers need no bound check.
        return codes != null && wordIndex >= 0 && wordIndex < codes.length ? codes[wordIndex] : 0;
    }

    public short [] getCodes() {
        return codes;
    }

    public String getSpecialWord(int id) {
        int i = id - SPECIAL_BASE;
        // Ids below SPECIAL_BASE or past the list give null. Example: id 5000002 reads
        // specialWords[2].
        return i >= 0 && i < specialWords.length ? specialWords[i] : null;
    }

    public String getExtendedWord(int id) {
        int i = id - EXTENDED_BASE;
        return i >= 0 && i < extendedWords.length ? extendedWords[i] : null;
    }

    /** Whether bit flag is set in the record's flags. */
    public boolean matchesFlag(int index, int flag) {
        // flag is a bit number from 0 to 7. Example: flag 3 tests mask 8.
        return (flags[index] & (1 << flag)) != 0;
    }

    /** Whether the record's genre lies in from..to; -1 leaves that end open. */
    public boolean matchesSection(int index, int from, int to) {
        // The mask reads the byte as 0..255, so genres above 127 compare as large values, not
        // negative ones.
        int genre = genres[index] & 0xff;
        return (from == -1 || genre >= from) && (to == -1 || genre <= to);
    }

    /** The record at this position, decoded on first use. */
    public Thing getThing(DictionaryData dictionary, int index) {
        // A record is decoded once and kept until setRecords or clear replaces the cache.
        if (things[index] == null)
            load(dictionary, index);
        return things[index];
    }

    /** Decodes the record at this position. */
    public void load(DictionaryData dictionary, int index) {
        things[index] = ThingFactory.create(dictionary, kinds[index] & 0xff, index);
    }

    /** With all set, decodes every record now; otherwise records wait for getThing. */
    public void load(DictionaryData dictionary, boolean all) {
        if (!all)
            return;
        // Position 0 is never decoded, and records of kind 0 are skipped.
        for (int i = 1; i < kinds.length; i++) {
            if (kinds[i] != 0)
                load(dictionary, i);
        }
    }

    public void clear() {
        kinds = new byte[0];
        genres = new byte[0];
        flags = new byte[0];
        offsets = new int[0];
        fileIds = new int[0];
        data = new byte[0];
        extraBytes = new byte[0][];
        indexes = new int[0];
        // codes stays null until set, and getCode then gives 0 for every word.
        codes = null;
        specialWords = new String[0];
        extendedWords = new String[0];
        things = new Thing[0];
    }
}
