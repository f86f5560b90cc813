/*
 * Lays a button out below an equally weighted spacer in a 300 by 200 layout, then checks its
 * bounds and that only a touch inside it reaches its listener.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import app.codeword.AppStart;
import app.graphics.TouchEvent;
import app.paging.Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextButtonTest {

    @Before
    public void setUpPlatform() {
        AppStart.start();
    }

    @Test
    public void buttonLaidOutInALayoutCallsItsListenerWhenTapped() {
        // A one-element array lets the anonymous listener count clicks, since the local it
        // captures must stay final.
        final int[] clicks = new int[1];
        Layout layout = new Layout(null, true);
        TextButton button = new TextButton(layout, new Visitable() {
            @Override
            public void onClick(ClickableWidget widget) {
                clicks[0]++;
            }
        });
        button.setText("OK");
        Separator spacer = new Separator(layout);
        layout.addChild(spacer, 1, 1);
        layout.addChild(button, 1, 1);
        layout.setSize(300, 200);
        layout.setLocation(0, 0);

        // Two equal weights split the height: the button takes the lower half.
        assertEquals(100, button.getTop());
        assertEquals(300, button.getWidth2());
        assertEquals(100, button.getHeight());

        // y 50 falls in the spacer's upper half, while y 150 falls in the button's band from 100
        // to 200.
        layout.onTouch(new TouchEvent(150, 50));
        assertEquals(0, clicks[0]);
        layout.onTouch(new TouchEvent(150, 150));
        assertEquals(1, clicks[0]);
    }
}
