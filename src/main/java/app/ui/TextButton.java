/*
 * Draws a clickable button with an optional frame and gradient fill, a label that is sized to fit
 * and may be split over two lines, an optional square subtitle image, and an inline icon image.
 * Size and text changes flow through layoutText, which picks a text size, a one- or two-line split
 * and a TextFitState. updateLayouts then loads the subtitle and icon images at sizes derived from
 * the height and works out where the icon goes. draw reads all of this cached state, so a layout
 * pass must follow any change to text, size or wrapping.
 */
package app.ui;

import app.games.GameCatalog;
import app.widget.TextFitter;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.ColorUtil;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;

// A button with a framed background that shrinks its text to fit, can split it into two lines
// and can show a subtitle image and an inline icon image.
public class TextButton extends ClickableWidget {

    /**
     * Minimum text height in dp; initPaints and setSize turn it into the pixel value
     * minTextHeight.
     */
    private static int minTextSize = 16;
    protected Paint textPaint;
    protected Paint backgroundPaint;
    private Paint pressedPaint;
    protected Paint borderPaint;
    protected Paint accentPaint;

    private boolean wrapEnabled;
    private String text;
    private String subtitle;
    protected int textPadding;
    protected int iconMargin;

    private int spacing;
    private boolean extraPadding;
    protected Color outerColor;
    protected Color innerColor;
    private boolean backgroundVisible = true;
    private int minWidth;

    /**
     * Result of the last layoutText pass when a subtitle is set; it stays null until such a pass
     * runs.
     */
    private TextFitState fitState;
    private String firstLine;
    private String secondLine;
    private boolean twoLine;

    private Align textAlignment = Align.CENTER;
    private Image subtitleLayout;
    private int subtitleWidth;
    private String iconText; // image drawn in place of the "|IM|" marker
    private Image iconTextLayout;
    private int iconTextWidth;
    private int textResId;
    private int iconTextX;
    private int iconTextY;
    private int placeholderWidth;
    private int minTextHeight;
    private int baselineOffset;
    private boolean forceTwoLine;
    private boolean shadowed;
    private FrameStyle style;
    /**
     * Upper bound on the fitted text size, not a pixel width; the default Integer.MAX_VALUE leaves
     * the size uncapped.
     */
    private int maxTextWidth = Integer.MAX_VALUE;
    private int horizontalPadding;
    /**
     * Fraction of the button height that fitted text may reach, so 0.7 on a 100 px button allows
     * at most 70 px.
     */
    private float textScale = 0.7F;

    public int getTextResId() {
        return textResId;
    }

    public TextButton(Widget parent, ButtonSpec spec) {
        this(parent, spec.labelId, spec.imagePath, spec.listener);
    }

    /**
     * The gradient runs from top to top + height, so it must be rebuilt whenever the position or
     * colours change. A hidden or transparent background gets no gradient.
     */
    private void updateBackground() {
        if (backgroundVisible && backgroundPaint.getColor() != Colors.TRANSPARENT) {
            backgroundPaint.setGradient(outerColor, left, top, innerColor, left, top + height);
        } else backgroundPaint.clearGradient(); // disable gradient
    }

    /**
     * Room kept clear for the frame, four stroke widths, for example 12 px with a 3 px stroke. It
     * applies only to the same edged case that draw frames with a rounded rectangle.
     */
    private int computeInset() {

        return (style == FrameStyle.EDGED || (style == null && !GameCatalog.loaded)) ? borderPaint.getStrokeWidth() * 4 : 0;
    }

