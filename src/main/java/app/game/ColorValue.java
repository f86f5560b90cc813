/*
 * Holds one color for a color entry; its own text is always empty because the name is kept in a
 * separate label.
 */
package app.game;

import app.graphics.Color;

public class ColorValue extends LabelSource 
{	
	private Color color;
	
	public ColorValue(Color color)
	{
		this.color = color;
	}

	@Override
	public String getText() 
	{
		return "";
	}
	
	public final Color getColor()
	{
		return color;
	}
}
