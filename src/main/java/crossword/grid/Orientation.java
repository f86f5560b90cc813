/*
 * Four directions a word can run; flip maps VERTICAL to HORIZONTAL and every other value to
 * VERTICAL.
 */
package crossword.grid;

import java.io.Serializable;

public enum Orientation implements Serializable
{
        HORIZONTAL,
        VERTICAL,
        DIAGNOL_TTB,
        DIAGNOL_BTT;

        public Orientation flip()
        {
                return this == VERTICAL ? HORIZONTAL : VERTICAL;
    }
}
