package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** How a render or an export ended: its code, and the image, the file and the transform it made. */
public class ExportResult {
	private BufferedImage image;
	private final Path file;
	private final error.ErrorInfo transform;
	private final ResultCode code;

	public ExportResult(final BufferedImage image, final Path file, final error.ErrorInfo transform, final ResultCode code) {
		this.image = image;
		this.file = file;
		this.transform = transform;
		this.code = code;
	}

	public static ExportResult of(final ResultCode code) {
		return new ExportResult(null, null, null, code);
	}

	public boolean isSuccess() {
		return code == ResultCode.SUCCESS;
	}

	/** Whether the result can be built upon: it ended well. */
	public boolean isValid() {
		return isSuccess();
	}

	public ResultCode getCode() {
		return code;
	}

	/** The same result with another code. */
	public ExportResult withCode(final ResultCode next) {
		return new ExportResult(image, file, transform, next);
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Keeps the image shown for the result (the one the user chose). */
	public void setImage(final BufferedImage image) {
		this.image = image;
	}

	public Path getFile() {
		return file;
	}

	public error.ErrorInfo getTransform() {
		return transform;
	}
}
