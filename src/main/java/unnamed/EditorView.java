package unnamed;

/** A view held by an editor window that follows the viewer: opened, closed, camera moved or turned, origin moved. */
public interface EditorView {

	void viewerOpened(StateEvent event);

	void viewerClosed(StateEvent event);

	void cameraMoved(StateEvent event);

	void cameraRotated(StateEvent event);

	void viewerRefreshed(StateEvent event);

	void originChanged(StateEvent event);
}
