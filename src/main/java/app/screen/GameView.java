/*
 * Abstract game screen with a portrait layout (leftPanel, topped by centerPanel once layoutCenter
 * runs) and a landscape layout (rightPanel holding leftPanel2 with the back button, hud and
 * rightPanel2), plus a popup main menu and settings and help screens that are built lazily and
 * reused. initScreen must run first, since it creates the panels and loads metrics and
 * preferences; buildMenu must precede buildLayout, whose bars hold the menu button. enterScreen
 * starts a tutorial overlay from createGame that takes drawing, layout and BACK until
 * resetAndReturn clears it and returns to the saved screen.
 */
package app.screen;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;

import app.game.BaseSettingsFragment;
import app.game.Preferences;
import app.game.PreferencesManager;
import app.game.SettingsItem;

import app.games.GameCatalog;
import app.games.Listener;
import app.games.Settings;
import app.games.TutorialOverlay;

import app.links.ScreenWrapper;

import app.paging.Layout;
import app.paging.TabBar;

import app.promo.PromoLayout;

import app.supporter.BecomeSupporterScreen;
import app.supporter.GameHud;
import app.supporter.SwipeScreen;

import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.ScaledImage;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;

import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.KeyCode;

import java.util.ArrayList;
import java.util.Random;

public abstract class GameView extends BaseScreen {
	
	/**
	 * Initial theme color of each view; setThemeColor replaces it per instance.
	 */
	public static Color defaultBackground = Colors.offWhite;	
	protected GameHud hud;
	
	/**
	 * Landscape content row, placed in rightPanel by buildLayout.
	 */
	private Layout leftPanel2;
	
	protected ScaledImage backButton;
    protected TextButton supporterButton;
	protected TabBar titleList;
    
    protected Random random = new Random();
    
    private Layout rightPanel2;
	/**
	 * Portrait top bar; built by buildLayout and placed into leftPanel by layoutCenter.
	 */
	private Layout centerPanel;
	private HelpScreen helpScreen;
	private PanelScreen settingsScreen;
	protected ScaledImage menuButton;
	
	/**
	 * Screen that resetAndReturn goes back to; set by each enterScreen call.
	 */
	private BaseScreen2 returnScreen;
	private PromoLayout menuList;
	private SwipeScreen settingsView;
	private Config metrics;
	
	/**
	 * Overlay from createGame; set by enterScreen and cleared by resetAndReturn.
	 */
	private TutorialOverlay activeGame;
	protected Settings settings;
	private Color currentColor = defaultBackground;
	/**
	 * Once true, showMainMenu no longer records the first opening.
	 */
	private boolean opened;
	/**
	 * Receives draw, relayout and resize calls after the screen's own; enterScreen points it at
	 * the overlay.
	 */
	private Listener listener;
	private boolean dimmed;
	/**
	 * String id of the help text; 0 or less leaves the Help row out of the menu.
	 */
	private int helpLevel;
	private Preferences preferences;
	private BaseSettingsFragment options;
	
	public GameView(String name, BaseSettingsFragment options) {
		super(name);
		
		this.options = options;
		// Taken once here from the catalog's selected game.
		this.settings = GameCatalog.getSelectedGame();
	}
	
	public abstract boolean hasHelpItem();
	
	public abstract SettingsItem createHeader();
	
	public abstract TutorialOverlay createGame();
	
	/**
	 * Whether the game has a tutorial, the one createGame makes and enterScreen starts. Games
	 * without one return false, and the start screen then offers the shop or help instead.
	 */
	public boolean hasTutorial() {
		return true;
	}
	
	/**
	 * Whether the game can be shown now. Games that wait for their data (a dictionary, a pack)
	 * return false until it is there, and the start screen's Play button then does nothing.
	 */
	public boolean isStartable() {
		return true;
	}
	
	/**
	 * Hook for subclass rows, added between Settings and Help; keep the three lists the same
	 * length, since buildMenu reads them by shared index.
	 */
	public void addMenuItems(ArrayList<Integer> imageIds, ArrayList<String> labels, ArrayList<Visitable> visitors) {}
	
