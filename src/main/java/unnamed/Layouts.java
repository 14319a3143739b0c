package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Point3;
import geometry.Point3d;
import net.miginfocom.swing.MigLayout;

public class Layouts extends DialogFrame {
  JTable table;

  private ItemPropertiesPanel rowEditor = null;
  DefaultTableModel tableModel;
  Callback sequence; //edited sequence

  private List<Account> addedKeys = new ArrayList<>();

  private JTextField xLabel = new JTextField();
  private JTextField yLabel = new JTextField();
  private JTextField zLabel = new JTextField();
  private JTextField zField = new JTextField();
  private JTextField yField = new JTextField();
  private JTextField xField = new JTextField();
  private JTextField nameField = new JTextField();
  private Point3d position = new Point3d();

  private final EventListenerList listeners2 = new EventListenerList();

  private ButtonGroup modeGroup = null;
  private JPanel nameRow;
  JPanel detailPanel;

  public Layouts(String title, MainWindow2 owner, Callback seq) {
    super(title, owner, (byte) 6);
    sequence = seq;
    if (sequence == null) {
      Priority matrix = new Priority();
      matrix.setIdentity();
      String name = (getSequences() != null ? getSequences().size() : 0) + "";
      sequence = new Callback(session.getNewId(), name, "", 0L, matrix);
      Priority matrix2 = new Priority();
      matrix2.setIdentity();
      sequence.setTransform(matrix2);
    }
    initLayout();
  }

  @Override
  protected void initBody() {
    bodyPanel = new ParamPanel(this, (byte) 7);
    contentPanel.add(bodyPanel, s(13));
    onBodyBuilt();
  }

  @Override
  protected void onOk() {
    okButton.setName(s(35));
    if (sequence.getItems().size() == 0 && addedKeys.size() == 0) {
      if (JOptionPane.showConfirmDialog(this, s(26), s(20),
          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
        return;
    }
    applyValues();
    sequence.addItems(addedKeys);
    if (!session.listSequences().contains(sequence)) {
      if (getSequences() != null) {
        session.addSequence(sequence);
        if (Layouts.getContext2() != null) {
          session.updateSequence(sequence);
        }
      }
    } else {
      session.updateSequence(sequence);
    }
    setVisible(false);
  }

  @Override
  protected void onCancel() {
    if (JOptionPane.showConfirmDialog(this, s(31), s(58),
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      setVisible(false);
    }
  }

  private void applyValues() {
    sequence.setName(nameField.getText());

    float x = Float.parseFloat(xField.getText());
    float y = Float.parseFloat(yField.getText());
    float z = Float.parseFloat(zField.getText());

    Point3d pos = Session.getInstance().getCoordinateConverter().toInternal(x, y, z, true);
    Point3 coordinate = new Point3(pos);
    Priority matrix = new Priority();
    matrix.setIdentity();
    matrix.m03 = coordinate.x;
    matrix.m13 = coordinate.y;
    matrix.m23 = coordinate.z;
    sequence.setTransform(matrix);


    for (BaseItem w : sequence.getItems()) {
      Account command = (Account) w;
      command.updateTransform();
      command.refresh();
    }
    if (getSelectedMode().getText() == s(0)) {
      sequence.setMode(SequencerMode.valueOf(s(67)));
      if (Layouts.getContext2() == null) {
        return;
      }
    }
    sequence.setMode(SequencerMode.valueOf(s(66)));
  }

  public void initTable(JPanel panel, JPanel panel2)
  {
    panel.add(panel2, s(30));
    panel2.setLayout(new MigLayout("",s(47),s(24)));
    panel2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE,
        null), s(11), TitledBorder.CENTER, TitledBorder.TOP, null, null));

    JScrollPane scrollPane1 = new JScrollPane();
    panel2.add(scrollPane1, s(23));

    Object[] objects = {s(29), s(16), s(40), s(27),
        s(51), s(48), s(9), s(1)};
    tableModel = new RowTableModel2(this, null, objects);
    if (sequence.getItems().size() > 0) {
      for (BaseItem item : sequence.getItems())
        try {
          addTableRow((Account) item);
        } catch (Throwable exception) {
          System.out.println(exception.toString());
        }
    }
    table = new ObjectTable(this, tableModel);
    scrollPane1.setViewportView(table);
    table.addMouseListener(new TableMouseListener2(this));
  }

