package unnamed;

/** Knows which camera the user works with. */
public final class CameraManager {

	private static final CameraManager INSTANCE = new CameraManager();

	private Camera selectedCamera;

	private CameraManager() {
	}

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	/** The camera the user works with, or null. */
	public synchronized Camera getSelectedCamera() {
		return selectedCamera;
	}

	public Camera getCurrentCamera() {
		return getSelectedCamera();
	}

	public synchronized void setSelectedCamera(Camera camera) {
		this.selectedCamera = camera;
	}
}
