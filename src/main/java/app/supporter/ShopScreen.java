/*
 * Shows a filterable list of puzzle packs with six pickers beneath it and a purchase popup. Picker
 * changes go through onSelectionChanged(Selector) into the PackShopView, which reloads and
 * refilters. The view calls back into isExcluded, which checks each pack's game code, language and
 * country against this screen's filter fields. refreshLocale recomputes those fields from
 * GameCatalog, but only when its title or package name object changes; the region picker can also
 * set them directly through setLocale. createControls must run before the other handlers touch the
 * pickers, and onHide runs it once on demand before resyncing every picker with the list.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.games.LocaleResolver;
import app.paging.Layout;
import app.promo.OptionPopup;
import app.quiz.CoinWallet;
import app.quiz.PromoInfo;
import app.quiz.PromoManager;
import app.quiz.PurchaseManager;
import app.screen.BaseGameView;
import app.screen.Events;
import app.store.PackCatalog;
import app.pack.PackItem;
import app.util.Numbers;
import app.text.Format;
import app.ui.ClickableWidget;
import app.ui.ScaledImage;
import app.ui.Selector;
import app.ui.Separator;
import app.ui.Visitable;
import app.ui.WordLabel;

/**
 * The shop screen for browsing and buying puzzle packs. Provides pickers for
 * user, coins, size, difficulty, region and filter, and listens to the promo,
 * purchase and coin managers for state updates.
 */
public class ShopScreen extends StorePage implements Selector.SelectionListener, PromoManager.Listener {
	/**
	 * Filter option ids. The basic list is the first six entries of the full one, so any index
	 * below 6 names the same option in both.
	 */
	private final static int[] filterOptionsFull;
	private final static int[] filterOptionsBasic;

	static {
		filterOptionsFull = new int[]{
				LanguageIds.ALL_ITEMS,
				LanguageIds.FILTER_FREE,
				LanguageIds.FILTER_PAID,
				LanguageIds.FILTER_NEW,
				LanguageIds.FILTER_POPULAR,
				LanguageIds.FILTER_LOCAL,
				LanguageIds.FILTER_SEARCH,
				LanguageIds.FILTER_OTHER
		};
		filterOptionsBasic = new int[]{
				LanguageIds.ALL_ITEMS,
				LanguageIds.FILTER_FREE,
				LanguageIds.FILTER_PAID,
				LanguageIds.FILTER_NEW,
				LanguageIds.FILTER_POPULAR,
				LanguageIds.FILTER_LOCAL
		};
	}

	private Layout listLayout;
	private Layout footerLayout;

	private ScaledImage backButton;

	private boolean initialized;
	private PromoManager promoManager;
	private Selector userPicker;
	private Selector sizePicker;
	private Selector difficultyPicker;
	private Selector regionPicker;
	private Selector filterPicker;

	private String filterGroup;
	private String language;
	private String country;
	private String cachedLocale;
	private String cachedRegion;
	private boolean lastPremium;

	/**
	 * Maps the current language and country to a position in the region arrays below, defaulting
	 * to 0 (US). For example, fr with CA gives 5, fr with any other country gives 4, and en with
	 * an unlisted country stays 0.
	 */
	private void updateRegionSelection() {
		int selection = 0;
		if (getLanguage().equals("en")) {
			if (getCountry().equals("GB")) {
				selection = 1;
			} else if (getCountry().equals("AU")) {
				selection = 2;
			} else if (getCountry().equals("CA")) {
				selection = 3;
			}
		} else if (getLanguage().equals("fr")) {
			if (getCountry().equals("CA")) {
				selection = 5;
			} else {
				selection = 4;
			}
		} else if (getLanguage().equals("de")) {
			selection = 6;
		} else if (getLanguage().equals("nl")) {
			selection = 7;
		}

		regionPicker.setSelectedIndex(regionLabels.length > selection ? selection : 0);
	}

	/**
	 * An absent user name is shown as an empty string, so the previous text is not left in place.
	 */
	private void showUserName(PromoInfo promo) {
		userPicker.setValueText(promo.userName != null ? Format.formatLabel(promo.userName) : "");
	}

