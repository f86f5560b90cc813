/*
 * Shows a grid of saved game entries for the selected game type and lets the user switch between
 * an active list and an archive, open an entry, delete, archive or unarchive marked entries, and
 * page through one entry's details. Callers hand in a list through showGames or updateGames, which
 * store it with a pending mode, and dispatchPending later runs applyPendingList, reloadCurrent or
 * showSelected. loadGames turns each RankedEntry into a GameRow, building a StudyItem from the
 * entry's stored data, and rebuilds the grid header when language, region, rated flag or view mode
 * change. The grid and listPanel take turns on screen: openGame shows the detail panel, showList
 * shows the grid, and updateButtons recomputes the eight toolbar buttons after each change. One
 * shared instance is kept, created by getInstance and rebound by resetFor.
 */
package app.supporter;

import java.util.ArrayList;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.BinaryBuffer;
import app.games.CharClassifier;
import app.games.GameCatalog;
import app.games.LanguageManager;
import app.games.LevelLabels;
import app.games.Settings;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.grid.DataGrid;
import app.grid.GridHeader;
import app.grid.GridRow;

import app.pack.PackItem;
import app.paging.OptionList;
import app.paging.Layout;
import app.paging.TabBar;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.quiz.GameRecord;
import app.quiz.GameOverState;
import app.quiz.ItemGroup;
import app.quiz.ProgressFlags;
import app.quiz.RankedEntry;
import app.quiz.ServerConnection;
import app.quiz.SessionStats;
import app.quiz.StudyItem;
import app.screen.BaseGameView;
import app.screen.Events;
import app.ui.ButtonSpec;
import app.ui.ClickableWidget;
import app.ui.LinksPanel;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.Widget;

// Game List Screen
public class GameListScreen extends Layout {
	/**
	 * Read once when the field is initialised, so because the instance is shared it keeps the game
	 * type that was selected when the screen was first built, while other methods ask GameCatalog
	 * for the current selection each time.
	 */
	private Settings profile=GameCatalog.getSelectedGame();
	private StudyItem selectedGame;	// File Selected for Opening
	private int mode;	// Pending action: 1=show list, 2=reload list, otherwise show selected game
	private boolean loadPending;
	private LoadGameScreen host;
	private OptionList toolbar;
	private GameGrid gameGrid;
	/**
	 * Kept in step with the grid rows, so an index from gameGrid.getSelectedIndex is used directly
	 * as an index into this array.
	 */
	private GameRow[] rows;
	private Paint selectionStyle;
	private LinksPanel fileLabel, infoLabel;
	private BaseGameView defaultTarget;
	private ArrayList activeList;	// Games that are in play
	private ArrayList archivedList;	// Games in Archive
	/**
	 * When true, the next applyPendingList stores the pending list as archivedList instead of
	 * activeList and then clears the flag.
	 */
	private boolean switchedToArchive;
	/**
	 * List handed in by showGames or updateGames and consumed by applyPendingList or
	 * reloadCurrent.
	 */
	private ArrayList pendingList;
	private boolean inArchive;
	private boolean reviewing;		// True while a game's details are shown

	private Layout listPanel;
	private TabBar navBar;
	/**
	 * Mode that loadGames last laid out the columns for; a change triggers updateToolbarState.
	 */
	private int viewMode;
	private static GameListScreen instance;
	private ServerConnection gameStore;
	private BaseGameView returnScreen;
	private String lastLanguage;		// Language File used last time screen was built
	private String lastRegion;		// Region used last time screen was built
	private boolean lastTestMode;
	/**
	 * Children are added in a fixed order: grid, then the detail panel built by buildLayout, then
	 * the optional info label, then the toolbar sized at twice the top panel height. The infoLabel
	 * exists only when the selected game id is 33 at construction time, and showInfo relies on it.
	 */
	private GameListScreen(Widget parent, ServerConnection server, BaseGameView target) {
		super(parent,true);
		Config config=Platform.instance.getConfig();
		host=(LoadGameScreen)parent;
		selectionStyle=Platform.instance.createPaint();
		selectionStyle.setColor(Colors.SELECTION);
		selectionStyle.setStyle(PaintStyle.STROKE);
		selectionStyle.setStrokeWidth(config.dpToPx(3));
		gameGrid=new GameGrid(this);
		gameStore=server;
		defaultTarget=target;
		addChild(gameGrid, 100, 1);
		buildLayout(config);
		// Must follow buildLayout only in the sense that both set fields; infoLabel stays null for
		// every other game id, which the null checks in openGame, showList and isInfoVisible rely
		// on.
		if(GameCatalog.getSelectedGame().id==33) createInfoLabel();
		lastLanguage=LanguageManager.getInstance().getCurrentLanguage();
		lastRegion=app.lang.LanguageManager.getCurrentLangCode();
		lastTestMode=GameCatalog.rated;

		// Load toolbar
		int[] ids=new int[]{LanguageIds.loadGame, LanguageIds.DELETE, LanguageIds.GAME_LIST, LanguageIds.GAME_INFO,
			LanguageIds.SHOW_ARCHIVE, LanguageIds.ARCHIVE, LanguageIds.UNARCHIVE, LanguageIds.REVIEW_ANSWERS
		};
		String[] icons=new String[]{
			"game/load_game.png", "base/trash.png", "game/list.png", "base/info.png",
			"game/archive_show.png", "game/archive_in.png", "game/archive_out.png", "base/info.png"};

		// The ids, icons and actions arrays line up by position, giving eight buttons;
		// updateButtons enables them by the same positions 0 to 7, so adding or reordering an
		// entry means changing all three arrays and updateButtons together.
		Visitable[] actions=new Visitable[]{
				new OpenGameAction(), new ConfirmImportAction(),new BackAction(),new LoadGameAction(),
				new NewGameAction(),new SaveAction(),new SaveAction(),new ReviewAnswersAction()
			};
		toolbar=new OptionList(parent, ids, icons, actions);
		addChild(listPanel, 100, 1);
		if(infoLabel!=null) addChild(infoLabel, 100, 1);
		addChild(toolbar, 2 * config.getTopPanelHeight(), 2);
	}

