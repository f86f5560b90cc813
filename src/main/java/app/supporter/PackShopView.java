/*
 * Shows a game's packs as pages of button grids and lets the player filter, pick and scroll them.
 * setSettings must run first, because it reads the device's grid sizes, loads the pack selection
 * and builds the paged container inside a scrolling layout. Each setter then regroups the packs
 * with rebuildGroups. repopulateRows turns each group into a PackGrid page. Layout 1 groups packs
 * by size and difficulty, while layouts 2 and 3 split them into a shown group and a faded group.
 * Buttons are cached by pack number and reused across rebuilds, and touches on a page are reported
 * back through the listener.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Config.DeviceSize;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.lang.LanguageManager;
import app.paging.Layout;
import app.paging.PageSelectionListener;
import app.paging.PagedContainer;
import app.quiz.ItemGroup;
import app.quiz.PackSelection;
import app.quiz.QuizPack;
import app.quiz.StudyItem;
import app.screen.BaseGameView;
import app.screen.Events;
import app.ui.ActionButton;
import app.ui.Widget;
import app.util.Numbers;
import app.pack.PackItem;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.TouchEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Pack selection display, with packs split into pages of groups.
 */

public class PackShopView extends Widget implements PageSelectionListener {
	
	/**
	 * Callbacks to the owner: a released touch on a pack, a per-pack exclusion test applied before
	 * any filter, and a notice after the current page changes.
	 */
	public interface PackShopListener {
		
		public void onPackClicked(PackGrid source, int packIndex);
		public boolean isExcluded(PackItem item);
		public void onSelectionChanged();
	}

	private PackShopListener listener;
	
	/**
	 * filterMode picks one of the fading rules 1 to 8 in rebuildGroups, and 0 fades nothing.
	 * spacing is the pixel gap around grid cells, set in setSize for layouts 2 and 3. itemHeight
	 * and basePadding come from the screen size class.
	 */
	private int filterMode, spacing, itemHeight, basePadding;
	/**
	 * -1 means that axis is not used for grouping. Otherwise they hold the current page's size
	 * group (row) and difficulty (column), and together they address a grid of pages with three
	 * columns.
	 */
	private int selectedRow = -1, selectedColumn = -1;
	/**
	 * Id of the pack drawn with a dark green label; draw compares it with each pack's id, and it
	 * is 0 when there is none.
	 */
	private int selectedId;	
	
	/**
	 * Genre filter indexed directly by genre id; null disables it. Each genre id of a pack must be
	 * below the mask's length.
	 */
	private boolean[] filterMask = null;
	/**
	 * Per-orientation grid sizes, -1 until applyScreenMetrics sets them. A portraitRows of -1
	 * sends PackGrid to its automatic layout, and layout 2 takes its column count from the row
	 * values.
	 */
	private int portraitRows = -1, landscapeRows = -1;
	private int portraitColumns = -1, landscapeColumns = -1;
	
	private int groupCount;	
	/**
	 * 1 is the stack layout grouped by level and size; 2 and 3 are the scored layouts with two
	 * groups.
	 */
	private int layoutMode = 1;
	private PagedContainer pageLayout;
	/**
	 * One ArrayList of PackItem per group, replaced on each rebuildGroups; its size is groupCount.
	 */
	private ArrayList groups;
	
	/**
	 * Every button handed to a grid since the last repopulateRows, so setLayoutMode can reach them
	 * all.
	 */
	private ArrayList allViews;
	/**
	 * PackGrid pages in group order, so a page's position here equals its group index.
	 */
	private ArrayList rows;
	
	/**
	 * Keyed by pack number rather than id, and kept across rebuilds so a pack keeps the same
	 * button.
	 */
	private HashMap viewsByPackId = new HashMap();
	private PackSelection packSelection;
	
	/**
	 * Top-level layout holding pageLayout; drawing, placement, sizing and touches all pass through
	 * it.
	 */
	private Layout scroller;
	
	protected GameSettings pageHost;
	
	//Text to be rendered for each level
	protected static final int[] labelIds = {
		LanguageIds.BEGINNER,
		LanguageIds.INTERMEDIATE,
		LanguageIds.ADVANCED,
		LanguageIds.MIXED
	};
	
	private static final Color plainStyle = Colors.lightGray;
	private static final Color highlightStyle = Colors.lightBlue;
	private static final Color tagStyle = Colors.yellow;
	private static final Color bonusStyle = Colors.orange;
	private static final Color lockedStyle = Colors.red;

	/**
	 * Labels of the difficulty picker: "all" first, then the levels, so difficulty index d reads
	 * label d + 1 and -1 means all.
	 */
	public static final int[] DIFFICULTY_LABELS = {
		LanguageIds.ALL_ITEMS,
		LanguageIds.BEGINNER,
		LanguageIds.INTERMEDIATE,
		LanguageIds.ADVANCED,
		LanguageIds.MIXED
	};

	/**
	 * The filter picker's choice in the puzzle shop: 0 all, 1 free, 2 paid, 3 new, 4 popular, 5
	 * on this device; the search and other entries list all.
	 */
	private int filterIndex;
	
