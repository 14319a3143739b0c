package core;

import patch.OperationType;

/** The operations of the patch session ({@link OperationType}) under the names the patch editor uses. */
public enum DemoType {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	public OperationType toOperation() {
		return OperationType.valueOf(name());
	}

	public String getDisplayName() {
		return toOperation().getDisplayName();
	}
}