  public void initPositionPanel(JPanel p) {
    p.setLayout(new MigLayout("", s(6), s(54)));
    p.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), s(21),
        TitledBorder.CENTER, TitledBorder.TOP, null, null));

    nameRow = new JPanel();
    nameRow.setLayout(new MigLayout("",s(47),s(24)));
    p.add(nameRow, s(17));

    final JCheckBox advanced = new JCheckBox(s(65));
    p.add(advanced, s(14));
    advanced.addActionListener(new CheckBoxHandler(this, p));

    detailPanel = new CameraPanel(this);
    detailPanel.setLayout(new MigLayout("",s(47),s(24)));

    initNameField(nameRow);
    initCoordinateFields(detailPanel, true);
  }

  private void initNameField(JPanel p) {
    p.add(new JLabel(s(19)), s(10));

    nameField = new JTextField();
    nameField.setText(sequence.getName());
    p.add(nameField, s(57));
    nameField.setColumns(10);
  }

  private void initCoordinateFields(JPanel panel, boolean initengSelected) {

    JLabel xSetLabel = new JLabel(s(34));
    xSetLabel.setEnabled(initengSelected);
    panel.add(xSetLabel, s(38));

    Priority relTransformation = sequence.getRelativeTransform();
    Point3d point = new Point3d();

    CoordinateConverter converter = Session.getInstance().getCoordinateConverter();
    if (relTransformation != null) {
      point = converter.toDisplay(relTransformation.getM03(), relTransformation.getM13(), relTransformation.getM23(), true);
    }
    position = new Point3d(point.x, point.y, point.z);

    xField.setEnabled(initengSelected);
    panel.add(xField, s(41));
    xField.setColumns(10);
    xField.setText(position.x + "");
    Captions.addChangeListener(xField, event -> {
        position.x = Float.parseFloat(xField.getText());
        xLabel.setText(FormUtil.format(position.x) + "");
        fireChanged();

    });

    yField.setEnabled(initengSelected);
    panel.add(yField, s(69));
    yField.setColumns(10);
    yField.setText(position.y + "");
    Captions.addChangeListener(yField, event -> {
        position.y = Float.parseFloat(yField.getText());
        yLabel.setText(FormUtil.format(position.y)+"");
        fireChanged();

    });

    zField.setEnabled(initengSelected);
    panel.add(zField, s(22));
    zField.setColumns(10);
    zField.setText(position.z + "");
    Captions.addChangeListener(zField, event -> {
        position.z = Float.parseFloat(zField.getText());
        zLabel.setText(FormUtil.format(position.z)+"");
        fireChanged();

    });

    JLabel modeLabel = new JLabel(s(18));
    modeLabel.setEnabled(initengSelected);
    panel.add(modeLabel, s(36));

    JRadioButton rbRelative = new JRadioButton(s(55));
    JRadioButton rbProjection = new JRadioButton(s(5));
    if (sequence.getMode() == SequencerMode.Sequenceur_Camera) {
      rbProjection.setSelected(true);
      if (Layouts.getContext2() != null) {
        rbRelative.setSelected(true);
      }
    } else
      rbRelative.setSelected(true);
    modeGroup = new ButtonGroup();
    modeGroup.add(rbRelative);
    modeGroup.add(rbProjection);
    rbRelative.setEnabled(initengSelected);
    rbProjection.setEnabled(initengSelected);
    panel.add(rbRelative, s(60));
    panel.add(rbProjection, s(4));
  }

  public void initRowEditor(JPanel panel, JPanel panel2) {
    JPanel panel3 = new JPanel();
    panel3.setLayout(new MigLayout("",s(47),s(24)));
    panel.add(panel3, s(36));
    rowEditor = new ItemPropertiesPanel(this, new Account(sequence));
    addEditListener((EditListener) rowEditor);
    addFrameListener((FrameEventListener) rowEditor);
    EditorHub.register(rowEditor);
    panel3.add(rowEditor, s(38));

    initAddButton(panel3);
  }

  private void initAddButton(JPanel panel2) {
    JButton button = new JButton(s(53));
    button.addActionListener(event -> {
      Account w = new Account(sequence);
      rowEditor.setItem(w);
      w.setName((tableModel.getRowCount() + 1) + "");
      addTableRow(w);
      addedKeys.add(w);
    });
    panel2.add(button, s(28));
  }

  private void addTableRow(Account w) {
    String name = w.getName();
    String nominal = w.getNominal();
    String type1 = w.getCategory().getName();
    String type2 = w.getTarget().getName();
    String type3 = (w.getTarget() != null) ? FormUtil.format(w.getTarget().getValue()) : "";
    String t1 = w.getValueText();
    String t2 = w.getUnitText();
    String t3 = (w.getComment() != null) ? w.getComment() : "";
    Object[] values = {name, nominal, type1, type2, type3, t1, t2, t3};
    tableModel.addRow(values);
  }

  @Override
  public String getTitleText() {
    String s = "";
    String sequenceID = s(70);
    s += s(64);
    s += s(7);
    if (sequenceID != null) {
      s += s(44) + sequenceID + s(59);
    }
    s += s(56);
    s += s(12);
    s += s(68);
    s += s(25);
    s += s(63);
    s += s(32);
    s += s(46);
    s += s(33);
    s += s(49);
    s += s(52);
    s += s(37);
    s += s(33);
    s += s(39);
    s += s(50);
    s += s(42);
    s += s(33);
    s += s(62);
    s += s(8);
    s += s(33);
    s += s(45);
    s += s(61);
    s += s(33);
    s += s(3);
    s += s(15);
    if (Layouts.getContext2() != null) {
      AppState.setArguments(new String[1]);
    }
    return s;
  }



  private void fireChanged() {
    PositionEvent event = new PositionEvent();
    event.put(s(43), position);
    for (EditListener listener : getEditListeners())
      listener.positionChanged(event);
  }

  private void fireChangedIfSelected() {
    if (getFrameListeners() == null || getFrameListeners().length <= 0) return;
    PositionEvent event = new PositionEvent();
    event.put(s(2), position);
    for (EditListener listener : getEditListeners())
      listener.positionChanged(event);
  }

  public JRadioButton getSelectedMode() {
    for (Enumeration elements = modeGroup.getElements(); elements.hasMoreElements(); ) {
      AbstractButton button = (AbstractButton) elements.nextElement();
      if (button.isSelected()) {
        return (JRadioButton) button;
      }
    }
    return null;
  }

  public void addEditListener(EditListener listener2) {
    for (EditListener l : getEditListeners()) {
      if (l == listener2)
        return;
    }
    listeners2.add(EditListener.class, listener2);
  }

  public void removeEditListener(EditListener listener2) {
    listeners2.remove(EditListener.class, listener2);
  }

  public EditListener[] getEditListeners() {
    return listeners2.getListeners(EditListener.class);
  }

  public List<Callback> getSequences() {
    return session.listSequences();
  }
  private static AppState[] context2;

  static Controller getController(Layouts menuFrame) {
    return menuFrame.session;
  }

  // decoded in the static initializer
  private static final String[] strings;

  private static String s(int index) {
    return strings[index];
  }

  public static void setContext(AppState[] context) {
    context2 = context;
  }

  public static AppState[] getContext2() {
    return context2;
  }

  static {
    String[] decoded = new String[71];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int chunkLength = '\u0015';
    setContext(null);
    int offset = -1;
    int key = 121;
    boolean lastBlob = false;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 35;
            break;
          case 1:
            mask = 106;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 27;
            break;
          case 5:
            mask = 7;
            break;
          default:
            mask = 105;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < blobLength) {
        chunkLength = blob.charAt(offset);
      } else if (lastBlob) {
        break;
      } else {
        // switch to the second encoded block
        blob = "";
        blobLength = blob.length();
        chunkLength = '\u000e';
        offset = -1;
        key = 4;
        lastBlob = true;
      }
    }
    strings = decoded;
  }
}
