/*
 * Represents one quiz pack loaded from string tables, holding its number, genre ids and per-title
 * entries with required counts and names. The entry for the current GameCatalog title and version
 * drives the pack's price and name. compareWith orders packs by completion, priority, genre
 * ownership, word score and then name. The static ownedFlags array, indexed by genre id, is shared
 * by every pack for the ownership test.
 */
package app.quiz;

import app.games.GameCatalog;
import app.games.Settings;
import app.games.SourceResolver;
import app.games.StringUtils;
import app.pack.PackItem;

public class QuizPack extends GameOverState
{
	public static String IMAGE_DIR = "quiz/packimages";
	/**
	 * Indexed by genre id, so every id in a pack must be below its length; null turns off the
	 * ownership rule in sorting.
	 */
	public static boolean[] ownedFlags = null;
	private int[] genreIds;
	private boolean isFree;
	public QuizPack()
	{
		setKind(2);
	}
	private int calcPrice()
	{
		// The price rises in steps per ten required: required 35 gives 60, 79 gives 140, and 80 or
		// more gives 160.
		PackEntry entry = getWordData(GameCatalog.title, GameCatalog.versionCode);
		int required = entry.required;
		if(required < 20)
			return 30;
		if(required < 30)
			return 40;
		if(required < 40)
			return 60;
		if(required < 50)
			return 80;
		if(required < 60)
			return 100;
		if(required < 70)
			return 120;
		if(required < 80)
			return 140;
		return 160;
	}
	private boolean isNotOwnedBy(QuizPack other)
	{
		// Returns true only when none of the pack's genre ids is flagged; with no flags it never
		// reports a pack as not owned.
		if(ownedFlags == null)
			return false;
		int[] ids = other.getGenreIds();
		for(int i = 0; i < ids.length; ++i)
			if(ownedFlags[ids[i]])
				return false;
		return true;
	}
	@Override
	public int getLevelIndex(int i)
	{
		return -1;
	}
	@Override
	public int getPackType()
	{
		return 1;
	}
	public int getPackPrice()
	{
		if(isFree)
			return 0;
		int price = calcPrice();
		// For example, a computed 60 becomes 180 when the selected game triples prices.
		return GameCatalog.getSelectedGame().tripledPrices ? price * 3 : price;
	}
	public int[] getGenreIds()
	{
		return genreIds;
	}
	@Override
	public String getName()
	{
		PackEntry entry = getWordData(GameCatalog.title, GameCatalog.versionCode);
		if(entry != null)
			return entry.name;
		// With no entry for the current title and version, the first entry's name is used.
		return entries[0].name;
	}
	public String getImagePath(int i)
	{
		StringBuilder builder = new StringBuilder(IMAGE_DIR);
		// Values 2 and 3 change both the folder and the file suffix. For a non-QZ pack with i = 3
		// the path is quiz/packimagesLQ/pack_003_lq.jpg, and any other i uses the plain folder
		// with no suffix.
		if(i == 2)
		    builder.append("MQ");
		else if(i == 3)
		    builder.append("LQ");
		
		builder.append("/pack_");
		
		if(getGroupCode().equals("QZ"))
			builder.append(StringUtils.padNumber(getNumber(), 3));
		else builder.append("003");
		if(i == 2)
		    builder.append("_mq");
		else if(i == 3)
		    builder.append("_lq");
		builder.append(".jpg");
		return builder.toString();
	}
	@Override
	public int compareTo(Object o)
	{
		return compareWith((PackItem)o);
	}
	@Override
	public void loadFromStrings(Settings settings, String[] codes, String[] values, int i)
	{
		setLanguage(settings.language);
		setCountry(settings.country);
		setLanguageFilter("*");
		setCountryFilter("*");
		// Layout from index i: the pack number, comma-separated genre ids, then required counts
		// and names in two equal halves. For example, eight values read from 0 give three entries,
		// with counts at 2 to 4 paired with codes 2 to 4, and names at 5 to 7.
		packNumber = Integer.parseInt(values[i++]);
		String[] genres = values[i++].split(",");
		genreIds = new int[genres.length];
		for(int j = 0; j < genreIds.length; ++j)
			genreIds[j] = Integer.parseInt(genres[j]);
		entries = new PackEntry[(values.length - i) / 2];
		for(int j = 0; j < entries.length; ++j)
		{
			entries[j] = new PackEntry();
			entries[j].code = codes[i];
			entries[j].source = SourceResolver.resolve(entries[j].code);
			entries[j].required = Integer.parseInt(values[i++]);
			// Progress and minimum both start at required, so every freshly loaded entry passes
			// the completion check in compareWith.
			entries[j].setProgress(entries[j].required);
			entries[j].minimum = entries[j].required;
		}
		for(int j = 0; j < entries.length; ++j)
			entries[j].name = values[i++];
	}
	@Override
	public String toString()
	{
		return "QuizPack [getName()=" + getName() + ", getPackDisplayNum()=" + getNumber() + "]";
	}
	@Override
	public int compareWith(PackItem o)
	{
		String name = GameCatalog.title;
		int season = 0;
		QuizPack p = (QuizPack)o;
		int i = findEntryIndex(name, season);
		// Both sides treat progress at or above required as complete, so the two checks are
		// symmetric.
		int flag1 = entries[i].progress >= entries[i].required && entries[i].progress >= entries[i].minimum ? 1 : 0;
		int j = p.findEntryIndex(name, season);
		int flag2 = p.entries[j].progress >= p.entries[j].required && p.entries[j].progress >= p.entries[j].minimum ? 1 : 0;
		// Completed packs sort after incomplete ones, then priority packs come first.
		if(flag1 != 0 && flag2 == 0)
			return 1;
		if(flag1 == 0 && flag2 != 0)
			return -1;
		if(isPriority() && !p.isPriority())
			return -1;
		if(!isPriority() && p.isPriority())
			return 1;
		// Packs with none of their genres flagged go after the rest; then a higher word score
		// comes first, and names break ties.
		boolean notOwned = isNotOwnedBy(this);
		boolean otherNotOwned = isNotOwnedBy(p);
		if(notOwned && !otherNotOwned)
			return 1;
		if(!notOwned && otherNotOwned)
			return -1;
		int progress = getWordScore(name, season);
		int otherProgress = p.getWordScore(name, season);
		if(progress != otherProgress)
			return progress >= otherProgress ? -1 : 1;
		return entries[i].name.compareTo(p.entries[j].name);
	}
	@Override
	public PackEntry getCurrentEntry(int num)
	{
		return getWordData(GameCatalog.title, GameCatalog.versionCode);
	}
}
