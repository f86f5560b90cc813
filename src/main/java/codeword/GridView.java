/*
 * Draws a codeword board and turns touches into selections on the WordPuzzleScreen model. setGame
 * takes the grid's row and column counts and the model. setSize derives square cells and text
 * offsets, and setLocation centres the grid. draw walks the grid column by column, colouring each
 * letter square by its state and writing its number or the player's letter. onTouch picks the best
 * word along a drag, or the cell under a tap.
 */
package codeword;

import ads.core.Colors;
import ads.core.Platform;

import app.game.view.BoardView;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

import crossword.grid.CellArray;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.SquareType;

import java.util.ArrayList;

import app.game.TextSize;

import app.screen.Events;

import app.ui.Widget;

import app.selbefen.LetterBoard;
import app.selbefen.LetterCell;
import app.selbefen.WordPuzzleScreen;

public class GridView extends BoardView
{

    /**
     * Null until setGame, so draw and onTouch return early.
     */
    private WordPuzzleScreen game;

    /**
     * Read only in setSize and draw, so a change through setTextSize shows after the next setSize.
     */
    private TextSize textSize;

    private Paint fillPaint;

    private Paint letterPaint;

    private Paint clueTextPaint;

    /**
     * letterX and letterY centre the letter within a cell; numberX and numberY place the cell
     * number, and their values depend on textSize.
     */
    private int letterX;

    private int letterY;

    private int numberX;

    private int numberY;

    public GridView(Widget parent)
    {
        super(parent);

        textSize = TextSize.Medium;
        // codeword.Colors fields belong to the class, so each new GridView resets them for every view.
        codeword.Colors.lightColor = Platform.instance.createColor(255, 64, 64, 255);
        codeword.Colors.mutedColor = Platform.instance.createColor(96, 0, 0, 0);
        codeword.Colors.selectedColor = Platform.instance.createColor(255, 127, 255, 127);
        codeword.Colors.pressedColor = Platform.instance.createColor(255, 255, 127, 127);
        codeword.Colors.errorColor = Platform.instance.createColor(255, 127, 255, 127);
        codeword.Colors.disabledColor = Platform.instance.createColor(255, 127, 127, 255);
        codeword.Colors.highlightColor = Platform.instance.createColor(255, 223, 223, 255);
        // The fill paint draws cell backgrounds; the letter paint centres the player's letters;
        // the clue paint draws numbers in the dark colour.
        fillPaint = Platform.instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        letterPaint = Platform.instance.createPaint();
        letterPaint.setStyle(PaintStyle.FILL);
        letterPaint.setAlign(Align.CENTER);
        letterPaint.setVerticalAlign(Align.CENTER);
        letterPaint.setFontStyle(FontStyle.NORMAL);
        clueTextPaint = Platform.instance.createPaint();
        clueTextPaint.setStyle(PaintStyle.FILL);
        clueTextPaint.setAlign(Align.CENTER);
        clueTextPaint.setVerticalAlign(Align.CENTER);
        clueTextPaint.setColor(codeword.Colors.darkColor);
    }

    private boolean selectCellAt(int x, int y)
    {
        // Taps are passed to the model in grid coordinates, with the current cell size.
        return game.handleTouch(x - gridLeft,
                y - gridTop, cellWidth, cellHeight);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (game == null)
        {
            return;
        }
        super.draw(canvas);

        canvas.setFillPaint(fillPaint);
        canvas.setTextPaint(clueTextPaint);

        LetterBoard grid = game.getSelection();
        GridWord selectedWord = game.getSelectedWord();
        CellArray rows[] = game.getGrid().getCellColumns();
        boolean checked = game.isFinished();
        boolean showWrong = game.hasMarkedCell();
        GridSquare wrongCell = game.getFocusedCell();
        boolean showingCheck = isHighlighted();

        // The index is rebuilt before reading the cells so that lookups by cell number below match
        // the current letters.
        grid.rebuildIndex();

        LetterCell cells[] = grid.getCells();

        int x = gridLeft;
        int y;
        // Offset for numbers drawn from the baseline at small sizes; for example, text size 16
        // gives round(6.0) = 6.
        int underlineOffset = (int) Math.round(0.375D * (double) clueTextPaint.getTextSize());
        boolean numberOffsetByWord = textSize == TextSize.Large;

        fillPaint.setColor(codeword.Colors.outlineColor);

        letterPaint.setFontStyle(FontStyle.NORMAL);

        // The outer loop walks columns and the inner loop rows, and y advances for non-letter
        // squares too, so positions stay aligned.
        for (int across = 0; across < columnCount; across++)
        {
            CellArray cells2 = rows[across];
            y = gridTop;

            for (int down = 0; down < rowCount; down++)
            {
                GridSquare cell = cells2.cells[down];
                if (cell.type == SquareType.LETTER)
                {
                    Color color;

                    // A white square one pixel larger than the cell is painted as the cell border
                    // unless a plain white background already shows it.
                    if (showingCheck || getBackground() == null || getBackground().getColor() != Colors.white)
                    {
                        fillPaint.setColor(Colors.white);
                        canvas.fillRect(x - 1, y - 1, cellWidth + 2, cellHeight + 2);
                    }
                    // Colour priority runs from the highlight (unless finished) to incorrect, then
                    // the selected word's cells, then outline. A highlighted cell uses errorColor
                    // when wrong marks are shown and it isn't the focused cell.
                    if (cell.isHighlighted() && game != null && !checked)
                    {
                        color = (showWrong && cell != wrongCell) ?
                                codeword.Colors.errorColor : codeword.Colors.disabledColor;
                    } else if (cell.isIncorrect())
                    {
                        color = codeword.Colors.pressedColor;
                    } else if (selectedWord != null && (cell.getHorizontalWord() == selectedWord || cell.getVerticalWord() == selectedWord))
                    {
                        color = codeword.Colors.highlightColor;
                    } else
                    {
                        color = codeword.Colors.outlineColor;
                    }

                    fillPaint.setColor(color);
                    canvas.fillRect(x + 1, y + 1, cellWidth - 2, cellHeight - 2);

                    // A user letter of -1 means empty, so the number is drawn; Large centres it
                    // and the other sizes offset it down by underlineOffset.
                    if (cell.getUserLetter() == -1)
                    {
                        if (numberOffsetByWord)
                        {
                            canvas.drawTextCentered(cell.getText(), numberX + x, numberY + y);
                        } else
                        {
                            canvas.drawText(cell.getText(), numberX + x, numberY + y + underlineOffset);
                        }
                    } else
                    {
                        // The cell's number indexes the letter table, whose selected or unused
                        // state picks the letter colour.
                        LetterCell letter = cells[cell.getNumber()];
                        color = letter.isSelected() ? codeword.Colors.lightColor :
                                (letter.isUnused() ? Colors.red : codeword.Colors.darkColor);

                        letterPaint.setColor(color);
                        canvas.drawText(cell.getText(), letterX + x, letterY + y, letterPaint);
                    }
                }
                y += cellHeight;
            }
            x += cellWidth;
        }

    }

