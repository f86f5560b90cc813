/*
 * Acts as the root widget that owns the current screen, a stack of popups and the redraw
 * bookkeeping between the views and the renderer. Touches and keys go to the top popup when one is
 * up, otherwise to the current screen; draw paints the screen, either in full or as one pending
 * widget, then a dim backdrop and the popup. The fields redrawRequested, pendingView,
 * lastPendingView and needsRefresh are shared by scheduleRedraw, handleViewInvalidated and draw to
 * choose between partial and full frames. Each popup mode sets how setSize and setLocation re-lay
 * the popup out. The constructor publishes the instance as Events.Tracker; initialize creates the
 * shared dialogs and attachRenderer enables redraws, so both precede the dialog and redraw calls.
 */
package app.screen;

import app.game.BaseSettingsFragment;
import app.game.GameSettings;
import app.game.Preferences;
import app.game.PreferencesManager;

import app.games.Config;
import app.games.GameCatalog;
import app.games.StringUtils;

import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.KeyCode;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.Renderer;
import app.graphics.TouchAction;
import app.graphics.TouchEvent;
import app.graphics.TouchTrail;

import ads.core.Engine;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import ads.core.Ticker;

import app.promo.BasePanel;
import app.promo.ChoiceListener;
import app.promo.OptionPopup;
import app.promo.PromoChoice;

import app.quiz.ServerConnection;

import app.supporter.ConsentState;
import app.supporter.DifficultySettings;
import app.supporter.StartScreen;
import app.supporter.WhatsNewScreen;

import app.ui.Widget;