	/**
	 * Constructor
	 * @param colSelect parent Widget container
	 */
	public PackShopView(Widget colSelect, PackShopListener listener, int type) {		

		super(colSelect);	
		setBackground(Colors.white);
		this.listener = listener;
		this.filterMode = 0;		
		layoutMode = type;
	}

	/**
	 * Maps a pack to its group with the same formula selectCurrent uses. With both axes the index
	 * is group * 3 + level, so group 2 at level 1 lands in group 7. With one axis it is just that
	 * value, and with none it is 0.
	 */
	private int computeGroupIndex(PackItem item) {
		
		int index = 0;
		int rows = item.getGroup();
		int columns = item.getLevel();
		if (selectedRow != -1 && selectedColumn != -1)
			index = rows * 3 + columns;
		else if (selectedColumn != -1)
			index = columns;
		else if (selectedRow != -1)
			index = rows;
		return index;
	}
	
	/**
	 * Used by layout 3 to share the page height between the two groups. The second group's rows
	 * come from its pack count over the orientation's column count. If the natural height fits the
	 * usable height less four gaps, or overflows by under 10%, that height is spread evenly.
	 * Example: usable 800 and spacing 10 give 760; 4 rows of 48 need 242, so each item gets 760 /
	 * 4 - 10 = 180. Otherwise, or with a group count other than two, itemHeight is kept.
	 */
	private int computeItemHeight() {
		
		int result = -1;
		if (rows.size() == 2) {
			
			PackGrid row1 = (PackGrid)rows.get(0);
			PackGrid row2 = (PackGrid)rows.get(1);
			if (row2.packs.size() >= 0) {
				int packCount = row2.packs.size();
				int columnCount = Events.Tracker.isPortrait()?portraitColumns:landscapeColumns;
				row2.rowCount = Math.min((int)Math.ceil(((double)packCount) / columnCount),
						packCount);
			}
			else
				row2.rowCount = 0;
			
			// The first group's rowCount is read as left by its last computeGridSize.
			int totalRows = row1.rowCount + row2.rowCount;
			int itemSum = (itemHeight * totalRows +
							spacing * (totalRows + 1));
			
			int usable = height - pageLayout.getItemGap();
            int width = usable - spacing * 4;
            if (itemSum < width)
              	result = (width / totalRows) - spacing;
            else if (itemSum < width * 1.1) //allow up to 10% overflow
            	result = (width / totalRows) - spacing;                            
		}
		return (result != -1?result:itemHeight);
	}
	
	/**
	 * Determine if this pack is completed: full progress for the stack
	 * layout, otherwise a sufficient word score.
	 */
	private boolean isCompleted(PackItem item) {
		boolean result = false;
		if (layoutMode == 1) {
			if (Numbers.approxEquals(item.getProgress(), 1.0))
				result = true;
		}
		else { //scored
			String id = GameCatalog.title;
			int versionCode = GameCatalog.versionCode;
			QuizPack pack = (QuizPack)item;			
			// A scored pack is complete once its word score reaches both the required and the
			// minimum counts for the current title and version.
			if (pack.getWordScore(id, versionCode) >= pack.getWordData(id, versionCode).required &&
				pack.getWordScore(id, versionCode) >= pack.getWordData(id, versionCode).minimum)
				result = true;
		}
		return result;
	}

	/**
	 * Small phones start grouped by size (selectedRow 0) and large phones by difficulty
	 * (selectedColumn 0). Other size classes clear selectedRow but leave selectedColumn as it was.
	 * Padding is 6 dp on small phones and 8 dp elsewhere, and item height is 32 or 48 dp.
	 */
	private void applyScreenMetrics() {
		
		Config cfg = Platform.instance.getConfig();
		DeviceSize size = cfg.screenType;
		if (size != DeviceSize.SMALL_PHONE)
			selectedRow = -1;
		basePadding = (size == DeviceSize.SMALL_PHONE)?cfg.dpToPx(6):cfg.dpToPx(8);
		itemHeight = cfg.dpToPx(cfg.screenType == DeviceSize.SMALL_PHONE?32:48);
	
		//Grid dimensions for each screen type
		switch (cfg.screenType) {
			case SMALL_PHONE:
				portraitRows = 3;
				landscapeRows = 5;
				portraitColumns = 2;
				landscapeColumns = 3;
				selectedRow = 0;
				break;
			case LARGE_PHONE:
				portraitRows = 3;
				landscapeRows = 6;
				portraitColumns = 2;
				landscapeColumns = 4;
				selectedColumn = 0;
				break;
			case SMALL_TABLET:
				portraitRows = 4;
				landscapeRows = 8;
				portraitColumns = 2;
				landscapeColumns = 4;
				break;
			case LARGE_TABLET:
				portraitRows = 5;
				landscapeRows = 8;
				portraitColumns = 2;
				landscapeColumns = 3;
				break;
			// An unlisted size class keeps the grid counts it already had, -1 on first use.
			default:
				break;
		}
	}
	
