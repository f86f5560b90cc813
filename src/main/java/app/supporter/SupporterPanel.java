/*
 * Builds a supporter purchase panel that lists paid features with icons, a buy button, an optional
 * fair-choice box, a restore box and a countdown footer. setSize turns the panel size, the
 * selected game and the account state into height fractions, font sizes and scaled images.
 * setLocation then stacks the blocks from top to bottom using values that only setSize computes,
 * so setSize has to run first, and draw paints from those cached values. The panel registers with
 * the account's purchase manager and re-queries its single product in onHide. When products load
 * it keeps the matching product and price, and a tap on the buy band starts a purchase whose
 * result opens a popup or shows a toast.
 */
package app.supporter;

import java.util.ArrayList;

import app.lang.LanguageManager;
import app.ui.Widget;
import app.ui.LinksPanel;
import app.ui.CountdownView;
import app.ui.CountdownListener;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.games.Settings;
import app.games.GameCatalog;
import app.games.StringUtils;
import app.widget.TextFitter;
import ads.core.PurchaseListener;
import ads.core.PurchaseManager;
import ads.core.Product;
import ads.core.Platform;
import ads.core.LanguageIds;
import ads.core.Colors;
import ads.core.OsType;
import ads.core.Config;
import app.graphics.Image;
import app.graphics.Color;
import app.graphics.Paint;
import app.graphics.Canvas;
import app.graphics.Align;
import app.graphics.FontStyle;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;

public class SupporterPanel extends Widget implements PurchaseListener {
    /**
     * Title string ids for each feature slot. The three static arrays share the same slot indexes,
     * and setSize walks them with an index that can skip slot 2.
     */
    private static final int[] titleIds = {LanguageIds.noAdsTitle, LanguageIds.halfCostTitle, LanguageIds.unlockTitle,
            LanguageIds.freeCoinsTitle, LanguageIds.jumpTitle};
    private static final int[] descIds = {LanguageIds.noAdsText, LanguageIds.halfCostText, LanguageIds.unlockText,
            LanguageIds.freeCoinsText, LanguageIds.jumpText};
    /**
     * Icon assets for each slot, loaded as squares of iconSize in setSize.
     */
    private static final String[] iconPaths = {"supporter/no_ads.png", "supporter/half_cost.png", "supporter/padlock_open.png",
            "supporter/free_coins.png", "supporter/jump.png"};
    /**
     * Second line on the buy button: priceText passed through the price format string, or the
     * unavailable text while no price has loaded.
     */
    private String buyPrice;
    private Paint titlePaint, bodyPaint, buyPaint, strokePaint;
    private Paint accentPaint;
    private Image partnershipImage, cornerImage1, cornerImage4, cornerImage3, cornerImage2;
    private int iconSize, partnershipWidth, partnershipHeight;
    private int sideMargin, gap, iconOffset;
    private int rowHeight, cornerSize, cornerInset;
    private Image buyButtonImage;
    private int buyButtonWidth, buyButtonHeight, buyButtonTop;
    private int buyPriceHeight, buyLabelHeight;
    private String buyLabel, priceText, fairChoiceText;
    private String restoreText;
    private int restoreTextHeight, restoreTextWidth;
    private int fairChoiceTop, fairChoiceTextY, fairChoiceGap;
    private int fairChoiceHeight, textWidth, iconTextGap;
    private int featureTop, featureCount;
    private int twoColumnWidth;
    private int restoreTop;
    private int restoreBoxHeight;
    private boolean twoColumns, showPartnership, showFairChoice;
    private boolean restoreSupported;
    private boolean billingReady;
    /**
     * Product whose id matched productIds[0] in onProductsLoaded; taps on the buy band do nothing
     * while this is null.
     */
    private Product selectedProduct;
    private int featureTextWidth, featureNoteWidth;
    private LinksPanel introLabel, bodyLabel, priceLabel, fairChoiceLabel;
    private CountdownView footerButton;
    private FeatureItem[] features;
    /**
     * Purchase manager taken from the account; when it is null no listener is registered and
     * onHide skips the product query.
     */
    private PurchaseManager listener;
    /**
     * One-element array holding the product id read from the account; it is passed to
     * queryProducts and also filters load and purchase results.
     */
    private String[] productIds = new String[1];

