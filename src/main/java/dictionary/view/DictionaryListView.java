package dictionary.view;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.TaskRunner;

import app.list.ItemView;
import app.dictionary2.DictionaryData;
import app.dictionary2.DictionaryListener;
import app.dictionary2.DictionaryLoader;
import app.dictionary2.DictionaryManager;
import app.dictionary2.DictionaryPreferences;
import app.dictionary2.DictionarySelection;
import app.dictionary2.DictionarySizeInfo;
import app.dictionary2.DictionarySizes;
import app.dictionary2.DictionarySource;
import app.dictionary2.SearchRequest;
import app.dictionary2.StorageLocation;
import app.game.BaseSettingsFragment;
import app.game.PreferencesManager;
import app.game.view.ScreenListener;
import app.games.CharClassifier;
import app.games.ConfigState;
import app.games.GameCatalog;
import app.games.Settings;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.lang.Language;
import app.lang.LanguageManager;
import app.paging.TabBar;
import app.screen.BaseGameView;
import app.screen.BasePage;
import app.screen.Events;
import app.storage.EventLogger;
import app.storage.Handle;
import app.storage.PlatformHolder;
import app.storage.ServerUrls;
import app.storage.StorageInfo;
import app.theme.PuzzleTheme;
import app.ui.FrameStyle;
import app.ui.ProgressPanel;
import app.ui.TextButton;
import app.ui.Widget;
import app.widget.TextFitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * UI class to show the list of dictionaries. This includes built-in dictionaries, those stored in the device SD card
 * (other than the built in dictionaries) and a set of remote dictionaries that would be downloaded when the user selects them
 */
public class DictionaryListView extends ItemView implements EventLogger, DictionaryListener {

    /**
     * List of dictionaries to be displayed in tabular format
     */
    private ArrayList rows = new ArrayList();

    /**
     * Rows are rebuilt from this folder on every open; when it is read-only, requestDownload
     * returns without starting a fetch.
     */
    private StorageInfo dictionaryFolder;
    private TextFitter rowCache;
    private int rowHeight;
    /**
     * Non-null while a DictionaryLoader is reading a dictionary; drawRow shows progress for
     * pendingDictionary and onRowClick ignores every click until onLoaded clears it.
     */
    private DictionaryLoader downloadTask;
    private Paint headerPaint, namePaint, sizePaint, hintPaint, borderPaint, progressPaint;
    private int headerHeight;
    private int margin;
    private int rowSpacing;
    private TabBar actionMenu;
    private boolean initialized;
    private int textX;
    private int rowPadding;
    private TaskRunner uiRunner;
    private DictionaryManager dictionaryManager;
    /**
     * Dictionary that is currently being loaded
     */
    private DictionaryData pendingDictionary;
    private TextButton statusWidget;
    /**
     * Dictionary that was current before the last switch
     */
    private DictionaryData previousDictionary;
    /**
     * Percent value of the dictionary being loaded
     */
    int downloadProgress;
    private ScreenListener listener;
    ProgressPanel progressDialog;
    private boolean switchOnClose;
    /**
     * Helper that collects the locally stored dictionaries
     */
    private DictionaryItemBuilder itemBuilder;


    /**
     * Creates a new instance of DictionaryListView
     *
     * @param parent      Parent widget
     * @param target      Listener for responding to item selection in the list view
     * */
    public DictionaryListView(Widget parent, Object target) {
        super(parent);


        // The target must implement ScreenListener, or this cast throws ClassCastException.
        listener = (ScreenListener) target;
        setBackground(Colors.background);

    }

