/*
 * Runs a frame-based tutorial over a GameView: subclasses queue steps with the add*Step methods,
 * and each step takes the next consecutive range of frame numbers. A DelayTimer calls updateSteps
 * on every tick. That call fires each step's frame callbacks, advances currentIndex by one frame
 * and schedules the next tick until totalSteps is reached. draw renders the message box, whichever
 * steps cover currentIndex, and a three-button bar. Button clicks move stepIndex between tutorial
 * pages, then cancel the timer and reset the frame state. Subclasses supply the panel position,
 * hasNextStep and the StudyItem that gates input.
 */
package app.games;

import ads.core.Analytics;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.paging.TabBar;
import app.quiz.StudyItem;
import app.screen.Events;
import app.screen.GameView;
import app.ui.ClickableWidget;
import app.ui.FrameStyle;
import app.ui.LinksPanel;
import app.ui.TextButton;
import app.ui.Visitable;
import app.widget.Point;
import java.util.ArrayList;

/**
 * Base class for game tutorial overlays with animated demonstrations.
 */
public abstract class TutorialOverlay implements Visitable, Listener {

	/**
	 * Callback that CallbackStep runs from onExit, which updateSteps calls when the animation
	 * reaches the step's first frame.
	 */
	public static interface OnFinish {
		void run();
	}

	/**
	 * Set by start and cleared by close; a DelayTimer tick does nothing while this is false.
	 */
	private boolean active;
	/**
	 * Raw list that holds only Step instances; drawSteps and updateSteps cast each element to
	 * Step.
	 */
	protected ArrayList steps = new ArrayList();
	/**
	 * The token the live DelayTimer must carry; timerCounter hands out fresh values, so every new
	 * timer or cancel makes earlier tokens stale.
	 */
	private int timerId;
	private int timerCounter;
	/**
	 * stepIndex is the tutorial page that the buttons move between, and currentIndex is the
	 * animation frame within that page's steps.
	 */
	protected int stepIndex, startX, startY, endX, endY, currentIndex, stepCount;
	private int queuedIndex = -1;
	private int queuedCount = -1;
	private Paint fillPaint;
	private Paint strokePaint;
	/**
	 * When true, the updateSteps call after the last frame moves on to the next page by itself.
	 */
	protected boolean pendingAdvance;
	private String tutorialName;
	private TaskHandle timerHandle;
	/**
	 * Total frames queued so far, and the start frame handed to the next added step.
	 */
	protected int totalSteps;
	protected boolean completed;
	private String message;
	protected GameView gameView;
	private int messageTextSize;
	private LinksPanel messageLabel;
	private int messageX;
	private TextButton nextButton;
	private TextButton closeButton;
	private TextButton backButton;
	private int panelGap;
	private int panelMargin;
	private int buttonGap;
	private TabBar buttonBar;
	private int panelHeight;
	/**
	 * Length in frames of the tap shown after a wait slide, and of the hover lead-in of a
	 * ButtonStep.
	 */
	public static int GAP = 5;
	protected int width, height;
	private Image pointerShadow;
	private int pointerOffsetX, pointerOffsetY;
	private Image pointerImage;

