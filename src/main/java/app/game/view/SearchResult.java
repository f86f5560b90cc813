/*
 * Holds one dictionary match: a clue, its answer kept both as bytes and as text decoded by the
 * language, and the search text that found it. Results are ordered first by the language's
 * comparison of the answer bytes, then by search text, so sorting a list puts equal answers next
 * to each other.
 */
package app.game.view;

import app.lang.Language;
import java.io.Serializable;

public final class SearchResult implements Comparable, Serializable {
    /**
     * Being transient, it is not written on serialization, so a deserialized result holds null
     * here, and compareWith needs it.
     */
    public transient Language language;
    private String answer;
    private String clue;
    private String searchText;
    private byte[] answerBytes;
    private int length;
    private int direction;
    private boolean horizontal;
    private boolean solved = false;
    private int index;
    private int level;
    private boolean flag;

    public SearchResult(Language language, String clue, int length, int direction,
                        String searchText, byte[] answerBytes) {
        this.language = language;
        this.answerBytes = answerBytes;
        this.answer = language.decode(answerBytes);
        this.clue = clue;
        this.length = length;
        this.direction = direction;
        this.searchText = searchText;
        // Only direction 1 counts as horizontal.
        horizontal = direction == 1;
    }

    public int compareWith(SearchResult other) {
        // Answer bytes are compared by the language rather than as decoded strings; search text
        // breaks ties.
        int answerCompare = language.compare(answerBytes, other.answerBytes);
        if (answerCompare != 0)
            return answerCompare;
        return getSearchText().compareTo(other.getSearchText());
    }

    public final int getLength() {
        return length;
    }

    public final String getSearchText() {
        return searchText;
    }

    public final String getClue() {
        return clue;
    }

    public final String getAnswer() {
        return answer;
    }

    @Override
    public int compareTo(Object other) {
        return compareWith((SearchResult) other);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public final void setSolved(boolean solved) {
        this.solved = solved;
    }

    @Override
    public String toString() {
        return clue + " - " + searchText;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
