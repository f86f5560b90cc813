/*
 * A promo banner widget that rotates through four states every 15 seconds, with state as the index
 * into parallel tables of title ids, icon paths and promo image paths. loadState picks a state's
 * entries and clears the images. setSize then loads the images at the icon size and fits the title
 * text, and draw paints the banner centred in the widget. setEnabled(true) starts the rotation
 * timer and a slide-in of the title. onTouch opens the action for the current state. After each
 * loadState, setSize must run before the next draw, because only setSize reloads the images.
 */
package ads.core;

import app.ui.Widget;
import app.games.GameCatalog;
import app.games.Settings;
import app.games.AppLinks;
import app.links.ScreenWrapper;
import app.promo.ChoiceListener;
import app.promo.PromoCard;
import app.promo.PromoChoice;
import app.screen.Events;
import app.supporter.BecomeSupporterScreen;
import app.widget.TextFitter;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class ToggleButton extends Widget
{
   /**
    * Parallel tables indexed by state 0 to 3.
    */
   private static final int[] TITLE_IDS = {LanguageIds.allAppsTitle, LanguageIds.noAdsTitle, LanguageIds.halfCostTitle, LanguageIds.cornerFeatureTitle};
   private static final String[] ICON_PATHS = {"icons/allapps.jpg", "supporter/no_ads.png", "supporter/half_cost.png", "supporter/corner_feature2.png"};
   private static final String[] PROMO_PATHS = {"game/new_game.png", "supporter/corner_feature3.png", "supporter/half_cost.png", "supporter/supporter_thanks.png"};
   private int padding;
   private int iconSize;
   private Image iconImage;
   private Image promoImage;
   private String iconPath;
   private String promoPath;
   private int titleId;
   private TaskHandle rotateTimer;
   private TaskHandle animTimer;
   private String titleText;
   private String[] titleLines;
   /**
    * Starts at 1, so the first banner shown uses index 1 of the tables; each rotation tick
    * advances from here.
    */
   private int state = 1;
   private Paint titleFont;
   private Paint backgroundLabel;
   /**
    * Set by the owning screen; -1 tells computeWidth to use the widget's full width.
    */
   private int landscapeWidth;
   private int portraitWidth;
   /**
    * Slide progress from 0 to 1, increased by animStep on each tick and set to -1 when the slide
    * ends.
    */
   private double animProgress;
   private double animStep;

   public ToggleButton(Widget parent)
   {
      super(parent);

      setBackground(Colors.black);

      titleFont = Platform.instance.createPaint();
      titleFont.setColor(Colors.black);
      titleFont.setVerticalAlign(Align.CENTER);
      titleFont.setAlign(Align.LEFT);

      backgroundLabel = Platform.instance.createPaint();
      backgroundLabel.setColor(Colors.white);
      backgroundLabel.setStyle(PaintStyle.FILL);

      loadState();
   }

   private int computeWidth()
   {
      // The banner width follows the orientation of the current screen, so it can be narrower than
      // the widget; draw centres it.
      if (Events.Tracker.getCurrentScreen().isPortrait())
         return portraitWidth == -1 ? width : portraitWidth;
      else
         return landscapeWidth == -1 ? width : landscapeWidth;
   }

   private void loadState()
   {
      titleId = TITLE_IDS[state];
      iconPath = ICON_PATHS[state];
      promoPath = PROMO_PATHS[state];

      // When game id 1 is selected, state 0 shows a rating image in place of its promo image.
      if (state == 0 && GameCatalog.getSelectedGame().id == 1)
         promoPath = "base/rating.png";

      // Cleared so that setSize loads the new state's images at the current size.
      iconImage = null;
      promoImage = null;
   }

   private void startAnimation()
   {
      if (animTimer != null)
      {
         animTimer.cancel();
         animTimer = null;
      }

      // Supporters get no slide; animTimer stays null, so draw paints the title in place.
      boolean useAnim = !Platform.instance.getAccount().isSupporter();
      animProgress = 0;
      // At 0.01 per 40 ms tick, the slide takes about 100 ticks, roughly 4 seconds.
      animStep = 0.01;

      if (useAnim)
         animTimer = Platform.instance.scheduleRepeating
         (
            new Ticker()
            {
               @Override
               public void tick()
               {
                  // Ignores a tick that arrives after the timer field was cleared.
                  if (animTimer == null) return;

                  animProgress += animStep;
                  if (animProgress >= 1)
                  {
                     animTimer.cancel();
                     animTimer = null;
                     animProgress = -1;
                  }

                  Events.Tracker.scheduleRedraw();
               }
            },
            40,
            true
         );
   }

   @Override
   public void draw(Canvas g)
   {
      super.draw(g);

      int renderWidth = computeWidth();
      // Centres the banner: a width of 400 with renderWidth 300 gives offsetX 50.
      int offsetX = (width - renderWidth) / 2;

      g.fillRect(left + offsetX, top, renderWidth, height, backgroundLabel);

      if (iconPath != null)
         g.drawImage(iconImage, left + offsetX + padding, top + padding);

      if (animTimer != null)
      {
         // The text starts renderWidth*(1-progress) to the right and slides left; with renderWidth
         // 300 at progress 0.25 it is 225 px from its final place.
         double d = (renderWidth * (1 - animProgress));
         int animOffset = (int) d;

         // The clip keeps the sliding text between the icon and the promo image: it starts after
         // the icon plus three paddings and is renderWidth less two icons and six paddings wide.
         g.clipRect(left + offsetX + iconSize + padding * 3, top, renderWidth - iconSize * 2 - padding * 6, height);

         if (titleLines == null)
            g.drawText(titleText, left + offsetX + iconSize + padding * 3 + animOffset, top + (height / 2), titleFont);
         else
         {
            // Two-line titles are drawn at 30 and 70 percent of the height.
            g.drawText(titleLines[0], left + offsetX + iconSize + padding * 3 + animOffset, top + (int) (height * 0.3), titleFont);
            g.drawText(titleLines[1], left + offsetX + iconSize + padding * 3 + animOffset, top + (int) (height * 0.7), titleFont);
         }

         g.restoreClip();
      }
      else
      {
         if (titleLines == null)
            g.drawText(titleText, left + offsetX + iconSize + padding * 3, top + (height / 2), titleFont);
         else
         {
            g.drawText(titleLines[0], left + offsetX + iconSize + padding * 3, top + (int) (height * 0.3), titleFont);
            g.drawText(titleLines[1], left + offsetX + iconSize + padding * 3, top + (int) (height * 0.7), titleFont);
         }
      }

      if (promoPath != null)
         g.drawImage(promoImage, (left + offsetX + renderWidth - promoImage.getWidth()) - padding, top + padding);
   }

   @Override
   public void setSize(int width, int height)
   {
      super.setSize(width, height);

      int renderWidth = computeWidth();

      // The icon fills 90 percent of the height and the rest is split as padding: a height of 50
      // gives iconSize 45 and padding 2.
      iconSize = (int) (height * 0.9);
      padding = (height - iconSize) / 2;

      // Reloads only when the image is missing or its height changed, so repeated setSize calls at
      // the same size keep the loaded images.
      if (iconPath != null && (iconImage == null || iconImage.getHeight() != iconSize))
         iconImage = Platform.instance.loadImage(iconPath, iconSize, iconSize);

      titleText = Platform.instance.getString(titleId);

      // Off iOS, the state 0 title gets a prefix: the string at game 33's catalog position times
      // two plus two.
      if (state == 0 && Platform.instance.getOsType() != OsType.IOS)
      {
         int gameIndex = GameCatalog.positionOfGameId(33);
         String gamePack = Platform.instance.getString(gameIndex * 2 + 2);
         titleText = gamePack + ": " + titleText;
      }

      // Room between the icon and the promo image: renderWidth 300, iconSize 45 and padding 2 give
      // 300 - 90 - 8 = 202.
      int availableWidth = renderWidth - iconSize * 2 - padding * 4;
      int fontSize = TextFitter.fitTextSize(titleText, availableWidth, iconSize, titleFont);

      // If one line would need text smaller than a third of the icon height, the title is split in
      // two and refitted with each line limited to half the icon height; a null split keeps the
      // single-line size.
      if (fontSize < iconSize / 3)
      {
         titleLines = TextFitter.splitTextInHalf(titleText);

         if (titleLines != null)
            fontSize = TextFitter.fitTextSizeAll(titleLines, availableWidth, iconSize / 2, titleFont);
      }
      else
         titleLines = null;

      titleFont.setTextSize(fontSize);

      if (promoPath != null && (promoImage == null || promoImage.getHeight() != iconSize))
         promoImage = Platform.instance.loadImage(promoPath, iconSize, iconSize);

      // On iOS the wrapper around this widget is resized to match.
      if (Platform.instance.getOsType() == OsType.IOS)
         ScreenWrapper.of(this).setSize(width, height);
   }

   @Override
   public void onTouch(TouchEvent event)
   {
      if (isTouchInside(event) && event.isRelease())
      {
         if (state == 1)
         {
            Platform.instance.getAccount().isSupporter();
            // State 1 opens the supporter screen over the current screen.
            BecomeSupporterScreen.show(Events.Tracker.getCurrentScreen());
         }
         else if (state == 0)
         {
            // Off Android, when the app has a catalog title, the card offers all apps, and YES
            // links to game 27 instead of game 33.
            boolean withAllapps = Platform.instance.getOsType() != OsType.ANDROID && app.games.GameCatalog.getAppTitle(app.games.GameCatalog.title) != null;
            PromoCard pc = new PromoCard
            (
               Events.Tracker.getCurrentScreen(),
               withAllapps,
               new ChoiceListener()
               {
                  @Override
                  public void onChoice(PromoChoice choice)
                  {
                     if (choice == PromoChoice.YES)
                     {
                        Settings game = GameCatalog.findGameById(withAllapps ? 27 : 33);
                        String linkUrl = game.getPromoUrl(GameCatalog.handler, true);

                        if (linkUrl != null)
                        {
                           linkUrl = AppLinks.build(GameCatalog.handler, false, linkUrl, game.id);
                           System.out.println("Following URL: " + linkUrl);
                           // The built link goes to the platform as a FOLLOW_URL action together
                           // with the tracker's user data.
                           Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.FOLLOW_URL, new String[] {linkUrl});
                        }
                     }
                  }
               },
               true
            );

            // Non-supporters also see the promo part of the card.
            if (!Platform.instance.getAccount().isSupporter())
               pc.setShowPromo(true);

            Events.Tracker.showPopup(pc);
         }
         else if (state == 2 || state == 3)
            Platform.instance.getBilling().showSupporterOffer();
      }
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);

      if (enabled)
      {
         // Only one rotation timer runs; enabling again while it runs changes nothing.
         if (rotateTimer == null)
         {
            rotateTimer = Platform.instance.scheduleRepeating
            (
               new Ticker()
               {
                  @Override
                  public void tick()
                  {
                     if (rotateTimer == null) return;

                     // Each skip is checked once, in order: 2 is skipped for supporters or when
                     // the selected game has no half cost, 3 for supporters, and 0 when the
                     // selected game is 33. Example: a supporter at state 1 goes to 2, then 3, and
                     // ends at 0.
                     state = (state + 1) % 4;

                     if (state == 2 && (Platform.instance.getAccount().isSupporter() || !GameCatalog.getSelectedGame().halfCostAvailable))
                        state = (state + 1) % 4;

                     if (state == 3 && Platform.instance.getAccount().isSupporter())
                        state = (state + 1) % 4;

                     if (state == 0 && GameCatalog.getSelectedGame().id == 33)
                        state = (state + 1) % 4;

                     // Load, resize, then animate, so the new title and images are ready before
                     // the redraw.
                     loadState();
                     setSize(width, height);
                     startAnimation();
                     Events.Tracker.scheduleRedraw();
                  }
               },
               15000,
               true
            );
            startAnimation();
         }
      }
      else
      {
         if (rotateTimer != null)
         {
            // Disabling stops rotation but lets a running slide finish.
            rotateTimer.cancel();
            rotateTimer = null;
         }
      }
   }

   public void setLandscapeWidth(int w)
   {
      landscapeWidth = w;
   }

   public void setPortraitWidth(int w)
   {
      portraitWidth = w;
   }
}