	/**
	 * Builds a fresh game from the target's default key and copies the entry's rank into the id,
	 * its level into the schedule and its count into the base score.
	 */
	private StudyItem buildNewGame(BaseGameView target, RankedEntry entry) {
		StudyItem game=target.createGame(target.createGameKey());
		game.setId(entry.rank);
		game.setSchedule(entry.level);
		game.setBaseScore(entry.count);
		return game;
	}

	/**
	 * Builds the detail panel: a bar with Previous and Next buttons, then the file label between
	 * two one-pixel separators. The Previous button is added first, so updateNavButtons treats
	 * items[0] as Previous and items[1] as Next.
	 */
	private void buildLayout(Config config) {
		listPanel=new Layout(getParent(), true);

		// Create Options Row at top with Previous/Next Buttons
		ArrayList actions=new ArrayList();
		ButtonSpec button=new ButtonSpec(LanguageIds.PREVIOUS, null,new MoveSelectionAction(false));
		actions.add(button);
		button=new ButtonSpec(LanguageIds.next, null,new MoveSelectionAction(true));
		actions.add(button);
		navBar=new TabBar(listPanel, actions);
		navBar.setBackground(Colors.barColor);
		navBar.setItemsHighlighted(true);
		navBar.setSpacingStyle(10);
		listPanel.addChild(navBar, config.getTopPanelHeight(), 2);
		Separator s=new Separator(listPanel);
		s.setBackground(Colors.separator);
		listPanel.addChild(s, 1, 2);
		fileLabel=new LinksPanel(this);
		fileLabel.setFramed(false);
		fileLabel.setWrapEnabled(true);
		listPanel.addChild(fileLabel, 100, 1);
		s=new Separator(listPanel);
		s.setBackground(Colors.separator);
		listPanel.addChild(s, 1, 2);
	}

	private void createInfoLabel() {
		infoLabel=new LinksPanel(getParent());
		infoLabel.setFramed(false);
		infoLabel.setEnabled(false);
	}

	/**
	 * Arguments are used only on the first call; later calls return the existing instance
	 * unchanged, so resetFor is how a caller rebinds the server, return screen and host.
	 */
	public static GameListScreen getInstance(Widget parent, ServerConnection server, BaseGameView target) {
		if(instance==null) instance=new GameListScreen(parent, server, target);
		return instance;
	}

	/**
	 * Runs after the delete confirmation. Marked entries go to the server and, outside the
	 * archive, are removed from the active games; the unmarked rest become the shown list and the
	 * backing list for the current view. Nothing happens when no row qualifies, because
	 * partitionGames returns null then.
	 */
	private void commitSelection() {
		GameSelection selection=partitionGames(true);	// Get Active/inactive Subsets
		if(selection==null) return;
		if(inArchive) archivedList=selection.inactive;
		else activeList=selection.inactive;
		gameStore.requestPackList(GameCatalog.getSelectedGame().id, null, selection.active, inArchive, false);
		if(!inArchive) BaseGameView.removeActiveGames(selection.active);
		rows=(GameRow[])selection.rows.toArray(new GameRow[0]);
		gameGrid.setRows(rows);
		// Carries the current view into switchedToArchive so a later applyPendingList writes into
		// the matching list.
		switchedToArchive = inArchive; //Set to 1 only if inArchive was true
		showList();
	}

	/**
	 * Hides the grid and shows the file label with the given text.
	 * @param rowSet rows for the previous/next buttons, or null to disable them
	 * @param selected text for the file label
	 * @param mode title id for the host screen
	 * @param rowNumber row shown in the label
	 */
	private void openGame(GridRow[] rowSet, String selected, int mode, int rowNumber) {
		host.setTitleStyle(mode);
		gameGrid.setEnabled(false);
		listPanel.setEnabled(true);
		if(infoLabel!=null) {
			infoLabel.setEnabled(false);
			host.setInfoButtonVisible(false);
		}
		// A null row set means there is nothing to page through, so the Previous/Next bar is
		// disabled and updateNavButtons is skipped.
		navBar.setEnabled(rowSet!=null);
		fileLabel.setText(selected);
		if(rowSet!=null) updateNavButtons(rowSet, rowNumber);
		updateButtons();
		Events.Tracker.scheduleRedraw();
	}

