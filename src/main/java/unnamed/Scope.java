package unnamed;

/** How far a change reaches: everywhere, or only the date of last modification. */
public enum Scope {
	globally, datelastmodified
}
