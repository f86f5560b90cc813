/*
 * Abstract base for one saved game's progress. The constructor restores counters from GameSettings
 * when the source is saved or resumable and storage holds a game id. Mutators such as setCorrect,
 * addScore, incrementWrong and review save each change to storage at once, and writeState and
 * readState serialize the same fields in a fixed order. reportStats and buildDetails turn the
 * state into list cells and a details text. In coin mode rewards and hints go through the
 * CoinWallet singleton, and subclasses supply the scoring and extra-state methods.
 */
package app.quiz;

import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.Strings;
import app.pack.PackItem;
import app.game.BinaryBuffer;
import app.game.GameSettings;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.games.CharClassifier;
import app.games.DisplayFormats;
import app.games.GameCatalog;
import app.games.LevelLabels;
import app.grid.GridRow;
import app.games.Settings;
import app.lang.Language;
import app.lang.LanguageManager;
import java.util.Date;
import java.util.Random;

public abstract class StudyItem
{
	/**
	 * Per-level multipliers indexed by slot, with slots past the end using the last entry.
	 */
	private static float[] LEVEL_FACTORS = {0.33333334F, 0.5F, 1F, 1F, 1.3333334F, 1.3333334F, 1.5F, 1.5F, 2F, 2F};
	private static final int MASTERY_NEW = 1;
	private static final int MASTERY_LEARNED = 2;
	private static final int MASTERY_MASTERED = 3;
	private PackItem schedule;
	private GameSettings storage;
	private int streak;
	private long timestamp;
	private int lapses;
	protected int score;
	/**
	 * True by default and cleared in coin mode; while false, review returns without changing
	 * anything.
	 */
	private boolean fresh = true;
	private int lastRank;
	private long dueTime;
	private String progressText = "0/0";
	private GameRecord source;
	private int wrongCount;
	protected int correct;
	protected int baseScore;
	private boolean active;
	protected int slot;
	private int scheduleId;
	private int penalty;
	protected ReviewState history;
	protected CoinWallet wallet;
	protected double easeFactor;
	protected Random random = new Random();
	protected String packCode;
	protected Settings settings;
	protected Preferences rules;
	protected int total;
	private boolean newItem;
	/**
	 * One of the three mastery constants. The stored completion flag maps to MASTERY_LEARNED, and
	 * MASTERY_MASTERED is only set by readState when the mastery string is null.
	 */
	private int state = MASTERY_NEW;
	/** Set once the game's end has been handled (game over shown or noted); not saved. */
	private boolean finished;
	
