/*
 * Base for any object that supplies label text through getText.
 */
package app.game;

public abstract class LabelSource
{
	public abstract String getText();	
}
