package patch;

import unnamed.Messages;

/** What a patch run does to the images: nothing (disabled), a virtual preview, a demo patch or flattening, an augmentation. */
public enum OperationType {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	/** The name shown to the user. */
	public String getDisplayName() {
		return Messages.get("patch.operation." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
