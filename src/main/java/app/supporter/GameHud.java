/*
 * Lays out and draws the in-game heads-up bar: a strip of slots placed side by side, holding back
 * and menu buttons, title and progress text, the coin balance, info and arrow buttons, a time text
 * and an icon. The constructor creates the button widgets, and buildItems then wraps them in
 * HudRow objects kept in leftItems. setSize picks the rows that fit, lets special rows claim spare
 * width, and setLocation gives each row its horizontal offset. setSize, setLocation and draw all
 * return early while no game is set, so nothing is laid out until setGame runs. CoinTicker and
 * ComboTicker run timed tasks that animate coin changes and a blinking combo box, and redraw
 * through refreshScene.
 */
package app.supporter;

import app.games.CharClassifier;
import app.games.GameCatalog;
import app.games.Palette;
import app.games.Settings;
import app.promo.PromoLayout;
import app.quiz.CoinWallet;
import app.quiz.GameOverState;
import app.quiz.StudyItem;
import app.quiz.TimeFormat;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.ScreenManager;
import app.ui.ClickableWidget;
import app.ui.ScaledImage;
import app.ui.Selector;
import app.ui.Visitable;
import app.ui.WordLabel;
import app.ui.Widget;
import app.widget.TextFitter;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.Painter;
import app.graphics.TouchEvent;
import app.graphics.LoadEvent;
import app.paging.TabBar;
import app.game.view.CompleteListener;
import java.util.ArrayList;
import java.util.Collections;

public class GameHud extends Widget {

	private BaseGameView screen;
	/**
	 * Every row buildItems created, in the order they compete for width in layoutItems; when space
	 * runs out, rows earlier in this list win.
	 */
	private ArrayList leftItems;
	/**
	 * The rows of leftItems that fit at the last layout, re-sorted by getOrder; drawing, touch
	 * handling and positioning use only this list.
	 */
	private ArrayList visibleItems;
	private Settings config;
	private int extraGap;
	private RoundSwitcher shopPanel;
	private GameInfoButton infoButton;
	private ScaledImage arrowButton;
	private ScaledImage rightButton;

	private CoinTicker coinTicker;
	private CoinLabel coinLabel;
	private Image[] coinFrames;

	private TitleRow titleRow;
	private MenuRow timeRowRef;
	private ProgressRow progressRow;

	private Paint titleStyle;
	private Paint subStyle;
	private Paint accentStyle;
	private StudyItem game;
	private WordLabel message;
	private int comboValue;
	/**
	 * Vertical baseline offset from top for plain row text, derived from the hud height in
	 * setSize.
	 */
	private int rowGap;
	private ComboTicker comboTicker;
	/**
	 * Edge padding in pixels; it stays zero unless the device-name check in the constructor sets
	 * it.
	 */
	private int topPad;
	/**
	 * Gap charged between rows while fitting them in layoutItems.
	 */
	private int itemGap;
	private int bottomPad;
	private ScaledImage trolleyButton;
	private boolean landscape; private boolean paused;
	private int barLength;
	/**
	 * Width left over after layoutItems; setSize lowers it by what special rows claim, and
	 * setLocation spreads the rest as gaps.
	 */
	private int remaining;
	private boolean locked;
	private String messageText;
	private BaseScreen2 mode;
	private Image icon;
	private String iconPath;
	private ScaledImage menuButton;
	private boolean showCombo;
	/**
	 * lastColor caches the theme colour from the last setSize; portraitColor and landscapeColor
	 * are the two accent fills that setCompact swaps.
	 */
	private Color lastColor; private Color portraitColor; private Color landscapeColor; private boolean showMessage;