	/**
	 * Result of partitionGames: entries that qualify for the action, entries that stay, and the
	 * GameRows of the entries that stay.
	 */
	private class GameSelection {
		ArrayList active=new ArrayList();
		ArrayList inactive=new ArrayList();
		ArrayList rows=new ArrayList();
	}

	/**
	 * A row qualifies only if it is marked, not flagged and has level 0; with allowStudy false, a
	 * learning game in the archive also stays. For example, with three rows where rows 0 and 2 are
	 * marked and row 2 is flagged, active holds row 0's entry and inactive and rows hold rows 1
	 * and 2. Returns null when nothing qualifies, so callers can stop early.
	 */
	private GameSelection partitionGames(boolean allowStudy) {
		GameSelection selection=new GameSelection();
		for(int i=0;i<rows.length;i++) {
			GameRow row=rows[i];
			StudyItem game=row.game;
			RankedEntry entry=row.entry;
			// Conditions for the Game to remain with user
			if(gameGrid.isMarked(i) && !entry.flagged && entry.level==0) {
				if(allowStudy || !inArchive || game==null || !game.isLearning()) selection.active.add(rows[i].entry);
				else {
					selection.inactive.add(rows[i].entry);
					selection.rows.add(rows[i]);
				}
			}
			else {
				selection.inactive.add(rows[i].entry);
				selection.rows.add(rows[i]);
			}
		}
		if(selection.active.size()<=0) return null;
		return selection;
	}

	/**
	 * Matches by object identity against the selected game, so a row built from a different
	 * StudyItem with the same id is not found; returns -1 when there is no selected game or no
	 * match.
	 */
	private int findSelectedIndex() {
		if(selectedGame!=null) {
			for(int i=0;i<rows.length;i++) {
				if(rows[i].game==selectedGame) return i;
			}
		}
		return -1;
	}


	/**
	 * For game id 33 the target comes from the current screen for the given sub-game name;
	 * otherwise every entry uses the default target.
	 */
	private BaseGameView resolveTarget(String subGame) {
		if(GameCatalog.getSelectedGame().id==33) {
			BaseGameView view=(BaseGameView)Events.Tracker.getCurrentScreen();
			return view.getGameFor(subGame);
		}
		return defaultTarget;
	}
	/**
	 * True as soon as one entry has a level above zero; an empty list gives false.
	 */
	private boolean anyScored(ArrayList list) {
		for(RankedEntry entry: (ArrayList<RankedEntry>)list) if(entry.level>0) return true;
		return false;
	}
	/**
	 * Only game id 33 can report a row as solved; for other games the answer is always false.
	 */
	private boolean isSharedAt(int index) {
		if(GameCatalog.getSelectedGame().id==33) {
			BaseGameView view=(BaseGameView)Events.Tracker.getCurrentScreen();
			return view.isSolved(rows[index].entry);
		}
		return false;
	}

	/**
	 * Builds the grid header columns for the selected game type.
	 */
	private void buildToolbar(int mode) {
		ArrayList columns=new ArrayList();
		if(profile.showsPackNames()) DataGrid.addColumn(columns, LanguageIds.COL_NAME, Align.LEFT, null, 0);
		if(CharClassifier.usesPacks(profile.id)) DataGrid.addColumn(columns, LanguageIds.COL_PACK, Align.LEFT, null, 0);
		if(profile.id!=31) {
			// Column id 10000 is not a LanguageIds value; its header is the literal "#", and
			// GameRow and updateToolbarState refer to it by the same number.
			DataGrid.addColumn(columns, 10000, Align.RIGHT, "#", 0);
			DataGrid.addColumn(columns, LanguageIds.COL_PROGRESS, Align.LEFT, null, 2);
			DataGrid.addColumn(columns, LanguageIds.COL_COUNT, Align.RIGHT, null, 1);
		}
		DataGrid.addColumn(columns, LanguageIds.COL_DATE, Align.LEFT, null, 0);
		DataGrid.addColumn(columns, LanguageIds.COL_LEVEL, Align.RIGHT, null, 0);
		DataGrid.addColumn(columns, LanguageIds.COL_SAVED, Align.RIGHT, null, 0);
		if(profile.shareable) DataGrid.addColumn(columns, LanguageIds.COL_SHARED, Align.RIGHT, null, 0);
		if(CharClassifier.isScored(profile.id) || profile.showsPackNames()) {
			DataGrid.addColumn(columns, LanguageIds.COL_SKIPPED, Align.LEFT, null, 0);
			DataGrid.addColumn(columns, LanguageIds.COL_FILLED, Align.LEFT, null,0);
			DataGrid.addColumn(columns, LanguageIds.COL_ACCURACY, Align.RIGHT, null,0);
		} else {
			if(profile.id!=31) DataGrid.addColumn(columns, LanguageIds.COL_FILLED, Align.LEFT, null,0);
		}
		int[] ids={
				LanguageIds.COL_FILLED, LanguageIds.COL_SKIPPED, LanguageIds.COL_ACCURACY,
				LanguageIds.COL_SAVED, LanguageIds.COL_SHARED, LanguageIds.COL_COUNT, LanguageIds.COL_PROGRESS, LanguageIds.COL_LEVEL,
				LanguageIds.COL_NAME, LanguageIds.COL_DATE};

		int[] colWidths=defaultTarget.measureColumns(columns,  ids);
		GridHeader header=new GridHeader(columns);
		header.setColumnWidths(colWidths);
		gameGrid.setHeader(header);
		updateToolbarState(mode);
	}

