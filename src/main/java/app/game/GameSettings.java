/*
 * Persists game options, current-game progress, high scores, purchase data and assorted flags in
 * the inherited preferences store. It also builds several settings-menu entries: background
 * choices, hint, interface, layout and privacy items. Keys are strings built from one of two
 * prefixes: the static BaseSettingsFragment.version for values that do not vary per instance, or
 * the instance prefix given to the constructor for current-game and view data. Lists go through
 * IntListCodec or comma joining, and one value is stored as a cross-checked encoded pair.
 * saveGameState writes the current-game keys that the separate getters later read, and
 * restoreGameLocale reloads high scores before it restores language and country.
 */
package app.game;

import app.codec.IntListCodec;
import app.games.CountryTable;
import app.games.GameCatalog;
import app.games.Settings;
import app.games.LanguageManager;
import app.graphics.Color;
import app.pack.PackItem;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import app.quiz.GameRecord;
import app.quiz.Leaderboard;
import app.quiz.LeaderboardRegistry;
import app.quiz.ItemGroup;
import app.quiz.Score;
import app.quiz.StudyItem;
import app.screen.Events;
import app.screen.LegalPages;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Many getters and setters build keys as prefix.length() > 0 ? prefix + name : name. For any
 * non-null prefix that yields the same string as prefix + name, so the methods that simply
 * concatenate (getGameTime, getPackViewFilter, continuous mode) address the same key pattern as
 * the rest.
 */
public abstract class GameSettings extends BaseSettingsFragment {
    /**
     * Ascending list of 21 sizes, public and static so other classes can read it without an
     * instance.
     */
    public static final int[] gridSizes = {8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60};

    /**
     * The prefix goes to the superclass, which holds it as the prefix used in per-instance keys.
     */
    public GameSettings(String prefix) {
        super(prefix);
        // Field initializers run after super(prefix) returns and before this body, so these writes
        // fill the two slots (chestnut and gold in colorNames) that the initializer leaves null,
        // and nothing later overwrites them.
        colorValues[4] = Platform.instance.createColor(255, 176, 126, 89);
        colorValues[5] = Platform.instance.createColor(255, 212, 175, 55);
    }

    /**
     * The palette is created on the first call and reused afterwards. The key uses the static
     * version prefix, so the button colour does not depend on the instance prefix.
     * ensureButtonColor stores a default under the same key.
     */
    public Color getButtonColor() {
        if (this.colorPalette == null) {
            this.colorPalette = ColorSettings.createColorSettings();
        }
        return this.colorPalette.getColorByKey(BaseSettingsFragment.version + "preferences.buttonColor");
    }

    /**
     * Parallel to colorNames: entry i of each array describes the same colour, and getColorByName
     * and buildBackgroundOptions rely on equal length and order. Indexes 4 and 5 stay null until
     * the constructor body runs.
     */
    public Color[] colorValues = new Color[]
            {Colors.black, Colors.white, Colors.paleBlue, Colors.blue,
                    null, null,
                    Colors.gray, Colors.cream, Colors.yellow, Colors.green};

    public String[] colorNames = new String[]
            {"black", "white", "ice", "blue", "chestnut", "gold",
                    "grey", "cream", "yellow", "green"};

    protected ColorSettings colorPalette;
    /**
     * Taken once, when the instance is built, from LeaderboardRegistry.getInstance().
     * loadHighScores and saveHighScore both work through this reference.
     */
    protected LeaderboardRegistry highScores = LeaderboardRegistry.getInstance();

    public LeaderboardRegistry getHighScores() {
        return highScores;
    }

    /**
     * Returns the lowercased name followed by a dot when the variant asks for name prefixes, else
     * the empty string; for example a name "Word" gives "word.".
     */
    public static String getKeyPrefix(Settings variant, String name) {
        if (variant.usesNamePrefix()) {
            return name.toLowerCase() + ".";
        }
        return "";
    }

