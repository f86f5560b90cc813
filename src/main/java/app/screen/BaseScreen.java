package app.screen;

import app.paging.Layout;

import app.graphics.Canvas;
import app.graphics.TouchEvent;

/**
 * A user interface view that occupies the screen with either a single panel or a two-
 * column layout, depending on the aspect ratio.
 */
public abstract class BaseScreen extends BaseScreen2 {

    protected Layout leftPanel;
    protected Layout rightPanel;

    /**
     * Set only by buildScreen, so draw and onInput need it called first.
     */
    protected Layout activePanel;

    /**
     * Creates a new BaseScreen.
     */
    public BaseScreen(String name) {
        super(name);
    }

    @Override
    public void draw(Canvas g) {
        super.draw(g);
        activePanel.draw(g);
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        if (activePanel != null) {
            activePanel.setLocation(x, y);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (activePanel != null) {
            // Portrait and square use leftPanel, landscape uses rightPanel. Nothing changes before
            // buildScreen.
            activePanel = height >= width ? leftPanel : rightPanel;
            activePanel.setSize(width, height);
        }
    }

    @Override
    public void onTouch(TouchEvent event) {
        activePanel.onTouch(event);
    }

    protected void layoutPanels() {
        attachLayout(leftPanel, true);
        attachLayout(rightPanel, false);
    }

    public void buildScreen() {
        this.leftPanel = new Layout(this, true);
        this.rightPanel = new Layout(this, true);
        // leftPanel stays active until the first setSize.
        this.activePanel = leftPanel;
    }
}
