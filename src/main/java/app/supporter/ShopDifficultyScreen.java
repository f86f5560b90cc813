package app.supporter;

import ads.core.LanguageIds;
import app.games.Settings;
import app.paging.Layout;
import app.paging.TabBar;
import app.quiz.ServerConnection;
import app.quiz.ShopNode;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.graphics.Canvas;
import app.graphics.TouchEvent;
import app.ui.ClickableWidget;
import app.ui.ScrollPanel;
import app.ui.Visitable;
import java.util.ArrayList;

public class ShopDifficultyScreen extends PanelScreen implements PackGrid.PackClickListener {
   /**
    * The order of the icons must match the order of the tab labels and listeners.
    */
   private String[] difficultyIcons = new String[]{"shop_dv/diff_easy.png", "shop_dv/diff_average.png", "shop_dv/diff_increasing.png", "supporter/corner_feature2.png"};
   private int selectedDifficulty = 1;
   private ServerConnection dataSource;
   private PackGrid packGrid;
   private ScrollPanel scrollView;
   private PackListPage detailScreen;
   private TabBar difficultyTabs;
   private Layout contentPanel;
   private ArrayList[] packsByDifficulty;


   public ShopDifficultyScreen(BaseGameView var1, String var2, BaseScreen2 var3, Settings var4) {
      super(var2, var3);
      this.layoutBottom();
      this.dataSource = var1.getServer();
      this.setUserSession(var1.getGameStore());
      this.packGrid = new PackGrid(var1, this, this.dataSource, this, var4, null, true);
      this.scrollView = new ScrollPanel(this);
      this.scrollView.setContent(this.packGrid);
      this.scrollView.setImageName("grid_backgrounds/dark_wood.jpg");
      this.scrollView.setDrawMode(4);
      this.detailScreen = new PackListPage(var1, var2, this);
      this.difficultyTabs = new TabBar(this, new int[]{LanguageIds.DIFFICULTY_EASY, LanguageIds.DIFFICULTY_AVERAGE, LanguageIds.DIFFICULTY_INCREASING, LanguageIds.DIFFICULTY_FEATURE}, this.difficultyIcons, new Visitable[]{new ShopDifficultyScreen.EasyListener(), new ShopDifficultyScreen.AverageListener(), new ShopDifficultyScreen.IncreasingListener(), new ShopDifficultyScreen.FeatureListener()});
      this.difficultyTabs.select(LanguageIds.DIFFICULTY_EASY);
      this.contentPanel = new Layout(this, true);
      this.contentPanel.addChild(this.scrollView, 100, 1);
      this.contentPanel.addChild(this.difficultyTabs, 85, 2);
      this.contentPanel.arrange();
      this.setCurrentPanel(this.contentPanel);
      // Slot 0 is left empty so that difficulty 1 to 4 can be used directly as the index.
      this.packsByDifficulty = new ArrayList[5];

      for(int var5 = 1; var5 < this.packsByDifficulty.length; ++var5) {
         this.packsByDifficulty[var5] = new ArrayList();
      }

      this.applyDifficulty(false);
   }

   /**
    * Shows the packs for the selected difficulty and keeps the tab and title in step. A repaint is
    * only requested when asked for.
    */
   private void applyDifficulty(boolean var1) {
      PackGrid var2 = this.packGrid;
      ArrayList[] var3 = this.packsByDifficulty;
      int var4 = this.selectedDifficulty;
      var2.setPacks((ShopNode)null, var3[var4], true, var4);
      int var5 = this.selectedDifficulty;
      if(var5 != 1) {
         if(var5 != 2) {
            if(var5 != 3) {
               if(var5 == 4) {
                  this.difficultyTabs.select(LanguageIds.DIFFICULTY_FEATURE);
                  this.setTitleStyle(LanguageIds.DIFFICULTY_FEATURE);
               }
            } else {
               this.difficultyTabs.select(LanguageIds.DIFFICULTY_INCREASING);
               this.setTitleStyle(LanguageIds.DIFFICULTY_INCREASING);
            }
         } else {
            this.difficultyTabs.select(LanguageIds.DIFFICULTY_AVERAGE);
            this.setTitleStyle(LanguageIds.DIFFICULTY_AVERAGE);
         }
      } else {
         this.difficultyTabs.select(LanguageIds.DIFFICULTY_EASY);
         this.setTitleStyle(LanguageIds.DIFFICULTY_EASY);
      }

      if(var1) {
         Events.Tracker.scheduleRedraw();
      }

   }

   @Override
   public void draw(Canvas var1) {
      super.draw(var1);
   }

   @Override
   public void onShow() {
      super.onShow();
   }

   @Override
   public void onPackClicked(ShopNode var1, BaseScreen2 var2) {
      PackListPage var3 = this.detailScreen;
      BaseScreen2 var4;
      // A null screen falls back to this one as the detail page's parent.
      if(var2 != null) {
         var4 = var2;
      } else {
         var4 = this;
      }

      var3.setParent(var4);
      this.detailScreen.showPacks(var1, var1.getChildren(), this.selectedDifficulty);
      Events.Tracker.showScreen(this.detailScreen);
   }

   @Override
   public void setLocation(int var1, int var2) {
      this.scrollView.setDefaultSize();
      super.setLocation(var1, var2);
   }

   @Override
   public void onTouch(TouchEvent var1) {
      if(!this.scrollView.isTouchInside(var1)) {
         super.onTouch(var1);
      } else {
         this.scrollView.onTouch(var1);
         if(var1.isRelease()) {
            // Translate the touch point into grid coordinates
            int var3 = var1.getY() - this.packGrid.getTop() + this.scrollView.getScrollOffset();
            int var2 = var1.getX() - this.packGrid.getLeft();
            this.packGrid.onItemClick(var2, var3);
            this.scrollView.updateContentSize();
         }

      }
   }

   public void loadPacks(ArrayList var1) {
      this.setIconPath((String)null);
      if(var1 != null) {
         // Clears each difficulty list before it is filled again. A null list keeps the old
         // contents.
         for(int var2 = 1; var2 < this.packsByDifficulty.length; ++var2) {
            this.packsByDifficulty[var2].clear();
         }

         // Each pack goes to the list of its difficulty; other difficulties are left out.
         for(int var3 = 0; var3 < var1.size(); ++var3) {
            ShopNode var4 = (ShopNode)var1.get(var3);
            if(var4.getDifficulty() >= 1 && var4.getDifficulty() < this.packsByDifficulty.length) {
               this.packsByDifficulty[var4.getDifficulty()].add(var4);
            }
         }
      }

      this.applyDifficulty(false);
   }

   private class AverageListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         ShopDifficultyScreen.this.selectedDifficulty = 2;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   private class FeatureListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         ShopDifficultyScreen.this.selectedDifficulty = 4;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   private class IncreasingListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         ShopDifficultyScreen.this.selectedDifficulty = 3;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   private class EasyListener implements Visitable {

      @Override
      public void onClick(ClickableWidget var1) {
         ShopDifficultyScreen.this.selectedDifficulty = 1;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }
}
