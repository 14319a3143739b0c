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

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;
import geometry.Vector33;

import net.miginfocom.swing.MigLayout;

/*
 * Frame for controlling the offset, rotation and time of a node.
 */
public class ControlFrame extends JFrame {
	//~ Instance fields --------------------------------------------------------
	Workspace2 viewport; // The parent viewport
	Account node; // the node being controlled

	// The offset position and rotation
	Vector3 offset = new Vector3();
	double offsetX = 0, offsetY = 0, offsetZ = 0;
	Vector3 upVector = Defaults.getUpVector(); // The up vector
	double timeOffset = 0;
	double rotationX = 0, rotationY = 0, rotationZ = 0;

	// The content panel
	private JPanel mainPanel; 
		private JPanel settingsPanel;
			private JPanel identityPanel;
		private JPanel sliderPanel;
		private JPanel timePanel;
			
	// Limit sliders
	private JSlider offsetXSlider,
			offsetYSlider,
			offsetZSlider,
			rotationXSlider,
			rotationYSlider,
			rotationZSlider;

	private JSlider timeSlider;

	// Encrypted UI strings, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] strings = new String[33];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u001f';
		int pos = -1;
		int key = 60;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String part = data.substring(pos, pos + chunkLength);
			strings[count++] = decode(part, key);
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Switch to the second block of encrypted data
			data = "";
			length = "".length();
			chunkLength = '\r';
			pos = -1;
			key = 48;
			lastBlock = true;
		}
		STRINGS = strings;
	}

	/**
	 * Decodes one encrypted string with the given key.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 36;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Creates a new control frame.
	 * 
	 * @param window
	 *                This frame's main window.
	 * @param node
	 *                The node we are controlling.
	 */
	public ControlFrame(MainWindow3 window, Account node) {
		if (node == null) {
			return;
		}
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setBounds(100, 100, 700, 300);
		this.setPreferredSize(new Dimension(700, 700));
		{
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.setContentPane(mainPanel);
			mainPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[9]));
			{
				{
					this.setAlwaysOnTop(true);
					this.viewport = window.getMainController();
					
					this.node = node;
					SceneObject obj = node.getSceneObject();
					if (obj == null) {
						return;
					}

					if (this.node == null) {
						return;
					}
					

					// Set up the settings panel
					this.settingsPanel = new JPanel();
					this.settingsPanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[24]));
					this.mainPanel.add(this.settingsPanel, STRINGS[15]);

					// Set up the identity panel
					this.identityPanel = new JPanel();
					this.identityPanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[8]));
					this.identityPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
					this.settingsPanel.add(this.identityPanel, STRINGS[13]);
					{
						// Add the label for the name
						JLabel label = new JLabel(STRINGS[6]);
						this.identityPanel.add(label, STRINGS[30]);
						 
						// Add the label for the actual node name.
						JLabel name = new JLabel(obj.getName());
						this.identityPanel.add(name, STRINGS[28]);

						// Add the reset button 
						JButton resetButton = new JButton(STRINGS[4]);
						resetButton.addActionListener(e -> {
								Matrix4 transform = new Matrix4();
								transform.setIdentity();
								obj.setTransform(transform, obj.getValueMap(), true, true, true);
								MainWindow3.routeEvent(obj);
						});
						this.identityPanel.add(resetButton, STRINGS[20]);
						
						// Add the reset slider button
						JButton resetSlidersButton = new JButton(STRINGS[14]);
						resetSlidersButton.addActionListener(e -> {resetSliders();});
						this.identityPanel.add(resetSlidersButton, STRINGS[11]);
					}

					// Set up the panel containing sliders
					this.sliderPanel = new JPanel();
					this.sliderPanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[8]));
					this.sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
					this.settingsPanel.add(this.sliderPanel , STRINGS[31]);
					{
						// Create sliders for each paramater if needed
						// -------------- Set up limits
						AxisBounds offsetXLimits = this.node.getAxes().offsetX;
						AxisBounds offsetYLimits = this.node.getAxes().offsetY;
						AxisBounds offsetZLimits = this.node.getAxes().offsetZ;
						AxisBounds rotationXLimits = this.node.getAxes().rotationX;
						AxisBounds rotationYLimits = this.node.getAxes().rotationY;
						AxisBounds rotationZLimits = this.node.getAxes().rotationZ;
						
						Counter count = new Counter(0);
						offsetXSlider = this.createParamSlider(offsetXLimits, count);
						offsetYSlider = this.createParamSlider(offsetYLimits, count);
						offsetZSlider = this.createParamSlider(offsetZLimits, count);
						rotationXSlider = this.createParamSlider(rotationXLimits, count);
						rotationYSlider = this.createParamSlider(rotationYLimits, count);
						rotationZSlider = this.createParamSlider(rotationZLimits, count);
						
					}
					this.timePanel = new JPanel();
					this.timePanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[8]));
					this.timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
							Color.DARK_GRAY, null), STRINGS[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
					this.settingsPanel.add(this.timePanel , STRINGS[23]);
					if (this.node.getTarget() != null) {
						ValueMap values = this.node.getValues();
						this.node.setValues(values);
						this.timeSlider = createTimeSlider();
					}
					
					this.node.reset();
					if (this.node.getTarget() != null) {
						this.node.sync();
					}
					this.resetSliders();
				}
				
			}
		}

	}
	/**
	 * Resets all sliders to default values, and sets the child objects to their
	 * default zero position.
	 */
	@Deprecated
	private void resetSliders() {
		int min, max;
		offset.set(0, 0, 0);
		timeOffset = 0;
		
		if (this.offsetXSlider != null) {
			max = this.offsetXSlider.getMaximum();
			min = this.offsetXSlider.getMinimum();
			this.offsetXSlider.setValue((int) (min + max) / 2);
		}
		if (this.offsetYSlider != null) {
			max = this.offsetYSlider.getMaximum();
			min = this.offsetYSlider.getMinimum();
			this.offsetYSlider.setValue((int) (min + max) / 2);
		}
		if (this.offsetZSlider != null) {
			max = this.offsetZSlider.getMaximum();
			min = this.offsetZSlider.getMinimum();
			this.offsetZSlider.setValue((int) (min + max) / 2);
		}
		
		if (this.rotationXSlider != null) {
			max = this.rotationXSlider.getMaximum();
			min = this.rotationXSlider.getMinimum();
			this.rotationXSlider.setValue((int) (min + max) / 2);
		}
		if (this.rotationYSlider != null) {
			max = this.rotationYSlider.getMaximum();
			min = this.rotationYSlider.getMinimum();
			this.rotationYSlider.setValue((int) (min + max) / 2);
		}
		if (this.rotationZSlider != null) {
			max = this.rotationZSlider.getMaximum();
			min = this.rotationZSlider.getMinimum();
			this.rotationZSlider.setValue((int) (min + max) / 2);
		}
		
		if (this.timeSlider != null) {
			this.timeSlider.setValue((int) 0);
		}
		
		applyTransform(true, true);
	}
	
	
	/**
	 * Create the time slider
	 * @return the time slider
	 */
	private JSlider createTimeSlider() {

		JSlider slider = null;

		// add label
		JLabel label = new JLabel(STRINGS[5]);
		this.timePanel.add(label, STRINGS[13]);

		long diff, min;
		min = this.node.getStartTime().getTimeInMillis();
		diff = this.node.getEndTime().getTimeInMillis() - min;
		diff /= 1000;
		
		slider = new JSlider(0, 0, (int)diff, 0);
		// Add the change listener to slider
		slider.addChangeListener(new TimeChangeListener(this, min));
		slider.setMajorTickSpacing((int)diff / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);

		this.timePanel.add(slider, STRINGS[26]);

		return slider;

	}

	/**
	 * Generates a slider for some parameter, and adds it to the panel.
	 * 
	 * @param paramLimits
	 *                The limits of this parameter
	 * @param c
	 *                The counter of the layout row, incremented for each slider added.
	 * @return the slider, or null if the parameter is not enabled and visible
	 */
	@Deprecated
	private JSlider createParamSlider(
			AxisBounds paramLimits,
			Counter c) {
		String[] stringTable = BookingFrame.getStringTable();
		
		JSlider slider = null;
		
		// Add the entry if it is enabled and visible
		if (paramLimits.enabled && paramLimits.visible) {
			// Add the label
			JLabel paramLabel = new JLabel(paramLimits.label);
			this.sliderPanel.add(paramLabel, STRINGS[21]
					+ c.getValue() + STRINGS[12]);
			// Create the slider and add it
			// Also add a value change listener to the slider.
			int defaultValue = (int) (paramLimits.min + paramLimits.max) / 2;
			slider = new JSlider(0, (int) paramLimits.min,
					(int) paramLimits.max, defaultValue);
			// Remember the initial value of the matching parameter
			if (paramLimits.label.equals(STRINGS[3]))
				this.offsetX = defaultValue;
			else if (paramLimits.label.equals(STRINGS[16]))
				this.offsetY = defaultValue;
			else if (paramLimits.label.equals(STRINGS[7]))
				this.offsetZ = defaultValue;
			else if (paramLimits.label.equals(STRINGS[2]))
				this.rotationX = defaultValue;
			else if (paramLimits.label.equals(STRINGS[25]))
				this.rotationY = defaultValue;
			else if (paramLimits.label.equals(STRINGS[22]))
				this.rotationZ = defaultValue;
			
			// Add the change listener to slider
			slider.addChangeListener(new ParamChangeListener(this,
					defaultValue, paramLimits));
			
			slider.setMajorTickSpacing((int)paramLimits.step);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			
			// Add the panel
			this.sliderPanel.add(slider, STRINGS[32]
					+ c.getValue() + STRINGS[29]);
			
			// Increment c
			c.setValue(c.getValue() + 1);
		}
		return slider;
	}
	

	/**
	 * Applies the offset position and rotation to the scene object of the
	 * node and propagates the change to its children.
	 */
	@Deprecated
	void applyTransform(boolean useData, boolean moveTime) {
		Camera camera = Application.getCurrent().getCamera();
		Vector3 newPosition = camera.transform(this.offset, true);

		Vector3 originalScale = camera.transform(new Vector3(1.0, 1.0, 1.0), true);
		originalScale.x = Math.abs(originalScale.x);
		originalScale.y = Math.abs(originalScale.y);
		originalScale.z = Math.abs(originalScale.z);

		Matrix42 identity = new Matrix42();
		identity.setIdentity();
		
		Matrix4 transform = Angles.buildTransform(newPosition.x, newPosition.y,
				newPosition.z, this.timeOffset, this.upVector.x, this.upVector.y, this.upVector.z, identity.m03, 
				identity.m13, identity.m23, originalScale.x, originalScale.y, originalScale.z);
		
		SceneObject obj = node.getSceneObject();
		if (obj == null) {
			return;
		} 
		
		ValueMap values;
		if (moveTime) {
			values = this.node.getValues();
		} else {
			values = obj.getValueMap();
		}
		
		obj.setTransform(transform, values, true, useData, true);
		
		// Propagate to all child nodes
		Matrix4 localTransform = new Matrix4(Account.computeLocalTransform(values, obj));
		
		propagateTransform(this.node, transform, localTransform, useData);

	}
	
	/**
	 * Recursively propagates a transform to all children nodes.
	 * @param node the node whose children are updated
	 * @param newTransform the new transform of the node
	 * @param originTransform the local transform of the node
	 * @param updateData whether the data of the children is updated too
	 */
	@Deprecated
	private void propagateTransform(Account node, Matrix4 newTransform, 
			Matrix4 originTransform, boolean updateData) {
		String[] stringTable = BookingFrame.getStringTable();
		
		ArrayList nodes = node.getChildren();
		if (nodes == null || nodes.size() <= 0) {
			return;
		}
		Bounds2 nodeBounds = node.getSceneObject().getBounds();
		Matrix4 change = new Matrix4();
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Account child = (Account) iter.next();
			// Check if locked
			Joint joint = (Joint) child.getJoints().get(0);
			boolean lock = joint.isLocked();
			SceneObject obj = child.getSceneObject();
			// If locked, skip children that are too far from this node,
			// and offer to unlock the others.
			if (lock) {
				Vector33 childPos = obj.getBounds().getCenter();
				
				double maxDist = 0.1;
				double dist;
				dist = nodeBounds.distanceTo(childPos.x, childPos.y, childPos.z); 
				if (dist > maxDist && stringTable != null) {
					continue;
				}
				if (joint.isLocked()) {
					// Confirm
					if (JOptionPane.showConfirmDialog(this, STRINGS[17],
							STRINGS[10],
							JOptionPane.YES_NO_OPTION) 
						== JOptionPane.YES_OPTION) {
						joint.setLocked(false);
					} else {
						continue;
					}
				}
			}
			

			
			change.setIdentity();
			
	
			ValueMap values = obj.getValueMap();
			Matrix4 localTransform = new Matrix4(Account.computeLocalTransform(values, obj));
			change.mul(originTransform);
			change.mul(newTransform);
			Matrix4 originInv = new Matrix4(originTransform);
			originInv.invert();
			if (originInv != null) {
				change.mul(originInv);
			}
			// Propagate all other children
			propagateTransform(child, change, originTransform, updateData);
			change.mul(localTransform);
			obj.setTransform(change, values, updateData, true);
		}
	}
	
}
