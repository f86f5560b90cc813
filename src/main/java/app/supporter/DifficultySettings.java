/*
 * Holds the text, numeric settings and linked list items for one difficulty option, identified by
 * the owner and name given to the constructor. The constructor builds the settings adapter and
 * fixes the preference key. Every other field starts empty except weight at 0.5 and maxItems at 4,
 * and changes only through the setters. The remaining methods read fields back, apart from two.
 * getTitle chooses between an override and the name, and isAvailable asks the session's offer
 * handler.
 */
package app.supporter;

import ads.core.LanguageIds;
import app.game.SettingsAdapter;
import app.promo.OfferSource;
import app.promo.ListItem;

public class DifficultySettings {
    private double ratio;
    private String titleOverride;
    private String subtitle;
    private String hint;
    private String description;
    private double weight = 0.5;
    private SettingsAdapter model;
    private ProductIdSource owner;
    private String name;
    private int maxItems = 4;
    private int[] choices;
    private String targetDifficultyKey;
    private int[] selections;
    private ListItem session;
    private ListItem secondarySession;
    private int count;

    public DifficultySettings(ProductIdSource owner, String name) {
        this.owner = owner;
        this.name = name;
        // The adapter is built over the ten values 0 through 9, and the difficulty option is then
        // registered on it with -1 as its starting value.
        model = new SettingsAdapter(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        model.addInt(LanguageIds.difficultyOption, -1);
        targetDifficultyKey = "preferences.targetDifficulty";
    }

    public final int getMaxItems() {
        return maxItems;
    }

    public final String getName() {
        return name;
    }

    public final int[] getChoices() {
        return choices;
    }

    public ProductIdSource getOwner() {
        return owner;
    }

    public final String getTargetDifficultyKey() {
        return targetDifficultyKey;
    }

    public final SettingsAdapter getModel() {
        return model;
    }

    public ListItem getSecondarySession() {
        return secondarySession;
    }

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        // Returns the constructor's name for as long as titleOverride is null.
        return titleOverride == null ? name : titleOverride;
    }

    public final String getHint() {
        return hint;
    }

    public int getCount() {
        return count;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int[] getSelections() {
        return selections;
    }

    public final double getWeight() {
        return weight;
    }

    public final double getRatio() {
        return ratio;
    }

    public ListItem getSession() {
        return session;
    }

    public boolean isAvailable() {
        // With no session, or a session whose handler is null, the option counts as available, so
        // only a handler's own isAvailable can return false.
        OfferSource handler = session != null ? session.getHandler() : null;
        return handler == null || handler.isAvailable();
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    public void setSession(ListItem session) {
        this.session = session;
    }
}
