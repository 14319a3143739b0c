/*
 * Holds one mutable object value alongside an independent enabled flag, with no validation or
 * change notification on either field.
 */
package unnamed;

public class ValueHolder
{
	/**
	 * Starts false under both constructors; only setEnabled changes it.
	 */
	private boolean	enabled	= false;
	private Object	value	= null;

	public ValueHolder()
	{
		value = null;
	}

	public ValueHolder(final Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setValue(final Object value)
	{
		this.value = value;
	}
}