	/**
	 * Builds the paints and widgets once. The rows made by buildItems later wrap these widgets,
	 * and a row whose widget was never built holds null.
	 */
	public GameHud(final Widget parent, final PromoLayout specialLayout) {
		super(parent);
		comboTicker = new ComboTicker();
		coinFrames = new Image[3];
		leftItems = new ArrayList();
		visibleItems = new ArrayList();

		// The parent must be a BaseGameView, or this cast throws ClassCastException.
		screen = (BaseGameView) parent;
		titleStyle = Platform.instance.createPaint();
		Align center = Align.CENTER;
		titleStyle.setAlign(center);
		titleStyle.setVerticalAlign(center);
		final Config deviceConfig = Platform.instance.getConfig();
		subStyle = Platform.instance.createPaint();
		final Color bgColor = screen.getThemeColor();
		if (bgColor != null) subStyle.setColor(bgColor);
		accentStyle = Platform.instance.createPaint();
		landscapeColor = Platform.instance.createColor(0xA0, 0xC8, 0, 0);
		portraitColor = Platform.instance.createColor(0xC8, 0xFF, 0, 0);
		accentStyle.setColor(landscapeColor);
		// 3 dp between rows in portrait and 6 dp otherwise; setSize recomputes this on every
		// resize, so orientation changes take effect.
		itemGap = deviceConfig.dpToPx(deviceConfig.isPortrait() ? 3 : 6);
		if (Platform.instance.getDeviceName().startsWith("SM-G95")) {
			topPad = deviceConfig.dpToPx(12);
		}
		// Width kept back when a special row claims space: 20 dp on small phones, 80 dp elsewhere.
		bottomPad = deviceConfig.dpToPx(deviceConfig.screenType == Config.DeviceSize.SMALL_PHONE ? 20 : 80);
		config = GameCatalog.getSelectedGame();
		final Settings nextItem = GameCatalog.getLastGame();
		if (config.premium) {
			coinTicker = new CoinTicker();
			// The coin label is parented to the hud's parent rather than to the hud, and it only
			// exists for premium configs; otherwise coinLabel and coinTicker stay null.
			coinLabel = new CoinLabel(getParent(), "shop/coin.png");
			coinLabel.setLabelCentered(true);
			coinLabel.setFillPaint(null);
			coinLabel.setSelectionListener(new ShopClickListener());
			coinLabel.setAutoScale(false);
			if (config.premium) {
				trolleyButton = new ScaledImage(this, "shop/shopping_trolley.png");
				trolleyButton.setListener(new TrolleyClickListener());
			}
		}
		shopPanel = new RoundSwitcher(this);
		infoButton = new GameInfoButton(screen);
		infoButton.setPadding(deviceConfig.getPadding());
		arrowButton = new ScaledImage(this, "base/double_arrow.png");
		arrowButton.setScaleMode(ScaledImage.MODE_FIT_HEIGHT);
		arrowButton.setRing(0, deviceConfig.getPadding(), null, null);
		arrowButton.setRingEnabled(false);
		arrowButton.setListener(new Visitable() {
			@Override
			public void onClick(final ClickableWidget selector) {
				showMenu();
			}
		});
		// When the last game has no back button of its own, or the config is locked, both a back
		// button and a menu button are built; buildItems tests the same condition before adding
		// SpacerRow and MenuRow.
		if (!nextItem.hasBackButton || config.isLocked()) {
			rightButton = new ScaledImage(parent, "base/back.png");
			rightButton.setRing(0, deviceConfig.getPadding(), null, null);
			rightButton.setRingEnabled(false);
			rightButton.setListener(new BackClickListener());
			// The promo layout's current anchor is reused when present, and it must be a
			// ScaledImage or the cast throws; setAnchor then pins the menu button to the bottom of
			// that layout.
			ScaledImage backImage = (ScaledImage) specialLayout.getAnchor();
			if (backImage == null) {
				backImage = new ScaledImage(this, "base/menu3D.png");
			}
			menuButton = backImage;
			menuButton.setRing(0, deviceConfig.getPadding(), null, null);
			menuButton.setRingEnabled(false);
			specialLayout.setAnchor(menuButton, 0, 3);
			specialLayout.setAlignment(Align.BOTTOM);
			menuButton.setListener(new Visitable() {
				@Override
				public void onClick(final ClickableWidget selector) {
					screen.showMainMenu();
				}
			});
		} else if (CharClassifier.isPuzzleGame(config.id) || config.id == 3) {
			rightButton = new ScaledImage(parent, "base/back.png");
			rightButton.setRing(0, deviceConfig.getPadding(), null, null);
			rightButton.setRingEnabled(false);
			rightButton.setListener(new BackClickListener());
		}
		// Runs last because each row copies its widget field from rightButton, menuButton,
		// coinLabel, infoButton, arrowButton or trolleyButton in its constructor.
		buildItems(nextItem);
	}

	// Picks the rows that fit into the width and sorts them by their order.
	private void layoutItems() {
		// max tracks the width still free for fitting; sum tracks the width taken by accepted rows
		// plus padding, without the itemGap charges.
		int max = width;
		int sum = topPad;
		// In portrait the hud spans the width, so the edge padding is counted at both ends.
		if (sum > 0 && Events.Tracker.isPortrait()) sum += topPad;
		visibleItems.clear();
		for (final Object o : leftItems) {
			final HudRow part = (HudRow) o;
			int w;
			// Measured before the visibility check, so getWidth3 also runs for hidden rows;
			// TitleRow's version needs a non-null game, which setSize ensures before it calls
			// here.
			w = part.getWidth3();
			if (!part.isVisible()) continue;
			// In portrait, rows that report themselves as not touchable are left out
			// entirely.
			if (Events.Tracker.isPortrait() && !part.isTouchable()) {
				continue;
			}
			// Stops at the first row that does not fit, so later rows are dropped even if they are
			// narrower. Example: width 300, itemGap 6 and rows of width 100, 150 and 40 leave max
			// at 38 after the first two, so the 40-wide row ends the loop.
			if (max < w) break;
			max -= itemGap + w;
			sum += w;
			visibleItems.add(part);
		}
		// Collections.sort is stable, so ButtonRow and ExtraRow, which both return order 7, keep
		// their leftItems order.
		Collections.sort(visibleItems);
		// Gaps are charged against max but not against sum, so remaining still contains them for
		// setLocation to hand out.
		remaining = width - sum;
	}

	private void refreshScene() {
		Events.Tracker.handleViewInvalidated(this);
	}

	private void buildItems(final Settings nextItem) {
		if (CharClassifier.isQuizGame(nextItem.id)) {
			leftItems.add(new SpacerRow());
			// MenuRow(false) skips the menu-availability check, but its isVisible still hides the
			// row when menuButton was never built.
			timeRowRef = new MenuRow(false);
			leftItems.add(timeRowRef);
			leftItems.add(new ShopRow());
			leftItems.add(titleRow = new TitleRow(!CharClassifier.isTextGame(nextItem.id)));
			if (config.isLocked()) {
				leftItems.add(new TimeRow(config.premium));
			}
			progressRow = new ProgressRow(true);
			leftItems.add(progressRow);
			// Game id 31 also gets an icon row inset by 3 dp.
			if (nextItem.id == 31) {
				leftItems.add(new IconRow(Platform.instance.getConfig().dpToPx(3)));
			}
			leftItems.add(new ButtonRow());
		} else {
			if (!nextItem.hasBackButton || config.isLocked()) {
				leftItems.add(new SpacerRow());
				// With a locked config, the menu row is visible only while
				// screen.isMenuAvailable() returns true.
				timeRowRef = new MenuRow(config.isLocked());
				leftItems.add(timeRowRef);
			} else if (CharClassifier.isPuzzleGame(config.id) || config.id == 3) {
				leftItems.add(new SpacerRow());
			}
			if (config.premium) {
				leftItems.add(new ShopRow());
			}
			leftItems.add(titleRow = new TitleRow(true));
			leftItems.add(new TimeRow(config.premium));
			progressRow = new ProgressRow(true);
			leftItems.add(progressRow);
			leftItems.add(new ButtonRow());
			if (nextItem.premium) {
				leftItems.add(new ExtraRow());
			}
		}
	}

	public void showMenu() {
		shopPanel.setGame(game);
		shopPanel.setGameScreen(screen);
		shopPanel.setProfile(config);
		shopPanel.initButtons();
	}