	protected void layoutCenter() {
		// Needs buildLayout first, since centerPanel is created there.
		leftPanel.addChild(centerPanel, metrics.getTopPanelPortrait(), 2);
	}

	public void buildLayout(int[] titles, Visitable[] actions) {
		int topLandscape = metrics.getTopPanelLandscape();
		int topPortrait = metrics.getTopPanelPortrait();
		
		leftPanel2 = new Layout(this, false);
		rightPanel.addChild(leftPanel2, topLandscape, 2);		
		
		if (titles != null) {
			titleList = new TabBar(this, titles, actions);
			titleList.setItemListener(FontStyle.BOLD);                
	        titleList.setAutoSize(true);
		}
		centerPanel = new Layout(this, false);
		
		if (backButton != null) {
			centerPanel.addChild(backButton, topPortrait, 2);
		} else if (settings.isTablet()) {
			// A tablet with no back button shows the hud's arrow here, so hud must already be set.
			centerPanel.addChild(hud.getArrowButton(), topPortrait, 2);
		}
		
		rightPanel2 = new Layout(this, false);
		if (titleList != null) {
			// The same title bar or separator goes into both bars; BaseScreen shows only one
			// orientation at a time.
			centerPanel.addChild(titleList, 100, 1);
			rightPanel2.addChild(titleList, 100, 1);
		} else {
			Separator separator = new Separator(rightPanel2);
			separator.setBackground(getThemeColor());
			centerPanel.addChild(separator, 100, 1);
			rightPanel2.addChild(separator, 100, 1);
		}
		if (settings.isTablet()) {
			centerPanel.addChild(hud.getPanel(), topPortrait, 2);
		} else {
			centerPanel.addChild(getMenuButton(), topPortrait, 2);
		}
		
		rightPanel2.addChild(getMenuButton(), topLandscape, 2);
		
		if (hud != null) {
			if (backButton != null) {
				leftPanel2.addChild(new Separator(this), 2, 2);
				leftPanel2.addChild(backButton, topLandscape, 2);
				leftPanel2.addChild(new Separator(this), 5, 2);
			}
			// Board share of the landscape row: on a phone hud gets 35 and rightPanel2 gets 100 -
			// 35 = 65.
			int boardSize = settings.isTablet() ? 50 : 35;
			leftPanel2.addChild(hud, boardSize, 1);
			leftPanel2.addChild(rightPanel2, 100 - boardSize, 1);
			
			if (!settings.isTablet()) {
				leftPanel2.addChild(new Separator(this), 2, 2);
			}
		} else {
			if (backButton != null) {
				leftPanel2.addChild(backButton, topLandscape, 2);
			}
			leftPanel2.addChild(rightPanel2, 100, 1);
		}
	}
	
