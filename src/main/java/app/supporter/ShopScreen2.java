/*
 * Runs a pack shop page in which a top bar sits over a separator and a PackShopView; the bar holds
 * an optional back button, a coin selector, three purchase-state filters, a hint badge, a
 * list-mode toggle and a menu button. buildScreen creates all of this once, on the first onShow if
 * it was not called before, and restores the saved filter and list mode from GameSettings; each
 * onShow then reloads packs and coins. onClick handles filter and list-mode taps, setSelectedPack
 * writes the purchase popup text, and setLocation disables the completed filter and the hint on
 * narrow widths.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.games.Settings;
import app.pack.PackItem;
import app.paging.Layout;
import app.promo.OptionPopup;
import app.promo.PromoLayout;
import app.quiz.CoinWallet;
import app.quiz.EventBus;
import app.quiz.GenreHelper;
import app.quiz.PurchaseManager;
import app.quiz.QuizPack;
import app.quiz.TierManager;
import app.screen.BaseGameView;
import app.screen.BasePage;
import app.screen.Events;
import app.graphics.Align;
import app.graphics.KeyCode;
import app.graphics.Color;
import app.ui.ActionButton;
import app.ui.ClickableWidget;
import app.ui.ScaledImage;
import app.ui.Selector;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.WordLabel;

public class ShopScreen2 extends StorePage implements Selector.SelectionListener, Visitable {

   private Layout listPanel;
   private Layout filterPanel;
   private boolean loaded;
   private WordLabel countBadge;
   private EventBus eventBus;
   private ScaledImage unpurchasedFilter;
   private ScaledImage workingFilter;
   private ScaledImage completedFilter;
   private ScaledImage listModeButton;
   private ScaledImage menuButton;
   private boolean listMode;
   private int cellWidth;
   private int gapX;
   private int gapY;
   private boolean packMenuOpened;
   private ScaledImage backButton;
   private TextButton hintLabel;
   /**
    * Theme found by game code; onShow records it as the last game.
    */
   private Settings screenTheme;
   private GameSettings settings;


   public ShopScreen2(BaseGameView host, GameSettings settings, String gameCode) {
      super(host, gameCode);
      this.screenTheme = GameCatalog.findGameByCode(gameCode);
      this.settings = settings;
      this.setUserSession(this.settings);
   }

   /**
    * Returns a raw pixel count that is not converted with dpToPx: 90 on large tablets, 70 on small
    * tablets, 60 otherwise.
    */
   private int tileSizeForDevice() {
      Config.DeviceSize screenType = Platform.instance.getConfig().screenType;
      return screenType == Config.DeviceSize.LARGE_TABLET?90:(screenType == Config.DeviceSize.SMALL_TABLET?70:60);
   }

   /**
    * List mode shows two columns, and the default grid three.
    */
   private void updateLayoutMode() {
      if(this.listMode) {
         this.packList.setColumns(2);
      } else {
         this.packList.setColumns(3);
      }

   }

   /**
    * The chosen filter sets the list's filter mode (working 4, unpurchased 2, completed 8) and
    * gets a two-colour ring of gapX and gapY; the others get one accent ring gapX plus gapY wide,
    * so the widths add to the same total. Any other widget changes nothing.
    */
   private void updateFilterSelection(ClickableWidget widget) {
      if(widget == this.workingFilter) {
         this.packList.setFilterMode(4);
         this.workingFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
         this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
         this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
      } else if(widget == this.unpurchasedFilter) {
         this.packList.setFilterMode(2);
         this.workingFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
         this.unpurchasedFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
         this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
      } else if(widget == this.completedFilter) {
         this.packList.setFilterMode(8);
         this.workingFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
         this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
         this.completedFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      }

   }

   /**
    * The list-mode button flips listMode, refreshes the list and then applies and saves the new
    * mode; every other widget goes to the filter update. A redraw is scheduled either way.
    */
   @Override
   public void onClick(ClickableWidget widget) {
      if(widget == this.listModeButton) {
         this.listMode ^= true;
         this.packList.refresh();
         this.setListMode(this.listMode);
      } else {
         this.updateFilterSelection(widget);
      }

      Events.Tracker.scheduleRedraw();
   }

   /**
    * Builds every widget once; onShow calls it with layout 1 and no back button if it has not run.
    * layoutMode goes to PackShopView, studioDisabled disables the menu's seventh item instead of
    * relabelling it, and withBackButton adds a back button and leaves the badge empty instead of
    * showing the hint.
    */
   public void buildScreen(int layoutMode, boolean studioDisabled, boolean withBackButton) {
      // Two purchase panels; in the first, rows 0 and 2 are hidden and row 1 carries the cost
      // label.
      this.packPurchaser.setPanelCount(2);
      OptionPopup firstPanel = this.packPurchaser.getFirstPanel();
      firstPanel.setRowVisible(0, false);
      firstPanel.setRowTextId(1, LanguageIds.COST);
      firstPanel.setRowVisible(2, false);
      firstPanel.setSubtitle("shop/video_ad.png");
      this.packPurchaser.layoutPanels();
      this.pageView = new Layout(this, true);
      this.listPanel = new Layout(this, false);
      this.listPanel.setBackground(Colors.ACCENT);
      // Ids, icons and actions line up by index, and items 5, 6 and 7 are fetched by position
      // below, so reordering these arrays changes which items become the user label, studio item
      // and hint label.
      this.shopMenu = new PromoLayout(this, new int[]{LanguageIds.ICON_SETTINGS, LanguageIds.ICON_FLAG, LanguageIds.ICON_FLAG, LanguageIds.GENRES, LanguageIds.ICON_LOAD_GAME, LanguageIds.ICON_USER, LanguageIds.ICON_FLAG, LanguageIds.ICON_HANDSHAKE}, new String[]{"base/settings.png", "flag/GB.png", "flag/GB.png", "genre/theme.png", "game/load_game.png", "shop/user.png", "base/weltevia.png", "supporter/handshake.png"}, new Visitable[]{new BasePage.SettingsAction(), new BasePage.TermsAction(), new BasePage.PrivacyAction(), new ShopScreen2.SupporterClickListener(), new ShopScreen2.CloseClickListener(), new BasePage.ShopAction(), new BasePage.AboutMenuAction(), new BasePage.SupporterAction()});
      this.menuButton = new ScaledImage(this, "base/menu3D.png");
      this.userLabel = this.shopMenu.getItems()[5];
      TextButton studioItem = this.shopMenu.getItems()[6];
      if(studioDisabled) {
         studioItem.setEnabled(false);
      } else {
         studioItem.setText("Kestrelworks");
      }

      this.hintLabel = this.shopMenu.getItems()[7];
      // The hint item is usable only once the catalog cache is ready; onShow checks this again.
      this.hintLabel.setEnabled(GameCatalog.cacheReady);
      this.shopMenu.setAnchor(this.menuButton, 0, 3);
      this.shopMenu.setAlignment(Align.BOTTOM);
      this.menuButton.setListener(new Visitable() {
         @Override
         public void onClick(ClickableWidget widget) {
            // Closes any open popup before showing the menu.
            Events.Tracker.dismissPopup();
            Events.Tracker.showPopup(ShopScreen2.this.shopMenu);
            // The first opening is recorded in settings and in storage; packMenuOpened, seeded
            // from settings at the end of buildScreen, keeps it from being recorded again.
            if(!ShopScreen2.this.packMenuOpened) {
               ShopScreen2.this.packMenuOpened = true;
               ShopScreen2.this.settings.markPackMenuOpened();
               Platform.instance.getStorage().setFlag("has_opened_pack_menu");
            }

         }
      });
      this.coinsView = new Selector(this, "shop/coin.png");
      this.coinsView.setSelectionListener(this);
      Config config = Platform.instance.getConfig();
      this.gapX = config.dpToPx(2);
      this.gapY = config.dpToPx(2);
      this.unpurchasedFilter = new ScaledImage(this, "shop/filter_unpurchased.png", this);
      this.unpurchasedFilter.setBackground(ActionButton.accentColor);
      this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
      this.workingFilter = new ScaledImage(this, "shop/filter_working.png", this);
      this.workingFilter.setBackground(ActionButton.onColor);
      this.workingFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      this.completedFilter = new ScaledImage(this, "shop/filter_completed.png", this);
      this.completedFilter.setBackground(ActionButton.completedColor);
      this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
      // List mode is restored from the saved zoom view, and the ring below reflects it.
      this.listMode = this.settings.isPackZoomView();
      this.settings.trackZoomChange(this.listMode);
      this.listModeButton = new ScaledImage(this, "shop/list_mode.png", this);
      this.listModeButton.setBackground(Colors.ACCENT);
      Color innerRingColor;
      if(this.listMode) {
         innerRingColor = Colors.ACCENT;
      } else {
         innerRingColor = null;
      }

      this.listModeButton.setRing(this.gapX, this.gapY, this.listMode?Colors.HIGHLIGHT:Colors.ACCENT, innerRingColor);
      int margin = config.dpToPx(6);
      this.cellWidth = this.tileSizeForDevice();
      // With a cell of 60 this is 54, and the filter panel gets three tiles, 162.
      int tileWidth = this.cellWidth - 6;
      int gap = config.dpToPx(3);
      if(withBackButton) {
         this.countBadge = new WordLabel(this, "");
         this.countBadge.setBackground(null);
      } else {
         this.countBadge = new WordLabel(this, LanguageIds.HINT_TEXT);
         this.countBadge.setAlignment(Align.CENTER);
         this.countBadge.setFontColor(Colors.HIGHLIGHT);
         this.countBadge.setWrapText(true);
         this.countBadge.setInset(0);
         this.countBadge.setBackground(null);
         this.countBadge.setAllowTwoLines(true);
      }

      this.coinsView.setLabelCentered(true);
      this.listPanel.setMargin(margin);
      this.listPanel.setPaddingLeft(margin);
      this.listPanel.setGap(gap);
      this.filterPanel = new Layout(this, false);
      this.filterPanel.addChild(this.unpurchasedFilter, 33, 1);
      this.filterPanel.addChild(this.workingFilter, 33, 1);
      this.filterPanel.addChild(this.completedFilter, 33, 1);
      this.filterPanel.setBackground(Colors.ACCENT);
      if(withBackButton) {
         this.backButton = new ScaledImage(this.listPanel, "base/back.png");
         this.backButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget widget) {
               Events.Tracker.showScreen(ShopScreen2.this.parentScreen);
            }
         });
         this.listPanel.addChild(this.backButton, tileWidth, 2);
      }

      // Children are added in bar order: back button, coins, filters, badge, list-mode button,
      // menu button.
      this.listPanel.addChild(this.coinsView, tileWidth, 2);
      this.listPanel.addChild(this.filterPanel, tileWidth * 3, 2);
      this.listPanel.addChild(this.countBadge, 100, 1);
      this.listPanel.addChild(this.listModeButton, tileWidth, 2);
      this.listPanel.addChild(this.menuButton, this.cellWidth, 2);
      // The list must exist before the filter is restored below, since updateFilterSelection sets
      // its filter mode.
      this.packList = new PackShopView(this, this, layoutMode);
      this.updateLayoutMode();
      this.packList.setSettings(this.settings);
      this.packList.setGenres(this.settings.getSelectedGenres(), false);
      this.packList.setBackground(Colors.BACKDROP);
      // Saved filter 2 restores unpurchased, 8 restores completed, and anything else restores
      // working; going through onClick also schedules a redraw.
      int savedFilter = this.settings.getPackViewFilter();
      if(savedFilter != 2) {
         if(savedFilter == 8) {
            this.onClick(this.completedFilter);
         } else {
            this.onClick(this.workingFilter);
         }
      } else {
         this.onClick(this.unpurchasedFilter);
      }

      this.pageView.addChild(this.listPanel, this.cellWidth, 2);
      Separator separator = new Separator(this);
      separator.setBackground(Colors.HIGHLIGHT);
      this.pageView.addChild(separator, 2, 2);
      this.pageView.addChild(this.packList, 100, 1);
      this.pageView.setBackground(Colors.ACCENT);
      this.eventBus = EventBus.getInstance();
      this.eventBus.addListener(this);
      PurchaseManager.getInstance().addListener(this);
      this.packMenuOpened = this.settings.hasOpenedPackMenu();
      // Set last so that onShow does not build the screen a second time.
      this.loaded = true;
   }

   /**
    * Saves the mode to settings, switches the button's ring and sets the column count.
    */
   public void setListMode(boolean listMode) {
      this.listMode = listMode;
      this.listModeButton.setRingEnabled(listMode);
      this.settings.setPackZoomView(listMode);
      if(listMode) {
         this.listModeButton.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      } else {
         this.listModeButton.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, null);
      }

      this.updateLayoutMode();
   }

   @Override
   public void onHide() {
      super.onHide();
      // While hidden, the page listens for coin balance changes; onShow removes the listener
      // again.
      CoinWallet.getInstance().addBalanceListener(this);
   }

   @Override
   public void onShow() {
      super.onShow();
      GameCatalog.setLastGame(this.screenTheme);
      ActionButton.compactMode = GameCatalog.provider.isCompactLayout();
      if(!this.loaded) {
         this.buildScreen(1, false, false);
      }

      this.packPurchaser.layoutPanels();
      // With packs in settings, only the genre filter is reapplied; otherwise the whole list is
      // reloaded and a redraw scheduled.
      if(this.settings.hasPacks()) {
         this.reloadList();
      } else {
         this.packList.reloadPacks();
         Events.Tracker.scheduleRedraw();
      }

      this.refreshCoins();
      this.hintLabel.setEnabled(GameCatalog.cacheReady);
      CoinWallet.getInstance().removeBalanceListener(this);
      this.packList.onShow();
   }

   @Override
   public void setLocation(int width, int height) {
      Config config = Platform.instance.getConfig();
      // The completed filter is only shown on wide screens
      boolean completedShown = this.completedFilter.isEnabled();
      // The threshold is 400 dp; on a change the filter panel is resized to three tiles or two,
      // which for a 54 tile means 162 or 108.
      boolean wide = width >= config.dpToPx(400);
      if(completedShown != wide) {
         this.completedFilter.setEnabled(wide);
         int tileWidth = this.cellWidth - 6;
         if(wide) {
            this.listPanel.updateChild(this.filterPanel, tileWidth * 3, 2);
         } else {
            this.listPanel.updateChild(this.filterPanel, tileWidth * 2, 2);
         }
      }

      int hintShown;
      // With a back button both flags are 1 and the badge never changes; otherwise the hint text
      // shows from 350 dp up, and id 0 clears it below that.
      if(this.backButton != null || this.countBadge.getResourceId() > 0) {
         hintShown = 1;
      } else {
         hintShown = 0;
      }

      int hintWanted;
      if(this.backButton != null || width >= config.dpToPx(350)) {
         hintWanted = 1;
      } else {
         hintWanted = 0;
      }

      if(hintShown != hintWanted) {
         int hintId;
         if(hintWanted != 0) {
            hintId = LanguageIds.HINT_TEXT;
         } else {
            hintId = 0;
         }

         this.countBadge.setResourceId(hintId);
      }

      this.menuButton.setImagePath("base/menu3D.png");
      super.setLocation(width, height);
   }

   @Override
   public void onUpdate() {}

   /**
    * Fills the first purchase panel for the chosen pack, which must be a QuizPack. Row 1 shows the
    * cost deduction only when the balance covers it: cost 50 and balance 80 show -50 coins.
    */
   @Override
   public void setSelectedPack(PackItem pack) {
      OptionPopup panel = this.packPurchaser.getFirstPanel();
      StringBuffer text = new StringBuffer();
      if(pack.getCost() <= CoinWallet.getInstance().getBalance()) {
         text.append(Platform.instance.getString(LanguageIds.COST)).append(" (-").append(pack.getCost()).append(" ").append(Platform.instance.getString(LanguageIds.COINS)).append(")");
         panel.setRowText(1, text.toString());
         panel.setRowVisible(1, true);
      } else {
         panel.setRowVisible(1, false);
      }

      // Row 3 is hidden when the engine is not at its root and can go back; otherwise it shows the
      // cost less the host's largest hint bonus, so cost 50 and bonus 20 show -30.
      if(!Platform.instance.getEngine().isAtRoot() && Platform.instance.getEngine().canGoBack()) {
         panel.setRowVisible(3, false);
      } else {
         text.setLength(0);
         text.append(Platform.instance.getString(LanguageIds.COST)).append(" + (|IM| -").append(pack.getCost() - this.host.getMaxHintBonus()).append(" ").append(Platform.instance.getString(LanguageIds.COINS)).append(")");
         panel.setRowText(3, text.toString());
         panel.setRowVisible(3, true);
      }

      QuizPack quizPack = (QuizPack)pack;
      String gameTitle = GameCatalog.title;
      int versionCode = GameCatalog.versionCode;
      text.setLength(0);
      // The title text uses B and UL markup to show the pack name, its genre names joined by
      // commas, its game count and a score scaled from the pack price.
      text.append("<B><UL>" + quizPack.getWordData(gameTitle, versionCode).name + "</UL></B>\n");
      StringBuffer genreNames = new StringBuffer();
      int[] genreIds = quizPack.getGenreIds();

      for(int i = 0; i < genreIds.length; ++i) {
         if(i != 0) {
            genreNames.append(", ");
         }

         genreNames.append(GenreHelper.getGenreName(genreIds[i]));
      }

      text.append("<B>" + Platform.instance.getString(LanguageIds.GENRES) + ":</B> " + genreNames.toString() + "\n");
      text.append("<B> # " + Platform.instance.getString(LanguageIds.GAME_COUNT) + ":</B> " + quizPack.getWordData(gameTitle, versionCode).count + "\n");
      int score = TierManager.scaleScore(quizPack.getPackPrice(), 101);
      text.append("<B>" + Platform.instance.getString(LanguageIds.SCORE) + ":</B> " + score + " " + Platform.instance.getString(LanguageIds.COINS));
      panel.setTitle(text.toString());
   }

   /**
    * Taps on the coin selector start the wallet's pack flow for this page; other selectors are
    * ignored.
    */
   @Override
   public void onSelectionChanged(Selector sender) {
      if(sender == this.coinsView) {
         CoinWallet.getInstance().openPack(this);
      }

   }

   /**
    * With a back button, Back returns to the parent and is consumed; otherwise the engine's goBack
    * result says whether it was handled. Other keys are not consumed.
    */
   @Override
   public boolean onKey(KeyCode keyCode) {
      if(keyCode == KeyCode.BACK) {
         if(this.backButton != null) {
            Events.Tracker.showScreen(this.parentScreen);
            return true;
         } else {
            return Platform.instance.getEngine().goBack();
         }
      } else {
         return false;
      }
   }

   /**
    * Reapplies the selected genres with the flag true, whereas buildScreen passed false.
    */
   @Override
   public void reloadList() {
      this.packList.setGenres(this.settings.getSelectedGenres(), true);
   }

   public class CloseClickListener implements Visitable {

      /**
       * Menu action at index 4: opens the saved-games screen with this page passed along.
       */
      @Override
      public void onClick(ClickableWidget widget) {
         ShopScreen2.this.host.showSavedGames(false, null, ShopScreen2.this);
      }
   }

   public class SupporterClickListener implements Visitable {

      /**
       * Menu action at index 3: opens a settings list of the genres for this page's settings.
       */
      @Override
      public void onClick(ClickableWidget widget) {
         SettingsListView.show(GenreHelper.getGenreList(false, LanguageIds.GENRES, ShopScreen2.this.settings), ShopScreen2.this);
      }
   }
}