	public void scrollBy(final int dx, final int dy) {
		shopPanel.updateRound(dx, dy);
	}

	public GameInfoButton getPanel() {
		return infoButton;
	}

	public ScaledImage getArrowButton() {
		return arrowButton;
	}

	/**
	 * Installs titleStyle as the canvas text paint, which HudRow.draw uses through its paint-less
	 * drawText calls. In landscape the widget draws its own background; otherwise the bounds are
	 * filled with subStyle's theme colour.
	 */
	@Override
	public void draw(final Canvas canvas) {
		canvas.setFillPaint(subStyle);
		canvas.setTextPaint(titleStyle);
		if (landscape) {
			super.draw(canvas);
		} else {
			canvas.fillRect(left, top, width, height);
		}
		if (game == null) return;
		for (int i = 0; i < visibleItems.size(); i++) {
			final HudRow layoutChild = (HudRow) visibleItems.get(i);
			layoutChild.draw(canvas);
		}
	}

	/**
	 * Landscape drops the background and uses the landscape accent for the combo box; portrait
	 * restores the theme colour and the portrait accent.
	 */
	public void setCompact(final boolean param) {
		landscape = param;
		accentStyle.setColor(param ? landscapeColor : portraitColor);
		setBackground(param ? null : screen.getThemeColor());
	}

	public void setShowCombo(final boolean param) {
		showCombo = param;
	}

	public void setTitle(final String param) {
		titleStyle.setText(param);
	}

	/**
	 * setSize and setLocation return early while game is null, so when the first game arrives and
	 * the hud already has a height, both are replayed with the current bounds to build the row
	 * layout.
	 */
	public void setGame(final StudyItem studyItem) {
		final boolean initial = game == null;
		game = studyItem;
		infoButton.setGame(studyItem);
		if (initial && height > 0) {
			setSize(width, height);
			setLocation(left, top);
		}
		Events.Tracker.scheduleRedraw();
	}

	public void setMode(final BaseScreen2 screen) {
		mode = screen;
	}

	public void setLocked(final boolean paused) {
		locked = paused;
	}

	@Override
	public void setBackground(final Color backgroundColor) {
		super.setBackground(backgroundColor);
	}

	/**
	 * The title is re-split only for non-null text; with null, TitleRow.draw falls back to showing
	 * the progress text alone.
	 */
	public final void setMessage(final String message) {
		messageText = message;
		if (titleRow != null && message != null) titleRow.parseMessage();
		if (showMessage) {
			if (this.message == null) {
				this.message = new WordLabel(this);
				this.message.setWrapText(true);
				this.message.setAlignment(Align.CENTER);
				this.message.setBackground(null);
			}
			this.message.setText(message);
		}
		Events.Tracker.refresh();
	}

	/**
	 * Gives the painter to every title row; because those rows have no widget, dispatchTouch
	 * forwards touches inside their bounds to this painter.
	 */
	public void applyFont(final Painter painter) {
		for (int i=0; i<leftItems.size(); i++) {
			final HudRow layoutChild = (HudRow) leftItems.get(i);
			if (layoutChild instanceof TitleRow) {
				layoutChild.painter = painter;
			}
		}
	}

	/**
	 * Places the rows from left to right. Leading LEFT-side rows are packed from topPad + x,
	 * trailing RIGHT-side rows are packed leftward from the right edge, and the rows between them
	 * share remaining as gaps. Here a row's getHeight() is its horizontal extent.
	 */
	@Override
	public void setLocation(final int x, final int y) {
		super.setLocation(x, y);
		if (game == null) return;
		int leadCount = 0;
		int trailCount = 0;
		final int centeringOffset = 0;
		for (int i = 0; i < visibleItems.size(); i++) {
			final HudRow r = (HudRow) visibleItems.get(i);
			// Counts only the run of LEFT rows at the start of the sorted list; a LEFT row that
			// follows any other row is treated as a middle row.
			if (r.side != Align.LEFT) {
				break;
			}
			leadCount++;
		}
		for (int i = visibleItems.size() - 1; i >= 0; i--) {
			final HudRow r = (HudRow) visibleItems.get(i);
			if (r.side == Align.RIGHT) {
				trailCount++;
			} else {
				break;
			}
		}
		boolean centerHasItem;
		// With leading rows, or with at most two rows and none pinned, gaps also go before and
		// after the middle block, giving middle + 1 slots. Otherwise gaps go only between the
		// middle rows, giving middle - 1 slots.
		if (leadCount == 0 && trailCount == 0 && visibleItems.size() <= 2 || leadCount > 0) {
			centerHasItem = true;
		} else {
			centerHasItem = false;
		}
		int unusedSlots = centerHasItem ? visibleItems.size() + 1 : visibleItems.size() - 1;
		unusedSlots -= leadCount + trailCount;
		int step = remaining;
		// With zero or negative slots no division happens, and step stays the whole remaining
		// width.
		if (unusedSlots > 0) step /= unusedSlots;
		// rem is the remainder of the division, handed out one pixel per gap below. Example:
		// remaining 42 over 4 slots gives step 10 and rem 2, so the first two gaps are 11 pixels
		// wide.
		int rem = remaining - unusedSlots * step;
		int pos = topPad + x;
		for (int i = 0; i < leadCount; i++) {
			final HudRow r = (HudRow) visibleItems.get(i);
			r.setOffset(pos);
			pos += r.getHeight();
		}
		pos += centeringOffset > 0 ? centeringOffset : 0;
		if (centerHasItem) pos += step;
		if (pos > 0 && rem > 0) {
			pos++;
			rem--;
		}
		for (int i = leadCount; i < visibleItems.size() - trailCount; i++) {
			final HudRow r = (HudRow) visibleItems.get(i);
			r.setOffset(pos);
			pos += r.getHeight() + step;
			if (rem > 0) {
				pos++;
				rem--;
			}
		}
		// Trailing rows are placed from the hud's right edge inward, so the last sorted row
		// touches that edge.
		pos = x + width;
		for (int i = visibleItems.size() - 1; i >= visibleItems.size() - trailCount; i--) {
			final HudRow r = (HudRow) visibleItems.get(i);
			pos -= r.getHeight();
			r.setOffset(pos);
		}
	}

