package unnamed;

/** A dock that shows a {@link ContentHandle} and takes its events. */
public interface Handleable {

	AudioSource getHandleInfo();

	void onEvent(DockEvent event);
}
