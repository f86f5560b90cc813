/*
 * Drives the Codeword tutorial as a numbered series of sections on top of a CodewordScreen, taking
 * its keypad, board layer and tutorial panel in the constructor. start picks a word with at least
 * three distinct letters, preferring horizontal ones, and reshuffles until that word mixes shown
 * and hidden letters. It then chooses a target square and a wrong letter to demonstrate, and
 * records which letter cells are revealed. Each section rebuilds the board from that record
 * through applyStep, while updateStep queues finger gestures for action sections and message text
 * for the rest. getSectionText assembles each message from localized parts.
 */
package codeword;

import app.game.view.TutorialScreen;
import app.games.GameCatalog;
import app.games.StringUtils;
import app.games.TutorialOverlay;
import app.quiz.StudyItem;
import app.screen.Events;
import app.screen.GameView;
import app.screen.PanelScreen;
import app.ui.TextButton;
import app.selbefen.LetterBoard;
import app.selbefen.LetterCell;
import app.selbefen.WordPuzzleScreen;
import app.widget.Point;
import ads.core.LanguageIds;
import ads.core.Platform;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.SquareType;
import app.theme.PuzzleTheme;
import resources.ScreenConstants.ScreenIds;

import java.util.ArrayList;
import java.util.Iterator;

public class CodewordTutorialScreen extends TutorialScreen
{
    /**
     * Letter cells already revealed once start has finished choosing the word; applyStep hides
     * every other revealed cell, so only these stay shown in each section.
     */
    private ArrayList solvedClues = new ArrayList();
    private GridWord currentWord;
    private int sectionFinalClue;
    private WordPuzzleScreen game;
    private GridSquare targetCell;
    private CodewordScreen screen;
    private KeypadView boardView;
    private GridView boardLayer;
    PanelScreen tutorialScreen;
    /**
     * incorrectIndex, clueIndex, cellNumber and incorrectCell are set together by
     * findIncorrectLetter; if no square qualifies they keep their defaults of 0 and null.
     */
    private int incorrectIndex;
    private int clueIndex;
    /**
     * Set by findHintClue; it keeps its previous value, null at first, when no cell qualifies.
     */
    private LetterCell hintClue;
    private int sectionIntro;
    private int sectionLetters;
    private int sectionTargetCell;
    private int sectionRowCheck;
    private int sectionHighlight;
    private int sectionSelectClue;
    private int sectionClues;
    private int sectionCorrect;
    private int sectionSelectSecond;
    private int sectionEnterLetter;
    private int sectionFinish;
    private int sectionSolve;
    private int sectionCheckWord;
    private int sectionWordCheck;
    private int cellNumber;
    private GridSquare incorrectCell;

    public CodewordTutorialScreen(GameView paramGameView)
    {
        super("CodewordTutorial", paramGameView);
        // The view must be a CodewordScreen, or the cast throws ClassCastException; the keypad,
        // board layer and tutorial panel are fetched once here.
        this.screen = ((CodewordScreen)paramGameView);
        this.boardView = this.screen.getKeypadView();
        this.boardLayer = this.screen.getBoardLayer();
        this.tutorialScreen = this.screen.getTutorialScreen();
        this.sectionStart = 0;
        // Sections run consecutively from sectionStart 0: intro 1, letters 2, target cell 3, row
        // check 4, highlight 5, clues 6, select clue 7, enter letter 8, select second 9, word
        // check 10, final clue 11, check word 12, finish 13, solve 14, correct 15, notice 16,
        // title 17 and description 18, with lastSection at 19. The range checks in applyStep rely
        // on this order.
        this.sectionIntro = (1 + this.sectionStart);
        int i = 1 + this.sectionIntro;
        this.sectionLetters = i;
        this.sectionTargetCell = (1 + this.sectionLetters);
        this.sectionRowCheck = (2 + this.sectionLetters);
        this.sectionHighlight = (3 + this.sectionLetters);
        this.sectionClues = (4 + this.sectionLetters);
        this.sectionSelectClue = (5 + this.sectionLetters);
        this.sectionEnterLetter = (6 + this.sectionLetters);
        this.sectionSelectSecond = (7 + this.sectionLetters);
        this.sectionWordCheck = (8 + this.sectionLetters);
        this.sectionFinalClue = (9 + this.sectionLetters);
        this.sectionCheckWord = (10 + this.sectionLetters);
        this.sectionFinish = (11 + this.sectionLetters);
        this.sectionSolve = (12 + this.sectionLetters);
        this.sectionCorrect = (13 + this.sectionLetters);
        this.sectionNotice = (14 + this.sectionLetters);
        this.sectionTitle = (15 + this.sectionLetters);
        this.lastSection = (17 + this.sectionLetters);
        this.sectionDescription = (16 + this.sectionLetters);
    }

