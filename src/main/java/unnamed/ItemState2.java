package unnamed;

public enum ItemState2 {
	UNKNOWN, ENABLED, DISABLED, READ_ONLY, HIDDEN
}
