/*
 * Cuts a source image into a grid of square JPEG tiles plus a downscaled preview, then records the
 * layout on an ImageFile context or saves it through FileScanner. process reads pixels from
 * sourceFile through readRegion, either as two half-width regions via readHalves or whole via
 * readWholeImage; processImage starts from an in-memory sourceImage instead. Both resize the image
 * to a 2:1 size holding a whole number of tiles, call writeTile once per grid cell, then write the
 * preview and the metadata. Progress flows through updateProgress into a Holder and the FileEntry.
 * A static test-mode flag changes the tile loop, the progress arithmetic and whether
 * FileScanner.save runs.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import imaging.ImageMode;

import geometry.Matrix;
import geometry.Vector3;
import geometry.Vector33;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler {
	/**
	 * Tiling parameters shared by all instances and set only in the static initializer;
	 * tileOverlap is the number of extra pixels writeTile crops on each side of a tile.
	 */
	private static int tileOverlap;
	/**
	 * Passed to resizeFiltered as the last argument when the preview is written.
	 */
	private static int tileBlend;
	/**
	 * tileWidth minus twice the overlap is the step between tiles, so with overlap 0 every tile is
	 * 1024 pixels square.
	 */
	private static int tileWidth;
	/**
	 * Multiplied by the column count to give the preview width before minSize clamps it.
	 */
	private static int tileMinWidth;
	/**
	 * Number of tile columns, which processing sets to twice the row count; it is -1 until then
	 * and is passed to writeTile as columns.
	 */
	public int rowCount;
	/**
	 * When false the tile loop is skipped, and only the preview and metadata are written.
	 */
	public boolean blendEdges;
	public boolean writeThumbnail;
	public int thumbnailSize;
	private String fileSuffix;
	/**
	 * Entry that updateProgress mirrors the integer percentage and status into; the thumbnail path
	 * also reads its format extension.
	 */
	@Nullable
	private FileEntry progress;
	/**
	 * Changed only by incrementCount.
	 */
	private int count;
	/**
	 * Base for the fromBase progress updates during the tile loop; readRegion also stores the
	 * holder's progress here.
	 */
	float percent;
	/**
	 * When set, it receives the sizes, matrix and tiling settings; when null, FileScanner.save
	 * writes the layout instead.
	 */
	ImageFile context;
	/**
	 * Read only by processImage.
	 */
	private BufferedImage sourceImage;
	@NonNull
	private Path outputDir;
	@NonNull
	private File sourceFile;
	/**
	 * Passed through to FileScanner.save.
	 */
	private int index;
	@NonNull
	private String name;
	public EntryValue options;
	private String tag;
	public String title;
	public String comment;
	public int orientation;
	public String caption;
	public Date date;
	private int offset;
	private int step;
	private int maxValue;
	/**
	 * Width at or above which process reads the file as two half-width regions instead of in one
	 * read.
	 */
	public int largeImageThreshold;
	/**
	 * Stored in the settings and passed to FileScanner.save unchanged; the default is -1.25.
	 */
	private double curve;
	/**
	 * position and the three axes feed MatrixUtil.fromAxes. The defaults are the origin and unit
	 * axes, which two constructors replace with values from the context.
	 */
	private Vector33 position;
	private Vector3 axisX;
	private Vector3 axisY;
	private Vector3 axisZ;
	/**
	 * Lower bound for the preview width; an image no wider than this also keeps its own width as
	 * the preview width.
	 */
	public int minSize;
	/**
	 * Receives info and error messages; it defaults to CopyMode.DEFAULT_LISTENER, and only the
	 * ImageFile-and-reporter constructor replaces it.
	 */
	@NonNull
	private ProgressListener2 reporter;
	/**
	 * Read through isTestMode and isLive.
	 */
	private static boolean testMode;
	/**
	 * Table of message and key texts that every method indexes, filled by the static initializer.
	 */
	private static final String[] strings;

	static {
		// decodes the string table from two length-prefixed encoded blocks
		final String[] decoded = new String[55];
		int next = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\u0012';
		// Test mode starts switched off each time the class initialises.
		ImageTiler.setTestMode(false);
		int key = 13;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			// Each chunk is chunkLength chars starting at pos; the char just after it holds the
			// next chunk's length.
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 127;
						break;
				}
				// Each char is xored with key combined with a mask that cycles every seven
				// positions.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[next++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// The end of the first block switches to the second, with its own key and starting
			// length; the end of the second block stops the loop.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0013';
			key = 102;
			secondPart = true;
			pos = -1;
		}
		strings = decoded;
		// With overlap 0, the tile step equals tileWidth.
		ImageTiler.tileOverlap = 0;
		ImageTiler.tileBlend = 0;
		ImageTiler.tileWidth = 1024;
		ImageTiler.tileMinWidth = 128;
	}

	public boolean process(@NonNull final Holder holder) {
		final boolean isLive = isLive();
		final StepPlan plan = holder.getPlan();
		StepPlan plan2 = null;
		// A sub-plan over the seven createProgressRanges stages is built only when the holder's
		// plan has a node. It starts at that step's active node, or at the node itself when none
		// is active.
		if(plan != null) {
			final StepNode node = plan.getNode();
			if(node != null) {
				StepNode startNode = node.getStep().getActiveNode();
				if(startNode == null) {
					startNode = node;
				}
				plan2 = new StepPlan(startNode, ImageTiler.createProgressRanges());
			}
		}
		final BufferedImage bufferedImage = null;
		// remaining is the percentage left from the holder's starting value, and the stage updates
		// add fixed fractions of it; a start of 20 gives remaining 80, so the 0.01, 0.05 and 0.1
		// steps add 0.8, 4 and 8.
		final float startPercent = ((holder != null) ? holder.getProgress() : 0);
		float remaining = 100.0f - startPercent;
		this.updateProgress(holder, false, 0.0f, remaining * 0.01f, ImageTiler.strings[2]);
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[18]));
		}
		// The dimensions are read from sourceFile and stored on the context before the null check.
		final Dimension imageDimension = this.getImageDimension();
		if(this.context != null) {
			this.context.getSettings().setSize(imageDimension);
		}
		if(imageDimension == null) {
			this.reporter.error(ImageTiler.strings[39] + this.sourceFile);
			this.updateProgress(holder, false, 0.0f, -1.0f, ImageTiler.strings[39] + this.sourceFile);
			return false;
		}
		BufferedImage image;
		// A width of at least largeImageThreshold (35000 by default) takes readHalves; for example
		// 36000 is read in two regions, while 34999 is read whole.
		if(imageDimension.width >= this.largeImageThreshold) {
			image = this.readHalves(holder, 0.14f, imageDimension, bufferedImage);
		} else {
			image = this.readWholeImage(holder, 0.14f, bufferedImage);
		}
		// Both readers report their own error, so a null image simply ends processing.
		if(image == null) {
			return false;
		}
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[26]));
		}
		// Tiles and the preview go in a subfolder of the per-name output folder.
		final Path outputDir = this.getOutputDir();
		FileUtil.createDirectories(outputDir);
		final Path tileDir = outputDir.resolve(ImageTiler.strings[31]);
		FileUtil.createDirectories(tileDir);
		int width = imageDimension.width;
		int height = imageDimension.height;
		final Dimension dimension = new Dimension(imageDimension);
		BufferedImage thumbnail = null;
		// The thumbnail is thumbnailSize by half of it (4096 by 2048 by default) and is dropped as
		// soon as it is saved.
		if(this.writeThumbnail) {
			Log2.LOG.debug(ImageTiler.strings[25]);
			thumbnail = ImageUtil.resize(image, this.thumbnailSize, this.thumbnailSize / 2);
			Log2.LOG.debug(ImageTiler.strings[19]);
			final boolean thumbnailSaved = ImageUtil.saveToPath(thumbnail, tileDir.resolve(this.name + this.fileSuffix + this.progress.getFormat().getExtension()), ImageFormat.JPG);
			Log2.LOG.debug(ImageTiler.strings[22] + thumbnailSaved);
			thumbnail = null;
		}
		this.updateProgress(holder, false, 0.0f, remaining * 0.05f, ImageTiler.strings[4]);
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[15]));
		}
		// The height fixes the grid: rows is height / 1024 with overlap 0, columns is 2 * rows,
		// and the target size is columns * 1024 by half that. For example, 9000x4500 gives 4 rows,
		// 8 columns and a target of 8192x4096, while 16384x8192 keeps its size.
		final int rows = height / (ImageTiler.tileWidth - 2 * ImageTiler.tileOverlap);
		this.rowCount = 2 * rows;
		final int scaledWidth = (ImageTiler.tileWidth - 2 * ImageTiler.tileOverlap) * this.rowCount;
		final int scaledHeight = scaledWidth / 2;
		// Only a width mismatch triggers the resize. From here on, dimension holds the resized
		// size while imageDimension keeps the original.
		if(scaledWidth != width) {
			this.reporter.info(ImageTiler.strings[23]);
			image = ImageUtil.resize(image, scaledWidth, scaledHeight);
			Log2.LOG.debug(ImageTiler.strings[52]);
			BusyIndicator.setBusy(true);
			// A garbage collection is requested once the large resized image has replaced the
			// original.
			final Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.LOG.debug(ImageTiler.strings[7]);
			BusyIndicator.setBusy(true);
			dimension.setSize(width = scaledWidth, height = scaledHeight);
		}
		this.updateProgress(holder, false, 0.0f, remaining * 0.1f, ImageTiler.strings[3]);
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[12]));
		}
		// Wrap-around strips, each a column tileOverlap wide taken from one side of the image, are
		// copied so that writeTile can pad border tiles with pixels from the opposite side; with
		// overlap 0 both stay null.
		if(this.blendEdges) {
			final BufferedImage leftStrip = (ImageTiler.tileOverlap != 0) ? ImageUtil.crop(image, 0, 0, ImageTiler.tileOverlap, height) : null;
			final BufferedImage rightStrip = (ImageTiler.tileOverlap != 0) ? ImageUtil.crop(image, width - 1 - ImageTiler.tileOverlap, 0, ImageTiler.tileOverlap, height) : null;
			BufferedImage leftEdge = null;
			BufferedImage rightEdge = null;
			if(leftStrip != null) {
				leftEdge = ImageUtil.copy(leftStrip);
			}
			if(rightStrip != null) {
				rightEdge = ImageUtil.copy(rightStrip);
			}
			Log2.LOG.debug(ImageTiler.strings[30]);
			// The progress base for the tile loop is re-read from the holder here, and remaining
			// is recomputed from it.
			final int current = ((holder != null) ? holder.getProgress() : 0);
			this.percent = current;
			remaining = 100 - current;
			// One call per grid cell: 8 columns by 4 rows gives 32 calls.
			final int tileCount = this.rowCount * rows;
			ProgressStep progressStep = null;
			if(plan2 != null) {
				final StepNode node = plan2.getNode();
				progressStep = node.getStep();
				// The stage's total is the tile count, so each advance below moves it by one tile.
				node.getStep().setTotal(tileCount);
			}
			// in test mode the first tile is written before the count is checked
			for(int i = 0; (i == 0 && !isLive) || i < tileCount; ++i) {
				this.writeTile(image, ImageTiler.tileOverlap, this.rowCount, rows, i, tileDir, this.tag, ImageTiler.strings[45], this.getName(), leftEdge, rightEdge);
				// Progress is set absolutely from the loop base. i*100/tileCount is integer
				// division and is then scaled by 0.69, so tile 16 of 32 gives 50*0.69 = 34.5 above
				// the base, or 69 in test mode, where updateProgress adds the delta twice.
				this.updateProgress(holder, true, this.percent, i * 100 / tileCount * 0.69f, ImageTiler.strings[9] + i + "");
				if(progressStep != null) {
					progressStep.advance(new ShaderKey(String.format(ImageTiler.strings[40], i + 1, tileCount)));
				}
			}
		}
		this.updateProgress(holder, false, 0.0f, remaining * 0.1f, ImageTiler.strings[37]);
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[16]));
		}
		// The preview is 128 pixels per column, replaced by the source width when that is at most
		// minSize, then raised to minSize. With 8 columns and minSize 5000, 1024 becomes 5000 and
		// the height 2500; a 3000-wide source also ends at 5000.
		int previewWidth = ImageTiler.tileMinWidth * this.rowCount;
		if(imageDimension.width <= this.minSize) {
			previewWidth = imageDimension.width;
		}
		if(previewWidth < this.minSize) {
			previewWidth = this.minSize;
		}
		final int previewHeight = previewWidth / 2;
		BusyIndicator.setBusy(true);
		this.reporter.info(ImageTiler.strings[14]);
		final BufferedImage preview = ImageUtil.resize(image, previewWidth, previewHeight);
		this.reporter.info(ImageTiler.strings[32]);
		BusyIndicator.setBusy(true);
		final Runtime runtime2 = Runtime.getRuntime();
		runtime2.freeMemory();
		runtime2.gc();
		Log2.LOG.debug(ImageTiler.strings[0]);
		BusyIndicator.setBusy(true);
		// The preview passes through resizeFiltered at the same size, with tileBlend as the extra
		// argument.
		final BufferedImage filteredPreview = ImageUtil.resizeFiltered(preview, previewWidth, previewHeight, ImageTiler.tileBlend);
		// The file name comes from ImageSettings for the PREVIEW slot and is resolved against the
		// source file inside the tile folder; the save format follows the file's extension.
		final File previewFile = tileDir.resolve(ErrorMessage.forFile(this.sourceFile).resolve(ImageSettings.fileNameFor(ImageSlot.PREVIEW, this.name, true), true)).toFile();
		final boolean saved = ImageUtil.saveToFile(filteredPreview, previewFile, ImageFormat.fromFile(previewFile));
		this.reporter.info(ImageTiler.strings[6] + saved);
		final String status = "";
		final int flags = 0;
		// The placement matrix combines the three axes with the position, so the defaults give
		// unit axes at the origin.
		final Matrix matrix = MatrixUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.position);
		// The context receives the original and tiled sizes, the grid, overlap, curve and
		// placement, and is marked tiled and not dirty.
		if(this.context != null) {
			this.context.setMatrix(matrix);
			final ImageSettings settings = this.context.getSettings();
			settings.setOriginalSize(imageDimension);
			settings.setSize(dimension);
			settings.setName(this.name);
			settings.setRowCount(this.rowCount);
			settings.setOverlap(ImageTiler.tileOverlap);
			settings.setCurve(this.curve);
			settings.setFlags(flags);
			this.context.setTiled(true);
			settings.setType(ImageTiler.strings[10]);
			this.context.setOffset(this.offset);
			this.context.setStep(this.step);
			this.context.setMaxValue(this.maxValue);
			this.context.setComment(this.comment);
			this.context.setOpener(new FileOpener(this.title, Path.class));
			this.context.setDate(this.date);
			this.context.setBaseName(this.getBaseName());
			this.context.getProperties().putValue(ImageTiler.strings[28], (Object) ImageTiler.strings[13]);
			this.context.setDirty(false);
		}
		// The layout file is saved when there is no context, and in test mode even when there is
		// one; the matrix is converted before the save.
		if(this.context == null || !isLive) {
			final Matrix exportMatrix = VectorFactory.convert(matrix);
			FileScanner.save(this.index, ScanQuality.UHD, outputDir.resolve(ImageFile.FILE_NAMES.fileName(this.getName(), false)), this.getName(), exportMatrix, imageDimension, dimension, this.rowCount, ImageTiler.tileOverlap, this.curve, flags, true, status, ImageTiler.strings[50], this.offset, this.step, this.maxValue, this.comment, this.title, this.orientation, this.caption, this.date, null, this.options, this.getBaseName(), ImageMode.UNDEFINED, null);
		}
		// The final update targets percent + 100 (percent + 200 in test mode) and is stored only
		// if its integer differs from the current value.
		this.updateProgress(holder, true, this.percent, 100.0f, ImageTiler.strings[29]);
		if(plan2 != null) {
			plan2.post(new ShaderKey(ImageTiler.strings[1]));
		}
		return true;
	}

	/**
	 * Seven contiguous start/end percentage ranges running from 0 to 100; the fifth (30 to 70)
	 * carries an extra argument of 50. process builds its sub-plan from them.
	 */
	public static StepNode[] createProgressRanges() {
		return new StepNode[] { new StepNode(0.0f, 1.0f), new StepNode(1.0f, 14.0f), new StepNode(14.0f, 20.0f), new StepNode(20.0f, 30.0f), new StepNode(30.0f, 70.0f, 50), new StepNode(70.0f, 85.0f), new StepNode(85.0f, 100.0f) };
	}

	/**
	 * Reads the left and right halves of sourceFile as two source regions and draws them into one
	 * new TYPE_INT_RGB image using the SRC composite. Neither read has to hold the full width. The
	 * method returns null if either read yields nothing or anything throws.
	 */
	@Deprecated
	public BufferedImage readHalves(final Holder holder, final float weight, final Dimension dimension, BufferedImage image) {
		try {
			final int width = dimension.width;
			final int height = dimension.height;
			// halfWidth rounds down, and the second region takes width - halfWidth, so an odd
			// width such as 40001 splits into 20000 and 20001 columns with none lost.
			final int halfWidth = (int)(0.5 * width);
			BufferedImage region = null;
			BufferedImage region2 = null;
			image = null;
			final Rectangle rectangle = new Rectangle(0, 0, halfWidth, height);
			Log2.LOG.info(ImageTiler.strings[47]);
			region = this.readRegion(holder, weight, rectangle, false);
			if(region == null) {
				this.reporter.error(ImageTiler.strings[49]);
				return null;
			}
			BusyIndicator.setBusy(true);
			final Rectangle rectangle2 = new Rectangle(halfWidth, 0, width - halfWidth, height);
			Log2.LOG.debug(ImageTiler.strings[34]);
			region2 = this.readRegion(holder, weight, rectangle2, false);
			if(region2 == null) {
				this.reporter.error(ImageTiler.strings[48]);
				return null;
			}
			BusyIndicator.setBusy(true);
			Log2.LOG.debug(ImageTiler.strings[54]);
			image = new BufferedImage(width, height, 1);
			BusyIndicator.setBusy(true);
			final Graphics2D graphics2D = image.createGraphics();
			graphics2D.setComposite(AlphaComposite.getInstance(2, 1.0f));
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Log2.LOG.debug(ImageTiler.strings[8]);
			// Each region is drawn at its own size, so nothing is scaled; the second one starts at
			// halfWidth.
			graphics2D.drawImage(region, 0, 0, halfWidth, height, null);
			BusyIndicator.setBusy(true);
			Log2.LOG.debug(ImageTiler.strings[38]);
			graphics2D.drawImage(region2, halfWidth, 0, width - halfWidth, height, null);
			BusyIndicator.setBusy(true);
			graphics2D.dispose();
			Log2.LOG.debug(ImageTiler.strings[53]);
			// Dropping both region references before the collection request lets the halves be
			// reclaimed while the assembled image remains.
			region = null;
			region2 = null;
			BusyIndicator.setBusy(true);
			final Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.LOG.debug(ImageTiler.strings[0]);
			BusyIndicator.setBusy(true);
		} catch(Exception ex) {
			this.reporter.error(ImageTiler.strings[21] + this.getBaseName());
			return null;
		}
		return image;
	}

	/**
	 * Reads the whole file through readRegion with no source region. A null result or an exception
	 * is reported as an error, and null is returned.
	 */
	public BufferedImage readWholeImage(final Holder holder, final float weight, final BufferedImage bufferedImage) {
		try {
			final BufferedImage region = this.readRegion(holder, weight, null, false);
			if (region != null) {
				this.reporter.info(ImageTiler.strings[24] + this.getBaseName());
				return region;
			}
		} catch (Exception ex) {
			Log2.LOG.error(Log2.stackTrace(ex));
		}
		this.reporter.error(ImageTiler.strings[44] + this.getBaseName());
		return null;
	}

	/**
	 * Opens sourceFile and reads image 0 with the first ImageIO reader registered for the
	 * upper-cased extension, limited to sourceRegion when one is given and with a
	 * ReadProgressListener attached. Failing to open the file, find a reader or read the pixels
	 * gives null.
	 */
	public BufferedImage readRegion(final Holder holder, final float weight, final Rectangle sourceRegion, final boolean fromBase) {
		BufferedImage read = null;
		// percent takes the holder's current progress, or 0 without a holder, before the reader is
		// set up.
		this.percent = ((holder != null) ? holder.getProgress() : 0);
		try (final FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
			// next() throws when no reader matches the extension, and the outer catch turns that
			// into a null result.
			final ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
			imageReader.setInput(ImageIO.createImageInputStream(fileInputStream), false);
			imageReader.addIIOReadProgressListener(new ReadProgressListener(this, weight, holder, fromBase, imageReader));
			if (sourceRegion == null) {
				read = imageReader.read(0);
			} else {
				final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
				defaultReadParam.setSourceRegion(sourceRegion);
				// A failed region read is only logged at debug level and leaves read null, so the
				// cleanup below still runs.
				try {
					read = imageReader.read(0, defaultReadParam);
				} catch (Exception ex) {
					Log2.LOG.debug(Log2.stackTrace(ex));
				}
			}
			// The listener is removed, the reader's stream closed and the reader disposed before
			// the try block closes the file stream.
			imageReader.removeAllIIOReadProgressListeners();
			if (imageReader.getInput() != null) {
				if (imageReader.getInput() instanceof ImageInputStream) {
					((ImageInputStream)imageReader.getInput()).close();
				}
			}
			imageReader.dispose();
		} catch (Exception ex) {
			Log2.LOG.error(Log2.stackTrace(ex));
			return null;
		}
		return read;
	}

	/**
	 * Crops grid cell tileIndex from image and saves it as a JPEG at the path ImageOutput.tilePath
	 * gives for its row and column. Cells are numbered row by row, and both axes run backwards:
	 * column 0 is the rightmost strip and row 0 the bottom one.
	 */
	public void writeTile(final BufferedImage image, final int overlap, final int columns, final int rows, final int tileIndex, final Path path, final String tag, final String kind, final String name, final BufferedImage leftEdge, final BufferedImage rightEdge) {
		final int type = image.getType();
		// tileSize is the image width divided by the column count; after the resize in process
		// this equals the tile step, for example 8192 / 8 = 1024.
		final int tileSize = image.getWidth() / columns;
		// For example, with 8 columns, 4 rows, tileSize 1024 and tileIndex 10, row is 1 and column
		// 2, giving x = (8-1-2)*1024 = 5120 and y = (4-1-1)*1024 = 2048.
		final int row = tileIndex / columns;
		final int column = tileIndex - columns * row;
		final int x = (columns - 1 - column) * tileSize;
		final int y = (rows - 1 - row) * tileSize;
		// With overlap, each tile takes overlap extra pixels beyond every side.
		final int paddedSize = tileSize + 2 * overlap;
		boolean edgeColumn = false;
		boolean firstRow = false;
		String side = "";
		Rectangle rectangle;
		// Where a side meets the image border there are no pixels to take, so the crop shrinks on
		// that side. The last column index (x 0) starts at x with no left margin, column 0 ends at
		// the image's right edge, the last row (y 0) starts at y, and row 0 ends at the image
		// bottom.
		if(overlap != 0) {
			if(column == columns - 1) {
				edgeColumn = true;
				side = ImageTiler.strings[35];
				if(row == rows - 1) {
					rectangle = new Rectangle(x, y, paddedSize - overlap, paddedSize);
				} else if(row != 0) {
					rectangle = new Rectangle(x, y - overlap, paddedSize - overlap, paddedSize);
				} else {
					firstRow = true;
					rectangle = new Rectangle(x, y - overlap, paddedSize - overlap, paddedSize - overlap);
				}
			} else if(column == 0) {
				edgeColumn = true;
				side = ImageTiler.strings[46];
				if(row == rows - 1) {
					rectangle = new Rectangle(x - overlap, y, paddedSize - overlap, paddedSize);
				} else if(row != 0) {
					rectangle = new Rectangle(x - overlap, y - overlap, paddedSize - overlap, paddedSize);
				} else {
					firstRow = true;
					rectangle = new Rectangle(x - overlap, y - overlap, paddedSize - overlap, paddedSize - overlap);
				}
			} else if(row == rows - 1) {
				rectangle = new Rectangle(x - overlap, y, paddedSize, paddedSize);
			} else if(row != 0) {
				rectangle = new Rectangle(x - overlap, y - overlap, paddedSize, paddedSize);
			} else {
				firstRow = true;
				rectangle = new Rectangle(x - overlap, y - overlap, paddedSize, paddedSize - overlap);
			}
		} else {
			rectangle = new Rectangle(x, y, paddedSize, paddedSize);
		}
		// The crop is copied before its pixel data is read or saved.
		BufferedImage tile = ImageUtil.crop(image, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		tile = ImageUtil.copy(tile);
		BufferedImage output = tile;
		// Tiles in either outer column or in the bottom row get a full paddedSize canvas of the
		// source type. The crop is placed at x 0, or at x overlap when side equals one table
		// entry, which leaves the missing margin to be filled below.
		if(edgeColumn || firstRow) {
			final Object pixels = ImageUtil.getPixelData(tile);
			output = new BufferedImage(paddedSize, paddedSize, type);
			int offsetX = 0;
			if(side.equals(ImageTiler.strings[41])) {
				offsetX = overlap;
			}
			output.getRaster().setDataElements(offsetX, 0, tile.getWidth(), tile.getHeight(), pixels);
			// The wrap strip covers the same rows as the crop: it starts at y - overlap, or at y
			// on the top row, and spans paddedSize, or paddedSize - overlap on row 0.
			int edgeY = y - overlap;
			if(row == rows - 1) {
				edgeY = y;
			}
			int edgeHeight = paddedSize;
			if(row == 0) {
				edgeHeight = paddedSize - overlap;
			}
			BufferedImage edge = null;
			int edgeX = 0;
			// side is matched by its hash and confirmed with equals. One match copies a rightEdge
			// strip to x 0 and the other copies a leftEdge strip to the far margin at paddedSize -
			// overlap, giving the tile pixels from the opposite side of the image.
			switch(side.hashCode()) {
				case 2332679:
					if(side.equals(ImageTiler.strings[41])) {
						edge = ImageUtil.crop(rightEdge, 0, edgeY, overlap, edgeHeight);
						edgeX = 0;
					}
					break;
				case 77974012:
					if(side.equals(ImageTiler.strings[33])) {
						edge = ImageUtil.crop(leftEdge, 0, edgeY, overlap, edgeHeight);
						edgeX = paddedSize - overlap;
					}
					break;
				default:
					break;
			}
			if(edge != null) {
				output.getRaster().setDataElements(edgeX, 0, overlap, edgeHeight, ImageUtil.getPixelData(edge));
			}
		}
		// Tiles are saved as JPEG whatever the source format.
		ImageUtil.saveToFile(output, ImageOutput.tilePath(row, column, path, tag, kind, name, ImageSlot.TILE).toFile(), ImageFormat.JPG);
	}

	/**
	 * Sets only the defaults; outputDir, sourceFile and name stay null.
	 */
	protected ImageTiler() {
		this.rowCount = -1;
		this.blendEdges = true;
		this.writeThumbnail = false;
		this.thumbnailSize = 4096;
		this.fileSuffix = ImageTiler.strings[42];
		this.count = 0;
		this.title = "";
		this.comment = "";
		this.orientation = 0;
		this.caption = "";
		this.date = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.largeImageThreshold = 35000;
		this.curve = -1.25;
		this.position = new Vector33(0.0, 0.0, 0.0);
		this.axisX = new Vector3(1.0, 0.0, 0.0);
		this.axisY = new Vector3(0.0, 1.0, 0.0);
		this.axisZ = new Vector3(0.0, 0.0, 1.0);
		this.minSize = 5000;
		this.reporter = CopyMode.DEFAULT_LISTENER;
	}

	/**
	 * Builds from a FileEntry, taking the index, name, file type and source file from it. The
	 * entry is kept so that updateProgress can mirror progress into it. Test mode is switched off
	 * whenever a Config instance exists.
	 */
	public ImageTiler(@NonNull final FileEntry progress, @NonNull final Path outputDir) {
		this.rowCount = -1;
		this.blendEdges = true;
		this.writeThumbnail = false;
		this.thumbnailSize = 4096;
		this.fileSuffix = ImageTiler.strings[42];
		this.count = 0;
		this.title = "";
		this.comment = "";
		this.orientation = 0;
		this.caption = "";
		this.date = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.largeImageThreshold = 35000;
		this.curve = -1.25;
		this.position = new Vector33(0.0, 0.0, 0.0);
		final boolean testMode = isTestMode();
		this.axisX = new Vector3(1.0, 0.0, 0.0);
		this.axisY = new Vector3(0.0, 1.0, 0.0);
		this.axisZ = new Vector3(0.0, 0.0, 1.0);
		this.minSize = 5000;
		this.reporter = CopyMode.DEFAULT_LISTENER;
		// A null entry throws NullPointerException here, before any of its getters run.
		this.progress = Objects.requireNonNull(progress);
		this.index = progress.getIndex();
		this.name = progress.getName();
		this.outputDir = Objects.requireNonNull(outputDir);
		this.options = progress.getFileType();
		this.tag = "";
		this.sourceFile = this.progress.getFile();
		if(Config.getInstance() != null) {
			ImageTiler.setTestMode(false);
		}
	}

	/**
	 * In-memory form for processImage. The name, axes and centre come from the context, and
	 * sourceFile is pathname resolved against outputDir for base names and the preview path. In
	 * test mode Config is initialised with a five-element array of nulls.
	 */
	public ImageTiler(@NonNull final ImageFile context, @NonNull final BufferedImage sourceImage, final Path outputDir, final String pathname) {
		final boolean testMode = isTestMode();
		this.rowCount = -1;
		this.blendEdges = true;
		this.writeThumbnail = false;
		this.thumbnailSize = 4096;
		this.fileSuffix = ImageTiler.strings[42];
		this.count = 0;
		this.title = "";
		this.comment = "";
		this.orientation = 0;
		this.caption = "";
		this.date = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.largeImageThreshold = 35000;
		this.curve = -1.25;
		this.position = new Vector33(0.0, 0.0, 0.0);
		this.axisX = new Vector3(1.0, 0.0, 0.0);
		this.axisY = new Vector3(0.0, 1.0, 0.0);
		this.axisZ = new Vector3(0.0, 0.0, 1.0);
		this.minSize = 5000;
		this.reporter = CopyMode.DEFAULT_LISTENER;
		this.context = context;
		this.sourceImage = sourceImage;
		this.outputDir = outputDir;
		this.name = context.getDisplayName();
		this.sourceFile = outputDir.resolve(pathname).toFile();
		this.axisX = context.getAxisX();
		this.axisY = context.getAxisY();
		this.axisZ = context.getAxisZ();
		this.position = context.getCenter();
		if(testMode) {
			Config.init(new String[5]);
		}
	}

	/**
	 * Delegates to the five-argument constructor with the context's index, name, file type, source
	 * path and the parent folder of its path. It then keeps the context, takes its caption and
	 * position, lowers minSize to 4096, and replaces the default reporter only when one is given.
	 */
	public ImageTiler(@NonNull final ImageFile context, @Nullable final ProgressListener2 reporter) {
		this(context.getIndex(), context.getName(), context.getFileType(), context.getSourcePath().toFile(), context.getPath().getParent());
		this.context = context;
		this.caption = ImageFile.captionOf(context);
		this.blendEdges = true;
		this.writeThumbnail = false;
		this.thumbnailSize = 4096;
		this.minSize = 4096;
		if(reporter != null) {
			this.reporter = reporter;
		}
		this.setPosition(context.getPosition());
	}

	/**
	 * Rejects a null name, file, folder or options with NullPointerException, and takes its suffix
	 * from a different table entry than the other constructors.
	 */
	public ImageTiler(final int index, @NonNull final String name, @NonNull final EntryValue options, @NonNull final File sourceFile, @NonNull final Path outputDir) {
		this.rowCount = -1;
		this.blendEdges = true;
		this.writeThumbnail = false;
		this.thumbnailSize = 4096;
		this.fileSuffix = ImageTiler.strings[27];
		this.count = 0;
		this.title = "";
		this.comment = "";
		this.orientation = 0;
		this.caption = "";
		this.date = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.largeImageThreshold = 35000;
		this.curve = -1.25;
		this.position = new Vector33(0.0, 0.0, 0.0);
		this.axisX = new Vector3(1.0, 0.0, 0.0);
		this.axisY = new Vector3(0.0, 1.0, 0.0);
		this.axisZ = new Vector3(0.0, 0.0, 1.0);
		this.minSize = 5000;
		this.reporter = CopyMode.DEFAULT_LISTENER;
		this.index = index;
		this.name = Objects.requireNonNull(name);
		this.sourceFile = Objects.requireNonNull(sourceFile);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.options = Objects.requireNonNull(options);
	}

	private double getCurve() {
		return this.curve;
	}

	public Vector33 getPosition() {
		return this.position;
	}

	public void setPosition(final Vector33 position) {
		this.position = position;
	}

	/**
	 * Output goes to a subfolder of outputDir named after the image; process and processImage
	 * create it.
	 */
	public Path getOutputDir() {
		return this.outputDir.resolve(this.getName());
	}

	/**
	 * The layout file for this name inside that subfolder; the saves in process and processImage
	 * pass false to the same naming helper instead of true.
	 */
	public Path getOutputFile() {
		return this.getOutputDir().resolve(ImageFile.FILE_NAMES.fileName(this.getName(), true));
	}

	/**
	 * The source file name without its extension, so pano.tif gives pano.
	 */
	public String getBaseName() {
		return FilenameUtils.getBaseName(this.sourceFile.getName());
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Null when the dimensions cannot be read; process then reports an error and returns false.
	 */
	@Nullable
	protected Dimension getImageDimension() {
		return ImageUtil.readDimension(this.sourceFile);
	}

	/**
	 * In-memory counterpart of process that tiles sourceImage with the same grid, preview and
	 * metadata steps, but without region reads, holder progress or plan posts; it returns true on
	 * completion.
	 */
	public boolean processImage() {
		final boolean testMode = isTestMode();
		final Dimension size = new Dimension(this.sourceImage.getWidth(), this.sourceImage.getHeight());
		if(this.context != null) {
			this.context.getSettings().setSize(size);
		}
		final BufferedImage sourceImage = this.sourceImage;
		if(sourceImage == null) {
			return false;
		}
		final Path outputDir = this.getOutputDir();
		FileUtil.createDirectories(outputDir);
		final Path tileDir = outputDir.resolve(ImageTiler.strings[45]);
		FileUtil.createDirectories(tileDir);
		int width = size.width;
		int height = size.height;
		final Dimension dimension = new Dimension(size);
		BufferedImage thumbnail = null;
		if(this.writeThumbnail) {
			Log2.LOG.debug(ImageTiler.strings[36]);
			thumbnail = ImageUtil.resize(sourceImage, this.thumbnailSize, this.thumbnailSize / 2);
			Log2.LOG.debug(ImageTiler.strings[43]);
			final boolean thumbnailSaved = ImageUtil.saveToPath(thumbnail, tileDir.resolve(this.name + this.fileSuffix + this.progress.getFormat().getExtension()), ImageFormat.JPG);
			Log2.LOG.debug(ImageTiler.strings[6] + thumbnailSaved);
			thumbnail = null;
		}
		final int rows = height / (ImageTiler.tileWidth - 2 * ImageTiler.tileOverlap);
		this.rowCount = 2 * rows;
		final int scaledWidth = (ImageTiler.tileWidth - 2 * ImageTiler.tileOverlap) * this.rowCount;
		final int scaledHeight = scaledWidth / 2;
		BufferedImage image;
		// When the width already fits the grid, the source image itself is tiled without a resize.
		if(scaledWidth != width) {
			image = ImageUtil.resize(sourceImage, scaledWidth, scaledHeight);
			Log2.LOG.debug(ImageTiler.strings[5]);
			BusyIndicator.setBusy(true);
			final Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.LOG.debug(ImageTiler.strings[0]);
			BusyIndicator.setBusy(true);
			dimension.setSize(width = scaledWidth, height = scaledHeight);
		} else {
			image = sourceImage;
		}
		if(this.blendEdges) {
			final BufferedImage leftStrip = (ImageTiler.tileOverlap != 0) ? ImageUtil.crop(image, 0, 0, ImageTiler.tileOverlap, height) : null;
			final BufferedImage rightStrip = (ImageTiler.tileOverlap != 0) ? ImageUtil.crop(image, width - 1 - ImageTiler.tileOverlap, 0, ImageTiler.tileOverlap, height) : null;
			BufferedImage leftEdge = null;
			BufferedImage rightEdge = null;
			if(leftStrip != null) {
				leftEdge = ImageUtil.copy(leftStrip);
			}
			if(rightStrip != null) {
				rightEdge = ImageUtil.copy(rightStrip);
			}
			Log2.LOG.debug(ImageTiler.strings[51]);
			final int tileCount = this.rowCount * rows;
			// in test mode the first tile is written before the count is checked
			for(int i = 0; (i == 0 && testMode) || i < tileCount; ++i) {
				this.writeTile(image, ImageTiler.tileOverlap, this.rowCount, rows, i, tileDir, this.tag, ImageTiler.strings[45], this.getName(), leftEdge, rightEdge);
			}
		}
		// Same preview rule as process, with the minSize test applied to the in-memory width.
		int previewWidth = ImageTiler.tileMinWidth * this.rowCount;
		if(size.width <= this.minSize) {
			previewWidth = size.width;
		}
		if(previewWidth < this.minSize) {
			previewWidth = this.minSize;
		}
		BusyIndicator.setBusy(true);
		final BufferedImage preview = ImageUtil.resize(image, previewWidth, previewWidth / 2);
		BusyIndicator.setBusy(true);
		final Runtime runtime2 = Runtime.getRuntime();
		runtime2.freeMemory();
		runtime2.gc();
		Log2.LOG.debug(ImageTiler.strings[0]);
		BusyIndicator.setBusy(true);
		final BufferedImage filteredPreview = ImageUtil.resizeFiltered(preview, previewWidth, previewWidth / 2, ImageTiler.tileBlend);
		final File previewFile = tileDir.resolve(ErrorMessage.forFile(this.sourceFile).resolve(ImageSettings.fileNameFor(ImageSlot.PREVIEW, this.name, true), true)).toFile();
		final boolean saved = ImageUtil.saveToFile(filteredPreview, previewFile, ImageFormat.fromFile(previewFile));
		this.reporter.info(ImageTiler.strings[6] + saved);
		final String status = "";
		final int flags = 0;
		final Matrix matrix = MatrixUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.position);
		if(this.context != null) {
			this.context.setMatrix(matrix);
			final ImageSettings settings = this.context.getSettings();
			settings.setOriginalSize(size);
			settings.setSize(dimension);
			settings.setName(this.name);
			settings.setRowCount(this.rowCount);
			settings.setOverlap(ImageTiler.tileOverlap);
			settings.setCurve(this.curve);
			settings.setFlags(flags);
			this.context.setTiled(true);
			settings.setType(ImageTiler.strings[50]);
			this.context.setOffset(this.offset);
			this.context.setStep(this.step);
			this.context.setMaxValue(this.maxValue);
			this.context.setComment(this.comment);
			this.context.setOpener(new FileOpener(this.title, Path.class));
			this.context.setDate(this.date);
			this.context.setBaseName(this.getBaseName());
			this.context.getProperties().putValue(ImageTiler.strings[17], (Object) ImageTiler.strings[20]);
			this.context.setDirty(false);
		}
		// Here the save depends on test mode directly; with no context it always runs.
		if(this.context == null || testMode) {
			final Matrix exportMatrix = VectorFactory.convert(matrix);
			FileScanner.save(this.index, ScanQuality.UHD, outputDir.resolve(ImageFile.FILE_NAMES.fileName(this.getName(), false)), this.getName(), exportMatrix, size, dimension, this.rowCount, ImageTiler.tileOverlap, this.curve, flags, true, status, ImageTiler.strings[50], this.offset, this.step, this.maxValue, this.comment, this.title, this.orientation, this.caption, this.date, null, this.options, this.getBaseName(), ImageMode.UNDEFINED, null);
		}
		return true;
	}

	/**
	 * The only place the counter changes; each call logs the new total.
	 */
	public void incrementCount() {
		++this.count;
		Log2.LOG.info(ImageTiler.strings[11] + this.count);
	}

	public static void setTestMode(final boolean testMode) {
		ImageTiler.testMode = testMode;
	}

	public static boolean isTestMode() {
		return ImageTiler.testMode;
	}

	/**
	 * Live means not in test mode; process reads it once when it starts.
	 */
	public static boolean isLive() {
		return !isTestMode();
	}

	/**
	 * Moves the holder's progress either relative to its current value (fromBase false: current +
	 * delta) or to base + delta (fromBase true, with delta added twice in test mode). It writes
	 * only when the truncated integer changes: current 20 with delta 0.8 gives 20.8, truncated to
	 * 20, so nothing is written, while delta 4 writes 24. Without a holder nothing is updated, not
	 * even the FileEntry.
	 */
	final void updateProgress(final Holder holder, final boolean fromBase, final float base, final float delta, final String status) {
		final boolean isLive = isLive();
		if(holder == null) {
			return;
		}
		final int current = holder.getProgress();
		float target = current;
		if(fromBase) {
			target = base + delta;
			if(!isLive) {
				target += delta;
			}
		} else {
			target = current + delta;
		}
		if(current != (int)target) {
			holder.setProgress((int)target);
			// The FileEntry gets the same value, and the status text only when it is non-null.
			if(this.progress != null) {
				this.progress.setProgress((int)target);
				if(status != null) {
					this.progress.setStatus(status);
				}
			}
		}
	}
}