	/**
	 * Returns null when the first list is null, so a list that was never loaded stays unloaded and
	 * is fetched when next shown instead of holding only the moved entries. The second list must
	 * not be null when the first is set.
	 */
	private ArrayList concatLists(ArrayList a, ArrayList b) {
		if(a==null) return null;
		ArrayList list=new ArrayList(a);
		list.addAll(b);
		return list;
	}

	/**
	 * Moves the marked games between the active and archived lists
	 */
	private void reloadGames() {
		// allowStudy is false here, so in the archive a marked game that is still learning is not
		// moved out.
		GameSelection selection=partitionGames(false);	// Get Active/inactive Subsets
		if(selection==null) return;

		// Add the moved games to the other list if it is loaded
		if(inArchive) {
			archivedList=selection.inactive;
			// Moved entries are appended after the other list's existing entries.
			activeList=concatLists(activeList, selection.active);
		}
		else {
			activeList=selection.inactive;
			archivedList=concatLists(archivedList, selection.active);
		}

		// Update Server with Game List
		gameStore.sendAnswers(GameCatalog.getSelectedGame().id, null, selection.active, !inArchive);

		if(inArchive) BaseGameView.addActiveGames(selection.active);
		else BaseGameView.removeActiveGames(selection.active);
		rows=(GameRow[])selection.rows.toArray(new GameRow[0]);
		gameGrid.setRows(rows);
		updateButtons();
	}

	// Column setup for the given mode
	private void updateToolbarState(int mode) {
		
		// Hide the game detail columns in mode 1
		int[] hiddenColumns={LanguageIds.COL_NAME, LanguageIds.COL_PACK, LanguageIds.COL_PROGRESS,
				LanguageIds.COL_COUNT, LanguageIds.COL_SKIPPED, LanguageIds.COL_ACCURACY, LanguageIds.COL_FILLED};
		// Mode 1 hides the detail columns; any other mode shows them again.
		gameGrid.setColumnsHidden(hiddenColumns, mode==1);
		
		// Choose the default sort column
		if(mode!=1) gameGrid.sortByColumn(profile.id==31?LanguageIds.COL_PACK:10000,true);
		else  gameGrid.sortByColumn(LanguageIds.COL_DATE, false);
	}