	public StudyItem(GameSettings storage, GameRecord source)
	{
		// -1 marks no level; recordAnswer skips submitting and getBucketCount returns 0 for it.
		slot = -1;
		this.storage = storage;
		this.source = source;
		this.packCode = source.getLanguageCode();
		rules = PreferencesManager.getInstance().getPreferences();
		settings = GameCatalog.getSelectedGame();
		if(settings.coinMode)
		{
			wallet = CoinWallet.getInstance();
			fresh = false;
		}
		// Counters are restored only when storage holds a nonzero game id; a fresh source instead
		// starts with its last-played time set to now.
		if((source.isSaved() || source.isResumable()) && storage.getGameId() != 0)
		{
			dueTime = storage.getCreationTime();
			newItem = storage.isGameStarted();
			scheduleId = storage.getPackId();
			penalty = storage.getGameId();
			// A stored pack id of -1 is treated as 0, which hasSchedule and resolveSchedule read
			// as no schedule.
			if(scheduleId == -1)
			{
				scheduleId = 0;
			}
			resolveSchedule();
			baseScore = storage.getGameNumInPack();
			streak = storage.getGameTime();
			easeFactor = this.storage.getParTime();
			slot = storage.getGameDifficulty();
			wrongCount = this.storage.getAidsUsed();
			lapses = this.storage.getPenaltyTimeAdded();
			timestamp = this.storage.getLastPlayedTime();
			score = this.storage.getCoinsEarned();
			total = this.storage.getItemsToFind();
			correct = this.storage.getItemsFound();
			this.newItem = this.storage.isGameStarted();
			// Only the completed flag is stored, so a restored item is either LEARNED or NEW,
			// never MASTERED.
			this.state = this.storage.isGameCompleted() ? MASTERY_LEARNED : MASTERY_NEW;
		}
		else if(source.isFresh()) this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * The append helpers each add an optional newline, then a label and ": ", then the value
	 * inside <B> and </B> with a trailing space.
	 */
	public static void appendCountLine(StringBuilder builder, int labelId, int value, boolean breakLine)
	{
		appendLabel(builder, labelId, breakLine);
		builder.append("<B>");
		builder.append(value);
		builder.append("</B> ");
	}
	
	public static void appendLabeledCount(StringBuilder builder, int displayValue, int toBeScoredCount, boolean breakLine)
	{
		if(breakLine) builder.append("\n");
		builder.append("<B>");
		// Unlike the other helpers, this one puts the label inside the bold part as well, with its
		// first letter capitalized through the title language's rules.
		builder.append(LanguageManager.getInstance().getSpecFor(GameCatalog.title).capitalizeFirst(Platform.instance.getString(displayValue)));
		builder.append(": ");
		builder.append(toBeScoredCount);
		builder.append("</B> ");
	}
	
	public static void appendLabeledText(StringBuilder builder, int labelId, String value, boolean breakLine)
	{
		appendLabel(builder, labelId, breakLine);
		builder.append("<B>");
		builder.append(value);
		builder.append("</B> ");
	}
	
	public static void appendNamedText(StringBuilder builder, String nonLabeledValue, String value, boolean breakLine)
	{
		appendPlainLabel(builder, nonLabeledValue, breakLine);
		builder.append("<B>");
		builder.append(value);
		builder.append("</B> ");
	}
	
	private static void appendLabel(StringBuilder builder, int value, boolean breakLine)
	{
		if(breakLine) builder.append("\n");
		builder.append(Platform.instance.getString(value));
		builder.append(": ");
	}
	
	private static void appendPlainLabel(StringBuilder builder, String value, boolean breakLine)
	{
		if(breakLine) builder.append("\n");
		builder.append(value);
		builder.append(": ");
	}
	
	public final void setRepeats(int value)
	{
		streak = value;
	}
	
	public String getTitle(int param)
	{
		return buildDetails(param).toString();
	}
	
	/**
	 * Drops the cached pack item so that resolveSchedule looks it up again for the new id.
	 */
	public void setSchedule(int value)
	{
		scheduleId = value;
		this.schedule = null;
		resolveSchedule();
	}
	
	/**
	 * Writes each stat with display text and a sort value. Result, progress and score appear only
	 * when total is nonzero, which avoids dividing by zero.
	 */
	public void reportStats(StatWriter writer)
	{
		writer.write(Strings.SLOT, Integer.toString(slot), slot);
		writer.write(Strings.CREATED, TimeFormat.formatCompact(dueTime), dueTime);
		String s;
		if(timestamp > 0)
		{
			s = DisplayFormats.getInstance().getDateFormat().format(new Date(timestamp));
		}
		else
		{
			s = Platform.instance.getString(Strings.NEVER);
		}
		writer.write(Strings.LAST_PLAYED, s, timestamp);
		if(total != 0)
		{
			int percent = correct * 100 / total;
			if(percent == 100)
			{
				// A full board still shows 99% until the item is LEARNED.
				if(isNew())
				{
					percent = 99;
				}
			}
			writer.write(Strings.RESULT, Integer.toString(percent) + "%", percent);
			updateProgressText();
			// Sorts by total first and found second: 12 of 30 gives 30012.
			int order = (total * 1000) + correct;
			writer.write(Strings.PROGRESS, this.getProgressText(), order);
			if(settings.coinMode)
			{
				// A LEARNED item has nothing left to earn, and a negative pending value is not
				// written at all.
				int pending = isLearning() ? 0 : getPending();
				if(pending >= 0)
				{
					writer.write(Strings.SCORE, Integer.toString(pending), pending);	
				}
			}
		}
	}
	
	public void setLastRank(int rank)
	{
		lastRank = rank;
	}
	
	public int getBaseScore()
	{
		return baseScore;
	}
	
	public void setActive(boolean value)
	{
		active = value;
		if(active) markActive();
	}
	
	/**
	 * Packs writeState and then writeExtra into two blobs, reusing one buffer that is reset
	 * between them; any exception gives null.
	 */
	public StateBlob[] exportState()
	{
		try
		{
			BinaryBuffer buffer = new BinaryBuffer(200000);
			StateBlob[] result = new StateBlob[2];
			writeState(buffer);
			result[0] = new StateBlob(buffer.toByteArray());
			buffer.reset();
			writeExtra(buffer);
			result[1] = new StateBlob(buffer.toByteArray());
			return result;	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	
	public void logAnswer(int value)
	{
		// Only levels with at least 10 recorded games submit the secondary score.
		if(storage.getHighScores().forLevel(slot).getNumGames() >= 10)
		{
			if(ServiceRegistry.get() != null) ServiceRegistry.get().submitSecondaryScore(value, slot);
		}
	}
	
	/**
	 * Once applyReview has stored a review, its game id replaces the id set through setId.
	 */
	public int getCurrentInterval()
	{
		return history == null ? penalty : history.getGameId();
	}
	
	public void incrementRepeat()
	{
		storage.setGameTime(++streak);
	}
	
	public String getProgressText()
	{
		return this.progressText;
	}
	
	public int getCorrectCount()
	{
		return this.correct;
	}
	
	public int getTotalCount()
	{
		return this.total;
	}
	
	public final String getPackCode()
	{
		return this.packCode;
	}
	
	/**
	 * Returns the last-played time kept in timestamp; getTimestamp returns the creation time in
	 * dueTime.
	 */
	public long getDueTime()
	{
		return timestamp;
	}
	
	public final int getStreak()
	{
		return this.streak;
	}
	
	/**
	 * Looks the pack item up lazily in every group, stopping at the first group that has it, and
	 * caches it; the result stays null when the id is 0 or no group has it.
	 */
	public PackItem resolveSchedule()
	{
		if(scheduleId != 0 && schedule == null)
		{
			for(int i = 0; schedule == null && i < ItemGroup.getAll().size(); i++)
				schedule = ((ItemGroup)ItemGroup.getAll().get(i)).getItem(scheduleId);
		}
		return schedule;
	}
	
	public int getScheduleId()
	{
		return scheduleId;
	}
	
	public GameRecord getSource()
	{
		return this.source;
	}
	
	public int getPriorityScore()
	{
		return lastRank;
	}
	
	public int getLapses()
	{
		return lapses;
	}
	
	public final GameSettings getStorage()
	{
		return this.storage;
	}
	
	public final boolean isNewItem()
	{
		return this.newItem;
	}
	
	/**
	 * Returns the active flag that setActive, markActive and activate set.
	 */
	public boolean isDirty()
	{
		return this.active;
	}
	
	public abstract boolean isReady();
	
	/**
	 * Saves the new total and marks the item active through setActive.
	 */
	public void addScore(int value)
	{
		this.score += value;
		storage.setCoinsEarned(score);
		setActive(true);
	}
	
	public void incrementCorrect()
	{
		setCorrect(correct + 1);
	}
	
	public final void incrementWrong()
	{
		this.wrongCount++;
		storage.setAidsUsed(this.wrongCount);
	}
	
	public final boolean isMastered()
	{
		return this.state == MASTERY_MASTERED;
	}
	
	public final boolean isLearning()
	{
		return this.state == MASTERY_LEARNED;
	}
	
	public final boolean isNew()
	{
		return this.state == MASTERY_NEW;
	}
	
	/**
	 * The penalty is added to streak and lapses and kept as lastRank. With fresh set it is scaled
	 * by the level factor and truncated: penalty 10 at slot 0 gives 3, and 1 when the catalog
	 * cache is not ready (halved, minimum 1).
	 */
	public void review(int penalty, boolean fresh)
	{
		if(!this.fresh) return;
		// Caps the slot at the last factor index, so slot 12 uses index 9.
		int index = slot >= LEVEL_FACTORS.length ? LEVEL_FACTORS.length - 1 : slot;
		int delay = penalty;
		if(fresh)
		{
			delay *= LEVEL_FACTORS[index];
		}
		if(fresh && !GameCatalog.cacheReady)
		{
			 delay /= 2;
			 if(delay < 1) delay = 1;
		}
		streak += delay;
		lastRank = delay;
		lapses += delay;
		storage.setGameTime(this.streak);
		storage.setPenaltyTimeAdded(this.lapses);
	}
	
	public boolean hasSchedule()
	{
		return scheduleId != 0;
	}
	
	public boolean hasHistory()
	{
		return history != null;
	}
	
	/**
	 * Builds the details text line by line from the helpers; the lines shown depend on the
	 * selected game, the schedule, coin mode and mastery.
	 */
	protected StringBuilder buildDetails(int param)
	{
		StringBuilder builder = new StringBuilder();
		appendLabeledCount(builder,
			Strings.LEVEL, slot, false);
		if(CharClassifier.hasModes(GameCatalog.getLastGame().id))
		{
			appendLabeledText(builder, Strings.MODE, Platform.instance.getString(source.isAlternateMode() ? 
					Strings.MODE_ALTERNATE : Strings.MODE_NORMAL), true);
		}
		if(param > 0)
		{
			// Scheduled items show their position in the pack counted from one (baseScore + 1),
			// and others show param.
			appendCountLine(builder, Strings.NUMBER, hasSchedule() ? baseScore + 1 : param, true);
		}
		if(GameCatalog.getSelectedGame().id == 33)
		{
			int gameIndex = GameCatalog.indexOfGameId(GameCatalog.findGameByCode(this.getSource().getGameCode()).id);
			appendLabeledText(builder, Strings.GAME, Platform.instance.getString(gameIndex * 2 + 2), true);
		}
		if(hasSchedule())
		{
			appendCountLine(builder, Strings.PACK, resolveSchedule().getNumber(), true);
		}
		appendLabeledText(builder,
			Strings.CREATED, TimeFormat.formatLong(dueTime), true);
		String lastPlayed;
		if(timestamp > 0)
		{
			lastPlayed = TimeFormat.formatLong(timestamp) + " (" + DisplayFormats.getInstance().getDateFormat().format(new Date(timestamp)) + ")";
		}
		else
		{
			lastPlayed = Platform.instance.getString(Strings.NEVER);
		}
		appendLabeledText(builder, Strings.LAST_PLAYED, lastPlayed, true);
		
		if(GameCatalog.getSelectedGame().showSourceLanguage)
		{
			Language fromLang = LanguageManager.getInstance().getSpecFor(source.getLanguageCode());
			Language toLang = LanguageManager.getInstance().getSpecFor(GameCatalog.title);
			String sourceLangName = Platform.instance.getString(fromLang.languageId());
			if(Character.isLowerCase(sourceLangName.charAt(0)))
			{
				sourceLangName = toLang.toUpperCaseTurkish(sourceLangName.charAt(0)) + sourceLangName.substring(1);
			}
			appendLabeledText(builder, Strings.SOURCE, sourceLangName, true);
		}
		if(CharClassifier.usesPronunciation(GameCatalog.getSelectedGame().id))
		{
			appendLabeledText(builder, Strings.PRONUNCIATION, source.getSpelling(), true);	
		}
		else if(source.getLanguageCode().equals("en"))
		{
			appendNamedText(builder, "Spelling", source.getSpelling(), true);
		}
		appendCountLine(builder, getCorrectBonus(), correct, true);
		appendCountLine(builder, getWrongPenalty(), total, true);	
		if(settings.coinMode)
		{
			appendCountLine(builder, Strings.COINS, score, true);
			int pending = getPending();
			// Nothing is pending once the item is LEARNED, or MASTERED with every item found;
			// otherwise the pending score is shown, followed by getMaxLevel when that is positive.
			if(isLearning() || (isMastered() && total == correct))
			{
				appendCountLine(builder, Strings.COUNT_PENDING, 0, true);
			}
			else
			{
				String text = Integer.toString(pending);
				int tierIncrease = getMaxLevel();
				if(tierIncrease > 0)
				{
					text += ", " + Platform.instance.getString(Strings.WORD_SCORE) + " " + tierIncrease;
				}
				appendLabeledText(builder, Strings.COUNT_PENDING, text, true);
			}
		}
		int percent = total == 0 ? 0 : correct * 100 / total;
		// A board that is not LEARNED never shows 100%; this also holds when total and correct are
		// both 0, which gives 99%.
		if(total == correct && !isLearning()) percent = 99;
		appendLabeledText(builder, Strings.PROGRESS, percent + "%", true);
		if(!settings.coinMode)
		{
			appendCountLine(builder, Strings.PENALTY_TIME, lapses, true);
			appendCountLine(builder, Strings.LESSON, wrongCount, true);
		}	
		appendLabeledText(builder, Strings.ESTIMATED_TIME, TimeFormat.format(streak, false), true);
		return builder;
	}
	
	public boolean isActive()
	{
		return true;
	}
	
	/**
	 * readState reads these fields back in this same order, so both methods must change together.
	 */
	public void writeState(BinaryBuffer buffer)
	{
		buffer.writeInt(0);
		// A LEARNED item keeps its last-played time, and any other item records the moment of
		// saving.
		buffer.writeLong(isLearning() ? timestamp : System.currentTimeMillis());
		buffer.writeInt(streak);
		buffer.writeBoolean(newItem);
		buffer.writeInt(correct);
		buffer.writeInt(wrongCount);
		buffer.writeInt(lapses);
		// The string field stands for mastery: "F" for LEARNED, otherwise the total as text.
		if(isLearning())
		{
			buffer.writeString("F");
		}
		else
		{
			buffer.writeString(Integer.toString(total));
		}
		buffer.writeInt(score);
		if(schedule != null)
		{
			buffer.writeInt(schedule.getId());
		}
		else
		{
			buffer.writeInt(0);	
		}
		buffer.writeLong(dueTime);
	}
	
	public void onReset()
	{}
	
	public void activate()
	{
		this.newItem = true;
		active = true;
	}
	
	/**
	 * Reads only creation time, slot and total, in that order.
	 */
	public void readLegacy(BinaryBuffer buffer)
	{
		dueTime = buffer.readLong();
		slot = buffer.readInt();
		total = buffer.readInt();
	}
	
	public void decrementCorrect()
	{
		setCorrect(correct - 1);
	}
	
	public void readState(BinaryBuffer buffer)
	{
		buffer.readInt();
		timestamp = buffer.readLong();
		long now = System.currentTimeMillis();
		// A last-played time that is negative, in the future, or older than the limit is reset to
		// 0, which displays as never played.
		if(this.timestamp < 0 || this.timestamp > now ||
				now - timestamp > (365 * 60 * 24 * 60 * 60 * 1000L))
		{
			timestamp = 0;
		}
		streak = buffer.readInt();
		newItem = buffer.readBoolean();
		correct = buffer.readInt();
		// Found counts outside 0 to 200 are read as 0.
		if(correct < 0 || correct > 200)
		{
			correct = 0;
		}
		wrongCount = buffer.readInt();
		lapses = buffer.readInt();
		// Total is not restored from this string: "F" gives LEARNED, any other text gives NEW, and
		// null gives MASTERED.
		String value = buffer.readString();
		if(value != null)
		{
			this.setMastery(value.equals("F"));
		}
		else
		{
			state = MASTERY_MASTERED;
		}
		score = buffer.readInt();
		// Skips the saved pack id, which the constructor restores from storage instead.
		buffer.readInt();
		// Creation time is read only when the buffer has more data, so shorter saves keep the
		// current value.
		if(!buffer.isFull())
		{
			dueTime = buffer.readLong();
		}
	}
	
	public void showHint(int cost, String hintName)
	{
		if(settings.coinMode)
		{
			// Spends with reason HINT and suffix set, so the wallet logs the hint under the last
			// game's code.
			wallet.spend(cost, true, "HINT", hintName, true);
		}
	}
	
	/**
	 * Values up to 20 stay as they are; 21 to 100 round to a multiple of 5 with a remainder of 3
	 * or more rounding up (47 gives 45, 48 gives 50); above 100 they round to a multiple of 10
	 * (134 gives 130, 135 gives 140).
	 */
	public int roundDisplay(int value)
	{
		if(value > 20)
		{
			if(value > 100)
			{
				int frac = value % 10;
				value = (value / 10 * 10) + (frac < 5 ? 0 : 10);
			}
			else
			{
				int frac = value % 5;
				value = (value / 5 * 5) + (frac < 3 ? 0 : 5);
			}
		}
		return value;
	}
	/**
	 * Same scaling as review, without the fresh flag: 30 at slot 4 gives 40, and 20 when the
	 * catalog cache is not ready, never below 1.
	 */
	public int scaleDelay(int value)
	{
		int tierIndex = slot >= LEVEL_FACTORS.length ? LEVEL_FACTORS.length - 1 : slot;
		int result = (int)(LEVEL_FACTORS[tierIndex] * value);
		if(!GameCatalog.cacheReady)
		{
			 result /= 2;
			 if(result < 1) result = 1;
		}
		return result;
	}
	
	public void saveDue()
	{
		storage.setLastPlayedTime(timestamp);
	}
	
	/**
	 * Pack items of kind 1 give "P" followed by the number; other kinds append a literal "1" after
	 * baseScore, so pack 4 at position 2 gives "4#21". Items without a pack use "#" and the
	 * current game id.
	 */
	public String getKey()
	{
		resolveSchedule();
		if(schedule != null)
		{
			if(schedule.getKind() == 1)
			{
				return "P" + schedule.getNumber();
			}
			return schedule.getNumber() + "#" + baseScore + "1";
		}
		return "#" + this.getCurrentInterval();
	}
	
	/**
	 * Submits the streak and saves it as the level's high score, returning storage's result, or -1
	 * when there is no level.
	 */
	public int recordAnswer()
	{
		if(slot >= 0)
		{
			if(ServiceRegistry.get() != null) ServiceRegistry.get().submitScore(streak, slot);
			return storage.saveHighScore(slot, streak);
		}
		return -1;
	}
	
	/**
	 * Multiplies only when the selected game scales rewards.
	 */
	public double scaleValue(int value, double factor)
	{
		if(this.settings.scaleRewards)
		{
			return value * factor;
		}
		return value;
	}
	
	/**
	* Applies the results of a review to this item.
	*/
	public void applyReview(ReviewState review, int questionCount)
	{
		// Shuffled sources keep their own total, level and creation time. A negative questionCount
		// keeps total and found count unchanged.
		if(!source.isShuffled())
		{
			if(questionCount >= 0)
			{
				this.setTotal(questionCount);
			}
			slot = review.getSlot();
			dueTime = review.getDueTime();
		}
		if(questionCount >= 0)
		{
			// Runs after setTotal, so the push to the pack cell and to storage uses the new total.
			this.setCorrect(0);
		}
		// From here on getCurrentInterval returns the review's game id.
		history = review;
		easeFactor = review.getEaseFactor();
		storage.setParTime((int)Math.round(easeFactor));
		this.source.setLanguageCode(packCode);
		storage.saveGameState(this.source, this);
		storage.setGameDifficulty(slot);
	}
	
	public int computeInterval(int score)
	{
		// Rounds up after scaling, so 10 with a factor of 1.25 gives 13.
		score = (int)Math.ceil(scaleValue(score, TierManager.scaleReward(slot)));
		return score;
	}
	
	public void setEntryTime(long value)
	{
		dueTime = value;
	}
	
	public final int getWrongCount()
	{
		return this.wrongCount;
	}
	
	public void setBaseScore(int value)
	{
		this.baseScore = value;
	}
	
	public abstract int getMaxLevel();
	
	public abstract int getMinLevel();
	
	public abstract int getCorrectBonus();
	
	public abstract int getWrongPenalty();
	
	public abstract boolean checkComplete();
	
	public abstract void writeExtra(BinaryBuffer buffer);
	
	public abstract boolean readExtra(BinaryBuffer buffer);
	
	public String getCategoryName() {
		return source.getGameCode();
	}
	
	public void setMastery(boolean value)
	{
		this.state = value ? MASTERY_LEARNED : MASTERY_NEW;
	}
	
	public int getBucketCount()
	{
		// Only slots 0 to 9 have a high-score bucket.
		if(slot > 9 || slot < 0)
		{
			return 0;
		}
		return this.storage.getHighScores().forLevel(slot).getBestScore();
	}
	
	public abstract int getLetterReward();
	
	/**
	 * The game is marked started in storage only the first time the item becomes active, when
	 * storage enables that by default and its game id is this item's current id.
	 */
	public final void markActive()
	{
		boolean hadStarted = newItem;
		newItem = true;
		if(!hadStarted && this.storage.isEnabledByDefault() && storage.getGameId() == getCurrentInterval())
		{
			storage.markGameStarted();
		}
		this.active = true;
	}
	
	@Override
	public String toString()
	{
		return "";
	}
	
	public int getScore()
	{
		return score;
	}
	
	/**
	 * The game's id as setId stored it (the server's number for it). getCurrentInterval gives the
	 * id of the reviewed game instead once a review was applied.
	 */
	public int getId()
	{
		return penalty;
	}
	
	public void setId(int value)
	{
		this.penalty = value;
	}
	
	public int computeRemaining()
	{
		// Example: total 30, min level 5, letter reward 2 and max level 10 give 25 × 2 + 10 = 60.
		return ((total - getMinLevel()) * getLetterReward()) + getMaxLevel();
	}
	
	protected void updateProgressText()
	{
		int display = correct;
		// One-based games show the item in progress rather than the count found: 4 of 10 shows
		// "5/10", and 10 of 10 stays "10/10".
		if(CharClassifier.isOneBased(GameCatalog.findGameByCode(getCategoryName()).id))
		{
			display = Math.min(correct + 1, total);
		}
		this.progressText = Integer.toString(display) + "/" + Integer.toString(total);
	}
	
	public void setCorrect(int correct)
	{
		// The stored count is clamped to total, while the pack score and storage below use the
		// argument as given.
		this.correct = Math.min(correct, total);
		if(schedule != null)
		{
			// The pack cell and storage are updated only for pack ids below 2000000; without a
			// pack, storage is always updated.
			if(scheduleId < 2000000)
			{
				ItemScore update = new ItemScore();
				// The cell gets the found fraction, so 15 of 20 gives 0.75, and a full board that
				// is not LEARNED gives 0.99.
				update.value = (double)correct * 1d / (double)total;
				update.changed = true;
				if(correct == total && !isLearning()) update.value = 0.99;
				schedule.setCellScore(baseScore, update);
				storage.setItemsFound(correct);
			}
		}
		else
		{
			storage.setItemsFound(correct);
		}
		updateProgressText();
	}
	
	public int getPending()
	{
		// Negative once the score passes computeRemaining; reportStats then leaves the score cell
		// out.
		return computeRemaining() - score;
	}
	
	public void setTotal(int value)
	{
		this.total = value;
		updateProgressText();
	}
	
	public long getTimestamp()
	{
		return this.dueTime;
	}
	
	public final void setPackCode(String value)
	{
		this.packCode = value;
	}
	
	public int getSlot()
	{
		return slot;
	}
	
	/**
	 * The local save slot that holds this game's state: 0 when it is the game kept in the
	 * current-game preferences, -1 when its state is kept on the server only.
	 */
	public int getFileIndex()
	{
		return storage.getGameId() != 0 && storage.getGameId() == getCurrentInterval() ? 0 : -1;
	}
	
	/**
	 * The game's progress as the saved-game list shows it: the label of its level, the name of
	 * its category, the found/total count and, as summary, the level with that count.
	 */
	public SessionStats getLevelInfo()
	{
		String label = LevelLabels.format(settings.id, slot, 0);
		String summary = Platform.instance.getString(Strings.LEVEL) + " " + label + ", " + getProgressText();
		return new SessionStats(label, getCategoryName(), getProgressText(), summary);
	}
	
	/**
	 * Fills the game's columns of a saved-game list row from reportStats: level, creation date,
	 * last played, result, progress and pending score, each with its value for sorting.
	 */
	public void attachRow(final GridRow row)
	{
		reportStats(new StatWriter()
		{
			@Override
			public void write(int key, String value, Object extra)
			{
				// Keys without a list column are skipped, so only the six known stats fill cells.
				int column = listColumnFor(key);
				if(column != -1) row.setCell(column, value, extra);
			}
		});
	}
	
	/**
	 * The saved-game list column that shows a reportStats key, or -1 for a key it has no column
	 * for.
	 */
	private static int listColumnFor(int key)
	{
		if(key == Strings.SLOT) return LanguageIds.COL_LEVEL;
		if(key == Strings.CREATED) return LanguageIds.COL_DATE;
		if(key == Strings.LAST_PLAYED) return LanguageIds.COL_SAVED;
		if(key == Strings.RESULT) return LanguageIds.COL_ACCURACY;
		if(key == Strings.PROGRESS) return LanguageIds.COL_FILLED;
		if(key == Strings.SCORE) return LanguageIds.COL_COUNT;
		return -1;
	}
	
	public void setDueTime(long time)
	{
		timestamp = time;
	}
	
	/**
	 * True once the end of the game has been handled: the game over was shown, or a game found
	 * solved on loading was put aside. isLearning tells whether the board itself is done.
	 */
	public boolean isFinished()
	{
		return finished;
	}
	
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}
}
