/*
 * Full-screen promotional card with a title, a subtitle, a banner, a description panel, an image
 * buy button and a secondary tap area to its right, plus a footer when billing is initialized.
 * setSize derives every margin, font size and image size from the card size and reloads images
 * when their size changes. draw and onTouch read those cached values, so setSize must run before
 * the first draw. On release, taps report a PromoChoice to the ChoiceListener. With showPromo set,
 * a CountdownView badge sits at the top right, only the centered buy button remains, and the badge
 * finishing closes the card.
 */
package app.promo;

import ads.core.Colors;
import ads.core.LanguageIds;
import ads.core.Platform;

import app.ui.CountdownListener;
import app.ui.CountdownView;
import app.ui.LinksPanel;
import app.ui.Widget;

import app.games.GameCatalog;
import app.games.Settings;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.screen.Events;
import app.widget.Rect2;
import app.widget.TextFitter;

public class PromoCard extends BasePanel implements CountdownListener {
    private String titleText, bodyText, buttonText, secondaryText, footerText;
    private String[] titleLines, buttonLines, secondaryLines;
    private Image bannerImage;
    private Image buttonImage;
    private int gap, smallGap;
    private int marginX, marginY;
    /**
     * lineHeight is the fitted button text size, which draw reuses for the secondary and footer
     * text.
     */
    private int titleLineHeight, lineHeight;
    private int bannerHeight;
    private int contentWidth, contentHeight;
    private ChoiceListener listener;
    private Paint strokePaint, fillPaint, textPaint;
    /**
     * Tap areas: buyRect covers the buy button, thirdRect the space to its right, and footerRect
     * the footer text.
     */
    private Rect2 buyRect = new Rect2();
    private Rect2 thirdRect = new Rect2();
    private Rect2 footerRect = new Rect2();
    private boolean isTablet;
    private boolean preferAuto;
    private LinksPanel titleView;
    private CountdownView badge;
    private boolean showPromo;
    /**
     * Holds the billing initialization state from the last setSize; it gates the footer text and
     * its NO tap.
     */
    private boolean premium;
    private int buttonMaxHeight;
    private int bodyHeight;

