/*
 * Command-line tool that scans the path given in the arguments for image files, renders each file
 * at one or more size levels, cuts each rendering into tiles and writes them into a subfolder next
 * to the file, then exports the file itself there. parseArgs must run before processFiles, because
 * it fills the items list and sets the overwrite flag that processFiles reads. The format field is
 * shared by the tile writer and the final export. main exits with 0 only when both steps finish
 * and no file failed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Bounds2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiFunction;

public class ImageTiler2
{
	private static final NodeFlag[] ALL_SIZES = new NodeFlag[] { NodeFlag.LEVEL_0, NodeFlag.LEVEL_1, NodeFlag.LEVEL_2, NodeFlag.LEVEL_3, NodeFlag.LEVEL_4, NodeFlag.LEVEL_5, NodeFlag.LEVEL_6, NodeFlag.LEVEL_7, };
	private static final NodeFlag[] MINIMAL_SIZES = new NodeFlag[] { NodeFlag.LEVEL_0, };
	private static final String[] STRINGS;

	static
	{
		// Two packed sections of length-prefixed chunks, each decoded with its own key
		final String[] strings = new String[19];
		// Entries are filled in order across both sections, and count carries over from the first
		// section to the second.
		int count = 0;
		String data = "";
		int chunk = 4;
		int key = 15;
		// pos starts at -1 so the increment below lands on 0 for the first chunk; later increments
		// step over the length character.
		int pos = -1;

		while (true)
		{
			pos++;
			strings[count++] = decode(data.substring(pos, pos + chunk), key);
			pos += chunk;

			if (pos < data.length())
			{
				// The character after each chunk is read as the length of the next chunk.
				chunk = data.charAt(pos);
				continue;
			}

			// The second section uses key 122, so reaching the end with that key ends decoding.
			if (key == 122) break;

			data = "";
			chunk = 5;
			key = 122;
			pos = -1;
		}

		STRINGS = strings;
	}

	private List<ImageFile> items;
	private boolean overwrite = false;
	@NonNull
	private ImageFormat format = ImageFormat.PNG;

	/**
	 * XORs each character with the key combined with a seven-entry mask cycled by index, so index
	 * 8 uses masks[1], and interns the result.
	 */
	private static String decode(String text, int key)
	{
		final char[] chars = text.toCharArray();
		final int[] masks = { 57, 12, 58, 77, 35, 126, 11 };
		int i = 0;

		// the first character is decoded before the length is checked
		do
		{
			chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
			i++;
		}
		while (i < chars.length);

		return new String(chars).intern();
	}

	public static void main(String... args)
	{
		final ImageTiler2 tiler = new ImageTiler2();

		boolean result = false;

		try
		{
			tiler.parseArgs(args);
			result = tiler.processFiles(STRINGS[16]);
		}
		catch (final Exception e)
		{
			Log2.logger.error(Log2.describe(e));
		}

		// Runs even after a failure above, so the exit code below is still reached.
		try
		{
			if (!Env.isInteractive()) ProcessRunner.promptChar(System.in, STRINGS[13]);
		}
		catch (final Exception ex)
		{
			// Passes a checked exception on without wrapping it or declaring it.
			throw rethrow(ex);
		}

		System.exit(result ? 0 : 1);
	}

	// Rethrows the given throwable unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as an unchecked type, and the RuntimeException return
		// type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}

	public void parseArgs(String... args)
	{
		if (args.length < 1) throw new TilerException(STRINGS[1]);

		// Overwrite is enabled only with exactly two arguments and a matching second one; any
		// other extra arguments are ignored.
		if ((args.length == 2) && (STRINGS[0].equals(args[1]))) overwrite = true;

		final Path path = Paths.get(args[0]);

		if (!path.toFile().exists()) throw new TilerException(STRINGS[15] + path);

		// The scan result is the only source of work for processFiles.
		items = FileFilters.scan(path.toFile(), ScaleOption.BOTH);

		if (CollectionUtils.isEmpty(items)) throw new TilerException(STRINGS[3] + path);
	}

	public boolean processFiles(String directoryName)
	{
		final int count = items.size();

		Log2.logger.info(CollectionUtils.format(STRINGS[4], count));

		int current = 1;
		int errors = 0;

		for (final ImageFile file: items)
		{
			// Each file gets its own output folder named directoryName inside the file's own
			// folder.
			final Path scopeFolder = file.getFolder().resolve(directoryName);

			// The post-increment gives a 1-based position, e.g. 3 of 10.
			Log2.logger.info(CollectionUtils.format(STRINGS[7], current++, count, file.getName()));

			final NodeFlag[] sizes = sizesFor(file);

			try
			{
				if (overwrite)
				{
					// Cleaning before prepare means an overwrite run starts from an emptied
					// folder.
					FileUtil.clean(scopeFolder, true);
					Log2.logger.info(STRINGS[2]);
				}

				{
					FileUtil.prepare(scopeFolder, false);

					for (final NodeFlag size: sizes)
					{
						Log2.logger.info(CollectionUtils.format(STRINGS[5], size.toString()));

						processSize(file, size, scopeFolder);

						Log2.logger.info(STRINGS[14]);
					}

					ImageExporter.export(scopeFolder.resolve(STRINGS[17]), file, format);
				}
			}
			catch (OutOfMemoryError | IOException e)
			{
				Log2.logger.error(Log2.describe(e, STRINGS[8]));
				errors++;
			}
		}

		Log2.logger.info(CollectionUtils.format(STRINGS[9], count));

		if (errors > 0) Log2.logger.error(CollectionUtils.format(STRINGS[18], errors));

		return errors == 0;
	}

	private NodeFlag[] sizesFor(ImageFile file)
	{
		return file.isMinimal() ? MINIMAL_SIZES : ALL_SIZES;
	}

	/**
	 * False before parseArgs has run or when the scan found nothing.
	 */
	public boolean hasItems()
	{
		return !CollectionUtils.isEmpty(items);
	}

	/**
	 * The IllegalArgumentExceptions thrown here are not caught by processFiles.
	 */
	boolean processSize(ImageFile file, NodeFlag size, @Nullable Path scopeFolder) throws OutOfMemoryError, IOException
	{
		final Node4 output = file.getNode();

		if (output == null) throw new IllegalArgumentException(STRINGS[6] + file.getName());
		if (!file.supports(size)) throw new IllegalArgumentException(STRINGS[11] + file.getName() + STRINGS[12] + size.toString());

		final BufferedImage image = output.render(size).toImage();

		// Called once per tile with the tile's bounds; its return value reports whether that tile
		// was written.
		BiFunction<Bounds2, BufferedImage, Boolean> consumer = (bounds, scaledImage) ->
		{
			final TileExport exported = new TileExport(this, file, size.forTile(bounds.x, bounds.y), scaledImage);
			final String fileName = format.toFileName(exported.fileName(), true);

			// With no folder, names are built but nothing is written, and the tile counts as a
			// success.
			if (scopeFolder == null) return true;

			final Path path = scopeFolder.resolve(fileName);
			boolean result = ImageUtil.write(exported.image, path, format);

			if (!result) Log2.logger.error(STRINGS[10] + exported);

			return result;
		};

		final boolean result = ImageUtil.tile(image, 512, true, consumer);

		return result;
	}
}
