/*
 * Shows one child widget through a clipped viewport, shifting it up by scrollOffset. Drag touches
 * inside the panel scroll the child and schedule a redraw, and other touches inside go to the
 * child. contentSize is reread from the child's measured height on each layout. setContent must
 * run before any layout, draw or touch call.
 */
package app.ui;

import app.graphics.Canvas;
import app.graphics.TouchEvent;
import app.screen.Events;

public class ScrollPanel extends PanelBase {

	private Widget content;
	protected int scrollOffset;

	protected int contentSize;

	public ScrollPanel(Widget parent)
	{
		super(parent, true);
	}

	public void setScrollOffset(int value)
	{
		// The value is clamped first, so the child is never placed past either end.
		scrollOffset = value;

		clampScroll();

		content.setLocation(left, top - scrollOffset);
	}

	public final void setContent(Widget content)
	{
		this.content = content;
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.beginDraw(canvas);

		canvas.clipRect(left, top, width, height);
		content.draw(canvas);
		canvas.restoreClip();

		super.endDraw(canvas);
	}

	@Override
	public void setLocation(int x, int y)
	{
		super.setLocation(x, y);

		content.setLocation(x, y - scrollOffset);

		// Measured after placing the child, so the height matches its current layout.
		contentSize = content.measureHeight();
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		content.setSize(width, height);

		contentSize = content.measureHeight();
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		super.onTouch(event);

		if (contains(event.getX(), event.getY())) {

			if (event.isDragging()) {
				// The offset goes down by the delta, so a positive drag moves the content down.
				scrollBy(event.getScrollDelta());
				Events.Tracker.scheduleRedraw();

			} else {
				content.onTouch(event);
			}
		}
	}

	@Override
	public int getScrollOffset()
	{
		return scrollOffset;
	}

	@Override
	public int getContentSize()
	{
		return contentSize;
	}

	protected void clampScroll()
	{
		// The largest offset shows the bottom of the content: 500 content in a 300 viewport allows
		// up to 200. The zero check runs second, so content shorter than the viewport is pinned to
		// 0.
		if (scrollOffset > contentSize - height) {
			scrollOffset = contentSize - height;
		}

		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}

	public void updateContentSize()
	{
		contentSize = content.measureHeight();
	}

	public void scrollBy(int dy)
	{
		scrollOffset -= dy;
		clampScroll();

		content.setLocation(left, top - scrollOffset);
	}

}