    /**
     * Queues a slide from point to the cell's centre on the board, then a callback step there that
     * focuses the cell in the game; game must already be set by start.
     */
    private void slideToCell(Point point, final GridSquare cell)
    {
        Point localPoint = this.boardLayer.cellCenter(cell);
        addSlideStep(point, localPoint, true);
        addCallbackStep(localPoint, TutorialOverlay.GAP, false, new TutorialOverlay.OnFinish()
        {
            @Override
            public void run()
            {
                CodewordTutorialScreen.this.game.focusCell(cell);
            }
        });
    }

    /**
     * Scans the board row by row, left to right, and keeps the first letter square that meets
     * three tests: its letter cell is hidden, it is still empty (letter -1), and its letter
     * appears in at least three grid squares. A letter used only twice is passed over.
     */
    private void findHintClue()
    {
        PuzzleGrid crosswordGrid = this.game.getGrid();
        LetterBoard letterGrid =  this.game.getSelection();
        for (int row = 0; row < this.game.getHeight(); row++)
        {
            for (int col = 0; col < this.game.getWidth(); col++)
            {
                // The grid is stored by column, so the column index comes first.
                GridSquare square = crosswordGrid.getCellColumns()[col].cells[row];
                if (square.type == SquareType.LETTER)
                {
                    LetterCell cell = letterGrid.getCellAt(square.getSolutionIndex());
                    if ((!cell.isRevealed()) && (cell.getLetter() == -1) && (crosswordGrid.countCellsWithValue(square.getSolutionIndex()) >= 3))
                    {
                        this.hintClue = cell;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Walks the tutorial word's squares in order, skipping the target square and any square whose
     * letter is revealed. For the first remaining square it takes the first open, used letter cell
     * on the board whose solution differs from that square's letter. That other solution becomes
     * the wrong letter to enter (incorrectIndex), the square's letter cell index becomes
     * clueIndex, and the square's letter becomes cellNumber.
     */
    private void findIncorrectLetter()
    {
        LetterBoard letterGrid = this.game.getSelection();
        GridSquare[] arrayOfGridSquare;
        arrayOfGridSquare = this.currentWord.cells;
        for (int i = 0; i < arrayOfGridSquare.length; i++)
        {
            GridSquare square = arrayOfGridSquare[i];
            if (square == this.targetCell) {
                continue;
            }
            LetterCell cell = letterGrid.getCellAt(square.getSolutionIndex());
            if(cell.isRevealed()) {
                continue;
            }
            for(int k = 0; k < letterGrid.getCellCount(); k++)
            {
                LetterCell cell1 = letterGrid.getCells()[k];
                // The test against the target's letter depends only on the square, so a square
                // that shares the target's letter never yields a match and the scan moves on to
                // the next square.
                if (cell1.getSolution() != square.getSolutionIndex() && !cell1.isRevealed() && square.getSolutionIndex() != this.targetCell.getSolutionIndex() && !cell1.isUnused())
                {
                    this.incorrectIndex = cell1.getSolution();
                    this.clueIndex = cell.getIndex();
                    this.cellNumber = square.getSolutionIndex();
                    this.incorrectCell = square;
                    System.out.println("Incorrect letter index: " + this.incorrectIndex);
                    return;
                }
            }
        }
    }

    /**
     * Only words with at least three distinct letters count, and the first such word starts as the
     * choice. A horizontal word replaces a non-horizontal choice, and between two non-horizontal
     * words the earlier stays. Between horizontal words the later one wins if it reaches five
     * squares where the current one is shorter; or if it lies at y 1 to 3 while the current one
     * lies outside that range or is shorter; or if both lie outside that range and the current one
     * has a larger y or is shorter.
     */
    private void chooseTutorialWord()
    {
        GridWord currentWord = null;
        ArrayList words = this.game.getGrid().getWords();
        for (Iterator iterator = words.iterator(); iterator.hasNext();)
        {
            GridWord word = (GridWord)iterator.next();
            // The tutorial shows a letter of the word and hides two others, the target's and the
            // one a wrong letter is entered for.
            if (countLetters(word, false) < 3) {
                continue;
            }
            if (currentWord == null) {
                currentWord = word;
                continue;
            }

            if ((currentWord.orientation != Orientation.HORIZONTAL) && (word.orientation == Orientation.HORIZONTAL))
            {
                currentWord = word; continue;
            }

            if (word.orientation == Orientation.HORIZONTAL)
            {
                // For example, a current 6-square word at y 0 gives way to a 4-square word at y 2
                // through the second clause, but a word at y 5 does not replace a 6-square word at
                // y 2.
                if (((currentWord.cells.length < 5) && (word.cells.length >= 5)) ||
                        ((word.y >= 1) && (word.y <= 3) &&
                                ((currentWord.y < 1) || (currentWord.y > 3) || (currentWord.cells.length < word.cells.length))) ||
                        (((word.y < 1) || (word.y > 3)) &&
                                ((currentWord.y < 1) || (currentWord.y > 3)) &&
                                ((currentWord.y > word.y) || (currentWord.cells.length < word.cells.length))))
                {
                    currentWord = word;
                }
            }
        }

        this.currentWord = currentWord;
        // Reshuffle until the word shows some letters and still hides two different ones
        while (true)
        {
            int filled = countFilledCells(this.currentWord);
            if (filled == 0)
            {
                this.game.scrambleLetters();
                continue;
            }
            // The word needs at least one shown square, at least two hidden squares and at least
            // two distinct hidden letters; e.g. 5 squares with 1 shown leaves 4 hidden, which
            // passes if those 4 hold two different letters.
            if (this.currentWord.cells.length - filled >= 2 && countLetters(this.currentWord, true) >= 2) {
                break;
            }
            this.game.scrambleLetters();
        }
        this.targetCell = pickTargetCell(this.currentWord);
        if (this.targetCell == null)
        {
            for (Iterator iterator = words.iterator(); iterator.hasNext();)
            {
                GridWord crosswordWord = (GridWord)iterator.next();
                this.targetCell = pickTargetCell(crosswordWord);
                if (this.targetCell != null) {break;}
            }
        }
    }

    /**
     * Returns the word's hidden square whose letter occurs most often in the grid; on a tie the
     * earlier square stays, and a word with no hidden square gives null. With counts 2, 4 and 4
     * the second square wins.
     */
    private GridSquare pickTargetCell(GridWord word)
    {
        GridSquare[] arrayOfGridSquare;
        LetterBoard letterBoard;
        GridSquare bestSquare;

        arrayOfGridSquare = word.cells;
        letterBoard = this.game.getSelection();
        bestSquare = null;
        int bestCount = 0;
        for (int i = 0; i < arrayOfGridSquare.length; i++)
        {
            GridSquare square = arrayOfGridSquare[i];
            if (!letterBoard.getCellAt(square.getSolutionIndex()).isRevealed())
            {
                int count = this.game.getGrid().countCellsWithValue(square.getSolutionIndex());
                if ((bestSquare == null) || (count > bestCount))
                {
                    bestSquare = square;
                    bestCount = count;
                }
            }
        }
        return bestSquare;
    }

    /**
     * Counts the different letters of the word's squares; with hiddenOnly, of the squares whose
     * letter cell is not locked.
     */
    private int countLetters(GridWord word, boolean hiddenOnly)
    {
        LetterBoard letterBoard = this.game.getSelection();
        ArrayList letters = new ArrayList();
        for (int i = 0; i < word.cells.length; i++)
        {
            Integer letter = Integer.valueOf(word.cells[i].getSolutionIndex());
            // For solution indices 5, 7, 5, 9 the count is 3; with hiddenOnly set and letter 9
            // revealed, it drops to 2.
            if (!letters.contains(letter) && !(hiddenOnly && letterBoard.getCellAt(letter.intValue()).isRevealed()))
            {
                letters.add(letter);
            }
        }
        return letters.size();
    }

    /**
     * Counts revealed squares, not letters, so a shown letter used twice in the word counts twice.
     */
    private int countFilledCells(GridWord word)
    {
        GridSquare[] arrayOfGridSquare = word.cells;
        LetterBoard localLetterBoard = this.game.getSelection();
        int i = 0;
        int j = arrayOfGridSquare.length;
        for (int k = 0; k < j; k++)
        {
            GridSquare localGridSquare = arrayOfGridSquare[k];
            if (localLetterBoard.getCellAt(localGridSquare.getSolutionIndex()).isRevealed())
            {
                i++;
            }
        }
        return i;
    }

    /**
     * Rebuilds the board for the current section from scratch. Every revealed letter cell not
     * recorded in solvedClues is hidden again and the game cleared. The state for this.stepIndex
     * is then layered on: from row check onward the target's letter is entered, from enter letter
     * through final clue the wrong letter is placed at clueIndex, and at the correct step every
     * open letter is filled. Nothing from the previous section is kept beyond what runClear
     * leaves.
     */
    private void applyStep(int step)
    {
        LetterCell[] arrayOfLetterCell;
        // Cleared here; for message sections updateStep sets it again after this call.
        setPendingAdvance(false);
        LetterBoard localLetterBoard = this.game.getSelection();
        arrayOfLetterCell = localLetterBoard.getCells();
        for (int i = 0; i < arrayOfLetterCell.length; i++)
        {
            LetterCell localLetterCell2 = arrayOfLetterCell[i];
            if ((!this.solvedClues.contains(localLetterCell2)) && (localLetterCell2.isRevealed())) {
                localLetterCell2.setRevealed(false);
            }
        }
        this.game.runClear();
        localLetterBoard.select(-1);
        if (this.stepIndex >= this.sectionRowCheck) {
            selectCell(this.targetCell.getSolutionIndex());
        }
        if ((this.stepIndex >= this.sectionEnterLetter) && (this.stepIndex <= this.sectionFinalClue))
        {
            localLetterBoard.select(this.clueIndex);
            this.game.placeLetterAt(this.incorrectIndex);
        }
        if (this.stepIndex == this.sectionCorrect)
        {
            arrayOfLetterCell = localLetterBoard.getCells();
            int j = arrayOfLetterCell.length;
            for (int k = 0; k < j; k++)
            {
                LetterCell localLetterCell1 = arrayOfLetterCell[k];
                if ((localLetterCell1.isRevealed()) || (localLetterCell1.isUnused())) {
                    continue;
                }
                // At the correct step the clueIndex cell takes the wrong letter, the cell whose
                // solution is that wrong letter takes cellNumber, and every other open, used cell
                // takes its own solution.
                if (localLetterCell1.getIndex() == this.clueIndex)
                {
                    localLetterCell1.setLetter(this.incorrectIndex);
                    this.game.setCellLetter(localLetterCell1.getIndex(), this.incorrectIndex);
                    continue;
                }
                if (localLetterCell1.getSolution() == this.incorrectIndex)
                {
                    localLetterCell1.setLetter(this.cellNumber);
                    this.game.setCellLetter(localLetterCell1.getIndex(), this.cellNumber);
                    continue;
                }
                localLetterCell1.setLetter(localLetterCell1.getSolution());
                this.game.setCellLetter(localLetterCell1.getIndex(), localLetterCell1.getSolution());
            }
        }
        localLetterBoard.select(-1);
        // The solve step switches to the tutorial panel, handing the word back to the game and
        // finishing the tutorial, only when the panel is not already showing. Any other step
        // brings the game view back if needed and refreshes the screen.
        if (this.stepIndex == this.sectionSolve)
        {
            PanelScreen localPanelScreen = this.screen.getTutorialScreen();
            if (Events.Tracker.getCurrentScreen() != localPanelScreen)
            {
                this.game.setCurrentWord(this.currentWord);
                this.screen.finishTutorial();
                Events.Tracker.showScreen(localPanelScreen);
            }
        }
        else
        {
            if (app.screen.Events.Tracker.getCurrentScreen() != this.gameView) {
                Events.Tracker.showScreen(this.gameView);
            }
            this.screen.onStateChanged();
        }
    }

    /**
     * Selects the board cell that holds this letter value, then enters the same value through
     * placeLetterAt.
     */
    private void selectCell(int value)
    {
        LetterBoard localLetterBoard =  this.game.getSelection();
        localLetterBoard.select(localLetterBoard.getCellAt(value).getIndex());
        this.game.placeLetterAt(value);
    }

    /**
     * The panel sits a margin of 45 dp on tablets, or 20 dp otherwise, above the bottom of the
     * screen at the solve and correct steps, and above the bottom of the board at every other
     * step. For a board at top 100 px and 600 px high, a 200 px panel and a 40 px margin, y is 100
     * + 600 - 200 - 40 = 460.
     */
    @Override
    public int getPanelY()
    {
        int margin;
        if (Platform.instance.getConfig().isTablet()) {
            margin = 45;
        } else {
            margin = 20;
        }
        int y;
        if ((this.stepIndex == this.sectionSolve) || (this.stepIndex == this.sectionCorrect)) {
            y = this.screenHeight - getPanelHeight() - Platform.instance.getConfig().dpToPx(margin);
        } else {
            y = this.boardLayer.getTop() + this.boardLayer.getHeight() - getPanelHeight() - Platform.instance.getConfig().dpToPx(margin);
        }
        return y;
    }

    @Override
    public boolean isSkippable()
    {
        return false;
    }

    /**
     * Gestures are queued only when currentIndex is 0, before the base step update runs. Sections
     * with a gesture get slides, callbacks and waits on slot buttons, and any other section up to
     * getStepCount gets its message text and a rebuilt board.
     */
    @Override
    public void updateStep()
    {
        Point center = null;
        Point cellPoint = null;
        TextButton slotButton = null;
        if (this.currentIndex == 0)
        {
            if (this.stepIndex == this.sectionTargetCell)
            {
                int targetIndex = this.targetCell.getSolutionIndex();
                center = new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2);
                Point targetPoint = this.boardLayer.cellCenter(this.targetCell);
                // Slides from the target square to the keypad key for its letter, where the
                // callback enters that letter.
                Point keyPoint = this.boardView.cellCenter(targetIndex);
                slideToCell(center, this.targetCell);
                addSlideStep(targetPoint, keyPoint, true);
                addCallbackStep(keyPoint, TutorialOverlay.GAP, false, new TutorialOverlay.OnFinish()
                {
                    @Override
                    public void run()
                    {
                        CodewordTutorialScreen.this.selectCell(CodewordTutorialScreen.this.targetCell.getSolutionIndex());
                        CodewordTutorialScreen.this.screen.onStateChanged();
                    }
                });
            }
            else if (this.stepIndex == this.sectionHighlight)
            {
                center = new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2);
                Point targetPoint = this.boardLayer.cellCenter(this.targetCell);
                // This section points at the key after the last letter cell, at index
                // getCellCount; its callback advances the selection.
                Point keyPoint = this.boardView.cellCenter(this.game.getSelection().getCellCount());
                slideToCell(center, this.targetCell);
                addSlideStep(targetPoint, keyPoint, true);
                addCallbackStep(keyPoint, TutorialOverlay.GAP, false, new TutorialOverlay.OnFinish()
                {
                    @Override
                    public void run()
                    {
                        CodewordTutorialScreen.this.game.advanceSelection();
                    }
                });
            }
            else if (this.stepIndex == this.sectionSelectClue)
            {
                // The hint cell must be found before it is passed to setPreferredCell; the wait is
                // on the first slot button.
                findHintClue();
                this.game.setPreferredCell(this.hintClue);
                slotButton = this.screen.getSlotButtons()[0];
                addWaitStep(new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2), slotButton);
            }
            else if (this.stepIndex == this.sectionSelectSecond)
            {
                slotButton = this.screen.getSlotButtons()[1];
                addWaitStep(new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2), slotButton);
            }
            else if (this.stepIndex == this.sectionFinalClue)
            {
                center = new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2);
                slotButton = this.screen.getSlotButtons()[2];
                // Demonstrates twice, first at the target square and then at the square holding
                // the wrong letter, each time waiting on the third slot button.
                cellPoint = this.boardLayer.cellCenter(this.targetCell);
                Point incorrectPoint = this.boardLayer.cellCenter(this.incorrectCell);
                slideToCell(center, this.targetCell);
                addWaitStep(cellPoint, slotButton);
                slideToCell(slotButton.getCenter(), this.incorrectCell);
                addWaitStep(incorrectPoint, slotButton);
            }
            else if (this.stepIndex == this.sectionFinish)
            {
                this.game.setCurrentWord(null);
                center = new Point(this.gameView.getWidth2() / 2, this.gameView.getHeight() / 2);
                // cells[1] and cells[length - 2] exist because the chosen word has at least three
                // distinct letters and so at least three squares. The sweep between them runs for
                // 3.0 with the word cleared, and the callback then restores it.
                cellPoint = this.boardLayer.cellCenter(this.currentWord.cells[1]);
                Point sweepEnd = this.boardLayer.cellCenter(this.currentWord.cells[(-2 + this.currentWord.cells.length)]);
                addSlideStep(center, cellPoint, true);
                addTimedSlideStep(cellPoint, sweepEnd, false, 3.0D);
                addCallbackStep(sweepEnd, 10, true, new TutorialOverlay.OnFinish()
                {
                    @Override
                    public void run()
                    {
                        CodewordTutorialScreen.this.game.setCurrentWord(CodewordTutorialScreen.this.currentWord);
                        CodewordTutorialScreen.this.screen.onStateChanged();
                    }
                });
                addWaitStep(sweepEnd, this.screen.getSlotButtons()[2]);
                setPendingAdvance(true);
            }
            else if (this.stepIndex <= getStepCount())
            {
                // In message sections the text is shown and the board rebuilt; at the correct step
                // the game view is brought back first.
                if (this.stepIndex == this.sectionCorrect) {
                    app.screen.Events.Tracker.showScreen(this.gameView);
                }
                restart();
                showMessage(getSectionText(this.stepIndex));
                applyStep(this.stepIndex);
                // Pending advance ends true only for the letters, row check, clues, enter letter,
                // word check and check word sections. applyStep has just set it false, so this
                // line decides the final value.
                if ((this.stepIndex != this.sectionRowCheck) && (this.stepIndex != this.sectionLetters) && (this.stepIndex != this.sectionClues) && (this.stepIndex != this.sectionEnterLetter) && (this.stepIndex != this.sectionWordCheck) && (this.stepIndex != this.sectionCheckWord)) {
                    setPendingAdvance(false);
                } else {
                    setPendingAdvance(true);
                }
            }
        }
        super.updateStep();
    }

