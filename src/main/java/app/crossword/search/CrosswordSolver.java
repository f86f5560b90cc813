package app.crossword.search;

import cache.thing.Thing;
import cache.thing.WordThing;
import cache.thing.ReferenceThing;

import app.game.view.SearchFilter;
import app.game.view.SearchResult;
import app.game.view.Range;
import app.game.view.SearchOutcome;
import app.game.view.PuzzleType;

import dictionary.view.ClueIndex;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.games.BaseImage;

import app.dictionary2.DictionaryData;

import dictionary.WordCoder;
import dictionary.WordDecoder;
import dictionary.IndexTable;
import dictionary.IndexEntry;
import dictionary.TrieNode;
import dictionary.WordGroup;

import app.game.view.PuzzleUtils;

/**
 * Looks up candidate words in the dictionary index for a letter pattern, optionally split by one
 * '-' into two words that cross, with extra letters for anagram, cryptic and codeword puzzles. The
 * pattern state lives in fields that parsePattern rewrites on each call to solve, so one instance
 * serves only one search at a time.
 */
public class CrosswordSolver {
    /**
     * Weight per letter 'a' to 'z'; maxLetterRank picks the letter with the highest weight as the
     * one to test first.
     */
    static int[] letterScores = { 1, 6, 5, 5, 1, 6, 6, 5, 2, 7, 6, 5, 5, 5, 2,
            4, 8, 4, 1, 4, 3, 7, 7, 9, 6, 9
    };

    private int letterCount;
    private int crossCount;
    private byte[] patternLetterA;
    private int[] patternPositionA;
    private byte[] patternLetterB;
    private int[] patternOffsetB;
    /**
     * Level byte per word in the partition being scanned; 99 marks an entry word, and other values
     * are compared with the filter's maxLevel.
     */
    private byte[] currentLevels;

    /**
     * Letter data of the partition being scanned; hasExcludedChar decodes from this array, so
     * scanRow must set it first.
     */
    private byte[] gridRow;
    private int limit;
    private boolean fullSearch;

    private DictionaryData solver;
    private boolean hasDigits;
    private boolean allowRegional = true;

    private int[] firstPartPositions;
    private int[] firstPartOffsets;
    private int[] codewordDigits;
    private int firstLength;
    private int secondLength;
    private int extraCount;
    /**
     * Extra letters from the second pattern, at most 40; anagram and codeword parsing adds the
     * known letters to them as well.
     */
    private byte[] farm1;
    /**
     * Letter seen for each digit 0 to 9 while a codeword match is checked; 63 means no letter yet.
     */
    private int[] farm2;
    /**
     * Range entries holding the scan count and the resume position: entries 0 and 1 for a single
     * word, and eight entries (0 to 7) for the four crossing scans.
     */
    ArrayList counters;
    private byte defaultLanguage;
    private boolean notSwiss = false;
    private boolean searching = false;

    private String[] languageNames;
    private int sectionCount;
    private int patternLetterTotal;
    private int[] patternPositions;
    private byte[] patternLetters;
    private byte[] tempArray;
    private byte[] firstPartLetters;
    private byte[] firstPartCrossers;

    /**
     * Length of each '-'-separated group found by parseSegments; there is room for 20 groups.
     */
    private int[] groupLengths = new int[20];
    /**
     * Letters of the phrase being built by findWords, at most 20.
     */
    private byte[] foundWords = new byte[20];

    public CrosswordSolver(DictionaryData some, int language, String locale) {
        solver = some;
        tempArray = new byte[60];

        firstPartLetters = new byte[20];
        firstPartCrossers = new byte[20];

        farm1 = new byte[40];

        firstPartPositions = new int[20];
        firstPartOffsets = new int[20];
        codewordDigits = new int[20];

        farm2 = new int[10];

        patternLetters = new byte[20];
        patternPositions = new int[20];

        // defaultLanguage stays 0 unless the dictionary is in special mode; word families equal to
        // it are dropped by scanRow and findWords.
        if (some.hasLanguage()) {
            defaultLanguage = some.getCollator().acceptsCode(language)
                    ? (byte) 1 : (byte) 2;
        }

        // Only the "CH" locale fills languageNames and allows two-word crossings; anything else
        // returns early in addGridMatches.
        notSwiss = !locale.equals("CH");

        some.getEmptyIntArray();
        if (!notSwiss) {
            // Order matches family value minus 3, so family 3 is English and family 8 is Spanish.
            languageNames = new String[6];
            languageNames[0] = some.getEntryName(BaseImage.languageId("en"));
            languageNames[1] = some.getEntryName(BaseImage.languageId("de"));
            languageNames[2] = some.getEntryName(BaseImage.languageId("fr"));
            languageNames[3] = some.getEntryName(BaseImage.languageId("it"));
            languageNames[4] = latinName(some.getSource().getLanguageCode());
            languageNames[5] = some.getEntryName(BaseImage.languageId("es"));
        }
    }