	/**
	 * Example: size 1 with difficulty 2 shows page 5. rows must already hold a page at the
	 * computed index.
	 */
	public void selectCurrent() {
			
		int index = 0;
		if (selectedRow != -1 && selectedColumn != -1)
			index = selectedRow * 3 + selectedColumn;
		else if (selectedColumn != -1)
			index = selectedColumn;
		else if (selectedRow != -1)
			index = selectedRow;
		pageLayout.setCurrentPage((Widget)rows.get(index));
	}
	
	/**
	 * Layout 1 gets 12, 3, 4 or 1 groups depending on which axes are in use, and layouts 2 and 3
	 * get two. Each pack must pass the listener's exclusion test and the filter index before
	 * filterMode decides whether it is faded. packSelection comes from setSettings, so that must
	 * run first.
	 */
	public void rebuildGroups() {
		
		//Populate groups		
		if (layoutMode == 1) {			
			if (selectedRow != -1 && selectedColumn != -1) //single item group
				groupCount = 12;
			else if (selectedColumn != -1) //group by level
				groupCount = 3;
			else if (selectedRow != -1) //group by group
				groupCount = 4;
			else
				groupCount = 1;
		}
		else
			groupCount = 2;
		
		groups = new ArrayList();
		for (int i = 0; i < groupCount; i++)
			groups.add(new ArrayList());
		ArrayList packs = packSelection.getPacks();
		if (packs != null) {
			for (Object obj : packs) {
				
				PackItem item = (PackItem)obj;
				if (listener.isExcluded(item))
					continue;
				else if (!matchesFilterIndex(item))
					continue;
				else if ((layoutMode == 2 || layoutMode == 3) &&
					!item.isAttempted() && ((QuizPack)item).getWordData(
						GameCatalog.title, GameCatalog.versionCode).minimum < 20)
					continue; //skip unattempted packs with fewer than 20 words
				
				//Apply pack filtering to both layouts				
				boolean faded = false;
				// Each case fades the packs outside a view. Case 1 keeps attempted packs, 2
				// unattempted, 3 unfinished, 4 attempted and unfinished, 5 mastered, 6 attempted
				// and unflagged, 7 attempted and flagged, and 8 completed. Any other value fades
				// nothing.
				switch (filterMode) {
					case 1:
						faded = !(item.isAttempted());
						break;
					case 2:
						faded = item.isAttempted();
						break;
					case 3:
						faded = isCompleted(item);
						break;
					case 4:
						faded = !(item.isAttempted() && !isCompleted(item));
						break;
					case 5:
						faded = !item.isMastered();
						break;
					case 6:
						faded = !(item.isAttempted() && !item.isFlagged());
						break;
					case 7:
						faded = !(item.isAttempted() && item.isFlagged());
						break;
					case 8:
						faded = !isCompleted(item);
						break;
				}

				//Other layouts split packs into shown and faded groups
				if (layoutMode == 1) {
					// In layout 1 a faded pack is not placed in any group.
					if (!faded) {
						int groupIndex = computeGroupIndex(item);
						((ArrayList)groups.get(groupIndex)).add(item);
					}
				}
				else {
					// The genre mask can only add fading. A pack whose genre list is empty, or has
					// no id set in the mask, goes to the faded group.
					if (filterMask != null) {
						boolean hasMatch = false;
						int[] genreIds = ((QuizPack)item).getGenreIds();
						for (int i = 0; i < genreIds.length; i++)
						if (filterMask[genreIds[i]])
							hasMatch = true;
						if (!hasMatch)
							faded = true;
					}
					if (!faded) {
						((ArrayList)groups.get(0)).add(item);
					}
					else {
						((ArrayList)groups.get(1)).add(item);
					}
				}
			}
		}
	}

	public int getDifficultyIndex() {
		return selectedColumn;
	}
	
	public int getSizeIndex() {
		return selectedRow;
	}
	
	/**
	 * The filter setters and repopulateRows use pageLayout, allViews and packSelection created
	 * here. Layout 1 pages form a 3 by 4 grid; other layouts use one scrolling column of two
	 * pages.
	 */
	public void setSettings(GameSettings host) {
		
		this.pageHost = host;
		allViews = new ArrayList();
		
		applyScreenMetrics();
		packSelection = PackSelection.of(GameCatalog.getLastGame().id);
		pageLayout = new PagedContainer(this);
		if (layoutMode == 1) {
			pageLayout.setColumns(3);
			pageLayout.setRows(4);
		}
		else {
			pageLayout.setColumns(1);
			pageLayout.setRows(2);
			pageLayout.setScrolling(true);
		}
		pageLayout.setListener(this);		
		scroller = new Layout(this, true);
		scroller.addChild(pageLayout, 100, 1);
	}

	public boolean isPackSelected(PackItem item) {
		return packSelection.isSelected(item.getId());
	}
	
	public void refreshLayout() {
		pageLayout.resetScrollOffset();
	}

