/*
 * Checks the per-id flags GameRules reports after initGames. Game 3 is timed and not endless, with
 * no level map or category list. Ids 35 and 37 are endless, and 999, an id with no game, is not.
 */
package app.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the game session looks up by game id.
 */
public class GameRulesTest {

    @Before
    public void setUp() {
        GameCatalog.initGames();
    }

    @Test
    public void codewordHasSingleGamesThatEndAgainstTheClock() {
        assertFalse(GameRules.isEndless(3));
        assertTrue(GameRules.isTimedGame(3));
        assertFalse(GameRules.hasLevelMap(3));
        assertFalse(GameRules.hasCategoryList(3));
    }

    @Test
    public void gamesWithoutAPuzzleListAreEndless() {
        assertTrue(GameRules.isEndless(37));
        assertTrue(GameRules.isEndless(35));
        assertTrue(GameRules.hasLevelMap(35));
        assertTrue(GameRules.hasCategoryList(31));
        assertFalse(GameRules.isEndless(999));
    }
}
