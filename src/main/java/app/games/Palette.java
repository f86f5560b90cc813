package app.games;

import app.graphics.Color;
import app.graphics.FontStyle;

/**
 * Text colours and font style of the current colour scheme; GameCatalog.applyColorScheme builds a
 * new one for each scheme and GameCatalog.getTheme returns it.
 */
public class Palette {
	/** Colour of text and lines on the game background. */
	public Color textColor;
	/** Outline colour for text drawn over a bitmap background; null when there is none. */
	public Color accentColor;
	/**
	 * It starts as NORMAL, so a scheme that sets no style draws plain text.
	 */
	public FontStyle fontStyle = FontStyle.NORMAL;
	/** Name of the font text is drawn in; null for the default font. */
	public String font;
}
