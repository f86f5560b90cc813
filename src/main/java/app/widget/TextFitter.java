/*
 * Chooses text sizes that fit a width and splits strings into two lines. fitTextSize starts from
 * maxWidth divided by a per-character width of twice the screen density, capped at maxSize. It
 * then moves the size by one at a time until the text just fits, staying between 4 and maxSize,
 * and it always leaves the paint set to the size it returns. fitTextSizeAll takes the smallest fit
 * over several strings. splitTextInHalf breaks at the space nearest the middle, or at the break
 * position the catalog provider reports.
 */
package app.widget;

import app.games.GameCatalog;

import ads.core.Platform;

import app.graphics.Paint;

public class TextFitter
{
  private int fontSize;
  /**
   * Static, so Platform.instance must exist when this class is first initialised.
   */
  private static double charWidth = Platform.instance.getConfig().density * 2.0F;
  
  public TextFitter(int initialFontSize) {
    fontSize = initialFontSize;
  }
  
  public static int fitTextSize(String text, int maxWidth, int maxSize, Paint paint) {
    // Null or empty text, or a non-positive maxSize, returns maxSize unchanged, even when that is
    // zero or negative.
    if ((text == null) || (text.length() == 0) || (maxSize <= 0)) {
      paint.setTextSize(maxSize);
      return maxSize;
    }
    // A non-positive width, or a maxSize of 4 or less, gives the minimum size 4 without measuring.
    if ((maxWidth <= 0) || (maxSize <= 4)) {
      paint.setTextSize(4);
      return 4;
    }
    int guess = (int)(maxWidth / charWidth);
    guess = Math.min(maxSize, guess);
    // 0 = not moved yet, 1 = growing, -1 = shrinking; stops once the direction would change
    int direction = 0;
    // If a guess of 10 is too wide, it shrinks to 9, 8 and so on, returning the first size that
    // fits. If 10 fits, it grows to 11, and if 11 is too wide it returns 10.
    while (true) {
      paint.setTextSize(guess);
      if (paint.measureText(text) > maxWidth) {
        if (direction == 1) {
          guess--;
          paint.setTextSize(guess);
          return guess;
        }
        if (guess <= 4) {
          paint.setTextSize(4);
          return 4;
        }
        guess--;
        direction = -1;
        continue;
      }
      if (guess >= maxSize) {
        paint.setTextSize(maxSize);
        return maxSize;
      }
      if (direction == -1) {
        paint.setTextSize(guess);
        return guess;
      }
      guess++;
      direction = 1;
    }
  }
  
  public static int fitTextSizeAll(String[] texts, int maxWidth, int maxSize, Paint paint) {
    // An empty array returns Integer.MAX_VALUE, and the paint is left at the size fitted for the
    // last string.
    int result = Integer.MAX_VALUE;
    for (int i = 0; i < texts.length; i++) {
      result = Math.min(fitTextSize(texts[i], maxWidth, maxSize, paint), result);
    }
    return result;
  }
  
  public static String[] splitTextInHalf(String text) {
    int splitPoint = 0;
    boolean usingSpaces = GameCatalog.provider.usesSpaces();
    // Space-separated text with no space cannot be split and yields null.
    if ((usingSpaces) && (text.indexOf(" ") == -1)) {
      return null;
    }
    String[] result = new String[2];
    int halfLength = text.length() / 2;
    if (usingSpaces) {
      // search outwards from the middle for the nearest space
      for (int i = 0; i <= halfLength; i++) {
        // Left of the middle is checked before right. For "ab cd ef", with length 8 and half 4,
        // index 4 is not a space but index 5 is, giving "ab cd" and "ef".
        if (text.charAt(halfLength - i) == ' ') {
          splitPoint = halfLength - i;
          break;
        }
        if (text.charAt(halfLength + i + 1) == ' ') {
          splitPoint = halfLength + i + 1;
          break;
        }
      }
    } else {
      splitPoint = GameCatalog.provider.findBreak(text, halfLength);
      // A provider result of -1 means there is no break point, and null is returned.
      if (splitPoint == -1) {
        return null;
      }
    }
    result[0] = text.substring(0, splitPoint);
    // The separating space is dropped; a provider break keeps every character.
    result[1] = text.substring(splitPoint + (usingSpaces ? 1 : 0));
    return result;
  }
  
  public void setFontSize(int newSize) {
    fontSize = newSize;
  }
}
