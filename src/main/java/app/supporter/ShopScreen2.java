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
   private Settings screenTheme;
   private GameSettings settings;


   public ShopScreen2(BaseGameView var1, GameSettings var2, String var3) {
      super(var1, var3);
      this.screenTheme = GameCatalog.findGameByCode(var3);
      this.settings = var2;
      this.setUserSession(this.settings);
   }

   private int tileSizeForDevice() {
      Config.DeviceSize var1 = Platform.instance.getConfig().screenType;
      return var1 == Config.DeviceSize.LARGE_TABLET?90:(var1 == Config.DeviceSize.SMALL_TABLET?70:60);
   }

   private void updateLayoutMode() {
      if(this.listMode) {
         this.packList.setColumns(2);
      } else {
         this.packList.setColumns(3);
      }

   }

   /**
    * Only one filter is highlighted at a time: the chosen one gets the inner ring (gapX, gapY) in
    * HIGHLIGHT over ACCENT, the others a plain ACCENT ring of width gapX + gapY. Filter modes are
    * 4 working, 2 unpurchased, 8 completed; any other widget changes nothing.
    */
   private void updateFilterSelection(ClickableWidget var1) {
      if(var1 == this.workingFilter) {
         this.packList.setFilterMode(4);
         this.workingFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
         this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
         this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
      } else if(var1 == this.unpurchasedFilter) {
         this.packList.setFilterMode(2);
         this.workingFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
         this.unpurchasedFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
         this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
      } else if(var1 == this.completedFilter) {
         this.packList.setFilterMode(8);
         this.workingFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
         this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
         this.completedFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      }

   }

   @Override
   public void onClick(ClickableWidget var1) {
      if(var1 == this.listModeButton) {
         // Flips list mode; setListMode then stores it in settings and switches the column count.
         this.listMode ^= true;
         this.packList.refresh();
         this.setListMode(this.listMode);
      } else {
         this.updateFilterSelection(var1);
      }

      Events.Tracker.scheduleRedraw();
   }

   /**
    * Builds the whole screen once; onShow calls it with (1, false, false) when it has not been
    * built yet. When the second argument is true the studio item is disabled, otherwise it gets
    * its label. When the third argument is true a back button is added and the count badge starts
    * empty.
    */
   public void buildScreen(int var1, boolean var2, boolean var3) {
      this.packPurchaser.setPanelCount(2);
      OptionPopup var4 = this.packPurchaser.getFirstPanel();
      var4.setRowVisible(0, false);
      var4.setRowTextId(1, LanguageIds.COST);
      var4.setRowVisible(2, false);
      var4.setSubtitle("shop/video_ad.png");
      this.packPurchaser.layoutPanels();
      this.pageView = new Layout(this, true);
      this.listPanel = new Layout(this, false);
      this.listPanel.setBackground(Colors.ACCENT);
      this.shopMenu = new PromoLayout(this, new int[]{LanguageIds.ICON_SETTINGS, LanguageIds.ICON_FLAG, LanguageIds.ICON_FLAG, LanguageIds.GENRES, LanguageIds.ICON_LOAD_GAME, LanguageIds.ICON_USER, LanguageIds.ICON_FLAG, LanguageIds.ICON_HANDSHAKE}, new String[]{"base/settings.png", "flag/GB.png", "flag/GB.png", "genre/theme.png", "game/load_game.png", "shop/user.png", "base/weltevia.png", "supporter/handshake.png"}, new Visitable[]{new BasePage.SettingsAction(), new BasePage.TermsAction(), new BasePage.PrivacyAction(), new ShopScreen2.SupporterClickListener(), new ShopScreen2.CloseClickListener(), new BasePage.ShopAction(), new BasePage.AboutMenuAction(), new BasePage.SupporterAction()});
      this.menuButton = new ScaledImage(this, "base/menu3D.png");
      // Items are read by index from the promo layout, so these indexes must match the order of
      // the icon, image and listener arrays above.
      this.userLabel = this.shopMenu.getItems()[5];
      TextButton var5 = this.shopMenu.getItems()[6];
      if(var2) {
         var5.setEnabled(false);
      } else {
         var5.setText("Kestrelworks");
      }

      this.hintLabel = this.shopMenu.getItems()[7];
      this.hintLabel.setEnabled(GameCatalog.cacheReady);
      this.shopMenu.setAnchor(this.menuButton, 0, 3);
      this.shopMenu.setAlignment(Align.BOTTOM);
      this.menuButton.setListener(new Visitable() {
         @Override
         public void onClick(ClickableWidget var1) {
            Events.Tracker.dismissPopup();
            Events.Tracker.showPopup(ShopScreen2.this.shopMenu);
            // The pack menu opened flag is saved in settings and storage only the first time.
            if(!ShopScreen2.this.packMenuOpened) {
               ShopScreen2.this.packMenuOpened = true;
               ShopScreen2.this.settings.markPackMenuOpened();
               Platform.instance.getStorage().setFlag("has_opened_pack_menu");
            }

         }
      });
      this.coinsView = new Selector(this, "shop/coin.png");
      this.coinsView.setSelectionListener(this);
      Config var6 = Platform.instance.getConfig();
      this.gapX = var6.dpToPx(2);
      this.gapY = var6.dpToPx(2);
      this.unpurchasedFilter = new ScaledImage(this, "shop/filter_unpurchased.png", this);
      this.unpurchasedFilter.setBackground(ActionButton.accentColor);
      this.unpurchasedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
      this.workingFilter = new ScaledImage(this, "shop/filter_working.png", this);
      this.workingFilter.setBackground(ActionButton.onColor);
      this.workingFilter.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      this.completedFilter = new ScaledImage(this, "shop/filter_completed.png", this);
      this.completedFilter.setBackground(ActionButton.completedColor);
      this.completedFilter.setRing(this.gapX + this.gapY, 0, Colors.ACCENT, (Color)null);
      // The list mode button's ring is set from the saved zoom view before the pack list exists,
      // so it matches the stored state.
      this.listMode = this.settings.isPackZoomView();
      this.settings.trackZoomChange(this.listMode);
      this.listModeButton = new ScaledImage(this, "shop/list_mode.png", this);
      this.listModeButton.setBackground(Colors.ACCENT);
      ScaledImage var7 = this.listModeButton;
      int var8 = this.gapX;
      int var9 = this.gapY;
      Color var10 = this.listMode?Colors.HIGHLIGHT:Colors.ACCENT;
      Color var11;
      if(this.listMode) {
         var11 = Colors.ACCENT;
      } else {
         var11 = null;
      }

      var7.setRing(var8, var9, var10, var11);
      int var12 = var6.dpToPx(6);
      this.cellWidth = this.tileSizeForDevice();
      // Child tiles are 6 narrower than the cell; the filter panel takes three tiles.
      int var13 = this.cellWidth - 6;
      int var14 = var6.dpToPx(3);
      if(var3) {
         this.countBadge = new WordLabel(this, "");
         this.countBadge.setBackground((Color)null);
      } else {
         this.countBadge = new WordLabel(this, LanguageIds.HINT_TEXT);
         this.countBadge.setAlignment(Align.CENTER);
         this.countBadge.setFontColor(Colors.HIGHLIGHT);
         this.countBadge.setWrapText(true);
         this.countBadge.setInset(0);
         this.countBadge.setBackground((Color)null);
         this.countBadge.setAllowTwoLines(true);
      }

      this.coinsView.setLabelCentered(true);
      this.listPanel.setMargin(var12);
      this.listPanel.setPaddingLeft(var12);
      this.listPanel.setGap(var14);
      this.filterPanel = new Layout(this, false);
      this.filterPanel.addChild(this.unpurchasedFilter, 33, 1);
      this.filterPanel.addChild(this.workingFilter, 33, 1);
      this.filterPanel.addChild(this.completedFilter, 33, 1);
      this.filterPanel.setBackground(Colors.ACCENT);
      if(var3) {
         this.backButton = new ScaledImage(this.listPanel, "base/back.png");
         this.backButton.setListener(new Visitable() {
            @Override
            public void onClick(ClickableWidget var1) {
               Events.Tracker.showScreen(ShopScreen2.this.parentScreen);
            }
         });
         this.listPanel.addChild(this.backButton, var13, 2);
      }

      this.listPanel.addChild(this.coinsView, var13, 2);
      this.listPanel.addChild(this.filterPanel, var13 * 3, 2);
      this.listPanel.addChild(this.countBadge, 100, 1);
      this.listPanel.addChild(this.listModeButton, var13, 2);
      this.listPanel.addChild(this.menuButton, this.cellWidth, 2);
      this.packList = new PackShopView(this, this, var1);
      // packList must exist before updateLayoutMode, which sets 2 columns in list mode and 3
      // otherwise.
      this.updateLayoutMode();
      this.packList.setSettings(this.settings);
      this.packList.setGenres(this.settings.getSelectedGenres(), false);
      this.packList.setBackground(Colors.BACKDROP);
      // Restores the saved filter: 2 selects unpurchased, 8 completed, and any other value falls
      // back to working. This goes through onClick, so it also refreshes the screen.
      int var17 = this.settings.getPackViewFilter();
      if(var17 != 2) {
         if(var17 == 8) {
            this.onClick(this.completedFilter);
         } else {
            this.onClick(this.workingFilter);
         }
      } else {
         this.onClick(this.unpurchasedFilter);
      }

      this.pageView.addChild(this.listPanel, this.cellWidth, 2);
      Separator var18 = new Separator(this);
      var18.setBackground(Colors.HIGHLIGHT);
      this.pageView.addChild(var18, 2, 2);
      this.pageView.addChild(this.packList, 100, 1);
      this.pageView.setBackground(Colors.ACCENT);
      this.eventBus = EventBus.getInstance();
      this.eventBus.addListener(this);
      PurchaseManager.getInstance().addListener(this);
      this.packMenuOpened = this.settings.hasOpenedPackMenu();
      // Marks the screen as built so onShow does not rebuild it.
      this.loaded = true;
   }

   /**
    * Keeps the flag, the button ring, the stored setting and the column count in step.
    */
   public void setListMode(boolean var1) {
      this.listMode = var1;
      this.listModeButton.setRingEnabled(var1);
      this.settings.setPackZoomView(var1);
      if(var1) {
         this.listModeButton.setRing(this.gapX, this.gapY, Colors.HIGHLIGHT, Colors.ACCENT);
      } else {
         ScaledImage var2 = this.listModeButton;
         int var3 = this.gapX + this.gapY;
         Color var4 = Colors.ACCENT;
         Color var5 = null;
         var2.setRing(var3, 0, var4, var5);
      }

      this.updateLayoutMode();
   }

   @Override
   public void onHide() {
      super.onHide();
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
      // With packs already present only the genre filter is reapplied; otherwise the packs are
      // loaded from scratch and the screen is redrawn.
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
   public void setLocation(int var1, int var2) {
      Config var3 = Platform.instance.getConfig();
      // The completed filter is only shown on wide screens
      boolean var4 = this.completedFilter.isEnabled();
      // The completed filter is only enabled when the width is at least scale(400); the check
      // against its current state means the layout is only changed when crossing that threshold.
      boolean var5 = var1 >= var3.dpToPx(400);
      if(var4 != var5) {
         this.completedFilter.setEnabled(var5);
         // The filter panel width is one tile (cellWidth - 6) per visible filter, so three tiles
         // on wide screens and two otherwise.
         int var6 = this.cellWidth - 6;
         if(var5) {
            this.listPanel.updateChild(this.filterPanel, var6 * 3, 2);
         } else {
            this.listPanel.updateChild(this.filterPanel, var6 * 2, 2);
         }
      }

      int var7;
      // The badge counts as showing its hint when there is a back button or its resource id is
      // positive; this is compared with the wanted state so setResourceId runs only on a change.
      if(this.backButton != null || this.countBadge.getResourceId() > 0) {
         var7 = 1;
      } else {
         var7 = 0;
      }

      int var8;
      // The hint is wanted when a back button exists or the width is at least scale(350); resource
      // id 0 hides the text.
      if(this.backButton != null || var1 >= var3.dpToPx(350)) {
         var8 = 1;
      } else {
         var8 = 0;
      }

      if(var7 != var8) {
         WordLabel var9 = this.countBadge;
         int var10;
         if(var8 != 0) {
            var10 = LanguageIds.HINT_TEXT;
         } else {
            var10 = 0;
         }

         var9.setResourceId(var10);
      }

      this.menuButton.setImagePath("base/menu3D.png");
      super.setLocation(var1, var2);
   }

   @Override
   public void onUpdate() {}

   /**
    * Row 1 shows the cost only when the balance covers it. Row 3 is hidden when the navigator is
    * off the root and can go back; otherwise it shows the cost less the host's hint cost, for
    * example 50 - 20 = 30.
    */
   @Override
   public void setSelectedPack(PackItem var1) {
      OptionPopup var2 = this.packPurchaser.getFirstPanel();
      StringBuffer var3 = new StringBuffer();
      if(var1.getCost() <= CoinWallet.getInstance().getBalance()) {
         var3.append(Platform.instance.getString(LanguageIds.COST)).append(" (-").append(var1.getCost()).append(" ").append(Platform.instance.getString(LanguageIds.COINS)).append(")");
         var2.setRowText(1, var3.toString());
         var2.setRowVisible(1, true);
      } else {
         var2.setRowVisible(1, false);
      }

      if(!Platform.instance.getEngine().isAtRoot() && Platform.instance.getEngine().canGoBack()) {
         var2.setRowVisible(3, false);
      } else {
         var3.setLength(0);
         var3.append(Platform.instance.getString(LanguageIds.COST)).append(" + (|IM| -").append(var1.getCost() - this.host.getMaxHintBonus()).append(" ").append(Platform.instance.getString(LanguageIds.COINS)).append(")");
         var2.setRowText(3, var3.toString());
         var2.setRowVisible(3, true);
      }

      // Assumes every PackItem passed here is a QuizPack; the cast fails otherwise.
      QuizPack var4 = (QuizPack)var1;
      String var6 = GameCatalog.title;
      int var7 = GameCatalog.versionCode;
      var3.setLength(0);
      var3.append("<B><UL>" + var4.getWordData(var6, var7).name + "</UL></B>\n");
      StringBuffer var8 = new StringBuffer();
      int[] var9 = var4.getGenreIds();

      // Genre names are joined with ", " and no separator before the first one.
      for(int var10 = 0; var10 < var9.length; ++var10) {
         if(var10 != 0) {
            var8.append(", ");
         }

         var8.append(GenreHelper.getGenreName(var9[var10]));
      }

      var3.append("<B>" + Platform.instance.getString(LanguageIds.GENRES) + ":</B> " + var8.toString() + "\n");
      var3.append("<B> # " + Platform.instance.getString(LanguageIds.GAME_COUNT) + ":</B> " + var4.getWordData(var6, var7).count + "\n");
      // The displayed score is the pack price scaled by TierManager with 101.
      int var11 = TierManager.scaleScore(var4.getPackPrice(), 101);
      var3.append("<B>" + Platform.instance.getString(LanguageIds.SCORE) + ":</B> " + var11 + " " + Platform.instance.getString(LanguageIds.COINS));
      var2.setTitle(var3.toString());
   }

   @Override
   public void onSelectionChanged(Selector var1) {
      if(var1 == this.coinsView) {
         CoinWallet.getInstance().openPack(this);
      }

   }

   @Override
   public boolean onKey(KeyCode var1) {
      // With a back button, BACK returns to the parent screen; otherwise the navigator decides.
      // Other keys are not consumed.
      if(var1 == KeyCode.BACK) {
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

   @Override
   public void reloadList() {
      this.packList.setGenres(this.settings.getSelectedGenres(), true);
   }

   public class CloseClickListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         ShopScreen2 var2 = ShopScreen2.this;
         var2.host.showSavedGames(false, null, var2);
      }
   }

   public class SupporterClickListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         SettingsListView.show(GenreHelper.getGenreList(false, LanguageIds.GENRES, ShopScreen2.this.settings), ShopScreen2.this);
      }
   }
}