	// Fills the grid with the given entries; mode selects the column layout
	private void loadGames(ArrayList list, int mode) {
		// Header rebuild is needed when there is no header yet or when language, region or rated
		// flag differ from the last build; a change of mode alone only reapplies column hiding and
		// sort.
		boolean createToolbar=gameGrid.getHeader()==null;
		// Rebuild Table if anything changes
		if(createToolbar || !LanguageManager.getInstance().getCurrentLanguage().equals(lastLanguage)
			|| !lastRegion.equals(app.lang.LanguageManager.getCurrentLangCode()) || this.viewMode!=mode  || lastTestMode!=GameCatalog.rated) {
			if(createToolbar || !LanguageManager.getInstance().getCurrentLanguage().equals(lastLanguage)
				|| !lastRegion.equals(app.lang.LanguageManager.getCurrentLangCode()) || lastTestMode!=GameCatalog.rated) {
				buildToolbar(mode);
			} else if(this.viewMode!=mode) {
				updateToolbarState(mode);
			}
			this.viewMode=mode;
			lastLanguage=LanguageManager.getInstance().getCurrentLanguage();
			lastRegion=app.lang.LanguageManager.getCurrentLangCode();
			lastTestMode=GameCatalog.rated;
		}
		rows=null;
		if(list!=null) {
			// Decided from the whole list, including entries later skipped by acceptsGame.
			gameGrid.setColumnVisible(LanguageIds.COL_PACK, anyScored(list));	// Show pack column only if something is scored
			ArrayList newRows=new ArrayList();
			for(int i=0;i<list.size();i++) {
				RankedEntry entry=(RankedEntry)list.get(i);
				if(!defaultTarget.acceptsGame(entry.name)) continue;
				StudyItem game=null;
				// Reuses the already open game when its id matches the entry's rank, so the grid
				// points at the same object that findSelectedIndex and paintRow compare by
				// identity.
				if(selectedGame!=null && entry.rank==selectedGame.getId()) game=selectedGame;
				else {
					try {
						BaseGameView target=resolveTarget(entry.name);
						// Entries at level 2000000 or above get a fresh game; flagged entries get
						// a copy of the target's current game source with type 5; the rest are
						// rebuilt from the stored data.
						if(target!=null && entry.level>=2000000) game=buildNewGame(target, entry);
						else if(target!=null) {
							if(entry.flagged) {
								GameRecord sourceCopy=target.getCurrentGame().getSource().copy();
								sourceCopy.setType(5);
								game=target.createGame(sourceCopy);
								game.setSchedule(entry.level);
							} else {
								GameRecord options=target.createGameKey();
								options.setType(4);
								BinaryBuffer profile=null;
								// Settings come from the first stored entry's data when present;
								// otherwise the level, mode and stage currently chosen in
								// GameCatalog are used. The same buffer is then read on by
								// readLegacy after the game is created.
								if(entry.entries!=null && entry.entries[0].data!=null) {
									profile=new BinaryBuffer(entry.entries[0].data);
									options.readSettings(profile);
								}
								else {
									options.setLevel(GameCatalog.selectedLevel);
									options.setLevelOptions(GameCatalog.selectedMode, GameCatalog.selectedStage);
								}
								game=target.createGame(options);
								game.setSchedule(entry.level);
								game.setBaseScore(entry.count);
								if(profile!=null) game.readLegacy(profile);
								if(entry.extras!=null && entry.extras[0].data!=null) game.readState(new BinaryBuffer(entry.extras[0].data));
							}
							// When the target is null the game stays null and the row is shown as
							// invalid.
							game.setId(entry.rank);
						}
					} catch(Exception e) {
						System.out.println("Game File with id "+entry.rank+" is invalid");
						game=null;
					}
				}
				newRows.add(new GameRow(entry, game));
			}
			// Rows are rebuilt in list order; the grid's own sort then sets the display order.
			rows=(GameRow[])newRows.toArray(new GameRow[0]);
		} else {
			rows=new GameRow[0];
		}
		gameGrid.applyRowColors(rows); // Fill the progress column
		gameGrid.setRows(rows);
		gameGrid.refresh();
	}

	// Update Previous/Next Buttons to remain inactive = 1st/last row
	private void updateNavButtons(GridRow[] rowSet, int rowNumber) {
		if(navBar!=null) {
			TextButton[] items=navBar.getItems();
			items[0].setInteractive(!(rowNumber==-1 || rowNumber==0));
			items[1].setInteractive(!(rowNumber==-1 || rowNumber==rowSet.length-1));
		}
	}
	private void showSelected() {
		openGame(null, selectedGame.getTitle(selectedGame.getId()), LanguageIds.TITLE_GAME_DETAILS, 0);
	}
	/**
	 * A null pending list is stored as-is and shown as an empty grid.
	 */
	private void applyPendingList() {
		// Decide Which backing list to use, and populate it
		ArrayList list=pendingList;
		if(switchedToArchive) {
			archivedList=list;
			switchedToArchive=false;
		}
		else activeList=list;

		// Load the list with pending game list
		loadGames(list, 1);
		if(gameGrid.getHeader()==null) return;
		// With loadPending set, the detail view opens on the selected game's row; if that game is
		// not in the list, row 0 is used for the buttons, and -1 only when the list is empty.
		if(loadPending) {
			int index=findSelectedIndex();
			if(index!=-1) gameGrid.selectRow(index);
			String selected=selectedGame==null?"":selectedGame.getTitle(selectedGame.getId());
			openGame(rows, selected, LanguageIds.TITLE_GAME_DETAILS,(index!=-1 || list.size()<=0)?index:0);
			updateButtons();
		} else {
			showList();
		}
	}

	/*
	 * Runs the action stored by showGames, updateGames or neither:
	 * 1 shows the pending list, 2 reloads it, anything else shows the selected game.
	 */
	@Override
	public void dispatchPending() {
		// mode is only set by showGames (1) and updateGames (2); its initial value 0 falls to
		// showSelected.
		if(mode==1) applyPendingList();
		else if(mode==2) reloadCurrent();
		else showSelected();
	}

	public boolean isReviewing() {
		return reviewing;
	}

	/**
	 * Load Active Games into Game Grid
	 */
	public void showActive() {
		// A null activeList loads as an empty grid.
		inArchive=false;
		loadGames(activeList, 1);
		host.setTitleStyle(LanguageIds.TITLE_ACTIVE_GAMES);
		updateButtons();
	}
	@Override
	public void setLocation(int w, int h) {
		super.setLocation(w, h);
	}