	@Override
	public void setSize(final int width, final int height) {
		super.setSize(width, height);
		lastColor = screen.getThemeColor();
		if (lastColor != null) subStyle.setColor(lastColor);
		final Config config = Platform.instance.getConfig();
		itemGap = config.dpToPx(config.isPortrait() ? 3 : 6);
		extraGap = config.dpToPx(config.isPortrait() ? 5 : 7);
		final Palette palette = GameCatalog.getTheme();
		titleStyle.setColor(palette.textColor);
		titleStyle.setColor(palette.textColor);
		titleStyle.setOutlineColor(palette.accentColor);
		if (!landscape) {
			setBackground(lastColor);
		}
		if (game == null) return;
		// Text size is 60% of the height when the hud is as wide as its parent, and 50% otherwise.
		// Example: height 100 at full width gives barLength 60 and rowGap round(22.5) + 50 = 73.
		barLength = (int) ((width != getParent().width ? 0.5f : 0.6f) * height);
		titleStyle.setTextSize(barLength);
		rowGap = (int) Math.round(barLength * 0.375) + height / 2;
		layoutItems();
		for (final Object o : visibleItems) {
			final HudRow r = (HudRow) o;
			// Special rows (among these rows, only TitleRow) claim extra width through measure
			// while remaining is positive, and are offered all of it minus bottomPad; other rows
			// just size their widget.
			if (!r.isSpecial() || remaining <= 0) {
				r.layout();
			} else {
				remaining -= r.measure(Math.max(remaining - bottomPad, 0));
			}
		}
	}

	/**
	 * Every visible row sees the event; each row either filters it by its own bounds or passes it
	 * on to its widget.
	 */
	@Override
	public void onTouch(final TouchEvent event) {
		for (int i = 0; i < visibleItems.size(); i++) {
			final HudRow layoutChild = (HudRow) visibleItems.get(i);
			layoutChild.dispatchTouch(event);
		}
	}

	/**
	 * Coin balance selector with a second label for the pending change. While CoinTicker animates,
	 * the animating flag stops wallet updates from overwriting the label text.
	 */
	private class CoinLabel extends Selector implements CoinWallet.BalanceListener {

		protected WordLabel deltaLabel;
		private boolean animating;

		public CoinLabel(final Widget parent, final String imageResource) {
			super(parent, imageResource);
			deltaLabel = new WordLabel(this);
			deltaLabel.setAlignment(Align.RIGHT);
			deltaLabel.setBackground(null);
			deltaLabel.setWrapText(true);
			deltaLabel.setHeightRatio(1.0);
			final FontStyle isBold = FontStyle.BOLD;
			deltaLabel.setTypeface(isBold);
			label.setWidthRatio(0.92);
			label.setHeightRatio(1.0);
			label.setTypeface(isBold);
			CoinWallet.getInstance().addBalanceListener(this);
			label.setText(CoinWallet.getInstance().getBalanceText());
		}

		/**
		 * Zero clears the delta; positive values get a plus sign and negative values keep the
		 * minus from Integer.toString, so 5 shows +5 and -3 shows -3.
		 */
		public void setDelta(final int difference) {
			String text = "";
			if (difference == 0) {
				deltaLabel.setText(text);
			} else {
				text = difference > 0 ? "+" : text;
				text += Integer.toString(difference);
				deltaLabel.setText(text);
			}
		}

		@Override
		public void onBalanceChanged(final int first, final boolean second) {
			if (!animating) {
				label.setText(CoinWallet.getInstance().getBalanceText());
			}
		}
	}

	private class ShopClickListener implements Selector.SelectionListener {
		@Override public void onSelectionChanged(final Selector b) {
			CoinWallet.getInstance().openPack((BaseScreen2) getParent());
		}
	}

	private class TrolleyClickListener implements Visitable {
		@Override public void onClick(final ClickableWidget b) {
			screen.openShop(screen);
		}
	}

	/**
	 * Text-only row with no widget. It shows either the progress text alone or the current message
	 * above a smaller progress line, optionally splitting the message over two lines. getHeight
	 * returns rowHeight, the width decided in measure.
	 */
	private class TitleRow extends HudRow {
		private int smallFontSize;
		private int baseWidth;
		boolean twoLines;
		private int fontSize = -1;
		private Paint paint;
		private Paint measurePaint;
		private int progressWidth;
		private String[] parts;
		private int fullWidth;
		private int rowHeight;
		private boolean alwaysVisible;
		
		TitleRow(final boolean param) {
			super();
			alwaysVisible = param;
			paint = Platform.instance.createPaint();
			paint.setAlign(Align.LEFT);
			paint.setVerticalAlign(Align.CENTER);
			measurePaint = Platform.instance.createPaint();
		}

		/**
		 * Applies the size to the given paint, measures the game's progress text and caches the
		 * result in progressWidth.
		 */
		private int measureWidth(final int i, final Paint called) {
			called.setTextSize(i);
			return progressWidth = called.measureText(game.getProgressText());
		}

		@Override
		boolean isSpecial() {
			return true;
		}

		@Override
		public int getOrder() {
			return 2;
		}

		/**
		 * Without a message, the base width is the width of a sample progress string sized for
		 * two-digit or three-digit counts. With a message, it is the wider of the header at 30% of
		 * the height and the progress text at a third of it. extraGap is added when the offset
		 * equals extraGap, as setOffset makes a zero offset.
		 */
		@Override
		public int getWidth3() {
			if (messageText == null) {
				final int count = game.getTotalCount();
				baseWidth = titleStyle.measureText(count < 100 ? "88/88" : "888/888");
				if (offset == extraGap) {
					baseWidth += extraGap;
				}
				return baseWidth;
			}
			measurePaint.setTextSize((int) (height * 0.3));
			final int headerWidth = parts == null ? measurePaint.measureText(messageText) : Math.max(
				measurePaint.measureText(parts[0]), measurePaint.measureText(parts[1]));
			baseWidth = Math.max(headerWidth, measureWidth((int) (height / 3.0), measurePaint));
			if (offset == extraGap) {
				baseWidth += extraGap;
			}
			return baseWidth;
		}

