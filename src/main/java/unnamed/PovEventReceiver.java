package unnamed;

/** Takes the events of a point-of-view panel. */
public interface PovEventReceiver {

	void onEvent(PovEvent event);
}
