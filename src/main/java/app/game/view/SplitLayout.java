/*
 * Lays out a primary widget, a secondary widget and a keyboard in one area: stacked in portrait,
 * side by side otherwise. setSize splits the space using the puzzle's aspect ratio, the width or
 * height ratio or a fixed secondary size, and the hidden flag. setLocation then places the views
 * from the sizes already set, so setSize has to run first. Until setPuzzle gives a puzzle, nothing
 * is drawn and setSize only sizes this widget itself.
 */
package app.game.view;

import app.graphics.Canvas;
import app.graphics.TouchEvent;
import keyboard.KeyboardView;
import ads.core.Config;
import ads.core.OsType;
import ads.core.Platform;
import app.screen.Events;
import app.supporter.GameHud;
import app.ui.Widget;
import app.widget.PointAnimation;
import crossword.grid.BasePuzzle;

public class SplitLayout extends Widget {
    private boolean primaryOnLeft;
    private Widget primaryView;
    private Widget secondaryView;
    /**
     * Default shares are 0.65 of the width in landscape and 0.75 of the height in portrait, for
     * the primary view.
     */
    private double widthRatio;
    private double heightRatio;
    /**
     * -1 means not fixed; setSize uses these only when positive.
     */
    private int fixedHeight2;
    private int fixedWidth2;
    private KeyboardView keyboardView;
    /**
     * Set when the keyboard is put away; isKeyboardVisible is its negation, and setSize then gives
     * the primary view the keyboard's space.
     */
    private boolean hidden;
    private GameHud gameView;
    private Config screenInfo;
    private int gap;
    private int padding;
    private int phoneInset;
    /**
     * When set, the landscape primary width stays at widthRatio instead of being narrowed to the
     * puzzle's aspect ratio.
     */
    private boolean fixedRatio;
    private BasePuzzle puzzle;
    private boolean primaryOnTop;
    /**
     * Set by requestRedraw; the next setLocation starts one point animation from the keyboard to
     * the toolbar and clears it.
     */
    private boolean pendingRedraw;