    /**
     * Adds the linked words of one decoded element to bucket when they fit the pattern. A pattern
     * of length 0 accepts every word of 20 letters or fewer. A wordId below 2000000 keeps its id
     * unless its index value is 6000000 or more; every other word gets -1.
     */
    private void addCandidates(ArrayList bucket, WordDecoder decoder, int propId,
            String pattern, int clueId, boolean printAll) {
        String anchor = solver.getFirstWord(1);
        byte[] next = solver.getCollator().toBytes(pattern);
        // A propId of 0 or less adds nothing, even when clueId is set.
        if (propId > 0) {
            Thing propElem = decoder.getThing(solver, propId);
            if (propElem instanceof ReferenceThing) {
                // Reference elements with a small operator and elements that are neither
                // references nor words add nothing.
                if (Thing.isSmallOperator(propElem.getKind())) {
                    return;
                }
            } else if (!(propElem instanceof WordThing)) {
                return;
            }

            int[] extender = propElem.getExtraValues();
            if (extender != null && extender.length != 0) {
                for (int m = 0; m < extender.length; m++) {
                    int wordId = extender[m];
                    boolean received = wordId < 2000000;
                    boolean faintProp = received && decoder.getIndexes()[wordId] >= 6000000;
                    String aux = solver.getWordText(wordId, -1, true);
                    if (aux != null && aux.length() <= 20) {
                        byte[] clue = solver.getCollator().toBytes(
                                solver.getCollator().normalize(aux));
                        if (pattern.length() <= 0 || matchesPattern(clue, next)) {
                            // add each word only once
                            Iterator iterator = bucket.iterator();
                            // Scans the bucket for an equal clue text and adds the word only after
                            // the scan ends with no match, so each text appears at most once.
                            do {
                                if (!iterator.hasNext()) {
                                    bucket.add(new SearchResult(solver.getCollator(), aux,
                                            received && !faintProp ? wordId : -1,
                                            1, anchor, clue));
                                    break;
                                }
                            } while (!((SearchResult) iterator.next()).getClue().equals(aux));
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the decoded text from start to end holds any character of the collator's exclude
     * set; an empty or null set gives false.
     */
    private boolean hasExcludedChar(int start, int end) {
        int m;

        boolean decoded = false;
        char[] some = solver.getCollator().getExcludeSet().getChars();
        if (some != null && some.length > 0) {
            String partition = solver.getCollator().decodeRange(gridRow,
                    start, end);

            for (m = 0; m < some.length; m++) {
                if (partition.indexOf(some[m]) != -1) {
                    decoded = true;
                    break;
                }
            }
        }
        return decoded;
    }

    /**
     * Name of Latin in the dictionary's language; any code not listed gives "Latin".
     */
    private String latinName(String iso) {
        String name = "Latin";

        if (iso.equals("de"))
            name = "Latein";
        else if (iso.equals("nl"))
            name = "Latijn";
        else if (iso.equals("es"))
            name = "Latino";
        else if (iso.equals("pt"))
            name = "Latijn";
        else if (iso.equals("it"))
            name = "Latina";
        return name;
    }

    /**
     * Maps an entry kind to its filter switch: 1 means words (special words when isEntry), 2
     * sections, 3 flagged, 4 other. Any other kind is never allowed.
     */
    private boolean isAllowed(SearchFilter press, int type,
            boolean isEntry) {
        boolean hover = false;

        if (type == 1) {
            if (isEntry)
                hover = press.includeSpecialWords;
            else
                hover = press.includeWords;
        } else if (type == 2)
            hover = press.includeSections;
        else if (type == 3)
            hover = press.includeFlagged;
        else if (type == 4)
            hover = press.includeOther;

        return hover;
    }

    /**
     * Builds one result for a pair of words. The text is both decoded words joined by a space, and
     * the letter bytes are both runs joined with no gap, so with lengths 4 and 5 the chunk has 9
     * bytes. The table, aBase and bBase are not read.
     */
    private SearchResult combineEntries(IndexTable table, IndexEntry first,
            int aStart, int aLen, int aNext, int aBase, IndexEntry second,
            int bStart, int bLen, int bNext, int bBase) {
        TrieNode stemA = first.trie;
        TrieNode stemB = second.trie;
        int record;
        byte[] itemsA;
        // A trie record of 0 means no decoding rules, so the word is decoded plainly.
        if (stemA != null && (record = stemA.findIndex(aNext
                + first.baseOffset)) != 0) {
            itemsA = solver.getRecordTypes()[record].bytes;
        } else {
            itemsA = null;
        }

        String clueA = solver.getCollator().decodeWithRules(first.data,
                aStart, aLen, itemsA, false);

        byte[] itemsB;
        if (stemB != null && (record = stemB.findIndex(bNext
                + second.baseOffset)) != 0) {
            itemsB = solver.getRecordTypes()[record].bytes;
        } else {
            itemsB = null;
        }

        String clueB = solver.getCollator().decodeWithRules(second.data,
                bStart, bLen, itemsB, false);

        // If either word is an entry word (level 99), the pair takes the abbreviation label in
        // place of the plain word label.
        boolean hitOnlyA = first.levels[aNext] == 99;
        boolean hitOnlyB = second.levels[bNext] == 99;

        String anchor;
        if (!hitOnlyA && !hitOnlyB) {
            anchor = solver.getFirstWord(1);
        } else {
            anchor = solver.getAbbrev(8);
        }

        byte[] chunk = new byte[aLen + bLen];
        System.arraycopy(first.data, aStart, chunk, 0, aLen);
        System.arraycopy(second.data, bStart, chunk, aLen, bLen);

        String clue = clueA + " " + clueB;
        SearchResult wave = new SearchResult(solver.getCollator(), clue,
                -1, 0, anchor, chunk);
        wave.setSolved(true);
        return wave;
    }

    /**
     * Builds one result for a single grid word at begin with the given width. baseBase indexes
     * families and levels, and aNext is both the trie key and the result id.
     */
    private SearchResult makeGridEntry(IndexTable table,
            IndexEntry part, int begin, int width, int baseBase,
            int aNext, int bloom) {
        TrieNode tone = part.trie;
        int record;
        byte[] segment;
        if (tone != null && (record = tone.findIndex(aNext)) != 0) {
            segment = solver.getRecordTypes()[record].bytes;
        } else {
            segment = null;
        }

        String clue = solver.getCollator().decodeWithRules(gridRow,
                begin, width, segment, false);

        String anchor = solver.getFirstWord(bloom);
        byte[] passes = part.families;
        byte thumb;
        if (passes == null)
            thumb = 0;
        else
            thumb = passes[baseBase];

        boolean solved;
        // For words (bloom 1) whose family is in range and not 0, the language name is the label
        // and the family is stored as the level. This assumes the in-range families are 3 to 8.
        if (bloom == 1 && PuzzleUtils.isInRange(thumb)) {
            if (thumb != 0) {
                // families from 3 on name a language
                anchor = languageNames[thumb - 3];
                solved = true;
            } else {
                solved = false;
            }
        } else {
            // Words outside that case are labeled with the abbreviation only when they are entry
            // words.
            if (bloom == 1) {
                byte[] levels = part.levels;
                if (levels != null && levels[baseBase] == 99) {
                    anchor = solver.getAbbrev(8);
                }
            }
            solved = false;
        }

        byte[] tickets = new byte[width];
        System.arraycopy(part.data, begin, tickets, 0, width);
        SearchResult harvest = new SearchResult(solver.getCollator(), clue,
                aNext, bloom, anchor, tickets);
        if (solved) {
            harvest.setFlag(solved);
            harvest.setLevel(thumb);
        }
        return harvest;
    }

    /**
     * Builds a result from the word form at begin for kind index; the id is 0 and begin is kept as
     * the result index.
     */
    private SearchResult makeDefinitionEntry(byte[] tickets, int begin,
            int index) {
        String wijk = solver.getWordForm(index, begin, true);

        // capitalize phrases that start lower case but contain a capitalized word
        if (wijk.contains(" ") && Character.isLowerCase(wijk.charAt(0))) {
            int money = wijk.indexOf(" ");
            // Each pass moves to the character after a space; the bound keeps charAt inside the
            // string when a space is the last character.
            while (money != -1 && money < wijk.length() - 1) {
                if (Character.isUpperCase(wijk.charAt(++money))) {
                    wijk = solver.getCollator().toUpperCaseTurkish(wijk.charAt(0))
                            + wijk.substring(1);
                    break;
                }
                money = wijk.indexOf(" ", money);
            }
        }

        String bore = solver.getFirstWord(index);
        SearchResult define = new SearchResult(solver.getCollator(), wijk,
                0, index, bore, tickets);
        define.setIndex(begin);
        define.setSolved(true);
        return define;
    }

    /**
     * Same capitalization rule as makeDefinitionEntry, applied to a stored word id.
     */
    private SearchResult makeIndexedEntry(byte[] tickets, int id, int code) {
        String rome = solver.getWordText(id, -1, false);

        if (rome.contains(" ") && Character.isLowerCase(rome.charAt(0))) {
            int italy = rome.indexOf(" ");
            while (italy != -1 && italy < rome.length() - 1) {
                if (Character.isUpperCase(rome.charAt(++italy))) {
                    rome = solver.getCollator().toUpperCaseTurkish(rome.charAt(0))
                            + rome.substring(1);
                    break;
                }
                italy = rome.indexOf(" ", italy);
            }
        }

        String north = solver.getFirstWord(code);
        SearchResult step = new SearchResult(solver.getCollator(), rome,
                id, code, north, tickets);
        return step;
    }

    /**
     * For two-word patterns, runs the four combinations of the two halves of each partition, which
     * are 0 to width and width to end. For one-word patterns, scans each half of the partition in
     * turn.
     */
    private void addGridMatches(ArrayList bag, SearchFilter press) {
        if (secondLength > 0) {
            if (notSwiss)
                return;

            if (press.includeWords || press.includeSpecialWords) {
                scanCrossing(bag, press, true, true,
                        (Range) counters.get(0), (Range) counters.get(1));
                scanCrossing(bag, press, true, false,
                        (Range) counters.get(2), (Range) counters.get(3));
                scanCrossing(bag, press, false, true,
                        (Range) counters.get(4), (Range) counters.get(5));
                scanCrossing(bag, press, false, false,
                        (Range) counters.get(6), (Range) counters.get(7));
            }
        } else {
            IndexTable table = solver.getIndexTable();
            IndexEntry part = table.getEntries()[firstLength];
            int m = part.width;
            int k;
            int i;
            int from1;
            // A full search starts at 0 with a budget of limit + 1. A resumed search starts from
            // the saved position and subtracts the count already found.
            if (fullSearch) {
                k = limit + 1;
                i = 0;
                from1 = 0;
            } else {
                k = limit - ((Range) counters.get(0)).count + 1;
                from1 = ((Range) counters.get(0)).position;
                i = firstLength * from1;
            }

            // Number of words in the partition; a resume position at or beyond it means that half
            // is done.
            int meta = part.endOffset - part.baseOffset;
            if (from1 < meta) {
                scanRow(bag, press, table, part, i, from1, m,
                        firstLength, k, (Range) counters.get(0));
            }
            int end2 = part.altEnd;
            int from2;
            if (fullSearch) {
                k = limit + 1;
                // The second half starts at width; a resumed search uses the position saved in
                // counters entry 1.
                from2 = part.width;
            } else {
                k = limit - ((Range) counters.get(1)).count + 1;
                from2 = ((Range) counters.get(1)).position;
            }
            i = firstLength * from2;
            if (from2 < meta) {
                scanRow(bag, press, table, part, i, from2, end2, firstLength,
                        k, (Range) counters.get(1));
            }
        }
    }

    /**
     * Returns the first letter among count bytes that has the highest weight. Non-letters weigh 1,
     * and count 0 gives 'z'. For "ban" this gives 'b', weight 6, over 'a' and 'n', weight 1 and 5.
     */
    private byte maxLetterRank(byte[] array, int count) {
        int i;
        byte letter = 'z';
        int rank;
        int hiRank = 0;

        for (i = 0; i < count; i++) {
            if (array[i] >= 'a' && array[i] <= 'z')
                rank = letterScores[array[i] - 'a'];
            else
                rank = 1;
            if (rank > hiRank) {
                hiRank = rank;
                letter = array[i];
            }
        }
        return letter;
    }

    /**
     * Adds the words linked to each clue id that ClueIndex finds for gimel. Clue ids of 6000000 or
     * more are matched only through the direct clueId call.
     */
    private void addIndexedClues(ArrayList bag, DictionaryData alef,
            String bet, String gimel) {
        byte[] dalet = alef.getCollator().toBytes(gimel);
        ArrayList statements = ClueIndex.findClues(alef, dalet);
        WordDecoder decoder = alef.getWordDecoder();
        for (Object item : statements) {
            Integer clue = (Integer) item;
            int count = decoder.getCount();
            int[] array = decoder.getIndexes();
            for (int m = 0; m < count; m++) {
                int id = array[m];
                if (id < 6000000 && id == clue.intValue()) {
                    // Passes clueId 0, so addCandidates uses only the index position m.
                    addCandidates(bag, decoder, m, bet, 0, false);
                }
            }
            addCandidates(bag, decoder, 0, bet, clue.intValue(), false);
        }
    }

    /**
     * Finds phrases that are anagrams of gimel, then replaces bag with the words linked to them
     * that fit pattern bet.
     */
    private void addAnagramClues(ArrayList bag, SearchFilter press, DictionaryData alef, String bet, String gimel) {
        byte[] dalet = alef.getCollator().toBytes(gimel);
        ArrayList candidates = new ArrayList();
        findWords(candidates, alef, null, false, dalet, true);

        bag.clear();
        for (Object item : candidates) {
            SearchResult result = (SearchResult) item;
            addCandidates(bag, alef.getWordDecoder(), result.getIndex(), bet,
                    result.getLength(), true);
        }
    }

    /**
     * Copies count bytes from the front of donor to the front of receiver; both must hold at least
     * count bytes.
     */
    private void copyInto(byte[] receiver, byte[] donor, int count) {
        int i;
        for (i = 0; i < count; i++)
            receiver[i] = donor[i];
    }

    private void copyBytes(byte[] alpha, int pos, byte[] bravo, int count) {
        int i;
        for (i = 0; i < count; i++)
            alpha[pos + i] = bravo[i];
    }

    /**
     * Lengths must be equal. '?' matches any letter, and other pattern bytes must be equal. A
     * space in the word fails unless the pattern has '-' there, and '-' then still needs an equal
     * byte.
     */
    private boolean matchesPattern(byte[] string, byte[] pattern) {
        int i;
        byte point;

        boolean order = true;
        if (string.length != pattern.length)
            return false;

        for (i = 0; i < pattern.length; i++) {
            point = pattern[i];
            if (point == '-' || string[i] != ' ') {
                if (point == '?' || point == string[i]) {
                    continue;
                }
                order = false;
                break;
            }
            order = false;
            break;
        }

        return order;
    }

    /**
     * Scans words from index from to meta in one partition, with base as the byte offset of word
     * from. It adds results until limit is reached and records the count and next position in
     * track for a later resume.
     */
    private void scanRow(ArrayList bag,
            SearchFilter press,
            IndexTable table,
            IndexEntry part,
            int base,
            int from,
            int meta,
            int multiple,
            int limit,
            Range track) {
        gridRow = part.data;
        currentLevels = part.levels;
        byte[] meme = part.families;
        WordDecoder loader = solver.getWordDecoder();
        int[] array = part.positions;
        byte[] buffer = loader.getBuffer();
        boolean[] map = new boolean[5];
        // Without an offsets table, each word stands for itself as a single word entry.
        boolean use = part.offsets == null;
        int bits = 0;
        while (from < meta) {
            int p = 0;
            boolean result;
            while (true) {
                if (p >= letterCount) {
                    result = true;
                    break;
                }
                // Fixed letters of the pattern must match at their positions.
                if (gridRow[firstPartPositions[p] + base] != firstPartLetters[p]) {
                    result = false;
                    break;
                }
                p++;
            }
            skipRow: {
                if (result) {
                    int maxLevel = press.maxLevel;
                    // maxLevel 10 turns off the level filter.
                    if (maxLevel == 10 || currentLevels == null
                            || currentLevels[from] <= maxLevel) {
                        int extra = extraCount;
                        lettersChecked: {
                            extrasChecked: {
                                if (extra != 0 || hasDigits) {
                                    PuzzleType type = press.puzzleType;
                                    if (type == PuzzleType.CRYPTIC || type == PuzzleType.ANAGRAM) {
                                        if (type == PuzzleType.CRYPTIC && press.contiguous) {
                                            // the extra letters must stand together in the word, or the word in them
                                            if (firstLength >= extra) {
                                                // The first loop handles words at least as long as
                                                // the extras and looks for them as a run in the
                                                // word. The second loop handles shorter words and
                                                // looks for the word as a run in the extras.
                                                for (int start = 0; start < firstLength - extraCount + 1; start++) {
                                                    int r = 0;
                                                    while (r < extraCount
                                                            && gridRow[base + start + r] == farm1[r]) {
                                                        r++;
                                                    }
                                                    if (r == extraCount) {
                                                        break extrasChecked;
                                                    }
                                                }
                                                break skipRow;
                                            }
                                            for (int start = 0; start < extraCount - firstLength + 1; start++) {
                                                int r = 0;
                                                while (r < firstLength
                                                        && farm1[start + r] == gridRow[base + r]) {
                                                    r++;
                                                }
                                                if (r == firstLength) {
                                                    break extrasChecked;
                                                }
                                            }
                                            break skipRow;
                                        }
                                        // When the extras outnumber the word's letters, up to that
                                        // surplus may be missing from the word. For 7 extras and a
                                        // 5-letter word, 2 may be missing.
                                        int allowed = firstLength < extra ? extra - firstLength : 0;
                                        System.arraycopy(part.data, base, tempArray, 0, multiple);
                                        int missing = 0;
                                        for (int k = 0; k < extraCount; k++) {
                                            int r = 0;
                                            while (r < firstLength) {
                                                if (farm1[k] == tempArray[r]) {
                                                    // Zeroing a used letter keeps it from matching a
                                                    // second extra letter.
                                                    tempArray[r] = 0;
                                                    break;
                                                }
                                                r++;
                                            }
                                            if (r == firstLength && ++missing > allowed) {
                                                break lettersChecked;
                                            }
                                        }
                                    } else if (type == PuzzleType.CODEWORD) {
                                        if (extra > 0) {
                                            // letters already used elsewhere may not fill open cells
                                            int fixedIndex = 0;
                                            // Only open cells are checked; fixedIndex walks the
                                            // fixed positions, which are in order.
                                            for (int r = 0; result && r < firstLength; r++) {
                                                if (letterCount <= fixedIndex
                                                        || r != firstPartPositions[fixedIndex]) {
                                                    for (int k = 0; k < extraCount; k++) {
                                                        if (gridRow[base + r] == farm1[k]) {
                                                            result = false;
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    fixedIndex++;
                                                }
                                            }
                                        }
                                        if (result && hasDigits) {
                                            // each digit stands for one distinct letter
                                            for (int r = 0; r < 10; r++) {
                                                farm2[r] = 63;
                                            }
                                            for (int r = 0; result && r < firstLength; r++) {
                                                int digit = codewordDigits[r];
                                                if (digit != 63) {
                                                    digit -= 48;
                                                    int assigned = farm2[digit];
                                                    if (assigned == 63) {
                                                        farm2[digit] = gridRow[base + r];
                                                        for (int k = 0; k < 10; k++) {
                                                            // Gives a mismatch when another digit already maps
                                                            // to the same letter.
                                                            if (k != digit && farm2[digit] == farm2[k]) {
                                                                result = false;
                                                                break;
                                                            }
                                                        }
                                                    } else if (assigned != gridRow[base + r]) {
                                                        result = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (result) {
                                int from1 = use ? 0 : part.offsets[from];
                                int to1 = use ? 1 : part.offsets[from + 1];
                                for (int t = 0; t < 5; t++) {
                                    map[t] = false;
                                }
                                // For anagrams, a word must share at least one counted match with
                                // the extras.
                                if (press.puzzleType != PuzzleType.ANAGRAM
                                        || solver.getCollator().countMatches(gridRow, base,
                                                multiple, farm1, 0, firstLength) != 0) {
                                    boolean cake;
                                    if (meme != null) {
                                        byte family = meme[from];
                                        cake = family == 0 || family == 1 || family == 2;
                                    } else {
                                        cake = false;
                                    }
                                    // from1 equal to to1 means a single direct entry; otherwise
                                    // each offset gives one linked entry.
                                    boolean single = from1 == to1;
                                    while (true) {
                                        entriesDone: {
                                            if (single || from1 < to1) {
                                                entryChecked: {
                                                    int kind;
                                                    if (!use) {
                                                        if (!single) {
                                                            int next = array[from1];
                                                            kind = Thing.operandCount(buffer[next]);
                                                            // map keeps one result per kind for each word.
                                                            if (map[kind]) {
                                                                break entryChecked;
                                                            }
                                                            boolean marked = currentLevels != null
                                                                    && currentLevels[from] == 99;
                                                            if (!isAllowed(press, kind, marked)) {
                                                                break entryChecked;
                                                            }
                                                            if (kind == 1 && !marked) {
                                                                if (currentLevels != null
                                                                        && currentLevels[from] > press.maxLevel) {
                                                                    break entryChecked;
                                                                }
                                                            }
                                                            int flag;
                                                            if (kind == 3 && (flag = press.flagFilter) != -1) {
                                                                if (!loader.matchesFlag(next, flag)) {
                                                                    break entryChecked;
                                                                }
                                                            } else if (kind == 2) {
                                                                int sectionFrom = press.sectionFrom;
                                                                if ((sectionFrom != -1 || press.sectionTo != -1)
                                                                        && !loader.matchesSection(next, sectionFrom,
                                                                                press.sectionTo)) {
                                                                    break entryChecked;
                                                                }
                                                            }
                                                            if (kind == 1) {
                                                                int familyFilter = press.familyFilter;
                                                                if (familyFilter != 99) {
                                                                    if (familyFilter == 0) {
                                                                        byte family = meme[from];
                                                                        if (family != 0 && family != 1 && family != 2) {
                                                                            break entryChecked;
                                                                        }
                                                                    } else if (meme[from] != familyFilter) {
                                                                        break entryChecked;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            boolean marked = currentLevels != null
                                                                    && currentLevels[from] == 99;
                                                            if (!isAllowed(press, 1, marked)) {
                                                                break entriesDone;
                                                            }
                                                            if (!marked) {
                                                                if (currentLevels != null
                                                                        && currentLevels[from] > press.maxLevel) {
                                                                    break entriesDone;
                                                                }
                                                            }
                                                            int familyFilter = press.familyFilter;
                                                            if (familyFilter != 99) {
                                                                if (familyFilter == 0) {
                                                                    byte family = meme[from];
                                                                    if (family != 0 && family != 1 && family != 2) {
                                                                        break entriesDone;
                                                                    }
                                                                } else if (meme[from] != familyFilter) {
                                                                    break entriesDone;
                                                                }
                                                            }
                                                            kind = 1;
                                                        }
                                                    } else {
                                                        kind = 1;
                                                    }
                                                    // Words in the default language family are dropped,
                                                    // and so are words with excluded characters when
                                                    // regional words are not allowed.
                                                    if (notSwiss && kind == 1 && meme != null
                                                            && meme[from] == defaultLanguage) {
                                                        if (single) {
                                                            break entriesDone;
                                                        }
                                                    } else if (!allowRegional
                                                            && solver.getCollator().getExcludeSet()
                                                                    .getChars() != null
                                                            && hasExcludedChar(base, multiple)) {
                                                        if (single) {
                                                            break entriesDone;
                                                        }
                                                    } else {
                                                        SearchResult hint = makeGridEntry(table, part,
                                                                base, multiple, from,
                                                                from + part.baseOffset, kind);
                                                        bits++;
                                                        bag.add(hint);
                                                        map[kind] = true;
                                                        if (single) {
                                                            break entriesDone;
                                                        }
                                                    }
                                                }
                                                from1++;
                                                continue;
                                            }
                                        }
                                        // words of a plain family get a word entry of their own
                                        if (cake && !map[1]) {
                                            int record = from + part.baseOffset;
                                            if (isAllowed(press, 1, currentLevels != null
                                                    && currentLevels[from] == 99)) {
                                                int familyFilter = press.familyFilter;
                                                if (familyFilter != 99) {
                                                    if (familyFilter == 0) {
                                                        byte family = meme[from];
                                                        if (family != 0 && family != 1 && family != 2) {
                                                            break;
                                                        }
                                                    } else if (meme[from] != familyFilter) {
                                                        break;
                                                    }
                                                }
                                                if (!allowRegional
                                                        && solver.getCollator().getExcludeSet()
                                                                .getChars() != null
                                                        && hasExcludedChar(base, multiple)) {
                                                    break;
                                                }
                                                SearchResult hint = makeGridEntry(table, part, base,
                                                        multiple, from, record, 1);
                                                bits++;
                                                bag.add(hint);
                                            }
                                        }
                                        // Once limit is reached, the scan saves the next position
                                        // so the caller can resume past this word.
                                        if (bits >= limit) {
                                            from++;
                                            track.count += bits;
                                            track.position = from;
                                            return;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            from++;
            base += multiple;
        }

        track.count += bits;
        track.position = from;
    }

    // true when the letters in tempArray do not hold the extra letters
    private boolean failsAnagramCheck(int a, SearchFilter press) {
        if (press.puzzleType == PuzzleType.CRYPTIC && press.contiguous) {
            // Contiguous cryptic: the extras must be a run inside the letters, or the letters a
            // run inside the extras.
            if (a > extraCount) {
                for (int i = 0; i < a - extraCount + 1; i++) {
                    int m = 0;
                    while (m < extraCount && tempArray[i + m] == farm1[m]) {
                        m++;
                    }
                    if (m == extraCount) {
                        return false;
                    }
                }
            } else {
                for (int i = 0; i < extraCount - a + 1; i++) {
                    int m;
                    for (m = 0; m < a && farm1[i + m] == tempArray[m]; m++) {
                    }
                    if (m == a) {
                        return false;
                    }
                }
            }
            return true;
        }

        // Up to extraCount - a extras may be missing; for 6 extras in 4 letters, 2 may be missing.
        int reserve = a < extraCount ? extraCount - a : 0;
        int missing = 0;
        for (int i = 0; i < extraCount; i++) {
            int m;
            for (m = 0; m < a; m++) {
                if (farm1[i] == tempArray[m]) {
                    tempArray[m] = 0;
                    break;
                }
            }
            if (m == a && ++missing > reserve) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs first words from one half of the first partition with second words from one half of
     * the second, where north picks the first half and joker the second half. It stops after meta
     * pairs and saves resume positions in both spans.
     */
    private void scanCrossing(ArrayList bag, SearchFilter press, boolean north, boolean joker, Range offsetSpan, Range thumbSpan) {
        IndexTable table = solver.getIndexTable();
        IndexEntry[] parts = table.getEntries();
        IndexEntry firstPart = parts[firstLength];
        IndexEntry secondPart = parts[secondLength];

        boolean discover = press.includeWords;
        boolean relate = press.includeSpecialWords;
        if (!discover && !relate)
            return;

        patternLetterA = firstPart.data;
        patternLetterB = secondPart.data;
        byte[] engine = firstPart.families;
        byte[] vehicle = secondPart.families;
        int from;
        int meta;
        int base;
        if (north) {
            if (fullSearch) {
                meta = limit + 1;
                from = 0;
            } else {
                from = offsetSpan.position - firstPart.baseOffset;
                meta = limit - offsetSpan.count + 1;
            }
            // base is the end index of the chosen first half: width for north, or the word count
            // otherwise.
            base = firstPart.width;
        } else {
            if (fullSearch) {
                meta = limit + 1;
                from = firstPart.width;
            } else {
                from = offsetSpan.position - firstPart.baseOffset;
                meta = limit - offsetSpan.count + 1;
            }
            base = firstPart.endOffset - firstPart.baseOffset;
        }

        int secondFrom;
        int secondEnd;
        if (joker) {
            if (fullSearch) {
                secondFrom = 0;
            } else {
                secondFrom = thumbSpan.position - secondPart.baseOffset;
            }
            secondEnd = secondPart.width;
        } else {
            secondFrom = fullSearch ? secondPart.width
                    : thumbSpan.position - secondPart.baseOffset;
            secondEnd = secondPart.endOffset - secondPart.baseOffset;
        }

        int offset = from * firstLength;
        int thumb = secondFrom * secondLength;
        // Returns when there is nothing to scan in the first half.
        if (base <= from)
            return;

        int payout = secondLength + firstLength;
        byte rareLetter;
        int mode;
        // Mode 2 needs the extras as a run, mode 1 tests for the rarest extra letter, and mode 0
        // has no extras.
        if (press.puzzleType == PuzzleType.CRYPTIC && extraCount > 1 && press.contiguous) {
            mode = 2;
            rareLetter = 0;
        } else if (extraCount > 0) {
            rareLetter = maxLetterRank(farm1, extraCount);
            mode = 1;
        } else {
            mode = 0;
            rareLetter = 0;
        }

        // collect the second words that could supply the extra letters
        int parityB = secondEnd - secondFrom + 1;
        // Sized for every candidate second word plus one.
        patternPositionA = new int[parityB];
        patternOffsetB = new int[parityB];
        int e = secondFrom;
        int next = thumb;
        int hits = 0;
        while (e < secondEnd) {
            int result = 0;
            poolCheck: while (true) {
                if (result >= crossCount) {
                    int maxLevel = press.maxLevel;
                    if (maxLevel != 10) {
                        byte[] levels = secondPart.levels;
                        if (levels != null && levels[e] > maxLevel) {
                            break;
                        }
                    }
                    if (!PuzzleUtils.isInRange(vehicle[e])) {
                        // When the extras overflow the first word, the second word must supply the
                        // surplus, capped at its own length.
                        if (extraCount > firstLength) {
                            int needed = extraCount - firstLength >= secondLength
                                    ? secondLength : extraCount - firstLength;
                            System.arraycopy(secondPart.data, next, tempArray, 0, secondLength);
                            int matched = 0;
                            for (int k = 0; k < extraCount; k++) {
                                for (int r = 0; r < secondLength; r++) {
                                    if (farm1[k] == tempArray[r]) {
                                        tempArray[r] = 0;
                                        matched++;
                                        break;
                                    }
                                }
                                if (matched >= needed) {
                                    break;
                                }
                            }
                            if (matched < needed) {
                                break;
                            }
                        }
                        if (mode == 2) {
                            int r = secondLength - 1;
                            while (true) {
                                if (r < 0) {
                                    break poolCheck;
                                }
                                // Checks the extras as a run ending at r; near the start only the
                                // part that fits is compared.
                                int low = r >= extraCount - 1 ? 0 : extraCount - r - 1;
                                int k = extraCount - 1;
                                while (k >= low
                                        && patternLetterB[r - extraCount + 1 + next + k] == farm1[k]) {
                                    k--;
                                }
                                if (k < low) {
                                    break;
                                }
                                r--;
                            }
                        } else if (mode == 1) {
                            int r = 0;
                            while (r < secondLength && rareLetter != patternLetterB[next + r]) {
                                r++;
                            }
                            if (r == secondLength) {
                                break;
                            }
                        }
                        patternPositionA[hits] = e;
                        patternOffsetB[hits] = next;
                        hits++;
                    }
                    break;
                }
                // Crossing letters are checked at offsets that parsePattern measured from the gap.
                if (patternLetterB[firstPartOffsets[result] + next] != firstPartCrossers[result]) {
                    break;
                }
                result++;
            }
            e++;
            next += secondLength;
        }

        // Without extras and with no pooled word, nothing can pair.
        if (hits == 0 && mode == 0)
            return;

        int poolUses = 0;
        int fullSearches = 0;
        int found = 0;
        int lastSecond = 0;
        firstScan: while (from < base) {
            int p = 0;
            while (true) {
                rowChecked: {
                    if (p < letterCount) {
                        if (patternLetterA[firstPartPositions[p] + offset] == firstPartLetters[p]) {
                            p++;
                            continue;
                        }
                    } else {
                        int maxLevel = press.maxLevel;
                        byte[] levels = firstPart.levels;
                        if ((maxLevel == 10 || levels == null || levels[from] <= maxLevel)
                                && !PuzzleUtils.isInRange(engine[from])) {
                            byte family = engine[from];
                            if (family == 0 || family == 1 || family == 2) {
                                boolean marked = firstPart.levels[from] == 99;
                                if (!marked && discover || marked && relate) {
                                    if (extraCount > secondLength) {
                                        int needed = extraCount - secondLength >= firstLength
                                                ? firstLength : extraCount - secondLength;
                                        System.arraycopy(firstPart.data, offset, tempArray, 0, firstLength);
                                        int matched = 0;
                                        for (int k = 0; k < extraCount; k++) {
                                            for (int r = 0; r < firstLength; r++) {
                                                if (farm1[k] == tempArray[r]) {
                                                    tempArray[r] = 0;
                                                    matched++;
                                                    break;
                                                }
                                            }
                                            if (matched >= needed) {
                                                break;
                                            }
                                        }
                                        if (matched < needed) {
                                            break rowChecked;
                                        }
                                    }
                                    // the pool is used when the first word alone cannot hold the extra letters
                                    boolean usePool;
                                    if (mode == 2) {
                                        int start = 0;
                                        while (true) {
                                            boolean contained;
                                            if (start < firstLength - extraCount + 1) {
                                                int r = 0;
                                                while (r < extraCount
                                                        && patternLetterA[offset + start + r] == farm1[r]) {
                                                    r++;
                                                }
                                                if (r != extraCount) {
                                                    start++;
                                                    continue;
                                                }
                                                contained = true;
                                            } else {
                                                contained = false;
                                            }
                                            usePool = !contained;
                                            break;
                                        }
                                    } else if (mode == 1) {
                                        int r = 0;
                                        while (r < firstLength && rareLetter != patternLetterA[offset + r]) {
                                            r++;
                                        }
                                        // If the first word lacks the rarest extra, only pooled
                                        // second words can supply it.
                                        usePool = r >= firstLength;
                                    } else {
                                        usePool = true;
                                    }
                                    if (usePool) {
                                        poolUses++;
                                    } else {
                                        fullSearches++;
                                    }
                                    int index;
                                    int secondOffset;
                                    if (fullSearch) {
                                        // Pooled words index patternPositionA, so they start at 0;
                                        // otherwise the whole second half is scanned.
                                        index = usePool ? 0 : secondFrom;
                                        secondOffset = thumb;
                                    } else {
                                        index = usePool ? 0 : secondFrom;
                                        secondOffset = secondLength * index;
                                    }
                                    int end = usePool ? hits : secondEnd;
                                    while (true) {
                                        if (index >= end) {
                                            lastSecond = index;
                                            break;
                                        }
                                        lastSecond = usePool ? patternPositionA[index] : index;
                                        int entryOffset = usePool ? patternOffsetB[index] : secondOffset;
                                        pairChecked: {
                                            boolean crossOk;
                                            if (!usePool) {
                                                int r = 0;
                                                while (true) {
                                                    if (r < crossCount) {
                                                        if (patternLetterB[secondOffset + firstPartOffsets[r]]
                                                                == firstPartCrossers[r]) {
                                                            r++;
                                                            continue;
                                                        }
                                                        crossOk = false;
                                                    } else {
                                                        crossOk = true;
                                                    }
                                                    if (!crossOk) {
                                                        break pairChecked;
                                                    }
                                                    break;
                                                }
                                            } else {
                                                crossOk = true;
                                            }
                                            extrasChecked: {
                                                if (extraCount != 0) {
                                                    System.arraycopy(firstPart.data, offset,
                                                            tempArray, 0, firstLength);
                                                    System.arraycopy(secondPart.data, entryOffset,
                                                            tempArray, firstLength, secondLength);
                                                    if (failsAnagramCheck(payout, press)) {
                                                        break extrasChecked;
                                                    }
                                                }
                                                if (crossOk && (usePool
                                                        || !PuzzleUtils.isInRange(vehicle[lastSecond]))) {
                                                    byte secondFamily = vehicle[lastSecond];
                                                    if (secondFamily == 0 || secondFamily == 1 || secondFamily == 2) {
                                                        boolean secondMarked = secondPart.levels[lastSecond] == 99;
                                                        if (!secondMarked && discover || secondMarked && relate) {
                                                            bag.add(combineEntries(table, firstPart,
                                                                    offset, firstLength, from, 1,
                                                                    secondPart, entryOffset, secondLength,
                                                                    lastSecond, 1));
                                                            found++;
                                                            // meta is the pair budget; lastSecond steps past the
                                                            // last pair so a resume does not repeat it.
                                                            if (found >= meta) {
                                                                lastSecond++;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        index++;
                                        secondOffset += secondLength;
                                    }
                                    if (found >= meta) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                from++;
                offset += firstLength;
                continue firstScan;
            }
            break;
        }

        patternPositionA = null;
        // Prints scan statistics to standard output on every call.
        PrintStream out = System.out;
        out.println("Number found: " + found);
        out.println("Times used Pool: " + poolUses);
        out.println("Times used Full Search: " + fullSearches);
        offsetSpan.count += found;
        // Saves absolute ids for resuming.
        offsetSpan.position = from + firstPart.baseOffset;
        thumbSpan.position = lastSecond + secondPart.baseOffset;
    }

    /**
     * Splits the pattern at '-' into fixed letters before the gap, at most 20, and crossing
     * letters after it, at most 20. Extra letters come from response. Crossing offsets count from
     * the first letter after the gap.
     */
    private void parsePattern(String slot,
            String response,
            int edge,
            SearchFilter press,
            ArrayList bag) {
        byte[] shaft = solver.getCollator().toBytes(slot);
        byte[] chevron = solver.getCollator().toBytes(response);

        searching = true;
        secondLength = 0;
        firstLength = 0;
        crossCount = 0;
        letterCount = 0;
        extraCount = 0;
        limit = edge;
        if (press.puzzleType == PuzzleType.CODEWORD) {
            hasDigits = false;
            // Resets the digit markers only for the pattern's length; later entries keep old
            // values.
            for (int e = 0; e < shaft.length && e < codewordDigits.length; e++)
                codewordDigits[e] = 63;
        }

        boolean hit = false;
        for (int e = 0; e < shaft.length; e++) {
            byte item = shaft[e];
            if (press.puzzleType == PuzzleType.CODEWORD && item >= '0' && item <= '9') {
                if (e < codewordDigits.length)
                    codewordDigits[e] = item;
                hasDigits = true;
            } else if (item != '?' && item != '/' && item != '-') {
                if (hit) {
                    if (crossCount >= 20)
                        break;

                    firstPartCrossers[crossCount] = item;
                    firstPartOffsets[crossCount] = e - firstLength - 1;
                    crossCount++;
                } else {
                    if (letterCount >= 20)
                        break;

                    firstPartLetters[letterCount] = item;
                    firstPartPositions[letterCount] = e;
                    letterCount++;
                }
            } else if (item != '/' && item == '-') {
                firstLength = e;
                crossCount = 0;
                hit = true;
            }
        }

        for (int e = 0; e < chevron.length; e++) {
            byte item = chevron[e];
            if (item == '?' || item == '/' || item == '-')
                continue;

            if (extraCount >= farm1.length)
                break;

            farm1[extraCount++] = item;
        }

        // The second word's length is whatever follows the gap; for "ab?-cd" it is 2.
        if (hit)
            secondLength = shaft.length - firstLength - 1;
        else
            firstLength = shaft.length;

        PuzzleType type = press.puzzleType;
        if (type == PuzzleType.ANAGRAM) {
            // every known letter becomes an extra letter
            int known = Math.min(letterCount, farm1.length - extraCount);
            copyBytes(farm1, extraCount, firstPartLetters, known);
            extraCount += known;
            known = Math.min(crossCount, farm1.length - extraCount);
            copyBytes(farm1, extraCount, firstPartCrossers, known);
            extraCount += known;
            crossCount = 0;
            letterCount = 0;
        } else if (type == PuzzleType.CODEWORD) {
            // Codeword fixed letters are added to the extras once each, so open cells cannot reuse
            // them.
            int e = 0;
            while (e < letterCount) {
                byte item = shaft[firstPartPositions[e]];
                int r = 0;
                while (true) {
                    if (r < extraCount) {
                        if (item != farm1[r]) {
                            r++;
                            continue;
                        }
                    } else {
                        farm1[extraCount] = item;
                        extraCount++;
                    }
                    e++;
                    break;
                }
            }
        }
    }

    /**
     * Splits the pattern at each '-' into group lengths and stores up to 20 fixed letters at
     * offsets that ignore gaps. Returns the total letter count; "ab-c?d" gives groups 2 and 3 and
     * a total of 5.
     */
    private int parseSegments(byte[] shaft) {
        sectionCount = 1;
        int e = 0;
        patternLetterTotal = 0;
        int offset = 0;
        int position = 0;
        for (; e < shaft.length; e++) {
            byte item = shaft[e];
            if (item == '-') {
                groupLengths[sectionCount - 1] = offset - position;
                position += groupLengths[sectionCount - 1];
                sectionCount++;
            } else {
                if (item != '?') {
                    if (patternLetterTotal >= 20)
                        break;

                    patternLetters[patternLetterTotal] = item;
                    patternPositions[patternLetterTotal] = offset;
                    patternLetterTotal++;
                }
                offset++;
            }
        }

        groupLengths[sectionCount - 1] = offset - position;

        return position + groupLengths[sectionCount - 1];
    }

    /**
     * Runs a search and returns at most hei results, along with the full sorted list and the
     * counters for a resume. Clue puzzles use the clue indexes. Patterns with '-' search phrases
     * and, for a single gap, word pairs. Otherwise a single word is searched.
     */
    public SearchOutcome solve(DictionaryData alef, String bet,
            String gimel, int hei, SearchFilter press) {
        fullSearch = true;
        ArrayList matches = new ArrayList();
        counters = new ArrayList();
        counters.add(new Range());
        counters.add(new Range());

        parsePattern(bet, gimel, hei, press, matches);
        if (press.puzzleType == PuzzleType.CLUE) {
            if (gimel.contains(" "))
                addAnagramClues(matches, press, alef, bet,
                        gimel.replace(" ", "-"));
            else
                addIndexedClues(matches, alef, bet, gimel);
            Collections.sort(matches);
            return new SearchOutcome(matches, matches, counters, matches.size());
        }

        int m = 0;
        if (bet.contains("-")) {
            matches.clear();
            // True only when the pattern has exactly one '-'.
            boolean order = bet.indexOf("-") == bet.lastIndexOf("-");
            findWords(matches, alef, press, order,
                    alef.getCollator().toBytes(bet), false);

            // a single gap also allows pairs of words
            if (isAllowed(press, 1, false) && order && !press.noCombinations) {
                for (int r = 0; r < 6; r++)
                    counters.add(new Range());
                // Pair search needs both halves to be 1 to 20 letters long.
                if (firstLength < 1 || secondLength < 1
                        || firstLength > 20 || secondLength > 20) {
                    return new SearchOutcome(matches, matches, counters, 0);
                }

                addGridMatches(matches, press);
            }

            Collections.sort(matches);
            if (matches.size() <= hei)
                return new SearchOutcome(matches, matches, counters, matches.size());
            ArrayList items = new ArrayList();
            for (; m < hei; m++)
                items.add((SearchResult) matches.get(m));

            return new SearchOutcome(items, matches, counters, hei);
        }

        if (firstLength >= 1 && firstLength <= 20) {
            addGridMatches(matches, press);
            if (matches.size() == 0)
                return new SearchOutcome(matches, matches, counters, 0);
            Collections.sort(matches);
            if (matches.size() <= hei)
                return new SearchOutcome(matches, matches, counters, matches.size());
            ArrayList items = new ArrayList();
            for (; m < hei; m++)
                items.add((SearchResult) matches.get(m));

            return new SearchOutcome(items, matches, counters, hei);
        }

        return new SearchOutcome(matches, matches, counters, 0);
    }

    /**
     * Adds dictionary phrases whose parts match the group lengths and letters of slot. A null
     * press skips every filter except the default-language check.
     */
    public void findWords(ArrayList catalog, DictionaryData chet,
            SearchFilter press, boolean hasGap, byte[] slot,
            boolean isClue) {
        IndexEntry[] parts = chet.getIndexTable().getEntries();
        int total = parseSegments(slot);
        // Phrases over 20 letters have no index group here.
        if (total > 20)
            return;

        WordCoder frond = chet.getWordCoder();
        WordDecoder loader = chet.getWordDecoder();
        byte[] delta = loader.getBuffer();
        WordGroup entry = frond.getGroups()[total];
        int[] ids = entry.ids;
        int[] wordIds = entry.wordIds;
        int[] starts = entry.starts;
        int breadth = entry.count;
        if (breadth <= 0)
            return;

        int[] segmentIds = new int[20];
        int[] segmentLengths = new int[20];
        int next;
        for (int slope = 0; slope < breadth; slope = next) {
            int from = starts[slope];
            next = slope + 1;
            // The phrase's parts run up to the next start, so starts has one more entry than
            // count.
            int meta = starts[next] - from;
            int position = 0;
            int segment = 0;
            int filled = 0;
            boolean shade = true;
            // join the parts of a phrase and check them against the pattern
            wordScan: while (true) {
                if (position < meta) {
                    int id = ids[from + position];
                    // Ids of 10000000 or more are not words and are skipped.
                    if (id >= 10000000) {
                        position++;
                        continue;
                    }
                    int length = 1;
                    // Finds the partition, which is the word length, by the first endOffset above
                    // the id; past 20 it gives -1.
                    while (true) {
                        if (length > 20) {
                            length = -1;
                            break;
                        }
                        if (id < parts[length].endOffset) {
                            break;
                        }
                        length++;
                    }
                    IndexEntry part = parts[length];
                    int baseOffset = part.baseOffset;
                    if (groupLengths[segment] != length) {
                        break;
                    }
                    int dataOffset = (id - baseOffset) * length;
                    byte[] data = part.data;
                    for (int r = 0; r < patternLetterTotal; r++) {
                        int letterPosition = patternPositions[r];
                        // Only the pattern letters that fall inside this part are checked; filled
                        // is the number of letters before it.
                        if (letterPosition >= length + filled) {
                            break;
                        }
                        if (letterPosition >= filled
                                && data[letterPosition + dataOffset - filled] != patternLetters[r]) {
                            shade = false;
                            break;
                        }
                    }
                    if (shade) {
                        for (int r = 0; r < length; r++) {
                            foundWords[r + filled] = data[dataOffset + r];
                        }
                        segmentIds[segment] = id;
                        segmentLengths[segment] = length;
                        segment++;
                        filled += length;
                        position++;
                        continue;
                    }
                }
                // A match needs every part to pass and exactly sectionCount parts.
                if (shade && segment == sectionCount) {
                    if (extraCount != 0 && press != null) {
                        System.arraycopy(foundWords, 0, tempArray, 0, total);
                        if (failsAnagramCheck(total, press)) {
                            break;
                        }
                    }
                    int wordId = wordIds[slope];
                    int kind = Thing.operandCount(delta[wordId]);
                    if (kind == 1) {
                        for (int r = 0; r < segment; r++) {
                            IndexEntry part = parts[segmentLengths[r]];
                            byte[] families = part.families;
                            if ((families != null ? families[segmentIds[r] - part.baseOffset]
                                    : (byte) -1) == defaultLanguage) {
                                break wordScan;
                            }
                        }
                    }
                    if (press != null) {
                        if (!isAllowed(press, kind, false)
                                || kind == 1 && hasGap && !press.noCombinations) {
                            break;
                        }
                        int flag;
                        if (kind == 3 && (flag = press.flagFilter) != -1) {
                            if (!loader.matchesFlag(wordId, flag)) {
                                break;
                            }
                        } else if (kind == 2) {
                            int sectionFrom = press.sectionFrom;
                            if ((sectionFrom != -1 || press.sectionTo != -1)
                                    && !loader.matchesSection(wordId, sectionFrom, press.sectionTo)) {
                                break;
                            }
                        }
                    }
                    byte[] tickets = new byte[total];
                    System.arraycopy(foundWords, 0, tickets, 0, total);
                    SearchResult result;
                    if (wordId != 0) {
                        result = makeIndexedEntry(tickets, wordId, kind);
                    } else {
                        result = makeDefinitionEntry(tickets, slope + entry.baseIndex, kind);
                    }
                    result.setSolved(true);
                    catalog.add(result);
                }
                break;
            }
        }
    }

    final public DictionaryData getSolver() {
        return solver;
    }

    final public void setAllowPartial(boolean fill) {
        allowRegional = fill;
    }
}
