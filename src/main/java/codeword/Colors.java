/*
 * Shared static colors: dark and default start black, outline starts white, and the rest start
 * null. defaultColor takes darkColor's value once, when the class loads.
 */
package codeword;

import app.graphics.Color;

public abstract class Colors {
	public static Color lightColor;
	public static Color darkColor = ads.core.Colors.black;
	public static Color mutedColor;
	public static Color selectedColor;
	public static Color highlightColor; 
	public static Color defaultColor = darkColor; 
	public static Color outlineColor = ads.core.Colors.white; 
	public static Color pressedColor; 
	public static Color disabledColor; 
	public static Color errorColor; 
}