    @Override
    public void onStepEnter(int step)
    {
        super.onStepEnter(step);
        applyStep(step);
    }

    @Override
    public void onStepExit(int step)
    {
        super.onStepExit(step);
        applyStep(step + 1);
    }

    /**
     * Order matters. The game is fetched first, and chooseTutorialWord may reshuffle letters, so
     * revealed cells are recorded only afterwards. findIncorrectLetter needs the word and target
     * already chosen, and the base start comes last.
     */
    @Override
    public void start()
    {
        this.game = ((WordPuzzleScreen)this.screen.getCurrentGame());
        chooseTutorialWord();
        app.selbefen.LetterCell[] arrayOfLetterCell = (this.game.getSelection()).getCells();
        for (int i = 0; i < arrayOfLetterCell.length; i++)
        {
            LetterCell localLetterCell = arrayOfLetterCell[i];
            if (localLetterCell.isRevealed()) {
                this.solvedClues.add(localLetterCell);
            }
        }
        findIncorrectLetter();
        super.start();
    }

    /**
     * Builds a section's message from localized string parts, replacing the literal markers in
     * them with theme or language strings, some in bold; the parts are capitalized and joined with
     * a full stop and a space.
     */
    public String getSectionText(int section)
    {
        String firstPart;
        String secondPart;
        String thirdPart;
        if (section == this.sectionStart)
        {
            firstPart = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.startFirstPart, "123", PuzzleTheme.leadInsert, false), "789", PuzzleTheme.trailInsert, false);
            secondPart = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.startSecondPart, "123", PuzzleTheme.leadInsert, false), "789", PuzzleTheme.trailInsert, false);
            thirdPart = StringUtils.formatLabel(ScreenIds.startThirdPart, "234", PuzzleTheme.middleInsert, false);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart) + ". " + StringUtils.capitalizeFirst(thirdPart);
        }
        if (section == this.sectionIntro)
        {
            String introFirst = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.introFirstPart, "234", PuzzleTheme.middleInsert, false), "789", PuzzleTheme.trailInsert, false);
            String introSecond = Platform.instance.getString(ScreenIds.introSecondPart);
            String introThird = Platform.instance.getString(ScreenIds.introThirdPart);
            return StringUtils.capitalizeFirst(introFirst) + ". " + StringUtils.capitalizeFirst(introSecond) + ". " + StringUtils.capitalizeFirst(introThird);
        }
        if (section == this.sectionLetters)
        {
            firstPart = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.lettersFirstPart, "123", PuzzleTheme.leadInsert, false), "789", PuzzleTheme.trailInsert, false);
            secondPart = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.lettersSecondPart, "123", PuzzleTheme.leadInsert, false), "789", PuzzleTheme.trailInsert, false);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart);
        }
        if (section == this.sectionRowCheck)
        {
            firstPart = StringUtils.formatLabel(ScreenIds.rowCheckFirstPart, "123", PuzzleTheme.leadInsert, false);
            secondPart = StringUtils.replaceWithBold(StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.rowCheckSecondPart, "123", PuzzleTheme.leadInsert, false), "789", PuzzleTheme.trailInsert, false), "456", LanguageIds.rowCheckInsert, true);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart);
        }
        if (section == this.sectionClues)
        {
            firstPart = Platform.instance.getString(ScreenIds.cluesFirstPart);
            secondPart = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.cluesSecondPart, "123", PuzzleTheme.leadInsert, false), "456", PuzzleTheme.cluesInsert, true);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart);
        }
        if (section == this.sectionEnterLetter)
        {
            // The selected game's alternateText flag picks which first sentence the enter-letter
            // message uses.
            int firstPartId = GameCatalog.getSelectedGame().alternateText ? ScreenIds.enterLetterAlternateFirstPart : ScreenIds.enterLetterFirstPart;
            String enterFirst = Platform.instance.getString(firstPartId);
            String enterSecond = StringUtils.replaceWithBold(StringUtils.formatLabel(ScreenIds.enterLetterSecondPart, "456", PuzzleTheme.enterLetterInsert, true), "234", PuzzleTheme.middleInsert, false);
            String enterThird = Platform.instance.getString(ScreenIds.enterLetterThirdPart);
            return StringUtils.capitalizeFirst(enterFirst) + ". " + StringUtils.capitalizeFirst(enterSecond) + ". " + StringUtils.capitalizeFirst(enterThird);
        }
        if (section == this.sectionWordCheck)
        {
            firstPart = StringUtils.formatLabel(ScreenIds.wordCheckText, "456", LanguageIds.wordCheckInsert, true);
            firstPart = StringUtils.replaceWithBold(firstPart, "123", PuzzleTheme.leadInsert, false);
            firstPart = StringUtils.replaceWithBold(firstPart, "789", PuzzleTheme.trailInsert, false);
            return StringUtils.capitalizeFirst(firstPart);
        }
        if (section == this.sectionCheckWord)
        {
            firstPart = StringUtils.formatLabel(ScreenIds.checkWordFirstPart, "234", PuzzleTheme.middleInsert, false);
            firstPart = StringUtils.replaceWithBold(firstPart, "567", LanguageIds.checkWordLabel, false);
            secondPart = StringUtils.formatLabel(ScreenIds.checkWordSecondPart, "456", PuzzleTheme.checkInsert, true);
            secondPart = StringUtils.replaceWithBold(secondPart, "789", PuzzleTheme.trailInsert, false);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart);
        }
        if (section == this.sectionSolve)
        {
            firstPart = StringUtils.formatLabel(ScreenIds.solveFirstPart, "234", PuzzleTheme.middleInsert, false);
            secondPart = StringUtils.formatLabel(ScreenIds.solveSecondPart, "456", LanguageIds.solveInsert, true);
            secondPart = StringUtils.replaceWithBold(secondPart, "234", PuzzleTheme.middleInsert, false);
            thirdPart = StringUtils.formatLabel(ScreenIds.solveThirdPart, "456", PuzzleTheme.checkInsert, true);
            thirdPart = StringUtils.replaceWithBold(thirdPart, "234", PuzzleTheme.middleInsert, false);
            return StringUtils.capitalizeFirst(firstPart) + ". " + StringUtils.capitalizeFirst(secondPart) + ". " + StringUtils.capitalizeFirst(thirdPart);
        }
        if (section == this.sectionCorrect)
        {
            firstPart = Platform.instance.getString(ScreenIds.correctFirstPart);
            secondPart = Platform.instance.getString(ScreenIds.correctSecondPart);
            // Joined with a comma, and only the first part is capitalized.
            return StringUtils.capitalizeFirst(firstPart) + ", " + secondPart;
        }
        if (section == this.sectionNotice) {
            return Platform.instance.getString(LanguageIds.noticeText);
        }
        if (section == this.sectionTitle) {
            return getTitle();
        }
        if (section == this.sectionDescription) {
            return getDescription();
        }
        // Sections without their own text, such as the gesture sections 3, 5, 7, 9, 11 and 13,
        // fall through to this generic line; section 3 gives Section 3 Text.
        return "Section " + section + " Text";
    }

    @Override
    public void close(boolean clear)
    {
        super.close(clear);
    }

    @Override
    public StudyItem getInputSource()
    {
        // The game is the input source; it is null until start has run.
        return this.game;
    }
}
