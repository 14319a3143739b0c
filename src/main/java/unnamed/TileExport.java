/*
 * Holds one rendered tile with its source file, its tile size flag and its owning tiler. It builds
 * the tile's base file name from the size settings plus the suffix of the scale matching the
 * flag's width and height. toString puts the job name, size and that name into a fixed pattern,
 * which the tiler uses in its write-failure message.
 */
package unnamed;

import java.awt.image.BufferedImage;

class TileExport
{
	final ImageFile job;
	final NodeFlag size;
	final BufferedImage image;
	final ImageTiler2 owner;
	private static final String FORMAT;

	static
	{
		final char[] chars = "".toCharArray();
		final int[] masks = { 41, 48, 29, 111, 67, 50, 82 };
		int i = 0;

		// the first character is decoded before the length is checked
		do
		{
			chars[i] = (char) (chars[i] ^ (97 ^ masks[i % 7]));
			i++;
		}
		while (i < chars.length);

		FORMAT = new String(chars).intern();
	}

	public TileExport(ImageTiler2 owner, ImageFile job, NodeFlag size, BufferedImage image)
	{
		this.owner = owner;

		// Invalid size flags are rejected before any other field is set; owner is already
		// assigned.
		if (!size.isValid()) throw new IllegalArgumentException();

		this.job = job;
		this.size = size;
		this.image = image;
	}

	public String fileName()
	{
		final NodeFlag scale = NodeFlag.forSize(size.getWidth(), size.getHeight());
		final String result = ImageSettings.build(size, "", false).trim() + scale.getSuffix();

		return result;
	}

	@Override
	public String toString()
	{
		return String.format(FORMAT, job.getName(), size, fileName());
	}
}
