package unnamed;

import error.Direction;

import annotations.NonNull;

import error.ErrorInfo;
import geometry.Matrix4;
import error.Point3d;
import error.Quaternion;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class ItemPropertiesPanel extends JPanel
    implements FrameEventListener,
      EditListener,
      ItemSelectionListener
{
   protected DialogFrame context;
   protected MainWindow2 editor;
   protected Controller document;
   protected AppContext2 viewer;
   protected Callback scene;
   protected Account item;
   private ItemPickerDialog groupDialog;
   
   private HashMap<String, Member> itemsByName;
   
   private JTextField xField;

   private JTextField yField;

   private JTextField zField;

   private Group selectedGroup;

   private JComboBox targetCombo;

   private JComboBox categoryCombo;

   JComboBox itemCombo;

   private JComboBox unitCombo;

   private JTextField nameField;

   private JTextField valueField;
   private Point3d basePosition;
   private JLabel zLabel;
   private JLabel yLabel;
   private JLabel xLabel;
   private Point3d position;
   private Point3d offset;
   private JCheckBox groupCheckBox;
   private JPanel topPanel;
   JPanel formPanel;
   private JCheckBox pickCheckBox;

   private static final String[] strings;

   static
   {
      String[] decoded = new String[84];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u001b';
      int index = -1;
      int key = 94;
      boolean lastBlock = false;

      // The texts are stored XOR-encoded in two blocks of length-prefixed chunks.
      while (true)
      {
         index++;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int position = 0;
         do
         {
            int mask;
            switch (position % 7)
            {
               case 0:
                  mask = 48;
                  break;
               case 1:
                  mask = 85;
                  break;
               case 2:
                  mask = 72;
                  break;
               case 3:
                  mask = 59;
                  break;
               case 4:
                  mask = 82;
                  break;
               case 5:
                  mask = 127;
                  break;
               default:
                  mask = 86;
                  break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
         }
         while (position < chars.length);
         decoded[count++] = new String(chars).intern();

         if ((index += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(index);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u0004';
         index = -1;
         key = 72;
         lastBlock = true;
      }
      strings = decoded;
   }

   public static void main(String[] args)
	{
      EventQueue.invokeLater(new StartupRunnable());
	}

   private static class StartupRunnable implements Runnable {
      @Override
      public void run() {
         final javax.swing.JFrame frame = new javax.swing.JFrame();
         frame.add(new ItemPropertiesPanel(null, null));
         frame.pack();
         frame.setVisible(true);
      }
   }

   public Account getItem()
   {
      return item;
   }

   /** Stores the form values into the item (see {@link #applyTo}). */
   public void setItem(final Account item)
   {
      applyTo(item);
   }
   
   /**
    * Returns the target either taken from the underlying {@link Account} being edited or picked from the {@link JComboBox}.
    * 
    * @return the target {@link Section} or null if one couldn't be found.
    */
   private Section getTarget()
   {

      if (item == null)
      {
         return null;
      }

      if (item.getSection() != null)
      {
         return item.getSection();
      }

      else
      {
         return this.getSelectedTarget();
      }
   }

   /**
    * Retrieve the target section picked in the upper combo box.
    * @return the selected section.
    */
   private Section getSelectedTarget()
   {
      String targetName = (String) this.targetCombo.getSelectedItem();

      Section result = document.findSection(targetName);
      return result;
   }

   public ItemPropertiesPanel(DialogFrame parent, @NonNull final Account item)
   {
      this.context = null;
      this.document = null;
      this.viewer = null;
      this.groupDialog = null;
      this.itemsByName = new HashMap<>();      
      this.selectedGroup = null;
      this.itemCombo = null;
      this.basePosition = new Point3d();
      this.position = new Point3d();
      this.offset = new Point3d();

      this.context = parent;

      if (this.context == null)
      {
         return;
      }

      // extracting app components from the frame.
      this.editor = context.getContext();
      this.document = this.context.getSession();
      this.viewer = this.context.getSettings();
      this.item = item;
      this.scene = (Callback) this.item.getCallback();

      if ((this.item == null) || this.editor == null || this.document == null)
      {
         return;
      }

      setBounds(100, 100, 450, 300);
      setLayout(new MigLayout("", strings[80], strings[8]));

      setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[71], TitledBorder.CENTER, TitledBorder.TOP,
            null, null));

      // Dialog used to add this item to groups.
      // this dialog is shown by the group button.
      if (!this.item.getGroups().isEmpty())
      {
         this.groupDialog = new ItemPickerDialog(strings[15], this.document, this.item);
      }

      Matrix4 controllerPosition = this.scene.getTransform();
      CoordinateConverter converter = Application.getInstance().getCoordinateConverter();
      if(controllerPosition != null) {
        this.basePosition = converter.toLocal(controllerPosition.m03, controllerPosition.m13,controllerPosition.m23, true);
      }
      
      this.buildMainPanel();
      this.refreshFields();
   }

   /**
    * Refresh fields that can contain up to date data extracted from the backing {@link Account}.
    */
   private void refreshFields()   
   {
      if (this.item != null)
      {
         // refresh combo boxes.
         if (this.item.getSection() != null)
         {
            this.targetCombo.setSelectedItem(this.item.getSection().getName());
         }
         
         if (this.item.getCategory() != null)
         {
            this.categoryCombo.setSelectedItem(this.item.getCategory().getTitle());
         }
         
         Group selectedGroup = this.item.getCategory();
         if (selectedGroup != null)
         {
            this.selectedGroup = selectedGroup;
         }
         
         // Refresh value fields.
         long value = this.item.getTimeValue();
         TimeUnit2 unit = FormUtil.largestUnit(value);
         double timeValue = ((double) value) / TimeUnit2.toAbsolute(1, unit);
         
         this.valueField.setText(timeValue + "");
         this.unitCombo.setSelectedItem(unit);
         
         // Getting the matrix of the item.
         Matrix4 spatialValue = this.item.getMatrix();
         // and its offset.
         Matrix4 spatialOffset= this.item.getOffsetMatrix();
         
         CoordinateConverter converter = Application.getInstance().getCoordinateConverter();
         
         if(spatialValue != null) {
           this.position = converter.toLocal(spatialValue.getM03(), spatialValue.getM13(), spatialValue.getM23(), true);
         }
         
         Point3d controllerOffset = new Point3d();
         if(spatialOffset  != null) {
           controllerOffset = converter.toLocal(spatialOffset.getM03(), spatialOffset.getM13(), spatialOffset.getM23(), true);
         }
         
         this.offset = controllerOffset;

         // Refresh coordinate fields.
         this.xField.setText((spatialValue != null) ? (FormUtil.truncate3(this.position.x) + "") : "");
         this.yField.setText((spatialValue != null) ? (FormUtil.truncate3(this.position.y) + "") : "");
         this.zField.setText((spatialValue != null) ? (FormUtil.truncate3(this.position.z) + "") : "");
         
         this.xLabel.setText(strings[27] + (this.offset.x >= 0 ? strings[40] : "") + FormUtil.truncate3(this.offset.x) + "");
         this.yLabel.setText(strings[0] + (this.offset.y >= 0 ? strings[40] : "") + FormUtil.truncate3(this.offset.y) + "");
         this.zLabel.setText(strings[52] + (this.offset.z >= 0 ? strings[40] : "") + FormUtil.truncate3(this.offset.z) + "");
         
         if(this.item.hasMember()) {
           this.itemCombo.setSelectedItem(this.item.getMemberName());
         }
      }
   }

   protected void buildMainPanel()
   {
     boolean enabled = true;
     this.topPanel = new JPanel();
     this.topPanel.setLayout(new MigLayout("", strings[45], strings[66]));
     
     this.add(topPanel, strings[26]);
     
     this.pickCheckBox = new JCheckBox(strings[83]);
     
     this.add(pickCheckBox, strings[35]);
     this.pickCheckBox.addActionListener(new  PickListener(this));
     
     this.formPanel = new ToggleablePanel(this);
     this.formPanel.setLayout(new MigLayout("", strings[45], strings[9]));
     
      // Dialog panel content.
      this.buildRows();
      this.buildControls(enabled);
      this.validate();
      this.repaint(50);

   }

   private void buildNameRow()
   {
      JLabel label;
      label = new JLabel(strings[47]);
      this.topPanel.add(label, strings[58]);
      
      this.nameField = new JTextField();
      this.nameField.setText((this.item !=null)?this.item.getDisplayName():"");      
      
      this.nameField.setColumns(10);
      this.topPanel.add(this.nameField, strings[53]);
      
   }

   /**
    * Build all the rows of the dialog.
    */
   private void buildRows()
   {
      this.buildNameRow();
      this.buildTargetRow();
      this.buildCategorySection();

   }

   /**
    * Populate fields of the dialog.
    * 
    * @param enabled true if dialog should be active, false otherwise.
    */
   private void buildControls(boolean enabled)
   {
      this.buildUnitRow(enabled);
      this.buildGroupRow(enabled);
      this.buildCoordinateRow(enabled);
      this.buildButtonRow(enabled);
   }

   private void buildButtonRow(boolean enabled)
   {
      JLabel label;

      // Hands the selected element over to the controller's item editor.
      final java.util.function.Consumer<Event> pensionsElement = event ->
      {
         if (event instanceof NodeEvent)
         {
            NodeEvent nodeEvent = (NodeEvent) event;
            this.document.getItemEditor().editNode(nodeEvent, this.context);
            return;
         }
         if (event instanceof DrawableNode)
         {
            DrawableNode nodeEvent = (DrawableNode) event;
            this.document.getItemEditor().editDrawable(nodeEvent, this.context);
         }
      };

      label = new JLabel(strings[21]);
      label.setEnabled(enabled);

      this.formPanel.add(label, strings[14]);

      // Item combox.
      buildItemCombo(enabled);

      // Additional button acting upon the target selected in the upper combo box.
      final JButton additionalFormButton2 = new JButton(strings[12]);
      additionalFormButton2.setEnabled(true);
     
      additionalFormButton2.addActionListener(al -> {
         Section res = this.getSelectedTarget();
         if (res instanceof Event)
         {
            pensionsElement.accept((Event) res);
         }
      });
      additionalFormButton2.setEnabled(enabled);

      this.formPanel.add(additionalFormButton2, strings[18]);
      

   }

   private void buildUnitRow(boolean enabled)
   {
      JLabel label;

      label = new JLabel(strings[6]);
      label.setEnabled(enabled);
      this.formPanel.add(label, strings[69]);

      this.valueField = new JTextField();
      valueField.setEnabled(enabled);
      this.formPanel.add(valueField, strings[77]);
      valueField.setColumns(10);
      valueField.setText("");

      this.unitCombo = new JComboBox(TimeUnit2.values());
      unitCombo.setEnabled(enabled);
      this.formPanel.add(unitCombo, strings[7]);
   }

   private void buildGroupRow(boolean enabled)
   {

      if(this.item.getGroups().size() == 0) {
        return;
      }

      this.groupCheckBox = new JCheckBox(strings[78]);
      final JButton groupButton = new JButton(strings[54]);
      groupButton.setEnabled(false);

      // depending upon the fact that the item is attached to one or more groups, the group button and checkbox will be active.
      if (!this.item.getGroups().isEmpty())
      {
         groupButton.setEnabled(true);
         this.groupCheckBox.setSelected(true);
      }

      groupCheckBox.addActionListener(al -> {
         JCheckBox checkBox = (JCheckBox) al.getSource();

         groupButton.setEnabled(checkBox.isSelected());
      });

      groupCheckBox.setEnabled(enabled);
      this.formPanel.add(this.groupCheckBox, strings[17]);

      groupButton.addActionListener((ActionEvent e) -> {
         // showing dialog.
         this.groupDialog.setVisible(true);
         this.groupDialog.pack();

      });
      this.formPanel.add(groupButton, strings[44]);
   }
   
   @Deprecated private void buildCoordinateRow(boolean enabled)
   {
      JLabel label;
      JButton resetButton;
      
      label = new JLabel(strings[29]);        
      label.setEnabled(enabled);
      this.formPanel.add(label, strings[55]);
      
      this.buildCoordinateFields(enabled);
      
      resetButton = new JButton(strings[63]);
      resetButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent arg0)
         {
           Application.getInstance().getCoordinateConverter();
           Matrix4 localization = AngleMath.createMatrix();
           
           Direction d = new Direction(ScanUtils.toVector(position));
           
           localization.setTranslation(d);
           
           // Looking for the local item.
           Section target = getTarget();
           if (target != null)
           {
              PropertyMap  docResource =target.getResource();
              Matrix4 m = Account.computeMatrix(docResource, target);
              // Keeping the same rotation                 
              Quaternion r = new Quaternion();
              m.getRotationScale(r);
              localization.setRotation(r);
             
              Log.logger.error(strings[4]);
              target.applyTransform(new ErrorInfo(localization), docResource, true, true);
              MainWindow2.dispatchEvent(target);
           }
         }
      });
      
      resetButton.setEnabled(enabled);
      this.formPanel.add(resetButton, strings[39]);

   }

   private void buildTargetRow()
   {
      
      JLabel label;
      label = new JLabel(strings[49]);
      this.topPanel.add(label, strings[11]);

      this.populateTargets();

      JButton resetButton = new JButton(strings[79]);
      resetButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent arg0)
         {
            ErrorInfo identity ;
           
            // Looking for the local item.
            Section target = getTarget();
            if (target != null)
            {
               PropertyMap  docResource =document.findResource(target.getResourceId());
               
               identity = new ErrorInfo();
               identity.setIdentity();
               target.setTransform(identity, docResource, true, true, true);
               
               MainWindow2.dispatchEvent(target);
            }
         }
      });
      this.topPanel.add(resetButton, strings[36]);
      
   }

   private void buildCategorySection()
   {
      JLabel label;
      label = new JLabel(strings[19]);
      this.topPanel.add(label, strings[68]);

      this.buildCategoryRow();

      JButton editButton = new JButton(strings[25]);
      editButton.addActionListener(e -> new GroupEditorDialog(this.document, this.selectedGroup).setVisible(true));
      this.topPanel.add(editButton, strings[81]);
   }

   /**
    * Applies the form values to the edited item.
    */
   public void applyToItem()
   {
      applyTo(item);
   }

   /**
    * Applies the form values to the given item.
    */
   public void applyTo(final Account item)
   {

      double timeValue = Double.parseDouble(this.valueField.getText());
      TimeUnit2 timeUnit = (TimeUnit2) this.unitCombo.getSelectedItem();

      // retrieving the selected time value into an absolute time unit.
      long value = (long) TimeUnit2.toAbsolute(timeValue, timeUnit);

     CoordinateConverter converter = Application.getInstance().getCoordinateConverter();
    
      String item_name = (String) itemCombo.getSelectedItem();
      Member member = itemsByName.get(item_name);

      if (item != null)
      {
         // Setting target and checking its value.
         Section target = this.getTarget();

         // Adding groups.

         ArrayList<Group> groups = null;
         if ((this.groupCheckBox != null) && this.groupCheckBox.isSelected())
         {
            // Getting groups from the dialog.
            groups = this.groupDialog.getSelectedGroups();
         }

         PropertyMap docResource = null;
         if (target != null)
         {
            docResource = this.document.findResource(target.getResourceId());
         }

         ErrorInfo physicsState = AngleMath.createErrorInfo();
         item.configure(value, this.nameField.getText(), this.selectedGroup, target, docResource,physicsState, groups);
      }

      if (item != null)
      {
         this.document.update((Callback) item.getCallback());
      }

   }

   @SuppressWarnings("unchecked")
   private void buildItemCombo(boolean enabled)
   {
      List<Member> choices = (this.getTarget() != null) ? this.getTarget().getMembers() : null;
      String[] itemNames = null;

      if (choices != null)
      {
         itemNames = new String[choices.size()];
         for (int i = 0; i < choices.size(); i++)
         {
           Member item = choices.get(i);
           itemNames[i] = item.getKey();
           itemsByName.put(item.getKey(), item);
         }
      }

      if (itemNames != null && itemNames.length > 0)
      {
         this.itemCombo = new JComboBox(itemNames);
         this.itemCombo.setEnabled(enabled);
         this.formPanel.add(itemCombo, strings[56]);
      }
      else
      {
         this.itemCombo = new JComboBox();
         this.itemCombo.setEnabled(enabled);
         this.formPanel.add(itemCombo, strings[56]);
      }
   }

   private void buildCoordinateFields(boolean enabled)
   {
      xField = new JTextField();
      xField.setEnabled(enabled);
      this.formPanel.add(xField, strings[10]);
      xField.setColumns(10);
      xField.setText((getTarget() != null) ? (FormUtil.truncate3(this.position.x) + "") : "");

      ChangeListener xFieldListener = e -> {
        this.position.x = Float.parseFloat(xField.getText());
        this.offset.x = this.position.x - this.basePosition.x;
        this.xLabel.setText(strings[24] + (this.offset.x >= 0 ? strings[40] : "") + FormUtil.truncate3(this.offset.x)   + "");

      };
      Captions.addChangeListener(xField, xFieldListener);

      this.xLabel = new JLabel(strings[3] + ((this.offset.x >= 0) ? strings[40] : "") + FormUtil.truncate3(this.offset.x) + "");
      this.xLabel.setEnabled(enabled);
      this.formPanel.add(xLabel, strings[32]);

      
      yField = new JTextField();
      yField.setEnabled(enabled);
      this.formPanel.add(yField, strings[76]);
      yField.setColumns(10);
      yField.setText((getTarget() != null) ? (FormUtil.truncate3(this.position.y) + "") : "");
      ChangeListener yFieldListener = e -> {
        this.position.y = Float.parseFloat(yField.getText());
        this.offset.y = this.position.y - this.basePosition.y;
        this.yLabel.setText(strings[30] + (this.offset.y >= 0 ? strings[40] : "") + FormUtil.truncate3(this.offset.y) + "");
      };
      Captions.addChangeListener(yField, yFieldListener);

      this.yLabel = new JLabel(strings[62] + ((this.offset.y >= 0) ? strings[40] : "") + FormUtil.truncate3(this.offset.y) + "");
      yLabel.setEnabled(enabled);
      this.formPanel.add(yLabel, strings[34]);

      
      zField = new JTextField();
      zField.setEnabled(enabled);
      this.formPanel.add(zField, strings[59]);
      zField.setColumns(10);
      zField.setText((getTarget() != null) ? (FormUtil.truncate3(this.position.z) + "") : "");
      ChangeListener zFieldListener = e -> {
        this.position.z = Float.parseFloat(zField.getText());
        this.offset.z = this.position.z - this.basePosition.z;
        this.zLabel.setText(strings[51] + (this.offset.z >= 0 ? strings[61] : "") + FormUtil.truncate3(this.offset.z)+ "");
      };
      Captions.addChangeListener(zField, zFieldListener);

      this.zLabel = new JLabel(strings[23] + ((this.offset.z >= 0) ? strings[40] : "") + FormUtil.truncate3(this.offset.z) + "");
      zLabel.setEnabled(enabled);
      this.formPanel.add(zLabel, strings[5]);
      
   }

   @SuppressWarnings("unchecked")
   private void buildCategoryRow()
   {
      List<Group> categories = null;
      String[] categoryNames = null;
      String selection = null;

      categories = this.document.getCategories();

      if (categories != null)
      {
         categoryNames = new String[categories.size()];
         for (int i = 0; i < categories.size(); i++)
            categoryNames[i] = categories.get(i).getTitle();
      }

      if (categoryNames != null && categoryNames.length > 0)
      {
         this.categoryCombo = new JComboBox(categoryNames);
      }
      else
      {
         this.categoryCombo = new JComboBox();
      }

      selection = (String) this.categoryCombo.getSelectedItem();
      this.selectedGroup = this.document.findCategory(selection);
      this.categoryCombo.addActionListener(al -> {
         String value = (String) categoryCombo.getSelectedItem();
         this.selectedGroup = this.document.findCategory(value);

      });
      this.topPanel.add(this.categoryCombo, strings[42]);
   }

   @SuppressWarnings("unchecked")
   private void populateTargets()
   {
      // Target combo.
      List<Section> targets = null;
      String[] targetsNames = null;

      targets = this.document.getSections();

      if (targets != null)
      {
         targetsNames = new String[targets.size()];
         for (int i = 0; i < targets.size(); i++)
            targetsNames[i] = targets.get(i).getName();
      }

      if (targetsNames != null && targetsNames.length > 0)
      {
         this.targetCombo = new JComboBox(targetsNames);
      }
      else
      {
         this.targetCombo = new JComboBox();
      }
      this.topPanel.add(this.targetCombo, strings[38]);

      this.targetCombo.addActionListener(e -> {
         // The selected target changed: name, coordinates and items need to be refreshed.
        Section target = this.getSelectedTarget();
         
        this.nameField.setText((target != null) ? target.getName() : "");
        
        Matrix4 mat = (target != null) ? target.getLocalMatrix() : null;
        
        CoordinateConverter converter = Application.getInstance().getCoordinateConverter();
      
        if(mat != null) {
          this.position = converter.toLocal(mat.getM03(), mat.getM13(), mat.getM23(), true);
        }

        this.xField.setText((target != null) ? (FormUtil.truncate3(this.position.x) + "") : "");
        this.yField.setText((target != null) ? (FormUtil.truncate3(this.position.y) + "") : "");
        this.zField.setText((target != null) ? (FormUtil.truncate3(this.position.z) + "") : "");

         // Rebuilding the model of the item combo box.
        List<Member> choices = (target != null) ? target.getMembers() : null;
         String[] itemNames = new String[0];
         itemsByName.clear();

         if (choices != null)
         {

            itemNames = new String[choices.size()];
            for (int i = 0; i < choices.size(); i++)
            {
               final Member m = choices.get(i);
               itemNames[i] = m.getKey();
               itemsByName.put(m.getKey(), m);
               
            }
         }

         itemCombo.setModel(new DefaultComboBoxModel(itemNames));

      });

   }

   public String buildSummary()
   {
      String result = null;

      String targetValue = strings[37];

      result = strings[73] + strings[57];

      result += targetValue != null ? (strings[50] + targetValue + strings[65]) : "";

      result += strings[60];

      result += strings[22];
      result += strings[43];
      result += strings[31];
      result += strings[74];
      result += strings[41];
      result += strings[16];
      result += strings[2];
      result += strings[70];
      result += strings[72];
      result += strings[64];
      result += strings[2];
      result += strings[67];
      result += strings[28];
      result += strings[75];
      result += strings[2];
      result += strings[33];
      result += strings[48];
      result += strings[2];
      result += strings[46];
      result += strings[1];

      return result;
   }
   
   public void resetTransforms()
   {
      
     ErrorInfo identity ;
     List<Section> targets = this.document.getSections();
   
     for (Section target:targets)
     {
        PropertyMap  docResource =document.findResource(target.getResourceId());
        
        identity = new ErrorInfo();
        identity.setIdentity();
        
        target.setTransform(identity, docResource, true, true, true);
     }
    
   }

   private void reloadTargetModel()
   {
      List<Section> targets = null;
      String[] targetsNames = null;

      targets = this.document.getSections();

      if (targets != null)
      {
         targetsNames = new String[targets.size()];
         for (int i = 0; i < targets.size(); i++)
            targetsNames[i] = targets.get(i).getName();
      }
      String target = (String) targetCombo.getSelectedItem();
      targetCombo.setModel(new DefaultComboBoxModel(targetsNames));
      targetCombo.setSelectedItem(target);
   }

   // Reloads the category combo box model, keeping the current selection.
   private void reloadCategoryModel()
   {
      List<Group> targets = null;
      String[] targetsNames = null;

      targets = this.document.getCategories();

      if (targets != null)
      {
         targetsNames = new String[targets.size()];
         for (int i = 0; i < targets.size(); i++)
            targetsNames[i] = targets.get(i).getTitle();
      }
      String target = (String) categoryCombo.getSelectedItem();
      categoryCombo.setModel(new DefaultComboBoxModel(targetsNames));
      categoryCombo.setSelectedItem(target);
   }

   @Override
   public void windowOpened(FrameEvent event)
   {
   }

   @Override
   public void windowClosing(FrameEvent event)
   {
   }

   @Override
   public void windowClosed(FrameEvent event)
   {
   }

   @Override
   public void windowIconified(FrameEvent event)
   {
   }

   @Override
   public void windowDeiconified(FrameEvent event)
   {
      Controller document = (Controller) event.getProperty(strings[13]);
      NodeEvent controller = (NodeEvent) event.getProperty(strings[82]);

      if (getTarget() == controller)
      {
         Matrix4 mat = this.getTarget().getWorldMatrix();
         this.position = Application.getInstance().getCoordinateConverter().toLocal(mat.getM03(), mat.getM13(), mat.getM23(), true);
         this.xField.setText("" + FormUtil.truncate3(this.position.x));
         this.yField.setText("" + FormUtil.truncate3(this.position.y));
         this.zField.setText("" + FormUtil.truncate3(this.position.z));
      }

   }

   @Override
   public void windowActivated(FrameEvent event)
   {
   }

   @Override
   public void windowDeactivated(FrameEvent event)
   {
   }

   @Override
   public void windowGainedFocus(FrameEvent event)
   {
   }

   @Override
   public void windowLostFocus(FrameEvent event)
   {
   }

   @Override
   public void windowStateChanged(FrameEvent event)
   {
   }

   @Override
   public void componentShown(FrameEvent event)
   {
   }

   @Override
   public void componentHidden(FrameEvent event)
   {
   }

   @Override
   public void componentMoved(FrameEvent event)
   {
      reloadCategoryModel();
   }

   @Override
   public void componentResized(FrameEvent event)
   {
   }

   @Override
   public void dispatchKeyStateChanged(FrameEvent event)
   {
      reloadCategoryModel();
   }

   @Override
   public void dispatchPressed(FrameEvent event)
   {
      reloadTargetModel();
   }

   @Override
   public void dispatchReleased(FrameEvent event)
   {
   }

   @Override
   public void dispatchClicked(FrameEvent event)
   {
      reloadTargetModel();
   }

   @Override
   public void dispatchEntered(FrameEvent event)
   {
   }

   @Override
   public void dispatchExited(FrameEvent event)
   {
   }

   @Override
   public void dispatchDragged(FrameEvent event)
   {
   }

   @Override
   public void dispatchMoved(FrameEvent event)
   {
   }

   @Override
   public void dispatchWheel(FrameEvent event)
   {
   }

   @Override
   public void positionAdded(PositionEvent e)
   {
   }

   @Override
   public void positionRemoved(PositionEvent aPosition)
   {
   }

   @Override
   public void positionHovered(PositionEvent e)
   {
   }

   @Override
   public void positionDeselected(PositionEvent e)
   {
   }

   @Override
   public void positionSelected(PositionEvent e)
   {
   }

   @Override
   public void positionChanged(PositionEvent e)
   {
      this.basePosition = (Point3d) e.getValue(strings[20]);

      this.xField.setText("" + FormUtil.truncate3(this.basePosition.x + this.offset.x));
      this.yField.setText("" + FormUtil.truncate3(this.basePosition.y + this.offset.y));
      this.zField.setText("" + FormUtil.truncate3(this.basePosition.z + this.offset.z));
   }

   @Override
   public void onItemEvent(ItemEvent e)
   {
      NodeEvent item = null;

      switch (e.getType())
      {
         case SPECIFIC_DATA_MODIFIED:
         {
            // The specific data of a node has been modified.

            item = e.getNode();

            // push the items of the node into the model when it is the selected target.
            List<Member> choices = ((item != null) && (this.getTarget() == item)) ? item.getMembers() : null;
            String[] itemNames = new String[0];
            this.itemsByName.clear();

            if (choices != null)
            {

               itemNames = new String[choices.size()];
               for (int i = 0; i < choices.size(); i++)
               {
                  final Member m = choices.get(i);
                  itemNames[i] = m.getKey();
                  this.itemsByName.put(m.getKey(), m);
                  
               }
            }

            this.itemCombo.setModel(new DefaultComboBoxModel(itemNames));
            break;
         }

         default:
         {
            break;
         }
      }

   }

}
