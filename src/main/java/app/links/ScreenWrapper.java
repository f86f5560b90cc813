package app.links;

import ads.core.Config;
import ads.core.Platform;
import app.ui.Widget;

/**
 * The banner slot under the screens. There is one slot, shared by every screen: each screen adds
 * it to its layout, and only the screen on top updates it. The slot keeps the room a banner needs
 * while it is shown; the banner itself is placed over it by the ads code.
 */
public class ScreenWrapper extends Widget {

    /**
     * The single slot, created by the first of() call and then kept for every screen.
     */
    private static ScreenWrapper instance;
    private static SlotListener listener;

    private boolean shown;
    /**
     * 0 until update() runs, so a shown slot asks for no room before prepare().
     */
    private int bannerHeight;

    private ScreenWrapper() {
        super(null);
    }

    /**
     * Hears when the slot moves, changes size or is shown or hidden: the ads code, which places
     * the banner over it (on Android, app.android.AndroidAdController).
     */
    public interface SlotListener {
        void onSlotChanged(ScreenWrapper slot);
    }

    public static void setListener(SlotListener slotListener) {
        listener = slotListener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSlotChanged(this);
        }
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        notifyListener();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        notifyListener();
    }

    /**
     * The slot under the given screen or widget: the one shared slot.
     */
    public static ScreenWrapper of(Widget owner) {
        // owner is not used: every caller gets the same slot.
        if (instance == null) {
            instance = new ScreenWrapper();
        }
        return instance;
    }

    /**
     * Called once per screen before the slot is added to its layout.
     */
    public void prepare() {
        update();
    }

    /**
     * Works out the banner height for the current screen: the standard banner is 50 dp high on
     * phones and 90 dp on tablets.
     */
    public void update() {
        Config config = Platform.instance.getConfig();
        // Recomputed on every update(), so a change in the device config (such as rotation) takes
        // effect at the next update.
        bannerHeight = config.dpToPxY(config.isTablet() ? 90 : 50);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * A hidden slot takes no room in the layout.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        if (!shown) {
            // Showing again does not restore the height; the layout has to size the slot again
            // from getExtraWidth().
            setHeight(0);
        }
        // The listener is told on every call, even when shown did not change.
        notifyListener();
    }

    /**
     * Banners are shown under portrait screens; in landscape the promo toggle takes their place.
     */
    public boolean acceptsOrientation(boolean portrait) {
        return portrait;
    }

    /**
     * The height asked for along a vertical layout.
     */
    @Override
    public int getExtraWidth() {
        return shown ? bannerHeight : 0;
    }
}