    public SupporterPanel(BaseScreen2 parent, CountdownListener listener) {
        super(parent);

        Color bgColor = Platform.instance.createColor(255, 240, 240,
                240);
        setBackground(bgColor);
        introLabel = new LinksPanel(this);
        introLabel.setBackground(bgColor);
        bodyLabel = new LinksPanel(this);
        bodyLabel.setBackground(bgColor);
        priceLabel = new LinksPanel(this);
        priceLabel.setBackground(bgColor);
        fairChoiceLabel = new LinksPanel(this);
        fairChoiceLabel.setBackground(null);

        Settings game = GameCatalog.getSelectedGame();
        // A full edition gets 3 features, otherwise mode 1 gets 1 and other modes get 2, plus 2
        // when the game has unlocks, so the range is 1 to 5; e.g. a non-full game in mode 2 with
        // unlocks gets 4.
        featureCount = game.fullEdition ? 3 : game.mode == 1 ? 1 : 2;
        if (game.hasUnlocks()) {
            featureCount += 2;
        }

        // Slot 1 of the shared static arrays is replaced here, and the replacement stays for the
        // life of the class.
        if (!game.fullEdition) {
            titleIds[1] = LanguageIds.halfCostTitleAlt;
            descIds[1] = LanguageIds.halfCostTextAlt;
        }

        // One empty item per feature; setSize fills in the texts and icons.
        features = new FeatureItem[featureCount];
        for (int i = 0; i < featureCount; i++) {
            features[i] = new FeatureItem();
        }

        this.listener = Platform.instance.getAccount();
        if (this.listener != null) {
            this.listener.addListener(this);
        }

        productIds[0] = Platform.instance.getAccount().getProductId();

        // Its text size is set at the end of setSize to the smallest size that fits every feature
        // title.
        titlePaint = Platform.instance.createPaint();
        titlePaint.setColor(Colors.title);
        titlePaint.setAlign(Align.LEFT);
        titlePaint.setVerticalAlign(Align.CENTER);
        titlePaint.setStyle(PaintStyle.FILL);
        titlePaint.setFontStyle(FontStyle.BOLD);

        bodyPaint = Platform.instance.createPaint();
        bodyPaint.setColor(Colors.text);
        bodyPaint.setAlign(Align.LEFT);
        bodyPaint.setVerticalAlign(Align.CENTER);
        bodyPaint.setStyle(PaintStyle.FILL);
        bodyPaint.setFontStyle(FontStyle.NORMAL);

        // Shared by the buy label, the price, the fair-choice header and the restore text; draw
        // and setSize change its size, color and style before each use, so every new use must set
        // them first.
        buyPaint = Platform.instance.createPaint();
        buyPaint.setColor(Colors.text);
        buyPaint.setAlign(Align.CENTER);
        buyPaint.setVerticalAlign(Align.CENTER);
        buyPaint.setStyle(PaintStyle.FILL);
        buyPaint.setFontStyle(FontStyle.BOLD);

        // Fill paint for the fair-choice and restore boxes; draw resets its color before each box.
        accentPaint = Platform.instance.createPaint();
        accentPaint.setColor(Colors.HIGHLIGHT);
        accentPaint.setStyle(PaintStyle.FILL);

        // Outline for the two boxes; setSize sets its width to 1 dp.
        strokePaint = Platform.instance.createPaint();
        strokePaint.setColor(Colors.text);
        strokePaint.setStyle(PaintStyle.STROKE);

        // The restore button is offered everywhere except on Android
        restoreSupported = Platform.instance.getOsType() != OsType.ANDROID;

        // Countdown footer, which is sized, placed, drawn and touched only while the account is
        // not a supporter.
        footerButton = new CountdownView(this, listener);
    }

    /**
     * Opens a Navigator popup that is 90% of the panel width in portrait or 50% in landscape, and
     * a third as tall; e.g. a portrait width of 600 gives 540 by 180.
     */
    private void showBuyDialog() {
        Navigator launcher = new Navigator(this, Events.Tracker.getGameView());
        int rw = Events.Tracker.isPortrait() ? (int)(width * 0.9) : (int)(width * 0.5);
        int rh = rw / 3;
        Events.Tracker.showPopup(launcher, rw, rh);
    }

