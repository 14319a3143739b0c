package unnamed;

public class SharedState
{
	private static UnlockBitStreamMemberInstruction[] state;

	static
	{
		if (getState() != null)
		{
			setState(new UnlockBitStreamMemberInstruction[5]);
		}
	}

	public static void setState(UnlockBitStreamMemberInstruction[] state)
	{
		SharedState.state = state;
	}

	public static UnlockBitStreamMemberInstruction[] getState()
	{
		return state;
	}
}