    /**
     * Does nothing until the button has a positive width. Every path ends by setting textPaint's
     * size, and subtitle layouts also reset the alignment.
     */
    private void layoutText() {
        if (width <= 0) return;
        String text = getDisplayText();

        // An oval frame leaves its sides empty, so round buttons give text only 90% of the width.
        // A subtitle reserves a square of side height plus spacing beside the text.
        int maxWidth = (style == FrameStyle.ROUND) ? (int) (width * .9) : width;
        // This local shadows the field of the same name; this.maxTextWidth below is the size cap.
        int maxTextWidth = maxWidth - computeInset() - (subtitle != null ? height + spacing : 0);
        int newTextSize = TextFitter.fitTextSize(text, maxTextWidth, (int) (height * textScale), textPaint);

        splitTextIfNeeded(height, Math.min(newTextSize, this.maxTextWidth));
        if (!twoLine) {
            // Sets the paint to the minimum size so the measureText check below tells whether the
            // text fits beside the subtitle even at that size.
            textPaint.setTextSize(minTextHeight);
            // Text too small beside the subtitle is refitted over the full width. If it is still
            // below the minimum, only the image is shown (ONLY); otherwise the text is centred
            // without the image (NO).
            if (newTextSize < minTextHeight && subtitle != null && textPaint.measureText(text) > maxTextWidth) {
                newTextSize = TextFitter.fitTextSize(text, maxWidth - computeInset(), (int) (height * textScale), textPaint);
                fitState = newTextSize < minTextHeight ? TextFitState.ONLY : TextFitState.NO;
            } else fitState = TextFitState.YES;
            if (subtitle != null) setTextAlignment(fitState == TextFitState.NO ? Align.CENTER : Align.LEFT);
            textPaint.setTextSize(Math.min(newTextSize, this.maxTextWidth));
            return;
        }

        // Each line of a two-line label may span the full width; only the height is halved.
        int halfWidth = width;
        int halfHeight = height / 2;
        // With a subtitle, both lines are first tried beside the image. If either falls below
        // minTextHeight they are retried over the full width, giving NO when both then fit and
        // ONLY when not.
        if (subtitle != null) {// properly align
            int newMaxWidth, altSize1, altSize2;
            int trialTextHeight = (int) (height * textScale);
            altSize1 = TextFitter.fitTextSize(firstLine, maxTextWidth, trialTextHeight, textPaint);
            altSize2 = TextFitter.fitTextSize(secondLine, maxTextWidth, trialTextHeight, textPaint);
            if (altSize1 >= minTextHeight && altSize2 >= minTextHeight) {
                fitState = TextFitState.YES;
            } else {
                newMaxWidth = maxWidth - computeInset();
                altSize1 = TextFitter.fitTextSize(firstLine, newMaxWidth, trialTextHeight, textPaint);
                altSize2 = TextFitter.fitTextSize(secondLine, newMaxWidth, trialTextHeight, textPaint);
                fitState = (altSize1 >= minTextHeight && altSize2 >= minTextHeight) ? TextFitState.NO : TextFitState.ONLY;
            }
            setTextAlignment(fitState == TextFitState.NO ? Align.CENTER : Align.LEFT);
        }
        textPaint.setTextSize(halfHeight);
        // The subtitle square is subtracted only when the image will be drawn, that is, when
        // fitState is not NO.
        int maxWidth2 = halfWidth - computeInset() - (subtitle != null && fitState != TextFitState.NO ? height + spacing : 0);
        int twoLineTextHeight = (int) (height * textScale);
        int minA = TextFitter.fitTextSize(firstLine, maxWidth2, twoLineTextHeight, textPaint);
        int minB = TextFitter.fitTextSize(secondLine, maxWidth2, twoLineTextHeight, textPaint);
        // The cap at half the height lets two lines stack, for example at most 40 px each in an 80
        // px button.
        int finalSize = Math.min(Math.min(minA, minB), (height / 2));// at most half the height
        textPaint.setTextSize(Math.min(finalSize, this.maxTextWidth));
    }

    /**
     * Builds a vertical gradient from a brightened outer colour to a darkened inner one. Round
     * buttons use stronger contrast (1.7 and 0.4 against 1.3 and 0.7).
     */
    protected void updateColors() {
        Color baseColor = backgroundPaint.getColor();
        if (style == FrameStyle.ROUND) {
            outerColor = ColorUtil.scale(baseColor, 1.7);
            innerColor = ColorUtil.scale(baseColor, .4);
        } else {
            outerColor = ColorUtil.scale(baseColor, 1.3);
            innerColor = ColorUtil.scale(baseColor, .7);
        }
        updateBackground();
    }

    /**
     * The check compares references, not contents. Clearing the cached size and image makes the
     * next updateLayouts reload the image.
     */
    public final void setSubtitle(String subtitle) {
        if (this.subtitle == subtitle) return;
        this.subtitle = subtitle;
        subtitleWidth = 0;
        subtitleLayout = null;
        if (subtitle != null) setTextAlignment(Align.LEFT);
    }

