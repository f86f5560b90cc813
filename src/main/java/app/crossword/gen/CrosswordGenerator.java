/*
 * Builds a puzzle grid from one seed word by repeatedly growing perpendicular words off the words
 * already placed, with owner.findMatch choosing the actual letters for each slot. Every placed
 * word joins the FIFO pendingWords queue; each dequeued word has crossing slots built through its
 * cells, sized and positioned by placeWord, then filled and queued in turn. When the queue
 * empties, every board word is queued again for another pass, and passes stop once one adds no net
 * words, subject to the stalled-pass rules for word and number puzzles. For those two types the
 * candidates and others lists track word lengths, and words with a single crossing may be removed
 * again when they cannot be extended. Finally empty cells are blackened, word texts decoded and,
 * for word and number puzzles, a hint count stored that scoreOf subtracts.
 */
package app.crossword.gen;

import app.dictionary2.DictionaryData;
import app.games.Config;
import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.SquareType;
import java.util.ArrayList;
import java.util.LinkedList;

public class CrosswordGenerator extends WordFillStrategy {
    /**
     * Scratch copy used to reverse a horizontal word's bytes for languages that are not
     * left-to-right; it is allocated once with 20 entries and reused on every reversal.
     */
    private byte[] reverseBuffer;
    /**
     * The two parity flags come from the seed word's y and x position in createFirstWord and steer
     * which cells placeWordsInterleaved visits in each sweep.
     */
    private boolean keepExistingGrid, rowParityEven, colParityEven;
    /**
     * When non-null, only these lengths may be placed and the seed word's length is drawn from
     * them; when null, any length within the min/max bounds is allowed.
     */
    private int[] preferredLengths;
    /**
     * maxCrossings and maxRanking start at -1; -1 for maxCrossings switches off the crossing cap,
     * and maxRanking is passed unchanged to pickRandomLength. stalledPasses counts passes that
     * added no net words for word and number puzzles and is capped at 3.
     */
    private int minWordLength, maxWordLength, width2, height2, failedAttempts, maxCrossings, maxRanking, stalledPasses;
    /**
     * FIFO queue of words whose cells still have to be tried as crossing points; new words go on
     * the end and getBoard takes from the front.
     */
    private LinkedList pendingWords;

    /**
     * Word length bounds are clamped to the larger grid side. For a 15x11 grid with a hint limit
     * of 3 and a time limit of 9, s is 15, so minWordLength is 3 and maxWordLength is 9.
     */
    public CrosswordGenerator(DictionaryData language, PuzzleSettings settings, PuzzleType preset, int mode) {
        super(language, settings, mode, preset);
        failedAttempts = 0;
        reverseBuffer = new byte[20];
        maxCrossings=-1;
        maxRanking=-1;
        pendingWords = new LinkedList();
        height2 = settings.getHeight();
        width2 = settings.getWidth();
        this.puzzleType = preset;
        int s = Math.max(height2, width2);

        minWordLength = Math.min(settings.getHintLimit(), s);
        // max() keeps maxWordLength from dropping below minWordLength, so the range passed to
        // pickRandomLength is never inverted by the settings alone.
        maxWordLength = Math.min(Math.max(settings.getTimeLimit(), minWordLength), s);
    }