	public void buildMenu() {				
		menuButton = new ScaledImage(this, "base/menu3D.png");
        menuButton.setRing(0, metrics.getFontScale(), null, null);
        menuButton.setRingEnabled(false);
        
        ArrayList<Integer> imageIds = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Visitable> visitors = new ArrayList<Visitable>();
        
        imageIds.add(LanguageIds.settingsLabel);
        labels.add("base/settings.png");
        visitors.add(new SettingsAction());
        
        addMenuItems(imageIds, labels, visitors);
        
        if (helpLevel > 0) {
        	imageIds.add(LanguageIds.helpLabel);
        	labels.add("base/help.png");                
            visitors.add(new HelpAction());
        }
        
        imageIds.add(LanguageIds.supporterLabel);
        labels.add("supporter/handshake.png");                
        visitors.add(new SupporterAction());
        
        // items are listed in reverse order except on tablets and game type 31
        final int length = imageIds.size();
        int[] ids = new int[length];
        String[] paths = new String[length];
        Visitable[] actions = new Visitable[length];
        
        for (int j = 0; j < length; ++j) {
        	// Example on a phone with no extra rows and helpLevel 0: the lists hold [Settings,
        	// Supporter], j = 0 reads index 1, so Supporter comes first.
        	int index = (settings.isTablet() || settings.id == 31) ? j : length - j - 1;
        	ids[j] = imageIds.get(index);
        	paths[j] = labels.get(index);
        	actions[j] = visitors.get(index);
        }
        
        menuList = new PromoLayout(this, ids, paths, actions);                
        menuList.setAnchor(menuButton, 0, -3);

        menuButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget button) {
                // Opens nothing when the popup has no rows.
                if (menuList.getCount() > 0) {
                	showMainMenu();
                }
            }
        });
        // onHide uses supporterButton, so buildMenu must run before the view is first hidden.
        supporterButton = findItem(LanguageIds.supporterLabel);
	}
	
	public void resetAndReturn(boolean multi) {
		// Undoes enterScreen: the wrapper is re-enabled and the overlay dropped before the saved
		// screen is shown.
		ScreenWrapper.of(this).setEnabled(true);
		activeGame = null;
		listener = null;
		
		Events.Tracker.showScreen(returnScreen);
	}
	
	public TextButton findItem(int id) {
		// Linear scan returning the first row with this resource id, or null; needs buildMenu
		// first.
		for (final TextButton item : menuList.getItems()) {        	
        	if (item.getResourceId() == id) {
        		return item;
        	}
        }
		return null;
	}

	public final TabBar getTitleList() {
		return titleList;
	}
	
	public Color getThemeColor() {
		// White until the catalog has loaded, whatever setThemeColor stored.
		return GameCatalog.loaded ? currentColor : Colors.white;
	}
	
	public GameHud getGameView() {
		return hud;
	}
	
	public HelpScreen getHelpScreen(BaseScreen2 parent) {
		if (helpScreen == null) {
			// Built on the first call; hasHelpItem decides whether the page gets a header with a
			// back button or shows its content directly.
			helpScreen = new HelpScreen(this, hasHelpItem());
			helpScreen.setTitleStyle(LanguageIds.helpLabel);
	        
	        if (hasHelpItem()) {
	        	TextButton back = new TextButton(helpScreen, LanguageIds.backLabel);
	        	back.setStyle(FrameStyle.EDGED);                    
	        	back.setExtraPadding(true);
	        	back.setListener(new Visitable() {
	        		@Override
	        		public void onClick(ClickableWidget v) {
	        			// Starts the tutorial with the help screen as the screen to return to.
	        			enterScreen(helpScreen);
	        		}
	            });
	            TabBar header = new TabBar(helpScreen, new TextButton[] {back});
	            header.setBackground(Colors.white);
	            helpScreen.setHeader(header, 60);
	            helpScreen.setCurrentPanel(helpScreen.getContent());
	        }
	        helpScreen.getContent().setShowHeader(false);
	        helpScreen.getContent().setCentered(true);
	        helpScreen.getContent().setText(Platform.instance.getString(helpLevel));
		}
		
		if (helpScreen.getContent().getText() != Platform.instance.getString(helpLevel)) {
			helpScreen.getContent().setText(Platform.instance.getString(helpLevel));
		}
		// The parent is reset on each call, so BACK leads to whichever screen asked last.
		helpScreen.setParent(parent);
		return helpScreen;
	}
	
	public ScaledImage getMenuButton() {
		return menuButton;
	}
	
	public PromoLayout getMenuList() {
		return menuList;
	}
	
	public final PanelScreen getSettingsScreen() {
		return settingsScreen;
	}
	
	public final PanelScreen openSettings(BaseScreen2 parent) {
		if (settingsScreen == null) {
			// Created once and reused; later calls only change its parent.
			settingsScreen = new PanelScreen("Settings", this);                            
            settingsScreen.setTitleStyle(LanguageIds.settingsLabel);
            final int type = GameCatalog.getSelectedGame().id;
            
            // Game id 33 passes the options fragment to the settings view; other ids use the plain
            // constructor.
            if (type == 33) {
            	settingsView = new SwipeScreen(settingsScreen, options);
            } else {
            	settingsView = new SwipeScreen(settingsScreen);
            }
            settingsScreen.setCurrentPanel(settingsView);
            settingsView.setPanel(settingsScreen);
		}
		settingsScreen.setParent(parent);
		return settingsScreen;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (listener != null) {
			// Drawn after the screen so the overlay paints on top.
			listener.draw(canvas);
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
        
        if (Platform.instance.getOsType() == OsType.WEB) {
            // On the web, showing this view clears the main-window flag that onHide sets.
            preferences.putBoolean("in_main_window", false);
        }
	}
	
	public class SettingsAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
        	Events.Tracker.dismissPopup();
            openSettings(GameView.this);
            Events.Tracker.showScreen(settingsScreen);
        }
    }
    
    public class HelpAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
        	Events.Tracker.dismissPopup();
            
            final String key = GameCatalog.getLastGame().name;
            
            // && binds tighter: the help page shows when the last game's name contains the catalog
            // title, or when there is no help item at all; otherwise the tutorial starts.
            if (key != null && key.contains(GameCatalog.title) || !hasHelpItem()) {
            	Events.Tracker.showScreen(getHelpScreen(GameView.this));
            } else {
            	enterScreen(GameView.this);
            }
        }
    }
	
	public class SupporterAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
            Events.Tracker.dismissPopup();
            BecomeSupporterScreen.show(GameView.this);
        }
    }
	
	public final int getPanelSize() {
		return metrics.getTopPanelPortrait();
	}
	
	/**
	 * Called when a screen opened over this view (settings, saved games, a level page) closes;
	 * nothing by default.
	 */
	public void onScreenClosed(BaseScreen2 screen) {
	}
	
	public TutorialOverlay getTutorial() {
		return activeGame;
	}

    @Override
    public void onHide() {
        super.onHide();
        
        final boolean ready = GameCatalog.cacheReady;            
        // Disabled while the catalog cache is not ready.
        supporterButton.setEnabled(ready);
        
        if (ready) {
        	final int choices = settings.isTablet() ? 4 : 2;
        	// On a phone choice is 0 or 1, so the button always shows one of two labels; on a
        	// tablet choices 2 and 3 also disable it, e.g. a draw of 3.
        	final int choice = random.nextInt(choices);
        	
        	if (choice == 0) {
        		supporterButton.setTextResId(LanguageIds.supporterLabel);
        	} else if (choice == 1) {
        		supporterButton.setTextResId(LanguageIds.supporterAltLabel);
        	} else {
        		supporterButton.setEnabled(false);
        	}
        }
        
        if (Platform.instance.getOsType() == OsType.WEB) {
        	final boolean active = activeGame == null;
            // On the web, records whether no overlay was running when the view was hidden.
            preferences.putBoolean("in_main_window", active);
        }
    }
    
    public boolean isInMainWindow() {
    	// False when the flag has never been written.
    	return preferences.getBoolean("in_main_window", false);
    }
    
    public void initScreen(int help, boolean back) {
    	// Creates the panels and loads preferences and metrics; must precede buildMenu,
    	// buildLayout and any resize.
    	super.buildScreen();
    	
    	preferences = PreferencesManager.getInstance().getPreferences();
    	metrics = Platform.instance.getConfig();
    	opened = options.hasOpenedMainMenu();
    	helpLevel = help;
    	
    	if (back) {
	    	backButton = new ScaledImage(this, "base/back.png");
	        backButton.setRing(0, metrics.getFontScale(), null, null);
	        backButton.setRingEnabled(false);
	        backButton.setListener(new Visitable() {
				@Override
				public void onClick(ClickableWidget v) {
					Events.Tracker.showScreen(Events.Tracker.getDefaultView());
				}
			});
    	}
	}
    
    public boolean isCompact() {
    	// Same test BaseScreen.setSize uses, so a square view counts as compact and shows
    	// leftPanel.
    	return width <= height;
    }
    
    public boolean isGameRunning() {
    	return activeGame != null && activeGame.isActive();
    }
    
    @Override
    public void setLocation(int x, int y) {
    	super.setLocation(x, y);
    	if (listener != null) {
			listener.relayout(x, y);
		}
    }
    
    public void showMainMenu() {
    	Events.Tracker.showPopup(menuList);
    	
		// The first opening is stored in the options and as a storage flag, so later calls skip
		// this.
		if (!opened) {
			opened = true;
			options.markMainMenuOpened();
			Platform.instance.getStorage().setFlag("has_opened_main_menu");
		}
    }
    
	@Override
    public void setSize(int width, int height) {
    	// on resize      
        if (Platform.instance.getOsType() == OsType.SWING) {
        	final int topLandscape = metrics.getTopPanelLandscape();
        	final int topPortrait = metrics.getTopPanelPortrait();
        	
        	rightPanel.updateChild(leftPanel2, topLandscape, 2);
        	leftPanel.updateChild(hud, topPortrait, 2);
        	
        	if (centerPanel != null) {
	        	if (backButton != null) {
	        		centerPanel.updateChild(backButton, topPortrait, 2);
	        	}
	        	centerPanel.updateChild(getMenuButton(), topPortrait, 2);
	        	leftPanel.updateChild(centerPanel, topPortrait, 2);
        	}
        	
        	if (rightPanel2 != null) {
        		rightPanel2.updateChild(getMenuButton(), topLandscape, 2);
        		if (backButton != null) {
        			leftPanel2.updateChild(backButton, topLandscape, 2);
        		}
        	}
        }
        
        if (!settings.isTablet() && centerPanel != null) {
        	centerPanel.updateChild(getMenuButton(), metrics.getTopPanelPortrait(), 2);
        }
        
        if (leftPanel2 != null) {
        	// Dimmed views get no background; otherwise the bars take the theme color.
        	leftPanel2.setBackground(dimmed ? null : getThemeColor());
        }
        if (centerPanel != null) {
        	centerPanel.setBackground(dimmed ? null : getThemeColor());
        }
    	if (titleList != null) {
    		titleList.setBackground(dimmed ? null : getThemeColor());
    	}
		// Picks the orientation's panel and sizes it; the overlay is resized to match afterwards.
		super.setSize(width, height);
		
		if (listener != null) {
			listener.setSize(width, height);
		}
		menuButton.setImagePath("base/menu3D.png");
    }
	
	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}
	
	public void setThemeColor(Color color) {
		currentColor = color;
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void enterScreen(BaseScreen2 returnScreen) {
		this.returnScreen = returnScreen;
		// A null overlay leaves the screen unchanged, though returnScreen is still replaced.
		this.activeGame = createGame();
		
		if (activeGame != null) {
			listener = activeGame;
			// The overlay takes this view's current bounds before it is shown.
			activeGame.setSize(width, height);
			activeGame.relayout(left, top);
		
			// The wrapper stays disabled until resetAndReturn re-enables it.
			ScreenWrapper.of(this).setEnabled(false);
			activeGame.trackEvent("start", -1);
			
			Events.Tracker.showScreen(this);
		}
	}

	@Override
	public boolean onKey(KeyCode code) {
		// MENU with no menu built falls through and returns false.
		if (code == KeyCode.MENU) {
            if (menuList != null) {
            	Events.Tracker.showPopup(menuList);
            	Events.Tracker.scheduleRedraw();
                return true;
            }
        }
        if (code == KeyCode.BACK) {
        	// BACK is always consumed: with no overlay it goes to the default view, with one it
        	// steps the tutorial back.
        	if (activeGame == null) {
        		Events.Tracker.showScreen(Events.Tracker.getDefaultView());
        	} else {
        		activeGame.previousStep();
        	}
            return true;
        }
		return false;
	}
}