    public PromoCard(Widget parent, boolean preferAuto, ChoiceListener choiceListener, boolean tablet) {
        super(parent);
        initPaints();
        this.listener = choiceListener;
        titleView = new LinksPanel(this);
        isTablet = tablet;
        this.preferAuto = preferAuto;
        badge = new CountdownView(this, this);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        int left2 = left + marginX;
        int top2 = top + marginY;
        // the banner is centered horizontally
        int bannerWidth = bannerHeight * 2;
        // The banner is bannerHeight * 2 wide, and setSize caps bannerHeight at contentWidth / 2,
        // so this offset is never negative.
        int x3 = (contentWidth - bannerWidth) / 2;
        textPaint.setColor(Colors.HIGHLIGHT);
        textPaint.setOutlineColor(Colors.foreground);
        textPaint.setTextSize(titleLineHeight);
        if (titleLines != null) {
            // Text is vertically centered, so each title line is drawn at the middle of its
            // titleLineHeight band, and the half-size subtitle follows one and a quarter lines
            // lower.
            c.drawOutlinedText(titleLines[0], left2 + contentWidth / 2, top2 + (titleLineHeight / 2), textPaint);
            c.drawOutlinedText(titleLines[1], left2 + contentWidth / 2, top2 + titleLineHeight + titleLineHeight / 2,
                    textPaint);
            textPaint.setColor(Colors.foreground);
            textPaint.setTextSize(titleLineHeight / 2);
            c.drawText(bodyText, left2 + contentWidth / 2, top2 + titleLineHeight + titleLineHeight * 5 / 4, textPaint);
        } else {
            c.drawOutlinedText(titleText, left2 + contentWidth / 2, top2 + (titleLineHeight / 2), textPaint);
            textPaint.setColor(Colors.foreground);
            textPaint.setTextSize(titleLineHeight / 2);
            c.drawText(bodyText, left2 + contentWidth / 2, top2 + titleLineHeight * 5 / 4, textPaint);
        }
        // The banner starts gap + smallGap below the content top, whatever the number of title
        // lines.
        int y3 = top2 + gap + smallGap;
        c.drawImage(bannerImage, x3 + left2, y3);
        int buttonTop = y3 + bannerHeight + smallGap;
        titleView.setLocation(left2, buttonTop);
        titleView.draw(c);
        // The buttons sit below the description panel, and with the badge shown they drop a
        // further half button height.
        int spanY = bodyHeight + smallGap + (showPromo ? buttonImage.getHeight() / 2 : 0);
        int buttonBottom = buttonTop + spanY;
        boolean portrait = width < height;
        // Example: a contentWidth of 900 in landscape gives gap2 = 180, so the buy button starts
        // 180 px into the content.
        int gap2 = contentWidth / (portrait ? 10 : 5);
        // with the promo badge shown there is a single button centered on the card
        int buyLeft = showPromo ? (left + width / 2 - buttonImage.getWidth() / 2) : (left2 + gap2);
        buyRect.x = buyLeft;
        buyRect.y = buttonBottom;
        c.drawImage(buttonImage, buyRect.x, buyRect.y);
        // calculate width for second one
        int remainWidth = contentWidth - gap2 - buttonImage.getWidth();
        textPaint.setTextSize(lineHeight);
        textPaint.setColor(Colors.background);
        textPaint.setAlign(Align.CENTER);
        // The button label is centered within the left 68% of the button image.
        int buyTextLimitX = (int) (buttonImage.getWidth() * 0.68);
        if (buttonLines != null) {
            // For a two-line label, the lines are centered half a lineHeight above and below the
            // button's middle.
            c.drawOutlinedText(buttonLines[0], buyRect.x + buyTextLimitX / 2,
                    buttonBottom + (buttonImage.getHeight() - lineHeight) / 2, textPaint);
            c.drawOutlinedText(buttonLines[1], buyRect.x + buyTextLimitX / 2,
                    buttonBottom + (buttonImage.getHeight() + lineHeight) / 2, textPaint);
        } else {
            c.drawOutlinedText(buttonText, buyRect.x + buyTextLimitX / 2, buttonBottom + buttonImage.getHeight() / 2,
                    textPaint);
        }
        textPaint.setColor(Colors.foreground);
        thirdRect.x = buyRect.x + buttonImage.getWidth();
        thirdRect.y = buttonBottom;
        // Secondary text is centered in the content width left after gap2 and the button; for
        // example 900 - 180 - 247 leaves 473, so its center is 236 px past the button.
        int x2 = buyRect.x + buttonImage.getWidth() + remainWidth / 2;
        if (!showPromo) {
            if (secondaryLines != null) {
                c.drawText(secondaryLines[0], x2, buttonBottom + (buttonImage.getHeight() - lineHeight) / 2, textPaint);
                c.drawText(secondaryLines[1], x2, buttonBottom + (buttonImage.getHeight() + lineHeight) / 2, textPaint);
            } else {
                c.drawText(secondaryText, x2, buttonBottom + buttonImage.getHeight() / 2, textPaint);
            }
        }
        // draw footer text just below the buttons
        int footerTop = buttonBottom + lineHeight * 3;
        int middleX = left + width / 2;
        footerRect.x = middleX;
        footerRect.y = footerTop;
        // The footer text is drawn only when billing was initialized at the last setSize, centered
        // half a button height below footerTop.
        if (premium) {
            c.drawText(footerText, middleX, footerTop + buttonImage.getHeight() / 2, textPaint);
        }
        if (showPromo) {
            badge.draw(c);
        }
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        if (showPromo) {
            // The badge goes to the top right, inset from both edges by a fifth of its width, and
            // it is placed only if showPromo is already set.
            int inset = badge.getWidth2() / 5;
            badge.setLocation(x + width - badge.getWidth2() - inset, y + inset);
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Zero sizes are ignored, so no metric is ever derived from a card that has not been laid
        // out.
        if (width == 0 || height == 0) {
            return;
        }
        premium = Platform.instance.getBilling().isInitialized();
        if (width > height) {
            setImageName("promoicons/AA/aa_promo_background_landscape.jpg");
        } else {
            setImageName("promoicons/AA/aa_promo_background_portrait.jpg");
        }
        setDrawMode(1);
        super.setSize(width, height);
        // Example on a phone at 1000 x 600: marginX 50, marginY 48, content 900 x 504, gap 60,
        // bannerHeight min(141, 450) = 141, bodyHeight 226, buttonMaxHeight 75.
        marginX = (int) (width * (isTablet ? 0.10 : 0.05));
        marginY = (int) (height * (isTablet ? 0.12 : 0.08));
        contentWidth = width - 2 * marginX;
        contentHeight = height - 2 * marginY;
        titleView.setBackground(null);
        Settings set = GameCatalog.findGameById(33);
        // With preferAuto the title is the app title; otherwise it is the name of the game with id
        // 33.
        titleText = preferAuto ? GameCatalog.getAppTitle(GameCatalog.title) : set.name;
        titleLines = null;
        // in portrait a multi-word title is split into two lines
        if (preferAuto && width < height && (titleText.contains(" ") || titleText.contains("-"))) {
            titleLines = TextFitter.splitTextInHalf(titleText);
        }
        bodyText = Platform.instance.getString(LanguageIds.promoSubtitle);
        buttonText = Platform.instance.getString(LanguageIds.promoInstallLabel);
        secondaryText = Platform.instance.getString(LanguageIds.promoSecondaryLabel);
        footerText = Platform.instance.getString(LanguageIds.promoFooterLabel);
        titleView.setText(Platform.instance.getString(LanguageIds.promoDescription));
        gap = (int) (height * 0.10);
        bannerHeight = (int) (contentHeight * 0.28);
        // limit banner size to ensure on wide screens it is not too big
        bannerHeight = Math.min(bannerHeight, contentWidth / 2);
        bodyHeight = (int) (contentHeight * 0.45);
        buttonMaxHeight = (int) (contentHeight * 0.15);
        // Example: 504 * 0.02 truncates to 10, and 10 / 3 gives a smallGap of 3.
        smallGap = (int) (contentHeight * 0.01999999999999999) / 3;
        if (titleLines != null) {
            // Two title lines each get 0.375 of gap and a single line gets 0.6, all fitted to 90%
            // of contentWidth.
            titleLineHeight = (int) (gap * 0.375);
            int lineHeight = TextFitter.fitTextSize(titleLines[0], (int) (contentWidth * 0.9), titleLineHeight,
                    textPaint);
            // both lines use the smaller of the two fitted sizes
            lineHeight = Math.min(lineHeight,
                    TextFitter.fitTextSize(titleLines[1], (int) (contentWidth * 0.9), titleLineHeight, textPaint));
            titleLineHeight = lineHeight;
        } else {
            titleLineHeight = (int) (gap * 0.6);
            titleLineHeight = TextFitter.fitTextSize(titleText, (int) (contentWidth * 0.9), titleLineHeight, textPaint);
        }
        titleView.setSize(contentWidth, bodyHeight);
        // Images are reloaded only when their required size changes, so a repeated resize to the
        // same size loads nothing.
        if (bannerImage == null || bannerImage.getHeight() != bannerHeight) {
            bannerImage = Platform.instance.loadImage("promoicons/AA/AA-feature.jpg", bannerHeight * 2,
                    bannerHeight);
        }
        int buttonWidth = contentWidth / 2;
        // The button keeps a 3.3 width-to-height ratio; for example 450 wide gives 136 high, which
        // is over the cap of 75, so the button becomes 75 by 247.
        int buttonHeight = (int) (buttonWidth / 3.3);
        if (buttonHeight > buttonMaxHeight) {
            buttonHeight = buttonMaxHeight;
            buttonWidth = (int) (buttonMaxHeight * 3.3);
        }
        if (buttonImage == null || buttonImage.getWidth() != buttonWidth || buttonImage.getHeight() != buttonHeight) {
            buttonImage = Platform.instance.loadImage("base/download_button.png", buttonWidth,
                    buttonHeight);
            // The tap rect sizes follow the loaded button, and thirdRect takes the content width
            // left beside it.
            buyRect.width = buttonWidth;
            buyRect.height = buttonHeight;
            thirdRect.width = contentWidth - buttonWidth;
            thirdRect.height = buttonHeight;
        }
        // use up to 67% of the button width for its text
        int buyTextLimitX = (int) (buttonImage.getWidth() * 0.67);
        // The label size is capped at a third of the button height; if fitting yields under 30%
        // and the text can break, it is split and the second line is fitted no larger than the
        // first.
        lineHeight = TextFitter.fitTextSize(buttonText, buyTextLimitX, (int) (buttonHeight * 0.33), textPaint);
        int buyButtonHeight = (int) (buttonHeight * 0.3);
        if (lineHeight < buyButtonHeight && (buttonText.indexOf(' ') != -1 || buttonText.indexOf('-') != -1)) {
            // failed to fit text break by word
            buttonLines = TextFitter.splitTextInHalf(buttonText);
            lineHeight = TextFitter.fitTextSize(buttonLines[0], buyTextLimitX, buyButtonHeight, textPaint);
            lineHeight = TextFitter.fitTextSize(buttonLines[1], buyTextLimitX, lineHeight, textPaint);
        } else {
            buttonLines = null;
        }
        footerRect.width = textPaint.measureText(footerText);
        footerRect.height = buttonHeight;

        boolean portrait = width < height;
        int gap2 = contentWidth / (portrait ? 10 : 5);
        // This uses the same gap2 as draw, so widthLimit is the width available to the secondary
        // text; text wider than 80% of it is split in two.
        int widthLimit = contentWidth - gap2 - buttonImage.getWidth();
        secondaryLines = null;
        if (textPaint.measureText(secondaryText) > (int) (widthLimit * 0.8)) {
            // split into two lines break by word
            secondaryLines = TextFitter.splitTextInHalf(secondaryText);
        }
        // The badge is a square a tenth of the smaller side, and it is sized only if showPromo was
        // set before this call.
        if (showPromo) {
            int size = Math.min(width, height) / 10;
            badge.setSize(size, size);
        }
    }

    @Override
    public void onTouch(TouchEvent event) {
        // Only release events count, so a press followed by a release produces a single choice.
        if (!event.isRelease()) {
            return;
        }
        if (showPromo) {
            badge.onTouch(event);
        }
        if (buyRect.contains(event.getX(), event.getY())) {
            // With the badge shown the card stays open after YES and closes only when the badge
            // countdown finishes.
            listener.onChoice(PromoChoice.YES);
            if (!showPromo) {
                Events.Tracker.popdownPopup(this);
            }
        }
        if (!showPromo && thirdRect.contains(event.getX(), event.getY())) {
            listener.onChoice(PromoChoice.THIRD);
            Events.Tracker.popdownPopup(this);
        }
        // The NO area is active only when billing was initialized, the same condition under which
        // the footer is drawn.
        if (!showPromo && premium && footerRect.contains(event.getX(), event.getY())) {
            listener.onChoice(PromoChoice.NO);
            Events.Tracker.popdownPopup(this);
        }
    }

    /**
     * Starts the badge countdown; call this before setSize and setLocation so the badge gets sized
     * and placed.
     */
    public void setShowPromo(boolean value) {
        showPromo = value;
        badge.start();
    }

    /**
     * textPaint draws all text bold and centered both ways, while strokePaint and fillPaint get
     * the theme colors.
     */
    protected void initPaints() {
        strokePaint = Platform.instance.createPaint();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setColor(Colors.foreground);
        fillPaint = Platform.instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        fillPaint.setColor(Colors.background);

        textPaint = Platform.instance.createPaint();
        textPaint.setColor(Colors.foreground);
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setFontStyle(FontStyle.BOLD);
    }

    @Override
    public void onFinished() {
        showPromo = false;
        Events.Tracker.popdownPopup(this);
    }
}