		@Override
		int getHeight() {
			return rowHeight;
		}

		@Override
		boolean isVisible() {
			return messageText != null || alwaysVisible;
		}

		@Override
		public void draw(final Canvas canvas) {
			paint.setColor(landscape ? titleStyle.getColor() : Colors.LABEL);
			paint.setTextSize(fontSize);
			String str = game.getProgressText();
			// Baseline of the progress line: 80% of the height when the message has a split, 83.3%
			// otherwise.
			int y = top + (parts != null ? (int) (height * 0.8) : (int) (height * 0.833));
			// With no message, the progress text is drawn through HudRow.draw with titleStyle.
			if (messageText == null || messageText.length() == 0) {
				text = game.getProgressText();
				super.draw(canvas);
			} else if (!twoLines) {
				if (messageText != null) {
					if (landscape && titleStyle.getOutlineColor() != null) {
						canvas.drawOutlinedText(messageText, offset, top + (int) (height * 0.3), paint);
					} else {
						canvas.drawText(messageText, offset, top + (int) (height * 0.3), paint);
					}
				}
				paint.setColor(landscape ? titleStyle.getColor() : Colors.POSITIVE);
				paint.setTextSize(smallFontSize);
				if (landscape && titleStyle.getOutlineColor() != null) {
					canvas.drawOutlinedText(str, offset, y, paint);
				} else {
					canvas.drawText(str, offset, y, paint);
				}
			} else {
				// Two-line mode: the two halves from parseMessage are drawn at about 17% and 50%
				// of the height.
				if (landscape && titleStyle.getOutlineColor() != null) {
					canvas.drawOutlinedText(parts[0], offset, top + (int) (height * 0.166), paint);
					canvas.drawOutlinedText(parts[1], offset, top + (int) (height * 0.499), paint);
				} else {
					canvas.drawText(parts[0], offset, top + (int) (height * 0.166), paint);
					canvas.drawText(parts[1], offset, top + (int) (height * 0.499), paint);
				}
				paint.setColor(landscape ? titleStyle.getColor() : Colors.POSITIVE);
				paint.setTextSize(smallFontSize);
				if (landscape && titleStyle.getOutlineColor() != null) {
					canvas.drawOutlinedText(str, offset, y, paint);
				} else {
					canvas.drawText(str, offset, y, paint);
				}
			}
		}

		@Override
		void layout() {
			measure(0);
		}

		/**
		 * Returns the extra width the row needs beyond baseWidth, never negative, and stores
		 * baseWidth plus that amount in rowHeight; the width parameter is the spare width setSize
		 * offers.
		 */
		@Override
		int measure(final int width) {
			super.layout();
			int diff = 0;
			final int rem = height;

			if (messageText == null) {
				rowHeight = baseWidth;
			} else {
				// The message starts at 60% of the height and is shrunk to fit within baseWidth
				// plus the offered width.
				fontSize = (int) (height * 0.6);
				fontSize = TextFitter.fitTextSize(messageText, width + baseWidth, fontSize, paint);
				fullWidth = paint.measureText(messageText);
				diff = fullWidth - baseWidth;
				twoLines = false;
				// If fitting shrank a splittable message below a third of the height, the row
				// switches to two lines at a third of the height, fits the wider half starting
				// from that size, and uses the same third for the progress line.
				if (parts != null && fontSize < rem / 3) {
					fontSize = rem / 3;
					smallFontSize = fontSize;
					final String selected = paint.measureText(parts[0]) >= paint.measureText(parts[1]) ? parts[0] : parts[1];
					fontSize = TextFitter.fitTextSize(selected, baseWidth + width, fontSize, paint);
					paint.setTextSize(fontSize);
					fullWidth = paint.measureText(selected);
					diff = fullWidth - baseWidth;
					twoLines = true;
				} else {
					// shrink the progress text until it fits
					smallFontSize = (int) (rem * 0.39);
					int p = measureWidth(smallFontSize, paint);
					double factor = 0.39;
					// Each pass lowers the factor by 0.01; the inner loop skips factors that
					// truncate to the same size. At height 20, 7.8, 7.6 and 7.4 all give 7, so the
					// factor keeps falling until the size drops below 7.
					while (p > baseWidth + width) {
						int old = smallFontSize;
						factor -= 0.01;
						smallFontSize = (int) (height * factor);
						while (smallFontSize == old) {
							old = smallFontSize;
							factor -= 0.01;
							smallFontSize = (int) (height * factor);
						}
						p = measureWidth(smallFontSize, paint);
					}
					// When the progress line is wider than the message, it decides the extra width
					// instead.
					if (p > fullWidth) {
						diff = p - baseWidth;
					}
				}
				diff = Math.max(diff, 0);
				// Compact layouts cap the message size at 48% of the height.
				if (GameCatalog.provider.isCompactLayout() && fontSize > (int) (rem * 0.48)) {
					fontSize = (int) (rem * 0.48);
				}
				rowHeight = baseWidth + diff;
			}
			return diff > 0 ? diff : 0;
		}

		/**
		 * A zero offset is replaced by extraGap, which getWidth3 checks for when it adds the gap
		 * to its width.
		 */
		@Override
		void setOffset(final int offset) {
			super.setOffset(offset == 0 ? offset + extraGap : offset);
		}

		/**
		 * Splits the message in two; a split whose second half has two characters or fewer is
		 * dropped, keeping the message on one line.
		 */
		public void parseMessage() {
			parts = TextFitter.splitTextInHalf(messageText);
			if (parts != null && parts[1].length() <= 2) {
				parts = null;
			}
		}
	}

