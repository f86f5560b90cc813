/*
 * Lays out and draws a text label in one of two ways: with a paint font, or as a row of
 * per-character handwritten images when letterMode is set. setSize does the fitting: it picks a
 * font or letter size from the box, may split the text into two lines, and records textWidth and
 * padding. setLocation then optionally shrinks an auto-sized label around its text and measures
 * the struck-out span. draw uses those stored values with the alignment, so it relies on setSize
 * having run with the current text. setText strips <S>...</S> markers into a span.
 */
package app.ui;

import ads.core.Colors;
import ads.core.Platform;
import keyboard.KeyboardBase;
import java.util.ArrayList;
import app.widget.TextFitter;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;

public class WordLabel extends Widget {
  boolean autoSize;
  private boolean hasBorder;
  private int borderThickness;
  private double borderRatio;
  private int padding;
  private boolean allowTwoLines;  // allow splitting text into two lines
  private int textWidth;          // used for centering
  /**
   * underlineStart of -1 means no span; start and end are character indices into the displayed
   * text, and X1/X2 are pixel offsets from where the text begins.
   */
  private int underlineStart = -1, underlineEnd;
  private int underlineX1, underlineX2;

  private boolean letterMode;
  private int letterWidth;
  private int letterHeight;
  /**
   * Holds one entry per character of the full text. Spaces get null, and repeated characters reuse
   * the image of their first occurrence.
   */
  private ArrayList letterImages = new ArrayList();

  private int resourceId;
  private String text;
  private String[] lines;
  private Paint font;
  private Paint strokePaint;
  private boolean wrapText;
  private boolean outlined;
  private Align alignment = Align.CENTER;
  private int textInset;
  private double heightRatio = 0.80;
  private double widthRatio = 0.96;

  public WordLabel(Widget parent, int resource) {
    super(parent);
    resourceId = resource;
    initialize();
  }

  public WordLabel(Widget parent, String text) {
    this(parent);
    this.text = text;
  }

  public WordLabel(Widget parent) {
    super(parent);
    initialize();
  }

  private void initialize() {
    font = Platform.instance.createPaint();
    font.setVerticalAlign(Align.CENTER);
    setBackground(Colors.labelBackground);
    textInset = Platform.instance.getConfig().dpToPx(5);
  }

  private void initUnderlinePaint() {
    if (strokePaint == null) {
      strokePaint = Platform.instance.createPaint();
      strokePaint.setStyle(PaintStyle.STROKE);
      strokePaint.setStrokeWidth(4);
      strokePaint.setColor(Colors.labelStroke);
    }
  }

  /**
   * Finds the text's left edge from alignment and the stored textWidth. Example: left 10, width
   * 200, textWidth 120 centred gives x = 10 + 40 = 50, then padding moves it clear of the border.
   */
  private void drawText(Canvas canvas, String text, int yOffset, int letterOffset) {
    int x;
    if (alignment == Align.LEFT) {
      x = left + textInset;
    } else if (alignment == Align.RIGHT) {
      x = left + width - textWidth - textInset;
    } else { // center
      x = left + (width - textWidth) / 2;
    }
    x += padding;
    int y = top + height / 2 + yOffset;
    if (letterMode) {
      // Letter images are drawn from the top of their band, not around the vertical centre used
      // for font text.
      int yy = top + yOffset;
      int xx = x;
      for (int i = 0; i < text.length(); i++) {
        // letterOffset maps this line's characters onto the image list, which indexes the whole
        // text.
        if (letterImages.get(i + letterOffset) != null) {
          canvas.drawImage((Image) letterImages.get(i + letterOffset), xx, yy);
        }
        xx += letterWidth;
      }
    } else if (outlined) {
      canvas.drawOutlinedText(text, x, y, font);
    } else {
      canvas.drawText(text, x, y, font);
    }
    if (underlineStart != -1) {
      // The line width scales with the font: size 40 gives 6 pixels, and size 10 gives max(2, 1) =
      // 2.
      int tickness = Math.max(2, (int) (0.15 * font.getTextSize()));
      strokePaint.setStrokeWidth(tickness);
      // The line is drawn through the middle of the text (y), striking the span out, offset by
      // pixel widths that computeUnderline measured with this same font.
      canvas.drawLine(x + underlineX1, y, x + underlineX2, y, strokePaint);
    }
  }

  public void setWidthRatio(double ratio) {
    widthRatio = ratio;
  }

  public void setOutlined(boolean outlined) {
    this.outlined = outlined;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // A non-zero resource id takes precedence over the plain text, matching currentText.
    String text = resourceId != 0 ? Platform.instance.getString(resourceId) : this.text;
    if (text == null) {
      return;
    }
    if (hasBorder) {
      // strokePaint exists here because setBorder creates it when the border is configured.
      strokePaint.setStrokeWidth(4);
      canvas.drawRoundRect(left, top, width, height, borderThickness, borderThickness, strokePaint);
    }
    if (lines == null) {
      drawText(canvas, text, 0, 0);
    } else if (letterMode) {
      drawText(canvas, lines[0], 0, 0);
      // The second row starts half the height down, at image index lines[0].length()+1 of the full
      // text.
      drawText(canvas, lines[1], (int) (0.5 * height), lines[0].length() + 1);
    } else {
      // Regular two-line text centres its lines a quarter height above and below the centre.
      drawText(canvas, lines[0], (int) (-0.25 * height), 0);
      drawText(canvas, lines[1], (int) (0.25 * height), 0);
    }
  }

