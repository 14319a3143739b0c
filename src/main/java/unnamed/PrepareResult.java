package unnamed;

import java.awt.image.BufferedImage;

/** What a preparing step of an image pipeline hands on: how it ended, and the image it readied. */
public class PrepareResult {
	private final StageStatus status;
	private BufferedImage image;

	public PrepareResult(final StageStatus status, final BufferedImage image) {
		this.status = status;
		this.image = image;
	}

	/** A result without an image. */
	public static PrepareResult of(final StageStatus status) {
		return new PrepareResult(status, null);
	}

	public StageStatus getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return status == StageStatus.SUCCESS;
	}

	/** Whether the next step can run: the step succeeded and readied an image. */
	public boolean isReady() {
		return isSuccess() && image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(final BufferedImage image) {
		this.image = image;
	}

	/** This result's image, with the status of the step that took it further. */
	public PrepareResult complete(final StageStatus next) {
		return new PrepareResult(next, image);
	}
}