    /**
     * Tries every cell of oldWord in order as a crossing point and returns the number of words
     * placed. Each placed word is offset through the owner, queued, and has its length recorded
     * for word and number puzzles.
     */
    private int placeWordsSequential(PuzzleGrid board, GridWord oldWord) {
        int newWords=0;
        // While the crossing cap is active and no pass has stalled yet, a word whose cells already
        // carry both a horizontal and a vertical word at least maxCrossings times gets no new
        // crossings.
        if (maxCrossings!=-1&&stalledPasses==0) {
            int existingCrossings=0;
            for (int i=0;i<oldWord.cells.length;i++) {
                GridSquare c = oldWord.cells[i];
                if (c.getHorizontalWord()!=null&&c.getVerticalWord()!=null) {
                    existingCrossings++;
                }
            }
            if (existingCrossings>=maxCrossings) {
                return newWords;
            }
        }
        for (int i = 0; i < oldWord.cachedBytes.length; i++) {
            GridWord newWord = buildCrossingWord(board, oldWord, i);
            if (newWord != null && newWord.cachedBytes.length >= minWordLength) {
                GridWord placedWord = placeWord(board, newWord);
                if (placedWord != null) {
                    newWords++;
                    owner.setOffset(board, placedWord);
                    pendingWords.addLast(placedWord);
                    // For word and number puzzles, candidates ends up holding the lengths used by
                    // exactly one word. A second word of that length moves it to others, and a
                    // length new to both lists enters candidates. Placing two 5-letter words puts
                    // 5 in candidates and then moves it to others.
                    if (puzzleType == PuzzleType.WORD_PUZZLE||puzzleType == PuzzleType.NUMBER_PUZZLE) {
                        int l = placedWord.cachedBytes.length;
                        if (candidates.contains(l)) {
                            // Boxing with Integer.valueOf makes the list remove the value l rather
                            // than the element at index l.
                            candidates.remove(Integer.valueOf(l));
                            others.add(l);
                        } else if (!others.contains(l)) {
                            candidates.add(l);
                        }
                    }
                    // With the cap active in the first pass, only one new word is added per
                    // dequeued word, which spreads crossings across the queue.
                    if (maxCrossings!=-1&&stalledPasses==0){
                        return newWords;
                    }
                }
            }
        }
        return newWords;
    }
    /**
     * Same placement and bookkeeping as placeWordsSequential, but the cells of oldWord are visited
     * in two parity sweeps instead of straight order, so alternate cells are tried first.
     */
    private int placeWordsInterleaved(PuzzleGrid board, GridWord oldWord) {
        int newWords=0;
        if (maxCrossings != -1 && stalledPasses == 0) {
            int existingcrossings = 0;
            for (int k = 0; k < oldWord.cells.length; k++) {
                GridSquare  c = oldWord.cells[k];
                if (c.getHorizontalWord() != null && c.getVerticalWord() != null) {
                    existingcrossings++;
                }
            }
            if (existingcrossings >= maxCrossings) {
                return newWords;
            }
        }
        int wordLength = oldWord.cachedBytes.length;
        // The coordinate checked is x+i for horizontal words and y+i for vertical ones. With the
        // flag false, sweep 0 skips even coordinates and sweep 1 skips odd ones. With the flag
        // true, both sweeps skip even coordinates, so odd cells get two tries. For x=3 and i=0 the
        // coordinate 3 is odd and is not skipped in sweep 0.
        for (int j2 = 0; j2 < 2; j2++) {
            for (int i = 0; i < wordLength; i++) {
                if (oldWord.orientation==Orientation.HORIZONTAL) {
                    if ((oldWord.x + i) % 2 == (rowParityEven ? 0 : j2)) {
                        continue;
                    }
                } else if (oldWord.orientation==Orientation.VERTICAL){
                    if ((oldWord.y + i) % 2 == (colParityEven ? 0 : j2)) {
                        continue;
                    }
                }
                GridWord newWord = buildCrossingWord(board, oldWord, i);
                if (newWord != null && newWord.cachedBytes.length >= minWordLength) {
                    GridWord placedWord = placeWord(board, newWord);
                    if (placedWord != null) {
                        newWords++;
                        owner.setOffset(board, placedWord);
                        pendingWords.addLast(placedWord);
                        if (puzzleType == PuzzleType.WORD_PUZZLE||puzzleType == PuzzleType.NUMBER_PUZZLE) {
                            int l = placedWord.cachedBytes.length;
                            if (candidates.contains(l)) {
                                candidates.remove(Integer.valueOf(l));
                                others.add(l);
                            } else if (!others.contains(l)) {
                                candidates.add(l);
                            }
                        }
                        if (maxCrossings != -1 && stalledPasses == 0) {
                            return newWords;
                        }
                    }
                }
            }
        }
        return newWords;
    }

