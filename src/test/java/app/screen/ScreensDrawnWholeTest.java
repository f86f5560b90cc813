/*
 * Checks two things about screens of the started app. Settings must keep its title inside its
 * header bar after being left and opened again. Settings, the download page and the terms web page
 * must paint every pixel of their area. Coverage is measured by filling a bitmap with a marker
 * colour, drawing the screen into it through the platform canvas, and counting the pixels still
 * equal to the marker.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.android.AndroidCanvas;
import app.codeword.AppStart;
import app.graphics.KeyCode;
import app.ui.Widget;
import codeword.CodewordGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensDrawnWholeTest {

    /**
     * Opaque magenta in ARGB; a pixel that still holds exactly this value after drawing was not
     * painted.
     */
    private static final int MARK = 0xFFFF00FF;

    /** Taps the text where the widget draws it, then draws the next frame. */
    private static void tapText(Widget widget, String text) {
        AppStart.tapText(widget, text);
        AppStart.frame();
    }

    private static String text(int id) {
        return Platform.instance.getString(id);
    }

    /** The pixels of the current screen, drawn alone over a marker colour, that it leaves unpainted. */
    private static int uncovered(BaseScreen2 screen) {
        // The bitmap has the screen's own size, so only pixels inside the screen are counted.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth2(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MARK);
        screen.draw(new AndroidCanvas(new android.graphics.Canvas(bitmap)));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel the screen itself painted in exactly this colour would also count as
                // uncovered.
                if (bitmap.getPixel(x, y) == MARK) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void settingsKeepsItsTitleInTheMiddleOfItsBarAfterBack() {
        AppStart.start();
        AppStart.declineTutorial();
        CodewordGameScreen root = AppStart.root();
        BaseScreen2 start = root.getCurrentScreen();
        String title = text(LanguageIds.settings);

        // Tapping the settings title on the start screen opens the settings panel screen.
        tapText(start, title);
        PanelScreen settings = (PanelScreen) root.getCurrentScreen();
        root.onKey(KeyCode.BACK);
        assertSame(start, root.getCurrentScreen());

        tapText(start, title);
        // The second tap brings back the same screen object, so the check is on a screen that was
        // shown, left and shown again.
        assertSame(settings, root.getCurrentScreen());
        // where gives the position at which the text is drawn, or null when it is not drawn; index
        // 1 is the baseline y.
        int[] at = new AppStart.Texts(settings).where(text(LanguageIds.settingsLabel));
        assertNotNull("the header shows the title again", at);
        // Centred in the bar: the baseline sits below the bar's middle, so the letters stay inside.
        assertTrue(at[1] > settings.getBottomBarHeight() / 2);
    }

    @Test
    public void settingsOtherAppsAndWebPageHideTheScreenBehind() {
        AppStart.start();
        AppStart.declineTutorial();
        CodewordGameScreen root = AppStart.root();
        BaseScreen2 start = root.getCurrentScreen();

        tapText(start, text(LanguageIds.settings));
        // Zero uncovered pixels means settings paints its whole area, so the start screen cannot
        // show through.
        assertEquals(0, uncovered(root.getCurrentScreen()));
        root.onKey(KeyCode.BACK);

        // This start-screen text opens the screen that holds the download and terms links.
        tapText(start, "Brightfield");
        BaseScreen2 about = root.getCurrentScreen();
        tapText(about, text(LanguageIds.downloadLabel));
        assertEquals(0, uncovered(root.getCurrentScreen()));
        root.onKey(KeyCode.BACK);
        // BACK from the download page returns to the screen it was opened from.
        assertSame(about, root.getCurrentScreen());

        tapText(about, text(LanguageIds.termsLabel));
        // The terms link opens a web page screen, which must cover its area as well.
        assertTrue(root.getCurrentScreen() instanceof app.links.WebPage);
        assertEquals(0, uncovered(root.getCurrentScreen()));
    }
}
