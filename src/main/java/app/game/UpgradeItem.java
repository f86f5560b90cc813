/*
 * Settings entry with an empty title whose click opens the upgrade screen over the current screen.
 */
package app.game;

import app.screen.Events;
import app.supporter.UpgradeScreen;

public class UpgradeItem extends BaseSettingItem
{
	@Override
	public String getTitle() 
	{
		return "";
	}
	
	@Override
	public void onClick()
	{
		UpgradeScreen.show(Events.Tracker.getCurrentScreen());
	}
}
