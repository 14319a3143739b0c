package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

@SuppressWarnings({"all"})
public class ImageChannelMerger {

	public static JTextArea log;

	private static final String NEWLINE = "\n";

	private Path outputPath;

	public BufferedImage readImage(String path) {
		long startTime = System.currentTimeMillis();
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (log != null) {
				long endTime = System.currentTimeMillis();
				long delta = endTime - startTime;
				log.append(STRINGS[13] + path + STRINGS[17] + delta + STRINGS[18]);
			}
			return image;
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	public byte[] readBytes(String path) {
		long startTime = System.currentTimeMillis();
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(path));
			if (log != null) {
				long endTime = System.currentTimeMillis();
				long delta = endTime - startTime;
				log.append(STRINGS[0] + path + STRINGS[16] + delta + STRINGS[18]);
			}
			return bytes;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	public void writeImage(BufferedImage image, String path) {
		long startTime = System.currentTimeMillis();
		ImageWriter.write(image, path, ImageFormat.PNG);
		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[11] + path + STRINGS[16] + delta + STRINGS[18]);
		}
	}

	public void writeBytes(byte[] array, String path) {
		long startTime = System.currentTimeMillis();
		try {
			FileOutputStream os = new FileOutputStream(path);
			os.write(array);
			os.close();
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[3] + path + STRINGS[16] + delta + STRINGS[18]);
		}

	}

	public static BufferedImage decodeImage(byte[] bytes) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			BufferedImage image = ImageIO.read(bais);
			return image;
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	public static byte[] encodePng(BufferedImage image) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, ImageFormat.PNG.formatName(), baos);
			baos.flush();
			byte[] bytes = baos.toByteArray();
			baos.close();
			return bytes;
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	// Interleaves the halves of height and width into the first eight bytes.
	private byte[] embedDimensions(byte[] bytes, int height, int width) {
		long startTime = System.currentTimeMillis();
		byte[] encodedBytes = new byte[bytes.length];
		byte[] heightBytes = ByteBuffer.allocate(4).putInt(height).array();
		byte[] widthBytes  = ByteBuffer.allocate(4).putInt(width ).array();
		System.arraycopy(heightBytes, 0, encodedBytes, 0, 2);
		System.arraycopy(widthBytes,  0, encodedBytes, 2, 2);
		System.arraycopy(heightBytes, 2, encodedBytes, 4, 2);
		System.arraycopy(widthBytes,  2, encodedBytes, 6, 2);
		System.arraycopy(bytes, header.length, encodedBytes, header.length, bytes.length-header.length);
		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[5] + delta + STRINGS[18]);
		}
		return encodedBytes;
	}

	private byte[] applyHeader(byte[] bytes) {
		long startTime = System.currentTimeMillis();
		try {
			byte[] encodedBytes = new byte[bytes.length];
			System.arraycopy(header, 0, encodedBytes, 0, header.length);
			System.arraycopy(bytes, header.length, encodedBytes, header.length, bytes.length-header.length);
			if (log != null) {
				long endTime = System.currentTimeMillis();
				long delta = endTime - startTime;
				log.append(STRINGS[37] + delta + STRINGS[34]);
			}
			return encodedBytes;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}


	public Dimension readDimensions(byte[] bytes) {
		byte[] heightBytes = new byte[4];
		byte[] widthBytes = new byte[4];
		System.arraycopy(bytes, 0, heightBytes, 0, 2);
		System.arraycopy(bytes, 2, widthBytes,  0, 2);
		System.arraycopy(bytes, 4, heightBytes, 2, 2);
		System.arraycopy(bytes, 6, widthBytes,  2, 2);
		int height = ByteBuffer.allocate(4).put(heightBytes).getInt();
		int width  = ByteBuffer.allocate(4).put(widthBytes ).getInt();
		return new Dimension(width, height);
	}


	private BufferedImage combineChannels(BufferedImage alpha, BufferedImage colour, BufferedImage mask) {
		final int height = alpha.getHeight();
		final int width = alpha.getWidth();
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		long startTime = System.currentTimeMillis();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int alphaRGB = alpha.getRGB(x,y);
				int colourRGB = colour.getRGB(x,y);
				int maskRGB = mask.getRGB(x,y) & 0x00FFFFFF;
				if (maskRGB == WHITE_RGB) {
					colourRGB = colourRGB & 0x00FEFEFE;
				} else {
					colourRGB = colourRGB | 0x00000001;
				}
				int alphaColour = (alphaRGB & 0x000000FF) << 24;
				int out = alphaColour | (colourRGB & 0x00FFFFFF);
				output.setRGB(x,y,out);
			}
		}
		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[24] + delta + STRINGS[18]);
		}
		return output;
	}

	private void splitChannels(BufferedImage source, BufferedImage colour, BufferedImage alpha) {
		final int height = source.getHeight();
		final int width = source.getWidth();
		byte alphaByte = 0;
		byte[] alphaData = new byte[]{};
		int sourceRGB = 0;
		alphaData = ((DataBufferByte) alpha.getRaster().getDataBuffer()).getData();
		long startTime = System.currentTimeMillis();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				sourceRGB = source.getRGB(x,y);
				alphaByte = (byte)((sourceRGB >> 24) & 0x000000FF);
				int rr = ((sourceRGB >> 16) & 0x000000FF) << 16;
				int gg = ((sourceRGB >> 8) & 0x000000FF) << 8;
				int bb = sourceRGB & 0x000000FF;
				colour.setRGB(x,y,(rr | gg | bb));
				alphaData[x + y * width] = alphaByte;
			}
		}
		alpha.getRaster().setDataElements(0,0,width, height, alphaData);

		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[23] + delta + STRINGS[18]);
		}
	}


	private BufferedImage toMaskImage(byte[] bytes) {
		long startTime = System.currentTimeMillis();
		BufferedImage source = decodeImage(bytes);
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		final int height = source.getHeight();
		final int width = source.getWidth();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sourceRGB = source.getRGB(x,y);
				if ((sourceRGB & 0x00010101)==0) result.setRGB(x,y,WHITE_RGB);
			}
		}
		if (log != null) {
			long endTime = System.currentTimeMillis();
			long delta = endTime - startTime;
			log.append(STRINGS[35] + delta + STRINGS[18]);
		}
		return result;
	}

	private void deleteFiles(String path, String[] files) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].contains(STRINGS[26]) || files[i].contains(STRINGS[12])) continue;
			File deleteFile = new File(path + File.separator + files[i]);
			if (deleteFile.delete()) {
				if (log != null) log.append(STRINGS[4] + deleteFile.getAbsolutePath() + NEWLINE);
			} else {
				if (log != null) log.append(STRINGS[31] + deleteFile.getAbsolutePath() + NEWLINE);
			}
		}
	}

	public void processFolder(File folder) {
		String[] files = folder.list();
		String path = folder.getAbsolutePath();
		String outputFilename = "";
		String colourSuffix = "";
		boolean delete = false;
		for (int j = 0; j < 2; j++) {
			if (j == 1) {
				colourSuffix = STRINGS[22];
			}
			BufferedImage alpha = null;
			BufferedImage colour = null;
			BufferedImage mask = null;
			boolean hasAlpha  = false;
			boolean hasColour = false;
			boolean hasMask   = false;
			for (int i = 0; i < files.length; i++) {
				if (files[i].contains(STRINGS[36] + colourSuffix)) {
					int indexSuffix = files[i].indexOf(STRINGS[27] + colourSuffix);
					outputFilename = files[i].subSequence(0, indexSuffix).toString();
					colour = readImage(path + File.separator + files[i]);
				}
				if (files[i].contains(STRINGS[30] + colourSuffix)) {
					mask = readImage(path + File.separator + files[i]);
				}
				if (files[i].contains(STRINGS[1] + colourSuffix)) {
					alpha = readImage(path + File.separator + files[i]);
				}
			}
			if (alpha != null && colour != null && mask != null) {
				int height = colour.getHeight();
				int width = colour.getWidth();
				BufferedImage image = combineChannels(alpha, colour, mask);
				byte[] pngBytes = encodePng(image);
				if (pngBytes != null) {
					pngBytes = embedDimensions(pngBytes, height, width);
					writeBytes(pngBytes, path + File.separator + outputFilename + colourSuffix + STRINGS[33]);
					delete = true;
				} else {
					delete = false;
				}
			}
		}
		if (delete) {
			deleteFiles(path, files);
		}
		if (log != null) log.append(STRINGS[32] + folder + NEWLINE);
	}

	public void splitFolder(File folder) {
		String folderPath = folder.getAbsolutePath();
		String[] files = folder.list();
		String outputFilename = "";
		String source = "";
		String colour = "";
		String alpha = "";
		String mask = "";
		BufferedImage sourceImage;
		BufferedImage colourImage;
		BufferedImage alphaImage;
		BufferedImage maskImage;
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(STRINGS[2])) {
				int indexSuffix = files[i].indexOf(STRINGS[12]);
				outputFilename = files[i].subSequence(0, indexSuffix).toString();
				source = folderPath + File.separator + files[i];
				colour = folderPath + File.separator + outputFilename + STRINGS[10];
				alpha = folderPath + File.separator + outputFilename + STRINGS[38];
				mask = folderPath + File.separator + outputFilename + STRINGS[9];
				byte[] sourceBytes = readBytes(source);
				byte[] strippedBytes = applyHeader(sourceBytes);
				sourceImage = decodeImage(strippedBytes);
				colourImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_INT_RGB);
				alphaImage  = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
				splitChannels(sourceImage, colourImage, alphaImage);
				writeImage(colourImage, colour);
				writeImage(alphaImage, alpha);
				maskImage = toMaskImage(strippedBytes);
				writeImage(maskImage, mask);
			}
		}
		if (log != null) log.append(STRINGS[14] + folder + NEWLINE);
	}



	public ArrayList<File> collectFiles(File root) {
		ArrayList<File> result = new ArrayList<>();
		String rootPath = "";
		String[] dirListA = root.list();
		for (int i = 0; i < dirListA.length; i++) {
			if (dirListA[i].equals(STRINGS[20])) {
				rootPath = root.getAbsolutePath() + File.separator + dirListA[i];
			}
		}
		if (rootPath.equals("")) {
			return result;
		}
		Path pathRoot = Paths.get(rootPath, STRINGS[29]);
		outputPath = Paths.get(rootPath, STRINGS[28]);
		copyRecursive(pathRoot.toFile(), outputPath.toFile());
		String[] dirList = pathRoot.toFile().list();
		for (int i = 0; i < dirList.length; i++) {
			Path path = pathRoot.resolve(dirList[i]);
			if (path.toFile().isDirectory()) {
				if (path.endsWith(STRINGS[6])) continue;
				Path atlasPath = Paths.get(path + STRINGS[25]);
				String[] subDirList = atlasPath.toFile().list();
				for (int j = 0; j < subDirList.length; j++) {
					Path subPath = atlasPath.resolve(subDirList[j] + STRINGS[15]);
					log.append(subPath.toString() + NEWLINE);
					result.add(subPath.toFile());
				}
			}
		}
		return result;
	}

	public static void copyRecursive(File source, File target)  {
		if (!source.exists()) {
			if (log != null) log.append(STRINGS[21] + source.getAbsolutePath() + STRINGS[19]);
			return;
		}
		try {
			if (source.isDirectory()) {
				if (!target.exists()) {
					target.mkdir();
					if (log != null) log.append(STRINGS[7] + source + STRINGS[8] + target + NEWLINE);
				}
				for (String child : source.list()) {
					copyRecursive(new File(source, child), new File(target, child));
				}
			} else {
				InputStream is = new FileInputStream(source);
				OutputStream os = new FileOutputStream(target);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				is.close();
				os.close();
			}
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}


	public ImageChannelMerger() {
	}

	private static final byte[] header;
	private static final int WHITE_RGB = 0x00FFFFFF;
	private static final int KEY_RGB = 0x00FEFEFE;
	private static final String[] STRINGS;

	// Decodes the string table from its two encoded blocks.
	static {
		String[] decoded = new String[39];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0005';
		int pos = -1;
		int key = 94;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int n = 0;
			do {
				int mix;
				switch (n % 7) {
					case 0: mix = 62; break;
					case 1: mix = 125; break;
					case 2: mix = 4; break;
					case 3: mix = 61; break;
					case 4: mix = 107; break;
					case 5: mix = 20; break;
					default: mix = 91; break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mix));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000e';
			pos = -1;
			key = 17;
			secondBlock = true;
		}
		STRINGS = decoded;
		header = new byte[]{};
		log = new JTextArea();
	}
}
