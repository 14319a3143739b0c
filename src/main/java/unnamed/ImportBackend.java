package unnamed;

import java.util.Map;
import java.util.function.Consumer;

/** The local service a map importer talks to: the {@link Backend} under the names the importer calls it by. */
public interface ImportBackend extends Backend {

	default boolean isRunning() {
		return isStarted();
	}

	/** Makes the service take requests anew once the window is in front: the state of the requests so far is dropped. */
	default void activate() {
		reset();
	}

	default void request(final Map<String, String> request, final Consumer<Map<String, String>> reply) {
		send(request, reply);
	}

	default void update(final Map<String, String> options) {
		sendOptions(options);
	}
}
