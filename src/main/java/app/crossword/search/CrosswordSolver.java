/*
 * Finds dictionary words, phrases and two-word pairs that fit a letter pattern for crossword,
 * cryptic, anagram, codeword and clue puzzles. solve first calls parsePattern, which fills the
 * shared fields that every later scan reads: fixed letters before a '-', crossing letters after
 * it, extra letters and codeword digits. Clue puzzles go through ClueIndex or an anagram phrase
 * search. Patterns with '-' go to findWords for phrases and, for a single gap, may also go to
 * scanCrossing for word pairs; other patterns go to scanRow over the partition of their length.
 * Each scan saves its count and next position in Range counters so a later call can resume, and
 * solve sorts the results and cuts them to maxResults.
 */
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
 * Parsed pattern and scan state live in fields that each solve call overwrites, so calls on one
 * instance must not overlap.
 */
public class CrosswordSolver {
    /**
     * Per-letter scores indexed by letter minus 'a', 26 entries for 'a' to 'z'; maxLetterRank uses
     * them to pick the extra letter that scanCrossing requires in pooled second words.
     */
    static int[] letterScores = { 1, 6, 5, 5, 1, 6, 6, 5, 2, 7, 6, 5, 5, 5, 2,
            4, 8, 4, 1, 4, 3, 7, 7, 9, 6, 9
    };

    /**
     * Number of fixed letters before the gap; the scans compare each firstPartLetters[i] with the
     * word byte at firstPartPositions[i], and ANAGRAM parsing resets it to 0 so no position is
     * fixed.
     */
    private int letterCount;
    /**
     * Number of letters after the gap; each firstPartCrossers[i] must appear in the second word of
     * a pair at firstPartOffsets[i], and it is reset at each '-' so only letters after the last
     * gap count.
     */
    private int crossCount;
    /**
     * Data of the first partition for the current scanCrossing call, words stored back to back so
     * local word w starts at byte w times the length.
     */
    private byte[] firstPartData;
    /**
     * Partition-local indexes of second words that passed the pool prefilter in scanCrossing, with
     * poolOffsets holding their byte offsets in the same slots; sized per call and dropped at its
     * end.
     */
    private int[] poolIndexes;
    /**
     * Data of the second partition for the current scanCrossing call, laid out like firstPartData.
     */
    private byte[] secondPartData;
    private int[] poolOffsets;
    /**
     * Levels of the partition scanRow reads; a level of 99 marks a special entry, which is judged
     * by includeSpecialWords and is exempt from the maxLevel cap.
     */
    private byte[] currentLevels;

    /**
     * Data array of the partition being scanned; hasExcludedChar and makeGridEntry decode from it,
     * so scanRow must set it before either runs.
     */
    private byte[] gridRow;
    /**
     * Result cap taken from maxResults; scans get limit + 1 as their budget, so they can stop one
     * past what the caller shows.
     */
    private int limit;
    /**
     * When true the scans start at the beginning of each half; when false they resume from the
     * positions and counts saved in counters.
     */
    private boolean fullSearch;

    private DictionaryData solver;
    /**
     * Set by parsePattern when a codeword pattern holds a digit; scanRow then enforces the
     * digit-to-letter mapping.
     */
    private boolean hasDigits;
    /**
     * When false, scanRow drops words whose decoded text holds a character of the collator's
     * exclude set; set through setAllowPartial.
     */
    private boolean allowRegional = true;

    /**
     * Pattern indexes of the fixed letters, recorded in increasing order; the codeword check in
     * scanRow walks them in step with the word's cells and relies on that order.
     */
    private int[] firstPartPositions;
    /**
     * Offset of each crossing letter counted from the first byte after the gap, which is also its
     * offset inside the second word.
     */
    private int[] firstPartOffsets;
    /**
     * Per pattern position, the ASCII digit of a codeword cell, or 63, the code of '?', for a cell
     * with no digit.
     */
    private int[] codewordDigits;
    /**
     * Length of the first word: the index of the last '-' in the pattern, or the whole pattern
     * length when there is no gap.
     */
    private int firstLength;
    /**
     * Number of pattern bytes after the gap; stays 0 for a pattern without '-', which makes
     * addGridMatches do a single-word scan.
     */
    private int secondLength;
    /**
     * Count of bytes in extraLetters, up to its 40 slots; for ANAGRAM it also covers the known
     * pattern letters and for CODEWORD the distinct fixed letters.
     */
    private int extraCount;
    private byte[] extraLetters;
    /**
     * Letter assigned to each digit 0 to 9 while one word is checked; 63 marks a digit with no
     * letter yet.
     */
    private int[] digitLetters;
    /**
     * Resume Ranges: two for the halves of a single-word scan, or eight for the four half pairings
     * of a pair scan, each with a running count and a next position.
     */
    ArrayList counters;
    /**
     * Language family for which kind-1 words are dropped: 1 when the collator accepts the
     * constructor's language, 2 when not, and 0 if the dictionary has no language.
     */
    private byte defaultLanguage;
    /**
     * True for any locale other than "CH"; then pair scans are skipped, languageNames stays null
     * and scanRow drops kind-1 words of defaultLanguage.
     */
    private boolean notSwiss = false;
    private boolean searching = false;

    /**
     * Six labels for word families 3 to 8, indexed by family minus 3; built only for the "CH"
     * locale.
     */
    private String[] languageNames;
    /**
     * Number of '-' separated groups found by parseSegments; findWords needs a phrase to have
     * exactly this many parts.
     */
    private int sectionCount;
    /**
     * Count of fixed letters in a phrase pattern; patternLetters and patternPositions hold them
     * with their places in the letter string without '-', at most 20.
     */
    private int patternLetterTotal;
    private int[] patternPositions;
    private byte[] patternLetters;
    /**
     * Scratch buffer of 60 bytes for anagram checks; it holds a copy of a word or a joined pair
     * (up to 20 plus 20 bytes), and matched bytes are zeroed, so each check needs a fresh copy.
     */
    private byte[] tempArray;
    /**
     * Fixed letters before the gap, parallel to firstPartPositions.
     */
    private byte[] firstPartLetters;
    /**
     * Crossing letters after the gap, parallel to firstPartOffsets.
     */
    private byte[] firstPartCrossers;

    /**
     * Letter count of each group for findWords, filled by parseSegments.
     */
    private int[] groupLengths = new int[20];
    /**
     * Joined letters of the phrase being matched in findWords, at most 20.
     */
    private byte[] foundWords = new byte[20];

    /**
     * Allocates the fixed-size pattern buffers once, which caps patterns at 20 fixed letters, 20
     * crossing letters and 40 extra letters; locale must not be null because equals is called on
     * it.
     */
    public CrosswordSolver(DictionaryData dictionary, int language, String locale) {
        solver = dictionary;
        tempArray = new byte[60];

        firstPartLetters = new byte[20];
        firstPartCrossers = new byte[20];

        extraLetters = new byte[40];

        firstPartPositions = new int[20];
        firstPartOffsets = new int[20];
        codewordDigits = new int[20];

        digitLetters = new int[10];

        patternLetters = new byte[20];
        patternPositions = new int[20];

        // Without a language, defaultLanguage keeps its default of 0.
        if (dictionary.hasLanguage()) {
            defaultLanguage = dictionary.getCollator().acceptsCode(language)
                    ? (byte) 1 : (byte) 2;
        }

        // Only the exact code "CH" turns on the language labels and the pair scan.
        notSwiss = !locale.equals("CH");

        dictionary.getEmptyIntArray();
        // Labels are the dictionary's names for English, German, French, Italian, Latin in the
        // source language, and Spanish, in family order 3 to 8.
        if (!notSwiss) {
            languageNames = new String[6];
            languageNames[0] = dictionary.getEntryName(BaseImage.languageId("en"));
            languageNames[1] = dictionary.getEntryName(BaseImage.languageId("de"));
            languageNames[2] = dictionary.getEntryName(BaseImage.languageId("fr"));
            languageNames[3] = dictionary.getEntryName(BaseImage.languageId("it"));
            languageNames[4] = latinName(dictionary.getSource().getLanguageCode());
            languageNames[5] = dictionary.getEntryName(BaseImage.languageId("es"));
        }
    }