    @Override
    public void draw(Canvas canvas) {
        // Supporter state is read on each draw, so the footer stops being painted once the account
        // reports supporter.
        boolean showFooterFlag = !Platform.instance.getAccount().isSupporter();
        super.draw(canvas);

        // Partnership image is centered horizontally, a twentieth of its height below the top.
        if (showPartnership)
            canvas.drawImage(this.partnershipImage, (width - partnershipWidth) / 2, this.top + partnershipHeight / 20);
        // Four corner images, each inset by cornerInset from its corner; their size comes from
        // partnershipHeight even when the partnership image is hidden.
        canvas.drawImage(this.cornerImage1, left + cornerInset, this.top + cornerInset);
        canvas.drawImage(this.cornerImage4, left + width - cornerSize - cornerInset, this.top + cornerInset);
        canvas.drawImage(this.cornerImage3, left + cornerInset, this.top + height - cornerSize - cornerInset);
        canvas.drawImage(this.cornerImage2, left + width - cornerSize - cornerInset, this.top + height - cornerSize - cornerInset);

        introLabel.draw(canvas);
        bodyLabel.draw(canvas);
        // The price label gets text only on Android, where it holds the Android note.
        if (priceLabel.getText().length() > 0)
            priceLabel.draw(canvas);

        // Rows start gap in from the left and at featureTop; each row is rowHeight tall and begins
        // with a square icon cell rowHeight wide, with text starting iconTextGap after that cell.
        int x = left + gap;
        int y = featureTop;
        // Centers a block one title line plus two body lines tall inside the row, since the paints
        // center text vertically; e.g. row 120, title 30 and body 20 give (120-30-40)/2 = 25.
        int startY = (rowHeight - titlePaint.getTextSize() - bodyPaint.getTextSize() * 2) / 2;

        for (int i = 0; i < featureCount; i++) {
            canvas.drawText(features[i].title, x + rowHeight + iconTextGap, y + startY + titlePaint.getTextSize() / 2, titlePaint);
            // With a single feature only its title is drawn.
            if (featureCount > 1) {
                canvas.drawText(features[i].subtitle, x + rowHeight + iconTextGap, y + startY + titlePaint.getTextSize() + bodyPaint.getTextSize() / 2, bodyPaint);
                // The note exists only when setSize split the subtitle into two lines.
                if (features[i].note != null)
                    canvas.drawText(features[i].note, x + rowHeight + iconTextGap, y + startY + titlePaint.getTextSize() + bodyPaint.getTextSize() * 3 / 2, bodyPaint);
            }
            canvas.drawImage(features[i].icon, x + iconOffset, y + iconOffset);
            y += rowHeight;
            // In two-column mode, after the first ceil(featureCount/2) rows x moves to the second
            // column and y returns to featureTop; e.g. 5 features switch after i = 2, so 3 go left
            // and 2 go right.
            if (twoColumns && i == (featureCount + 1) / 2 - 1) {
                x = left + gap + twoColumnWidth;
                y = featureTop;
            }
        }

        canvas.drawImage(buyButtonImage, left + (width - buyButtonWidth) / 2, buyButtonTop);
        // The label is centered labelHeight/2 above the button middle and the price priceHeight/2
        // below it, each with its own size and color.
        buyPaint.setTextSize(buyLabelHeight);
        buyPaint.setColor(Colors.title);
        buyPaint.setFontStyle(FontStyle.BOLD);
        canvas.drawText(buyLabel, left + width / 2, buyButtonTop + (buyButtonHeight - buyLabelHeight) / 2, buyPaint);
        buyPaint.setColor(Colors.text);
        buyPaint.setTextSize(buyPriceHeight);
        canvas.drawText(buyPrice, left + width / 2, buyButtonTop + (buyButtonHeight + buyPriceHeight) / 2, buyPaint);

        // The header is drawn at fairChoiceGap size above a rounded box textWidth wide, which is
        // filled and then outlined with a corner radius of a fifth of its height.
        if (showFairChoice) {
            buyPaint.setTextSize(fairChoiceGap);

            canvas.drawText(fairChoiceText, left + width / 2, fairChoiceTextY, buyPaint);
            int rx = fairChoiceHeight / 5;
            int lx = left + (width - textWidth) / 2;
            accentPaint.setColor(Colors.HIGHLIGHT);
            canvas.drawRoundRect(lx, fairChoiceTop, textWidth, fairChoiceHeight, rx, rx, accentPaint);
            canvas.drawRoundRect(lx, fairChoiceTop, textWidth, fairChoiceHeight, rx, rx, strokePaint);

            fairChoiceLabel.draw(canvas);
        }

        // The restore box is as wide as the measured restore text plus 5%, centered, with the text
        // centered vertically inside it.
        if (restoreSupported) {
            int rx = restoreBoxHeight / 5;
            int lx = left + (width - restoreTextWidth) / 2;
            accentPaint.setColor(Colors.BUTTON);
            canvas.drawRoundRect(lx, restoreTop, restoreTextWidth, restoreBoxHeight, rx, rx, accentPaint);
            canvas.drawRoundRect(lx, restoreTop, restoreTextWidth, restoreBoxHeight, rx, rx, strokePaint);

            buyPaint.setFontStyle(FontStyle.NORMAL);
            buyPaint.setTextSize(restoreTextHeight);
            canvas.drawText(restoreText, left + width / 2, restoreTop + restoreBoxHeight / 2, buyPaint);
        }

        if (showFooterFlag)
            footerButton.draw(canvas);
    }

