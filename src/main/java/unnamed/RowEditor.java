/*
 * Builds a Swing panel for editing one Config3 entry: its name, target scene object, group, a
 * value with a time unit, x/y/z coordinates, optional extra pages and an item of the target. The
 * constructor takes the project and workspace from the host and reads a base offset from the
 * annotation's transform, builds the controls, then copies the entry's values into them; applyTo
 * reads them back into an entry and asks the project to update its annotation. The position, delta
 * and baseOffset points are shared by the coordinate fields, their labels and the origin and move
 * callbacks. Project and model callbacks rebuild the combo box lists.
 */
package unnamed;

import annot.Nullable;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Most RowListener and workspace callbacks are empty; only group, object, move and origin changes
 * and one model event type change the controls.
 */
public class RowEditor extends JPanel   implements RowListener, ChangeListenerSource, DocumentListener
	{
	/**
	 * Owner of this panel and the source of the frame, project and workspace; when it is null the
	 * constructor returns before building any control.
	 */
	protected Dialog2 host = null;
	protected MainFrame4 tracker;
	protected Project controller = null;
	protected Workspace renderer = null;
	protected Annotation model;
	protected Config3 entity;
	private LinkChooserFrame dialog = null;
	/**
	 * Maps each item name shown in targetCombo to its item; cleared and refilled whenever the
	 * target list is rebuilt, so names stay in step with the combo.
	 */
	private HashMap<String, Item2> itemsByName = new HashMap<String, Item2>();
	private JTextField xInput;
	private JTextField yInput;
	private JTextField zInput;
	/**
	 * Group chosen in groupCombo; passed to entry.update and to the table frame opened from the
	 * source row.
	 */
	private GroupLayer selectedGroup = null;
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	/**
	 * Package-visible and created in the action panel; its model is later swapped rather than the
	 * combo being recreated.
	 */
	JComboBox targetCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	/**
	 * Origin that coordinate deltas are measured from; set from the annotation transform in the
	 * constructor and replaced by originChanged.
	 */
	private Point3d baseOffset = new Point3d();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	/**
	 * Coordinates currently shown in the x, y and z fields, in the converter's output space.
	 */
	private Point3d position = new Point3d();
	/**
	 * Difference between position and baseOffset on each axis, shown in the x, y and z labels.
	 */
	private Point3d delta = new Point3d();
	/**
	 * Only created when the entity has extras, so it stays null otherwise and applyTo checks it
	 * before use.
	 */
	private JCheckBox extrasBox;

	private static final int[] MASK = {122, 59, 82, 46, 63, 80, 90};
	/**
	 * Filled once by the static initializer and indexed throughout for label texts, MigLayout
	 * constraints and event property keys.
	 */
	private static final String[] STRINGS;

	static
		{
		// The second decode call starts at the count returned by the first, so the two packed
		// sources fill one contiguous table of 84 entries.
		String[] decoded = new String[84];
		int count = decodeStrings(decoded, 0, "", (char) 20, 85);
		decodeStrings(decoded, count, "", ']', 38);
		STRINGS = decoded;
		}

	/**
	 * Splits the packed data into length-prefixed chunks and unmasks each chunk.
	 */
	private static int decodeStrings(String[] target, int count, String data, char firstLength, int seed)
		{
		// The first chunk's length is given by firstLength; after each chunk, the character that
		// follows it holds the next chunk's length, and decoding stops once the offset passes the
		// end of the data.
		int length = data.length();
		char chunkLength = firstLength;
		int offset = -1;
		while (true)
			{
			// Steps past the length character; the first pass starts from -1, so the first chunk
			// begins at offset 0.
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
				{
				// Each character is XORed with the seed combined with a mask entry chosen by its
				// position modulo 7, so the character at index 8 uses the same mask entry as the
				// one at index 1.
				chars[index] = (char) (chars[index] ^ (seed ^ MASK[index % 7]));
				index++;
				}
			while (index < chars.length);
			// Decoded strings are interned and stored at the next free slot; the returned count
			// tells the next call where to continue.
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= length)
				{
				return count;
				}
			chunkLength = data.charAt(offset);
			}
		}

	public RowEditor(Dialog2 host, @Nullable Config3 entity) 
		{
		super();

		// A null host leaves an empty panel with no controls built, so later calls that touch the
		// fields must not run on such an instance.
		this.host = host;
		if (this.host == null)
			{
			return;
			}

		this.tracker = this.host.getMainFrame();
		this.controller = this.host.getProject();
		this.renderer = this.host.getWorkspace();
		
		this.entity = entity;
		this.model = (Annotation) this.entity.getAnnotation();
		
		if (this.entity == null)
			{
			return;
			}

		if (this.tracker == null)
			{
			return;
			}
		
		if (this.controller == null)
			{
			return;
			}

		// From here on, construction needs a non-null entity, frame and project.
		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", STRINGS[67], STRINGS[45]));
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		if (!this.entity.getExtras().isEmpty())
			{
			// The link chooser is built only when the entity has extras, under the same condition
			// that buildOverlayRow uses to create the button that shows it.
			dialog = new LinkChooserFrame(STRINGS[51], controller, this.entity);
			}

		Matrix4d matrix = this.model.getTransform();
		Converter converter = AppContext3.getInstance().getConverter();
		if (matrix != null)
			{
			// The translation column of the annotation's 4x4 transform (m03, m13, m23) is run
			// through the converter to give the initial origin.
			baseOffset = converter.convert(matrix.m03, matrix.m13, matrix.m23, true);
			}
		
		buildMainPanel();
		
		// Must follow buildMainPanel because it writes into every combo, field and label that
		// building creates.
		refreshValues();
		}
	
	/**
	 * Queues a RowEditorLauncher on the Swing event thread.
	 */
	public static void main(String[] args) 
		{
		EventQueue.invokeLater(new RowEditorLauncher());
		}

	/**
	 * Returns the entity.
	 * @return the entity
	 */
	public Config3 getEntity() 
		{
		return entity;
		}
	
	/**
	 * Prefers the entity's fixed target; only when it has none does the object combo's selection
	 * decide, so the combo can only change the object for untargeted entries.
	 */
	private SceneObject currentObject() 
		{
		if (entity == null)
			{
			return null;
			}

		if (entity.getTarget() != null)
			{
			return entity.getTarget();
			}

		return selectedObject();
		}
	
	/**
	 * Looks the selected name up in the project, so objectCombo must already exist; an empty combo
	 * passes a null name to findObject.
	 */
	private SceneObject selectedObject()
		{
		String objectName = (String) objectCombo.getSelectedItem();
		SceneObject object = controller.findObject(objectName);
		return object;
		}

	/**
	 * Copies the entity's current values into the controls.
	 */
	private void refreshValues()
		{
		if (entity != null)
			{
			if (entity.getTarget() != null)
				{
				// Combo selections are made by name, because the object and group combos hold name
				// strings rather than the objects themselves.
				objectCombo.setSelectedItem(entity.getTarget().getName());
				}

			if (entity.getGroup() != null)
				{
				groupCombo.setSelectedItem(entity.getGroup().getName());
				}

			GroupLayer group = entity.getGroup();
			if (group != null)
				{
				selectedGroup = group;
				}

			long value = entity.getValue();
			// Components picks a unit for the raw value; the field then shows the value divided by
			// what one of that unit converts to, and applyTo multiplies back when saving.
			TimeUnit2 unit = Components.bestUnit(value);
			double scaledValue = value / TimeUnit2.convert(Integer.valueOf(1), unit);
			valueField.setText("" + scaledValue);
			unitCombo.setSelectedItem(unit);

			Matrix4d matrix = entity.getMatrix();
			Matrix4d offsetMatrix = entity.getOffsetMatrix();
			Converter converter = AppContext3.getInstance().getConverter();
			if (matrix != null)
				{
				// The translation column of the entity's matrix becomes the shown position; when
				// the matrix is null, position keeps its earlier value but the fields below are
				// left empty.
				position = converter.convert(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
				}

			Point3d offset = new Point3d();
			if (offsetMatrix != null)
				{
				offset = converter.convert(offsetMatrix.getM03(), offsetMatrix.getM13(), offsetMatrix.getM23(), true);
				}
			// Delta is taken from the offset matrix here rather than computed from position minus
			// baseOffset; without an offset matrix it is the zero point.
			delta = offset;

			xInput.setText((matrix != null ? "" + Components.round(position.x) : ""));
			yInput.setText((matrix != null ? "" + Components.round(position.y) : ""));
			zInput.setText((matrix != null ? "" + Components.round(position.z) : ""));

			// A prefix string is added only for deltas that are zero or positive.
			xLabel.setText(STRINGS[72] + (delta.x >= 0.0 ? STRINGS[75] : "") + Components.round(delta.x) + "");
			yLabel.setText(STRINGS[69] + (delta.y >= 0.0 ? STRINGS[75] : "") + Components.round(delta.y) + "");
			zLabel.setText(STRINGS[12] + (delta.z >= 0.0 ? STRINGS[75] : "") + Components.round(delta.z) + "");

			if (entity.hasItem())
				{
				targetCombo.setSelectedItem(entity.getItemName());
				}
			}
		}

	/**
	 * Builds the top panel with the name, target and source rows, then the main panel's rows; the
	 * top rows must come first because populateItemCombo reads the object combo through
	 * currentObject.
	 */
	protected void buildMainPanel()
		{
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", STRINGS[57], STRINGS[14]));
		add(topPanel, STRINGS[78]);
		
		toggleBox = new JCheckBox(STRINGS[48]);
		toggleBox.addActionListener(new ToggleBoxListener(this));
		add(toggleBox, STRINGS[37]);
		
		mainPanel = new RowEditorPanel(this);
		mainPanel.setLayout(new MigLayout("", STRINGS[57], STRINGS[30]));
		
		buildPanels();
		
		// Despite its name this call builds the remaining rows, passing true as the enabled state
		// of their controls.
		enableControls(true);
		
		validate();
		repaint(50);
		}
	
	private void buildNamePanel()
		{
		JLabel nameLabel = new JLabel(STRINGS[83]);
		topPanel.add(nameLabel, STRINGS[50]);
		
		nameField = new JTextField();
		nameField.setText((entity != null ? entity.getName() : ""));
		nameField.setColumns(10);
		topPanel.add(nameField, STRINGS[34]);
		}
	
	/**
	 * The target row must precede the source row here and both must precede the main rows, since
	 * later rows read the object combo.
	 */
	private void buildPanels()
		{
		/**
		 * In first row, add named panels for target and source objects.
		 */
		buildNamePanel();
		buildTargetRow();
		buildSourceRow();
		}
	
	private void enableControls(boolean enable)
		{
		// The rows are added to mainPanel in this order, which sets their order in its MigLayout.
		buildUnitRow(enable);
		buildOverlayRow(enable);
		buildCoordinateRow(enable);
		
		buildActionPanel(enable);
		}
	
	private void buildActionPanel(boolean enable)
		{
		/**
		 * Hands the selected object to the project's editor manager.
		 */
		Consumer<ChangeEvent2> action = object -> 
		{
		// An Element3 opens through openModel; when no pending scope exists the lambda stops
		// there, otherwise it goes on to the FolderItem check.
		AccessToken[]scopePlug = PageDialog.getPending();
		
		if (object instanceof Element3)
			{
			Element3 model = (Element3) object;
			controller.getEditorManager().openModel(model, host);
			
			if (scopePlug == null)
				{
				return;
				}
			}
		
		if (object instanceof FolderItem)
			{
			FolderItem notifier = (FolderItem) object;
			controller.getEditorManager().openNotifier(notifier, host);
			}
		};
		
		JLabel label = new JLabel(STRINGS[32]);
		label.setEnabled(enable);
		mainPanel.add(label, STRINGS[1]);
		
		// Creates targetCombo between the label and the button, fixing its position in the row.
		populateItemCombo(enable);
		
		JButton filter = new JButton(STRINGS[23]);
		filter.setEnabled(true);
		
		filter.addActionListener(event ->
				{		
				// Uses the combo selection, not currentObject, so an entity's fixed target is
				// ignored here; only selections that are ChangeEvent2 instances reach the action.
				SceneObject node = selectedObject();

				if (node instanceof ChangeEvent2) 
					{
					action.accept((ChangeEvent2) node);
					}
				});
		
		filter.setEnabled(enable);
		mainPanel.add(filter, STRINGS[5]);
		}

	private void buildUnitRow(boolean enable)
		{
		JLabel lengthLabel = new JLabel(STRINGS[38]);
		lengthLabel.setEnabled(enable);
		mainPanel.add(lengthLabel, STRINGS[80]);
		
		valueField = new JTextField();
		valueField.setEnabled(enable);
		mainPanel.add(valueField, STRINGS[44]);
		valueField.setColumns(10);
		valueField.setText("");
		
		// Offers every TimeUnit2 constant; refreshValues later selects the one Components picks
		// for the stored value.
		unitCombo = new JComboBox(TimeUnit2.values());
		unitCombo.setEnabled(enable);
		mainPanel.add(unitCombo, STRINGS[60]);
		}
	
	private void buildSourceRow()
		{
		JLabel sourceLabel = new JLabel(STRINGS[18]);
		topPanel.add(sourceLabel, STRINGS[56]);
		
		populateGroupCombo();
		
		JButton listMethod = new JButton(STRINGS[21]);
		listMethod.addActionListener(event -> 
			{
			// Opens a table for whichever group is selected when the button is pressed, which may
			// be null.
			TableFrame frame = new TableFrame(controller, selectedGroup);
			frame.setVisible(true);
			});
		topPanel.add(listMethod, STRINGS[0]);
		
		}
	
	private void buildOverlayRow(boolean enable)
		{
		// With no extras, neither the check box nor the dialog button is built and extrasBox stays
		// null.
		if (entity.getExtras().size() == 0)
			{
			return;
			}
		
		/**
		 * Build the extras check box.
		 */
		extrasBox = new JCheckBox(STRINGS[65]);

		/**
		 * Build the button that opens the dialog.
		 * 
		 */
		JButton dialogButton = new JButton(STRINGS[79]);
		// Starts disabled; the check below enables it, and afterwards the check box toggles it.
		dialogButton.setEnabled(false);
		
		if (!entity.getExtras().isEmpty())
			{
			dialogButton.setEnabled(true);
			extrasBox.setSelected(true);
			}

		extrasBox.addActionListener(event -> 
				{
				boolean checked = ((JCheckBox) event.getSource()).isSelected();
				dialogButton.setEnabled(checked);
				});
		extrasBox.setEnabled(enable);
		mainPanel.add(extrasBox, STRINGS[22]);

		dialogButton.addActionListener(event -> 
				{
				// The dialog exists whenever this button exists, since both rely on the entity
				// having extras.
				dialog.setVisible(true);
				dialog.pack();
				});
		mainPanel.add(dialogButton, STRINGS[62]);
		}
	
	@Deprecated
	private void buildCoordinateRow(boolean enable)
		{
		JLabel coordinateLabel = new JLabel(STRINGS[19]);
		coordinateLabel.setEnabled(enable);
		mainPanel.add(coordinateLabel, STRINGS[53]);

		buildCoordinateFields(enable);
		
		JButton setModelButton = new JButton(STRINGS[76]);
		
		setModelButton.addActionListener(event -> 
				{
				Converter converter = AppContext3.getInstance().getConverter();
				// The clipboard's matrix receives the current position as translation and, when
				// there is an object, the rotation and scale part of the object's computed matrix;
				// the result becomes the object's transform and is routed to the main frame.
				Matrix4d transform = Clipboard2.getMatrix();
				transform.setTranslation(new Vector3d(TransformFactory.toVector(position)));

				SceneObject object = currentObject();
				
				if (object != null)
					{
					PropertyMap properties = object.getProperties();
					Matrix4d matrix = Config3.computeMatrix(properties, object);
					
					Matrix3d rotation = new Matrix3d();
					matrix.getRotationScale(rotation);
					transform.setRotation(rotation);
					
					Log.logger.error(STRINGS[42]);
					
					Matrix4d delta = new Matrix4d(transform);
					object.setTransform(delta, properties, true, true);
					
					MainFrame4.routeEvent(object);
					}
				});
		setModelButton.setEnabled(enable);
		mainPanel.add(setModelButton, STRINGS[40]);
		}
	
	private JPanel topPanel;
	JPanel mainPanel;
	private void buildTargetRow()
		{
		JLabel targetLabel = new JLabel(STRINGS[63]);
		topPanel.add(targetLabel, STRINGS[9]);
		populateObjectCombo();
		
		JButton resetButton = new JButton(STRINGS[58]);
		resetButton.addActionListener(event -> 
			{
			SceneObject object = currentObject();
			
			if (object != null)
				{
				// Resetting applies an identity matrix with the object's project properties, then
				// routes the object to the main frame so other views see it.
				PropertyMap properties = controller.getProperties(object.getPropertyKey());
				Matrix4d transform = new Matrix4d();
				transform.setIdentity();
				
				object.applyTransform(transform, properties, true, true, true);
				
				MainFrame4.routeEvent(object);
				}
			});
		topPanel.add(resetButton, STRINGS[8]);
		
		}
	
	public void applyCurrent()
		{
		applyTo(entity);
		}
	
	/**
	 * Parses the value field with Double.parseDouble, so non-numeric text throws before anything
	 * is written; the converted value is cast to long, which drops any fraction.
	 */
	public void applyTo(Config3 entry)
		{
		double doubleValue = Double.parseDouble(valueField.getText());
		TimeUnit2 unit = (TimeUnit2) unitCombo.getSelectedItem();
		long value = (long) TimeUnit2.convert(doubleValue, unit);
		
		Converter converter = AppContext3.getInstance().getConverter();
		String itemName = (String) targetCombo.getSelectedItem();
		Item2 mountItem = itemsByName.get(itemName);
		
		if (entry != null)
			{
			SceneObject currentObject = currentObject();

			ArrayList customExtras = null;
			if (extrasBox != null && extrasBox.isSelected())
				{
				// Extra pages are sent only while the check box is ticked; otherwise null goes to
				// update.
				customExtras = dialog.getSelectedPages();
				}
			
			PropertyMap properties = null;
			
			if (currentObject != null)
				{
				properties = controller.getProperties(currentObject.getPropertyKey());
				}

			// The offset passed on comes from the clipboard, not from the delta shown in the
			// labels.
			Matrix4d currentOffset = Clipboard2.getTransform();
			
			entry.update(value, nameField.getText(), selectedGroup,currentObject, properties,currentOffset, customExtras);
			}
		
		if (entry != null)
			{
			// The annotation update runs after update, so the project sees the entry's new values.
			controller.updateAnnotation((Annotation) entry.getAnnotation());
			}
		}

	private JCheckBox toggleBox;

	private void populateItemCombo(boolean enable)
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<Item2> itemList = null;
		
		SceneObject obj = currentObject();
		
		if (obj != null)
			{
			itemList = obj.getItems();
			}

		String[] items = null;
		    
		if (itemList != null)
			{
			items = new String[itemList.size()];
			
			// Copies item names in list order and registers each one in itemsByName.
			for (int o = 0; ((pendingScope != null && o == 0) || o < itemList.size()); o++)
				{
				Item2 item = itemList.get(o);
				items[o] = item.getName();
				itemsByName.put(item.getName(), item);
				}
			}
		
		// A filled combo is kept only when there is no pending scope; otherwise an empty combo is
		// added in its place.
		if (items != null && items.length > 0)
			{
			targetCombo = new JComboBox(items);
			if (pendingScope == null)
				{
				targetCombo.setEnabled(enable);
				mainPanel.add(targetCombo, STRINGS[39]);
				return;
				}
			}
		    
		targetCombo  = new JComboBox();
		targetCombo.setEnabled(enable);
		mainPanel.add(targetCombo, STRINGS[39]);
		}
	
	private void buildCoordinateFields(boolean enable)
		{
		xInput = new JTextField();
		xInput.setEnabled(enable);
		mainPanel.add(xInput, STRINGS[43]);
		xInput.setColumns(10);
		
		// Fields are filled only when an object resolves; position still holds its initial zero
		// point at this stage.
		xInput.setText((currentObject() != null ? "" + Components.round(position.x) : ""));
		

		ChangeListener changeListener = event -> {
			// Typing updates position and recomputes delta; for example, with baseOffset.x at 2.0
			// and 5 typed, delta.x becomes 3.0. Non-numeric text makes Float.parseFloat throw,
			// leaving position and the label as they were.
			float value = Float.parseFloat(xInput.getText());
			position.x = value;
			delta.x = position.x - baseOffset.x;
	        
	        xLabel.setText(STRINGS[54] + (delta.x >= 0 ? STRINGS[29] : "") + Components.round(delta.x) + "");
			};
			ComponentUtil.addChangeListener(xInput, changeListener);
			
		
		xLabel = new JLabel(STRINGS[55] + (delta.x >= 0 ? STRINGS[75] : "") + Components.round(delta.x) + "");
		xLabel.setEnabled(enable);
		mainPanel.add(xLabel, STRINGS[13]);

		yInput = new JTextField();
		yInput.setEnabled(enable);
		mainPanel.add(yInput, STRINGS[6]);
		yInput.setColumns(10);

		yInput.setText((currentObject() != null ? "" + Components.round(position.y) : ""));
		
		ChangeListener changeListenerY = event -> 
			{
			// Same rule as the x field: delta.y is the typed value minus baseOffset.y.
			float value = Float.parseFloat(yInput.getText());
			position.y = value;
			delta.y = position.y - this.baseOffset.y;
			
			yLabel.setText(STRINGS[24] + (delta.y >= 0 ? STRINGS[75] : "") + Components.round(delta.y) + "");
			};
		ComponentUtil.addChangeListener(yInput, changeListenerY);
			
		
		yLabel = new JLabel(STRINGS[66] + (delta.y >= 0 ? STRINGS[75] : "") + Components.round(delta.y) + "");
		yLabel.setEnabled(enable);
		mainPanel.add(yLabel, STRINGS[33]);
		
		zInput = new JTextField();
		zInput.setEnabled(enable);
		mainPanel.add(zInput, STRINGS[15]);
		zInput.setColumns(10);
		
		zInput.setText((currentObject() != null ? "" + Components.round(position.z) : ""));
		ChangeListener changeListenerZ = event -> 
			{
			// Same rule as the x field, for the z axis.
			float value = Float.parseFloat(zInput.getText());
			position.z = value;
			delta.z = position.z- this.baseOffset.z;
			zLabel.setText(STRINGS[70] + (delta.z >= 0 ? STRINGS[75] : "") + Components.round(delta.z) + "");
			};
		ComponentUtil.addChangeListener(zInput, changeListenerZ);
			
		zLabel = new JLabel(STRINGS[52] + (delta.z >= 0 ? STRINGS[75] : "") + Components.round(delta.z) + "");
		zLabel.setEnabled(enable);
		mainPanel.add(zLabel, STRINGS[35]);
	
		}
	
	private void populateGroupCombo()
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<GroupLayer> searchGroups = controller.getGroups();
		String[] groupNames = null;
		    
		if (searchGroups != null)
			{
			groupNames = new String[searchGroups.size()];
			
			for (int o = 0; ((pendingScope != null && o == 0) || o < searchGroups.size()); o++)
				{
				GroupLayer record = searchGroups.get(o);
				groupNames[o] = record.getName();
				}
			}
		
		// A filled combo is used only when names exist and no pending scope is set; otherwise the
		// combo starts empty.
		if (groupNames != null && groupNames.length > 0 && pendingScope == null)
			{
			groupCombo = new JComboBox(groupNames);
			}
		    
		else
			{
			groupCombo  = new JComboBox();
			}
		
		String selectedName = (String) groupCombo.getSelectedItem();
		// Sets the initial group from the combo's first entry, which a combo built from a
		// non-empty array selects by default.
		selectedGroup = controller.findGroup(selectedName);

		groupCombo.addActionListener(e -> 
			{
			String groupId = (String) groupCombo.getSelectedItem();
			selectedGroup = controller.findGroup(groupId);
			});
		topPanel.add(groupCombo,STRINGS[3]);
		}
	
	private void populateObjectCombo()
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<SceneObject> objects = controller.getObjects();
		String[] names = null;
		    
		if (objects != null)
			{
			names = new String[objects.size()];
			
			for (int o = 0; ((pendingScope != null && o == 0) || o < objects.size()); o++)
				{
				SceneObject record = objects.get(o);
				names[o] = record.getName();
				}
			}
		
		// Same rule as the group combo: names are shown only without a pending scope.
		if (names != null && names.length > 0 && pendingScope == null)
			{
			objectCombo = new JComboBox(names);
			}
		    
		else
			{
			objectCombo  = new JComboBox();
			}
		
		topPanel.add(objectCombo, STRINGS[59]);
		
		/**
		 * Assign action listener to the document combo to refresh the children.
		 * 
		 */
		objectCombo.addActionListener(e -> 
			{
			AccessToken[] scope = PageDialog.getPending();
			SceneObject object = selectedObject();
			
			/**
			 *	On selection, reset the name and position fields to the selected object.
			 * 
			 */
			nameField.setText((object != null ? object.getName() : ""));
			// A copy of the object's matrix is taken so reading its translation cannot change the
			// object.
			Matrix4d matrix = (object != null ? new Matrix4d(object.getMatrix()) : null);
			Converter converter = AppContext3.getInstance().getConverter();
			if (matrix != null)
				{
				position = converter.convert(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
				}
			
			xInput.setText((object != null ? "" + Components.round(position.x) : ""));
			yInput.setText((object != null ? "" + Components.round(position.y) : ""));
			zInput.setText((object != null ? "" + Components.round(position.z) : ""));

			/**
			 * Populate combo box based on the selected object.
			 * 
			 *
			 */
			List<Item2> items = (object != null ? object.getItems() : null);
			// Starts empty so that deselecting an object clears targetCombo instead of keeping old
			// items.
			String[] mounts = new String[0];
			    
			itemsByName.clear();
			
			if (items != null)
				{
				mounts = new String[items.size()];
				
				for (int o = 0; ((scope != null && o == 0) || o < items.size()); o++)
					{
					Item2 item = items.get(o);
					mounts[o] = item.getName();
					itemsByName.put(item.getName(), item);
					
					}
				}
			
			targetCombo.setModel(new javax.swing.DefaultComboBoxModel(mounts));
			});


		}

	/**
	 * Builds text by joining fixed entries of the string table in a set order; the entry at index
	 * 16 appears several times.
	 */
	public String describe()
		{
		String selection = STRINGS[28];
		
		String source = STRINGS[71] + STRINGS[27];
		if (selection != null)
			{
			source += STRINGS[10] + selection + STRINGS[61];
			}
		
		source += STRINGS[73];
		source += STRINGS[4];
		source += STRINGS[2];
		source += STRINGS[49];
		source += STRINGS[81];
		source += STRINGS[25];
		source += STRINGS[20];
		source += STRINGS[16];
		source += STRINGS[47];
		source += STRINGS[36];
		source += STRINGS[46];
		source += STRINGS[16];
		source += STRINGS[26];
		source += STRINGS[11];
		source += STRINGS[82];
		source += STRINGS[16];
		source += STRINGS[41];
		source += STRINGS[64];
		source += STRINGS[16];
		source += STRINGS[74];
		source += STRINGS[17];
		
		return source;
		}

	public void resetTransforms() 
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<SceneObject> objects = controller.getObjects();
		
		// Applies an identity transform to the project's objects in list order, each with its own
		// property map.
		for (int o = 0; ((pendingScope != null && o == 0) || o < objects.size()); o++)
			{
			SceneObject obj = objects.get(o);
			PropertyMap properties = controller.getProperties(obj.getPropertyKey());
			Matrix4d baseTransform = new Matrix4d();
			baseTransform.setIdentity();

			obj.applyTransform(baseTransform, properties, true, true, true);
			}
		}
	
	private void refreshObjectModel()
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<SceneObject> objects = controller.getObjects();
		String[] names = null;
				
		if (objects != null)
			{
			names = new String[objects.size()];
					
			for (int o = 0; ((pendingScope != null && o == 0) || o < objects.size()); o++)
				{
				SceneObject obj = objects.get(o);
				names[o] = obj.getName();
				}
			}
				
		// The selection is read before the model is replaced and restored by name afterward, so it
		// survives when that name is still present.
		String selectedObjectName = (String) objectCombo.getSelectedItem();
		objectCombo.setModel(new DefaultComboBoxModel<String>(names));
		objectCombo.setSelectedItem(selectedObjectName);
		}
	
	private void refreshGroupModel()
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		List<GroupLayer>groups = controller.getGroups();
		String[] names = null;
				
		if (groups != null)
			{
			names = new String[groups.size()];
					
			for (int o = 0; ((pendingScope != null && o == 0) || o < groups.size()); o++)
				{
				GroupLayer obj = groups.get(o);
				names[o] = obj.getName();
				}
			}
				
		// Same selection-keeping rule as refreshObjectModel, for groups.
		String selected = (String) groupCombo.getSelectedItem();
		groupCombo.setModel(new DefaultComboBoxModel<String>(names));
		groupCombo.setSelectedItem(selected);
		}

	@Override
	public void projectLoaded(Update changeEvent) 
		{
		}

	@Override
	public void projectClosed(Update changeEvent) 
		{
		}

	@Override
	public void projectSaved(Update changeEvent) 
		{
		}

	@Override
	public void projectCleared(Update changeEvent) 
		{
		}

	@Override
	public void objectMoved(Update changeEvent) 
		{
		Project controller = (Project) changeEvent.get(STRINGS[7]);
		SceneObject target = (SceneObject) changeEvent.get(STRINGS[31]);
		
		// Identity comparison; only a move of the object this panel shows updates the fields,
		// using the translation of its world matrix.
		if (currentObject() == target)
			{
			Matrix4d matrix = new Matrix4d(currentObject().getWorldMatrix());
			Converter converter = AppContext3.getInstance().getConverter();
			position = converter.convert(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
			
			xInput.setText(""+Components.round(position.x));
			yInput.setText(""+Components.round(position.y));
			zInput.setText(""+Components.round(position.z));
			}
		}

	@Override
	public void objectSelected(Update changeEvent) 
		{
		}

	@Override
	public void objectDeselected(Update changeEvent) 
		{
		}

	@Override
	public void objectRenamed(Update changeEvent) 
		{
		}

	@Override
	public void objectShown(Update changeEvent) 
		{
		}

	@Override
	public void objectHidden(Update changeEvent) 
		{
		}

	@Override
	public void itemAdded(Update changeEvent) 
		{
		}
	
	@Override
	public void itemRemoved(Update changeEvent) {
	
		}
	
	@Override
	public void groupAdded(Update changeEvent) 
		{
		refreshGroupModel();
		}

	@Override
	public void groupRenamed(Update changeEvent) 
		{
		}

	@Override
	public void groupRemoved(Update changeEvent) 
		{
		refreshGroupModel();
		}

	@Override
	public void objectAdded(Update changeEvent) 
		{
		refreshObjectModel();
		}

	@Override
	public void objectReloaded(Update changeEvent) 
		{
		}

	@Override
	public void objectRemoved(Update changeEvent) 
		{
		refreshObjectModel();
		}
	
	@Override
	public void selectionCleared(Update changeEvent) 
		{
		}

	@Override
	public void viewChanged(Update changeEvent) 
		{
		}

	@Override
	public void unitsChanged(Update changeEvent) 
		{
		}

	@Override
	public void settingsChanged(Update changeEvent) 
		{
		}

	@Override
	public void historyChanged(Update changeEvent) 
		{
		}

	@Override
	public void viewerOpened(StateEvent renderEvent) 
		{
		}
	
	@Override
	public void viewerClosed(StateEvent renderEvent) 
		{
		}
	
	@Override
	public void cameraMoved(StateEvent renderEvent) 
		{
		}

	@Override
	public void cameraRotated(StateEvent renderEvent) 
		{
		}

	@Override
	public void viewerRefreshed(StateEvent renderEvent) 
		{
		}

	@Override
	public void originChanged(StateEvent renderEvent) 
		{
		// Fields show the new origin plus the stored delta, so the offset survives an origin
		// change; for example, a new origin x of 10 and delta.x of 3 shows 13.
		baseOffset = (Point3d) renderEvent.getProperty(STRINGS[77]);
		
		xInput.setText("" + Components.round(baseOffset.x + delta.x));
		yInput.setText("" + Components.round(baseOffset.y + delta.y));
		zInput.setText("" + Components.round(baseOffset.z + delta.z));
		}

	@Override
	public void handleEvent(ModelEvent event) 
		{
		AccessToken[] pendingScope = PageDialog.getPending();
		ModelNotifyType eventType = event.getType();
		List<Item2> itemList;

		switch (eventType) 
			{
			case SPECIFIC_DATA_MODIFIED:
				{
				DataModel target = event.getModel();
				
				itemList = null;
				// When the modified model is not the current object, itemList stays null and
				// targetCombo is emptied.
				if (target != null && currentObject() == target)
					{
					itemList = currentObject().getItems();
					}

				String[] items = new String[0];
				    
				itemsByName.clear();
				
				if (itemList != null)
					{
					items = new String[itemList.size()];
					
					for (int o = 0; ((pendingScope != null && o == 0) || o < itemList.size()); o++)
						{
						Item2 item = itemList.get(o);
						items[o] = item.getName();
						itemsByName.put(item.getName(), item);
						}
					}
				
				targetCombo.setModel(new DefaultComboBoxModel<String>(items));
				
				break;
				}
				
			// Any other event type leaves the controls unchanged.
			default:
			}
		}
	}