    /**
     * Populates the built-in, SD-card and remote dictionaries
     */
    private void populateDictionaries() {
        // Ranks used below: 0 current header, 1 current, 2 remote header, 3 built-in, 4 "other"
        // header, 5 remote. Rows whose getName() is non-null are treated as headers by drawRow,
        // getRowHeight and the lookups.
        DictionaryData current = DictionaryManager.getInstance().getCurrentDictionary();

        boolean isIos = Platform.instance.getOsType() == OsType.IOS;

        Settings game = GameCatalog.getSelectedGame();

        if(current != null) {
            // rank zero is the header of the current selection
            DictionaryData label = new DictionaryData(game);
            label.setCode(Platform.instance.getString(PuzzleTheme.labelCurrent));
            label.setRank(0);
            current.setRank(1);

            // Only membership in the built-in list decides the location; any other current
            // dictionary is taken to be on the SD card.
            if (dictionaryManager.getBuiltInDictionaries().contains(current) == true)
                current.setLocation(StorageLocation.BuiltIn);
            else
                current.setLocation(StorageLocation.SDCard);
            setRowLabel(current);

            rows.add(label);

            rows.add(current);
        }

        DictionaryData label = new DictionaryData(game);
        label.setCode(Platform.instance.getString(PuzzleTheme.labelRemote));
        label.setRank(2);
        rows.add(label);

        // A built-in whose source name already has a row (such as the current dictionary added
        // above) is skipped, so no language appears twice. setCount still runs on the skipped
        // ones.
        for (DictionaryData dictionary : (ArrayList<DictionaryData>) dictionaryManager.getBuiltInDictionaries()) {
            int i = indexOfRow(dictionary.getSource().getName());
            dictionary.getSource().setCount(game.dictionaryVersion);
            if (i == -1) {

                dictionary.setRank(3);
                setRowLabel(dictionary);
                rows.add(dictionary);
            }
        }

        // Built-in rows must already be in the list here so the builder can see them.
        itemBuilder.loadDictionaries(rows, dictionaryManager);


        // add remote dictionaries
        DictionarySizeInfo info = (DictionarySizeInfo) DictionarySizes.infoByLang.get(game.dictionaryFolder);

        DictionaryData d = new DictionaryData(game);
        d.setCode(Platform.instance.getString(PuzzleTheme.labelOther));
        d.setRank(4);
        rows.add(d);

        app.games.LanguageManager manager = app.games.LanguageManager.getInstance();

        // langCodes and sizes are parallel arrays read at the same index.
        for (int i = 0; i < info.langCodes.length; i++) {
            String code = info.langCodes[i];
            int size = info.sizes[i];

            // these two language codes are not offered on iOS
            if (isIos && (code.equals("ar") || code.equals("lv"))) {
                continue;
            }

            if (!manager.isSupportedLanguage(code)) {
                continue;
            }

            // A remote row is added only when no built-in or local row has this code, so a local
            // copy always wins over a download.
            DictionaryData found = findRowByCode(code);

            if (found == null) {
                SearchRequest request = new SearchRequest();

                Language lang = LanguageManager.getInstance().getSpecFor(code);
                request.setName(code);
                request.setLabel(lang.getLanguageCode());
                request.setSize(size);
                request.setCount(game.dictionaryVersion);
                d = new DictionaryData(game);
                d.setSource(request);
                d.setLocation(StorageLocation.Remote);
                d.setRank(5);
                setRowLabel(d);
                rows.add(d);
                System.out.println("addDictionaries: Adding remote dictionary for lang code " + code);
            }

        }

        // sort dictionaries
        Collections.sort(rows);

        Events.Tracker.scheduleRedraw();

        System.out.println("DictionaryListView: sdCardReadOnly: " + dictionaryFolder.isReadOnly());


    }

    /**
     * Downloads a remote dictionary.
     *
     * @param data Information about which dictionary to be downloaded
     * @param force Flag stored with the download request
     */
    private void requestDownload(DictionaryData data, boolean force) {
        SearchRequest request = data.getSource();

        // No message is shown here when the folder is read-only.
        if (dictionaryFolder.isReadOnly()) {

            return;
        }

        if (progressDialog != null) {
            progressDialog.setMessage(PuzzleTheme.messageDownloading);
        }

        // While a download runs, complete=true marks the row as busy: drawRow draws a bar from its
        // level and onRowClick ignores clicks. logMessage resets it to false on success or final
        // failure.
        data.setComplete(true);
        data.setLevel(0);
        // Attempt 0 selects the first server URL; logMessage raises it after each failed fetch.
        DictionarySource source = new DictionarySource(request.getName(), 0, force);
        source.setDictionary(data);
        startFetch(source);
    }


    /**
     * Paints the download progress of a row item to its right margin
     *
     * @param g Graphics
     * @param y The vertical coordinate of the row
     * @param progress The percentage value indicating the download progress
     */
    private void drawProgress(Canvas g, int y, int progress) {
        // Same 80% height that onResize gives statusWidget, so the bar sits exactly where the
        // button would be.
        int h = (int) (rowHeight * 0.8);
        int pad = rowSpacing + rowPadding;
        int textWidth = statusWidget.getWidth2();
        g.drawRect(left + textX, pad + y, textWidth, h, borderPaint);
        // Multiplying before dividing keeps the fill from truncating to zero: width 200 at 45%
        // gives 200*45/100 = 90, drawn 89 px wide inside the 1 px border.
        g.drawRect(left + textX + 1, pad + y + 1, ((textWidth * progress / 100)) - 1, h - 2, progressPaint);
    }

