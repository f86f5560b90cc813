/*
 * Pairs a ValueType tag with an untyped value object; the tag tells callers what the object holds,
 * and getText is always empty.
 */
package app.game;

public class TypedValue extends LabelSource 
{	
	private ValueType type;
	private Object value;

	public TypedValue(ValueType type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	@Override
	public String getText() 
	{
		return "";
	}
	
	public final ValueType getType()
	{
		return type;
	}
	
	public final Object getValue()
	{
		return value;
	}
}
