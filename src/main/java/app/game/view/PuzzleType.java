/*
 * Kinds of puzzle; as an enum it is serialized by constant name.
 */
package app.game.view;

import java.io.Serializable;

public enum PuzzleType implements Serializable {
    CROSSWORD, ANAGRAM, CODEWORD, CRYPTIC, CLUE
}
