/*
 * Builds the blocked-cell layout of a board and returns its free runs as words. buildLayout resets
 * the shared state and then runs phases in order: border patterns, one cut in each free run of at
 * least minFreeRun cells, and random filling until the mapDensity share is blocked or no cell is
 * left to try. Each phase blocks cells through placeCell, which refuses a cell that would leave a
 * free run of one or two cells or split the free area. When mirror is on, callers also place the
 * point-opposite cell. The arrays cellReserved and cellPlaced, with their two counters, are the
 * state all methods share.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import app.lang.Language;
import crossword.grid.GridPrinter;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;

/* Places the blocked cells of a board, optionally point-symmetric. */
public class ShipLayout extends Generator {

  /* share of the board cells to block */
  public static double mapDensity = 0.2;
  /* free runs at least this long get a blocked cell inside */
  public static int minFreeRun = 7;
  /* board size from which the corner patterns reach 4 rows or columns deep */
  public static int largeBoardSize = 16;
  /* enforce mirror symmetrical layout ? */
  public static boolean applyMirror = true;

  /**
   * Copied from applyMirror at construction, so changing the static later affects only new
   * instances.
   */
  private boolean mirror;
  /**
   * Set by buildLayout as ceil(cells * mapDensity); a 15 by 15 board with 0.2 gives 45.
   */
  private int targetMapFill;
  /* number of cells still available for placement */
  private int qtyReservedCells;
  /* number of blocked cells placed */
  private int qtyMapCells;
  /**
   * Width times height. Index i is row i / width, column i % width, and totalCells - i - 1 is its
   * point-symmetric partner.
   */
  private int totalCells;
  /* true = no longer available for placement */
  private boolean cellReserved[];
  /* true = blocked cell */
  private boolean cellPlaced[];

  /* board height is even */
  private boolean mapEvenY;
  /* board width is even */
  private boolean mapEvenX;

  /* border offsets for blocked cells, indexed by board size - 7 */
  private ArrayList cornerPattern;

  /**
   * A free run found by runPlacement: horizontal runs store their first cell index and length
   * along the row, vertical ones their first cell index and length down the column.
   */
  class LongWordData implements Comparable {
    boolean horizontal;
    int offset;
    int size;
    public LongWordData(boolean horizontal, int offset, int size) {
      this.horizontal = horizontal;
      this.offset = offset;
      this.size = size;
    }
    /* opposite order so longer ranges come first */
    public int compareSize(LongWordData other) {
      // Example: this size 12 against other size 7 gives a negative result, so the 12 sorts first.
      return Integer.compare(other.size, this.size);
    }
    @Override
    public int compareTo(Object other) {
      return compareSize((LongWordData) other);
    }
    @Override
    public String toString() {
      return "LongWordData [horizontal=" + horizontal + ", cellIndex=" + offset
          + ", length=" + size + "]";
    }
  }

