package unnamed;

/** Takes the events of an imported model in place of the nodes they would be added to (headless runs). */
public interface NodeEventHandler {

	/** Handles the event for the node of the options, printing to the printer and logging when asked. */
	void handle(NodeEvent event, RefactorOptions options, Printer printer, boolean logging, int index, Object extra);
}
