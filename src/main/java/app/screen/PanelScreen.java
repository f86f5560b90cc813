/*
 * A screen whose root layout is a column. It holds an optional bar (back button, wrapping title
 * label, optional secondary button and menu), an optional trailing widget, an optional separator,
 * the current panel and an optional keyboard view. The first setCurrentPanel builds that column
 * from whatever was configured beforehand; later calls only swap the panel in place. Titles set
 * with a subtitle can be kept in a history that goBack pops before it leaves for the parent
 * screen. Touches go to a popup if there is one, and otherwise to the layout. Bar icons are loaded
 * during layout at 90% of the bar height and drawn over the layout.
 */
package app.screen;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.games.TutorialOverlay;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.KeyCode;
import app.graphics.TouchEvent;
import keyboard.FocusListener;
import keyboard.KeyboardView;
import app.paging.Layout;
import app.supporter.SettingsListView;
import app.supporter.SwipeScreen;
import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.ScaledImage;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.WordLabel;
import app.ui.Widget;

import java.util.ArrayList;

public class PanelScreen extends BasePage implements FocusListener
{
    /**
     * Earlier titles used as a stack: pushTitle appends, and goBack removes from the end.
     */
    private ArrayList history = new ArrayList();

    protected Widget trailingButton;
    /**
     * Passed as the size argument when the trailing widget is added to the column.
     */
    private int trailingAlign;
    protected Separator highlight;

    protected Widget currentPanel;
    private String currentTitle;

    private KeyboardView overlay;
    protected TextButton menuBar;
    private TutorialOverlay popup;
    /**
     * Only while this is set does pushTitle save the previous title to the history.
     */
    private boolean recordHistory;
    private String iconPath;
    private String secondaryIconPath;
    private Image icon;
    private Image secondaryIcon;
    private Layout rootLayout = new Layout(this, true);
    protected WordLabel titleLabel;
    private Layout buttonRow;
    private ScaledImage backButton;
    private ScaledImage secondaryButton;
    protected Widget bottomBar;
    /**
     * Size arguments for the keyboard view in portrait and in landscape; the constructor sets them
     * by device size, and addBottomPanel replaces both.
     */
    private int normalOffset;
    private int landscapeOffset;

    public PanelScreen(String title, BaseScreen2 parent)
    {
        this(title, parent, null, true);
    }

    public PanelScreen(String title, BaseScreen2 parent, String secondaryIconPath)
    {
        this(title, parent, secondaryIconPath, true);
    }

    public PanelScreen(String title, BaseScreen2 parent, boolean hasBottomBar)
    {
        this(title, parent, null, hasBottomBar);
    }

    private PanelScreen(String title, BaseScreen2 parent, String secondaryIconPath, boolean hasBottomBar)
    {
        super(title, parent);
        Config config = Platform.instance.getConfig();
        // Without the bar, titleLabel, buttonRow and backButton stay null. The title setters,
        // goBack with a non-empty history, createMenu and layoutBottom all use them, so they need
        // a screen built with the bar.
        if (hasBottomBar)
        {
            titleLabel = new WordLabel(this);
            titleLabel.setWrapText(true);

            buttonRow = new Layout(this, false);
            buttonRow.setBackground(Colors.barColor);

            Config barConfig = Platform.instance.getConfig();
            backButton = new ScaledImage(this, "base/back.png");
            backButton.setRing(0, barConfig.getFontScale(), null, null);
            backButton.setRingEnabled(false);
            backButton.setBackground(Colors.barColor);

            backButton.setListener(new Visitable()
            {
                @Override
                public void onClick(ClickableWidget sender)
                {
                    PanelScreen.this.onPrimaryAction();
                }
            });
            // Back is enabled only when there is a parent; setParent keeps this in step when the
            // parent changes.
            backButton.setEnabled(parent != null);

            // The bar height is used as the button's size, so the back button gets the same extent
            // as the bar.
            buttonRow.addChild(backButton, getBottomBarHeight(), 2);
            buttonRow.addChild(titleLabel, 100, 1);

            if (secondaryIconPath != null)
            {
                int size = barConfig.dpToPx(2);
                secondaryButton = new ScaledImage(this, secondaryIconPath);
                secondaryButton.setRing(0, size, Colors.barColor, Colors.barColor);
                secondaryButton.setListener(new Visitable()
                {
                    @Override
                    public void onClick(ClickableWidget sender)
                    {
                        PanelScreen.this.onSecondaryPressed();
                    }
                });
                buttonRow.addChild(secondaryButton, getBottomBarHeight(), 2);
            }

            bottomBar = buttonRow;
        }
        // Both offsets are 100 on a large tablet and 70 otherwise.
        normalOffset = config.screenType == Config.DeviceSize.LARGE_TABLET ? 100 : 70;
        landscapeOffset = config.screenType == Config.DeviceSize.LARGE_TABLET ? 100 : 70;
    }

