/*
 * Console dumps of a grid for debugging, printed only when GameCatalog.debug is set and
 * GameCatalog.activeCount is above one. print reads a flat row-major array of flags and marks set
 * cells '#' and the rest '?'. printGrid walks a PuzzleGrid's column arrays and prints one symbol
 * per square type. Both print a header of column digits and start each row with its row number
 * modulo 10, so indexes wrap after 9.
 */
package crossword.grid;

import app.games.GameCatalog;

public abstract class GridPrinter {
    public GridPrinter() {
    }

    /**
     * gridFlags must hold at least width*height entries, read row by row; for example with width
     * 5, row 2, column 3 is index 13.
     */
    public static void print(boolean[] gridFlags, int width, int height) {
        if (GameCatalog.debug) {
            if (GameCatalog.activeCount > 1) {
                // The leading space lines the digit header up past the row-number column.
                System.out.print(" ");

                int index;
                for(index = 0; index < width; ++index) {
                    System.out.print(index % 10);
                }

                System.out.println();

                for(index = 0; index < height; ++index) {
                    StringBuilder line = new StringBuilder();
                    line.append(index % 10);

                    for(int column = 0; column < width; ++column) {
                        if (gridFlags[index * width + column]) {
                            line.append("#");
                        } else {
                            line.append("?");
                        }
                    }

                    System.out.println(line.toString());
                }

            }
        }
    }

    public static void printGrid(PuzzleGrid grid) {
        if (GameCatalog.debug) {
            if (GameCatalog.activeCount > 1) {
                CellArray[] columns = grid.getCellColumns();
                System.out.print(" ");

                int index;
                for(index = 0; index < columns.length; ++index) {
                    System.out.print(index % 10);
                }

                System.out.println();

                // The row count comes from the first column, so the grid needs at least one column
                // and every column as many cells as the first.
                for(index = 0; index < columns[0].cells.length; ++index) {
                    StringBuilder line = new StringBuilder();
                    line.append(index % 10);

                    for(int column = 0; column < columns.length; ++column) {
                        // The grid is stored column-major: the outer array is columns and cells
                        // indexes rows.
                        GridSquare square = columns[column].cells[index];
                        switch(square.type) {
                        case BLACK:
                            line.append("#");
                            break;
                        case EDGE:
                            line.append("=");
                            break;
                        case LETTER:
                            // A letter that fails to encode is reported with a stack trace and
                            // skipped, so that row prints one character short.
                            try {
                                char letter = grid.getLanguage().encodeLetter(square.getLetter());
                                line.append(letter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case EMPTY:
                            line.append("?");
                            break;
                        case CLUE:
                            line.append("*");
                        }
                    }

                    System.out.println(line.toString());
                }

            }
        }
    }
}
