package unnamed;

import geometry.Attitude;

import annotations.NonNull;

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

public class PointEditor
extends JPanel
implements PointObserver, PointEditorListener, ModelListener {
    protected SequenceDialog target = null;
	protected MainFrame selectionModel;
	protected Controller dataSource = null;
	protected AppRegistry itemSource = null;
    protected Editable sceneNode;
	protected Item4 target2;
	private EntryDialog dialog = null;
	private HashMap<String, Field> itemsByName = 
			new HashMap<String, Field>();
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private Dataset selectedGroup = null;
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox itemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private geometry.Vector33 basePosition = new geometry.Vector33();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private geometry.Vector33 position = new geometry.Vector33();
	private geometry.Vector33 offset = new geometry.Vector33 ();
    private JCheckBox autoCheck;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new PointEditorLauncher());
    }

    public Item4 getTarget() {
        return target2;
    }

    private Kind getCurrentObject() {
        if (target2 == null) {
            return null;
        }
        return (target2.getKind() != null)
        ?target2.getKind() : getSelectedObject();
    }

    private Kind getSelectedObject() {
        String selectedObjectName = (String) this.objectCombo.getSelectedItem();
        Kind selectedObject = dataSource
                .findKind(selectedObjectName);
        return selectedObject;
    }

    /**
     * Create the panel.
     */
    public PointEditor(
        SequenceDialog owner,
        @NonNull Item4 item)
    {
        target = owner;
        if (target == null)
        {
            return;
        }
        selectionModel = owner.getSelectionModel();
        dataSource = owner.getDataSource();
        itemSource = owner.getItemSource();
        target2 = item;
        sceneNode = (Editable)
            item.getEditable();
        if (target2 == null
            || selectionModel == null
                || dataSource == null) {
            return ;
        }
        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout(""
            , STRINGS[45],
            STRINGS[57]));
        setBorder(new TitledBorder(
            new EtchedBorder(EtchedBorder.LOWERED,
            Color.WHITE, null),
            STRINGS[78],
            TitledBorder.CENTER, TitledBorder.TOP,
            null, null));
        if (! target2.getEntries().isEmpty()) {
           dialog = new EntryDialog(STRINGS[53],
                dataSource, target2);
        }
        geometry.Category w =
            sceneNode.getMatrix();
        Anchor c =
            App.context().registry();
        if (w != null)
            basePosition = c.convert(w.m03, w.m13,
                w.m23, true);
        buildUi();
        updateFromTarget();
    }

    private void updateFromTarget() {
        if (target2!= null)
        {
        	if (target2.getKind() != null)
        	{
                this.objectCombo.setSelectedItem(target2.getKind()
                    .getName());
            }
            if (target2.getDataset() != null)
            {
                this.groupCombo.setSelectedItem(target2.getDataset()
            	    .getName());
            }
            /* update distance fields */
            Dataset group =
                target2.getDataset();
            if (group != null)
                this.selectedGroup = group;
            long value =
                target2.getDuration();
            DurationUnit unit =
            	FormUtils.largestUnit(value);
            double dvalue = value /
                DurationUnit.toBase(1,
                unit);
            this.valueField.setText(dvalue + "");
            this.unitCombo.setSelectedItem(unit);
            /* update position fields */
            geometry.Category w =
                target2.getMatrix();
            geometry.Category x =
                target2.getOffsetMatrix();
            Anchor c =
            	App.context().registry();
            if (w != null)
            	this.position = c.convert(
            		w.getM03(), w.getM13(),
                    w.getM23(), true);
            geometry.Vector33 r =
            	new geometry.Vector33();
            if (x != null)
            	r = c.convert(x.getM03(),
                    x.getM13(), x.getM23(), true);
            this.offset = r;
            this.xField
            .setText((w != null) ?
            		"" + FormUtils.round3(position.x) : "");
            this.yField
            .setText((w != null) ?
            		"" + FormUtils.round3(position.y) : "");
            this.zField
            .setText((w != null) ?
            		"" + FormUtils.round3(position.z) : "");
            this.xLabel
            .setText(STRINGS[59] + ((offset.x >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.x) +  "");
            this.yLabel
            .setText(STRINGS[64] + ((offset.y >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.y) +  "");
            this.zLabel
            .setText(STRINGS[5] + ((offset.z >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.z) +  "");
            if (target2.hasItem()) {
            	itemCombo.setSelectedItem(
            		target2.getItemName());
            }
        }
    }

    protected void buildUi() {
        topPanel =
            new JPanel();
        topPanel.setLayout(new MigLayout(
            "", STRINGS[82], STRINGS[47]));
        add(topPanel, STRINGS[81]);
        toggleCheck =
            new JCheckBox(STRINGS[33]);
        add(toggleCheck, STRINGS[69]);
        toggleCheck.addActionListener(
            new ToggleListener(this));
        bottomPanel =
            new EnablingPanel(this);
        bottomPanel.setLayout(new MigLayout("",
            STRINGS[82], STRINGS[11]));
        buildFields();
        buildEnabledFields(true);
        validate();
        repaint(50);
    }

    private void buildNameField() {
        JLabel nameLabel =
            new JLabel(STRINGS[68]);
        topPanel.add(nameLabel, STRINGS[31]);
        nameField =
            new JTextField();
        nameField.setText(
            (target2 != null)?
            target2.getName() : "");
        nameField.setColumns(10);
        topPanel.add(nameField, STRINGS[72]);
    }

    private void buildFields() {
        buildNameField();
        buildObjectRow();
        buildGroupRow();
    }

    private void buildEnabledFields(boolean enabled)
    {
        buildDistanceRow(enabled);
        buildAutoRow(enabled);
        buildCoordRow(enabled);
        buildActions(enabled);
    }

    private void buildActions(boolean enabled)
    {
    	Consumer<ChangeEvent2>
    	createAction = (selected) -> {
    		if (selected instanceof Element3)
    		{
    			Element3 element =
    				(Element3) selected;
   				dataSource.getItemManager()
    			.createItem(element, target);
    		}
    		else if (selected instanceof FolderItem)
    		{
    			FolderItem folder =
            	    (FolderItem) selected;
    		    dataSource.getItemManager()
    		    .createFolderItem(folder, target);
    		}
    	};
    	JLabel itemLabel =
    		new JLabel(STRINGS[48]);
    	itemLabel.setEnabled(enabled);
    	bottomPanel.add(itemLabel,
    		STRINGS[75]);
    	buildItemCombo(enabled);
    	JButton newButton =
    		new JButton(STRINGS[35]);
    	newButton.setEnabled(true);
    	newButton.addActionListener(
    		(event) -> {
    			Kind normalOne =
                    getSelectedObject();
    			if (normalOne instanceof ChangeEvent2)
    			{
    				createAction.accept ((ChangeEvent2) normalOne);
    			}
    		});
    	newButton.setEnabled(enabled);
    	bottomPanel.add(newButton,
    			STRINGS[77]);
    }

    private void buildDistanceRow(boolean enabled)
    {
    	JLabel distanceLabel =
    		new JLabel(STRINGS[73]);
    	distanceLabel.setEnabled(enabled);
    	bottomPanel.add(distanceLabel,
    		STRINGS[37]);
    	valueField =
    		new JTextField();
    	valueField.setEnabled(enabled);
    	bottomPanel.add(valueField,
    		STRINGS[60]);
        valueField.setColumns(10);
        valueField.setText("");
        unitCombo =
        	new JComboBox(DurationUnit.values());
        unitCombo.setEnabled(enabled);
        bottomPanel.add(unitCombo, STRINGS[3]);
    }

    private void buildGroupRow() {
    	JLabel groupLabel =
    		new JLabel(STRINGS[16]);
    	topPanel.add(groupLabel,
    		STRINGS[61]);
    	buildGroupCombo();
    	JButton button =
    		new JButton(STRINGS[52]);
    	button.addActionListener(
	    	(event) -> {
	    		TrackTableFrame tableFrame =
        			new TrackTableFrame(
        				dataSource,
        					selectedGroup);
	    		tableFrame
              		.setVisible(true);
	    	});
    	topPanel.add(button,
            STRINGS[17]);
    }

    private void buildAutoRow(boolean enabled)
    {
    	if (target2.getEntries().size() == 0)
    	{
        	return;
        }
        autoCheck =
        new JCheckBox(STRINGS[20]);
    	JButton button
      = new JButton(STRINGS[6]);
        button.setEnabled(
            false);
        if (! target2.getEntries()
        	.isEmpty())
        {
        	button.setEnabled(true);
        	autoCheck.setSelected(true);
        }
        autoCheck.addActionListener((event) -> {
        	boolean sel =
              ((JCheckBox)
              event.getSource()).isSelected();
            button.setEnabled(	sel);
        });
        autoCheck.setEnabled(enabled);
        bottomPanel.add(autoCheck,
            STRINGS[24]);
        button.addActionListener(
            (event) -> {
                dialog.setVisible(true);
                dialog.pack();
            });
        bottomPanel.add(button,
        		STRINGS[76]);
    }

    @Deprecated
    private void buildCoordRow(boolean enabled)
    {
        JLabel posLabel =
            new JLabel(STRINGS[36]);
        posLabel.setEnabled(enabled);
        bottomPanel.add(posLabel, STRINGS[7]);
        buildCoordFields(enabled);
        JButton button =
            new JButton(STRINGS[28]);
        button.addActionListener(
            (event) -> {
                App.context()
                .registry();
            	geometry.Category n =
        		    MatrixUtil.identityCategory();
            	n.setTranslation(
        			new Attitude(
        				VectorFactory.create(position))
        					);
                Kind p =
                    getCurrentObject();
                if (p != null)
                {
            		CompletionCallback kgen =
            			p.getCompletionCallback();
            		geometry.Category oldM =
            			Item4.computeMatrix(
            				kgen, p);
            		geometry.RotationMatrix r =
            			new geometry.RotationMatrix();
            		oldM.getRotationScale(
            			r);
            		n.setRotation(r);
                    Log2.logger.error(STRINGS[66]);
            		p.applyTransform(new geometry.Matrix(n), kgen, true, true);
                    MainFrame.handleEvent(p);
                }
            });
        button.setEnabled(enabled);
        bottomPanel.add(button, STRINGS[32]);
    }

    private void buildObjectRow() {
    	JLabel objectLabel =
    		new JLabel(STRINGS[41]);
    	topPanel.add(objectLabel,
    		STRINGS[34]);
    	buildObjectCombo();
    	JButton button =
    		new JButton(STRINGS[15]);
    	button.addActionListener(
	    	(event) -> {
	    		Kind p =
        			getCurrentObject();
	    		if (p != null)
	    		{
	        		CompletionCallback kgen =
            			dataSource.completionFor(
            				p.getCallbackId());
            		geometry.Matrix n =
        		    	new geometry.Matrix();
            		n.setIdentity();
            		p.setTransform(n, kgen, true, true, true);
                    MainFrame.handleEvent(p);
	    		}
	    	});
    	topPanel.add(button,
            STRINGS[22]);
    }

    public void apply() {
        applyTo(target2);
    }

    public void applyTo(Item4 item)
    {
        double value = Double
            .parseDouble(
            valueField.getText());
        DurationUnit unit =
            (DurationUnit)
        unitCombo.getSelectedItem();
        long dvalue =
            (long) DurationUnit.toBase(
         value, unit);
        App.context()
            .registry();
        String selectedName =
            (String)
        itemCombo.getSelectedItem();
        Field selectedItem =
        	itemsByName.get(
        		selectedName);
        if (item != null)
        {
            Kind current =
            	getCurrentObject();
            ArrayList related =
            	(autoCheck != null &&
              autoCheck.isSelected()) ?
                dialog.getEntries() : null;
            CompletionCallback generator =
              	(current != null) ?
            dataSource.completionFor(
          	  current.getCallbackId()) : null;
            geometry.Matrix offsideM =
                MatrixUtil.identity();
            item.update(dvalue,
                nameField.getText(),
                  this.selectedGroup, current,
                    generator, offsideM, related
                );
        }
        if (item != null)
            dataSource
        .saveEditable(
        	(Editable)
        		item.getEditable ());
    }

    private void buildItemCombo(
        boolean enabled)
    {
      List<Field> itemList =
        null;
      Kind instance =
        getCurrentObject();
      if (instance != null)
        itemList =
        instance.getFields();
      String[] values =
        null;
      if (itemList != null)
      {
        values = new String[itemList.size()];
        for (int i = 0;
          i < itemList.size(); i++)
        {
          Field item =
            itemList.get(i);
          values[i]
            = item.getName();
          itemsByName.put(item.getName(), item);
        }
      }
      if (values != null
              && values.length > 0)
      {
        itemCombo =
                    new JComboBox(values);
        itemCombo.setEnabled(enabled);
        bottomPanel.add(itemCombo, STRINGS[12]);
        return;
      }
      itemCombo = new JComboBox();
      itemCombo.setEnabled(enabled);
      bottomPanel.add(itemCombo, STRINGS[12]);
    }

    private void buildCoordFields(boolean enabled)
    {
        xField =
            new JTextField();
        xField.setEnabled(enabled);
        bottomPanel.add(xField, STRINGS[56]);
        xField.setColumns(10);
        xField.setText(
            (getCurrentObject() != null)?
        "" + FormUtils.round3(this.position.x) : "");
        ChangeListener altered =
        (event) -> {
          position.x =
                    Float.parseFloat(xField.getText());
          this.offset.x = position.x -
              this.basePosition.x;
          this.xLabel.setText(STRINGS[26] + ((offset.x >= 0.0d) ? STRINGS[49] : "")
          + FormUtils.round3(offset.x) +  "");
        };
        ComponentUtil.addChangeListener(
            xField, altered);
        xLabel =
            new JLabel(STRINGS[13] + ((offset.x >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.x) +  "");
        xLabel.setEnabled(enabled);
        bottomPanel.add(xLabel, STRINGS[2]);
        yField =
            new JTextField();
        yField.setEnabled(enabled);
        bottomPanel.add(yField, STRINGS[80]);
        yField.setColumns(10);
        yField.setText(
            (getCurrentObject() != null)?
        "" + FormUtils.round3(this.position.y) : "");
        ChangeListener altered2 = (event) -> {
          position.y =
                    Float.parseFloat(yField.getText());
          this.offset.y = position.y -
              this.basePosition.y;
          this.yLabel.setText(STRINGS[38] + ((offset.y >= 0.0d) ? STRINGS[49] : "")
          + FormUtils.round3(offset.y) +  "");
        };
        ComponentUtil.addChangeListener(
        		yField, altered2);
        yLabel =
            new JLabel(STRINGS[50] + ((offset.y >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.y) +  "");
        yLabel.setEnabled(enabled);
        bottomPanel.add(yLabel,
        		STRINGS[46]);
        zField =
            new JTextField();
        zField.setEnabled(enabled);
        bottomPanel.add(zField, STRINGS[79]);
        zField.setColumns(10);
        zField.setText(
        	(getCurrentObject() != null)?
            "" + FormUtils.round3(this.position.z) : "");
        ChangeListener altered3 = (event) -> {
            position.z =
                        Float.parseFloat(zField.getText());
            this.offset.z = position.z -
                this.basePosition.z;
            this.zLabel.setText(STRINGS[0] + ((offset.z >= 0.0d) ? STRINGS[70] : "")
            + FormUtils.round3(offset.z) +  "");
          };
        ComponentUtil.addChangeListener(
        	zField, altered3);
        zLabel =
            new JLabel(STRINGS[27] + ((offset.z >= 0.0d) ? STRINGS[49] : "")
            + FormUtils.round3(offset.z) +  "");
        zLabel.setEnabled(enabled);
        bottomPanel.add(zLabel,
        	STRINGS[29]);
    }

    private void buildGroupCombo() {

        String[] values =
            null;
        List<Dataset> groupList =
        	dataSource.getDatasets();
        if (groupList != null) {
        	values =
            new String[groupList.size()];
        	for (int i = 0; i < groupList.size(); i++) {
            Dataset group =
            	groupList.get(i);
            values[i] = group.getName();
        	}
        }
        if (values != null && values.length > 0) {
            groupCombo =
                new JComboBox(values);
        }
        else {
		    groupCombo =
            new JComboBox();
        }
        String selectedSetName =
            (String)
        groupCombo.getSelectedItem();
        this.selectedGroup =
            dataSource
        .findDataset(selectedSetName);
        groupCombo.addActionListener(
            (event) -> {
                String selectedItem =
                    (String)
                groupCombo.getSelectedItem();
                this.selectedGroup =
                    dataSource
                .findDataset(selectedItem);
            });
        topPanel.add(groupCombo,
        		STRINGS[74]);
    }

    private void buildObjectCombo() {

        String[] values =
            null;
        List<Kind> objectList =
        	dataSource.getKinds();
        if (objectList != null) {
        	values =
            new String[objectList.size()];
        	for (int i = 0; i < objectList.size(); i++) {
            Kind object =
            	objectList.get(i);
            values[i] = object.getName();
        	}
        }
        if (values != null && values.length > 0) {
            objectCombo =
                new JComboBox(values);
        }
        else {
		    objectCombo =
            new JComboBox();
        }
        topPanel.add(objectCombo,
        		STRINGS[54]);
        objectCombo.addActionListener(
            (event) -> {
                Kind selectedItem =
                    getSelectedObject();
                nameField.setText(
                	(selectedItem != null)
                	?
                selectedItem.getName() :
            		"");
                geometry.Category w =
                    selectedItem != null
                ?
                selectedItem.getMatrix() :
            			null;
                Anchor c =
                App.context()
                .registry();
                if (w != null)
                this.position =
                c.convert(w.getM03(),
            		w.getM13(),
                    w.getM23(), true);
                this.xField
                .setText((selectedItem != null) ?
                "" + FormUtils.round3(position.x) : "");
                this.yField
                .setText((selectedItem != null)?
                "" + FormUtils.round3(position.y) : "");
                this.zField
                .setText((selectedItem != null)?
                "" + FormUtils.round3(position.z) : "");
                List<Field> itemList =
                    (selectedItem != null) ?
                selectedItem.getFields() : null;
                String[] items =
                	new String[0];
                /* update based on item list */
                itemsByName.clear();
                if (itemList != null) {
                	items =
                    new String[itemList.size()];
                	for (int i = 0; i < itemList.size(); i++) {
                    Field item =
                    	itemList.get(i);
                    items[i] = item.getName();
                    itemsByName.put(item.getName(), item);
                	}
                }
                itemCombo.setModel(
                    new DefaultComboBoxModel(
                        items));
            });
    }

    private JCheckBox toggleCheck;

    private JPanel topPanel;

    JPanel bottomPanel;

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] table = new String[84];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001b';
        int pos = -1;
        int key = 26;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0006';
            pos = -1;
            key = 34;
            lastPart = true;
        }
        STRINGS = table;
    }

        public String buildHtmlDescription() {
          String heading =
                  STRINGS[23];
          String text2 =
                  STRINGS[43] + STRINGS[62];
          if (heading != null)
          {
              text2 +=
                      STRINGS[83] + heading + STRINGS[25];
          }
          text2 += STRINGS[55];
          text2 += STRINGS[1];
          text2 += STRINGS[21];
          text2 += STRINGS[18];
          text2 += STRINGS[44];
          text2 += STRINGS[19];
          text2 += STRINGS[65];
          text2 += STRINGS[58];
          text2 += STRINGS[10];
          text2 += STRINGS[40];
          text2 += STRINGS[42];
          text2 += STRINGS[58];
          text2 += STRINGS[9];
          text2 += STRINGS[4];
          text2 += STRINGS[8];
          text2 += STRINGS[58];
          text2 += STRINGS[51];
          text2 += STRINGS[67];
          text2 += STRINGS[58];
          text2 += STRINGS[30];
          text2 += STRINGS[63];
          return text2;
      }

    public void applyAllItems() {
        List<Kind> list =
            dataSource
            .getKinds();
        for (int i = 0;
            i < list.size(); i++) {
            Kind kind =
                list.get(i);
            CompletionCallback callback =
                dataSource
            .completionFor(kind.getCallbackId());
            geometry.Matrix identity =
            new geometry.Matrix ();
            identity.setIdentity();
            kind.setTransform(identity, callback, true, true,
                true);
        }
    }

    private void refreshObjectCombo()
    {
        List<Kind> list =
            dataSource.
                getKinds();
        String[] comboBoxItems =
        null;
        if (list != null)
        {
            comboBoxItems =
            new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Kind object =
                    list.get(i);
                comboBoxItems[i] =
                    object.getName();
            }
        }
        String selection =
            (String) objectCombo
                .getSelectedItem();
        objectCombo.setModel(
            new DefaultComboBoxModel(
                comboBoxItems));
        objectCombo.setSelectedItem(
            selection);
    }

    private void refreshGroupCombo() {
        String[] names
        = null;
        List<Dataset> datasets = dataSource.getDatasets();
        if (datasets != null) {
        	names = new String[datasets.size()];
            for (int i = 0; i < datasets.size(); i++) {
                String name = datasets.get(i).getName();
                names[i] = name;
            }
        }
        String selection = (String) groupCombo.getSelectedItem();
        groupCombo.setModel(new DefaultComboBoxModel(names));
        groupCombo.setSelectedItem(selection);
    }

    @Override
    public void objectMoved(Update update) {
        String controllerName =
            STRINGS[39];
		Controller eventdataSource =
            (Controller)
            update.get(controllerName);
        String dataName =
        		STRINGS[14];
        Element3 dataObject =
        (Element3)
        update.get(dataName);
        if (getCurrentObject()
          == dataObject)
        {
      	  geometry.Category
      	  w =
      	  getCurrentObject().
      	  getTransform();
          Anchor c =
          App.context().
          registry ();
          position = c.convert(
        		w.getM03(), w.getM13(),
            w.getM23(), 	true);
          this.xField
          .setText("" + FormUtils.round3(position.x));
          this.yField
          .setText("" + FormUtils.round3(position.y));
          this.zField
          .setText("" + FormUtils.round3(position.z));
        }
    }

    @Override
    public void modelOpened(Update update) {
    }

    @Override
    public void modelClosed(Update update) {
    }

    @Override
    public void modelSaved(Update update) {
    }

    @Override
    public void modelCleared(Update update) {
    }

    @Override
    public void objectAdded(Update update) {
    }

    @Override
    public void objectRemoved(Update update) {
    }

    @Override
    public void objectRenamed(Update update) {
    }

    @Override
    public void objectSelected(Update update) {
    }

    @Override
    public void selectionCleared(Update update) {
    }

    @Override
    public void itemAdded(Update update) {
    }

    @Override
    public void itemRemoved(Update update) {
    }

    @Override
    public void datasetAdded(Update update) {
        refreshGroupCombo();
    }

    @Override
    public void datasetModified(Update update) {
    }

    @Override
    public void datasetRemoved(Update update) {
        refreshGroupCombo();
    }

    @Override
    public void kindAdded(Update update) {
        refreshObjectCombo();
    }

    @Override
    public void kindModified(Update update) {
    }

    @Override
    public void kindRemoved(Update update) {
        refreshObjectCombo();
    }

    @Override
    public void viewChanged(Update update) {
    }

    @Override
    public void undoPerformed(Update update) {
    }

    @Override
    public void redoPerformed(Update update) {
    }

    @Override
    public void settingsChanged(Update update) {
    }

    @Override
    public void refreshRequested(Update update) {
    }

    @Override
    public void pointAdded(PointEvent event) {
    }

    @Override
    public void pointRemoved(PointEvent event) {
    }

    @Override
    public void pointHovered(PointEvent event) {
    }

    @Override
    public void pointSelected(PointEvent event) {
    }

    @Override
    public void pointCleared(PointEvent event) {
    }

    @Override
    public void pointPicked(PointEvent event) {
        basePosition = (geometry.Vector33)
        event.get(STRINGS[71]);
        xField.setText("" + FormUtils.round3(this.basePosition.x + this.offset.x));
        yField.setText("" + FormUtils.round3(this.basePosition.y + this.offset.y));
        zField.setText("" + FormUtils.round3(this.basePosition.z + this.offset.z));
    }

    @Override
    public void objectChanged(ChangeEvent3 change) {
        ChangeType domain =
            change.getType();
        switch (domain) {
            case SPECIFIC_DATA_MODIFIED:
                Element3 candidate =
                    change.getSource();
                List<Field> itemList =
                	(candidate != null
            && getCurrentObject()
                == candidate) ?
                candidate.getFields() : null;
                String[] comboBoxItems =
                	new String[0];
                itemsByName.clear();
                if (itemList != null) {
                	comboBoxItems =
                    new String[itemList.size()];
                for (int i = 0; i < itemList.size(); i++) {
                    Field item =
                        itemList.get(i);
                    comboBoxItems[i] =
                        item.getName();
                    itemsByName.put(item.getName(), item);
                }}
                itemCombo.setModel(
                    new DefaultComboBoxModel(
                        comboBoxItems));
                break;
            default:
                break;
        }
    }
}
