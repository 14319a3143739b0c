package unnamed;

import Config2.Size;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/**
 * A grid of square cells over a part of the plane: points fall into its cells, cells that hold enough points are
 * linked to their filled neighbours, and linked cells form groups (the connected pieces of the points).
 */
public class LayoutGrid {

	private final double originX;
	private final double originY;
	private final int width;
	private final int height;
	private final double cellSize;
	private final boolean diagonal;
	private final GridNode[][] cells;
	private int minCount = 1;
	private final Map<Integer, List<GridNode>> groups = new LinkedHashMap<>();

	/** @param diagonal whether cells that touch at a corner are neighbours too */
	public LayoutGrid(final Tuple2d origin, final int width, final int height, final double cellSize, final boolean diagonal) {
		this(origin.x, origin.y, width, height, cellSize, diagonal);
	}

	public LayoutGrid(final Tuple2f origin, final int width, final int height, final double cellSize, final boolean diagonal) {
		this(origin.x, origin.y, width, height, cellSize, diagonal);
	}

	private LayoutGrid(final double x, final double y, final int width, final int height, final double cellSize,
			final boolean diagonal) {
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
		this.cellSize = cellSize;
		this.diagonal = diagonal;
		this.cells = new GridNode[width][height];
	}

	/**
	 * Puts the points into their cells.
	 *
	 * @param minCount the fewest points that fill a cell
	 * @param filter   the points that count (all for none)
	 * @param clear    whether the cells are emptied first
	 * @param clip     whether points outside the grid are left out (else they go to the nearest border cell)
	 */
	public void addPoints(final List<? extends Tuple2d> points, final int minCount, final Predicate<Tuple2d> filter,
			final boolean clear, final boolean clip) {
		this.minCount = Math.max(minCount, 1);
		if (clear) {
			for (final GridNode[] column : cells) {
				java.util.Arrays.fill(column, null);
			}
		}
		for (int i = 0; i < points.size(); i++) {
			final Tuple2d p = points.get(i);
			if (filter != null && !filter.test(p)) {
				continue;
			}
			int cx = column(p.x), cy = row(p.y);
			if (cx < 0 || cy < 0 || cx >= width || cy >= height) {
				if (clip) {
					continue;
				}
				cx = Math.min(Math.max(cx, 0), width - 1);
				cy = Math.min(Math.max(cy, 0), height - 1);
			}
			if (cells[cx][cy] == null) {
				cells[cx][cy] = new GridNode(cx, cy);
			}
			cells[cx][cy].getPoints().add(i);
		}
	}

	private int column(final double x) {
		return (int) Math.floor((x - originX) / cellSize);
	}

	private int row(final double y) {
		return (int) Math.floor((y - originY) / cellSize);
	}

	private boolean filled(final int x, final int y) {
		return x >= 0 && y >= 0 && x < width && y < height && cells[x][y] != null
				&& cells[x][y].getPoints().size() >= minCount;
	}

	/** Links each filled cell to its filled neighbours. */
	public void buildLinks() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (!filled(x, y)) {
					continue;
				}
				final GridNode n = cells[x][y];
				n.links.clear();
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						if ((dx != 0 || dy != 0) && (diagonal || dx == 0 || dy == 0) && filled(x + dx, y + dy)) {
							n.links.add(cells[x + dx][y + dy]);
						}
					}
				}
			}
		}
	}

	/** Numbers the groups of linked cells from 0, in the order of their first cell by column then row. */
	public void buildGroups() {
		groups.clear();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (filled(x, y)) {
					cells[x][y].group = -1;
				}
			}
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (!filled(x, y) || cells[x][y].group >= 0) {
					continue;
				}
				final int id = groups.size();
				final List<GridNode> members = new ArrayList<>();
				final Deque<GridNode> todo = new ArrayDeque<>(List.of(cells[x][y]));
				cells[x][y].group = id;
				while (!todo.isEmpty()) {
					final GridNode n = todo.pop();
					members.add(n);
					for (final GridNode m : n.links) {
						if (m.group < 0) {
							m.group = id;
							todo.push(m);
						}
					}
				}
				groups.put(id, members);
			}
		}
	}

	/** Links the cells, then groups them. */
	public void build() {
		buildLinks();
		buildGroups();
	}

	/** The column and row of the cell that holds the point (x, y). */
	public Size cellOf(final double x, final double y) {
		return new Size(column(x), row(y));
	}

	/** The groups of the filled cells within dx columns and dy rows of the cell (x, y), each once. */
	public List<Integer> neighbors(final float x, final float y, final int dx, final int dy) {
		final List<Integer> ids = new ArrayList<>();
		for (int cx = (int) x - dx; cx <= (int) x + dx; cx++) {
			for (int cy = (int) y - dy; cy <= (int) y + dy; cy++) {
				if (filled(cx, cy) && cells[cx][cy].group >= 0 && !ids.contains(cells[cx][cy].group)) {
					ids.add(cells[cx][cy].group);
				}
			}
		}
		return ids;
	}

	public Map<Integer, List<GridNode>> getGroups() {
		return groups;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** An image of w by h pixels, a pixel a cell (row 0 at the bottom), each group in a color of its own. */
	public BufferedImage render(final Map<Integer, ? extends List<? extends GridNode>> shown, final int w, final int h,
			final int alpha) {
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (final Map.Entry<Integer, ? extends List<? extends GridNode>> e : shown.entrySet()) {
			final Color c = Color.getHSBColor((e.getKey() * 0.618034f) % 1f, 0.8f, 1f);
			final int rgb = (Math.min(Math.max(alpha, 0), 100) * 255 / 100) << 24 | (c.getRGB() & 0xffffff);
			for (final GridNode n : e.getValue()) {
				if (n.getColumn() < w && n.getRow() < h) {
					image.setRGB(n.getColumn(), h - 1 - n.getRow(), rgb);
				}
			}
		}
		return image;
	}

	/** Writes the image of the groups as a PNG file. */
	public void saveImage(final String path, final int alpha) {
		try {
			ImageIO.write(render(groups, width, height, alpha), "png", new File(path));
		} catch (final IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