    @Override
    public void onHide() {
        super.onHide();

        // Each hide stops the countdown for supporters and starts it otherwise, then sends the
        // product query again.
        if (Platform.instance.getAccount().isSupporter())
            footerButton.stop();
        else
            footerButton.start();
        if (listener != null)
            listener.queryProducts(productIds);
    }

    @Override
    public void onProductsLoaded(ArrayList products, String error) {
        // A null list leaves the previous product and price in place, and the error string is
        // unused. Every matching product overwrites the last, and buyPrice takes up priceText only
        // on the next setSize.
        if (products != null) {
            for (Product p : (ArrayList<Product>)products) {
                if (p.getId().equals(productIds[0])) {
                    selectedProduct = p;
                    priceText = p.getPrice();
                    Events.Tracker.refresh();
                }
            }
        }
    }

    /**
     * Purchase state callbacks are ignored; only onPurchaseResult reacts.
     */
    @Override
    public void onPurchaseState(String productId, int state, String transactionId, String purchaseToken, long time) {
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        boolean showFooterFlag = !Platform.instance.getAccount().isSupporter();

        // This local gap is 1% of height and spaces blocks vertically; it shadows the width-based
        // field gap that draw uses for horizontal padding. E.g. a height of 1000 gives 10 px.
        int gap = (int)(height * 0.01);
        int currentTop = y;
        // When shown, the partnership image takes the top band.
        if (showPartnership)
            currentTop += gap + partnershipHeight;

        introLabel.setLocation(x + sideMargin, currentTop);
        currentTop += gap + introLabel.getHeight();

        bodyLabel.setLocation(x + sideMargin, currentTop);
        currentTop += gap + bodyLabel.getHeight();

        // featureTop is where draw starts the rows; the block is one rowHeight per row, with
        // ceil(featureCount/2) rows in two-column mode, plus two gaps.
        featureTop = currentTop;
        currentTop += gap * 2 + rowHeight * ((twoColumns ? ((featureCount + 1) / 2) : featureCount));

        // Only on Android, where the note text was set.
        if (priceLabel.getText().length() > 0) {
            priceLabel.setLocation(x + sideMargin, currentTop);
            currentTop += gap + priceLabel.getHeight();
        }

        // The bottom of the buy button also ends the touch band that starts a purchase.
        buyButtonTop = currentTop;
        currentTop += gap * 2 + buyButtonHeight;

        // The header line sits one gap below the buy button, and the box starts fairChoiceGap (4%
        // of height) below that.
        if (showFairChoice) {
            fairChoiceTextY = currentTop + gap;
            currentTop += fairChoiceGap;
            fairChoiceTop = currentTop;
            // Add half of rx
            int rx = fairChoiceHeight / 5;
            // lx is relative to the panel, so x is added, and the label is shifted by half the
            // corner radius so it lines up with the box draw paints at left + lx.
            int lx = (width - textWidth) / 2;
            fairChoiceLabel.setLocation(rx / 2 + x + lx, currentTop);
            currentTop += gap * 2 + fairChoiceHeight;
        }

        // The restore box follows whichever block came last.
        if (restoreSupported) {
            restoreTop = currentTop;
        }

        // The footer square sits a fifth of its width in from the top and right edges; e.g. a
        // width of 60 gives x + width - 72 and y + 12.
        if (showFooterFlag) footerButton.setLocation(x + width - footerButton.getWidth2() - footerButton.getWidth2() / 5, y + footerButton.getWidth2() / 5);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The fair-choice box is shown while the account has not accepted fair choice.
        showFairChoice = !Platform.instance.getAccount().hasFairChoice();

        // Two columns are used when the panel is more than twice as wide as tall; the partnership
        // image shows in portrait or on tablets.
        this.twoColumns = width > height * 2;
        this.showPartnership = (width < height) || Platform.instance.getConfig().isTablet();
        boolean showFooterFlag = !Platform.instance.getAccount().isSupporter();

        Config manager = Platform.instance.getConfig();

        // Each fraction is a share of panel height; e.g. a portrait phone starts with intro 0.1,
        // body 0.03, partnership 0.15, price 0.14, fair 0.05 and restore 0.03.
        double introLabelFraction = showPartnership ? 0.1 : 0.15,
                bodyLabelFraction = !showPartnership ? 0.05 : (twoColumns ? 0.04 : 0.03),
                partnershipFraction = twoColumns ? 0.2 : 0.15,
                priceLabelFraction = twoColumns ? 0.22 : 0.14,
                fairChoiceFraction = (twoColumns ? 0.06 : 0.05),
                restoreFraction = width > height ? 0.07 : 0.03;

        if (featureCount == 1) {
            introLabelFraction += 0.1;
            priceLabelFraction += 0.05;
            fairChoiceFraction += 0.04;
        } else if (featureCount == 2) {
            if (width < height) {
                introLabelFraction += 0.17;
                bodyLabelFraction += 0.02;
                priceLabelFraction += 0.05;
                fairChoiceFraction += 0.02;
            } else {
                priceLabelFraction += 0.03;
                fairChoiceFraction += 0.01;
            }
        } else if (featureCount == 3) {
            if (width < height) {
                introLabelFraction += 0.05;
                bodyLabelFraction += 0.01;
                priceLabelFraction += 0.03;
            } else {
                bodyLabelFraction += 0.01;
                priceLabelFraction += 0.02;
            }
        }

        double totalFraction = introLabelFraction + bodyLabelFraction + priceLabelFraction;
        // Feature rows get what the three label shares leave of 94% of the height; e.g. portrait
        // with 3 features gives intro 0.15, body 0.04 and price 0.17, a total of 0.36, leaving
        // 0.58.
        double hostFeatureFraction = 0.94 - totalFraction;

        // For one feature the row block shrinks to between 70% and 100%, depending on orientation
        // and on whether the config asks for paddings.
        if (featureCount == 1) {
            boolean needPaddings = manager.needsPaddings();
            hostFeatureFraction *= (width > height ? (needPaddings ? 1.0 : 0.9) : (needPaddings ? 0.8 : 0.7));
        }

        // Continuing the example: 0.58 - 0.16 = 0.42.
        if (showPartnership)
            hostFeatureFraction -= partnershipFraction + 0.01;

        // Space for the fair-choice and restore boxes comes from the intro in some portrait cases
        // and from the rows otherwise; with 3 features both come from the rows, giving 0.42 - 0.06
        // - 0.04 = 0.32.
        if (showFairChoice) {
            if (featureCount <= 2 && width < height)
                introLabelFraction -= fairChoiceFraction + 0.01;
            else
                hostFeatureFraction -= fairChoiceFraction + 0.01;
        }

        if (restoreSupported) {
            if (featureCount == 2 && width < height)
                introLabelFraction -= restoreFraction + 0.01;
            else
                hostFeatureFraction -= restoreFraction + 0.01;
        }

        // While the footer shows, the labels and rows shrink and the freed label share goes to the
        // fair-choice box. In the example intro 0.105, body 0.028 and price 0.1445 free 0.0825, so
        // fair becomes 0.1325 and rows become 0.24.
        if (showFooterFlag) {
            double totalLabelFraction = introLabelFraction + bodyLabelFraction + priceLabelFraction;
            introLabelFraction *= 0.7;
            bodyLabelFraction *= 0.7;
            priceLabelFraction *= 0.85;
            hostFeatureFraction *= 0.75;
            fairChoiceFraction += totalLabelFraction - (introLabelFraction + bodyLabelFraction + priceLabelFraction);
        } else {
            if (restoreSupported) {
                hostFeatureFraction *= 0.85;
                introLabelFraction *= 0.82;
            } else {
                introLabelFraction *= 0.75;
                priceLabelFraction *= 0.8;
            }
        }

        Settings game = GameCatalog.getSelectedGame();
        // Game id 27 uses the catalog title and every other game the app name; the result is
        // inserted into the intro format string.
        String gameTitle = game.id == 27 ? GameCatalog.getAppTitle(GameCatalog.title) : Platform.instance.getString(LanguageIds.appName);

        // intro
        String intro = String.format(featureCount == 1 ? Platform.instance.getString(LanguageIds.supporterIntroSingle) : Platform.instance.getString(LanguageIds.supporterIntro), gameTitle);
        introLabel.setText(intro);

        // body
        String msg = Platform.instance.getString(LanguageIds.supporterBody);
        bodyLabel.setText(msg);

        partnershipHeight = (int)(height * partnershipFraction);
        // On Android the note label takes 6% of height and the row share loses 0.08 after all the
        // cuts above.
        if (Platform.instance.getOsType() == OsType.ANDROID) {
            msg = Platform.instance.getString(LanguageIds.androidNote);
            priceLabel.setText(msg);
            hostFeatureFraction -= 0.08;
            priceLabel.setSize(width - sideMargin * 2, (int)(height * 0.06));
        }
        if (showPartnership) {
            // The partnership image is kept at 2:1 and capped at the panel width, with its height
            // halved from that width; e.g. a height of 150 gives 300x150 unless the width is under
            // 300.
            partnershipWidth = partnershipHeight * 2;
            if (partnershipWidth > width) {
                partnershipWidth = width;
                partnershipHeight = width / 2;
            }
            partnershipImage = Platform.instance.loadImage("supporter/partnership.png", partnershipWidth, partnershipHeight);
        }

        // Corner decorations
        cornerSize = (int) (partnershipHeight * 0.6);
        // Corners scale from partnershipHeight even when that image is hidden; e.g. 150 gives
        // 90-pixel corners inset by 9.
        cornerInset = (int) (cornerSize * 0.1);
        cornerImage1 = Platform.instance.loadImage("supporter/corner_feature1.png", cornerSize, cornerSize);
        cornerImage4 = Platform.instance.loadImage("supporter/corner_feature4.png", cornerSize, cornerSize);
        cornerImage3 = Platform.instance.loadImage("supporter/corner_feature3.png", cornerSize, cornerSize);
        cornerImage2 = Platform.instance.loadImage("supporter/corner_feature2.png", cornerSize, cornerSize);
        // Without the partnership image the side margin clears one corner image plus its insets,
        // so labels stay off the corners; with it the margin is 2% of width.
        sideMargin = showPartnership ? (int) (width * 0.02) : cornerSize + cornerInset * 2 + (int) (width * 0.01);

        gap = (int) (width * (twoColumns ? 0.02 : 0.04));
        iconTextGap = manager.dpToPx(8);

        introLabel.setSize(width - sideMargin * 2, (int)(height * introLabelFraction));
        bodyLabel.setSize(width - sideMargin * 2, (int) (height * bodyLabelFraction));

        buyButtonHeight = (int) (height * priceLabelFraction);
        // Height is the price share; width is 65% of the panel width capped at 3.5 times the
        // height. E.g. 600x1000 with 0.1445 gives 144 high and min(390, 504) = 390 wide.
        buyButtonWidth = Math.min((int)(width * 0.65), (int)(buyButtonHeight * 3.5));
        buyButtonImage = Platform.instance.loadImage("supporter/buy_button.png", buyButtonWidth, buyButtonHeight);

        buyLabel = Platform.instance.getString(LanguageIds.buy).toUpperCase();
        // The label is fitted within 85% of the button width and at most a fifth of its height;
        // the price is then fitted no larger than the label.
        buyLabelHeight = TextFitter.fitTextSize(buyLabel, (int)(buyButtonWidth * 0.85), buyButtonHeight / 5, buyPaint);
        if (priceText != null) {
            buyPrice = Platform.instance.getString(LanguageIds.priceFormat);
            buyPrice = String.format(buyPrice, priceText);
        } else
            buyPrice = Platform.instance.getString(LanguageIds.priceUnavailable);
        buyPriceHeight = TextFitter.fitTextSize(buyPrice, (int)(buyButtonWidth * 0.85), buyLabelHeight, buyPaint);

        textWidth = (int)(width * 0.85);

        fairChoiceHeight = (int) (height * fairChoiceFraction);
        // The body text differs for supporters and non-supporters, with the parts joined by ". ".
        if (showFooterFlag) {
            fairChoiceText = Platform.instance.getString(LanguageIds.fairChoiceLine1) + ". ";
            fairChoiceText += Platform.instance.getString(LanguageIds.fairChoiceLine2) + ". ";
            fairChoiceText += Platform.instance.getString(LanguageIds.fairChoiceLine3);
        } else {
            fairChoiceText = Platform.instance.getString(LanguageIds.fairChoiceInfo) + ". ";
            fairChoiceText += Platform.instance.getString(LanguageIds.fairChoiceInfo2);
        }
        // Shared limit: the fair-choice box width, and through textW the restore text fit.
        textWidth = (int)(width * 0.72);
        fairChoiceLabel.setText(fairChoiceText);
        // The label is narrower than the box by the corner radius, a fifth of the box height; with
        // the half-radius shift in setLocation it sits centered inside the box.
        fairChoiceLabel.setSize(textWidth - fairChoiceHeight / 5, fairChoiceHeight);

        buyPaint.setFontStyle(FontStyle.ITALIC);
        // Restore text width limit: the panel width minus two corner cells, but no more than 95%
        // of textWidth.
        int textW = width - (cornerSize + cornerInset * 2) * 2;
        textW = Math.min(textW, (int)(textWidth * 0.95));
        // fairChoiceText now holds the capitalized header that draw paints above the box, while
        // the label keeps the body text set just before.
        fairChoiceText = LanguageManager.getInstance().getSpec().capitalizeFirst(Platform.instance.getString(LanguageIds.fairChoiceHeader));
        fairChoiceGap = (int) (height * 0.04);

        restoreTextWidth = textWidth;
        restoreBoxHeight = (int) (height * restoreFraction);
        restoreText = Platform.instance.getString(LanguageIds.restorePurchases);
        restoreTextHeight = (int) (restoreBoxHeight * 0.9);
        buyPaint.setFontStyle(FontStyle.NORMAL);
        // The restore text is fitted at most 90% of the box height; the box width is then measured
        // at that size plus 5%.
        restoreTextHeight = TextFitter.fitTextSize(restoreText, textW, restoreTextHeight, buyPaint);
        buyPaint.setTextSize(restoreTextHeight);
        restoreTextWidth = (int)(buyPaint.measureText(restoreText) * 1.05);

        // E.g. height 1000, a row share of 0.4 and 5 features in two columns give (5+1)/2 = 3
        // rows, so rowHeight 133, icon 119 and offset 7.
        rowHeight = (int) (height * hostFeatureFraction) / (twoColumns ? ((featureCount + 1) / 2) : featureCount);
        iconSize = (int) (rowHeight * 0.9);
        iconOffset = (rowHeight - iconSize) / 2;

        // These are 60% and 40% of the row height, and they seed the title and subtitle font sizes
        // at 90% of those values.
        featureTextWidth = (int) (rowHeight * 0.6);
        featureNoteWidth = (int) (rowHeight * 0.4);
        // Width left for text after the icon cell, its offset, the text gap and the side gaps; in
        // two-column mode it is measured within one column.
        int width2 = width - rowHeight - iconOffset - iconTextGap - gap * 2;
        if (twoColumns) {
            twoColumnWidth = (width - gap * 3) / 2;
            width2 = twoColumnWidth - rowHeight - iconOffset - iconTextGap;
        }

        int fontSize1 = (int)(featureTextWidth * 0.9);
        int fontSize2 = (int)(featureNoteWidth * 0.9);
        Settings game2 = GameCatalog.getSelectedGame();
        // i walks the items and index walks the slots; they diverge when the game has no unlocks,
        // e.g. a full edition without unlocks has 3 items, which take slots 0, 1 and 3.
        for (int i = 0, index = 0; i < featureCount; i++, index++) {
            FeatureItem feature = features[i];
            feature.title = Platform.instance.getString(titleIds[index]);
            // fontSize1 only decreases, so all titles end up at the size of the tightest fit.
            fontSize1 = Math.min(fontSize1, TextFitter.fitTextSize(feature.title, width2, fontSize1, titlePaint));

            feature.subtitle = Platform.instance.getString(descIds[index]);
            // Slot 3's text is a format string filled with the game's free coin count.
            if (index == 3)
                feature.subtitle = String.format(feature.subtitle, game2.freeCoins);
            feature.note = null;
            int fontSize22 = TextFitter.fitTextSize(feature.subtitle, width2, fontSize2, bodyPaint);
            // If one line would drop below half of featureNoteWidth and the text has a space, it
            // is split into subtitle and note lines, each fitted up to that half height and capped
            // by fontSize2.
            if (fontSize22 < featureNoteWidth / 2 && feature.subtitle.contains(" ")) {
                String[] parts = StringUtils.splitTwoLines(feature.subtitle);
                int fontSize21 = TextFitter.fitTextSize(parts[0], width2, featureNoteWidth / 2, bodyPaint);
                fontSize21 = Math.min(fontSize2, fontSize21);
                fontSize22 = TextFitter.fitTextSize(parts[1], width2, featureNoteWidth / 2, bodyPaint);
                fontSize22 = Math.min(fontSize2, fontSize22);
                feature.subtitle = parts[0];
                feature.note = parts[1];

                int finalFontSize2 = Math.min(fontSize21, fontSize22);
                if (finalFontSize2 < fontSize2)
                    fontSize2 = finalFontSize2;
                else
                    fontSize22 = finalFontSize2;
            }
            // The shared body size only decreases, so every subtitle and note is drawn at the
            // smallest fitted size.
            if (fontSize22 < fontSize2)
                fontSize2 = fontSize22;

            feature.icon = Platform.instance.loadImage(iconPaths[index], iconSize, iconSize);

            // skip the unlock feature when the game has none
            if (index == 1 && !game.hasUnlocks())
                ++index;
        }

        // The footer is a square a tenth of the smaller side.
        if (showFooterFlag) {
            int factor = 10;
            int dim = Math.min(width, height) / factor;
            footerButton.setSize(dim, dim);
        }

        // Both shared sizes are applied once, after every item has been fitted.
        titlePaint.setTextSize(fontSize1);
        bodyPaint.setTextSize(fontSize2);
        strokePaint.setStrokeWidth(manager.dpToPx(1));
    }

