/*
 * Pairs an AWT cursor with a tooltip, built either from a predefined cursor type or from an image
 * URL made into a custom cursor. A static initializer fills the private strings table used for log
 * text and the custom cursor's name, then creates DEFAULT with cursor type 0. The keys array is
 * static state shared through setKeys and getKeys.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class CursorInfo
{
	public static CursorInfo DEFAULT;

	static
	{
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int[] keyTable = new int[3];
		int chunkLength = 10;
		int pos = -1;
		// keys is declared below without an initializer, so the array stored here is not
		// overwritten when that declaration is reached.
		setKeys(keyTable);
		int key = 90;
		boolean secondBlock = false;
		// the string table is stored in two blocks of length-prefixed chunks
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			// every chunk is xored with the block key and a fixed seven-entry table
			do
			{
				int mask;
				// The mask index restarts every seven characters, so character 7 uses the same
				// mask as character 0.
				switch (n % 7)
				{
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 51;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 7;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			}
			while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength)
			{
				// The character after a chunk holds the next chunk's length; the pos++ at the loop
				// top then steps past it.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 6;
			pos = -1;
			key = 27;
			secondBlock = true;
		}
		strings = decoded;
		DEFAULT = new CursorInfo(0);
	}
	private static int[] keys;
	private static final String[] strings;
	private String tooltip;
	private Cursor cursor;
	private Dimension size;

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public Cursor getCursor()
	{
		return cursor;
	}

	/**
	 * The token goes straight to the AWT Cursor constructor, which rejects values outside its
	 * predefined types.
	 */
	public CursorInfo(int cursorToken)
	{
		this.tooltip = "";
		this.cursor = null;
		this.size = new Dimension();
		cursor = new Cursor(cursorToken);
	}

	private static Image loadImage(URL image)
	{
		Image result = null;
		try
		{
			result = Toolkit.getDefaultToolkit().getImage(image);
		}
		catch (Exception e)
		{
			Log.LOGGER.error(strings[1] + image + "");
			Log.LOGGER.error(Log.stackTrace(e));
		}
		return result;
	}

	public CursorInfo(URL image, Point cursorPoint, String tooltip)
	{
		this.tooltip = "";
		this.cursor = null;
		this.size = new Dimension();
		if (image != null)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			BufferedImage img = null;
			try
			{
				img = ImageIO.read(image);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// The image is scaled to 32 by 32 with hint 1, the default scaling, and cursorPoint is
			// the hotspot.
			this.cursor = toolkit.createCustomCursor((img).getScaledInstance(32, 32, 1), cursorPoint, strings[2]);
			this.tooltip = tooltip;
		}
		else
		{
			// With no image, cursor stays null and tooltip stays empty; only a warning is logged.
			Log.LOGGER.warn(strings[0] + tooltip + strings[3]);
		}
	}

	public static void setKeys(int[] keyTable)
	{
		keys = keyTable;
	}

	public static int[] getKeys()
	{
		return keys;
	}
}
