package app.quiz;

import app.pack.PackItem;
import app.protocol.LineReader;

/**
 * A pack made of per-language entries (quiz packs): the entry that applies is the one whose code
 * is the current language (GameCatalog.title), and the pack is complete once every entry's
 * progress reaches its required score.
 */
public abstract class GameOverState extends PackItem
{
	protected PackEntry[] entries;
	private boolean priority;

	@Override
	public void loadAttribute(LineReader reader, String tag, String val)
	{
		super.loadAttribute(reader, tag, val);
		// Any value other than "T" clears the flag.
		if(tag.equals("PRY"))
			priority = val.equals("T");
	}

	/**
	 * Priority packs are listed first.
	 */
	public boolean isPriority()
	{
		return priority;
	}

	/**
	 * The index of the entry for the language code, or -1 when none matches.
	 */
	public int findEntryIndex(String title, int version)
	{
		if(entries == null)
			return -1;
		// With repeated codes the first one wins; an entry with a null code never matches.
		for(int i = 0; i < entries.length; ++i)
			if(entries[i].code != null && entries[i].code.equals(title))
				return i;
		return -1;
	}

	/**
	 * The entry for the language code, or null when none matches.
	 */
	public PackEntry getWordData(String title, int version)
	{
		int i = findEntryIndex(title, version);
		return i < 0 ? null : entries[i];
	}

	/**
	 * The player's progress in the language's entry; 0 when none matches.
	 */
	public int getWordScore(String title, int version)
	{
		int i = findEntryIndex(title, version);
		return i < 0 ? 0 : entries[i].progress;
	}

	/**
	 * The entry that applies now.
	 */
	public abstract PackEntry getCurrentEntry(int num);

	/**
	 * The pack's progress as the saved-game list shows it: the entry that applies now (its name as
	 * label, progress/required as score) and, as summary, every entry's language with its progress.
	 */
	public SessionStats getStats(int num)
	{
		PackEntry current = getCurrentEntry(num);
		StringBuilder summary = new StringBuilder();
		// With no entries the summary is empty; otherwise it reads like "EN 3/10, FR 0/5".
		for(int i = 0; entries != null && i < entries.length; ++i)
		{
			if(summary.length() > 0)
				summary.append(", ");
			if(entries[i].code != null)
				summary.append(entries[i].code.toUpperCase()).append(' ');
			summary.append(entries[i].progress).append('/').append(entries[i].required);
		}
		// Without a current entry the score is empty and the label null.
		String score = current == null ? "" : current.progress + "/" + current.required;
		return new SessionStats(current == null ? null : current.name, getName(), score, summary.toString());
	}

	public boolean isComplete()
	{
		// A null array is never complete; an empty array passes the loop and counts as complete.
		if(entries == null)
			return false;
		// An entry must reach both its required score and its minimum.
		for(int i = 0; i < entries.length; ++i)
			if(entries[i].progress < entries[i].required || entries[i].progress < entries[i].minimum)
				return false;
		return true;
	}
}
