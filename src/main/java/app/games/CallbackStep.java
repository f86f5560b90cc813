package app.games;

import app.widget.Point;

/**
 * Tap step that runs a callback when the animation reaches its first frame.
 *
 */
class CallbackStep extends TutorialOverlay.TapStep {
	final TutorialOverlay outer;
	final TutorialOverlay.OnFinish onFinish;

	CallbackStep(TutorialOverlay outer, int startIndex, int length, Point location, boolean animate, TutorialOverlay.OnFinish onFinish) {
		// Qualified super call, needed because TapStep is an inner class of TutorialOverlay.
		outer.super(startIndex, length, location, animate);
		this.outer = outer;
		this.onFinish = onFinish;
	}

	@Override
	public void onExit() {
		onFinish.run();
	}
}