	/**
	 * One slot of the hud: it wraps a widget or draws its own text with titleStyle. getOrder fixes
	 * its place after sorting, side pins it to an end in setLocation, and align places its text.
	 * Its width field shadows the hud's, but height and top are the hud's own, so by default a row
	 * is as wide as the hud is tall.
	 */
	private abstract class HudRow implements Comparable {
		protected Widget widget;//for drawing
		protected Painter painter;
		protected int width;
		protected String text;
		protected int offset;
		protected Align align; protected Align side;
		{
			side = align = Align.CENTER;
		}
		
		abstract int getOrder();
		
		/**
		 * Shift from offset to the text anchor: half the text width for centred text, the whole
		 * text width for right-aligned text.
		 */
		int getOffset() {
			if (align == Align.CENTER) return getTextWidth() / 2;
			if (align == Align.RIGHT) return getTextWidth();
			return 0;
		}
		
		boolean isSpecial() {
			return false;
		}
		
		int getWidth3() {
			return height;
		}
		
		int getHeight() {
			return height;
		}
		
		int getTextWidth() {
			return 0;
		}
		
		boolean isVisible() {
			return game != null;
		}
		
		boolean isTouchable() {
			return true;
		}
		
		public int compareRows(final HudRow other) {
			return getOrder() < other.getOrder() ? -1 : getOrder() > other.getOrder() ? 1 : 0;
		}

		@Override
		public int compareTo(final Object other) {
			return compareRows((HudRow) other);
		}

		/**
		 * Widget rows forward every event and leave filtering to the widget. Text rows forward an
		 * event to their painter only when the point lies within the hud's height and the row's
		 * horizontal span.
		 */
		void dispatchTouch(final TouchEvent event) {
			if (widget != null) {
				widget.onTouch(event);
			} else if (painter != null && event.getY() >= top && event.getY() < top + height) {
				if (event.getX() >= offset && event.getX() < offset + getHeight()) {
					painter.onTouch(event);
				}
			}
		}

		void draw(final Canvas canvas) {
			if (widget != null) widget.draw(canvas);
			if (text != null) {
				// The alignment is set on the shared titleStyle, so each row's draw applies its
				// own before drawing text.
				titleStyle.setAlign(align);
				final int i = getOffset();
				if (titleStyle.getOutlineColor() != null) {
					if (landscape) {
						canvas.drawOutlinedText(text, offset + i, top + rowGap);
					} else {
						// In portrait with an outline colour, plain text is drawn in the highlight
						// colour, and titleStyle's colour is restored afterwards so later rows are
						// unaffected.
						final Color styleColor = titleStyle.getColor();
						titleStyle.setColor(Colors.HIGHLIGHT);
						canvas.drawText(text, offset + i, top + rowGap);
						titleStyle.setColor(styleColor);
					}
				} else {
					canvas.drawText(text, offset + i, top + rowGap);
				}
			}
		}

		/**
		 * Widget rows are sized getHeight() wide by the hud's height.
		 */
		void layout() {
			width = 0;
			if (widget != null) {
				widget.setSize(getHeight(), height);
			}
		}

		int measure(final int width) {
			return 0;
		}

		void setOffset(final int off) {
			offset = off;
			if (widget != null) {
				widget.setLocation(off, top);
			}
		}
	}

	/**
	 * Holds the back button; order -2 and side LEFT keep it at the left end. It is shown only for
	 * game id 33 or while locked is set.
	 */
	private class SpacerRow extends HudRow {

		SpacerRow() {
			super();
			widget = rightButton;
			side = Align.LEFT;
		}

		@Override
		public int getOrder() {
			return -2;
		}

		@Override
		boolean isVisible() {
			return GameCatalog.getSelectedGame().id == 33 || locked;
		}
	}

	/**
	 * Holds the menu button at the right end with order 10, last after sorting; needsCheck makes
	 * its visibility also depend on screen.isMenuAvailable().
	 */
	private class MenuRow extends HudRow {
		
		boolean needsCheck;

		MenuRow(final boolean needCheck) {
			super();
			widget = menuButton;
			side = Align.RIGHT;
			needsCheck = needCheck;
		}

		@Override
		public int getOrder() {
			return 10;
		}

		@Override
		boolean isVisible() {
			return widget != null && (!needsCheck || screen.isMenuAvailable());
		}

		/**
		 * Has no null check because only visible rows are laid out, and isVisible already requires
		 * a widget. Every layout sets the button image to base/menu3D.png, whichever ScaledImage
		 * the constructor obtained.
		 */
		@Override
		void layout() {
			width = 0;
			widget.setSize(getHeight(), height);
			menuButton.setImagePath("base/menu3D.png");
		}

		@Override
		void setOffset(final int off) {
			offset = off;
			widget.setLocation(off, top);
		}
	}

	/**
	 * Wraps the coin label, which is null for non-premium configs; both overrides only delegate to
	 * HudRow.
	 */
	private class ShopRow extends HudRow {
		ShopRow() {
			super();
			widget = coinLabel;
		}

		@Override
		public int getOrder() {
			return 3;
		}

		@Override
		void draw(final Canvas canvas) {
			super.draw(canvas);
		}

		@Override
		public void layout() {
			super.layout();
		}
	}

	/**
	 * Text row showing the game's streak as a time, replaced by a blinking +combo value while
	 * ComboTicker runs. Without countdown, the text is right-aligned and extraGap is added to its
	 * width.
	 */
	private class TimeRow extends HudRow {
		boolean countdown;
		int styleId = 0;
		String lastText;

		TimeRow(final boolean second) {
			super();
			countdown = second;
			if (!second) {
				super.align = Align.RIGHT;
			}
		}

		@Override
		public int getOrder() {
			return 9;
		}

		/**
		 * Measures a sample "88:88" with one extra 8 for each extra digit of streak / 60. Example:
		 * streak 6000 gives 100, which needs one division, so the sample is 888:88.
		 */
		@Override
		public int getWidth3() {
			int i = game.getStreak() / 60; String sample = "88:88";
			while (i >= 100) {
				i /= 10;
				sample = "8" + sample;
			}
			// The measured width is cached until titleStyle's style id or the sample changes.
			if (styleId == titleStyle.getStyleId() && lastText != null && lastText.equals(sample) && width > 0) {
				return width;
			}
			styleId = titleStyle.getStyleId();
			width = titleStyle.measureText(sample);
			lastText = sample;
			if (align == Align.RIGHT) {
				width += extraGap;
			}
			return width;
		}

