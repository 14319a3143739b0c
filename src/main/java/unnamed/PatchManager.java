package unnamed;

import app.opencl.ClContext;
import patch.AppSession;
import patch.OperationType;
import patch.PatchSettings;

/** The patch work of the program: the session of its runs, and whether the machine can run them. */
public final class PatchManager {
	private static final PatchManager INSTANCE = new PatchManager();

	private PatchManager() {
	}

	public static PatchManager getInstance() {
		return INSTANCE;
	}

	public AppSession getSession() {
		return AppSession.getInstance();
	}

	/** Patches are made on an OpenCL device. */
	public boolean isAvailable() {
		return ClContext.getInstance().isAvailable();
	}

	public PatchSettings getSettings(final OperationType type) {
		return getSession().getOperation(type);
	}
}
