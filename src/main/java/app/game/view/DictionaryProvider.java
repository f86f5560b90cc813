/*
 * Supplies item views for a dictionary, switches its language, compares two items and gives its
 * name.
 */
package app.game.view;

import app.list.ItemView;
import app.ui.Widget;

public interface DictionaryProvider {

	public abstract ItemView createView(Widget parent, Object arg);

	public abstract void setDictionary(String language);

	public abstract boolean isSame(Object item1, Object item2);

	public abstract String getName();

}