    public void setBaseColor(Color color) {
        backgroundPaint.setColor(color);
        pressedPaint.setColor(ColorUtil.scale(color, .8));
        updateColors();
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    /**
     * Like setSubtitle, resetting iconTextWidth to 0 forces updateLayouts to reload the icon
     * image.
     */
    public final void setIconText(String iconText) {
        if (this.iconText == iconText) return;
        this.iconText = iconText;
        iconTextWidth = 0;
        iconTextLayout = null;
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
        // Turning wrapping off drops any split so draw shows the text on one line.
        if (!wrapEnabled) {
            secondLine = null;
            firstLine = null;
            twoLine = false;
        }
    }

    @Override
    public int getExtraHeight() {

        // Returns the width measureWidth gives for the text, or for the wider line when split.
        return !twoLine ? measureWidth(getDisplayText()) : Math.max(measureWidth(firstLine), measureWidth(secondLine));
    }

    /**
     * The argument is stored as the height, and layoutText then refits the text to it.
     */
    public void setWidthAndRelayout(int newHeight, boolean requestLayout) {
        height = newHeight;
        layoutText();
        if (requestLayout) updateLayouts();
    }

    public void setWidthOnly(int width) {
        this.height = width;
    }

    public final void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    /**
     * Without wrapping, the caller's font size is used as given and no fitting or splitting
     * happens.
     */
    public void layoutContent(int width, int height, int fontSize) {
        super.setSize(width, height);
        if (wrapEnabled) layoutText(); else {

            textPaint.setTextSize(fontSize);
        }
        updateLayouts();
    }

    public void setTwoLine(boolean twoLine) {
        this.twoLine = twoLine;
    }

    public void setForceTwoLine(boolean forceTwoLine) {
        this.forceTwoLine = forceTwoLine;
    }

    /**
     * MODERN hides the gradient background; other styles recompute colours because the ROUND
     * factors differ from the rest.
     */
    public void setStyle(FrameStyle frameStyle) {
        this.style = frameStyle;
        if (style == FrameStyle.MODERN) {
            backgroundVisible = false;
        } else updateColors();
    }

    /**
     * Clears the resource id so getDisplayText returns this string, and drops the old split. The
     * text is refitted at once only when wrapping is on.
     */
    public final void setText(String text) {
        this.text = text;
        secondLine = null;
        firstLine = null;
        twoLine = false;
        textResId = 0;
        if (wrapEnabled) {
            layoutText();
            updateLayouts();
        }
    }

    public final void setTextAlignment(Align textAlignment) {
        this.textAlignment = textAlignment;
        textPaint.setAlign(textAlignment);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        String text = getDisplayText();

        Color oldColor = null;
        // Disabled buttons draw their text in the disabled colour; the original colour is put back
        // at the end of draw.
        if (!interactive) {
            oldColor = textPaint.getColor();
            textPaint.setColor(Colors.DISABLED);
        }
        // The default style before GameCatalog loads is framed like EDGED. iconMargin doubles as
        // the corner radius, and the fill is drawn before the border so the stroke stays visible.
        if (style == FrameStyle.EDGED || (style == null && !GameCatalog.loaded)
        ) {
            canvas.drawRoundRect(left, top, width, height, iconMargin, iconMargin, hovered ? pressedPaint : backgroundPaint);
            canvas.drawRoundRect(left, top, width, height, iconMargin, iconMargin, borderPaint);
        } else if (style == FrameStyle.ROUND) {
            canvas.drawOval(left, top, width, height, hovered ? pressedPaint : backgroundPaint);
            canvas.drawOval(left, top, width, height, borderPaint);
        }
        // With a visible subtitle image, text starts after the image square of side height plus
        // spacing. Otherwise textX follows the alignment, inset by spacing for left or right.
        if (text != null) {// some text
            int endX = left + width;
            int textX;
            if (subtitle == null || fitState == TextFitState.NO)// centered
                textX = textAlignment == Align.CENTER ? (left + width / 2) : (textAlignment == Align.LEFT ? (left + spacing) : (endX - spacing));
            else textX = left + height + spacing;// to the right of subtitle

            if (fitState == TextFitState.ONLY) {
                // only the subtitle image is shown
            } else if (!twoLine) {
                // The "|IM|" marker becomes five spaces so the gap matches the placeholder width
                // measured in updateLayouts, where the icon image is drawn.
                if (iconTextLayout != null && text.contains("|IM|"))
                {
                    text = text.replace("|IM|", "     ");
                }

                if (shadowed) canvas.drawShadowedText(text, textX, top + height / 2, textPaint);
                else canvas.drawText(text, textX, top + height / 2, textPaint);

            } else {
                // Lines sit half a text size above and below the centre. For example, top 0,
                // height 80, size 30 and a 1 px baselineOffset give y1 = 24 and y2 = 54.
                int twoHeight = textPaint.getTextSize() / 2;
                int y1 = top + height / 2 - twoHeight - baselineOffset, y2 = y1 + 2 * twoHeight;
                String line1 = (iconTextLayout == null || !firstLine.contains("|IM|")) ? firstLine : firstLine.replace("|IM|", "     ");
                String line2 = (iconTextLayout == null || !secondLine.contains("|IM|")) ? secondLine : secondLine.replace("|IM|", "     ");
                if (shadowed) {
                    canvas.drawShadowedText(line1, textX, y1, textPaint);
                    canvas.drawShadowedText(line2, textX, y2, textPaint);
                } else {
                    // In forced two-line mode the first line is bold; the style is then set to
                    // NORMAL, not to whatever it was before.
                    if (forceTwoLine) textPaint.setFontStyle(FontStyle.BOLD);
                    canvas.drawText(line1, textX, y1, textPaint);
                    if (forceTwoLine) textPaint.setFontStyle(FontStyle.NORMAL);// restore

                    canvas.drawText(line2, textX, y2, textPaint);
                }
            }
            if (iconTextLayout != null) {
                canvas.drawImage(iconTextLayout, left + iconTextX, top + iconTextY);
            }
        }

        // The subtitle image is drawn even without text, but not when layout chose NO (text
        // centred instead of the image).
        if (subtitleWidth > 0 && subtitleLayout != null && fitState != TextFitState.NO) {
            canvas.drawImage(subtitleLayout, left + textPadding, top + textPadding);
        }
        if (!interactive) {
            textPaint.setColor(oldColor); // restore
        }
    }

    /**
     * A plain colour turns the shadow off; use setTextAppearance to draw text with a shadow.
     */
    public void setTextColor(Color color) {
        textPaint.setColor(color);
        shadowed = false;
    }

    public void setTextAppearance(Color textColor, Color backColor, FontStyle style) {
        textPaint.setShadowColor(backColor);
        textPaint.setColor(textColor);
        textPaint.setFontStyle(style);
        shadowed = backColor != null;
    }

    public void setExtraPadding(boolean extraPadding) {
        this.extraPadding = extraPadding;
    }

    public void setFontName(String fontName) {
        textPaint.setText(fontName);
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }


    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setFont(FontStyle fontStyle) {
        textPaint.setFontStyle(fontStyle);
    }

    /**
     * Without wrapping, splitTextIfNeeded(height, height / 2) only splits when forceTwoLine is
     * set, and the text size becomes half the height, for example 30 px for a 60 px button.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
        if (wrapEnabled) layoutText();
        else splitTextIfNeeded(height, height / 2);
        updateLayouts();
    }

    /**
     * Order matters here: textPaint must exist before setTextAlignment, and backgroundPaint needs
     * its colour before updateColors. Constructors set subtitle before calling this so the
     * alignment starts as LEFT.
     */
    protected void initPaints() {
        Config config = Platform.instance.getConfig();
        textPaint = Platform.instance.createPaint();
        textPaint.setColor(Colors.foreground);
        setTextAlignment(subtitle != null ? Align.LEFT : Align.CENTER);

        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);

        backgroundPaint = Platform.instance.createPaint();
        backgroundPaint.setColor(Colors.BUTTON);
        backgroundPaint.setStyle(PaintStyle.FILL);
        updateColors();

        borderPaint = Platform.instance.createPaint();
        borderPaint.setColor(Colors.foreground);
        borderPaint.setStyle(PaintStyle.STROKE);
        borderPaint.setStrokeWidth(Platform.instance.getConfig().dpToPx(1));

        iconMargin = config.dpToPx(
                config.screenType == Config.DeviceSize.LARGE_TABLET ? 12 : 8);
        accentPaint = Platform.instance.createPaint();
        accentPaint.setColor(Colors.TRANSPARENT);
        accentPaint.setStyle(PaintStyle.FILL);
        pressedPaint = Platform.instance.createPaint();
        pressedPaint.setColor(ColorUtil.scale(Colors.BUTTON, .8));
        pressedPaint.setStyle(PaintStyle.FILL);
        textPadding = config.dpToPx(2);
        spacing = config.dpToPx(3);
        minTextHeight = config.dpToPx(minTextSize);
        baselineOffset = config.dpToPx(1);
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }

