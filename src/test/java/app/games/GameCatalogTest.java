/*
 * Checks the game catalog after initGames. It covers selecting a game by id, finding games by code
 * and by id, the promo link for each store and edition, and promo names by language. It also
 * checks CountryTable's region, country-code and flag lookups.
 */
package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCatalogTest {

    @Test
    public void codewordDescriptorIsSelectedById() {
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        Settings game = GameCatalog.getSelectedGame();
        assertEquals(3, game.id);
        assertEquals("CU", game.code);
        assertTrue(game.activated);
        assertTrue(game.scoresEnabled);
        assertEquals(game, GameCatalog.findGameByCode("CU"));
        // An id with no game in the catalog gives index -1 rather than an exception.
        assertEquals(-1, GameCatalog.indexOfGameId(13));
    }

    @Test
    public void promoLinksFollowTheStoreAndEdition() {
        GameCatalog.initGames();
        Settings codeword = GameCatalog.findGameById(3);
        // The link depends on both the store and the edition flag, so the same game gives three
        // different links for these three combinations.
        assertEquals(AppLinks.SHORT_LINK_BASE + "1kp6aVy", codeword.getPromoUrl(GameHandler.GOOGLE, true));
        assertEquals(AppLinks.SHORT_LINK_BASE + "1khToJJ", codeword.getPromoUrl(GameHandler.GOOGLE, false));
        assertEquals(AppLinks.SHORT_LINK_BASE + "1wSY2Sl", codeword.getPromoUrl(GameHandler.AMAZON, false));
        // A game without a free edition links its only edition.
        assertEquals(AppLinks.SHORT_LINK_BASE + "2OGFfdN", GameCatalog.findGameById(31).getPromoUrl(GameHandler.GOOGLE, false));
        // A language with no promo name gives null.
        assertNull(GameCatalog.findPromoName("xx"));
        assertEquals("Wortspiele", GameCatalog.findPromoName("de"));
    }

    @Test
    public void countriesGiveRegionsAndFlags() {
        assertEquals(CountryTable.REGION_US, CountryTable.forCountry("US"));
        assertEquals(CountryTable.REGION_OTHER, CountryTable.forCountry("XX"));
        // With no country given, the language code maps to a country; a country that is given,
        // such as CA for fr, is kept.
        assertEquals("DE", CountryTable.resolveCode("de", null));
        assertEquals("CA", CountryTable.resolveCode("fr", "CA"));
        assertEquals("GB", CountryTable.flagAt(CountryTable.flagIndexOf("en")).code);
        assertNull(CountryTable.lookup("XX"));
    }
}