		@Override
		int getTextWidth() {
			// While a combo shows, returns the gap between the row width and the text width, which
			// getOffset uses to shift the combo text; otherwise returns zero.
			if (game == null || comboTicker.task == null || paused) return 0;
			return width - titleStyle.measureText(text);
		}

		@Override
		public int getHeight() {
			if (styleId != titleStyle.getStyleId()) {
				getWidth3();
			}
			return width;
		}

		@Override
		boolean isVisible() {
			return showCombo && game != null;
		}

		@Override
		public void draw(final Canvas canvas) {
			// Checked on every draw, so each positive priority score copies its value to
			// comboValue and restarts the blink ticker from tick zero.
			if (game != null && game.getPriorityScore() > 0 && !paused) {
				comboValue = game.getPriorityScore();
				game.setLastRank(0);
				comboTicker.start();
			}
			if (comboTicker.task != null && !paused) {
				text = "+" + TimeFormat.format(comboValue, true);
				// The box is as wide as a sample time string, clipped at the hud's right edge.
				int max = titleStyle.measureText(countdown ? "88:88" : "+88:88");
				int left8 = offset + getOffset();
				max = Math.min(max, GameHud.this.left + GameHud.this.width - left8);
				comboTicker.drawCombo(canvas, text, titleStyle, max, left8);
			} else {
				text = TimeFormat.format(game != null ? game.getStreak() : 0, true);
			}
			super.draw(canvas);
		}

		@Override
		void layout() {
			super.layout();
			getWidth3();
		}

		@Override
		void setOffset(final int offset) {
			super.setOffset(offset);
		}
	}

	/**
	 * Wraps the info button. In portrait, layoutItems drops it for locked configs unless the
	 * game's schedule resolves to a GameOverState.
	 */
	private class ProgressRow extends HudRow {

		ProgressRow(final boolean gameOver) {
			super();
			widget = infoButton;
		}

		@Override
		public int getOrder() {
			return 8;
		}

		@Override
		boolean isTouchable() {
			return !config.isLocked() || (game != null && game.resolveSchedule() instanceof GameOverState);
		}
	}

	/**
	 * Draws the icon inset by inset pixels; side LEFT and order 1 keep it among the leading rows.
	 */
	private class IconRow extends HudRow {

		int inset;

		IconRow(final int padding) {
			super();
			inset = padding;
			side = Align.LEFT;
		}

		@Override
		public int getOrder() {
			return 1;
		}

		@Override
		void draw(final Canvas canvas) {
			if (icon != null) {
				canvas.drawImage(icon, offset + inset, top + inset);
			}
		}

		@Override
		void layout() {
			// The image is reloaded only when it is missing or its width differs from the height
			// minus both insets, and each load is announced to the complete listeners. Example:
			// height 48 with inset 3 loads a 42 by 42 image.
			if (iconPath != null) {
				int size = height - inset * 2;
				if (icon == null || icon.getWidth() != size) {
					icon = Platform.instance.loadImage(iconPath, height - inset * 2, height - inset * 2);
					fireComplete(new LoadEvent(iconPath, icon));
				}
			} else {
				icon = null;
			}
		}

	}

	/**
	 * Animates coin balance changes on the coin label, accumulating uiOnly changes in
	 * pendingDelta. If the screen is not paused, one task fires after 2 s (centred label) or 5 s
	 * and restores the label; a paused screen first gets a 100 ms repeating coin spin.
	 */
	private class CoinTicker implements Ticker, CoinWallet.BalanceListener {
		int tickCount;
		TaskHandle task;
		boolean rolling;
		boolean active;
		int pendingDelta;

		CoinTicker() {
			CoinWallet.getInstance().addBalanceListener(this);
		}

		/**
		 * Does nothing when no task is pending; otherwise cancels the task and returns the label
		 * to the plain balance with no delta.
		 */
		void stop() {
			if (task != null) {
				task.cancel();
				task = null;
			} else return;
			tickCount = 0;
			coinLabel.setDelta(0);
			rolling = false;
			coinLabel.commitImage();
			coinLabel.resetScale();
			coinLabel.setLabelColor(Colors.NORMAL);
			coinLabel.setValueText(CoinWallet.getInstance().getBalanceText());
			pendingDelta = 0;
		}

		void startRoll() {
			if (task != null) task.cancel();
			active = !screen.isPaused();
			if (active) {
				task = Platform.instance.scheduleOnce(this,
					coinLabel.isLabelCentered() ? 2000 : 5000, true);
				rolling = false;
			} else {
				rolling = true;
				task = Platform.instance.scheduleRepeating(this, 100, true);
				tickCount = 0;
				// Coin frames are loaded at the current image's width and reloaded only when that
				// width changes; with no image, the size is 0.
				final int size = coinLabel.getCurrentImage() != null ? coinLabel.getCurrentImage().getWidth() : 0;
				if (coinFrames[0] == null || coinFrames[0].getWidth() != size) {
					coinFrames[0] = Platform.instance.loadImage("shop/coin_circle_1.png", size, size);
					coinFrames[1] = Platform.instance.loadImage("shop/coin_circle_2.png", size, size);
					coinFrames[2] = Platform.instance.loadImage("shop/coin_circle_3.png", size, size);
				}
				coinLabel.setCurrentImage(coinFrames[0]);
				coinLabel.setFillPaint(landscape ? Colors.NORMAL : null);
			}
			// A centred label shows the pending change itself, coloured by sign and scaled to 0.6
			// above 1000 or 0.45 otherwise while spinning; animating keeps balance updates from
			// replacing it.
			if (coinLabel.isLabelCentered()) {
				coinLabel.setLabelColor(
					active ? Colors.NORMAL : pendingDelta > 0 ? Colors.POSITIVE : Colors.NEGATIVE);
				coinLabel.animating = true;
				if (active) {
					coinLabel.resetScale();
				} else {
					coinLabel.setScale(pendingDelta > 1000 ? 0.6 : 0.45);
				}
				coinLabel.setValueText((pendingDelta > 0 ? "+" : "")
					+ CoinWallet.formatCount(pendingDelta));
			}
		}

