/*
 * A text button that flips a checked state when released inside its bounds or hit through clickAt,
 * restyles itself for that state, and reports the state to its listener. initPaints and
 * setBaseColor capture the checked background and text colors from the button's paints.
 * setSelected swaps between those colors and fixed unchecked colors, with the text color depending
 * on GameCatalog.loaded. setSize and setHeightOnly reapply the current state after the inherited
 * resize.
 */
package app.ui;

import app.games.GameCatalog;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.TouchEvent;
import ads.core.Colors;

public class ToggleButton extends TextButton implements ToggleItem {
	/**
	 * Background color shown while checked, read from backgroundPaint.
	 */
	private Color checkedImage;
	/**
	 * Checked text color used when GameCatalog.loaded is false.
	 */
	private Color altCheckedImage;
	private boolean checked;
	/**
	 * Checked text color used when GameCatalog.loaded is true.
	 */
	private Color defaultImage = Colors.CHECKED_TEXT;
	private SelectionListener listener2;

	public ToggleButton(Widget parent, String text) {
		super(parent);
		setText(text);
	}

	public ToggleButton(Widget parent, int i18nCode) {
		this(parent, i18nCode, null);
	}

	public ToggleButton(Widget parent, int i18nCode, SelectionListener listener) {
		super(parent, i18nCode);
		listener2 = listener;
	}

	@Override
	public void setBaseColor(Color color) {
		super.setBaseColor(color);
		// setSelected calls super.setBaseColor directly, so this override captures only colors set
		// from outside and the unchecked color never replaces the checked one.
		checkedImage = backgroundPaint.getColor();
	}

	@Override
	protected void initPaints() {
		super.initPaints();

		checkedImage = backgroundPaint.getColor();
		altCheckedImage = textPaint.getColor();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Restores the state's colors after the inherited resize.
		setSelected(checked);
	}

	@Override
	public void setHeightOnly(int height) {
		super.setHeightOnly(height);
		setSelected(checked);
	}

	@Override
	public void onTouch(TouchEvent event) {
		if (!isTouchInside(event))
			return;
		// Only a release toggles, and only if the release point is still inside, so dragging off
		// cancels the toggle.
		if (event.isRelease()) {
			if (contains(event.getNewX(), event.getNewY())) {
				setSelected(!checked);

				if (listener2 != null)
					listener2.onItemChanged(this, checked);
			}
		}
	}

	@Override
	public boolean clickAt(int x, int y) {
		// The same toggle as a touch, driven by coordinates; true means the point hit this button.
		if (contains(x, y)) {
			setSelected(!checked);

			if (listener2 != null)
				listener2.onItemChanged(this, checked);
			return true;
		}
		return false;
	}

	@Override
	public void setListener(SelectionListener listener) {
		listener2 = listener;
	}

	@Override
	public void setSelected(boolean checked) {
		this.checked = checked;

		if (checked) {
			super.setBaseColor(checkedImage);
			// The text is outlined only when the button is shadowed.
			super.setTextAppearance(GameCatalog.loaded ? defaultImage : altCheckedImage, isShadowed() ? Colors.outline : null, FontStyle.NORMAL);
		} else {
			super.setBaseColor(Colors.UNCHECKED_BASE);
			super.setTextAppearance(GameCatalog.loaded ? Colors.UNCHECKED_TEXT : Colors.UNCHECKED_TEXT_ALT, isShadowed() ? Colors.outline : null, FontStyle.NORMAL);
		}

		updateColors();
	}
}