	public TutorialOverlay(String id, GameView game) {
		tutorialName = id;
		gameView = game;
		// White with alpha 200, shared by the message box fill and all three buttons.
		Color panelBackground = Platform.instance.createColor(255, 255, 255, 200);
		fillPaint = Platform.instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
		fillPaint.setColor(panelBackground);
		strokePaint = Platform.instance.createPaint();
		strokePaint.setStrokeWidth(2);
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setColor(Colors.foreground);
		// nextButton shows the back text; onClick handles it by calling previousStep.
		nextButton = new TextButton(game, LanguageIds.back, this);
		nextButton.setBaseColor(panelBackground);
		nextButton.setTextColor(Colors.foreground);
		nextButton.setShadow(false);
		nextButton.setStyle(FrameStyle.EDGED);
		backButton = new TextButton(game, LanguageIds.quit, this);
		backButton.setBaseColor(panelBackground);
		backButton.setTextColor(Colors.foreground);
		backButton.setShadow(false);
		backButton.setStyle(FrameStyle.EDGED);
		closeButton = new TextButton(game, LanguageIds.next, this);
		closeButton.setBaseColor(panelBackground);
		closeButton.setTextColor(Colors.foreground);
		closeButton.setShadow(false);
		closeButton.setStyle(FrameStyle.EDGED);
		Config config = Platform.instance.getConfig();
		// The bar is 90 dp high on tablets and 60 dp otherwise, converted with the vertical dp
		// factor.
		panelHeight = config.dpToPxY(config.isTablet() ? 90 : 60);
		panelMargin = config.dpToPx(50);
		Config.DeviceSize deviceSize = config.screenType;
		// Message text is 40 dp on large tablets, 26 on small tablets, 22 on large phones and 18
		// otherwise.
		messageTextSize = config.dpToPx(
				deviceSize == Config.DeviceSize.LARGE_TABLET ? 40 : (deviceSize == Config.DeviceSize.SMALL_TABLET ? 26 : (deviceSize == Config.DeviceSize.LARGE_PHONE ? 22 : 18)));
		TextButton[] panelButtons = new TextButton[] { nextButton, backButton, closeButton };
		buttonBar = new TabBar(game, panelButtons);
		buttonBar.setCompact(true);
		buttonBar.setItemsHighlighted(false);
		buttonGap = config.dpToPx(2);
		panelGap = config.dpToPx(config.isTablet() ? 30 : 10);
		buttonBar.setSpacingStyle(panelGap);
		messageLabel = new LinksPanel(game);
		messageLabel.setScrollable(false);
		messageLabel.setAutoHeight(true);
		messageLabel.setTextSize(messageTextSize);
		messageLabel.setBackground(null);
		// On the web the pointer image is 20 dp with zero offset, so its corner sits on the target
		// point.
		if (Config.isWeb()) {
			pointerOffsetX = pointerOffsetY = 0;
			int pointerSize = Platform.instance.getConfig().dpToPx(20);
			pointerShadow = Platform.instance.loadImage("web/mouse_pointer_shadow.png", pointerSize, -1);
			pointerImage = Platform.instance.loadImage("web/mouse_pointer.png", pointerSize, -1);
		} else {
			int pointerSize = Platform.instance.getConfig().dpToPx(80);
			pointerShadow = Platform.instance.loadImage("base/finger_shadow.png", pointerSize, -1);
			pointerImage = Platform.instance.loadImage("base/finger.png", pointerSize, -1);
			// For the 80 dp finger, shifting by half its width and a quarter of its size places
			// the fingertip on the target point.
			pointerOffsetX = pointerSize / 2;
			pointerOffsetY = pointerSize / 4;
		}
	}

	/**
	 * Bumping timerId makes any DelayTimer created earlier stale, so a tick that still fires after
	 * cancel() is ignored in DelayTimer.tick.
	 */
	private void cancelTimer() {
		if (timerHandle != null) {
			timerHandle.cancel();
		}
		timerId = timerCounter++;
		// Clearing the list means draw and updateSteps see no steps until new ones are added.
		steps.clear();
	}

	/**
	 * Returns to frame 0 with no steps and no message. The closing updateSteps call takes its
	 * empty branch, which clears timerHandle or advances if pendingAdvance is set, and relabels
	 * the buttons.
	 */
	private void reset() {
		completed = false;
		steps.clear();
		currentIndex = 0;
		// With null this only clears the message field, which makes draw skip the highlight box.
		showMessage(null);
		steps.clear();
		totalSteps = 0;
		updateSteps();
	}

	/**
	 * Returns the number of steps in this tutorial.
	 * 
	 * @return step count
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * On the first page this closes without clearing. Otherwise it cancels the animation, goes
	 * back one page and lets any page after the first restore its starting state before the reset.
	 */
	public void previousStep() {
		if (stepIndex == 0) {
			close(false);
		} else {
			if (stepIndex > 0) {
				cancelTimerAt(stepIndex);
				stepIndex--;
				if (stepIndex > 0) {
					onStepEnter(stepIndex);
				}
			}
			reset();
		}
	}

	/**
	 * Only an animation still running is stopped through onStepExit; stepIndex always moves
	 * forward by one.
	 */
	public void nextStep() {
		if (currentIndex < totalSteps) {
			onStepExit(stepIndex);
		}
		++stepIndex;
	}

