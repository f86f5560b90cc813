package app.ui;

/**
 * Click callback that receives the widget that was clicked.
 */
public interface Visitable {
	void onClick(ClickableWidget widget);
}