	public boolean isArchive() {
		return inArchive;
	}
	public boolean isListVisible() {
		// listPanel is the detail panel, so this is true while an entry's details are shown rather
		// than the grid.
		return listPanel.isEnabled();
	}
	public boolean isInfoVisible() {
		return infoLabel!=null && infoLabel.isEnabled();
	}
	/**
	 * Stores the list and selected game to be reloaded on the next dispatch
	 * @param list
	 */
	public void updateGames(ArrayList list, StudyItem selected) {
		this.selectedGame=selected;
		pendingList=list;
		mode=2;
	}
	/**
	 * Clearing archivedList forces the archive to be fetched again on the next archive view;
	 * activeList is kept.
	 */
	public void resetFor(ServerConnection server,BaseGameView target, LoadGameScreen gameScreen) {
		gameStore=server;
		returnScreen=target;
		archivedList=null;
		inArchive=switchedToArchive=reviewing=false;
		host=gameScreen;
	}
	public void showGames(ArrayList list, StudyItem selected) {
		this.selectedGame=selected;
		pendingList=list;
		mode=1;
	}

	public void setLoadPending(boolean flag) {
		this.loadPending=flag;
	}


	/**
	 * Recomputes each toolbar button from the selected row, the view and the flags; the shared
	 * results are enableOpen, enableDelete and enableSave. Ends by disabling the whole toolbar
	 * when no button is left on.
	 */
	public void updateButtons() {
		int index=gameGrid.getSelectedIndex();
		boolean enableOpen=index!=-1 && rows[index].game!=null;
		toolbar.setButtonEnabled(0,enableOpen);
		// Button 1 stays off for the current game, files in use and solved games unless in multi-select mode
		boolean blocked=index==-1 || rows[index].game==selectedGame
			|| (rows[index].game!=null && rows[index].game.getFileIndex()!=-1 && rows[index].game.isDirty())
			|| isSharedAt(index);
		boolean enableDelete;
		if(blocked) enableDelete=gameGrid.isMultiSelect() && index!=-1 && rows[index].game!=null && !rows[index].game.isDirty();
		else enableDelete=true;
		toolbar.setButtonEnabled(1,enableDelete);
		boolean enable=!isListVisible() && index!=-1 && rows[index].game!=null && rows[index].game.getFileIndex()!=-1;
		toolbar.setButtonEnabled(2,isListVisible() && mode!=3);
		toolbar.setButtonEnabled(3,enable);
		toolbar.setButtonEnabled(4, !inArchive && !isListVisible() && profile.id!=31);
		toolbar.setButtonEnabled(5,enableDelete && !isListVisible() && !inArchive);
		// Unarchive needs multi-select mode, or a selected row whose game is missing or not
		// learning.
		boolean enableSave=!(!gameGrid.isMultiSelect() && (index==-1 || (rows[index].game!=null && rows[index].game.isLearning())));
		toolbar.setButtonEnabled(6, enableDelete && !isListVisible() && inArchive && enableSave);
		// selectedGame is read only when mode is 3, thanks to short-circuit evaluation.
		toolbar.setButtonEnabled(7, mode==3 && selectedGame.hasHistory());
		int enabledCount=toolbar.countEnabled();
		toolbar.setEnabled(enabledCount>0);
		Events.Tracker.scheduleRedraw();
	}
	public void showList() {
		host.setTitleStyle(inArchive?LanguageIds.TITLE_ARCHIVE:LanguageIds.TITLE_ACTIVE_GAMES);
		gameGrid.setEnabled(true);
		listPanel.setEnabled(false);
		reviewing=false;
		if(infoLabel!=null) {
			infoLabel.setEnabled(false);
			host.setInfoButtonVisible(true);
		}
		updateButtons();
		Events.Tracker.scheduleRedraw();

	}
	/**
	 * Requires infoLabel, which exists only when the constructor ran with game id 33; the text
	 * comes from the current screen.
	 */
	public void showInfo() {
		gameGrid.setEnabled(false);
		toolbar.setEnabled(false);
		infoLabel.setEnabled(true);
		host.setInfoButtonVisible(false);
		host.setTitleStyle(LanguageIds.TITLE_INFO);
		BaseGameView currentView=(BaseGameView)Events.Tracker.getCurrentScreen();
		String selected=currentView.getInfoText();
		infoLabel.setText(selected);
		Events.Tracker.scheduleRedraw();
	}
	/**
	 * Reloads the grid from the pending list
	 */
	public void reloadCurrent() {
		// Hides the detail panel and brings the grid back if needed before loading the pending
		// list in mode 2. When the header did not exist before the load, the first sort is by
		// name.
		listPanel.setEnabled(false);
		if(!gameGrid.isEnabled()) showList();
		boolean fixToolbar=gameGrid.getHeader()==null;
		loadGames(pendingList, 2);
		if(fixToolbar) gameGrid.sortByColumn(LanguageIds.COL_NAME,true);
		gameGrid.refresh();
		updateButtons();
	}
	// Grid of game rows; outlines the row of the selected game
	private class GameGrid extends DataGrid {
		public GameGrid(Widget parent) {
			super(parent);
		}

		@Override
		protected void paintRow(Canvas canvas, int i, int t) {
			super.paintRow(canvas, i, t);

			// Outline the row holding the selected game
			if(i>0 && rows[i-1].game==selectedGame) {
				int d=selectionStyle.getStrokeWidth()/2;
				canvas.drawRect(d, t+d, width-selectionStyle.getStrokeWidth(),
					rowHeight-selectionStyle.getStrokeWidth(), selectionStyle);
			}
		}