    /**
     * For each leaderboard position z it reads "high_score.<z>.num_games", "high_score.<z>.num"
     * and then per entry i the score and its ".when" day number. These keys carry neither prefix.
     * A missing count defaults to -1, so the inner loop does not run. The loop stops at the first
     * score that is 0 or missing. For example, num = 3 with stored scores 120, 0, 90 sets only
     * entry 0.
     */
    public void loadHighScores() {
        Leaderboard[] temp = highScores.getLeaderboards();
        for (int z = 0; z < temp.length; ++z) {
            int ngS = preferences.getInt("high_score." + z + ".num_games", 0);
            int nS = preferences.getInt("high_score." + z + ".num", -1);
            Leaderboard hs = temp[z];
            hs.setNumGames(ngS);
            for (int i = 0; i < nS; ++i) {
                int s = preferences.getInt("high_score." + z + "." + i, -1);
                int w = preferences.getInt("high_score." + z + "." + i + ".when", 0);
                if (s > 0) {
                    hs.setEntry(i, s, w);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * submitScore returns a non-negative position when the score entered the list, and in that
     * case the whole list is rewritten. Otherwise nothing is written and the negative result is
     * passed back. The keys use listNumToUse, while loadHighScores keys by array position in
     * getLeaderboards(), so the two line up only when forLevel(n) is array entry n.
     */
    public int saveHighScore(int listNumToUse, int val) {
        int saved = highScores.submitScore(listNumToUse, val);
        if (saved >= 0) {
            Leaderboard hs = highScores.forLevel(listNumToUse);
            Score[] scores = hs.getScores();
            int i = 0;
            // Scores are written up to the first null slot, and that count becomes ".num". Slots
            // beyond it from an earlier, longer list stay in storage but are not read, because
            // loadHighScores stops at ".num".
            while (i < scores.length && scores[i] != null) {
                preferences.putInt("high_score." + listNumToUse + "." + i, scores[i].value);
                preferences.putInt("high_score." + listNumToUse + "." + i + ".when", scores[i].date.getDayNumber());
                ++i;
            }
            preferences.putInt("high_score." + listNumToUse + ".num_games", hs.getNumGames());
            preferences.putInt("high_score." + listNumToUse + ".num", i);
            preferences.apply();
        }

        return saved;
    }

    /**
     * Reads the list written by saveSpecialChecksums, from items found through getItems(false).
     */
    public int[] getSpecialChecksums() {
        return loadPurchasedPacks("specialChecksums");
    }

    /**
     * Reads the list written by saveSpecialChecksums2, from items found through getItems(true).
     */
    public int[] getSpecialChecksums2() {
        return loadPurchasedPacks("specialChecksums2");
    }

    /**
     * Absent key gives an empty array. Otherwise the string is decoded with IntListCodec, and the
     * ids are also printed to standard output comma-separated, e.g. ids 3 and 7 print "Persisted
     * Packs Purchased = [3,7]".
     */
    private int[] loadPurchasedPacks(String key) {
        String s = preferences.getString(BaseSettingsFragment.version + key, null);
        if (s == null) {
            System.out.println("Persisted Packs Purchased = []");
            return new int[0];
        }
        int[] packIds = IntListCodec.decode(s);
        System.out.print("Persisted Packs Purchased = [");
        boolean first = true;
        for (int packId : packIds) {
            if (first) {
                first = false;
            } else {
                System.out.print(',');
            }
            System.out.print(packId);
        }
        System.out.println("]");
        return packIds;
    }

    /**
     * Collects the id of every item, across every group from ItemGroup.getAll(), whose purchase
     * count is above 0. The boolean picks which item list each group returns. The ids are stored
     * as one IntListCodec string under the version-prefixed key, which loadPurchasedPacks reads
     * back.
     */
    private void saveFoundItemIds(String key, boolean foundItems) {
        ArrayList<Integer> foundItemsTemp = new ArrayList<Integer>();
        for (Iterator iterator = ItemGroup.getAll().iterator(); iterator.hasNext();) {
            ItemGroup packGroup = (ItemGroup)iterator.next();
            // The cast requires getItems to return an ArrayList; any other list type fails with
            // ClassCastException.
            for (Iterator iterator1 = ((ArrayList) packGroup.getItems(foundItems)).iterator(); iterator1.hasNext();) {
                PackItem item = (PackItem)iterator1.next();
                if (item.getPurchaseCount() > 0) {
                    foundItemsTemp.add(Integer.valueOf(item.getId()));
                }
            }

        }

        // The boxed ids are copied into a plain int array because IntListCodec.encode takes int[].
        int out_array[] = new int[foundItemsTemp.size()];
        for (int i = 0; i < foundItemsTemp.size(); ++i) {
            out_array[i] = ((Integer) foundItemsTemp.get(i)).intValue();
        }

        String s = IntListCodec.encode(out_array);
        preferences.putString(BaseSettingsFragment.version + key, s);
    }

    /**
     * A setting that the settings menu shows was changed from elsewhere (the start screen's
     * advanced mode): rebuild the menu. Nothing to rebuild here; subclasses with a menu do it.
     */
    public void refreshMenu() {
    }

    public void saveSpecialChecksums() {
        saveFoundItemIds("specialChecksums", false);
    }

    public void saveSpecialChecksums2() {
        saveFoundItemIds("specialChecksums2", true);
    }


    /**
     * Returns null when the key is absent, so callers can tell "never saved" from an empty list.
     * Otherwise each comma-separated part becomes one Integer, in stored order; a part that is not
     * a number makes Integer.parseInt throw.
     */
    public ArrayList getIntList(String key) {
        ArrayList result;
        String stored = preferences.getString(key, null);
        if (stored != null) {
            ArrayList list = new ArrayList();
            String parts[] = stored.split(",");
            for (int i = 0; i < parts.length; i++)
                list.add(Integer.valueOf(Integer.parseInt(parts[i])));

            result = list;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Collections.sort reorders the caller's list in place before writing, so the caller sees the
     * sorted order afterwards. Elements must be Integers because of the cast. Example: [5, 2, 9]
     * is stored as "2,5,9".
     */
    public void saveIntList(String key, ArrayList list) {
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0)
                builder.append(",");
            builder.append(Integer.toString(((Integer) list.get(i)).intValue()));
        }

        preferences.putString(key, builder.toString());
        preferences.apply();
    }

    /**
     * A null or empty string falls back to the default id list, which leaves out 14 and 18. The
     * result is indexed by genre id, so it has maxGenreId + 1 slots. Example: "2,5" with
     * maxGenreId 22 gives 23 flags with only 2 and 5 true. Empty parts such as the middle of
     * "1,,3" are skipped. An id above maxGenreId throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException.
     */
    public boolean[] parseSelectedGenres(String genres, int maxGenreId) {
        String[] ids = (genres == null || genres.length() == 0 ? "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22" : genres)
                .split(",");
        boolean[] selected = new boolean[maxGenreId + 1];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].length() > 0) {
                selected[Integer.parseInt(ids[i])] = true;
            }
        }
        return selected;
    }

    public boolean[] getSelectedGenres() {
        // Keyed by the instance prefix. The stored default matches the fallback in
        // parseSelectedGenres, and 22 is passed as the highest id, which covers every id in that
        // default list.
        return parseSelectedGenres(preferences.getString(prefix + "preferences.selectedGenres", "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22"), 22);
    }

    public void addHintUsageSetting(SettingsGroup group) {
        // The toggle writes the same version-prefixed key that isDoNotConfirmHintUse and
        // setDoNotConfirmHintUse use.
        group.addItem(new SettingsItem(LanguageIds.DO_NOT_CONFIRM_HINT_USE, BaseSettingsFragment.version + "preferences.doNotConfirmHintUse", new ToggleSetting()));
    }

    /**
     * Lays the choices out as 3 columns by 7 rows on a phone and 4 by 5 otherwise. It adds 21
     * bitmap backgrounds, each using its asset path as both name and value, then the colour
     * entries filtered by the last game's id.
     */
    public TypedSettings buildBackgroundOptions() {
        TypedSettings options = new TypedSettings();
        Config config = Platform.instance.getConfig();
        options.setColumns(config.isPhone() ? 3 : 4);
        options.setRows(config.isPhone() ? 7 : 5);
        options.setEnabled(true);

        options.addValue("grid_backgrounds/cocktail_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/cocktail_full_p.jpg");
        options.addValue("grid_backgrounds/vase_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/vase_full_p.jpg");
        options.addValue("grid_backgrounds/castle_fantasy_full_p.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/castle_fantasy_full_p.jpg");
        options.addValue("grid_backgrounds/beach_full.png", ValueType.BITMAP_NAME, "grid_backgrounds/beach_full.png");
        options.addValue("grid_backgrounds/leopard_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/leopard_full.jpg");
        options.addValue("grid_backgrounds/bubbles_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/bubbles_full.jpg");
        options.addValue("grid_backgrounds/clouds_full.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/clouds_full.jpg");
        options.addValue("grid_backgrounds/wood_planks.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/wood_planks.jpg");
        options.addValue("grid_backgrounds/water.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/water.jpg");
        options.addValue("grid_backgrounds/calacatta.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/calacatta.jpg");
        options.addValue("grid_backgrounds/wood.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/wood.jpg");
        options.addValue("grid_backgrounds/blue_marble.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/blue_marble.jpg");
        options.addValue("grid_backgrounds/leather.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/leather.jpg");
        options.addValue("grid_backgrounds/brown_marble.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brown_marble.jpg");
        options.addValue("grid_backgrounds/brown_tile.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brown_tile.jpg");
        options.addValue("grid_backgrounds/brick.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/brick.jpg");
        options.addValue("grid_backgrounds/flowers.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/flowers.jpg");
        options.addValue("grid_backgrounds/angels.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/angels.jpg");
        options.addValue("grid_backgrounds/stone.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/stone.jpg");
        options.addValue("grid_backgrounds/gravel.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/gravel.jpg");
        options.addValue("grid_backgrounds/dark_wood.jpg", ValueType.BITMAP_NAME, "grid_backgrounds/dark_wood.jpg");

        // Colour filtering by game id: black is dropped for id 35, white is kept only for id 9,
        // and ice is dropped for id 9. Id 9 therefore gets 9 of the 10 colours (no ice), id 35
        // gets 8 (no black or white), and any other id gets 9 (no white).
        int type = GameCatalog.getLastGame().id;
        for (int i = 0; i < colorNames.length; ++i) {
            if (colorNames[i].equals("black") && type == 35) {
                //skip
            } else if (colorNames[i].equals("white") && type != 9) {
                //skip
            } else if (colorNames[i].equals("ice") && type == 9) {
                //skip
            } else {
                options.addValue(colorNames[i], ValueType.GENERIC_COLOR, colorValues[i]);
            }
        }

        return options;
    }

    /**
     * The owner of the country code setting must be a SettingsAdapter or the cast throws. It gets
     * 2 columns, and 3 rows on a small phone or 4 otherwise.
     */
    public void applyScreenLayout(Config config) {
        SettingsAdapter adapter = (SettingsAdapter) LanguageManager.countryCodeSetting.getOwner();
        adapter.setColumns(2);
        adapter.setRows(config.screenType == Config.DeviceSize.SMALL_PHONE ? 3 : 4);
    }

    protected SettingsItem addOldStyleUISetting(SettingsGroup settingsGroup) {
        ToggleSetting setting = new ToggleSetting();
        // GameCatalog.loaded holds the inverse of the stored old-style flag. It is set once here
        // and again on each change, and the listener rereads the stored value instead of using the
        // toggle state.
        GameCatalog.loaded = !preferences.getBoolean(BaseSettingsFragment.version + "preferences.old_style_user_interface", false);
        setting.setListener(new ChangeListener() {
            @Override
            public void onChanged(SettingsOwner owner) {
                GameCatalog.loaded = !preferences.getBoolean(BaseSettingsFragment.version + "preferences.old_style_user_interface", false);
            }
        });

        SettingsItem settingsItem = new SettingsItem(LanguageIds.OLD_STYLE_INTERFACE, BaseSettingsFragment.version + "preferences.old_style_user_interface", setting);
        settingsGroup.addItem(settingsItem);
        return settingsItem;
    }

    protected SettingsItem addScreenLayoutSetting(SettingsGroup settingsGroup) {
        // The setting is fetched before applyScreenLayout runs, because that method reads the
        // owner of the same country code setting.
        SettingsItem item = LanguageManager.getInstance().getCountryCodeSetting(this);
        applyScreenLayout(Platform.instance.getConfig());
        settingsGroup.addItem(item);
        return item;
    }

    public abstract void onSessionEnd();

    public abstract void onGameEnd();

    public abstract void onSessionStart();

    /**
     * Menu entry that opens the legal page for the current screen. terms = true is passed for the
     * terms and conditions entry and false for the privacy policy. Its own title is the empty
     * string.
     */
    private class PolicyItem extends BaseSettingItem {
        boolean terms;

        public PolicyItem(boolean terms) {
            this.terms = terms;
        }

        @Override
        public void onClick() {
            LegalPages.showLegal(Events.Tracker.getCurrentScreen(), this.terms);
        }

        @Override
        public String getTitle() {
            return "";
        }
    }

    /**
     * Menu entry that shows the consent provider's privacy options when the platform has a consent
     * manager, and otherwise shows the consent-unavailable message.
     */
    private class ConsentSettingsItem extends BaseSettingItem {
        public ConsentSettingsItem() {
        }

        @Override
        public void onClick() {
            System.out.println("Display Consent Manager Settings");
            if (Platform.instance.hasConsentManager()) {
                Platform.instance.getConsentProvider().showPrivacyOptions();
            } else {
                Events.Tracker.showMessage(LanguageIds.CONSENT_UNAVAILABLE);
            }
        }

        @Override
        public String getTitle() {
            return "";
        }
    }

    /**
     * The privacy group is always added, with the policy and terms entries. The consent entry is
     * added only when GameCatalog.cacheReady is true and the provider says privacy options are
     * required. Short-circuit evaluation means getConsentProvider() is not called while cacheReady
     * is false.
     */
    public void addPrivacySettings(GroupedSettings settingsTree) {
        SettingsGroup group = new SettingsGroup(LanguageIds.PRIVACY_SETTINGS);
        settingsTree.addGroup(group);
        if (GameCatalog.cacheReady && Platform.instance.getConsentProvider().isPrivacyOptionsRequired()) {
            ConsentSettingsItem consent = new ConsentSettingsItem();
            // The "...NotUsed" keys are passed because SettingsItem takes a key, and these entries
            // act on click rather than store a value.
            group.addItem(new SettingsItem(LanguageIds.PRIVACY_SETTINGS, "privacySettingsNotUsed", consent));
        }

        PolicyItem privacyPolicy = new PolicyItem(false);
        group.addItem(new SettingsItem(LanguageIds.PRIVACY_POLICY, "privacyPolicyNotUsed", privacyPolicy));

        PolicyItem terms = new PolicyItem(true);
        group.addItem(new SettingsItem(LanguageIds.TERMS_AND_CONDITIONS, "termsAndConditionsNotUsed", terms));
    }

    /**
     * Returns the Color whose name matches exactly, otherwise the argument string itself, so
     * callers get an Object and must check its type. Matching is case-sensitive: "gold" returns
     * colorValues[5], while "Green" returns the string "Green".
     */
    public Object getColorByName(String s) {
        for (int i = 0; i < colorNames.length; i++)
            if (colorNames[i].equals(s))
                return colorValues[i];

        return s;
    }

    /**
     * Writes the default "Green" only when no button colour is stored, so a user's choice is never
     * overwritten.
     */
    public void ensureButtonColor() {
        if (preferences.getString(BaseSettingsFragment.version + "preferences.buttonColor", null) == null) {
            preferences.putString(BaseSettingsFragment.version + "preferences.buttonColor", "Green");
        }
    }

    /**
     * Runs its change once. It returns early when the migrated flag is already set or the selected
     * game's id is 33. Otherwise it sets both the migrated flag and the old-style flag to true,
     * then clears GameCatalog.loaded, matching the inverse relation that addOldStyleUISetting
     * keeps.
     */
    public void migrateOldInterfaceSetting() {
        if (preferences.getBoolean(BaseSettingsFragment.getVersion() + "preferences.old_style_user_interface_migrated", false) || (GameCatalog.getSelectedGame()).id == 33) {
            return;
        } else {
            preferences.putBoolean(BaseSettingsFragment.getVersion() + "preferences.old_style_user_interface_migrated", true);
            preferences.putBoolean(BaseSettingsFragment.getVersion() + "preferences.old_style_user_interface", true);
        }

        GameCatalog.loaded = false;
    }

    public boolean isGameSourceAlternate() {
        // The source is stored as a string: "1" means alternate, and an absent value defaults to
        // "2". A stored value that is not a number makes parseInt throw.
        return Integer.parseInt(preferences.getString((prefix.length() > 0 ? prefix + "preferences.gameSource" : "preferences.gameSource"), "2")) == 1;
    }

    /**
     * High scores are loaded first, then the language (default "en") and country are copied into
     * the record. The country defaults to GameCatalog.packageName and is passed both as the
     * CountryTable lookup result and as the raw code.
     */
    public void restoreGameLocale(GameRecord context) {
        loadHighScores();

        context.setLanguageCode(preferences.getString(prefix.length() > 0 ? prefix + "currentGame.langCode" : "currentGame.langCode", "en"));
        String country = preferences.getString(prefix.length() > 0 ? prefix + "currentGame.countryCode" : "currentGame.countryCode", GameCatalog.packageName);
        context.setCountry(CountryTable.lookup(country), country);
    }

    public GameRecord applyDefaultCountry(GameRecord context) {
        // Returns the same record it was given, so the call can be chained.
        context.setCountry(CountryTable.lookup(GameCatalog.packageName), GameCatalog.packageName);
        return context;
    }

    public String getSelectedFont() {
        // An absent or empty stored font both come back as null, so callers only need a null
        // check.
        String s = this.preferences.getString(BaseSettingsFragment.getVersion() + "preferences.selectedFont", null);
        if (s == null || s.length() == 0)
            return null;
        else
            return s;
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    public void setParTime(int i) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.parTime" : "currentGame.parTime", i);
    }

    public int getParTime() {
        return preferences.getInt(prefix.length() > 0 ? prefix + "currentGame.parTime" : "currentGame.parTime", 0);
    }

    public void setPlayerReit(int i) {
        preferences.putInt(prefix.length() > 0 ? prefix + "player_reit" : "player_reit", i);
    }

    public int getPlayerReit() {
        return preferences.getInt(prefix.length() > 0 ? prefix + "player_reit" : "player_reit", 0);
    }

    /**
     * Concatenates the prefix directly; saveGameState writes gameTime through the ternary form,
     * which gives the same key.
     */
    public void setGameTime(int i) {
        preferences.putInt(prefix + "currentGame.gameTime", i);
    }

    public int getGameTime() {
        return preferences.getInt(prefix + "currentGame.gameTime", 0);
    }

    public void setAidsUsed(int i) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.aids_used" : "currentGame.aids_used", i);
    }

