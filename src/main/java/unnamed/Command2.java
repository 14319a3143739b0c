package unnamed;

/** A command of a panel that can be run. */
public interface Command2 {

	void execute();
}
