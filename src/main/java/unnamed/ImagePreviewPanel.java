/*
 * Shows an image stretched to fill the whole panel. setImage only stores the image, and each
 * paintComponent call logs a fixed debug message, then draws the stored image scaled to the
 * panel's current size, or nothing while it is null.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePreviewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	private static final String DEBUG_MESSAGE;

	static {
		DEBUG_MESSAGE = decode("", 112);
	}

	/**
	 * Set image to display.
	 * 
	 * @param nampa
	 *            image to display
	 */
	public void setImage(BufferedImage nampa) {
		// No repaint is requested here, so a new image appears only on the next paint.
		this.image = nampa;
	}

	/** {@inheritdoc} */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Log.logger.debug(DEBUG_MESSAGE);
		if (this.image != null) {
			final int showWidth = this.getWidth();
			final int showHeight = this.getHeight();
			final int left = 0;
			final int top = 0;
			final int imageWidth = this.image.getWidth();
			final int imageHeight = this.image.getHeight();
			// The whole image is mapped onto the whole panel, so the aspect ratio is not kept: a
			// 200x100 image in a 300x300 panel is drawn at 300x300.
			g.drawImage(this.image, left, top, showWidth, showHeight, 0, 0,
					imageWidth, imageHeight, null);
		}
	}

	private static String decode(String value, int key) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 79;
				break;
			case 3:
				mask = 53;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 106;
				break;
			default:
				mask = 74;
				break;
			}
			// Each character is XORed with the key combined with a mask that repeats every seven
			// positions, so index 7 reuses the mask of index 0.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
