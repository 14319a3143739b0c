package unnamed;

/** Stops a render; carries the status (of the renderer's status type) the render ends with. */
public class RenderException extends RuntimeException {
	private final Enum<?> status;

	public RenderException(final String message, final Enum<?> status) {
		super(message);
		this.status = status;
	}

	public RenderException(final String message, final Enum<?> status, final Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	/** The status, as the status type of the renderer that threw it. */
	@SuppressWarnings("unchecked")
	public <S extends Enum<S>> S getStatus() {
		return (S) status;
	}

	public <S extends Enum<S>> S getCode() {
		return getStatus();
	}
}