    /**
     * The fields are set again and the gradient rebuilt because the gradient's coordinates depend
     * on the position.
     */
    @Override
    public void setLocation(int left, int top) {
        super.setLocation(left, top);
        this.left = left;
        this.top = top;
        updateBackground();
    }

    public void wrapContentWidth() {
        width = getExtraHeight();
    }

    /**
     * A change in display density is detected by textPadding no longer matching 2 dp; the dp-based
     * metrics are then recomputed.
     */
    @Override
    public void setSize(int width, int height) {
        if (Platform.instance.getConfig().dpToPx(2) != textPadding) {
            Config config = Platform.instance.getConfig();
            iconMargin = config.dpToPx(config.screenType == Config.DeviceSize.LARGE_TABLET ? 12 : 8);
            textPadding = config.dpToPx(2);
            spacing = config.dpToPx(3);
            minTextHeight = config.dpToPx(minTextSize);
        }
        this.width = width;
        setHeight(height);
        if (wrapEnabled) layoutText();
        // With extra padding, the button shrinks to its measured width when that is narrower, then
        // lays the text out again for the new width.
        if (extraPadding && width > 0) {
            // shrink to the measured width when the text needs less room
            int oldSize = textPaint.getTextSize();
            int fullWidth = getExtraHeight();
            textPaint.setTextSize(oldSize);
            if (fullWidth < width) {
                this.width = fullWidth;
                if (wrapEnabled) layoutText();
            }
        }
        updateLayouts();
    }

