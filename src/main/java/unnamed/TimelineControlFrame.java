package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Category;
import geometry.Matrix;
import geometry.Vector3;
import geometry.Vector33;
import net.miginfocom.swing.MigLayout;

/**
 * This class represents the timeline frame.
 *
 */
public class TimelineControlFrame extends JFrame {

	private JPanel mainPanel;
	private JPanel groupPanel;
	private JPanel actionPanel;
	private JPanel sliderPanel;
	private JPanel timePanel;

	Project3 project;
	Item4 node;
	Vector3 offset = new Vector3();
	double firstParam = 0, secondParam = 0, thirdParam = 0, angle = 0;
	Vector3 translation = Converter.createDefault();
	double fourthParam = 0, fifthParam = 0, sixthParam = 0;
	private JSlider firstSlider, secondSlider, thirdSlider, fourthSlider, fifthSlider, sixthSlider, timeSlider;

	private static final String[] STRINGS;

	// Decodes the texts used by this frame.
	static {
		String[] decoded = new String[33];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		outer: while (true) {
			int key = 62;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int offset = 0;
				int chunkKey = key;
				boolean checkEnd;
				if (charCount <= 1) {
					checkEnd = false;
				} else {
					checkEnd = true;
				}
				while (true) {
					if (checkEnd) {
						if (charCount <= offset) {
							String value = new String(chars).intern();
							switch (currentPass) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								STRINGS = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0014';
								position = -1;
								break;
							}
							key = 87;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int keyValue = chunkKey;
					int index = offset;
					while (true) {
						char current = chars[index];
						int mask;
						switch (offset % 7) {
						case 0:
							mask = 79;
							break;
						case 1:
							mask = 117;
							break;
						case 2:
							mask = 82;
							break;
						case 3:
							mask = 37;
							break;
						case 4:
							mask = 35;
							break;
						case 5:
							mask = 118;
							break;
						default:
							mask = 39;
							break;
						}
						chars[index] = (char) (current ^ (keyValue ^ mask));
						offset++;
						if (chunkKey != 0) {
							checkEnd = true;
							break;
						}
						keyValue = chunkKey;
						index = chunkKey;
					}
				}
			}
		}
	}

	/**
	 * Constructor.
	 *
	 * @param mainFrame the frame of the scene-graph.
	 * @param node the currently selected node of the scene-graph.
	 */
	@SuppressWarnings("deprecation")
	public TimelineControlFrame(MainFrame mainFrame, Item4 node) {

		if (node == null)
			return;

		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setBounds(100, 100, 700, 300);
		this.setPreferredSize(new Dimension(700, 700));
		this.mainPanel = new JPanel();
		this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		this.setContentPane(this.mainPanel);

		this.mainPanel.setLayout(new MigLayout("", // Layout Constraints
				STRINGS[16], // Column constraints
				STRINGS[11])); // Row constraints

		/*
		 * Keep the frame above other windows.
		 */
		this.setAlwaysOnTop(true);

		/*
		 * Save reference to the main window's controller.
		 */
		this.project = mainFrame.getController();

		/*
		 * Save reference to the selected node and its kind.
		 */
		this.node = node;
		Kind kind = this.node.getKind();
		if (kind == null)
			return;

		if (this.node == null)
			return;

		// Group panel holding the action, parameter and time panels
		this.groupPanel = new JPanel();
		this.groupPanel.setLayout(new MigLayout("", // Layout Constraints
				STRINGS[14], // Column constraints
				STRINGS[9])); // Row constraints
		this.mainPanel.add(this.groupPanel, STRINGS[12]);

			// !!!Panel for the actions
			this.actionPanel = new JPanel();
			this.actionPanel.setLayout(new MigLayout("", // Layout Constraints
					STRINGS[14], // Column constraints
			STRINGS[0]));
			this.actionPanel.setBorder(
					new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			this.groupPanel.add(this.actionPanel, STRINGS[32]);
				// !!!Selected Shape
				JLabel label = new JLabel(STRINGS[2]);
				this.actionPanel.add(label, STRINGS[27]);

				JLabel shapeLabel = new JLabel(kind.getLabel());
				this.actionPanel.add(shapeLabel, STRINGS[10]);

				// Apply Button
				JButton button = new JButton(STRINGS[21]);
				button.addActionListener(e -> {
					Matrix m = new Matrix();
					m.setIdentity();
					kind.apply(m, kind.getProperties(), true, true, true);

					MainFrame.handleEvent(kind);
				});
				this.actionPanel.add(button, STRINGS[31]);

				// Reset Button
				JButton reset = new JButton(STRINGS[18]);
				reset.addActionListener(e -> {
					this.resetSliders();
				});
				this.actionPanel.add(reset, STRINGS[3]);


			// !!!Panel for the sliders
			this.sliderPanel = new JPanel();
			this.sliderPanel.setLayout(new MigLayout("", // Layout Constraints
					STRINGS[14], // column constraints
					STRINGS[0])); // row constraints
			this.sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[24], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			this.groupPanel.add(this.sliderPanel, STRINGS[19]);

				Range firstRange = this.node.getRanges().first;
				Range secondRange = this.node.getRanges().second;
				Range thirdRange = this.node.getRanges().third;
				Range fourthRange = this.node.getRanges().fourth;
				Range fifthRange = this.node.getRanges().fifth;
				Range sixthRange = this.node.getRanges().sixth;

				// Counter used in the slider layout constraints
				ScanContext scanCont = new ScanContext(0);

				this.firstSlider = this.addParamSlider(firstRange, scanCont);
				this.secondSlider = this.addParamSlider(secondRange, scanCont);
				this.thirdSlider = this.addParamSlider(thirdRange, scanCont);
				this.fourthSlider = this.addParamSlider(fourthRange, scanCont);
				this.fifthSlider = this.addParamSlider(fifthRange, scanCont);
				this.sixthSlider = this.addParamSlider(sixthRange, scanCont);

			// !!!Panel for the time
			this.timePanel = new JPanel();
			this.timePanel.setLayout(new MigLayout("", // Layout Constraints
					STRINGS[14], // column constraints
					STRINGS[0])); // row constraints
			this.timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[4], TitledBorder.CENTER, TitledBorder.TOP,
					null, null));
			this.groupPanel.add(this.timePanel, STRINGS[15]);
				if (this.node.getParent() != null) {
					CompletionCallback propertiesCache = this.node.getPropertyMap();
					this.node.applyProperties(propertiesCache);

					this.timeSlider = this.createTimeSlider();
				}

