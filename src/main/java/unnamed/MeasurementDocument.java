package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A document of measures on images: its views (sessions), the main one and the one the user works in. */
public class MeasurementDocument {
	private final List<CaptureSession> sessions = new ArrayList<>();
	private CaptureSession mainSession;
	private CaptureSession activeSession;

	/** Adds a view; the first one is the main view and the active one. */
	public void addSession(final CaptureSession session) {
		sessions.add(session);
		if (mainSession == null) {
			mainSession = session;
		}
		if (activeSession == null) {
			activeSession = session;
		}
	}

	public List<CaptureSession> getSessions() {
		return sessions;
	}

	public CaptureSession getMainSession() {
		return mainSession;
	}

	public CaptureSession getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(final CaptureSession session) {
		this.activeSession = session;
	}
}
