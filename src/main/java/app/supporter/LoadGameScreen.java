/*
 * Hosts a game-list panel and maps its buttons: the primary action steps back one level, from the
 * info or review view to the list, from the archive to the active list, and otherwise to the
 * parent screen; the secondary action opens the info view.
 */
package app.supporter;

import app.games.GameCatalog;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.Widget;

public class LoadGameScreen extends PanelScreen {

   GameListScreen content;

   public LoadGameScreen(BaseScreen2 parent) {
      super("LoadGame", parent, GameCatalog.getSelectedGame().id == 33 ? "game/game_info.png" : null);
   }

   @Override
   protected void onPrimaryAction() {
      if(!this.content.isInfoVisible() && !this.content.isReviewing()) {
         if(this.content.isArchive()) {
            this.content.showActive();
         } else if(this.parentScreen != null) {
            Events.Tracker.showScreen(this.parentScreen);
         }
      } else {
         this.content.showList();
      }

   }

   @Override
   protected void onSecondaryPressed() {
      this.content.showInfo();
   }

   @Override
   public void setCurrentPanel(Widget panel) {
      super.setCurrentPanel(panel);
      // Both button handlers read this field, so a panel must be set before either is pressed.
      this.content = (GameListScreen)panel;
   }

   public void setInfoButtonVisible(boolean visible) {
      this.setSecondaryButtonVisible(visible);
   }
}
