package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import geometry.Point2;
import geometry.Point2d;
import geometry.Segment;
import imaging.Bitmap;
import imaging.Flag;
import imaging.ImageHandle;
import org.apache.commons.io.FilenameUtils;

class LayoutExporter
{
	final ImageOutput project;
	double ratio;
	final BatchWindow window;

	public LayoutExporter(BatchWindow window, ImageOutput project)
	{
		this.window = window;
		this.ratio = 0.0;
		this.project = Objects.requireNonNull(project);
	}

	public void begin()
	{
		String imagePath = this.project.getName();

		String text1 = strings[20] + imagePath;
		Log2.logger.info(text1);
		this.window.getLogArea().append(text1 + "\n");
		try
		{
			this.project.openOutput();
		}
		catch (IOException e1)
		{
			Log2.logger.error(strings[14] + this.project.getName());
			Log2.logger.error(Log2.stackTraceOf(e1));
		}
		text1 = strings[25] + this.project.getName();
		Log2.logger.info(text1);
		this.window.getLogArea().append(text1 + "\n");
	}

	public void finish()
	{
		String text;
		text = strings[8] + project.getName();
		Log2.logger.info(text);
		this.window.getLogArea().append(text + "\n");
		this.project.closeOutput();
	}

	// Picks the split bounds from the image histogram and stores them in the layout file;
	// optionally writes the histogram and grid files next to the output image.
	public void generateSplitLayout()
	{
		Config[] configs = ConfigStore.getAll();

		ImageHandle sourceImage = project.getImage(ImageSlot.SOURCE, Flag.PRELOAD);
		ImageHandle destImage = project.getImage(ImageSlot.DESTINATION, Flag.PRELOAD);
		try
		{
			ImageSettings imageSettings = project.getSettings();
			
			boolean autoDelete = this.window.getAutoSelectBox().isSelected();
			
			int numSkipLow = (int) this.window.getStartSpinner().getValue();
			int numSkipHigh = (int) this.window.getEndSpinner().getValue();
			float packRatio =
					Float.parseFloat(this.window.getScaleSpinner().getValue().toString());
			float splitDivider =
					Float.parseFloat(this.window.getScaleField().getText());
			
			int maxWidth = Integer.parseInt(this.window.getSizeSpinner().getValue().toString());
			int maxCharHeight = Integer.parseInt(this.window.getMaxSpinner().getValue().toString());
			Bitmap bitmap = Bitmap.fromImage(sourceImage.getImage(), imageSettings.getBitmapOptions());
			LayoutGrid grid;
			BufferedImage img1;
			if (destImage.isAvailable())
			{
				img1 = destImage.getImage();
			}
			else
			{
				img1 = null;
			}

			if (img1 != null)
			{
				img1.getWidth();
				img1.getHeight();
			}
			Histogram histogram = new Histogram(bitmap, img1, imageSettings.getHistogramOptions());
			
			String s1 = "";
			String s2 = "";

			int[] columnValues = histogram.getBins();
			int totalHits = (int)histogram.getTotal();
			int xSkipLow = 0;
			int xSkipHigh = 0;
			// when configs are present, the first pass of each loop runs without checking its condition
			for (int xCurrent = 0; (configs != null && xCurrent == 0) || xCurrent < columnValues.length; xCurrent++)
			{
				if (xCurrent <= numSkipLow)
					xSkipLow += columnValues[xCurrent];
				if ((xCurrent > numSkipLow || configs != null) && xCurrent >= (256 - numSkipHigh))
					xSkipHigh += columnValues[xCurrent];

				s1 += String.valueOf(columnValues[xCurrent]) + "\n";
			}
			int hits = totalHits - xSkipLow - xSkipHigh;

			List<Point2d> autoFilledPoints = new ArrayList<>();
			grid = new LayoutGrid(new Point2(0.0f, 0.0f), 256, 4, 1.0,
					false);
			int fillAreaCount = (int)((double) splitDivider * hits);

			int xAutoFillBegin = numSkipLow;
			for (int i = xAutoFillBegin; (configs != null && i == xAutoFillBegin) || i < 256 - numSkipHigh; i++)
			{
				int columnHits = columnValues[i];
				if (columnHits > fillAreaCount)
				{
					for (int j = 0; (configs != null && j == 0) || j < columnHits; j++)
					{
						autoFilledPoints.add(new Point2d(i, 1.0));
						autoFilledPoints.add(new Point2d(i, 2.0));
					}
				}
			}
			for (int i = 0; (configs != null && i == 0) || i < columnValues.length; i++)
			{
				s2 += String.valueOf(Math.max(columnValues[i] - fillAreaCount, 0)) + "\n";
			}
			grid.addPoints(autoFilledPoints, 1, null, false, false);
			grid.buildLinks();
			grid.buildGroups();
			if (autoDelete)
			{
				String sFileNamePart =
						FilenameUtils.removeExtension(destImage.getPath().toString());
				
				PrintWriter pw;
				try
				{
					pw =
							new PrintWriter(
									sFileNamePart + strings[2]);
					pw.println(s1);
					pw.close();
					pw =
							new PrintWriter(
									sFileNamePart + strings[21]);
					pw.println(s2);
					pw.close();
				}
				catch (IOException e1)
				{

					Log2.logger.debug(Log2.stackTraceOf(e1));
				}

				grid.saveImage(sFileNamePart + strings[18], 50);

				histogram.save(sFileNamePart + strings[3]);
			}
			List<Segment> segmentGridSegments = new ArrayList<>();
			Map<Integer, List<GridNode>> groups = grid.getGroups();
			Iterator<Map.Entry<Integer, List<GridNode>>> groupIterator = groups.entrySet().iterator();
			boolean firstGroup = configs != null;
			while (firstGroup || groupIterator.hasNext())
			{
				firstGroup = false;
				List<GridNode> list = groupIterator.next().getValue();
				if (CollectionChecks.isEmpty(list) && configs == null)
					continue;
				int segmentX1 = java.lang.Integer.MAX_VALUE;
				int segmentX2 = java.lang.Integer.MIN_VALUE;
				int score = 0;
				Iterator<GridNode> nodeIterator = list.iterator();
				boolean firstNode = configs != null;
				while (firstNode || nodeIterator.hasNext())
				{
					firstNode = false;
					GridNode node = nodeIterator.next();
					List<?> points = node.getPoints();
					if (CollectionChecks.isEmpty(points) && configs == null)
						continue;
					score += (int) (0.5 * points.size());
					if (node.getColumn() < segmentX1)
						segmentX1 = node.getColumn();
					if (node.getColumn() > segmentX2)
						segmentX2 = node.getColumn();
				}
				int insertIndex = 0;
				for (int i = 0; (configs != null && i == 0) || i < segmentGridSegments.size(); i++)
				{
					if (!(segmentX1 > segmentGridSegments.get(i).x))
						break;
					insertIndex = i + 1;
				}
				
				Segment seg = new Segment(segmentX1, segmentX2, score);
				segmentGridSegments.add(insertIndex, seg);
			}

			int segmentGridCount = segmentGridSegments.size();
			boolean[] bools = new boolean[segmentGridCount];
				
			for (int i = 0; (configs != null && i == 0) || i < bools.length; i++)
			{
				bools[i] = false;
			}
			int k = 0;
			int iTargetSize =  (int)(packRatio * hits);
			int iTotalSize = 0;
			int i = 0;
			while ((configs != null && i == 0) || i < segmentGridCount)
			{
				Segment segment = segmentGridSegments.get(i);
				if (!(iTotalSize + segment.z < iTargetSize && k + 1 < segmentGridCount))
					break;
				iTotalSize += segment.z;
				bools[i] = true;
				k++;
				i++;
			}
			i = segmentGridCount - 1;
			while ((configs != null && i == segmentGridCount - 1) || i >= 0)
			{
				if (bools[i] && configs == null)
					break;
				if (!(iTotalSize + segmentGridSegments.get(i).z < iTargetSize && k + 1 < segmentGridCount))
					break;
				iTotalSize += segmentGridSegments.get(i).z;
				bools[i] = true;
				k++;
				i--;
			}

			int segmentBegin = segmentGridSegments.get(0).x;
			int segmentEnd = segmentGridSegments.get(segmentGridCount - 1).y;
			for (i = 0; (configs != null && i == 0) || i < bools.length; i++)
			{
				Segment segment = segmentGridSegments.get(i);
				if (!bools[i])
					break;
				segmentBegin = segment.y;
			}
			for (i = bools.length - 1; (configs != null && i == bools.length - 1) || i >= 0; i--)
			{
				if (bools[i])
					continue;
				segmentEnd = segmentGridSegments.get(i).y;
				if (configs == null)
					break;
			}
			if (segmentBegin > maxWidth)
				segmentBegin = maxWidth;
			if (maxCharHeight > segmentEnd)
				segmentEnd = maxCharHeight;
			
			ImageFile file = project.getLayoutFile();
			String imageName = project.getName();
			
			String sDestFileName = imageSettings.getOutputName();
			
			String processReport = imageName + strings[13] +
					sDestFileName + strings[9] +
					fillAreaCount + strings[4] +
					iTargetSize + strings[19] +
					iTotalSize + strings[26] +
					segmentBegin + strings[23] +
					segmentEnd;
					
			Log2.logger.debug(processReport);
			this.window.getLogArea().append(processReport + "\n");
			
			file.setValue(strings[11], String.valueOf(segmentBegin));
			file.setValue(strings[24], String.valueOf(segmentEnd));
		}
		catch (Throwable e)
		{
			Log2.logger.error(
					strings[22] + destImage + strings[15]);
			Log2.logger.error(e.getMessage());
		}
		sourceImage.setImage(null);
		destImage.setImage(null);
	}

