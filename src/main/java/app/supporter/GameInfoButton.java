/*
 * Draws a round button inside a parent that must be a BaseGameView, since the constructor casts
 * it. updateLayout picks between the info icon and a blank button from the game, overlay and
 * active flag, and loads images sized to the widget. setSize and setGame call updateLayout.
 * setPadding, setOverlay and setOverlayActive do not, so their values apply only at the next
 * layout. A release inside the bounds either starts a new game or opens the saved games list.
 */
package app.supporter;

import ads.core.Colors;
import ads.core.Platform;
import app.games.GameCatalog;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.quiz.StudyItem;
import app.screen.BaseGameView;
import app.ui.Widget;

/**
 * Round button that shows either an info icon, or a blank button with the game's number
 * and, when the game can be started directly, a triangle.
 */
public class GameInfoButton extends Widget {
    private Image infoImage;
    private Image blankImage;
    private Image triangleImage;
    private int triangleSize;
    private boolean useInfoIcon;
    private boolean showTriangle;
    private StudyItem game;
    private int padding;
    private Paint label;
    private String text;
    private Widget overlay;
    private boolean overlayActive;
    private BaseGameView gameScreen;

    public GameInfoButton(Widget parent) {
        super(parent);
        // Throws ClassCastException if the parent is any other kind of widget.
        this.gameScreen = (BaseGameView)parent;
        label = Platform.instance.createPaint();
        label.setColor(Colors.text);
        label.setFontStyle(FontStyle.BOLD);
        label.setAlign(Align.CENTER);
        label.setAlign(Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (useInfoIcon) {
            // show info icon
            canvas.drawImage(infoImage, left+padding, top+padding);
        } else {
            // show blank button background
            canvas.drawImage(blankImage, left + padding, top + padding);
            // Puts the triangle in the top-right corner, with its right edge flush with the blank
            // image's right edge.
            if (triangleImage != null) {
                canvas.drawImage(triangleImage,
                        left + padding + blankImage.getWidth() - triangleSize, top + padding);
            }
            // text is assigned only in updateLayout when a game is set, so this check keeps a null
            // string from being drawn.
            if (game != null) {
                canvas.drawText(text, left + width / 2, top + height / 2, label);
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The font scales with the widget, at 60 percent of its width: a width of 50 gives a text
        // size of 30.
        label.setTextSize((int) (width*0.6));
        updateLayout();
    }

    @Override
    public void onTouch(TouchEvent event) {
        // Only a release that no other widget has consumed and that falls inside this button's
        // bounds is handled.
        if (event.isRelease() && !event.isConsumed() && contains(event.getX(), event.getY())) {
            // The start-game branch leaves the event unconsumed, while the saved-games branch
            // marks it consumed.
            if (showTriangle) {
                gameScreen.startNewGame();
            } else {
                gameScreen.showSavedGames(true, null, gameScreen);
                Platform.instance.getAnalytics().trackScreen("game_details");
                event.setConsumed(true);
            }
        }
    }

    public void updateLayout() {
        if (game != null) {
            text = Integer.toString(game.getSlot());
            // Info icon unless an overlay is set and active.
            useInfoIcon = (overlay == null || !overlayActive)
                    ? true
                    : false;
            // The triangle appears only on the blank button, and not when the last game's id is
            // 29.
            showTriangle = (useInfoIcon || GameCatalog.getLastGame().id == 29) ? false : true;
        } else {
            useInfoIcon = true;
            showTriangle = false;
        }
        // Padding is taken off both sides of the width but not off the height. For example, width
        // 60, padding 5 and height 40 give 50 and 40, so imageSize is 40.
        int actualWidth = this.width - 2*padding;
        int actualHeight = this.height;

        if (useInfoIcon) {
            // info icon
            triangleImage = null;
            blankImage = null;
            int imageSize = Math.min(actualWidth, actualHeight);
            // Reloads only when the image is missing or its width differs from the needed size, so
            // repeated layouts reuse the loaded image.
            if (infoImage == null || infoImage.getWidth() != imageSize) {
                infoImage = Platform.instance.loadImage("base/info.png", imageSize, imageSize);
            }
        } else {
            // blank button background
            infoImage = null;
            int imageSize = Math.min(actualWidth, actualHeight);
            if (blankImage == null || blankImage.getWidth() != imageSize) {
                blankImage = Platform.instance.loadImage("base/blank_button_3D.png", imageSize, imageSize);
            }
            // The triangle is half the padded width, so 50 gives 25.
            triangleSize = (int) (actualWidth/2);
            if (showTriangle && (triangleImage == null || triangleImage.getWidth() != triangleSize)) {
                triangleImage = Platform.instance.loadImage("base/rounded_triangle.png", triangleSize, triangleSize);
            }
        }
    }

    /**
     * Takes effect at the next updateLayout, which setSize or setGame triggers.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setOverlay(Widget overlay) {
        this.overlay = overlay;
    }

    /**
     * Like setOverlay, this does not relayout by itself.
     */
    public void setOverlayActive(boolean active) {
        this.overlayActive = active;
    }

    public void setGame(StudyItem game) {
        this.game = game;
        // Lays out again at once so the number, icon mode and triangle match the new game.
        updateLayout();
    }
}
