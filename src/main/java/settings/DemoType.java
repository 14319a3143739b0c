package settings;

import patch.OperationType;

/** The operations of the patch session ({@link OperationType}) under the names the render base uses. */
public enum DemoType {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	public OperationType toOperation() {
		return OperationType.valueOf(name());
	}

	static DemoType of(final OperationType type) {
		return type == null ? null : valueOf(type.name());
	}
}
