/*
 * Supplies indexed offer pages, titles, descriptions, images and badge flags, plus a fallback
 * page.
 */
package app.promo;

import app.game.SettingsItem;

public interface OfferSource {
    ListItem getFallbackPage();

    ListItem getPage(int index);

    String getTitle(int index);

    String getDescription(int index);

    SettingsItem getImage(int index);

    boolean isAvailable();

    boolean hasBadge(int index);
}