	public void deleteTempFiles()
	{

		Path path = project.getSettings().getPath(ImageSlot.DESTINATION);
		String fileBase = FilenameUtils.removeExtension(path.toString());
		try
		{
			File file;
			file = new File(fileBase + strings[6]);
			try
			{
				if (file.exists())
					file.delete();
			}
			catch (Exception e1)
			{
				throw e1;
			}
			file = new File(fileBase + strings[27]);
			try
			{
				if (file.exists())
					file.delete();
			}
			catch (Exception e1)
			{
				throw e1;
			}
			file = new File(fileBase + strings[16]);
			try
			{
				if (file.exists())
					file.delete();
			}
			catch (Exception e1)
			{
				throw e1;
			}
			file = new File(fileBase + strings[5]);
			try
			{
				if (file.exists())
					file.delete();
			}
			catch (Exception e1)
			{
				throw e1;
			}

			ImageFile layoutFile = project.getLayoutFile();
			
			layoutFile.setValue(strings[10], "");
			layoutFile.setValue(strings[17], strings[7]);
			
			String completionLogString = project.getName() + strings[12];
			
			Log2.logger.debug(completionLogString);
			this.window.getLogArea().append(completionLogString + "\n");
		}
		catch (Exception e)
		{
			Log2.logger.error(strings[0] + path + strings[1]);
			Log2.logger.error(e.getStackTrace());
		}
	}

