package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import ads.core.Platform;
import app.codeword.R;
import app.disclosure.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings screen's privacy row (GameSettings.addPrivacySettings and ConsentSettingsItem)
 * through the real platform: its consent provider is the consent SDK's, and it opens the first layer.
 * Needs AndroidPlatform to hand out an app.lifecycle.CmpConsentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformConsentRowTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void privacyRowOpensTheFirstLayer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform singleton is replaced by one built over a plain activity, so anything
        // started from it is recorded on that host.
        Platform.instance = new AndroidPlatform(host);
        assertTrue(Platform.instance.hasConsentManager());
        assertTrue(Platform.instance.getConsentProvider().isPrivacyOptionsRequired());
        Platform.instance.getConsentProvider().showPrivacyOptions();

        // Robolectric records the started intent instead of launching it, so ConsentActivity is
        // built here from that intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), next.getComponent().getClassName());
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, next).setup().get();
        assertEquals("We value your privacy", ((TextView) consent.findViewById(R.id.consent_title)).getText().toString());
    }
}