	/**
	 * Every page gets the size of the largest group as totalCount, so in the automatic layout all
	 * pages share one cell grid. For example, groups of 5, 9 and 2 packs all lay out for 9.
	 * allViews is cleared here and refilled by setPacks.
	 */
	public void repopulateRows() {
		
		rows = new ArrayList();
		allViews.clear();
        int maxPacks = 0;
        for (int i = 0; i < groupCount; i++) {
       		int packs = ((ArrayList)groups.get(i)).size();
       		if (packs > maxPacks)
       			maxPacks = packs;
        }
        
		for (int i = 0; i < groupCount; i++) {
			
			PackGrid row = new PackGrid(this);
			rows.add(row);
			ArrayList packList = (ArrayList)groups.get(i);
			row.setIndex(i);
			row.setPacks(packList, maxPacks);
		}
		
		pageLayout.setItems(rows);
		selectCurrent();
	}
	
	/**
	 * Changes the mode for later grouping and pushes it to the existing buttons; groups and pages
	 * are not rebuilt.
	 */
	public void setLayoutMode(int type) {
		
		layoutMode = type;
		if (allViews != null) {
			for (int i = 0; i < allViews.size(); i++)
				((ActionButton)allViews.get(i)).setLayoutMode(type);
		}
	}

	/**
	 * Records the filter in the host settings, then regroups, rebuilds the pages and asks for a
	 * redraw. pageHost is set by setSettings.
	 */
	public void setFilterMode(int type) {
		
		filterMode = type;
		pageHost.setPackViewFilter(type);
		rebuildGroups();
		repopulateRows();
		Events.Tracker.scheduleRedraw();
	}
	
	/**
	 * -1 stops grouping by difficulty and leaves one page column; any other value uses three
	 * columns, one per level.
	 */
	public void setDifficultyIndex(int value) {
		
		selectedColumn = value;
		if (value != -1)
			pageLayout.setColumns(3);
		else
			pageLayout.setColumns(1);
		rebuildGroups();
		repopulateRows();
		Events.Tracker.scheduleRedraw();
	}
	
	/**
	 * Packs are always regrouped, but without refresh the pages keep showing the previous group
	 * lists until repopulateRows runs.
	 */
	public void setGenres(boolean[] mask, boolean refresh) {
		
		filterMask = mask;
		rebuildGroups();
		if (refresh) {
			repopulateRows();
			Events.Tracker.scheduleRedraw();
		}
	}
	
	/**
	 * -1 stops grouping by size and leaves one page row; any other value uses four.
	 */
	public void setSizeIndex(int value) {
		
		selectedRow = value;
		if (value != -1)
			pageLayout.setRows(4);
		else
			pageLayout.setRows(1);
		rebuildGroups();
		repopulateRows();
		Events.Tracker.scheduleRedraw();
	}
	
	@Override
	public void draw(Canvas canvas) {		
		super.draw(canvas);
		scroller.draw(canvas);
	}	
	
