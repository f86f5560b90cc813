/*
 * Lists the locally stored dictionaries that are outside the current region in a grid that shows
 * each one's size in megabytes and a trash icon, under a selectable title panel. A static factory,
 * added to PackEntry at most once, builds the view in apply and fills the grid in isActive, so
 * apply must run before isActive. Rows come from DictionaryItemBuilder. The trash icon removes an
 * SD-card file and resets that row's size to zero.
 */
package dictionary.view;

import ads.core.LanguageIds;
import ads.core.Platform;

import app.dictionary2.DictionaryData;
import app.dictionary2.DictionaryManager;
import app.dictionary2.StorageLocation;
import app.game.Transformer;
import app.graphics.Align;
import app.list.IconCell;
import app.grid.DataGrid;
import app.list.RowActionListener;
import app.grid.GridHeader;
import app.grid.GridRow;
import app.paging.Layout;
import app.storage.StorageInfo;
import app.supporter.PackEntry;
import app.theme.PuzzleTheme;
import app.ui.LinksPanel;
import app.ui.Widget;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class DictionarySizeView extends Layout {
    private DictionaryItemBuilder itemBuilder;
    private DataGrid listView;
    /**
     * Static, so the factory is added to PackEntry only once per process, however many views are
     * built.
     */
    private static boolean factoryRegistered;
    private LinksPanel scrollPane;

    private StorageInfo dictionaryFolder;

    /**
     * Replaced on each apply call, so isActive always fills the most recently created view.
     */
    private static DictionarySizeView currentInstance;

    private static class DictionaryViewFactory implements Transformer {
        @Override
        public Widget apply(Widget arg) {
            currentInstance = new DictionarySizeView(arg);
            return currentInstance;
        }

        @Override
        public boolean isActive() {
            // Reports false when no dictionary outside the current region exists, and the view is
            // then disabled.
            return currentInstance.populateSizeList();
        }
    }

    public DictionarySizeView(Widget w) {
        super(w, true);
        scrollPane = new LinksPanel(this);
        scrollPane.setSelectable(true);
        addChild(scrollPane, 10, 1);
        listView = new DataGrid(w);
        listView.setColumnSpacing(3);
        addChild(listView, 90, 1);
        dictionaryFolder = new StorageInfo("Dictionaries");
        itemBuilder = new DictionaryItemBuilder(dictionaryFolder);
    }

    public static void registerFactory() {
        if (!factoryRegistered) {
            PackEntry.addFactory(new DictionaryViewFactory());
            factoryRegistered = true;
        }
    }

    public boolean populateSizeList() {

        scrollPane.setTitle(Platform.instance.getString(PuzzleTheme.titleDictionaries));

        ArrayList cols = new ArrayList();
        DataGrid.addColumn(cols, PuzzleTheme.labelName, Align.LEFT, null, 0);
        DataGrid.addColumn(cols, LanguageIds.labelSize, Align.RIGHT, null, 0);
        DataGrid.addColumn(cols, LanguageIds.labelDelete, Align.LEFT, null, 0);

        GridHeader m = new GridHeader(cols);
        // The size column is aligned to the right so the formatted megabyte values line up.
        m.setRightAligned(new int[]{LanguageIds.labelSize});

        // The trash cell calls SdCardDeleteListener, which casts the row data to DictionaryData,
        // so the delete column must hold the dictionary object set below.
        IconCell c = new IconCell("base/trash.png", new SdCardDeleteListener());
        m.setIconColumn(LanguageIds.labelDelete, c);
        listView.setHeader(m);



        ArrayList rows = new ArrayList();
        DictionaryManager dictManager = DictionaryManager.getInstance();

        itemBuilder.loadDictionaries(rows, dictManager);


        // only dictionaries outside the current region are listed

        int count = 0;

        // First pass only counts rows so the array has an exact size. The second loop must use the
        // same isSameRegion filter, or the array would have empty slots or overflow.
        for (DictionaryData d : (ArrayList<DictionaryData>) rows) {
            if (d.isSameRegion())
                continue;
            count++;
        }

        if (count == 0) {
            setEnabled(false);
            return false;
        }
        setEnabled(true);

        GridRow[] tableRows = new GridRow[count];

        int i = 0;
        NumberFormat f = new DecimalFormat("0.00");

        for (DictionaryData d : (ArrayList<DictionaryData>) rows) {
            if (d.isSameRegion())
                continue;

            GridRow row = new GridRow(listView);

            tableRows[i++] = row;

            row.setCell(PuzzleTheme.labelName, d.getLocalizedName());
            // Bytes are divided by 1048576. For example, 3670016 bytes gives 3.5, shown as "3.50
            // MB", and the raw double is passed along with the text.
            double size = (double) d.getSource().getSize() / (1024 * 1024);
            String s = f.format(size) + " MB";
            row.setCell(LanguageIds.labelSize, s, size);
            row.setCell(LanguageIds.labelDelete, "", d);
        }

        listView.setRows(tableRows);

        listView.setSelection(1, false);
        listView.refresh();
        return true;
    }

    private class SdCardDeleteListener implements RowActionListener {

        @Override
        public void onRowAction(GridRow row, int columnIndex, int rowIndex, Object data) {
            DictionaryData d = (DictionaryData) data;
            // Only SD-card dictionaries have a file to delete, so clicks on built-in or remote
            // rows do nothing. The row stays in the grid and shows 0.00 MB.
            if (d.getLocationType() == StorageLocation.SDCard) {
                itemBuilder.deleteLocalFile(d);
                row.setCell(LanguageIds.labelSize, "0.00 MB", 0.0);
            }
        }


    }

}