    public void setHeightOnly(int height) {
        this.width = height;
    }

    /**
     * Splits when the proposed size is under half the first argument or when forced. For example,
     * 80 and 30 give 30 < 40, so a split is tried. If splitTextInHalf returns null, the text stays
     * on one line; the paint gets newTextSize either way.
     */
    public boolean splitTextIfNeeded(int maxWidth, int newTextSize) {
        if ((newTextSize < (maxWidth / 2)) || forceTwoLine) {
            String[] lines = TextFitter.splitTextInHalf(getDisplayText());
            if (lines != null) {
                twoLine = true;
                firstLine = lines[0];
                secondLine = lines[1];
                textPaint.setTextSize(newTextSize);
                return true;
            }
        }
        twoLine = false;
        textPaint.setTextSize(newTextSize);
        return false;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        layoutText();
        updateLayouts();
    }

    /**
     * The subtitle image is a square of side height - 2 * textPadding. It is reloaded only when
     * that side changes, and a failed load resets the side to 0 so the next call tries again.
     */
    public void updateLayouts() {
        if (subtitle != null) {
            int target = height - 2 * textPadding;
            if (target != subtitleWidth) {
                subtitleWidth = target;
                if (subtitleWidth > 0) {
                    subtitleLayout = Platform.instance.loadImage(subtitle,
                            subtitleWidth, subtitleWidth);
                    if (subtitleLayout == null) subtitleWidth = 0;
                }
            }
        } else {
            subtitleWidth = 0;
            subtitleLayout = null;
        }
        String text = getDisplayText();
        // The icon slot is the height, or half of it for two-line text. A placeholder wider than
        // the slot shrinks the icon to the slot and centres it horizontally, for example slot 40
        // and placeholder 50 give x offset space/2 + 5. A narrower placeholder centres it
        // vertically, for example slot 40 and placeholder 30 give y offset 5.
        if (iconText != null && text.contains("|IM|") && height > 0) {
            int maxWidth = height;
            if (twoLine) maxWidth /= 2;
            int spaceWidth = textPaint.measureText(" ");

            placeholderWidth = textPaint.measureText("     ");
            int newIconWidth = placeholderWidth;
            int xOffset = spaceWidth / 2;
            int yOffset = 0;
            if (newIconWidth >= maxWidth) {
                xOffset += (newIconWidth - maxWidth) / 2;
                newIconWidth = maxWidth;
            } else {
                yOffset = (maxWidth - newIconWidth) / 2;
            }
            if (twoLine) {// which line to get placeholder from? before "|IM|" mark
                text = firstLine.contains("|IM|") ? firstLine : secondLine;
                iconTextY = (firstLine.contains("|IM|") ? 0 : height / 2) + yOffset;

            } else iconTextY = yOffset;

            // The icon's x is the measured width of the text before the marker, plus the start of
            // the whole line under the current alignment.
            int indexOf = text.indexOf("|IM|");

            String prefix = text.substring(0, indexOf);
            text = text.replace("|IM|", "     ");
            int newTextWidth = textPaint.measureText(text);

            int prefixWidth = textPaint.measureText(prefix);

            iconTextX = prefixWidth + xOffset;
            if (textAlignment == Align.CENTER) {
                iconTextX += (width - newTextWidth) / 2;
            } else if (textAlignment == Align.LEFT) iconTextX += spacing; else iconTextX += (width - newTextWidth - spacing);// right-aligned

            // The position is updated on every call, but the image is reloaded only when its size
            // changes.
            if (newIconWidth == iconTextWidth) return;

            iconTextWidth = newIconWidth;

            if (iconTextWidth > 0) {
                iconTextLayout = Platform.instance.loadImage(iconText,
                        iconTextWidth, iconTextWidth);
                if (iconTextLayout == null) iconTextWidth = 0;
            }
        } else {
            iconTextWidth = 0;
            iconTextLayout = null;
        }
    }