  /**
   * Fills cornerPattern so that entry k holds the choices for a side of length k + 7; each int[]
   * is one choice with one or two offsets counted from that side's start. The nine entries cover
   * side lengths 7 to 15.
   */
  public ShipLayout(PuzzleGrid puzzleBoard, PuzzleSettings puzzleSettings, Language defaultLanguage) {
    super(puzzleBoard, puzzleSettings, defaultLanguage);
    this.mirror = applyMirror;

    cornerPattern = new ArrayList();

    ArrayList top1x3 = new ArrayList();
    top1x3.add(new int[]{3});
    cornerPattern.add(top1x3);

    ArrayList top2x2 = new ArrayList();
    top2x2.add(new int[]{3});
    top2x2.add(new int[]{4});
    cornerPattern.add(top2x2);

    ArrayList top3x3 = new ArrayList();
    top3x3.add(new int[]{4});
    top3x3.add(new int[]{5});
    top3x3.add(new int[]{3});
    cornerPattern.add(top3x3);

    ArrayList top2x3 = new ArrayList();
    top2x3.add(new int[]{4});
    top2x3.add(new int[]{5});
    cornerPattern.add(top2x3);

    ArrayList top3x4 = new ArrayList();
    top3x4.add(new int[]{5});
    top3x4.add(new int[]{4});
    top3x4.add(new int[]{6});
    cornerPattern.add(top3x4);

    ArrayList top4x6 = new ArrayList();
    top4x6.add(new int[]{3,7});
    top4x6.add(new int[]{7,3});
    top4x6.add(new int[]{4,8});
    top4x6.add(new int[]{8,4});
    top4x6.add(new int[]{6});
    top4x6.add(new int[]{5});
    cornerPattern.add(top4x6);

    ArrayList top4x4 = new ArrayList();
    top4x4.add(new int[]{8,3});
    top4x4.add(new int[]{3,8});
    top4x6.add(new int[]{3,7});
    top4x6.add(new int[]{7,3});
    top4x4.add(new int[]{8,4});
    top4x4.add(new int[]{4,8});
    cornerPattern.add(top4x4);

    ArrayList top6x6 = new ArrayList();
    top6x6.add(new int[]{4,9});
    top6x6.add(new int[]{9,4});
    top6x6.add(new int[]{3,9});
    top6x6.add(new int[]{3,9});
    top6x6.add(new int[]{4,10});
    top6x6.add(new int[]{10,4});
    top6x6.add(new int[]{3,10});
    top6x6.add(new int[]{10,3});
    cornerPattern.add(top6x6);

    ArrayList top6x8 = new ArrayList();
    top6x8.add(new int[]{4,10});
    top6x8.add(new int[]{10,4});
    top6x8.add(new int[]{4,9});
    top6x8.add(new int[]{9,4});
    top6x8.add(new int[]{5,9});
    top6x8.add(new int[]{9,5});
    top6x8.add(new int[]{3,9});
    top6x8.add(new int[]{3,9});
    top6x8.add(new int[]{3,10});
    top6x8.add(new int[]{10,3});
    top6x8.add(new int[]{5,11});
    top6x8.add(new int[]{11,5});
    top6x8.add(new int[]{4,11});
    top6x8.add(new int[]{11,4});
    cornerPattern.add(top6x8);
  }