	@Override
	public void onClick(ClickableWidget button) {
		// Both this path and closeButton wait for an input source that reports ready. backButton
		// quits at any time.
		if (button == nextButton) {
			// Taps are ignored until getInputSource() yields an item that is ready to play.
			if (!isInputReady()) {
				return;
			}
			previousStep();
			return;
		} else if (button == closeButton) {
			if (!isInputReady()) {
				return;
			}
			// On the last page closeButton ends the tutorial with close(true) and logs "end"
			// without a position.
			if (stepIndex >= getStepCount() - 1) {
				trackEvent("end", -1);
				close(true);
				return;
			} else {
				nextStep();
			}
		} else if (button == backButton) {
			trackEvent("quit", stepIndex);
			close(false);
			return;
		}
		// Reached after closeButton advances a page and after clicks on any other widget.
		reset();
	}

	/**
	 * Called when going back to a step (other than the first), so that it can set up the state it
	 * starts from.
	 *
	 * @param stepIndex index of the step gone back to
	 */
	public void onStepEnter(int stepIndex) {
	}

	/**
	 * Called when advancing while the current step's animation is still running.
	 *
	 * @param stepIndex index of the step being left
	 */
	public void onStepExit(int stepIndex) {
		cancelTimer();
	}

	/**
	 * Every step is offered the canvas, but a step draws only when currentIndex falls inside its
	 * frame range.
	 */
	public void drawSteps(Canvas c) {
		for (Object step : steps) {
			((Step) step).drawIfCurrent(c);
		}
	}

	/**
	 * True if an input source exists and is ready to play.
	 *
	 */
	public boolean isInputReady() {
		StudyItem inputSource = getInputSource();
		return inputSource != null && inputSource.isReady();
	}

	/**
	 * Returns true while the tutorial is being displayed.
	 * 
	 * @return active state
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Advances the animation by one frame per call: it fires the frame callbacks, then either
	 * schedules the next tick 100 after or, once past the last frame, finishes the page.
	 */
	public void updateSteps() {
		for (Object step : steps) {
			Step tutorialStep = (Step) step;
			// A step's onExit fires on its first frame and its onEnter on its last. A one-frame
			// step gets both on the same call.
			if (currentIndex == tutorialStep.startIndex) {
				tutorialStep.onExit();
			}
			if (currentIndex == tutorialStep.endIndex) {
				tutorialStep.onEnter();
			}
		}
		// For example, with totalSteps 30 the frames run from 0 to 30, because the increment
		// happens while currentIndex is 29 or less.
		if (steps.size() > 0 && currentIndex < totalSteps) {
			++currentIndex;
			scheduleTimer(100);
		} else {
			if (pendingAdvance) {
				// The message stays up through the next step's demonstration unless that step
				// shows its own.
				String shown = message;
				nextStep();
				timerHandle = null;
				// This is cleared before reset because reset calls updateSteps again. With the
				// flag still set, that nested call would advance another page.
				pendingAdvance = false;
				reset();
				if (message == null) {
					showMessage(shown);
				}
			} else {
				timerHandle = null;
			}
		}
		updateButtons();
		Events.Tracker.refresh();
	}

	/**
	 * Touches go to closeButton, then backButton, then nextButton, stopping at the first button
	 * that consumes the event.
	 */
	public void onTouch(TouchEvent e) {
		closeButton.onTouch(e);
		TouchEvent touch = e;
		if (e.isConsumed()) {
			return;
		}
		backButton.onTouch(touch);
		touch = e;
		if (e.isConsumed()) {
			return;
		}
		nextButton.onTouch(touch);
		// A press off the buttons and outside a message link announces the touch hint (tracker).
		if (e.isDown() && !e.isConsumed() && !buttonBar.isTouchInside(e)) {
			boolean tappedMessageLink = messageLabel.handleTouch(e);
			if (!tappedMessageLink) {
				String tutorialTitle = Platform.instance.getString(LanguageIds.touchHint);
				String tutorialMessage = Platform.instance.getString(LanguageIds.touchHintDetail);
				String instructions = tutorialTitle + ". " + tutorialMessage;
				Events.Tracker.showToast(instructions);
			}
		}
	}

	public void drawPanel(Canvas c) {
		buttonBar.draw(c);
	}

	/**
	 * First tries a compact bar at its natural width. If that is wider than the overlay, it
	 * switches to a fixed-width, tighter, highlighted bar.
	 */
	protected void layoutPanel() {
		int panelY = getPanelY();
		buttonBar.setSpacingStyle(panelGap);
		buttonBar.setItemsHighlighted(false);
		buttonBar.setCompact(true);
		buttonBar.setSize(-1, panelHeight);
		if (buttonBar.getWidth2() > width) {
			buttonBar.setSpacingStyle(buttonGap);
			buttonBar.setAutoSize(true);
			buttonBar.setItemsHighlighted(true);
			buttonBar.setCompact(false);
			buttonBar.setSize(width, panelHeight);
		}
		// Centres the bar: a 600-wide bar on a 1000-wide overlay starts at x 200.
		int leftX = (width - buttonBar.getWidth2()) / 2;
		buttonBar.setLocation(leftX, panelY);
		// The message sits 20 above the bar, matching the placement in showMessage.
		messageLabel.setLocation(messageX, buttonBar.getTop() - messageLabel.getHeight() - 20);
	}

