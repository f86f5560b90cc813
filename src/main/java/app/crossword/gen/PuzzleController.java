/*
 * Sets up a puzzle generator from a dictionary and puzzle settings, then hands most board, answer
 * and progress calls to the chosen solver held in solverListener. The constructor picks a
 * JigsawSolver, wired to its AnswerBuffer, for unseeded jigsaw or codeword puzzles and a
 * CrosswordGenerator otherwise, and makes this controller the solver's mutator. InputListener
 * accepts one input per reset and then asks redraw to store progress. redraw and getBoard do extra
 * work only while dirty is set.
 */
package app.crossword.gen;

import java.util.ArrayList;
import app.dictionary2.DictionaryData;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;

public abstract class PuzzleController extends BaseGridFiller {

    /**
     * Phase 0 accepts one input; handleInput then moves it to 1, and later inputs return false
     * until onReset puts it back to 0.
     */
    public class InputListener implements PuzzleListener{

        private int phase =0;

        @Override
        public void onReset() {
            phase =0;
            redraw();
        }

        @Override
        public boolean handleInput(PuzzleGrid grid) {
            if(phase ==1)
                return false;
            phase ++;
            hasInput =1;
            // Only an AnswerBuffer is handled: with clues it redraws, without clues it sets depth
            // 1, and either way the input counts as accepted.
            if(solverListener.getBuffer() instanceof AnswerBuffer)
            {
                AnswerBuffer buf = (AnswerBuffer) solverListener.getBuffer();
                if(buf.isHasClues())
                    redraw();
                else
                    buf.setDepth(1);
                return true;
            }
            return false;
        }

        @Override
        public void onFinish() {
            phase =1;
            redraw();
        }
    }
    boolean linkedMode=false;
    private PuzzleListener inputListener;
    private int hasInput =0;
    private boolean dirty =false;
    private PuzzleSettings puzzle2;
    private int startIndex;
    public PuzzleController(DictionaryData dict, PuzzleSettings puzzle, PuzzleType type )
    {
        super(dict,puzzle,type);


        this.puzzle2 = puzzle;
        // && binds tighter than ||, so this reads (jigsaw, no seed, collator available) or
        // (codeword, no seed, no given letters, collator available).
        if((type == PuzzleType.JIGSAW ) && puzzle.getSeed() == null && dict.getCollator().isAvailable()
                || ((type == PuzzleType.CODEWORD ) && puzzle.getSeed() == null && !puzzle.hasGivenLetters() && dict.getCollator().isAvailable()
            )){
            // startIndex keeps its default of 0 when the CrosswordGenerator branch is taken.
            startIndex = puzzle.getDepth();
            JigsawSolver filler2 = new JigsawSolver(dict,puzzle, type,startIndex);
            solverListener = filler2;

            AnswerBuffer buf = (AnswerBuffer) filler2.getBuffer();
            buf.attachListener(this);

            dirty = false;
            buf.setFinished(false);
            // In linked mode loadWord gives words found in the buffer a wordIndex of -1.
            linkedMode = buf instanceof WordSampler;
        } else{
            dirty = false;
            solverListener = new CrosswordGenerator(dict, puzzle, type,puzzle.getDepth());

        }
        solverListener.setMutator(this);
        inputListener = new InputListener();
    }


    @Override
    public int countErrors(PuzzleGrid grid) {
        return 0;
    }


    public void redraw()
    {
        if(!dirty)return;
        // The stored level is startIndex plus hasInput: with depth 3 and one handled input it
        // stores 4.
        puzzle.getProgressStore().store(puzzle,startIndex+hasInput,0,progressState);
    }

    @Override
    public boolean checkAnswer(PuzzleGrid grid, int index) {

        return solverListener.isAllowed(grid,index);
    }

    @Override
    public PuzzleGrid getBoard() {
        if(dirty)
            markUsedLetters(puzzle2.getStyle(),true);
        return solverListener.getBoard();
    }

    @Override
    public void clearSelection(int index) {

    }

    @Override
    public double getProgress() {
        return solverListener.getBuffer().getRatio();
    }

    @Override
    public boolean loadWord(int index, GridWord word) {


        // The score is reset, so the pendingWord branch below runs only if the score changes
        // between here and that check.
        lastScore =lastCount = pendingWord.score =-1;
       int result3 = solverListener.getBuffer().indexOf(word.cachedBytes);

        if(result3 !=-1 ) {
            // A buffer hit replaces the word's bytes with readBytes(1, index) rather than keeping
            // the looked-up bytes.
            word.cachedBytes = solverListener.getBuffer().readBytes(1,index);
            word.wordIndex = linkedMode ? -1: result3;
            word.thingType =1;
            return true;
        }
        else if(pendingWord.score != -1) {
            word.cachedBytes = new byte[pendingWord.length];
            System.arraycopy(pendingWord.data,pendingWord.offset,word.cachedBytes,0,pendingWord.length);
            word.wordIndex = pendingWord.score;
            word.length = pendingWord.length;
            word.thingType =1;
            // The expected length is score / 100000 + 1: a score of 412345 means 5 letters. A
            // mismatch is only printed, and the word is still accepted.
            if(word.length != ((pendingWord.score/100000) +1) ){
                System.out.println("BIG PROBLEM: Wordlength "+pendingWord.length+" does not match expected for index");
            }
            return true;
        }

        return false;
    }

    @Override
    public void loadBoard(PuzzleGrid grid, PuzzleSettings s) {
        super.loadBoard(grid, s);
        // Number puzzles get no wikiLink; other words are linked through their wordIndex.
        if(s.getSource() != PuzzleType.NUMBER_PUZZLE ) {
            for (GridWord word : (ArrayList<GridWord>) grid.getWords()){
                if(puzzle !=null)
                    word.wikiLink = puzzle.getWordFromId(word.wordIndex, true);


            }
        }

        // The solver is initialised only after the base class has loaded the grid and links are
        // set.
        solverListener.init(grid);
    }

    @Override
    public void onBoardChanged(PuzzleGrid grid) {

    }

    @Override
    public boolean tryPlace(SampleBuffer buf, int existingCount, int count, int position) {
        // Without length limits, a set pendingIndex adds a distinct byte and rejects the
        // placement; otherwise it is accepted.
        if(lengthLimits != null) return super.tryPlace(buf, existingCount, count, position);
        if(pendingIndex !=-1){
            appendDistinctByte(buf);
            return false;
        }
        return true;
    }

    @Override
    public ArrayList getHighlights(PuzzleGrid grid) {
        return null;
    }

    @Override
    public boolean isSolved() {
        // A JigsawSolver always reports false here.
        if(solverListener instanceof  CrosswordGenerator)
        {
            return((CrosswordGenerator)solverListener).hasPendingLengths();
        }
        return false;
    }

    @Override
    public void onResume(PuzzleGrid grid, int index) {

    }

    @Override
    public final Rules getEngine() {
        return solverListener;
    }



    @Override
    public PuzzleListener getListener() {
        return inputListener;
    }


}
