/*
 * Label whose text is looked up in the platform's string resources by id on each getText call; the
 * id is also exposed.
 */
package app.game;

import ads.core.Platform;

public class ResourceLabel extends LabelSource
{
	private int resId;
	
	public ResourceLabel(int resId)
	{
		this.resId = resId;
	}

	@Override
	public String getText() 
	{
		return Platform.instance.getString(resId);
	}

	public int getResourceId() 
	{
		return this.resId;
	}
}
