package unnamed;

import java.awt.Graphics2D;

/** Draws an overlay over a device's view; a painter says first whether it draws over that device. */
public interface Painter {

	default boolean accept(final AudioDevice device) {
		return isOverlayActive(device);
	}

	default boolean render(final Graphics2D g, final ArrowStyle style, final AudioDevice device) {
		return paintOverlay(g, style, device);
	}

	default boolean isOverlayActive(final AudioDevice device) {
		return false;
	}

	default boolean paintOverlay(final Graphics2D g, final ArrowStyle style, final AudioDevice device) {
		return false;
	}
}
