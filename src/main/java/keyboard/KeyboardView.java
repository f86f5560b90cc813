/*
 * Draws an on-screen keyboard widget and turns taps on it into KeyListener calls. With no
 * KeyboardLayout set, setSize searches for a near-square cell grid and fills a char array with
 * submit, space-run, delete and character cells; with a layout, keys come from its row sections,
 * each row indented to center it, with '-', shift, space, submit and delete keys placed around
 * them. draw and onTouch both read the cell geometry that setSize and then setLocation compute, so
 * setSize must run first. Control codes 0, 1, 2, '\b' and '\n' mark special cells. An optional
 * case toggle takes over the submit key, and isAllowed blocks disallowed letters, which draw in
 * the accent colour.
 */
package keyboard;

import ads.core.Colors;
import ads.core.Platform;

import java.util.ArrayList;

import app.ui.Widget;

import app.games.GameCatalog;

import app.lang.KeyboardLayout;
import app.lang.Language;
import app.lang.LanguageManager;

import app.screen.Events;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class KeyboardView extends Widget {

    /**
     * Sentinel codes stored in grid cells and in pressed: 1 is the layout-mode space key, '\b'
     * delete, '\n' submit, 0 an empty cell or no press, and 2 (below) the shift key.
     */
    private static final int    SPECIAL = 1;
    private static final int    DELETE = '\b';
    private static final int    SUBMIT = '\n';
    private static final int    IMPLICIT = 0;

    private static final int    SHIFT = 2;

    /**
     * Text on the submit key when caseAware: three letters in the case a toggle tap switches to.
     */
    private String          label;
    private int             margin;
    private int             cellCount, rowCount;
    private int             cellWidth, cellHeight;
    private int             originX, originY;
    /**
     * Grid-mode cells in row-major order; null until setSize builds it in grid mode.
     */
    private char[]          grid;
    /**
     * Code of the key under the current press, or 0; draw highlights it and onTouch compares it on
     * tap.
     */
    private char            pressed;
    private int             columnCount;
    /**
     * First grid index of the enterPadding submit cells; draw paints the merged submit key only
     * from this cell.
     */
    private int             enterIndex;
    /**
     * Character typed by the space-run cells; 0 means grid mode adds no space run.
     */
    private char            fillChar;
    /**
     * Grid mode only: false maps columns right to left, both in indexAt and in draw's walk over
     * grid.
     */
    private boolean         ascending;
    /**
     * Whether the layout's alternate character set, toggled by the shift key, is showing.
     */
    private boolean         alternate;
    private int             enterPadding;
    /**
     * Grid index where the space run starts; draw paints the whole run from this one cell.
     */
    private int             specialStart;
    /**
     * Cells the space key covers: picked per column count in grid mode, columnCount minus 4 in
     * layout mode.
     */
    private int             specialSpan;
    /**
     * Set when the layout has four character sections, making row 3 a character row and the last
     * row index 3 instead of 2.
     */
    private boolean         extendedRows;
    /**
     * Upper-case letters that may be typed; null lets every letter through isAllowed's grid rule.
     */
    private String          allowedChars;
    private KeyListener     listener;
    private KeyboardLayout keySet;
    /**
     * Flat list of Character keys; in layout mode each row takes the next slice, sized by
     * sectionSizes.
     */
    private ArrayList       chars;
    /**
     * Key count per layout row; at least three entries are read, and a fourth turns on
     * extendedRows.
     */
    private int[]           sectionSizes;
    /**
     * Layout mode: submit sits left of the last row instead of in a separate fourth row.
     */
    private boolean         showEnter;
    private int             keyCount;
    /**
     * Layout mode: left indent in pixels that centers each row under the widest reference row.
     */
    private int[]           rowOffsets;
    /**
     * When set, the submit key becomes a case toggle that shows label instead of submitting.
     */
    private boolean         caseAware;
    /**
     * True while keys show upper case and the toggle offers lower case; false lowers the letters
     * drawn and typed.
     */
    private boolean         lowerCase;
    /**
     * Icons are cached and reloaded only when the size they must fit changes.
     */
    private Image           deleteIcon;
    private Image           dismissIcon;

    private Paint      borderPaint;
    private Paint      pressPaint;
    private Paint      textPaint;

    public KeyboardView(Widget parent) {
        super(parent);

        // Defaults give a 9-column, 3-row grid, a two-cell submit key and no space run until
        // setSize recomputes them.
        this.label = "ABC";
        this.fillChar = 0;
        this.ascending = true;
        this.lowerCase = true;
        this.enterPadding = 2;

        this.rowCount = 3;

        this.columnCount = 9;

        this.borderPaint = Platform.instance.createPaint();
        borderPaint.setColor(Colors.foreground);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(PaintStyle.STROKE);

        this.pressPaint = Platform.instance.createPaint();
        pressPaint.setColor(Colors.background);
        pressPaint.setStyle(PaintStyle.FILL);

        this.textPaint = Platform.instance.createPaint();
        textPaint.setColor(Colors.foreground);
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
    }

    private char charAt(TouchEvent touch) {
        // Layout mode hit-tests against row sections; grid mode maps the point to a cell index.
        if (keySet != null)
            return charAtCell(touch.getX(), touch.getY());

        return grid[indexAt(touch.getX(), touch.getY())];
    }

    private int indexAt(int x, int y) {
        // A column past the right edge clamps to the last one, a row past the bottom to the last
        // row, and a negative column or row returns cell 0.
        int col = (x - originX) / cellWidth;
        if (col >= columnCount - 1) {
            col = columnCount - 1;
        }
        if (col < 0)
            return 0;

        int row = (y - originY) / cellHeight;
        if (row >= rowCount) {
            row = rowCount - 1;
        }
        if (row < 0)
            return 0;

        // With 9 columns, row 1 column 2 gives index 11 ascending and 15 descending (9 - 2 - 1 +
        // 9).
        return ascending ? row * columnCount + col : columnCount - col - 1 + row * columnCount;
    }

    private char charAtCell(int x, int y) {
        // Row index holding delete, and submit when showEnter: 3 with four sections, otherwise 2.
        int lastRow = extendedRows ? 3 : 2;
        int row = (y - originY) / cellHeight;
        if (row < 0)
            return 0;

        if (row >= rowCount)
            row = rowCount - 1;

        // x becomes relative to the grid origin and col also subtracts the row indent, so a point
        // in an indented row's left gap gives a negative col, which only the last row uses for its
        // extra left key.
        x -= originX;
        int col = (x - rowOffsets[row]) / cellWidth;
        if (row != lastRow && col < 0)
            return 0;

        if (col >= columnCount - 1)
            col = columnCount - 1;

        // Checks run in order, so earlier ones win: rows 0 and 1 characters, the last row's left
        // key (submit or '-'), rows 2 and 3 characters excluding the last row's rightmost cell,
        // delete past the last row's section, then on row 3 submit in the two rightmost cells,
        // shift in the two leftmost and fillChar between.
        if (row == 0 && col < sectionSizes[0])
            return (Character) chars.get(col);
        else if (row == 1 && col >= 0 && col < sectionSizes[1])
            return (Character) chars.get(col + sectionSizes[0]);
        else if (showEnter && row == lastRow && x < rowOffsets[row])
            return SUBMIT;
        else if (row == lastRow && !alternate && x < cellWidth)
            return '-';
        else if (row == 2 && col >= 0 && col < sectionSizes[2] && !(row == lastRow && x >= width - cellWidth))
            return (Character) chars.get(col + sectionSizes[0] + sectionSizes[1]);
        else if (sectionSizes.length == 4 && row == 3 && col >= 0 && col < sectionSizes[3] && !(x >= width - cellWidth))
            return (Character) chars.get(col + sectionSizes[0] + sectionSizes[1] + sectionSizes[2]);
        else if (row == lastRow && col >= sectionSizes[lastRow])
            return DELETE;
        else if (row == 3 && x >= width - cellWidth * 2)
            return SUBMIT;
        else if (row == 3 && x < cellWidth * 2)
            return SHIFT;
        else if (row == 3 && x >= cellWidth * 2)
            return fillChar;

        // Anything else, such as an indented row's gap above the last row, is no key.
        return 0;
    }

    private void updateLabel() {
        StringBuilder  str = new StringBuilder();
        String          id = GameCatalog.title;
        // Grid mode takes its first three cells; layout mode picks a fixed three-letter label by
        // the script of the language for GameCatalog.title.
        if (grid != null) {
            for (int i = 0; i < 3; i++) {
                char c = grid != null ? grid[i] : (char) chars.get(i);
                // The label's case is the opposite of the keys' case after applyCase, showing what
                // a toggle tap gives.
                c = lowerCase ? Character.toLowerCase(c) : Character.toUpperCase(c);
                str.append(c);
            }
            this.label = str.toString();
        } else {
            LanguageManager     ln = LanguageManager.getInstance();
            Language            lang = ln.getSpecFor(id);
            // Script codes 2 and 3 get Cyrillic and Greek letters; any other code falls back to
            // Latin.
            if (lang.getScript() == 2)
                this.label = lowerCase ? "абв" : "АБВ";
            else if (lang.getScript() == 3)
                this.label = lowerCase ? "αβγ" : "ΑΒΓ";
            else
                this.label = lowerCase ? "abc" : "ABC";
        }
    }

    private void applyCase() {
        if (grid != null) {
            for (int i = 0; i < grid.length; i++) {
                if (Character.isLetter(grid[i])) {
                    // lowerCase true makes letters upper case, since the flag names the case the
                    // toggle offers; control codes are not letters and stay as they are.
                    grid[i] = lowerCase ? Character.toUpperCase(grid[i]) : Character.toLowerCase(grid[i]);
                }
            }
        }
        updateLabel();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // 0. initialize
        int         size = (int)(Math.min(cellWidth, cellHeight) * 0.65f);
        // Text is 65% of the smaller cell side and keys fill 90% of a cell, centered by pdX/pdY; a
        // 40x50 cell gives text 26, key 36x45, pdX 2, pdY 2.
        textPaint.setTextSize(size);
        int         cw = cellWidth;
        int         ch = cellHeight;
        int         xOffset = (int)(cellWidth * 0.5);
        int         keyWidth = (int)(cellWidth * 0.9);
        int         pdX = (cw - keyWidth) / 2;
        int         keyHeight = (int)(ch * 0.9);
        int         pdY = (ch - keyHeight) / 2;
        int         midY = ch / 2;
        int         roundness = (int)(cw * 0.15);
        int         verticalness = (int)(ch * 0.15);
        // Left x of the last character key drawn; the delete key stretches from just after it to
        // the widget's right edge.
        int         leftX = 0;
        int         lastRowIndex = extendedRows ? 3 : 2;
        int         x, y;
        int         gridIndex = 0;

        // Drops a stale highlight once the latest event lies outside the widget.
        if (pressed != 0 && !isTouchInside(Events.Tracker.getLastEvent())) {
            pressed = 0;
        }

        // Submit gets its own key left of the last row only in layout mode with showEnter.
        boolean showSubmit = keySet != null && showEnter;

        // 1. draw each row
        gridIndex = ascending ? 0 : columnCount - 1;
        // sizeIndex is the chars offset of the current layout row's first key; a descending grid
        // starts each row at that row's last index.
        int         sizeIndex = 0;
        for (int row = 0; row < rowCount; row++) {
            // Layout rows shift right by their centering indent.
            int xOffset2 = keySet == null ? 0 : rowOffsets[row];
            // 1.2. each cell in row
            for (int col = (!showSubmit && (keySet == null || alternate)) || row != lastRowIndex ? 0 : -1; col < columnCount; col++) {
                // The column loop starts at -1 on the last layout row when that row carries a
                // left-side submit or '-' key, one cell left of the indented keys.
                char    ch2;
                boolean allowed;
                if (keySet != null) {
                    // Cells inside the row's section show characters; the branches after it place
                    // control keys at fixed columns, and every other cell is skipped.
                    if (!(row > lastRowIndex || col < 0 || col >= sectionSizes[row])) {
                        ch2 = (char) chars.get(sizeIndex + col);
                        // With lowerCase false, letters are drawn in lower case.
                        if (caseAware && !lowerCase && Character.isLetter(ch2))
                            ch2 = Character.toLowerCase(ch2);
                        allowed = isAllowed(ch2);
                    } else if (!showSubmit && keySet != null && !alternate && row == 2 && col == -1) {
                        ch2 = '-';
                        allowed = true;
                    } else if (row == lastRowIndex && col == columnCount - 1) {
                        ch2 = DELETE;
                        allowed = true;
                    } else if (!showSubmit && row == 3 && col == columnCount - 2) {
                        ch2 = SUBMIT;
                        allowed = true;
                    } else if (showSubmit && row == lastRowIndex && col == -1) {
                        ch2 = SUBMIT;
                        allowed = true;
                    } else if (row == 3 && col == 0) {
                        ch2 = SHIFT;
                        allowed = true;
                    } else if (row == 3 && col == 2) {
                        ch2 = SPECIAL;
                        allowed = true;
                    } else {
                        continue;
                    }
                } else {
                    ch2 = grid[gridIndex];
                    // Non-letters always pass; a letter passes only if its upper-case form is in
                    // allowedChars.
                    if (allowedChars == null) {
                        allowed = true;
                    } else {
                        String str = Character.toString(ch2);
                        allowed = !Character.isLetter(ch2) || allowedChars.contains(str.toUpperCase());
                    }
                }
                // Only an allowed pressed key gets the accent fill.
                pressPaint.setColor(allowed && pressed == ch2 ? Colors.ACCENT : Colors.background);

                if (ch2 == SUBMIT) {
                    // In grid mode only the first submit cell (enterIndex) draws, as one key two
                    // cells wide; the other submit cells draw nothing.
                    if (gridIndex == enterIndex || keySet != null) {
                        // A left-side submit starts at the grid origin and fills the row's indent
                        // minus padding on both sides; otherwise the key spans two cells minus
                        // padding.
                        x = (showSubmit ? originX : (originX + cw * col)) + pdX;
                        y = originY + ch * row + pdY;
                        int width = showSubmit && keySet != null ?  xOffset2 - pdX * 2: cellWidth + keyWidth;
                        // As case toggle the key shows label text; otherwise it shows the dismiss
                        // icon.
                        if (caseAware) {
                            canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, pressPaint);
                            canvas.drawText(label, x + width / 2, y + keyHeight / 2, textPaint);
                            canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, borderPaint);
                        } else {
                            if (dismissIcon == null || dismissIcon.getWidth() != keyWidth || dismissIcon.getHeight() != keyHeight) {
                                dismissIcon = Platform.instance.loadImage("text/dismiss.png", keyWidth, keyHeight);
                            }

                            int         shiftX = (width - dismissIcon.getWidth()) / 2;
                            int         shiftY = (cellHeight - dismissIcon.getHeight()) / 2;

                            canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, pressPaint);
                            canvas.drawImage(dismissIcon, x + shiftX, y + shiftY - 1);
                            canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, borderPaint);
                        }
                    }
                } else if (!alternate && keySet != null && ch2 == '-') {
                    x = originX + pdX;
                    y = originY + ch * row + pdY;
                    canvas.drawRoundRect(x, y, keyWidth, keyHeight, roundness, verticalness, pressPaint);
                    canvas.drawText("-", originX + xOffset, y + midY - pdY - 1, textPaint);
                    canvas.drawRoundRect(x, y, keyWidth, keyHeight, roundness, verticalness, borderPaint);
                } else if (ch2 == DELETE) {
                    // Delete starts one padded key after the last character key and runs to the
                    // widget's right edge; its icon is 75% of that width, centered. With leftX
                    // 200, keyWidth 36 and pdX 2, x is 240.
                    x = leftX + keyWidth + pdX + pdX;
                    y = originY + ch * row + pdY;
                    int     width = left + this.width - x - pdX;
                    int     wait = (int)(width * 0.75);
                    if (deleteIcon == null || deleteIcon.getWidth() != wait || deleteIcon.getHeight() != keyHeight) {
                        deleteIcon = Platform.instance.loadImage("text/delete_key.png", wait, keyHeight);
                    }
                    int     shiftX = (width - wait) / 2;
                    int     shiftY =(cellHeight - keyHeight) / 2;
                    canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, pressPaint);
                    canvas.drawImage(deleteIcon, x + shiftX - 1, y + shiftY - 1);
                    canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, borderPaint);
                } else if (ch2 == SHIFT) {
                    // Shift is two cells wide and labelled "123".
                    x = originX + col * cellWidth + pdX;
                    y = originY + ch * row + pdY;
                    int width = cellWidth + keyWidth;
                    if (dismissIcon == null || dismissIcon.getWidth() != keyWidth || dismissIcon.getHeight() != keyHeight) {
                        dismissIcon = Platform.instance.loadImage("text/dismiss.png", keyWidth, keyHeight);
                    }

                    canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, pressPaint);
                    canvas.drawText("123", originX + col * cellWidth + cellWidth, y + midY - pdY - 1, textPaint);
                    canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, borderPaint);
                } else if (keySet == null && ch2 == fillChar || ch2 == SPECIAL) {
                    // Every space-run grid cell equals fillChar, but only the one at specialStart
                    // draws, as one key spanning specialSpan cells; in layout mode the SPECIAL
                    // cell draws it.
                    if (gridIndex == specialStart || keySet != null) {
                        String      str = Character.toString(fillChar);
                        // 1.2.2.1. initialize

                        int         xOffset3 = xOffset + cellWidth * (specialSpan - 1) / 2;

                        // Text centers across the span: for span 3 and cellWidth 40, xOffset3 = 20
                        // + 40 = 60, the middle of the 116-pixel key (36 + 80) offset by pdX.
                        x = originX + cw * col + pdX;
                        y = originY + ch * row + pdY;
                        int         width = keyWidth + cellWidth * (specialSpan - 1);
                        // 1.2.2.2. draw key
                        canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, pressPaint);
                        canvas.drawRoundRect(x, y, width, keyHeight, roundness, verticalness, borderPaint);
                        canvas.drawText(str, originX + cw * col + xOffset3, y + midY - pdY - 1, textPaint);
                    }
                } else if (ch2 > 0) {
                    // 1.2.3.1. initialize
                    String      str = Character.toString(ch2);
                    x = originX + cw * col + xOffset2 + pdX;
                    // Records this key's x for the delete key that follows.
                    leftX = x;
                    y = originY + ch * row + pdY;

                    int height = keyHeight;
                    // A pressed allowed key doubles its height upward, reaching above its cell.
                    if (pressed == ch2 && allowed) {
                        y -= keyHeight;
                        height *= 2;
                    }

                    // 1.2.3.2. draw key
                    if (!allowed) {
                        // Disallowed keys draw in the accent colour; the shared paints are reset
                        // right after so later keys keep the normal colour.
                        textPaint.setColor(Colors.ACCENT);
                        borderPaint.setColor(Colors.ACCENT);
                    }
                    canvas.drawRoundRect(x, y, keyWidth, height, roundness, verticalness, pressPaint);
                    canvas.drawRoundRect(x, y, keyWidth, height, roundness, verticalness, borderPaint);
                    canvas.drawText(str, originX + xOffset + cw * col + xOffset2, y + midY - pdY - 1, textPaint);
                    if (!allowed) {
                        textPaint.setColor(Colors.foreground);
                        borderPaint.setColor(Colors.foreground);
                    }
                }

                // Descending walk: from a row's last index down to its first, then up two rows and
                // back one to the next row's last index; with 9 columns this gives 8..0, 17..9,
                // 26..18.
                if (keySet == null) {
                    if (ascending)
                        gridIndex++;
                    else {
                        if (gridIndex % columnCount == 0)
                            gridIndex += columnCount * 2;
                        gridIndex--;
                    }
                }
            }
            // Only character rows advance the chars offset.
            if (keySet != null && row <= lastRowIndex) {
                sizeIndex += sectionSizes[row];
            }
        }
    }

    @Override
    public void setLocation(int x, int y) {
        // After the base class stores the position, the cell block is centered in the widget, so
        // cellWidth and cellHeight from setSize must already be set; width 300 with 9 cells of 32
        // gives originX = x + 6.
        super.setLocation(x, y);

        // points of origin
        originX = x + (width - cellWidth * columnCount) / 2;
        originY = y + (height - cellHeight * rowCount) / 2;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);

        // chars must already be set; cellCount adds 3 space-run cells when fillChar is set, plus 3
        // for delete and the two submit cells.
        keyCount = chars.size();

        // total number of keys (including delete and submit)
        cellCount = keyCount + (fillChar == 0 ? 0 : 3) + 3;

        // initialize variables
        this.margin = 1;

        // Cases the previous grid and label before the rebuild; the call at the end cases the
        // rebuilt grid.
        if (caseAware)
            applyCase();

        if (keySet == null) {

            // 1. search for optimal row number
            //    - ratio of key height to key width should be near 1
            {
                // Tries every column count from 2 to cellCount, with rows = ceil(cellCount /
                // columns), and keeps the one whose cell width and height differ least; 30 cells
                // in 300x100 pick 10 columns of 30x33 (score 3) over 9 columns of 33x25 (score 8).
                int     bestColCount = -1;
                int     bestScore = 100;
                int     bestRowCount = -1;
                for (int i = 2; i <= cellCount; i++) {
                    int rowCount = (cellCount / i) + (cellCount % i == 0 ? 0 : 1);
                    int cellWidth = width / i;
                    int cellHeight = height / rowCount;
                    int ratio = cellHeight == 0 ? 1000 : Math.abs(cellHeight - cellWidth);
                    // Only a strictly smaller score wins, so ties keep the fewer columns, and the
                    // winning score must be under 100.
                    if (ratio < bestScore) {
                        bestScore = ratio;
                        bestColCount = i;
                        bestRowCount = rowCount;
                    }
                }

                // 1.4. if no results found, display keys in a row
                if (bestColCount == -1) {
                    // When no column count scored under 100, every cell goes in one row.
                    bestColCount = cellCount;
                    bestRowCount = 1;
                }

                // Next, while there are more columns than rows, a column is dropped each time a
                // whole column's worth of cells is spare: 32 cells in 12x3 leave 4 spare, at least
                // 3, so 11 columns remain with 1 spare.
                this.rowCount = bestRowCount;
                this.columnCount = bestColCount;
            }

            // 2. adjust square aspect ratio for even row
            //    - drop extra columns
            if (columnCount > rowCount)
                while (columnCount * rowCount - cellCount >= rowCount && columnCount > 2)
                    columnCount -= 1;

            // 3. produce the grid
            {
                // 3.1. calculate spacing
                this.margin = 1;
                // Both cell sizes reserve 3 pixels of margin; 300x100 with 10 columns and 3 rows
                // gives 29x32 cells.
                this.cellWidth = (width - margin * 3) / columnCount;
                this.cellHeight = Math.round((height - margin * 3) / rowCount);

                // 3.2. determine special grid cell positions

                int gridLength = columnCount * rowCount;
                // Spare cells of the grid; 9x4 for 28 cells leaves 8.
                int     added = gridLength - cellCount;
                // With columnCount - 1 spare, the last row would hold a single cell, so that row
                // is dropped and one cell fewer is used: 9x4 for 28 becomes 9x3, gridLength 27.
                if (added == columnCount - 1) {
                    specialSpan = 2;
                    --cellCount;
                    rowCount -= 1;
                    gridLength = rowCount * columnCount;
                    added = 0;
                }

                // 3.3. allocate the grid
                this.grid = new char[gridLength];

                // 3.4. initialize submit keys
                this.enterIndex = gridLength - enterPadding;
                // The last enterPadding cells hold submit; with gridLength 27 and padding 2 these
                // are 25 and 26.
                for (int i = 0; i < enterPadding; i++)
                    grid[enterIndex + i] = SUBMIT;

                // 3.5. initialize spacers
                // 3.5.2. place spacer cells
                if (fillChar > IMPLICIT) {
                    // The space run sits in the last row, placed by column count; for wider grids
                    // even counts get 2 cells and odd counts 3, around the row's middle.
                    switch (columnCount) {
                        case 2:
                            specialSpan = 2;
                            specialStart = gridLength - 4;
                            break;
                        case 3:
                            if (specialSpan == 2)
                                specialStart = gridLength - 5;
                            else
                                specialStart = gridLength - 6;
                            break;
                        case 4:
                            specialSpan = 2;
                            specialStart = gridLength - 4;
                            break;
                        case 5:
                            specialSpan = 3;
                            specialStart = gridLength - 5;
                            break;
                        default:
                            // For 9 columns and gridLength 27 the run starts at 21 (27 - 4 - 2)
                            // and covers 21..23, left of submit at 25.
                            if (columnCount % 2 == 0) {
                                specialSpan = 2;
                                specialStart = gridLength - (columnCount / 2) - 1;
                                ++added;
                            } else {
                                specialSpan = 3;
                                specialStart = gridLength - (columnCount / 2) - 2;
                            }

                            // add new cells if there is space
                            int     spaceLeft = columnCount - specialSpan - enterPadding;
                            // The run grows by one cell on each side per 2 spare cells, capped by
                            // spaceLeft: with 2 spare it becomes 20..24.
                            for (added = Math.min(spaceLeft, added); added >= 2; added -= 2) {
                                // Stops before the widened run would reach the submit cells.
                                if (specialStart + 1 + specialSpan > enterIndex)
                                    break;
                                specialSpan += 2;
                                --specialStart;
                            }
                            break;
                    }

                    // add fill cells
                    for (int i = 0; i < specialSpan; i++)
                        grid[specialStart + i] = fillChar;
                }

                // 3.6. initialize delete keys
                {
                    int     deletePadding = 1;
                    // Delete goes in the last cell of the second-to-last row (17 in a 9x3 grid),
                    // or cell 0 with a single row, moving up a row while that cell is taken.
                    int     deleteRowIndex = rowCount == 1 ? 0 : (gridLength - columnCount - 1);
                    while (grid[deleteRowIndex] != IMPLICIT)
                        deleteRowIndex -= columnCount;
                    // Up to 5 rows use one delete cell; taller grids fill several cells starting
                    // two left of that position.
                    if (rowCount <= 5)
                        deletePadding = 1;
                    else
                        deletePadding = columnCount * (rowCount - 1) - keyCount;

                    if (deletePadding == 1)
                        grid[deleteRowIndex] = DELETE;
                    else
                        for (int i = 0; i < deletePadding; i++)
                            grid[deleteRowIndex - 2 + i] = DELETE;
                }

                // 3.7. populate remaining cells in character order
                {
                    // Characters fill the still-empty cells in list order, skipping submit, space
                    // and delete cells.
                    for (int i = 0,
                         gridIndex = 0; i < keyCount; i++, gridIndex++) {
                        while (grid[gridIndex] != IMPLICIT)
                            gridIndex++;
                        grid[gridIndex] = (Character) chars.get(i);
                    }
                }
            }
        } else {
            // extended custom rows
            if (sectionSizes.length == 4) {
                // Layout mode: columns equal the widest reference row; four sections give four
                // rows.
                columnCount = Math.max(sectionSizes[0], Math.max(sectionSizes[1], sectionSizes[2]));
                extendedRows = true;
                rowCount = 4;
            } else {
                columnCount = Math.max(sectionSizes[0], sectionSizes[1]);
                extendedRows = false;
                // Without extended rows, a fourth row is added for shift, space and submit unless
                // submit sits left of the last row.
                rowCount = showEnter ? 3 : 4;
            }

            // margin is 1 here, so 3 pixels are reserved in each direction.
            cellWidth = (width - margin * 2 - 1) / columnCount;
            cellHeight = Math.round((height - margin * 2 - 1) / rowCount);
            // Row 3 gives two cells each to shift and submit, leaving columnCount - 4 for the
            // space key.
            specialSpan = columnCount - 4;

            rowOffsets = new int[4];
            // Each row is indented by half its width difference from the wider of rows 0 and 1;
            // sections 10, 9, 7 with cellWidth 30 give offsets 15 and 45 for rows 1 and 2.
            if (sectionSizes[0] >= sectionSizes[1]) {
                rowOffsets[1] = (int)((sectionSizes[0] - sectionSizes[1]) / 2.0 * cellWidth);
                rowOffsets[2] = (int)((sectionSizes[0] - sectionSizes[2]) / 2.0 * cellWidth);
                if (extendedRows)
                    rowOffsets[3] = (int)((sectionSizes[0] - sectionSizes[3]) / 2.0 * cellWidth);
            } else {
                rowOffsets[0] = (int)((sectionSizes[1] - sectionSizes[0]) / 2.0 * cellWidth);
                rowOffsets[2] = (int)((sectionSizes[1] - sectionSizes[2]) / 2.0 * cellWidth);
            }
        }
        if (caseAware)
            applyCase();
    }



    @Override
    public void onTouch(TouchEvent touch) {
        // A press inside records the key under it; moving outside clears the press.
        if (isTouchInside(touch)) {
            if (touch.isDown()) {
                pressed = charAt(touch);
            }
        } else {
            pressed = IMPLICIT;
        }

        if (listener != null) {
            // Acts only on a tap whose press or release point is inside the widget and whose
            // current point is still over the pressed key, so sliding onto another key cancels.
            if (pressed != IMPLICIT && touch.isTap(1000, 1000) && (contains(touch.getX(), touch.getY()) || contains(touch.getDownX(), touch.getDownY())) && charAt(touch) == pressed) {
                if (pressed == DELETE) {
                    listener.delete();
                } else if (pressed == SUBMIT) {
                    // As case toggle, submit flips the case, recases keys and label and redraws,
                    // and never reaches listener.submit.
                    if (caseAware) {
                        lowerCase = !lowerCase;
                        applyCase();
                        Events.Tracker.scheduleRedraw();
                    } else {
                        listener.submit();
                    }
                } else if (pressed == SHIFT) {
                    // Switches between the layout's main and alternate sets, so keySet must be
                    // non-null here; setSize rebuilds columns and offsets for the new rows.
                    alternate = !alternate;
                    // swap with alternate character set
                    if (alternate) {
                        this.chars = keySet.altChars;
                        this.sectionSizes = keySet.altRowSizes;
                    } else {
                        this.chars = keySet.chars;
                        this.sectionSizes = keySet.rowSizes;
                    }
                    setSize(width, height);
                } else {
                    // Allowance is checked on the key's own character, before it is lowered for
                    // lower-case typing.
                    boolean allowed = isAllowed(pressed);
                    if (caseAware && !lowerCase && Character.isLetter(pressed))
                        pressed = Character.toLowerCase(pressed);
                    if (allowed)
                        listener.typeChar(pressed);
                }
            }
        }
        // Release ends the press; a press asks for a redraw so the highlight shows.
        if (touch.isRelease()) {
            pressed = IMPLICIT;
        } else if (touch.isDown()) {
            Events.Tracker.scheduleRedraw();
        }
    }

    private boolean isAllowed(char c) {
        // A restrictInput value of 1 on the selected game lets every character through.
        if (GameCatalog.getSelectedGame().restrictInput == 1)
            return true;

        // Grid mode: non-letters always pass, and letters pass only if their upper-case form is in
        // allowedChars.
        if (keySet == null)
            return allowedChars == null || !Character.isLetter(c) || allowedChars.contains(Character.toString(c).toUpperCase());

        LanguageManager     ln = LanguageManager.getInstance();
        Language            lang = ln.getSpecFor(keySet.language);
        // Layout mode with allowedChars: the language's toUpperCaseTurkish form must be listed,
        // non-letters included.
        if (allowedChars != null)
            return allowedChars.contains(Character.toString(lang.toUpperCaseTurkish(c)));

        char[]          excluded = lang.getExcludeSet().getChars();
        if (excluded == null)
            return true;

        // Without allowedChars, the language's normalize form is compared against its exclude set;
        // no exclude set allows everything.
        c = lang.normalize(c);

        for (int i = 0; i < excluded.length; i++)
            if (excluded[i] == c)
                return false;

        return true;
    }

    public final void setKeySet(KeyboardLayout keySet) {
        // A null layout switches to grid mode but keeps the previous chars and section sizes; the
        // new keys take effect at the next setSize.
        this.keySet = keySet;
        if (keySet != null) {
            chars = keySet.chars;
            sectionSizes = keySet.rowSizes;
        }
        // Each new layout starts on its main character set.
        alternate = false;
    }

    final public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    /**
     * Set while the keys type into the word the game has selected (the matching-words search),
     * rather than into a text field.
     */
    private boolean wordInput;

    /**
     * The screen the keys serve: one that takes typed keys (a KeyListener) gets them.
     */
    public void setResults(app.screen.BaseScreen2 screen) {
        // A screen that isn't a KeyListener leaves the current listener in place.
        if (screen instanceof KeyListener) {
            setListener((KeyListener) screen);
        }
    }

    public void setSelectedWord(boolean wordInput) {
        this.wordInput = wordInput;
    }
}
