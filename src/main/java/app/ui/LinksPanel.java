package app.ui;

import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.screen.Events;

import java.util.ArrayList;

/**
 * A block of text over several lines, with a little markup: "<B>" and "</B>" around bold text,
 * "<UL>" and "</UL>" around underlined text, "|IM|" for the coin icon and a line break for each
 * "\n". Long lines wrap at spaces when wrapping is on. Text taller than the panel scrolls by drag
 * when the panel is scrollable, or sets the panel's height when auto height is on. With a click
 * listener the whole text is a link: it is drawn in the link colour and a tap on it calls the
 * listener.
 */
public class LinksPanel extends Widget {

    /**
     * BOLD and UNDERLINE are bit flags combined in Run.style, so a word can be both bold and
     * underlined.
     */
    private static final int BOLD = 1;
    private static final int UNDERLINE = 2;
    /**
     * Loaded on demand at the current text size by loadIcon().
     */
    private static final String ICON_PATH = "shop/coin.png";

    private String text = "";
    private String title;
    private Paint textPaint;
    private Paint framePaint;
    private Paint pressedPaint;
    private Color textColor = Colors.text;
    private Color linkColor = Colors.ACCENT;
    private int textSize;
    private Align align = Align.LEFT;
    private boolean wrapEnabled;
    private boolean multiline = true;
    private boolean scrollable;
    private boolean autoHeight;
    private boolean selectable = true;
    private boolean compact;
    private boolean showHeader = true;
    private boolean centered;
    private boolean framed;
    private boolean fillWidth;
    private boolean pressed;
    private Visitable clickListener;

    /**
     * Holds Line objects. Each layout replaces the list instead of clearing it.
     */
    private ArrayList lines = new ArrayList();
    private int lineHeight;
    private int padding;
    /**
     * Includes the padding on both sides and the header line when a header is shown.
     */
    private int contentHeight;
    /**
     * Pixels scrolled from the top. handleTouch keeps it within 0 to contentHeight - height.
     */
    private int scrollOffset;
    private Image icon;

    public LinksPanel(Widget parent) {
        super(parent);
        textPaint = Platform.instance.createPaint();
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setAlign(Align.LEFT);
        textPaint.setVerticalAlign(Align.CENTER);
        framePaint = Platform.instance.createPaint();
        framePaint.setStyle(PaintStyle.STROKE);
        framePaint.setColor(Colors.border);
        pressedPaint = Platform.instance.createPaint();
        pressedPaint.setStyle(PaintStyle.FILL);
        pressedPaint.setColor(Colors.SELECTION);
        // A panel fills its area unless its owner clears the background (setBackground(null)).
        setBackground(Colors.background);
    }

    public String getText() {
        return text;
    }

    /**
     * Null is taken as an empty text.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Reset because the old offset could lie past the end of the new text.
        scrollOffset = 0;
        layoutLines();
    }

    /**
     * The header drawn in bold above the text while the header is shown.
     */
    public void setTitle(String title) {
        this.title = title;
        // The header adds a line to contentHeight, so the layout is redone.
        layoutLines();
    }

    public int getLineCount() {
        return lines.size();
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
        layoutLines();
    }