    /**
     * Describes the full perpendicular slot through cell wordOffset of oldWord, bounded by the
     * board's word-start searches, or returns null when no usable slot exists. Coordinates are
     * 1-based, and cellIndex records where the crossing cell sits inside the slot.
     */
    private GridWord buildCrossingWord(PuzzleGrid board,GridWord oldWord, int wordOffset) {
        CellArray[] cols = board.getCellColumns();
        GridWord newWord = new GridWord(board);
        newWord.orientation = oldWord.orientation.flip();
        if (newWord.orientation==Orientation.HORIZONTAL) {
            int column = oldWord.x;
            int row = oldWord.y + wordOffset;
            // A letter in either neighbouring column on the crossing row rejects the slot, so the
            // new word cannot start or end right beside an existing letter at the crossing.
            if (cols[column - 1].cells[row].type == SquareType.LETTER || cols[column + 1].cells[row].type == SquareType.LETTER) {
                return null;
            }
            // The -1 and +1 searches give the first and last column of the free run through the
            // crossing cell. A run from x=2 to x=7 through column 4 gives cellCount 6 and
            // cellIndex 2.
            newWord.x = board.findWordStartVertical(column, row, -1);
            int cellCount = board.findWordStartVertical(column, row, 1) - newWord.x + 1;
            if (cellCount < minWordLength) {
                return null;
            }
            newWord.y = row;
            newWord.cachedBytes = new byte[cellCount];
            newWord.cells = new GridSquare[cellCount];
            newWord.cellIndex = column - newWord.x;
            for (int cellIndex = 0; cellIndex < newWord.cachedBytes.length; cellIndex++) {
                GridSquare c = cols[newWord.x + cellIndex].cells[newWord.y];
                // Letter cells contribute their getFlags() value and every other cell gets 63, the
                // marker the rest of the class treats as an unfilled position.
                newWord.cachedBytes[cellIndex] = (byte) (c.type == SquareType.LETTER ? c.getFlags() : 63);
                newWord.cells[cellIndex] = c;
            }
        } else {
            int column = oldWord.x + wordOffset;
            int row = oldWord.y;
            CellArray cellsArray2 = cols[column];
            // Vertical counterpart: neighbours above and below the crossing cell are checked, and
            // the row searches bound the run.
            if (cellsArray2.cells[row - 1].type == SquareType.LETTER || cellsArray2.cells[row + 1].type == SquareType.LETTER) {
                return null;
            }
            newWord.y = board.findWordStartHorizontal(column, row, -1);
            int cellCount = board.findWordStartHorizontal(column, row, 1) - newWord.y + 1;
            if (cellCount < minWordLength) {
                return null;
            }
            newWord.x = column;
            newWord.cachedBytes = new byte[cellCount];
            newWord.cells = new GridSquare[cellCount];
            newWord.cellIndex = row - newWord.y;
            for (int cellIndex = 0; cellIndex < newWord.cachedBytes.length; cellIndex++) {
                GridSquare c = cols[newWord.x].cells[newWord.y + cellIndex];
                newWord.cachedBytes[cellIndex] = (byte) (c.type == SquareType.LETTER ? c.getFlags() : 63);
                newWord.cells[cellIndex] = c;
            }
        }
        return newWord;
    }