    public TextButton(Widget c, int resid) {
        super(c);
        this.textResId = resid;
        initPaints();
    }

    public TextButton(Widget c) {
        super(c);
        initPaints();
    }

    public TextButton(Widget c, int resid, String subtitle, Visitable listener) {
        super(c, listener);
        this.textResId = resid;
        this.subtitle = subtitle;
        initPaints();
    }

    /**
     * An Integer asset is taken as a string resource id; anything else is cast to String and used
     * as literal text.
     */
    public TextButton(Widget c, Object commonAsset, String subtitle, Visitable listener) {
        super(c, listener);
        if (commonAsset instanceof Integer) textResId = (int) commonAsset;
        else this.text = (String) commonAsset;
        this.subtitle = subtitle;
        initPaints();
    }

    public TextButton(Widget c, int resid, Visitable listener) {
        super(c, listener);
        this.textResId = resid;
        initPaints();
    }

    public TextButton(Widget parent, Visitable listener) {
        super(parent, listener);
        initPaints();
    }

    public int getResourceId() {
        return textResId;
    }

    public final String getText() {
        return text;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Whether the text is drawn with a shadow; setTextAppearance turns it on with a shadow colour.
     */
    public void setShadow(boolean shadowed) {
        this.shadowed = shadowed;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public final int getTextPadding() {
        return textPadding;
    }

    public final int getIconMargin() {
        return iconMargin;
    }

    public boolean isTwoLine() {
        return twoLine;
    }

    public int measureTextWidth(Paint paint) {
        return twoLine ? Math.max(textPaint.measureText(firstLine), textPaint.measureText(secondLine)) : paint.measureText(getDisplayText());
    }

    /**
     * Measures at half the height, the size used by non-wrapped and two-line layouts. It adds the
     * frame, the optional 8 dp padding and a height-wide square for the subtitle, clamps to
     * minWidth, and restores the previous paint size before returning.
     */
    public int measureWidth(String text) {
        int oldSize = textPaint.getTextSize();
        textPaint.setTextSize(height / 2);

        int fullWidth = textPaint.measureText(text) + horizontalPadding * 3;
        if (extraPadding) fullWidth += Platform.instance.getConfig().dpToPx(8);
        if (style == FrameStyle.EDGED || !GameCatalog.loaded)
            fullWidth += borderPaint.getStrokeWidth() * 4;
        if (subtitle != null) fullWidth += height;

        fullWidth = fullWidth < minWidth ? minWidth : fullWidth;
        textPaint.setTextSize(oldSize);

        return fullWidth;
    }

    public FrameStyle getStyle() {
        return style;
    }

    /**
     * A non-zero resource id takes priority over the text field.
     */
    public String getDisplayText() {
        return textResId != 0 ? Platform.instance.getString(textResId) : text;
    }

    private enum TextFitState {
        YES,// text beside the subtitle image
        NO,// text centered, subtitle image hidden
        ONLY// only the subtitle image is drawn
    }
}
