/*
 * Implements LogSink by discarding every message, parameter and throwable.
 */
package unnamed;

public class NoOpLogger implements LogSink {

    @Override
    public void log(String message, Object... params) {
    }

    @Override
    public void log(Throwable throwable, String message, Object... params) {
    }

}
