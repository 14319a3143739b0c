package unnamed;

import app.image.LineStyle;

import java.util.Date;

/** The box a round item holds as its content: a {@link Cuboid} made to the item's size, group and style. */
public class BoxItem extends Cuboid {

	public BoxItem(final AppContext ctx, final CacheStats stats) {
		super(ctx, stats);
	}

	/** A box of the sizes centred on the frame, named title, in the group and the style given. */
	public static BoxItem create(final Handle frame, final CacheStats stats, final double width, final double height,
			final double depth, final String title, final String group, final boolean locked, final boolean hidden,
			final boolean filled, final LineStyle lineStyle, final boolean shaded) {
		final BoxItem box = new BoxItem(AppContext.current(), stats);
		box.setBounds(frame, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth);
		box.setCreationDate(new Date());
		box.setTitle(title, false);
		box.setGroup(group, false);
		box.setStyle(null, null, filled, lineStyle, shaded, false);
		box.setProperty("locked", locked, false);
		box.setActive(!hidden);
		box.refresh();
		return box;
	}

	/** Whether the box has a size in each direction. */
	public boolean isValid() {
		return getLengthU(true) > 0 && getLengthV(true) > 0 && getLengthW(true) > 0;
	}

	public float getWidth(final boolean raw) {
		return getLengthU(raw);
	}

	public float getHeight(final boolean raw) {
		return getLengthV(raw);
	}

	public float getSize(final boolean raw) {
		return getLengthW(raw);
	}
}