    /**
     * Adds each word linked from the Thing at propId whose normalized letters fit pattern, one
     * result per distinct text; propId of 0 or less adds nothing, and a reference to a small
     * operator or a Thing that is neither a reference nor a word is skipped.
     */
    private void addCandidates(ArrayList bucket, WordDecoder decoder, int propId,
            String pattern, int clueId, boolean printAll) {
        String label = solver.getFirstWord(1);
        byte[] patternBytes = solver.getCollator().toBytes(pattern);
        if (propId > 0) {
            Thing propElem = decoder.getThing(solver, propId);
            if (propElem instanceof ReferenceThing) {
                if (Thing.isSmallOperator(propElem.getKind())) {
                    return;
                }
            } else if (!(propElem instanceof WordThing)) {
                return;
            }

            // Linked ids are word ids; a null or empty array adds nothing.
            int[] linkedIds = propElem.getExtraValues();
            if (linkedIds != null && linkedIds.length != 0) {
                for (int m = 0; m < linkedIds.length; m++) {
                    int wordId = linkedIds[m];
                    // Only ids below 2000000 whose index slot is under 6000000 keep their id in
                    // the result; all others are stored with id -1.
                    boolean lowId = wordId < 2000000;
                    boolean highIndex = lowId && decoder.getIndexes()[wordId] >= 6000000;
                    String word = solver.getWordText(wordId, -1, true);
                    // A missing text or one longer than 20 characters is skipped.
                    if (word != null && word.length() <= 20) {
                        byte[] letters = solver.getCollator().toBytes(
                                solver.getCollator().normalize(word));
                        // An empty pattern accepts every word; otherwise matchesPattern needs
                        // equal length, so "cat" never fits "????".
                        if (pattern.length() <= 0 || matchesPattern(letters, patternBytes)) {
                            // add each word only once
                            Iterator iterator = bucket.iterator();
                            // The do-while walks bucket until a result with the same clue text
                            // turns up; only when the iterator runs out is the word added, so each
                            // add costs a pass over the bucket.
                            do {
                                if (!iterator.hasNext()) {
                                    bucket.add(new SearchResult(solver.getCollator(), word,
                                            lowId && !highIndex ? wordId : -1,
                                            1, label, letters));
                                    break;
                                }
                            } while (!((SearchResult) iterator.next()).getClue().equals(word));
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes gridRow through decodeRange with the start and end values given (callers pass the
     * word's byte offset and its length) and returns true at the first exclude-set character
     * found; a null or empty set returns false without decoding.
     */
    private boolean hasExcludedChar(int start, int end) {
        int m;

        boolean found = false;
        char[] excluded = solver.getCollator().getExcludeSet().getChars();
        if (excluded != null && excluded.length > 0) {
            String text = solver.getCollator().decodeRange(gridRow,
                    start, end);

            for (m = 0; m < excluded.length; m++) {
                if (text.indexOf(excluded[m]) != -1) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Returns the word for Latin in a few source languages chosen by ISO code, falling back to the
     * English word for any other code.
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
     * Maps an entry kind to its filter switch: kind 1 uses includeSpecialWords when the entry is
     * marked (level 99) and includeWords otherwise, kinds 2 to 4 use sections, flagged and other,
     * and any other kind is refused.
     */
    private boolean isAllowed(SearchFilter filter, int type,
            boolean isEntry) {
        boolean allowed = false;

        if (type == 1) {
            if (isEntry)
                allowed = filter.includeSpecialWords;
            else
                allowed = filter.includeWords;
        } else if (type == 2)
            allowed = filter.includeSections;
        else if (type == 3)
            allowed = filter.includeFlagged;
        else if (type == 4)
            allowed = filter.includeOther;

        return allowed;
    }

    /**
     * Builds one result for a pair of words. The text is both decoded words joined by a space, and
     * the letter bytes are both runs joined with no gap, so with lengths 4 and 5 letters holds 9
     * bytes. The table, aBase and bBase are not read.
     */
    private SearchResult combineEntries(IndexTable table, IndexEntry first,
            int aStart, int aLen, int aIndex, int aBase, IndexEntry second,
            int bStart, int bLen, int bIndex, int bBase) {
        TrieNode trieA = first.trie;
        TrieNode trieB = second.trie;
        int record;
        byte[] rulesA;
        // A trie hit gives a record index whose bytes are the decoding rules; record 0 means no
        // rules, and the trie key is the global id, local index plus baseOffset.
        if (trieA != null && (record = trieA.findIndex(aIndex
                + first.baseOffset)) != 0) {
            rulesA = solver.getRecordTypes()[record].bytes;
        } else {
            rulesA = null;
        }

        String clueA = solver.getCollator().decodeWithRules(first.data,
                aStart, aLen, rulesA, false);

        byte[] rulesB;
        if (trieB != null && (record = trieB.findIndex(bIndex
                + second.baseOffset)) != 0) {
            rulesB = solver.getRecordTypes()[record].bytes;
        } else {
            rulesB = null;
        }

        String clueB = solver.getCollator().decodeWithRules(second.data,
                bStart, bLen, rulesB, false);

        // Level 99 marks a special entry; if either half is one, the pair gets the abbreviation
        // label instead of the plain word label.
        boolean isEntryA = first.levels[aIndex] == 99;
        boolean isEntryB = second.levels[bIndex] == 99;

        String label;
        if (!isEntryA && !isEntryB) {
            label = solver.getFirstWord(1);
        } else {
            label = solver.getAbbrev(8);
        }

        // The letters are copied so the result does not hold a reference into the partition
        // arrays.
        byte[] letters = new byte[aLen + bLen];
        System.arraycopy(first.data, aStart, letters, 0, aLen);
        System.arraycopy(second.data, bStart, letters, aLen, bLen);

        String clue = clueA + " " + clueB;
        // A pair carries id -1 and kind 0 and is marked solved.
        SearchResult result = new SearchResult(solver.getCollator(), clue,
                -1, 0, label, letters);
        result.setSolved(true);
        return result;
    }

    /**
     * Builds one result for a single grid word at begin with the given width. wordIndex indexes
     * families and levels, and wordId is both the trie key and the result id.
     */
    private SearchResult makeGridEntry(IndexTable table,
            IndexEntry part, int begin, int width, int wordIndex,
            int wordId, int kind) {
        TrieNode trie = part.trie;
        int record;
        byte[] rules;
        // Unlike combineEntries, wordId is already the global id, so it goes to the trie as given.
        if (trie != null && (record = trie.findIndex(wordId)) != 0) {
            rules = solver.getRecordTypes()[record].bytes;
        } else {
            rules = null;
        }

        // Decodes from gridRow while the letters below are copied from part.data; scanRow sets
        // gridRow to part.data, so both read the same bytes.
        String clue = solver.getCollator().decodeWithRules(gridRow,
                begin, width, rules, false);

        String label = solver.getFirstWord(kind);
        byte[] families = part.families;
        byte family;
        // Without a families array every word counts as family 0.
        if (families == null)
            family = 0;
        else
            family = families[wordIndex];

        boolean solved;
        // For words (kind 1) whose family is in range and not 0, the language name is the label
        // and the family is stored as the level. This assumes the in-range families are 3 to 8.
        if (kind == 1 && PuzzleUtils.isInRange(family)) {
            if (family != 0) {
                // families from 3 on name a language
                label = languageNames[family - 3];
                solved = true;
            } else {
                solved = false;
            }
        } else {
            // Kind-1 special entries (level 99) take the abbreviation label; other kinds keep the
            // label of their kind.
            if (kind == 1) {
                byte[] levels = part.levels;
                if (levels != null && levels[wordIndex] == 99) {
                    label = solver.getAbbrev(8);
                }
            }
            solved = false;
        }

        byte[] letters = new byte[width];
        System.arraycopy(part.data, begin, letters, 0, width);
        SearchResult result = new SearchResult(solver.getCollator(), clue,
                wordId, kind, label, letters);
        // Only language-labelled words carry the flag and have their family stored as the level.
        if (solved) {
            result.setFlag(solved);
            result.setLevel(family);
        }
        return result;
    }

    /**
     * Builds a result from the word form at begin for kind; the id is 0 and begin is kept as
     * the result index.
     */
    private SearchResult makeDefinitionEntry(byte[] letters, int begin,
            int kind) {
        // The word form is read by kind and position begin, not by a word id.
        String text = solver.getWordForm(kind, begin, true);

        // capitalize phrases that start lower case but contain a capitalized word
        if (text.contains(" ") && Character.isLowerCase(text.charAt(0))) {
            int space = text.indexOf(" ");
            // Each pass looks at the character after a space and, if it is not upper case, jumps
            // to the next space; for "de la Cruz" the checks see 'l' then 'C', so the text becomes
            // "De la Cruz". Only the first character ever changes.
            while (space != -1 && space < text.length() - 1) {
                if (Character.isUpperCase(text.charAt(++space))) {
                    text = solver.getCollator().toUpperCaseTurkish(text.charAt(0))
                            + text.substring(1);
                    break;
                }
                space = text.indexOf(" ", space);
            }
        }

        String label = solver.getFirstWord(kind);
        SearchResult result = new SearchResult(solver.getCollator(), text,
                0, kind, label, letters);
        // The id stays 0, so begin is the only way back to the word form.
        result.setIndex(begin);
        result.setSolved(true);
        return result;
    }

    /**
     * Same capitalization rule as makeDefinitionEntry, but the text comes from the word id, the id
     * is kept on the result and the result is not marked solved here; findWords marks it.
     */
    private SearchResult makeIndexedEntry(byte[] letters, int id, int kind) {
        String text = solver.getWordText(id, -1, false);

        if (text.contains(" ") && Character.isLowerCase(text.charAt(0))) {
            int space = text.indexOf(" ");
            while (space != -1 && space < text.length() - 1) {
                if (Character.isUpperCase(text.charAt(++space))) {
                    text = solver.getCollator().toUpperCaseTurkish(text.charAt(0))
                            + text.substring(1);
                    break;
                }
                space = text.indexOf(" ", space);
            }
        }

        String label = solver.getFirstWord(kind);
        SearchResult result = new SearchResult(solver.getCollator(), text,
                id, kind, label, letters);
        return result;
    }

    /**
     * Chooses pair or single-word scanning by whether the pattern had a gap. Each of the four half
     * pairings of a pair scan uses its own two Ranges, so counters must hold eight; each half of a
     * single-word scan uses one Range.
     */
    private void addGridMatches(ArrayList results, SearchFilter filter) {
        if (secondLength > 0) {
            // Pair search runs only for the "CH" locale.
            if (notSwiss)
                return;

            if (filter.includeWords || filter.includeSpecialWords) {
                scanCrossing(results, filter, true, true,
                        (Range) counters.get(0), (Range) counters.get(1));
                scanCrossing(results, filter, true, false,
                        (Range) counters.get(2), (Range) counters.get(3));
                scanCrossing(results, filter, false, true,
                        (Range) counters.get(4), (Range) counters.get(5));
                scanCrossing(results, filter, false, false,
                        (Range) counters.get(6), (Range) counters.get(7));
            }
        } else {
            // The partition at index firstLength holds every word of that length; its first half
            // covers local indexes 0 to width and its second width to altEnd.
            IndexTable table = solver.getIndexTable();
            IndexEntry part = table.getEntries()[firstLength];
            int end1 = part.width;
            int k;
            int i;
            int from1;
            // k is the budget, limit + 1 on a fresh search or what remains after the count saved
            // in the Range; i is the byte offset of the first word scanned.
            if (fullSearch) {
                k = limit + 1;
                i = 0;
                from1 = 0;
            } else {
                k = limit - ((Range) counters.get(0)).count + 1;
                from1 = ((Range) counters.get(0)).position;
                i = firstLength * from1;
            }

            // Words are indexed locally from 0, so the partition holds endOffset minus baseOffset
            // of them; a saved position at or past that skips the half.
            int wordCount = part.endOffset - part.baseOffset;
            if (from1 < wordCount) {
                scanRow(results, filter, table, part, i, from1, end1,
                        firstLength, k, (Range) counters.get(0));
            }
            int end2 = part.altEnd;
            int from2;
            if (fullSearch) {
                k = limit + 1;
                from2 = part.width;
            } else {
                k = limit - ((Range) counters.get(1)).count + 1;
                from2 = ((Range) counters.get(1)).position;
            }
            // The byte offset is recomputed from the second half's start, which is width words in
            // on a fresh search.
            i = firstLength * from2;
            if (from2 < wordCount) {
                scanRow(results, filter, table, part, i, from2, end2, firstLength,
                        k, (Range) counters.get(1));
            }
        }
    }

    /**
     * Returns the byte with the highest letterScores value among the first count bytes; bytes
     * outside 'a' to 'z' score 1, ties keep the earliest, and count 0 returns 'z'. For extras e,
     * q, x the scores are 1, 8 and 9, so x is returned.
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
     * Adds the words linked to each clue id that ClueIndex finds for clueText. Clue ids of 6000000 or
     * more are matched only through the direct clueId call.
     */
    private void addIndexedClues(ArrayList results, DictionaryData dictionary,
            String pattern, String clueText) {
        // The clue text is turned into collator bytes before ClueIndex looks it up.
        byte[] clueBytes = dictionary.getCollator().toBytes(clueText);
        ArrayList clueIds = ClueIndex.findClues(dictionary, clueBytes);
        WordDecoder decoder = dictionary.getWordDecoder();
        for (Object item : clueIds) {
            Integer clue = (Integer) item;
            // For each clue id the whole index list is scanned, and every slot holding that id
            // passes its slot number as propId, so the cost is clues times index entries.
            int count = decoder.getCount();
            int[] array = decoder.getIndexes();
            for (int m = 0; m < count; m++) {
                int id = array[m];
                if (id < 6000000 && id == clue.intValue()) {
                    addCandidates(results, decoder, m, pattern, 0, false);
                }
            }
            addCandidates(results, decoder, 0, pattern, clue.intValue(), false);
        }
    }

    /**
     * Finds phrases that are anagrams of clueText, then replaces results with the words linked to them
     * that fit pattern.
     */
    private void addAnagramClues(ArrayList results, SearchFilter filter, DictionaryData dictionary, String pattern, String clueText) {
        byte[] clueBytes = dictionary.getCollator().toBytes(clueText);
        ArrayList candidates = new ArrayList();
        // findWords runs with a null filter, so only the default-language rule applies, and
        // clueBytes carries '-' between words so each word of the clue forms one group.
        findWords(candidates, dictionary, null, false, clueBytes, true);

        // Earlier results are dropped; only words linked to the anagram phrases remain.
        results.clear();
        for (Object item : candidates) {
            SearchResult result = (SearchResult) item;
            // Each phrase's index and length are passed on as propId and clueId.
            addCandidates(results, dictionary.getWordDecoder(), result.getIndex(), pattern,
                    result.getLength(), true);
        }
    }

    private void copyInto(byte[] receiver, byte[] donor, int count) {
        int i;
        for (i = 0; i < count; i++)
            receiver[i] = donor[i];
    }

    /**
     * Copies count bytes of source into target from pos; callers keep pos + count within target.
     */
    private void copyBytes(byte[] target, int pos, byte[] source, int count) {
        int i;
        for (i = 0; i < count; i++)
            target[pos + i] = source[i];
    }

    /**
     * Compares word and pattern byte by byte with equal lengths required; '?' matches any byte
     * other than a space and any other pattern byte must equal the word byte. A space in the word
     * fails at every position, so "new york" never fits "???-????".
     */
    private boolean matchesPattern(byte[] word, byte[] pattern) {
        int i;
        byte patternByte;

        boolean matches = true;
        if (word.length != pattern.length)
            return false;

        for (i = 0; i < pattern.length; i++) {
            patternByte = pattern[i];
            if (patternByte == '-' || word[i] != ' ') {
                if (patternByte == '?' || patternByte == word[i]) {
                    continue;
                }
                matches = false;
                break;
            }
            matches = false;
            break;
        }

        return matches;
    }

    /**
     * Scans words from index from to end in one partition, with base as the byte offset of word
     * from. It adds results until limit is reached and records the count and next position in
     * track for a later resume.
     */
    private void scanRow(ArrayList results,
            SearchFilter filter,
            IndexTable table,
            IndexEntry part,
            int base,
            int from,
            int end,
            int wordLength,
            int limit,
            Range track) {
        // The shared fields point at this partition so makeGridEntry and hasExcludedChar read the
        // same data.
        gridRow = part.data;
        currentLevels = part.levels;
        byte[] families = part.families;
        WordDecoder decoder = solver.getWordDecoder();
        int[] positions = part.positions;
        byte[] buffer = decoder.getBuffer();
        // One flag per entry kind 0 to 4, cleared for each word.
        boolean[] kindAdded = new boolean[5];
        // Without offsets each word is treated as having one kind-1 entry.
        boolean noOffsets = part.offsets == null;
        int added = 0;
        // from is the local word index and base its byte offset; both advance together at the end
        // of each pass.
        while (from < end) {
            int p = 0;
            boolean result;
            // Fixed-letter check with positions counted from the word start: for "c?t", c is read
            // at base and t at base + 2.
            while (true) {
                if (p >= letterCount) {
                    result = true;
                    break;
                }
                if (gridRow[firstPartPositions[p] + base] != firstPartLetters[p]) {
                    result = false;
                    break;
                }
                p++;
            }
            // Leaving skipRow rejects the word, leaving lettersChecked rejects it after the
            // extra-letter test, and leaving extrasChecked accepts it and goes on to build
            // results.
            skipRow: {
                if (result) {
                    // A maxLevel of 10 turns the level cap off.
                    int maxLevel = filter.maxLevel;
                    if (maxLevel == 10 || currentLevels == null
                            || currentLevels[from] <= maxLevel) {
                        int extra = extraCount;
                        lettersChecked: {
                            extrasChecked: {
                                if (extra != 0 || hasDigits) {
                                    PuzzleType type = filter.puzzleType;
                                    if (type == PuzzleType.CRYPTIC || type == PuzzleType.ANAGRAM) {
                                        if (type == PuzzleType.CRYPTIC && filter.contiguous) {
                                            // the extra letters must stand together in the word, or the word in them
                                            if (firstLength >= extra) {
                                                for (int start = 0; start < firstLength - extraCount + 1; start++) {
                                                    int r = 0;
                                                    while (r < extraCount
                                                            && gridRow[base + start + r] == extraLetters[r]) {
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
                                                        && extraLetters[start + r] == gridRow[base + r]) {
                                                    r++;
                                                }
                                                if (r == firstLength) {
                                                    break extrasChecked;
                                                }
                                            }
                                            break skipRow;
                                        }
                                        // Other cryptic and anagram checks: each extra letter uses
                                        // up one unmatched byte of a copy of the word. Surplus
                                        // extras may go missing; "tone" with extras "notes" has 4
                                        // letters against 5 extras, allows 1 missing, and only s
                                        // is missing, so it passes.
                                        int allowed = firstLength < extra ? extra - firstLength : 0;
                                        System.arraycopy(part.data, base, tempArray, 0, wordLength);
                                        int missing = 0;
                                        for (int k = 0; k < extraCount; k++) {
                                            int r = 0;
                                            while (r < firstLength) {
                                                if (extraLetters[k] == tempArray[r]) {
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
                                            for (int r = 0; result && r < firstLength; r++) {
                                                if (letterCount <= fixedIndex
                                                        || r != firstPartPositions[fixedIndex]) {
                                                    for (int k = 0; k < extraCount; k++) {
                                                        if (gridRow[base + r] == extraLetters[k]) {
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
                                                digitLetters[r] = 63;
                                            }
                                            for (int r = 0; result && r < firstLength; r++) {
                                                int digit = codewordDigits[r];
                                                if (digit != 63) {
                                                    digit -= 48;
                                                    int assigned = digitLetters[digit];
                                                    if (assigned == 63) {
                                                        digitLetters[digit] = gridRow[base + r];
                                                        for (int k = 0; k < 10; k++) {
                                                            if (k != digit && digitLetters[digit] == digitLetters[k]) {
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
                                // The word's entries span positions indexes offsets[from] up to
                                // offsets[from + 1]; equal bounds mean no entries, and the word is
                                // then handled once as a plain kind-1 word.
                                int from1 = noOffsets ? 0 : part.offsets[from];
                                int to1 = noOffsets ? 1 : part.offsets[from + 1];
                                for (int t = 0; t < 5; t++) {
                                    kindAdded[t] = false;
                                }
                                // For ANAGRAM the collator must also report at least one match
                                // between the word and the extra letters.
                                if (filter.puzzleType != PuzzleType.ANAGRAM
                                        || solver.getCollator().countMatches(gridRow, base,
                                                wordLength, extraLetters, 0, firstLength) != 0) {
                                    boolean plainFamily;
                                    // Families 0, 1 and 2 are plain; a plain word gets its own
                                    // kind-1 result after the entries if none produced one.
                                    if (families != null) {
                                        byte family = families[from];
                                        plainFamily = family == 0 || family == 1 || family == 2;
                                    } else {
                                        plainFamily = false;
                                    }
                                    boolean single = from1 == to1;
                                    // Loops over the word's entries: leaving entryChecked skips
                                    // one entry and moves on, leaving entriesDone ends the entries
                                    // and goes to the plain-family step.
                                    while (true) {
                                        entriesDone: {
                                            if (single || from1 < to1) {
                                                entryChecked: {
                                                    int kind;
                                                    if (!noOffsets) {
                                                        if (!single) {
                                                            int next = positions[from1];
                                                            // The kind is the operand count of the decoder
                                                            // buffer byte at the entry's position.
                                                            kind = Thing.operandCount(buffer[next]);
                                                            // kindAdded keeps one result per kind for each word.
                                                            if (kindAdded[kind]) {
                                                                break entryChecked;
                                                            }
                                                            // Level 99 marks a special entry; such entries skip
                                                            // the level cap below.
                                                            boolean marked = currentLevels != null
                                                                    && currentLevels[from] == 99;
                                                            if (!isAllowed(filter, kind, marked)) {
                                                                break entryChecked;
                                                            }
                                                            if (kind == 1 && !marked) {
                                                                if (currentLevels != null
                                                                        && currentLevels[from] > filter.maxLevel) {
                                                                    break entryChecked;
                                                                }
                                                            }
                                                            int flag;
                                                            // A flagFilter of -1, or section bounds both -1,
                                                            // switch that filter off.
                                                            if (kind == 3 && (flag = filter.flagFilter) != -1) {
                                                                if (!decoder.matchesFlag(next, flag)) {
                                                                    break entryChecked;
                                                                }
                                                            } else if (kind == 2) {
                                                                int sectionFrom = filter.sectionFrom;
                                                                if ((sectionFrom != -1 || filter.sectionTo != -1)
                                                                        && !decoder.matchesSection(next, sectionFrom,
                                                                                filter.sectionTo)) {
                                                                    break entryChecked;
                                                                }
                                                            }
                                                            if (kind == 1) {
                                                                // familyFilter 99 accepts any family, 0 accepts
                                                                // family 0, 1 or 2, and any other value needs an
                                                                // exact match.
                                                                int familyFilter = filter.familyFilter;
                                                                if (familyFilter != 99) {
                                                                    if (familyFilter == 0) {
                                                                        byte family = families[from];
                                                                        if (family != 0 && family != 1 && family != 2) {
                                                                            break entryChecked;
                                                                        }
                                                                    } else if (families[from] != familyFilter) {
                                                                        break entryChecked;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // A word with no entries passes the same word, level
                                                            // and family filters as kind 1, and failing any ends
                                                            // its entries.
                                                            boolean marked = currentLevels != null
                                                                    && currentLevels[from] == 99;
                                                            if (!isAllowed(filter, 1, marked)) {
                                                                break entriesDone;
                                                            }
                                                            if (!marked) {
                                                                if (currentLevels != null
                                                                        && currentLevels[from] > filter.maxLevel) {
                                                                    break entriesDone;
                                                                }
                                                            }
                                                            int familyFilter = filter.familyFilter;
                                                            if (familyFilter != 99) {
                                                                if (familyFilter == 0) {
                                                                    byte family = families[from];
                                                                    if (family != 0 && family != 1 && family != 2) {
                                                                        break entriesDone;
                                                                    }
                                                                } else if (families[from] != familyFilter) {
                                                                    break entriesDone;
                                                                }
                                                            }
                                                            kind = 1;
                                                        }
                                                    } else {
                                                        kind = 1;
                                                    }
                                                    // Outside "CH", kind-1 entries in the default
                                                    // language are dropped; otherwise, when regional
                                                    // words are barred, words with excluded characters
                                                    // are dropped. A dropped entry does not set
                                                    // kindAdded.
                                                    if (notSwiss && kind == 1 && families != null
                                                            && families[from] == defaultLanguage) {
                                                        if (single) {
                                                            break entriesDone;
                                                        }
                                                    } else if (!allowRegional
                                                            && solver.getCollator().getExcludeSet()
                                                                    .getChars() != null
                                                            && hasExcludedChar(base, wordLength)) {
                                                        if (single) {
                                                            break entriesDone;
                                                        }
                                                    } else {
                                                        // The result id is the global id, local index plus
                                                        // baseOffset, and kindAdded blocks a second result
                                                        // of the same kind for this word.
                                                        SearchResult entry = makeGridEntry(table, part,
                                                                base, wordLength, from,
                                                                from + part.baseOffset, kind);
                                                        added++;
                                                        results.add(entry);
                                                        kindAdded[kind] = true;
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
                                        if (plainFamily && !kindAdded[1]) {
                                            // This runs after the entries, so a plain word that
                                            // already got a kind-1 result is not added twice;
                                            // record is the global id used as trie key and result
                                            // id.
                                            int record = from + part.baseOffset;
                                            if (isAllowed(filter, 1, currentLevels != null
                                                    && currentLevels[from] == 99)) {
                                                int familyFilter = filter.familyFilter;
                                                if (familyFilter != 99) {
                                                    if (familyFilter == 0) {
                                                        byte family = families[from];
                                                        if (family != 0 && family != 1 && family != 2) {
                                                            break;
                                                        }
                                                    } else if (families[from] != familyFilter) {
                                                        break;
                                                    }
                                                }
                                                if (!allowRegional
                                                        && solver.getCollator().getExcludeSet()
                                                                .getChars() != null
                                                        && hasExcludedChar(base, wordLength)) {
                                                    break;
                                                }
                                                SearchResult entry = makeGridEntry(table, part, base,
                                                        wordLength, from, record, 1);
                                                added++;
                                                results.add(entry);
                                            }
                                        }
                                        // The limit is checked per word, so a word with several
                                        // entries can push added past it; the saved position is
                                        // the next word, so a resume does not repeat this one.
                                        if (added >= limit) {
                                            from++;
                                            track.count += added;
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
            base += wordLength;
        }

        // Reaching the end still saves the count and the end position, so a resume from it finds
        // no more words in this half.
        track.count += added;
        track.position = from;
    }

    // true when the letters in tempArray do not hold the extra letters
    private boolean failsAnagramCheck(int length, SearchFilter filter) {
        // Contiguous cryptic: a run longer than the extras must contain them as a run, otherwise
        // it must lie as a run inside them; for a joined pair the run may span the join.
        if (filter.puzzleType == PuzzleType.CRYPTIC && filter.contiguous) {
            if (length > extraCount) {
                for (int i = 0; i < length - extraCount + 1; i++) {
                    int m = 0;
                    while (m < extraCount && tempArray[i + m] == extraLetters[m]) {
                        m++;
                    }
                    if (m == extraCount) {
                        return false;
                    }
                }
            } else {
                for (int i = 0; i < extraCount - length + 1; i++) {
                    int m;
                    for (m = 0; m < length && extraLetters[i + m] == tempArray[m]; m++) {
                    }
                    if (m == length) {
                        return false;
                    }
                }
            }
            return true;
        }

        // Up to extraCount - length extras may be missing; for 6 extras in 4 letters, 2 may be missing.
        int allowed = length < extraCount ? extraCount - length : 0;
        int missing = 0;
        // Matched bytes are zeroed in tempArray, so a repeated extra letter needs a second copy in
        // the word, and the caller's copy is changed.
        for (int i = 0; i < extraCount; i++) {
            int m;
            for (m = 0; m < length; m++) {
                if (extraLetters[i] == tempArray[m]) {
                    tempArray[m] = 0;
                    break;
                }
            }
            if (m == length && ++missing > allowed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs first words from one half of the first partition with second words from one half of
     * the second, where lowHalfFirst picks the first half and lowHalfSecond the second half. It stops after budget
     * pairs and saves resume positions in both spans.
     */
    private void scanCrossing(ArrayList results, SearchFilter filter, boolean lowHalfFirst, boolean lowHalfSecond, Range firstSpan, Range secondSpan) {
        IndexTable table = solver.getIndexTable();
        IndexEntry[] parts = table.getEntries();
        // Partitions are indexed by word length, so these hold all candidate first words and all
        // candidate second words.
        IndexEntry firstPart = parts[firstLength];
        IndexEntry secondPart = parts[secondLength];

        boolean wordsAllowed = filter.includeWords;
        boolean specialAllowed = filter.includeSpecialWords;
        if (!wordsAllowed && !specialAllowed)
            return;

        firstPartData = firstPart.data;
        secondPartData = secondPart.data;
        byte[] firstFamilies = firstPart.families;
        byte[] secondFamilies = secondPart.families;
        int from;
        int budget;
        int firstEnd;
        if (lowHalfFirst) {
            if (fullSearch) {
                budget = limit + 1;
                from = 0;
            } else {
                // Saved positions are global ids, so the partition base is subtracted to get a
                // local index.
                from = firstSpan.position - firstPart.baseOffset;
                budget = limit - firstSpan.count + 1;
            }
            // firstEnd is the end index of the chosen first half: width for lowHalfFirst, or the word count
            // otherwise.
            firstEnd = firstPart.width;
        } else {
            if (fullSearch) {
                budget = limit + 1;
                from = firstPart.width;
            } else {
                from = firstSpan.position - firstPart.baseOffset;
                budget = limit - firstSpan.count + 1;
            }
            firstEnd = firstPart.endOffset - firstPart.baseOffset;
        }

        int secondFrom;
        int secondEnd;
        if (lowHalfSecond) {
            if (fullSearch) {
                secondFrom = 0;
            } else {
                secondFrom = secondSpan.position - secondPart.baseOffset;
            }
            secondEnd = secondPart.width;
        } else {
            // The second word's first half spans 0 to width and its second width to the word
            // count; a resume starts at the saved second position.
            secondFrom = fullSearch ? secondPart.width
                    : secondSpan.position - secondPart.baseOffset;
            secondEnd = secondPart.endOffset - secondPart.baseOffset;
        }

        // Byte offsets of the first candidate in each half, since words are stored back to back.
        int offset = from * firstLength;
        int secondStartOffset = secondFrom * secondLength;
        if (firstEnd <= from)
            return;

        int pairLength = secondLength + firstLength;
        byte rareLetter;
        int mode;
        // Mode 2, contiguous cryptic with two or more extras: pooled second words must hold the
        // run of extras or begin with its tail. Mode 1, any extras: pooled words must hold
        // rareLetter, the highest-scored extra. Mode 0, no extras: each crossing-compatible word
        // joins the pool.
        if (filter.puzzleType == PuzzleType.CRYPTIC && extraCount > 1 && filter.contiguous) {
            mode = 2;
            rareLetter = 0;
        } else if (extraCount > 0) {
            rareLetter = maxLetterRank(extraLetters, extraCount);
            mode = 1;
        } else {
            mode = 0;
            rareLetter = 0;
        }

        // collect the second words that could supply the extra letters
        int poolSize = secondEnd - secondFrom + 1;
        poolIndexes = new int[poolSize];
        poolOffsets = new int[poolSize];
        int e = secondFrom;
        int next = secondStartOffset;
        int hits = 0;
        while (e < secondEnd) {
            int result = 0;
            poolCheck: while (true) {
                // A word enters the pool only after every crossing letter matches at its offset;
                // then it must pass the level cap, lie outside the in-range families and pass the
                // mode test.
                if (result >= crossCount) {
                    int maxLevel = filter.maxLevel;
                    if (maxLevel != 10) {
                        byte[] levels = secondPart.levels;
                        if (levels != null && levels[e] > maxLevel) {
                            break;
                        }
                    }
                    if (!PuzzleUtils.isInRange(secondFamilies[e])) {
                        // When the extras outnumber the first word's letters, the second word must
                        // supply the rest, capped at its own length: with 7 extras, a 4-letter
                        // first word and a 5-letter second word, it needs 3.
                        if (extraCount > firstLength) {
                            int needed = extraCount - firstLength >= secondLength
                                    ? secondLength : extraCount - firstLength;
                            System.arraycopy(secondPart.data, next, tempArray, 0, secondLength);
                            int matched = 0;
                            for (int k = 0; k < extraCount; k++) {
                                for (int r = 0; r < secondLength; r++) {
                                    if (extraLetters[k] == tempArray[r]) {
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
                        // Mode 2 tries each end cell r from the last down: the run of extras
                        // ending at r must match, or for r below extraCount - 1 the word's first r
                        // + 1 bytes must equal the extras' tail. For "cat" and "atom", r = 1
                        // matches t then a, so a first word ending in c completes it.
                        if (mode == 2) {
                            int r = secondLength - 1;
                            while (true) {
                                if (r < 0) {
                                    break poolCheck;
                                }
                                int low = r >= extraCount - 1 ? 0 : extraCount - r - 1;
                                int k = extraCount - 1;
                                while (k >= low
                                        && secondPartData[r - extraCount + 1 + next + k] == extraLetters[k]) {
                                    k--;
                                }
                                if (k < low) {
                                    break;
                                }
                                r--;
                            }
                        } else if (mode == 1) {
                            // Mode 1 keeps the word only if it contains rareLetter.
                            int r = 0;
                            while (r < secondLength && rareLetter != secondPartData[next + r]) {
                                r++;
                            }
                            if (r == secondLength) {
                                break;
                            }
                        }
                        poolIndexes[hits] = e;
                        poolOffsets[hits] = next;
                        hits++;
                    }
                    break;
                }
                if (secondPartData[firstPartOffsets[result] + next] != firstPartCrossers[result]) {
                    break;
                }
                result++;
            }
            e++;
            next += secondLength;
        }

        // In mode 0 every first word uses the pool, so an empty pool means no pair exists; the
        // spans are left as they were.
        if (hits == 0 && mode == 0)
            return;

        int poolUses = 0;
        int fullSearches = 0;
        int found = 0;
        int lastSecond = 0;
        // Each first word must pass the fixed letters, the level cap, a family outside the
        // in-range set and among 0, 1 and 2, and the word or special switch before it is paired.
        firstScan: while (from < firstEnd) {
            int p = 0;
            while (true) {
                rowChecked: {
                    if (p < letterCount) {
                        if (firstPartData[firstPartPositions[p] + offset] == firstPartLetters[p]) {
                            p++;
                            continue;
                        }
                    } else {
                        int maxLevel = filter.maxLevel;
                        byte[] levels = firstPart.levels;
                        if ((maxLevel == 10 || levels == null || levels[from] <= maxLevel)
                                && !PuzzleUtils.isInRange(firstFamilies[from])) {
                            byte family = firstFamilies[from];
                            if (family == 0 || family == 1 || family == 2) {
                                boolean marked = firstPart.levels[from] == 99;
                                if (!marked && wordsAllowed || marked && specialAllowed) {
                                    // The same supply rule as for the pool, with the roles
                                    // swapped: the first word must hold its share of the extras.
                                    if (extraCount > secondLength) {
                                        int needed = extraCount - secondLength >= firstLength
                                                ? firstLength : extraCount - secondLength;
                                        System.arraycopy(firstPart.data, offset, tempArray, 0, firstLength);
                                        int matched = 0;
                                        for (int k = 0; k < extraCount; k++) {
                                            for (int r = 0; r < firstLength; r++) {
                                                if (extraLetters[k] == tempArray[r]) {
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
                                    // Mode 2: a first word that holds all extras as a run can pair
                                    // with any second word, so the full second half is scanned;
                                    // otherwise only pooled words, which hold the run or its tail,
                                    // are tried.
                                    if (mode == 2) {
                                        int start = 0;
                                        while (true) {
                                            boolean contained;
                                            if (start < firstLength - extraCount + 1) {
                                                int r = 0;
                                                while (r < extraCount
                                                        && firstPartData[offset + start + r] == extraLetters[r]) {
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
                                        // Mode 1: a first word without rareLetter can only pair
                                        // with pooled words, which all contain it; one that has it
                                        // scans the full half.
                                        int r = 0;
                                        while (r < firstLength && rareLetter != firstPartData[offset + r]) {
                                            r++;
                                        }
                                        usePool = r >= firstLength;
                                    } else {
                                        // Mode 0 always uses the pool.
                                        usePool = true;
                                    }
                                    // These two counts are only printed at the end.
                                    if (usePool) {
                                        poolUses++;
                                    } else {
                                        fullSearches++;
                                    }
                                    int index;
                                    int secondOffset;
                                    if (fullSearch) {
                                        // Pooled words index poolIndexes, so they start at 0;
                                        // otherwise the whole second half is scanned.
                                        index = usePool ? 0 : secondFrom;
                                        secondOffset = secondStartOffset;
                                    } else {
                                        index = usePool ? 0 : secondFrom;
                                        secondOffset = secondLength * index;
                                    }
                                    // Pooled scans run over pool slots 0 to hits; full scans run
                                    // over local indexes up to secondEnd.
                                    int end = usePool ? hits : secondEnd;
                                    while (true) {
                                        if (index >= end) {
                                            // When the scan runs out, lastSecond is left at the
                                            // stopping index.
                                            lastSecond = index;
                                            break;
                                        }
                                        lastSecond = usePool ? poolIndexes[index] : index;
                                        int entryOffset = usePool ? poolOffsets[index] : secondOffset;
                                        pairChecked: {
                                            boolean crossOk;
                                            // Pooled words passed the crossing check when the pool
                                            // was built, so only full-scan words are checked here.
                                            if (!usePool) {
                                                int r = 0;
                                                while (true) {
                                                    if (r < crossCount) {
                                                        if (secondPartData[secondOffset + firstPartOffsets[r]]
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
                                                    // The pair is joined in tempArray, first word then
                                                    // second, and checked as one run of pairLength
                                                    // bytes; the copy is redone for each pair because
                                                    // the check zeroes bytes.
                                                    System.arraycopy(firstPart.data, offset,
                                                            tempArray, 0, firstLength);
                                                    System.arraycopy(secondPart.data, entryOffset,
                                                            tempArray, firstLength, secondLength);
                                                    if (failsAnagramCheck(pairLength, filter)) {
                                                        break extrasChecked;
                                                    }
                                                }
                                                // The second word must lie outside the in-range
                                                // families unless pooled, as the pool already
                                                // excluded them, then be in family 0, 1 or 2 and
                                                // pass the word or special switch.
                                                if (crossOk && (usePool
                                                        || !PuzzleUtils.isInRange(secondFamilies[lastSecond]))) {
                                                    byte secondFamily = secondFamilies[lastSecond];
                                                    if (secondFamily == 0 || secondFamily == 1 || secondFamily == 2) {
                                                        boolean secondMarked = secondPart.levels[lastSecond] == 99;
                                                        if (!secondMarked && wordsAllowed || secondMarked && specialAllowed) {
                                                            // Indexes passed are partition-local; combineEntries
                                                            // adds baseOffset for its trie lookups.
                                                            results.add(combineEntries(table, firstPart,
                                                                    offset, firstLength, from, 1,
                                                                    secondPart, entryOffset, secondLength,
                                                                    lastSecond, 1));
                                                            found++;
                                                            // budget is the pair limit; lastSecond steps past the
                                                            // last pair so a resume does not repeat it.
                                                            if (found >= budget) {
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
                                    // Stopping here skips the step to the next first word, so the
                                    // saved first position is this word and the saved second
                                    // position lies past its last pair.
                                    if (found >= budget) {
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

        poolIndexes = null;
        // The counts go to standard output on every call that reaches this point.
        PrintStream out = System.out;
        out.println("Number found: " + found);
        out.println("Times used Pool: " + poolUses);
        out.println("Times used Full Search: " + fullSearches);
        // Positions are saved as global ids; only the first span's count grows, since pairs are
        // counted against it.
        firstSpan.count += found;
        firstSpan.position = from + firstPart.baseOffset;
        secondSpan.position = lastSecond + secondPart.baseOffset;
    }

    /**
     * Splits the pattern at '-' into fixed letters before the gap, at most 20, and crossing
     * letters after it, at most 20. Extra letters come from extra. Crossing offsets count from
     * the first letter after the gap.
     */
    private void parsePattern(String pattern,
            String extra,
            int maxResults,
            SearchFilter filter,
            ArrayList results) {
        byte[] patternBytes = solver.getCollator().toBytes(pattern);
        byte[] extraBytes = solver.getCollator().toBytes(extra);

        // Each call resets the counts so nothing from a previous search carries over.
        searching = true;
        secondLength = 0;
        firstLength = 0;
        crossCount = 0;
        letterCount = 0;
        extraCount = 0;
        limit = maxResults;
        // Codeword digit slots are reset to 63, the code of '?', for each pattern position up to
        // 20.
        if (filter.puzzleType == PuzzleType.CODEWORD) {
            hasDigits = false;
            for (int e = 0; e < patternBytes.length && e < codewordDigits.length; e++)
                codewordDigits[e] = 63;
        }

        boolean afterGap = false;
        for (int e = 0; e < patternBytes.length; e++) {
            byte item = patternBytes[e];
            // A digit is a codeword clue, not a letter, so it adds no fixed or crossing letter.
            if (filter.puzzleType == PuzzleType.CODEWORD && item >= '0' && item <= '9') {
                if (e < codewordDigits.length)
                    codewordDigits[e] = item;
                hasDigits = true;
            } else if (item != '?' && item != '/' && item != '-') {
                if (afterGap) {
                    if (crossCount >= 20)
                        break;

                    firstPartCrossers[crossCount] = item;
                    // In "ab?-?c", firstLength is 3 and c at index 5 gets offset 1, its place in
                    // the second word.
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
                // A later '-' moves the gap and drops crossing letters gathered so far; fixed
                // letters are only those before the first gap.
                firstLength = e;
                crossCount = 0;
                afterGap = true;
            }
        }

        for (int e = 0; e < extraBytes.length; e++) {
            byte item = extraBytes[e];
            if (item == '?' || item == '/' || item == '-')
                continue;

            // Extras beyond 40 are dropped.
            if (extraCount >= extraLetters.length)
                break;

            extraLetters[extraCount++] = item;
        }

        // For "abc-de" the first word has 3 letters and the second 2.
        if (afterGap)
            secondLength = patternBytes.length - firstLength - 1;
        else
            firstLength = patternBytes.length;

        PuzzleType type = filter.puzzleType;
        if (type == PuzzleType.ANAGRAM) {
            // every known letter becomes an extra letter
            int known = Math.min(letterCount, extraLetters.length - extraCount);
            copyBytes(extraLetters, extraCount, firstPartLetters, known);
            extraCount += known;
            known = Math.min(crossCount, extraLetters.length - extraCount);
            copyBytes(extraLetters, extraCount, firstPartCrossers, known);
            extraCount += known;
            crossCount = 0;
            letterCount = 0;
        } else if (type == PuzzleType.CODEWORD) {
            // Each distinct fixed letter is appended to the extras once; a letter already there is
            // passed over. For "a?a" with no extras the extras become just a, so the open cell may
            // not hold a.
            int e = 0;
            while (e < letterCount) {
                byte item = patternBytes[firstPartPositions[e]];
                int r = 0;
                while (true) {
                    if (r < extraCount) {
                        if (item != extraLetters[r]) {
                            r++;
                            continue;
                        }
                    } else {
                        extraLetters[extraCount] = item;
                        extraCount++;
                    }
                    e++;
                    break;
                }
            }
        }
    }

    /**
     * Splits a phrase pattern at '-' into group lengths and records each fixed letter with its
     * place in the letters without '-'. For "ab?-c?" the groups are 3 and 2, a, b and c sit at 0,
     * 1 and 3, and 5 is returned. Reaching 20 letters also stops the group count.
     */
    private int parseSegments(byte[] patternBytes) {
        sectionCount = 1;
        int e = 0;
        patternLetterTotal = 0;
        int offset = 0;
        int position = 0;
        for (; e < patternBytes.length; e++) {
            byte item = patternBytes[e];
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
     * Runs a search and returns at most maxResults results, along with the full sorted list and the
     * counters for a resume. Clue puzzles use the clue indexes. Patterns with '-' search phrases
     * and, for a single gap, word pairs. Otherwise a single word is searched.
     */
    public SearchOutcome solve(DictionaryData dictionary, String pattern,
            String extra, int maxResults, SearchFilter filter) {
        // A solve always starts from the beginning, with two Ranges for the single-word halves.
        fullSearch = true;
        ArrayList matches = new ArrayList();
        counters = new ArrayList();
        counters.add(new Range());
        counters.add(new Range());

        // parsePattern fills the fields every later scan reads, so it runs first.
        parsePattern(pattern, extra, maxResults, filter, matches);
        if (filter.puzzleType == PuzzleType.CLUE) {
            // A multi-word clue is searched as an anagram phrase, its spaces turned into '-'
            // groups; a single word is looked up in the clue index. Clue results are sorted and
            // returned in full.
            if (extra.contains(" "))
                addAnagramClues(matches, filter, dictionary, pattern,
                        extra.replace(" ", "-"));
            else
                addIndexedClues(matches, dictionary, pattern, extra);
            Collections.sort(matches);
            return new SearchOutcome(matches, matches, counters, matches.size());
        }

        int m = 0;
        if (pattern.contains("-")) {
            matches.clear();
            // Exactly one '-' means a single gap.
            boolean singleGap = pattern.indexOf("-") == pattern.lastIndexOf("-");
            findWords(matches, dictionary, filter, singleGap,
                    dictionary.getCollator().toBytes(pattern), false);

            // a single gap also allows pairs of words
            if (isAllowed(filter, 1, false) && singleGap && !filter.noCombinations) {
                // Six more Ranges give the eight that the four pair scans need.
                for (int r = 0; r < 6; r++)
                    counters.add(new Range());
                // Pairs need both lengths from 1 to 20; otherwise the phrase results come back
                // unsorted with a count of 0.
                if (firstLength < 1 || secondLength < 1
                        || firstLength > 20 || secondLength > 20) {
                    return new SearchOutcome(matches, matches, counters, 0);
                }

                addGridMatches(matches, filter);
            }

            Collections.sort(matches);
            // SearchOutcome takes the shown results, the full sorted list, the counters and the
            // number shown.
            if (matches.size() <= maxResults)
                return new SearchOutcome(matches, matches, counters, matches.size());
            ArrayList items = new ArrayList();
            for (; m < maxResults; m++)
                items.add((SearchResult) matches.get(m));

            return new SearchOutcome(items, matches, counters, maxResults);
        }

        // Without a gap the whole pattern is one word of length 1 to 20.
        if (firstLength >= 1 && firstLength <= 20) {
            addGridMatches(matches, filter);
            if (matches.size() == 0)
                return new SearchOutcome(matches, matches, counters, 0);
            Collections.sort(matches);
            if (matches.size() <= maxResults)
                return new SearchOutcome(matches, matches, counters, matches.size());
            ArrayList items = new ArrayList();
            for (; m < maxResults; m++)
                items.add((SearchResult) matches.get(m));

            return new SearchOutcome(items, matches, counters, maxResults);
        }

        // An empty or over-long pattern yields nothing.
        return new SearchOutcome(matches, matches, counters, 0);
    }

    /**
     * Adds dictionary phrases whose parts match the group lengths and letters of pattern. A null
     * filter skips every filter except the default-language check.
     */
    public void findWords(ArrayList results, DictionaryData dictionary,
            SearchFilter filter, boolean hasGap, byte[] pattern,
            boolean isClue) {
        IndexEntry[] parts = dictionary.getIndexTable().getEntries();
        // Phrases are grouped by total letter count, so only the group for this pattern's count is
        // read; above 20 letters nothing is searched.
        int total = parseSegments(pattern);
        if (total > 20)
            return;

        WordCoder coder = dictionary.getWordCoder();
        WordDecoder decoder = dictionary.getWordDecoder();
        byte[] buffer = decoder.getBuffer();
        // starts[p] to starts[p + 1] bound the part ids of phrase p, so starts holds one entry
        // more than count.
        WordGroup group = coder.getGroups()[total];
        int[] ids = group.ids;
        int[] wordIds = group.wordIds;
        int[] starts = group.starts;
        int phraseCount = group.count;
        if (phraseCount <= 0)
            return;

        int[] segmentIds = new int[20];
        int[] segmentLengths = new int[20];
        int next;
        for (int phrase = 0; phrase < phraseCount; phrase = next) {
            int from = starts[phrase];
            next = phrase + 1;
            int partCount = starts[next] - from;
            int position = 0;
            int segment = 0;
            int filled = 0;
            boolean matched = true;
            // join the parts of a phrase and check them against the pattern
            wordScan: while (true) {
                if (position < partCount) {
                    int id = ids[from + position];
                    // Ids of 10000000 or more are passed over and take no group.
                    if (id >= 10000000) {
                        position++;
                        continue;
                    }
                    // The part's length is that of the first partition whose endOffset exceeds the
                    // id, as partitions are ordered by length.
                    int length = 1;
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
                    // A part whose length differs from its group rejects the phrase.
                    if (groupLengths[segment] != length) {
                        break;
                    }
                    int dataOffset = (id - baseOffset) * length;
                    byte[] data = part.data;
                    // Pattern letters are tested only inside this part's span of the joined
                    // letters, filled to filled + length; as positions increase, the loop stops at
                    // the first one past the span.
                    for (int r = 0; r < patternLetterTotal; r++) {
                        int letterPosition = patternPositions[r];
                        if (letterPosition >= length + filled) {
                            break;
                        }
                        if (letterPosition >= filled
                                && data[letterPosition + dataOffset - filled] != patternLetters[r]) {
                            matched = false;
                            break;
                        }
                    }
                    // The part's letters are appended to foundWords at filled, building the phrase
                    // without gaps.
                    if (matched) {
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
                // The phrase fits only when every part matched and the part count equals the group
                // count.
                if (matched && segment == sectionCount) {
                    // The anagram check runs only with a filter and extra letters.
                    if (extraCount != 0 && filter != null) {
                        System.arraycopy(foundWords, 0, tempArray, 0, total);
                        if (failsAnagramCheck(total, filter)) {
                            break;
                        }
                    }
                    int wordId = wordIds[phrase];
                    int kind = Thing.operandCount(buffer[wordId]);
                    // A kind-1 phrase with any part in the default-language family is dropped; a
                    // partition without families gives -1, which never equals defaultLanguage.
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
                    // Kind-1 phrases under a single gap are left out when combinations are on, the
                    // case in which solve runs the pair scan.
                    if (filter != null) {
                        if (!isAllowed(filter, kind, false)
                                || kind == 1 && hasGap && !filter.noCombinations) {
                            break;
                        }
                        int flag;
                        if (kind == 3 && (flag = filter.flagFilter) != -1) {
                            if (!decoder.matchesFlag(wordId, flag)) {
                                break;
                            }
                        } else if (kind == 2) {
                            int sectionFrom = filter.sectionFrom;
                            if ((sectionFrom != -1 || filter.sectionTo != -1)
                                    && !decoder.matchesSection(wordId, sectionFrom, filter.sectionTo)) {
                                break;
                            }
                        }
                    }
                    byte[] letters = new byte[total];
                    System.arraycopy(foundWords, 0, letters, 0, total);
                    SearchResult result;
                    // A phrase with a word id is built from that id; one without is built from its
                    // word form at the group's base index plus the phrase number.
                    if (wordId != 0) {
                        result = makeIndexedEntry(letters, wordId, kind);
                    } else {
                        result = makeDefinitionEntry(letters, phrase + group.baseIndex, kind);
                    }
                    result.setSolved(true);
                    results.add(result);
                }
                break;
            }
        }
    }

    final public DictionaryData getSolver() {
        return solver;
    }

    /**
     * False makes scanRow drop words holding any character of the collator's exclude set; the
     * field starts as true.
     */
    final public void setAllowPartial(boolean allow) {
        allowRegional = allow;
    }
}