	/**
	 * A "*" on either side is a wildcard. A pack tagged "*" for language passes any language
	 * filter, and a filter of "*" passes every pack.
	 */
	private boolean matchesFilter(String filterValue, String resourceValue) {
		return filterValue.equals("*") || resourceValue.equals("*") || filterValue.equals(resourceValue);
	}

	/**
	 * Parallel arrays indexed by region picker position, giving the shown label, the country code
	 * and the language code. Index 3 yields label CAN EN, country CA and language en; index 5 has
	 * the same country with fr.
	 */
	private static String[] regionLabels = {"US", "GB", "AUS", "CAN EN", "FR", "CAN FR", "DE", "NL"};
	private static String[] regionCodes = {"US", "GB", "AU", "CA", "FR", "CA", "DE", "NL"};
	private static String[] regionLanguages = {"en", "en", "en", "en", "fr", "fr", "de", "nl"};

	public ShopScreen(BaseGameView baseGameView, String s) {
		super(baseGameView, s);
	}

	@Override
	public void onExit() {
		((BaseGameView)Events.Tracker.getGameView()).resetTurnCounter();
		super.onExit();
	}

	/**
	 * Returns false without touching the filters when GameCatalog.title and packageName are the
	 * same objects as at the last refresh; the comparison is by reference. Otherwise it recaches
	 * both, rebuilds language and country, reloads the list and returns true.
	 */
	public boolean refreshLocale() {
		if (cachedLocale == GameCatalog.title && cachedRegion == GameCatalog.packageName) {
			return false;
		}
		filterGroup = GameCatalog.getLastGame().code;
		cachedLocale = GameCatalog.title;
		language = cachedLocale;
		// language is first set to the raw title because normalizeCode reads it back through
		// getLanguage. country is then resolved against the already normalized language.
		language = LocaleResolver.normalizeCode(this.getLanguage(), true);
		cachedRegion = GameCatalog.packageName;
		country = cachedRegion;
		country = LocaleResolver.resolveLocale(GameCatalog.getLastGame().id, this.getLanguage(), country);

		// The list is rebuilt and refiltered so that isExcluded sees the new filter fields.
		packList.reload();
		packList.applyFilters();
		return true;
	}


