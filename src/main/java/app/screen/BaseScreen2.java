/*
 * Abstract base for screens that carry side content next to their own: a ScreenWrapper for this
 * screen and the engine's shared toggle button, placed into a caller's layout by attachLayout.
 * Nothing is placed until the game catalog cache is ready, and never on a small phone. After that,
 * refreshLayout decides which of the two carriers shows the content, and whether the result is
 * shown at all. If the visible state changed it asks for a full refresh, otherwise it only
 * invalidates this view. Registered Animatables are resumed in onShow and paused in onHide. Titles
 * get the last game's id as a prefix.
 */
package app.screen;

import ads.core.Config;
import ads.core.Engine;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.ToggleButton;
import ads.core.Focusable;
import app.games.GameCatalog;
import app.graphics.Canvas;
import app.graphics.KeyCode;
import app.game.SettingsItem;
import app.links.Animatable;
import app.links.ScreenWrapper;
import app.paging.Layout;
import app.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseScreen2 extends Widget implements Focusable 
{
    /**
     * Title as setTitle stored it, including the last game's id prefix if a last game was known at
     * that moment.
     */
    private String title;
    /**
     * Animatables that onShow resumes and onHide pauses, in insertion order; a duplicate is kept
     * and toggled once per entry, and removeListener drops only its first occurrence.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Set true by attachContent and never cleared in this class; until then refreshIfReady,
     * refreshLayout and isShowingOverlay treat the screen as having no side content.
     */
    private boolean layoutReady;
    private OsType platform;

    public BaseScreen2(String title) 
    {
        super(null);
        setTitle(title);
    }

    /**
     * Reached only through attachLayout's guard. It adds the wrapper first, then the toggle button
     * sized from the config (the alt size when bgAlt), and then registers this screen with the
     * platform. On iOS the width passed to the toggle is -1; other systems get the theme value.
     */
    private void attachContent(Layout layout, boolean bgAlt) 
    {
        platform = Platform.instance.getOsType();
        layoutReady = true;
        Engine engine = Platform.instance.getEngine();
        ScreenWrapper wrapper = ScreenWrapper.of(this);
        wrapper.prepare();
        ToggleButton toggle = engine.getToggleButton();
        layout.addChild(wrapper, -1, 2);
        Config config = Platform.instance.getConfig();
        int toggleSize = config.dpToPx(bgAlt ? config.altToggleSize : config.toggleSize);
        if (bgAlt) 
        {
            toggle.setPortraitWidth(platform != OsType.IOS ? config.altToggleTheme : -1);
        } 
        else 
        {
            toggle.setLandscapeWidth(platform != OsType.IOS ? config.toggleTheme : -1);
        }
        layout.addChild(toggle, toggleSize, 2);
        Platform.instance.attachScreen(this);
    }

    @Override
    public void onShow() 
    {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) 
        {
            ((Animatable) it.next()).setPaused(false);
        }
    }

    @Override
    public void onHide() 
    {
        refreshLayout();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) 
        {
            ((Animatable) it.next()).setPaused(true);
        }
    }

    /**
     * The clip covers only the widget's rectangle while super.draw runs, and it is restored
     * afterwards so that later drawing on the canvas is not confined to it.
     */
    public void drawChild(Canvas canvas, Widget widget) 
    {
        canvas.clipRect(widget.getLeft(), widget.getTop(), widget.getWidth2(), widget.getHeight());
        super.draw(canvas);
        canvas.restoreClip();
    }

    public void onEnter()
    {
    }

    /**
     * Called when the interface language changed, so the screen can set its texts again.
     */
    public void updateTexts()
    {
    }

    public void onExit()
    {
    }

    public boolean onKey(KeyCode keyCode) 
    {
        return false;
    }

    @Override
    public void setSize(int width, int height) 
    {
        super.setSize(width, height);
        // Refreshes only while the engine reports a resize, so ordinary size assignments do not
        // start a layout pass.
        if (Platform.instance.getEngine().isResizing()) 
        {
            refreshLayout();
        }
    }

    public void attachLayout(Layout layout, boolean bgAlt) 
    {
        Config config = Platform.instance.getConfig();
        // Returns before attaching anything when the catalog cache is not ready or the device is a
        // small phone; layoutReady then stays false.
        if (!GameCatalog.cacheReady || config.screenType == Config.DeviceSize.SMALL_PHONE) 
        {
            return;
        }
        attachContent(layout, bgAlt);
    }

    public void addListener(Animatable animatable) 
    {
        this.listeners.add(animatable);
    }

    public void removeListener(Animatable animatable) 
    {
        this.listeners.remove(animatable);
    }

    public void refreshIfReady() 
    {
        if (!GameCatalog.cacheReady || !this.layoutReady) 
        {
            return;
        }
        refreshLayout();
    }

    protected void refreshLayout() 
    {
        boolean visible;
        // Only the screen tracked as current updates the wrapper and the shared toggle button; any
        // other screen returns before touching them.
        if (Events.Tracker.getCurrentScreen() != this) 
        {
            return;
        }
        Engine engine = Platform.instance.getEngine();
        ScreenWrapper wrapper = ScreenWrapper.of(this);
        wrapper.update();
        ToggleButton toggle = engine.getToggleButton();
        // Content is visible only when the layout is attached, the sidebar is not hidden and the
        // cache is ready. A hidden overlay then forces it off even if all three hold.
        if (layoutReady && !isSidebarHidden() && GameCatalog.cacheReady) 
        {
            visible = true;
        } 
        else 
        {
            visible = false;
        }
        if (isOverlayHidden()) 
        {
            visible = false;
        }
        // Either the wrapper or the toggle button carries the content; remember the previous state
        boolean wasVisible;
        // && binds tighter than ||, so the wrapper carries the content either on a compact engine
        // without a wide config or when the wrapper accepts the current orientation. In either
        // case the toggle is disabled; in every other case the wrapper is hidden and the toggle
        // carries it.
        if (engine.isCompact() && !Platform.instance.getConfig().isWide() || wrapper.acceptsOrientation(isPortrait())) 
        {
            wasVisible = wrapper.isShown();
            wrapper.setShown(visible);
            toggle.setEnabled(false);
        } 
        else 
        {
            wasVisible = toggle.isEnabled();
            wrapper.setShown(false);
            toggle.setEnabled(visible);
        }
        // Example: the wrapper was hidden and visible is now true, so the states differ and a full
        // refresh runs; when both match, only this view is invalidated.
        if (wasVisible == visible) 
        {
            Events.Tracker.invalidateView(this);
        } 
        else 
        {
            Events.Tracker.refresh();
        }
    }

    public boolean isPortrait() 
    {
        // A square screen, such as 800 by 800, counts as portrait.
        return this.height >= this.width;
    }

    protected boolean isSidebarHidden() 
    {
        return false;
    }

    protected boolean isOverlayHidden() 
    {
        return false;
    }

    /**
     * Wider than high; a square screen is portrait.
     */
    public boolean isLandscape()
    {
        return width > height;
    }

    public boolean isShowingOverlay() 
    {
        // Checks the cache and layoutReady before the wrapper is read, so an unattached screen
        // reports false.
        return GameCatalog.cacheReady && layoutReady && ScreenWrapper.of(this).isShown();
    }

    @Override
    public void onStateChanged(boolean gained) 
    {
        // Ignored unless this is the current screen; otherwise it forces a redraw, enables or
        // disables the wrapper to match gained, and refreshes everything.
        if (Events.Tracker.getCurrentScreen() != this) 
        {
            return;
        }
        Platform.instance.getEngine().setNeedsRedraw(true);
        ScreenWrapper.of(this).setEnabled(gained);
        Events.Tracker.refresh();
    }

    public String getTitle() 
    {
        return this.title;
    }

    public void setTitle(String title) 
    {
        // Prefix with the last game's id when one is known
        if (GameCatalog.getLastGame() != null) 
        {
            this.title = GameCatalog.getLastGame().id + "_" + title;
            return;
        }
        this.title = title;
    }

    /**
     * The settings entry the settings list opens for this screen; null when it has none.
     */
    public SettingsItem getDisplayItem()
    {
        return null;
    }
}
