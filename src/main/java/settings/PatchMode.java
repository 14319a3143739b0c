package settings;

import patch.OperationType;

/** The operations of the patch session ({@link OperationType}) under the names the point renderer uses. */
public enum PatchMode {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	public OperationType toOperation() {
		return OperationType.valueOf(name());
	}

	static PatchMode of(final OperationType type) {
		return type == null ? null : valueOf(type.name());
	}
}
