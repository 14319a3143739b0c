package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/** The edit under way with the manipulator of the view: the steps (matrices) made on the element, in order. */
public class Snapshot {

	private static volatile Snapshot current = new Snapshot();

	private final List<Matrix4d> command = new ArrayList<>();

	public static Snapshot current() {
		return current;
	}

	public static void setCurrent(final Snapshot snapshot) {
		current = snapshot;
	}

	/** The steps not yet applied. */
	public List<Matrix4d> getCommand() {
		return command;
	}
}
