/*
 * Picks the Google Play leaderboard id tables for the game chosen in GameCatalog. Each game has a
 * primary and a secondary array of ten ids, and both getters switch on the same game id so that
 * position i in one table pairs with position i in the other. GooglePlayService calls both getters
 * from loadIds and indexes the results by leaderboard position. The class holds only static data
 * and is never instantiated here.
 */
package app.play;

import app.games.GameCatalog;

public abstract class LeaderboardIds {

    /**
     * Each array holds exactly ten ids; submitting for a leaderboard index of 10 or more would go
     * out of bounds.
     */
    private static String[] platform9First = {"CgkIhauAkKIDEAIQAg", "CgkIhauAkKIDEAIQBA", "CgkIhauAkKIDEAIQBQ", "CgkIhauAkKIDEAIQBg", "CgkIhauAkKIDEAIQLw", "CgkIhauAkKIDEAIQCA", "CgkIhauAkKIDEAIQCQ", "CgkIhauAkKIDEAIQCg", "CgkIhauAkKIDEAIQCw", "CgkIhauAkKIDEAIQDA"};
    private static String[] platform9Second = {"CgkIhauAkKIDEAIQAw", "CgkIhauAkKIDEAIQDQ", "CgkIhauAkKIDEAIQDg", "CgkIhauAkKIDEAIQDw", "CgkIhauAkKIDEAIQEA", "CgkIhauAkKIDEAIQEQ", "CgkIhauAkKIDEAIQEg", "CgkIhauAkKIDEAIQEw", "CgkIhauAkKIDEAIQFA", "CgkIhauAkKIDEAIQFQ"};

    private static String[] platform3First = {"CgkItPv11toYEAIQAA", "CgkItPv11toYEAIQAQ", "CgkItPv11toYEAIQAg", "CgkItPv11toYEAIQAw", "CgkItPv11toYEAIQBA", "CgkItPv11toYEAIQBQ", "CgkItPv11toYEAIQBg", "CgkItPv11toYEAIQBw", "CgkItPv11toYEAIQCA", "CgkItPv11toYEAIQCQ"};
    private static String[] platform3Second = {"CgkItPv11toYEAIQCg", "CgkItPv11toYEAIQCw", "CgkItPv11toYEAIQDA", "CgkItPv11toYEAIQDQ", "CgkItPv11toYEAIQDg", "CgkItPv11toYEAIQDw", "CgkItPv11toYEAIQEA", "CgkItPv11toYEAIQEQ", "CgkItPv11toYEAIQEg", "CgkItPv11toYEAIQEw"};

    private static String[] platform7First = {"CgkInfGTgs4eEAIQCQ", "CgkInfGTgs4eEAIQCg","CgkInfGTgs4eEAIQCw","CgkInfGTgs4eEAIQDA","CgkInfGTgs4eEAIQDQ","CgkInfGTgs4eEAIQDg","CgkInfGTgs4eEAIQDw","CgkInfGTgs4eEAIQEA","CgkInfGTgs4eEAIQEQ","CgkInfGTgs4eEAIQEg"};
    private static String[] platform7Second = {"CgkInfGTgs4eEAIQEw", "CgkInfGTgs4eEAIQFA","CgkInfGTgs4eEAIQFQ","CgkInfGTgs4eEAIQFg","CgkInfGTgs4eEAIQFw","CgkInfGTgs4eEAIQGA","CgkInfGTgs4eEAIQGQ","CgkInfGTgs4eEAIQGg","CgkInfGTgs4eEAIQGw","CgkInfGTgs4eEAIQHA"};

    private static String[] platform15First = {"CgkI0IzP1IMBEAIQCQ","CgkI0IzP1IMBEAIQCg","CgkI0IzP1IMBEAIQCw","CgkI0IzP1IMBEAIQDA","CgkI0IzP1IMBEAIQDQ","CgkI0IzP1IMBEAIQDg","CgkI0IzP1IMBEAIQDw","CgkI0IzP1IMBEAIQEA","CgkI0IzP1IMBEAIQEQ","CgkI0IzP1IMBEAIQEg"};
    private static String[] platform15Second = {"CgkI0IzP1IMBEAIQEw","CgkI0IzP1IMBEAIQFA","CgkI0IzP1IMBEAIQFQ","CgkI0IzP1IMBEAIQFg","CgkI0IzP1IMBEAIQFw","CgkI0IzP1IMBEAIQGA","CgkI0IzP1IMBEAIQGQ","CgkI0IzP1IMBEAIQGg","CgkI0IzP1IMBEAIQGw","CgkI0IzP1IMBEAIQHA"};

