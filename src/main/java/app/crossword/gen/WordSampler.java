/*
 * Picks a word from a dictionary category to fill a slot, given the letters already placed in it.
 * The constructor normalises each word with the dictionary's collator and keeps its length and
 * byte pattern. indexOf scans from a random word, wrapping once, for one of the right length whose
 * bytes match the placed letters and whose hash is not among the first size values. A word whose
 * hash is absent from answerSource.values is taken at once; otherwise the first fitting word is
 * kept as the fallback, used only when finished is set. readBytes returns the pattern of the word
 * chosen by the last indexOf.
 */
package app.crossword.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.dictionary2.DictionaryData;
import dictionary.DictionaryCategory;
import app.lang.Language;
import app.util.ByteHash;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.ShortTriple;

public class WordSampler extends AnswerBuffer {
    private String[] words;
    private int[] wordLengths;
    private int patternCount;
    private ArrayList patterns = new ArrayList();

    public WordSampler(DictionaryData dic, PuzzleSettings settings, PuzzleType type, int len, Random rng, int row, ShortTriple forced, DictionaryCategory category) {
        super(dic, settings, type,  len,  rng, row, forced);

        ArrayList fixed = category.getWords();
        this.patternCount = fixed.size();
        this.words = new String[this.patternCount];
        this.wordLengths = new int[this.patternCount];
        Language collator = dic.getCollator();

        for(int i = 0; i < this.words.length; ++i) {
            // Length comes from the normalised string, while matching uses the bytes produced by
            // toBytes.
            String word = collator.normalize((String)fixed.get(i));
            this.words[i] = word;
            this.wordLengths[i] = word.length();
            this.patterns.add(collator.toBytes(word));
        }
    }

    @Override
    public byte[] readBytes(int index, int level) {
        // Valid only after indexOf returned an index; with rowCount at -1 the list lookup throws.
        return (byte[]) patterns.get(super.rowCount);
    }

    @Override
    public void writeBytes(byte[] data, int index) {
    }

    @Override
    public void setItems(ArrayList items) {
    }

    @Override
    public double getRatio() {
        return 0.0D;
    }

    @Override
    public int indexOf(byte[] values) {
        this.columnCount = 1;
        this.fillLetters(values);
        this.slotCount = values.length;
        this.columnCount = 1;
        this.rowCount = -1;

        boolean cycle = false;
        // An empty category makes nextInt throw.
        int i = this.rng.nextInt(this.words.length);

        int fallback = -1;

        search:
        for(int start = i; !cycle || i != start; ++i) {
            if (i == this.words.length) {
                cycle = true;
                i = -1;
            } else if (this.wordLengths[i] == this.slotCount) {
                byte[] pattern = (byte[]) this.patterns.get(i);
                boolean match = true;

                int current;
                for (current = 0; current < letterCount; ++current) {
                    if (pattern[solvedIndices[current]] != this.solvedLetters[current]) {
                        match = false;
                        break;
                    }
                }

                if (match) {
                    short hash = ByteHash.hash(pattern, 0, this.slotCount);

                    for (current = 0; current < this.size; ++current) {
                        if (hash == this.values[current]) {
                            continue search;
                        }
                    }

                    if (!match) {
                        continue;
                    }

                    // binarySearch requires answerSource.values to be sorted ascending.
                    if (Arrays.binarySearch(this.answerSource.values, hash) < 0) {
                        this.rowCount = i;
                        break;
                    }

                    if (fallback == -1) {
                        fallback = i;
                    }
                }
            }
        }

        // Without finished, -1 is returned when only fallback words fit.
        if (this.finished && this.rowCount == -1) {
            this.rowCount = fallback;
        }

        return this.rowCount;
    }
}