    /**
     * Chooses a start and a length inside the slot from buildCrossingWord and asks owner.findMatch
     * to fill it. Starts are cycled until one yields a match or the cycle returns to initialStart;
     * a null result means nothing fitted.
     */
    private GridWord placeWord(PuzzleGrid board,GridWord wordTemplate) {
        GridWord word = new GridWord(board);
        word.orientation = wordTemplate.orientation;
        int cachedBytesLength = wordTemplate.cachedBytes.length;
        int spaceAfter = cachedBytesLength - wordTemplate.cellIndex;
        int spaceBefore = wordTemplate.cellIndex + 1;
        int cols = board.getColumns();
        int rows = board.getRows();
        int lastStart;
        // lastStart is the latest start still leaving room for a minimum-length word. If at least
        // minWordLength cells run from the crossing to the slot end, the word may begin at the
        // crossing itself.
        if (spaceAfter - minWordLength + 1 > 0) {
            lastStart = wordTemplate.cellIndex;
        } else {
            lastStart = Math.max(0, wordTemplate.cellIndex - minWordLength + 1);
        }
        // firstStart is the earliest start from which a maxWordLength word still reaches the
        // crossing cell. For a 10-cell slot with cellIndex 4, min 3 and max 6: spaceBefore 5,
        // spaceAfter 6, firstStart 0, lastStart 4.
        int firstStart = Math.max(0, spaceBefore - maxWordLength);
        int lengthLimit = Math.min(maxWordLength, cachedBytesLength);
        int targetLength = pickRandomLength(minWordLength, lengthLimit, maxRanking);
        // Continuing that example with a targetLength of 4: startForTarget is 1, lowStart is 1 and
        // highStart is 4, so start is drawn from 1..4. If lowStart exceeds highStart, the wider
        // firstStart..lastStart range is used instead.
        int startForTarget = spaceBefore - targetLength;
        int lowStart = Math.max(firstStart, startForTarget);
        int highStart;
        if (spaceAfter - targetLength + 1 > 0) {
            highStart = wordTemplate.cellIndex;
        } else {
            highStart = Math.max(0, startForTarget);
        }
        int start;
        if (lowStart <= highStart) {
            start = this.random.nextInt(highStart - lowStart + 1) + lowStart;
        } else {
            start = this.random.nextInt(lastStart - firstStart + 1) + firstStart;
        }
        // include a filled cell directly before the start
        if (start > 0 && wordTemplate.cachedBytes[start - 1] != (byte) 63) {
            start--;
        }
        int initialStart;
        // Codeword puzzles reload the board's letter set into the filler strategy before every
        // placement, so matching sees the current remaining letters.
        if (puzzleType==PuzzleType.CODEWORD) {
            this.fillerStrategy.loadLetters(board.getLettersBytes(), board.getRemainingCount());
            initialStart = start;
        } else if (puzzleType==PuzzleType.CROSSWORD) {
            initialStart = wordTemplate.cellIndex;
            int shift = initialStart - start;
            int crosswordLength = spaceAfter;
            int lastIndex = cachedBytesLength - 1;
            // words touching the grid edge are stretched to reach it
            if ((firstStart == 0 && start == 1 && wordTemplate.cells[0].column == 1 && wordTemplate.orientation==Orientation.HORIZONTAL) || (firstStart == 0 && start == 1 && wordTemplate.cells[0].row == 1 && wordTemplate.orientation==Orientation.VERTICAL)) {
                crosswordLength = targetLength;
                initialStart = 0;
            } else if (targetLength < lengthLimit
                    && start + targetLength == lastIndex
                    && wordTemplate.cells[lastIndex].column == cols
                    && wordTemplate.orientation==Orientation.HORIZONTAL) {
                crosswordLength = targetLength + 1;
                initialStart = start;
            } else if (targetLength < lengthLimit
                    && start + targetLength == lastIndex
                    && wordTemplate.cells[lastIndex].row == rows
                    && wordTemplate.orientation==Orientation.VERTICAL) {
                crosswordLength = targetLength + 1;
                initialStart = start;
            } else if (shift > 0 && shift <= 1 && firstStart == 0 && crosswordLength >= minWordLength) {
                if (targetLength <= crosswordLength) {
                    crosswordLength = targetLength;
                }
            } else {
                initialStart = start;
                crosswordLength = targetLength;
            }
            // If the cell just before the end of the chosen span already holds a letter, the
            // target is shortened by one.
            if (crosswordLength > minWordLength && wordTemplate.cachedBytes[(initialStart + crosswordLength) - 2] != (byte) 63) {
                targetLength = crosswordLength - 1;
            } else {
                targetLength = crosswordLength;
            }
        } else {
            initialStart = start;
        }
        // For word and number puzzles, targetLength becomes the last candidate length within
        // range, steering placement towards a second word for a length used only once.
        if ((puzzleType == PuzzleType.WORD_PUZZLE||puzzleType == PuzzleType.NUMBER_PUZZLE) && candidates.size() > 0) {
            for (int candidateIndex = 0; candidateIndex < candidates.size(); candidateIndex++) {
                int l = ((Integer) candidates.get(candidateIndex)).intValue();
                if (l >= minWordLength && l <= lengthLimit) {
                    targetLength = l;
                }
            }
        }
        while (true) {
            // shortest is at least the distance from start to the crossing cell and at least
            // minWordLength; longest is bounded by the cells left in the slot and by
            // maxWordLength.
            int shortest = Math.max(wordTemplate.cellIndex - start, minWordLength);
            int remaining = cachedBytesLength - start;
            int longest = Math.min(remaining, maxWordLength);
            if (shortest > longest) {
                return null;
            }
            if (targetLength == -1 || targetLength < shortest || targetLength > longest) {
                targetLength = pickRandomLength(shortest, longest, maxRanking);
            }
            int length = targetLength;
            int lap = 1;
            // a length fits when the word ends at the template end or before an empty cell
            while (length >= remaining
                    || wordTemplate.cachedBytes[start + length] == (byte) 63
                    || (++length != targetLength && length <= longest)) {
                boolean allowed = true;
                if (preferredLengths!=null){
                    allowed = false;
                    for (int j=0;j<preferredLengths.length;j++){
                        if (length==preferredLengths[j]){
                            allowed = true;
                            break;
                        }
                    }
                }
                if (allowed) {
                    if (word.orientation==Orientation.HORIZONTAL) {
                        word.x = wordTemplate.x + start;
                        word.y = wordTemplate.y;
                    } else {
                        word.x = wordTemplate.x;
                        word.y = wordTemplate.y + start;
                    }
                    word.cachedBytes = new byte[length];
                    System.arraycopy(wordTemplate.cachedBytes, start, word.cachedBytes, 0, length);
                    // Horizontal words in languages that are not left-to-right are matched with
                    // their pattern reversed, copied out through reverseBuffer first.
                    if (!language.isLeftToRight() && word.orientation==Orientation.HORIZONTAL) {
                        for (int cellIndex = 0; cellIndex < word.cachedBytes.length; cellIndex++) {
                            reverseBuffer[cellIndex] = word.cachedBytes[cellIndex];
                        }
                        for (int cellIndex = 0; cellIndex < word.cachedBytes.length; cellIndex++) {
                            word.cachedBytes[(word.cachedBytes.length - cellIndex) - 1] = reverseBuffer[cellIndex];
                        }
                    }
                    if (owner.findMatch(length, word)) {
                        return word;
                    }
                }
                failedAttempts++;
                // Failed lengths cycle upward and wrap from longest to shortest. The first return
                // to targetLength only sets lap to 2, so the cycle runs twice before breaking.
                // With shortest 3, longest 6 and target 5, the order is 5,6,3,4,5,6,3,4.
                if (++length > longest) {
                    length = shortest;
                }
                if (length == targetLength) {//looped around
                    if (lap != 1) {
                        break;
                    }
                    lap = 2;
                }
            }
            // A lastStart of 0 leaves only start 0, so there is no other start to try.
            if (lastStart == 0) {
                return null;
            }
            // Starts advance modulo lastStart+1, skipping any start right after a letter. With
            // lastStart 4, start 4 wraps to 0. Reaching initialStart again ends the search, and
            // the next start picks a fresh random length.
            start++;
            int wrap = lastStart + 1;
            start %= wrap;
            if (start > 0 && wordTemplate.cachedBytes[start - 1] != (byte) 63) {
                start++;
                start %= wrap;
            }
            if (start == initialStart) {
                return null;
            }
            targetLength = -1;
        }
    }

