/*
 * Base for pages opened from a parent screen: BACK returns to that parent, MENU jumps to the
 * tracker's default view, and both keys pass through when no parent is set. buildMenu adds a menu
 * button to a given layout and builds a six-row popup whose actions open settings, two setting
 * lists, the shop, an about page and the supporter page. Each tap on the button refreshes the
 * account row through refreshUserStatus before showing the popup, so buildMenu must run before
 * that method. The static create builds a separate page listing the catalog's other games.
 */
package app.screen;

import ads.core.Colors;
import ads.core.LanguageIds;
import ads.core.Platform;

import app.game.GameSettings;

import app.games.LanguageManager;

import app.quiz.Accounts;

import app.supporter.AboutScreen;
import app.supporter.BecomeSupporterScreen;
import app.supporter.SettingsListView;

import app.paging.Layout;

import app.promo.PromoLayout;

import app.ui.ClickableWidget;
import app.ui.ScaledImage;
import app.ui.TextButton;
import app.ui.Visitable;

import app.widget.FlagLoader;

import app.text.Format;

import app.games.AppLinks;
import app.games.GameCatalog;
import app.games.Settings;
import app.paging.TabBar;

import java.util.ArrayList;

import app.graphics.Align;
import app.graphics.KeyCode;

public abstract class BasePage extends BaseScreen2 {
	
	/**
	 * Row 3 of shopMenu, which doubles as the account row; assigned in buildMenu.
	 */
	protected TextButton userLabel;
    protected PromoLayout shopMenu;
	/**
	 * Target of BACK and goBack; while null, goBack does nothing and onKey returns false for every
	 * key.
	 */
	protected BaseScreen2 parentScreen;
	private ScaledImage menuButton;
	/**
	 * Optional; when set and its remote account is disabled, refreshUserStatus shows the
	 * disconnected state instead of the user.
	 */
	private GameSettings userSession;
	private AboutScreen aboutMenu;
	
	public BasePage(String name, BaseScreen2 parent) {
		super(name);
		
		this.parentScreen = parent;
	}
	
	protected void goBack() {
        if (parentScreen != null) {            
        	Events.Tracker.showScreen(parentScreen);
        }
	}
	
	public void refreshUserStatus() {
		// Rows 1 and 2 are the flag rows from buildMenu; their flags are applied again on each
		// call, just before the popup opens.
		final TextButton terms = shopMenu.getItems()[1];
		FlagLoader.applyFlagForCode(terms);
		
		final TextButton privacy = shopMenu.getItems()[2];
		FlagLoader.applyDefaultFlag(privacy);
		
		boolean logIn;
	
		// A disabled remote account takes precedence: the row stays enabled with the disconnected
		// label and icon, and the user's email is not read.
		if (userSession != null && userSession.isRemoteAccountDisabled()) {
			userLabel.setEnabled(true);
			userLabel.setTextResId(LanguageIds.disconnectedLabel);
			userLabel.setSubtitle("shop/user_disconnected.png");
		} else {
			final Accounts accounts = Accounts.getInstance();
			final String currentUser = accounts.getUser().email;
			// Enabled only when online and an email is known; otherwise the row is disabled and
			// its text and icon are left as they were.
			userLabel.setEnabled(logIn = Platform.instance.isOnline() && currentUser != null);
		
			if (logIn) {
				userLabel.setText(Format.formatLabel(currentUser));
				// Any status other than connected, disconnected or invalid gives a null icon.
				String iconId = accounts.getStatus() == Accounts.STATUS_CONNECTED ? "shop/user_connected.png" : accounts.getStatus() == Accounts.STATUS_DISCONNECTED ? "shop/user_disconnected.png" : accounts.getStatus() == Accounts.STATUS_INVALID ? "shop/user_invalid.png" : null;
				userLabel.setSubtitle(iconId);
			}
		}
	}

