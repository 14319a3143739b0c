package unnamed;

import java.awt.image.BufferedImage;

/** What a step of a projection render hands on: how it ended, and the image it renders into. */
public final class ProjectionState {
	private final PublishResult status;
	private final BufferedImage image;

	public ProjectionState(final PublishResult status, final BufferedImage image) {
		this.status = status;
		this.image = image;
	}

	public static ProjectionState of(final PublishResult status) {
		return new ProjectionState(status, null);
	}

	public PublishResult getStatus() {
		return status;
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Whether the next step can run: the step succeeded and there is an image. */
	public boolean isReady() {
		return status == PublishResult.SUCCESS && image != null;
	}

	/** The same image with the status of the step that took it further. */
	public ProjectionState withStatus(final PublishResult next) {
		return new ProjectionState(next, image);
	}
}