    /**
     * Initiates the download from one of the specified server locations for the specified dictionary and language code
     *
     * @param source Configuration object specifying the location
     */
    private void startFetch(DictionarySource source) {
        String language = GameCatalog.getSelectedGame().dictionaryFolder;

        // The server is chosen by attempt index, so retries walk ServerUrls in order.
        String base = ServerUrls.getServerUrl(source.getAttempt());

        String fileName = DictionaryData.zipFileName(GameCatalog.getSelectedGame(), source.getName());

        // Gives "<server>/Dictionaries/<language>/<zip name>".
        String location = String.format("%s/Dictionaries/%s/%s", base, language, fileName);

        System.out.println("DictionaryListView: downloading: " + location);

        String destination = dictionaryFolder.getDataPath() + "/" + fileName;

        // Task id 1 is the only id that logMessage and logEvent act on.
        PlatformHolder.platform.createPreferences(this).logEvent(1, location, destination, source, false);


    }

    /**
     * Searches a dictionary by the specified code
     *
     * @param code 2-letter code for the language
     * @return The dictionary data for the specified language.
     */
    private DictionaryData findRowByCode(String code) {
        // Only non-header rows are compared, by the source name with equals; the first match is
        // returned, or null.
        DictionaryData d = null;
        for (int i = 0; i < rows.size(); i++) {
            if (((DictionaryData) rows.get(i)).getName() == null) {
                if (((DictionaryData) rows.get(i)).getSource().getName().equals(code)) {
                    d = (DictionaryData) rows.get(i);
                    break;
                }
            }
        }
        return d;
    }

