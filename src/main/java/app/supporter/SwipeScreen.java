package app.supporter;

import ads.core.Colors;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.BaseSetting;
import app.game.BaseSettingItem;
import app.game.BaseSettingsFragment;
import app.game.GroupedSettings;
import app.game.SettingsGroup;
import app.game.SettingsItem;
import app.game.SettingsOwner;
import app.game.ToggleSetting;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Paint;
import app.paging.PagedContainer;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.Visitable;
import app.ui.Widget;

import java.util.ArrayList;

/**
 * The settings panel: one row per setting of the game's settings tree, under the title of its
 * group, in a list that scrolls by drag. A row shows the setting's name and its current value; a
 * tap opens the list of values, switches an on/off setting, or runs an action item.
 */
public class SwipeScreen extends PagedContainer {

    private BaseSettingsFragment fragment;
    private PanelScreen panel;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint titlePaint;

    /**
     * Lists the settings of the screen manager's settings fragment.
     */
    public SwipeScreen(PanelScreen container) {
        // With a null fragment the source is looked up on every refresh, not fixed now.
        this(container, null);
    }

    /**
     * Lists the settings of the given fragment, or of the screen manager's when it is null.
     */
    public SwipeScreen(PanelScreen container, BaseSettingsFragment fragment) {
        super(container);
        this.fragment = fragment;
        // Value lists return to the container unless setPanel changes this.
        this.panel = container;
        labelPaint = createPaint(FontStyle.NORMAL, Align.LEFT);
        valuePaint = createPaint(FontStyle.NORMAL, Align.RIGHT);
        valuePaint.setColor(Colors.HIGHLIGHT);
        titlePaint = createPaint(FontStyle.BOLD, Align.LEFT);
        setBackground(Colors.background);
        setScrolling(true);
        // The list starts empty. Rows appear only once refreshContent is called.
        setItems(new ArrayList());
    }

    private static Paint createPaint(FontStyle style, Align align) {
        Paint paint = Platform.instance.createPaint();
        paint.setColor(Colors.text);
        paint.setFontStyle(style);
        paint.setAlign(align);
        paint.setVerticalAlign(Align.CENTER);
        return paint;
    }

    /**
     * The screen the panel lives in: value lists opened from a row return to it.
     */
    public void setPanel(PanelScreen panel) {
        this.panel = panel;
    }

    /**
     * Builds the rows again from the settings tree, so they show the current values.
     */
    public void refreshContent() {
        // Looked up per call, so a fragment that the screen manager gets later is still used.
        BaseSettingsFragment source = fragment != null ? fragment : Events.Tracker.getAppCallbacks();
        ArrayList rows = new ArrayList();
        // With no source or no tree, the rows are replaced by an empty list, not left as they
        // were.
        GroupedSettings tree = source != null ? source.createSettingsTree() : null;
        if (tree != null) {
            ArrayList groups = tree.getGroups();
            for (int i = 0; i < groups.size(); i++) {
                SettingsGroup group = (SettingsGroup) groups.get(i);
                // A group whose title id is 0 gets no header row, so its items run on under the
                // previous title.
                if (group.getTitleId() != 0) {
                    rows.add(new Row(null, group.getTitleId()));
                }
                ArrayList items = group.getItems();
                for (int j = 0; j < items.size(); j++) {
                    rows.add(new Row((SettingsItem) items.get(j), 0));
                }
            }
        }
        setItems(rows);
        // Width is 0 before the first layout. In that case the new rows get their size when the
        // list itself is sized.
        if (width > 0) {
            // Lays out the new rows at the list's current size and place.
            setSize(width, height);
            setLocation(left, top);
        }
        Events.Tracker.invalidateView(this);
    }

    /**
     * The text a row shows for the setting's current value.
     */
    public String getValueText(SettingsItem item) {
        SettingsOwner owner = item.getOwner();
        // An on/off setting shows the stored preference, falling back to the setting's checked
        // state.
        if (owner instanceof ToggleSetting) {
            boolean on = PreferencesHolder.isOn(item.getKey(), (ToggleSetting) owner);
            return Platform.instance.getString(on ? LanguageIds.YES_LABEL : LanguageIds.NO_LABEL);
        }
        if (owner instanceof BaseSettingItem) {
            return ((BaseSettingItem) owner).getTitle();
        }
        // Other settings show their own value. A null or empty value draws nothing.
        return item.getValue();
    }

    /**
     * What a tap on the setting's row does: opens the list of values, switches an on/off setting,
     * or runs an action item.
     */
    public void open(SettingsItem item) {
        SettingsOwner owner = item.getOwner();
        // An owner of none of these kinds makes the tap do nothing.
        if (owner instanceof BaseSetting) {
            SettingsListView.show(item, panel);
        } else if (owner instanceof ToggleSetting) {
            ((ToggleSetting) owner).toggle(item.getKey());
            // A switch may change which settings are listed (its listener rebuilds the group).
            refreshContent();
        } else if (owner instanceof BaseSettingItem) {
            ((BaseSettingItem) owner).onClick();
        }
    }

    /**
     * Reads an on/off setting as ToggleSetting.toggle stores it.
     */
    private static class PreferencesHolder {
        static boolean isOn(String key, ToggleSetting setting) {
            // This reads the same key that toggle writes. isChecked is only the default used when
            // nothing is stored yet.
            return app.game.PreferencesManager.getInstance().getPreferences().getBoolean(key, setting.isChecked());
        }
    }

    /**
     * One line of the list: a setting, or the title of a group when item is null.
     */
    private class Row extends ClickableWidget implements Visitable {
        private SettingsItem item;
        private int titleId;

        Row(SettingsItem item, int titleId) {
            super(SwipeScreen.this);
            this.item = item;
            this.titleId = titleId;
            // Header rows get no listener, so taps on them do nothing.
            if (item != null) {
                setListener(this);
            }
        }

        /**
         * Rows keep their own height whatever height the list gives them.
         */
        @Override
        public void setSize(int width, int height) {
            // Every row is as tall as the top panel from the config.
            super.setSize(width, Platform.instance.getConfig().getTopPanelHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            int pad = Platform.instance.getConfig().dpToPx(10);
            int middle = top + height / 2;
            if (item == null) {
                // Text sizes are fractions of the row height: titles 45%, labels 40%, values 35%.
                // A 100px row gives 45, 40 and 35.
                titlePaint.setTextSize(height * 45 / 100);
                canvas.drawText(Platform.instance.getString(titleId), left + pad, middle, titlePaint);
                return;
            }
            labelPaint.setTextSize(height * 40 / 100);
            valuePaint.setTextSize(height * 35 / 100);
            canvas.drawText(Platform.instance.getString(item.getDisplayId()), left + pad, middle, labelPaint);
            String value = getValueText(item);
            if (value != null && value.length() > 0) {
                // Drawn right-aligned at the right padding, opposite the left-aligned label.
                canvas.drawText(value, left + width - pad, middle, valuePaint);
            }
        }

        @Override
        public void onClick(ClickableWidget widget) {
            // item is never null here, because header rows never get this listener.
            open(item);
        }
    }
}
