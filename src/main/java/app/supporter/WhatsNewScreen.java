/*
 * Builds a full-screen message with a version header, scrollable body text with an optional
 * cross-promotion block, and a two-button bar that closes it or stops it showing for this version.
 * The constructor assembles everything into mainLayout, which then receives all drawing, sizing
 * and touch events. The promoted game is fixed in the constructor as promoIndex, and the click
 * listener reads it later to open the store link. A static flag with accessors records whether the
 * screen was shown.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import app.game.BaseSettingsFragment;
import app.game.PreferencesManager;
import app.games.AppLinks;
import app.games.GameCatalog;
import app.games.GameHandler;
import app.games.Settings;
import app.games.LanguageManager;
import app.graphics.Canvas;
import app.graphics.TouchEvent;
import app.paging.Layout;
import app.paging.TabBar;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.ui.ClickableWidget;
import app.ui.LinksPanel;
import app.ui.ScaledImage;
import app.ui.ScrollPanel;
import app.ui.Separator;
import app.ui.Visitable;
import app.ui.Widget;
import app.ui.WordLabel;

/**
 * Displays a "What's New" message screen with the given text, an optional
 * promotional app recommendation, and buttons to dismiss the message or
 * hide it for good.
 */
public class WhatsNewScreen extends BaseScreen2 {
	private static boolean wasShown;

	private Layout mainLayout;
	private Layout contentLayout;

	private ScrollPanel scrollContainer;

	private WordLabel headerLabel;
	private LinksPanel bodyText;

	private int promoIndex;

	public WhatsNewScreen(Widget parent, final String text, final String version) {
		super("WhatsNew");

		setBackground(Colors.background);
		Config cfg = Platform.instance.getConfig();

		mainLayout = new Layout(this, true);
		scrollContainer = new ScrollPanel(mainLayout);
		contentLayout = new Layout(scrollContainer, true);
		contentLayout.setStretch(true);
		scrollContainer.setContent(contentLayout);
		headerLabel = new WordLabel(this);
		headerLabel.setText(Platform.instance.getString(LanguageIds.VERSION_LABEL) + " " + version);

		bodyText = new LinksPanel(this);
		bodyText.setEnabled(true);
		bodyText.setSelectable(false);
		bodyText.setWrapEnabled(true);
		bodyText.setText(text);
		contentLayout.addChild(bodyText
				, -1, 2);

		// Cross-app promotion
		promoIndex = GameCatalog.getSelectedGame().getLevel();
		if (promoIndex > 0) {
			promoIndex = LanguageManager.getInstance().needsRegionOverride() ? 0 : promoIndex;
		}
		// Game 27 on any OS other than Android takes a fallback path that uses a language-specific
		// promo name, switching to game 33 when no such name exists.
		boolean usesFallbackPromo = promoIndex == 27 && Platform.instance.getOsType() != OsType.ANDROID;
		if (promoIndex > 0 && GameCatalog.handler != GameHandler.OTHER) {
			StringBuilder content = new StringBuilder();
			content.append(Platform.instance.getString(LanguageIds.CURRENT_GAME))
					.append(": ");

			int targetPos;
			String targetName;
			if (usesFallbackPromo) {
				targetPos = GameCatalog.indexOfGameId(27);
				targetName = GameCatalog.findPromoName(GameCatalog.title);
				// No promo name for this language: promote game 33 instead
				if (targetName == null) {
					targetPos = GameCatalog.indexOfGameId(33);
					// Game names are read from string ids at two per catalog position: the name at
					// position*2+2 and the link label at position*2+3. Position 4, for example,
					// reads ids 10 and 11.
					targetName = Platform.instance.getString(targetPos * 2 + 2);
					promoIndex = 33;
					usesFallbackPromo = false;
				}
			} else {
				targetPos = GameCatalog.indexOfGameId(promoIndex);
				targetName = Platform.instance.getString(targetPos * 2 + 2);
			}

			// Game 33 and the fallback path show the generic play label instead of the per-game
			// one.
			String linkLabel = promoIndex == 33 || usesFallbackPromo ?
					Platform.instance.getString(LanguageIds.PLAY_BUTTON) :
					Platform.instance.getString(targetPos * 2 + 3);

			content.append("<B>\"")
					.append(targetName)
					.append("\"</B>? ")
					.append(Platform.instance.getString(LanguageIds.PLAY_QUESTION));

			LinksPanel linksPanel = new LinksPanel(this);
			linksPanel.setSelectable(false);
			linksPanel.setWrapEnabled(true);
			linksPanel.setText(content.toString());

			String currentTitle = GameCatalog.title;
			Settings promoSettings = GameCatalog.findGameById(promoIndex);
			String appCode = promoSettings.name;
			// The icon is searched in three steps: the variant named after the catalog title, then
			// the -en variant, then the plain icon. Game id 9 uses .png and all others use .jpg.
			String format = promoSettings.id == 9 ? ".png" : ".jpg";
			String promoIcon = "promoicons/" + appCode + "/" + appCode + "-" + currentTitle + format;

			if (!Platform.instance.fileExists("drawables", promoIcon)) {
				promoIcon = "promoicons/" + appCode + "/" + appCode + "-en" + format;

				if (!Platform.instance.fileExists("drawables", promoIcon)) {
					promoIcon = "icons/" + promoSettings.name + format;
				}
			}

			Separator spacer = new Separator(this);

			contentLayout.addChild(spacer
					, 20, 2);
			contentLayout.addChild(linksPanel
					, -1, 2);
			contentLayout.addChild(new Separator(this)
					, 10, 2);

			// One listener serves both the icon and the link text, so both open the same target.
			PromoClickListener promoHandler = new PromoClickListener(true);
			ScaledImage promoImg = new ScaledImage(parent, promoIcon, promoHandler);
			promoImg.setScaleMode(ScaledImage.MODE_FIT_BOTH);
			Layout promoRow = new Layout(contentLayout, false);

			promoRow.addChild(new Separator(this)
					, 50, 1);
			promoRow.addChild(promoImg
					, 150, 2);
			promoRow.addChild(new Separator(this)
					, 50, 1);

			LinksPanel promoLink = new LinksPanel(this);
			promoLink.setSelectable(false);
			promoLink.setWrapEnabled(true);
			promoLink.setText(linkLabel);
			promoLink.setClickListener(promoHandler);

			contentLayout.addChild(promoRow
					, 150, 2);
			contentLayout.addChild(promoLink
					, 100, 1);
		}

		TabBar actionBar = new TabBar(this, new int[]{LanguageIds.TAB_FIRST, LanguageIds.TAB_SECOND}
				, new Visitable[]{new DismissListener(), new ShowAgainListener()});
		actionBar.setAutoSize(true);
		actionBar.setBackground(Colors.background);

		// Header height is 30, or 40 on small tablets and 50 on large ones; the button bar is 40,
		// or 60 on large tablets.
		int headerSize = 30;
		switch (cfg.screenType) {
			case SMALL_TABLET:
				headerSize = 40;
				break;
			case LARGE_TABLET:
				headerSize = 50;
				break;
		}
		int btnHeight = 40;
		if (cfg.screenType == Config.DeviceSize.LARGE_TABLET) {
			btnHeight = 60;
		}

		mainLayout.addChild(headerLabel
				, headerSize, 2);
		mainLayout.addChild(scrollContainer
				, 100, 1);
		mainLayout.addChild(actionBar
				, btnHeight, 2);
	}

