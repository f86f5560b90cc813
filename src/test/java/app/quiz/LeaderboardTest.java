/*
 * Checks that Leaderboard ranks times with the lowest first and returns the rank it gave, or -1.
 * It keeps ten entries while counting every game submitted. TimeFormat's output forms are checked
 * as well.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LeaderboardTest {

    @Test
    public void fastestTimesComeFirstAndTheTableKeepsTen() {
        Leaderboard board = new Leaderboard();
        // 300 takes rank 0, then 200 beats it for rank 0, and 400 lands third at rank 2.
        assertEquals(0, board.submit(300, 1));
        assertEquals(0, board.submit(200, 2));
        assertEquals(2, board.submit(400, 3));
        for (int i = 0; i < 7; i++) {
            board.submit(500 + i, 4);
        }
        // With ten entries held, 900 is slower than all of them and gets -1; a time of 0 is
        // refused too.
        assertEquals(-1, board.submit(900, 5));
        assertEquals(-1, board.submit(0, 5));
        assertEquals(200, board.getBestScore());
        assertEquals(2, board.getScore(0).date.getDayNumber());
        // All twelve submissions are counted, but only ten are kept, so index 10 is empty.
        assertEquals(12, board.getNumGames());
        assertNull(board.getScore(10));
    }

    @Test
    public void timesAreFormattedAsMinutesAndSeconds() {
        assertEquals("01:05", TimeFormat.format(65, false));
        // With true the leading zero of the minutes is dropped; 3661 seconds is 1 hour, 1 minute
        // and 1 second.
        assertEquals("1:05", TimeFormat.format(65, true));
        assertEquals("1:01:01", TimeFormat.format(3661, false));
    }
}
