package settings;

import patch.OperationType;

/** The operations of the patch session ({@link OperationType}) under the names the projection renderer uses. */
public enum Feature {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	public OperationType toOperation() {
		return OperationType.valueOf(name());
	}

	static Feature of(final OperationType type) {
		return type == null ? null : valueOf(type.name());
	}
}