	public final static boolean getWasShown() {
		return wasShown;
	}

	public final static void setWasShown(boolean shown) {
		wasShown = shown;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		mainLayout.draw(canvas);
	}

	@Override
	public void onHide() {
		super.onHide();

		// The scroll resets so that a later show starts at the top.
		scrollContainer.setScrollOffset(0);
	}

	@Override
	public void setLocation(int w, int h) {
		super.setLocation(w, h);

		mainLayout.setLocation(w, h);
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);

		mainLayout.setSize(w, h);
	}

	/**
	 * Touches go only to mainLayout.
	 */
	@Override
	public void onTouch(TouchEvent input) {
		mainLayout.onTouch(input);
	}

	private class PromoClickListener implements Visitable {
		boolean promoFlag;

		public PromoClickListener(boolean flag) {
			promoFlag = flag;
		}

		@Override
		public void onClick(final ClickableWidget widget) {
			// promoIndex is read at click time, so a switch to game 33 made in the constructor
			// applies here. A null URL does nothing, and a NumberFormatException is logged rather
			// than passed on.
			try {
				Settings targetGame = GameCatalog.findGameById(promoIndex);
				String url = targetGame.getPromoUrl(GameCatalog.handler, promoFlag);

				if (url != null) {
					String deepLink = AppLinks.build(GameCatalog.handler, false, url, targetGame.id);

					AppLinks.open(deepLink, "what_new_promote");
				}
			} catch (NumberFormatException e) {
				System.out.println("Exception trying to show new app");
				e.printStackTrace();
			}
		}
	}

	private class DismissListener implements Visitable {
		@Override
		public void onClick(final ClickableWidget widget) {
			// Closes without saving anything, so the message can show again.
			Events.Tracker.showScreen(null);
		}
	}

	private class ShowAgainListener implements Visitable {
		@Override
		public void onClick(final ClickableWidget widget) {
			// The preference key is prefixed with BaseSettingsFragment.getVersion(), so a
			// different version reads a different key.
			PreferencesManager.getInstance().getPreferences().putBoolean(BaseSettingsFragment.getVersion() + "newMessage.showAgain", false);

			Events.Tracker.showScreen(null);
		}
	}
}
