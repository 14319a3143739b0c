/*
 * Holds one static Config array that callers replace with setState and read with getState.
 */
package unnamed;

public class SharedState
{
	private static Config[] state;

	static
	{
		if (getState() != null)
		{
			setState(new Config[5]);
		}
	}

	public static void setState(Config[] state)
	{
		SharedState.state = state;
	}

	public static Config[] getState()
	{
		return state;
	}
}
