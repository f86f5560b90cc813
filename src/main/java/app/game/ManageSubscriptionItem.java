/*
 * Settings entry whose title and click behaviour depend on GameCatalog.cacheReady. When it is set,
 * the title is localized and a click opens the supporter screen. Otherwise the title is empty and
 * a click opens the store's subscription page on Android or iOS, and does nothing on other
 * systems.
 */
package app.game;

import app.games.GameCatalog;
import app.games.AppLinks;
import ads.core.LanguageIds;
import ads.core.OsType;
import ads.core.Platform;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.supporter.BecomeSupporterScreen;

public class ManageSubscriptionItem extends BaseSettingItem
{
	@Override
	public String getTitle() 
	{
		if (GameCatalog.cacheReady)
		{
			return Platform.instance.getString(LanguageIds.manageSubscription);
		}
		else
		{
			return "";
		}
	}
	
	@Override
	public double getSizeRatio()
	{
		// Tablets use half size when no screen is current or the screen is in portrait; landscape
		// tablets and phones keep the base 0.65.
		if (Platform.instance.getConfig().isTablet())
		{
			BaseScreen2 screen = Events.Tracker.getCurrentScreen();
			if (screen ==	null)
			{
				return 0.5;
			}
			
			if (screen.isPortrait())
			{
				return 0.5;
			}			
		}
		
		return super.getSizeRatio();
	}

	@Override
	public void onClick()
	{
		if (GameCatalog.cacheReady)
		{
			BecomeSupporterScreen.show(Events.Tracker.getCurrentScreen());
		}
		else
		{
			OsType os = Platform.instance.getOsType();
			if (os == OsType.ANDROID)
				AppLinks.open("https://play.google.com/store/account/subscriptions", "manage_subscription");
			else if (os == OsType.IOS)
				AppLinks.open("http://appstore.com/sampledeveloper", "manage_subscription");
		}
	}
}
