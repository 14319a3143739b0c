package unnamed;

import java.util.Map;
import java.util.function.Consumer;

/** The local service that a UI bridge talks to: it is started on a port and exchanges requests of key-value pairs. */
public interface Backend {

	boolean isStarted();

	void start(int port) throws Exception;

	/** Drops the state of the requests so far. */
	void reset();

	/** Sends a request; the reply goes to the consumer. */
	void send(Map<String, String> request, Consumer<Map<String, String>> reply);

	/** Sends the options of the UI. */
	void sendOptions(Map<String, String> options);
}