		@Override
		public void tick() {
			if (rolling) {
				// Frames cycle 1, 2, 0 as tickCount rises. After 21 ticks, about 2.1 s at 100 ms,
				// the spin ends and the one-shot restore task is scheduled.
				final int i = (++tickCount) % 3;
				final int size = coinLabel.getCurrentImage() != null ? coinLabel.getCurrentImage().getWidth() : 0;
				if (coinFrames[0] == null || coinFrames[0].getWidth() != size) {
					coinFrames[0] = Platform.instance.loadImage("shop/coin_circle_1.png", size, size);
					coinFrames[1] = Platform.instance.loadImage("shop/coin_circle_2.png", size, size);
					coinFrames[2] = Platform.instance.loadImage("shop/coin_circle_3.png", size, size);
				}
				coinLabel.setCurrentImage(coinFrames[i]);
				if (tickCount > 20) {
					if (coinLabel.isLabelCentered()) {
						coinLabel.resetScale();
						coinLabel.setLabelColor(Colors.NORMAL);
					}
					rolling = false;
					coinLabel.commitImage();
					coinLabel.setFillPaint(null);
					task.cancel();
					task = Platform.instance.scheduleOnce(this,
						coinLabel.isLabelCentered() ? 2000 : 5000, true);
					pendingDelta = 0;
				}
			} else {
				// One-shot firing: the centred label goes back to the balance, and the delta is
				// cleared.
				if (coinLabel.isLabelCentered()) {
					coinLabel.resetScale();
					pendingDelta = 0;
					coinLabel.animating = false;
					coinLabel.setLabelColor(Colors.NORMAL);
					coinLabel.setValueText(CoinWallet.getInstance().getBalanceText());
				}
				coinLabel.setDelta(0);
				task = null;
			}
			refreshScene();
		}

		@Override
		public void onBalanceChanged(final int delta, final boolean uiOnly) {
			// Ignored until the hud has a height. Example: +50 then -50, both uiOnly, bring
			// pendingDelta back to 0 and stop the animation.
			if (height > 0) {
				if (uiOnly) {
					pendingDelta += delta;
					coinLabel.setDelta(pendingDelta);
				}
				if (pendingDelta == 0) {
					coinTicker.stop();
				} else if (!paused) {
					coinTicker.startRoll();
				}
				refreshScene();
			}
		}
	}

	/**
	 * Blinks the combo box: it ticks every 500 ms and cancels itself after the ninth tick, about
	 * 4.5 s; a non-null task means the combo is showing.
	 */
	class ComboTicker implements Ticker {

		int tickCount;
		TaskHandle task;

		public void drawCombo(final Canvas canvas, final String text, final Paint head, final int boxWidth,
				final int x) {
			// the box is skipped on ticks 1 and 3 so that it blinks
			if (tickCount != 1 && tickCount != 3) {
				canvas.fillRect(x, GameHud.this.top, boxWidth, GameHud.this.height, accentStyle);
			}
		}

		void start() {
			if (task != null) {
				task.cancel();
			}
			task = Platform.instance.scheduleRepeating(this, 500, true);
			tickCount = 0;
		}

		@Override
		public void tick() {
			if (task != null) {
				tickCount++;
				refreshScene();
				if (tickCount > 8) {
					task.cancel();
					task = null;
				}
			}
		}
	}

	/**
	 * Wraps the arrow button. In portrait, layoutItems leaves it out for locked configs except in
	 * quiz games.
	 */
	private class ButtonRow extends HudRow {

		ButtonRow() {
			super();
			widget = arrowButton;
		}

		@Override
		public int getOrder() {
			return 7;
		}

		@Override
		boolean isTouchable() {
			return !config.isLocked() || CharClassifier.isQuizGame(GameCatalog.getLastGame().id);
		}
	}

	/**
	 * Wraps the shopping trolley button and is visible even before a game is set; it shares order
	 * 7 with ButtonRow and keeps its later place from leftItems.
	 */
	private class ExtraRow extends HudRow {

		ExtraRow() {
			super();
			widget = trolleyButton;
		}

		@Override
		public int getOrder() {
			return 7;
		}

		@Override
		boolean isVisible() {
			return true;
		}
	}

	/**
	 * Returns to the screen given to setMode, or to the screen manager's default view when none
	 * was set.
	 */
	private class BackClickListener implements Visitable {
		@Override public void onClick(final ClickableWidget selector) {
			if (mode != null) {
				Events.Tracker.showScreen(mode);
			} else {
				final ScreenManager defaultView = Events.Tracker;
				defaultView.showScreen(defaultView.getDefaultView());
			}
		}
	}


	/**
	 * Notified through fireComplete, which only IconRow.layout calls in this class.
	 */
	private ArrayList completeListeners = new ArrayList();

	/**
	 * Listeners told each time the hud has loaded one of its images.
	 */
	public void addCompleteListener(final CompleteListener listener) {
		completeListeners.add(listener);
	}

	private void fireComplete(final LoadEvent event) {
		for (int i = 0; i < completeListeners.size(); i++) {
			((CompleteListener) completeListeners.get(i)).onComplete(event);
		}
	}

	/**
	 * An image background shows through the hud; over a colour background the hud fills itself
	 * with the screen's theme colour.
	 */
	public void setBackgroundEnabled(final boolean enabled) {
		setBackground(enabled ? null : screen.getThemeColor());
	}

	/**
	 * The game's toolbar, in the title bar of the screen this hud belongs to; null before the
	 * screen made it.
	 */
	public TabBar getToolbar() {
		return screen.getTitleList();
	}
}
