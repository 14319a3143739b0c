package unnamed;

import java.util.EventListener;

/** Hears the events of a frame: of its window, of the input it dispatches, and of the frames it shows. Every callback is optional. */
public interface FrameEventListener extends EventListener {

	// the window and its component
	default void windowOpened(final FrameEvent event) {
	}

	default void windowClosing(final FrameEvent event) {
	}

	default void windowClosed(final FrameEvent event) {
	}

	default void windowIconified(final FrameEvent event) {
	}

	default void windowDeiconified(final FrameEvent event) {
	}

	default void windowActivated(final FrameEvent event) {
	}

	default void windowDeactivated(final FrameEvent event) {
	}

	default void windowGainedFocus(final FrameEvent event) {
	}

	default void windowLostFocus(final FrameEvent event) {
	}

	default void windowStateChanged(final FrameEvent event) {
	}

	default void componentShown(final FrameEvent event) {
	}

	default void componentHidden(final FrameEvent event) {
	}

	default void componentMoved(final FrameEvent event) {
	}

	default void componentResized(final FrameEvent event) {
	}

	// the input dispatched to the frame
	default void dispatchKeyStateChanged(final FrameEvent event) {
	}

	default void dispatchPressed(final FrameEvent event) {
	}

	default void dispatchReleased(final FrameEvent event) {
	}

	default void dispatchClicked(final FrameEvent event) {
	}

	default void dispatchEntered(final FrameEvent event) {
	}

	default void dispatchExited(final FrameEvent event) {
	}

	default void dispatchDragged(final FrameEvent event) {
	}

	default void dispatchMoved(final FrameEvent event) {
	}

	default void dispatchWheel(final FrameEvent event) {
	}

	// the frames shown and their time
	default void onFrameAdded(final FrameEvent event) {
	}

	default void onFrameRemoved(final FrameEvent event) {
	}

	default void onFrameSelected(final FrameEvent event) {
	}

	default void onFrameDeselected(final FrameEvent event) {
	}

	default void onFrameMoved(final FrameEvent event) {
	}

	default void onFrameResized(final FrameEvent event) {
	}

	default void onFrameCollapsed(final FrameEvent event) {
	}

	default void onFrameExpanded(final FrameEvent event) {
	}

	default void onFrameUpdated(final FrameEvent event) {
	}

	default void onFrameRenamed(final FrameEvent event) {
	}

	default void onFrameLoaded(final FrameEvent event) {
	}

	default void onFrameCleared(final FrameEvent event) {
	}

	default void onFrameShown(final FrameEvent event) {
	}

	default void onFrameHidden(final FrameEvent event) {
	}

	default void onFrameLocked(final FrameEvent event) {
	}

	default void onFrameUnlocked(final FrameEvent event) {
	}

	default void onFrameSaved(final FrameEvent event) {
	}

	default void onFramePaused(final FrameEvent event) {
	}

	default void onFrameResumed(final FrameEvent event) {
	}

	default void onFrameStarted(final FrameEvent event) {
	}

	default void onFrameStopped(final FrameEvent event) {
	}

	default void onTimeChanged(final FrameEvent event) {
	}

	default void onTimeReset(final FrameEvent event) {
	}
}