	/**
	 * Restarts the animation of the current step.
	 */
	public void restart() {
		// The same steps as reset, except that a tick is scheduled instead of calling updateSteps
		// directly, so the first frame runs on the timer.
		cancelTimerAt(stepIndex);
		currentIndex = 0;
		showMessage(null);
		steps.clear();
		totalSteps = 0;
		scheduleTimer(100);
	}

	public void cancelTimerAt(int stepIndex) {
		cancelTimer();
	}

	/**
	 * Each call creates a new DelayTimer, which becomes the only token DelayTimer.tick accepts.
	 */
	public void scheduleTimer(int i) {
		// Also replaces timerHandle, which cancelTimer uses to cancel the pending tick.
		timerHandle = Platform.instance.scheduleOnce(new DelayTimer(), i, true);
	}

	public void trackEvent(String method, int step) {
		Analytics analytics = Platform.instance.getAnalytics();
		Object event = analytics.createEvent();
		// The game id comes from the last game in GameCatalog, and lang_code is filled from
		// GameCatalog.title.
		analytics.setNumber(event, "game", GameCatalog.getLastGame().id);
		analytics.setParam(event, "lang_code", GameCatalog.title);
		// A negative step leaves out the position field, as the "end" event does with -1.
		if (step >= 0) {
			analytics.setNumber(event, "position", step);
		}
		analytics.sendEvent(event, "tutorial_" + method);
	}

	/**
	 * closeButton reads skip while frames remain, finish once completed, and next otherwise.
	 */
	protected void updateButtons() {
		int textId = closeButton.getTextResId();
		if (currentIndex < totalSteps) {
			closeButton.setTextResId(LanguageIds.skip);
		} else if (completed) {
			closeButton.setTextResId(LanguageIds.finish);
		} else {
			closeButton.setTextResId(LanguageIds.next);
		}
		// Laying out again only on a label change keeps the bar's size in step with its text. When
		// hasNextStep is false, it is laid out on every call.
		if (textId != closeButton.getTextResId() || !hasNextStep()) {
			layoutPanel();
		}
	}

	public void showMessage(String s) {
		message = s;
		if (s != null) {
			messageLabel.setScrollable(false);
			messageLabel.setAutoHeight(true);
			messageLabel.setText(s);
			messageLabel.setTextSize(messageTextSize);
			// With width 1000 the label is 900 wide at x 50, centred with 5% margins.
			messageLabel.setSize((int) ((double) width * 0.9D), -1);
			messageX = (int) ((double) width * 0.05D);
			int messageMaxHeight = buttonBar.getTop() - 30;
			// A message taller than the space above the bar becomes a scrollable box of that
			// maximum height.
			if (messageLabel.getHeight() > messageMaxHeight) {
				messageLabel.setScrollable(true);
				messageLabel.setAutoHeight(false);
				messageLabel.setSize(messageLabel.getWidth2(), messageMaxHeight);
			}
			messageLabel.setLocation(messageX, buttonBar.getTop() - messageLabel.getHeight() - 20);
		}
	}

	public void onSizeChanged() {
	}

	public void setPendingAdvance(boolean pendingAdvance) {
		this.pendingAdvance = pendingAdvance;
	}

	/**
	 * Starts the tutorial.
	 */
	public void start() {
		active = true;
		updateSteps();
	}

	@Override
	public void relayout(int i, int j) {
		layoutPanel();
		showMessage(message);
	}

	@Override
	public void draw(Canvas c) {
		if (getMessage() != null) {
			drawHighlight(c);
		}
		if (steps.size() > 0) {
			drawSteps(c);
		}
		drawPanel(c);
	}

	/**
	 * Returns the vertical position of the tutorial panel.
	 * 
	 * @return panel Y coordinate
	 */
	public abstract int getPanelY();

	public abstract boolean hasNextStep();

	public abstract StudyItem getInputSource();

