package unnamed;

/** The program's {@link FileChooser} under the name the folder pickers use. */
public class DirectoryChooser2 extends FileChooser {

	private static final long serialVersionUID = 1L;
}