  /* places blocked cells along the borders, one row or column deeper per pass */
  private void buildCornerPatterns() {
    int[] rightPattern = null;
    ArrayList widthPatterns;
    // A side shorter than 7 gets no list and so no border blocks; for example, width 9 selects
    // entry 2, the top3x3 list.
    if (this.boardWidth >= 7) {
      // Index is size minus 7, capped at the last entry, so sizes above 15 reuse the size-15 list.
      widthPatterns = (ArrayList) cornerPattern.get(Math.min(this.boardWidth - 7, cornerPattern.size() - 1));
    } else {
      widthPatterns = null;
    }
    ArrayList heightPatterns;
    if (this.boardHeight >= 7) {
      heightPatterns = (ArrayList) cornerPattern.get(Math.min(this.boardHeight - 7, cornerPattern.size() - 1));
    } else {
      heightPatterns = null;
    }
    // Each side draws its own random entry from the list for its length, so opposite sides can
    // differ.
    int[] topPattern;
    if (widthPatterns != null) {
      topPattern = (int[]) widthPatterns.get(this.random.nextInt(widthPatterns.size()));
    } else {
      topPattern = null;
    }
    int[] bottomPattern;
    if (widthPatterns != null) {
      bottomPattern = (int[]) widthPatterns.get(this.random.nextInt(widthPatterns.size()));
    } else {
      bottomPattern = null;
    }
    int[] leftPattern;
    if (heightPatterns != null) {
      leftPattern = (int[]) heightPatterns.get(this.random.nextInt(heightPatterns.size()));
    } else {
      leftPattern = null;
    }
    if (heightPatterns != null) {
      rightPattern = (int[]) heightPatterns.get(this.random.nextInt(heightPatterns.size()));
    }

    // Depth is how many rows in from the top and bottom the row pattern repeats: height 9 gives 2,
    // height 12 gives 3, and height largeBoardSize or more gives 4.
    int rowDepth;
    if (this.boardHeight >= largeBoardSize) {
      rowDepth = 4;
    } else if (this.boardHeight >= 10) {
      rowDepth = 3;
    } else {
      rowDepth = 2;
    }
    int columnDepth = 3;
    if (this.boardWidth >= largeBoardSize) {
      columnDepth = 4;
    } else if (this.boardWidth < 10) {
      columnDepth = 2;
    }
    int maxDepth = Math.max(rowDepth, columnDepth);
    int depth = 0;
    int placedBefore;
    // Each pass moves one row or column further in, and each side stops once its own depth is
    // reached. The loop ends after a pass that blocks nothing new, or when depth reaches the
    // larger of the two depths.
    do {
      placedBefore = this.qtyMapCells;
      /* top rows */
      for (int p = 0; topPattern != null && p < topPattern.length && depth < rowDepth; p++) {
        // Row is the depth and column is the offset; example: width 15, offset 4 and depth 1 give
        // cell 19, which is row 1, column 4.
        int cell = topPattern[p] + depth * this.boardWidth;
        // The first offset is skipped when the cell one row down and one column left is blocked,
        // and the last offset when the cell one row down and one column right is; a one-offset
        // pattern checks both.
        if ((p != 0 || !cellPlaced[cell + this.boardWidth - 1])
            && (p != topPattern.length - 1 || !cellPlaced[this.boardWidth + cell + 1])) {
          placeCell(cell, true);
          // On the deepest row pass the cell below is reserved, so no later phase puts a block
          // directly beneath this one.
          if (depth == rowDepth - 1) {
            cellReserved[this.boardWidth + cell] = true;
            this.qtyReservedCells--;
          }
          if (this.mirror) {
            // Point mirror: on a 15 by 15 board cell 19 maps to 205, which is row 13, column 10.
            // The partner is placed with capped false, so its reserved neighbours stay reserved.
            int mirrored = this.totalCells - cell - 1;
            placeCell(mirrored, false);
            if (depth == columnDepth - 1) {
              cellReserved[mirrored - this.boardWidth] = true;
              this.qtyReservedCells--;
            }
          }
        }
      }
      /* left columns */
      for (int p = 0; leftPattern != null && p < leftPattern.length && depth < columnDepth; p++) {
        // Row comes from the offset and column from the depth. The first offset checks the cell
        // one row up and one column right, and the last offset checks the cell one row down and
        // one column right.
        int cell = leftPattern[p] * this.boardWidth + depth;
        if ((p != 0 || !cellPlaced[cell - this.boardWidth + 1])
            && (p != leftPattern.length - 1 || !cellPlaced[this.boardWidth + cell + 1])) {
          placeCell(cell, true);
          int lastDepth = columnDepth - 1;
          if (depth == lastDepth) {
            // The cell to the right, one column further in, is reserved on the deepest pass.
            cellReserved[cell + 1] = true;
            this.qtyReservedCells--;
          }
          if (this.mirror) {
            // mirrored - 1 is the partner cell, and mirrored - 2 is the cell left of it, one
            // column further in from the right border.
            int mirrored = this.totalCells - cell;
            placeCell(mirrored - 1, false);
            if (depth == lastDepth) {
              cellReserved[mirrored - 2] = true;
              this.qtyReservedCells--;
            }
          }
        }
      }
      // With mirror on, the partners of the top and left blocks already fill the bottom and right
      // borders.
      if (!this.mirror) {
        /* bottom rows */
        for (int p = 0; bottomPattern != null && p < bottomPattern.length && depth < rowDepth; p++) {
          // Counted back from the last cell: row height - 1 - depth, column width - 1 - offset.
          int cell = this.totalCells - (bottomPattern[p] + depth * this.boardWidth) - 1;
          if ((p != 0 || !cellPlaced[cell - this.boardWidth - 1])
              && (p != bottomPattern.length - 1 || !cellPlaced[cell - this.boardWidth + 1])) {
            placeCell(cell, true);
            if (depth == rowDepth - 1) {
              cellReserved[cell - this.boardWidth] = true;
              this.qtyReservedCells--;
            }
          }
        }
        /* right columns */
        for (int p = 0; rightPattern != null && p < rightPattern.length && depth < columnDepth; p++) {
          // fromEnd - 1 is row height - 1 - offset, column width - 1 - depth; fromEnd - 2 is the
          // cell to its left.
          int fromEnd = this.totalCells - (rightPattern[p] * this.boardWidth + depth);
          int cell = fromEnd - 1;
          if ((p != 0 || !cellPlaced[cell - this.boardWidth - 1])
              && (p != rightPattern.length - 1 || !cellPlaced[this.boardWidth + cell - 1])) {
            placeCell(cell, true);
            if (depth == columnDepth - 1) {
              cellReserved[fromEnd - 2] = true;
              this.qtyReservedCells--;
            }
          }
        }
      }
      depth++;
    } while (placedBefore != this.qtyMapCells && depth != maxDepth);
  }

