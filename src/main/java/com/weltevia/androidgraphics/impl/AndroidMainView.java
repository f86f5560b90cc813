/*
 * Touch and drawing both go through the game object, so init must run before anything reaches the
 * screen: until then size changes, draws and touches are ignored. A size change gives the frame
 * renderer a new bitmap to draw on. The renderer's redraw calls post an invalidate, and onDraw
 * then lets the game paint into the bitmap and copies it to the screen. The touch fields carry one
 * gesture's state from its down event through moves to its up.
 */
package com.weltevia.androidgraphics.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.android.AndroidCanvas;
import app.graphics.Painter;
import app.graphics.Renderer;
import app.graphics.TouchAction;
import app.graphics.TouchEvent;
import app.graphics.TouchTrail;
import app.screen.ScreenManager;

/**
 * The Android view the game draws into. Frames are drawn onto a bitmap that lives as long as the
 * view's size, so a partial redraw (queueRedraw) keeps the rest of the previous frame. Touches
 * become TouchEvents and typed characters go to the game's key input.
 */
public class AndroidMainView extends View {
    /**
     * True when the activity uses the plain main layout instead of the popup layouts.
     */
    public static boolean simpleLayout;

    private ScreenManager game;
    private FrameRenderer renderer;
    private Bitmap frame;
    /**
     * How far, in pixels, a single finger may drift from its down point and still count as a tap.
     */
    private int touchSlop;
    /**
     * Stays true from a one-finger down until the finger passes touchSlop or a second finger
     * lands; the UP event carries it.
     */
    private boolean tap;
    private int downX;
    private int downY;
    /**
     * Y of the previous single-finger event, sent with each move and up.
     */
    private int lastY;
    /**
     * Last positions of the first two pointers, used as the start points of the next two-finger
     * move.
     */
    private int[] lastX2 = new int[2];
    private int[] lastY2 = new int[2];

    public AndroidMainView(Context context) {
        super(context);
        this.setFocusableInTouchMode(true);
    }

    public AndroidMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusableInTouchMode(true);
    }

    public void init(ScreenManager game, Activity activity) {
        this.game = game;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.renderer = new FrameRenderer();
        // The game draws every frame through this renderer, whose canvas is set only once the view
        // has a size.
        game.attachRenderer(this.renderer);
        this.requestFocus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero size, and a null game means init has not yet made
        // the renderer.
        if (w <= 0 || h <= 0 || this.game == null) {
            return;
        }
        // A new bitmap starts blank, so a full redraw is scheduled below.
        this.frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.renderer.setCanvas(new android.graphics.Canvas(this.frame));
        this.game.setSize(w, h);
        this.game.setLocation(0, 0);
        this.game.scheduleRedraw();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (this.game == null || this.frame == null) {
            return;
        }
        // Regions the game does not repaint keep the pixels of the previous frame.
        this.game.draw(this.renderer);
        canvas.drawBitmap(this.frame, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.game == null) {
            return false;
        }
        int x = (int)e.getX();
        int y = (int)e.getY();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            this.tap = true;
            this.downX = x;
            this.downY = y;
            this.lastY = y;
            // On down, the down point and previous y are all the current point.
            this.game.onTouch(new TouchEvent(TouchAction.DOWN, x, y, x, y, y, false));
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            this.tap = false;
            this.rememberPointers(e);
            break;
        case MotionEvent.ACTION_MOVE:
            // With two fingers, the first pointer's move carries the second's as a trail, each
            // starting from the remembered positions, which are then updated.
            if (e.getPointerCount() > 1) {
                int x0 = (int)e.getX(0);
                int y0 = (int)e.getY(0);
                int x1 = (int)e.getX(1);
                int y1 = (int)e.getY(1);
                TouchTrail trail = new TouchTrail(TouchAction.MOVE, this.lastX2[1], this.lastY2[1], x1, y1);
                this.game.onTouch(new TouchEvent(TouchAction.MOVE, this.lastX2[0], this.lastY2[0], x0, y0, trail));
                this.rememberPointers(e);
            } else {
                // Example: with touchSlop 8, moving from downX 100 to 109 is 9 pixels, more than
                // 8, so the touch is no longer a tap.
                if (Math.abs(x - this.downX) > this.touchSlop || Math.abs(y - this.downY) > this.touchSlop) {
                    this.tap = false;
                }
                this.game.onTouch(new TouchEvent(TouchAction.MOVE, x, y, this.downX, this.downY, this.lastY, false));
                this.lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            this.game.onTouch(new TouchEvent(TouchAction.UP, x, y, this.downX, this.downY, this.lastY, this.tap));
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel still ends the gesture, but never as a tap.
            this.game.onTouch(new TouchEvent(TouchAction.UP, x, y, this.downX, this.downY, this.lastY, false));
            break;
        default:
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void rememberPointers(MotionEvent e) {
        for (int i = 0; i < 2 && i < e.getPointerCount(); i++) {
            this.lastX2[i] = (int)e.getX(i);
            this.lastY2[i] = (int)e.getY(i);
        }
    }

    /**
     * Passes a typed character to the game's key input; delete keys arrive as backspace (8).
     */
    public void handleKeyEvent(KeyEvent event) {
        if (this.game == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int ch = event.getUnicodeChar();
        // getUnicodeChar gives 0 for the delete key, so it is mapped to backspace here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            ch = 8;
        }
        // Keys with no character, such as arrows, give 0 and are dropped.
        if (ch != 0) {
            this.game.getKeyInput().onChar((char)ch);
        }
    }

    /**
     * The game's drawing surface: the platform canvas over the view's frame bitmap.
     */
    private class FrameRenderer extends AndroidCanvas implements Renderer {
        FrameRenderer() {
            super(null);
        }

        public void setRootScreen(Painter root) {
        }

        /**
         * postInvalidate may be called from any thread; onDraw then runs on the UI thread.
         */
        public void redraw() {
            AndroidMainView.this.postInvalidate();
        }

        public void queueRedraw() {
            AndroidMainView.this.postInvalidate();
        }
    }
}
