package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Category;
import geometry.Matrix;
import geometry.Vector33;

public class ReportExporter {
	private static final Locale frenchLocale;
	private static final int defaultPrecision = 5;

	public static final Messages unitSpecC;
	public static final Messages unitSpecD;
	public static final Messages unitSpecE;
	public static final Messages unitSpecF;
	public static final Messages unitSpecG;
	public static final Messages unitSpecH;
	public static final Messages unitSpecI;
	public static final Messages unitSpecJ;
	public static final Messages unitSpecK;
	public static final Messages unitSpecL;
	public static final Messages unitSpecM;
	public static final Messages unitSpecN;
	public static final Messages unitSpecO;
	public static final Messages unitSpecP;
	public static final Messages unitSpecQ;
	public static final Messages unitSpecR;
	public static final Messages unitSpecS;
	public static final Messages unitSpecT;
	public static final Messages unitSpecU;
	public static final String labelV;
	public static final String labelW;
	public static final String labelX;
	public static final String labelY;
	public static final String labelZ;
	public static final String emptyText = "";
	public static final String blankText = "";
	public static final String nullText = "";
	public static final String newline = "\n";
	public static final String headerText;
	public static final String lineSeparator;
	public static final String tabText = "\t";
	public static final String footerText;

	public static final LicenseFileType fileSpecI;
	public static final LicenseFileType fileSpecJ;
	public static final LicenseFileType fileSpecK;
	public static final LicenseFileType fileSpecL;
	public static final LicenseFileType fileSpecM;
	public static final LicenseFileType fileSpecN;
	public static final LicenseFileType fileSpecO;
	public static final LicenseFileType fileSpecP;
	public static final LicenseFileType fileSpecQ;
	public static final LicenseFileType fileSpecR;
	public static final LicenseFileType fileSpecS;
	public static final LicenseFileType fileSpecT;
	public static final LicenseFileType fileSpecU;
	public static final LicenseFileType fileSpecV;
	public static final LicenseFileType fileSpecW;
	public static final LicenseFileType fileSpecX;
	public static final LicenseFileType fileSpecY;
	public static final LicenseFileType fileSpecZ;
	public static final LicenseFileType fileSpecAa;
	public static final LicenseFileType fileSpecAb;
	public static final LicenseFileType fileSpecAc;
	public static final LicenseFileType fileSpecAd;
	public static final LicenseFileType fileSpecAe;
	public static final LicenseFileType fileSpecAf;
	public static final LicenseFileType fileSpecAg;
	public static final LicenseFileType fileSpecAh;
	public static final LicenseFileType fileSpecAi;
	public static final LicenseFileType fileSpecAj;
	public static final LicenseFileType fileSpecAk;
	public static final LicenseFileType fileSpecAl;
	public static final LicenseFileType fileSpecAm;
	public static final LicenseFileType fileSpecAn;
	public static final LicenseFileType fileSpecAo;
	public static final LicenseFileType fileSpecAp;
	public static final LicenseFileType fileSpecAq;
	public static final LicenseFileType fileSpecAr;
	public static final LicenseFileType fileSpecAs;
	public static final LicenseFileType fileSpecAt;
	public static final LicenseFileType fileSpecAu;
	public static final LicenseFileType fileSpecAv;
	public static final LicenseFileType fileSpecAw;
	public static final LicenseFileType defaultFileSpec;
	public static final Unit[] defaultUnits;
	private static final String[] stringTable;

	private ReportExporter() {
	}

	public static boolean exportXml(File file, ChangeEvent2 root, Matrix matrix) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element rootElement = document.createElement(stringTable[56]);
			document.appendChild(rootElement);
			if (root instanceof FolderItem folder) {
				folder.forEachFolder((Consumer<FolderItem>) (child) -> {
					Element folderElement = document.createElement(child.getTitle());
					rootElement.appendChild(folderElement);
				});
			}