  /**
   * Collects runs of at least minFreeRun free cells along rows and then columns, sorts them
   * longest first, and blocks one cell in each run that is still wholly free, at least three cells
   * from either end.
   */
  private void runPlacement() {
    /* collect free runs of at least minFreeRun cells */
    ArrayList rangeArray = new ArrayList();
    int offsetY;
    int offsetX;
    int termIndex;
    for (int sy = 0; sy < this.boardHeight; sy++) {
      // In this pass termIndex holds an absolute cell index, not a column.
      offsetY = this.boardWidth * sy;
      termIndex = -1;
      for (int sx = 0; sx < this.boardWidth; sx++) {

        offsetX = offsetY + sx;

        if (cellPlaced[offsetX] == true) {
          if (termIndex != -1) {
            // A block ends the run at the previous cell, so its length is offsetX - termIndex;
            // example: a run starting at cell 30 and stopped by a block at cell 38 has length 8.
            if (offsetX - termIndex >= minFreeRun) {
              /* terminate this capture */
              rangeArray.add(new LongWordData(true, termIndex, offsetX - termIndex));
            }
          }
          /* reset term index in all cases */
          termIndex = -1;
        } else {
          if (termIndex == -1) {
            termIndex = offsetX;
          } else {
            // A run that reaches the row's end has no closing block, so the last cell is counted
            // with + 1.
            if (sx == this.boardWidth - 1) {
              /* empty cell at end of row */
              if (offsetX - termIndex + 1 >= minFreeRun) {
                rangeArray.add(new LongWordData(true, termIndex, offsetX - termIndex + 1));
              }
            }
          }
        }

      }
    }

    /* similarly, find vertical ranges */
    int limitY;
    for (int xq = 0; xq < this.boardWidth; xq++) {
      // In this pass termIndex holds a row number, and the run's first cell is rebuilt as xq +
      // termIndex * width.
      termIndex = -1;
      limitY = this.boardHeight;
      for (int yq = 0; yq < limitY; yq++) {

        if (cellPlaced[xq + yq * this.boardWidth] == true) {
          if (termIndex != -1) {
            if (yq - termIndex >= minFreeRun) {
              /* terminate this capture */
              rangeArray.add(new LongWordData(false, xq + termIndex * this.boardWidth, yq - termIndex));
            }
          }
          /* reset term index in all cases */
          termIndex = -1;
        } else {
          if (termIndex == -1) {
            termIndex = yq;
          } else {
            if (yq == limitY - 1) {
              /* empty cell at end of column */
              if (yq - termIndex + 1 >= minFreeRun) {
                rangeArray.add(new LongWordData(false, xq + termIndex * this.boardWidth, yq - termIndex + 1));
              }
            }
          }
        }
      }
    }

    // Longest first, so long runs get their cut before the shorter runs they cross are checked.
    Collections.sort(rangeArray);
    int fillIndex;
    LongWordData run;
    for (Iterator i = rangeArray.iterator(); i.hasNext();) {
      run = (LongWordData) i.next();
      /* skip ranges already cut by an earlier placement */
      for (fillIndex = 0; fillIndex < run.size; fillIndex++) {
        if (run.horizontal == true) {
          if (cellPlaced[run.offset + fillIndex] == true) {
            break;
          }
        } else {
          if (cellPlaced[run.offset + fillIndex * this.boardWidth] == true) {
            break;
          }
        }
      }

      if (fillIndex >= run.size) {
        /* keep at least 3 free cells at each end of the range */
        int placeFrom = 3;
        int placeTo = run.size - 3;
        // nextInt(size - 6) + 3 picks a position from 3 to size - 4; size 9 gives 3, 4 or 5, and
        // size 7 gives only 3, leaving three free cells on each side. The bound needs a size above
        // 6, which holds while minFreeRun is at least 7.
        int pick = this.random.nextInt(placeTo - placeFrom) + placeFrom;
        /* now try increase until finding suitable index */
        int initialPick = pick;

        // Tries positions upward from the random pick, wrapping from size - 4 back to 3, until
        // placeCell succeeds or each position has been tried once.
        do {
          int iq;
          if (run.horizontal == true) {
            iq = run.offset + pick;
          } else {
            iq = run.offset + pick * this.boardWidth;
          }

          // Reserved cells are skipped without a call; capped false keeps the neighbours reserved.
          if (cellReserved[iq] == false && placeCell(iq, false)) {
            if (this.mirror) {
              // The partner's result is not checked; the run counts as cut once its own cell is
              // blocked.
              placeCell(totalCells - iq - 1, false);
            }
            break;
          }

          if (++pick >= run.size - 3) {
            pick = 3;
          }
        } while (pick != initialPick);
      }
    }
  }