import keyboard.KeyInput;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public abstract class ScreenManager extends BaseScreen2 {
   /**
    * When true, handleViewInvalidated may queue a redraw of just the invalidated widget; when
    * false, every invalidation inside the current screen forces a full redraw.
    */
   public static boolean strictPopupChecks = true;
   private ServerConnection host;
   /**
    * Screen that gets touches and keys when no popup is up and is drawn beneath any popup; onKey,
    * onTouch and attachGameView read it without a null check.
    */
   protected BaseScreen2 currentView;
   private BaseScreen2 previousView;
   protected GameView gameView;
   protected Object userData;
   /**
    * Latest touch, stamped in onTouch before the 350 ms filter, so ignored touches are recorded
    * too; resumeView reads its time.
    */
   private TouchEvent lastEvent;
   /**
    * Start of the window in which touches are dropped: onTouch ignores events less than 350 ms
    * after this time.
    */
   private long lastEventTime;
   /**
    * Set by resumeView so that the next draw moves lastEventTime to the frame time, which starts
    * the 350 ms ignore window from when the new screen was painted.
    */
   private boolean timeResetPending;
   /**
    * Makes the onHide call in setSize happen at most once, for the first sizing that finds a
    * current screen.
    */
   private boolean layoutDone = false;
   private boolean firstRun;
   /**
    * Keeps the rating and consent step of showTutorialIfNeeded to one run per instance once a
    * prompt was due.
    */
   private boolean tutorialShown;
   /**
    * True while a full redraw has been asked of the renderer and not yet drawn; while set,
    * scheduleRedraw does nothing and invalidations add no partial redraws.
    */
   public boolean redrawRequested;
   private ConsentState preferences;
   protected Renderer renderer;
   /**
    * Fill drawn over the whole manager before a popup that has no background of its own.
    */
   private Paint background3;
   /**
    * Popup currently shown on top; popupStack keeps the ones pushed beneath it, queuedPopups those
    * waiting for no popup to be shown.
    */
   protected BasePanel popup;
   private Stack popupStack;
   private ArrayList queuedPopups;
   // 1 = full screen, 2 = fraction of the screen, 3 = fixed size centered, 4 = explicit bounds
   private int popupMode;
   /**
    * Whether the top popup is modal: a modal popup gets every touch, even outside its bounds, and
    * is not closed by tapping outside.
    */
   private boolean modal;
   /**
    * Size asked for a mode 3 popup, kept so setSize can refit it to 98% of the screen with the
    * same aspect ratio.
    */
   private int popupWidth;
   private int popupHeight;
   /**
    * Fixed bounds of a mode 4 popup, reapplied as absolute size and location on every layout.
    */
   private Bounds popupBounds;
   private int topInset;
   private int bottomInset;
   /**
    * Height that screens and popups are laid out in: the widget height minus the inset chosen in
    * adjustHeight.
    */
   private int viewHeight;
   protected BaseScreen2 defaultView;
   private OptionPopup messageDialog;
   private OptionPopup hiddenDialog;
   /**
    * One instance shared by showTwoButtonDialog, showConfirmDialog and showStyledMessage, so each
    * call overwrites the rows, listener and title set by the one before.
    */
   private OptionPopup dialog;
   private OptionPopup choiceDialog;
   /**
    * Time of the last draw, used by IdleRedrawTask to notice a full redraw that has not produced a
    * frame.
    */
   private long lastFrameTime;
   /**
    * Makes the next draw re-run setSize and setLocation before drawing the screen in full, and
    * keeps partial redraws from being used until then.
    */
   protected boolean needsRefresh = false;
   private boolean firstFrame = true;
   /**
    * The single widget waiting for a partial redraw; lastPendingView is the last one drawn that
    * way; both are cleared whenever a full redraw is asked for or drawn.
    */
   private Widget pendingView;
   private Widget lastPendingView;
   private boolean notAndroid;
   /**
    * Step of a tutorial prompt held back while the consent prompt is unanswered; -1 means none is
    * held back.
    */
   private int pendingTutorialStep;
   private KeyInput keyInput = new KeyInput();

   /**
    * Besides storing the host, this loads the game catalog and registers the instance as
    * Events.Tracker, the static that dialogs elsewhere in this class are shown through.
    */
   public ScreenManager(ServerConnection host, boolean cacheReady) {
      super("Main");
      this.popupStack = new Stack();
      this.queuedPopups = new ArrayList();
      this.pendingTutorialStep = -1;
      this.host = host;
      GameCatalog.initGames();
      // The initialized flag is set to the opposite of cacheReady, so it is true only when the
      // cache is not ready.
      GameCatalog.initialized = !cacheReady;
      GameCatalog.cacheReady = cacheReady;
      Events.Tracker = this;
   }

   public abstract BaseSettingsFragment getAppCallbacks();

   public abstract ServerConnection getHostContext();

   public void setUserData(Object userData) {
      this.userData = userData;
   }

   public BaseScreen2 getDefaultView() {
      return this.defaultView;
   }

   /**
    * Runs the rating and consent step once, and only when the catalog cache is ready and the
    * engine reports a prompt is due; if no prompt is due, tutorialShown stays false and a later
    * call tries again. When consent was not handled yet, it shows the rating prompt directly or a
    * consent popup first; otherwise it applies the engine's pending choice.
    */
   public void showTutorialIfNeeded() {
      GameSettings settings = (GameSettings)this.getAppCallbacks();
      if(GameCatalog.cacheReady && !this.tutorialShown) {
         Engine engine = Platform.instance.getEngine();
         if(engine.isPromptDue()) {
            if(!settings.isIosConsentDealtWith()) {
               int gameId = GameCatalog.getSelectedGame().id;
               // For these four selected game ids the rating prompt is shown directly, without the
               // consent text.
               if(gameId == 25 || gameId == 7 || gameId == 31 || gameId == 27) {
                  Platform.instance.getEngine().promptRating();
               } else {
                  String opening = Platform.instance.getString(LanguageIds.CONSENT_OPENING);
                  String request = Platform.instance.getString(LanguageIds.CONSENT_REQUEST);
                  String details = Platform.instance.getString(LanguageIds.CONSENT_DETAILS);
                  String closing = Platform.instance.getString(LanguageIds.CONSENT_CLOSING);
                  String subject = Platform.instance.getString(LanguageIds.CONSENT_SUBJECT);
                  StringBuffer message = new StringBuffer();
                  // The placeholder "123" in the request text is replaced by the subject; the
                  // message becomes opening, ", ", request, ". ", details, ". ", closing and ".".
                  String filledRequest = request.replace("123", subject);
                  message.append(opening).append(", ").append(filledRequest).append(". ").append(details).append(". ").append(closing).append(".");
                  OptionPopup consentPopup = new OptionPopup(this, 1, true, false, null);
                  consentPopup.setTitle(message.toString());
                  consentPopup.setDismissOnTouch(true);
                  consentPopup.setRowTextId(0, LanguageIds.CONSENT_BUTTON);
                  // Whichever row is chosen, the rating prompt follows; the popup closes on touch.
                  consentPopup.setListener(new OptionPopup.SelectionListener() {
                     @Override
                     public void onSelect(int row) {
                        Platform.instance.getEngine().promptRating();
                     }
                  });
                  Events.Tracker.showModalPopup(consentPopup);
               }
            } else {
               int choice = engine.getPendingChoice();
               this.applyConsentChoice(choice);
            }

            this.tutorialShown = true;
         }
      }

   }

   /**
    * Asks whether to start the tutorial at the given step with yes and no buttons. The game view
    * is captured now, and an answer is ignored if gameView was replaced in the meantime. Yes sizes
    * the game view to width by viewHeight at the origin and enters it with the current screen; no
    * on game id 33 counts a refusal. Each answer to the live view is reported to analytics.
    */
   private void showTutorialPrompt(int step) {
      String text = StringUtils.formatCountLabel(LanguageIds.TUTORIAL_PROMPT, step, true);
      String yesLabel = Platform.instance.getString(LanguageIds.YES_LABEL);
      String noLabel = Platform.instance.getString(LanguageIds.NO_LABEL);
      final BaseScreen2 promptedView = this.gameView;
      Events.Tracker.showTwoButtonDialog(text, null, yesLabel, noLabel, false, new ChoiceListener() {
         @Override
         public void onChoice(PromoChoice choice) {
            GameView currentGameView = ScreenManager.this.gameView;
            if(currentGameView == promptedView) {
               if(choice == PromoChoice.YES) {
                  currentGameView.setSize(ScreenManager.this.width, ScreenManager.this.viewHeight);
                  ScreenManager.this.gameView.setLocation(0, 0);
                  ScreenManager.this.gameView.enterScreen(ScreenManager.this.currentView);
               } else if(GameCatalog.getSelectedGame().id == 33) {
                  ((GameSettings)ScreenManager.this.getAppCallbacks()).incrementTutorialRefusals();
               }

               String eventName;
               if(choice == PromoChoice.YES) {
                  eventName = "tutorial_prompt_yes";
               } else {
                  eventName = "tutorial_prompt_no";
               }

               Platform.instance.getAnalytics().trackEvent(eventName);
            }
         }
      });
   }

   /**
    * Runs through the platform task runner, not inline. It marks consent as handled, reports
    * choice 2 as given and 3 as declined (other values only mark it), and then shows the tutorial
    * prompt that maybeShowTutorial held back, resetting the step to -1 so it is shown once.
    */
   public void applyConsentChoice(final int choice) {
      Platform.instance.getTaskRunner().run(new Runnable() {
         @Override
         public void run() {
            GameSettings settings = (GameSettings)ScreenManager.this.getAppCallbacks();
            if(!settings.isIosConsentDealtWith()) {
               settings.setIosConsentDealtWith(true);
            }

            if(choice == 2) {
               Platform.instance.getAnalytics().trackEvent("ios_consent_given");
            } else if(choice == 3) {
               Platform.instance.getAnalytics().trackEvent("ios_consent_declined");
            }

            if(ScreenManager.this.pendingTutorialStep != -1) {
               ScreenManager.this.showTutorialPrompt(ScreenManager.this.pendingTutorialStep);
               ScreenManager.this.pendingTutorialStep = -1;
            }

         }
      });
   }

   /**
    * Reads the version stored at the last launch to decide the what's-new screen and firstRun,
    * then creates the backdrop paint, the four reusable dialogs and the idle redraw task. Three
    * cases: nothing stored (first run) stores the version and shows nothing; a different version
    * shows what's new if there is text, sets premium and stores the new version; the same version
    * shows it again only while the stored showAgain flag, default true, allows.
    */
   public void initialize() {
      this.notAndroid = Platform.instance.getOsType() != OsType.ANDROID;
      String whatsNewText = Platform.instance.getString(LanguageIds.WHATS_NEW_TEXT);
      String versionName = GameCatalog.getSelectedGame().versionName;
      Preferences prefs = PreferencesManager.getInstance().getPreferences();
      String keyPrefix = BaseSettingsFragment.getVersion();
      // Read before the writes below, so isFirstRun sees the value from the previous launch, not
      // the one stored now.
      String storedVersion = prefs.getString(keyPrefix + "newMessage.versionName", null);
      this.firstRun = this.isFirstRun(storedVersion);
      Platform.instance.prepareSystem();
      // Until a dictionary is loaded, the content language is the interface language.
      if(app.lang.LanguageManager.getInstance().getSpec() == null) {
         app.lang.LanguageManager.getInstance().setLangCode(GameCatalog.title);
      }
      // An empty what's-new string counts as no text, which turns the screen off in every branch
      // below.
      if(whatsNewText == null || whatsNewText.length() <= 0) {
         whatsNewText = null;
      }

      boolean showWhatsNew;
      if(storedVersion == null) {
         prefs.putString(keyPrefix + "newMessage.versionName", versionName);
         prefs.putBoolean(keyPrefix + "newMessage.showAgain", false);
         showWhatsNew = false;
      } else if(!versionName.equals(storedVersion)) {
         if(whatsNewText != null) {
            showWhatsNew = true;
         } else {
            showWhatsNew = false;
         }

         GameCatalog.premium = true;
         prefs.putString(keyPrefix + "newMessage.versionName", versionName);
         prefs.putBoolean(keyPrefix + "newMessage.showAgain", showWhatsNew);
      } else if(whatsNewText != null) {
         showWhatsNew = prefs.getBoolean(keyPrefix + "newMessage.showAgain", true);
      } else {
         showWhatsNew = false;
      }

      GameCatalog.rated = prefs.getBoolean(keyPrefix + "has_switched_dictionary", false);
      this.preferences = new ConsentState();
      // The static wasShown flag keeps the screen from being shown twice in one process, even if
      // initialize runs again.
      if(showWhatsNew && !WhatsNewScreen.getWasShown()) {
         this.currentView = new WhatsNewScreen(this, whatsNewText, versionName);
         Platform.instance.getAnalytics().trackScreen(GameCatalog.getLastGame().name + "_WhatsNew");
         WhatsNewScreen.setWasShown(true);
      }

      String language = Platform.instance.getLanguageCode();
      String countryCode = Platform.instance.getCountryCode();
      PrintStream out = System.out;
      out.println("Device Name: " + Platform.instance.getDeviceName());
      out.println("Device LangCode: " + language + " & CountryCode: " + countryCode);
      this.background3 = Platform.instance.createPaint();
      this.background3.setColor(Platform.instance.createColor(75, 0, 0, 0));
      this.background3.setStyle(PaintStyle.FILL);
      this.messageDialog = new OptionPopup(this, 0, true, false, null);
      this.messageDialog.setDismissOutside(true);
      this.hiddenDialog = new OptionPopup(this, 0, true, false, null);
      this.hiddenDialog.setCloseable(false);
      this.dialog = new OptionPopup(this, 2, false, true, null);
      this.choiceDialog = new OptionPopup(this, 3, false, true, null);
      ScreenManager.IdleRedrawTask idleRedrawTask = new ScreenManager.IdleRedrawTask();
      // The 200 ms period matches the 200 ms threshold that IdleRedrawTask checks.
      Platform.instance.scheduleRepeating(idleRedrawTask, 200, true);
   }

   /**
    * Does nothing if the view is already current. Otherwise closes every popup, switches screens
    * and records the previous one; null means the start screen when no game view is attached yet,
    * else the default view. Partial-redraw state is dropped and a full relayout is forced, and
    * resumeView restarts the touch ignore window.
    */
   public void showScreen(BaseScreen2 view) {
      if(view != this.currentView) {
         this.dismissAllPopups();
         if(view == null) {
            if(this.gameView == null) {
               // This path sets currentView inside showStartScreen, so previousView is not updated
               // and no screen is tracked.
               this.showStartScreen();
               this.onStartEmpty();
            } else {
               this.previousView = this.currentView;
               this.currentView = this.getDefaultView();
               Platform.instance.getAnalytics().trackScreen(this.currentView.getTitle());
            }
         } else {
            this.previousView = this.currentView;
            this.currentView = view;
            Platform.instance.getAnalytics().trackScreen(this.currentView.getTitle());
         }

         this.pendingView = null;
         this.lastPendingView = null;
         this.needsRefresh = true;
         this.resumeView();
      }
   }

   /**
    * Shows the shared two-row dialog modally in mode 2; DialogResultAdapter turns row 0 into YES
    * and row 1 into NO for the listener.
    */
   public void showTwoButtonDialog(String title, String iconName, String firstLabel, String secondLabel, boolean closeable, ChoiceListener listener) {
      this.dialog.setRowText(0, firstLabel);
      this.dialog.setRowText(1, secondLabel);
      this.dialog.setCloseable(closeable);
      this.dialog.setDismissOnTouch(false);
      this.dialog.setListener(new ScreenManager.DialogResultAdapter(listener));
      this.dialog.setIconName(iconName);
      this.dialog.setAlignment(Align.DYNAMIC);
      this.dialog.setTitle(title);
      this.showModalPopup(this.dialog);
   }

   /**
    * Same layout as showTwoButtonDialog but with localized yes and no labels, a title by id, no
    * icon, and no close control.
    */
   public void showConfirmDialog(int titleId, ChoiceListener listener) {
      this.dialog.setRowTextId(0, LanguageIds.YES_LABEL);
      this.dialog.setRowTextId(1, LanguageIds.NO_LABEL);
      this.dialog.setCloseable(false);
      this.dialog.setDismissOnTouch(false);
      this.dialog.setListener(new ScreenManager.DialogResultAdapter(listener));
      this.dialog.setIconName(null);
      this.dialog.setAlignment(Align.DYNAMIC);
      this.dialog.setTitleId(titleId);
      this.showModalPopup(this.dialog);
   }

   /**
    * Three-row variant on its own dialog; the third row reaches the listener as THIRD.
    */
   public void showThreeButtonDialog(String title, String iconName, String firstLabel, String secondLabel, String thirdLabel, boolean closeable, ChoiceListener listener) {
      this.choiceDialog.setRowText(0, firstLabel);
      this.choiceDialog.setRowText(1, secondLabel);
      this.choiceDialog.setRowText(2, thirdLabel);
      this.choiceDialog.setCloseable(closeable);
      this.choiceDialog.setDismissOnTouch(false);
      this.choiceDialog.setListener(new ScreenManager.DialogResultAdapter(listener));
      this.choiceDialog.setIconName(iconName);
      this.choiceDialog.setTitle(title);
      this.showModalPopup(this.choiceDialog);
   }

   public void showMessage(String title, ChoiceListener listener) {
      this.showStyledMessage(title, listener, Align.DYNAMIC);
   }

   /**
    * Uses the shared two-row dialog with yes and no rows; dismissOnTouch is not set here, so it
    * keeps whatever the last caller of this dialog left.
    */
   public void showStyledMessage(String title, ChoiceListener listener, Align alignment) {
      this.dialog.setAlignment(alignment);
      this.dialog.setRowTextId(0, LanguageIds.YES_LABEL);
      this.dialog.setRowTextId(1, LanguageIds.NO_LABEL);
      this.dialog.setCloseable(false);
      this.dialog.setListener(new ScreenManager.DialogResultAdapter(listener));
      this.dialog.setIconName(null);
      this.dialog.setTitle(title);
      this.showModalPopup(this.dialog);
   }

   /**
    * Message dialog with no listener, so closing it reports nothing; it also closes when touched
    * outside, as set in initialize.
    */
   public void showMessage(int titleId) {
      this.messageDialog.setTitleId(titleId);
      this.messageDialog.setDismissOnTouch(false);
      this.messageDialog.setListener(null);
      this.showModalPopup(this.messageDialog);
   }

   /**
    * Same dialog, but it closes on touch and reports the chosen row to the given listener.
    */
   public void showToastWithListener(int titleId, OptionPopup.SelectionListener listener) {
      this.messageDialog.setTitleId(titleId);
      this.messageDialog.setDismissOnTouch(true);
      this.messageDialog.setListener(listener);
      this.showModalPopup(this.messageDialog);
   }

   public void showToast(String title) {
      this.messageDialog.setTitle(title);
      this.messageDialog.setDismissOnTouch(false);
      this.messageDialog.setListener(null);
      this.showModalPopup(this.messageDialog);
   }

   /**
    * Picks the inset to take off the height: only when topInset is nonzero, the device is not a
    * tablet, not Android, and the current screen shows an overlay. Portrait (height at least
    * width) uses topInset, landscape bottomInset, on Swing and other platforms alike. Example:
    * topInset 40, 1000 by 2000 with an overlay gives viewHeight 1960; in every other case
    * viewHeight is the full height.
    */
   private void adjustHeight(int width, int height) {
      if(this.topInset != 0 && !Platform.instance.getConfig().isTablet() && Platform.instance.getOsType() != OsType.ANDROID) {
         OsType osType = Platform.instance.getOsType();
         int inset = 0;
         if(osType == OsType.SWING) {
            if(this.isShowingOverlay()) {
               inset = height >= width ? this.topInset : this.bottomInset;
            }
         } else if(height >= width) {
            if(this.isShowingOverlay()) {
               inset = this.topInset;
            }
         } else if(this.isShowingOverlay()) {
            inset = this.bottomInset;
         }

         int adjustedHeight = height - inset;
         if(this.viewHeight != adjustedHeight) {
            this.viewHeight = adjustedHeight;
         }
         return;
      }

      this.viewHeight = height;
   }

   /**
    * Handles kind 2 events. A non-move action is re-sent through onTouch as a copied replay event
    * at the new position. For a two-pointer move it compares the squared pointer distance before
    * and after; no change means nothing is sent. Example: distance 100 before (10000 squared) and
    * 150 after (22500) gives delta 50 and an event with false; a shrinking distance gives true.
    */
   private void handleMoveEvent(TouchEvent event) {
      TouchAction action = event.getAction();
      TouchAction move = TouchAction.MOVE;
      if(action != move) {
         TouchEvent copy = new TouchEvent(event.getNewX(), event.getNewY());
         copy.setCopied(true);
         copy.setReplay(true);
         this.onTouch(copy);
         return;
      }

      TouchTrail trail = event.getTrail();
      if(trail.getAction() != move) {
         return;
      }

      // squared distances between the two pointers before and after the move
      int startDistance = (int)(Math.pow(event.getX() - trail.getFromX(), 2.0D) + Math.pow(event.getY() - trail.getFromY(), 2.0D));
      int endDistance = (int)(Math.pow(event.getNewX() - trail.getToX(), 2.0D) + Math.pow(event.getNewY() - trail.getToY(), 2.0D));
      if(startDistance == endDistance) {
         return;
      }

      // Square roots are taken before the truncation, so delta is the change in plain distance, in
      // whole pixels.
      int delta = Math.abs((int)(Math.sqrt(endDistance) - Math.sqrt(startDistance)));
      if(startDistance > endDistance) {
         this.onTouch(new TouchEvent(true, delta, event.getNewX(), event.getNewY()));
      } else {
         this.onTouch(new TouchEvent(false, delta, event.getNewX(), event.getNewY()));
      }
   }

   public TouchEvent getLastEvent() {
      return this.lastEvent;
   }

   public final Renderer getRenderer() {
      return this.renderer;
   }

   public GameView getGameView() {
      return this.gameView;
   }

   public final Widget getPopup() {
      return this.popup;
   }

   public ConsentState getPreferences() {
      return this.preferences;
   }

   /**
    * True for the current screen itself, and for a non-screen widget whose nearest screen ancestor
    * is the current screen or which has no screen ancestor at all. Any other screen, or a widget
    * under one, gives false.
    */
   private boolean isInHierarchy(Widget widget) {
      if(this.currentView == widget) {
         return true;
      }

      if(!(widget instanceof BaseScreen2)) {
         Widget parent;
         for(parent = widget.getParent(); parent != null && !(parent instanceof BaseScreen2); parent = parent.getParent()) {
            ;
         }

         if(parent == null || this.currentView == parent) {
            return true;
         }
      }

      return false;
   }

   /**
    * Core of every popup call. A null popup only logs a stack trace. The current screen gets
    * onExit. If the top popup is already dismissed, the new one is stacked unseen and shown later
    * by popPopup; otherwise the top popup is stacked and the new one replaces it. The mode sets
    * the layout: 1 fills width by viewHeight, 2 takes a fraction, 3 centers the given size, 4 uses
    * the bounds. Example for mode 3: 400 by 300 in 1000 by 800 at origin lands at (300, 250).
    */
   private void showPopup(BasePanel newPopup, boolean modal, int mode, int x, int y, int width, int height, Bounds bounds) {
      if(newPopup == null) {
         System.out.println("ERROR: do not call setPopupView to popdown any popups");

         try {
            throw new Exception("Bad call");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if(this.currentView != null) {
         this.currentView.onExit();
      }

      if(this.popup != null) {
         if(this.popup.isDismissed()) {
            ScreenManager.PopupEntry entry = new ScreenManager.PopupEntry();
            entry.popup = newPopup;
            System.out.println("Stacking new popup: " + entry.popup);
            entry.mode = mode;
            entry.width = width;
            entry.height = height;
            entry.modal = modal;
            entry.bounds = bounds;
            this.popupStack.push(entry);
            return;
         }

         this.pushPopup();
      }

      this.popup = newPopup;
      this.modal = modal;
      this.popupMode = mode;
      if(mode == 1) {
         newPopup.setSize(this.width, this.viewHeight);
         newPopup.setLocation(this.left, this.top);
      } else if(mode == 2) {
         this.sizePopupToFraction();
         this.positionPopupRight();
      } else if(mode == 3) {
         newPopup.setSize(width, height);
         newPopup.setLocation(this.left + (this.width - width) / 2, this.top + (this.viewHeight - height) / 2);
         this.popupWidth = width;
         this.popupHeight = height;
      } else if(mode == 4) {
         newPopup.setSize(bounds.getWidth(), bounds.getHeight());
         newPopup.setLocation(bounds.getX(), bounds.getY());
         this.popupBounds = bounds;
      }

      this.scheduleRedraw();
   }

   /**
    * Stores the top popup with its mode, size, modality and bounds so popPopup can show it again
    * the same way.
    */
   private void pushPopup() {
      ScreenManager.PopupEntry entry = new ScreenManager.PopupEntry();
      entry.popup = this.popup;
      System.out.println("Stacking popup: " + entry.popup);
      entry.mode = this.popupMode;
      entry.width = this.popupWidth;
      entry.height = this.popupHeight;
      entry.modal = this.modal;
      entry.bounds = this.popupBounds;
      this.popupStack.push(entry);
   }

   /**
    * Centers the popup within width and viewHeight; unlike mode 3 in showPopup, it adds no left or
    * top offset.
    */
   private void centerPopup() {
      int x = (this.width - this.popup.getWidth2()) / 2;
      int y = (this.viewHeight - this.popup.getHeight()) / 2;
      this.popup.setLocation(x, y);
   }

   /**
    * Caps a mode 3 popup at 98% of width and viewHeight. When width is capped, height follows the
    * aspect ratio unless that overflows. Example: 1000 by 500 on 800 by 1000 caps width to 784,
    * scaled height 392 fits under 500, giving 784 by 392.
    */
   private void fitPopupToScreen() {
      int fittedWidth = Math.min(this.popupWidth, (int)((double)this.width * 0.98D));
      int fittedHeight = Math.min(this.popupHeight, (int)((double)this.viewHeight * 0.98D));
      if(fittedWidth < this.popupWidth) {
         int scaledHeight = (int)((double)fittedWidth * ((double)this.popupHeight / (double)this.popupWidth));
         if(scaledHeight > fittedHeight) {
            fittedWidth = (int)((double)fittedHeight * ((double)this.popupWidth / (double)this.popupHeight));
         } else {
            fittedHeight = scaledHeight;
         }
      } else if(fittedHeight < this.popupHeight) {
         int scaledWidth = (int)((double)fittedHeight * ((double)this.popupWidth / (double)this.popupHeight));
         if(scaledWidth > fittedWidth) {
            fittedWidth = (int)((double)fittedWidth * ((double)this.popupHeight / (double)this.popupWidth));
         } else {
            fittedWidth = scaledWidth;
         }
      }

      this.popup.setSize(fittedWidth, fittedHeight);
   }

   /**
    * With the 3/4 width from sizePopupToFraction, an offset of 1/8 centers the popup horizontally:
    * width 800 gives a 600 wide popup at left plus 100. It is centered vertically in viewHeight.
    */
   private void positionPopupRight() {
      int x = this.left + this.width / 8;
      int y = (this.viewHeight - this.popup.getHeight()) / 2;
      this.popup.setLocation(x, y);
   }

   /**
    * Example: 800 by 1000 gives a 600 by 800 popup.
    */
   private void sizePopupToFraction() {
      int width = this.width * 3 / 4;
      int height = this.viewHeight * 8 / 10;
      this.popup.setSize(width, height);
   }

   /**
    * Closes the given popup; null logs a stack trace and falls back to the top popup. The current
    * screen gets onEnter first. If the target is on top it is cleared and the most recently
    * stacked popup is shown again; otherwise the first matching stack entry, searched from the
    * bottom, is removed, and an unknown target changes nothing.
    */
   public void popdownPopup(Widget target) {
      if(target == null) {
         System.out.println("ERROR: do not call popdownPopupView passing in null");

         try {
            throw new Exception("Bad call");
         } catch (Exception e) {
            e.printStackTrace();
            target = this.popup;
         }
      }

      if(this.currentView != null) {
         this.currentView.onEnter();
      }

      if(this.popup == target) {
         this.modal = false;
         this.popup = null;
         if(this.popupStack.size() > 0) {
            this.popPopup();
         }
      } else {
         if(this.popupStack.size() > 0) {
            int index = 0;

            while(true) {
               if(index >= this.popupStack.size()) {
                  index = -1;
                  break;
               }

               if(((ScreenManager.PopupEntry)this.popupStack.get(index)).popup == target) {
                  break;
               }

               ++index;
            }

            if(index != -1) {
               this.popupStack.remove(index);
            }
         }

      }
   }

   /**
    * Shows the restored popup through showPopup, so the current screen again gets onExit. The top
    * popup is null by then, so nothing is pushed. Mode 3 reuses the saved size and mode 4 the
    * saved bounds.
    */
   private void popPopup() {
      ScreenManager.PopupEntry entry = (ScreenManager.PopupEntry)this.popupStack.pop();
      System.out.println("Restoring popup: " + entry.popup);
      int mode = entry.mode;
      if(mode == 3) {
         this.showPopup(entry.popup, entry.modal, 3, -1, -1, entry.width, entry.height, null);
      } else if(mode == 4) {
         this.showPopup(entry.popup, entry.modal, 4, -1, -1, -1, -1, entry.bounds);
      } else {
         this.showPopup(entry.popup, entry.modal, mode, -1, -1, -1, -1, null);
      }
   }

   /**
    * Asks for a full redraw that also re-runs layout in draw.
    */
   public void refresh() {
      this.scheduleRedraw();
      this.needsRefresh = true;
   }

   /**
    * Same as refresh, but only for widgets that isInHierarchy places in the current screen.
    */
   public void invalidateView(Widget widget) {
      if(this.isInHierarchy(widget)) {
         this.scheduleRedraw();
         this.needsRefresh = true;
      }
   }

   /**
    * Hook called after showScreen(null) builds the start screen while no game view exists; empty
    * here.
    */
   public void onStartEmpty() {
   }

   /**
    * Runs only on a first run, while no game is running and prompts are enabled; gameView is read
    * without a null check. If the consent prompt is still due and unanswered, under the same
    * conditions showTutorialIfNeeded uses, step 0 is held back for applyConsentChoice.
    */
   public void maybeShowTutorial() {
      if(this.firstRun && !this.gameView.isGameRunning() && !Config.promptsDisabled) {
         GameSettings settings = (GameSettings)this.getAppCallbacks();
         Engine engine = Platform.instance.getEngine();
         if(GameCatalog.cacheReady && engine.isPromptDue() && !settings.isIosConsentDealtWith()) {
            // wait until the consent prompt has been answered
            this.pendingTutorialStep = 0;
         } else {
            this.showTutorialPrompt(0);
         }
      }

   }

   @Override
   public boolean isShowingOverlay() {
      BaseScreen2 view = this.currentView;
      return view != null && view.isShowingOverlay();
   }

   /**
    * Does nothing while a full redraw is already pending or before attachRenderer. It drops the
    * partial-redraw state, since the full frame covers it.
    */
   public void scheduleRedraw() {
      if(!this.redrawRequested) {
         Renderer renderer = this.renderer;
         if(renderer != null) {
            this.redrawRequested = true;
            this.pendingView = null;
            this.lastPendingView = null;
            renderer.redraw();
         }
      }

   }

   /**
    * BACK closes the top popup, if any, and the key still goes to the current screen, whose result
    * is returned.
    */
   @Override
   public boolean onKey(KeyCode key) {
      if(key == KeyCode.BACK) {
         this.dismissPopup();
      }

      return this.currentView.onKey(key);
   }

   /**
    * Decides between a partial and a full redraw for an invalidated widget. It does nothing while
    * a full redraw is pending, for disabled widgets, or for widgets outside the current screen. In
    * strict mode, with no popup, a partial redraw is allowed when the same widget is already
    * pending, or when nothing is pending and either the platform is not Android or the last
    * partial redraw was none or this widget. Example on Android: A was drawn partially last frame
    * and B is now invalidated, so a full redraw follows. A popup always forces a full redraw.
    */
   public void handleViewInvalidated(Widget widget) {
      if(!this.redrawRequested && widget.isEnabled()) {
         if(strictPopupChecks) {
            if(this.isInHierarchy(widget)) {
               if(this.redrawRequested) {
                  this.renderer.redraw();
               } else {
                  if(this.popup == null) {
                     Widget pending = this.pendingView;
                     // only the invalidated widget is redrawn when nothing else is waiting for a redraw
                     boolean partialRedraw;
                     if(pending == null) {
                        partialRedraw = this.notAndroid || this.lastPendingView == null || this.lastPendingView == widget;
                     } else {
                        partialRedraw = pending == widget;
                     }

                     if(partialRedraw) {
                        // The renderer is asked only once per pending widget; repeated
                        // invalidations of the same widget add no requests.
                        if(pending != widget) {
                           this.pendingView = widget;
                           this.renderer.queueRedraw();
                        }
                        return;
                     }
                  }

                  this.redrawRequested = true;
                  this.pendingView = null;
                  this.lastPendingView = null;
                  this.renderer.redraw();
               }
            }
         } else if(this.isInHierarchy(widget)) {
            this.pendingView = null;
            this.lastPendingView = null;
            this.redrawRequested = true;
            this.renderer.redraw();
         }

      }
   }

   public boolean isModal() {
      return this.modal;
   }

   public boolean isFirstRun(String storedVersion) {
      boolean result;
      if(storedVersion == null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Ignored until the widget has a nonzero size. It moves the current screen to the same point
    * and re-places the popup by mode; mode 4 returns to its stored absolute bounds and does not
    * follow the move.
    */
   @Override
   public void setLocation(int x, int y) {
      if(this.width != 0 && this.height != 0) {
         super.setLocation(x, y);
         Widget view = this.currentView;
         if(view != null) {
            view.setLocation(x, y);
         }

         Widget popup = this.popup;
         if(popup != null) {
            int mode = this.popupMode;
            if(mode == 1) {
               popup.setLocation(x, y);
            } else if(mode == 2) {
               this.positionPopupRight();
            } else if(mode == 3) {
               this.centerPopup();
            } else if(mode == 4) {
               popup.setLocation(this.popupBounds.getX(), this.popupBounds.getY());
            }
         }
      }

   }

   /**
    * Zero sizes are ignored. adjustHeight runs first so viewHeight is ready for the children. The
    * first sizing that finds a current screen calls its onHide once. The screen gets width by
    * viewHeight, the popup is refit by mode (mode 3 to 98% with its aspect ratio), and
    * needsRefresh is cleared.
    */
   @Override
   public void setSize(int width, int height) {
      if(width != 0 && height != 0) {
         this.adjustHeight(width, height);
         if(!this.layoutDone) {
            BaseScreen2 view = this.currentView;
            if(view != null) {
               this.layoutDone = true;
               view.onHide();
            }
         }

         super.setSize(width, height);
         BaseScreen2 view = this.currentView;
         if(view != null) {
            view.setSize(width, this.viewHeight);
         }

         Widget popup = this.popup;
         if(popup != null) {
            int mode = this.popupMode;
            if(mode == 1) {
               popup.setSize(width, this.viewHeight);
            } else if(mode == 2) {
               this.sizePopupToFraction();
            } else if(mode == 3) {
               this.fitPopupToScreen();
            } else if(mode == 4) {
               popup.setSize(this.popupBounds.getWidth(), this.popupBounds.getHeight());
            }
         }

         this.needsRefresh = false;
      }

   }

   /**
    * Draws a full pass at once, with the renderer itself as the canvas.
    */
   public void redrawAll() {
      this.draw(this.renderer);
   }

   /**
    * A partial frame draws only the pending widget when no full redraw or refresh is due. A widget
    * without a background goes through the screen's drawChild first, and is then recorded as
    * lastPendingView. Otherwise it clears the flags, re-runs layout if needed and draws the whole
    * screen. Then one queued popup is shown if none is up, the backdrop and the popup are drawn,
    * the ignore window is restarted if asked, and the frame time is stored.
    */
   @Override
   public void draw(Canvas canvas) {
      if(this.currentView != null) {
         Widget pending = this.pendingView;
         if(pending != null && !this.redrawRequested && !this.needsRefresh) {
            // partial redraw of the single invalidated widget
            if(pending.hasNoBackground()) {
               this.currentView.drawChild(canvas, this.pendingView);
            }

            Widget stillPending = this.pendingView;
            if(stillPending != null) {
               stillPending.draw(canvas);
               this.lastPendingView = this.pendingView;
               this.pendingView = null;
            }
         } else {
            this.pendingView = null;
            this.lastPendingView = null;
            this.redrawRequested = false;
            if(this.needsRefresh) {
               this.needsRefresh = false;
               // setSize also clears needsRefresh, and the layout uses the current width, height,
               // left and top.
               this.setSize(this.width, this.height);
               this.setLocation(this.left, this.top);
            }

            this.currentView.draw(canvas);
         }
      }

      if(this.queuedPopups.size() > 0 && this.popup == null) {
         this.showQueuedPopup((ScreenManager.PopupEntry)this.queuedPopups.remove(0));
      }

      BasePanel popup = this.popup;
      if(popup != null) {
         // Popups with their own background skip the dim fill, which covers the full height, not
         // just viewHeight.
         if(!(popup instanceof OptionPopup) || !((OptionPopup)popup).hasBackground()) {
            canvas.drawRect(this.left, this.top, this.width, this.height, this.background3);
         }

         this.popup.draw(canvas);
      }

      if(this.timeResetPending) {
         this.timeResetPending = false;
         this.lastEventTime = Platform.instance.now();
      }

      // Once, on iOS only, a full refresh is scheduled 300 ms after the first frame.
      if(this.firstFrame && Platform.instance.getOsType() == OsType.IOS) {
         this.firstFrame = false;
         Platform.instance.scheduleOnce(new Ticker() {
            @Override
            public void tick() {
               Events.Tracker.refresh();
            }
         }, 300, true);
      }

      this.lastFrameTime = Platform.instance.now();
   }

   /**
    * Non-modal, centered at the given size; refit to 98% of the screen on resize.
    */
   public void showPopup(BasePanel panel, int width, int height) {
      this.showPopup(panel, false, 3, this.left, this.top, width, height, null);
   }

   /**
    * Kind 2 events go to handleMoveEvent before any time stamp. Other touches are stamped and
    * dropped if they come less than 350 ms after lastEventTime; a negative gap is not filtered. A
    * popup with its own background closes on any touch, which then goes on to the screen; a
    * non-modal popup closes on a tap outside it, and that touch goes nowhere; a modal popup gets
    * everything. Then one queued popup may be shown. If a full redraw was pending before and still
    * is, the renderer is asked again; otherwise the event may ask for one.
    */
   @Override
   public void onTouch(TouchEvent event) {
      boolean wasRedrawRequested = this.redrawRequested;
      if(event.getKind() == 2) {
         this.handleMoveEvent(event);
         return;
      }

      event.setTime(Platform.instance.now());
      this.lastEvent = event;
      // ignore touches arriving shortly after the view was resumed
      long sinceResume = event.getTime() - this.lastEventTime;
      if(sinceResume >= 0L && sinceResume < 350L) {
         return;
      }

      if(this.popup != null) {
         if(this.popup instanceof OptionPopup && ((OptionPopup)this.popup).hasBackground()) {
            this.popdownPopup(this.popup);
            this.currentView.onTouch(event);
         } else if(!this.modal && !this.popup.isTouchInside(event)) {
            if(!this.modal && event.isTap()) {
               this.popdownPopup(this.popup);
            }
         } else {
            this.popup.onTouch(event);
         }
      } else {
         this.currentView.onTouch(event);
      }

      if(this.queuedPopups.size() > 0) {
         Iterator iterator = this.queuedPopups.iterator();
         if(iterator.hasNext() && this.popup == null) {
            ScreenManager.PopupEntry entry = (ScreenManager.PopupEntry)iterator.next();
            iterator.remove();
            this.showQueuedPopup(entry);
         }
      }

      if(wasRedrawRequested && this.redrawRequested) {
         this.renderer.redraw();
      } else if(event.needsRedraw()) {
         this.scheduleRedraw();
      }

   }

   /**
    * Closes the top popup, if any, and shows the one stacked beneath it.
    */
   public void dismissPopup() {
      BasePanel popup = this.popup;
      if(popup == null) {
         return;
      }

      this.popdownPopup(popup);
   }

   /**
    * Modal, centered at the given size.
    */
   public void showPopupAt(BasePanel panel, int width, int height) {
      this.showPopup(panel, true, 3, -1, -1, width, height, null);
   }

   /**
    * Modal, 3/4 width by 8/10 height, centered.
    */
   public void showModalPopup(BasePanel panel) {
      this.showPopup(panel, true, 2, -1, -1, -1, -1, null);
   }

   /**
    * Modal, covering the full width by viewHeight.
    */
   public void showPopupOverlay(BasePanel panel) {
      this.showPopup(panel, true, 1, -1, -1, -1, -1, null);
   }

   /**
    * Non-modal, 3/4 width by 8/10 height; a tap outside closes it.
    */
   public void showPopup(BasePanel panel) {
      this.showPopup(panel, false, 2, -1, -1, -1, -1, null);
   }

   /**
    * Non-modal, full width by viewHeight.
    */
   public void showOverlay(BasePanel panel) {
      this.showPopup(panel, false, 1, -1, -1, -1, -1, null);
   }

   public void dismissAllPopups() {
      BaseScreen2 view = this.currentView;
      if(view != null) {
         // onShow reaches the current screen even when no popup is up.
         view.onShow();
      }

      // Only acts when a live popup is present and not dismissed; the stack is
      // cleared first so dismissPopup does not bring a stacked popup back.
      if(this.popup != null && !this.popup.isDismissed()) {
         BaseScreen2 current = this.currentView;
         if(current != null) {
            current.onEnter();
         }

         this.popupStack.clear();
         this.modal = false;
         this.dismissPopup();
      }

   }

   /**
    * Sets the ignore window from the last touch, so the touch that caused the switch cannot act on
    * the new screen. If the screen is sized, it calls onHide, asks the next draw to move the
    * window to the frame time, and schedules a redraw. Example: a touch at t=1000 switches
    * screens, the next draw at t=1016 moves the start, and touches before t=1366 are dropped.
    */
   public void resumeView() {
      TouchEvent event = this.lastEvent;
      long eventTime;
      if(event != null) {
         eventTime = event.getTime();
      } else {
         eventTime = 0L;
      }

      this.lastEventTime = eventTime;
      BaseScreen2 view = this.currentView;
      if(view != null && this.width > 0 && this.height > 0) {
         this.layoutDone = true;
         view.onHide();
         this.timeResetPending = true;
         this.scheduleRedraw();
      }

   }

   /**
    * False only when a partial redraw is pending with no full redraw or refresh waiting; a missing
    * screen counts as idle.
    */
   public boolean isIdle() {
      return this.currentView == null || this.pendingView == null || this.redrawRequested || this.needsRefresh;
   }

   public void onStart() {
      this.dismissAllPopups();
   }

   public void onResume() {
      this.resumeView();
   }

   /**
    * Runs the rating and consent step first, then makes a new start screen both the default and
    * the current one; the next draw lays it out, though no redraw is scheduled here.
    */
   public void showStartScreen() {
      this.showTutorialIfNeeded();
      StartScreen startScreen = new StartScreen();
      this.defaultView = startScreen;
      this.currentView = startScreen;
      this.needsRefresh = true;
   }

   public BaseScreen2 getCurrentScreen() {
      return this.currentView;
   }

   /**
    * Until this runs, scheduleRedraw does nothing; the renderer is pointed back at this manager as
    * its root.
    */
   public final void attachRenderer(Renderer renderer) {
      this.renderer = renderer;
      renderer.setRootScreen(this);
   }

   public Object getUserData() {
      return this.userData;
   }

   /**
    * With settings, defaultView must be the StartScreen that showStartScreen made. On the web, a
    * game view in the main window becomes current directly, skipping previousView. preferences
    * must have been created by initialize, and a current screen must exist for the analytics call.
    */
   public void attachGameView(GameView gameView, DifficultySettings settings) {
      this.gameView = gameView;
      if(settings != null) {
         ((StartScreen)this.defaultView).configure(gameView, settings);
      }

      if(Platform.instance.getOsType() == OsType.WEB && gameView.isInMainWindow()) {
         this.currentView = gameView;
      }

      if(!WhatsNewScreen.getWasShown() && Platform.instance.getEngine().isNetworkReady()) {
         this.preferences.setRequired(false);
      }

      Platform.instance.getAnalytics().trackScreen(this.currentView.getTitle());
   }

   /**
    * Shows a menu non-modally in the explicit bounds mode: the panel gets the given size at this
    * view's origin, and places its content itself (ChoiceMenu anchors to its view).
    */
   public void showMenu(BasePanel panel, int width, int height) {
      this.showPopup(panel, false, 4, this.left, this.top, width, height, new ScreenManager.PopupBounds(this.left, this.top, width, height));
   }

   /**
    * Where the platform delivers typed characters; KeyRouters register here.
    */
   public KeyInput getKeyInput() {
      return this.keyInput;
   }

   /**
    * The widget at the root of the tree that the renderer draws: this manager.
    */
   public Widget getRootWidget() {
      return this;
   }

   /**
    * Shows a popup that waited in queuedPopups with the mode and size it was asked with.
    */
   private void showQueuedPopup(ScreenManager.PopupEntry entry) {
      this.showPopup(entry.popup, entry.modal, entry.mode, -1, -1, entry.width, entry.height, entry.bounds);
   }

   /**
    * Stored state of a popup waiting in the stack or the queue; width and height are read for mode
    * 3 and bounds for mode 4.
    */
   private class PopupEntry {
      BasePanel popup;
      int mode;
      int width;
      int height;
      boolean modal;
      Bounds bounds;
   }

   /**
    * Fixed rectangle for mode 4 popups; the values are captured when showMenu is called.
    */
   private static class PopupBounds implements Bounds {
      private final int x;
      private final int y;
      private final int width;
      private final int height;

      PopupBounds(int x, int y, int width, int height) {
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
      }

      @Override
      public int getX() {
         return this.x;
      }

      @Override
      public int getY() {
         return this.y;
      }

      @Override
      public int getWidth() {
         return this.width;
      }

      @Override
      public int getHeight() {
         return this.height;
      }
   }

   /**
    * Runs every 200 ms from initialize. When a full redraw was asked for but no frame has been
    * drawn for over 200 ms, it asks the renderer again.
    */
   private class IdleRedrawTask implements Ticker {
      private IdleRedrawTask() {
      }

      @Override
      public void tick() {
         if(ScreenManager.this.redrawRequested && Platform.instance.now() - ScreenManager.this.lastFrameTime > 200L) {
            ScreenManager.this.renderer.redraw();
         }

      }
   }

   /**
    * Turns the row chosen in an OptionPopup into a choice: 0 is YES, 1 is NO, and any other row is
    * THIRD. The listener is called without a null check, so callers pass one.
    */
   private class DialogResultAdapter implements OptionPopup.SelectionListener {
      private ChoiceListener listener;

      DialogResultAdapter(ChoiceListener listener) {
         this.listener = listener;
      }

      @Override
      public void onSelect(int row) {
         PromoChoice choice;
         if(row == 0) {
            choice = PromoChoice.YES;
         } else if(row == 1) {
            choice = PromoChoice.NO;
         } else {
            choice = PromoChoice.THIRD;
         }

         this.listener.onChoice(choice);
      }
   }
}