    @Override
    public void setLocation(int width, int height)
    {
        super.setLocation(width, height);
        // The grid is centred in the view, offset by the passed position; for example, width 300
        // with 9 columns of 30 leaves 30, giving 15 plus that offset.
        int blankSpaceWidth = this.width - (cellWidth * columnCount);
        int blankSpaceHeight = this.height - (cellHeight * rowCount);
        gridLeft = (blankSpaceWidth / 2) + width;
        gridTop = (blankSpaceHeight / 2) + height;
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        // Before setGame both counts are 0, so only the base size is stored.
        if (rowCount == 0)
            return;

        if (columnCount == 0)
            return;

        // Cells are kept square from the smaller fit, with 2 pixels left for the border. For
        // example, 302x402 with 10x10 gives 30 and 40, so both become 30, the letter size is 22,
        // and Medium gives number size 11 at (3, 7).
        cellWidth = (width - 2) / columnCount;
        cellHeight = (height - 2) / rowCount;
        cellWidth = Math.min(cellWidth, cellHeight);
        cellHeight = cellWidth;
        letterPaint.setTextSize((int) (0.75F * (float) cellWidth));
        letterX = cellWidth / 2;
        letterY = cellHeight / 2;
        numberX = cellWidth / 12;
        numberY = cellHeight / 6;
        switch (textSize)
        {
            case Small:
                clueTextPaint.setTextSize((int) ((0.75F * (float) cellHeight) / 3F));
                clueTextPaint.setAlign(Align.LEFT);
                return;

            case Medium:
                clueTextPaint.setTextSize((int) ((0.75F * (float) cellHeight) / 2.0F));
                clueTextPaint.setAlign(Align.LEFT);
                numberX = cellWidth / 8;
                numberY = cellHeight / 4;
                return;

            case Large:
                clueTextPaint.setTextSize((int) (0.75F * (float) cellHeight));
                clueTextPaint.setAlign(Align.CENTER);
                numberX = letterX;
                numberY = cellHeight / 2;
                return;
        }
    }

    @Override
    public void onTouch(TouchEvent event)
    {
        // Only a release whose down and current points both lie inside the view counts.
        if (!event.isRelease() || !contains(event.getNewX(), event.getNewY()) ||
                !contains(event.getDownX(), event.getDownY()))
            return;

        if (game == null)
            return;

        double startX = event.getDownX() - gridLeft;
        double startY = event.getDownY() - gridTop;

        double endX = event.getNewX() - gridLeft;
        double endY = event.getNewY() - gridTop;

        ArrayList words = game.getGrid().getCellsAlongLine(startX, startY, endX, endY, cellWidth, cellHeight);

        // A horizontal delta larger than the vertical one means across; equal deltas count as
        // vertical.
        Orientation orientation = (event.getDeltaX() > event.getDeltaY()) ? Orientation.HORIZONTAL : Orientation.VERTICAL;

        // A drag longer than one cell that crosses several cells selects the best word; anything
        // shorter is treated as a tap.
        if (event.getDistance() > cellWidth
                && words.size() > 1)
        {
            game.selectBestWord(words, orientation);
        } else
        {
            selectCellAt(event.getX(), event.getY());
        }

    }

    public void setTypeface(String typeface)
    {
        letterPaint.setText(typeface);
        clueTextPaint.setText(typeface);
    }

    public void setTextSize(TextSize textSize)
    {
        this.textSize = textSize;
    }

    public final void setGame(WordPuzzleScreen console)
    {
        // The dimensions are read before the model is stored, and setSize needs them to size the
        // cells.
        rowCount = console.getGrid().getRows();
        columnCount = console.getGrid().getColumns();
        game = console;
        Events.Tracker.scheduleRedraw();
    }
}