	@Override
	public void onHide() {
		
        // Stores the current game's schedule id for the next draw, or 0 when no game is running.
        BaseGameView host = (BaseGameView)Events.Tracker.getGameView();
		StudyItem item = host.getCurrentGame();
		if (item != null)
			selectedId = item.getScheduleId();
		else
			selectedId = 0;
	}
	
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		scroller.setLocation(x, y);
	}
	
	@Override
	public void setSize(int w, int h) {
		
		super.setSize(w, h);		
		// On the Swing platform the screen metrics are recomputed on every resize.
		if (Platform.instance.getOsType() == OsType.SWING)
			applyScreenMetrics();
		// Layout 2 uses the full base padding and layout 3 half of it. Layout 1 keeps the current
		// spacing, which is 0 unless set earlier.
		if (layoutMode == 2)
			spacing = basePadding;
		else if (layoutMode == 3)
			spacing = basePadding / 2;
		scroller.setSize(w, h);
	}
	
	@Override
	public void onTouch(TouchEvent event) {
		scroller.onTouch(event);
	}
	
	public void setPackSelected(PackItem item, boolean selected) {
		packSelection.setSelected(item.getId(), selected);
	}

	/**
	 * Takes the pack list of the last game chosen; applyFilters then shows it.
	 */
	public void reload() {
		packSelection = PackSelection.of(GameCatalog.getLastGame().id);
	}

	/**
	 * Asks the game server for the last game's packs and shows the packs known now; the list
	 * arrives in the game's pack group.
	 */
	public void reloadPacks() {
		// The request goes out first; then the selection is reloaded and regrouped with the packs
		// known at this moment.
		Events.Tracker.getHostContext().requestPacks(GameCatalog.getSelectedGame().code, GameCatalog.getLastGame().code);
		reload();
		applyFilters();
	}

	/**
	 * Regroups the packs with the current filters and rebuilds the pages.
	 */
	public void applyFilters() {
		rebuildGroups();
		repopulateRows();
	}

	public void setFilterIndex(int index) {
		filterIndex = index;
		applyFilters();
		Events.Tracker.scheduleRedraw();
	}

	private boolean matchesFilterIndex(PackItem item) {
		switch (filterIndex) {
			case 1:
				return item.getPrice() == 0;
			case 2:
				return item.getPrice() > 0;
			case 3:
				return !item.isAttempted();
			case 4:
				return item.getRank() > 0;
			case 5:
				return item.isDownloaded();
			default:
				return true;
		}
	}

	/**
	 * The grid's column count in portrait; landscape shows twice as many. setSettings sets the
	 * device's own counts, so a count set before it is replaced.
	 */
	public void setColumns(int count) {
		portraitColumns = count;
		landscapeColumns = count * 2;
		// Before the first repopulateRows there are no pages to rebuild. The groups themselves are
		// not recomputed.
		if (rows != null) {
			repopulateRows();
		}
	}

	/**
	 * Updates the labels, colours and progress of every shown pack, after a purchase or a change of
	 * ownership.
	 */
	public void refresh() {
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++)
				((PackGrid) rows.get(i)).refreshAllViews();
		}
	}

	/**
	 * Redraws the pack's button after it was bought; the coin flag is not shown on the button.
	 */
	public void updateItem(PackItem pack, boolean useCoins) {
		if (rows == null)
			return;
		for (int i = 0; i < rows.size(); i++) {
			PackGrid row = (PackGrid) rows.get(i);
			// Every page is searched, and each page holding the pack resets that button.
			int index = row.getItems().indexOf(pack);
			if (index != -1)
				row.resetView(index);
		}
	}

	/**
	 * True for a pack the player can have without buying it: owned, unlocked, listed as bought or
	 * unlocked in its group, or free.
	 */
	public boolean isAcquirable(PackItem pack) {
		// A free pack needs both price and cost at zero.
		return pack.isOwned() || pack.isUnlocked() || ItemGroup.containsEntry(pack.getId(), false)
				|| (pack.getPrice() == 0 && pack.getCost() == 0);
	}

	/**
	 * Inverts selectCurrent. With both axes and 3 columns, page 7 gives size 2 and difficulty 1;
	 * with one axis the page index is that axis's value. An axis at -1 stays -1.
	 */
	@Override
	public void onPageSelected(Widget obj) {

		int index = rows.indexOf(obj);
		selectedRow = (selectedRow != -1)?((selectedColumn != -1)?index / pageLayout.getColumns():index):-1;
		selectedColumn = (selectedColumn != -1)?index % pageLayout.getColumns():-1;
		listener.onSelectionChanged();
	}
	
	/**
	 * One page: a scrollable grid of buttons for one group's packs. setPacks must run before it is
	 * drawn or touched, because packs starts null.
	 */
	public class PackGrid extends Widget {
		
		/**
		 * maxScroll bounds scrollOffset, which shifts every button up by that many pixels.
		 */
		private int columns, rowCount, maxScroll;
		private int itemHeight, itemWidth, totalCount;
		private ArrayList packs;
		private ArrayList views = new ArrayList();
		
		private int scrollOffset = 0, index;
		
		public PackGrid(Widget parent) {
			super(parent);
		}
		
		/**
		 * Pick the text colour from the pack's attempted, mastered and flagged state.
		 */
		private Color pickStyle(PackItem item) {
			
			Color result;
			// Unattempted packs are light blue if mastered and light gray otherwise. Attempted
			// packs are red unless mastered, then orange if flagged and yellow if not.
			if (!item.isAttempted())
				result = item.isMastered() ? highlightStyle : plainStyle;
			else
				result = !item.isMastered() ? lockedStyle : item.isFlagged() ? bonusStyle : tagStyle;
			return result;
		}
		
		/**
	 	 * Convert the value to a percentage string rounded to the nearest percentage
	 	 */
		private String formatPercent(double value) {
			
			// Rounds half up on the fraction. For example, 0.456 becomes 45.6 and prints 46%,
			// while 0.454 prints 45%.
			value *= 100;
			int intPart = (int)(value);
			String str;
			double remainder = value - intPart;
			if (remainder >= 0.5)
				str = Integer.toString(intPart + 1) + "%";
			else
				str = Integer.toString(intPart) + "%";
			return str;
		}
		
		/**
		 * Empty or unsized grids get zero rows and columns. Layout 2 takes its columns from the
		 * row counts and makes cells 1.32 times taller than wide. Layout 3 uses fixed columns and
		 * the shared height. Layout 1 and the automatic layout aim for about sqrt(n) times the
		 * aspect ratio in columns. Example: 9 packs in 600 by 400 give round(3 * 1.5) = 5 columns,
		 * ceil(9 / 5) = 2 rows, then ceil(9 / 2) = 5 columns.
		 */
		private void computeGridSize() {
			
			int total = -1;
			if (width == 0 || height == 0 || packs == null || packs.size() == 0)
				total = rowCount = columns = 0;
			else {
				
				total = totalCount;
				//Grid flow for portrait & landscape modes
				if (portraitRows != -1) {
					
					boolean portraitMode = Events.Tracker.isPortrait();
					int packCount = packs.size();
					
					if (layoutMode == 2) {
						
						//Fixed aspect ratio of 1.32 for the items
						columns = portraitMode?portraitRows:landscapeRows;
						rowCount = Math.min((int)Math.ceil(((double)packCount / columns)),
								packCount);
						itemWidth = (width - spacing * (columns + 1)) / columns;
		                itemHeight = (int)(itemWidth * 1.32);
					}
					else if (layoutMode == 3) {
						
						//Fixed column count, height shared with the other group
						columns = portraitMode?portraitColumns:landscapeColumns;
						itemWidth = (width - spacing * (columns + 1)) / columns;
						rowCount = Math.min((int)Math.ceil(((double)packCount / columns)),
								packCount);
						itemHeight = computeItemHeight();
					}
					else if (layoutMode == 1) {
					
						//Divide drawing space approximately equally between elements
						columns = Math.min((int)Math.round(Math.sqrt(packCount) * ((double)width /
							height)), packCount);
						rowCount = Math.min((int)Math.ceil(((double)packCount / columns)),
							packCount);
						columns = Math.min((int)Math.ceil(((double)packCount / rowCount)),
							packCount);
						itemWidth = (width - spacing * (columns + 1)) / columns;
						itemHeight = (height - spacing * (rowCount + 1)) / rowCount;
		
						//Add one row if items are too tall for their width
						if (columns > 1 && ((int)(itemWidth * 1.4) < itemHeight)) {
							
							rowCount++;
							columns = Math.min((int)Math.ceil(((double)packCount / rowCount)),
									packCount);
							rowCount = Math.min((int)Math.ceil(((double)packCount / columns)),
									packCount);
							itemWidth = (width - spacing * (columns + 1)) / columns;
							itemHeight = (height - spacing * (rowCount + 1)) / rowCount;
						}
					}
				}
				else {
					//use automatic stack layout
					columns = Math.min((int)Math.round(Math.sqrt(total) * ((double)width /
						height)), total);
					rowCount = Math.min((int)Math.ceil(((double)total / columns)),	total);
					columns = Math.min((int)Math.ceil(((double)total / rowCount)), total);
					itemWidth = (width - spacing * (columns + 1)) / columns;
					itemHeight = (height - spacing * (rowCount + 1)) / rowCount;
	
					//Add one row if items are too tall for their width
					if (columns > 1 && ((int)(itemWidth * 1.4) < itemHeight)) {
						
						rowCount++;
						columns = Math.min((int)Math.ceil(((double)total / rowCount)), total);
						rowCount = Math.min((int)Math.ceil(((double)total / columns)),	total);
						itemWidth = (width - spacing * (columns + 1)) / columns;
						itemHeight = (height - spacing * (rowCount + 1)) / rowCount;
					}
				}
			}
		}
		
		/**
		 * Places buttons row by row, left to right, shifted up by scrollOffset. With spacing 10
		 * and 100 by 80 cells, the button in column 2 of row 1 sits 230 right and 100 down before
		 * scrolling. Buttons beyond rows times columns keep their old place.
		 */
		private void placeViews() {

			int index = 0;
            for (int row = 0; row < rowCount; row++) {
            	for (int col = 0; col < columns; col++) {
            		if (index < views.size()) {
            			ActionButton btn = (ActionButton)views.get(index);
            			btn.setLocation(left +
 								spacing + (itemWidth + spacing) * col,
 								top - scrollOffset +
 								spacing + (itemHeight + spacing) * row);
           				index++;
            		}
            	}
            }
       	}
		
		@Override
		public int measureHeight() {
			// Example: 3 rows of 80 with spacing 10 measure 280.
			return rowCount * itemHeight + (rowCount + 1) * spacing;
		}
		
		@Override
		public void draw(Canvas canvas) {
			
			// The visibility test uses the outer view's bounds, not this page's.
			int top = PackShopView.this.top;
			int bottom = PackShopView.this.top + PackShopView.this.height;
			for (int i = 0; i < views.size() && i < packs.size(); i++) {
				
				ActionButton btn = (ActionButton)views.get(i);
				//UI layout stage computes coordinates of every button whether visible
				//or not. While scrolling is enabled we thus draw only visible buttons.
				if (btn.top <= bottom && btn.top + btn.height >= top) {
					PackItem pack = (PackItem)packs.get(i);
					btn.setLabelColor(pack.getId() == selectedId ?
						Colors.darkGreen : Colors.black);
					if (pack.isScored()) {
						//Scored buttons show their score as progress
						btn.setHighlightColor(Colors.lightBlue);
						btn.setProgress(pack.getScorePercent());
						// In the stack layout the last label is replaced each frame by the score
						// text. The size is then applied again from the button's own width and
						// height.
						if (layoutMode == 1) {
							String percent = formatPercent(pack.getScorePercent());
							ArrayList labels = btn.getLabels();
							labels.set(labels.size() - 1, percent);
							btn.setSize(btn.getWidth2(), btn.getHeight());
						}
					}
					btn.setTextColor(pickStyle(pack));
					btn.draw(canvas);
				}
			}
		}
	
		@Override
	   	public void setLocation(int x, int y) {
			super.setLocation(x, y);
			placeViews();
		}
	
		@Override
		public void setSize(int w, int h) {
			super.setSize(w, h);
			computeGridSize();
			// Adjust the views to the new item height & width
			for (int i = 0; i < views.size() && i < packs.size(); i++) {
				ActionButton view = (ActionButton)views.get(i);
				view.setSize(itemWidth, itemHeight);
			}
			// Content height beyond the page. For example, 3 rows of 80 with spacing 10 in a 200
			// high page give 10 + 270 - 200 = 80.
			maxScroll = spacing + (itemHeight + spacing) * rowCount - h;
		}
		
		@Override
		public void onTouch(TouchEvent event) {
			
			if (width == 0 || height == 0 || itemWidth == 0)
				return;
			if (event.isRelease()) {
	       		int x = event.getX() - left;
	       		int y = event.getY() - top + scrollOffset;
	       		// Column comes from x, and row from y plus scroll. Example: spacing 10, 100 by 80
	       		// cells and a release at (250, 100) with no scroll give column 240 / 110 = 2 and
	       		// row 90 / 90 = 1, so index 5 with 3 columns.
	       		int childIndex = (-spacing + x) / (itemWidth + spacing) +
	       						(-spacing + y) / (itemHeight + spacing) * columns;
					if (childIndex >= 0 && childIndex < packs.size())
						listener.onPackClicked(PackGrid.this, childIndex);
            }
            //Scroll vertically when dragged inside, within the scroll limits
            else if (isTouchInside(event) && event.isDragging()) {
                    
            	int yDelta = event.getScrollDelta();
				if (yDelta != 0) {
					// Dragging down gives a positive delta, which lowers the offset; the result is
					// clamped to 0 and then to maxScroll, and the buttons are placed again.
					scrollOffset -= yDelta;
					if (scrollOffset < 0)
						scrollOffset = 0;
					if (scrollOffset > maxScroll)
						scrollOffset = maxScroll;
					placeViews();
				}
			}
		}

		public ArrayList getItems() {
			return packs;
		}
		
		public void refreshAllViews() {
			
			if (packs != null && views != null) {			
				for (int i = 0; i < packs.size() && i < views.size(); i++)
					updateView(i);
			}
		}
		
		/**
		 * Show labels in the correct order, skipping ones that are not needed
		 */
		public void updateView(int position) {
			
			PackItem item = (PackItem)packs.get(position);
			ActionButton button = (ActionButton)views.get(position);
	        // Labels and their types are built together for the button. Layouts 2 and 3 show the
	        // word list name, split into two lines where possible, plus a badge once attempted.
	        // The stack layout shows the pack label, the title and level when those axes are not
	        // grouping, the remaining count, a note and a percent.
	        ArrayList labels = new ArrayList();
	        ArrayList types = new ArrayList();
	        
	        if (layoutMode == 2 || layoutMode == 3) {
	        	
	        	QuizPack pack = (QuizPack)item;
				String gameTitle = GameCatalog.title;
				int versionCode = GameCatalog.versionCode;
	        	String wordData = pack.getWordData(gameTitle, versionCode).name;
	        	labels.add(wordData);
        		
	        	//Split into two lines at the space nearest the middle
	        	if (wordData.contains(" ")) {    	    	        		
	        		
	        	    /*
	        	     * Split at centre boundary searching outwards 1 by 1
	        	     */
	        	    int startMid = (wordData.length() - 1) / 2;
					for (int i = 0; i < wordData.length() / 2; i++) {
	        			if (wordData.charAt(startMid - i) == ' ') {
	        				startMid -= i;
	        				break;
	        			}
	        			else if (wordData.charAt(startMid + i + 1) == ' ') {
	        				startMid += (i + 1);
	        				break;
	        			}
	        	    }
					labels.add(wordData.substring(0, startMid));
					labels.add(wordData.substring(startMid + 1));
					types.add(1);
					types.add(1);
					
	    		}
	        	else if (gameTitle.equals("th")) {
	        		
	        		// For the title "th", the language spec is asked for a break near the middle;
	        		// -1 leaves a single line.
	        		int startMid = (wordData.length() - 1) / 2;
					int splitIndex = LanguageManager.getInstance().getSpecFor("th")
						.findBreak(wordData, startMid);
					if (splitIndex != -1) {
						labels.add(wordData.substring(0, splitIndex));
						labels.add(wordData.substring(splitIndex));
						types.add(1);
						types.add(1);
					}
				}
	        	types.add(1);	        	
	            if (item.isAttempted())
	            	button.setBadgeCount(pack.getWordScore(gameTitle, 0));
	        }
			else { //Stack layout
				
				if (item.isScored()) {
					
					// Stays 0, so a scored stack button starts empty and draw fills in the real
					// score.
					double scorePercent = 0;
					labels.add(Platform.instance.getString(LanguageIds.PACK_LABEL) +
							   " " + Integer.toString(item.getNumber()));
					types.add(1);
					
					String percent = formatPercent(scorePercent);
					labels.add(percent);
					types.add(0);
					button.setProgress(scorePercent);
					button.setText(percent);
				}
				else {
					
					labels.add(Platform.instance.getString(LanguageIds.PACK_LABEL) +
							   " " + Integer.toString(item.getNumber()));
					types.add(0);
					
					if (item.isAttempted())
						button.setProgress(item.getProgress());
					if (selectedRow == -1) {
						labels.add(item.getTitle());
					    types.add(2);
					}
					if (selectedColumn == -1) {
						// Levels index labelIds directly, so only levels 0 to 3 are
						// valid.
						labels.add(Platform.instance.getString(labelIds[item.getLevel()]));
						types.add(3);
					}
	
					if (!item.isAttempted()) {
						
						PackItem next = item.getNextPack();
						// The "/max" suffix is left out for game id 33 or before the catalog cache
						// is ready. Otherwise 12 remaining of 20 reads "12/20".
						String count = (GameCatalog.getSelectedGame().id == 33
							|| !GameCatalog.cacheReady) ?
							""
							: "/" + Integer.toString(item.getMaxCount());
		                if (next != null && next.isAttempted() && !Numbers.approxEquals(next.getProgress(), 1.0))
		                	labels.add("0*/" + Integer.toString(item.getRemaining()) + count);
		                else
		                	labels.add(Integer.toString(item.getRemaining()) + count);
		                types.add(1);
					}
					//Display conditional message if applicable
					String note = item.getNote();
					if (note != null && note.length() > 0) {
						labels.add(note);
						types.add(4);
					}
					// Shows the score while it is below 100; otherwise an attempted pack shows its
					// progress.
					if (item.isScored() && !Numbers.approxEquals(item.getScorePercent(), 100.0)) {
						labels.add(formatPercent(item.getScorePercent()));
						types.add(5);
					}
					else if (item.isAttempted()) {
                    	labels.add(formatPercent(item.getProgress()));
						types.add(5);
                    }                    
					button.setText(Integer.toString(item.getNumber()));
				}
			}
	        button.setLabels(labels, types);
	        button.setSize(button.getWidth2(), button.getHeight());
		}

		/**
		 * Marks the pack at this position as the chosen one, drawn in dark green.
		 */
		public void setSelection(int position) {
			selectedId = ((PackItem)packs.get(position)).getId();
			resetView(position);
		}

		/**
		 * Drops the deferred action of every pack in this grid, so a finished download does not
		 * also buy or grant it.
		 */
		public void cancelPending() {
			for (int i = 0; i < packs.size(); i++)
				((PackItem)packs.get(i)).setPendingAction(0);
			refreshAllViews();
		}

		public void setIndex(int index) {
			this.index = index;
		}
		
		public void resetView(int index) {
			
			// Progress is cleared and the colour reset before the labels are rebuilt.
			ActionButton btn = (ActionButton)views.get(index);
			btn.setTextColor(pickStyle((PackItem)packs.get(index)));
			btn.setProgress(0.0);
			updateView(index);			
		}
		
		/**
		 * The list is sorted in place, so the matching list in groups is reordered too, being the
		 * same object. The genre mask is stored in QuizPack.ownedFlags before sorting. A sorting
		 * error is printed and the list keeps whatever order it has.
		 */
		public void setPacks(ArrayList packs, int totalCount) {
			
			this.packs = packs;
			this.totalCount = totalCount;
			if (layoutMode == 2 || layoutMode == 3) {
	        	QuizPack.ownedFlags = PackShopView.this.filterMask;		
	        	
	        	try {
	        		Collections.sort(packs);
	        	}
	        	catch (Exception e) {
	        		System.out.println("PackShopView.setPacksInView() " +
	        			"exception thrown in sorting: " + e.getMessage());
	        	}
			}
			views.clear();
			
            for (int c = 0; c < packs.size(); c++) {
            	PackItem item = (PackItem)packs.get(c);
				// Buttons are shared through viewsByPackId, so a pack keeps its button across
				// pages and rebuilds; a new one is made only on first sight.
				ActionButton btn = (ActionButton)viewsByPackId.get(item.getNumber());
				if (btn == null) {
					btn = new ActionButton(this, item, layoutMode);
					viewsByPackId.put(item.getNumber(), btn);
				}
				btn.setLayoutMode(layoutMode);
				if (layoutMode == 2 || layoutMode == 3) {
					QuizPack pack = (QuizPack)item;
					String gameTitle = GameCatalog.title;
					int versionCode = GameCatalog.versionCode;
					btn.setSelectedIndex(pack.getWordData(gameTitle, versionCode).minimum);
					btn.setBadgeCount(pack.getWordScore(gameTitle, 0));
				}
				views.add(btn);
				allViews.add(btn);
			}
            refreshAllViews();
			computeGridSize();
			// Resizing with the current size recomputes the cell sizes, resizes the buttons and
			// resets maxScroll for the new packs.
			setSize(width, height); //recompute item sizes and scroll limit
		}
	}
}
