/*
 * Turns touches outside a dialog's content view into outside events for the dialog itself. onTouch
 * rebuilds the content bounds from the window offset passed to the constructor and lets touches
 * inside pass unchanged. Any other event is rewritten as a copy and handed to Dialog.onTouchEvent.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int touchSlop;
    private final int offsetLeft;
    private final int offsetTop;

    public OutsideTouchListener(Dialog dialog, Rect windowRect) {
        this.dialog = dialog;
        this.offsetLeft = windowRect.left;
        this.offsetTop = windowRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View decorView = v.findViewById(android.R.id.content);
        // The left and top of windowRect shift the content view's position into the coordinates
        // the event is compared in.
        int decorX = offsetLeft + decorView.getLeft();
        int decorY = offsetTop + decorView.getTop();
        RectF decorRect =
                new RectF(
                        decorX,
                        decorY,
                        decorX + decorView.getWidth(),
                        decorY + decorView.getHeight());

        // Touch top decor view area or any of its child views.
        if (decorRect.contains(event.getX(), event.getY())) {
            // Returning false leaves the event to normal view handling.
            return false;
        }

        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below Android P, this overwrites the ACTION_OUTSIDE set above, so every outside event
        // becomes a press.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Report the event as a press outside the window bounds.
            copy.setAction(MotionEvent.ACTION_DOWN);
            // With a slop of 16, the copy lands at (-17, -17), beyond the slop on both axes.
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
