/*
 * Optional widget transformation: isActive tells whether it applies, and apply returns a widget
 * built from the one passed in.
 */
package app.game;

import app.ui.Widget;

public interface Transformer
{
	public boolean isActive();
	public Widget apply(Widget widget);	
}
