/*
 * Label whose text is the decimal form of a stored int; for example, 42 gives "42".
 */
package app.game;

public class IntLabel extends LabelSource
{
	private int number;
	
	public IntLabel(int number)
	{
		this.number = number;
	}

	@Override
	public String getText() 
	{
		return Integer.toString(number);
	}
}