  private void runFiller() {
    /* block random available cells until the target fill is reached */
    while (qtyReservedCells > 0 && qtyMapCells < this.targetMapFill) {
      // Chooses the k-th unreserved cell, with k from 1 to qtyReservedCells; the scan relies on
      // that counter matching the number of false entries in cellReserved.
      int randomCellToPlace = this.random.nextInt(qtyReservedCells) + 1;
      int counter = 0;
      int q = 0;
      while (true) {
        if (cellReserved[q] == false) {
          counter++;
        }
        if (counter == randomCellToPlace) {
          // With capped true, a successful block returns its reserved free neighbours to the pool.
          // Each pass either raises qtyMapCells or leaves the chosen cell reserved and shrinks the
          // pool, so the outer loop ends.
          placeCell(q, true);
          if (this.mirror) {
            placeCell(totalCells - q - 1, false);
          }
          break;
        }
        q++;
      }
    }
  }

  /* free runs of the final layout, horizontal then vertical */
  private ArrayList collectRanges() {
    // Each maximal free run, whatever its length, becomes one createWord call with direction,
    // start column, start row and length.
    ArrayList words = new ArrayList();
    for (int row = 0; row < this.boardHeight; row++) {
      int rowOffset = this.boardWidth * row;
      int start = -1;
      for (int col = 0; col < this.boardWidth; col++) {
        if (cellPlaced[rowOffset + col]) {
          if (start >= 0) {
            // Example: blocks at columns 0 and 5 of a row give a run that starts at column 1 with
            // length 4.
            words.add(createWord(true, start, row, col - start));
            start = -1;
          }
        } else if (start == -1) {
          start = col;
        }
      }
      // A run touching the right edge has no closing block and is closed here.
      if (start >= 0) {
        words.add(createWord(true, start, row, this.boardWidth - start));
      }
    }
    for (int col = 0; col < this.boardWidth; col++) {
      int start = -1;
      for (int row = 0; row < this.boardHeight; row++) {
        if (cellPlaced[this.boardWidth * row + col]) {
          if (start >= 0) {
            words.add(createWord(false, col, start, row - start));
            start = -1;
          }
        } else if (start == -1) {
          start = row;
        }
      }
      if (start >= 0) {
        words.add(createWord(false, col, start, this.boardHeight - start));
      }
    }
    return words;
  }