	/**
	 * Excludes a pack when any one of game code, language or country fails matchesFilter, so all
	 * three must match for the pack to stay listed.
	 */
	@Override
	public boolean isExcluded(PackItem puzzle) {
		return !matchesFilter(puzzle.getGameCode(), filterGroup) ||
				!matchesFilter(puzzle.getLangCode(), language) ||
				!matchesFilter(puzzle.getCountry(), country);
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Builds every picker, layout and the pack list; the height is only passed on to PackShopView.
	 * It must run before onHide, onSelectionChanged or setSelectedPack use the pickers, and it
	 * sets initialized last so that onHide builds everything only once.
	 */
	public void createControls(int height) {
		// Four purchase panels. On the first, row 2 is relabelled and row 3 hidden; on the second,
		// rows 2 and 3 are relabelled before layoutPanels positions the panels.
		packPurchaser.setPanelCount(4);

		OptionPopup firstPopup = packPurchaser.getFirstPanel();
		firstPopup.setRowTextId(2, LanguageIds.ICON_FIRST);
		firstPopup.setRowVisible(3, false);
		OptionPopup secondPopup = packPurchaser.getSecondPanel();
		secondPopup.setRowTextId(2, LanguageIds.ICON_SECOND);
		secondPopup.setRowTextId(3, LanguageIds.ICON_FIRST);
		packPurchaser.layoutPanels();

		pageView = new Layout(this, true);
		listLayout = new Layout(this, false);
		footerLayout = new Layout(this, true);

		// Remembers the cache state so that onHide can compare it against the current one.
		lastPremium = !GameCatalog.cacheReady;

		userPicker = new Selector(this, "shop/user.png");
		userPicker.setSelectionListener(this);
		coinsView = new Selector(this, "shop/coin.png");
		coinsView.setSelectionListener(this);

		sizePicker = new Selector(this, "shop/size.png");
		// Each size picker position is the list size index plus one. Position 0 is the all entry,
		// 1 to 3 come from the last game's pack option texts and 4 is the large entry, so list
		// index -1 shows as all.
		sizePicker.setItemCount(5);
		sizePicker.setItemSize(0, LanguageIds.ALL_ITEMS);
		PackItem pack = (PackItem) PackCatalog.findPack(GameCatalog.getLastGame().packId);
		sizePicker.setItemText(1, pack.getOptionText(0));
		sizePicker.setItemText(2, pack.getOptionText(1));
		sizePicker.setItemText(3, pack.getOptionText(2));
		sizePicker.setItemSize(4, LanguageIds.SIZE_LARGE);
		sizePicker.setSelectionListener(this);

		difficultyPicker = new Selector(this, "shop/difficulty.png");
		// Difficulty uses the same plus-one offset and starts at position 1, which is list index
		// 0.
		difficultyPicker.setItems(PackShopView.DIFFICULTY_LABELS, 1);
		difficultyPicker.setSelectionListener(this);

		regionPicker = new Selector(this, "shop/globe.png");
		regionPicker.setItems(regionLabels, 0);
		regionPicker.setSelectionListener(this);

		filterPicker = new Selector(this, "shop/filter.png");
		// Premium games, and any game while the catalog cache is not ready, get the six-entry
		// basic filter list.
		if (GameCatalog.getSelectedGame().premium || !GameCatalog.cacheReady) {
			filterPicker.setItems(filterOptionsBasic, 0);
		} else {
			filterPicker.setItems(filterOptionsFull, 0);
		}
		filterPicker.setSelectionListener(this);

		Config config = Platform.instance.getConfig();
		int controlHeight = config.getTopPanelHeight();

		backButton = new ScaledImage(this, "base/back.png");
		backButton.setBackground(null);
		backButton.setListener(new Visitable() {
			@Override
			public void onClick(final ClickableWidget clickable) {
				onExit();
			}
		});

		listLayout.setBackground(null);

		Layout headerRow = new Layout(listLayout, true);
		headerRow.addChild(new Separator(headerRow)
				, 50, 1);
		headerRow.addChild(backButton
				, controlHeight, 2);
		headerRow.addChild(new Separator(headerRow)
				, 50, 1);

		listLayout.addChild(headerRow
				, controlHeight, 2);
		listLayout.addChild(footerLayout
				, 100, 1);

		int controlSize = config.getGridSize(6);

		Layout bottomLeftLayout = new Layout(this, false);
		Layout bottomRightLayout = new Layout(this, false);
		bottomLeftLayout.setFixedWidth(controlSize);
		bottomLeftLayout.setFixedHeight(controlSize);
		bottomLeftLayout.addChild(userPicker
				, 33, 1);
		bottomLeftLayout.addChild(coinsView
				, 33, 1);
		bottomLeftLayout.addChild(regionPicker
				, 33, 1);

		bottomRightLayout.setFixedHeight(controlSize);
		bottomRightLayout.setFixedWidth(controlSize);
		bottomRightLayout.addChild(sizePicker
				, 33, 1);
		bottomRightLayout.addChild(difficultyPicker
				, 33, 1);
		bottomRightLayout.addChild(filterPicker
				, 33, 1);

		footerLayout.setFixedWidth(controlSize);
		footerLayout.setFixedHeight(controlSize);
		footerLayout.addChild(bottomLeftLayout
				, 50, 1);
		footerLayout.addChild(bottomRightLayout
				, 50, 1);

		footerLayout.setBackground(null);

		GameSettings currentGame = ((BaseGameView) Events.Tracker.getGameView()).getGameStore();
		// The pack list is created before refreshLocale, which reloads it. Because cachedLocale
		// starts null, this first call recomputes the filters unless GameCatalog.title and
		// packageName are both null.
		packList = new PackShopView(this, this, height);
		packList.setSettings(currentGame);
		refreshLocale();

		sizePicker.setSelectedIndex(packList.getSizeIndex() + 1);

		pageView.addChild(listLayout
				, 120, 2);
		if (Platform.instance.getConfig().isWide()) {
			WordLabel extraLabel = new WordLabel(this);
			extraLabel.setResourceId(LanguageIds.LABEL_EXTRA);
			extraLabel.setWrapText(true);
			extraLabel.setBackground(null);
			pageView.addChild(extraLabel
					, config.isWide() ? 40 : 30, 2);
		}
		pageView.addChild(packList
				, 100, 1);

		pageView.setBackground(Colors.background);

		// Registers with the promo and purchase managers so that promo changes reach
		// onPromoChanged.
		promoManager = PromoManager.getInstance();
		promoManager.addListener(this);
		PurchaseManager.getInstance().addListener(this);

		// Runs after refreshLocale so the region picker reflects the resolved language and
		// country.
		updateRegionSelection();


		initialized = true;
	}

	/**
	 * Sets language and country from the region picker without updating cachedLocale or
	 * cachedRegion. The choice therefore survives later refreshLocale calls until the catalog's
	 * title or package name object changes.
	 */
	public void setLocale(String region, String languageCode) {
		language = languageCode;
		country = region;
		packList.reload();
		packList.applyFilters();
		Events.Tracker.scheduleRedraw();
	}

	@Override
	public void onShow() {
		super.onShow();

		// The screen is left: the balance listener added when it was shown is removed.
		CoinWallet.getInstance().removeBalanceListener(this);
	}

	/**
	 * Builds the controls on first use with height 1, resyncs size and difficulty from the list
	 * and picks the filter list for the current game. It then refreshes coins and promo state,
	 * subscribes to balance changes, recomputes the locale filters and refilters.
	 */
	@Override
	public void onHide() {
		super.onHide();

		if (!initialized) {
			createControls(1);
		}
		packPurchaser.layoutPanels();
		sizePicker.setSelectedIndex(packList.getSizeIndex() + 1);
		difficultyPicker.setSelectedIndex(packList.getDifficultyIndex() + 1);
		if (GameCatalog.getSelectedGame().premium || !GameCatalog.cacheReady) {
			// The current selection index is kept across the switch between the full list (8
			// entries) and the basic list (6) when it fits; otherwise "all" is chosen.
			int filterIndex = filterPicker.getSelectedIndex();
			// The list's filter index is only rewritten when the index is reset, because a smaller
			// index names the same option in both lists.
			if (filterIndex >= filterOptionsBasic.length) {
				filterIndex = 0;
				packList.setFilterIndex(filterIndex);
			}
			filterPicker.setItems(filterOptionsBasic, filterIndex);
		} else {
			filterPicker.setItems(filterOptionsFull, filterPicker.getSelectedIndex());
		}
		refreshCoins();
		// The pending promo is applied only when it carries a user name, and passed on to
		// onPromoChanged only when its kind is nonzero.
		PromoInfo promoInfo = promoManager.getPendingPromo();
		if (promoInfo.userName != null) {
			showUserName(promoInfo);
			if (promoInfo.kind != 0) {
				onPromoChanged(promoInfo);
			}
		}
		userPicker.setFillPaint(PromoManager.getInstance().getAccentColor());

		CoinWallet.getInstance().addBalanceListener(this);

		// When the locale was recomputed, the region picker is moved to match; otherwise only the
		// remembered cache state is brought up to date.
		boolean resetCounter = refreshLocale();
		if (resetCounter) {
			updateRegionSelection();
		} else {
			if (lastPremium != !GameCatalog.cacheReady) {
				lastPremium = !GameCatalog.cacheReady;
			}
		}
		packList.applyFilters();
		packList.onHide();
	}

	/**
	 * Copies size and difficulty from the list back into the pickers, adding the one that
	 * onSelectionChanged(Selector) subtracts.
	 */
	@Override
	public void onSelectionChanged() {
		sizePicker.setSelectedIndex(packList.getSizeIndex() + 1);
		difficultyPicker.setSelectedIndex(packList.getDifficultyIndex() + 1);
	}

	/**
	 * The balance itself is not shown here. The user picker's fill colour is refreshed, and a
	 * redraw is scheduled only while this screen is current.
	 */
	@Override
	public void onCoinsChanged(int newBalance) {
		userPicker.setFillPaint(PromoManager.getInstance().getAccentColor());
		if (Events.Tracker.getCurrentScreen() == this) {
			Events.Tracker.scheduleRedraw();
		}
	}

	@Override
	public void onPromoChanged(PromoInfo promo) {
		showUserName(promo);
		if (Events.Tracker.getCurrentScreen() == this) {
			Events.Tracker.scheduleRedraw();
		}
	}

	/**
	 * Dispatches on which picker fired. The user and coin pickers open dialogs instead of
	 * filtering, and size and difficulty subtract one to get the list index. The region picker
	 * looks up the parallel arrays, so position 2 calls setLocale("AU", "en").
	 */
	@Override
	public void onSelectionChanged(Selector selector) {
		if (selector == userPicker) {
			promoManager.promptUserName(this);
		} else if (selector == coinsView) {
			CoinWallet.getInstance().openPack(this);
		} else if (selector == sizePicker) {
			int currentIndex = sizePicker.getSelectedIndex();
			packList.setSizeIndex(currentIndex - 1);
		} else if (selector == difficultyPicker) {
			int currentIndex = difficultyPicker.getSelectedIndex();
			packList.setDifficultyIndex(currentIndex - 1);
		} else if (selector == regionPicker) {
			int currentIndex = regionPicker.getSelectedIndex();
			setLocale(regionCodes[currentIndex], regionLanguages[currentIndex]);
		} else if (selector == filterPicker) {
			int currentIndex = filterPicker.getSelectedIndex();
			packList.setFilterIndex(currentIndex);
		}
	}

	@Override
	public void setSelectedPack(PackItem pack) {
		OptionPopup firstPopup = packPurchaser.getFirstPanel();
		// Coin payment applies unless the game id is 33 or the catalog cache is not ready. Without
		// it, row 0 is hidden and row 1 reads as a buy rather than a spend.
		boolean useCoins = GameCatalog.getSelectedGame().id != 33 && GameCatalog.cacheReady;
		if (useCoins) {
			firstPopup.setRowText(0, Platform.instance.getString(LanguageIds.ROW_HINT_LABEL) +
					" (-" + pack.getCost() + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")");
		}
		firstPopup.setRowText(1, Platform.instance.getString(useCoins ? LanguageIds.ROW_SPEND_LABEL : LanguageIds.ROW_BUY_LABEL) +
				" (-" + pack.getPrice() + " " + Platform.instance.getString(LanguageIds.coinsUnit) + ")");
		firstPopup.setRowVisible(0, useCoins);
		// Row 0 stays visible but disabled when the pack costs more than the balance, for example
		// a cost of 50 against a balance of 40.
		firstPopup.setRowEnabled(0, pack.getCost() <= CoinWallet.getInstance().getBalance());

		// Row 2 is shown only for locked packs.
		firstPopup.setRowVisible(2, !pack.isUnlocked());

		StringBuffer text = new StringBuffer();
		text.append("<B><UL>" + Platform.instance.getString(LanguageIds.PUZZLE_NUMBER)  + " " + pack.getNumber() + "</UL></B>\n");
		text.append("<B>" + Platform.instance.getString(LanguageIds.LABEL_TIME) + ":</B> " + pack.getSolveTime() + "\n");
		// The difficulty label index uses the same plus-one offset as the picker, so difficulty 0
		// reads DIFFICULTY_LABELS[1].
		text.append("<B>" + Platform.instance.getString(LanguageIds.LABEL_DIFFICULTY) + ":</B> " + Platform.instance.getString(PackShopView.DIFFICULTY_LABELS[pack.getDifficulty() + 1]) + "\n");
		String description = pack.getDescription();
		if (description != null && description.length() > 0) {
			text.append("<B>" + description + "</B>\n");
		}
		text.append("\n" + Platform.instance.getString(LanguageIds.QUESTION_PROMPT) + "?");
		PackItem nextPack = pack.getNextPack();
		// The extra label is added only when the next pack exists, is on sale and has a sale
		// factor that approxEquals does not treat as 1.0.
		if (nextPack != null && nextPack.isOnSale() && !Numbers.approxEquals(nextPack.getSaleFactor(), 1.0)) {
			text.append(" " + Platform.instance.getString(LanguageIds.LABEL_EXTRA));
		}
		firstPopup.setTitle(text.toString());
	}
}
