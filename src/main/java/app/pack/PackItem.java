package app.pack;

import app.games.Settings;
import app.protocol.LineReader;
import app.quiz.ItemScore;

/**
 * A pack of games as the shops, the game views and the storage paths see it: its identity and
 * place in its group, its prices and product id, its download and ownership state and the
 * player's progress in it. Fields come from KEY\tVALUE attribute lines (loadAttribute, the same
 * line form as the server protocol) or from a row of strings (loadFromStrings); subclasses add
 * their own attributes. Packs are ordered by number.
 */
public abstract class PackItem implements Comparable {

	private int id;
	/**
	 * Protected so subclasses can set the number that orders packs.
	 */
	protected int packNumber;
	private int position;
	private int rank;
	private int kind;
	private String name;
	private String title;
	private String description;
	private String note;
	private String groupCode;
	private int group;
	private int level;
	private String gameCode;
	private String langCode;
	private String country;
	/**
	 * "*" is the match-all value; both filters start open.
	 */
	private String languageFilter = "*";
	private String countryFilter = "*";
	private String dictionary;
	private int layout;
	private String primaryCode;
	private String secondaryCode;
	private String sectionName;
	private int difficulty;
	private int price;
	private int cost;
	private int productId;
	/**
	 * 1.0 is the full price; onSale turns true only when a SAL line is read, whatever its factor.
	 */
	private double saleFactor = 1.0;
	private boolean onSale;
	private String url;
	private int count;
	private int maxCount;
	private int remaining;
	private String solveTime;
	private boolean ads;
	private boolean owned;
	private boolean unlocked;
	private int purchaseCount;
	private boolean downloaded;
	private boolean downloading;
	private int pendingAction;
	private double progress;
	private double scorePercent;
	private boolean scored;
	private boolean attempted;
	private boolean mastered;
	private boolean flagged;
	private int status;
	private boolean levels;
	/**
	 * Both start true, so a pack whose list has no ENA or AVL line shows as enabled and available;
	 * a line with anything but "T" turns it off.
	 */
	private boolean enabled = true;
	private boolean available = true;
	private PackItem nextPack;

	/**
	 * Reads one attribute line; unknown tags are left to subclasses. Numbers that do not parse
	 * throw NumberFormatException.
	 */
	public void loadAttribute(LineReader reader, String tag, String val) {
		// Tags are matched exactly and case-sensitively, first match wins; an unknown tag changes
		// nothing here.
		if (tag.equals("ID"))
			id = Integer.parseInt(val);
		else if (tag.equals("NUM"))
			packNumber = Integer.parseInt(val);
		else if (tag.equals("POS"))
			position = Integer.parseInt(val);
		else if (tag.equals("RNK"))
			rank = Integer.parseInt(val);
		else if (tag.equals("NAM"))
			name = val;
		else if (tag.equals("TTL"))
			title = val;
		else if (tag.equals("DSC"))
			description = val;
		else if (tag.equals("NTE"))
			note = val;
		else if (tag.equals("GRP"))
			groupCode = val;
		else if (tag.equals("GRW"))
			group = Integer.parseInt(val);
		else if (tag.equals("LVL"))
			level = Integer.parseInt(val);
		else if (tag.equals("GMC"))
			gameCode = val;
		else if (tag.equals("LNG"))
			langCode = val;
		else if (tag.equals("CTY"))
			country = val;
		else if (tag.equals("DIC"))
			dictionary = val;
		else if (tag.equals("LAY"))
			layout = Integer.parseInt(val);
		else if (tag.equals("PRI"))
			primaryCode = val;
		else if (tag.equals("SEC"))
			secondaryCode = val;
		else if (tag.equals("SCT"))
			sectionName = val;
		else if (tag.equals("DIF"))
			difficulty = Integer.parseInt(val);
		else if (tag.equals("PRC"))
			price = Integer.parseInt(val);
		else if (tag.equals("CST"))
			cost = Integer.parseInt(val);
		else if (tag.equals("PID"))
			productId = Integer.parseInt(val);
		else if (tag.equals("SAL")) {
			// Parsed before the flag is set, so a bad value throws and leaves onSale as it was.
			// "SAL 0.8" gives saleFactor 0.8 and onSale true.
			saleFactor = Double.parseDouble(val);
			onSale = true;
		}
		else if (tag.equals("URL"))
			url = val;
		else if (tag.equals("CNT"))
			count = Integer.parseInt(val);
		else if (tag.equals("MAX"))
			maxCount = Integer.parseInt(val);
		else if (tag.equals("REM"))
			remaining = Integer.parseInt(val);
		else if (tag.equals("TIM"))
			solveTime = val;
		else if (tag.equals("ADS"))
			ads = val.equals("T");
		else if (tag.equals("OWN"))
			owned = val.equals("T");
		else if (tag.equals("UNL"))
			unlocked = val.equals("T");
		else if (tag.equals("PCT"))
			purchaseCount = Integer.parseInt(val);
		else if (tag.equals("DLD"))
			downloaded = val.equals("T");
		else if (tag.equals("PRG"))
			progress = Double.parseDouble(val);
		else if (tag.equals("SCP")) {
			// Same order as SAL: a bad value throws before scored is set.
			scorePercent = Double.parseDouble(val);
			scored = true;
		}
		else if (tag.equals("ATT"))
			attempted = val.equals("T");
		else if (tag.equals("MST"))
			mastered = val.equals("T");
		else if (tag.equals("FLG"))
			flagged = val.equals("T");
		else if (tag.equals("STS"))
			status = Integer.parseInt(val);
		else if (tag.equals("LVS"))
			levels = val.equals("T");
		else if (tag.equals("ENA"))
			enabled = val.equals("T");
		else if (tag.equals("AVL"))
			available = val.equals("T");
	}