	@Override
	public void setSize(int width, int height) {
		// A zero width or height is ignored entirely. A real size change restarts the animation,
		// but only while the tutorial is active.
		if (width != 0 && height != 0) {
			boolean sizeChanged = this.width != width || this.height != height;
			this.width = width;
			this.height = height;
			if (sizeChanged && isActive()) {
				restart();
			}
			onSizeChanged();
		}
	}

	/**
	 * The callback runs when the animation reaches this step's first frame, at the current
	 * totalSteps.
	 */
	protected void addCallbackStep(Point location, int duration, boolean useFinger, OnFinish callback) {
		CallbackStep step = new CallbackStep(this, totalSteps, duration, location, useFinger, callback);
		steps.add(step);
		totalSteps += duration;
	}

	protected void addSlideStep(Point start, Point end, boolean highlight) {
		Step step = new SlideStep(totalSteps, start, end, highlight);
		steps.add(step);
		totalSteps += step.getLength();
	}

	protected void addTimedSlideStep(Point start, Point end, boolean highlight, double seconds) {
		int duration = computeDuration(start, end, highlight);
		double estimatedSeconds = duration;
		Double.isNaN(estimatedSeconds);
		// The computed frame count is divided by seconds, with a floor of 1. A 20-frame slide
		// takes 10 frames with 2 and 40 frames with 0.5.
		duration = Math.max((int) (estimatedSeconds / seconds), 1);
		SlideStep step = new SlideStep(totalSteps, duration, start, end, highlight);
		steps.add(step);
		totalSteps += duration;
	}

	/**
	 * With a slide of 10 frames at start 0 and GAP 5, the slide covers frames 0–9, the tap covers
	 * 10–14 and the ButtonStep covers 0–14. The ButtonStep hovers the target from frame 10 and
	 * clicks it on frame 14. Only 15 frames are added to totalSteps.
	 */
	protected void addWaitStep(Point start, ClickableWidget target) {
		Step waitStep = new SlideStep(totalSteps, start, target.getCenter(), true);
		ButtonStep track = new ButtonStep(totalSteps, waitStep.getLength() + GAP, target);
		Step tapStep = new TapStep(totalSteps + waitStep.getLength(), GAP, target.getCenter(), false);
		steps.add(track);
		steps.add(waitStep);
		steps.add(tapStep);
		totalSteps += waitStep.getLength() + GAP;
	}

	public void drawHighlight(Canvas c) {
		// Fill and outline share the label's bounds with corner radius 5, and the text is drawn on
		// top.
		c.drawRoundRect(messageLabel.getLeft(), messageLabel.getTop(), messageLabel.getWidth2(), messageLabel.getHeight(), 5, 5, fillPaint);
		c.drawRoundRect(messageLabel.getLeft(), messageLabel.getTop(), messageLabel.getWidth2(), messageLabel.getHeight(), 5, 5, strokePaint);
		messageLabel.draw(c);
	}

	/**
	 * Deactivating first stops any tick already queued from acting before the game view is reset.
	 */
	public void close(boolean clear) {
		active = false;
		cancelTimer();
		gameView.resetAndReturn(clear);
	}

	/**
	 * Turns the on-screen distance into frames: 60 frames for a pixel distance whose pxToDp value
	 * equals the larger config dimension, halved when the shadow is shown, with a minimum of 2. If
	 * pxToDp gives 250 and the larger dimension is 1000, the result is 15 frames, or 7 with the
	 * shadow.
	 */
	protected int computeDuration(Point start, Point end, boolean highlight) {
		Config config = Platform.instance.getConfig();
		int maxDimension = Math.max(config.width, config.height);
		double distance = start.distanceTo(end);
		int pixels = (int) distance;
		double screenWidth = config.pxToDp(pixels);
		double distanceFraction = screenWidth / (double) maxDimension;
		int duration = (int) (distanceFraction * 60.0D);
		return Math.max(2, duration / (highlight ? 2 : 1));
	}

	/**
	 * Returns the configured panel height.
	 *
	 */
	public final int getPanelHeight() {
		return panelHeight;
	}

	public String getDescription() {
		String hint = Platform.instance.getString(LanguageIds.descriptionIntro);
		String navigation = Platform.instance.getString(LanguageIds.descriptionBody);
		String explanation = Platform.instance.getString(LanguageIds.descriptionOutro);
		return hint + ", " + navigation + ". " + explanation;
	}

	public final String getMessage() {
		return message;
	}

