package unnamed;

/** What the file dialogs of a program share: whether files are validated, and where they are handed in. */
public class DialogEnvironment {
	private ValidationMode mode = ValidationMode.DEFAULT;
	private FileRepository repository = new FileRepository();

	public ValidationMode getMode() {
		return mode;
	}

	public void setMode(final ValidationMode mode) {
		this.mode = mode != null ? mode : ValidationMode.DEFAULT;
	}

	public FileRepository getRepository() {
		return repository;
	}

	public void setRepository(final FileRepository repository) {
		this.repository = repository;
	}
}
