/*
 * Supplies titles, descriptions and images for offer list entries by id. Only the category and
 * mode selector ids get puzzle-specific answers, read from the game store of the current game
 * view. Other titles come from platform strings, and other pages, badges, images and descriptions
 * are null, false or fixed words.
 */
package app.game.view;

import app.game.PreferencesManager;
import app.game.SettingsItem;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.promo.ListItem;
import app.promo.OfferSource;
import app.screen.BaseGameView;
import app.screen.Events;
import crossword.grid.PuzzlePreferences;
import java.util.ArrayList;

public class PuzzleTitleProvider implements OfferSource {
    @Override
    public String getTitle(int id) {
        if (id == LanguageIds.category) {
            // An unset category name reads as "All", so it goes through the replacement below.
            String categoryName = PreferencesManager.getInstance().getPreferences().
                    getString("preferences.categoryName", "All");
            ArrayList categories = ((PuzzlePreferences)((BaseGameView) Events.Tracker.getGameView()).getGameStore()).getCategories();
            // "All" and "Random" are not shown as such: they become the store's first category, or
            // "N/A" when the store has none; for example a stored "Random" with categories Animals
            // and Food gives "Animals".
            if (categoryName.equals("All") || categoryName.equals("Random")) {
                if (categories != null && categories.size() > 0)
                    categoryName = (String) categories.get(0);
                else
                    categoryName = "N/A";
            }
            return categoryName;
        }
        return Platform.instance.getString(id);
    }

    @Override
    public ListItem getPage(int i) {
        return null;
    }

    @Override
    public boolean hasBadge(int i) {
        return false;
    }

    @Override
    public SettingsItem getImage(int i) {
        if (i == LanguageIds.modeSelector) {
            return ((PuzzlePreferences)((BaseGameView) Events.Tracker.getGameView()).getGameStore()).getModeSelector();
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public ListItem getFallbackPage() {
        return null;
    }

    @Override
    public String getDescription(int id) {
        if (id == LanguageIds.category) {
            // The category's description repeats its title, so both show the resolved name rather
            // than the stored one.
            return this.getTitle(id);
        } else if (id == LanguageIds.all) {
            return "All";
        } else if (id == LanguageIds.random) {
            return "Random";
        } else if (id == LanguageIds.notAvailable) {
            return "N/A";
        }

        return null;
    }
}