    private void pushTitle(String title)
    {
        // The outgoing title is saved only when history recording is on and a title was already
        // set; the first title of an empty screen is never pushed.
        if (recordHistory && currentTitle != null)
        {
            history.add(currentTitle);
        }
        currentTitle = title;
    }

    @Override
    public void setParent(BaseScreen2 parent)
    {
        super.setParent(parent);
        Widget widget = backButton;
        if (widget != null)
        {
            widget.setEnabled(parent != null);
        }
    }

    protected void onMenuPressed()
    {
    }

    public void attach()
    {
        // Attaches side content next to the whole column, using the alt toggle size and the
        // portrait width.
        attachLayout(rootLayout, true);
    }

    public void layoutBottom()
    {
        int size = getBottomBarHeight();
        // Attaches side content into the bar row itself, using the normal toggle size and the
        // landscape width.
        attachLayout(buttonRow, false);
    }

    public void clearTitle()
    {
        WordLabel wordLabel = titleLabel;
        // A title given by string id (setTitleStyle) is the screen's own and stays for its next
        // visit; only the texts shown in its place are cleared.
        if (wordLabel != null && wordLabel.getResourceId() == 0)
        {
            wordLabel.setText(null);
        }
        // With the history emptied, the next goBack goes straight to the parent screen.
        currentTitle = null;
        history.clear();
    }

    public Widget getCurrentPanel()
    {
        return currentPanel;
    }

    public final int getBottomBarHeight()
    {
        return Platform.instance.getConfig().getTopPanelHeight();
    }

    public TutorialOverlay getPopup()
    {
        return popup;
    }

    public void createMenu(int resourceId)
    {
        // Builds the menu only once; later calls, even with another resource id, keep the first
        // menu. The menu starts disabled and sits between two separators inside the bar row.
        if (menuBar == null)
        {
            Layout menuLayout = new Layout(buttonRow, true);
            
            Config config = Platform.instance.getConfig();
            menuLayout.setMargin(config.dpToPx(2));

            menuBar = new TextButton(menuLayout, resourceId);
            menuBar.setWrapEnabled(true);
            menuBar.setEnabled(false);

            menuLayout.addChild(new Separator(menuLayout), 2, 2);
            menuLayout.addChild(menuBar, 130, 1);
            menuLayout.addChild(new Separator(menuLayout), 3, 2);
            buttonRow.addChild(menuLayout, 100, 2);

            menuBar.setBackground(Colors.barColor);
            menuBar.setStyle(FrameStyle.EDGED);

            menuBar.setListener(new Visitable() 
            {
                @Override
                public void onClick(ClickableWidget widget) 
                {
                    PanelScreen.this.onMenuPressed();
                }
            });
        }
    }

    protected void onSecondaryPressed() 
    {
    }

    /**
     * The back button in the bar: steps back through the title history, then to the parent
     * screen. Subclasses with their own inner views override it.
     */
    protected void onPrimaryAction()
    {
        goBack();
    }

