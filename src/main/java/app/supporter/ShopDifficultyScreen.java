/*
 * Shows the shop's packs split by difficulty, with a scrolling PackGrid above a four-tab bar.
 * loadPacks sorts packs into one bucket per difficulty, and each tab's listener sets
 * selectedDifficulty and calls applyDifficulty, which hands that bucket to the grid and syncs the
 * tab and title. Released touches inside the scroll view become grid coordinates for PackGrid,
 * which calls back onPackClicked to open PackListPage on the pack's children.
 */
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
   private String[] difficultyIcons = new String[]{"shop_dv/diff_easy.png", "shop_dv/diff_average.png", "shop_dv/diff_increasing.png", "supporter/corner_feature2.png"};
   /**
    * Difficulty from 1 to 4, matching the tab order; it indexes packsByDifficulty.
    */
   private int selectedDifficulty = 1;
   private ServerConnection dataSource;
   private PackGrid packGrid;
   private ScrollPanel scrollView;
   private PackListPage detailScreen;
   private TabBar difficultyTabs;
   private Layout contentPanel;
   private ArrayList[] packsByDifficulty;


   public ShopDifficultyScreen(BaseGameView gameView, String title, BaseScreen2 parent, Settings settings) {
      super(title, parent);
      this.layoutBottom();
      this.dataSource = gameView.getServer();
      this.setUserSession(gameView.getGameStore());
      this.packGrid = new PackGrid(gameView, this, this.dataSource, this, settings, null, true);
      this.scrollView = new ScrollPanel(this);
      this.scrollView.setContent(this.packGrid);
      this.scrollView.setImageName("grid_backgrounds/dark_wood.jpg");
      this.scrollView.setDrawMode(4);
      this.detailScreen = new PackListPage(gameView, title, this);
      this.difficultyTabs = new TabBar(this, new int[]{LanguageIds.DIFFICULTY_EASY, LanguageIds.DIFFICULTY_AVERAGE, LanguageIds.DIFFICULTY_INCREASING, LanguageIds.DIFFICULTY_FEATURE}, this.difficultyIcons, new Visitable[]{new ShopDifficultyScreen.EasyListener(), new ShopDifficultyScreen.AverageListener(), new ShopDifficultyScreen.IncreasingListener(), new ShopDifficultyScreen.FeatureListener()});
      this.difficultyTabs.select(LanguageIds.DIFFICULTY_EASY);
      this.contentPanel = new Layout(this, true);
      this.contentPanel.addChild(this.scrollView, 100, 1);
      this.contentPanel.addChild(this.difficultyTabs, 85, 2);
      this.contentPanel.arrange();
      this.setCurrentPanel(this.contentPanel);
      // Five slots so that difficulties 1 to 4 index directly; slot 0 stays null.
      this.packsByDifficulty = new ArrayList[5];

      for(int difficulty = 1; difficulty < this.packsByDifficulty.length; ++difficulty) {
         this.packsByDifficulty[difficulty] = new ArrayList();
      }

      // Starts the grid on the empty easy list.
      this.applyDifficulty(false);
   }

   /**
    * Hands the grid the bucket itself, not a copy, so the clear-and-refill in loadPacks shows up
    * in the grid. Difficulties 1 to 4 select the matching tab and title style; any other value
    * changes neither. Tab listeners pass true to schedule a redraw, while construction and loading
    * pass false.
    */
   private void applyDifficulty(boolean redraw) {
      int difficulty = this.selectedDifficulty;
      this.packGrid.setPacks(null, this.packsByDifficulty[difficulty], true, difficulty);
      if(difficulty != 1) {
         if(difficulty != 2) {
            if(difficulty != 3) {
               if(difficulty == 4) {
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

      if(redraw) {
         Events.Tracker.scheduleRedraw();
      }

   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
   }

   @Override
   public void onShow() {
      super.onShow();
   }

   @Override
   public void onPackClicked(ShopNode pack, BaseScreen2 screen) {
      BaseScreen2 parent;
      // Without a given screen, this screen becomes the detail page's parent.
      if(screen != null) {
         parent = screen;
      } else {
         parent = this;
      }

      this.detailScreen.setParent(parent);
      this.detailScreen.showPacks(pack, pack.getChildren(), this.selectedDifficulty);
      Events.Tracker.showScreen(this.detailScreen);
   }

   @Override
   public void setLocation(int x, int y) {
      this.scrollView.setDefaultSize();
      super.setLocation(x, y);
   }

   @Override
   public void onTouch(TouchEvent event) {
      // Touches outside the scroll view, such as on the tabs, go to the base screen.
      if(!this.scrollView.isTouchInside(event)) {
         super.onTouch(event);
      } else {
         this.scrollView.onTouch(event);
         // Every release inside the scroll view is also passed to the grid as a tap.
         if(event.isRelease()) {
            // Translate the touch point into grid coordinates
            int gridY = event.getY() - this.packGrid.getTop() + this.scrollView.getScrollOffset();
            int gridX = event.getX() - this.packGrid.getLeft();
            this.packGrid.onItemClick(gridX, gridY);
            this.scrollView.updateContentSize();
         }

      }
   }

   /**
    * The icon path is cleared on every call. A null list keeps the buckets as they were, but the
    * current difficulty is still reapplied.
    */
   public void loadPacks(ArrayList packs) {
      this.setIconPath(null);
      if(packs != null) {
         for(int difficulty = 1; difficulty < this.packsByDifficulty.length; ++difficulty) {
            // Buckets are cleared in place because the grid holds a reference to the selected one.
            this.packsByDifficulty[difficulty].clear();
         }

         // Each pack goes to the list of its difficulty; other difficulties are left out.
         for(int i = 0; i < packs.size(); ++i) {
            ShopNode pack = (ShopNode)packs.get(i);
            if(pack.getDifficulty() >= 1 && pack.getDifficulty() < this.packsByDifficulty.length) {
               this.packsByDifficulty[pack.getDifficulty()].add(pack);
            }
         }
      }

      this.applyDifficulty(false);
   }

   /**
    * Each tab listener sets its difficulty and reapplies it with a redraw; average is 2.
    */
   private class AverageListener implements Visitable {

      @Override
      public void onClick(ClickableWidget widget) {
         ShopDifficultyScreen.this.selectedDifficulty = 2;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   /**
    * Feature tab: difficulty 4.
    */
   private class FeatureListener implements Visitable {

      @Override
      public void onClick(ClickableWidget widget) {
         ShopDifficultyScreen.this.selectedDifficulty = 4;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   /**
    * Increasing tab: difficulty 3.
    */
   private class IncreasingListener implements Visitable {

      @Override
      public void onClick(ClickableWidget widget) {
         ShopDifficultyScreen.this.selectedDifficulty = 3;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }

   /**
    * Easy tab: difficulty 1.
    */
   private class EasyListener implements Visitable {

      @Override
      public void onClick(ClickableWidget widget) {
         ShopDifficultyScreen.this.selectedDifficulty = 1;
         ShopDifficultyScreen.this.applyDifficulty(true);
      }
   }
}
