package patch;

/** The channels a publication can go out on; NONE is no channel. */
public enum FeatureType {
	NONE, LOCAL, NETWORK, WEB;

	/** The name shown to the user. */
	public String getLabel() {
		return unnamed.Messages.get("publish.channel." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