			for (Element3 item : FolderItem.collectItems(root)) {
				Element itemElement = document.createElement(item.getGroupName());
				rootElement.appendChild(itemElement);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(stringTable[60], stringTable[81]);
			transformer.setOutputProperty(stringTable[20], "");
			return true;
		} catch (ParserConfigurationException | TransformerException ex) {
			Log2.logger.debug(Log2.describe(ex));
			return false;
		}
	}

	private static Charset defaultCharset() {
		return Charset.forName(stringTable[49]);
	}

	public static BufferedWriter openWriter(Path path) throws IOException {
		File target = resolveFile(path);
		Charset charset = defaultCharset();
		FileWriter writer = new FileWriter(target, charset);
		return new BufferedWriter(writer);
	}

	private static File resolveFile(Path path) {
		LicenseFileType spec = fileSpecJ;
		return spec.resolve(path, true).toFile();
	}

	public static BufferedReader openReader(Path path) throws IOException {
		File target = resolveFile(path);
		Charset charset = defaultCharset();
		FileReader reader = new FileReader(target, charset);
		return new BufferedReader(reader);
	}

	public static List<String> readLines(Path path) throws IOException {
		Charset charset = defaultCharset();
		return Files.readAllLines(path, charset);
	}

	public static boolean writeAllGroups(Path target, Map<String, List<Element3>> groups) {
		for (Map.Entry<String, List<Element3>> group : groups.entrySet()) {
			String groupName = group.getKey();
			List<Element3> items = group.getValue();
			Log2.logger.info(stringTable[131], groupName);
			boolean writeOk = GroupFileWriter.write(target, groupName, items, CopyMode.DEFAULT);
			if (!writeOk) {
				Log2.logger.error(stringTable[31], groupName);
				return false;
			}
		}

		return true;
	}

	/** The same for the options of an element. */
	public static void putValue(OptionItem key, Object value, Map<OptionItem, String> target) {
		target.put(key, formatValue(value, frenchLocale, 5));
	}

	/** The text on one line, in double quotes. */
	public static String quote(String text) {
		return "\"" + cleanText(text) + "\"";
	}

	/** Puts the value formatted into the map of values by setting. */
	public static void put(SettingItem key, Object value, Map<SettingItem, String> target) {
		putFormattedValue(key, value, target);
	}

	public static void putFormattedValue(SettingItem key, Object value, Map<SettingItem, String> target) {
		int fixedDecimals = 5;
		String formatted = formatValue(value, frenchLocale, fixedDecimals);
		target.put(key, formatted);
	}

	public static String formatValue(Object value, Locale locale, int precision) {
		if (value == null) {
			return null;
		}

		String normalized;
		if (value instanceof Quantity<?> quantity) {
			normalized = formatQuantity(quantity, locale, precision);
		} else if (value instanceof Color color) {
			normalized = Numbers.formatColor(color);
		} else if (value instanceof Number number) {
			if (Numbers.isInteger(number)) {
				normalized = number.toString();
			} else {
				normalized = NumberFormatter.format(number, precision, 1, locale);
			}
		} else if (value instanceof LanguageDialogs dialogs) {
			normalized = dialogs.toString();
		} else if (value instanceof String text) {
			return text;
		} else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
			return value.toString();
		} else {
			Log2.logger.error(stringTable[17], value);
			normalized = value.toString();
		}

		return CollectionUtils.normalize(normalized);
	}

	private static String formatQuantity(Quantity<?> quantity, Locale locale, int precision) {
		Quantity.Kind type = quantity.getKind();
		// Quantities are written in SI base units where one applies
		switch (type) {
			case LENGTH -> {
				return quantity.convertTo(LengthUnit.METRE).format(precision, locale);
			}
			case SURFACE -> {
				return quantity.convertTo(AreaKind.METRE2).format(precision, locale);
			}
			case VOLUME -> {
				return quantity.convertTo(VolumeKind.METRE3).format(precision, locale);
			}
			case ANGLE -> {
				return quantity.convertTo(AngleUnit.RADIAN).format(precision, locale);
			}
			case TIME -> {
				return quantity.convertTo(TimeUnit2.SECONDS).format(precision, locale);
			}
		}

		return quantity.format(precision, locale);
	}

	public static Map<String, List<Element3>> groupByName(ChangeEvent2 root) {
		List<Element3> items = FolderItem.collectItems(root);
		return groupByNameList(items);
	}

	public static Map<String, List<Element3>> groupByNameList(List<Element3> items) {
		Map<String, List<Element3>> map = new HashMap<>();
		if (items != null) {
			for (Element3 item : items) {
				String name = item.getGroupName();
				List<Element3> group = map.get(name);
				if (group == null) {
					group = new ArrayList<>();
					map.put(name, group);
				}

				group.add(item);
			}
		}

		return map;
	}

	public static boolean writeColorReport(File file, ChangeEvent2 root, ArrayList<Color> colors, Matrix matrix) {
		List<String> lines = new ArrayList<>();
		AppRegistry registry = AppRegistry.instance();
		String user = registry.getUser();
		String host = registry.getHost();
		String line0 = stringTable[110] + user + stringTable[18] + host + "";
		lines.add(line0);
		lines.add("");
		String timestamp = new SimpleDateFormat(stringTable[63]).format(new Date());
		lines.add(timestamp);
		lines.add(stringTable[0]);
		lines.add(stringTable[121]);
		lines.add(stringTable[78]);
		lines.add(stringTable[103]);
		lines.add(stringTable[23]);
		String rootName = "" + root.getTitle();
		lines.add(rootName);
		root.appendLines(lines, 0, root, colors, matrix);
		lines.add(stringTable[42]);
		lines.add(stringTable[62]);
		lines.add("");
		String content = String.join("\n", lines);

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(content);
			return true;
		} catch (IOException ex) {
			Log2.logger.error(stringTable[6] + Log2.describe(ex));
			return false;
		}
	}

	public static boolean isSupportedUnit(Unit unit) {
		return !FileCheck.MSZ.equals(unit) && !FileCheck.VSZ.equals(unit) ? false : true;
	}

	/** The kind of the documents made from the report templates: web pages. */
	public static final LicenseFileType fileSpec = new LicenseFileType("html");

	/** Takes the files of the model formats that the reports support (see {@link #isSupportedSpec}). */
	public static final FileFilter2 FILTER = f -> FileCheck.MSZ.matches(f) || FileCheck.MSZ2.matches(f) || FileCheck.VSZ.matches(f);

	public static boolean isSupportedSpec(FileFilter2 spec) {
		if (!FileCheck.MSZ.matches(spec) && !FileCheck.MSZ2.matches(spec) && !FileCheck.VSZ.matches(spec)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean writeReportDefault(File file, ChangeEvent2 root, Matrix matrix) {
		ArrayList<Color> buffer = new ArrayList<>(64);
		buffer.add((Color) null);
		return writeColorReport(file, root, buffer, matrix);
	}

	public static void writeReportQuiet(File file, ChangeEvent2 root, Matrix matrix, boolean includeNote) {
		writeReportFull(file, root, matrix, includeNote);
	}

	public static boolean writeReportFull(File file, ChangeEvent2 root, Matrix matrix, boolean includeOnlyVisible) {
		String timestamp = stringTable[73];
		SimpleDateFormat dateFormat = new SimpleDateFormat(timestamp);
		List<String> lines = new ArrayList<>();
		String version = AppConfig.defaultInfo();
		AppConfig config = AppConfig.instance();
		if (config != null) {
			version = config.getProductName() + "" + config.getVersion();
		}

		lines.add(stringTable[74]);
		String user = AppRegistry.instance().getUser();
		lines.add(stringTable[32] + user);
		lines.add(stringTable[124]);
		lines.add(stringTable[27]);
		String time = dateFormat.format(new Date());
		lines.add(stringTable[130] + time);
		lines.add(stringTable[114] + version);
		lines.add(stringTable[64]);
		lines.add(stringTable[115]);
		root.appendLines(lines, 0, root, matrix, stringTable[54], includeOnlyVisible);
		boolean success = false;
		String content = String.join("\n", lines);

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(content);
			success = true;
		} catch (IOException ex) {
			Log2.logger.error(stringTable[100] + Log2.describe(ex));
		}

		boolean success2 = true;
		FolderItem context = null;
		List<Meter> meters = new ArrayList<>();
		if (root instanceof Meter) {
			Meter meter = (Meter) root;
			context = meter.getFolder();
			meters.add(meter);
		} else if (root instanceof FolderItem folder) {
			folder.forEachElement((item) -> {
				if (item instanceof Meter meter) {
					meters.add(meter);
				}
			});
			context = folder;
		}

		// Companion file listing the segments of every enabled meter
		if (!CollectionUtils.isEmpty((Collection<?>) meters) && context != null) {
			String tab = "\t";
			String wrap = "";
			boolean created = false;
			List<String> content2 = new ArrayList<>();
			content2.add(stringTable[106]);
			String user2 = AppRegistry.instance().getUser();
			content2.add(stringTable[7] + user2);
			content2.add(stringTable[90]);
			content2.add(stringTable[69]);
			String time2 = dateFormat.format(new Date());
			content2.add(stringTable[112] + time2);
			content2.add(stringTable[101] + version);
			content2.add(stringTable[108]);

			for (Meter meter : meters) {
				if (!meter.isEnabled()) {
					continue;
				}

				List<?> points = meter.getPoints(false);
				if (CollectionUtils.isEmpty((Collection<?>) points) || points.size() < 2) {
					continue;
				}

				created = true;
				String conversion = meter.getFolder().getUnitSystem().conversionFor(context.getUnitSystem());
				String identifier = meter.getTitle().replaceAll(" ", "");
				String elementId = stringTable[128] + identifier + tab + stringTable[87] + wrap + conversion + wrap;
				String note = cleanText(meter.getNote());
				if (!CollectionUtils.isBlank(note)) {
					String cleanNote = note.replace(wrap, "");
					elementId = elementId + tab + stringTable[4] + wrap + cleanNote + wrap;
				}

				content2.add(elementId);
				int count = points.size() + (meter.isClosed() ? 1 : 0);
				for (int i = 0; i < count - 1; i++) {
					Vector33 start = new Vector33((Tuple3f) points.get(i));
					Vector33 end = new Vector33((Tuple3f) points.get((i + 1) % points.size()));
					String startFormatted = formatPoint(start, meter.getAnchor(), matrix, null);
					String endFormatted = formatPoint(end, meter.getAnchor(), matrix, null);
					String depthFormatted = formatScaledDouble(2.0F * meter.getThickness(false), matrix);
					String line = stringTable[22] + tab + stringTable[75] + startFormatted + tab + stringTable[51]
							+ endFormatted + tab + stringTable[102] + wrap + depthFormatted + wrap;
					content2.add(line);
				}
			}

			if (created) {
				String path = FileUtil.stripExtension(file.getAbsolutePath());
				File bFile = new File(path + stringTable[28]);
				String content3 = String.join("\n", content2);

				try (BufferedWriter writer = new BufferedWriter(new FileWriter(bFile))) {
					writer.write(content3);
				} catch (IOException ex) {
					Log2.logger.error(stringTable[80] + Log2.describe(ex));
					success2 = false;
				}
			}
		}

		return success && success2;
	}

	public static String formatIdentifier(String name, int index, ChangeEvent2 root, boolean lineMode) {
		String identifier = "" + CollectionUtils.clean(!CollectionUtils.isBlank(name) ? name : Element3.defaultLabel(index));
		if (lineMode && root instanceof FolderItem) {
			FolderItem folder = (FolderItem) root;
			String prefix = folder.prefixFor(root, lineMode);
			identifier = prefix + identifier;
		}

		return identifier.replaceAll(" ", "");
	}

	public static String cleanText(String note) {
		String result;
		if (note != null) {
			String value = note.replace("\n", "");
			result = CollectionUtils.clean(value);
		} else {
			result = "";
		}

		return result;
	}

	public static String formatPoint(Vector33 point, Anchor anchor, Matrix matrix, String label) {
		Vector33 transformed = VectorFactory.transform(new Vector33(point), matrix);
		float xMm = (float) transformed.x * 1000.0F;
		float yMm = (float) transformed.y * 1000.0F;
		float zMm = (float) transformed.z * 1000.0F;
		String xStr = String.format(Locale.US, stringTable[116], xMm);
		String yStr = String.format(Locale.US, stringTable[116], yMm);
		String zStr = String.format(Locale.US, stringTable[116], zMm);
		String labelInfo = !CollectionUtils.isBlank(label) ? stringTable[55] + label : "";
		String result = stringTable[119] + xStr + stringTable[68] + yStr + stringTable[33] + zStr + stringTable[59] + labelInfo;
		return result;
	}

	public static String formatVector(Category vector, Matrix rotation, Anchor anchor) {
		Object[] merged = new Object[]{rotation, vector};
		Matrix combined = Angles.combine(merged);
		Matrix anchorMatrix = anchor.getMatrix(false);
		Matrix[] matrices = new Matrix[]{anchorMatrix, combined};
		Matrix result = Angles.combine(matrices);
		return VectorFactory.describe(new Category(result), true, false);
	}

	public static String formatDouble(double value) {
		double converted = Converter.convert(value);
		return String.format(Locale.US, stringTable[91], converted) + stringTable[1];
	}

	public static String formatScaledDouble(double value, Matrix inverse) {
		double scale = inverse != null ? inverse.getScale() : 1.0;
		double scaled = scale * value * 1000.0;
		return String.format(Locale.US, stringTable[116], scaled) + stringTable[76];
	}

	public static String unitSuffixFor(String unitName) {
		String upper = unitName.toUpperCase();
		int match = -1;
		switch (upper.hashCode()) {
			case 2136128:
				if (upper.equals(stringTable[86])) {
					match = 1;
				}
				break;
			case 2545479:
				if (upper.equals(stringTable[67])) {
					match = 2;
				}
				break;
			case 2759596:
				if (upper.equals(stringTable[40])) {
					match = 0;
				}
				break;
		}

		switch (match) {
			case 0:
				return stringTable[48];
			case 1:
				return stringTable[3];
			case 2:
				return stringTable[54];
			default:
				return stringTable[3];
		}
	}

	public static boolean writeAllPlain(Path target, Map<String, List<Element3>> groups) {
		for (Map.Entry<String, List<Element3>> group : groups.entrySet()) {
			boolean writeOk = writeMaterialFile(target, group.getKey(), group.getValue());
			if (!writeOk) {
				return false;
			}
		}

		return true;
	}

	public static boolean writeAllChecked(Path target, Map<String, List<Element3>> groups) {
		for (Map.Entry<String, List<Element3>> group : groups.entrySet()) {
			boolean writeOk = writeTextureFile(target, group.getKey(), group.getValue());
			if (!writeOk) {
				return false;
			}
		}

		return true;
	}

	public static boolean copyWithHash(File target, Path sourcePath) {
		Path temp = target.toPath().resolve(stringTable[21]);
		if (!CollectionUtils.isMissing(sourcePath) && sourcePath.toFile().exists()) {
			if (!FileUtil.isReadable(temp, true)) {
				return false;
			} else {
				int exitCode = ProcessRunner.runCommand(sourcePath.toString(), target.toString(), temp.toString());
				return exitCode == 0;
			}
		} else {
			Log2.logger.error(stringTable[5] + sourcePath);
			return false;
		}
	}

	public static boolean writeMaterialFile(Path target, String groupName, List<Element3> items) {
		if (items.isEmpty()) {
			return true;
		}

		Element3 first = items.get(0);
		if (!first.hasMaterial()) {
			return true;
		}

		File file = target.resolve(fileSpecI.resolve(groupName, true)).toFile();

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			String header = TextHeaders.instance.prefix();
			String date = DateFormats.today();
			writer.write(header + stringTable[13] + date + "\n");
			writer.write(TextHeaders.instance.prefix() + CollectionUtils.join("\t", first.getValues()) + stringTable[83]);
			for (Element3 item : items) {
				item.writeMaterial(writer);
			}

			return true;
		} catch (IOException ex) {
			Log2.logger.error(stringTable[8] + Log2.describe(ex));
			return false;
		}
	}

	public static boolean writeTextureFile(Path target, String groupName, List<Element3> items) {
		if (items.isEmpty()) {
			return true;
		}

		Element3 first = items.get(0);
		if (!first.hasTexture()) {
			return true;
		}

		File file = target.resolve(fileSpecK.resolve(groupName, true)).toFile();

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(TextHeaders.instance.prefix() + TextHeaders.instance.format(stringTable[70], DateFormats.today()) + "\n");
			writer.write("\n");
			for (Element3 item : items) {
				item.writeTexture(writer);
			}

			return true;
		} catch (IOException ex) {
			Log2.logger.error(stringTable[125] + Log2.describe(ex));
			return false;
		}
	}

	public static boolean writeBinaryReport(File file, ChangeEvent2 root, Matrix matrix) {
		try (BinaryWriter writer = new BinaryWriter(file)) {
			List<Element3> items = FolderItem.collectItems(root);
			if (items != null) {
				for (Element3 item : items) {
					item.writeBinary(writer, matrix);
				}
			}

			return true;
		} catch (IOException ex) {
			Log2.logger.debug(Log2.describe(ex));
			return false;
		}
	}

	public static boolean writeReportDelegate(File file, ChangeEvent2 root, Matrix matrix, boolean includeNote) {
		return writeReportFull(file, root, matrix, includeNote);
	}

	public static boolean writeNoOp(File file, ChangeEvent2 root, Matrix matrix) {
		return false;
	}

	static {
		// Decodes the string table used throughout this class
		String[] table = new String[134];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0016';
		int position = -1;
		int key = 19;
		boolean secondPart = false;

		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 -> mask = 5;
					case 1 -> mask = 67;
					case 2 -> mask = 62;
					case 3 -> mask = 5;
					case 4 -> mask = 112;
					case 5 -> mask = 39;
					default -> mask = 124;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();

			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}

			if (secondPart) {
				break;
			}

			data = "";
			dataLength = "".length();
			chunkLength = '\u0002';
			position = -1;
			key = 50;
			secondPart = true;
		}

		stringTable = table;
		labelZ = stringTable[11];
		labelV = stringTable[127];
		labelW = stringTable[61];
		footerText = stringTable[39];
		labelX = stringTable[72];
		headerText = stringTable[52];
		labelY = stringTable[97];
		frenchLocale = Locale.FRENCH;
		unitSpecC = new Messages(stringTable[94]);
		unitSpecD = new Messages(stringTable[118]);
		unitSpecE = new Messages(stringTable[38]);
		unitSpecF = new Messages(stringTable[36]);
		unitSpecG = new Messages(stringTable[12]);
		unitSpecH = new Messages(stringTable[53]);
		unitSpecI = new Messages(stringTable[98]);
		unitSpecJ = new Messages(stringTable[2]);
		unitSpecK = new Messages(stringTable[92]);
		unitSpecL = new Messages(stringTable[65]);
		unitSpecM = new Messages(stringTable[9]);
		unitSpecN = new Messages(stringTable[41]);
		unitSpecO = new Messages(stringTable[104]);
		unitSpecP = new Messages(stringTable[66]);
		unitSpecQ = new Messages(stringTable[29]);
		unitSpecR = new Messages(stringTable[126]);
		unitSpecS = new Messages(stringTable[120]);
		unitSpecT = new Messages(stringTable[77]);
		unitSpecU = new Messages(stringTable[99]);
		lineSeparator = System.lineSeparator();
		fileSpecI = new LicenseFileType(stringTable[50]);
		fileSpecJ = new LicenseFileType(stringTable[24]);
		fileSpecK = new LicenseFileType(stringTable[129]);
		fileSpecL = new LicenseFileType(stringTable[122]);
		fileSpecM = new LicenseFileType(stringTable[15]);
		fileSpecN = new LicenseFileType(stringTable[34]);
		fileSpecO = new LicenseFileType(stringTable[96]);
		fileSpecP = new LicenseFileType(stringTable[88]);
		fileSpecQ = new LicenseFileType(stringTable[133]);
		fileSpecR = new LicenseFileType(stringTable[85]);
		fileSpecS = new LicenseFileType(stringTable[57]);
		fileSpecT = new LicenseFileType(stringTable[71]);
		fileSpecU = new LicenseFileType(stringTable[47]);
		fileSpecV = new LicenseFileType(stringTable[10]);
		fileSpecW = new LicenseFileType(stringTable[37]);
		fileSpecX = new LicenseFileType(stringTable[117]);
		fileSpecY = new LicenseFileType(stringTable[123]);
		fileSpecZ = new LicenseFileType(stringTable[58]);
		fileSpecAa = new LicenseFileType(stringTable[113]);
		fileSpecAb = new LicenseFileType(stringTable[107]);
		fileSpecAc = new LicenseFileType(stringTable[105]);
		fileSpecAd = new LicenseFileType(stringTable[30]);
		fileSpecAe = new LicenseFileType(stringTable[44]);
		fileSpecAf = new LicenseFileType(stringTable[82]);
		fileSpecAg = new LicenseFileType(stringTable[16]);
		fileSpecAh = new LicenseFileType(stringTable[89]);
		fileSpecAi = new LicenseFileType(stringTable[25]);
		fileSpecAj = new LicenseFileType(stringTable[26]);
		fileSpecAk = new LicenseFileType(stringTable[14]);
		fileSpecAl = new LicenseFileType(stringTable[19]);
		fileSpecAm = new LicenseFileType(stringTable[79]);
		fileSpecAn = new LicenseFileType(stringTable[109]);
		fileSpecAo = new LicenseFileType(stringTable[35]);
		fileSpecAp = new LicenseFileType(stringTable[93]);
		fileSpecAq = new LicenseFileType(stringTable[111]);
		fileSpecAr = new LicenseFileType(stringTable[95]);
		fileSpecAs = new LicenseFileType(stringTable[45]);
		fileSpecAt = new LicenseFileType(stringTable[43]);
		fileSpecAu = new LicenseFileType(stringTable[46]);
		fileSpecAv = new LicenseFileType(stringTable[84]);
		fileSpecAw = new LicenseFileType(stringTable[132]);
		boolean enabled = ProcessCheck.isEnabled();
		defaultFileSpec = enabled ? fileSpecAv : fileSpecAw;
		defaultUnits = new Unit[]{Unit.DEFAULT};
	}
}