  /* true when all free cells form one connected area */
  private boolean isMapConnected() {
    // Breadth-first fill from the first free cell, counting each free cell once when it is queued.
    // The area is connected when that count equals the number of free cells.
    boolean[] passedRanges = new boolean[totalCells];
    LinkedList queue = new LinkedList();
    /* flood fill from the first free cell */
    int start = 0;
    for (; start < totalCells; start++) {
      if (cellPlaced[start] == false) {
        break;
      }
    }
    // With no free cell the search starts on blocked cell 0 and counts 1 against 0 free cells, so
    // the result is false.
    if (start >= totalCells) {
      start = 0;
    }
    queue.add(Integer.valueOf(start));
    passedRanges[start] = true;
    /* counter includes start point */
    int visitedCount = 1;

    int col;
    int cell;

    while (queue.isEmpty() == false) {
      cell = ((Integer) queue.pop()).intValue();
      col = cell % this.boardWidth;

      // The column test keeps left and right steps from wrapping onto the neighbouring row.
      if (col - 1 >= 0 && cellPlaced[cell - 1] == false && passedRanges[cell - 1] == false) {
        queue.add(cell - 1);
        passedRanges[cell - 1] = true;
        visitedCount++;
      }
      if (col + 1 < this.boardWidth && cellPlaced[cell + 1] == false && passedRanges[cell + 1] == false) {
        queue.add(cell + 1);
        passedRanges[cell + 1] = true;
        visitedCount++;
      }
      if (cell - this.boardWidth >= 0 && !cellPlaced[cell - this.boardWidth] && passedRanges[cell - this.boardWidth] == false) {
        queue.add(cell - this.boardWidth);
        passedRanges[cell - this.boardWidth] = true;
        visitedCount++;
      }
      if (cell + this.boardWidth < totalCells && !cellPlaced[cell + this.boardWidth] && passedRanges[cell + this.boardWidth] == false) {
        queue.add(cell + this.boardWidth);
        passedRanges[cell + this.boardWidth] = true;
        visitedCount++;
      }
    }
    return (visitedCount == totalCells - qtyMapCells);
  }

  /**
   * Tries to block one cell and returns whether it did. It refuses when the mirror centre rule
   * bars the cell, when the cell is already blocked, when the cell would leave a free run of one
   * or two cells beside it, or when it would split the free area. In each refusal case the cell
   * ends up reserved.
   */
  private boolean placeCell(int newIndex, boolean capped) {
    int direction;
    int qx;
    int qy;
    int qq;

    // By operator precedence this reads (mirror and not placeable) or already blocked, so
    // cellPlaceable is consulted only with mirror on.
    if (this.mirror && !cellPlaceable(newIndex) || cellPlaced[newIndex]) {
      return false;
    }

    /* the cell is no longer available, whether it gets placed or not */
    // The counter drops only for a cell not reserved before, so qtyReservedCells matches the
    // true number of free cells.
    if (!cellReserved[newIndex]) {
      cellReserved[newIndex] = true;
      this.qtyReservedCells--;
    }

    int pqx = 0;
    int nqx = 0;
    int pqy = 0;
    int nqy = 0;

    int q = this.boardWidth;
    // Splits the index into column qsx and row qsy.
    int qsx = newIndex % q;
    int qsy = newIndex / q;

    /* count free cells on each side up to the next blocked cell or edge */
    /* left */
    for (qx = qsx - 1; qx >= 0; qx--) {
      if (cellPlaced[qsy * this.boardWidth + qx] == true) {
        break;
      }
      pqx++;
    }
    /* right */
    for (qx = qsx + 1; qx < this.boardWidth; qx++) {
      if (cellPlaced[qsy * this.boardWidth + qx] == true) {
        break;
      }
      nqx++;
    }
    /* above */
    for (qy = qsy - 1; qy >= 0; qy--) {
      if (cellPlaced[qy * this.boardWidth + qsx] == true) {
        break;
      }
      pqy++;
    }
    /* below */
    for (qy = qsy + 1; qy < this.boardHeight; qy++) {
      if (cellPlaced[qy * this.boardWidth + qsx] == true) {
        break;
      }
      nqy++;
    }

    /* refuse if it leaves a run of 1 or 2 free cells */
    if (pqx > 0 && pqx < 3 ||
        nqx > 0 && nqx < 3 ||
        pqy > 0 && pqy < 3 ||
        nqy > 0 && nqy < 3) {
      // Example: a cell at column 2 with two free cells to its left gives pqx 2 and is refused; at
      // column 0 or 3 it passes this test.
      return false;
    }

    cellPlaced[newIndex] = true;
    qtyMapCells++;

    // The block is set first so the flood fill treats it as blocked; on a split it is undone, but
    // the cell stays reserved.
    if (!isMapConnected()) {
      cellPlaced[newIndex] = false;
      qtyMapCells--;
      return false;
    }

    /* make the reserved free neighbours available again */
    if (capped) {
      for (direction = 0; direction < 4; direction++) {
        // Directions 0 to 3 give the left, right, upper and lower neighbour; for direction 2, qx =
        // qsx and qy = qsy - 1.
        qx = qsx - 1 + (direction == 0 ? 0 : 1) + (direction == 1 ? 1 : 0);
        qy = qsy - 1 + (direction == 2 ? 0 : 1) + (direction == 3 ? 1 : 0);
        if (qx >= 0 && qy >= 0 && qx < this.boardWidth && qy < this.boardHeight) {
          qq = qy * this.boardWidth + qx;
          if (cellReserved[qq] == true && cellPlaced[qq] == false) {
            cellReserved[qq] = false;
            this.qtyReservedCells++;
          }
        }
      }
    }
    return true;
  }