	/**
	 * The page of the maker's other games: one entry per catalog game other than the selected
	 * one that has a store link for this store, named as the catalog names it (position * 2 + 2).
	 * A tap opens the game's store page; BACK returns to the parent.
	 */
	public static PanelScreen create(BaseScreen2 parent) {
		PanelScreen page = new PanelScreen("OtherApps", parent);
		// Parallel lists: entry k of labels, icons and actions always describes the same game.
		ArrayList labels = new ArrayList();
		ArrayList icons = new ArrayList();
		ArrayList actions = new ArrayList();
		Settings selected = GameCatalog.getSelectedGame();
		for (int i = 0; i < GameCatalog.gameIds.length; i++) {
			final Settings game = GameCatalog.findGameById(GameCatalog.gameIds[i]);
			// Skips ids the catalog cannot resolve, and the game currently selected.
			if (game == null || game == selected) {
				continue;
			}
			final String url = game.getPromoUrl(GameCatalog.handler, true);
			// Games with no link for the current store handler get no entry.
			if (url == null) {
				continue;
			}
			// i is the catalog position, not the entry index, so skipped games leave gaps:
			// position 3 reads string 8 even when it becomes the first entry.
			labels.add(Platform.instance.getString(i * 2 + 2));
			// Game id 9 uses a .png icon; every other id uses .jpg.
			icons.add("icons/" + game.name + (game.id == 9 ? ".png" : ".jpg"));
			actions.add(new Visitable() {
				@Override
				public void onClick(ClickableWidget b) {
					AppLinks.open(AppLinks.build(GameCatalog.handler, true, url, game.id), "other_apps");
				}
			});
		}
		TabBar list = new TabBar(page, labels, icons, actions);
		list.setTabletMode(true);
		list.setItemsHighlighted(true);
		list.setBackground(Colors.background);
		page.setCurrentPanel(list);
		page.setTitleStyle(LanguageIds.downloadLabel);
		return page;
	}

	public BaseScreen2 getParentScreen() {
		return parentScreen;
	}

	public void setUserSession(GameSettings userSession) {
		this.userSession = userSession;
	}
	
	public void setParent(BaseScreen2 parent) {
		this.parentScreen = parent;
	}
	
	@Override
	public boolean onKey(KeyCode code) {
		if (parentScreen == null) {
			return false;
		}
		if (code == KeyCode.MENU) {
            Events.Tracker.showScreen(Events.Tracker.getDefaultView());
			return true;
		}
		if (code == KeyCode.BACK) {
			goBack();
			return true;
		}
		return false;
	}

	public void buildMenu(final Layout layout, final int size) {
		// Parallel arrays: index k gives row k its label id, icon and action; rows 3 and 4 are
		// then fetched by that position, so reordering breaks userLabel and the fixed label.
		int[] titles = new int[] {
			LanguageIds.settingsLabel, LanguageIds.placeholderLabel, LanguageIds.placeholderLabel, 
			LanguageIds.shopLabel, LanguageIds.placeholderLabel, LanguageIds.supporterLabel
		};
		String[] labels = new String[] {
				"base/settings.png", "flag/GB.png", "flag/GB.png", "shop/user.png", "base/weltevia.png", "supporter/handshake.png" 
		};
		Visitable[] visitors = new Visitable[] {
				new SettingsAction(), new TermsAction(), new PrivacyAction(), new ShopAction(), new AboutMenuAction(), new SupporterAction()
		};
		shopMenu = new PromoLayout(this, titles, labels, visitors);
		menuButton = new ScaledImage(this, "base/menu3D.png");		
		menuButton.setListener(new Visitable() {
			@Override
			public void onClick(ClickableWidget v) {
				refreshUserStatus(); Events.Tracker.showPopup(shopMenu);
			}
		});
		layout.addChild(menuButton, size, 2);
		
		userLabel = shopMenu.getItems()[3];
		// Row 4 has a placeholder label id, so its text is set directly.
		shopMenu.getItems()[4].setText("Corvan");
		shopMenu.setAnchor(menuButton, 0, 3);
		shopMenu.setAlignment(Align.BOTTOM);
	}
	
	public class SettingsAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
        	// Dismisses the popup, then shows the game view's settings screen with this page as
        	// the screen to return to.
        	Events.Tracker.dismissPopup();    
        	final GameView gameView = Events.Tracker.getGameView();
        	Events.Tracker.showScreen(gameView.openSettings(BasePage.this));
        }
    }
    
    public class TermsAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
        	((BaseGameView) Events.Tracker.getGameView()).openSettings(BasePage.this);
        	SettingsListView.show(LanguageManager.interfaceLocaleSetting, BasePage.this);
        }
    }
    
    public class PrivacyAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
            SettingsListView.show(LanguageManager.countryCodeSetting, BasePage.this);
        }
    }
    
    public class ShopAction implements Visitable {
    	@Override
    	public void onClick(ClickableWidget b) {
            Events.Tracker.dismissPopup();                     
            Accounts.getInstance().openShop(BasePage.this);
        }
    }
    
    public class AboutMenuAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
            Events.Tracker.dismissPopup();
            // buildScreen runs only when the screen is first created; later taps show the same
            // instance.
            if (aboutMenu == null) {
                aboutMenu = new AboutScreen("CorvanMenu", BasePage.this);
                aboutMenu.buildScreen(); 
            }
            Events.Tracker.showScreen(aboutMenu);
        }
    }

	public class SupporterAction implements Visitable {
        @Override
        public void onClick(ClickableWidget b) {
            Events.Tracker.dismissPopup();
            BecomeSupporterScreen.show(BasePage.this);
        }
    }
}
