package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageFolderChecker {
	private File folder;
	private String imagePrefix;
	private boolean expectImages;
	private int expectedImageCount;
	private FlagHelper[] errors;
	private List<String> expectedSuffixes;
	// string table, decoded once when the class loads
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[38];
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0013', '\u0017' };
		int[] seeds = { 68, 106 };
		int[] mask = { 40, 108, 52, 83, 17, 32, 107 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			char partLength = firstLengths[block];
			int position = 0;
			while (true) {
				char[] chars = data.substring(position, position + partLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += partLength;
				if (position >= data.length()) {
					break;
				}
				// each further part is preceded by its length
				partLength = data.charAt(position);
				position++;
			}
		}
		STRINGS = decoded;
	}

	public ImageFolderChecker(File folder) {
		// data folder to check
		this.expectedSuffixes = new ArrayList<String>();
		this.expectedSuffixes.addAll(Arrays.asList(new String[] {
				STRINGS[12],
				STRINGS[32], 
				STRINGS[6], 
				STRINGS[26], 
				STRINGS[7], 
				STRINGS[37], 
				STRINGS[20], 
				STRINGS[27], 
				STRINGS[18], 
				STRINGS[31], 
				STRINGS[25] }));
		this.folder = folder;
		// prefix assumed to be the same for all files (file index)
		this.imagePrefix = null;
		this.errors = new FlagHelper[FlagHelper.values().length];
	}

	/**
	 * @return an array of processing flags; a flag denotes a positive error outcome
	 */
	public FlagHelper[] validate() {
		Log2.logger.info(STRINGS[9] + this.folder.getName());
		File locFile = null;
		File imgFolder = null;

		for (File child : this.folder.listFiles()) {
			if (child.isFile() && child.getName().equalsIgnoreCase(this.folder.getName() + STRINGS[29])) {
				// found the loc file
				locFile = child;
				Log2.logger.info(this.folder.getName() + STRINGS[24]);
				readInfo(locFile);
			}
			if (child.isDirectory() && child.getName().equalsIgnoreCase(STRINGS[30])) {
				// found the img folder
				imgFolder = child;
				Log2.logger.info(this.folder.getName() + STRINGS[0]);
				// using existing img file as index, get prefix
				File[] imgFiles = imgFolder.listFiles();
				File file = imgFiles.length > 0 ? imgFiles[0] : null;
				for (String suffix : expectedSuffixes) {
					if (file != null && file.getName().endsWith(suffix)) {
						this.imagePrefix = file.getName().replace(suffix, "");
						break;
					}
				}
			}
		}

		if (locFile == null) {
			Log2.logger.error(this.folder.getName() + STRINGS[3]);
			errors[FlagHelper.LocFileNotFound.index()] = FlagHelper.LocFileNotFound;
		} else if (locFile.length() == 0L) {
			Log2.logger.error(this.folder.getName() + STRINGS[21]);
			errors[FlagHelper.LocFileEmpty.index()] = FlagHelper.LocFileEmpty;
		}
		if (imgFolder == null) {
			Log2.logger.error(this.folder.getName() + STRINGS[36]);
			errors[FlagHelper.IMGFolderNotFound.index()] = FlagHelper.IMGFolderNotFound;
		} else {
			checkImages(imgFolder);
		}

		Log2.logger.info(STRINGS[33]);
		return errors;
	}

	private void checkImages(File imgFolder) {
		/*
		 * checks the image folder for edge cases
		 * must be run after readInfo() !
		 * 
		 * @param imgFolder the image folder found in the data folder passed via initializer
		 */

		// if the image count could be determined from the loc file, check that enough images are present
		if (expectImages) {
			if (imgFolder.listFiles().length < expectedImageCount) {
				Log2.logger.error(this.folder.getName() + STRINGS[23]);
				errors[FlagHelper.MissingImages.index()] = FlagHelper.MissingImages;
				return;
			} else {
				return;
			}
		}
		// all images must share a common prefix; stop if none was found (see constructor)
		if (this.imagePrefix == null) {
			return;
		}
		File[] files = imgFolder.listFiles();
		boolean encounteredEmptyImage = false;

		for (File file : files) {
			String fileName = file.getName();

			if (file.length() == 0L) {
				encounteredEmptyImage = true;
			}

			if (fileName.startsWith(imagePrefix)) {
				// strip the common prefix, leaving the suffix
				fileName = fileName.substring(imagePrefix.length());
			}
			this.expectedSuffixes.remove(fileName);
		}

		if (encounteredEmptyImage) {
			Log2.logger.error(this.folder.getName() + STRINGS[17]);
			errors[FlagHelper.EmptyImages.index()] = FlagHelper.EmptyImages;
		}

		// the four listed images are all that is missing
		if (this.expectedSuffixes.size() == 4 && this.expectedSuffixes.containsAll(Arrays.asList(
				STRINGS[19],
				STRINGS[11],
				STRINGS[4], 
				STRINGS[35]))) {
			Log2.logger.error(this.folder.getName() + STRINGS[14]);
			errors[FlagHelper.NoColoredImages.index()] = FlagHelper.NoColoredImages;
			return;
		}
		// any other missing images
		if (!this.expectedSuffixes.isEmpty()) {
			Log2.logger.error(this.folder.getName() + STRINGS[22]);
			errors[FlagHelper.MissingImages.index()] = FlagHelper.MissingImages;
		}
	}

	private void readInfo(File locFile) {
		/*
		 * reads a status entry and, if it holds one of the two accepted values,
		 * the dimensions that give the expected image count
		 * 
		 * @param locFile the loc file in the current data folder 
		 */
		try {
			String content = new String(Files.readAllBytes(locFile.toPath()));

			if (extractValue(content, STRINGS[5]).equalsIgnoreCase(STRINGS[34])
					|| extractValue(content, STRINGS[5]).equalsIgnoreCase(STRINGS[8])) {
				Log2.logger.info(this.folder.getName() + STRINGS[1]);
				this.expectImages = true;
			} else {
				Log2.logger.info(this.folder.getName() + STRINGS[28]);
				this.expectImages = false;
				return;
			}
			int xm = Integer.parseInt(extractValue(content, STRINGS[13]));
			int ym = Integer.parseInt(extractValue(content, STRINGS[15]));
			// one image per 1024 by 1024 step of the dimensions, plus one
			this.expectedImageCount = (xm / 1024) * (ym / 1024) + 1;
		} catch (IOException e) {
			Log2.logger.error(STRINGS[16]);
			e.printStackTrace();
		}
	}

	private String extractValue(String content, String key) {
		/*
		 * @param content entire content of the file in question
		 * @param key the key to look for; its last occurrence is used
		 * @return the value part of the line holding the key
		 */
		int keyPosition = content.lastIndexOf(key);
		String relevantLine = content.substring(keyPosition, content.indexOf('\n', keyPosition));
		return relevantLine.split(STRINGS[10])[1].replaceAll(STRINGS[2], "").trim();
	}

}