    public void setCurrentPanel(Widget panel)
    {
        int bottomBarHeight = getBottomBarHeight();

        Widget oldPanel = currentPanel;
        // The old panel is swapped in place, and its parent link is cleared before currentPanel is
        // reassigned.
        if (oldPanel != null)
        {
            rootLayout.replace(oldPanel, panel);
            currentPanel.setParent(null);
        }
        else
        {
            // First panel: build the full column around it
            Widget bar = bottomBar;
            if (bar != null)
            {
                rootLayout.addChild(bar, bottomBarHeight, 2);
            }

            Widget trailing = trailingButton;
            if (trailing != null)
            {
                rootLayout.addChild(trailing, trailingAlign, 2);
            }

            // The separator goes in only if there is a bar or a trailing widget above the panel
            // for it to divide.
            if (trailingButton != null || bottomBar != null)
            {
                Separator separator = highlight;
                if (separator != null)
                {
                    rootLayout.addChild(separator, 1, 2);
                }
            }

            // Anything set by setHeader, setHighlight or addBottomPanel after this first call is
            // never inserted into the column, because later calls only replace the panel.
            rootLayout.addChild(panel, 100, 1);

            KeyboardView keyboardView = overlay;
            if (keyboardView != null)
            {
                rootLayout.addChild(keyboardView, normalOffset, 1);
            }
        }
        currentPanel = panel;
        panel.setParent(this);
    }

    public void setBackButtonHidden(boolean hidden)
    {
        backButton.setEnabled(!hidden);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Icons and the popup are drawn after the layout so they sit on top of it, with the popup
        // last.
        rootLayout.draw(canvas);

        int marginNeeded;
        if (icon != null)
        {
            // The icon is centred vertically in the bar: with a bar 60 high and an icon 54 high
            // the margin is 3, so it is drawn 3 in from the title label's left and 3 below the
            // top.
            marginNeeded = (bottomBar.getHeight() - icon.getHeight()) / 2;
            canvas.drawImage(icon, titleLabel.getLeft() + marginNeeded, top + marginNeeded);
        }

        if (secondaryIcon != null)
        {
            marginNeeded = (bottomBar.getHeight() - secondaryIcon.getHeight()) / 2;
            Image secondary = secondaryIcon;
            // Right-aligned: the icon's height is used as its width, which holds because
            // setLocation loads it square.
            canvas.drawImage(secondary, (left + width) - secondary.getHeight() - marginNeeded, top + marginNeeded);
        }

        TutorialOverlay statusOverlay = popup;
        if (statusOverlay != null)
        {
            statusOverlay.draw(canvas);
        }
    }

    public void setSecondaryButtonVisible(boolean visible)
    {
        secondaryButton.setEnabled(visible);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        Widget widget = currentPanel;
        if (widget != null)
        {
            widget.onShow();
        }
    }

    public void setIconPath(String path)
    {
        iconPath = path;
        // Clearing the image makes the next setLocation load the new path.
        icon = null;
    }

    public final void setHighlight(boolean enabled)
    {
        if (enabled)
        {
            // A new separator is made on each enabling call; it must be set before the first
            // setCurrentPanel to appear.
            highlight = new Separator(this);
            highlight.setBackground(Colors.separator);
        }
        else
        {
            highlight = null;
        }
    }

    @Override
    public void onHide()
    {
        super.onHide();
        Widget widget = currentPanel;
        if (widget != null)
        {
            // The panel hides first and then dispatches what is pending, before the refresh and
            // cache steps below run.
            widget.onHide();
            widget.dispatchPending();
        }

        // The screen manager shows a screen with onHide (resumeView): a swipe panel refreshes and
        // a settings list drops its bitmap cache each time the screen is shown, after the panel's
        // own onHide.
        Widget activePanel = currentPanel;
        if (activePanel instanceof SwipeScreen)
        {
            ((SwipeScreen) activePanel).refreshContent();
        }
        
        Widget shownPanel = currentPanel;
        if (shownPanel instanceof SettingsListView)
        {
            ((SettingsListView) shownPanel).clearBitmapCache();
        }
    }

    public void showTitle(String title)
    {
        // Underscores become spaces, so "g1_Menu" shows as "g1 Menu"; unlike setTitleWithSubtitle,
        // nothing is pushed to the history.
        String displayTitle = title.replace("_", " ");
        titleLabel.setText(displayTitle);
        Events.Tracker.invalidateView(this);
    }

    public void setTitleStyle(int resourceId)
    {
        titleLabel.setResourceId(resourceId);
    }

