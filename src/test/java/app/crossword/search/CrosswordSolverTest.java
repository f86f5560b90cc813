/*
 * Runs CrosswordSolver on the shipped English dictionary with three search filters and checks the
 * answers, which the answers helper pulls as strings from each SearchOutcome. Each solve call
 * takes a pattern, a string of letters and a SearchFilter naming the puzzle kind. The tests check
 * both words that must appear and the shape that every answer must have.
 */
package app.crossword.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.crossword.gen.EnglishDictionary;
import app.dictionary2.DictionaryData;
import app.game.view.PuzzleType;
import app.game.view.SearchFilter;
import app.game.view.SearchOutcome;
import app.game.view.SearchResult;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The crossword-help search on the shipped English dictionary: a pattern with '?', an anagram
 * and a codeword pattern with numbers.
 */
public class CrosswordSolverTest {

    private static ArrayList answers(SearchOutcome outcome) {
        ArrayList answers = new ArrayList();
        ArrayList results = outcome.getResults();
        for (int i = 0; i < results.size(); i++) {
            answers.add(((SearchResult) results.get(i)).getAnswer());
        }
        return answers;
    }

    @Test
    public void findsWordsForAPatternAnAnagramAndACodeword() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        CrosswordSolver solver = new CrosswordSolver(dictionary, 3, "CU");

        // With '?' standing for any one letter, every answer must be three letters that start with
        // c and end with t, and cat and cut must both be among them.
        ArrayList pattern = answers(solver.solve(dictionary, "c?t", "", 100, new SearchFilter(PuzzleType.CROSSWORD)));
        assertTrue(pattern.toString(), pattern.contains("cat"));
        assertTrue(pattern.toString(), pattern.contains("cut"));
        for (int i = 0; i < pattern.size(); i++) {
            String word = (String) pattern.get(i);
            assertTrue(word, word.length() == 3 && word.charAt(0) == 'c' && word.charAt(2) == 't');
        }

        // The anagram filter returns rearrangements of the given letters: cat and act qualify,
        // while cut, which needs a u, must not appear.
        ArrayList anagram = answers(solver.solve(dictionary, "tca", "", 100, new SearchFilter(PuzzleType.ANAGRAM)));
        assertTrue(anagram.toString(), anagram.contains("cat"));
        assertTrue(anagram.toString(), anagram.contains("act"));
        assertFalse(anagram.toString(), anagram.contains("cut"));

        // "1oo1": the same unknown letter at both ends, different from the known o.
        ArrayList codeword = answers(solver.solve(dictionary, "1oo1", "o", 100, new SearchFilter(PuzzleType.CODEWORD)));
        assertFalse(codeword.isEmpty());
        for (int i = 0; i < codeword.size(); i++) {
            String word = (String) codeword.get(i);
            assertTrue(word, word.length() == 4 && word.charAt(0) == word.charAt(3) && word.charAt(0) != 'o'
                    && word.charAt(1) == 'o' && word.charAt(2) == 'o');
        }
    }

    @Test
    public void anAnagramTakesTheResponseLettersAndALongCodewordPatternFindsNothing() throws Exception {
        DictionaryData dictionary = EnglishDictionary.load();
        CrosswordSolver solver = new CrosswordSolver(dictionary, 3, "CU");

        // Here the pattern is only three '?' and the letters come in the second argument, yet the
        // result must still hold cat and not cut.
        ArrayList anagram = answers(solver.solve(dictionary, "???", "tca", 100, new SearchFilter(PuzzleType.ANAGRAM)));
        assertTrue(anagram.toString(), anagram.contains("cat"));
        assertFalse(anagram.toString(), anagram.contains("cut"));

        // 21 numbers, one more than a codeword pattern holds
        ArrayList codeword = answers(solver.solve(dictionary, "123456789012345678901", "", 100,
                new SearchFilter(PuzzleType.CODEWORD)));
        assertTrue(codeword.toString(), codeword.isEmpty());
    }
}