    @Override
    public void onTouch(TouchEvent e) {
        boolean showFooterFlag = !Platform.instance.getAccount().isSupporter();
        // Only releases are handled. The footer sees the event first, then going offline shows a
        // message and stops further handling.
        if (!e.isRelease())
            return;

        if (showFooterFlag)
            footerButton.onTouch(e);
        if (!Platform.instance.isOnline()) {
            Events.Tracker.showMessage(LanguageIds.offlineMessage);
            return;
        }

        // The buy band runs from the top of the feature rows to the bottom of the buy button, so
        // tapping a feature also buys; nothing happens before a product has loaded.
        if (e.getY() >= featureTop && e.getY() <= buyButtonTop + buyButtonHeight) {
            if (selectedProduct != null) {
                System.out.println("Buy Button Pressed");
                listener.purchase(selectedProduct.getId());
            }
        } else if (showFairChoice && e.getY() >= fairChoiceTop && (!restoreSupported || e.getY() <= fairChoiceTop + fairChoiceHeight)) {
            // The fair-choice zone starts at its box top; with restore supported it ends at the
            // box bottom, otherwise it runs to the bottom of the panel.
            System.out.println("Fair Choice Button Pressed");
            Platform.instance.getAccount().acceptFairChoice();
            Events.Tracker.refresh();
        } else if (showFooterFlag) {
            // restore is not handled while the footer is shown
        } else if (restoreSupported) {
            // Restore is hit-tested only when the footer is hidden, within the box's vertical
            // span.
            if (e.getY() >= restoreTop && e.getY() <= restoreTop + restoreBoxHeight) {
                System.out.println("Restore subscriptiom Button Pressed");
                Platform.instance.getAccount().restorePurchases();
            }
        }
    }

    /**
     * Flag set from outside and returned by isBillingReady.
     */
    public void setBillingReady(boolean billingReady) {
        this.billingReady = billingReady;
    }

    @Override
    public void onPurchaseResult(String productId, String transactionId, String purchaseToken, long expires, int state, String error) {
        // Only results for this panel's product count; state 1 opens the buy dialog, and any other
        // state shows the error string as a toast.
        if (productId != null && productId.equals(productIds[0])) {
            if (state == 1) {
                showBuyDialog();
            } else
                Events.Tracker.showToast(error);
        }
    }

    public boolean isBillingReady() {
        return billingReady;
    }

    /**
     * Per-row texts and icon; note is non-null only when setSize split the subtitle.
     */
    private class FeatureItem {
        String title;
        String subtitle;
        String note;
        Image icon;
    }

}
