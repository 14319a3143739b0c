package unnamed;

/** What the file dialogs of a program share: whether files are validated, and where files are handed in. */
public class DialogEnvironment {
	private ValidationMode mode = ValidationMode.DEFAULT;
	private FileRepository repository = new FileRepository();
	private final ProjectRegistry registry = new ProjectRegistry();

	public ValidationMode getMode() {
		return mode;
	}

	public void setMode(final ValidationMode mode) {
		this.mode = mode != null ? mode : ValidationMode.DEFAULT;
	}

	public ValidationMode getValidationMode() {
		return getMode();
	}

	/** Where project files are handed in. */
	public ProjectRegistry getRegistry() {
		return registry;
	}

	public FileRepository getRepository() {
		return repository;
	}

	public void setRepository(final FileRepository repository) {
		this.repository = repository;
	}
}
