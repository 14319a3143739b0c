package unnamed;

import java.util.concurrent.CancellationException;

/** Thrown by a pending load that was called off before it gave its value. */
public class LoadCancelledException extends CancellationException {
	public LoadCancelledException(final String message) {
		super(message);
	}
}