  @Override
  public ArrayList getLayout() {
    // Builds a fresh layout on each call, so nothing from an earlier build carries over.
    return buildLayout();
  }

  /* cells around the centre that a mirrored layout must keep free */
  public boolean cellPlaceable(int u) {
    int dq;
    int dp;
    int dv;

    if (this.mapEvenX == true && this.mapEvenY == true) {
      /* no centre cells, can place anywhere */
      return true;
    }
    // Refusing a cell also marks it reserved and lowers qtyReservedCells, and placeCell then
    // returns before its own reservation step.
    int shift = -2;
    if (this.mapEvenX == false && this.mapEvenY == true) {
      /* odd width: four cells of the middle column */
      dq = this.boardWidth / 2;
      // Example: width 15 and height 14 bar column 7, rows 5 to 8, since shift runs from -2 to 1.
      dp = this.boardHeight / 2;
      for (; shift < 2; shift++) {
        if (u == (dp + shift) * this.boardWidth + dq) {
          cellReserved[u] = true;
          this.qtyReservedCells--;
          return false;
        }
      }
    } else if (this.mapEvenX == false && this.mapEvenY == false) {
      /* odd width and height: the four neighbours of the centre cell */
      dv = totalCells / 2;
      // Example: 15 by 15 gives centre cell 112 and bars cells 111, 113, 97 and 127.
      if (u != dv - 1 && u != dv + 1 && u != dv - this.boardWidth && u != dv + this.boardWidth) {
        return true;
      }
      cellReserved[u] = true;
      this.qtyReservedCells--;
      return false;
    } else {
      /* odd height: four cells of the middle row */
      dq = this.boardWidth / 2;
      // Example: width 14 and height 15 give dv = 7 * 14 + 7 = 105 and bar cells 103 to 106.
      dv = this.boardHeight / 2 * this.boardWidth + dq;
      for (; shift < 2; shift++) {
        if (u == dv + shift) {
          cellReserved[u] = true;
          this.qtyReservedCells--;
          return false;
        }
      }
    }
    return true;
  }

  public ArrayList buildLayout() {
    int cells = this.boardWidth * this.boardHeight;
    totalCells = cells;
    mapEvenX = this.boardWidth % 2 == 0;
    mapEvenY = this.boardHeight % 2 == 0;
    cellPlaced = new boolean[cells];
    cellReserved = new boolean[cells];
    targetMapFill = (int) Math.ceil((double) cells * mapDensity);
    // Every cell starts available, and from here on the counter must track the false entries of
    // cellReserved.
    qtyReservedCells = totalCells;
    qtyMapCells = 0;
    // Border patterns need one side of at least 7 and the other of at least 4; smaller boards go
    // straight to the cut and fill phases.
    if (this.boardWidth >= 7 && this.boardHeight >= 4 || this.boardHeight >= 7 && this.boardWidth >= 4) {
      buildCornerPatterns();
    }
    GridPrinter.print(cellPlaced, this.boardWidth, this.boardHeight);
    runPlacement();
    GridPrinter.print(cellPlaced, this.boardWidth, this.boardHeight);
    runFiller();
    GridPrinter.print(cellPlaced, this.boardWidth, this.boardHeight);
    return collectRanges();
  }
}