		@Override
		public void onRowChanged(int columnID, int select, int highlite) {
			super.onRowChanged(columnID, select, highlite);
			// Every selection change refreshes the toolbar state.
			updateButtons();
		}

		/**
		 * Rows without a game are skipped. Level-0 rows only check the level slot; unfinished
		 * GameOverState schedules add their stats to the flags; other schedules check both slot
		 * and label against the current level label. The progress column appears only when levels
		 * or labels differ, using display mode 2 when labels all match and 5 otherwise.
		 */
		public void applyRowColors(GameRow[] rowSet) {
			ProgressFlags rowProps=new ProgressFlags();
			String currentLevel=LevelLabels.format(
					GameListScreen.this.profile.id, GameCatalog.selectedLevel, GameCatalog.selectedStage);
			for(int i=0;i<rowSet.length;i++) {
				GameRow row=rowSet[i];
				StudyItem game=row.game;
				if(game==null) continue;
				if(row.entry.level==0) {
					rowProps.allSameLevel=rowProps.allSameLevel && game.getSlot()==GameCatalog.selectedLevel;
				}
				else {
					if(row.game.resolveSchedule() instanceof GameOverState) {
						GameOverState quizPack=(GameOverState)row.game.resolveSchedule();
						if(!quizPack.isComplete()) {
							quizPack.getStats(row.entry.level).addTo(rowProps);
						}
					}
					else {
						rowProps.allSameLevel=rowProps.allSameLevel && row.game.getSlot()==GameCatalog.selectedLevel;
						rowProps.allSameLabel=rowProps.allSameLabel && row.game.getLevelInfo().getLabel().equals(currentLevel);
					}
				}
			}
			boolean showAccuracy=!rowProps.allSameLevel || !rowProps.allSameLabel;

			setColumnVisible(LanguageIds.COL_PROGRESS, showAccuracy);
			if(showAccuracy) {
				int mode=rowProps.allSameLabel?2:5;
				getColumn(LanguageIds.COL_PROGRESS).setDisplayMode(mode);
				for(int i=0;i<rowSet.length;i++) {
					GameRow row=rowSet[i];
					if(row.game==null) continue;
					PackItem pack=row.game.resolveSchedule();
					if(pack!=null && pack instanceof GameOverState) {
						GameOverState quizPack=(GameOverState)row.game.resolveSchedule();
						SessionStats stats=quizPack.getStats(row.entry.level);
						// A score is shown when all labels match or the pack is complete;
						// otherwise the fuller summary text.
						if(rowProps.allSameLabel || quizPack.isComplete()) row.setCell(LanguageIds.COL_PROGRESS, stats.getScore());
						else row.setCell(LanguageIds.COL_PROGRESS, stats.getSummary());
					} else {
						if(rowProps.allSameLabel) row.setCell(LanguageIds.COL_PROGRESS, row.game.getLevelInfo().getScore());
						else row.setCell(LanguageIds.COL_PROGRESS, row.game.getLevelInfo().getSummary());
					}
				}
			}
		}
	}

	// Grid Row
	private class GameRow extends GridRow {
		RankedEntry entry;
		StudyItem game;
		public GameRow(RankedEntry entry, StudyItem game) {
			super(GameListScreen.this.gameGrid);
			// The name "AA" is shown as "PB"; every other name is shown unchanged.
			String hostString=entry.name.equals("AA")?"PB":entry.name;
			setCell(LanguageIds.COL_NAME,hostString);
			// A pack that cannot be resolved, and a row with no game, show the invalid-game text
			// with sort key "ZZZ" instead of the text itself.
			if(game!=null && entry.level>0) {
				PackItem pack=ItemGroup.getGroup(entry.name).getItem(
						entry.level);
				if(pack!=null) {
					String levelName=pack.getName();
					setCell(LanguageIds.COL_PACK, levelName);
				}
				else setSortableCell(LanguageIds.COL_PACK,Platform.instance.getString(LanguageIds.INVALID_GAME),"ZZZ");
			}
			else {
				if(game==null) setSortableCell(LanguageIds.COL_PACK,Platform.instance.getString(LanguageIds.INVALID_GAME),"ZZZ");
				else setSortableCell(LanguageIds.COL_PACK,"","ZZZ");
			}
			// "QZ" rows get an empty "#" cell sorted by rank, and none at all for id 31. Other
			// rows show count+1 when level is above zero, otherwise the rank: level 3 and count 4
			// shows "5", still sorted by rank.
			if(entry.name.equals("QZ")) {
				if(profile.id!=31) setSortableCell(10000, "", entry.rank);
			}
			else {
				int value=entry.level>0?entry.count+1:entry.rank;
				setSortableCell(10000, Integer.valueOf(value).toString(), entry.rank);
			}
			// Links the game back to this row before the fields are set.
			if(game!=null) game.attachRow(this);
			this.entry=entry;
			this.game=game;
		}
	}

