package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import geometry.Point2;

/** An image drawn over a canvas, centred on a position, turned by an angle (radians). */
public class ImageLayer {
	private final BufferedImage image;
	private Point2 position = new Point2();
	private double angle;

	public ImageLayer(final BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getBitmap() {
		return image;
	}

	public BufferedImage image() {
		return image;
	}

	public Point2 getPosition() {
		return position;
	}

	public void setPosition(final Point2 position) {
		this.position = position;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(final double angle) {
		this.angle = angle;
	}

	/** Draws the image centred on its position, turned by its angle. */
	public void paint(final Graphics2D g) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(position.x, position.y);
		g2.rotate(angle);
		g2.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
		g2.dispose();
	}
}