		/*
		 * Prepare the selected node.
		 */
		this.node.prepare();

		/*
		 * Activate the selected node.
		 */
		if (this.node.getParent() != null)
			this.node.activate();

		this.resetSliders();

	}

	/**
	 * Reset all the Slidervalues.
	 */
	@Deprecated
	private void resetSliders() {

		this.offset.set(0.0F, 0.0F, 0.0F);
		this.angle = 0;
		if (this.firstSlider != null)
			this.firstSlider.setValue((this.firstSlider.getMaximum() + this.firstSlider.getMinimum()) / 2);
		if (this.secondSlider != null)
			this.secondSlider.setValue((this.secondSlider.getMaximum() + this.secondSlider.getMinimum()) / 2);
		if (this.thirdSlider != null)
			this.thirdSlider.setValue((this.thirdSlider.getMaximum() + this.thirdSlider.getMinimum()) / 2);
		if (this.fourthSlider != null)
			this.fourthSlider.setValue((this.fourthSlider.getMaximum() + this.fourthSlider.getMinimum()) / 2);
		if (this.fifthSlider != null)
			this.fifthSlider.setValue((this.fifthSlider.getMaximum() + this.fifthSlider.getMinimum()) / 2);
		if (this.sixthSlider != null)
			this.sixthSlider.setValue((this.sixthSlider.getMaximum() + this.sixthSlider.getMinimum()) / 2);
		if (this.timeSlider != null)
			this.timeSlider.setValue((int)0);

		this.applyTransform(true, true);
	}

	/**
	 *
	 * This Method creates the Slider for seeking in time.
	 *
	 */
	private JSlider createTimeSlider() {
		JSlider slider = null;

		JLabel timelineCurrent = new JLabel(STRINGS[26]);
		this.timePanel.add(timelineCurrent, STRINGS[32]);

		long scheduledStartTimestamp = this.node.getStart().getTimeInMillis();
		long scheduledStopTimestamp = this.node.getEnd().getTimeInMillis();
		long duration = (scheduledStopTimestamp - scheduledStartTimestamp) / 1000;

		// Create slider between 0 and duration (in seconds).
		slider = new JSlider(JSlider.HORIZONTAL, 0, (int) duration, 0);
		slider.addChangeListener(new SliderSeekListener(this, scheduledStartTimestamp));
		slider.setMajorTickSpacing((int) duration / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		this.timePanel.add(slider, STRINGS[6]);

		return slider;
	}
	/**
	 *
	 * This Method creates a Slider for an Animationparameter.
	 *
	 * @param parameterRange
	 *            the parameter-range object.
	 * @param scanCont
	 *            the Scan Context.
	 * @return the created Slider.
	 */
	@Deprecated
	private JSlider addParamSlider(Range parameterRange, ScanContext scanCont) {
		JSlider slider = null;
		if (parameterRange.enabled == false || parameterRange.editable == false)
			return slider;

		// create and add a label
		JLabel label = new JLabel(parameterRange.name);
		this.sliderPanel.add(label, STRINGS[28] + scanCont.getIndex() + STRINGS[13]);

		// create a slider for the parameterRange
		int initial = (int) (parameterRange.min + parameterRange.max) / 2;
		slider = new JSlider(JSlider.HORIZONTAL, (int) parameterRange.min, (int) parameterRange.max, initial);
		if (parameterRange.name.equals(STRINGS[20]))
			this.firstParam = initial;
		else if (parameterRange.name.equals(STRINGS[8]))
			this.secondParam = initial;
		else if (parameterRange.name.equals(STRINGS[22]))
			this.thirdParam = initial;
		else if (parameterRange.name.equals(STRINGS[7]))
			this.fourthParam = initial;
		else if (parameterRange.name.equals(STRINGS[5]))
			this.fifthParam = initial;
		else if (parameterRange.name.equals(STRINGS[25]))
			this.sixthParam = initial;

		slider.addChangeListener(new SliderValueListener(this, initial, parameterRange));
		slider.setMajorTickSpacing((int) parameterRange.step);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);

		this.sliderPanel.add(slider, STRINGS[17] + scanCont.getIndex() + STRINGS[23]);

		scanCont.setIndex(scanCont.getIndex()+1);

		return slider;
	}

	/**
	 * This Method Applies the defined Transformation.
	 *
	 * @param updateAnimation
	 *            the animation flag passed on to the transformations.
	 * @param useExternalProperties
	 *            Indicates whether the node's property map is used instead of
	 *            the properties of the selected kind.
	 */
	@Deprecated
	void applyTransform(boolean updateAnimation, boolean useExternalProperties) {
		// Apply the anchor on the translation and scale values.
		Anchor anchor = App2.getInstance().getAnchor();
		Vector3 tempPos = anchor.transform(this.offset, true);
		Vector3 tempScale = anchor.transform(new Vector3(1.0, 1.0, 1.0), true);
		tempScale.x = Math.abs(tempScale.x);
		tempScale.y = Math.abs(tempScale.y);
		tempScale.z = Math.abs(tempScale.z);

		// Create the delta and apply it
		Matrix delta = null;
		Category identity = new Category();
		identity.setIdentity();
		delta = Angles.fromComponents(tempPos.x, tempPos.y, tempPos.z, this.angle, this.translation.x, this.translation.y, this.translation.z, identity.m03,
				identity.m13, identity.m23, tempScale.x, tempScale.y, tempScale.z);


		Kind selected = this.node.getKind();

		if (selected == null)
			return;

		CompletionCallback obj = null;
		// Choose the properties the transformation is applied with.
		if (useExternalProperties == true)
			obj = this.node.getPropertyMap();
		else
			obj = selected.getProperties();

		selected.apply(delta, obj, true, updateAnimation, true);

		// Resolve the transformation of the selected kind.
		Matrix initialCorner = new Matrix(Item4.resolve(obj, selected));

		this.applyRecursively(this.node, delta, initialCorner, updateAnimation);
	}

	/**
	 * Applies the delta recursively to all child nodes.
	 *
	 * @param current   the current node.
	 * @param delta     the delta transformation matrix.
	 * @param initialC0 the initial transformation of the current node.
	 * @param animate   the animation flag passed on to the transformations.
	 */
	@Deprecated
	private void applyRecursively(Item4 current, Matrix delta, Matrix initialC0, boolean animate) {
		ArrayList<Item4> childList = current.getChildren();
		if (childList == null || childList.size() <= 0)
			return;

		// Get the current object extent
		PointIndex currentExtent = current.getKind().getMesh();
		Matrix localDelta = new Matrix();
		for (Item4 child : childList) {
			// If one of the children is already animated,
			// ask the user if the child should be untangled from the current animation
			boolean jaUnentwirren = false;
			HistoryEntry mainPath = (HistoryEntry) child.getHistory().get(0);
			boolean childAnimated = mainPath.isActive();
			Kind childKind = child.getKind();

			if (childAnimated == true) {

				// 1. Compute the distance of the current child
				Vector33 initialCorner = childKind.getMesh().getCenter();
				double distance = currentExtent.distance(initialCorner.x, initialCorner.y, initialCorner.z);

				// 2. Skip children that are far away; otherwise ask before
				// deactivating their animation.
				if (distance > 0.1)
					continue;
				if (mainPath.isActive()) {
					String title = STRINGS[30];
					String message = STRINGS[29];
					if (JOptionPane.showConfirmDialog(this, message, title,
							JOptionPane.YES_NO_OPTION) == 0) {
						mainPath.setActive(false);
					}
				}
			}

			// Compute the delta for the current child.
			localDelta.setIdentity();

			CompletionCallback oValueInitial = childKind.getProperties();
			Matrix initialL0 = new Matrix(Item4.resolve(oValueInitial, childKind));

			// Gestaltung der Transformationsmatrix.
			Matrix d = localDelta;
			// Übertragen der globalen Transformation in den lokalen Raum.
			d.mul(initialC0);
			// Anwendung der lokalen Transformation.
			d.mul(delta);
			// Abzug der globalen Transformation.
			Matrix iC0 = new Matrix(initialC0);
			iC0.invert();
			if (iC0 != null)
				d.mul(iC0);

			// Apply the local transformation matrix to the children first.
			this.applyRecursively(child, d, initialC0, animate);
			localDelta.mul(initialL0);
			// The delta includes both the parent's transformation and the local
			// transformation.
			childKind.apply(d, oValueInitial, animate, true);
		}

	}
}