    /**
     * Without multiline the line breaks in the text are shown as spaces.
     */
    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
        layoutLines();
    }

    public void setAlign(Align align) {
        // Alignment and colour do not change the line breaks, so no layout is needed; draw()
        // applies them.
        this.align = align;
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public void setLinkColor(Color color) {
        linkColor = color;
    }

    /**
     * A size of 0 goes back to the size the screen metrics give.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        layoutLines();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (!scrollable) {
            // Without this the text could stay scrolled with no drag to bring it back.
            scrollOffset = 0;
        }
    }

    /**
     * With auto height the panel takes the height of its text whatever height it is given.
     */
    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
        layoutLines();
    }

    /**
     * A selectable panel shows a highlight while it is pressed.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Compact panels use a smaller text and closer lines.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
        layoutLines();
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        layoutLines();
    }

    /**
     * Centres every line, and the text as a whole when it is shorter than the panel.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * A framed panel draws a rounded border and keeps its text further from the edges.
     */
    public void setFramed(boolean framed) {
        this.framed = framed;
        layoutLines();
    }

    /**
     * With fill width the text runs to the panel's edges, without the side padding.
     */
    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        layoutLines();
    }

    /**
     * Goes back to the default look: the text and link colours of the current colour scheme, the
     * text size of the screen metrics and left alignment.
     */
    public void applyDefaults() {
        textColor = Colors.text;
        linkColor = Colors.ACCENT;
        // 0 falls back to the size the screen metrics give.
        textSize = 0;
        align = Align.LEFT;
        layoutLines();
    }

    public void setClickListener(Visitable listener) {
        clickListener = listener;
    }

    /**
     * Scrolls back to the top.
     */
    public void reset() {
        scrollOffset = 0;
        // Also clears the press highlight.
        pressed = false;
    }

    @Override
    public void setSize(int width, int height) {
        // Wrapping depends on the width. With auto height, layoutLines then overwrites the height
        // just set.
        super.setSize(width, height);
        layoutLines();
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        layoutLines();
    }

    /**
     * The height asked for along a vertical layout: the height of the text.
     */
    @Override
    public int getExtraWidth() {
        return contentHeight;
    }

    @Override
    public int measureHeight() {
        // Without auto height, the height the panel was given.
        return autoHeight ? contentHeight : height;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (pressed && selectable) {
            // Drawn under the frame and the text.
            canvas.fillRect(left, top, width, height, pressedPaint);
        }
        if (framed) {
            // The corner radius is twice the padding, e.g. 12dp when the padding is 6dp.
            int r = padding * 2;
            // The -1 keeps the right and bottom strokes inside the panel.
            canvas.drawRoundRect(left, top, width - 1, height - 1, r, r, framePaint);
        }
        // With nothing to draw, this returns before the clip is set.
        if (lines.size() == 0 && !hasHeader()) {
            return;
        }

        // Paired with restoreClip() at the end, so no return may come between the two.
        canvas.clipRect(left, top, width, height);
        // y is the top of the next line to draw. Scrolling moves every line up by scrollOffset.
        int y = top + padding - scrollOffset;
        // Text is centred vertically only when it fits. Taller text starts at the top and scrolls.
        if (centered && contentHeight < height) {
            y += (height - contentHeight) / 2;
        }
        if (hasHeader()) {
            textPaint.setTextSize(textSize());
            textPaint.setFontStyle(FontStyle.BOLD);
            textPaint.setColor(textColor);
            textPaint.setAlign(Align.LEFT);
            int x = left + padding;
            if (centered || align == Align.CENTER) {
                textPaint.setAlign(Align.CENTER);
                x = left + width / 2;
            }
            // The paint centres text vertically, so drawing at the line's middle places it inside
            // the line.
            canvas.drawText(title, x, y + lineHeight / 2, textPaint);
            // Body lines place themselves by x, so the paint goes back to left alignment.
            textPaint.setAlign(Align.LEFT);
            y += lineHeight;
        }

        // With a listener all body text takes the link colour. The header keeps textColor.
        Color color = clickListener != null ? linkColor : textColor;
        textPaint.setColor(color);
        textPaint.setTextSize(textSize());
        int available = width - padding * 2;
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            // Lines wholly outside the panel are skipped.
            if (y + lineHeight >= top && y < top + height) {
                int x = left + padding;
                if (centered || align == Align.CENTER) {
                    // Halves the free space; e.g. 200 available and a 120-wide line give an offset
                    // of 40.
                    x += (available - line.width) / 2;
                } else if (align == Align.RIGHT) {
                    x += available - line.width;
                }
                drawLine(canvas, line, x, y, color);
            }
            y += lineHeight;
        }
        canvas.restoreClip();
    }

    private void drawLine(Canvas canvas, Line line, int x, int y, Color color) {
        // Every run, text or icon, is centred on this y.
        int middle = y + lineHeight / 2;
        for (int i = 0; i < line.runs.size(); i++) {
            Run run = (Run) line.runs.get(i);
            if (run.image) {
                Image image = loadIcon();
                if (image != null) {
                    canvas.drawImage(image, x + run.x, middle - image.getHeight() / 2);
                }
                // The icon takes no text style and no underline.
                continue;
            }
            textPaint.setFontStyle((run.style & BOLD) != 0 ? FontStyle.BOLD : FontStyle.NORMAL);
            canvas.drawText(run.text, x + run.x, middle, textPaint);
            if ((run.style & UNDERLINE) != 0) {
                // The stroke is a twelfth of the text size and never under 1 pixel; e.g. a size of
                // 36 gives 3.
                textPaint.setStrokeWidth(Math.max(1, textSize() / 12));
                // Half the text size below the middle, at the bottom of the glyphs.
                int underline = middle + textSize() / 2;
                canvas.drawLine(x + run.x, underline, x + run.x + run.width, underline, textPaint);
            }
        }
        // Reset so that later measuring starts from normal weight.
        textPaint.setFontStyle(FontStyle.NORMAL);
    }

    @Override
    public void onTouch(TouchEvent event) {
        // Consumed only when a tap reached the listener. Presses and drags are left for others.
        if (handleTouch(event)) {
            event.setConsumed(true);
        }
    }

    /**
     * Scrolls on a drag and follows the link on a tap. Returns true when a tap went to the link.
     */
    public boolean handleTouch(TouchEvent event) {
        // A disabled panel neither scrolls nor highlights.
        if (!isEnabled()) {
            return false;
        }
        boolean inside = isTouchInside(event);
        boolean wasPressed = pressed;
        // Pressed only while a finger is down inside a panel that has a listener. Any other event
        // clears it.
        pressed = inside && event.isDown() && clickListener != null;
        if (pressed != wasPressed) {
            // Repaints only when the highlight changes.
            Events.Tracker.invalidateView(this);
        }

        // A drag returns before the tap check, so it never counts as a click.
        if (scrollable && inside && event.isDragging() && contentHeight > height) {
            scrollOffset -= event.getScrollDelta();
            if (scrollOffset > contentHeight - height) {
                scrollOffset = contentHeight - height;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            Events.Tracker.invalidateView(this);
            return false;
        }

        // The tap has to end inside the panel for the listener to run.
        if (clickListener != null && event.isRelease() && event.isTap() && contains(event.getX(), event.getY())) {
            pressed = false;
            clickListener.onClick(null);
            return true;
        }
        return false;
    }

    private boolean hasHeader() {
        // An empty title counts as no header.
        return showHeader && title != null && title.length() > 0;
    }

    private int textSize() {
        if (textSize > 0) {
            return textSize;
        }
        Config config = Platform.instance.getConfig();
        // 18dp normally, 14dp when compact.
        return config.dpToPx(compact ? 14 : 18);
    }

    private Image loadIcon() {
        int size = textSize();
        // Reloaded only when the text size changes, so the icon always matches the line.
        if (icon == null || icon.getHeight() != size) {
            icon = Platform.instance.loadImage(ICON_PATH, size, size);
        }
        return icon;
    }

    /**
     * Breaks the text into lines for the current width. Words are measured in their own style, so
     * a bold word takes its bold width.
     */
    private void layoutLines() {
        Config config = Platform.instance.getConfig();
        int size = textSize();
        // 0 only with fill width on an unframed panel. A framed panel keeps 6dp even with fill
        // width; otherwise 2dp.
        padding = fillWidth && !framed ? 0 : config.dpToPx(framed ? 6 : 2);
        // The line height is 1.15 times the text size when compact, otherwise 1.3; e.g. a size of
        // 20 gives 23 or 26.
        lineHeight = compact ? size * 115 / 100 : size * 13 / 10;
        // Measuring uses the size now in force. draw() sets it again before drawing.
        textPaint.setTextSize(size);
        lines = new ArrayList();

        // This can be 0 or less before the panel has a width, and wrapping is then skipped.
        int available = width - padding * 2;
        Line line = new Line();
        int style = 0;
        // One space goes between words however many spaces stand in the text.
        int spaceWidth = textPaint.measureText(" ");
        boolean pendingSpace = false;
        // Without multiline every line break becomes a space, so the '\n' branch below never runs.
        String source = multiline ? text : text.replace('\n', ' ');
        int i = 0;
        int n = source.length();
        while (i < n) {
            char c = source.charAt(i);
            if (c == '\n') {
                lines.add(line);
                line = new Line();
                // A space before a line break does not carry over to the next line.
                pendingSpace = false;
                i++;
                continue;
            }
            if (c == ' ' || c == '\t') {
                // A space at the start of a line is dropped, and a run of spaces counts as one.
                pendingSpace = line.runs.size() > 0;
                i++;
                continue;
            }
            if (c == '<') {
                int end = source.indexOf('>', i);
                // A '<' with no later '>', or with an unknown tag, falls through and is shown as
                // text.
                if (end > i) {
                    // Upper-cased, so "<b>" works like "<B>".
                    String tag = source.substring(i + 1, end).toUpperCase();
                    int bit = tag.equals("B") || tag.equals("/B") ? BOLD : tag.equals("UL") || tag.equals("/UL") ? UNDERLINE : 0;
                    if (bit != 0) {
                        // A closing tag clears only its own bit, so styles can overlap. An
                        // unmatched closing tag changes nothing.
                        style = tag.startsWith("/") ? style & ~bit : style | bit;
                        i = end + 1;
                        continue;
                    }
                }
            }

            Run run = new Run();
            run.style = style;
            if (source.startsWith("|IM|", i)) {
                run.image = true;
                // The icon is as wide as the text size, matching the square icon loadIcon() gives.
                run.width = size;
                i += 4;
            } else {
                // A word runs to the next space, line break, tag or icon mark.
                int end = i + 1;
                while (end < n) {
                    char d = source.charAt(end);
                    if (d == ' ' || d == '\t' || d == '\n' || d == '<' || source.startsWith("|IM|", end)) {
                        break;
                    }
                    end++;
                }
                run.text = source.substring(i, end);
                // Set before measuring so that a bold word takes its bold width.
                textPaint.setFontStyle((style & BOLD) != 0 ? FontStyle.BOLD : FontStyle.NORMAL);
                run.width = textPaint.measureText(run.text);
                i = end;
            }

            // The space goes only between runs on one line, never before the first run.
            int gap = pendingSpace ? spaceWidth : 0;
            // A run is never wrapped onto a line by itself, so a word wider than the line keeps a
            // line of its own and runs past the edge.
            if (wrapEnabled && available > 0 && line.runs.size() > 0 && line.width + gap + run.width > available) {
                lines.add(line);
                line = new Line();
                // The space that would have come before the run is dropped at the start of the new
                // line.
                gap = 0;
            }
            run.x = line.width + gap;
            line.width = run.x + run.width;
            line.runs.add(run);
            pendingSpace = false;
        }
        // An empty text gives no lines. A trailing line break keeps its empty last line.
        if (line.runs.size() > 0 || lines.size() > 0) {
            lines.add(line);
        }
        textPaint.setFontStyle(FontStyle.NORMAL);

        // E.g. 2px padding, 3 lines of 26 and a header: 4 + 78 + 26 = 108.
        contentHeight = padding * 2 + lines.size() * lineHeight + (hasHeader() ? lineHeight : 0);
        if (autoHeight && height != contentHeight) {
            // Set directly because setSize() would call layoutLines() again.
            height = contentHeight;
        }
    }

    /**
     * One laid-out line: its runs, placed from the line start, and its width.
     */
    private static class Line {
        ArrayList runs = new ArrayList();
        /**
         * Ends at the last run's right edge. Trailing spaces add nothing.
         */
        int width;
    }

    /**
     * A word in one style, or the icon.
     */
    private static class Run {
        String text;
        int style;
        boolean image;
        /**
         * Offset from the line start, including the space before the run.
         */
        int x;
        int width;
    }
}
