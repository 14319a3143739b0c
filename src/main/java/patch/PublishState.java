package patch;

import unnamed.Messages;

/** The stages of a publication: designed, compiled (its output made), published (copied to its target). */
public enum PublishState {
	DESIGN, COMPILED, PUBLISHED;

	public String getLabel() {
		return Messages.get("publish.state." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