    public void setTitleWithSubtitle(String title, String subtitle)
    {
        // The raw title, underscores included, becomes the current title and is what the history
        // stores.
        pushTitle(title);
        String formattedTitle = title.replace("_", " ");
        
        String labelText = formattedTitle;
        if (subtitle != null)
        {
            // Example: title "Level_2" with subtitle "easy" shows "Level 2 (easy)"; with a null
            // subtitle the label shows "Level 2".
            labelText = formattedTitle + " (" + subtitle + ")";
        }
        
        titleLabel.setText(labelText);
        Events.Tracker.invalidateView(this);
    }

    public void setHeader(Widget widget, int align)
    {
        // Only stored; setCurrentPanel adds it on its first call.
        trailingButton = widget;
        trailingAlign = align;
    }

    public void setPopup(TutorialOverlay statusOverlay)
    {
        popup = statusOverlay;
    }

    public void goBack()
    {
        // With an empty history, back leaves this screen for its parent.
        if (history.size() == 0)
        {
            super.goBack(); return;
        }
        ArrayList arrayList = history;
        // The most recent saved title becomes current and is shown as it was stored.
        currentTitle = (String) arrayList.remove(arrayList.size() - 1);
        titleLabel.setText(currentTitle);
        Events.Tracker.invalidateView(this);
    }

    @Override
    public void setLocation(int width, int height)
    {
        super.setLocation(width, height);
        rootLayout.setLocation(width, height);
        if (iconPath != null) 
        {
            // The cast truncates: a bar 61 high gives 54.9, so the icon is 54. It is reloaded only
            // when it is missing or its height no longer matches.
            int iconSize = (int) (bottomBar.getHeight() * 0.9);
            Image image = icon;
            if (image == null || image.getHeight() != iconSize) 
            {
                icon = Platform.instance.loadImage(iconPath, iconSize, iconSize);
            }
        }
        
        if (secondaryIconPath != null) 
        {
            int secIconSize = (int) (bottomBar.getHeight() * 0.9);
            Image secondary = secondaryIcon;
            if (secondary == null || secondary.getHeight() != secIconSize) 
            {
                secondaryIcon = Platform.instance.loadImage(secondaryIconPath, secIconSize, secIconSize);
            }
        }
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        rootLayout.setSize(width, height);
        
        KeyboardView keyboardView = overlay;
        if (keyboardView != null) 
        {
            // A square screen gets the portrait offset, matching isPortrait.
            if (width > height) 
            {
                rootLayout.updateChild(keyboardView, landscapeOffset, 1);
            } 
            else 
            {
                rootLayout.updateChild(keyboardView, normalOffset, 1);
            }
        }
    }

    @Override
    public void onTouch(TouchEvent event)
    {
        // While a popup is set it takes every touch, and the layout receives none.
        if (getPopup() != null)
        {
            getPopup().onTouch(event);
            return;
        }
        rootLayout.onTouch(event);
        // On a modal screen the event is consumed after the layout has handled it, so it never
        // reaches the screens below.
        if (modal)
        {
            event.setConsumed(true);
        }
    }

    @Override
    public void deactivate()
    {
        if (overlay != null)
        {
            overlay.setEnabled(false);
        }
        Events.Tracker.invalidateView(this);
    }

    @Override
    public boolean onKey(KeyCode keyCode)
    {
        if (keyCode == KeyCode.BACK)
        {
            // Clearing runs before the superclass sees the key, so the title history is already
            // gone when the back key is handled.
            clearTitle();
        }
        return super.onKey(keyCode);
    }

    @Override
    public void activate()
    {
        if (overlay != null)
        {
            overlay.setEnabled(true);
        }
        Events.Tracker.invalidateView(this);
    }

    /**
     * A modal screen keeps every touch to itself: one that none of its parts used is used up here.
     */
    private boolean modal;

    public void setModal(boolean modal)
    {
        this.modal = modal;
    }

    /**
     * Shows the keyboard under the panel, sizeDp high in either orientation. Must come before the
     * first setCurrentPanel, which lays the column out.
     */
    public void addBottomPanel(KeyboardView keyboard, int sizeDp)
    {
        overlay = keyboard;
        normalOffset = sizeDp;
        landscapeOffset = sizeDp;
    }
}
