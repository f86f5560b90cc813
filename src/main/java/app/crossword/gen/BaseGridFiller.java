/*
 * Scores candidate words for grid slots from letter statistics that are built once and cached on
 * the dictionary. For codeword, crossword and jigsaw puzzles the constructor either reads the
 * cached tables or builds them: letter counts per word length and position, scaled to per mille,
 * plus counts of adjacent letter pairs. tryPlace combines those counts for a candidate, using
 * either the neighbour arrays passed to saveCells and clearCells or the length and position arrays
 * passed to fillCells and restoreCells, and either accepts the candidate or keeps it in
 * pendingWord as the best fallback. Placed words are handed to the rules' buffer through addChild,
 * and encodeWord collects distinct letters through loadWord and attach.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Random;

import app.dictionary2.DictionaryData;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;
import base.BaseGenerator;
import dictionary.IndexEntry;
import dictionary.IndexTable;

public abstract class BaseGridFiller extends BaseGenerator implements PuzzleEngine, BoardCallback {

    public boolean useFilter;
    protected int gridWidth;
    protected DictionaryData puzzle;
    protected int gridHeight;
    protected PuzzleType puzzleType;
    protected Random random;
    /**
     * Best fallback candidate so far; isReady treats a score of -1 as no fallback saved.
     */
    protected SampleBuffer pendingWord = new SampleBuffer();
    /**
     * Per candidate position: 50 sends the letter to the filter, 51 skips it, and any other value
     * is the position row read from wordStats.
     */
    protected int[] lengthLimits;
    protected boolean[] usedLetters;
    protected Scorer filter;
    protected boolean filterActive = useFilter;
    /**
     * Per candidate position, the word length whose CountTable tryPlace reads.
     */
    protected int[] letterIndices;
    protected Rules solverListener;
    /**
     * Letter position being collected by encodeWord; -1 outside that call, which makes attach do
     * nothing.
     */
    protected int pendingIndex = -1;
    protected int fillCount = 0;
    /**
     * Letter indices of the neighbouring cells before each slot
     */
    private int[] offsetSlots;
    /**
     * Output buffer for collected distinct letters
     */
    private byte[] buffer;
    private int bufferOffset;
    /**
     * Letter indices of the neighbouring cells after each slot
     */
    private int[] letterMap;
    /**
     * Lowest unsigned byte of the alphabet; subtracting it turns letter bytes into table indices
     * starting at 0.
     */
    private int alphabetMin;
    private int bufferLength;
    /**
     * Letter counts per word length and position
     */
    private CountTable[] wordStats;
    /**
     * Row for a letter counts the letters seen just before it; secondLetterPairs holds the
     * reverse, with the row for a letter counting the letters that follow it.
     */
    private CountRow[] firstLetterPairs;
    private CountRow[] secondLetterPairs;
    /**
     * Score a candidate must reach; 0 makes tryPlace accept every candidate.
     */
    private int minScore;
    /**
     * Score of the saved fallback; tryPlace treats -1 as none saved, and scoreSpread is a third of
     * it.
     */
    protected int lastScore;
    protected int scoreSpread;
    protected int lastCount;
    protected int lastRow;
    protected int lastColumn;
    protected int lastDirection;

    public BaseGridFiller(DictionaryData dictionary, PuzzleSettings puzzleSettings, PuzzleType puzzleType) {
        this.puzzle = dictionary;

        this.gridWidth = puzzleSettings.getWidth();
        this.gridHeight = puzzleSettings.getHeight();
        this.puzzleType = puzzleType;
        this.random = new Random();
        if (puzzleType == PuzzleType.CODEWORD || puzzleType == PuzzleType.CROSSWORD || puzzleType == PuzzleType.JIGSAW) {
            initStatistics(dictionary, puzzleSettings);
        }
    }

    private void initStatistics(DictionaryData dictionary, PuzzleSettings puzzleSettings) {
        // Tables already cached on the dictionary are reused, so counting runs only when none are
        // cached.
        if (dictionary.getSections() != null) {
            alphabetMin = dictionary.getCounter();
            wordStats = dictionary.getSections();
            firstLetterPairs = dictionary.getPrimaryEntries();
            secondLetterPairs = dictionary.getSecondaryEntries();
            return;
        }

        // Compute minimum character map
        String available = dictionary.getCollator().getAlphabet();
        byte[] usableBytes = dictionary.getCollator().toBytes(available);
        // Finds the smallest and largest unsigned byte of the alphabet; e.g. bytes 65 to 90 give
        // alphabetMin 65 and mapRange 26.
        alphabetMin = 256;
        int maxUnsigned = 0;
        for (int i = 0; i < usableBytes.length; i++) {
            int byteByte = usableBytes[i] & 0xff;
            if (byteByte < alphabetMin) {
                alphabetMin = byteByte;
            }
            if (byteByte > maxUnsigned) {
                maxUnsigned = byteByte;
            }
        }
        int mapRange = maxUnsigned - alphabetMin + 1;

        // Slots 0 and 1 stay null; tables exist for word lengths 2 to 20.
        int[] wordCounts = new int[21];
        wordStats = new CountTable[21];
        firstLetterPairs = new CountRow[mapRange];
        secondLetterPairs = new CountRow[mapRange];

        for (int length = 2; length < this.wordStats.length; length++) {
            wordStats[length] = new CountTable(length, mapRange);
        }

        for (int i = 0; i < mapRange; i++) {
            firstLetterPairs[i] = new CountRow(mapRange);
            secondLetterPairs[i] = new CountRow(mapRange);
        }

        IndexTable indexTable = dictionary.getIndexTable();

        // Crosswords use the alternate score table
        boolean useAlternate = puzzleSettings.getSource() == PuzzleType.CROSSWORD;

        // Counts every length that has a table, up to and including length 20.
        for (int length = 2; length < this.wordStats.length; length++) {
            CountTable statSet = wordStats[length];
            IndexEntry indexTableEntry = indexTable.getEntries()[length];
            int count = indexTableEntry.count;
            // Crossword sources count by altScores and all others by levels.
            byte[] scores = useAlternate ? indexTableEntry.altScores : indexTableEntry.levels;
            byte[] wordLetterBytes = indexTableEntry.data;
            int nextLetter;
            int currIndex;
            int nextIndex;
            int wordFrequency = 0;
            // Iterate through all words of our present length
            for (int w = 0; w < count; w++) {
                // Count only words scored 10 or lower
                if (scores[w] <= 10) {
                    wordFrequency++;

                    // Words of one length sit back to back in data, so word w starts at w times
                    // length.
                    int wordStart = w * length;
                    currIndex = -1;
                    // Iterate through each letter in that word
                    for (int i = 0; i < length; i++) {
                        nextLetter = wordLetterBytes[wordStart + i] & 0xff;
                        nextIndex = (nextLetter) - alphabetMin;
                        // Count this letter at this position for words of this length
                        statSet.rows[i].counts[nextIndex]++;
                        // Count the pair formed with the previous letter
                        if (i != 0) {
                            firstLetterPairs[nextIndex].counts[currIndex]++;
                            secondLetterPairs[currIndex].counts[nextIndex]++;
                        }
                        // Keeps this letter's index so the next letter can count the pair.
                        currIndex = nextLetter - alphabetMin;
                    }
                }

            }

            // Note total words of this length
            wordCounts[length] += wordFrequency;

        }

        // Scale counts to per-mille of the words of that length and add one
        for (int length = 2; length < this.wordStats.length; length++) {
            CountTable wordStatSet = wordStats[length];
            if (wordCounts[length] != 0) {

                for (int ofs = 0; ofs < length; ofs++) {
                    for (int i = 0; i < mapRange; i++) {
                        // E.g. 300 of 1200 words with a letter at a position gives 250, then 251;
                        // adding one keeps every letter above zero. The pair tables are not
                        // scaled.
                        wordStatSet.rows[ofs].counts[i] = wordStatSet.rows[ofs].counts[i] * 1000 / wordCounts[length];
                        wordStatSet.rows[ofs].counts[i] += 1;
                    }
                }
            }
        }
        // Cache the tables in the dictionary for later use
        dictionary.setGroup(alphabetMin);
        dictionary.setSectionInfos(wordStats);
        dictionary.setPrimaryIndex(firstLetterPairs);
        dictionary.setSecondaryIndex(secondLetterPairs);
    }

    @Override
    public final void saveCells(int[] slotIndices) {
        // The array is kept and its nonzero letter bytes are shifted in place to table indices; 0
        // marks no neighbour and stays 0.
        this.offsetSlots = slotIndices;
        if (slotIndices == null) {
            return;
        }
        for (int i = 0; i < slotIndices.length; i++) {
            int val = slotIndices[i];
            if (val == 0) {
                continue;
            }
            // Offset from available to 0+
            slotIndices[i] = val - alphabetMin;
        }
    }

    /**
     * Collects the distinct letters found at the given index of the candidate
     * words into the buffer
     *
     * @param thingWord
     * @param index
     * @param length
     * @param buff
     * @return number of letters collected
     */
    @Override
    public final int encodeWord(GridWord thingWord, int index, int length, byte[] buff) {
        // Letters go into buff starting at position length; bufferLength is the running count
        // returned to the caller.
        this.buffer = buff;
        this.bufferOffset = length;
        this.bufferLength = 0;
        // pendingIndex is set only around the loadWord call, so attach records letters only during
        // it.
        this.pendingIndex = index;
        loadWord(thingWord.cachedBytes.length, thingWord);
        this.pendingIndex = -1;
        return this.bufferLength;
    }

    public final void scoreLetters(PuzzleGrid puzzleGrid) {
        int total = 0;
        for (GridWord word : (ArrayList<GridWord>) puzzleGrid.getWords()) {
            // Sums the levels of dictionary words (thingType 1), read at wordIndex minus the
            // entry's baseOffset in the table for the word's length; e.g. levels 3, 9 and 6 total
            // 3 + 5 + 6 = 14.
            IndexEntry wordOffset = this.puzzle.getIndexTable().getEntries()[word.cells.length];
            int wordIndex = word.thingType;
            if (wordIndex == 1) {
                int wordPositionInTable = word.wordIndex - wordOffset.baseOffset;
                // Scores above 8 count as 5
                boolean wordIsRare;
                int num = (wordOffset.levels[wordPositionInTable]);
                wordIsRare = num > 8;
                if (wordIsRare) {
                    num = 5;
                }
                total += num;
            }
        }
        puzzleGrid.setTotalRanking(total);
    }

    public final void markUsedLetters(ShortTriple tripleSet, boolean allowDups) {
        short[] ta = tripleSet.first;
        short[] tb = tripleSet.second;
        // Clears every flag, then marks the codes from first, and those from second only when
        // allowDups is true; codes are read unsigned, so usedLetters must be longer than the
        // largest code.
        for (int i = 0; i < usedLetters.length; i++) {
            usedLetters[i] = false;
        }
        if (ta != null) {
            for (int i = 0; i < ta.length; i++) {
                usedLetters[ta[i] & 0xffff] = true;
            }
        }
        if (tb == null || !allowDups) {
            return;
        }
        for (int i = 0; i < tb.length; i++) {
            usedLetters[tb[i] & 0xffff] = true;
        }
    }

    /**
     * Writes a single letter from the SampleBuffer data, while ensuring the
     * character is not already in the buffer.
     *
     * @param s
     */
    protected void appendDistinctByte(SampleBuffer s) {
        byte dataByte = s.data[s.offset + pendingIndex];
        // A linear scan over the letters collected so far keeps them distinct; buff needs room
        // past bufferOffset for each new letter.
        for (int i = bufferOffset; i < bufferOffset + this.bufferLength; i++) {
            if (buffer[i] == dataByte) {
                return;
            }
        }
        buffer[bufferOffset + bufferLength++] = dataByte;
    }

    @Override
    public final boolean isSameWord(GridWord wordA, GridWord wordB, PuzzleGrid grid) {
        // Without a scorer every pair counts as the same word; with one, the scorer decides.
        boolean dupe = true;
        if (this.filter != null) {
            dupe = this.filter.accepts(wordA, wordB, grid);
        }
        return dupe;
    }

    @Override
    public final void restoreCells(int[] lengths) {
        // Length limit definition
        this.lengthLimits = lengths;
    }

    @Override
    public void setOffset(PuzzleGrid puzzleGrid, GridWord word) {
        byte[] wordBytes = word.cachedBytes;
        word.length = wordBytes.length;
        // Without dictionary data the bytes are read with the platform's default charset.
        String result = this.puzzle != null ? this.puzzle.getCollator().decode(word.cachedBytes) : new String(wordBytes);
        word.setWord(result);
        puzzleGrid.addWord(word);
        // Word indices carry the length: index / 100000 + 1 should equal the letter count, e.g.
        // index 400123 means 5 letters; only positive indices reach the buffer.
        if (word.wordIndex > 0) {
            if (word.length != word.wordIndex / 100000 + 1) {
                System.out.println("BIG PROBLEM: GridWordLength of " + word.length + " not matching expected for word length");
            }
            solverListener.getBuffer().addChild(word);
        }
    }

    @Override
    public void fillCells(int[] slotIndices) {
        this.letterIndices = slotIndices;
    }

    /**
     * Sets the minimum score a candidate must reach
     */
    @Override
    public final void setLevel(int score) {
        this.minScore = score;
    }

    @Override
    public void placeWord(PuzzleGrid puzzleGrid, GridWord pendingWord, boolean isQuest) {
        boolean wasUpdated = pendingWord.dirtyA;
        // Fills the grid cells first, then adds codes for any word that has a dictionary index.
        puzzleGrid.fillWordLetters(pendingWord, isQuest);
        if (pendingWord.wordIndex != -1) {
            if (wasUpdated) {
                solverListener.getBuffer().addChild(pendingWord);
            } else {
                solverListener.getBuffer().addChild(pendingWord);
            }
        }

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void loadBoard(PuzzleGrid puzzleGrid, PuzzleSettings puzzleSettings) {
        // Letter scoring runs for every type except number puzzles and crosswords.
        if (this.puzzleType != PuzzleType.NUMBER_PUZZLE && this.puzzleType != PuzzleType.CROSSWORD) {
            scoreLetters(puzzleGrid);
        }
    }

    /**
     * Records the letter at the pending index while letters are being collected
     *
     * @param output
     */
    @Override
    public final void attach(SampleBuffer output) {
        if (this.pendingIndex != -1) {
            appendDistinctByte(output);
        }
    }

    @Override
    public final void clearCells(int[] slotIndices) {
        // The array is kept and its nonzero letter bytes are shifted in place to table indices; 0
        // marks no neighbour and stays 0.
        this.letterMap = slotIndices;
        if (slotIndices == null) {
            return;
        }
        for (int i = 0; i < slotIndices.length; i++) {
            int val = slotIndices[i];
            if (val == 0) {
                continue;
            }
            // Offset from available to 0+
            slotIndices[i] = val - alphabetMin;
        }
    }

    @Override
    public void updateWord(PuzzleGrid grid, GridWord word) {
        // Clear the dirty flags
        word.dirtyA = false;
        word.dirtyB = false;
        word.dirtyC = false;
    }

    /**
     * Whether a fallback candidate has been saved
     *
     * @return
     */
    @Override
    public final boolean isReady() {
        return pendingWord.score != -1;
    }

    /**
     * Scores a candidate word. Returns true when it is good enough; otherwise it
     * may be kept as the best fallback so far.
     *
     * @param buffer
     * @param row
     * @param isAcross
     * @param column
     * @return
     */
    @Override
    public boolean tryPlace(SampleBuffer buffer, int row, int isAcross, int column) {
        // The candidate's letters are the length bytes of data starting at offset.
        byte bData[] = buffer.data;
        int dataLength = buffer.length;
        int ofs = buffer.offset;

        // A minimum of zero accepts at once, without saving a fallback.
        if (minScore == 0) {
            return true;
        }
        int priScore = 0;
        int altScore = -1;

        // The filter's limit; filter scoring applies only when it is positive.
        int maxPri = filter != null ? filter.limit() : 0;
        int dataByte;

        for (int i = 0; i < dataLength; i++) {
            int currLimit = this.lengthLimits[i];

            // Limit 50 adds the filter's score for the letter to altScore, which starts at -1.
            if (currLimit == 50) {
                if (filter != null && maxPri > 0) {
                    altScore += filter.score(bData[ofs + i]);
                }
            } else {
                dataByte = bData[ofs + i];
                dataByte = dataByte & 0xff;
                dataByte = (dataByte) - alphabetMin;

                // With neighbour arrays set, the score sums the pair counts for the letter before
                // and after the slot; 0 means no neighbour on that side.
                if (this.offsetSlots != null) {
                    int bOff1 = offsetSlots[i],
                            bOff2 = letterMap[i];

                    if (bOff1 != 0) {
                        priScore += firstLetterPairs[bOff1].counts[dataByte];
                    }

                    if (bOff2 != 0) {
                        priScore += secondLetterPairs[bOff2].counts[dataByte];
                    }
                } else {

                    // Limit 51 adds nothing; any other limit adds the per-mille count at that
                    // position of the length's table, and letters outside the alphabet range add
                    // nothing.
                    if (currLimit != 51) {
                        CountTable wordStatSet = wordStats[letterIndices[i]];
                        CountRow charStatSet = wordStatSet.rows[currLimit];
                        if (dataByte >= 0 && dataByte < charStatSet.counts.length) {
                            priScore += charStatSet.counts[dataByte];
                        }
                    }
                }
            }
        }
        if (filter != null && maxPri > 0) {
            // Accepts when both the filter threshold and the minimum score are met.
            if (altScore >= maxPri && priScore >= minScore) {
                return true;
            }
            // Skip candidates that are not clearly better than the saved one
            if (lastScore != -1 && priScore <= scoreSpread + lastScore) {
                // A somewhat higher score still loses when the saved fallback fell short of the
                // filter limit and this one has a lower filter score; a score no higher loses when
                // the saved one met the limit or this filter score is not more than two above it.
                if (priScore > lastScore) {
                    if (lastCount < maxPri && altScore < lastCount) {
                        return false;
                    }
                } else {
                    if (lastCount >= maxPri) {
                        return false;
                    }
                    if (altScore <= lastCount + 2) {
                        return false;
                    }
                }
            }
        } else {
            // E.g. a saved score of 90 gives a spread of 30, so 120 is rejected and 121 replaces
            // the fallback.
            if (priScore >= minScore) {
                return true;
            }
            if (lastScore != -1 && priScore <= lastScore + scoreSpread) {
                return false;
            }
        }

        // Keep this candidate as the best fallback so far
        lastScore = priScore;
        // The new spread is a third of the new score, rounded down.
        scoreSpread = priScore / 3;
        lastCount = altScore;
        lastRow = row;
        lastColumn = column;
        lastDirection = isAcross;
        filterActive = (isAcross != -1 && useFilter);
        // Shares the buffer's data array instead of copying it, so those bytes must stay unchanged
        // while the fallback may be used.
        pendingWord.data = buffer.data;
        pendingWord.offset = buffer.offset;
        pendingWord.length = buffer.length;
        pendingWord.score = buffer.score;
        // Same index-to-length check as in setOffset.
        if (pendingWord.length != pendingWord.score / 100000 + 1) {
            System.out.println("BIG PROBLEM: Wordlength " + pendingWord.length + " does not match expected for index");
        }
        // A saved fallback still returns false; isReady then reports it.
        return false;
    }

    @Override
    public final void setScorer(Scorer evaluator) {
        filter = evaluator;
    }

    /**
     * One count per letter index, sized to the alphabet range.
     */
    public final class CountRow {
        public int[] counts;

        public CountRow(int letterSetLength) {
            this.counts = new int[letterSetLength];
        }
    }

    /**
     * One row per letter position for a given word length.
     */
    public final class CountTable {

        public CountRow[] rows;

        public CountTable(int length, int letterSetLength) {
            this.rows = new CountRow[length];

            for (int i = 0; i < length; i++) {
                this.rows[i] = new CountRow(letterSetLength);
            }
        }
    }
}