    public SplitLayout(Widget parent, Widget primary, KeyboardView keyboard, Widget secondary, GameHud gameView) {
        super(parent);
        widthRatio = 0.65;
        heightRatio = 0.75;
        fixedWidth2 = -1;
        fixedHeight2 = -1;
        primaryView = primary;
        keyboardView = keyboard;
        secondaryView = secondary;
        this.gameView = gameView;
        primaryOnLeft = true;
        primaryOnTop = true;
        screenInfo = Platform.instance.getConfig();
        // 15 dp on Android and 0 elsewhere; setLocation and setSize use it only on large phones in
        // landscape.
        phoneInset = Platform.instance.getOsType() == OsType.ANDROID ? screenInfo.dpToPx(15) : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (puzzle == null) return;
        super.draw(canvas);
		// The keyboard is drawn here only when it shares this layout's parent. The primary view is
		// drawn last, so it lies over the others.
		if (keyboardView.isEnabled() && keyboardView.getParent() == getParent())
			keyboardView.draw(canvas);
		if (secondaryView.isEnabled())
			secondaryView.draw(canvas);
		if (primaryView.isEnabled())
			primaryView.draw(canvas);
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        // When the keyboard is enabled, its height pushes the views that sit under it downwards.
        int inset = 0;
        if (keyboardView.isEnabled())
            inset = keyboardView.getHeight();
        // portrait stacks the views vertically, otherwise they are placed side by side
        if (Events.Tracker.getGameView().isPortrait()) {
            if (keyboardView.isEnabled())
                keyboardView.setLocation(x, y);
            // Primary on top: keyboard at the top, then the primary after the gap and inset, and
            // the secondary just below the primary's height.
            if (primaryOnTop) {
                primaryView.setLocation(x + padding, y + gap + inset);
                secondaryView.setLocation(x, y + gap + inset + primaryView.height);
            } else {
                secondaryView.setLocation(x, y + inset);
                primaryView.setLocation(x + padding, y + gap + inset + secondaryView.height);
            }
        } else {
            // The secondary starts after the primary's width and its padding on both sides.
            int off = primaryView.width + padding * 2;
            if (primaryOnLeft) {
                if (keyboardView.isEnabled())
                    keyboardView.setLocation(x + off, y);
                // On large phones the primary moves right by phoneInset; setSize narrows the
                // secondary by the same amount.
                if (screenInfo.screenType == Config.DeviceSize.LARGE_PHONE)
                    x += phoneInset;
                primaryView.setLocation(x + padding, y + gap);
                secondaryView.setLocation(x + off, y + inset);
            } else {
                if (keyboardView.isEnabled())
                    keyboardView.setLocation(x, y);
                secondaryView.setLocation(x, y + inset);
                primaryView.setLocation(x + secondaryView.width + padding, y + gap);
            }
        }
        // The flag is cleared first, so the animation runs only once for each requestRedraw.
        if (pendingRedraw) {
            pendingRedraw = false;
            new PointAnimation(keyboardView, gameView.getToolbar(), keyboardView, 50, 10).start();
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (puzzle == null) return;
        // For example, a 15 by 10 puzzle gives an aspect of 1.5.
        double aspect = ((double) puzzle.getWidth()) / puzzle.getHeight();
        boolean fullscreen = gameView.isEnabled();
        // The keyboard height limit is 80 dp on large tablets, 70 dp on other tablets and 50 dp
        // elsewhere.
        int keyboardMax = screenInfo.dpToPx(screenInfo.isTablet() ? (screenInfo.screenType == Config.DeviceSize.LARGE_TABLET ? 80 : 70) : 50);
        boolean stacked = Events.Tracker.getGameView().isPortrait();
        if (stacked) {
            if (keyboardView.isEnabled())
                keyboardView.setSize(width, keyboardMax);
            // This is the primary height that fits the padded width at the puzzle's aspect: width
            // 400, padding 10 and aspect 1.5 give 253.
            int targetHeight = (int) ((width - 2 * padding) / aspect);
            int secondaryHeight = 0;
            int primaryHeight;
            if (fullscreen)
                primaryHeight = height;
            else
                primaryHeight = height - screenInfo.getStatusBarHeight();
            // With no secondary, the primary takes everything but the keyboard. A fixed secondary
            // height is also subtracted from it. Otherwise the primary is capped at heightRatio of
            // the height and at the target height plus the gaps, and -1 hands the rest to the
            // secondary.
            if (!secondaryView.isEnabled()) {
                primaryHeight -= hidden ? 0 : keyboardMax;
                secondaryHeight = -1;
            } else if (fixedHeight2 > 0) {
                secondaryHeight = fixedHeight2;
                primaryHeight -= secondaryHeight + (hidden ? 0 : keyboardMax);
            } else {
                primaryHeight = Math.min((int) (height * heightRatio), targetHeight + 2 * gap);
                secondaryHeight = -1;
            }
            // The keyboard's enabled state is taken from the hidden flag before the secondary
            // height is worked out from it.
            keyboardView.setEnabled(isKeyboardVisible());
            if (!gameView.isEnabled())
                gameView.setEnabled(true);
            primaryView.setSize(width - 2 * padding, primaryHeight - 2 * gap);
            // -1 gives the secondary whatever height the primary and the enabled keyboard leave.
            secondaryView.setSize(width, secondaryHeight == -1 ? height - primaryHeight - (!keyboardView.isEnabled() ? 0 : keyboardMax) : secondaryHeight);
        } else {
            int offset = 0;
            int primaryWidth;
            int h = height - 2 * gap;
            // Hidden with no secondary gives the primary the full width. A fixed secondary width
            // is raised to at least a fifth of the width. Otherwise the ratio and aspect rules
            // below apply.
            if (!secondaryView.isEnabled() && hidden) {
                primaryWidth = width - 2 * padding;
            } else if (fixedWidth2 > 0) {
                offset = Math.max(fixedWidth2, width / 5);
                primaryWidth = width - offset - 2 * padding;
            } else {
                // Example: width 1000 at 0.65 gives 650; with h 500 and aspect 1 it drops to 500,
                // and padding 10 leaves an offset of 480 for the secondary.
                primaryWidth = (int) (width * widthRatio);
                if (!fixedRatio)
                    primaryWidth = Math.min((int) (h * aspect), primaryWidth);
                offset = width - primaryWidth - 2 * padding;
                int w0 = getExtraWidth2();
                // getExtraWidth2 is a minimum secondary width; it returns 0 here, so this branch
                // matters only in a subclass that overrides it.
                if (w0 > offset) {
                    primaryWidth = width - w0 - 2 * padding;
                    offset = w0;
                }
            }
            if (screenInfo.screenType == Config.DeviceSize.LARGE_PHONE)
                offset -= phoneInset;
            keyboardView.setEnabled(isKeyboardVisible());
            int secondaryHeight = height;
            if (keyboardView.isEnabled()) {
                int keyboardWidth = width - primaryWidth - 2 * padding;
                // The keyboard's height is a quarter of its width, capped at keyboardMax, and the
                // secondary loses that height.
                int kcs = Math.min(keyboardWidth / 4, keyboardMax);
                keyboardView.setSize(keyboardWidth, kcs);
                secondaryHeight = height - kcs;
            }
            primaryView.setSize(primaryWidth, height - 2 * gap);
            secondaryView.setSize(offset, secondaryHeight);
            gameView.setEnabled(true);
        }
    }

    @Override
    public void onTouch(TouchEvent event) {
        // The primary always sees a touch first and the secondary only if it is not consumed; the
        // keyboard gets any touch inside it, consumed or not.
        primaryView.onTouch(event);
        if (secondaryView.isEnabled() && !event.isConsumed())
            secondaryView.onTouch(event);
		if (keyboardView.isEnabled() && keyboardView.isTouchInside(event))
			keyboardView.onTouch(event);
    }

    public void requestRedraw() {
        pendingRedraw = true;
        Events.Tracker.scheduleRedraw();
    }

    public Widget getPrimaryView() {
        return primaryView;
    }

    public int getExtraWidth2() {
        return 0;
    }

    public boolean isKeyboardVisible() {
        return !hidden;
    }

    public void setPuzzle(BasePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    public void setWidthRatio(double ratio) {
        widthRatio = ratio;
    }

    public void setHeightRatio(double ratio) {
        heightRatio = ratio;
    }

    /**
     * Hiding also disables the keyboard at once and switches the toolbar to compact, then lays the
     * toolbar out again.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        keyboardView.setEnabled(!hidden);
        gameView.getToolbar().setCompact(hidden);
        gameView.getToolbar().relayout();
    }

    public void setFixedHeight2(int h) {
        fixedHeight2 = h;
    }

    public void setFixedWidth2(int w) {
        fixedWidth2 = w;
    }

    /**
     * A complete puzzle takes no more input, so its keyboard is put away until it is not complete.
     */
    public void setComplete(boolean complete) {
        keyboardView.setEnabled(!complete && isKeyboardVisible());
    }
}