	private class OpenGameAction implements Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			// A session is logged only for a row other than the open game, with row type 0 for
			// active rows, 1 for archived rows and 2 for archived rows still learning.
			int index=gameGrid.getSelectedIndex();
			Settings lastGame=GameCatalog.getLastGame();
			if(index!=-1 && rows[index].game!=selectedGame) {
				int rowType=0;
				if(inArchive) rowType=rows[index].game.isLearning()?2:1;
				gameStore.logSession(GameCatalog.getSelectedGame().code, rows[index].entry.name, null, rows[index].entry.rank, rows[index].entry.level, rowType);
			}
			// With no selection, and when openEntry returns false unless the row is a "QZ" row
			// that is not the open game, control returns to the saved return screen.
			if(index==-1) {
				Events.Tracker.showScreen(returnScreen);
			}
			else if(!defaultTarget.openEntry(lastGame, rows[index].entry) &&
				(!rows[index].entry.name.equals("QZ") || rows[index].game==selectedGame)) {
				Events.Tracker.showScreen(returnScreen);
			}
		}
	}
	// Asks for confirmation, then commits the marked games
	private class ConfirmImportAction implements  Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			// The prompt uses the delete confirmation text, and only a YES answer commits.
			String title=Platform.instance.getString(LanguageIds.CONFIRM_DELETE);
			Events.Tracker.showMessage(title,new ChoiceListener() {
				@Override
				public void onChoice(PromoChoice response) {
					if(response==PromoChoice.YES) commitSelection();
				}
			});
		}
	}

	private class BackAction implements  Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			// The selection is read before showList so the grid can scroll back to the same row.
			int oldSelection=gameGrid.getSelectedIndex();
			showList();
			if(oldSelection!=-1) gameGrid.scrollToRow(oldSelection);
		}
	}
	private class LoadGameAction implements Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			int index=gameGrid.getSelectedIndex();
			if(index!=-1) {
				// Assumes the selected row has a game; the title is built from the entry's rank.
				String selected=rows[index].game.getTitle(rows[index].entry.rank);
				openGame(rows, selected, LanguageIds.TITLE_GAME_DETAILS, index);
				reviewing=true;
				// Unselect current grid selection
				gameGrid.clearSelection();
				gameGrid.selectRow(index);
				Events.Tracker.scheduleRedraw();
			}
		}
	}

	// Shows the archived games
	private class NewGameAction implements Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			// Cleared so that a mode-1 dispatch returns to the grid rather than opening a detail
			// view.
			loadPending=false;
			if(archivedList==null) {
				// With the archive not yet loaded, the flag makes the dispatched pending list land
				// in archivedList; dispatchPending runs whatever mode the last showGames or
				// updateGames set.
				switchedToArchive=true;
				gameStore.openPurchase(GameCatalog.getSelectedGame().id, null, false,true);
				dispatchPending();
			}
			else loadGames(archivedList, 1);
			// Set after the load, so the archive title set below replaces the one showList chose.
			inArchive=true;
			host.setTitleStyle(LanguageIds.TITLE_ARCHIVE);
			updateButtons();
		}
	}
	// Moves the marked games to the other list
	private class SaveAction implements Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			// Works in both directions: archives from the active view and unarchives from the
			// archive view.
			reloadGames();
		}
	}

	private class ReviewAnswersAction implements Visitable {
		@Override
		public void onClick(ClickableWidget widget) {
			System.out.println("Reviewing Answers");
			// Logs a session for the open game using its level name, id and schedule id with row
			// type 0; selectedGame must be set, which the button's enable rule ties to mode 3.
			gameStore.logSession(GameCatalog.getSelectedGame().code, selectedGame.getLevelInfo().getName(), null, selectedGame.getId(), selectedGame.getScheduleId(), 0);
		}
	}

	// Next, Previous row
	private class MoveSelectionAction implements Visitable {
		boolean forward;
		MoveSelectionAction(boolean forward) {
			this.forward=forward;
		}
		@Override
		public void onClick(ClickableWidget widget) {
			// Relies on the nav buttons being disabled at the ends and with no selection, so the
			// new index stays within rows; forward from row 2 moves to row 3.
			int oldSelection=gameGrid.getSelectedIndex();
			int logSelection=oldSelection;
			oldSelection=forward?oldSelection+1:oldSelection-1;
			GameRow[] rowSet=rows;
			String fileName=null;
			GameRow row=rows[oldSelection];
			StudyItem game=row.game;
			if(game!=null) fileName=game.getTitle(row.entry.rank);
			else fileName=Platform.instance.getString(LanguageIds.GAME_LABEL)+" "+
					row.entry.rank+": <B>"+Platform.instance.getString(LanguageIds.INVALID_GAME)+"</B>";
			// The old row is unselected only when there was one, then the new row is selected and
			// the label and nav buttons follow it.
			if(logSelection>=0) gameGrid.unselectRow(logSelection);
			gameGrid.selectRow(oldSelection);
			fileLabel.setText(fileName);
			updateNavButtons(rowSet, oldSelection);
			updateButtons();
		}
	}
}
