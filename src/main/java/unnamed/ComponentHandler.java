package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** A scene dialog reloads its folder when it is shown; a recording dialog stops its recording when it is hidden. */
class ComponentHandler extends ComponentAdapter {

	private final Runnable onShown;
	private final Runnable onHidden;

	ComponentHandler(ScenePanelDialog owner) {
		this.onShown = owner::reloadFolder;
		this.onHidden = () -> { };
	}

	ComponentHandler(RecordingDialog owner) {
		this.onShown = () -> { };
		this.onHidden = owner::resetSession;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		onShown.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		onHidden.run();
	}
}