    public int getAidsUsed() {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.aids_used" : "currentGame.aids_used"), 0);
    }

    public void setPenaltyTimeAdded(int i) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", i);
    }

    public int getPenaltyTimeAdded() {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added"), 0);
    }

    public abstract GameRecord createGameState();

    public abstract GameRecord createGameStateFor(boolean trackIds);

    public void setGameId(int i) {
        // The id is stored as a long. getGameIdFor reads it back narrowed to int.
        preferences.putLong(prefix + "currentGame.gameId", i);
    }

    // Returns Integer.MIN_VALUE when nothing is stored and 0 when the two stored copies disagree.
    public int decodeStoredValue(String key1, String key2, int valueOffset1, int divisor1, int valueOffset2, int divisor2) {
        // Both reads default to 0, so a pair never written takes the Integer.MIN_VALUE path. Each
        // value undoes storeEncodedPair with its own XOR constant, division and offset. With
        // setWordEncoding's arguments and id 10, the first value XORs back to 247 * 499 = 123253,
        // and 123253 / 499 - 237 = 10. The second XORs back to 183 * 283 = 51789, and 51789 / 283
        // - 173 = 10. Both agree, so 10 is returned. A stored id of 0 and a disagreement both
        // return 0, so callers cannot tell them apart.
        int v1 = this.preferences.getInt(BaseSettingsFragment.version + key1, 0);
        int v2 = this.preferences.getInt(BaseSettingsFragment.version + key2, 0);
        if (v1 == 0 && v2 == 0) {
            return Integer.MIN_VALUE;
        } else {
            int id1 = (v1 ^ 0x106d643d) / divisor1 - valueOffset1;
            int id2 = (v2 ^ 0x332d3055) / divisor2 - valueOffset2;
            return id1 == id2 ? id1 : 0;
        }
    }

    /**
     * Multiplication binds tighter than ^, so each value is (offset + id) * multiplier and then
     * XOR. If that product overflows int, it wraps and no longer divides back to the same id in
     * decodeStoredValue. No apply() is called here; setWordEncoding makes that call after storing.
     */
    private void storeEncodedPair(String key1, String key2, int id, int valueOffset1, int multiplier1, int valueOffset2, int multiplier2) {
        preferences.putInt(BaseSettingsFragment.version + key1, (valueOffset1 + id) * multiplier1 ^ 0x106d643d);
        preferences.putInt(BaseSettingsFragment.version + key2, (id + valueOffset2) * multiplier2 ^ 0x332d3055);
    }

    public void setGameDifficulty(int difficulty) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.gameDifficulty" : "currentGame.gameDifficulty", difficulty);
    }

    public int getGameDifficulty() {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.gameDifficulty" : "currentGame.gameDifficulty"), 0);
    }

    /**
     * The parameter shadows the prefix field, so this reads the count of any prefixed game, not
     * only this instance's.
     */
    public int getItemsToFindFor(String prefix) {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.items_to_find" : "currentGame.items_to_find"), 0);
    }

    public void setItemsFound(int itemsFound) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.items_found" : "currentGame.items_found", itemsFound);
    }

    public int getItemsToFind() {
        return getItemsToFindFor(prefix);
    }

    public int getItemsFound() {
        return getItemsFoundFor(prefix);
    }

    /**
     * Same shadowing as getItemsToFindFor: the argument, not the field, forms the key.
     */
    public int getItemsFoundFor(String prefix) {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.items_found" : "currentGame.items_found"), 0);
    }

    public void markGameStarted() {
        preferences.putBoolean(prefix.length() > 0 ? prefix + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public void markGameCompleted() {
        preferences.putBoolean(prefix.length() > 0 ? prefix + "currentGame.game_completed" : "currentGame.game_completed", true);
    }

    /**
     * Defaults differ: an absent started flag reads as true, while an absent completed flag reads
     * as false.
     */
    public boolean isGameStarted() {
        return isGameStarted(prefix);
    }

    public boolean isGameCompleted() {
        return isGameCompletedFor(prefix);
    }

    public void setGameSource(boolean alternateDataSource) {
        // true stores "1", which isGameSourceAlternate reads as alternate. setGameSourceStored
        // uses the opposite sense, so setGameSourceStored(x) writes what setGameSource(!x) writes.
        preferences.putString(prefix.length() > 0 ? prefix + "preferences.gameSource" : "preferences.gameSource", alternateDataSource ? "1" : "2");
    }

    public void setGameSourceStored(boolean usePrimary) {
        preferences.putString(prefix.length() > 0 ? prefix + "preferences.gameSource" : "preferences.gameSource", usePrimary ? "2" : "1");
    }

    public int getGameId() {
        return getGameIdFor(prefix);
    }

    public int getPackViewFilter() {
        // An absent filter defaults to 4, which setPackViewFilter reports to analytics as "work".
        return preferences.getInt(prefix + "pack_view_filter", 4);
    }

    public int getPackId() {
        // Stored as a long, defaulting to -1 when absent, and narrowed to int on read.
        return (int) preferences.getLong(prefix.length() > 0 ? prefix + "currentGame.packId" : "currentGame.packId", -1L);
    }

    public void setLastPlayedTime(long timestamp) {
        preferences.putLong(prefix.length() > 0 ? prefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", timestamp);
    }

    public long getLastPlayedTime() {
        long lastPlayedTime = preferences.getLong((prefix.length() > 0 ? prefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime"), 0l);
        // A stored 0 is treated like an absent value, so callers get the current time instead of
        // 0. getCreationTime follows the same rule.
        return lastPlayedTime == 0 ? System.currentTimeMillis() : lastPlayedTime;
    }

    public long getCreationTime() {
        long ctime = preferences.getLong((prefix.length() > 0 ? prefix + "currentGame.creationTime" : "currentGame.creationTime"), 0l);
        return ctime == 0 ? System.currentTimeMillis() : ctime;
    }

    public int getGameNumInPack() {
        return preferences.getInt((prefix.length() > 0 ? prefix + "currentGame.gameNumInPack" : "currentGame.gameNumInPack"), 0);
    }

    public boolean isGameStarted(String prefix) {
        // Default true, unlike isGameCompletedFor, so an instance that never wrote the flag counts
        // as started.
        return preferences.getBoolean(prefix.length() > 0 ? prefix + "currentGame.game_started" : "currentGame.game_started", true);
    }

    public boolean isGameCompletedFor(String prefix) {
        return preferences.getBoolean(prefix.length() > 0 ? prefix + "currentGame.game_completed" : "currentGame.game_completed", false);
    }

    public int getGameIdFor(String prefix) {
        return (int) preferences.getLong(prefix.length() > 0 ? prefix + "currentGame.gameId" : "currentGame.gameId", 0);
    }

    public void saveWorkingData(int[] workingData) {
        // Stored under a version-prefixed key. getWorkingData returns an empty array when nothing
        // was saved.
        String s = IntListCodec.encode(workingData);
        preferences.putString(BaseSettingsFragment.version + "workingData1", s);
    }

    public int[] getWorkingData() {
        String s = this.preferences.getString(BaseSettingsFragment.version + "workingData1", null);
        if (s == null) {
            return new int[0];
        } else {
            int[] out_array = IntListCodec.decode(s);
            return out_array;
        }
    }

    public void saveReasons(ArrayList<String> reasonsList) {
        // Joins with commas and no escaping, so a reason containing a comma reads back through
        // getReasons as several entries. split also drops trailing empty strings: ["a", ""] is
        // stored as "a," and reads back as ["a"]. An empty list stores "", which getReasons
        // returns as an empty list.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reasonsList.size(); ++i) {
            if (i != 0)
                builder.append(',');
            builder.append(reasonsList.get(i));
        }

        preferences.putString(BaseSettingsFragment.version + "reasons", builder.toString());
    }

    public ArrayList<String> getReasons() {
        ArrayList<String> reasonsList = new ArrayList<String>();
        String s = preferences.getString(BaseSettingsFragment.version + "reasons", null);
        if (s == null || s.length() == 0)
            return reasonsList;

        String[] out_array = s.split(",");
        for (String string : out_array) {
            reasonsList.add(string);
        }

        return reasonsList;
    }

    public void savePurchase(PurchaseRecord details) {
        // Each purchase gets its own key group, version + productId + ".", with four fields, and
        // apply() is called after the last write.
        String prefix1 = BaseSettingsFragment.version + details.productId + ".";
        preferences.putString(prefix1 + "trans_id", details.transactionId);
        preferences.putString(prefix1 + "reason", details.reason);
        preferences.putString(prefix1 + "price_paid", details.pricePaid);
        preferences.putLong(prefix1 + "purchase_time_stamp", details.purchaseTime);
        preferences.apply();
    }

    public PurchaseRecord loadPurchase(String productId) {
        String key = BaseSettingsFragment.version + productId + ".";
        String transId = preferences.getString(key + "trans_id", null);
        // A missing transaction id means no purchase record is returned. The other fields are read
        // as stored, with null or 0 for any that are absent.
        if (transId == null)
            return null;

        String reason = preferences.getString(key + "reason", null);
        String pricePaid = preferences.getString(key + "price_paid", null);
        long time = preferences.getLong(key + "purchase_time_stamp", 0);
        return new PurchaseRecord(productId, transId, reason, pricePaid, time);
    }

    public void setPackViewFilter(int packFilter) {
        preferences.putInt(prefix + "pack_view_filter", packFilter);
        preferences.apply();

        // Analytics label: 2 gives "shop", 4 gives "work", and any other value gives "done". The
        // preference is written and applied before the property is sent.
        String s = "done";
        if (packFilter == 2)
            s = "shop";
        else if (packFilter == 4)
            s = "work";

        Platform.instance.getAnalytics().setProperty("filter", s);
    }

    public void setPackZoomView(boolean on) {
        // The preference is written and applied before the change is reported to analytics.
        // isPackZoomView defaults to true when nothing is stored.
        preferences.putBoolean(prefix + "pack_zoom_view", on);
        preferences.apply();
        trackZoomChange(on);
    }

    public boolean isPackZoomView() {
        return preferences.getBoolean(prefix + "pack_zoom_view", true);
    }

    public void trackZoomChange(boolean farZoom) {
        // true is reported as "big" and false as "small".
        Platform.instance.getAnalytics().setProperty("zoom", farZoom ? "big" : "small");
    }

    public int getTutorialRefusals() {
        return preferences.getInt(BaseSettingsFragment.version + "tutorial_refusals", 0);
    }

    public void incrementTutorialRefusals() {
        // Read-modify-write of the counter: the new value is the stored count plus one, starting
        // from 0.
        int n = getTutorialRefusals();
        preferences.putInt(BaseSettingsFragment.version + "tutorial_refusals", n + 1);
    }

    /**
     * do_id and ec_id use the static version prefix, while ex_id uses the instance prefix, so only
     * ex_id varies with prefix.
     */
    public void setDoId(long answerId) {
        preferences.putLong(BaseSettingsFragment.version + "do_id", answerId);
    }

    public long getDoId() {
        return preferences.getLong(BaseSettingsFragment.version + "do_id", 0);
    }

    public void setExId(long answerId) {
        preferences.putLong(prefix + "ex_id", answerId);
    }

    public long getExId() {
        return preferences.getLong(prefix + "ex_id", 0);
    }

    public void setEcId(long packId) {
        preferences.putLong(BaseSettingsFragment.version + "ec_id", packId);
    }

    public long getEcId() {
        return preferences.getLong(BaseSettingsFragment.version + "ec_id", 0);
    }

    public void setCoinsEarned(int coinsEarned) {
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.coins_earned" : "currentGame.coins_earned", coinsEarned);
    }

    public int getCoinsEarned() {
        return preferences.getInt(prefix.length() > 0 ? prefix + "currentGame.coins_earned" : "currentGame.coins_earned", 0);
    }

    /**
     * Maps the StudyItem onto the current-game keys that the individual getters read: interval
     * goes to gameId, base score to gameNumInPack, timestamp to creationTime, and due time to
     * lastPlayedTime. Schedule id goes to packId, total and correct counts to items_to_find and
     * items_found, and the new and learning flags to game_started and game_completed. Wrong count
     * goes to aids_used, lapses to penalty_time_added, score to coins_earned, hasSchedule to
     * gameSource, and streak to gameTime.
     */
    public void saveGameState(GameRecord record, StudyItem item) {
        preferences.putLong(prefix.length() > 0 ? prefix + "currentGame.gameId" : "currentGame.gameId", item.getCurrentInterval());
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.gameNumInPack" : "currentGame.gameNumInPack", item.getBaseScore());
        preferences.putLong(prefix.length() > 0 ? prefix + "currentGame.creationTime" : "currentGame.creationTime", item.getTimestamp());
        preferences.putLong(prefix.length() > 0 ? prefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", item.getDueTime());
        preferences.putLong(prefix.length() > 0 ? prefix + "currentGame.packId" : "currentGame.packId", item.getScheduleId());

        preferences.putString(prefix.length() > 0 ? prefix + "currentGame.langCode" : "currentGame.langCode", record.getLanguageCode());
        // The country code is written as is, except that a null code on the Swing platform is
        // stored as "". restoreGameLocale then reads "" rather than its packageName default,
        // because the key now exists.
        if (record.getCountryCode() != null || Platform.instance.getOsType() != OsType.SWING)
            preferences.putString(prefix.length() > 0 ? prefix + "currentGame.countryCode" : "currentGame.countryCode", record.getCountryCode());
        else
            preferences.putString(prefix.length() > 0 ? prefix + "currentGame.countryCode" : "currentGame.countryCode", "");

        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.items_to_find" : "currentGame.items_to_find", item.getTotalCount());
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.items_found" : "currentGame.items_found", item.getCorrectCount());
        preferences.putBoolean(prefix.length() > 0 ? prefix + "currentGame.game_started" : "currentGame.game_started", item.isNewItem());
        preferences.putBoolean(prefix.length() > 0 ? prefix + "currentGame.game_completed" : "currentGame.game_completed", item.isLearning());

        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.aids_used" : "currentGame.aids_used", item.getWrongCount());
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", item.getLapses());
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.coins_earned" : "currentGame.coins_earned", item.getScore());

        // hasSchedule() = true stores "1", so isGameSourceAlternate returns true for this game
        // afterwards.
        setGameSource(item.hasSchedule());
        preferences.putInt(prefix.length() > 0 ? prefix + "currentGame.gameTime" : "currentGame.gameTime", item.getStreak());
    }

    public void setNumDailyAwards(int awardedPoints) {
        // The count is stored as a long; getNumDailyAwards narrows it back to int.
        preferences.putLong(prefix.length() > 0 ? prefix + "num_daily_awards" : "num_daily_awards", awardedPoints);
    }

    public int getNumDailyAwards() {
        return (int) preferences.getLong(prefix.length() > 0 ? prefix + "num_daily_awards" : "num_daily_awards", 0);
    }

    public void setIosConsentDealtWith(boolean done) {
        preferences.putBoolean(BaseSettingsFragment.version + "preferences.iosConsentDealtWith", done);
    }

    public boolean isIosConsentDealtWith() {
        return preferences.getBoolean(BaseSettingsFragment.version + "preferences.iosConsentDealtWith", false);
    }

    public void setNewVersionSeenTime(long timestamp) {
        preferences.putLong(BaseSettingsFragment.version + "new_version_seen_time", timestamp);
    }

    public long getNewVersionSeenTime() {
        return preferences.getLong(BaseSettingsFragment.version + "new_version_seen_time", 0);
    }

    public void setVersionHappyToSkip(String version) {
        // The parameter is named version, but the key uses the qualified static field
        // BaseSettingsFragment.version, so the argument is only the stored value.
        preferences.putString(BaseSettingsFragment.version + "version_happy_to_skip", version);
    }

    public String getVersionHappyToSkip() {
        return preferences.getString(BaseSettingsFragment.version + "version_happy_to_skip", null);
    }

    public void setWordEncoding(int id) {
        // Uses offsets 237 and 173 and factors 499 and 283. getEncodedWordLetters must pass the
        // same four numbers to decode the pair.
        storeEncodedPair("wordEncoding", "letterList", id, 237, 499, 173, 283);

        preferences.apply();
    }

    public int getEncodedWordLetters() {
        // Only an absent pair (Integer.MIN_VALUE) falls back to the selected game's startingCoins.
        // That fallback is multiplied by 4 when the unprefixed "aa.preferences.formerIOSACUser"
        // flag is set, e.g. 50 becomes 200. The fallback is not written back. A mismatched pair
        // returns 0, not the fallback.
        int wordId = decodeStoredValue("wordEncoding", "letterList", 237, 499, 173, 283);

        if (wordId == Integer.MIN_VALUE) {
            wordId = GameCatalog.getSelectedGame().startingCoins;
            if (this.preferences.getBoolean("aa.preferences.formerIOSACUser", false))
                wordId *= 4;
        }

        return wordId;
    }

    public void saveExtraChecksums(String string, String string1) {
        // Both strings are written and applied together. The getters turn an absent or empty value
        // into null.
        this.preferences.putString(BaseSettingsFragment.version + "extraChecksums1", string);
        this.preferences.putString(BaseSettingsFragment.version + "extraChecksums2", string1);
        this.preferences.apply();
    }

    public String getExtraChecksums1() {
        String s = this.preferences.getString(BaseSettingsFragment.version + "extraChecksums1", null);
        return s != null && s.length() > 0 ? s : null;
    }

    public String getExtraChecksums2() {
        String s = this.preferences.getString(BaseSettingsFragment.version + "extraChecksums2", null);
        return s != null && s.length() > 0 ? s : null;
    }

    public void clearExtraChecksums() {
        // Writing "" instead of removing the keys is enough, because getExtraChecksums1 and
        // getExtraChecksums2 report "" as null.
        preferences.putString(BaseSettingsFragment.version + "extraChecksums1", "");
        preferences.putString(BaseSettingsFragment.version + "extraChecksums2", "");
    }

    public ArrayList getUserMessagesViewed() {
        // Returns null until a list has been saved. setUserMessagesViewed goes through
        // saveIntList, which sorts the caller's list in place.
        return getIntList(BaseSettingsFragment.version + "user_messages_viewed");
    }

    public void setUserMessagesViewed(ArrayList list) {
        saveIntList(BaseSettingsFragment.version + "user_messages_viewed", list);
    }

    public boolean isRemoteAccountDisabled() {
        return preferences.getBoolean(BaseSettingsFragment.version + "remoteAccountDisabled", false);
    }

    public void setRemoteAccountDisabled(boolean disable) {
        preferences.putBoolean(BaseSettingsFragment.version + "remoteAccountDisabled", disable);
    }

    public boolean isClockHidden() {
        // Reads through getVersion() while most keys here use the version field directly.
        return this.preferences.getBoolean(BaseSettingsFragment.getVersion() + "preferences.hideClock", false);
    }

    public boolean isDoNotConfirmHintUse() {
        return preferences.getBoolean(BaseSettingsFragment.version + "preferences.doNotConfirmHintUse", false);
    }

    public void setDoNotConfirmHintUse(boolean doNotConfirmHintUse) {
        preferences.putBoolean(BaseSettingsFragment.version + "preferences.doNotConfirmHintUse", doNotConfirmHintUse);
    }

    /**
     * Writes four entries that share one index. They hold product ids and values as IntListCodec
     * strings, one 'A' (premium) or 'W' character per product, and one character per product taken
     * from the first letter of its source, or 'P' when the source is null or empty.
     * loadTempChecksums relies on all four having the same length.
     */
    public void saveTempChecksums(ArrayList<PurchasedProduct> checkSums) {
        int z1[] = new int[checkSums.size()];
        int z2[] = new int[checkSums.size()];
        StringBuilder builder1 = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        for (int i = 0; i < z1.length; ++i) {
            PurchasedProduct temp = checkSums.get(i);

            z1[i] = temp.productId;
            z2[i] = temp.value;

            builder1.append(temp.premium ? 'A' : 'W');

            if (temp.source != null && temp.source.length() > 0) {
                char dataTag = temp.source.charAt(0);
                builder2.append(dataTag);
            } else {
                builder2.append("P");
            }
        }

        String a = IntListCodec.encode(z1);
        String b = IntListCodec.encode(z2);

        preferences.putString(BaseSettingsFragment.version + "tempChecksums1", a);
        preferences.putString(BaseSettingsFragment.version + "tempChecksums2", b);
        preferences.putString(BaseSettingsFragment.version + "tempChecksums3", builder1.toString());
        preferences.putString(BaseSettingsFragment.version + "tempChecksums4", builder2.toString());
    }

    /**
     * Returns an empty list when the id list is absent. Otherwise it rebuilds one PurchasedProduct
     * per decoded id, taking value, premium flag ('A') and type from the same index of the other
     * three entries. A tag 'P' maps to "PACK" and 'G' to "GAME"; any other tag, or a missing tag
     * string, gives a null type. A source "GAME" therefore round-trips as "GAME", while a null
     * source is stored as 'P' and comes back as "PACK".
     */
    public ArrayList loadTempChecksums() {
        ArrayList list = new ArrayList();
        String a = this.preferences.getString(BaseSettingsFragment.version + "tempChecksums1", null);
        if (a == null)
            return list;

        int[] outArray1 = IntListCodec.decode(a);
        String b = preferences.getString(BaseSettingsFragment.version + "tempChecksums2", null);
        int[] outArray2 = IntListCodec.decode(b);
        String name_type = preferences.getString(BaseSettingsFragment.version + "tempChecksums3", null);
        String data_type_letter = preferences.getString(BaseSettingsFragment.version + "tempChecksums4", null);

        for (int i = 0; i < outArray1.length; ++i) {
            String type = null;
            if (data_type_letter != null) {
                if (data_type_letter.charAt(i) == 'P') {
                    type = "PACK";
                } else if (data_type_letter.charAt(i) == 'G') {
                    type = "GAME";
                }
            }

            PurchasedProduct temp = new PurchasedProduct(outArray1[i], outArray2[i], name_type.charAt(i) == 'A', type);

            list.add(temp);
        }

        return list;
    }

    public boolean isAnimationsEnabled() {
        return preferences.getBoolean(BaseSettingsFragment.version + "enableAnimations", true);
    }

    public boolean isLangDictCountryMerged() {
        // Stored as a "separate" flag, so the result is its inverse; with nothing stored the
        // answer is true.
        return !preferences.getBoolean(BaseSettingsFragment.version + "lang_dict_country_seperate", false);
    }

    public boolean hasOpenedCurrency() {
        return this.preferences.getBoolean(BaseSettingsFragment.version + "has_opened_currency", false);
    }

    public void markCurrencyOpened() {
        // Set once and applied right away; hasOpenedCurrency reads the same key.
        preferences.putBoolean(BaseSettingsFragment.version + "has_opened_currency", true);
        preferences.apply();
    }

    /**
     * True once the server's pack list of the last game has arrived.
     */
    public boolean hasPacks() {
        // The group is looked up by the last game's code, so the answer follows
        // GameCatalog.getLastGame().
        return ItemGroup.getGroup(GameCatalog.getLastGame().code).isLoaded();
    }

    public boolean hasOpenedPackMenu() {
        return this.preferences.getBoolean(BaseSettingsFragment.version + "has_opened_pack_menu", false);
    }

    public void markPackMenuOpened() {
        // Set once and applied right away; hasOpenedPackMenu reads the same key.
        preferences.putBoolean(BaseSettingsFragment.version + "has_opened_pack_menu", true);
        preferences.apply();
    }

    /**
     * When the daily bonus is next due, in milliseconds since the epoch; 0 when none is stored.
     */
    public long getDailyBonusTime() {
        return preferences.getLong(BaseSettingsFragment.version + "daily_bonus_time", 0);
    }

    public void setDailyBonusTime(long time) {
        // Stored as given with no check. getDailyBonusTime reports an absent value as 0.
        preferences.putLong(BaseSettingsFragment.version + "daily_bonus_time", time);
    }

    /**
     * When the super bonus offer is next due, in milliseconds since the epoch; 0 when none is
     * stored.
     */
    public long getBonusOfferTime() {
        return preferences.getLong(BaseSettingsFragment.version + "bonus_offer_time", 0);
    }

    public void setBonusOfferTime(long time) {
        // Stored as given with no check. getBonusOfferTime reports an absent value as 0.
        preferences.putLong(BaseSettingsFragment.version + "bonus_offer_time", time);
    }

    /**
     * Whether coin play goes on from one pack game to the next instead of new games.
     */
    public boolean isContinuousMode() {
        return preferences.getBoolean(prefix + "continuous_mode", false);
    }

    public void setContinuousMode(boolean continuous) {
        // Keyed by the instance prefix, like getContinuousLevel, so each prefixed game has its own
        // mode.
        preferences.putBoolean(prefix + "continuous_mode", continuous);
    }

    /**
     * The level reached in continuous play: above 0 while it goes on, 0 when it ended, -1 when
     * unknown.
     */
    public int getContinuousLevel() {
        return preferences.getInt(prefix + "continuous_level", -1);
    }

    /**
     * What the server last reported on syncing saved games: whether syncing is on and whether it
     * is complete.
     */
    public void setSyncState(boolean enabled, boolean complete) {
        // Both flags use the static version prefix, so they do not vary with the instance prefix.
        // When nothing is stored, isSyncEnabled and isSyncComplete each default to false.
        preferences.putBoolean(BaseSettingsFragment.version + "sync_enabled", enabled);
        preferences.putBoolean(BaseSettingsFragment.version + "sync_complete", complete);
    }

    public boolean isSyncEnabled() {
        return preferences.getBoolean(BaseSettingsFragment.version + "sync_enabled", false);
    }

    public boolean isSyncComplete() {
        return preferences.getBoolean(BaseSettingsFragment.version + "sync_complete", false);
    }
}
