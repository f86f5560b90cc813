/*
 * Turns touches on a widget into hover feedback and click callbacks. While a touch is active,
 * onTouch marks the widget hovered if the press began inside it, and schedules a redraw only when
 * that state flips. On release it calls the listener and consumes the event. clickAt fires the
 * same callback straight from coordinates.
 */
package app.ui;

import ads.core.Platform;
import app.screen.Events;
import app.graphics.TouchEvent;

public abstract class ClickableWidget extends Widget {

  protected boolean hovered = false;
  protected boolean interactive = true;

  private Visitable listener;
  private int hitSlop;  // max drag distance that still counts as a click while hovered

  public ClickableWidget(Widget parent) {
    this(parent, null);
  }

  public ClickableWidget(Widget parent, Visitable listener) {
    super(parent);
    this.listener = listener;
    hitSlop = Platform.instance.getConfig().dpToPx(50);
  }

  @Override
  public void onTouch(TouchEvent e) {
    // Touches outside the widget, or any touch while it is not interactive, are ignored and leave
    // hovered unchanged.
    if (isTouchInside(e) && interactive) {
      if (listener != null && e.isRelease()) {
        // A release is a click if it lands inside, or if the press began inside (hovered) and the
        // finger moved less than hitSlop; hovered is cleared whether or not it clicked.
        if (contains(e.getX(), e.getY()) || (e.getDistance() < hitSlop && hovered)) {
          listener.onClick(this);
          e.setConsumed(true);
        }
        hovered = false;
      } else {
        // With no listener, a release also lands here and clears hovered, because currentlyOver is
        // false for releases.
        boolean currentlyOver = !e.isRelease() && contains(e.getDownX(), e.getDownY());
        if (currentlyOver != hovered) {
          hovered = currentlyOver;
          Events.Tracker.scheduleRedraw();
        }
      }
    }
  }

  /**
   * Returns true whenever the point is inside, even when no listener is set.
   */
  public boolean clickAt(int x, int y) {
    if (contains(x, y)) {
      if (listener != null) {
        listener.onClick(this);
      }
      return true;
    }
    return false;
  }

  public final void setListener(Visitable listener) {
    this.listener = listener;
  }

  public final void setHovered(boolean hovered) {
    this.hovered = hovered;
  }

  public void setInteractive(boolean f) {
    interactive = f;
  }
}
