package unnamed;

import java.util.Map;
import java.util.function.Consumer;

/** The local service that commands come in through: started on a port, it exchanges requests of key-value pairs. */
public interface ExecutionHandler {
	boolean isRunning();

	void start(int port) throws Exception;

	void stop() throws Exception;

	/** Sends a request; the reply goes to the consumer. */
	void submit(Map<String, String> request, Consumer<Map<String, String>> reply);

	/** Sends the current parameters of the program. */
	void refresh(Map<String, String> parameters);
}
