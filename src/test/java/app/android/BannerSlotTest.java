/*
 * Starts the app, shows a panel screen whose attach step adds a banner slot, and checks that once
 * a frame is drawn the activity's banner container sits on the slot and holds a visible banner
 * that fits it. The screen is attached and shown before the frame is drawn, and only then are the
 * bounds read.
 */
package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import app.codeword.CodewordActivity;
import app.links.ScreenWrapper;
import app.screen.Events;
import app.screen.PanelScreen;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import views.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class BannerSlotTest {

    @Test
    public void afterStartTheSlotUnderAScreenHoldsTheLoadedBanner() {
        CodewordActivity activity = AdsTestHost.start();
        // A panel screen puts the banner slot at its bottom (PanelScreen.attach), as the shop's
        // pack list does.
        PanelScreen screen = new PanelScreen("HighScores", Events.Tracker.getCurrentScreen());
        screen.attach();
        Events.Tracker.showScreen(screen);
        AdsTestHost.drawFrame();

        ScreenWrapper slot = ScreenWrapper.of(screen);
        assertTrue(slot.isShown());
        LinearLayout container = (LinearLayout) activity.findViewById(ViewIds.bannerLayout);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Left, top and height must match the slot; width is not compared.
        assertEquals(slot.getLeft(), container.getLeft());
        assertEquals(slot.getTop(), container.getTop());
        assertEquals(slot.getHeight(), container.getHeight());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner needs a positive height no greater than the slot's, so a banner of zero
        // height or one taller than the slot fails.
        assertTrue(banner.getHeight() > 0 && banner.getHeight() <= slot.getHeight());
    }
}