    /**
     * Produces the seed word. Its length, orientation and position are chosen at random, and its
     * pattern is all 63 so findMatch may pick any word.
     */
    private GridWord createFirstWord(PuzzleGrid board) {
        GridWord firstWord = new GridWord(board);
        // With both Config flags set and the forced word resolved, the word is centred. On width
        // 11 a 5-letter word gets x = (11-5)/2+1 = 4, filling columns 4 to 8.
        if (Config.cheat&&Config.allEasy) {
            String topWord=NameCache.resolve(language.getLanguageCode(),Config.forcedWordId);
            if (topWord!=null){
                firstWord.cachedBytes = language.toBytes(topWord);

                if (width2 >= firstWord.cachedBytes.length) {
                    firstWord.orientation = Orientation.HORIZONTAL;
                    firstWord.y = (height2 / 2) + 1;
                    firstWord.x = ((width2 - firstWord.cachedBytes.length) / 2) + 1;
                } else {
                    firstWord.orientation = Orientation.VERTICAL;
                    firstWord.x = (width2 / 2) + 1;
                    firstWord.y = ((height2 - firstWord.cachedBytes.length) / 2) + 1;
                }
                return firstWord;
            }
        }

        int wordLength;
        // The loop repeats with fresh random choices until findMatch succeeds. Its only exit is
        // through a successful match, and the progress retrying flag stays set while attempts keep
        // failing.
        do {
            firstWord.orientation = random.nextBoolean() ? Orientation.HORIZONTAL : Orientation.VERTICAL;
            // A preferred length that does not fit the chosen orientation flips it. The other
            // direction is not checked against the length.
            if (preferredLengths!=null){
            	wordLength = preferredLengths[random.nextInt(preferredLengths.length)];
            	if (firstWord.orientation==Orientation.HORIZONTAL&&wordLength>width2){
            		firstWord.orientation=Orientation.VERTICAL;
            	}else if (firstWord.orientation==Orientation.VERTICAL&&wordLength>height2){
            		firstWord.orientation=Orientation.HORIZONTAL;
            	}
            }else if (firstWord.orientation==Orientation.HORIZONTAL) {
                wordLength = pickRandomLength(Math.max(3,minWordLength), Math.min(width2, maxWordLength), maxRanking);
            } else {
                wordLength = pickRandomLength(Math.max(3,minWordLength), Math.min(height2, maxWordLength),maxRanking);
            }
            // Crossword seeds sit in one of the four corners. A horizontal word of length 5 on
            // width 11 placed on the right starts at x=7 and ends at column 11.
            if (puzzleType == PuzzleType.CROSSWORD) {
                if (firstWord.orientation==Orientation.HORIZONTAL) {
                    switch (random.nextInt(4)) {
                        case 0:
                            firstWord.x = 1;
                            firstWord.y = 1;
                            break;
                        case 1:
                            firstWord.x = 1;
                            firstWord.y = height2;
                            break;
                        case 2:
                            firstWord.x = (width2 - wordLength) + 1;
                            firstWord.y = 1;
                            break;
                        case 3:
                            firstWord.x = (width2 - wordLength) + 1;
                            firstWord.y = height2;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (random.nextInt(4)) {
                        case 0:
                            firstWord.x = 1;
                            firstWord.y = 1;
                            break;
                        case 1:
                            firstWord.x = 1;
                            firstWord.y = (height2 - wordLength) + 1;
                            break;
                        case 2:
                            firstWord.x = width2;
                            firstWord.y = 1;
                            break;
                        case 3:
                            firstWord.x = width2;
                            firstWord.y = (height2 - wordLength) + 1;
                            break;
                        default:
                            break;
                    }
                }
            } else if (firstWord.orientation==Orientation.HORIZONTAL) {
                // Other puzzle types place the word anywhere it fits. For a horizontal word, x is
                // drawn from 1..width-length+1 and y from 1..height.
                firstWord.x = random.nextInt((width2 - wordLength) + 1) + 1;
                firstWord.y = random.nextInt(height2) + 1;
            } else {
                firstWord.x = random.nextInt(width2) + 1;
                firstWord.y = random.nextInt((height2 - wordLength) + 1) + 1;
            }
            colParityEven = (firstWord.x % 2) == 0;
            rowParityEven = (firstWord.y % 2) == 0;
            firstWord.cachedBytes = new byte[wordLength];
            for (int i = 0; i < wordLength; i++) {
                firstWord.cachedBytes[i] = (byte) 63;
            }
            if (owner.findMatch(wordLength, firstWord)) {
                owner.getGame().getProgress().setRetrying(false);
                return firstWord;
            }
            System.out.println("PANIC CAN NOT FIND FIRST WORD OF LENGTH " + wordLength);
            owner.getGame().getProgress().setRetrying(true);
        } while (true);
    }

    // Removes a word that crosses exactly one other word and queues the affected words again
    private void queueCrossings(PuzzleGrid board, GridWord newWord) {
        // Scans newWord's cells for words of the other orientation and stops at the second one,
        // because only words with a single crossing are removed.
        GridWord crossingWord=null;
        boolean isHorizontal = newWord.orientation==Orientation.HORIZONTAL, multipleCrossings=false;

        for (int i = 0; i < newWord.cells.length; i++) {
            GridSquare c = newWord.cells[i];
            if (isHorizontal) {
                if (c.getVerticalWord()!=null){
                	if (crossingWord!=null){
                		multipleCrossings = true;
                		break;
                	}
                    crossingWord = c.getVerticalWord();
                }
            }
            if (!isHorizontal) {
            	if (c.getHorizontalWord()!=null){
	                if (crossingWord!=null){
	                	multipleCrossings = true;
	                	break;
	                }
                	crossingWord = c.getHorizontalWord();
            	}
            }
        }
        if (multipleCrossings){
        	return;
        }
        // A word with no crossing at all is still removed, after a console message.
        if (crossingWord==null){
        	System.out.println("Unexpected no crossing word");
        	commitWord(board,newWord);
        	return;

        }
        // Each crossing word allows at most three such removals through its stepCount.
        if (crossingWord.stepCount>2){
        	return;
        }

        commitWord(board,newWord);
        crossingWord.stepCount++;

        // After removal, any word of newWord's orientation still recorded on its cells is queued
        // once, as is the crossing word, so they get another chance at new crossings.
        for (int i = 0; i < newWord.cells.length; i++) {
            GridSquare c = newWord.cells[i];

            if (isHorizontal) {
            	if (c.getHorizontalWord()!=null){
            		if(!pendingWords.contains(c.getHorizontalWord())){
            			pendingWords.add(c.getHorizontalWord());
            		}
            	}
            }
            if (!isHorizontal) {
            	if (c.getVerticalWord()!=null){
            		if(!pendingWords.contains(c.getVerticalWord())){
            			pendingWords.add(c.getVerticalWord());
            		}
            	}
            }
        }
        if(!pendingWords.contains(crossingWord)){
    		pendingWords.add(crossingWord);
    	}


    }
    /**
     * Takes newWord off the board and keeps the candidates invariant of lengths used by exactly
     * one word. Other words of the same length are counted before removal.
     */
    private void commitWord(PuzzleGrid board, GridWord newWord){
    	int l = newWord.cells.length;
        int count = 0;
        ArrayList words = board.getWords();
        for (int j=0;j<words.size();j++) {
        	GridWord wd = (GridWord) words.get(j);
        	if (l==wd.cells.length && wd != newWord) {
        		count++;
        	}
        }
        // No other word of that length means the length is no longer used at all. Exactly one
        // remaining word makes it a single-use length again, so it returns to candidates and
        // leaves others.
        if (count == 0) {
            candidates.remove(new Integer(l));
        } else if (count == 1) {
            candidates.add(new Integer(l));
            others.remove(new Integer(l));
        }
        board.removeWord(newWord);
        // Words flagged dirtyA have their offsetX written to the filler strategy, which getBuffer
        // returns.
        if (newWord.dirtyA) {
            getBuffer().writeShort(newWord.offsetX);
        }
    }

    @Override
    public void init(PuzzleGrid board) {
        board.resizeGrid();
    }

    /**
     * Resets all per-board state, seeds a new board and runs the queue loop in passes until growth
     * stops. It then finishes the board and returns it.
     */
    @Override
    public PuzzleGrid getBoard() {
        boolean isVps = puzzleType==PuzzleType.WORD_PUZZLE||puzzleType==PuzzleType.NUMBER_PUZZLE;
        candidates.clear();
        others.clear();
        failedAttempts = 0;
        stalledPasses = 0;
        pendingWords.clear();
        PuzzleGrid board = new PuzzleGrid(null, language, width2, height2,puzzleType);
        // Existing words are passed to the filler only when keepExistingGrid is set; otherwise
        // null is passed.
        fillerStrategy.setExistingWords(keepExistingGrid ? board.getWords() : null);
        fillerStrategy.reset();
        if (Config.loggingTask>3){
        	System.out.println("Generating Grid, max ranking: "+fillerStrategy.getMaxRanking());
        }

        long startTime = System.currentTimeMillis();
        GridWord firstWord = createFirstWord(board);
        owner.setOffset(board, firstWord);
        int wordsAdded;
        fillerStrategy.setRepeatPass(false);
        int passes=0,lastPassed=-1;


        if (isVps) {
            candidates.add(Integer.valueOf(firstWord.cachedBytes.length));
        }
        pendingWords.addLast(firstWord);
        while (true) {
            // Each dequeued word is tried as a crossing source. Word and number puzzles use the
            // sequential order, and other types use the parity sweeps.
            if (!pendingWords.isEmpty()) {
                GridWord wordToTry = (GridWord) pendingWords.removeFirst();
                wordsAdded = isVps ? placeWordsSequential(board, wordToTry) : placeWordsInterleaved(board, wordToTry);
                // For word and number puzzles, a word that gained no crossings may be removed
                // through queueCrossings, but only before the third stalled pass.
                if (wordsAdded == 0 && isVps && stalledPasses<3) {
                    queueCrossings(board, wordToTry);
                }
            } else {
                // An empty queue ends word and number puzzles at once when isAllowed(board, 0)
                // accepts the board.
                if (isVps && isAllowed(board,0)) {
                    break;
                }
                fillerStrategy.setRepeatPass(true);
                fillerStrategy.setEntries(board.getWords());
                if (lastPassed==-1) {
                    lastPassed = board.getWords().size();
                    System.out.println("Words Added in Pass "+(passes+1)+":" + board.getWords().size());
                } else {
                	System.out.println("Words Added in Pass "+(passes+1)+":" + (board.getWords().size() - lastPassed) );
                	// The difference is the net change in word count, so removals from
                	// queueCrossings can offset additions. A zero pass ends the run for other
                	// puzzle types; word and number puzzles instead count a stalled pass until
                	// three have passed or the board is accepted.
                	if ((board.getWords().size() - lastPassed)==0){
                		if (!isVps||stalledPasses==3||isAllowed(board,0)){
                			break;
                		}else{
                			stalledPasses++;
                		}

                	}
                    lastPassed = board.getWords().size();

                }
                // Every board word is queued again, so the next pass retries all cells, including
                // ones that failed earlier.
                pendingWords.addAll(board.getWords());
                passes++;
            }
        }
        System.out.println("Words Added: " + board.getWords().size());
        board.printMissingLetters();
        System.out.println("Failed Attempts To Find Word: " + failedAttempts);
        System.out.println("Time Taken to generate grid: " + (System.currentTimeMillis() - startTime));
        board.blackenEmptyCells();

        // Word texts are decoded from the cached bytes only for word, number and crossword
        // puzzles.
        if (isVps || puzzleType == PuzzleType.CROSSWORD) {
            ArrayList words = board.getWords();
            for (int i = 0; i < words.size(); i++) {
                GridWord w = (GridWord) words.get(i);
                w.setWord(language.decode(w.cachedBytes));
            }
        }
        // The hint count is the number of words crossed by exactly one other word; the inner scan
        // stops at the second crossing since more do not matter.
        if (isVps) {
            ArrayList boardWords = board.getWords();
            int hintCount = 0;
            for (int i = 0; i < boardWords.size(); i++) {
                GridWord w = (GridWord) boardWords.get(i);
                boolean horizontal = w.orientation==Orientation.HORIZONTAL;
                int changes = 0;
                int j = 0;
                // count crossing words, stopping at the second one
                while (j < w.cells.length) {
                    GridSquare cell = w.cells[j];
                    if ((horizontal && cell.getVerticalWord()!=null)
                            || (!horizontal && cell.getHorizontalWord()!=null)) {
                        changes++;
                        if (changes>=2){
                        	break;
                        }
                    }
                    j++;
                }
                if (changes == 1) {
                    hintCount++;
                }
            }
            board.setHintCount(hintCount);
        }
        return board;
    }

    /**
     * Returns the filler strategy, which commitWord also writes removed word offsets into.
     */
    @Override
    public Buffer getBuffer() {
        return fillerStrategy;
    }


    /**
     * Word and number puzzles score the word count minus the hint count set by getBoard; other
     * types score the plain word count.
     */
    @Override
    public int scoreOf(PuzzleGrid board) {
    	if (puzzleType==PuzzleType.WORD_PUZZLE||puzzleType==PuzzleType.NUMBER_PUZZLE){
        	return board.getWords().size()-board.getHintCount();
         }else{
            return board.getWords().size();
         }
    }

    /**
     * Uses the candidates invariant: true only for word and number puzzles where some length is
     * still used by exactly one word.
     */
    public boolean hasPendingLengths() {
        boolean isVps = puzzleType==PuzzleType.WORD_PUZZLE||puzzleType==PuzzleType.NUMBER_PUZZLE;
        return isVps&&candidates.size() > 0;
    }

}
