package unnamed;

/** Something that carries out a command of its own: the owner of a reset action. */
public interface Controller2 {
	void execute();
}