    /**
     * Same matching as findRowByCode but returns the position, or -1 when no row has the code.
     */
    private int indexOfRow(String code) {
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (((DictionaryData) rows.get(i)).getName() == null) {
                if (((DictionaryData) rows.get(i)).getSource().getName().equals(code)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Reads the UI dimension related values from the config and calculates row heights so that it works on all
     * supported screen dimensions
     */
    private void loadSizes() {
        Config config = Platform.instance.getConfig();

        margin = config.dpToPx(12);
        rowSpacing = config.dpToPxY(3);

        // Header heights of 30, 24 and 21 dp for large tablets, small tablets and everything else;
        // rows use 40, 32 and 30.
        int s = config.screenType == Config.DeviceSize.LARGE_TABLET ? 30 : (config.screenType == Config.DeviceSize.SMALL_TABLET ? 24 : 21);
        headerHeight = config.dpToPxY(s);
        s =
                config.screenType == Config.DeviceSize.LARGE_TABLET ? 40 : (config.screenType == Config.DeviceSize.SMALL_TABLET ? 32 : 30);

        rowHeight = config.dpToPxY(s);

        // Fonts scale with the header height: a 42 px header gives (int)(42 * 0.75) = 31 px text.
        // sizePaint adds four row spacings, so the current dictionary row is drawn larger.
        rowCache.setFontSize((int) (headerHeight * 0.75));
        namePaint.setTextSize((int) (headerHeight * 0.75));
        sizePaint.setTextSize((int) ((headerHeight + rowSpacing * 4) * 0.75));
        hintPaint.setTextSize((int) (headerHeight * 0.75));

    }

    /**
     * Creates the local UI components
     */
    private void initComponents() {

        // Also runs again after a configuration change, rebuilding every paint and widget.
        initialized = true;

        rowCache = new TextFitter(20);

        uiRunner = Platform.instance.getTaskRunner();
        dictionaryManager = DictionaryManager.getInstance();

        dictionaryFolder = new StorageInfo("Dictionaries");

        itemBuilder = new DictionaryItemBuilder(dictionaryFolder);


        headerPaint = Platform.instance.createPaint();
        headerPaint.setColor(Colors.lightBlue);

        namePaint = Platform.instance.createPaint();
        namePaint.setColor(Colors.black);
        namePaint.setFontStyle(FontStyle.BOLD);
        namePaint.setVerticalAlign(Align.CENTER);

        sizePaint = Platform.instance.createPaint();
        sizePaint.setColor(Colors.black);
        sizePaint.setFontStyle(FontStyle.BOLD);
        sizePaint.setVerticalAlign(Align.CENTER);

        hintPaint = Platform.instance.createPaint();
        hintPaint.setColor(Colors.blue);
        hintPaint.setAlign(Align.CENTER);

        borderPaint = Platform.instance.createPaint();
        borderPaint.setColor(Colors.black);
        borderPaint.setStyle(PaintStyle.STROKE);

        progressPaint = Platform.instance.createPaint();
        progressPaint.setColor(Colors.magenta);

        // Two entries: onRowClick treats index 0 as select and index 1 as download.
        actionMenu = new TabBar(this, 2);

        statusWidget = new TextButton(this);
        statusWidget.setStyle(FrameStyle.EDGED);
        // Must run last, because loadSizes writes into rowCache and the paints created above.
        loadSizes();
    }

    /**
     * Checks if the specified dictionary can be downloaded
     *
     * @param d The dictionary to be checked
     * @return Returns true if the dictionary can be downloaded, else false
     */
    private boolean canDownload(DictionaryData d) {
        Settings game = GameCatalog.getSelectedGame();
        // Only remote rows outside the "other" category offer a download.
        boolean displayDownload = !d.isOtherCategory(game.dictionaryVersion) &&
                d.getLocationType() == StorageLocation.Remote;

        return displayDownload;
    }

    /**
     * Checks if the specified dictionary can be deleted
     *
     * @param d The dictionary to be checked
     * @return Returns true if the dictionary can be deleted, else false
     */
    private boolean canRemove(DictionaryData d) {
        Settings game = GameCatalog.getSelectedGame();
        // The current dictionary is excluded by reference, not by equals.
        boolean displayRemove = !d.isOtherCategory(game.dictionaryVersion) &&
                d.getLocationType() != StorageLocation.Remote &&
                d != DictionaryManager.getInstance().getCurrentDictionary();    //cannot remove the current dictionary

        return displayRemove;
    }

    /**
     * Checks if the specified dictionary can be chosen for default search
     *
     * @param d The dictionary to be checked
     * @return Returns true if the dictionary can be chosen, else false
     */
    private boolean isSelectable(DictionaryData d) {
        Settings game = GameCatalog.getSelectedGame();
        // Rows outside the current region are always selectable, whatever their location.
        return !d.isSameRegion() || d.isOtherCategory(game.dictionaryVersion) || canDownload(d) || canRemove(d);
    }

    /**
     * Sets the language name of the dictionary
     *
     * @param d The dictionary for which the name is to be set
     */
    private void setRowLabel(DictionaryData d) {
        SearchRequest request = d.getSource();
        // The row's language comes from its source name; capitalization follows the game's
        // language.
        Language lang = LanguageManager.getInstance().getSpecFor(request.getName());

        Language game = LanguageManager.getInstance().getSpecFor(GameCatalog.title);

        d.setCapitalizedName(Platform.instance.getString(lang.languageId()), game);
    }

    /**
     * Initializes the required data objects for switching to the specified dictionary
     *
     * @param dict The dictionary to be loaded
     * @param download Indicates if the dictionary is to be downloaded if not already available locally
     * @param remote Selects how the loading progress refreshes the screen
     */
    private void switchDictionary(DictionaryData dict, boolean download, boolean remote) {

        // Kept so drawRow can hide the select button on the dictionary that was replaced.
        previousDictionary = DictionaryManager.getInstance().getCurrentDictionary();
        // The manager only records dict as pending; its current dictionary changes when a load
        // completes, so the early returns below leave the current dictionary as it was.
        DictionaryManager.getInstance().setPendingDictionary(dict);
        if (dict.getLocationType() == StorageLocation.SDCard) {
            if (previousDictionary != null) {
                previousDictionary.reset();
            }

            LanguageManager.getInstance().setLangCode(dict.getSource().getName());
            File file = dict.getFile();
            // A null file means the zip is not on the device yet; a later successful download
            // calls this method again with the SD-card location.
            if (file == null) {
                // dictionary not downloaded yet.
                if (download) {
                    requestDownload(dict, true);
                }
                return;
            }

            Handle source = PlatformHolder.platform.openFileHandle(file);

            if (null == source) {
                return;
            }
            downloadTask = new DictionaryLoader(source, this, LanguageManager.getInstance().getSpec());
        } else if (dict.getLocationType() == StorageLocation.BuiltIn) {
            Handle source = PlatformHolder.platform.openVersioned(GameCatalog.getSelectedGame().dictionaryFolder, dict.getTitle(), 0);
            if(DictionaryManager.getInstance().getCurrentDictionary() != null)
                DictionaryManager.getInstance().getCurrentDictionary().reset();

            LanguageManager.getInstance().setLangCode(dict.getSource().getName());
            downloadTask = new DictionaryLoader(source, this, LanguageManager.getInstance().getSpec());
        } else {
            if (download) {
                requestDownload(dict, true);
            }
            return;
        }

        if (progressDialog != null) {
            progressDialog.setMessage(PuzzleTheme.messageLoading);
        }


        // Reset before start so the inline bar does not show the previous load's percent.
        downloadProgress = 0;

        // remote=true makes progress redraw the whole screen instead of invalidating only this
        // view.
        downloadTask.setProgressCallback(new FetchCallback(this, remote));
        listener.onStop();
        downloadTask.start();
        // drawRow matches the row against pendingDictionary while downloadTask is set.
        pendingDictionary = dict;


    }

    @Override
    public void showError(int resourceId) {
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void onOpen() {
        // Components are (re)created on first open or when the configuration has changed
        if (!initialized || ConfigState.changed) {
            initComponents();
        }


        // The list is rebuilt from scratch on every open, so ranks and locations reflect the
        // current state.
        rows.clear();
        populateDictionaries();
        super.onOpen();

        refreshRows();
    }

    /**
     * Draws the specified row on the screen
     *
     * @param g     Graphics to be used in drawing
     * @param index The row to be drawn
     * @param y     The vertical position at which the row is to be drawn
     */
    @Override
    public void drawRow(Canvas g, int index, int y) {
        DictionaryData d = (DictionaryData) rows.get(index);
        if (d.getName() != null) {
            // header row
            g.drawRect(left, y, width, headerHeight, headerPaint);
            g.drawText(d.getName(), left + 5, y + headerHeight / 2, namePaint);

        } else {
            // Row 1 gets the larger sizePaint font and no button or progress bar.
            if (index == 1) {
                // the current dictionary row
                g.drawText(d.getLocalizedName(), left + 5, y + rowHeight / 2, sizePaint);
            } else {
                g.drawText(d.getLocalizedName(), left + 5, y + rowSpacing + rowHeight / 2, namePaint);

                // If the dictionary is being downloaded, don't display the download button, instead show only progress
                if ((downloadTask != null && d == pendingDictionary) || d.isComplete() == true) {
                    // A download reports through the row's level; a local load reports through
                    // downloadProgress.
                    int percent = d.isComplete() ? d.getLevel() : downloadProgress;
                    drawProgress(g, y, percent);
                }
                else if (isSelectable(d)) {


                    if ((downloadTask != null) && (index == 1)) {
                        Settings game = GameCatalog.getSelectedGame();
                        if (!d.isOtherCategory(game.dictionaryVersion) && (!canDownload(d) && !canRemove(d)))
                            return;
                    }
                    int hint = canDownload(d) ? LanguageIds.labelDownload : LanguageIds.labelSelect;


                    // Nothing is drawn for the dictionary that was current before the last switch.
                    if (hint == LanguageIds.labelSelect && previousDictionary == d)
                        ; // not draw anything
                    else {
                        SearchRequest r = d.getSource();

                        if (hint != LanguageIds.labelSelect) {
                            // Size is shown in whole kilobytes with integer division: 2,500,000
                            // bytes gives "2441K".
                            String s = Platform.instance.getString(LanguageIds.labelDownload) + "      " + Platform.instance.getString(LanguageIds.labelSize) + ": " + r.getSize() / 1024 + "K";
                            statusWidget.setText(s);
                        } else {
                            statusWidget.setTextResId(hint);
                        }


                        statusWidget.setLocation(left + textX, y + rowSpacing + rowPadding);
                        statusWidget.draw(g);
                    }
                }

            }


        }
    }

    @Override
    public void onRowClick(int index, int x, int y) {

        System.out.println("DictionaryListView processClick: Row " + index + "  x: " + x + " y: " + y);

        DictionaryData d = (DictionaryData) rows.get(index);


        // isComplete() is true while this row is downloading.
        if (downloadTask != null || d.isComplete()) {
            System.out.println("Ignoring all clicks until dictionary reading/downloading is complete");
            return;
        }


        if (d.getName() == null && isSelectable(d)) {
            int top = getRowHeight(index) - rowHeight;

            if (canRemove(d) && canDownload(d)) {
                // Find the selected button on the action menu
                actionMenu.setLocation(0, top);

                // The menu has two entries, matching the two actions below.
                int i = actionMenu.indexAt(x, y);
                if (i == 0) {
                    switchDictionary(d, false, false) ;
                } else if (i == 1) {
                    requestDownload(d, false);
                }
            } else {
                statusWidget.setLocation(textX, top + rowPadding);
                if (statusWidget.contains(x, y)) {
                    if (canRemove(d) ) {
                        switchDictionary(d, false, false);
                    } else if (canDownload(d)) {
                        requestDownload(d, false);
                    }
                }
            }
        }


    }

    @Override
    public int getRowHeight(int index) {
        if (((DictionaryData) rows.get(index)).getName() != null) {
            return headerHeight;
        }

        // Content rows have spacing above and below: a 60 px row with 4 px spacing is 68 px tall.
        return rowHeight + rowSpacing * 2;

    }

    @Override
    public void logMessage(int id, String fileName, int status, Object context) {
        System.out.println("Remote Fetch: Fetch of file " + fileName + " completed. Status: " + status);
        final DictionarySource source = (DictionarySource) context;

        // Only task id 1, started by startFetch, is handled.
        if (id == 1) {

            // Status 1 means the file was saved; any other value counts as a failure and moves to
            // the next server.
            if (status == 1) {
                // Dictionary has been successfully downloaded
                Platform.instance.getTaskRunner().run(new Runnable() {
                    @Override
                    public void run() {

                        DictionarySource m = source;
                        DictionaryData ld = m.getDictionary();
                        // Clears the busy mark set in requestDownload and records the file as
                        // local, so a later switch reads it from the SD card.
                        ld.setComplete(false);
                        ld.setLocation(StorageLocation.SDCard);
                        ld.setDirectory(new File(fileName));
                        // remote is passed as isBuiltIn(), choosing how load progress refreshes
                        // the screen.
                        if (ld.isSameRegion() || m.isBuiltIn()) // don't switch to other languages
                        {
                            switchDictionary(ld, false, m.isBuiltIn());
                        }
                        repaint();
                        Events.Tracker.handleViewInvalidated(DictionaryListView.this);
                    }
                });
            } else {

                int next = source.getAttempt() + 1;

                // Each failure moves to the next server; once every URL has been tried, the
                // language change is reported as failed.
                if (next < ServerUrls.getServerUrlCount()) {
                    System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location", ServerUrls.getServerUrl(source.getAttempt())));
                    source.setAttempt(next);
                    startFetch(source);
                    return;
                } else {

                    System.out.println("Can not fetch dictionary from any sites");

                    uiRunner.run(new Runnable() {
                        @Override
                        public void run() {

                            // The pending language change is reported as failed, and the busy mark
                            // is cleared so the row can be tapped again.
                            app.games.LanguageManager.getInstance().finishLanguageChange(false);

                            System.out.println(Platform.instance.getString(PuzzleTheme.errorNoSites));
                            Events.Tracker.showToast(Platform.instance.getString(PuzzleTheme.errorNoSites));
                            downloadTask = null;
                            DictionarySource m = source;
                            DictionaryData ld = m.getDictionary();
                            ld.setComplete(false);


                            Events.Tracker.scheduleRedraw();
                        }
                    });
                }
            }
        }


    }

    /**
     * Handles the post processing required after the dictionary is loaded
     */
    @Override
    public void onLoaded() {

        // Cleared first so clicks and buttons come back even if navigation below fails.
        downloadTask = null;


        PreferencesManager.getInstance().getPreferences().putBoolean(BaseSettingsFragment.getVersion() + "has_switched_dictionary", true);
        GameCatalog.rated = true;

        // Null when the load finished without a selection from this view; only navigation state is
        // reset then.
        if (pendingDictionary != null) {
            app.games.LanguageManager.getInstance().finishLanguageChange(true);

            // Persisting the selection lets the same dictionary be chosen again later.
            DictionarySelection selection = new DictionarySelection(pendingDictionary.getSource().getName(), pendingDictionary.getLocationType());
            DictionaryPreferences.getInstance().saveSelection(selection);


            DictionaryData sel = DictionaryManager.getInstance().getCurrentDictionary();

            pendingDictionary = null;
            listener.onItemSelected(sel, true);
            // Set by switchToLanguage: after the load, leave for the game view, or for the
            // settings screen's parent in CJK games when one exists. Otherwise return to settings.
            if (switchOnClose) {
                if (CharClassifier.isCjkLanguage(GameCatalog.getLastGame().language)) {
                    BasePage settingsScreen = Events.Tracker.getGameView().getSettingsScreen();
                    if (settingsScreen != null && settingsScreen.getParentScreen() != null) {
                        // if we have a settings screen setup for a parent;
                        Events.Tracker.showScreen(settingsScreen.getParentScreen());
                    } else {
                        Events.Tracker.showScreen(Events.Tracker.getGameView());
                    }
                } else {
                    Events.Tracker.showScreen(Events.Tracker.getGameView());
                }
            } else {
                Events.Tracker.showScreen(((BaseGameView) Events.Tracker.getGameView()).getSettingsScreen());
            }

        }
        // Reset on every completion so a later manual switch does not navigate away.
        switchOnClose = false;
    }

    @Override
    public void onLoadFailed() {

        app.games.LanguageManager.getInstance().finishLanguageChange(false);

        Events.Tracker.showMessage(PuzzleTheme.errorNoSites);

        // Falls back to the first built-in dictionary; the list must not be empty or get(0)
        // throws.
        DictionaryData dd = (DictionaryData) dictionaryManager.getBuiltInDictionaries().get(0);
        switchDictionary(dd, false, false);
        switchOnClose = false;
    }


    /**
     * Recalculates the layout of the rows for the new size.
     *
     * @param width  The available display width
     * @param height The available display height
     */
    @Override
    public void onResize(int width, int height) {
        // Sizes are reloaded before super.onResize so the base class lays out with the new row
        // heights; initComponents below calls loadSizes again.
        if (ConfigState.changed == true) {
            loadSizes();
        }
        super.onResize(width, height);
        if (ConfigState.changed == true) {
            initComponents();
            repaint();
        }

        actionMenu.setSize(width, rowHeight);
        int max = 0;


        Iterator<DictionaryData> i = rows.iterator();
        while (i.hasNext()) {
            DictionaryData row = i.next();
            // Header rows are measured too, so textX clears the widest label of any row.
            max = Math.max(max, namePaint.measureText(row.getLocalizedName()));

        }

        // The button column starts right after the widest name: width 480, widest 150, margin 18
        // gives textX 168 and a 294 px button.
        textX = max + margin;
        int l = width - textX - margin;
        int h = (int) (rowHeight * 0.8);
        // Centers the 80% high button vertically: rowHeight 60 gives h 48 and padding 6.
        rowPadding = (rowHeight - h) / 2;
        statusWidget.setSize(l, h);

    }


    @Override
    public void logEvent(final int id, final int percentDone, Object context) {
        System.out.println("Remote Fetch: Fetch for task " + id + " " + percentDone + " % complete");
        final DictionarySource source = (DictionarySource) context;


        if (id == 1) {
            // The level is written on the reporting thread; only the redraw is posted to the task
            // runner.
            source.getDictionary().setLevel(percentDone);

            Platform.instance.getTaskRunner().run(new Runnable() {
                @Override
                public void run() {

                    if (progressDialog != null) {
                        progressDialog.setPercent(percentDone);
                    }

                    if (progressDialog != null) {
                        Events.Tracker.scheduleRedraw();
                    } else {
                        Events.Tracker.handleViewInvalidated(DictionaryListView.this);
                    }

                }
            });
        }


    }

    @Override
    public void onDownloadNeeded(String dictionary, String word, Object context) {
    }

    /**
     * Picks the first row whose collator title equals the language; if none matches, nothing
     * happens.
     */
    public void switchToLanguage(String language){

        // find the dictionary for the language
        for(DictionaryData dd : (ArrayList<DictionaryData>)rows){
            if(dd.getCollator() != null && dd.getCollator().getLanguageCode().equals(language)){
                // A progress panel is created only when none is shown; FetchProgressRunnable
                // closes it at 100%.
                if (progressDialog == null) {
                    progressDialog = new ProgressPanel(Events.Tracker.getGameView(), false);
                    Events.Tracker.showPopupOverlay(progressDialog);
                }
                switchOnClose = true;

                switchDictionary(dd, true, true);
                break;
            }
        }
    }


}