	public String getTitle() {
		String tutorial = Platform.instance.getString(LanguageIds.titleMain);
		String soundWarning = Platform.instance.getString(LanguageIds.titleDetail);
		return tutorial + ". " + soundWarning;
	}

	/**
	 * A step covers frames startIndex to endIndex inclusive, with endIndex = startIndex + length −
	 * 1; a step of length 5 at 10 ends at 14.
	 */
	public abstract class Step {
		protected int startIndex, endIndex, length;
		protected Point from;
		protected Point to;
		protected double inverseSpan;

		public Step(int startIndex, int length, Point from, Point to) {
			this.length = length;
			this.startIndex = startIndex;
			endIndex = startIndex + length - 1;
			this.from = from;
			this.to = to;
			// Reciprocal of the frame span, so (currentIndex − startIndex) × inverseSpan runs from
			// 0 on the first frame to 1 on the last.
			inverseSpan = 1.0D / (double) (endIndex - startIndex);
		}

		public abstract void drawStep(Canvas c);

		public void onEnter() {
		}

		public void onExit() {
		}

		public final int getLength() {
			return length;
		}

		public void drawIfCurrent(Canvas c) {
			if (currentIndex >= startIndex && currentIndex <= endIndex) {
				drawStep(c);
			}
		}
	}

	/**
	 * A one-shot tick whose token is fixed at creation; only the most recent timer, and only one
	 * never cancelled, may advance the animation.
	 */
	public class DelayTimer implements Ticker {
		int token;

		public DelayTimer() {
			// Creating a timer also makes it current, invalidating any tick still pending from
			// earlier timers.
			timerId = timerCounter;
			token = timerCounter++;
		}

		@Override
		public void tick() {
			if (active && token == timerId) {
				updateSteps();
			}
		}
	}

	/**
	 * Animates a pointer movement between two points.
	 *
	 */
	public class SlideStep extends Step {
		boolean showShadow;

		public SlideStep(int startIndex, int length, Point from, Point to, boolean highlightFrom) {
			super(startIndex, length, from, to);
			showShadow = highlightFrom;
		}

		@Override
		public void drawStep(Canvas c) {
			Point start = from;
			Point end = to;
			double t = currentIndex - startIndex;
			double distance = inverseSpan;
			Double.isNaN(t);
			// For a step starting at 10 with length 11, frame 15 gives 5 × 0.1 = 0.5, the midpoint
			// between from and to.
			Point p = start.interpolate(end, t * distance);
			int x = p.getX() - pointerOffsetX;
			int y = p.getY() - pointerOffsetY;
			if (showShadow) {
				// The shadow is drawn 10 up and to the left of the pointer and under it.
				c.drawImage(pointerShadow, x - 10, y - 10);
			}
			c.drawImage(pointerImage, x, y);
		}

		public SlideStep(int startIndex, Point from, Point to, boolean highlightFrom) {
			super(startIndex, computeDuration(from, to, highlightFrom), from, to);
			showShadow = highlightFrom;
		}
	}

	/**
	 * Animates a tap action on a point.
	 *
	 */
	public class TapStep extends Step {
		boolean showShadow;

		public TapStep(int startIndex, int length, Point location, boolean highlightIcon) {
			super(startIndex, length, location, location);
			showShadow = highlightIcon;
		}

		@Override
		public void drawStep(Canvas c) {
			if (showShadow) {
				c.drawImage(pointerShadow, from.getX() - pointerOffsetX - 10, from.getY() - pointerOffsetY - 10);
			}
			c.drawImage(pointerImage, from.getX() - pointerOffsetX, from.getY() - pointerOffsetY);
		}
	}

	/**
	 * Hovers a button near the end of the step and clicks it at its center.
	 *
	 */
	public class ButtonStep extends Step {
		/**
		 * Has no start point; to is the button's centre at the time the step is built.
		 */
		ClickableWidget button;

		public ButtonStep(int startIndex, int length, ClickableWidget button) {
			super(startIndex, length, null, button.getCenter());
			this.button = button;
		}

		@Override
		public void onEnter() {
			button.setHovered(false);
			button.clickAt(to.getX(), to.getY());
		}

		@Override
		public void drawStep(Canvas canvas) {
			// Drawing sets the hover during the last GAP frames; for a step ending at 14 that is
			// frames 10 to 14.
			if (currentIndex > endIndex - GAP) {
				button.setHovered(true);
			}
		}
	}
}
