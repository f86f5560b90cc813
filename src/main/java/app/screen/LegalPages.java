/*
 * Opens a web page screen with either the terms or the privacy policy, loaded online or replaced
 * by a short offline notice, and sets the given screen as its parent.
 */
package app.screen;

import ads.core.Platform;

import app.games.GameCatalog;
import app.links.WebPage;

public abstract class LegalPages {
	
	public static void showLegal(BaseScreen2 parent, boolean terms) {
		final WebPage screen = WebPage.create(Events.Tracker.getDefaultView());
		// The caller's screen replaces the default view as parent.
		screen.setParent(parent);

        if (terms) {
            final String platform;
            // Handlers GOOGLE and AMAZON get their own terms page; any other handler falls to the
            // default branch's page.
            switch (GameCatalog.handler) {
                case GOOGLE:
                    platform = "google";
                    break;
                case AMAZON:
                    platform = "amazon";
                    break;
                default:
                    platform = "apple";
                    break;
            }
            
            if (Platform.instance.isOnline()) {
            	screen.openUrl("Corvan Terms and Conditions", "http://apps.corvan.example/privacy/corvan_terms_and_conditions_" + platform + ".html");
            } else {
            	screen.showText("Corvan Terms and Conditions", "You need to be on the internet to read the Corvan terms and conditions", null);
            }
        } else {
            if (Platform.instance.isOnline()) {
            	screen.openUrl("Corvan Privacy Policy", "http://apps.corvan.example/privacy/corvan_privacy_policy.html");
            } else {
            	screen.showText("Corvan Privacy Policy", "You need to be on the internet to read the Corvan privacy policy", null);
            }
        }
        // Content is chosen before build, which must run before the screen is shown.
        screen.build();
        Events.Tracker.showScreen(screen);
    }
}