  @Override
  public void setLocation(int x, int y) {
    super.setLocation(x, y);
    String text = resourceId != 0 ? Platform.instance.getString(resourceId) : this.text;
    if (text == null) {
      return;
    }
    // Example: a width of 200 with measured text plus insets of 120 moves left by 40 and narrows
    // to 120, keeping the text centred in its old slot.
    if (!letterMode && autoSize && width > 0) {
      int w = font.measureText(currentText()) + textInset * 2;
      if (w < width) {
        left += (width - w) / 2;
        width = w;
        super.setSize(width, height);
      }
      if (hasBorder) {
        // Border padding is added afterwards on both sides, so a bordered label can end up wider
        // than the measured text.
        width += padding * 2;
        super.setSize(width, height);
      }
    }
    if (underlineStart != -1) {
      computeUnderline();
    }
  }

  @Override
  public void setSize(int width, int height) {
    // A zero dimension keeps the previous layout instead of fitting text into nothing.
    if (width == 0 || height == 0) {
      return;
    }
    super.setSize(width, height);
    String text = resourceId != 0 ? Platform.instance.getString(resourceId) : this.text;
    if (text == null) {
      return;
    }
    int maxWidth;
    int maxHeight;
    if (hasBorder && height > 0 && width > 0) {
      // Example: 200×100 with borderRatio 0.1 gives thickness 10 and padding 5; with an inset of
      // 5, text fits in 180×80.
      borderThickness = (int) (Math.min(width, height) * borderRatio);
      padding = borderThickness / 2;
      maxWidth = width - 2 * (textInset + padding);
      maxHeight = height - 2 * (textInset + padding);
    } else {
      padding = 0;
      maxWidth = width - 2 * textInset;
      maxHeight = height;
    }
    if (letterMode) {
      int length = text.length();
      if (length <= 0) {
        return;
      }
      // By default each letter fills the full available height, and its width follows from
      // KeyboardBase.widthRatio.
      int fontWidth = (int) (maxHeight / KeyboardBase.widthRatio);
      int fontHeight = maxHeight;
      lines = null;
      textWidth = fontWidth * length;
      if (wrapText && textWidth > maxWidth) {
        // If the row is too wide, letters shrink to share the width; 12 letters in 180 pixels
        // become 15 wide, with the height following the ratio.
        fontWidth = maxWidth / length;
        fontHeight = (int) (fontWidth * KeyboardBase.widthRatio);
        textWidth = fontWidth * length;
        // secondly, try two line mode
        if (allowTwoLines && fontHeight < maxHeight / 2) {
          // Two lines are tried only when the shrunken letters are under half the available
          // height.
          lines = TextFitter.splitTextInHalf(text);
          if (lines != null) {
            // Each line gets just under half the height, and letters shrink again if the longer
            // line still overflows.
            maxHeight = (int) (maxHeight * 0.46);
            fontHeight = maxHeight;
            fontWidth = (int) (maxHeight / KeyboardBase.widthRatio);
            int maxLength = Math.max(lines[0].length(), lines[1].length());
            if (fontWidth * maxLength > maxWidth) {
              fontWidth = maxWidth / maxLength;
              fontHeight = (int) (fontWidth * KeyboardBase.widthRatio);
            }
            textWidth = fontWidth * maxLength;
          }
        }
      }
      // Images are reloaded only when the letter height changes or the cache is empty, which is
      // why setText clears it in letter mode.
      if (fontHeight != letterHeight || letterImages.size() == 0) {
        letterImages.clear();
        letterWidth = fontWidth;
        letterHeight = fontHeight;
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          // indexOf returns the first position of this character, so an earlier match reuses that
          // image instead of loading it again.
          int first = text.indexOf(ch);
          if (ch == ' ') {
            letterImages.add(null);
          } else if (first < i) {
            letterImages.add(letterImages.get(first));
          } else {
            String imgName = "hangman/handwritten/hwk-" + ch + ".png";
            Image img = Platform.instance.loadImage(imgName, letterWidth, letterHeight);
            letterImages.add(img);
          }
        }
      }
      // Auto-size resets the box to the final row width and to one or two letter heights.
      if (autoSize) {
        // reset the height based on how many lines we actually got in the end.
        super.setSize(textWidth, lines == null ? letterHeight : letterHeight * 2);
      }
    } else { // regular modes
      int fontSize;
      if (wrapText) {
        fontSize = TextFitter.fitTextSize(text, (int) (widthRatio * maxWidth),
            (int) (heightRatio * maxHeight), font);
        // use two lines only if that gives a larger font than a single line
        if (allowTwoLines) {
          // A two-line split is measured with each line limited to half the height used for one
          // line.
          lines = TextFitter.splitTextInHalf(text);
          if (lines != null) {
            int newSize = (int) (heightRatio * maxHeight * 0.5);
            int s1 = TextFitter.fitTextSize(lines[0], (int) (widthRatio * maxWidth), newSize, font);
            int s2 = TextFitter.fitTextSize(lines[1], (int) (widthRatio * maxWidth), newSize, font);
            newSize = Math.min(s1, s2);
            // The split is kept only if both halves fit a strictly larger font than the single
            // line; otherwise lines is cleared.
            if (newSize > fontSize) {
              fontSize = newSize;
            } else {
              lines = null;
            }
          }
        }
        font.setTextSize(fontSize);
      } else {
        // Without wrapping, the font size is just a fraction of the height, e.g. 80 × 0.80 = 64,
        // and the width is not checked.
        fontSize = (int) (maxHeight * heightRatio);
        font.setTextSize(fontSize);
      }
      // textWidth is the widest line, which drawText uses for alignment.
      if (lines != null) {
        textWidth = Math.max(font.measureText(lines[0]), font.measureText(lines[1]));
      } else {
        textWidth = font.measureText(text);
      }
      if (autoSize && maxHeight >= 0) {
        text = currentText();
        // Auto-size sets the width to the single-line text plus both insets, even when two lines
        // were chosen.
        this.width = text != null ? (font.measureText(text) + textInset * 2) : 0;
        super.setSize(this.width, height);
      }
    }
  }

  /**
   * Requires underlineStart and underlineEnd to be valid indices into currentText() and the font
   * to be sized. X1 is the width of the text before the span, and X2 adds the span's width.
   */
  public void computeUnderline() {
    String underlined = currentText();
    String text = underlined.substring(0, underlineStart);
    underlineX1 = underlineX2 = font.measureText(text);
    underlineX2 += font.measureText(underlined.substring(underlineStart, underlineEnd));
  }

  public String currentText() {
    return resourceId != 0 ? Platform.instance.getString(resourceId) : text;
  }

  public int getResourceId() {
    return resourceId;
  }

  public int getTextHeight() {
    return font.getTextSize();
  }

  public void setAllowTwoLines(boolean f) {
    allowTwoLines = f;
  }

  public void setBorder(boolean isOn, double ratio) {
    hasBorder = isOn;
    borderRatio = ratio;
    initUnderlinePaint();
  }

  public void setWrapText(boolean wrapText) {
    this.wrapText = wrapText;
  }

  public void setText(String s) {
    if (s != null) {
      // Example: "ab<S>cd</S>ef" has the tag at 2 and the closing tag at 7, giving span 2..4 and
      // text "abcdef", so "cd" is struck out.
      int underlineTag = s.indexOf("<S>");
      if (underlineTag != -1) {
        int underlineEndTag = s.indexOf("</S>");
        // An unmatched or reversed closing tag drops the span and keeps the markers as literal
        // text.
        if (underlineEndTag != -1 && underlineEndTag > underlineTag) {
          underlineStart = underlineTag;
          underlineEnd = underlineEndTag - 3; // account for starting <S> that is not going to be there
          s = s.substring(0, underlineTag) + s.substring(underlineTag + 3, underlineEndTag) + s.substring(underlineEndTag + 4);
          initUnderlinePaint();
        } else {
          underlineStart = -1;
        }
      } else {
        underlineStart = -1;
      }
    }
    this.text = s;
    // Clearing resourceId makes the new text win over any resource string in draw and layout.
    resourceId = 0;
    if (letterMode) {
      letterImages.clear();
    }
    // Re-runs fitting at the current size so that font, lines and textWidth match the new text.
    setSize(width, height);
  }

  public void setResourceId(int resourceId) {
    // Resource strings are not scanned for <S> markers, so any earlier span is dropped.
    underlineStart = -1;
    this.resourceId = resourceId;
  }

  public void setInset(int i) {
    textInset = i;
  }

  public void setBold() {
    font.setFontStyle(FontStyle.BOLD);
  }

  public void setAlignment(Align alignment) {
    this.alignment = alignment;
  }

  public void setFontColor(Color fontColor) {
    font.setColor(fontColor);
  }

  public final void setAutoSize(boolean autoSize) {
    this.autoSize = autoSize;
  }

  public void setHeightRatio(double ratio) {
    heightRatio = ratio;
  }

  public void setFontSize(int fontSize) {
    // Overrides the fitted size and recomputes textWidth and the span offsets so that drawing
    // stays aligned with the new size.
    font.setTextSize(fontSize);
    String text = resourceId != 0 ? Platform.instance.getString(resourceId) : this.text;
    if (lines != null) {
      textWidth = Math.max(font.measureText(lines[0]), font.measureText(lines[1]));
    } else {
      textWidth = font.measureText(text);
    }
    if (underlineStart != -1) {
      computeUnderline();
    }
  }

  public void setTypeface(FontStyle typeface) {
    font.setFontStyle(typeface);
  }
}