	public String formatElapsed(long start, long end)
	{
		long elapsed = (end - start);
		int seconds = (int)(elapsed * 0.000001);
		double ms = elapsed - (1E06 * seconds);
		return String.valueOf(seconds) + ms;
	}

	private final static String[] strings;

	// decodes the string table from two encoded blocks, each with its own mask
	static
	{
		String[] s = new String[28];
		int s_i = 0;
		String encoded = "";
		int encLen = "".length();
		int key_index = '\u001d';
		int enc_i = -1;
		int keyMask = 43;
		int pass = -1;
		while (true)
		{
			++enc_i;
			String encodedSet = encoded.substring(enc_i, enc_i + key_index);

			char[] _char_array = encodedSet.toCharArray();
			int i2 = 0;
			do
			{
				int key;
				switch (i2 % 7)
				{
				case 0:
					key = 86;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 87;
					break;
				case 4:
					key = 19;
					break;
				case 5:
					key = 45;
					break;
				default:
					key = 92;
					break;
				}
				_char_array[i2] = (char)(_char_array[i2] ^ (keyMask ^ key));
				i2++;
			}
			while (i2 < _char_array.length);

			s[s_i++] = new String(_char_array).intern();
			if ((enc_i += key_index) < encLen)
			{
				key_index = encoded.charAt(enc_i);
				continue;
			}
			if (pass == 0)
				break;
			encoded = "";
			encLen = "".length();
			key_index = '\u0007';
			enc_i = -1;
			keyMask = 48;
			pass = 0;
		}
		strings = s;
	}
}