	/**
	 * Reads the kind's own columns of a pack list row, from index i; the base kind has none.
	 */
	public void loadFromStrings(Settings settings, String[] codes, String[] values, int i) {
	}

	/**
	 * Anything other than a PackItem throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return compareWith((PackItem)o);
	}

	public int compareWith(PackItem o) {
		// Compared rather than subtracted, so numbers far apart cannot overflow into the wrong
		// sign; equal numbers compare as 0.
		return packNumber < o.packNumber ? -1 : (packNumber == o.packNumber ? 0 : 1);
	}

	// ---- identity ----

	public int getId() {
		return id;
	}

	public int getNumber() {
		return packNumber;
	}

	public int getPosition() {
		return position;
	}

	public int getRank() {
		return rank;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getNote() {
		return note;
	}

	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * The pack's row in its shop grid; getLevel is its column.
	 */
	public int getGroup() {
		return group;
	}

	public int getLevel() {
		return level;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLanguage(String langCode) {
		this.langCode = langCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * "*" (the default) lets the pack show for every language.
	 */
	public void setLanguageFilter(String languageFilter) {
		this.languageFilter = languageFilter;
	}

	/**
	 * "*" (the default) lets the pack show for every country.
	 */
	public void setCountryFilter(String countryFilter) {
		this.countryFilter = countryFilter;
	}

	public String getDictionary() {
		return dictionary;
	}

	public int getLayout() {
		return layout;
	}

	public String getPrimaryCode() {
		return primaryCode;
	}

	public String getSecondaryCode() {
		return secondaryCode;
	}

	public String getSectionName() {
		return sectionName;
	}

	public int getDifficulty() {
		return difficulty;
	}

	/**
	 * The base kind is 0; subclasses return their own.
	 */
	public int getPackType() {
		return 0;
	}

	/**
	 * The base kind maps each index to itself.
	 */
	public int getLevelIndex(int i) {
		return i;
	}

	/**
	 * The label of size option index, for the shop's size picker; null past the last size.
	 */
	public String getOptionText(int index) {
		return null;
	}

	public int getSizeIndex() {
		return 0;
	}

	public String getDimensionLabel() {
		return null;
	}

	/**
	 * Goes through getCount, so a subclass that overrides getCount changes this text too.
	 */
	public String getCountText() {
		return Integer.toString(getCount());
	}

	protected String formatNumber(int n) {
		return Integer.toString(n);
	}

	// ---- prices ----

	/**
	 * The full price, in coins.
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * The reduced coin price offered beside the full one.
	 */
	public int getCost() {
		return cost;
	}

	public int getProductId() {
		return productId;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public double getSaleFactor() {
		return saleFactor;
	}

	public PackItem getNextPack() {
		return nextPack;
	}

	public void setNextPack(PackItem nextPack) {
		this.nextPack = nextPack;
	}

	// ---- download and ownership ----

	public String getUrl() {
		return url;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setInstalled(boolean installed) {
		// Installing and downloading share the downloaded flag.
		this.downloaded = installed;
	}

	public boolean isLoading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * What to do once the download completes: 1 nothing more, 2 buy, 3 buy with coins, 4 confirm
	 * and grant, 5 grant.
	 */
	public int getPendingAction() {
		return pendingAction;
	}

	public void setPendingAction(int pendingAction) {
		this.pendingAction = pendingAction;
	}

	public boolean isOwned() {
		return owned;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public int getPurchaseCount() {
		return purchaseCount;
	}

	public boolean hasAds() {
		return ads;
	}

	// ---- progress ----

	/**
	 * The number of games in the pack.
	 */
	public int getCount() {
		return count;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getRemaining() {
		return remaining;
	}

	public String getSolveTime() {
		return solveTime;
	}

	/**
	 * A fraction from 0 to 1: of the download while one runs, else of the games played.
	 */
	public double getProgress() {
		return progress;
	}

	/**
	 * Expected between 0 and 1; the value is stored as given.
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}

	/**
	 * The base kind keeps no per-slot scores, so this does nothing here.
	 */
	public void setCellScore(int cellIndex, ItemScore score) {
	}

	/**
	 * True when game slot cellIndex is solved; the base kind keeps no per-slot state.
	 */
	public boolean isCellFilled(int cellIndex) {
		return false;
	}

	/**
	 * True when the pack is finished for the given language (GameCatalog.title) and version, so
	 * play moves on to another pack; the base kind never is.
	 */
	public boolean isBlocked(String title, int version, int first, int second) {
		return false;
	}

	public boolean isScored() {
		return scored;
	}

	public double getScorePercent() {
		return scorePercent;
	}

	public boolean isAttempted() {
		return attempted;
	}

	public boolean isMastered() {
		return mastered;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public int getStatus() {
		return status;
	}

	public boolean hasLevels() {
		return levels;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isAvailable() {
		return available;
	}
}
