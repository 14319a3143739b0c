/*
 * Opens a scan file, reads its metadata header and embedded XML, and builds named tracks, an
 * optional segment, a point scene and a list of layers from it. openFile checks the file and then
 * calls loadBytes before parseDocument, because parseDocument reads the XML through the header
 * that loadBytes stores. Each readFrames, forEachFrame and forEachBlock call makes its own
 * FileSource from the file, the segment and the header's page size. main opens a file, prints
 * frames, times frame and block iteration, and then exports either the default track as text and
 * PNG images or each layer as an image. Static helpers parse numbers with logged warnings, format
 * doubles, count bits and turn quaternions into rotation matrices.
 */
package unnamed;

import geometry.AffineMatrix;
import geometry.CalibrationEntry;
import geometry.Matrix;
import geometry.Quaternion;
import geometry.Vector33;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScanReader {
	static int countFrames = 1000;

	/**
	 * When true and the XML holds more than one entry, parseDocument adds each entry's non-empty
	 * suffix to its track name.
	 */
	public static boolean verbose = false;
	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	/**
	 * Sums the count of every track, for example tracks of 10 and 5 frames give 15. It returns -1
	 * when the track map is null or empty, so -1 means no tracks, while 0 means tracks that hold
	 * no frames.
	 */
	public long frameCount() {
		if (this.tracks != null && this.tracks.size() > 0) {
			long total = 0;
			for (Track t: this.tracks.values()) {
				total += t.count;
			}
			return total;
		}

		return -1;
	}

	/**
	 * The flag named throwing only decides whether a warning is logged. The method does not throw
	 * a NumberFormatException on text it cannot parse; it returns 0.0f instead, so callers cannot
	 * tell bad text from a real zero.
	 */
	public static float parseFloat(String str, String warning, boolean throwing) {
		float f = 0.0f;
		try {
			f = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			if (throwing) {
				String suffix = "";
				if (str != null)
					suffix = STRINGS[44] + str;
				// With no warning text a generic message is logged. Otherwise the caller's warning
				// comes first, followed by the offending text when there is one.
				if (warning == null || warning.isEmpty())
					Log2.logger.warn(STRINGS[8] + suffix);
				else
					Log2.logger.warn(STRINGS[69] + warning + suffix);
			}
		}
		return f;
	}

	public static double parseDouble(String str, String warning, boolean throwing) {
		double f = 0.0;
		try {
			f = Double.parseDouble(str);
		} catch (NumberFormatException e) {
			if (throwing) {
				String suffix = "";
				if (str != null)
					suffix = STRINGS[18] + str;
				if (warning == null || warning.isEmpty())
					Log2.logger.warn(STRINGS[43] + suffix);
				else
					Log2.logger.warn(STRINGS[41] + warning + suffix);
			}
		}
		return f;
	}

	/**
	 * Integer.parseInt raises NumberFormatException for null too, so null input also yields 0.
	 * With logging on, that warning has no suffix.
	 */
	public static int parseInt(String str, String warning, boolean throwing) {
		int f = 0;
		try {
			f = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			if (throwing) {
				String suffix = "";
				if (str != null)
					suffix = STRINGS[44] + str;
				if (warning == null || warning.isEmpty())
					Log2.logger.warn(STRINGS[14] + suffix);
				else
					Log2.logger.warn(STRINGS[4] + warning + suffix);
			}
		}
		return f;
	}

	/**
	 * Same pattern as parseInt, but with Long.parseLong. Unparsable or null text gives 0L.
	 */
	public static long parseLong(String str, String warning, boolean throwing) {
		long f = 0l;
		try {
			f = Long.parseLong(str);
		} catch (NumberFormatException e) {
			if (throwing) {
				String suffix = "";
				if (str != null)
					suffix = STRINGS[44] + str;
				if (warning == null || warning.isEmpty())
					Log2.logger.warn(STRINGS[39] + suffix);
				else
					Log2.logger.warn(STRINGS[13] + warning + suffix);
			}
		}
		return f;
	}

	/**
	 * Sets the lowest bits positions one at a time. For example bits 3 gives 0b111, which is 7,
	 * and bits 0 gives 0.
	 */
	private static long bitMask(int bits) {
		int ret = 0;
		for (int b = 0; b < bits; b++) {
			ret |= (1 << b);
		}
		return ret;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Filled by loadBytes. parseDocument and all frame readers take the page size and XML location
	 * from it, so it must be loaded before either of them runs.
	 */
	FileMeta header;
	public String format = STRINGS[2];
	File file = null;

	/**
	 * Keyed by a fixed name from the string table. parseDocument stores at most one segment, and a
	 * later put under the same key would replace it.
	 */
	private Map<String, Segment> segments = new TreeMap<>();
	/**
	 * A TreeMap, so getTracks returns tracks in name order. When there are several entries,
	 * parseDocument makes names unique before inserting.
	 */
	private Map<String, Track> tracks = new TreeMap<>();

	/**
	 * The first track that parseDocument creates. getTrack falls back to it for unknown names, and
	 * main uses it for printing, timing and export.
	 */
	private Track defaultTrack;

	/**
	 * Stays null unless the XML has a layer section. parseDocument gives it one Layer per layer
	 * node.
	 */
	private List<Layer> layers;

	/**
	 * Holds two transformed points per entry that has a point section: the origin point and the
	 * orientation point.
	 */
	private PointIndex scene;

	// Zehnerpotenzen für die Formatierung von Nachkommastellen
	private static final int[] POWERS_OF_TEN;
	/**
	 * Texts used as XML tag names, file suffixes, format patterns and log messages. All of them
	 * are filled once by the static block below.
	 */
	private static final String[] STRINGS;

	// Zeichenkettentabelle wird beim Laden der Klasse entschlüsselt
	static {
		// Fills the table from two encoded texts in turn, the first with key 51 and the second
		// with key 106. The first part of each text is 4 characters long. After each part, the
		// next character gives the length of the part that follows.
		String[] decoded = new String[74];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 4;
		int offset = -1;
		int key = 51;
		boolean secondPart = false;
		while (true) {
			// Starting at -1 makes the first part begin at 0. On later passes this increment skips
			// the length character just read.
			offset++;
			decoded[count++] = decodeString(data.substring(offset, offset + partLength), key);
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			// The flag lets the loop run over exactly two texts. After the first text ends, the
			// variables are reset for the second one.
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			partLength = 4;
			offset = -1;
			key = 106;
		}
		STRINGS = decoded;
		POWERS_OF_TEN = new int[] {};
	}

	/**
	 * XORs each character with the key combined with a mask that cycles every 7 positions. The
	 * result is interned, so equal table entries share one instance.
	 */
	private static String decodeString(String part, int key) {
		char[] chars = part.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 19;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 3;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Must run before parseDocument, which reads the XML through the header stored here.
	 */
	private void loadBytes() throws FileNotFoundException, IOException {
		this.header = OffsetCalc.readMeta(getFile());
	}

	/**
	 * Returns the XML as text, or null when it cannot be parsed. As a side effect it fills
	 * segments, tracks, defaultTrack, scene and layers. With parseAllMetadata it also writes the
	 * raw XML next to the scan file, named after the file's base name plus a fixed suffix.
	 */
	private String parseDocument(boolean parseAllMetadata) throws FileNotFoundException, IOException {
		byte[] xml = OffsetCalc.readXml(this.getFile(), this.header);

		if (parseAllMetadata) {
			// Decodes the bytes with the platform's default charset.
			String xmlString = new String(xml);
			String xmlTargetName = FilenameUtils.getBaseName(this.file.getName()) + STRINGS[19];
			File xmlTarget = this.file.toPath().getParent().resolve(xmlTargetName).toFile();

			// Dateiausgabe in XML-Datei
			try {
				// A failed create is only logged. A failing PrintWriter below is also only logged,
				// so a failed backup never stops parsing.
				if (xmlTarget.exists() == false) {
					xmlTarget.createNewFile();
				}
			} catch (IOException e) {
				Log2.logger.debug(Log2.stackTrace(e));
			}

			try (PrintWriter out = new PrintWriter(xmlTarget)) {
				out.println(xmlString);
			} catch (FileNotFoundException e) {
				Log2.logger.debug(Log2.stackTrace(e));
			}
		}

		// openFile ignores this return value, so a file whose XML cannot be parsed still gives a
		// reader, but one with no tracks.
		Document doc = OffsetCalc.parseXml(xml);
		if (doc == null)
			return null;
		
		doc.getDocumentElement().normalize();
		Element root = doc.getDocumentElement();
		Element section;

		section = (Element) root.getElementsByTagName(STRINGS[51]).item(0);

		// Durchsuchen der XML-Datei--------------------------------------------------------------------------------------------
		try {
			// Only the first segment container is used. Within it, the segment is the first
			// matching element nested inside its first matching child.
			Element segmentContainer = (Element) section.getElementsByTagName(STRINGS[56]).item(0);
			if (segmentContainer != null) {

				Element segmentElement = (Element) ((Element) segmentContainer.getElementsByTagName(STRINGS[48]).item(0))
						.getElementsByTagName(STRINGS[68]).item(0);

				Segment s = new Segment(this, segmentElement);

				// Hinzufügen in Liste "segments"
				segments.put(STRINGS[63], s);
			}

			// Replaced on each call, so the points come only from this parse.
			scene = new PointIndex();
			NodeList entries = section.getElementsByTagName(STRINGS[54]);

			// Auswertung der einzelnen Einträge
			for (int i = 0; i < entries.getLength(); i++) {
				Node entryNode = entries.item(i);
				if (!(entryNode instanceof Element))
					continue;
				
				Element entry = (Element) entryNode;

				String suffix = "";
				// The suffix is the text of the first matching descendant of the entry. It stays
				// empty when there is none.
				NodeList suffixNodes = entry.getElementsByTagName(STRINGS[0]);
				if (suffixNodes != null && suffixNodes.getLength() > 0) {

					suffix = suffixNodes.item(0).getTextContent();

					// Führende Zeichen entfernen, dann auf mindestens drei Zeichen auffüllen
					while (suffix.startsWith(""))
						suffix = suffix.substring(1);
					while (suffix.length() < 3)
						suffix = "" + suffix;
				}

				// Name aus dem Dateibasisnamen erzeugen
				String trackName = FilenameUtils.getBaseName(this.file.getName());
				{
					NodeList nameNodes = entry.getElementsByTagName(STRINGS[11]);
					if (nameNodes != null && nameNodes.getLength() > 0) {
						trackName = nameNodes.item(0).getTextContent();

						// Names are only made unique when there are several entries. A single
						// entry keeps its name even if it matches an existing key.
						if (entries.getLength() > 1) {
							// Name wird bei mehr als einem Eintrag mit dem Suffix verbunden
							// (wenn Debugging aktiviert ist)
							if (verbose && !suffix.equals(""))
								trackName = trackName + "" + suffix;

							// Namen noch anpassen, wenn der Name als Schlüssel in der Trackliste bereits
							// vergeben ist
							String testName = trackName;
							// Numbers are appended to the unchanged base name, so they do not pile
							// up. If "A" is taken, the loop tries "A" plus separator plus 1, then
							// "A" plus separator plus 2, until a free key is found.
							int counter = 0;
							while (true) {
								// Wenn nicht vergeben
								if (tracks.containsKey(testName) == false) {
									trackName = testName;
									break;
								}
								// Wenn vergeben
								else {
									// Version mit anderem Namen versuchen
									counter++;
									testName = trackName + STRINGS[45] + counter;
								}
							}
						}
					}
				}

				// Track erzeugen, falls vorhanden
				NodeList trackNodes = entry.getElementsByTagName(STRINGS[65]);
				// Only entries with a track element create a Track. The first one created also
				// becomes the default track.
				if (trackNodes != null && trackNodes.getLength() > 0) {

					Track t = new Track(this, (Element) trackNodes.item(0), entry, trackName, suffix);
					// Hinzufügen in tracks
					this.tracks.put(trackName, t);
					if (this.defaultTrack == null)
						this.defaultTrack = t;
				}

				// Punkte in die Szene übernehmen
				Element pointSection = (Element) section.getElementsByTagName(STRINGS[49]).item(0);

				if (pointSection != null) {
					// Any coordinate whose child element is missing stays 0.
					double x = 0, y = 0, z = 0, dx = 0, dy = 0, dz = 0;

					NodeList pointNodes = pointSection.getChildNodes();
					for (int ci = 0; ci < pointNodes.getLength(); ci++) {
						Node pointNode = pointNodes.item(ci);

						if (pointNode instanceof Element) {
							Node3 parsed = new Node3((Element) pointNode);

							String nodeName = pointNode.getNodeName();
							if (nodeName.equals(STRINGS[32]))
								x = parsed.value().doubleValue();
							else if (nodeName.equals(STRINGS[57]))
								y = parsed.value().doubleValue();
							else if (nodeName.equals(STRINGS[37]))
								z = parsed.value().doubleValue();
							else if (nodeName.equals(STRINGS[29]))
								dx = parsed.value().doubleValue();
							else if (nodeName.equals(STRINGS[70]))
								dy = parsed.value().doubleValue();
							else if (nodeName.equals(STRINGS[16]))
								dz = parsed.value().doubleValue();
						}
					}

					// Both points are mapped by the transform of the track just named, so they end
					// up in the same frame as that track's data.
					Matrix m2 = this.tracks.get(trackName).transform();

					Vector33 originPoint = MatrixUtil.transformPoint(x, y, z, m2);
					Vector33 orientationPoint = MatrixUtil.transformPoint(dx, dy, dz, m2);
					this.scene.add(originPoint);
					this.scene.add(orientationPoint);
				}
			}
		} catch (IOException e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}

		// Looked up from the document root rather than from the entry section. When it is absent,
		// layers stays null.
		Element layerSection = (Element) root.getElementsByTagName(STRINGS[5]).item(0);
		if (layerSection != null) {

			NodeList layerNodes = layerSection.getElementsByTagName(STRINGS[58]);
			Log2.logger.info(STRINGS[28] + layerNodes.getLength());

			this.layers = new ArrayList<>(layerNodes.getLength());
			for (int i = 0; i < layerNodes.getLength(); i++) {
				Node layerNode = layerNodes.item(i);

				Layer l = new Layer(this, layerNode);
				this.layers.add(l);

			}

		}

		return new String(xml);
	}

	/**
	 * A count below 0 or above the segment's count is replaced by the full count. With a 200-frame
	 * segment, -1 gives 200 and 50 gives 50. The method then calls next exactly that many times
	 * without checking hasNext.
	 */
	public Sample2[] readFrames(Segment keyFrame, int count) throws IOException {
		int requested = count;
		if (!(requested >= 0 && requested <= keyFrame.count)) {
			requested = (int) keyFrame.count;
		}

		Sample2[] ret = new Sample2[requested];

		FileSource r = new FileSource(this.getFile(), keyFrame, this.header.pageSize);
		for (int index = 0; index < requested; index++) {
			ret[index] = r.next();
		}
		return ret;
	}

	/**
	 * Stops at count or when the source runs out, whichever comes first. It returns the source's
	 * own samplesRead rather than the loop index.
	 */
	public long forEachFrame(Segment keyFrame, Consumer<Sample2> frameConsumer, long count) throws IOException, Exception {
		if (!(count >= 0 && count <= keyFrame.count)) {
			count = (int) keyFrame.count;
		}
		FileSource r = new FileSource(this.getFile(), keyFrame, this.header.pageSize);
		
		int index = 0;
		while (index < count && r.hasNext()) {
			frameConsumer.accept(r.next());
			index++;
		}
		return r.samplesRead;
	}

	/**
	 * The do-while always reads at least one block, even for count 0. Each block takes bpblock off
	 * the remainder. With count 125376 and bpblock 1000, 125 blocks leave 376, so a 126th block is
	 * read before the loop ends.
	 */
	public long forEachBlock(Segment keyFrame, Consumer<Block> blockConsumer, int bpblock, long count) throws IOException, Exception {
		long remainingFrames = count;
		if (!(count >= 0 && count <= keyFrame.count)) {
			remainingFrames = (int) keyFrame.count;
		}
		FileSource r = new FileSource(this.getFile(), keyFrame, this.header.pageSize);
		do {
			Block b = r.nextBlock(bpblock);
			blockConsumer.accept(b);
			remainingFrames -= bpblock;
		} while (remainingFrames > 0 && r.hasNext());
		return r.samplesRead;
	}

	/**
	 * Writes ten lines: width, height, offset, the three rotation rows in one format, the same
	 * rows again in other formats, and the offset once more.
	 */
	private void writeHeader(PrintWriter out, Track keyFrame) {
		out.println(String.format(STRINGS[34], keyFrame.width()).replace("", ""));
		out.println(String.format(STRINGS[66], keyFrame.height()).replace("", ""));
		out.println(String.format(STRINGS[67], keyFrame.offset.x, keyFrame.offset.y, keyFrame.offset.z).replace("", ""));
		out.println(String.format(STRINGS[25], keyFrame.rotation.m00, keyFrame.rotation.m01, keyFrame.rotation.m02).replace("", ""));
		out.println(String.format(STRINGS[25], keyFrame.rotation.m10, keyFrame.rotation.m11, keyFrame.rotation.m12).replace("", ""));
		out.println(String.format(STRINGS[25], keyFrame.rotation.m20, keyFrame.rotation.m21, keyFrame.rotation.m22).replace("", ""));
		out.println(String.format(STRINGS[50], keyFrame.rotation.m00, keyFrame.rotation.m01, keyFrame.rotation.m02).replace("", ""));
		out.println(String.format(STRINGS[23], keyFrame.rotation.m10, keyFrame.rotation.m11, keyFrame.rotation.m12).replace("", ""));
		out.println(String.format(STRINGS[23], keyFrame.rotation.m20, keyFrame.rotation.m21, keyFrame.rotation.m22).replace("", ""));
		out.println(String.format(STRINGS[24], keyFrame.offset.x, keyFrame.offset.y, keyFrame.offset.z).replace("", ""));
	}

	public static ScanReader open(final Path scanPath, final boolean storeBackup) {
		File toOpen = scanPath.toFile();
		return openFile(toOpen, storeBackup);
	}

	/**
	 * Throws IllegalArgumentException for a null file, a missing file, or a name without the
	 * expected extension, compared in lower case. An IOException while loading or parsing is
	 * logged and yields null instead. storeBackup is passed on to parseDocument to write the XML
	 * copy.
	 */
	public static ScanReader openFile (final File toOpen, final boolean storeBackup) {
		if (toOpen == null) throw new IllegalArgumentException (STRINGS[73]);
		if (toOpen.exists() == false) throw new IllegalArgumentException (STRINGS[60]);
		if (toOpen.toString().toLowerCase().endsWith(STRINGS[72]) == false) throw new IllegalArgumentException (STRINGS[7]);

		Log2.logger.info(STRINGS[61] + toOpen.getAbsolutePath());
		
		ScanReader ret;
		try {
			ret = new ScanReader(toOpen);
			ret.loadBytes();
			ret.parseDocument(storeBackup);
		} catch (IOException e) {
			Log2.logger.error(STRINGS[59]);
			Log2.logger.error(Log2.stackTrace(e));
			return null;
		}

		return ret;	
	}

	/**
	 * Private, so instances only come from openFile, which also runs loadBytes before
	 * parseDocument.
	 */
	private ScanReader(File toOpen) {
		this.setFile(toOpen);
	}

	/**
	 * Returns the map's live values view, in track-name order.
	 */
	public Collection<Track> getTracks() {
		return this.tracks.values();
	}

	/** The scans of the file (its tracks). */
	public Collection<Track> getScans() {
		return getTracks();
	}

	/**
	 * An unknown name returns the default track, which is null when no track was created.
	 */
	public Track getTrack(String name) {
		if (this.tracks.containsKey(name)) {
			return this.tracks.get(name);
		}
		else return this.defaultTrack;
	}
	
	/**
	 * The first argument is the scan file. The optional second is the export directory; without
	 * it, a fixed subdirectory of the scan file's parent is used.
	 */
	public static void main (final String[] args) {
		if (CollectionUtils.isEmpty(args)) exitWithMessage(STRINGS[42]);

		ScanReader p = null;
		Path scanFile = null, exportPath = null;
		try {
			scanFile = Paths.get(args[0]);
			
			if (args.length > 1) {
				exportPath = Paths.get(args[1]);
			}
			else {
				exportPath = scanFile.getParent().resolve(STRINGS[52]);
			}
			
			p = open (scanFile, true);

			System.out.println(STRINGS[22]);
			// Prints up to 50 frames of the default track. readFrames lowers the number when the
			// track holds fewer.
			for (Sample2 s: p.readFrames(p.getDefaultTrack(), 50))
				System.out.println (s);

		}
		catch (IOException e) {
			Log2.logger.error(STRINGS[55]);
			Log2.logger.error(Log2.stackTrace(e));
			exitWithMessage(STRINGS[47]);
		}
		catch (NullPointerException e2) {
			// Reached when open returns null or there is no default track. Only a message is
			// printed, and the next block then fails on p and exits through its general catch.
			System.out.println (STRINGS[21]);
		}
		catch (InvalidPathException e3) {
			exitWithMessage(STRINGS[3]);
		}

		try {
			// Set only after the timing runs, so the total time printed at the end measures the
			// export alone.
			long start = 0L;
			int blocksPerBlock = 10;
			// Frames asked for in each timing run. The readers cap this at the track's count.
			int points = 125376;

			long[] timings = new long[blocksPerBlock];
			// An AtomicLong lets the lambdas change a counter that is captured as final.
			// getAndSet(0) prints the count and resets it between phases.
			final AtomicLong blacks = new AtomicLong();
			final Track defaultTrack = p.getDefaultTrack();
			
			if (defaultTrack.hasChannel(STRINGS[33])) {
				// Counts samples whose channel value is exactly 0.0.
				Consumer<Sample2> frameConsumer = v-> { if (v.value(STRINGS[33]).doubleValue() == 0.0) blacks.incrementAndGet(); };
				Consumer<Block> blockConsumer = (Block b) -> {
					for (int s = 0; s < b.size; s++) {
						if (b.value(s, STRINGS[1]).doubleValue() == 0.0) blacks.incrementAndGet();
					}
				};

				// Leer laufen lassen
				for (int i = 0; i < timings.length; i++) {
					// Each of the ten runs is timed separately, so printStats can report both the
					// total and the average.
					long timer = System.currentTimeMillis();
					p.forEachFrame(defaultTrack, frameConsumer, points);
					timings[i] = System.currentTimeMillis() - timer;
				}

				printStats (STRINGS[46], blocksPerBlock, points, timings);
				System.out.println(STRINGS[36] + blacks.getAndSet(0));

				// BlocksPerBlock = 10
				for (int i = 0; i < timings.length; i++) {
					long timer = System.currentTimeMillis();
					// The same work read in blocks of 10, then 100 and then 1000 below, so the
					// phases can be compared with frame-by-frame reading.
					p.forEachBlock(defaultTrack, blockConsumer, 10, points);
					timings[i] = System.currentTimeMillis() - timer;
				}

				printStats (STRINGS[30], blocksPerBlock, points, timings);
				System.out.println(STRINGS[17] + blacks.getAndSet(0));

				//BlocksPerBlock = 100
				for (int i = 0; i < timings.length; i++) {
					long timer = System.currentTimeMillis();
					p.forEachBlock(defaultTrack, blockConsumer, 100, points);
					timings[i] = System.currentTimeMillis() - timer;
				}

				printStats (STRINGS[10], blocksPerBlock, points, timings);
				System.out.println(STRINGS[17] + blacks.getAndSet(0));

				//BlocksPerBlock = 1000
				for (int i = 0; i < timings.length; i++) {
					long timer = System.currentTimeMillis();
					p.forEachBlock(defaultTrack, blockConsumer, 1000, points);
					timings[i] = System.currentTimeMillis() - timer;
				}

				printStats (STRINGS[26], blocksPerBlock, points, timings);
				System.out.println(STRINGS[17] + blacks.getAndSet(0));

				start = System.currentTimeMillis();
			}

			// Created before the export branch, because both the text export and the layer export
			// write into this directory.
			PathUtil.createDirectories(exportPath);

			Track varfirst = p.getDefaultTrack();
			// An exportable default track is written as a text file plus two PNG images. Otherwise
			// each layer is exported as an image.
			if (varfirst.isExportable()) {
				String exportName = FilenameUtils.getBaseName(scanFile.toString());
				File exportTarget = exportPath.resolve(exportName + STRINGS[64]).toFile();
				long rowsWritten;
				// A 4 MiB buffer, since one text line is written per sample.
				try (PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(exportTarget), 4 * 1024 * 1024))) {

					int br = varfirst.width();
					int hb = varfirst.height();
					// Used to flip rows: row w is drawn at image y height minus 1 minus w. With
					// height 100, row 0 lands at y 99.
					int maxErionen = varfirst.height() - 1;

					// bild receives grey intensity values, while inverse receives the RGB colour.
					BufferedImage bild = new BufferedImage(br, hb, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage inverse = new BufferedImage(br, hb, BufferedImage.TYPE_4BYTE_ABGR);

					// For each sample it writes one text line with x, y, z and intensity to 5
					// decimals, then the red, green and blue values, each followed by a space. It
					// also sets a pixel at the sample's column and flipped row in both images.
					Consumer<Block> consumer = block -> {
						StringBuilder b = new StringBuilder (50);
						for (int si = 0; si < block.size; si++) {
							b.setLength(0);

							double x = block.value (si, defaultTrack.xKey).doubleValue();
							double y = block.value (si, defaultTrack.yKey).doubleValue();
							double z = block.value (si, defaultTrack.zKey).doubleValue();
							double i = block.value (si, defaultTrack.intensityKey).doubleValue();

							int r = block.value (si, defaultTrack.redKey).intValue();
							int g = block.value (si, defaultTrack.greenKey).intValue();
							int bl = block.value (si, defaultTrack.blueKey).intValue();

							int w = block.value(si, defaultTrack.rowKey).intValue();
							int h = block.value(si, defaultTrack.columnKey).intValue();

							b.append(formatDouble(x,5)).append(" ");
							b.append(formatDouble(y,5)).append(" ");
							b.append(formatDouble(z,5)).append(" ");
							b.append(formatDouble(i,5)).append(" ");

							// Colour channels are kept to their low 8 bits. Intensity is
							// multiplied by 255 and also masked to 8 bits, so 0.5 becomes 127.
							b.append(String.valueOf(r)).append(" ");
							b.append(String.valueOf(g)).append(" ");
							b.append(String.valueOf(bl)).append(" ");

							// Zum Speichern als PNG wird die y-Koordinate invertiert
							inverse.setRGB(h, maxErionen - w, 0xFF000000 | ((r & 0xFF)  << 16) | ((g & 0xFF)  << 8) | ((bl & 0xFF)  << 0));
							// Intensität auf Graustufe skalieren
							int scaledIntensity = (int) ((i*255)) & 0xFF;
							// Bild mit Intensität erzeugen
							bild.setRGB(h, maxErionen - w, 0xFF000000 | (scaledIntensity  << 16) | (scaledIntensity  << 8) | (scaledIntensity << 0));

							out.println(b.toString());
						}
					};

					// The header is written first, so it comes before all sample lines in the
					// file.
					p.writeHeader(out, varfirst);

					// Lesen und in bild bzw. inverse speichern
					rowsWritten = p.forEachBlock(defaultTrack, consumer, 1000, -1);
					// forEachBlock was given -1, meaning the whole track. The PNGs are written
					// only after every block has been read, so every pixel is set before saving.
					ImageUtil.write(bild, exportTarget.toPath().getParent().resolve(exportName + STRINGS[15]).toFile(), ImageFormat.PNG);
					ImageUtil.write(inverse, exportTarget.toPath().getParent().resolve(exportName + STRINGS[62]).toFile(), ImageFormat.PNG);
				}

				long totalTime = System.currentTimeMillis() - start;

				// Reported as one repetition over the number of samples actually read.
				printStats(STRINGS[6], 1, rowsWritten, new long[] {totalTime});
			}
			else {
				for (Layer i: p.layers) {
					// For a located layer, the matrix starts as identity, has the calibration
					// applied and is then multiplied by the layer's rotation. This order matters
					// because matrix products do not commute.
					if (i.isLocated()) {
						ScanItem d = ScanItem.fromPath(FileFilter2.toPath(i.name));

						Matrix m = MatrixUtil.identity();
						AffineMatrix np = MatrixUtil.toAffine(i.rotation);

						MatrixUtil.applyCalibration(m, (CalibrationEntry) i.calibration);
						MatrixUtil.multiply(m, np);

						// Matrix zum Objekt hinzufügen
						d.applyLocator(VectorFactory.toLocator(m));

						BufferedImage img = i.image();
						// A layer without an image is logged and skipped, so the other layers are
						// still exported.
						if (img == null) {
							Log.console.log(STRINGS[53], i.name);
							continue;
						}
						Exporter3.export(d, img, exportPath, i.name);
						continue;
					}

					// A layer without location is saved as a plain image in its own format. The
					// per-layer catch keeps one failing layer from stopping the others.
					try {
						File target = exportPath.resolve(i.format.fileName(i.name, true)).toFile();

						long t0 = System.currentTimeMillis();
						BufferedImage img = i.image();
						long td = System.currentTimeMillis() - t0;

						ImageUtil.write(img, target, i.format);

						System.out.format(STRINGS[40], img.getWidth(), img.getHeight(), td);
						System.out.println();
					} catch (Exception e) {
						Log.console.log(STRINGS[20], i.format.fileName(i.name, true));
						Log2.logger.error(Log2.stackTrace(e));
					}
				}
			}
		}
		catch (Exception e) {
			// Any other failure, including a null reader or a missing default track, ends with
			// status 1.
			Log2.logger.error(STRINGS[27]);
			Log2.logger.error(Log2.stackTrace(e));
			exitWithMessage(STRINGS[71]);
		}

		System.exit(0);
	}

	public Track getDefaultTrack() {
		return this.defaultTrack;
	}

	/**
	 * Prints the name, total items (size times repetitions), total and average seconds,
	 * nanoseconds per item and items per second. For 10 runs of 125376 items taking 2000 ms in
	 * total: 1253760 items, 2 s, 0.2 s average, about 1595 ns per item and 626880 items per
	 * second.
	 */
	private static void printStats (String name, int wiederholungen, long iterationsGroesse, long[] timings) {
		System.out.format(STRINGS[31], name, iterationsGroesse * wiederholungen, iterationsGroesse, wiederholungen);

		long total = Arrays.stream(timings).sum();
		System.out.format(STRINGS[38], total / 1000.0);
		double average = Arrays.stream(timings).average().getAsDouble();
		System.out.format(STRINGS[35], average / 1000.0);
		System.out.format(STRINGS[12], (total * 1E6 / (iterationsGroesse * wiederholungen)));
		System.out.format(STRINGS[9], (long) (int) (iterationsGroesse * wiederholungen / (total / 1000.0)));
	};
	
	/**
	 * Prints the message and waits for one byte on standard input so a console stays open. It then
	 * exits with status 1.
	 */
	private static void exitWithMessage (String message) {
		
		System.out.println(message);
		
		try {
			System.in.read();
		} catch (IOException ioe) {Log2.logger.debug(Log2.stackTrace(ioe));}
		System.exit(1);

	}

	/**
	 * Normalizes the quaternion and fills only the 3x3 rotation part, leaving the rest as the new
	 * matrix sets it. The formulas treat the first component (x) as the scalar part, so (1,0,0,0)
	 * gives the identity.
	 */
	static AffineMatrix toMatrix(float x, float y, float z, float w) {
		AffineMatrix ret = new AffineMatrix();
		// Rotationsmatrix aus dem normalisierten Quaternion
		Quaternion q = new Quaternion(x, y, z, w);
		q.normalize();

		float a = q.x, b = q.y, c = q.z, d = q.w; //Kurzbezeichnung Quaternionen-Schlüssel
		//Multiplizieren, Addiren, Subtrahieren der Schlüssel
		ret.m00 = a*a + b*b - c*c - d*d;
		ret.m01 = 2*b*c - 2*a*d;
		ret.m02 = 2*a*c + 2*b*d;
		ret.m10 = 2*a*d + 2*b*c;
		ret.m11 = a*a - b*b + c*c - d*d;
		ret.m12 = 2*c*d - 2*a*b;
		ret.m20 = 2*b*d - 2*a*c;
		ret.m21 = 2*a*b + 2*c*d;
		ret.m22 = a*a - b*b - c*c + d*d;

		return ret;
	}

	public static String formatDouble(double value, int decimals) {
		StringBuilder b = new StringBuilder(21);
		appendDouble(value, decimals, b);
		return b.toString();
	}

	/**
	 * Writes the sign first and then rounds the magnitude half up with the factor for the
	 * requested decimals. The integer part is scaled divided by the factor. Leading zeros are
	 * added to the fraction while it is below the table entry for each shorter digit count.
	 */
	public static void appendDouble(double value, int decimals, StringBuilder b) {
		if (value < 0.0) {
			b.append('-');
			value = -value;
		}
		int factor = POWERS_OF_TEN[decimals];
		long scaled = (long) (value * factor + 0.5);
		b.append(scaled / factor).append('.');
		long fraction = scaled % factor;
		// führende Nullen der Nachkommastellen ergänzen
		for (int digits = decimals - 1; digits > 0 && fraction < POWERS_OF_TEN[digits]; digits--) {
			b.append('0');
		}
		b.append(fraction);
	}

	// Anzahl der Bits, die für die Differenz der beiden Werte benötigt werden
	static int bitLength(long from, long to) {
		// Finds the position of the highest set bit of to minus from by halving the search width.
		// For from 0 and to 5 (binary 101), the 2-bit test shifts x to 1 and adds 2, and the last
		// test adds 1, giving 3. Equal inputs give 0.
		long x = to - from;
		int bits = 0;
		// Tests the upper 32 bits. When any are set, shifting moves them down so the later tests
		// look at them.
		if ((x & ~0xFFFF_FFFFl) != 0) {
			x >>= 32;
			bits += 32;
		}
		if ((x & 0xFFFF_0000l) != 0) {
			x >>= 16;
			bits += 16;
		}
		if ((x & 0xFF00l) != 0) {
			x >>= 8;
			bits += 8;
		}
		if ((x & 0xF0l) != 0) {
			x >>= 4;
			bits += 4;
		}
		// 0xC covers bits 2 and 3 of the remaining nibble.
		if ((x & 0xCl) != 0) {
			x >>= 2;
			bits += 2;
		}
		if ((x & 2l) != 0) {
			x >>= 1;
			bits++;
		}
		if ((x & 1l) != 0) {
			bits++;
		}
		return bits;
	}

	/**
	 * Never returns null. When no scene was parsed, a new empty index is returned but not stored,
	 * so each such call gets a different object.
	 */
	public PointIndex getScene() {
		if (this.scene != null) {
			return this.scene;
		}
		return new PointIndex();
	}
}
