/*
 * Checks that AndroidPreferencesFactory stores preferences per name in the activity's storage, so
 * that a new factory over the same activity reads them back. It also checks that deferred and
 * if-changed writes stay unseen by other readers until apply. The first test gets its store
 * through the PreferencesManager singleton, and the second gets it from the factory directly.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.game.Preferences;
import app.game.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPreferencesFactoryTest {

    @Test
    public void preferenceWrittenIsReadBackThroughANewFactory() {
        // Robolectric builds a fully set-up activity that serves as the storage context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager.getInstance().setFactory(new AndroidPreferencesFactory(activity));
        Preferences prefs = PreferencesManager.getInstance().getPreferencesFor("player");
        prefs.putString("name", "Ada");
        prefs.putInt("level", 7);
        // The deferred boolean joins the two direct writes, and apply commits it, so all three are
        // read back below.
        prefs.putBooleanDeferred("sound", false);
        prefs.apply();

        // A fresh factory sees the values, which shows they were stored and not only held in the
        // first Preferences object.
        Preferences again = new AndroidPreferencesFactory(activity).getFor("player");
        assertEquals("Ada", again.getString("name", null));
        assertEquals(7, again.getInt("level", 0));
        assertFalse(again.getBoolean("sound", true));
        // The default store is separate from "player", so "level" falls back to 0 there.
        assertEquals(0, new AndroidPreferencesFactory(activity).getDefault().getInt("level", 0));
    }

    @Test
    public void deferredWritesWaitForApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences prefs = new AndroidPreferencesFactory(activity).getFor("deferred");
        prefs.putLongDeferred("when", 5L);
        prefs.putIntIfChanged("count", 3);
        // This second object over the same name sees only what has been stored.
        Preferences other = new AndroidPreferencesFactory(activity).getFor("deferred");
        assertEquals(0L, other.getLong("when", 0L));
        // a cached read before apply sees the stored value, and the cache forgets it at apply
        assertEquals(0, prefs.getIntCached("count", 0));
        prefs.apply();
        assertEquals(5L, other.getLong("when", 0L));
        assertEquals(3, other.getInt("count", 0));
        // After apply, the cached read returns the committed 3.
        assertEquals(3, prefs.getIntCached("count", 0));
    }
}
