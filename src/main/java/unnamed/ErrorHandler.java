package unnamed;

/** Takes the errors of a step that goes on without them (loading a file, say). */
public interface ErrorHandler {
	void handle(Exception e);
}
