package unnamed;

import annotations.NonNull;
import geometry.Point2;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ScreenshotEditor extends JDialog implements KeyHandler {

	public BufferedImage getImage() {
		return image;
	}

	private static final long serialVersionUID = 1L;

	private CaptureSource captureSource;

	public static final Path defaultPath;

	private static final Color highlightColor;

	private final Robot robot;

	private static Settings4 settings;

	transient Tool currentTool = null;
	transient CanvasBase canvas;

	private JPanel contentPanel;
	private BufferedImage image;

	private static Path savePath;

	Stack<Tool> toolStack = new Stack<>();

	private JSpinner thicknessSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel spinnerLabel;
	private ColorButton strokeColorButton;
	private JLabel strokeColorLabel;

	private ColorButton textColorButton;
	private JLabel textColorLabel;
	private JMenuBar menuBar;
	private JPanel optionsPanel;
	private JProgressBar progressBar;
	private AppContext listener;
	private final ButtonGroup toolGroup = new ButtonGroup();

	boolean needsCommit = false;

	AffineTransform transform;

	private Path currentFile;
	private double progress;
	private boolean busy;
	private JButton saveButton;

	private Future<?> task;

	private boolean interactive = true;

	public ScreenshotEditor(Window parent, @NonNull CaptureSource cs, AppContext l)
			throws AWTException {
		this(parent, Objects.requireNonNull(cs, strings[24]), l, 1);
	}

	public ScreenshotEditor(Window parent, CaptureSource cs, AppContext l, int zoom) throws AWTException {
		this(parent, (BufferedImage) null, l, zoom);
		this.captureSource = cs;
		buildUi(captureScreen(robot, cs.getCaptureArea()));
	}

	public static BufferedImage captureScreen(@NonNull Robot robot, @NonNull CaptureArea cr) {
		final Rectangle bounds = cr.getBounds();
		if (bounds.width != 0 && bounds.height != 0) {
			bounds.setLocation(cr.getLocationOnScreen());
			return robot.createScreenCapture(bounds);
		} else {
			return null;
		}
	}

	public ScreenshotEditor(Window parent, BufferedImage image, AppContext l,
			int zoom) throws AWTException {

		super(parent, ModalityType.APPLICATION_MODAL);

		robot = new Robot();
		listener = l;

		if (zoom > 1) {
			image = ImageUtil.scale(image, image.getWidth() * zoom,
					image.getHeight() * zoom, 4);
		}

		if (image != null) {
			buildUi(image);
		}

	}

	private void buildUi(BufferedImage image) {
		this.image = image;

		if (this.image == null) {
			Log2.log.error(strings[9]);
			return;
		}

		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		canvas = new CanvasPanel(this, this.image, strings[14], "");

		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[7], strings[6]));

		JPanel list = new JPanel();
		list.setBorder(new LineBorder(Color.GRAY));
		contentPanel.add(list, strings[18]);
		list.setLayout(new MigLayout("", strings[13], strings[3]));

		ToolButton2 arrows = new ToolButton2(strings[23], this, toolGroup, ToolType.ARROWS);
		toolGroup.add(arrows);
		list.add(arrows, strings[25]);

		ToolButton2 rectangles = new ToolButton2(strings[15], this,
				toolGroup, ToolType.RECTANGLES);
		toolGroup.add(rectangles);
		list.add(rectangles, strings[2]);

		ToolButton2 circles = new ToolButton2(strings[0], this, toolGroup,
				ToolType.CIRCLES);
		toolGroup.add(circles);
		list.add(circles, strings[33]);

		ToolButton2 texts = new ToolButton2(strings[19], this, toolGroup,
				ToolType.TEXTS);
		toolGroup.add(texts);
		list.add(texts, strings[16]);

		saveButton = new JButton(strings[31]);
		saveButton.setIcon(new ImageIcon(ScreenshotEditor.class.getResource(strings[27])));
		saveButton.addActionListener(e -> saveImage());

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		list.add(optionsPanel, strings[4]);
		optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		thicknessSpinner = new JSpinner();
		SpinnerListModel spinnerModel = new SpinnerListModel(
				IntStream.range(1, 61).boxed().collect(Collectors.toList()));
		thicknessSpinner.setModel(spinnerModel);
		thicknessSpinner.setValue(getThickness());
		thicknessSpinner.setFocusable(false);
		optionsPanel.add(thicknessSpinner);
		thicknessSpinner.addChangeListener(e -> settings.thickness = (int) spinnerModel.getValue());

		fontSizeSpinner = new JSpinner();
		SpinnerListModel fontModel = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
		fontSizeSpinner.setModel(fontModel);
		fontSizeSpinner.setValue(getFontSize());
		fontSizeSpinner.setFocusable(false);
		optionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(e -> settings.fontSize = (int) fontModel.getValue());

		spinnerLabel = new JLabel(strings[17]);
		optionsPanel.add(spinnerLabel);

		strokeColorButton = new ColorButton();
		optionsPanel.add(strokeColorButton);
		strokeColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		strokeColorButton.setColor(getStrokeColor());

		strokeColorButton.addColorListener(e -> settings.strokeColor = strokeColorButton.getColor());

		strokeColorLabel = new JLabel(strings[8]);
		optionsPanel.add(strokeColorLabel);

		textColorButton = new ColorButton();
		optionsPanel.add(textColorButton);
		textColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

		textColorButton.setColor(getTextColor());

		textColorButton.addColorListener(e -> settings.textColor = textColorButton.getColor());

		textColorLabel = new JLabel(strings[20]);
		optionsPanel.add(textColorLabel);

		menuBar = new JMenuBar();
		optionsPanel.add(menuBar);
		list.add(saveButton, strings[10]);

		contentPanel.add(canvas, strings[22]);

		setBounds(100, 100, 1073, 767);

		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[28]);

		updateControls();
	}

	private boolean saveImage() {

		Path file;
		if (currentFile == null) {
			file = chooseSaveFile();
			if (file == null) {
				return false;
			}
		} else {
			file = currentFile;
		}

		FileUtil.createDirectories(file.getParent());
		BufferedImage img = renderImage();
		ImageFormat format = ImageFormat.forFile(file.toFile());

		ImageUtil.write(img, file, format);

		return true;
	}

	private Path chooseSaveFile() {
		Path file;
		try {
			Path defaultPath = defaultSavePath();
			String fileName = buildFileLabel();

			String title = Messages.get(strings[26], new Object[0]);

			interactive = false;
			file = FileChooser.choose(title, defaultPath, fileName, this, 0,
					Arrays.asList(ImageFormat.JPG.toFilter(), ImageFormat.PNG.toFilter()), true);

		} catch (Exception e) {
			Log2.log.error(Log2.describe(e));
			file = null;
		}
		interactive = true;
		return file;
	}

	private BufferedImage renderImage() {
		BufferedImage bimg = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());

		Flag[] flags = RuntimeFlags.get();
		Graphics cvs = bimg.createGraphics();
		cvs.drawImage(image, 0, 0, null);

		AffineTransform transform = new AffineTransform();

		Iterator<Tool> iterator = toolStack.iterator();
		// With flags present the first element is taken without a hasNext check
		boolean checkNext = flags == null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			iterator.next().paint(cvs, transform, false);
		}

		cvs.dispose();
		return bimg;
	}

	protected Path defaultSavePath() {
		Path directory;
		try {
			Anchor anchor = App2.getInstance().getAnchor();

			directory = listener.getDefaultDir().resolve(defaultPath);

		} catch (Exception e) {
			Log2.log.error(Log2.describe(e));
			directory = FileUtil.homeDirectory;
		}
		return directory;
	}

	private String buildFileLabel() {
		String fileName = strings[21];

		if (captureSource instanceof CaptureSession) {
			try {
				App2.getInstance().getAnchor().ensureReady();
				fileName = ((CaptureSession) captureSource).getTarget().getName() + " ";
			} catch (Exception e) {
				Log2.log.error(Log2.describe(e));
			}
		}
		fileName += DateFormats.format(strings[30]);
		return fileName;
	}

	public void setProgress(boolean busy, double progress) {
		this.busy = busy;
		this.progress = progress;
		updateControls();
	}

	public Path getSavePath() {
		return savePath;
	}

	public void setSavePath(Path savePath) {
		ScreenshotEditor.savePath = savePath;
	}

	public void startTask(String title, Path file, Future<?> task) {
		setTitle(CollectionUtils.format(strings[29], new Object[] { title }));
		this.currentFile = file;

		TextTool tool = new TextTool(this);
		tool.setText(title, new Point2D.Double(5d, 5d), Color.BLACK, highlightColor);
		tool.setWidth(100);

		toolStack.push(tool);
		selectTool(ToolType.CIRCLES);

		updateControls();

		if (this.task != null && !this.task.isDone()) {
			this.task.cancel(true);
		}

		this.task = task;
	}

	public Tool selectTool(ToolType type) {

		Flag[] flags = RuntimeFlags.get();

		boolean create = toolStack.isEmpty() || toolStack.peek().isComplete();

		// With flags present the cases fall through to the next tool
		switch (toolIndexMap()[type.ordinal()]) {
		case 1:
			if (flags == null) {
				break;
			}
		case 2:
			if (create) {
				toolStack.push(new ArrowTool(this));
			}
			currentTool = (ArrowTool) toolStack.peek();
			if (flags == null) {
				break;
			}
		case 4:
			if (create) {
				toolStack.push(new CircleTool(this));
			}
			currentTool = (CircleTool) toolStack.peek();
			if (flags == null) {
				break;
			}
		case 3:
			if (create) {
				toolStack.push(new RectangleTool(this));
			}
			currentTool = (RectangleTool) toolStack.peek();
			if (flags == null) {
				break;
			}
		case 5:
			if (create) {
				toolStack.push(new TextTool(this));
			}
			currentTool = (TextTool) toolStack.peek();
			break;
		default:
			break;
		}

		needsCommit = false;

		updateControls();

		int cursorID2 = 0;
		if (currentTool != null) {
			cursorID2 = currentTool.getCursorType();
		}

		setCursor(new Cursor(cursorID2));

		return currentTool;
	}

	public void cleanupTools() {
		Flag[] flags = RuntimeFlags.get();

		if (toolStack.isEmpty()) {
			return;
		}

		Iterator<Tool> iterator = toolStack.iterator();

		// With flags present the first element is taken without a hasNext check
		boolean checkNext = flags == null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			Tool tool = iterator.next();

			if (!tool.isComplete()) {
				iterator.remove();
			}
		}

		revalidate();
		repaint();

		needsCommit = false;

		currentTool = null;

		updateControls();
	}

	public void closeDialog() {
		setVisible(false);
		if (listener != null) {
			listener.unregister(this);
		}
	}

	public void updateControls() {
		Flag[] flags = RuntimeFlags.get();

		if (progressBar == null) {
			return;
		}

		ToolType type = getToolType();

		thicknessSpinner.setVisible(type.usesThickness());
		fontSizeSpinner.setVisible(type.usesFontSize());
		spinnerLabel.setVisible(type.usesThickness() || type.usesFontSize());

		strokeColorButton.setVisible(type.usesStrokeColor());
		strokeColorLabel.setVisible(type.usesStrokeColor());

		textColorButton.setVisible(type.usesTextColor());
		textColorLabel.setVisible(type.usesTextColor());

		menuBar.setVisible(type.usesMenu());

		if (currentFile != null) {
			boolean waiting = busy && progress < 0.05;
			if (waiting) {
				saveButton.setText(strings[11]);
				saveButton.setEnabled(false);
			}
			if (!waiting || flags != null) {
				saveButton.setText(strings[32] + currentFile.getFileName());
				saveButton.setEnabled(true);

				if (flags != null) {
					saveButton.setText(strings[1]);
				}
			}
		} else {
			saveButton.setText(strings[1]);
		}

		optionsPanel.revalidate();
		optionsPanel.repaint();

		progressBar.setVisible(busy);
		progressBar.setValue((int) (progress * 100));

		canvas.repaint();
	}

	public static Point2 toPoint(Point2D v) {
		return new Point2(v.getX(), v.getY());
	}

	public void setStrokeColor(Color color) {
		strokeColorButton.setColor(color);
		settings.strokeColor = (color);
	}

	public Color getStrokeColor() {
		return settings.strokeColor;
	}

	public void setTextColor(Color color) {
		textColorButton.setColor(color);
		settings.textColor = (color);
	}

	public Color getTextColor() {
		return settings.textColor;
	}

	public void setThickness(int thickness) {
		thicknessSpinner.setValue(thickness);
		settings.thickness = (thickness);
	}

	public int getThickness() {
		return settings.thickness;
	}

	public void setFontSize(int size) {
		fontSizeSpinner.setValue(size);
		settings.fontSize = (size);
	}

	public int getFontSize() {
		return settings.fontSize;
	}

	public int readFontSizeSpinner() {
		return (int) fontSizeSpinner.getValue();
	}

	@Override
	public boolean handleKey(KeyEvent e) {

		Flag[] flags = RuntimeFlags.get();

		boolean consume = isActive();

		if ((e.getID() == KeyEvent.KEY_PRESSED) && interactive) {

			if (currentTool instanceof TextTool) {
				consume = ((TextTool) currentTool).handleKey(e);
			}

			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (currentTool == null) {
					toolGroup.clearSelection();
				}
				if (currentTool != null || flags != null) {
					ToolType type = currentTool.getType();
					cleanupTools();

					if (needsCommit) {
						selectTool(type);
					}
				}

				updateControls();
				consume = true;
			}

			if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
				Log2.log.debug(strings[5]);
				consume = true;
			}

			if (e.getKeyCode() == KeyEvent.VK_DELETE) {

				if (currentTool != null) {
					if (needsCommit) {
						removeTool(currentTool);
					}
				}

				consume = true;
			}

			revalidate();
			repaint();
		}

		if (consume) {
			e.consume();
		}

		return consume;
	}

	public Rectangle2D getMouseBounds() {

		int mouseSizeX = 20;
		int mouseSizeY = 20;

		Point2D p = canvas.getMousePosition();
		if (p != null) {
			return new Rectangle2D.Double(p.getX() - mouseSizeX / 2f,
					p.getY() - mouseSizeY / 2f, mouseSizeX / 2f, mouseSizeY / 2f);
		} else {
			return null;
		}
	}

	private void removeTool(Tool tool) {
		toolStack.remove(tool);
	}

	@Override
	public void setVisible(boolean b) {

		Flag[] flags = RuntimeFlags.get();

		if (b) {
			listener.register(this);

			if (flags == null) {
				super.setVisible(b);
				return;
			}
		}

		listener.unregister(this);

		if (task != null && !task.isDone()) {
			task.cancel(true);
		}

		super.setVisible(b);
	}

	public ToolType getToolType() {

		if (currentTool == null) {
			return ToolType.NOTHING;
		}

		return currentTool.getType();
	}

	// Lazily built switch table for the tool type ordinals
	static int[] toolIndexMap() {
		int[] cached = toolIndexMap;
		if (cached != null) {
			return cached;
		}
		int[] map = new int[ToolType.values().length];
		try {
			map[ToolType.ARROWS.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[ToolType.CIRCLES.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[ToolType.NOTHING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[ToolType.RECTANGLES.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[ToolType.TEXTS.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		toolIndexMap = map;
		return map;
	}

	private static volatile int[] toolIndexMap;

	private static final String[] strings;

	// Decodes the string table, then initializes the remaining static fields
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer: while (true) {
			int seed = 17;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int mode = stage;
				char[] chars = chunk.toCharArray();
				int index = 0;
				int limit = chars.length;
				int key = seed;
				boolean checkDone = chars.length > 1;
				while (true) {
					if (checkDone) {
						if (limit <= index) {
							String value = new String(chars).intern();
							switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									break;
								}
								strings = decoded;
								defaultPath = Paths.get(strings[12]);
								highlightColor = new Color(1, 1, 1, 0.5f);
								settings = new Settings4();
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\f';
								offset = -1;
								break;
							}
							seed = 6;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int position = index;
					while (true) {
						int mask;
						switch (index % 7) {
						case 0:
							mask = 9;
							break;
						case 1:
							mask = 61;
							break;
						case 2:
							mask = 88;
							break;
						case 3:
							mask = 109;
							break;
						case 4:
							mask = 46;
							break;
						case 5:
							mask = 22;
							break;
						default:
							mask = 93;
							break;
						}
						chars[position] = (char) (chars[position] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						position = key;
					}
				}
			}
		}
	}
}
