/*
 * Builds the genre picker shown in settings: a multi-select catalog of localized genre labels,
 * numeric genre ids and images, wrapped in a SettingsItem and sized for the screen. getGenreList
 * fills the shared static catalog and then calls applyScreenScale on it, so the scaling step
 * depends on that catalog already being built. Two finished lists are cached, one with the
 * foreign-word set and one without. getGenreName turns a numeric genre id back into its localized
 * label.
 */
package app.quiz;

import app.game.BaseSetting;
import app.game.GameSettings;
import app.game.MultiSelectSettings;
import app.game.SettingsItem;
import app.games.GameCatalog;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;

public abstract class GenreHelper
{
	/**
	 * Cached result of getGenreList(true, ...), returned on later calls unless the selected game's
	 * id is 33.
	 */
	public static SettingsItem genresWithForeign;
	public static SettingsItem genres;
	/**
	 * Catalog filled by the latest getGenreList call and read by applyScreenScale, so it is null
	 * until the first list is built.
	 */
	private static MultiSelectSettings genreCatalog;
	public static SettingsItem getGenreList(boolean foreign, int title, GameSettings settings)
	{
		// For the game with id 33 the caches are skipped and a fresh list is built on every call,
		// which also replaces the cached item.
		if(GameCatalog.getSelectedGame().id != 33)
		{
			if(foreign && genresWithForeign != null)
				return genresWithForeign;
			if(!foreign && genres != null)
				return genres;
		}
		genreCatalog = new MultiSelectSettings();
		// Each entry pairs a label id with the genre id that getGenreName maps back, e.g. 15 for
		// architecture.
		genreCatalog.addEntry(LanguageIds.architecture, 15, "genre/architecture.jpg");
		genreCatalog.addEntry(LanguageIds.art, 1, "genre/art.jpg");
		genreCatalog.addEntry(LanguageIds.entertainment, 2, "genre/entertainment.jpg");
		genreCatalog.addEntry(LanguageIds.fashion, 16, "genre/fashion.jpg");
		genreCatalog.addEntry(LanguageIds.foodAndDrink, 17, "genre/food&drink.jpg");
		// The foreign list adds foreign word (13) here and society (21) below; the other list gets
		// a help entry (18) instead.
		if(foreign)
			genreCatalog.addEntry(LanguageIds.foreignWord, 13, "genre/foreign_word.jpg");
		if(!foreign)
			genreCatalog.addEntry(LanguageIds.help, 18, "base/help.png");
		genreCatalog.addEntry(LanguageIds.geography, 3, "genre/geography.jpg");
		genreCatalog.addEntry(LanguageIds.history, 4, "genre/history.jpg");
		genreCatalog.addEntry(LanguageIds.household, 19, "genre/household.jpg");
		genreCatalog.addEntry(LanguageIds.leisure, 20, "genre/leisure.jpg");
		genreCatalog.addEntry(LanguageIds.literature, 6, "genre/literature.jpg");
		genreCatalog.addEntry(LanguageIds.military, 7, "genre/military.jpg");
		genreCatalog.addEntry(LanguageIds.music, 8, "genre/music.jpg");
		genreCatalog.addEntry(LanguageIds.nature, 9, "genre/nature.jpg");
		genreCatalog.addEntry(LanguageIds.politics, 10, "genre/politics.jpg");
		genreCatalog.addEntry(LanguageIds.science, 11, "genre/science.jpg");
		if(foreign)
			genreCatalog.addEntry(LanguageIds.society, 21, "genre/society.jpg");
		genreCatalog.addEntry(LanguageIds.sport, 12, "genre/sport.jpg");
		genreCatalog.addEntry(LanguageIds.transport, 22, "genre/transport.jpg");
		// Must come after genreCatalog is assigned above, since applyScreenScale works on that
		// static field.
		applyScreenScale(Platform.instance.getConfig());
		if(foreign)
			return genresWithForeign = new SettingsItem(title, settings.getSelectedGenres() + "preferences.selectedGenres", genreCatalog);
		return genres = new SettingsItem(title, settings.getSelectedGenres() + "preferences.selectedGenres", genreCatalog);
	}
	/**
	 * Ids 5 and 14 have labels here but no entry in the catalog built by getGenreList.
	 */
	public static String getGenreName(int id)
	{
		switch(id)
		{
		case 1:
			return Platform.instance.getString(LanguageIds.art);
		case 2:
			return Platform.instance.getString(LanguageIds.entertainment);
		case 3:
			return Platform.instance.getString(LanguageIds.geography);
		case 4:
			return Platform.instance.getString(LanguageIds.history);
		case 5:
			return Platform.instance.getString(LanguageIds.genreFive);
		case 6:
			return Platform.instance.getString(LanguageIds.literature);
		case 7:
			return Platform.instance.getString(LanguageIds.military);
		case 8:
			return Platform.instance.getString(LanguageIds.music);
		case 9:
			return Platform.instance.getString(LanguageIds.nature);
		case 10:
			return Platform.instance.getString(LanguageIds.politics);
		case 11:
			return Platform.instance.getString(LanguageIds.science);
		case 12:
			return Platform.instance.getString(LanguageIds.sport);
		case 13:
			return Platform.instance.getString(LanguageIds.foreignWord);
		case 14:
			return Platform.instance.getString(LanguageIds.genreFourteen);
		case 15:
			return Platform.instance.getString(LanguageIds.architecture);
		case 16:
			return Platform.instance.getString(LanguageIds.fashion);
		case 17:
			return Platform.instance.getString(LanguageIds.foodAndDrink);
		case 18:
			return Platform.instance.getString(LanguageIds.help);
		case 19:
			return Platform.instance.getString(LanguageIds.household);
		case 20:
			return Platform.instance.getString(LanguageIds.leisure);
		case 21:
			return Platform.instance.getString(LanguageIds.society);
		case 22:
			return Platform.instance.getString(LanguageIds.transport);
		}
		return "TODO";
	}
	public static void applyScreenScale(Config config)
	{
		// The grid is always two columns by three rows; only the factor depends on the screen.
		genreCatalog.setColumns(2);
		// screenType is read right after, so it is recomputed first to match the current display.
		config.computeScreenType();
		genreCatalog.setRows(3);
		// Any other screen type falls to default and keeps the catalog's existing factor; small
		// phones shrink to 0.8, large phones grow to 1.25, and both tablet sizes use 2.5.
		switch(config.screenType)
		{
			case SMALL_PHONE:
				BaseSetting b2 = genreCatalog;
				b2.setFactor(0.8);
				break;
			case LARGE_PHONE:
				BaseSetting b3 = genreCatalog;
				b3.setFactor(1.25);
				break;
			case SMALL_TABLET:
				BaseSetting b4 = genreCatalog;
				b4.setFactor(2.5);
				break;
			case LARGE_TABLET:
				BaseSetting b = genreCatalog;
				b.setFactor(2.5);
				break;
			default:
				break;
		}
	}
}