    private static String[] platform19First = {"CgkI0oTvsa8ZEAIQCA","CgkI0oTvsa8ZEAIQCQ","CgkI0oTvsa8ZEAIQCg","CgkI0oTvsa8ZEAIQCw","CgkI0oTvsa8ZEAIQDA","CgkI0oTvsa8ZEAIQDQ","CgkI0oTvsa8ZEAIQDg","CgkI0oTvsa8ZEAIQDw","CgkI0oTvsa8ZEAIQEA","CgkI0oTvsa8ZEAIQEQ"};
    private static String[] platform19Second = {"CgkI0oTvsa8ZEAIQEg","CgkI0oTvsa8ZEAIQEw","CgkI0oTvsa8ZEAIQFA","CgkI0oTvsa8ZEAIQFQ","CgkI0oTvsa8ZEAIQFg","CgkI0oTvsa8ZEAIQFw","CgkI0oTvsa8ZEAIQGA","CgkI0oTvsa8ZEAIQGQ","CgkI0oTvsa8ZEAIQGg","CgkI0oTvsa8ZEAIQGw"};

    private static String[] platform21First = {"CgkIpNLrxJ8BEAIQBA","CgkIpNLrxJ8BEAIQBQ","CgkIpNLrxJ8BEAIQBg","CgkIpNLrxJ8BEAIQBw","CgkIpNLrxJ8BEAIQCA","CgkIpNLrxJ8BEAIQCQ","CgkIpNLrxJ8BEAIQCg","CgkIpNLrxJ8BEAIQCw","CgkIpNLrxJ8BEAIQDA","CgkIpNLrxJ8BEAIQDQ"};
    private static String[] platform21Second = {"CgkIpNLrxJ8BEAIQDg","CgkIpNLrxJ8BEAIQDw","CgkIpNLrxJ8BEAIQEA","CgkIpNLrxJ8BEAIQEQ","CgkIpNLrxJ8BEAIQEg","CgkIpNLrxJ8BEAIQEw","CgkIpNLrxJ8BEAIQFA","CgkIpNLrxJ8BEAIQFQ","CgkIpNLrxJ8BEAIQFg","CgkIpNLrxJ8BEAIQFw"};

    public static String[] getLeaderboardIds() {
        int index;
        // The id is read on every call, so loadIds has to be called again if the selected game
        // changes.
        index = GameCatalog.getSelectedGame().id;

        switch (index) {
            case 3:
                return platform3First;

            case 7:
                return platform7First;

            case 9:
                return platform9First;

            case 15:
                return platform15First;

            case 19:
                return platform19First;

            case 21:
                return platform21First;

            // Games 25 and 27 reuse game 7's tables, so their scores land on the same Play
            // leaderboards.
            case 25:
            case 27:
                return platform7First;

            // Any other game gets null, which leaves GooglePlayService unable to submit scores for
            // it.
            default:
                return null;
        }
    }

    public static String[] getSecondaryLeaderboardIds() {
        int index;
        // Must resolve the same way as getLeaderboardIds so that primary and secondary positions
        // stay aligned.
        index = GameCatalog.getSelectedGame().id;

        switch (index) {
            case 3:
                return platform3Second;

            case 7:
                return platform7Second;

            case 9:
                return platform9Second;

            case 15:
                return platform15Second;

            case 19:
                return platform19Second;

            case 21:
                return platform21Second;

            // Same sharing as the primary table: games 25 and 27 post secondary scores to game 7's
            // boards.
            case 25:
            case 27:
                return platform7Second;

            // Null for unlisted games, matching the primary getter.
            default:
                return null;
        }
    }
}
