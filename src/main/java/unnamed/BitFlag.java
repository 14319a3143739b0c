package unnamed;

/**
 * Interface for bit-flags
 */
interface BitFlag
{
	/**
	 * The ordinal of the flag, e.g. 0 for the first, 1 for the second, ...
	 */
	int ordinal();

	/** The mask of the bit flag */
	default int mask()
	{
		return 1 << ordinal();
	}

	/** Gets whether the flag is set in the given combination of bit flags */
	default boolean hasFlag(int expression)
	{
		return (expression & mask()) == mask();
	}

	/** Sets the flag on the given scan context */
	default void applyTo(ScanContext scanContext)
	{
		scanContext.setFlags(scanContext.getFlags() | mask());
	}
}
